/*
 * Models one directory of a test tree: its canonical path, the DataTest objects loaded from it,
 * its language settings, and its parent and child locations. setParent and setChilds update both
 * ends of each parent/child link and refuse cycles and locations from another TestsFactory.
 * Children are exposed through one fixed read-only view of the live list, and tests through a
 * read-only wrapper made on each call.
 */
package cz.alvilin.teacher.core.test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TestLocation {

	private File path;
	private final List<DataTest> tests = new ArrayList<DataTest>();

	private final TestsFactory parentFactory;

	public TestLocation(TestsFactory factory, File dir) {
		if (dir == null) {
			throw new IllegalArgumentException("Param dir can't be null");
		}
		if (factory == null) {
			throw new IllegalArgumentException("Param factory can't be null");
		}
		parentFactory = factory;

		if (!dir.exists()) {
			throw new IllegalArgumentException("The TestLocation dir must exist. The file: " + dir + " doesn't exist.");
		}
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException("The TestLocation path must be a directory. The path: " + dir
					+ " is not a directory");
		}
		try {
			path = dir.getCanonicalFile();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Failed getting canonical file from:" + dir, e);
		}
	}

	public File getPath() {
		return path;
	}

	public String getName() {
		return path.getName();
	}

	private TestLocation parent;

	public TestLocation getParentLocation() {
		return parent;
	}

	public TestsFactory getFactory() {
		return parentFactory;
	}

	public void setParent(TestLocation newParent) {
		// newParent.deepContained(this) is true when newParent is this location or lies below it,
		// where linking would close a cycle.
		if ((newParent != null) && newParent.deepContained(this)) {
			throw new IllegalArgumentException("Cycles not allowed.");
		}

		if ((newParent != null) && (newParent.getFactory() != this.getFactory())) {
			throw new IllegalArgumentException("Parent must belong to the same Tests factory.");
		}

		if (parent != null) {
			parent.childs.remove(this);
		}
		parent = newParent;
		if (parent != null) {
			parent.childs.add(this);
		}
	}

	/**
	 * Searches tl's subtree depth first for this location; a null tl gives false.
	 */
	public boolean deepContained(TestLocation tl) {
		if (tl == null) {
			return false;
		}
		if (tl == this) {
			return true;
		}
		for (TestLocation child : tl.getChildLocations()) {
			if (deepContained(child)) {
				return true;
			}
		}
		return false;
	}

	private final List<TestLocation> childs = new ArrayList<TestLocation>();
	private final List<TestLocation> childsRo = Collections.unmodifiableList(childs);

	public List<TestLocation> getChildLocations() {
		return childsRo;
	}

	/**
	 * Each new child is taken from any other parent, and then former children that were left out
	 * lose their parent. Duplicates collapse in the HashSet, so the new order follows the set, not
	 * the argument.
	 */
	public void setChilds(Collection<TestLocation> newChilds) {
		if (newChilds == null) {
			throw new IllegalArgumentException("Param childs can't be null");
		}

		Set<TestLocation> res = new HashSet<TestLocation>(newChilds.size());
		for (TestLocation tl : newChilds) {
			if (tl == null) {
				throw new IllegalArgumentException("The newChilds collection contains a null.");
			}
			if (tl.getFactory() != this.getFactory()) {
				throw new IllegalArgumentException("All children must belong to the same factory as this location.");
			}
			if (deepContained(tl)) {
				throw new IllegalArgumentException("Cycles now allowed");
			}
			if ((tl.parent != null) && (tl.parent != this)) {
				tl.parent.childs.remove(tl);
			}
			tl.parent = this;
			res.add(tl);
		}
		for (TestLocation tl : childs) {
			if (res.contains(tl)) {
				continue;
			}
			tl.parent = null;
		}
		childs.clear();
		childs.addAll(res);
	}

	public List<DataTest> getTestAccessors() {
		return Collections.unmodifiableList(tests);
	}

	public void addTestAccessor(DataTest accessor) {
		if (accessor == null) {
			throw new IllegalArgumentException("Param accessor can't be null");
		}
		if (tests.contains(accessor)) {
			throw new IllegalArgumentException("The Location already contains such Accessor.");
		}
		File dtPath = accessor.getPath();
		if (dtPath == null) {
			throw new IllegalArgumentException(
					"The path of the accessor must be set in order to assign into a Location");
		}
		tests.add(accessor);
	}

	/**
	 * Clears first and then adds one by one, so a rejected element leaves only the elements before
	 * it. Passing this location's own getTestAccessors() empties it, because that view wraps the
	 * cleared list.
	 */
	public void setTestAccessors(List<DataTest> tests) {
		if (tests == null) {
			throw new IllegalArgumentException("Param tests can't be null");
		}
		this.tests.clear();
		for (DataTest dt : tests) {
			addTestAccessor(dt);
		}
	}

	@Override
	public int hashCode() {
		// Mixes the identity hash with the path hash. equals is inherited, so two locations are
		// equal only when they are the same object, and childs.remove and the HashSet in setChilds
		// compare on that basis.
		return super.hashCode() ^ (path.hashCode());
	}

	@Override
	public String toString() {
		return path.toString();
	}

	private TestLanguage langDefs;

	/**
	 * Made on first use, with both languages DEFAULT and no listener.
	 */
	public TestLanguage getLanguageDefinitions() {
		if (langDefs == null) {
			langDefs = new TestLanguage();
		}
		return langDefs;
	}
}
