/*
 * Shows a modal dialog with a hint for a question and can swap the hint for the full help. The
 * caller builds it once, then calls setupHelp with a question before showing it, because
 * showFullHelp reads that question. Full help is reached through the button, Alt+H on either
 * button, or setupHelp with fullHelp true, and each route runs showFullHelp.
 */
package cz.alvilin.teacher.swing.test;

import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.swing.utils.Settings;
import cz.alvilin.teacher.swing.utils.TextTransfer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class HelpDialog extends JDialog {
    private final JLabel answerLabel = new JLabel();
    private final JButton buttonFullHelp;
    /**
     * Must be set by setupHelp before any full-help action, since showFullHelp reads it.
     */
    private Question currentQuestion;
    /**
     * Runs each time full help is shown, after the label text changes and before the repack.
     */
    private final Runnable runOnFullHelp;
    private final JButton buttonOk;

    public HelpDialog(Component parentComponent, Runnable runOnFullHelp) {
        this.runOnFullHelp = runOnFullHelp;
        setTitle(Settings.i18nText("helpdialog_title"));
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        // Help label
        answerLabel.setBorder(new EmptyBorder(3, 3, 15, 3));
        buttonFullHelp = new JButton(Settings.i18nText("questionpanel_fullhelp"));
        buttonFullHelp.setMnemonic(Settings.keystrokeI18n("questionpanel_fullhelp_mnemonic", KeyEvent.VK_H));
        ActionListener showFullAction = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showFullHelp();
            }
        };
        buttonFullHelp.addActionListener(showFullAction);

        // Ok
        buttonOk = new JButton(Settings.i18nText("questionpanel_fullhelp_ok"));
        buttonOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The dialog is only hidden, not disposed, so the same instance can be set up
                // again for the next question.
                setVisible(false);
            }
        });

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        KeyAdapter adapter = new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Alt+H is checked directly here, whatever key the localized mnemonic resolves to.
                if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_H) {
                    showFullHelp();
                }
            }
        };
        buttonFullHelp.addKeyListener(adapter);
        buttonOk.addKeyListener(adapter);

        // Zero rows and one column stacks the label and both buttons vertically, one per row.
        LayoutManager layout = new GridLayout(0, 1);
        JPanel jp = new JPanel(layout);
        jp.add(answerLabel);
        jp.add(buttonFullHelp);
        jp.add(buttonOk);
        jp.setBorder(new EmptyBorder(10, 10, 10, 10));

        getContentPane().add(jp);
        
        pack();
        getRootPane().setDefaultButton(buttonOk);
        buttonOk.requestFocusInWindow();

        // Runs after pack so the dialog is centred using its packed size.
        setLocationRelativeTo(parentComponent);
    }

    public void setupHelp(Question currentQuestion, boolean fullHelp) {
        this.currentQuestion = currentQuestion;
        if (fullHelp) {
            showFullHelp();
        } else {
            answerLabel.setText(currentQuestion.getHintHtmlAnswer());
            // Shows the button again in case an earlier full-help view hid it.
            buttonFullHelp.setVisible(true);
            // The new text changes the preferred size, so the dialog is resized to fit.
            pack();
        }
    }

    private void showFullHelp() {
        buttonFullHelp.setVisible(false);
        answerLabel.setText(currentQuestion.getFullHelpHtmlAnswer());
        if (Settings.INSTANCE.getAutoCopyToClipboardHelp()) {
            TextTransfer.set(currentQuestion.getAnswer());
        }
        runOnFullHelp.run();

        pack();
    }

    @Override
    public void setFont(Font f) {
        super.setFont(f);
        // Passes the font to the label so the help text uses it too.
        answerLabel.setFont(f);

    }
}
