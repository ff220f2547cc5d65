package cz.alvilin.teacher.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.ProfileManager;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.stats.StatsItem;
import cz.alvilin.teacher.core.stats.StatsManager;
import cz.alvilin.teacher.core.strategy.DifficultyBasedStrategy;
import cz.alvilin.teacher.core.strategy.Strategy;
import cz.alvilin.teacher.swing.main.nodes.NodeEntry;
import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.Icon;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core path of Run: checked tests are loaded as TestSelectionPanel does, asked through
 * the strategy's iterator, and every answer lands in the profile's statistics.
 */
public class StatsTestRunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dict;

	/** A checked tree leaf for a file, typed by its extension like the selection tree's. */
	private static NodeEntry entry(final File file) {
		return new NodeEntry() {
			public TestType getType() {
				return file.getName().endsWith(".xml") ? TestType.XML : TestType.TESTv1;
			}

			public InputStream getInputStream() throws FileNotFoundException {
				return new FileInputStream(file);
			}

			public String getPathname() {
				return ProfileManager.getTestPathname(file);
			}

			public Icon getIcon() {
				return null;
			}
		};
	}

	@After
	public void tearDown() throws Exception {
		CoreFixture.forgetRoots();
	}

	@Before
	public void setUp() throws Exception {
		dict = CoreFixture.freshBase(tmp.newFolder("base"), "anna");
		CoreFixture.writeTestV1(dict, "animals", "pes", "dog", "kocka", "cat", "kun", "horse");
		CoreFixture.writeXmlTest(dict, "things", "vw", "dum", "house", "strom", "tree");
		CoreFixture.writeLangDef(dict, "vw");
		CoreFixture.write(new File(dict, "animals.properties"), "font=Dialog\n");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dict, "more.jar")))) {
			jar.putNextEntry(new ZipEntry("colours.txt"));
			jar.write("TESTv1colours\ncerveny\nred\n\n".getBytes("UTF-8"));
		}
	}

	/** Whether this process holds the file open; read from /proc, so always false elsewhere than Linux. */
	private static boolean isOpen(File file) throws Exception {
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++) {
			if (fds[i].getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	private ITest load(Strategy strategy) throws Exception {
		File[] checked = { new File(dict, "things.xml"), new File(dict, "animals.txt") };
		DataTest[] tests = new DataTest[checked.length];
		String[] pathnames = new String[checked.length];
		for (int i = 0; i < checked.length; i++) {
			NodeEntry e = entry(checked[i]);
			tests[i] = e.getType().loadTest(e);
			pathnames[i] = e.getPathname();
		}
		return StatsTest.load(tests, pathnames, false, strategy);
	}

	@Test
	public void answersAreRecordedAndReorderTheNextRun() throws Exception {
		Strategy strategy = new DifficultyBasedStrategy();
		// The XML test loads on the first try although the folder holds a jar and a properties file.
		ITest test = load(strategy);
		assertEquals(5, test.count());

		NotifiableIterator it = (NotifiableIterator) test.iterator();
		Question wrong = it.next();
		assertFalse(wrong.isCorrect("nonsense"));
		it.notify(EnumSet.of(StatStatus.WRONG_ANSWER));
		Question right = it.next();
		assertTrue(right.isCorrect(" " + right.getAnswer().toUpperCase()));
		it.notify(EnumSet.noneOf(StatStatus.class));

		// The statistics files are on disk, under the profile and the tests' pathnames.
		File profileDir = new File(Settings.INSTANCE.getStatsDir(), "anna");
		assertTrue(new File(profileDir, wrong.getAccessor().getPath().getPath()).isFile());
		assertFalse(isOpen(new File(profileDir, wrong.getAccessor().getPath().getPath())));
		StatsManager.INSTANCE.clearCache();
		List<StatsItem> stats = StatsManager.INSTANCE.get(wrong.getAccessor().getPath(), wrong.getQuestion());
		assertEquals(1, stats.size());
		assertEquals(EnumSet.of(StatStatus.WRONG_ANSWER), stats.get(0).getStatus());
		assertEquals(1, StatsManager.INSTANCE.get(right.getAccessor().getPath(), right.getQuestion()).size());

		// Next time the two answered words are no longer due: the three new ones come first.
		Set<String> answered = new HashSet<String>();
		answered.add(wrong.getQuestion());
		answered.add(right.getQuestion());
		Set<String> firstThree = new HashSet<String>();
		NotifiableIterator again = (NotifiableIterator) load(strategy).iterator();
		for (int i = 0; i < 3; i++) {
			Question q = again.next();
			firstThree.add(q.getQuestion());
			again.notify(EnumSet.noneOf(StatStatus.class));
		}
		assertEquals(3, firstThree.size());
		assertFalse(firstThree.removeAll(answered));

		// Hints of the XML test follow its language definition: only its letters are hidden.
		for (Question q : test.getQuestions()) {
			if (q.getAnswer().equals("house")) {
				assertEquals("vw", q.getLangDef().getLangcode());
				assertEquals("<html>ho-s-", q.getHintHtmlAnswer());
				assertEquals("Kind", q.getLangDef().getWordTypes().getSubName());
			}
		}
	}

	@Test
	public void aDefaultTestKeepsTheQuestionsOfEveryAddedTest() throws Exception {
		List<DataTest> tests = new ArrayList<DataTest>();
		for (String name : new String[] { "things.xml", "animals.txt" }) {
			NodeEntry e = entry(new File(dict, name));
			tests.add(e.getType().loadTest(e));
		}
		DefaultTest test = new DefaultTest("both");
		test.addTests(tests);
		assertEquals(5, test.count());
	}
}
