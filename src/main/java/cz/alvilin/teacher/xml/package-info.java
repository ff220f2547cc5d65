/**
 * Sets the default XML namespace for the JAXB bindings of this package.
 */
@XmlSchema(namespace = "http://quizapp.example/teacher")
package cz.alvilin.teacher.xml;

import javax.xml.bind.annotation.XmlSchema;
