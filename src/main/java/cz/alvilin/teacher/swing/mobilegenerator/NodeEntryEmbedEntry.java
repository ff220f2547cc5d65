/*
 * Adapts a NodeEntry to EmbedEntry: the name comes from the NodeEntry's toString, the content from
 * its input stream, and the given folder path goes to the superclass.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import cz.alvilin.teacher.swing.main.nodes.NodeEntry;

import java.io.FileNotFoundException;
import java.io.InputStream;

class NodeEntryEmbedEntry extends EmbedEntry {

    private final NodeEntry nodeEntry;

    public NodeEntryEmbedEntry(NodeEntry nodeEntry, String path) {
	super(path);
	this.nodeEntry = nodeEntry;
    }

    @Override
    public String getName() {
	return nodeEntry.toString();
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException {
	return nodeEntry.getInputStream();
    }

}
