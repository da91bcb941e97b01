package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.repository.VSEPolicy;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSEWorkload;

import java.lang.reflect.Field;

public class MockVSEWorkload implements VSEWorkload {
    /**
     * Delegate for every forwarded call. The default constructor makes a fresh SmhVSEWorkload. The
     * copy constructor stores the source object itself, so a copy and its source share one inner
     * workload and later setName, setDescription and similar calls change both.
     */
    VSEWorkload myInnerWorkload;
    long myID;
    String myHostname;
    boolean myIsManagedByGwlm;
    String myCompartmentType;
    boolean myIsDeployed;
    /**
     * Fallback UUID. getUUID returns it only when the inner getUUID throws NullPointerException.
     * It stays "" unless setUUID runs.
     */
    String myUuid = "";
    String myPrimarySRDPageURL = "";

    public static final String ourCompartmentTypeError = "Compartment Type Error.";
    public static final String ourManagedByGWLMError = "Managed by gWLM error.";

    /**
     * Static, so setting it in one test affects all instances, including ones created later, until
     * the matching clear method runs.
     */
    private static volatile boolean ourCompartmentTypeException = false;

    private static volatile boolean ourManagedByGwlmException = false;

    private static volatile boolean ourHostnameException = false;

    public static void setCompartmentTypeException() {
        ourCompartmentTypeException = true;
    }

    public static void clearCompartmentTypeException() {
        ourCompartmentTypeException = false;
    }

    public static void setManagedByGwlmException() {
        ourManagedByGwlmException = true;
    }

    public static void clearManagedByGwlmException() {
        ourManagedByGwlmException = false;
    }

    public static void setHostnameException() {
        ourHostnameException = true;
    }

    public static void clearHostnameException() {
        ourHostnameException = false;
    }

    /**
     * Leaves myID at 0 even though the new SmhVSEWorkload inner holds -1, because getID reads myID
     * and never the inner ID.
     */
    public MockVSEWorkload() {
        this.myInnerWorkload = new SmhVSEWorkload();
    }

    public MockVSEWorkload(VSEWorkload workload) {
        myInnerWorkload = workload;

        // myInnerWorkload is the same object as workload here, so either branch copies the
        // source's ID. For example, an untouched SmhVSEWorkload source gives the copy -1.
        if (myInnerWorkload.getID() > -1) {
            myID = myInnerWorkload.getID();
        } else {
            myID = workload.getID();
        }

        // Reads package-visible fields directly. For other VSEWorkload implementations these
        // fields keep their defaults: null strings, false flags and a primary SRD URL of "".
        if (workload instanceof MockVSEWorkload) {
            MockVSEWorkload oldWorkload = (MockVSEWorkload) workload;

            myCompartmentType = oldWorkload.myCompartmentType;
            myHostname = oldWorkload.myHostname;
            myIsDeployed = oldWorkload.myIsDeployed;
            myIsManagedByGwlm = oldWorkload.myIsManagedByGwlm;
            myPrimarySRDPageURL = oldWorkload.myPrimarySRDPageURL;
		}
        else if (workload instanceof SmhVSEWorkload) {
            SmhVSEWorkload oldWorkload = (SmhVSEWorkload) workload;

            myCompartmentType = oldWorkload.myCompartmentType;
            myHostname = oldWorkload.myHostname;
            myIsDeployed = oldWorkload.myIsDeployed;
            myIsManagedByGwlm = oldWorkload.myIsManagedByGwlm;
            myPrimarySRDPageURL = oldWorkload.myPrimarySRDPageURL;
        }

        // These setters write to myInnerWorkload, which is the source itself, so they store the
        // source's own values back into it.
        this.setIsOther(workload.isOther());
        this.setIsVMGuest(workload.isVMGuest());
        this.setIsWholeOS(workload.isWholeOS());

        // The UUID is copied only for VM guests. Any other copy keeps myUuid at "". A failing
        // getUUID is printed, and construction still completes.
        if (this.isVMGuest()) {
            try {
                if (workload instanceof MockVSEWorkload || workload instanceof SmhVSEWorkload) {
                    this.setUUID(workload.getUUID());
                } else {
                    String uuid = getUUIDWithReflection(workload);
                    this.setUUID(uuid);
                }
            } catch (VSERepositoryException e) {
                e.printStackTrace();
            }
        }
    }

