/*
 * Each test gets a fresh base folder and profile from CoreFixture.freshBase, with the dictionary
 * folder as TestsFactory's only root. The tests cover rejection of a non-test file, validation of
 * a test opened under a relative name, the scan's counts and how it merges language definitions,
 * and how TestLocation keeps parent and child links consistent and free of cycles.
 */
package cz.alvilin.teacher.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DataTest.fromStream tells the formats apart by their header, as the scan, the phone generator
 * and the editor read them; TestsFactory scans the dictionary into locations.
 */
public class DataTestLoadingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dict;

	/**
	 * Clears the factory's roots so that later test classes never scan this class's temporary
	 * folder after it has been deleted.
	 */
	@After
	public void tearDown() throws Exception {
		CoreFixture.forgetRoots();
	}

	@Before
	public void setUp() throws Exception {
		dict = CoreFixture.freshBase(tmp.newFolder("base"), "cecil");
	}

	private static DataTest read(File f) throws Exception {
		// The stream is closed by try-with-resources even when fromStream throws.
		try (InputStream in = new FileInputStream(f)) {
			return DataTest.fromStream(in, f);
		}
	}

	@Test(expected = TestFileFormatException.class)
	public void aFileThatIsNotATestIsAnUnknownFormat() throws Exception {
		// A properties file has no test header, so reading it must fail.
		read(CoreFixture.write(new File(dict, "animals.properties"), "font=Dialog\n"));
	}

	@Test
	public void aTestReadAsTheSelectionTreeDoesValidates() throws Exception {
		File animals = CoreFixture.writeTestV1(dict, "animals", "pes", "dog");
		// the selection tree names a test by its path within the dictionary folder
		DataTest test;
		try (InputStream in = new FileInputStream(animals)) {
			// Passes a relative name rather than the real file, to check that validation still
			// succeeds.
			test = DataTest.fromStream(in, new File("animals.txt"));
		}
		ValidationResult result = test.validate();
		assertTrue(result.toString(), result.getErrors().isEmpty());
	}

	@Test
	public void theScanFindsEachTestOnceAndMergesLanguagesOfOneCode() throws Exception {
		File animals = CoreFixture.writeTestV1(dict, "animals", "pes", "dog");
		File a = CoreFixture.writeTestV1(new File(dict, "a"), "colours", "modry", "blue");
		File b = CoreFixture.writeTestV1(new File(dict, "b"), "numbers", "jedna", "one");
		CoreFixture.writeLangDef(a.getParentFile(), "vw");
		// Same langcode as the other definition but a different name and no word types; the scan
		// must still treat both as one language.
		CoreFixture.write(new File(b.getParentFile(), "vw.langdef.xml"), "<?xml version=\"1.0\"?>\n<language xmlns=\""
				+ CoreFixture.NS + "\" name=\"Vowels\" langcode=\"vw\"/>\n");

		// a test lying right in the root opens
		assertEquals(1, TestsFactory.INSTANCE.createTest(animals.getCanonicalFile()).count());
		// both folders' tests count for the one language, whatever the names of its definitions
		assertEquals(2, TestsFactory.INSTANCE.getTestFilesForLang(TestsFactory.INSTANCE.getLang("vw")).size());

		// a second scan does not add to the first
		TestsFactory.INSTANCE.flush();
		// After the flush the single root has been rescanned: animals.txt directly inside it, and
		// folders a and b as its children.
		TestLocation root = TestsFactory.INSTANCE.getRootLocations().iterator().next();
		assertEquals(1, root.getTestAccessors().size());
		assertEquals(2, root.getChildLocations().size());
	}

	@Test
	public void locationsMoveWithinTheTreeButFormNoCycle() throws Exception {
		new File(dict, "a").mkdir();
		new File(dict, "b").mkdir();
		TestLocation root = new TestLocation(TestsFactory.INSTANCE, dict);
		TestLocation a = new TestLocation(TestsFactory.INSTANCE, new File(dict, "a"));
		TestLocation b = new TestLocation(TestsFactory.INSTANCE, new File(dict, "b"));
		a.setParent(root);
		// Reparenting moves a from root to b, so b ends up with a as its only child.
		a.setParent(b);
		assertSame(b, a.getParentLocation());
		assertEquals(Collections.singletonList(a), b.getChildLocations());
		a.setParent(null);

		// Calling setChilds twice with the same list must not duplicate children. Giving a to b
		// takes it away from root, which keeps only b.
		root.setChilds(Arrays.asList(a, b));
		root.setChilds(Arrays.asList(a, b)); // the same children again
		b.setChilds(Collections.singletonList(a));
		assertEquals(Collections.singletonList(b), root.getChildLocations());
		// Emptying root's children also clears b's parent link.
		root.setChilds(Collections.<TestLocation>emptyList());
		assertNull(b.getParentLocation());
		// Either way of making a and b contain each other is refused with
		// IllegalArgumentException.
		try {
			a.setChilds(Collections.singletonList(b));
			throw new AssertionError("b holds a, so a can't hold b");
		} catch (IllegalArgumentException expected) {
		}
		try {
			b.setParent(a);
			throw new AssertionError("b holds a, so b can't move under a");
		} catch (IllegalArgumentException expected) {
		}
	}
}
