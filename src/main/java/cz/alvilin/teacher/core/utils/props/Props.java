package cz.alvilin.teacher.core.utils.props;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * Simple Properties wrapper class.
 * Provide streamlined saving and parent searching.
 */
public class Props {

    /**
     * Create a Props object with specified parent object.
     * Also attempts to load the data from disc given file.
     * @param path The file representation of the disc properties store.
     * @param parent The parent {@code Props} object.
     * @see #Props(java.io.File)
     */
    public Props(File path, Props parent) {
        // A missing file is not an error. The path is kept, so a later save creates it.
        setPath(path);
        if (path != null && path.exists()) {
            load();
        }

        setParentProps(parent);
    }

    /**
     * Create a Props object.
     * Also attempts to load the data from disc given file.
     * @param path The file representation of the disc properties store.
     * @see #Props(java.io.File, cz.alvilin.teacher.core.utils.props.Props) 
     * @see #Props(java.io.File) 
     */
    public Props(File path) {
        this(path, null);
    }

    /**
     * Create a Props object without path or parent.
     * @see #Props(java.io.File) 
     */
    public Props() {
        this((File) null, (Props) null);
    }

    /**
     * Retrieve the parent of this {@code Props} object.
     * @return The parents of this object or {@code null} if not set.
     * @see #setParentProps(cz.alvilin.teacher.core.utils.props.Props)
     */
    public Props getParentProps() {
        return parent;
    }

    /**
     * Set the parent object of this {@code Props} instance.
     * @param parent Can be {@code null} anything else must not produce
     * cycles in the {@link #getParentProps() props tree}. Otherwise {@code  IllegalArgumentException} is thrown.
     * @see #getParentProps()
     * @throws IllegalArgumentException When cycles are detected when {@code this} is set as child of {@code parent}.
     */
    public void setParentProps(Props parent) {
        // Walks up from the new parent; reaching this object means a cycle. For example,
        // a.setParentProps(b) after b.setParentProps(a) throws. Null always passes.
        for (Props p = parent; p != null; p = p.getParentProps()) {
            if (p == this) {
                throw new IllegalArgumentException("Cycles in property hiearchy are not allowed.");
            }
        }
        this.parent = parent;
    }

