/*
 * Holds the answer and question LanguageDefinition pair of a test or location, turning null into
 * LanguageDefinition.DEFAULT. Each setter compares with the current value and calls the optional
 * listener only on a real change, so set can fire it twice, once per language. setIfChanged copies
 * only those languages of the source that differ from DEFAULT, so the receiver keeps its own value
 * wherever the source has none.
 */
package cz.alvilin.teacher.core.test;

import cz.alvilin.teacher.core.utils.SenderListener;

public class TestLanguage {

	/**
	 * Both start as DEFAULT, so the equals calls in the setters never run on a null field.
	 */
	private LanguageDefinition answerLanguage = LanguageDefinition.DEFAULT;
	private LanguageDefinition questionLanguage = LanguageDefinition.DEFAULT;

	private SenderListener<TestLanguage> changedListener;

	/**
	 * The listener is stored before the setters run, so any argument that differs from DEFAULT
	 * already notifies it during construction.
	 */
	public TestLanguage(LanguageDefinition answerLanguage, LanguageDefinition questionLanguage,
			SenderListener<TestLanguage> changedListener) {
		this.changedListener = changedListener;
		setAnswerLanguage(answerLanguage);
		setQuestionLanguage(questionLanguage);
	}

	public TestLanguage(LanguageDefinition answerLanguage, SenderListener<TestLanguage> changedListener) {
		this(answerLanguage, null, changedListener);
	}

	public TestLanguage(LanguageDefinition answerLanguage, LanguageDefinition questionLanguage) {
		this(answerLanguage, questionLanguage, null);
	}

	public TestLanguage(SenderListener<TestLanguage> changedListener) {
		this(null, null, changedListener);
	}

	public TestLanguage(LanguageDefinition answerLanguage) {
		this(answerLanguage, null, null);
	}

	public TestLanguage() {
		this(null, null, null);
	}

	public LanguageDefinition getAnswerLanguage() {
		return answerLanguage;
	}

	public void setAnswerLanguage(LanguageDefinition answerLanguage) {
		if (answerLanguage == null) {
			answerLanguage = LanguageDefinition.DEFAULT;
		}
		if (this.answerLanguage.equals(answerLanguage)) {
			// not changed
			return;
		}
		this.answerLanguage = answerLanguage;
		onChanged();
	}

	public LanguageDefinition getQuestionLanguage() {
		return questionLanguage;
	}

	public void setQuestionLanguage(LanguageDefinition questionLanguage) {
		if (questionLanguage == null) {
			questionLanguage = LanguageDefinition.DEFAULT;
		}

		if (this.questionLanguage.equals(questionLanguage)) {
			// not changed
			return;
		}
		this.questionLanguage = questionLanguage;
		onChanged();
	}

	public void set(TestLanguage source) {
		if (source == null) {
			throw new IllegalArgumentException("Param source can't be null");
		}
		setAnswerLanguage(source.getAnswerLanguage());
		setQuestionLanguage(source.getQuestionLanguage());
	}

	public void setIfChanged(TestLanguage source) {
		if (source == null) {
			throw new IllegalArgumentException("Param source can't be null");
		}
		if (!LanguageDefinition.DEFAULT.equals(source.getAnswerLanguage())) {
			setAnswerLanguage(source.getAnswerLanguage());
		}

		if (!LanguageDefinition.DEFAULT.equals(source.getQuestionLanguage())) {
			setQuestionLanguage(source.getQuestionLanguage());
		}
	}

	/**
	 * Public so callers can fire the listener themselves; without a listener it does nothing.
	 */
	public void onChanged() {
		if (changedListener != null) {
			changedListener.changed(this);
		}
	}

	public SenderListener<TestLanguage> getChangedListener() {
		return changedListener;
	}

	public void setChangedListener(SenderListener<TestLanguage> changedListener) {
		this.changedListener = changedListener;
	}

}
