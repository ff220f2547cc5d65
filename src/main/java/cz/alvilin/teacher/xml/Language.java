package cz.alvilin.teacher.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element ref="{http://quizapp.example/teacher}wordTypes"/>
 *         &lt;element ref="{http://quizapp.example/teacher}accentDefinition" minOccurs="0"/>
 *       &lt;/choice>
 *       &lt;attribute name="langcode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "language")
public class Language {

	// An empty propOrder leaves element order free, matching the schema's choice. Either child
	// element may be null.
	@XmlElement(namespace = "http://quizapp.example/teacher")
	protected WordTypes wordTypes;
	// The element name comes from the field, "accentDefinition". The Java type keeps its own
	// spelling.
	@XmlElement(namespace = "http://quizapp.example/teacher")
	protected AccentDefiniton accentDefinition;
	// Optional attribute. It is null when absent.
	@XmlAttribute
	protected String langcode;
	// Required by the schema. The setter does not enforce it.
	@XmlAttribute(required = true)
	protected String name;

	/**
	 * Gets the value of the wordTypes property.
	 * 
	 * @return possible object is {@link WordTypes }
	 * 
	 */
	public WordTypes getWordTypes() {
		return wordTypes;
	}

	/**
	 * Sets the value of the wordTypes property.
	 * 
	 * @param value
	 *            allowed object is {@link WordTypes }
	 * 
	 */
	public void setWordTypes(WordTypes value) {
		this.wordTypes = value;
	}

	/**
	 * Gets the value of the accentDefinition property.
	 * 
	 * @return possible object is {@link AccentDefiniton }
	 * 
	 */
	public AccentDefiniton getAccentDefinition() {
		return accentDefinition;
	}

	/**
	 * Sets the value of the accentDefinition property.
	 * 
	 * @param value
	 *            allowed object is {@link AccentDefiniton }
	 * 
	 */
	public void setAccentDefinition(AccentDefiniton value) {
		this.accentDefinition = value;
	}

	/**
	 * Gets the value of the langcode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLangcode() {
		return langcode;
	}

	/**
	 * Sets the value of the langcode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLangcode(String value) {
		this.langcode = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

}
