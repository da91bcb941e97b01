/**
 * Gives this package's JAXB-mapped schema types the PowerInfo XML namespace by default.
 */
@XmlSchema(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlSchema;
