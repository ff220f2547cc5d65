package cz.alvilin.teacher.swing.editor;

import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxUI;

class SuggestingComboBox extends JComboBox {
    private Wordlist suggest;
    private final SuggestingComboBoxModel model = new SuggestingComboBoxModel();
    protected volatile SuggestingThread worker = new SuggestingThread();

    public SuggestingComboBox() {
        setEditable(true); //bez tohoto se ComboBoxEditor neinicializuje
        setUI(new BasicComboBoxUI() {
            @Override
            protected JButton createArrowButton() {
                // The arrow button reports a width of zero.
                return new JButton() {
 
                    @Override
                    public int getWidth() {
                        return 0;
                    }
                };
            }
        });

        setModel(model);
        // keyReleased is used rather than keyTyped so the editor text already contains the typed
        // character when suggestions are computed.
        getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                onEdit();
            }

            @Override
            public void keyTyped(KeyEvent e) {
            }
        });
    }

    public void setSuggest(Wordlist suggest) {
        this.suggest = suggest;
    }

    @Override
    public void configureEditor(ComboBoxEditor anEditor, Object anItem) {
        //je zakázané vypsat vybraný prvek do boxu
        if (model.getShouldConfigureEditor()) {
            super.configureEditor(anEditor, anItem);
        }
    }

    protected void onEdit() {
        if (suggest == null) {
            return;
        }

        worker.updateSuggestions();
    }

    private void setSuggestionsVisible(boolean visible) {
        if (isShowing()) {
            setPopupVisible(visible);
            if (visible) {
                repaint();
            }
        }
    }

    /**
     * A worker that waits up to TIMEOUT (10 s) for a request and exits if none arrives. The worker
     * field is then replaced so the next edit starts a new thread.
     */
    class SuggestingThread extends Thread {
        private boolean work;
        private final long TIMEOUT = 10000;
        private String cache;
        /** The editor text of the last request, read on the event thread. */
        private volatile String requested;

        public SuggestingThread() {
            super("suggesting");
        }

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    if (!work) {
                        try {
                            this.wait(TIMEOUT);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The flag is read and cleared under the lock. A request that arrives while
                    // doUpdateSuggestions runs sets it again and causes one more pass.
                    boolean shouldWork = work;
                    work = false;

                    if (!shouldWork) {
                        /* Bez práce vlákno končí; vlákno nelze znovu
                         * spustit, proto se připraví nový worker. */
                        worker = new SuggestingThread();
                        return;
                    }
                }
                // This runs outside the lock so updateSuggestions, called from key events, does
                // not wait for the suggestion search.
                doUpdateSuggestions();
            }
        }

        /**
         * Called on the event thread. This wakes a waiting worker and starts the thread on the
         * first request. With no wordlist it only sets the flag.
         */
        public synchronized void updateSuggestions() {
            // A worker that has timed out has already put its successor in the field.
            if (worker != this) {
                worker.updateSuggestions();
                return;
            }
            work = true;
            requested = ((JTextField) getEditor().getEditorComponent()).getText();
            if (suggest == null) {
                return;
            }
            notify();
            if (!this.isAlive()) {
                start();
            }
        }

        private void doUpdateSuggestions() {
            String current = requested;

            // Keys that leave the text unchanged, such as arrows, do not trigger a new search.
            if (current.equals(cache)) {
                return;
            }
            cache = current;

            final String[] suggestions = suggest.getSuggestions(current);
            // The model and the popup are changed on the event thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Null or no suggestions hide the popup instead of showing an empty list.
                    if (suggestions == null || suggestions.length == 0) {
                        setSuggestionsVisible(false);
                    } else {
                        model.setSuggestions(suggestions);
                        setSuggestionsVisible(true);
                    }
                }
            });
        }
    }
}
