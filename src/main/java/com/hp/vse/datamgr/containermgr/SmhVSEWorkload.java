/*
 * An in-memory VSEWorkload that keeps every property in plain fields and collections, with no
 * repository behind it. The defaults are ID -1, UUID "", cluster and package "", and empty user,
 * application, policy, SRD URL and member collections. Fields are package-visible, and
 * MockVSEWorkload's copy constructor reads them directly. Script arrays are copied on the way in
 * and out. Other array getters build a new array from their collection on each call. Only
 * hasSGPackage combines fields; it needs both cluster and package names present.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.repository.VSEPolicy;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSEWorkload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmhVSEWorkload implements VSEWorkload {
    /**
     * -1 marks an ID that was never set.
     */
    long myID = -1L;
    String myUUID = "";

    String myName;
    String myHostname;
    String myDescription;
    boolean myIsDeployed;
    boolean myIsManagedByGwlm;
    boolean myIsWholeOS;
    boolean myIsVMGuest;
    boolean myIsOther;

    ArrayList<String> myUserList = new ArrayList<String>();
    /**
     * A HashMap keyed by application name, so listApplications order is unspecified and re-adding
     * a name replaces its alternate names.
     */
    Map<String, String[]> myAppMap = new HashMap<String, String[]>();
    String[] myScriptList;
    String applicationMap;

    ArrayList<VSEPolicy> myPolicyList = new ArrayList<VSEPolicy>();
    String myCompartmentType;
    String myCompartmentNativeID;

    ArrayList<String> mySRDPageURLList = new ArrayList<String>();
    String myPrimarySRDPageURL;
    String myReportPageURL;
    String myEditPageURL;
    String myPropertyPageURL;

    /**
     * setClusterMembers replaces this list and addClusterMember appends to it. clearClusterMembers
     * swaps in a new empty list.
     */
    Collection<String> myClusterMemberList = new ArrayList<String>();
    String myClusterName = "";
    String myPackageName = "";

    public SmhVSEWorkload() {

    }

    public long getID() {
        return myID;
    }

    public void setID(long id) {
        myID = id;
    }

    public String getUUID() throws VSERepositoryException {
        return myUUID;
    }

    public void setUUID(String uuid) {
        myUUID = uuid;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }

    public String getHostname() throws VSERepositoryException {
        return myHostname;
    }

    public void setHostname(String hostname) {
        myHostname = hostname;
    }

    public String getDescription() {
        return myDescription;
    }

    public void setDescription(String desc) {
        myDescription = desc;
    }

    public boolean isDeployed() throws VSERepositoryException {
        return myIsDeployed;
    }

    public void setDeployed(boolean deployed) {
        myIsDeployed = deployed;
    }

    public void setClusterPackage(String cluster, String packageName) throws VSERepositoryException {
        myClusterName = cluster;
        myPackageName = packageName;
    }

    public void clearClusterPackage() {
        myClusterName = "";
        myPackageName = "";
    }

    public String getClusterName() {
        return myClusterName;
    }

    public String getPackageName() {
        return myPackageName;
    }

    public void setClusterMembers(String[] hostnames) throws VSERepositoryException {
        // Copying into an ArrayList makes the list growable for addClusterMember and independent
        // of the caller's array. A null array throws NullPointerException from Arrays.asList.
        List<String> clusterMemberList = new ArrayList<String>(Arrays.asList(hostnames));
        myClusterMemberList = clusterMemberList;
    }

    public String[] getClusterMembers() {
        String[] clusterMemberArray = myClusterMemberList.toArray(new String[0]);
        return clusterMemberArray;
    }

    public void clearClusterMembers() {
        myClusterMemberList = new ArrayList<String>();
    }

    public boolean hasSGPackage() {
        // Both names must be non-null and non-empty. For example, cluster "c1" with package ""
        // gives false.
        if (myClusterName != null && !myClusterName.equals(""))
            if (myPackageName != null && !myPackageName.equals("")) {
                return true;
            }

        return false;
    }

    public boolean isManagedByGwlm() throws VSERepositoryException {
        return myIsManagedByGwlm;
    }

    public void setManagedByGwlm(boolean managedByGwlm) {
        this.myIsManagedByGwlm = managedByGwlm;
    }

    public boolean isWholeOS() {
        return myIsWholeOS;
    }

    public boolean isVMGuest() {
        return myIsVMGuest;
    }

    public boolean isOther() {
        return myIsOther;
    }

    public void setIsWholeOS(boolean value) {
        myIsWholeOS = value;

    }

    public void setIsVMGuest(boolean value) {
        myIsVMGuest = value;
    }

    public void setIsOther(boolean value) {
        myIsOther = value;
    }

    public void addUser(String user) {
        // Duplicates are kept; removeUser removes only the first matching entry.
        myUserList.add(user);
    }

    public void removeUser(String user) {
        myUserList.remove(user);
    }

    public void addApplication(String appName, String[] altNames)
            throws VSERepositoryException {
        // A null appName throws NullPointerException here instead of the repository exception.
        if (appName.equals("")) {
            throw new VSERepositoryException("Path cannot be empty");
        } else {
            myAppMap.put(appName, altNames);
        }
    }

    public void removeApplication(String appName, String[] altNames)
            throws VSERepositoryException {
        // Removes by name only; altNames is ignored.
        myAppMap.remove(appName);
    }

    public String[] listUsers() {
        String[] userArray = myUserList.toArray(new String[0]);
        return userArray;
    }

    public String[] listApplications() {
        //return map keySet
        Set<String> appCollection = myAppMap.keySet();
        String[] appList = appCollection.toArray(new String[0]);
        return appList;
    }

    public String[] listAppAltNames(String appName) {
        // alternate names registered for the application, or null
        return myAppMap.get(appName);
    }

    public void setProcMapScripts(String[] userScripts) {
        // The copy keeps later edits to the caller's array out of the stored list. null clears the
        // list.
        if (userScripts != null) {
            // array copy
            myScriptList = new String[userScripts.length];
            System.arraycopy(userScripts, 0, myScriptList, 0, userScripts.length);
        } else {
            myScriptList = null;
        }
    }

    public String[] getProcMapScripts() {
        String[] scriptList = null;

        // Returns null when no scripts were ever set or they were cleared with null.
        if (myScriptList != null) {
            // array copy
            scriptList = new String[myScriptList.length];
            System.arraycopy(myScriptList, 0, scriptList, 0, myScriptList.length);
        }

        return scriptList;
    }

    public void setApplicationMap(String appMapScript) {
        applicationMap = appMapScript;
    }

    public String getApplicationMap() {
        return applicationMap;
    }

    public VSEPolicy[] listPolicies() throws VSERepositoryException {
        // A new array on each call, so callers cannot change the stored list through it.
        VSEPolicy[] policyArray = myPolicyList.toArray(new VSEPolicy[0]);
        return policyArray;
    }

    public void addPolicy(VSEPolicy policy) {
        myPolicyList.add(policy);
    }

    public String getCompartmentType() throws VSERepositoryException {
        return myCompartmentType;
    }

    public void setCompartmentType(String compartmentType) {
        myCompartmentType = compartmentType;
    }

    public String getCompartmentNativeID() throws VSERepositoryException {
        return myCompartmentNativeID;
    }

    public void setCompartmentNativeID(String compartmentNativeID) {
        myCompartmentNativeID = compartmentNativeID;
    }

    public String[] getSRDPageURL() {
        String[] srdPageURLArray = mySRDPageURLList.toArray(new String[0]);
        return srdPageURLArray;
    }

    public void addSRDPageURL(String srdPageURL) {
        mySRDPageURLList.add(srdPageURL);
    }

    public String getPrimarySRDPageURL() {
        return myPrimarySRDPageURL;
    }

    public void setPrimarySRDPageURL(String primarySRDPageURL) {
        myPrimarySRDPageURL = primarySRDPageURL;
    }

    public String getReportPageURL() {
        return myReportPageURL;
    }
    public String getHistoricalReportPageURL() {
        return null;
    }
    public String getAdvancedReportPageURL() {
        return null;
    }

    public void setReportPageURL(String reportPageURL) {
        myReportPageURL = reportPageURL;
    }

    public String getEditPageURL() {
        return myEditPageURL;
    }

    public void setEditPageURL(String editPageURL) {
        myEditPageURL = editPageURL;
    }

    public String getDeletePageURL() {
        // Always throws, whatever state the workload holds.
        throw new UnsupportedOperationException("Unsupported operation");
    }

    public String getPropertyPageURL() {
        return myPropertyPageURL;
    }

    public void setPropertyPageURL(String propertyPageURL) {
        myPropertyPageURL = propertyPageURL;
    }

    public void addClusterMember(String clusterMember) {
        // Appends to whichever list is current, including the one copied in by setClusterMembers.
        myClusterMemberList.add(clusterMember);
    }
}
