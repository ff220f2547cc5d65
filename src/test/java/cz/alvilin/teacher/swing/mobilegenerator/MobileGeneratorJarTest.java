/*
 * Builds a MainPanel on a throwaway JFrame over a dictionary that holds a TESTv1 test, an XML test
 * and nested folders, checks the root of the selection tree, and opens the mobile generator. The
 * test sets extra font characters and checks that they survive saving, then opens Preview and adds
 * a folder from outside the dictionary. For each of the two MIDP profiles it runs Generate into a
 * separate output folder. It then reads back the jar entries, embedinfo.txt, the font file's
 * character string and the .jad descriptor. Every dialog that blocks is opened with invokeLater
 * and found by polling.
 */
package cz.alvilin.teacher.swing.mobilegenerator;

import static cz.alvilin.teacher.core.test.CoreFixture.write;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.button;
import static cz.alvilin.teacher.swing.main.MainFrameDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.alvilin.teacher.core.test.CoreFixture;
import cz.alvilin.teacher.core.test.TestsFactory;
import cz.alvilin.teacher.swing.main.MainPanel;
import cz.alvilin.teacher.swing.main.nodes.CheckNode;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checked tests (TESTv1, XML, a folder) plus a folder added with Add, the font settings,
 * Preview, and Generate for MIDP 1 and MIDP 2, driven through MainPanel as the program joins it.
 */
