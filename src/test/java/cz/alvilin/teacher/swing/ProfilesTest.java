/*
 * Drives a started main frame through profile handling: with two profile folders under stats and
 * no remembered profile, anna logs in and a profile manager window opens. Creating carol and then
 * choosing bob each change the frame title, and choosing hides the manager. A second start with
 * the setting cleared logs bob in again without showing any manager, so the last chosen profile
 * outlasts a run.
 */
package cz.alvilin.teacher.swing;

import static cz.alvilin.teacher.swing.main.MainFrameDriver.*;
import static org.junit.Assert.*;

import cz.alvilin.teacher.swing.main.MainFrame;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Choosing and creating profiles; the title follows; the last one logs in by itself. */
public class ProfilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File base;

    @Before
    public void setUp() {
        base = tmp.getRoot();
        Settings.INSTANCE.setBaseDir(base);
        // No profile remembered, so start has to pick one and open the manager.
        Settings.INSTANCE.setStatsProfile(null);
    }

    private static List<ProfileManagerFrame> shownManagers() {
        List<ProfileManagerFrame> shown = new ArrayList<ProfileManagerFrame>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ProfileManagerFrame && f.isVisible()) {
                shown.add((ProfileManagerFrame) f);
            }
        }
        return shown;
    }

    /**
     * Finds a button by its component name among the manager's buttons; a missing name fails with
     * that name as the message.
     */
    private static JButton button(ProfileManagerFrame pm, String name) {
        for (JButton b : find(pm.getContentPane(), JButton.class)) {
            if (name.equals(b.getName())) {
                return b;
            }
        }
        throw new AssertionError(name);
    }

    @Test(timeout = 30000)
    public void chooseAndCreateProfilesThenAutoLogin() throws Exception {
        // Managers left visible by earlier tests would break the count of exactly one below.
        for (ProfileManagerFrame left : shownManagers()) {
            left.setVisible(false); // not this test's
        }
        new File(base, "stats/anna").mkdirs();
        new File(base, "stats/bob").mkdirs();

        // with several profiles and none remembered, the first logs in and the manager opens
        final MainFrame frame = start(base);
        assertEquals("Ultraglot 1.0.341 user anna", frame.getTitle());
        assertEquals(1, shownManagers().size());
        final ProfileManagerFrame pm = shownManagers().get(0);
        @SuppressWarnings("unchecked")
        final JList<String> list = find(pm.getContentPane(), JList.class).get(0);

        onEdt(() -> {
            find(pm.getContentPane(), JTextField.class).get(0).setText("carol");
            button(pm, "create").doClick();
        });
        assertTrue(new File(base, "stats/carol").isDirectory());
        // anna, bob and the new carol.
        assertEquals(3, list.getModel().getSize());
        assertEquals("Ultraglot 1.0.341 user carol", frame.getTitle());

        onEdt(() -> {
            list.setSelectedValue("bob", false);
            button(pm, "choose").doClick();
        });
        assertEquals("Ultraglot 1.0.341 user bob", frame.getTitle());
        assertFalse(pm.isVisible());
        close(frame);

        Settings.INSTANCE.setStatsProfile(null); // as a new run of the program
        MainFrame again = start(base);
        assertEquals("Ultraglot 1.0.341 user bob", again.getTitle());
        assertTrue(shownManagers().isEmpty());
        close(again);
    }
}
