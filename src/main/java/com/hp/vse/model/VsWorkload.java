package com.hp.vse.model;

import com.hp.vse.datamgr.licensemgr.VsLicenseManageable;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A workload: what runs on a host, or a Serviceguard package, described by a
 * {@link VsWorkloadDescriptor} and known by the id the workload repository
 * gave it. Its attribute set holds its name and its utilization data; it
 * also keeps the state of its data collection.
 */
public class VsWorkload extends VsObject implements Cloneable {
    /**
     * Id of a workload the repository has not stored (yet)
     */
    public static final long INVALID_ID = -1L;

    /**
     * Logger
     */
    private static final VsLog LOG = VsLog.getInstance(VsWorkload.class);

    /**
     * Time collected data stays fresh: no new collection is started within
     * it
     */
    private static final long DATA_FRESH_MILLIS = 60L * 1000L;

    /**
     * Id in the repository
     */
    private final Long myID;

    /**
     * Descriptor
     */
    private volatile VsWorkloadDescriptor myDescriptor;

    /**
     * Attributes: name and utilization data
     */
    private VsWorkloadAttributeSet myAttributes;

    /**
     * gWLM policies
     */
    private volatile Collection<VsPolicy> myPolicyList = Collections.emptyList();

    /**
     * True for the OTHER workload of an Integrity VM host
     */
    private volatile boolean myIsVMHostOther;

    /**
     * False once the WBEM utilization provider of the host failed
     */
    private volatile boolean myIsWbemValid = true;

    /**
     * True while a Serviceguard package move is awaited
     */
    private volatile boolean myInServiceguardWait;

    /**
     * True once utilization data has been collected
     */
    private volatile boolean myDataReady;

    /**
     * Time data was last found stale and a collection started; 0 for none
     */
    private long myDataFreshTime;

    /**
     * Time by which the running collection should end
     */
    private volatile long myCollectionEndTime;

    /**
     * Time of the collected attribute values
     */
    private volatile long myAttributeTimeStamp;

    /**
     * Last collection error, or null
     */
    private volatile Throwable myException;

    /**
     * Makes a workload the repository has not stored.
     * 
     * @param descriptor the descriptor
     */
    public VsWorkload(VsWorkloadDescriptor descriptor) {
        this(Long.valueOf(INVALID_ID), descriptor);
    }

