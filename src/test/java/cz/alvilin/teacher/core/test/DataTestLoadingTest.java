package cz.alvilin.teacher.core.test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DataTest.fromStream tells the formats apart by their header, as the scan, the phone generator
 * and the editor read them.
 */
public class DataTestLoadingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dict;

	@After
	public void tearDown() throws Exception {
		CoreFixture.forgetRoots();
	}

	@Before
	public void setUp() throws Exception {
		dict = CoreFixture.freshBase(tmp.newFolder("base"), "cecil");
	}

	private static DataTest read(File f) throws Exception {
		try (InputStream in = new FileInputStream(f)) {
			return DataTest.fromStream(in, f);
		}
	}

	@Test
	public void bothFormatsReadThroughTheHeader() throws Exception {
		CoreFixture.writeLangDef(dict, "vw");
		DataTest xml = read(CoreFixture.writeXmlTest(dict, "things", "vw", "dum", "house", "strom", "tree"));
		assertEquals("things", xml.getName());
		assertEquals(2, xml.count());
		assertEquals("tree", xml.getQuestionAt(1).getAnswer());
		assertEquals("vw", xml.getQuestionAt(1).getLangDef().getLangcode());

		DataTest v1 = read(CoreFixture.writeTestV1(dict, "animals", "pes", "dog", "kocka", "cat"));
		assertEquals("animals", v1.getName());
		assertEquals("cat", v1.getQuestionAt(1).getAnswer());
	}

	@Test(expected = TestFileFormatException.class)
	public void aFileThatIsNotATestIsAnUnknownFormat() throws Exception {
		read(CoreFixture.write(dict, "animals.properties", "font=Dialog\n"));
	}
}
