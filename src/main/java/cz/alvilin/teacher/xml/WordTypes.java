package cz.alvilin.teacher.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *       &lt;sequence>
 *         &lt;element name="subName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" form="qualified"/>
 *         &lt;element ref="{http://quizapp.example/teacher}wordType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "subName", "wordType" })
@XmlRootElement(name = "wordTypes")
public class WordTypes {

	// Title of the first level of choices. Optional, so it is null when absent.
	@XmlElement(namespace = "http://quizapp.example/teacher")
	protected String subName;
	// The top-level word types; each may hold its own sub-types.
	@XmlElement(namespace = "http://quizapp.example/teacher", required = true)
	protected List<WordType> wordType;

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
	 * Gets the value of the wordType property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the wordType property.
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WordType }
	 * 
	 * 
	 */
	public List<WordType> getWordType() {
		// Created lazily, so callers never get null.
		if (wordType == null) {
			wordType = new ArrayList<WordType>();
		}
		return this.wordType;
	}

}
