package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Describes a workload: its name, kind, the container types it is shown
 * with, the host it runs on (and the host that manages it), its Serviceguard
 * package, the criteria that select its processes (users, executables,
 * scripts, Application Discovery applications) and what gWLM knows of it.
 * <p>
 * Naming: the default workload of a host is named after the host itself;
 * when that name is taken, a suffix is added after an underscore
 * (<code>host_2</code>). The OTHER workload of a host is named
 * <code>host.OTHER</code>, that of an Integrity VM host <code>host.NONVM</code>,
 * with the same kind of suffix when needed.
 */
public class VsWorkloadDescriptor implements Cloneable {
    /**
     * Description of a default workload
     */
    public static final String DEFAULT_WORKLOAD_DESCRIPTION = "Default workload of the system: everything that runs on it";

    /**
     * Description of the OTHER workload of a host
     */
    public static final String OTHER_DESCRIPTION = "What runs on the system outside its other workloads";

    /**
     * Description of the OTHER workload of an Integrity VM host
     */
    public static final String NONVM_DESCRIPTION = "What runs on the VM host outside its virtual machines";

    /**
     * The host of parked workloads (VsWorkloadCache.PARKED_WORKLOAD_HOSTNAME)
     */
    private static final String PARKED_HOSTNAME = "\n";

    /**
     * Separator between a name and its suffix
     */
    private static final String SUFFIX_SEPARATOR = "_";

    /**
     * Ending of the name of an OTHER workload
     */
    private static final String OTHER_ENDING = ".OTHER";

    /**
     * Ending of the name of the OTHER workload of an Integrity VM host
     */
    private static final String NONVM_ENDING = ".NONVM";

    private String myName;
    private Collection<VsContainer_t> myContainerTypes = new LinkedHashSet<VsContainer_t>();
    private VsWorkload_t myWorkloadType;
    private String myDescription = "";
    private String myHostname = "";
    private String myMgrHostname = "";
    private String myCluster = "";
    private String myPackage = "";
    private String myUUID;
    private List<String> mySGNodes = new ArrayList<String>();
    private List<String> mySGNodesFullname = new ArrayList<String>();
    private List<VsAttribute> myDescriptorList = new ArrayList<VsAttribute>();
    private boolean myIgnoreAppVersions;
    private boolean myWkldHasAdApps;
    private boolean myDeployed;
    private String myCompartmentType;
    private String myCompartmentNativeID;
    private String myReportPageURL;
    private String mySRDPageURL;

    /**
     * Constructor
     * 
     * @param name the full name of the workload
     * @param containerTypes the container types it is shown with
     * @param workloadType the kind of workload
     */
    public VsWorkloadDescriptor(String name, Collection<VsContainer_t> containerTypes, VsWorkload_t workloadType) {
        myName = name;
        if (null != containerTypes) {
            addContainerType(containerTypes);
        }
        myWorkloadType = workloadType;
    }

    /**
     * Constructor
     * 
     * @param name the full name of the workload
     * @param containerType the container type it is shown with
     * @param workloadType the kind of workload
     */
    public VsWorkloadDescriptor(String name, VsContainer_t containerType, VsWorkload_t workloadType) {
        this(name, Collections.singleton(containerType), workloadType);
    }

    /**
     * @param hostname the host name
     * @return the name of the default workload of the host: the host name
     */
    public static String buildDefaultName(String hostname) {
        return hostname;
    }

    /**
     * @param hostname the host name (or a default workload name)
     * @param suffix the suffix that makes the name unique
     * @return the name with the suffix
     */
    public static String buildDefaultName(String hostname, String suffix) {
        return hostname + SUFFIX_SEPARATOR + suffix;
    }

    /**
     * @param hostname the host name
     * @param isVMHostOther true for the OTHER workload of an Integrity VM host
     * @return the name of the OTHER workload of the host
     */
    public static String buildOtherName(String hostname, boolean isVMHostOther) {
        return hostname + (isVMHostOther ? NONVM_ENDING : OTHER_ENDING);
    }

    /**
     * @param hostname the host name
     * @param isVMHostOther true for the OTHER workload of an Integrity VM host
     * @param suffix the suffix that makes the name unique
     * @return the name of the OTHER workload of the host, with the suffix
     */
    public static String buildOtherName(String hostname, boolean isVMHostOther, String suffix) {
        return buildOtherName(hostname, isVMHostOther) + SUFFIX_SEPARATOR + suffix;
    }

