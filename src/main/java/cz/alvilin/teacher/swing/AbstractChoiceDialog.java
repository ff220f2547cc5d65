package cz.alvilin.teacher.swing;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog that lists choices as ChoiceLabels. A choice is picked by its key or by a click
 * on its label; Escape or closing the window cancels. Each pick or cancel sets result (the index
 * of the pick, -1 on cancel) and calls resultSet(), which by default closes the dialog.
 */
public abstract class AbstractChoiceDialog extends JDialog {

    /** Keys given to choices past the keys array: 1..9, 0, then A..Z. */
    private static final int[] OWN_KEYS = {KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4,
        KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_0,
        KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_F,
        KeyEvent.VK_G, KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_J, KeyEvent.VK_K, KeyEvent.VK_L,
        KeyEvent.VK_M, KeyEvent.VK_N, KeyEvent.VK_O, KeyEvent.VK_P, KeyEvent.VK_Q, KeyEvent.VK_R,
        KeyEvent.VK_S, KeyEvent.VK_T, KeyEvent.VK_U, KeyEvent.VK_V, KeyEvent.VK_W, KeyEvent.VK_X,
        KeyEvent.VK_Y, KeyEvent.VK_Z};

    /** The panel behind the choices; its background shows through them. */
    protected final JPanel content;
    /** Index of the last pick, -1 when cancelled. */
    protected int result = -1;

    private final JLabel titleLabel = new JLabel();
    private final JPanel choicesPanel = new JPanel(new GridLayout(0, 1));
    private final List<ChoiceLabel> labels = new ArrayList<ChoiceLabel>();
    private int[] givenKeys = new int[0];
    private int[] currentKeys = new int[0];
    private Font choiceFont;

    private final MouseListener labelClick = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            pick(((ChoiceLabel) e.getSource()).getResult());
        }
    };

    public AbstractChoiceDialog(Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.setFocusable(true);
        choicesPanel.setOpaque(false);
        content.add(titleLabel, BorderLayout.NORTH);
        content.add(choicesPanel, BorderLayout.CENTER);
        setContentPane(content);
        content.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    pick(-1);
                    return;
                }
                for (int i = 0; i < currentKeys.length; i++) {
                    if (currentKeys[i] == e.getKeyCode()) {
                        pick(i);
                        return;
                    }
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                pick(-1);
            }

            @Override
            public void windowActivated(WindowEvent e) {
                content.requestFocusInWindow();
            }
        });
    }

    private void pick(int index) {
        result = index;
        resultSet();
    }

    /**
     * Called after each pick or cancel; closes the dialog, so runChoice returns.
     */
    protected void resultSet() {
        setVisible(false);
    }

    /**
     * Shows the choices and blocks until the dialog closes. keys[i] picks choice i; choices past
     * the array get keys of their own.
     *
     * @return the key of the pick, -1 when cancelled
     */
    public int runChoice(List<String> choices, String title, int[] keys, Font font) {
        givenKeys = keys;
        choiceFont = font;
        result = -1;
        fillChoices(choices, title);
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return result < 0 ? -1 : currentKeys[result];
    }

    /**
     * Replaces the choices of the open dialog, keeping the keys of the last runChoice. It may be
     * called from any thread.
     */
    public void updateChoice(final List<String> choices, final String title) {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                fillChoices(choices, title);
            }
        });
    }

    public void setChoiceText(final int index, final String text) {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                labels.get(index).setChoiceText(text);
            }
        });
    }

    public void highlight(final int index) {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                labels.get(index).highlight();
            }
        });
    }

    private static void onEventThread(Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            EventQueue.invokeLater(r);
        }
    }

    private void fillChoices(List<String> choices, String title) {
        setTitle(title);
        titleLabel.setText(title);
        Font font = choiceFont != null ? choiceFont : getFont();
        titleLabel.setFont(font);
        currentKeys = new int[choices.size()];
        int own = 0;
        for (int i = 0; i < currentKeys.length; i++) {
            if (i < givenKeys.length) {
                currentKeys[i] = givenKeys[i];
            } else {
                // skip own keys that a given key already uses
                while (own < OWN_KEYS.length && contains(givenKeys, OWN_KEYS[own])) {
                    own++;
                }
                currentKeys[i] = own < OWN_KEYS.length ? OWN_KEYS[own++] : KeyEvent.VK_UNDEFINED;
            }
        }
        labels.clear();
        choicesPanel.removeAll();
        for (int i = 0; i < choices.size(); i++) {
            String keyname = currentKeys[i] == KeyEvent.VK_UNDEFINED ? "" : KeyEvent.getKeyText(currentKeys[i]);
            ChoiceLabel label = new ChoiceLabel(keyname, choices.get(i), font, labelClick, i);
            labels.add(label);
            choicesPanel.add(label);
        }
        pack();
        content.requestFocusInWindow();
        repaint();
    }

    private static boolean contains(int[] array, int value) {
        for (int a : array) {
            if (a == value) {
                return true;
            }
        }
        return false;
    }
}