    public long getID() {
        return myID;
    }

    public void setID(long id) {
        myID = id;
    }

    public String getName() {
        return myInnerWorkload.getName();
    }

    public void setName(String name) {
        myInnerWorkload.setName(name);
    }

    public String getHostname() throws VSERepositoryException {
        // Checked before any delegation, so the inner workload is never consulted while the switch
        // is on.
        if (ourHostnameException) {
            throw new VSERepositoryException("Error during getHostname operation.");
        }
        String hostname = myInnerWorkload.getHostname();
        // The local field is used only when the inner workload has no hostname. setHostname writes
        // both, so this mainly matters for values taken over by the copy constructor.
        if (hostname == null) {
            hostname = myHostname;
        }
        return hostname;
    }

    public void setHostname(String hostname) {
        this.myHostname = hostname;
        myInnerWorkload.setHostname(hostname);
    }

    public String getDescription() {
        return myInnerWorkload.getDescription();
    }

    public void setDescription(String description) {
        myInnerWorkload.setDescription(description);
    }

    public void setClusterPackage(String cluster, String packageName) throws VSERepositoryException {
        myInnerWorkload.setClusterPackage(cluster, packageName);
    }

    public void clearClusterPackage() {
        myInnerWorkload.clearClusterPackage();
    }

    public void setClusterMembers(String[] hostnames) throws VSERepositoryException {
        myInnerWorkload.setClusterMembers(hostnames);
    }

    public String[] getClusterMembers() {
        return myInnerWorkload.getClusterMembers();
    }

    public void clearClusterMembers() throws VSERepositoryException {
        myInnerWorkload.clearClusterMembers();
    }

    public String getClusterName() {
        return myInnerWorkload.getClusterName();
    }

    public String getPackageName() {
        return myInnerWorkload.getPackageName();
    }

    public boolean hasSGPackage() {
        return myInnerWorkload.hasSGPackage();
    }

    public boolean isManagedByGwlm() throws VSERepositoryException {
        if (ourManagedByGwlmException) {
            // The message sits on the wrapped cause, not on the VSERepositoryException itself.
            throw new VSERepositoryException(new Exception(ourManagedByGWLMError));
        }

        // Answers from the local flag and never from the inner workload. setCompartmentType also
        // overwrites this flag.
        return myIsManagedByGwlm;
    }

    public void setManagedByGwlm(boolean managedByGwlm) {
        this.myIsManagedByGwlm = managedByGwlm;
    }

    public void addUser(String user) {
        myInnerWorkload.addUser(user);
    }

    public void removeUser(String user) {
        myInnerWorkload.removeUser(user);
    }

    public void addApplication(String appName, String[] altNames) throws VSERepositoryException {
        myInnerWorkload.addApplication(appName, altNames);
    }

    public void removeApplication(String appName, String[] altNames) throws VSERepositoryException {
        myInnerWorkload.removeApplication(appName, altNames);
    }

    public void setProcMapScripts(String[] userScripts) {
        myInnerWorkload.setProcMapScripts(userScripts);
    }

    public String[] getProcMapScripts() {
		return myInnerWorkload.getProcMapScripts();
    }

    public void setApplicationMap(String appMapScript) {
        myInnerWorkload.setApplicationMap(appMapScript);
    }

    public String getApplicationMap() {
        return myInnerWorkload.getApplicationMap();
    }

    public String[] listUsers() {
        return myInnerWorkload.listUsers();
    }

    public String[] listApplications() {
        return myInnerWorkload.listApplications();
    }

    public VSEPolicy[] listPolicies() throws VSERepositoryException {
        // Ignores any stored policies. Each call returns a new one-element array holding
        // MockPolicy(0, "name0", "description0").
        VSEPolicy[] policyArray = new VSEPolicy[1];

        for (int i = 0; i != policyArray.length; i++) {
            VSEPolicy policy = new MockPolicy(i, "name" + i, "description" + i);
            policyArray[i] = policy;
        }

        return policyArray;
    }

    public String getCompartmentType() throws VSERepositoryException {
        // The message sits on the wrapped cause, as in isManagedByGwlm.
        if (ourCompartmentTypeException) {
            throw new VSERepositoryException(new Exception(ourCompartmentTypeError));
        }

        return myCompartmentType;
    }

