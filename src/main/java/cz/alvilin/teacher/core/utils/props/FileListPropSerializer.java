/*
 * List of files stored in one property, with each entry handled by a FilePropSerializer that
 * resolves relative entries against basePath.
 */
package cz.alvilin.teacher.core.utils.props;

import java.io.File;

public class FileListPropSerializer extends AbstractListPropSerializer<File>
{

	private File basePath;
	
	public FileListPropSerializer(String propertyName, File basePath)
	{
		super(propertyName);
		this.basePath = basePath;
	}

	public FileListPropSerializer(String propertyName)
	{
		this(propertyName, null);
	}

	public File getBasePath()
	{
		return basePath;
	}

	public void setBasePath(File basePath)
	{
		this.basePath = basePath;
	}

	@Override
	protected AbstractPropSerializer<File> createItemPropSerializer()
	{
		// The base path is copied into the item serializer when it is first created.
		return new FilePropSerializer(getPropertyName(), basePath);
	}

}
