package cz.alvilin.teacher.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for wordType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="wordType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="subName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" form="qualified"/>
 *         &lt;element ref="{http://quizapp.example/teacher}wordType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="fastAccess" type="{http://quizapp.example/teacher}shortIndex" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wordType", propOrder = {"subName", "wordType" })
public class WordType {

	// Optional element that precedes the child wordType elements when marshalled.
	@XmlElement(namespace = "http://quizapp.example/teacher")
	protected String subName;
	// The type is recursive: each entry is a nested WordType of the same shape.
	@XmlElement(namespace = "http://quizapp.example/teacher", required = true)
	protected List<WordType> wordType;
	// Stored as a boxed Short, so it is null when the attribute is absent, not zero.
	@XmlAttribute
	protected Short fastAccess;
	// Optional attribute. It is null when absent.
	@XmlAttribute
	protected String name;

	/**
	 * Gets the value of the subName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubName() {
		return subName;
	}

	/**
	 * Sets the value of the subName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSubName(String value) {
		this.subName = value;
	}

	/**
	 * Gets the value of the wordType property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the wordType property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getWordType().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WordType }
	 * 
	 * 
	 */
	public List<WordType> getWordType() {
		// Created lazily, so traversing the tree never meets a null child list.
		if (wordType == null) {
			wordType = new ArrayList<WordType>();
		}
		return this.wordType;
	}

	/**
	 * Gets the value of the fastAccess property.
	 * 
	 * @return possible object is {@link Short }
	 * 
	 */
	public Short getFastAccess() {
		return fastAccess;
	}

	/**
	 * Sets the value of the fastAccess property.
	 * 
	 * @param value
	 *            allowed object is {@link Short }
	 * 
	 */
	public void setFastAccess(Short value) {
		this.fastAccess = value;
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
