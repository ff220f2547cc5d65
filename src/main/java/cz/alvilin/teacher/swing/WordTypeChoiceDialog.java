/*
 * Runs a multi-level choice quiz over a tree of WordType nodes, one level for each entry of the
 * correct-key array. At each level, showChoices passes the node's child names and fast-access keys
 * to the inherited dialog. It repeats the dialog until the expected key is picked, and the
 * matching child becomes the next level. A wrong pick clears correctYet and turns the inherited
 * content panel red; the panel's background saved in the constructor is restored at the start of
 * each level.
 */
package cz.alvilin.teacher.swing;

import cz.alvilin.teacher.xml.WordType;
import cz.alvilin.teacher.xml.WordTypes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class WordTypeChoiceDialog extends AbstractChoiceDialog {
    private final Color defBg;
    private final JComponent indicator;
    /**
     * Reset at the start of every runChoice; a single wrong pick at any level leaves it false for
     * that run.
     */
    private boolean correctYet = true;

    public WordTypeChoiceDialog(Window parent) {
        super(parent);

        indicator = content;
        defBg = indicator.getBackground();
    }

    private WordType getByFastAccess(List<WordType> choices, int fastaccess) {
        for (WordType choice : choices) {
            if (choice.getFastAccess() == fastaccess) {
                return choice;
            }
        }
        return null;
    }

    /**
     * @return {@code true} if all choices were correct, {@code false} otherwise
     */
    public boolean runChoice(WordTypes wordTypes, int[] correct, Font choiceFont) {
        correctYet = true;
        List<WordType> choices = wordTypes.getWordType();
        String title = wordTypes.getSubName();
        WordType correctChoice = correct.length > 0 ? getByFastAccess(choices, correct[0]) : null;

        // For correct = {3, 1}, the top-level choices are shown until key 3 is picked, then the
        // children of choice 3 under its sub-name until key 1; an empty array shows nothing and
        // returns true.
        for (int activeLevel = 0; activeLevel < correct.length; activeLevel++) {
            showChoices(choices, title, correct[activeLevel], choiceFont);
            correctChoice = getByFastAccess(choices, correct[activeLevel]);
            choices = correctChoice.getWordType();
            title = correctChoice.getSubName();
        }
        return correctYet;
    }

    private void showChoices(List<WordType> choices, String title, int correctChoiceKey, Font choiceFont) {
        indicator.setBackground(defBg);

		List<String> names = new ArrayList<>(choices.size());
		int[] keys = new int[choices.size()];
		
		for (int i = 0; i < choices.size(); i++) {
			WordType c = choices.get(i);
			names.add(c.getName());
			keys[i] = c.getFastAccess();
		}

        // Each wrong pick reopens the same choices with the panel red; only the expected key ends
        // the level.
        while (true) {
            int pickedKey = super.runChoice(names, title, keys, choiceFont);
            if (pickedKey == correctChoiceKey) {
                break;
            }

            correctYet = false;
            indicator.setBackground(Color.RED);
        }
    }
}
