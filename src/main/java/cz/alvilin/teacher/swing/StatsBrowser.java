/*
 * The table is rebuilt on every setPathnames call: old rows are dropped, then each given test adds
 * one row per question that StatsManager holds statistics for. Tests keep the order they are given
 * in, and questions within a test are sorted by their text. The counts and the last-seen time are
 * worked out by scanning that question's StatsItems. Closing only hides the frame, so it can be
 * filled again and shown.
 */
package cz.alvilin.teacher.swing;

import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.stats.StatsItem;
import cz.alvilin.teacher.core.stats.StatsManager;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.BorderLayout;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows, for each given test, its questions with what the statistics of the current profile hold
 * for them: how often each was asked, answered wrong, answered with full help, and when it was
 * last seen.
 */
public class StatsBrowser extends JFrame {

    /**
     * Starts with zero rows; the six column headers come from the localized texts, in the order
     * test, question, asked, wrong, help, last seen.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {
        Settings.i18nText("statsbrowser_column_test"),
        Settings.i18nText("statsbrowser_column_question"),
        Settings.i18nText("statsbrowser_column_asked"),
        Settings.i18nText("statsbrowser_column_wrong"),
        Settings.i18nText("statsbrowser_column_help"),
        Settings.i18nText("statsbrowser_column_lastseen") }, 0) {

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Columns 2 to 4 hold counts; declaring them Integer makes JTable draw them with its
            // number renderer, right-aligned.
            return column >= 2 && column <= 4 ? Integer.class : String.class;
        }
    };

    private final JTable table = new JTable(model);

    public StatsBrowser() {
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setSize(640, 400);
        setLocationByPlatform(true);
    }

    /**
     * Fills the table with the statistics of the given tests (pathnames relative to the
     * dictionary folder), read through StatsManager for the current profile.
     */
    public void setPathnames(List<String> pathnames) {
        // The title names the profile whose statistics are listed.
        setTitle(Settings.i18nText("statsbrowser_title") + " " + Settings.INSTANCE.getStatsProfile());
        // Clearing first makes each call replace the table rather than add to it.
        model.setRowCount(0);
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        for (String pathname : pathnames) {
            File path = new File(pathname);
            // The questions are copied into a new list, so sorting does not touch the collection
            // returned by StatsManager.
            List<String> questions = new ArrayList<String>(StatsManager.INSTANCE.getAll(path));
            Collections.sort(questions);
            for (String question : questions) {
                int wrong = 0;
                int help = 0;
                long lastSeen = 0;
                // Asked is the number of items, and an item carrying both flags counts once as
                // wrong and once as help. For items {WRONG_ANSWER}, {WRONG_ANSWER, HELP_USED} and
                // {}, the row reads asked 3, wrong 2, help 1.
                List<StatsItem> items = StatsManager.INSTANCE.get(path, question);
                for (StatsItem item : items) {
                    if (item.getStatus().contains(StatStatus.WRONG_ANSWER)) {
                        wrong++;
                    }
                    if (item.getStatus().contains(StatStatus.HELP_USED)) {
                        help++;
                    }
                    // The latest timestamp wins. A question with no items keeps 0, which is
                    // formatted as the Date of time 0.
                    lastSeen = Math.max(lastSeen, item.getTimestamp());
                }
                model.addRow(new Object[] { pathname, question, items.size(), wrong, help,
                    dateFormat.format(new Date(lastSeen)) });
            }
        }
    }
}
