/*
 * Describes a loadable test source: its stream, its path and its icon. Its TestType constants each
 * pick the parser that turns the entry into a DataTest.
 */
package cz.alvilin.teacher.swing.main.nodes;

import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.TestFileFormatException;
import cz.alvilin.teacher.core.test.XmlDataTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;

public interface NodeEntry {

    /**
     * Each constant overrides loadTest, so callers can call getType().loadTest(entry) instead of
     * switching on the format. Both constants pass the entry's stream and a File built from
     * getPathname.
     */
    public enum TestType {
        TESTv1 {
            public DataTest loadTest(NodeEntry nentry) throws IOException, TestFileFormatException {
                return DataTest.fromStream(nentry.getInputStream(), new File(nentry.getPathname()));
            }
        },
        XML {
            public DataTest loadTest(NodeEntry nentry) throws IOException, TestFileFormatException {
                return XmlDataTest.fromStream(nentry.getInputStream(), new File(nentry.getPathname()));
            }
        };

        public abstract DataTest loadTest(NodeEntry nentry) throws IOException, TestFileFormatException;
    }

    TestType getType();

    InputStream getInputStream() throws FileNotFoundException;

    String getPathname();

    Icon getIcon();
}