    /**
     * Constructor
     * 
     * @param id the id in the repository ({@link #INVALID_ID} if none)
     * @param descriptor the descriptor
     */
    public VsWorkload(Long id, VsWorkloadDescriptor descriptor) {
        myID = (null == id) ? Long.valueOf(INVALID_ID) : id;
        myDescriptor = descriptor;
        myAttributes = new VsWorkloadAttributeSet();
        myAttributes.put(new VsMutableAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME, descriptor.getFullName()));
        myAttributes.put(new VsMutableAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA, new VsUtilizationData()));
    }

    /**
     * @return the id in the repository
     */
    public Long getID() {
        return myID;
    }

    /**
     * @return the id as text
     */
    @Override
    public String getGUID() {
        return myID.toString();
    }

    /**
     * @return the full name
     */
    @Override
    public String getName() {
        return getFullName();
    }

    /**
     * @return the full name
     */
    public String getFullName() {
        return myDescriptor.getFullName();
    }

    /**
     * @return the name of the association that shows the workload in a tree:
     *         its full name
     */
    public String getAssociation() {
        return getFullName();
    }

    /**
     * @return the descriptor
     */
    public VsWorkloadDescriptor getDescriptor() {
        return myDescriptor;
    }

    /**
     * @param descriptor the new descriptor
     */
    public void setDescriptor(VsWorkloadDescriptor descriptor) {
        myDescriptor = descriptor;
        updateName();
    }

    /**
     * @return the attribute set; its workload name follows the descriptor
     */
    public VsWorkloadAttributeSet getAttributeSet() {
        updateName();
        return myAttributes;
    }

    @Override
    VsAttributeSet attributes() {
        return getAttributeSet();
    }

    /**
     * @return the name of the host the workload runs on; empty if none
     */
    public String getHostname() {
        return myDescriptor.getHostname();
    }

    /**
     * @return the host the workload runs on
     */
    public VsHostname getHostnameObject() {
        return myDescriptor.getHostnameObject();
    }

    /**
     * @param hostname the host the workload runs on
     */
    public void setHostname(String hostname) {
        myDescriptor.setHostname(hostname);
    }

    /**
     * @return true if the workload runs on a host
     */
    public boolean hasHost() {
        return myDescriptor.hasHost();
    }

    /**
     * @return the name of the host that manages the workload; empty if none
     */
    public String getMgrHostname() {
        return myDescriptor.getMgrHostname();
    }

    /**
     * @return the host that manages the workload
     */
    public VsHostname getMgrHostnameObject() {
        return new VsHostname(myDescriptor.getMgrHostname());
    }

    /**
     * @param hostname the host that manages the workload
     */
    public void setMgrHostname(String hostname) {
        myDescriptor.setMgrHostname(new VsHostname(hostname));
    }

    /**
     * @return the UUID of a VM guest workload, or null
     */
    public String getUUID() {
        return myDescriptor.getUUID();
    }

    /**
     * @return the Serviceguard cluster; empty if none
     */
    public String getCluster() {
        return myDescriptor.getCluster();
    }

    /**
     * @return the Serviceguard package; empty if none
     */
    public String getPackage() {
        return myDescriptor.getPackage();
    }

    /**
     * @return true for a Serviceguard package workload
     */
    public boolean isClusterWkld() {
        return myDescriptor.isClusterWkld();
    }

    /**
     * @return the Application Discovery application ids, or null
     */
    public String[] getAppIds() {
        return myDescriptor.getAppIds();
    }

    /**
     * @return true if the workload has Application Discovery applications
     */
    public boolean hasApps() {
        return myDescriptor.hasApps();
    }

    /**
     * @param types container types to show the workload with
     */
    public void addContainerType(Collection<VsContainer_t> types) {
        myDescriptor.addContainerType(types);
    }

    /**
     * @param type a container type to show the workload with
     */
    public void addContainerType(VsContainer_t type) {
        myDescriptor.addContainerType(type);
    }

    /**
     * @param type a container type
     * @return true if the workload is shown with that type
     */
    @Override
    public boolean isA(VsContainer_t type) {
        return myDescriptor.containerTypeIsA(type);
    }

    /**
     * @return true for the default workload of a system (whole OS, non-OS or
     *         VM guest)
     */
    public boolean isDefault() {
        VsWorkload_t type = myDescriptor.getWorkloadType();
        return VsWorkload_t.WHOLE_OS.equals(type) || VsWorkload_t.NON_OS.equals(type)
            || VsWorkload_t.VM_GUEST.equals(type);
    }

    /**
     * @return true for a workload inside a host (any but a default one)
     */
    public boolean isChildWorkload() {
        return !isDefault();
    }

    /**
     * @return true for a whole OS default workload
     */
    public boolean isWholeOS() {
        return VsWorkload_t.WHOLE_OS.equals(myDescriptor.getWorkloadType());
    }

    /**
     * @return true for the default workload of a system without an OS
     */
    public boolean isNonOS() {
        return VsWorkload_t.NON_OS.equals(myDescriptor.getWorkloadType());
    }

    /**
     * @return true for a VM guest default workload
     */
    public boolean isVMGuest() {
        return VsWorkload_t.VM_GUEST.equals(myDescriptor.getWorkloadType());
    }

    /**
     * @return true for an OTHER workload
     */
    public boolean isOtherWorkload() {
        return VsWorkload_t.OTHER.equals(myDescriptor.getWorkloadType());
    }

    /**
     * @return true for the OTHER workload of an Integrity VM host
     */
    public boolean isVMHostOther() {
        return myIsVMHostOther;
    }

    /**
     * @param isVMHostOther whether this is the OTHER workload of an Integrity
     *            VM host
     */
    public void setIsVmHostOTHER(boolean isVMHostOther) {
        myIsVMHostOther = isVMHostOther;
    }

    /**
     * @return true if gWLM manages the workload (has it in a compartment)
     */
    public boolean isManagedByGwlm() {
        return myDescriptor.isManagedByGwlm();
    }

    /**
     * @return true if the workload belongs to gWLM: managed by it or part of
     *         a shared resource domain
     */
    public boolean isGwlmWorkload() {
        String srdPage = myDescriptor.getSRDPageURL();
        return isManagedByGwlm() || ((null != srdPage) && (srdPage.length() > 0));
    }

    /**
     * @return true if the workload belongs to VSE Manager, not gWLM
     */
    public boolean isVmanWorkload() {
        return !isGwlmWorkload();
    }

    /**
     * @return true if gWLM has the workload deployed in a shared resource
     *         domain
     */
    public boolean isDeployed() {
        return myDescriptor.isDeployed();
    }

    /**
     * @return true if the workload is shown as a shared resource domain
     *         member
     */
    public boolean isSRDMember() {
        return isA(VsContainer_t.SRDMEMBER);
    }

    /**
     * @return the page of the shared resource domain of the workload, or
     *         null
     */
    public String getSRDPageURL() {
        return myDescriptor.getSRDPageURL();
    }

    /**
     * @return the gWLM policies of the workload
     */
    public Collection<VsPolicy> getPolicyList() {
        return myPolicyList;
    }

    /**
     * @param policies the gWLM policies of the workload
     */
    public void setPolicyList(Collection<VsPolicy> policies) {
        myPolicyList = (null == policies) ? Collections.<VsPolicy>emptyList()
            : Collections.unmodifiableList(new ArrayList<VsPolicy>(policies));
    }

    /**
     * @return true while a Serviceguard package move is awaited
     */
    public boolean inServiceguardWait() {
        return myInServiceguardWait;
    }

    /**
     * @param wait whether a Serviceguard package move is awaited
     */
    public void setInServiceguardWait(boolean wait) {
        myInServiceguardWait = wait;
    }

    /**
     * @return false once the WBEM utilization provider of the host failed
     */
    public boolean isWbemValid() {
        return myIsWbemValid;
    }

    /**
     * @param valid whether the WBEM utilization provider can be used
     */
    public void setIsWbemValid(boolean valid) {
        myIsWbemValid = valid;
    }

    /**
     * Tells whether collected data is still fresh; if not, starts a new
     * freshness period (the caller is about to collect).
     * 
     * @return true if data was collected less than a minute ago
     */
    public synchronized boolean testAndSetDataFresh() {
        long now = System.currentTimeMillis();
        if ((0 != myDataFreshTime) && (now - myDataFreshTime < DATA_FRESH_MILLIS)) {
            return true;
        }
        myDataFreshTime = now;
        return false;
    }

    /**
     * Makes the data stale, so the next collection runs.
     */
    public synchronized void resetDataFreshTime() {
        myDataFreshTime = 0;
    }

    /**
     * @param endTime time by which the running collection should end
     */
    public void setCollectionEndTime(long endTime) {
        myCollectionEndTime = endTime;
    }

    /**
     * @param timeStamp time of the collected attribute values
     */
    public void setAttributeTimeStamp(long timeStamp) {
        myAttributeTimeStamp = timeStamp;
    }

    /**
     * @param ready whether utilization data has been collected
     */
    public void setDataReady(boolean ready) {
        myDataReady = ready;
    }

    /**
     * @param halted whether collection stopped after failures; kept in the
     *            utilization data of the workload
     */
    public void setIsCollectionHalted(boolean halted) {
        VsUtilizationData data = getUtilizationData();
        if (null != data) {
            data.setIsCollectionHalted(halted);
        }
    }

    /**
     * Records the last collection error, also in the utilization data.
     * 
     * @param exception the error, or null
     */
    public void setException(Throwable exception) {
        myException = exception;
        VsUtilizationData data = getUtilizationData();
        if ((null != data) && (null != exception)) {
            data.setException(exception);
        }
    }

    /**
     * Asks the licence manager whether the host of the workload holds the
     * licence. A workload without a host, no licence manager or an error
     * means no licence.
     * 
     * @param license the licence
     * @return true if licensed
     */
    @Override
    public boolean isLicensedFor(VsLicenseAttribute_t license) {
        if (!hasHost()) {
            return false;
        }
        VsLicenseManageable manager = getLicenseManager();
        try {
            return manager.isLicensed(getHostname(), license);
        } catch (VsHpsimLicenseException | RuntimeException e) {
            LOG.debug("Licence check of " + getFullName() + " for " + license + " failed", e);
            return false;
        }
    }

    /**
     * @return a copy with its own descriptor and attribute set; the
     *         utilization data object is shared, so data collected for the
     *         copy shows on the workload
     */
    @Override
    public Object clone() {
        try {
            VsWorkload copy = (VsWorkload) super.clone();
            copy.myDescriptor = (VsWorkloadDescriptor) myDescriptor.clone();
            copy.myAttributes = new VsWorkloadAttributeSet();
            copy.myAttributes.copyFrom(myAttributes, false);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Two workloads are equal when they have the same id and full name.
     * 
     * @param obj the object to compare
     * @return true if equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VsWorkload)) {
            return false;
        }
        VsWorkload other = (VsWorkload) obj;
        String name = getFullName();
        return myID.equals(other.myID) && ((null == name) ? (null == other.getFullName())
            : name.equals(other.getFullName()));
    }

    /**
     * @return the hash of the id
     */
    @Override
    public int hashCode() {
        return myID.hashCode();
    }

    /**
     * @return the full name and id, for logs
     */
    @Override
    public String toString() {
        return getFullName() + " (" + myID + ")";
    }

    /**
     * @return the utilization data of the workload, or null
     */
    private VsUtilizationData getUtilizationData() {
        VsAttribute attribute = myAttributes.getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA);
        Object data = (null == attribute) ? null : attribute.getAsObj();
        return (data instanceof VsUtilizationData) ? (VsUtilizationData) data : null;
    }

    /**
     * Keeps the workload name attribute equal to the full name.
     */
    private void updateName() {
        VsMutableAttribute name = myAttributes.getOrAddAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME);
        String fullName = myDescriptor.getFullName();
        if ((null == fullName) ? (null != name.getAsObj()) : !fullName.equals(name.getAsObj())) {
            name.setValue(fullName);
        }
    }
}
