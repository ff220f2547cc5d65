package cz.alvilin.teacher.swing.main.nodes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree node with a check box. Checking or unchecking a folder does the same to everything it
 * holds. A node whose user object is a NodeEntry with an icon shows that icon.
 */
public class CheckNode extends DefaultMutableTreeNode {

    private boolean selected;

    public CheckNode(Object userObject, boolean allowsChildren, boolean selected) {
        super(userObject, allowsChildren);
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the state of this node and of all nodes below it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (children != null) {
            for (Object child : children) {
                ((CheckNode) child).setSelected(selected);
            }
        }
    }

    /**
     * The children are CheckNodes, so callers may enumerate them as such.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Enumeration children() {
        return super.children();
    }

    /**
     * Installs the check box renderer on the tree and lets a click on a node toggle its check box.
     */
    public static void initTree(final JTree tree) {
        tree.setCellRenderer(new CheckRenderer());
        tree.setShowsRootHandles(true);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    toggle(tree, path);
                }
            }
        });
    }

    private static void toggle(JTree tree, TreePath path) {
        CheckNode node = (CheckNode) path.getLastPathComponent();
        node.setSelected(!node.isSelected());
        ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
        // the nodes below show their new state too
        tree.repaint();
    }

    private static class CheckRenderer extends JPanel implements TreeCellRenderer {

        private final JCheckBox check = new JCheckBox();
        private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

        CheckRenderer() {
            super(new BorderLayout());
            setOpaque(false);
            check.setOpaque(false);
            add(check, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            label.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
            if (value instanceof CheckNode) {
                CheckNode node = (CheckNode) value;
                check.setSelected(node.isSelected());
                if (node.getUserObject() instanceof NodeEntry) {
                    Icon icon = ((NodeEntry) node.getUserObject()).getIcon();
                    if (icon != null) {
                        label.setIcon(icon);
                    }
                }
            }
            // the label's new text needs a new size
            invalidate();
            return this;
        }
    }
}
