/*
 * Starts the desktop application on the Swing event thread, optionally with a starting directory
 * passed as the first program argument. The frame creates one GuiSession, builds a MainPanel
 * around itself, packs it, and only then hands the session to the panel. The order matters because
 * the panel's initialize sets the frame bounds from saved settings, overriding the packed size.
 * Closing the window passes the event to the session before the application exits.
 */
package cz.alvilin.teacher.swing.main;

import cz.alvilin.teacher.resources.Resources;
import cz.alvilin.teacher.swing.GuiSession;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

public class MainFrame extends JFrame {

    private GuiSession guiSession;

    public MainFrame(File baseDirectory) {
        // The base directory is stored in the shared settings before init, so everything built in
        // init sees it.
        Settings.INSTANCE.setBaseDir(baseDirectory);
        init();
    }

    public MainFrame() {
        init();
    }

    private void init() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setIconImage(Resources.APP);
        guiSession = new GuiSession();
        MainPanel mainPanel = new MainPanel(this);
        add(mainPanel);
        pack();
        mainPanel.initialize(guiSession);
        // The null check guards against the listener firing before the session exists.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                if (guiSession != null) {
                    guiSession.closingApp(event);
                }
            }
        });
        guiSession.updateSettings();
    }

    public static final void main(String[] args) {
        // výchozí adresář pro začátek, očekává se v argumentech programu
        if (args.length > 0) {
            final File teacherDirectory = new File(args[0]);
            // A missing path or a plain file is ignored, and the default constructor is used
            // instead.
            if (teacherDirectory.exists() && teacherDirectory.isDirectory()) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        new MainFrame(teacherDirectory).setVisible(true);
                    }
                });
                // Returning here keeps the fallback below from opening a second frame.
                return;
            }
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }
}
