/*
 * Shows suggested words in a choice dialog and blocks the caller until one word, several joined
 * words or nothing is picked. runMulti hands the list to the dialog on the event queue, or updates
 * an already shown dialog, then waits on lock. resultSet, called with the picked index, builds
 * multiResult and wakes the waiting thread through done. The dialog stays up between calls until
 * finished clears hanging.
 */
package cz.alvilin.teacher.questioner;

import cz.alvilin.teacher.swing.AbstractChoiceDialog;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

class ChoiceDialog extends AbstractChoiceDialog {

    private String multiResult;
    private boolean multi;
    private List<String> possibilites;
    private ArrayList<Integer> selected;
    private boolean hanging = false;
    private final Object lock = new Object();

    public ChoiceDialog(Window parent) {
        super(parent);
    }

    public String runMulti(List<String> possibilitesGiven, final String title, final Font choiceFont) {
        this.selected = new ArrayList<Integer>();
        this.possibilites = possibilitesGiven;
        multi = false;
        final ArrayList<String> newPossibilites = new ArrayList<String>();
        // Entry 0 is the switch to multiple selection, so each given word sits one place later:
        // pick 1 means possibilites[0].
        newPossibilites.add(Settings.i18nText("testeditor_choicedialog_multiple"));
        newPossibilites.addAll(possibilitesGiven);
        synchronized (lock) {
            // run for first time or update
            if (!hanging) {
                hanging = true;
                // run
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ChoiceDialog.super.runChoice(newPossibilites, title, new int[]{KeyEvent.VK_MULTIPLY}, choiceFont);
                    }
                });
            } else {
                // update
                super.updateChoice(newPossibilites, title);
            }
            // wait
            try {
                // Released only by done, from resultSet, which has set multiResult before waking
                // this thread.
                lock.wait();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        possibilites = null;
        selected = null;
        return multiResult;
    }

    private void done() {
        // return result
        synchronized (lock) {
            lock.notify();
        }
    }

    public void finished() {
        // The next runMulti then opens the dialog again rather than updating it.
        hanging = false;
        setVisible(false);
    }

    @Override
    protected void resultSet() {
        // Between two questions no list waits for an answer, and a pick on the still shown dialog
        // is ignored.
        if (possibilites == null) {
            return;
        }
        if (result < 0) {
            multiResult = null;
            done();
        } else if (result == 0) {
            // The first pick of entry 0 turns on multiple mode and relabels it; the second pick
            // ends it and joins the chosen words in pick order, e.g. picks 3 then 1 on [a, b, c]
            // give "c, a".
            if (!multi) {
                multi = true;
                setChoiceText(0, Settings.i18nText("testeditor_choicedialog_multiple_done"));
            } else {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < selected.size(); j++) {
                    sb.append(possibilites.get(selected.get(j)));
                    if (j + 1 != selected.size()) {
                        sb.append(", ");
                    }
                }
                multiResult = sb.toString();
                done();
            }
        } else {
            if (result - 1 < possibilites.size()) {
                int i = result - 1;
                if (!multi) {
                    multiResult = possibilites.get(i);
                    done();
                } else {
                    // The same word picked twice is added twice.
                    selected.add(i);
                    highlight(i + 1);
                }
            }
        }
    }

}
