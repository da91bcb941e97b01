package com.hp.vse.datamgr.agentless;

import com.hp.vse.model.VsHostname;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This object contains the alias data about a host (from a file written by
 * agentless collector). Note that null values can be returned for 
 * several of the properties but only if the requested data was not available and that
 * will be indicated by the isAnyValid method.
 *
 */
public class VsAgentlessHostAliases {
	
	private VsHostname myHostname;
	private Collection<String> myIPAddresses = new ArrayList<String>();
	private String myNodeName;

	/**
	 * Constructor with arguments.
	 * 
	 * @param hostname
	 * @param nodeName
	 * @param ipAddrs
	 */
	public VsAgentlessHostAliases(String hostname, String nodeName, Collection<String> ipAddrs)
	{
	    myHostname = new VsHostname(hostname);
	    myNodeName = nodeName;
	    // The addresses are copied, so later changes to the caller's collection are not seen here.
	    myIPAddresses.addAll(ipAddrs);
	}

	/**
	 * Constructor that creates a VsAgentlessHostAliases object with only a hostname
	 *
	 */
	public VsAgentlessHostAliases(String hostname)
	{
		myHostname = new VsHostname(hostname);
	}

	public VsHostname getHostname()
	{
		return myHostname;
	}

	public void setHostname(String hostname)
	{
		myHostname = new VsHostname(hostname);
	}

	public Collection<String> getIPAddresses() {
	    // A read-only view of the live list, so it reflects later calls to setIPAddresses.
	    return ( Collections.unmodifiableCollection(myIPAddresses));
	}

	public void setIPAddresses(List<String> addresses) {
	    // Replaces the contents rather than the list, so views already returned see the new
	    // addresses.
	    myIPAddresses.clear();
	    myIPAddresses.addAll(addresses);
	}
	
	String getNodeName()
	{
		return myNodeName;
	}

	void setNodeName(String nodeName)
	{
		myNodeName = nodeName;
	}
	
	/**
	 * Tests to see if there are any valid properties stored in the object. Note
	 * that if the aliases are null then it will return false;
     *
	 * @return True if there are valid host alias properties;
	 */
	public boolean isAnyValid()
	{
		return (
				(myHostname != null) ||
				(myNodeName != null) ||
				(!myIPAddresses.isEmpty()));
	}
}
