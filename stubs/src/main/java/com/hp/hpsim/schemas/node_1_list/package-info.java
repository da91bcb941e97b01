/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.node_1_list):
 * the namespace of this schema in the XML the RAAPIS stand-in answers with.
 */
@XmlSchema(namespace = "urn:hpsim:schemas:node-1-list", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.hpsim.schemas.node_1_list;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
