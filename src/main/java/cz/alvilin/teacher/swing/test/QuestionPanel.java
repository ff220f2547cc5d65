/*
 * Runs one test in a Swing panel: startTest takes an ITest, walks its question iterator, shows
 * each question and checks what the user types when Enter or the Next button fires ActionNext. The
 * flags gathered for the question on screen live in currentStatus. nextQuestion passes that set to
 * a NotifiableIterator, stores it in currentTestStatuses and advances. When the iterator runs out,
 * finish counts the stored sets and offers to repeat or end. startTest must run before any answer
 * is checked, because the iterator and status list are only created there. The menu bar built by
 * getMenu changes shared Settings and the current question through the same fields.
 */
package cz.alvilin.teacher.swing.test;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.converters.Converter;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.ITest;
import cz.alvilin.teacher.core.utils.Utils;
import cz.alvilin.teacher.swing.FontChooser;
import cz.alvilin.teacher.swing.WordTypeChoiceDialog;
import cz.alvilin.teacher.swing.editor.QuestionEditor;
import cz.alvilin.teacher.swing.main.TeacherPanel;
import cz.alvilin.teacher.swing.utils.Settings;
import cz.alvilin.teacher.swing.utils.TestSpecificSettings;
import cz.alvilin.teacher.swing.utils.TextTools;
import cz.alvilin.teacher.swing.utils.TextTransfer;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.Timer;

public class QuestionPanel extends TeacherPanel
{

  /**
   * initComponents must come first because it creates every label, button and the answer field
   * used below. Binding Enter in the answer field's input map to actionNext makes Enter submit
   * exactly as the Next button does.
   */
  public QuestionPanel()
  {
    initComponents();
    jLabelTimeout.setVisible(false);
    choiceForm = new WordTypeChoiceDialog(getParentWindow());
    actionMarkAccent = new ActionMarkAccent();
    actionNext = new ActionNext();
    answerField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionNext);

