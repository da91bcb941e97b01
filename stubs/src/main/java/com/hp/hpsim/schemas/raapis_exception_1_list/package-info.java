/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.raapis_exception_1_list):
 * the namespace of this schema in the XML the RAAPIS stand-in answers with.
 */
@XmlSchema(namespace = "urn:hpsim:schemas:raapis-exception-1-list", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.hpsim.schemas.raapis_exception_1_list;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
