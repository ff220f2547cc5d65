/*
 * Base class for the card screens: each one supplies its own menu bar and reaches the MainPanel
 * through its direct parent.
 */
package cz.alvilin.teacher.swing.main;

import java.awt.Window;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

public abstract class TeacherPanel extends JPanel {

    public abstract JMenuBar getMenu();

    protected MainPanel getMain() {
        // This assumes the panel was added directly to a MainPanel; any other parent makes the
        // cast fail.
        return (MainPanel) getParent();
    }

    protected Window getParentWindow() {
        if (getTopLevelAncestor() instanceof Window) {
            return (Window) getMain().getTopLevelAncestor();
        }
        return null;
    }
}
