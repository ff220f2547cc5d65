/*
 * Builds a Swing tree that mirrors a directory on disk, keeping only children accepted by
 * TestFilesFilter and recursing into subdirectories while the nodes are constructed.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.swing.main.TestFilesFilter;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

class FileTreeNode extends DefaultMutableTreeNode {

    /**
     * Directories are created with allowsChildren set to true. listFiles returns null on an I/O
     * error, and the loop then adds no children.
     */
    public FileTreeNode(File file) {
        super(file, file.isDirectory());
        if (file.isDirectory()) {
            File[] childrenFiles = file.listFiles(new TestFilesFilter());
            for (int i = 0; childrenFiles != null && i < childrenFiles.length; i++) {
                File childFile = childrenFiles[i];
                this.add(new FileTreeNode(childFile));
            }
        }
    }

    private File getTargetFile() {
        assert (userObject != null && userObject instanceof File);
        return (File) userObject;
    }

    /**
     * The tree shows only the file name, not the full path.
     */
    public String toString() {
        return getTargetFile().getName();
    }
}
