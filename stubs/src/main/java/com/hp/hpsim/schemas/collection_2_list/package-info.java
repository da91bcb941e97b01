/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.collection_2_list):
 * the namespace of this schema in the XML the RAAPIS stand-in answers with.
 */
@XmlSchema(namespace = "urn:hpsim:schemas:collection-2-list", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.hpsim.schemas.collection_2_list;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
