package cz.alvilin.teacher.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for accentDefiniton complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="accentDefiniton">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="legalCharacters" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="showAs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "accentDefiniton")
public class AccentDefiniton {

	/**
	 * With field access, JAXB binds these fields directly rather than through the accessors. This
	 * attribute is optional and stays null when absent.
	 */
	@XmlAttribute
	protected String legalCharacters;
	/**
	 * Optional attribute. It stays null when the XML omits it.
	 */
	@XmlAttribute
	protected String showAs;

	/**
	 * Gets the value of the legalCharacters property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLegalCharacters() {
		return legalCharacters;
	}

	/**
	 * Sets the value of the legalCharacters property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLegalCharacters(String value) {
		this.legalCharacters = value;
	}

	/**
	 * Gets the value of the showAs property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getShowAs() {
		return showAs;
	}

	/**
	 * Sets the value of the showAs property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setShowAs(String value) {
		this.showAs = value;
	}

}
