package cz.alvilin.teacher.swing.main;

import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Starts and closes the program's frame from tests, on the event thread, without exiting. */
public class MainFrameDriver {

    public static MainFrame start(final File base) throws Exception {
        final AtomicReference<MainFrame> frame = new AtomicReference<MainFrame>();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                frame.set(new MainFrame(base));
                frame.get().setVisible(true);
            }
        });
        settle();
        return frame.get();
    }

    /** Runs the frame's closing listeners (as the close button does) and disposes it. */
    public static void close(final MainFrame frame) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                WindowEvent event = new WindowEvent(frame, WindowEvent.WINDOW_CLOSING);
                for (WindowListener l : frame.getWindowListeners()) {
                    l.windowClosing(event);
                }
                frame.dispose();
            }
        });
    }

    /** Work for the event thread that may throw. */
    public interface EdtTask {
        void run() throws Exception;
    }

    /** Runs the task on the event thread and throws here what it threw there. */
    public static void onEdt(final EdtTask task) throws Exception {
        final Throwable[] failure = new Throwable[1];
        EventQueue.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    /** Lets the window system answer the last window changes. */
    private static void settle() throws Exception {
        Toolkit.getDefaultToolkit().sync();
        Thread.sleep(300);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add((T) child);
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The button, check box or menu item whose text is the text of the key. */
    public static AbstractButton button(Container root, String key) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (Settings.i18nText(key).equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no " + key);
    }

    /**
     * Clicks the button on the event thread, so that a modal dialog it opens does not block the
     * caller; the latch opens when the click's handler has returned.
     */
    public static CountDownLatch clickLater(final AbstractButton b) {
        final CountDownLatch clicked = new CountDownLatch(1);
        EventQueue.invokeLater(() -> {
            b.doClick();
            clicked.countDown();
        });
        return clicked;
    }

    /** The first shown window of the type, waited for up to five seconds. */
    public static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The item with the given text in the frame's Testing menu. */
    public static JMenuItem testingItem(MainFrame frame, String text) {
        JMenu testing = frame.getJMenuBar().getMenu(1);
        for (JMenuItem item : find(testing, JMenuItem.class)) {
            if (text.equals(item.getText())) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** A jar holding the given entries, each a one-question TESTv1 test. */
    public static void writeJar(File jar, String... entries) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
        for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("TESTv1Packed\nsun\nslunce\n\n".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
    }
}
