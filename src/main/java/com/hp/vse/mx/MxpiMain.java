/*
 * Contract for service operations a client calls with a logon token. They cover credentials, node
 * lookup and update, node relationships, tool runs and authorization, and a family of lm-prefixed
 * calls that take strings and return string arrays. Every method takes the token as its first
 * argument. isValidLogonToken checks a token and logoff ends it.
 */
package com.hp.vse.mx;

import java.rmi.RemoteException;

public interface MxpiMain {
	/**
	 * Returns client-side credential objects for one node and protocol name.
	 */
	MxpiCredential[] getNodeCredentials(String logonToken,
			String protocolName, String node) throws Exception;

	void logoff(String logonToken) throws Exception;

	byte[] getWBEMKeystorePassword(String logonToken)
			throws Exception;

	String getWMIMapperIP(String logonToken, String nodeName)
	throws Exception;

	MxpiNodeRelationship[] getNodeRelationships(
			String logonToken, String[] nodes) throws Exception;

	/**
	 * Overload with an extra string array. It declares only RemoteException, so callers need not
	 * catch a general Exception for this form.
	 */
	MxpiNodeRelationship[] getNodeRelationships(
			String logonToken, String[] nodes, String[] arg2) throws RemoteException;

	/**
	 * Lookup by guid and lookup by name share one results type, which pairs the nodes found with
	 * fault strings.
	 */
	MxpiGetNodesResults getNodeObjectsByGuid(
			String logonToken, String[] guids) throws Exception;

	MxpiGetNodesResults getNodeObjectsByName(
			String logonToken, String[] names) throws Exception;

	/**
	 * Declares only RemoteException, unlike most methods here, which declare Exception.
	 */
	boolean isValidLogonToken(String logonToken) throws RemoteException;

	String[] lmDecodeKey(String logonToken, String key) throws Exception;

	/**
	 * Parameters are positional and named only by index, so callers must pass them in the order
	 * the implementation expects. The same holds for the other lm-prefixed calls.
	 */
	String[] lmEncodeKey(String logonToken, String arg1, String arg2,
			String arg3, String arg4, String arg5, String arg6, String arg7,
			String arg8, String arg9, String arg10, String arg11, String arg12,
			String arg13, String arg14, String arg15, String arg16) throws Exception;

	String[] lmRegisterProductA(String logonToken, String arg1,
			String arg2, String arg3, String arg4, String arg5) throws Exception;

	String[] lmRegisterProductForAssign(String logonToken, String arg1,
			String arg2, String arg3, String arg4) throws Exception;

	String[] lmVersion(String logonToken) throws Exception;

	String[] lmWriteCertificate(String logonToken, String arg1,
			String arg2, String arg3, String arg4, String arg5, String arg6,
			String arg7, String arg8, String arg9, String arg10, String arg11,
			String arg12, String arg13, String arg14, String arg15, String arg16) throws Exception;

	MxpiJobResults runToolAndReturnResults(String logonToken, String arg1, String[] arg2, String[] arg3) throws Exception;

	String[] lmEnumerateKeys(String logonToken, String arg1, String arg2) throws Exception;

	String[] lmEnumerateNodesbyKey(String logonToken, String arg1,
			String arg2, String arg3)
	throws Exception;

	String[] lmReadCertificate(String logonToken, String arg1, String arg2, String arg3, String arg4, String arg5)
	throws Exception;

	String[] lmRemoveCertificate(String logonToken, String arg1, String arg2, String arg3, String arg4, String arg5)
	throws Exception;

	String[] lmRemoveCerts(String logonToken, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7)
	throws Exception;

	/**
	 * lmIsLicensed is overloaded. This form takes ten strings after the token, while the other
	 * takes a string array followed by eight strings.
	 */
	String[] lmIsLicensed(String logonToken, String arg1, String arg2,
			String arg3, String arg4, String arg5, String arg6, String arg7,
			String arg8, String arg9, String arg10) throws Exception;

	String[] lmMakeSubclassKey(String logonToken, String arg1,
			String arg2, String arg3, String arg4, String arg5, String arg6,
			String arg7, String arg8, String arg9, String arg10, String arg11) throws Exception;

	String[] lmIsLicensed(String logonToken, String[] arg1, String arg2,
			String arg3, String arg4, String arg5, String arg6, String arg7,
			String arg8, String arg9) throws Exception;

	/**
	 * Same argument shape as the array form of lmIsLicensed.
	 */
	String[] lmIsLicensedbySN(String logonToken, String[] arg1,
			String arg2, String arg3, String arg4, String arg5, String arg6,
			String arg7, String arg8, String arg9) throws Exception;

	String[] lmUseDeployedKey(String logonToken, String arg1, String arg2, String arg3, String arg4, String arg5,
			String arg6, String arg7, String arg8, String arg9, String arg10) throws Exception;

	String[] lmAddKey(String logonToken, String arg1, String arg2, String arg3) throws Exception;

	/**
	 * Node update with three boolean flags. MxpiPartnerLibrary redeclares this form and adds a
	 * two-flag overload.
	 */
	String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean arg2, boolean arg3, boolean arg4) throws Exception;

	boolean isAuthorizedForTool(String logonToken, String arg1, String[] arg2) throws Exception;

}
