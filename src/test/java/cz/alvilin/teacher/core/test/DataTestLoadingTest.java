package cz.alvilin.teacher.core.test;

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

	@Test(expected = TestFileFormatException.class)
	public void aFileThatIsNotATestIsAnUnknownFormat() throws Exception {
		read(CoreFixture.write(new File(dict, "animals.properties"), "font=Dialog\n"));
	}
}
