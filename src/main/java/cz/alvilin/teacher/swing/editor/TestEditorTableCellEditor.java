/*
 * Cell editor that edits through a plain text field and applies a chosen font and component
 * orientation to it; the orientation starts as UNKNOWN and can be changed and read back.
 */
package cz.alvilin.teacher.swing.editor;

import java.awt.ComponentOrientation;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

class TestEditorTableCellEditor extends DefaultCellEditor {
    public TestEditorTableCellEditor(Font desiredFont ) {
        super(new JTextField());
        // editorComponent is the text field passed to the superclass, so font and orientation
        // settings go straight to it.
        editorComponent.setFont(desiredFont);
        setCellOrientation(ComponentOrientation.UNKNOWN);
    }

    public void setDesiredFont(Font desiredFont) {
        editorComponent.setFont(desiredFont);
    }


    /**
     * returns the orientation of this cell
     */
    public ComponentOrientation getCellOrientation() {
        return editorComponent.getComponentOrientation();
    }

    /**
     * Set the orientation of the cell editor
     */
    public void setCellOrientation(ComponentOrientation orientation) {
        assert(orientation != null);
        editorComponent.setComponentOrientation(orientation);
    }
}
