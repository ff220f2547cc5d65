/*
 * Builds a small CheckNode tree in a JTree and dispatches a mouse press at a row. It checks that
 * clicking a folder checks, and on a second click unchecks, the folder and everything below it,
 * while its parent and its sibling stay as they were and the tree does not expand.
 */
package cz.alvilin.teacher.swing.main.nodes;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

import org.junit.Test;

/** A click on a node checks or unchecks it together with everything it holds. */
public class CheckNodeTest {

    /**
     * Sends only a MOUSE_PRESSED event, with no release, at the centre of the row's bounds.
     */
    private static void click(JTree tree, int row) {
        Rectangle r = tree.getRowBounds(row);
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + r.width / 2,
                r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test(timeout = 10000)
    public void clickingAFolderChecksWhatItHolds() {
        CheckNode root = new CheckNode("dictionary", true, false);
        CheckNode folder = new CheckNode("sub", true, false);
        CheckNode inner = new CheckNode("inner", true, false);
        CheckNode test = new CheckNode("test.txt", false, false);
        CheckNode other = new CheckNode("other.txt", false, false);
        root.add(folder);
        root.add(other);
        folder.add(inner);
        inner.add(test);
        JTree tree = new JTree(root);
        // A toggle click count of 0 never matches the one-click press, so the click cannot expand
        // or collapse the row.
        tree.setToggleClickCount(0);
        CheckNode.initTree(tree);
        tree.setSize(300, 300);

        // With the root expanded, the rows are dictionary, sub and other.txt, so row 1 is the sub
        // folder.
        click(tree, 1); // sub
        assertTrue(folder.isSelected() && inner.isSelected() && test.isSelected());
        assertFalse(root.isSelected() || other.isSelected());
        assertEquals(3, tree.getRowCount()); // the click checked, it did not expand

        click(tree, 1);
        assertFalse(folder.isSelected() || inner.isSelected() || test.isSelected());
    }
}