    /**
     * Saves the current properties to the {@link #getPath() disc}.
     * Does not save the parents props. @see {@link #saveAll()}.
     * Does not check if the user has attempted modification on the {@link #getPath() disc} version.
     * @throws IllegalStateException When the {@link #getPath() path} is not set.
     * @see #save(java.io.File)
     * @see #saveAll()
     */
    public void save() {
        if (path == null) {
            throw new IllegalStateException("Set the Path property first.");
        }
        // I/O failures are printed, not thrown, so a caller cannot tell whether the file was
        // written.
        FileWriter w = null;
        try {
            w = new FileWriter(path);
            properties.store(w, "Teacher properties");
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Set the new {@link #getPath() destination} to save the props to and then immediately saves the props with
     * {@link #save()}.
     * @param path The new {@link #getPath() destination} to be used by the next {@link #save() save} call.
     */
    public void save(File path) {
        // The new path stays set even when writing fails.
        setPath(path);
        save();
    }

    /**
     * Set the new {@link #getPath() destination} to save the props to and then immediately saves the props with
     * {@link #save()}.
     * Calls {@link #save(File) save(new File(path))}.
     * @param path Literal string representation of the new {@link #getPath() destination} to be used by the next {@link #save() save} call.
     * This parameter can't be {@code null}.
     * @throws IllegalArgumentException if parameter {@code path} is {@code null}.
     * @see #save(File)
     */
    public void save(String path) {
        if(path == null)
            throw new IllegalArgumentException("Param path can't be null");
        save(new File(path));
    }

    /**
     * Saves this file, then each ancestor. Every Props in the chain needs a path; otherwise
     * IllegalStateException stops it after the nearer ones were already written.
     */
    public void saveAll() {
        save();
        if (parent != null) {
            parent.saveAll();
        }
    }

    /**
     * Every Props in the chain needs an existing file; otherwise IllegalStateException stops it
     * partway.
     */
    public void loadAll() {
        load();
        if (parent != null) {
            parent.loadAll();
        }
    }

    /**
     * Getter for the disc representation of this props.
     * @return The current {@code File} representing the disc location of this props.
     * @see #setPath(java.io.File)
     */
    public File getPath() {
        return path;
    }

        public void setPath(File path) {

            // A path that does not exist yet is accepted; an existing directory is rejected.
            if (path != null && path.exists() && !path.isFile()) {
                throw new IllegalArgumentException("The path property must be a file. " + path);
            }
            this.path = path;
        }

        /**
         * Load the the values of properties from given {@link #getPath() path}.
         * Does not modify or check the parent props.
         * @throws IllegalStateException when the {@link #getPath() path} is not set.
         * @throws IllegalStateException when the {@link #getPath() path} does not exists.
         * @see #loadAll()
         * @see #load(java.io.File)
         */
        public void load() {
            if (path == null) {
                throw new IllegalStateException("Set the Path property first.");
            }
            if (!path.exists()) {
                throw new IllegalStateException("The the Path " + path.getAbsolutePath() + " does not exists.");
            }
            FileReader fr = null;
            try {
                // Loading merges into the current entries, so keys absent from the file keep their
                // old values.
                fr = new FileReader(path);
                properties.load(fr);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Set the new {@link #getPath() path} and loads the props.
         * @param path The new {@link #getPath() path}.
         * @throws IllegalArgumentException if {@code path} is {@code null}
         * @see #load()
         * @see #loadAll()
         * @see #load(java.lang.String)
         */
        public void load(File path) {
            if (path == null) {
                throw new IllegalArgumentException("Param path can't be null");
            }
            // setPath runs first, so a directory is rejected before reading. A path to a missing
            // file stays set even though load then throws.
            setPath(path);
            load();
        }

        /**
         * Convenience method to call {@link #load(java.io.File) load(new File(path))}.
         * @param path the literal representation of the new {@link #getPath() path} to load.
         * @throws IllegalArgumentException if {@code path} is {@code null}
         * @see #load()
         * @see #loadAll()
         * @see #load(java.io.File)
         */
        public void load(String path) {
            if (path == null) {
                throw new IllegalArgumentException("Param path can't be null");
            }
            load(new File(path));
        }

        /**
         * Retrieve the string value of a property with given {@code propName}.
         * Search hierarchicaly in all props of this branch.
         * @throws IllegalArgumentException If the {@code propName} is {@code null}.
         * @return The string value for given {@code propName}.
         */
        public String getPropertyValue(String propName) {
            if (propName == null) {
                throw new IllegalArgumentException("Param propName can't be null");
            }
            // A local value, even an empty string, shadows the parent. Only a missing key falls
            // through to the ancestors.
            String prop = getPropertyValueNoParent(propName);
            if (prop == null) {
                return getParentPropValue(propName);
            }
            return prop;
        }

        private String getParentPropValue(String propName) {
            // Climbs until a Props without a parent; setParentProps keeps the chain free of
            // cycles.
            if (parent != null) {
                return parent.getPropertyValue(propName);
            }
            return null;
        }

        /**
         * Retrieve the string value of a property with given {@code propName}.
         * Search only in props of this version (not checking the path of {@code this.getParentProps()}).
         * @throws IllegalArgumentException If the {@code propName} is {@code null}.
         * @return The string value for given {@code propName}.
         */
        public String getPropertyValueNoParent(String propName) {
            if (propName == null) {
                throw new IllegalArgumentException("Param propName can't be null");
            }
            return properties.getProperty(propName);
        }

        /**
         * Sets the string value of a property with given {@code propName}.
         * If the value is same in {@code parent} props, removes the local key-value pair and uses the inherited one.
         * If {@link #isAutoSave() autoSave} is enabled, saves.
         * @param propName The name of the property. Can't be {@code null}.
         * @param propValue The string value of the property. Can be {@code null}, then the local value is removed.
         * @throws IllegalArgumentException If the {@code propName} is {@code null}.
         */
        public void setPropertyValue(String propName, String propValue) {
            if (propName == null) {
                throw new IllegalArgumentException("Param propName can't be null");
            }

            // Only values that differ from the inherited one are kept locally, so a later change
            // in the parent also changes what this resolves to. Null removes the local entry and
            // exposes the parent value.
            String parentValue = getParentPropValue(propName);
            if (parentValue != null && parentValue.equals(propValue)) {
                properties.remove(propName);
            } else if (propValue == null) {
                properties.remove(propName);
            } else {
                properties.setProperty(propName, propValue);
            }
            // autoSave writes only this file, never the parents.
            if (isAutoSave()) {
                save();
            }

        }

        @Override
        public String toString() {
            // Lists this object first, then each ancestor on its own line.
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            if (path != null) {
                sb.append(path.getAbsolutePath());
            }
            sb.append("]");
            sb.append(properties.toString());
            if (parent != null) {
                sb.append("\n");
                sb.append(parent.toString());
            }
            return sb.toString();
        }

        public boolean isAutoSave() {
            return autoSave;
        }

        public void setAutoSave(boolean autoSave) {
            this.autoSave = autoSave;
        }
        
    /**
     * Holds local entries only; inherited values are read from the parent chain.
     */
    private final Properties properties = new Properties();
    private Props parent;
    private File path;
    private boolean autoSave = false;
}