    /**
     * @return the full name
     */
    public String getFullName() {
        return myName;
    }

    /**
     * @param name the full name
     */
    public void setName(String name) {
        myName = name;
    }

    /**
     * @return the kind of workload
     */
    public VsWorkload_t getWorkloadType() {
        return myWorkloadType;
    }

    /**
     * @param workloadType the kind of workload
     */
    public void setWorkloadType(VsWorkload_t workloadType) {
        myWorkloadType = workloadType;
    }

    /**
     * @return the container types, live: changes to it change the descriptor
     */
    public Collection<VsContainer_t> getContainerTypeList() {
        return myContainerTypes;
    }

    /**
     * @param type a container type to add
     */
    public void addContainerType(VsContainer_t type) {
        if (null != type) {
            myContainerTypes.add(type);
        }
    }

    /**
     * @param types container types to add
     */
    public void addContainerType(Collection<VsContainer_t> types) {
        for (VsContainer_t type : types) {
            addContainerType(type);
        }
    }

    /**
     * @param type a container type to remove
     */
    public void removeType(VsContainer_t type) {
        myContainerTypes.remove(type);
    }

    /**
     * @param type a container type
     * @return true if the workload is shown with that type
     */
    public boolean containerTypeIsA(VsContainer_t type) {
        return myContainerTypes.contains(type);
    }

    /**
     * @return the description (never null)
     */
    public String getDescription() {
        return myDescription;
    }

    /**
     * @param description the description
     */
    public void setDescription(String description) {
        myDescription = nullToEmpty(description);
    }

    /**
     * @return the name of the host the workload runs on; empty if none
     */
    public String getHostname() {
        return myHostname;
    }

    /**
     * @return the host the workload runs on; for a parked workload (no host,
     *         not a VM guest) the parked workload host, a line feed, under
     *         which the workload cache keeps it
     */
    public VsHostname getHostnameObject() {
        if (!hasHost() && !VsWorkload_t.VM_GUEST.equals(myWorkloadType)) {
            return new VsHostname(PARKED_HOSTNAME);
        }
        return new VsHostname(myHostname);
    }

    /**
     * @param hostname the name of the host the workload runs on; null or
     *            empty for none
     */
    public void setHostname(String hostname) {
        myHostname = nullToEmpty(hostname);
    }

    /**
     * @param hostname the host the workload runs on, or null for none
     */
    public void setHostname(VsHostname hostname) {
        setHostname((null == hostname) ? null : hostname.toString());
    }

    /**
     * @return true if the workload runs on a host (a parked workload's host,
     *         a line feed, is none)
     */
    public boolean hasHost() {
        return myHostname.trim().length() > 0;
    }

    /**
     * @return the name of the host that manages the workload (the VM host of
     *         a guest); when none was set, the workload's own host
     */
    public String getMgrHostname() {
        return (myMgrHostname.length() > 0) ? myMgrHostname : myHostname;
    }

    /**
     * @param hostname the host that manages the workload, or null (or the
     *            parked workload host) for none
     */
    public void setMgrHostname(VsHostname hostname) {
        myMgrHostname = ((null == hostname) || PARKED_HOSTNAME.equals(hostname.toString())) ? "" : hostname.toString();
    }

    /**
     * @return the host Application Discovery knows the workload by: its host,
     *         or its managing host when it has none
     */
    public String getAdHostname() {
        return hasHost() ? myHostname : myMgrHostname;
    }

    /**
     * @return the Serviceguard cluster of a package workload; empty if none
     */
    public String getCluster() {
        return myCluster;
    }

    /**
     * @return the Serviceguard package of a package workload; empty if none
     */
    public String getPackage() {
        return myPackage;
    }

    /**
     * @param cluster the Serviceguard cluster, or empty
     * @param packageName the Serviceguard package, or empty
     */
    public void setClusterAndPackage(String cluster, String packageName) {
        myCluster = nullToEmpty(cluster);
        myPackage = nullToEmpty(packageName);
    }

