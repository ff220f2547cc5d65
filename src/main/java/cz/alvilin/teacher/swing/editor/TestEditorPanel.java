/*
 * The panel holds one DataTest in test and shows it through QuestionsTableModel, which reads and
 * writes that test's questions directly, so each change to the test has to be followed by the
 * matching table event. A TableMarker, filled by checkMark from the optional Wordlist, tracks
 * marks per row; it is shifted on row inserts and deletes and rebuilt by recheckMarks whenever the
 * test or the word list changes. setTest is where a new test is swapped in: it drops any open cell
 * edit and then refreshes the name field, fonts, table, marks and status line. Actions that read
 * or write the test call stopEditing first, so text still typed in a cell reaches the test.
 * Suggestions run on a worker thread and come back to the event thread to refresh the table.
 */
package cz.alvilin.teacher.swing.editor;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.TestFileFormatException;
import cz.alvilin.teacher.core.test.TestLocation;
import cz.alvilin.teacher.core.test.TestsFactory;
import cz.alvilin.teacher.core.test.ValidationResult;
import cz.alvilin.teacher.core.test.XmlDataTest;
import cz.alvilin.teacher.questioner.Questioner;
import cz.alvilin.teacher.questioner.QuestionerManager;
import cz.alvilin.teacher.swing.FontChooser;
import cz.alvilin.teacher.swing.main.TeacherPanel;
import cz.alvilin.teacher.swing.utils.Settings;
import cz.alvilin.teacher.swing.utils.TestSpecificSettings;
import cz.alvilin.teacher.swing.utils.TextTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

/**
 * The editor card of MainPanel: a table of the questions of one test, which is created, opened,
 * edited, validated and saved as TESTv1 or XML here. Answers missing from a loaded word list are
 * marked red, and translations can be suggested by the questioner package.
 */
public class TestEditorPanel extends TeacherPanel {

    /**
     * Column indexes of the model; the constructor also uses them to fetch the view columns for
     * the renderers and editors, and isMarked passes COLUMN_ANSWER to the marker.
     */
    private static final int COLUMN_QUESTION = 0;
    private static final int COLUMN_ANSWER = 1;

    private DataTest test;
    /**
     * Shared by both renderers, so marks set here show in the table on its next repaint.
     */
    private final TableMarker tableMarker = new TableMarker();
    /**
     * Null until a word list is loaded; while it is null, checkMark sets no marks.
     */
    private Wordlist wordlist;

    private final QuestionsTableModel tableModel = new QuestionsTableModel();
    private final JTable table = new JTable(tableModel);
    /**
     * Each column has its own renderer and editor, so applyFonts can give the question and answer
     * columns different fonts and text directions.
     */
    private final TestEditorTableCellRenderer questionRenderer;
    private final TestEditorTableCellRenderer answerRenderer;
    private final TestEditorTableCellEditor questionCellEditor;
    private final TestEditorTableCellEditor answerCellEditor;
    private final JTextField nameField = new JTextField();
    private final JTextField questionField = new JTextField();
    /**
     * Editable combo box for the answer of a new row; its text is read and written through its
     * editor component.
     */
    private final SuggestingComboBox answerBox = new SuggestingComboBox();
    private final JLabel statusLabel = new JLabel(" ");
    /**
     * Built on the first getMenu call and returned again on later calls.
     */
    private JMenuBar menuBar;
    /** True while the name field is filled from the test, so that it does not count as an edit. */
    private boolean updatingName;

