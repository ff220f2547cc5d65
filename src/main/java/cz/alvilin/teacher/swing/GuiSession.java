package cz.alvilin.teacher.swing;

import cz.alvilin.teacher.core.Teacher;
import cz.alvilin.teacher.swing.main.MainPanel;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.event.WindowEvent;

/**
 * One run of the GUI: the Teacher core with its settings, the GUI settings and the main panel.
 */
public class GuiSession {

    private final Teacher teacher = Teacher.create();
    private MainPanel mainPanel;

    public Teacher getTeacher() {
        return teacher;
    }

    public Settings getGuiSettings() {
        return Settings.INSTANCE;
    }

    public void setMainPanel(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    /** Copies the state of the window and of the panels into the settings. */
    public void updateSettings() {
        if (mainPanel != null) {
            mainPanel.updateSettings();
        }
    }

    /** Stores the state of the closing window and saves the settings files. */
    public void closingApp(WindowEvent event) {
        updateSettings();
        getGuiSettings().save();
        teacher.getCoreSettingsProps().save();
    }
}
