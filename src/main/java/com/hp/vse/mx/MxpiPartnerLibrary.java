/*
 * Extends MxpiMain with logon calls that produce tokens, node listing and filtering, a timeout
 * setting, and collection management. A client first obtains a token from logon or logonAsRoot,
 * then passes it to the other calls.
 */
package com.hp.vse.mx;

import java.rmi.RemoteException;

public interface MxpiPartnerLibrary extends MxpiMain {

	String logonAsRoot(String localDomain) throws Exception;
	String logon(String userName, String password) throws Exception;
	MxpiGetNodesResults getNodes(String logonToken, String[] networkAddresses) throws RemoteException;
	MxpiGetNodesResults getNodes(String logonToken, String[] nodeNames, boolean arg2, String[] arg3) throws RemoteException;
	MxpiEZNode[] getNodeList(String logonToken, String nodeType) throws RemoteException;
	MxpiGetNodesResults getNodesByGuid(String logonToken, String[] guids) throws RemoteException;
	String[] setNodes(String logonToken, MxpiEZNode[] mxpiNodes, boolean arg2, boolean arg3) throws RemoteException;
	/**
	 * Redeclares the three-flag form from MxpiMain with only RemoteException, which is what
	 * callers see through this interface. The line above adds a two-flag overload.
	 */
	String[] setNodes(String logonToken, MxpiEZNode[] mxpiNodes, boolean arg2, boolean arg3, boolean arg4) throws RemoteException;
	MxpiEZNode[] getFilteredNodeList(String logonToken, MxpiFilter[] filters) throws Exception;
	int getTimeout();
	void setTimeout(int time);
	/**
	 * Also narrows the MxpiMain declaration, so callers holding this interface handle only
	 * RemoteException.
	 */
	String getWMIMapperIP(String logonToken, String nodeName) throws RemoteException;
	boolean isAuthorizedForTool(String logonToken, String toolName, String[] nodeNames)throws Exception;
	/**
	 * Unlike most calls, this takes a user name and password rather than a logon token.
	 */
	String[] getNodeNamesForUserAndTool(String userName, String password, String toolName)throws Exception;
	String addCollection(String logonToken, String parentCollectionName, String collectionName) throws RemoteException;
	String addMemberToCollection(String logonToken, String collectionName, MxpiCollectionMember member) throws RemoteException;
	MxpiCollection[] getCollections(String logonToken, String[] collectionNames) throws RemoteException;
	MxpiCollectionMember[] getCollectionMembers(String logonToken, String collectionName) throws RemoteException;
	String deleteCollection(String logonToken, String collectionName) throws RemoteException;
	/**
	 * This addCollection overload takes view, hidden and edit-flag settings and returns the
	 * collection, while the three-argument form returns a string.
	 */
	MxpiCollection addCollection(String logonToken, String parentCollectionName, String collectionName,
			String defaultView, boolean isHidden, int editFlags) throws Exception;

}
