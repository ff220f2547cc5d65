/*
 * Holds the application's shared images, loaded once from files next to this class on the
 * classpath.
 */
package cz.alvilin.teacher.resources;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Resources {

	private Resources() {}

	public static final Image APP = Toolkit.getDefaultToolkit().createImage(Resources.class.getResource("icon.png"));

	public static final Icon ARCHIVE = new ImageIcon(Resources.class.getResource("zip.png"));

}
