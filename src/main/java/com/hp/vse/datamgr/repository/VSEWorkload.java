package com.hp.vse.datamgr.repository;

/**
 * A workload also supplies its page URLs through VSEActions. Plain flag and name setters declare
 * no exception, but cluster-package, cluster-member and application changes may throw
 * VSERepositoryException. Reading the UUID, hostname, deployment state, policies or compartment
 * values may also throw, so these calls should be treated as repository access. The cluster name
 * and SG package are set together by setClusterPackage and cleared together by
 * clearClusterPackage. hasSGPackage reports whether a package is currently assigned.
 * isManagedByGwlm gives only an estimate. In contrast, isDeployed reflects the stored deployed
 * flag. The users and applications of a workload are changed one at a time through the add and
 * remove calls. listAppAltNames looks up one application by the name that was passed to
 * addApplication.
 */
public interface VSEWorkload extends VSEActions {
    /**
     * gets ID of Workload
     */
    public long getID();

    /**
     * gets the UUID of the workload
     */
    public String getUUID() throws VSERepositoryException;

    /**
     * sets the UUID of the workload
     */
    public void setUUID(String uuid);

    /**
     * gets name of workload
     */
    public String getName();

    /**
     * sets workload name
     */
    public void setName(String name);

    /**
     * gets the hostname for a workload
     */
    public String getHostname() throws VSERepositoryException;

    /**
     * sets workload hostname
     */
    public void setHostname(String hostname);

    /**
     * gets the description for a workload
     */
    public String getDescription();

    /**
     * sets a workload description
     */
    public void setDescription(String description);

    /**
     * gets cluster name for workload associated with a cluster
     */
    public String getClusterName();

    /**
     * gets SG package name for a workload
     */
    public String getPackageName();

    /**
     * sets cluster name and SG package for a workload dedicated to a cluster package
     */
    public void setClusterPackage(String cluster, String pkg) throws VSERepositoryException;

    /**
     * clears cluster name and SG package
     */
    public void clearClusterPackage();

    /**
     * gets members of a cluster with all members dedicated to a cluster
     */
    public String[] getClusterMembers();

    /**
     * sets members of a cluster
     */
    public void setClusterMembers(String[] members) throws VSERepositoryException;

    /**
     * clears members of a cluster
     */
    public void clearClusterMembers() throws VSERepositoryException;

    /**
     * @return true if there is an sg package assigned to this workload
     */
    public boolean hasSGPackage();

    /**
     * true if 'deployed' boolean flag in Workload object is true
     */
    public boolean isDeployed() throws VSERepositoryException;

    /**
     * provides an estimate for whether GWLM can manage the workload.
     */
    public boolean isManagedByGwlm() throws VSERepositoryException;

    /**
     * gets 'wholeos' flag for workload
     */
    public boolean isWholeOS();

    /**
     * gets 'vmguest' flag for workload
     */
    public boolean isVMGuest();

    /**
     * gets 'other' flag for workload
     */
    public boolean isOther();

    /**
     * sets 'wholeos' flag for workload
     */
    public void setIsWholeOS(boolean isWholeOS);

    /**
     * sets 'vmguest' flag for workload
     */
    public void setIsVMGuest(boolean isVMGuest);

    /**
     * sets 'other' flag for workload
     */
    public void setIsOther(boolean isOther);

    /**
     * add a user to the list of authorized users that may access workload
     */
    public void addUser(String user);

    /**
     * remove a user from the list of authorized users that may access workload
     */
    public void removeUser(String user);

    /**
     * add an application package and its alternate names to the workload
     */
    public void addApplication(String app, String[] altnames) throws VSERepositoryException;

    /**
     * remove an application package from the workload
     */
    public void removeApplication(String app, String[] altnames) throws VSERepositoryException;

    /**
     * return list of users allowed to manage workload
     */
    public String[] listUsers();

    /**
     * return list of applications of the workload
     */
    public String[] listApplications();

    /**
     * return list of alternate names of an application
     */
    public String[] listAppAltNames(String app);

    /**
     * return list of policies associated with workload
     */
    public VSEPolicy[] listPolicies() throws VSERepositoryException;

    /**
     * @return the Compartment Type as assigned in GWLM
     */
    public String getCompartmentType() throws VSERepositoryException;

    /**
     * @return the Compartment NativeID as assigned in GWLM
     */
    public String getCompartmentNativeID() throws VSERepositoryException;

    /**
     * sets list of procmap scripts associated with workload
     */
    public void setProcMapScripts(String[] fnames);

    /**
     * gets list of procmap scripts associated with workload
     */
    public String[] getProcMapScripts();

    /**
     * set the appmap as a string
     */
    public void setApplicationMap(String appMap);

    /**
     * gets the appmap as a string
     */
    public String getApplicationMap();

}
