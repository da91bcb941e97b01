/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.query_2):
 * the namespace of this schema in the XML the RAAPIS stand-in answers with.
 */
@XmlSchema(namespace = "urn:hpsim:schemas:query-2", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.hpsim.schemas.query_2;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
