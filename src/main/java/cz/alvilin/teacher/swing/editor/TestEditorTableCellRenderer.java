/*
 * Table cell renderer that applies the stored font and orientation to each cell and paints cells
 * marked in the shared TableMarker red unless they are selected. DefaultTableCellRenderer returns
 * one shared component for every cell. A red background set for one cell therefore stays in effect
 * for later cells. Unmarked cells that still show red get the saved original background back.
 */
package cz.alvilin.teacher.swing.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TestEditorTableCellRenderer extends DefaultTableCellRenderer {
    private Font desiredFont;
    private ComponentOrientation orientation;
    private final TableMarker tableMarker;
    private Color oldBackgroundColor = null;
    private final Color spellingErrorColor = Color.RED;

    public TestEditorTableCellRenderer(TableMarker tableMarker, Font desiredFont) {
        this.desiredFont = desiredFont;
        orientation = ComponentOrientation.UNKNOWN;
        this.tableMarker = tableMarker;
    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component superReturnValue = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        assert(superReturnValue == this);

        setFont(desiredFont);
        setComponentOrientation(orientation);
        // The first unselected cell's background is copied once and kept as the colour to restore;
        // selected cells are skipped because they carry the selection colour.
        if (oldBackgroundColor == null && !isSelected) {
            oldBackgroundColor = new Color(getBackground().getRGB());
        }

        if (isSelected) {
            //vybraná buňka si ponechá svou barvu
        } else if (tableMarker.isMarked(row, column)) {
            setBackground(spellingErrorColor);
        } else {
            if (getBackground() == spellingErrorColor) {

                if (oldBackgroundColor != null) {
                    setBackground(oldBackgroundColor);
                } else {
                    setBackground(getBackground());
                }
            }
        }

        return this;
    }

    public void setDesiredFont(Font desiredFont) {
        this.desiredFont = desiredFont;
    }

    /**
     * returns the orientation of this cell
     */
    public ComponentOrientation getCellOrientation() {
        return orientation;
    }

    /**
     * Set the orientation of the cell renderer
     */
    public void setCellOrientation(ComponentOrientation orientation) {
        assert(orientation != null);
        this.orientation = orientation;
    }
}
