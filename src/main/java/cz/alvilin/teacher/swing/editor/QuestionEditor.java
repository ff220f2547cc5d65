package cz.alvilin.teacher.swing.editor;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal dialog that edits one question of a running test: the question text and its answers, one
 * answer a line. OK writes the changes into the question, Cancel and closing leave it as it was.
 */
public class QuestionEditor extends JDialog {

	private final JTextField questionField = new JTextField(30);
	private final JTextArea answersArea = new JTextArea(5, 30);
	private Question question;

	public QuestionEditor() {
		setTitle(Settings.i18nText("questioneditor_title"));
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		JPanel top = new JPanel(new BorderLayout());
		top.add(new JLabel(Settings.i18nText("questioneditor_question")), BorderLayout.NORTH);
		top.add(questionField, BorderLayout.CENTER);

		JPanel center = new JPanel(new BorderLayout());
		center.add(new JLabel(Settings.i18nText("questioneditor_answers")), BorderLayout.NORTH);
		center.add(new JScrollPane(answersArea), BorderLayout.CENTER);

		JButton okButton = new JButton(Settings.i18nText("questioneditor_ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
				setVisible(false);
			}
		});
		JButton cancelButton = new JButton(Settings.i18nText("questioneditor_cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(top, BorderLayout.NORTH);
		content.add(center, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Fills the fields from the question; the raw answers are listed one a line.
	 */
	public void setQuestion(Question question) {
		this.question = question;
		questionField.setText(question.getQuestion());
		StringBuilder sb = new StringBuilder();
		for (Answer a : question.getAnswers()) {
			sb.append(a.getAnswerRaw()).append('\n');
		}
		answersArea.setText(sb.toString());
	}

	/**
	 * Writes the fields into the question. Blank lines are left out; the answers keep their order,
	 * extra lines become new answers and missing ones are removed. A changed answer loses its
	 * accents, since they index the old text.
	 */
	private void save() {
		question.setQuestion(questionField.getText().trim());
		List<Answer> answers = question.getAnswers();
		int count = 0;
		for (String line : answersArea.getText().split("\n")) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			if (count < answers.size()) {
				Answer a = answers.get(count);
				if (!line.equals(a.getAnswerRaw())) {
					a.setAnswerRaw(line);
					a.setAccents(null);
				}
			} else {
				answers.add(new Answer(line));
			}
			count++;
		}
		// A question keeps at least one answer.
		if (count == 0) {
			question.setAnswer("");
			count = 1;
		}
		while (answers.size() > count) {
			answers.remove(answers.size() - 1);
		}
	}
}
