/*
 * Holds the combo box items: setSuggestions replaces every item after the first with the new
 * array. While it runs, getShouldConfigureEditor returns false, which
 * SuggestingComboBox.configureEditor uses to keep the selected item out of the editor.
 */
package cz.alvilin.teacher.swing.editor;

import javax.swing.DefaultComboBoxModel;

class SuggestingComboBoxModel extends DefaultComboBoxModel {
    private boolean ignoreEvents = false;

    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        if (!ignoreEvents) {
        }
        super.fireIntervalAdded(source, index0, index1);
    }

    @Override
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        if (!ignoreEvents) {
        }
        super.fireIntervalRemoved(source, index0, index1);
    }

    /**
     * Nahradí dosavadní nápovědy novými; první prvek zůstává.
     *
     * @param suggestions nastavované nápovědy
     */
    public void setSuggestions(String[] suggestions) {
        ignoreEvents = true;
        int oldSize = getSize();
        // Removes from the end down to index 1, so element 0 stays and the indices not yet removed
        // do not shift.
        for (int i = oldSize - 1; i >= 1; i--) {
            removeElementAt(i);
        }
        for (String s : suggestions) {
            addElement(s);
        }
        ignoreEvents = false;
    }

    /**
     * {@code true}, pokud se právě nenastavují nápovědy
     */
    public boolean getShouldConfigureEditor() {
        return !ignoreEvents;
    }
}
