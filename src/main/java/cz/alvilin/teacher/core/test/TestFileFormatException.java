/*
 * Unchecked exception signalling that a test file could not be loaded as a test.
 */
package cz.alvilin.teacher.core.test;

public class TestFileFormatException extends RuntimeException {
	public TestFileFormatException() {
	}

	public TestFileFormatException(String msg) {
		super(msg);
	}

	public TestFileFormatException(String msg, Throwable e) {
		super(msg, e);
	}
}
