package cz.alvilin.teacher.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the cz.alvilin.teacher.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The XmlRegistry annotation lets a JAXB context built for this package find these factory
	 * methods.
	 */
	public ObjectFactory() {
	}

	/**
	 * Create a new AccentDefiniton object.
	 * 
	 * @return instance of AccentDefiniton.
	 */
	public AccentDefiniton createAccentDefiniton() {
		// Each factory method returns a new, empty instance. List properties stay unset until
		// their getter first creates them.
		return new AccentDefiniton();
	}

	/**
	 * Create a new Answer object.
	 * 
	 * @return instance of Answer.
	 */
	public Answer createAnswer() {
		return new Answer();
	}

	/**
	 * Create a new WordType instance.
	 */
	public WordType createWordType() {
		return new WordType();
	}

	/**
	 * Create a new Query object.
	 * 
	 * @return instance of Query.
	 */
	public Query createQuery() {
		return new Query();
	}

	/**
	 * Create a new Language object.
	 * 
	 * @return instance of Language.
	 */
	public Language createLanguage() {
		return new Language();
	}

	/**
	 * Create a new WordTypes object.
	 * 
	 * @return instance of WordTypes.
	 */
	public WordTypes createWordTypes() {
		return new WordTypes();
	}

	/**
	 * Create a new Test object.
	 * 
	 * @return instance of Test.
	 */
	public Test createTest() {
		return new Test();
	}

}
