package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The schema requires all four strings, but the fields start null and the setters accept null.
 * Callers must fill each one before marshalling to get a document that satisfies the schema. The
 * propOrder names must match the field names exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsAgentConnectorInfo", propOrder = { "guid", "hostName", "ipAddress", "nodeName" })
public class VsAgentConnectorInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
	protected String guid;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
	protected String hostName;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
	protected String ipAddress;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
	protected String nodeName;

	// JAXB creates instances through this public no-argument constructor when unmarshalling.
	public VsAgentConnectorInfo() {
	}

	/**
	 * Gets the value of the guid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * Sets the value of the guid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGuid(String value) {
		guid = value;
	}

	/**
	 * Gets the value of the hostName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Sets the value of the hostName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHostName(String value) {
		hostName = value;
	}

	/**
	 * Gets the value of the ipAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Sets the value of the ipAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIpAddress(String value) {
		ipAddress = value;
	}

	/**
	 * Gets the value of the nodeName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Sets the value of the nodeName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNodeName(String value) {
		nodeName = value;
	}

}