    public TestEditorPanel() {
        // A plain label's font serves until applyFonts, run from newTest below, sets the test's
        // own fonts.
        Font font = new JLabel().getFont();
        questionRenderer = new TestEditorTableCellRenderer(tableMarker, font);
        answerRenderer = new TestEditorTableCellRenderer(tableMarker, font);
        questionCellEditor = new TestEditorTableCellEditor(font);
        answerCellEditor = new TestEditorTableCellEditor(font);
        table.getColumnModel().getColumn(COLUMN_QUESTION).setCellRenderer(questionRenderer);
        table.getColumnModel().getColumn(COLUMN_ANSWER).setCellRenderer(answerRenderer);
        table.getColumnModel().getColumn(COLUMN_QUESTION).setCellEditor(questionCellEditor);
        table.getColumnModel().getColumn(COLUMN_ANSWER).setCellEditor(answerCellEditor);
        // the first element of the model stays when suggestions are replaced
        answerBox.addItem("");
        // newTest comes last because setTest needs the table, fields and renderers set up above.
        initComponents();
        newTest();
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));

        JPanel namePanel = new JPanel(new BorderLayout(5, 5));
        namePanel.add(new JLabel(Settings.i18nText("testeditor_label_name")), BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        // Any change in the field's document is written to the test as its name, except while
        // setTest fills the field.
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                nameChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                nameChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                nameChanged();
            }
        });
        add(namePanel, BorderLayout.NORTH);

        add(new JScrollPane(table), BorderLayout.CENTER);

        // A 2 by 2 grid: the two labels on the top row, the question field and the answer box
        // below them.
        JPanel addPanel = new JPanel(new GridLayout(2, 2, 5, 2));
        addPanel.add(new JLabel(Settings.i18nText("testeditor_column_question")));
        addPanel.add(new JLabel(Settings.i18nText("testeditor_column_answer")));
        addPanel.add(questionField);
        addPanel.add(answerBox);

        JPanel buttons = new JPanel();
        JButton addButton = new JButton(Settings.i18nText("testeditor_button_add"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The row is added even when both fields are empty. The fields are then cleared
                // and focus goes back to the question field for the next entry.
                addQuestion(questionField.getText(), getAnswerBoxText());
                questionField.setText("");
                setAnswerBoxText("");
                questionField.requestFocusInWindow();
            }
        });
        JButton removeButton = new JButton(Settings.i18nText("testeditor_button_remove"));
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        });
        JButton suggestButton = new JButton(Settings.i18nText("testeditor_button_suggest"));
        suggestButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                suggest();
            }
        });
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(suggestButton);

        JPanel south = new JPanel(new BorderLayout(5, 5));
        south.add(addPanel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);
        south.add(statusLabel, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);
    }

    @Override
    public JMenuBar getMenu() {
        // Built lazily and only once.
        if (menuBar == null) {
            menuBar = new JMenuBar();
            JMenu testMenu = new JMenu(Settings.i18nText("testeditor_menu_test"));
            testMenu.setMnemonic(Settings.keystrokeI18n("testeditor_menu_test_mnemonic", KeyEvent.VK_T));
            testMenu.add(menuItem("testeditor_menu_new", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    newTest();
                }
            }));
            testMenu.add(menuItem("testeditor_menu_open", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chooseAndOpen();
                }
            }));
            testMenu.add(menuItem("testeditor_menu_save", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A test that was never saved or opened has no path, so Save acts as Save As.
                    if (test.getPath() == null) {
                        chooseAndSave();
                    } else {
                        saveWithMessage(test.getPath());
                    }
                }
            }));
            testMenu.add(menuItem("testeditor_menu_saveas", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chooseAndSave();
                }
            }));
            testMenu.add(menuItem("testeditor_menu_validate", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showValidation(validateTest());
                }
            }));
            testMenu.add(new JSeparator());
            testMenu.add(menuItem("testeditor_menu_back", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The edit in progress is kept in the test before switching to the test
                    // selection.
                    stopEditing();
                    getMain().focusTestSelectionPanel();
                }
            }));
            menuBar.add(testMenu);

            JMenu toolsMenu = new JMenu(Settings.i18nText("testeditor_menu_tools"));
            toolsMenu.setMnemonic(Settings.keystrokeI18n("testeditor_menu_tools_mnemonic", KeyEvent.VK_O));
            toolsMenu.add(menuItem("testeditor_menu_wordlist", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chooseWordlist();
                }
            }));
            toolsMenu.add(menuItem("testeditor_menu_font_question", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chooseFont(false);
                }
            }));
            toolsMenu.add(menuItem("testeditor_menu_font_answer", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chooseFont(true);
                }
            }));
            toolsMenu.add(new JSeparator());
            toolsMenu.add(menuItem("testeditor_menu_suggest", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    suggest();
                }
            }));
            menuBar.add(toolsMenu);
        }
        return menuBar;
    }

    private static JMenuItem menuItem(String key, ActionListener listener) {
        JMenuItem item = new JMenuItem(Settings.i18nText(key));
        item.addActionListener(listener);
        return item;
    }

    private static String suggestModeText(Settings.SuggestMode mode) {
        // The text key is the prefix followed by the constant's name in lower case.
        return Settings.i18nText("testeditor_suggestmode_" + mode.name().toLowerCase());
    }

    DataTest getTest() {
        return test;
    }

    JTable getTable() {
        return table;
    }

    boolean isMarked(int row) {
        return tableMarker.isMarked(row, COLUMN_ANSWER);
    }

    /** Starts a new empty test. */
    void newTest() {
        DataTest newTest = DataTest.createNewEmpty();
        newTest.setName(Settings.i18nText("testeditor_newtestname"));
        setTest(newTest);
    }

    private void setTest(DataTest newTest) {
        table.removeEditor(); // an edit in progress belongs to the old test
        test = newTest;
        // setText fires document events, which would reach nameChanged; the flag makes nameChanged
        // ignore the field being filled from the test.
        updatingName = true;
        nameField.setText(test.getName());
        updatingName = false;
        applyFonts();
        // The whole table is reloaded, since the new test may have any number of rows.
        tableModel.fireTableDataChanged();
        // Marks from the old test are dropped and rebuilt against the word list for the new rows.
        recheckMarks();
        updateStatus();
    }

    private void nameChanged() {
        // test is still null when the listener exists but the constructor has not yet run newTest.
        if (!updatingName && test != null) {
            test.setName(nameField.getText());
            updateStatus();
        }
    }

    /** Keeps the text of a cell being edited. */
    private void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    private void updateStatus() {
        // The status line shows the test's toString and its path; it is refreshed after each
        // change, so it follows name edits and row counts.
        statusLabel.setText(test.toString() + "  " + test.getPathString());
    }

    /**
     * Reads a test file, TESTv1 or XML by its header. A test inside the dictionary folder gets the
     * language that TestsFactory gives its folder.
     */
    void open(File file) throws IOException, TestFileFormatException {
        // Both paths are canonical before comparing, so relative paths and ".." segments compare
        // correctly. The trailing separator keeps a sibling folder such as "dict2" from counting
        // as inside "dict".
        File canonical = file.getCanonicalFile();
        DataTest opened;
        String dictDir = Settings.INSTANCE.getDictDir().getCanonicalPath() + File.separator;
        if (canonical.getPath().startsWith(dictDir)) {
            TestsFactory.INSTANCE.flush();
            opened = TestsFactory.INSTANCE.createTest(canonical);
        } else {
            // The stream is closed even when reading the test throws.
            try (InputStream in = new FileInputStream(canonical)) {
                opened = DataTest.fromStream(in, canonical);
            }
        }
        // A test just read from disk has nothing to save.
        opened.setNeedSave(false);
        setTest(opened);
    }

    private void chooseAndOpen() {
        // The chooser opens in the current test's folder, or in the dictionary folder for a test
        // without a path.
        JFileChooser chooser = new JFileChooser(test.getPath() != null ? test.getPath().getParentFile() : Settings.INSTANCE.getDictDir());
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            open(chooser.getSelectedFile());
        } catch (Exception e) {
            // Any exception, format errors included, is reported with the file name and exception
            // text. setTest is never reached then, so the editor keeps the previous test.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, Settings.i18nText("testselection_message_cannot_open_file") + chooser.getSelectedFile() + "\n" + e,
                    Settings.i18nText("testeditor_message_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the test to the file, as XML when the name ends with ".xml" and as TESTv1 otherwise.
     * Saving answers with word types or accents as TESTv1 loses them, so the user is asked first.
     *
     * @return false when the user declined
     */
    boolean save(File file) throws IOException {
        // A half-typed cell is written into the test before it is saved.
        stopEditing();
        // The check is case-sensitive, so "words.XML" is written as TESTv1.
        boolean xml = file.getName().endsWith(".xml");
        if (!xml && XmlDataTest.needsDegradationForTestv1(test)) {
            int answer = JOptionPane.showConfirmDialog(this, Settings.i18nText("testeditor_message_degradation"),
                    Settings.i18nText("testeditor_message_title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Closing the dialog gives CLOSED_OPTION, which counts as declining, like Cancel.
            if (answer != JOptionPane.OK_OPTION) {
                return false;
            }
        }
        // A test saved into the dictionary takes its folder's language, as an opened one does.
        TestsFactory.INSTANCE.flush();
        // The canonical folder of the target file is looked up; when there is no location for it,
        // the test's language definitions stay as they are.
        TestLocation location = TestsFactory.INSTANCE.getTestLocation(file.getAbsoluteFile().getParentFile().getCanonicalFile());
        if (location != null) {
            test.getLanguageDefinitions().setIfChanged(location.getLanguageDefinitions());
        }
        if (xml) {
            XmlDataTest.saveAsXml(test, file);
        } else {
            test.writeFile(file);
        }
        // The path and the saved state change only after the write has gone through, so a failed
        // write leaves them as they were; a later Save then goes to this file.
        test.setPath(file.getAbsoluteFile());
        test.setNeedSave(false);
        // the test selection reads the folder again
        TestsFactory.INSTANCE.flush();
        updateStatus();
        return true;
    }

    private void saveWithMessage(File file) {
        try {
            // A declined save returns false and is passed over silently; only an IOException is
            // reported.
            save(file);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, Settings.i18nText("testeditor_message_cannot_save") + file + "\n" + e,
                    Settings.i18nText("testeditor_message_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void chooseAndSave() {
        JFileChooser chooser = new JFileChooser(test.getPath() != null ? test.getPath().getParentFile() : Settings.INSTANCE.getDictDir());
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        saveWithMessage(chooser.getSelectedFile());
    }

    ValidationResult validateTest() {
        stopEditing();
        // Validation runs after stopEditing, so it sees the text still being typed in a cell.
        return test.validate();
    }

    private void showValidation(ValidationResult result) {
        String text = result.toString();
        // An empty report is replaced by the message that the test is valid.
        if (text.isEmpty()) {
            text = Settings.i18nText("testeditor_message_valid");
        }
        JTextArea area = new JTextArea(text, 15, 60);
        area.setEditable(false);
        // The warning icon is used only when getErrors is non-empty; any other report shows the
        // information icon.
        JOptionPane.showMessageDialog(this, new JScrollPane(area), Settings.i18nText("testeditor_menu_validate"),
                result.getErrors().isEmpty() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
    }

    /** Appends a question with one answer. */
    void addQuestion(String question, String answer) {
        stopEditing();
        test.addQuestion(new Question(question, new Answer(answer)));
        // The question is appended, so its model row is the last: with 3 questions already
        // present, the new row is 3.
        int row = test.count() - 1;
        // The marker is shifted before checkMark so the mark lands on the new row, and the table
        // is told afterwards, so the row is first drawn with its mark in place.
        tableMarker.rowsAdded(row, row);
        checkMark(row);
        tableModel.fireTableRowsInserted(row, row);
        // The first question sets the text direction in applyFonts, so fonts are applied again
        // when an empty test gets its first row.
        if (row == 0) {
            applyFonts();
        }
        updateStatus();
    }

    /** Removes the selected rows; the marks of the other rows move with them. */
    void removeSelected() {
        stopEditing();
        int[] rows = table.getSelectedRows();
        // Rows go from the last selected to the first, so a removal never shifts an index that is
        // still to be removed. Each removal shifts the marks and tells the table at once.
        for (int i = rows.length - 1; i >= 0; i--) {
            int row = table.convertRowIndexToModel(rows[i]);
            test.removeQuestionAt(row);
            tableMarker.rowsDeleted(row, row);
            tableModel.fireTableRowsDeleted(row, row);
        }
        updateStatus();
    }

    /** Loads a word list: answers not in it are marked, and the answer box offers its words. */
    void loadWordlist(File file) throws IOException {
        // The new list is fully loaded before it replaces the old one, so a load that throws
        // leaves the old list and its marks in place.
        Wordlist newWordlist = new Wordlist();
        newWordlist.loadFromFile(file);
        wordlist = newWordlist;
        answerBox.setSuggest(wordlist);
        recheckMarks();
    }

    private void chooseWordlist() {
        JFileChooser chooser = new JFileChooser(Settings.INSTANCE.getResourcesDir());
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            loadWordlist(chooser.getSelectedFile());
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, Settings.i18nText("testselection_message_cannot_open_file") + chooser.getSelectedFile(),
                    Settings.i18nText("testeditor_message_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void recheckMarks() {
        // All marks are cleared, then every row is checked again; without a word list the table
        // ends up unmarked.
        tableMarker.reset();
        for (int row = 0; row < test.count(); row++) {
            checkMark(row);
        }
        table.repaint();
    }

    private void checkMark(int row) {
        // No word list, no marks.
        if (wordlist == null) {
            return;
        }
        if (wordlist.isInWordlist(test.getQuestionAt(row).getAnswer())) {
            tableMarker.unmark(row, true);
        } else {
            tableMarker.mark(row, true);
        }
    }

    private void chooseFont(boolean answer) {
        TestSpecificSettings settings = test.getTestSpecificSettings();
        Font current = answer ? settings.getTestEditorFontAnswer() : settings.getTestEditorFont();
        // The first question gives the chooser a sample text, its raw answer or its question text;
        // an empty test gives an empty sample.
        String sample = test.count() > 0 ? (answer ? test.getQuestionAt(0).getAnswerRaw() : test.getQuestionAt(0).getQuestion()) : "";
        FontChooser chooser = new FontChooser(getParentWindow(), sample, current);
        chooser.setVisible(true);
        Font font = chooser.getNewFont();
        // A null font means the chooser was cancelled, and the settings stay unchanged.
        if (font != null) {
            if (answer) {
                settings.setTestEditorFontAnswer(font);
            } else {
                settings.setTestEditorFont(font);
            }
            applyFonts();
        }
    }

    /** Fonts from the test's settings, text direction from its first question. */
    private void applyFonts() {
        TestSpecificSettings settings = test.getTestSpecificSettings();
        Font questionFont = settings.getTestEditorFont();
        Font answerFont = settings.getTestEditorFontAnswer();
        questionRenderer.setDesiredFont(questionFont);
        questionCellEditor.setDesiredFont(questionFont);
        answerRenderer.setDesiredFont(answerFont);
        answerCellEditor.setDesiredFont(answerFont);
        questionField.setFont(questionFont);
        answerBox.getEditor().getEditorComponent().setFont(answerFont);
        answerBox.setFont(answerFont);

        ComponentOrientation questionOrientation = ComponentOrientation.UNKNOWN;
        ComponentOrientation answerOrientation = ComponentOrientation.UNKNOWN;
        // The first question alone decides the direction of its whole column; an empty test, or a
        // text whose direction can't be guessed, leaves UNKNOWN.
        if (test.count() > 0) {
            ComponentOrientation o = TextTools.guessTextDirectionality(test.getQuestionAt(0).getQuestion());
            if (o != null) {
                questionOrientation = o;
            }
            o = TextTools.guessTextDirectionality(test.getQuestionAt(0).getAnswerRaw());
            if (o != null) {
                answerOrientation = o;
            }
        }
        questionRenderer.setCellOrientation(questionOrientation);
        questionCellEditor.setCellOrientation(questionOrientation);
        questionField.setComponentOrientation(questionOrientation);
        answerRenderer.setCellOrientation(answerOrientation);
        answerCellEditor.setCellOrientation(answerOrientation);
        answerBox.getEditor().getEditorComponent().setComponentOrientation(answerOrientation);

        // Rows fit the taller of the two fonts plus 4 pixels: font heights 16 and 22 give rows 26
        // high.
        int height = Math.max(getFontMetrics(questionFont).getHeight(), getFontMetrics(answerFont).getHeight());
        table.setRowHeight(height + 4);
        table.repaint();
    }

    private String getAnswerBoxText() {
        // The cast expects the combo box editor's component to be a JTextField.
        return ((JTextField) answerBox.getEditor().getEditorComponent()).getText();
    }

    private void setAnswerBoxText(String text) {
        ((JTextField) answerBox.getEditor().getEditorComponent()).setText(text);
    }

    /**
     * Asks for the questioner and the suggest mode, then suggests translations for the selected
     * questions.
     */
    private void suggest() {
        stopEditing();
        final List<Question> selected = getSelectedQuestions();
        // Suggestions act on the selected rows only; with none selected, a message is shown and
        // nothing runs.
        if (selected.isEmpty()) {
            JOptionPane.showMessageDialog(this, Settings.i18nText("testeditor_message_suggest_noselection"),
                    Settings.i18nText("testeditor_message_title"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        List<Questioner> questioners = QuestionerManager.getQuestioners();
        if (questioners.isEmpty()) {
            // The message is followed by the path of the resources folder.
            JOptionPane.showMessageDialog(this, Settings.i18nText("testeditor_message_suggest_noquestioner") + Settings.INSTANCE.getResourcesDir(),
                    Settings.i18nText("testeditor_message_title"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JComboBox questionerBox = new JComboBox(questioners.toArray());
        Questioner defaultQuestioner = test.getTestSpecificSettings().getDefaultQuestioner();
        if (defaultQuestioner != null) {
            // The questioner this test used last is preselected.
            questionerBox.setSelectedItem(defaultQuestioner);
        }
        JComboBox modeBox = new JComboBox(Settings.SuggestMode.values());
        modeBox.setSelectedItem(Settings.INSTANCE.getSuggestMode());
        modeBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, suggestModeText((Settings.SuggestMode) value), index, isSelected, cellHasFocus);
            }
        });
        JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
        panel.add(new JLabel(Settings.i18nText("testeditor_label_questioner")));
        panel.add(questionerBox);
        panel.add(new JLabel(Settings.i18nText("testeditor_menu_suggestmode")));
        panel.add(modeBox);
        // Cancelling or closing the dialog stores nothing and runs nothing.
        if (JOptionPane.showConfirmDialog(this, panel, Settings.i18nText("testeditor_menu_suggest"),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        Questioner questioner = (Questioner) questionerBox.getSelectedItem();
        // The chosen questioner is stored as the test's default before it runs, so the next dialog
        // offers it first.
        test.getTestSpecificSettings().setDefaultQuestioner(questioner);
        suggest(questioner, (Settings.SuggestMode) modeBox.getSelectedItem(), selected);
    }

    private List<Question> getSelectedQuestions() {
        List<Question> selected = new ArrayList<Question>();
        for (int row : table.getSelectedRows()) {
            selected.add(test.getQuestionAt(table.convertRowIndexToModel(row)));
        }
        return selected;
    }

    /**
     * Runs the questioner for the questions off the event thread, because its choice dialog blocks
     * the caller until the user picks; the table is redrawn when it is done.
     */
    Thread suggest(final Questioner questioner, Settings.SuggestMode mode, final List<Question> questions) {
        // The mode is stored in the global Settings, which is also where the dialog takes its
        // preselected mode from.
        Settings.INSTANCE.setSuggestMode(mode);
        Thread thread = new Thread("suggest") {
            @Override
            public void run() {
                // startMultiple and endMultiple enclose the edits; the finally block makes
                // endMultiple and the table refresh happen even when an edit throws.
                questioner.startMultiple(getParentWindow());
                try {
                    for (Question question : questions) {
                        questioner.edit(question);
                    }
                } finally {
                    questioner.endMultiple();
                    // Swing components are touched only on the event thread, so the refresh is
                    // queued there from the worker thread.
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            tableModel.fireTableDataChanged();
                            recheckMarks();
                            updateStatus();
                        }
                    });
                }
            }
        };
        thread.start();
        // The thread is returned so a caller can wait for it to finish.
        return thread;
    }

    private class QuestionsTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            // The JTable is built in a field initializer and queries the model before the
            // constructor's newTest sets a test, hence the null check.
            return test == null ? 0 : test.count();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return Settings.i18nText(column == COLUMN_QUESTION ? "testeditor_column_question" : "testeditor_column_answer");
        }

        @Override
        public Object getValueAt(int row, int column) {
            Question q = test.getQuestionAt(row);
            // The answer column shows the raw answer text.
            return column == COLUMN_QUESTION ? q.getQuestion() : q.getAnswerRaw();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Every cell is editable; edits come back through setValueAt.
            return true;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Question q = test.getQuestionAt(row);
            if (column == COLUMN_QUESTION) {
                q.setQuestion((String) value);
            } else {
                // The changed answer may now be in or out of the word list, so its mark is checked
                // again; question edits leave marks alone.
                q.setAnswer((String) value);
                checkMark(row);
            }
            // The row is redrawn with its new text and mark, and the status line follows the edit.
            fireTableRowsUpdated(row, row);
            updateStatus();
        }
    }
}