    /**
     * @return true if the workload is a Serviceguard package workload
     */
    public boolean isClusterWkld() {
        return (myCluster.length() > 0) && (myPackage.length() > 0);
    }

    /**
     * @return the names of the cluster nodes the package can run on
     */
    public Collection<String> getSGNodes() {
        return mySGNodes;
    }

    /**
     * @param nodes the names of the cluster nodes the package can run on
     */
    public void setSGNodes(Collection<String> nodes) {
        mySGNodes = (null == nodes) ? new ArrayList<String>() : new ArrayList<String>(nodes);
    }

    /**
     * @return the full host names of the cluster nodes the package can run on
     */
    public Collection<String> getSGNodesFullname() {
        return mySGNodesFullname;
    }

    /**
     * @param nodes the full host names of the cluster nodes
     */
    public void setSGNodesFullname(Collection<String> nodes) {
        mySGNodesFullname = (null == nodes) ? new ArrayList<String>() : new ArrayList<String>(nodes);
    }

    /**
     * @return the UUID of a VM guest workload, or null
     */
    public String getUUID() {
        return myUUID;
    }

    /**
     * @param uuid the UUID of a VM guest workload, or null
     */
    public void setUUID(String uuid) {
        myUUID = uuid;
    }

    /**
     * Adds a process criterion (user, executable, script or application).
     * 
     * @param type the kind of criterion
     * @param value the user, executable, script or application id
     * @param altValue the alternate name of an executable, or null
     */
    public void addAttribute(VsWorkloadAttribute_t type, String value, String altValue) {
        VsMutableAttribute attribute = new VsMutableAttribute(type, value);
        attribute.setAltValue(altValue);
        myDescriptorList.add(attribute);
    }

    /**
     * @return the process criteria
     */
    public Collection<VsAttribute> getDescriptorList() {
        return Collections.unmodifiableList(myDescriptorList);
    }

    /**
     * @param other process criteria
     * @return true if they are the same criteria as these, in any order
     */
    public boolean isDescriptorListEquivalent(Collection<VsAttribute> other) {
        if ((null == other) || (other.size() != myDescriptorList.size())) {
            return false;
        }
        List<String> mine = criteriaKeys(myDescriptorList);
        List<String> theirs = criteriaKeys(other);
        Collections.sort(mine);
        Collections.sort(theirs);
        return mine.equals(theirs);
    }

    /**
     * @return the Application Discovery application ids, or null if none
     */
    public String[] getAppIds() {
        List<String> ids = new ArrayList<String>();
        for (VsAttribute attribute : myDescriptorList) {
            if (VsWorkloadAttribute_t.WL_APPLICATION_NAME.equals(attribute.getCategory())) {
                ids.add(attribute.getAsString());
            }
        }
        return ids.isEmpty() ? null : ids.toArray(new String[ids.size()]);
    }

    /**
     * @param appIds the new Application Discovery application ids, or null
     *            for none
     */
    public void replaceAppIds(String[] appIds) {
        List<VsAttribute> kept = new ArrayList<VsAttribute>();
        for (VsAttribute attribute : myDescriptorList) {
            if (!VsWorkloadAttribute_t.WL_APPLICATION_NAME.equals(attribute.getCategory())) {
                kept.add(attribute);
            }
        }
        myDescriptorList = kept;
        if (null != appIds) {
            for (String appId : appIds) {
                addAttribute(VsWorkloadAttribute_t.WL_APPLICATION_NAME, appId, null);
            }
        }
    }

    /**
     * @return true if the workload has Application Discovery applications
     */
    public boolean hasApps() {
        return myWkldHasAdApps || (null != getAppIds());
    }

    /**
     * @param hasAdApps whether the repository has an application map for
     *            the workload
     */
    public void setWkldHasAdApps(boolean hasAdApps) {
        myWkldHasAdApps = hasAdApps;
    }

    /**
     * @return true if application versions are ignored when matching
     */
    public boolean getIgnoreAppVersions() {
        return myIgnoreAppVersions;
    }

    /**
     * @param ignore whether application versions are ignored when matching
     */
    public void setIgnoreAppVersions(boolean ignore) {
        myIgnoreAppVersions = ignore;
    }