public class MobileGeneratorJarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File base;
	private File out;

	@Before
	public void setUp() throws Exception {
		base = tmp.newFolder("base");
		// The output folder is kept apart from the base folder so the generated files never end up
		// among the tests.
		out = tmp.newFolder("out");
		Settings.INSTANCE.setBaseDir(base);
		File dict = Settings.INSTANCE.getDictDir();
		write(new File(dict, "words.txt"), "TESTv1Words\nko\u010dka\ncat\n\npes\ndog\n\n");
		write(new File(dict, "rivers.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Test xmlns=\"http://quizapp.example/teacher\" name=\"Rivers\" langcode=\"xx\">"
				+ "<Query><Question>\u0159eka</Question><Answer value=\"river\"/></Query></Test>\n");
		write(new File(dict, "animals/birds.txt"), "TESTv1Birds\nsova\nowl\n\n");
		write(new File(dict, "animals/sea/fish.txt"), "TESTv1Fish\nryba\nfish\n\n");
		// The extra folder lies outside the dictionary, so it reaches the jar only through Add,
		// together with an empty subfolder.
		write(new File(tmp.getRoot(), "extra/more.txt"), "TESTv1More\nd\u016fm\nhouse\n\n");
		new File(tmp.getRoot(), "extra/empty").mkdirs();
		// XML tests resolve their language through the shared factory; drop roots other tests left.
		CoreFixture.forgetRoots();
		TestsFactory.INSTANCE.addDir(dict);
	}

	@Test(timeout = 60000)
	public void generatesJarAndJadForBothProfiles() throws Exception {
		// A one-slot array lets the lambda hand back the panel it creates on the event thread.
		final MainPanel[] main = new MainPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			main[0] = new MainPanel(new JFrame());
			JTree selection = find(main[0], JTree.class).get(0);
			((CheckNode) selection.getModel().getRoot()).setSelected(true);
			main[0].generateMobile();
		});
		MobileGeneratorPanel panel = find(main[0], MobileGeneratorPanel.class).get(0);
		MobileGeneratorFontPanel fontPanel = find(main[0], MobileGeneratorFontPanel.class).get(0);

		// Font settings: extra characters, OK saves them; they must survive a restart.
		SwingUtilities.invokeAndWait(() -> {
			main[0].generateMobileShowFont("");
			// Takes the first editable field whose class is exactly JTextField; the class check
			// leaves out subclasses of JTextField.
			find(fontPanel, JTextField.class).stream().filter(t -> t.getClass() == JTextField.class && t.isEditable()).findFirst().get().setText("\u00a7");
			button(fontPanel, "mobilegenerator_fontsettings_characters_ok").doClick();
		});
		// The assertion below holds only if the extra characters are read back from the saved
		// settings after Settings is pointed at the base folder again.
		Settings.INSTANCE.save();
		Settings.INSTANCE.setBaseDir(base);
		assertEquals("\u00a7", Settings.INSTANCE.getMobileGeneratorSettings().getCharsExtra());

		// Preview shows the glyph image.
		SwingUtilities.invokeLater(() -> button(fontPanel, "mobilegenerator_fontsettings_characters_preview").doClick());
		JDialog preview = waitForDialog(JLabel.class);
		JLabel image = find(preview, JLabel.class).stream().filter(l -> l.getIcon() != null).findFirst().get();
		assertTrue(image.getIcon().getIconWidth() > 0);
		SwingUtilities.invokeAndWait(preview::dispose);

		// Add a folder (with an empty subfolder) next to the checked tests.
		SwingUtilities.invokeLater(() -> button(panel, "mobilegenerator_panel_add").doClick());
		JFileChooser add = find(waitForDialog(JFileChooser.class), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// approveSelection closes the chooser as the Open button does, which lets the queued
			// Add click return.
			add.setSelectedFiles(new File[] { new File(tmp.getRoot(), "extra") });
			add.approveSelection();
		});

		for (int midp = 1; midp <= 2; midp++) {
			final int m = midp;
			SwingUtilities.invokeAndWait(() -> button(panel, "mobilegenerator_panel_midp" + m).doClick());
			SwingUtilities.invokeLater(() -> button(panel, "mobilegenerator_panel_generate").doClick());
			JFileChooser save = find(waitForDialog(JFileChooser.class), JFileChooser.class).get(0);
			SwingUtilities.invokeAndWait(() -> {
				// The name is given without an extension; the generator adds .jar and .jad, and
				// those are the paths checked next.
				save.setSelectedFile(new File(out, "tests" + m));
				save.approveSelection();
			});
			File jar = new File(out, "tests" + m + ".jar");
			File jad = new File(out, "tests" + m + ".jad");
			// The jad is awaited by polling with no limit of its own; the 60-second test timeout
			// ends a run that never produces it.
			while (!jad.exists()) {
				Thread.sleep(50);
			}
			// An empty invokeAndWait returns only after every event queued before it has run, so
			// the files are read after that pending work.
			SwingUtilities.invokeAndWait(() -> { });

			List<String> entries = new ArrayList<String>();
			List<String> info = new ArrayList<String>();
			String fontChars;
			try (JarFile jf = new JarFile(jar)) {
				Collections.list(jf.entries()).forEach(e -> entries.add(e.getName()));
				BufferedReader r = new BufferedReader(new InputStreamReader(jf.getInputStream(jf.getEntry("embedinfo.txt")), StandardCharsets.UTF_8));
				for (String line = r.readLine(); line != null; line = r.readLine()) {
					info.add(line);
				}
				// readUTF reads a two-byte length followed by modified UTF-8, so the font file has
				// to begin with the character string in that form.
				fontChars = new DataInputStream(jf.getInputStream(jf.getEntry("fontfile.font"))).readUTF();
			}
			for (String name : new String[] { "words.txt", "rivers.xml", "animals/birds.txt", "animals/sea/fish.txt", "extra/more.txt", "fontfile.font",
					"icon.png", "placeholder-midp" + m + ".txt", "embedinfo.txt" }) {
				assertTrue(name + " in " + entries, entries.contains(name));
			}
			// The other profile's placeholder must be absent: for m=1 this checks
			// placeholder-midp2.txt, and for m=2 it checks placeholder-midp1.txt.
			assertFalse(entries.contains("placeholder-midp" + (3 - m) + ".txt"));
			// embedinfo.txt opens a folder with a [name line and closes it with ], listing its
			// files by name in between, so the line after [sea is fish.txt and the one after that
			// is ].
			int sea = info.indexOf("[sea");
			assertEquals(info.toString(), "fish.txt", info.get(sea + 1));
			assertEquals("]", info.get(sea + 2));
			// An empty folder is still written out, as its opening line followed at once by ].
			assertEquals("]", info.get(info.indexOf("[empty") + 1));
			assertTrue(info.contains("[animals") && info.contains("[extra") && info.contains("rivers.xml"));
			// extra characters, characters of a TESTv1 and of an XML test
			for (String c : new String[] { "\u00a7", "\u010d", "\u0159" }) {
				assertTrue(c, fontChars.contains(c));
			}

			Properties descriptor = new Properties();
			try (FileInputStream in = new FileInputStream(jad)) {
				// Properties.load accepts a colon as the separator, so the .jad lines in the Key:
				// value form parse as properties.
				descriptor.load(in);
			}
			// The recorded jar size must equal the finished file's length, so the descriptor has
			// to be written after the jar is complete.
			assertEquals(String.valueOf(jar.length()), descriptor.getProperty("MIDlet-Jar-Size"));
			assertEquals("MIDP-" + m + ".0", descriptor.getProperty("MicroEdition-Profile"));
			assertEquals(jar.getName(), descriptor.getProperty("MIDlet-Jar-URL"));
		}
	}

	/**
	 * Polls every 50 ms for a shown JDialog that contains a component of the given type and
	 * returns the first one in Window.getWindows order; it has no limit of its own, so the test
	 * timeout ends a wait that never succeeds.
	 */
	private static JDialog waitForDialog(Class<? extends Component> content) throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, content).isEmpty()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
	}
}