    public void setCompartmentType(String containerType) {
        myCompartmentType = containerType;

        // Derives the gWLM flag from the type, replacing any earlier setManagedByGwlm value. For
        // example, null or "  " gives false and "x" gives true. myCompartmentType equals
        // containerType at this point, so trim is reached only for non-null input.
        myIsManagedByGwlm = (containerType != null)
                && (myCompartmentType.trim().length() > 0);
    }

    public String getCompartmentNativeID() throws VSERepositoryException {
		return myInnerWorkload.getCompartmentNativeID();
    }

    public String getEditPageURL() {
        return myInnerWorkload.getEditPageURL();
    }

    public String getDeletePageURL() {
        // Always throws, whatever the inner workload supports.
        throw new UnsupportedOperationException("Unsupported operation");
    }

    public String getPropertyPageURL() {
        return myInnerWorkload.getPropertyPageURL();
    }

    public String[] getSRDPageURL() {
        // Always null, even when a primary SRD URL is set.
        return null;
    }

    public String getPrimarySRDPageURL() {
        return myPrimarySRDPageURL;
    }

    public void setPrimarySRDPageURL(String primarySRDPageURL) {
        myPrimarySRDPageURL = primarySRDPageURL;
    }

    public String[] listAppAltNames(String appName) {
        return myInnerWorkload.listAppAltNames(appName);
    }

    public boolean isDeployed() throws VSERepositoryException {
        // Answers from the local flag and never throws, despite the declared exception.
        return myIsDeployed;
    }

    public void setDeployed(boolean isDeployed) {
        this.myIsDeployed = isDeployed;
    }

    public void setIsOther(boolean value) {
        // Type flags live only in the inner workload and are not copied locally.
        this.myInnerWorkload.setIsOther(value);
    }

    public void setIsVMGuest(boolean value) {
        this.myInnerWorkload.setIsVMGuest(value);
    }

    public void setIsWholeOS(boolean value) {
        this.myInnerWorkload.setIsWholeOS(value);
    }

    public boolean isOther() {
        return this.myInnerWorkload.isOther();
    }

    public boolean isWholeOS() {
        return this.myInnerWorkload.isWholeOS();
    }

    public boolean isVMGuest() {
        return this.myInnerWorkload.isVMGuest();
    }

    public void setUUID(String uuid) {
        // The assert runs only with assertions enabled. Writing both places keeps getUUID
        // consistent whether or not the inner call fails.
        assert uuid != null : "In VSEWorkload, a uuid must not be null.";
        this.myInnerWorkload.setUUID(uuid);
        myUuid = uuid;
    }

    public String getUUID() throws VSERepositoryException {
        String uuid = null;

        try {
            // Only a NullPointerException falls back to myUuid. A VSERepositoryException from the
            // inner workload propagates.
            uuid = myInnerWorkload.getUUID();
        } catch (NullPointerException e) {
            uuid = myUuid;
        }

        return uuid;
    }
    public String getReportPageURL() {
        // Fixed path, independent of the inner workload.
        return "/realtimereport";
    }
    public String getHistoricalReportPageURL() {
        return null;
    }
    public String getAdvancedReportPageURL() {
        return null;
    }
    /**
     * Reads the "uuid" field of the workload's "wkld" member by reflection.
     *
     * @param workload the workload to read from
     * @return the uuid, or null if it could not be read
     */
    private String getUUIDWithReflection(VSEWorkload workload) {
        Field wkldMember = null;

        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses. A
            // missing field is printed and the method returns null.
            wkldMember = workload.getClass().getDeclaredField("wkld");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        String uuid = null;

        if (wkldMember != null) {
            // Needed so that get can read a non-public field.
            wkldMember.setAccessible(true);
            // uuid is looked up on the declared type of wkld, not on the runtime class of the
            // value stored in it.
            Class<?> wkldClass = wkldMember.getType();

            try {
                Object wkldObject = wkldMember.get(workload);
                Field uuidField = null;

                try {
                    uuidField = wkldClass.getDeclaredField("uuid");
                    uuidField.setAccessible(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                if (uuidField != null) {
                    uuid = (String) uuidField.get(wkldObject);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return uuid;
    }
}