    jButtonNext.setAction(actionNext);
    jButtonMarkAccent.setAction(actionMarkAccent);
  }

  private ITest currentTest = null;
  private Iterator<? extends Question> iterator = null;
  /**
   * One status set per question left through nextQuestion, in order; finish counts these, and
   * startTest replaces the list.
   */
  private ArrayList<EnumSet<StatStatus>> currentTestStatuses;
  /**
   * Flags for the question on screen. initFields assigns a new set instead of clearing it, because
   * the previous set is already stored in currentTestStatuses and was passed to the iterator;
   * clearing it would change those records.
   */
  private EnumSet<StatStatus> currentStatus = EnumSet.noneOf(StatStatus.class);
  private Converter converter;
  private final WordTypeChoiceDialog choiceForm;
  /**
   * Value of test.count() at start, shown in the end summary next to the number of questions
   * actually answered.
   */
  private int wordcount;
  private boolean testWordTypes = false;
  /**
   * Number of distinct correct answers the user must type for one question; ActionNext caps it at
   * the question's own answer count.
   */
  private int requiredCount = 1;
  /**
   * Distinct correct answers accepted so far for the current question when several are required;
   * cleared for each new question in initFields.
   */
  private final ArrayList<Answer> answersEntered = new ArrayList<Answer>(10);
  private final Action actionMarkAccent;
  private final Action actionNext;

  public void setAnswerCountNeeded(int number)
  {
    requiredCount = number;
  }

  /**
   * The DataTest whose fonts were last applied; applyFont does nothing while the accessor is
   * unchanged, and setting this to null forces the next call to reapply.
   */
  private DataTest lastAccessor = null;

  /**
   * Requires currentQuestion to be set. When reversed is true the question and answer fonts are
   * swapped, so the question label gets the answer font and the answer field gets the question
   * font.
   */
  private void applyFont()
  {
    assert currentQuestion != null;
    if (currentQuestion.getAccessor() != lastAccessor)
    {
      lastAccessor = currentQuestion.getAccessor();
      TestSpecificSettings settings = lastAccessor.getTestSpecificSettings();

      Font font = !reversed ? settings.getFont() : settings.getFontAnswer();
      Font fontAnswer = !reversed ? settings.getFontAnswer() : settings.getFont();
      answerField.setFont(fontAnswer);

      if (helpDialog != null)
      {
        helpDialog.setFont(fontAnswer);
      }

      jLabelQuestion.setFont(font);
      jLabelVariants.setFont(font);
      choiceForm.setFont(font);
    }
  }

  /**
   * Resets the per-question display and state. Stopping and dropping the timer keeps a timeout
   * that is still pending from marking the next question as TIME_OUT.
   */
  private void initFields()
  {
    answerField.setBackground(Color.WHITE);
    jLabelTimeout.setVisible(false);
    jLabelWrongAccent.setVisible(false);
    currentStatus = EnumSet.noneOf(StatStatus.class);
    jLabelStatus.setVisible(Settings.INSTANCE.getShowStatus());
    jLabelStatus.setText("");
    jLabelVariants.setText("");
    answersEntered.clear();

    if (timer != null)
    {
      timer.stop();
      timer = null;
    }
  }

  /**
   * Alt+H opens help as the Help button would; every key event then lets the answer field refresh
   * its text against the current question.
   */
  private void handleKey(KeyEvent evt)
  {
    if (evt.isAltDown() && evt.getKeyCode() == KeyEvent.VK_H)
    {
      jButtonHelpActionPerformed(null);
    }
    answerFieldSub.resetText(currentQuestion);
  }

  public Converter getConverter()
  {
    return converter;
  }

  public void setConverter(Converter converter)
  {
    this.converter = converter;
  }

  /**
   * The order matters: the iterator is told the outcome of the finished question before it is
   * asked for the next one, and the status is stored before initFields replaces currentStatus.
   */
  private void nextQuestion()
  {
    if (iterator instanceof NotifiableIterator)
    {
      NotifiableIterator smart = (NotifiableIterator) iterator;
      smart.notify(currentStatus);
    }
    currentTestStatuses.add(currentStatus);
    startNextQuestion();
  }

  /**
   * Questions marked to skip or that are empty are passed over; the first usable one is shown and
   * the method returns. If none is left, finish shows the summary.
   */
  private void startNextQuestion()
  {
    initFields();

    while (iterator.hasNext())
    {
      Question question = iterator.next();

      if (question.isSkipDesired() || question.isEmptyQuestion())
      {
        continue;
      }

      setCurrentQuestion(question);

      if (Settings.INSTANCE.isTimerEnabled())
      {
        int time = Settings.INSTANCE.getTimer();
        // The limit grows with the answer length, e.g. a base of 5000 ms, a 4-letter answer and
        // 500 ms per letter give 5000 + 4 * 500 = 7000 ms.
        time += question.getAnswer().length() * Settings.INSTANCE.getTimerBonusPerLetter();
        timer = new Timer(time, new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jLabelTimeout.setVisible(true);
            // A timeout only flags the status and shows the label; the question stays on screen
            // until it is answered or skipped.
            currentStatus.add(StatStatus.TIME_OUT);
          }
        });
        // Fires once per question; a new timer is created for each question.
        timer.setRepeats(false);
        timer.start();
      }

      if (!answerField.hasFocus())
      {
        answerField.requestFocus();
      }
      return;
    }

    finish();
  }

  private Timer timer = null;

  /**
   * The question is not left; the red background stays until initFields resets it for the next
   * question.
   */
  private void indicateWrongAnswer()
  {
    answerField.setBackground(Color.RED);
    currentStatus.add(StatStatus.WRONG_ANSWER);
  }

  private void indicateWrongAccent()
  {
    jLabelWrongAccent.setVisible(true);
    currentStatus.add(StatStatus.WRONG_ACCENT);
  }

  /**
   * Records a wrong word-type choice, if any, and moves on in either case.
   */
  void choiceFinished(boolean correctly)
  {
    if (!correctly)
    {
      currentStatus.add(StatStatus.WRONG_CHOICE);
    }
    nextQuestion();
  }

  private Question currentQuestion = null;

  /**
   * The "<html>" prefix makes the JLabel render the text as HTML. The orientation is changed only
   * when a direction can be guessed, otherwise the label keeps its previous one. Showing a
   * question also clears the answer field and, if enabled, copies the question to the clipboard.
   */
  private void setCurrentQuestion(Question question)
  {
    assert !question.isEmptyQuestion();
    currentQuestion = question;
    applyFont();
    jLabelQuestion.setText("<html>"+question.getQuestion());

    ComponentOrientation guessedDirectionality = TextTools.guessTextDirectionality(question.getQuestion());
    if (guessedDirectionality != null)
    {
      jLabelQuestion.setComponentOrientation(guessedDirectionality);
    }
    
    answerField.setText("");
    answerFieldSub.questionChanged(question);
    if (iterator instanceof NotifiableIterator)
    {
      NotifiableIterator i = (NotifiableIterator) iterator;
      jLabelStatus.setText(i.getStatusText());
    }

    if (Settings.INSTANCE.getAutoCopyToClipboard())
    {
      TextTransfer.set(question.getQuestion());
    }
  }

  /**
   * A question counts as wrong if WRONG_ANSWER is set, and only otherwise as helped if HELP_USED
   * is set. For example {WRONG_ANSWER, HELP_USED}, {HELP_USED} and {} give wrong 1, withhelp 1 and
   * 3 answered. took is in milliseconds and took / 3600000 is whole hours.
   */
  private void finish()
  {
    int wrong = 0;
    int withhelp = 0;
    long took = (System.currentTimeMillis() - startAt);
    for (EnumSet<StatStatus> stat : currentTestStatuses)
    {
      if (stat.contains(StatStatus.WRONG_ANSWER))
      {
        wrong++;
      }
      else if (stat.contains(StatStatus.HELP_USED))
      {
        withhelp++;
      }
    }
    String msg = String.format(
            Settings.i18nText("questionpanel_finished_message"),
            wrong,
            withhelp,
            currentTestStatuses.size(),
            wordcount,
            took,
            took / 3600000);

    String okOption = Settings.i18nText("questionpanel_finished_choice_finish");
    String repeatOption = Settings.i18nText("questionpanel_finished_choice_repeat");
    // Repeat is first, so choosing it returns YES_OPTION (index 0) and restarts the same test;
    // finish is second and returns NO_OPTION.
    Object[] options = new String[]{repeatOption, okOption};
    final int choice = JOptionPane.showOptionDialog(this, msg, Settings.i18nText("questionpanel_finished_title"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, okOption);
    switch (choice)
    {
      case JOptionPane.YES_OPTION:
        startTest(currentTest);
        break;
      case JOptionPane.NO_OPTION:
      case JOptionPane.CANCEL_OPTION:
        testFinished = true;
        getMain().focusTestSelectionPanel();
        break;
    }
  }
  private long startAt;

  /**
   * Resets everything per run, so a repeat gets a fresh iterator, a fresh status list and a new
   * start time from the same test.
   */
  public void startTest(ITest test)
  {
    currentTest = test;
    wordcount = test.count();
    startAt = System.currentTimeMillis();
    testFinished = false;
    iterator = test.iterator();
    currentTestStatuses = new ArrayList<EnumSet<StatStatus>>();
    startNextQuestion();
  }

  /**
   * When enabled, shows the mark-accent button and binds Tab in the answer field to the same
   * action.
   */
  public void setTestAccents(boolean testAccents)
  {
    this.testAccents = testAccents;
    jButtonMarkAccent.setVisible(testAccents);
    if (testAccents)
    {
      answerField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), actionMarkAccent);
    }
  }
  private boolean testAccents = false;

  public void setTestWordTypes(boolean testWordTypes)
  {
    this.testWordTypes = testWordTypes;
  }
  private AnswerField answerFieldSub;

  /**
   * Checks the typed answer. A wrong answer marks it and stays. A correct one may first be
   * collected as one of several required variants. It then goes through the accent and word-type
   * checks before the panel advances.
   */
  private class ActionNext extends AbstractAction
  {

    public ActionNext()
    {
      super(Settings.i18nText("questionpanel_button_next"));
    }

    public void actionPerformed(ActionEvent e)
    {
      if (currentQuestion == null)
      {
        return;
      }
      // The typed answer goes through the converter as a whole, so "na" is not taken for "n".
      if (converter != null)
      {
        answerFieldSub.convertText(converter);
      }

      if (currentQuestion.isCorrect(answerField.getText()))
      {
        Answer enteredAnswer = currentQuestion.getAnswerFor(answerField.getText());
        // The count is capped by the answers the question has: with requiredCount 3 and a question
        // with 2 answers, 2 are needed; with requiredCount 1 the collecting step is skipped.
        int needed = Math.min(requiredCount, currentQuestion.getAnswers().size());
        if (needed > 1) // several distinct answers must be entered
        {
          // A variant already given is ignored: the field is cleared and nothing is recorded.
          if (answersEntered.contains(enteredAnswer))
          {
            answerField.setText("");
            return;
          }
          // With 2 needed, the first correct answer gives 0 + 1 < 2, so it is stored, listed in
          // jLabelVariants, and the field is cleared. The second gives 1 + 1 < 2, false, so it
          // falls through to the checks below without being stored.
          if (answersEntered.size() + 1 < needed)
          {
            answersEntered.add(enteredAnswer);
            jLabelVariants.setText("<html>" + Utils.join(answersEntered, "<br>"));
            answerField.setText("");
            return;
          }
        }

        // Only the last entered answer is checked for accents, and only if it defines them. A
        // wrong accent returns without advancing, so the user can correct it; WRONG_ACCENT stays
        // in the status.
        if (testAccents && enteredAnswer.getAccents() != null)
        {
          boolean correct = answerFieldSub.checkAccents(enteredAnswer);
          if (!correct)
          {
            indicateWrongAccent();
            return;
          }
        }

        // A wrong word-type choice is only recorded; unlike a wrong accent, the panel still
        // advances.
        if (testWordTypes && enteredAnswer.getWordTypes() != null)
        {
          boolean correct = choiceForm.runChoice(currentQuestion.getLangDef().getWordTypes(), enteredAnswer.getWordTypes(), currentQuestion.getAccessor().getTestSpecificSettings().getFont());
          if (!correct)
          {
            currentStatus.add(StatStatus.WRONG_CHOICE);
          }
        }

        nextQuestion();

      }
      else
      {
        indicateWrongAnswer();

      }
    }
  }

  /**
   * Lets the answer field mark an accent on the current question, passing whether differences
   * should be shown.
   */
  private class ActionMarkAccent extends AbstractAction
  {

    public ActionMarkAccent()
    {
      super(Settings.i18nText("questionpanel_button_markaccent"));
    }

    public void actionPerformed(ActionEvent e)
    {
      answerFieldSub.markAccent(currentQuestion, Settings.INSTANCE.getShowDiff());
    }
  }
  /**
   * Question editor, created on first use and then reused.
   */
  private QuestionEditor qe;
  private boolean testFinished;

  public boolean isTestFinished()
  {
    return testFinished;
  }

  /**
   * Built on the first call only and then returned from the cache, so the menu items keep their
   * listeners across tests.
   */
  public JMenuBar getMenu()
  {
    if (jMenuBarMainMenu == null)
    {
      jMenuBarMainMenu = new JMenuBar();
      JMenu jMenuOptions = new JMenu();
      JMenuItem jMenuItemSkip = new JMenuItem();
      JMenuItem jMenuItemEdit = new JMenuItem();
      JMenuItem jMenuItemStop = new JMenuItem();
      JSeparator jSeparator1 = new JSeparator();
      JMenuItem jMenuItemFont = new JMenuItem();
      JSeparator jSeparator2 = new JSeparator();
      JCheckBoxMenuItem jCheckBoxMenuItemAutoCopy = new JCheckBoxMenuItem();
      JCheckBoxMenuItem jCheckBoxMenuItemAutoCopyHelp = new JCheckBoxMenuItem();
      JCheckBoxMenuItem jCheckBoxMenuItemDisplayStatus = new JCheckBoxMenuItem();
      JCheckBoxMenuItem jCheckBoxMenuItemDiff = new JCheckBoxMenuItem();
      JSeparator jSeparator3 = new JSeparator();

      jMenuOptions.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_options_mnemonic", KeyEvent.VK_O));
      jMenuOptions.setText(Settings.i18nText("questioneditor_menu_options"));

      jMenuItemSkip.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_skip_mnemonic", KeyEvent.VK_S));
      jMenuItemSkip.setText(Settings.i18nText("questioneditor_menu_skip"));
      jMenuItemSkip.addActionListener(new java.awt.event.ActionListener()
      {

        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
          // The skip flag on the question makes startNextQuestion pass over it if the iterator
          // returns it again. SKIPPED goes into the status stored for this question.
          currentQuestion.setSkipDesired(true);
          currentStatus.add(StatStatus.SKIPPED);
          nextQuestion();
        }
      });
      jMenuOptions.add(jMenuItemSkip);

      jMenuItemEdit.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_edit_mnemonic", KeyEvent.VK_E));
      jMenuItemEdit.setText(Settings.i18nText("questioneditor_menu_edit"));
      jMenuItemEdit.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent evt)
        {
          // After the editor is shown, the question is displayed again so edits appear; this also
          // clears the answer field.
          if (qe == null)
          {
            qe = new QuestionEditor();
          }
          qe.setQuestion(currentQuestion);
          qe.setVisible(true);
          setCurrentQuestion(currentQuestion);
        }
      });
      jMenuOptions.add(jMenuItemEdit);

      jMenuOptions.add(jSeparator1);

      jMenuItemFont.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_font_mnemonic", KeyEvent.VK_F));
      jMenuItemFont.setText(Settings.i18nText("questioneditor_menu_font"));
      jMenuItemFont.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent evt)
        {
          // The chosen font becomes both question and answer font, in the root settings and in
          // this test's settings. Clearing lastAccessor makes applyFont reapply it at once.
          TestSpecificSettings testSpecificSettings = currentQuestion.getAccessor().getTestSpecificSettings();
          FontChooser fc = new FontChooser(getParentWindow(), answerField.getText() + "\n" + currentQuestion.getQuestion(), testSpecificSettings.getFont());
          fc.setVisible(true);
          if (fc.getNewFont() != null)
          {
            Settings.INSTANCE.getRootTestSpecificSettings().setFont(fc.getNewFont());
            Settings.INSTANCE.getRootTestSpecificSettings().setFontAnswer(fc.getNewFont());
            testSpecificSettings.setFont(fc.getNewFont());
            testSpecificSettings.setFontAnswer(fc.getNewFont());
            lastAccessor = null;
            applyFont();
          }
        }
      });
      jMenuOptions.add(jMenuItemFont);

      jMenuOptions.add(jSeparator2);

      jCheckBoxMenuItemAutoCopy.setSelected(Settings.INSTANCE.getAutoCopyToClipboard());
      jCheckBoxMenuItemAutoCopy.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_autocopy_question_mnemonic", KeyEvent.VK_Q));
      jCheckBoxMenuItemAutoCopy.setText(Settings.i18nText("questioneditor_menu_autocopy_question"));
      jCheckBoxMenuItemAutoCopy.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent evt)
        {
          Settings.INSTANCE.setAutoCopyToClipboard(jCheckBoxMenuItemAutoCopy.isSelected());
        }
      });
      jMenuOptions.add(jCheckBoxMenuItemAutoCopy);

      jCheckBoxMenuItemAutoCopyHelp.setSelected(Settings.INSTANCE.getAutoCopyToClipboardHelp());
      jCheckBoxMenuItemAutoCopyHelp.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_autocopy_answer_mnemonic", KeyEvent.VK_A));
      jCheckBoxMenuItemAutoCopyHelp.setText(Settings.i18nText("questioneditor_menu_autocopy_answer"));
      jCheckBoxMenuItemAutoCopyHelp.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent evt)
        {
          Settings.INSTANCE.setAutoCopyToClipboardHelp(jCheckBoxMenuItemAutoCopyHelp.isSelected());
        }
      });
      jMenuOptions.add(jCheckBoxMenuItemAutoCopyHelp);

      jCheckBoxMenuItemDisplayStatus.setSelected(Settings.INSTANCE.getShowStatus());
      jCheckBoxMenuItemDisplayStatus.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_display_status_mnemonic", KeyEvent.VK_T));
      jCheckBoxMenuItemDisplayStatus.setText(Settings.i18nText("questioneditor_menu_display_status"));
      jCheckBoxMenuItemDisplayStatus.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent evt)
        {
          Settings.INSTANCE.setShowStatus(jCheckBoxMenuItemDisplayStatus.isSelected());
          jLabelStatus.setVisible(jCheckBoxMenuItemDisplayStatus.isSelected());
        }
      });
      jMenuOptions.add(jCheckBoxMenuItemDisplayStatus);

      jCheckBoxMenuItemDiff.setSelected(true);
      jCheckBoxMenuItemDiff.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_diff_mnemonic", KeyEvent.VK_D));
      jCheckBoxMenuItemDiff.setText(Settings.i18nText("questioneditor_menu_diff"));
      jCheckBoxMenuItemDiff.setSelected(Settings.INSTANCE.getShowDiff());
      jCheckBoxMenuItemDiff.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent evt)
        {
          Settings.INSTANCE.setShowDiff(jCheckBoxMenuItemDiff.isSelected());
          answerFieldSub.resetAttributes(currentQuestion);
        }
      });
      jMenuOptions.add(jCheckBoxMenuItemDiff);

      // One radio item for no converter and one for each of Converter.CONVERTERS.
      JMenu jMenuConverter = new JMenu(Settings.i18nText("questioneditor_menu_converter"));
      jMenuConverter.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_converter_mnemonic", KeyEvent.VK_C));
      ButtonGroup converterGroup = new ButtonGroup();
      // The null entry stands for no converter; an item starts selected when its entry is the same
      // object as the current converter.
      ArrayList<Converter> converterChoices = new ArrayList<Converter>();
      converterChoices.add(null);
      converterChoices.addAll(Converter.CONVERTERS);
      for (final Converter choice : converterChoices)
      {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(choice == null ? Settings.i18nText("questioneditor_menu_converter_none") : choice.getName().trim());
        item.setSelected(choice == converter);
        item.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent evt)
          {
            setConverter(choice);
          }
        });
        converterGroup.add(item);
        jMenuConverter.add(item);
      }
      jMenuOptions.add(jMenuConverter);
      jMenuOptions.add(jSeparator3);

      jMenuItemStop.setMnemonic(Settings.keystrokeI18n("questioneditor_menu_stop_mnemonic", KeyEvent.VK_P));
      jMenuItemStop.setText(Settings.i18nText("questioneditor_menu_stop"));
      jMenuItemStop.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          getMain().focusTestSelectionPanel();
        }
      });
      jMenuOptions.add(jMenuItemStop);

      jMenuBarMainMenu.add(jMenuOptions);
      
      // TYPING TOLERANCE OPTIONS

      JMenu jMenuTyping = new JMenu();
      jRadioButtonCollatorPrimary = new JRadioButtonMenuItem();
      jRadioButtonCollatorSecondary = new JRadioButtonMenuItem();
      jRadioButtonCollatorTertiary = new JRadioButtonMenuItem();

      jMenuTyping.setText(Settings.i18nText("questionpanel_menu_typing"));
      
      jRadioButtonCollatorPrimary.setText(Settings.i18nText("questionpanel_menu_typing_primary"));
      jRadioButtonCollatorSecondary.setText(Settings.i18nText("questionpanel_menu_typing_secondary"));
      jRadioButtonCollatorTertiary.setText(Settings.i18nText("questionpanel_menu_typing_tertiary"));
      
      updateCollatorSelection();

      jRadioButtonCollatorPrimary.addActionListener(new ActionListener() 
      {
        @Override 
        public void actionPerformed(ActionEvent e) 
        {
          Settings.INSTANCE.setCollatorStrength(Collator.PRIMARY);
          updateCollatorSelection();
        }
      });
      jRadioButtonCollatorSecondary.addActionListener(new ActionListener() 
      {
        @Override 
        public void actionPerformed(ActionEvent e) 
        {
          Settings.INSTANCE.setCollatorStrength(Collator.SECONDARY);
          updateCollatorSelection();
        }
      });
      jRadioButtonCollatorTertiary.addActionListener(new ActionListener() 
      {
        @Override 
        public void actionPerformed(ActionEvent e) 
        {
          Settings.INSTANCE.setCollatorStrength(Collator.TERTIARY);
          updateCollatorSelection();
        }
      });


      jMenuTyping.add(jRadioButtonCollatorPrimary);
      jMenuTyping.add(jRadioButtonCollatorSecondary);
      jMenuTyping.add(jRadioButtonCollatorTertiary);
      jMenuBarMainMenu.add(jMenuTyping);
    }
    return jMenuBarMainMenu;
  }

  private JRadioButtonMenuItem jRadioButtonCollatorPrimary, jRadioButtonCollatorSecondary, jRadioButtonCollatorTertiary;

  /**
   * Selects the item whose Collator strength equals the stored setting and deselects the other
   * two.
   */
  private void updateCollatorSelection()
  {
    jRadioButtonCollatorPrimary.setSelected(Settings.INSTANCE.getCollatorStrength() == Collator.PRIMARY);
    jRadioButtonCollatorSecondary.setSelected(Settings.INSTANCE.getCollatorStrength() == Collator.SECONDARY);
    jRadioButtonCollatorTertiary.setSelected(Settings.INSTANCE.getCollatorStrength() == Collator.TERTIARY);
  }
  private javax.swing.JTextPane answerField;
  private javax.swing.JButton jButtonHelp;
  private javax.swing.JButton jButtonMarkAccent;
  private javax.swing.JButton jButtonNext;
  private javax.swing.JLabel jLabelQuestion;
  private javax.swing.JLabel jLabelStatus;
  private javax.swing.JLabel jLabelTimeout;
  private javax.swing.JLabel jLabelVariants;
  private javax.swing.JLabel jLabelWrongAccent;
  private JMenuBar jMenuBarMainMenu = null;
  private HelpDialog helpDialog = null;
  private boolean reversed;

  public void setReversed(boolean reversed)
  {
    this.reversed = reversed;
  }

  /**
   * The same AnswerField object is held twice, as answerField for JTextPane calls and as
   * answerFieldSub for its own methods. Both must refer to one instance.
   */
  private void initComponents()
  {

    jLabelQuestion = new javax.swing.JLabel();
    jButtonNext = new javax.swing.JButton();
    jButtonHelp = new javax.swing.JButton();
    jLabelTimeout = new javax.swing.JLabel();
    AnswerField field = new AnswerField();
    answerFieldSub = field;
    answerField = field;
    jLabelWrongAccent = new javax.swing.JLabel();
    jButtonMarkAccent = new javax.swing.JButton();
    jLabelStatus = new javax.swing.JLabel();
    jLabelVariants = new javax.swing.JLabel();

    // Each time the panel is shown, focus moves to the answer field.
    addComponentListener(new java.awt.event.ComponentAdapter()
    {
      public void componentShown(java.awt.event.ComponentEvent evt)
      {
        formComponentShown(evt);
      }
    });

    jLabelQuestion.setText("question");
    jLabelQuestion.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 12, 3));

    jButtonNext.setMnemonic('n');
    jButtonNext.setText(Settings.i18nText("questionpanel_button_next"));

    jButtonHelp.setMnemonic(Settings.keystrokeI18n("questionpanel_button_hint_mnemonic", KeyEvent.VK_H));
    jButtonHelp.setText(Settings.i18nText("questionpanel_button_hint"));
    jButtonHelp.setDefaultCapable(false);
    jButtonHelp.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jButtonHelpActionPerformed(evt);
      }
    });

    jLabelTimeout.setText(Settings.i18nText("questionpanel_timeout"));
    // The timeout label is hidden by the constructor and by initFields, and is shown only by the
    // timer.
    jLabelTimeout.setBorder(javax.swing.BorderFactory.createMatteBorder(5, 5, 5, 5, new java.awt.Color(255, 51, 51)));

    answerField.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyReleased(java.awt.event.KeyEvent evt)
      {
        answerFieldKeyReleased(evt);
      }

      public void keyTyped(java.awt.event.KeyEvent evt)
      {
        answerFieldKeyTyped(evt);
      }
    });

    jLabelWrongAccent.setText(Settings.i18nText("questionpanel_accent"));
    jLabelWrongAccent.setBorder(javax.swing.BorderFactory.createMatteBorder(5, 5, 5, 5, new java.awt.Color(0, 255, 204)));

    jButtonMarkAccent.setText(Settings.i18nText("questionpanel_button_markaccent"));

    jLabelStatus.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 22));
    jLabelStatus.setText("status");

    jLabelVariants.setText("<html>\nVariants<br>\nVariants<br>\nVariants<br>\nVariants<br>");
    jLabelVariants.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    jLabelVariants.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            layout.createSequentialGroup().addContainerGap().addGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabelVariants).addComponent(
            jLabelQuestion, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).addGroup(
            javax.swing.GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup().addComponent(jButtonMarkAccent).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonHelp).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonNext)).addGroup(
            javax.swing.GroupLayout.Alignment.TRAILING,
            layout.createSequentialGroup().addComponent(jLabelStatus, 0, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 164, Short.MAX_VALUE).addComponent(jLabelWrongAccent).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelTimeout)).addComponent(answerField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)).addContainerGap()));
    layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            layout.createSequentialGroup().addContainerGap().addComponent(jLabelQuestion).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 102, Short.MAX_VALUE).addComponent(jLabelVariants).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabelTimeout).addComponent(jLabelWrongAccent).addComponent(jLabelStatus)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(answerField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonNext).addComponent(jButtonHelp).addComponent(jButtonMarkAccent)).addContainerGap()));
  }

  /**
   * Opening help always adds HINT_USED. The callback given to HelpDialog adds HELP_USED and, with
   * diff display on, turns on diff highlighting. The dialog is created once, starts with the
   * answer field's font, and later gets fonts from applyFont.
   */
  private void jButtonHelpActionPerformed(java.awt.event.ActionEvent evt)
  {
    if (currentQuestion == null)
    {
      return;
    }
    currentStatus.add(StatStatus.HINT_USED);

    if (helpDialog == null)
    {
      helpDialog = new HelpDialog(this, new Runnable()
      {
        public void run()
        {
          currentStatus.add(StatStatus.HELP_USED);
          if (Settings.INSTANCE.getShowDiff())
          {
            answerFieldSub.setDiffActive(true);
            answerFieldSub.resetAttributes(currentQuestion);
          }
        }
      });
      helpDialog.setFont(answerField.getFont());
    }

    // Passing whether HELP_USED is already set lets the dialog know that full help was already
    // shown for this question.
    boolean fullHelpShown = currentStatus.contains(StatStatus.HELP_USED);
    helpDialog.setupHelp(currentQuestion, fullHelpShown);
    helpDialog.setVisible(true);

    if (!answerField.hasFocus())
    {
      answerField.requestFocus();
    }
  }

  /**
   * Key releases and typed keys both go to handleKey. Typed-key events carry VK_UNDEFINED as key
   * code, so the Alt+H test in handleKey can only match on the release.
   */
  private void answerFieldKeyReleased(java.awt.event.KeyEvent evt)
  {
    handleKey(evt);
  }

  private void answerFieldKeyTyped(java.awt.event.KeyEvent evt)
  {
    handleKey(evt);
  }

  /**
   * Keeps typing possible right after the panel appears without clicking into the field first.
   */
  private void formComponentShown(java.awt.event.ComponentEvent evt)
  {
    if (!answerField.hasFocus())
    {
      answerField.requestFocus();
    }
  }
}
