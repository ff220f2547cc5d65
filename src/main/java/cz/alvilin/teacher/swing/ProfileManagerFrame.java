/*
 * A single frame that is hidden on close and shown again, so its list is refilled from
 * ProfileManager every time it opens, including folders made since the last opening. Choosing
 * writes the selected name into Settings.INSTANCE and closes the frame. Creating first makes the
 * folder, then switches to it, relists and keeps the frame open. Both paths go through setProfile,
 * which also asks the parent TestSelectionPanel, when one was set, to update its title.
 */
package cz.alvilin.teacher.swing;

import cz.alvilin.teacher.core.ProfileManager;
import cz.alvilin.teacher.swing.main.TestSelectionPanel;
import cz.alvilin.teacher.swing.utils.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Lists the statistics profiles and lets the user choose one or create a new one. The chosen or
 * created profile becomes the stats profile of Settings, and the title of the main window follows
 * it.
 */
public class ProfileManagerFrame extends JFrame {

    /**
     * Optional: while it is null, a profile change still reaches Settings, but no window title is
     * updated.
     */
    private TestSelectionPanel parentPanel;
    private final JList<String> jListProfiles = new JList<String>();
    private final JTextField jTextFieldNewProfile = new JTextField(15);
    private final JButton jButtonChoose = new JButton();
    private final JButton jButtonCreate = new JButton();

    public ProfileManagerFrame() {
        super(Settings.i18nText("profilemanager_title"));
        // Hiding rather than disposing keeps the frame for reuse; its list is refreshed by
        // setVisible on the next opening.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // These names are not shown on screen; they identify the components by name.
        jListProfiles.setName("profiles");
        jTextFieldNewProfile.setName("newProfile");
        jButtonChoose.setName("choose");
        jButtonCreate.setName("create");
        // Single selection, so getSelectedValue in chooseSelected yields exactly the one profile
        // to switch to, or null.
        jListProfiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jButtonChoose.setText(Settings.i18nText("profilemanager_button_choose"));
        jButtonChoose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chooseSelected();
            }
        });
        jButtonCreate.setText(Settings.i18nText("profilemanager_button_create"));
        jButtonCreate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createProfile();
            }
        });

        // The choose button sits in a row above the text field and button for a new profile, both
        // below the list.
        JPanel createPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        createPanel.add(jTextFieldNewProfile);
        createPanel.add(jButtonCreate);
        JPanel chooseButtonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        chooseButtonPanel.add(jButtonChoose);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(chooseButtonPanel, BorderLayout.NORTH);
        southPanel.add(createPanel, BorderLayout.SOUTH);

        JScrollPane scrollPane = new JScrollPane(jListProfiles);
        scrollPane.setBorder(BorderFactory.createTitledBorder(Settings.i18nText("profilemanager_label_profiles")));
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        setSize(320, 300);
        setLocationByPlatform(true);
    }

    public void setParentPanel(TestSelectionPanel parentPanel) {
        this.parentPanel = parentPanel;
    }

    /**
     * Showing the window lists the profiles anew, with the current one selected.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // setListData replaces the model and with it the selection. setSelectedValue then
            // selects the current profile and scrolls to it, or leaves nothing selected when that
            // profile has no folder in the list.
            jListProfiles.setListData(ProfileManager.listProfiles());
            jListProfiles.setSelectedValue(Settings.INSTANCE.getStatsProfile(), true);
        }
        super.setVisible(visible);
    }

    private void chooseSelected() {
        String profile = jListProfiles.getSelectedValue();
        // With nothing selected the button does nothing and the frame stays open.
        if (profile == null) {
            return;
        }
        setProfile(profile);
        // Choosing closes the frame, while creating leaves it open with the new profile selected.
        setVisible(false);
    }

    /**
     * Makes the profile folder of the typed name, lists it and makes it the current profile.
     */
    private void createProfile() {
        // Surrounding spaces are dropped and blank input is ignored; otherwise the typed text
        // becomes the folder name as it is.
        String profile = jTextFieldNewProfile.getText().trim();
        if (profile.length() == 0) {
            return;
        }
        // The folder is made before the switch. A name that already exists leaves its folder as it
        // is, so typing it simply makes that profile current.
        ProfileManager.createProfile(profile);
        setProfile(profile);
        jTextFieldNewProfile.setText("");
        // Relisted so the new folder shows up in its sorted place before it is selected.
        jListProfiles.setListData(ProfileManager.listProfiles());
        jListProfiles.setSelectedValue(profile, true);
    }

    private void setProfile(String profile) {
        Settings.INSTANCE.setStatsProfile(profile);
        if (parentPanel != null) {
            parentPanel.updateTitle();
        }
    }
}