    /**
     * A workload is managed by gWLM when gWLM has put it in a compartment.
     * 
     * @return true if managed by gWLM
     */
    public boolean isManagedByGwlm() {
        return (null != myCompartmentType) && (myCompartmentType.trim().length() > 0);
    }

    /**
     * @param compartmentType the gWLM compartment type, or null
     */
    public void setCompartmentType(String compartmentType) {
        myCompartmentType = compartmentType;
    }

    /**
     * @param nativeID the gWLM id of the compartment
     */
    public void setCompartmentNativeID(String nativeID) {
        myCompartmentNativeID = nativeID;
    }

    /**
     * @param deployed whether gWLM has the workload deployed in a shared
     *            resource domain
     */
    public void setDeployed(boolean deployed) {
        myDeployed = deployed;
    }

    /**
     * @return true if deployed in a shared resource domain
     */
    boolean isDeployed() {
        return myDeployed;
    }

    /**
     * @param url the gWLM report page of the workload
     */
    public void setReportPageURL(String url) {
        myReportPageURL = url;
    }

    /**
     * @param url the page of the shared resource domain of the workload
     */
    public void setSRDPageURL(String url) {
        mySRDPageURL = url;
    }

    /**
     * @return the page of the shared resource domain, or null
     */
    String getSRDPageURL() {
        return mySRDPageURL;
    }

    /**
     * @param other another descriptor
     * @return true if it describes the same workload in the same way
     */
    public boolean isEquivalent(VsWorkloadDescriptor other) {
        if (null == other) {
            return false;
        }
        if (this == other) {
            return true;
        }
        return same(myName, other.myName) && same(myWorkloadType, other.myWorkloadType)
            && new LinkedHashSet<VsContainer_t>(myContainerTypes).equals(
                new LinkedHashSet<VsContainer_t>(other.myContainerTypes))
            && myDescription.equals(other.myDescription) && new VsHostname(myHostname).equals(
                new VsHostname(other.myHostname))
            && new VsHostname(myMgrHostname).equals(new VsHostname(other.myMgrHostname))
            && myCluster.equals(other.myCluster) && myPackage.equals(other.myPackage)
            && same(myUUID, other.myUUID) && mySGNodes.equals(other.mySGNodes)
            && isDescriptorListEquivalent(other.myDescriptorList)
            && (myIgnoreAppVersions == other.myIgnoreAppVersions)
            && (myWkldHasAdApps == other.myWkldHasAdApps) && (myDeployed == other.myDeployed)
            && same(myCompartmentType, other.myCompartmentType)
            && same(myCompartmentNativeID, other.myCompartmentNativeID)
            && same(myReportPageURL, other.myReportPageURL) && same(mySRDPageURL, other.mySRDPageURL);
    }

    /**
     * @return a copy with its own lists
     */
    @Override
    public Object clone() {
        try {
            VsWorkloadDescriptor copy = (VsWorkloadDescriptor) super.clone();
            copy.myContainerTypes = new LinkedHashSet<VsContainer_t>(myContainerTypes);
            copy.mySGNodes = new ArrayList<String>(mySGNodes);
            copy.mySGNodesFullname = new ArrayList<String>(mySGNodesFullname);
            copy.myDescriptorList = new ArrayList<VsAttribute>();
            for (VsAttribute attribute : myDescriptorList) {
                copy.myDescriptorList.add(((VsMutableAttribute) attribute).copy());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * @return the name, kind and host, for logs
     */
    @Override
    public String toString() {
        return myName + " (" + myWorkloadType + ") on " + myHostname;
    }

    /**
     * @param criteria process criteria
     * @return a text key per criterion
     */
    private static List<String> criteriaKeys(Collection<VsAttribute> criteria) {
        List<String> keys = new ArrayList<String>();
        for (VsAttribute attribute : criteria) {
            keys.add(attribute.getCategory().getName() + '\u0000' + attribute.getAsString() + '\u0000'
                + attribute.getAltValueAsStr());
        }
        return keys;
    }

    /**
     * @param a an object
     * @param b another
     * @return true if both are null or equal
     */
    private static boolean same(Object a, Object b) {
        return (null == a) ? (null == b) : a.equals(b);
    }

    /**
     * @param text some text
     * @return the text, or empty if null
     */
    private static String nullToEmpty(String text) {
        return (null == text) ? "" : text;
    }
}
