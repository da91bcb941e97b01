package com.hp.vse.model;

import com.hp.vse.datamgr.licensemgr.VsLicenseManageable;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.util.VsGUID;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A container: a managed system (server, partition, virtual machine, ...) or
 * a grouping of systems (complex, cluster, Virtual Connect domain, ...), as
 * HP SIM knows it. It has a name, a GUID, types, a host name and address,
 * flags and an attribute set. Its licences are held by the licence manager.
 */
public class VsContainer extends VsObject implements Cloneable {
    /**
     * Logger
     */
    private static final VsLog LOG = VsLog.getInstance(VsContainer.class);

    /**
     * Types of containers that run no operating system of their own
     */
    private static final Collection<VsContainer_t> NO_OS_TYPES = Arrays.asList(
        VsContainer_t.COMPLEX, VsContainer_t.CLUSTER, VsContainer_t.SG, VsContainer_t.MSCS,
        VsContainer_t.VPARMON, VsContainer_t.VCDOMAIN, VsContainer_t.VMAN_VCDOMAINGROUP,
        VsContainer_t.GROUP, VsContainer_t.VCM_WORKLOAD, VsContainer_t.FSS, VsContainer_t.PSET);

    /**
     * Types of the containers made to show a workload in a tree
     */
    private static final Collection<VsContainer_t> WORKLOAD_TYPES = Arrays.asList(
        VsContainer_t.VCM_WORKLOAD, VsContainer_t.FSS, VsContainer_t.PSET);

    /**
     * Types of the virtual machine hosts; they host guests, not workloads
     */
    private static final Collection<VsContainer_t> VM_HOST_TYPES = Arrays.asList(
        VsContainer_t.HPVMHOST, VsContainer_t.VMESXHOST, VsContainer_t.VMESX4HOST,
        VsContainer_t.VMGSXHOST, VsContainer_t.MSVSHOST, VsContainer_t.MSHYPERV_HOST,
        VsContainer_t.XENHOST, VsContainer_t.CITRIX_XEN_HOST);

    /**
     * Types of the systems that hold product licences
     */
    private static final Collection<VsContainer_t> LICENSEABLE_TYPES = Arrays.asList(
        VsContainer_t.SERVER, VsContainer_t.BLADE, VsContainer_t.PROLIANT, VsContainer_t.NPAR,
        VsContainer_t.VPAR, VsContainer_t.HPVMGUEST, VsContainer_t.HPVMHOST, VsContainer_t.VMGUEST,
        VsContainer_t.VMESXHOST, VsContainer_t.VMESX4HOST, VsContainer_t.VMGSXHOST,
        VsContainer_t.MSVSHOST, VsContainer_t.MSHYPERV_HOST, VsContainer_t.XENHOST,
        VsContainer_t.CITRIX_XEN_HOST, VsContainer_t.WINDOWS_CONTAINER);

    /**
     * Types found only on HP Integrity (business critical) systems
     */
    private static final Collection<VsContainer_t> BCS_TYPES = Arrays.asList(
        VsContainer_t.COMPLEX, VsContainer_t.NPAR, VsContainer_t.VPAR, VsContainer_t.VPARMON,
        VsContainer_t.HPVMHOST, VsContainer_t.HPVMGUEST);

    /**
     * Words of a system model that mark an HP Integrity system
     */
    private static final String[] BCS_MODEL_WORDS = {"integrity", "superdome", "itanium", "ia64"};

    /**
     * Types that are kept across a merge: they are given by VSE, not HP SIM
     */
    private static final Collection<VsContainer_t> VSE_TYPES = Arrays.asList(
        VsContainer_t.SRDCONTAINER, VsContainer_t.SRDMEMBER);

    /**
     * Name
     */
    private volatile String myName;

    /**
     * GUID
     */
    private final String myGuid;

    /**
     * True if the GUID was made here, not given
     */
    private final boolean myGuidGenerated;

    /**
     * Types
     */
    private Set<VsContainer_t> myTypes;

    /**
     * Host name, or null if none was set
     */
    private volatile String myHostname;

    /**
     * Network identity, or null
     */
    private volatile VsInet myAddress;

    /**
     * All IP addresses of the system
     */
    private volatile Set<String> myIpAddresses = Collections.emptySet();

    /**
     * True if the system is the central management server
     */
    private volatile boolean myIsCMS;

    /**
     * True unless HP SIM reports the system disabled
     */
    private volatile boolean myIsEnabled = true;

    /**
     * True if the system can be reached with SSH
     */
    private volatile boolean myIsSshValid;

    /**
     * Time the Capacity Advisor high water marks were last read
     */
    private volatile GregorianCalendar myLastHwmCollection;

    /**
     * URL of the shared resource domain page, while the system is an SRD
     * container
     */
    private volatile String mySrdPageURL;

    /**
     * Attributes
     */
    private VsContainerAttributeSet myAttributes;

    /**
     * Makes a container with a GUID of its own.
     * 
     * @param name the name
     * @param type the type
     */
    public VsContainer(String name, VsContainer_t type) {
        this(name, null, Collections.singleton(type));
    }

    /**
     * Makes a container.
     * 
     * @param name the name
     * @param guid the GUID; if null or empty, one is made
     * @param type the type
     */
    public VsContainer(String name, String guid, VsContainer_t type) {
        this(name, guid, Collections.singleton(type));
    }

    /**
     * Makes a container.
     * 
     * @param name the name
     * @param guid the GUID; if null or empty, one is made
     * @param types the types
     */
    public VsContainer(String name, String guid, Collection<VsContainer_t> types) {
        myName = name;
        myGuidGenerated = (null == guid) || (guid.length() == 0);
        myGuid = myGuidGenerated ? VsGUID.getGUID() : guid;
        myTypes = Collections.synchronizedSet(new LinkedHashSet<VsContainer_t>());
        if (null != types) {
            for (VsContainer_t type : types) {
                if (null != type) {
                    myTypes.add(type);
                }
            }
        }
        myAttributes = new VsContainerAttributeSet();
        myAttributes.put(new VsMutableAttribute(VsContainerAttribute_t.CN_UTILIZATION_DATA));
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return myName;
    }

    /**
     * @return the GUID
     */
    @Override
    public String getGUID() {
        return myGuid;
    }

    /**
     * @return true if the GUID was made by VSE because none was given
     */
    public boolean hasGeneratedGUID() {
        return myGuidGenerated;
    }

    /**
     * @return the attribute set
     */
    public VsContainerAttributeSet getAttributeSet() {
        return myAttributes;
    }

    @Override
    VsAttributeSet attributes() {
        return myAttributes;
    }

    /**
     * @return a copy of the types
     */
    public Collection<VsContainer_t> getTypes() {
        synchronized (myTypes) {
            return new ArrayList<VsContainer_t>(myTypes);
        }
    }

    /**
     * @param type a type
     */
    public void addType(VsContainer_t type) {
        if (null != type) {
            myTypes.add(type);
        }
    }

    /**
     * @param type a type
     */
    public void removeType(VsContainer_t type) {
        myTypes.remove(type);
    }

    /**
     * @param type a type
     * @return true if the container is of the type
     */
    @Override
    public boolean isA(VsContainer_t type) {
        return myTypes.contains(type);
    }

    /**
     * Makes the container a shared resource domain container.
     * 
     * @param url the URL of the shared resource domain page
     */
    public void addSRDType(String url) {
        mySrdPageURL = url;
        myTypes.add(VsContainer_t.SRDCONTAINER);
    }

    /**
     * Makes the container no longer a shared resource domain container.
     */
    public void removeSRDType() {
        myTypes.remove(VsContainer_t.SRDCONTAINER);
        mySrdPageURL = null;
    }

    /**
     * @return the host name; the name if no host name was set
     */
    public String getHostname() {
        String hostname = myHostname;
        return (null == hostname) ? myName : hostname;
    }

    /**
     * @param hostname the host name
     */
    public void setHostname(String hostname) {
        myHostname = hostname;
    }

    /**
     * @return the host name as a host name object
     */
    public VsHostname getHostnameObject() {
        return new VsHostname(getHostname());
    }

    /**
     * @return the host name by which the system itself is reached (by WBEM,
     *         the VM manager, Serviceguard)
     */
    public String getSysHostname() {
        return getHostname();
    }

    /**
     * @return the network identity, or null if unknown
     */
    public VsInet getAddress() {
        return myAddress;
    }

    /**
     * @param address the network identity
     */
    public void setAddress(VsInet address) {
        myAddress = address;
    }

    /**
     * @return a copy of all IP addresses of the system (empty if unknown)
     */
    public Set<String> getIpAddresses() {
        return new LinkedHashSet<String>(myIpAddresses);
    }

    /**
     * @param addresses all IP addresses of the system
     */
    public void setIpAddresses(Set<String> addresses) {
        myIpAddresses = (null == addresses) ? Collections.<String>emptySet()
            : Collections.unmodifiableSet(new LinkedHashSet<String>(addresses));
    }

    /**
     * @return true if the system is the central management server
     */
    public boolean isCMS() {
        return myIsCMS;
    }

    /**
     * @param isCMS whether the system is the central management server
     */
    public void setIsCMS(boolean isCMS) {
        myIsCMS = isCMS;
    }

    /**
     * @return false if HP SIM reports the system disabled
     */
    public boolean isEnabled() {
        return myIsEnabled;
    }

    /**
     * @param enabled whether the system is enabled
     */
    public void setIsEnabled(boolean enabled) {
        myIsEnabled = enabled;
    }

    /**
     * @return true if the system can be reached with SSH
     */
    public boolean isSshValid() {
        return myIsSshValid;
    }

    /**
     * @param sshValid whether the system can be reached with SSH
     */
    public void setIsSshValid(boolean sshValid) {
        myIsSshValid = sshValid;
    }

    /**
     * @param time when the Capacity Advisor high water marks were read
     */
    public void setLastHwmCollection(GregorianCalendar time) {
        myLastHwmCollection = time;
    }

    /**
     * @return the unique identifier (UUID) of the system; null if the
     *         container has no such attribute
     */
    public String getUniqueIdentifier() {
        VsAttribute attribute = myAttributes.getAttribute(VsContainerAttribute_t.UNIQUEIDENTIFIER);
        return (null == attribute) ? null : attribute.getAsString();
    }

    /**
     * @return the host of an Integrity VM guest; empty if unknown
     */
    public String getVMHost() {
        return getAttribute(VsContainerAttribute_t.HPVM_HOST).getAsString("");
    }

    /**
     * @return the UUID of an Integrity VM guest, or null if unknown
     */
    public String getVMUUID() {
        String uuid = getAttribute(VsContainerAttribute_t.HPVM_UUID).getAsString();
        return ((null == uuid) || (uuid.length() == 0)) ? null : uuid;
    }

    /**
     * @return true if the system runs Microsoft Windows
     */
    public boolean isWindows() {
        return isA(VsContainer_t.WINDOWS_CONTAINER) || getOsName().contains("windows");
    }

    /**
     * @return true if the system runs Linux
     */
    public boolean isLinux() {
        return getOsName().contains("linux");
    }

    /**
     * @return true if the system runs an operating system VSE manages:
     *         HP-UX, Windows or Linux
     */
    public boolean hasOS() {
        return !isOneOf(NO_OS_TYPES) && (isHpux() || isWindows() || isLinux());
    }

    /**
     * @return true if the system runs another operating system (OpenVMS,
     *         VMware ESX, ...)
     */
    public boolean is3rdPartyOS() {
        return !isOneOf(NO_OS_TYPES) && (getOsName().length() > 0) && !isHpux() && !isWindows()
            && !isLinux();
    }

    /**
     * Workloads can be made on systems that run a managed operating system
     * and are not virtual machine hosts.
     * 
     * @return true if the system can hold workloads
     */
    public boolean canHostWorkload() {
        return isEnabled() && hasOS() && !isOneOf(VM_HOST_TYPES);
    }

    /**
     * Utilization is collected through the VM manager for its hosts and
     * guests, otherwise from the operating system (WBEM for HP-UX, agentless
     * for Windows and Linux).
     * 
     * @return true if utilization can be collected for the system
     */
    public boolean canCollectUtilization() {
        return isOneOf(VsContainer_t.VMM_MANAGED_TYPES) || hasOS();
    }

    /**
     * @return true if the system is an HP Integrity (business critical)
     *         system rather than an industry standard one
     */
    public boolean isBCSNode() {
        if (isA(VsContainer_t.PROLIANT)) {
            return false;
        }
        if (isOneOf(BCS_TYPES) || isHpux()) {
            return true;
        }
        String model = getAttribute(VsContainerAttribute_t.MODEL).getAsString("").toLowerCase(Locale.ENGLISH);
        for (String word : BCS_MODEL_WORDS) {
            if (model.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the system can hold product licences
     */
    public boolean isLicenseable() {
        return isOneOf(LICENSEABLE_TYPES) && !isOneOf(WORKLOAD_TYPES);
    }

    /**
     * Asks the licence manager whether the system holds the licence. An
     * error means no licence.
     * 
     * @param license the licence
     * @return true if licensed
     */
    @Override
    public boolean isLicensedFor(VsLicenseAttribute_t license) {
        VsLicenseManageable manager = getLicenseManager();
        try {
            return manager.isLicensed(this, license);
        } catch (VsHpsimLicenseException | RuntimeException e) {
            LOG.debug("Licence check of " + myName + " for " + license + " failed", e);
            return false;
        }
    }

    /**
     * Takes the name, host name, address, flags, types and attribute values
     * of a newer description of the same system. The shared resource domain
     * types VSE gave the container are kept, and so are attributes the newer
     * description has no value for (collected data, utilization).
     * 
     * @param other the newer description
     * @return true if anything changed
     */
    public boolean merge(VsContainer other) {
        if ((null == other) || (this == other)) {
            return false;
        }
        boolean changed = false;
        if (!same(myName, other.myName)) {
            myName = other.myName;
            changed = true;
        }
        if (!same(myHostname, other.myHostname)) {
            myHostname = other.myHostname;
            changed = true;
        }
        if (!same(String.valueOf(myAddress), String.valueOf(other.myAddress))) {
            changed = true;
        }
        myAddress = other.myAddress;
        if (!myIpAddresses.equals(other.myIpAddresses)) {
            myIpAddresses = other.myIpAddresses;
            changed = true;
        }
        if ((myIsCMS != other.myIsCMS) || (myIsEnabled != other.myIsEnabled)
            || (myIsSshValid != other.myIsSshValid)) {
            myIsCMS = other.myIsCMS;
            myIsEnabled = other.myIsEnabled;
            myIsSshValid = other.myIsSshValid;
            changed = true;
        }
        synchronized (myTypes) {
            Set<VsContainer_t> newTypes = new LinkedHashSet<VsContainer_t>(other.getTypes());
            for (VsContainer_t type : VSE_TYPES) {
                if (myTypes.contains(type)) {
                    newTypes.add(type);
                }
            }
            if (!newTypes.equals(new LinkedHashSet<VsContainer_t>(myTypes))) {
                myTypes.clear();
                myTypes.addAll(newTypes);
                changed = true;
            }
        }
        if (null == mySrdPageURL) {
            mySrdPageURL = other.mySrdPageURL;
        }
        // attributes without a value carry nothing new (the utilization data
        // object shared with the default workload stays)
        changed |= myAttributes.copyFrom(other.myAttributes, true);
        return changed;
    }

    /**
     * @return a text describing the container, for logs
     */
    public String dump() {
        StringBuilder text = new StringBuilder();
        text.append("container ").append(myName).append(" guid=").append(myGuid);
        text.append(" hostname=").append(getHostname()).append(" address=").append(myAddress);
        text.append(" ips=").append(myIpAddresses).append(" types=").append(getTypes());
        text.append(" cms=").append(myIsCMS).append(" enabled=").append(myIsEnabled);
        text.append(" ssh=").append(myIsSshValid);
        if (null != mySrdPageURL) {
            text.append(" srd=").append(mySrdPageURL);
        }
        if (null != myLastHwmCollection) {
            text.append(" hwm=").append(myLastHwmCollection.getTime());
        }
        text.append(" attributes=").append(myAttributes);
        return text.toString();
    }

    /**
     * @return a copy with its own types and attribute set (attribute values
     *         themselves are shared)
     */
    @Override
    public Object clone() {
        try {
            VsContainer copy = (VsContainer) super.clone();
            copy.myTypes = Collections.synchronizedSet(new LinkedHashSet<VsContainer_t>(getTypes()));
            copy.myAttributes = new VsContainerAttributeSet();
            copy.myAttributes.copyFrom(myAttributes, false);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Two containers are equal when they have the same GUID and name.
     * 
     * @param obj the object to compare
     * @return true if equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VsContainer)) {
            return false;
        }
        VsContainer other = (VsContainer) obj;
        return myGuid.equals(other.myGuid) && same(myName, other.myName);
    }

    /**
     * @return the hash of the GUID
     */
    @Override
    public int hashCode() {
        return myGuid.hashCode();
    }

    /**
     * @return the name
     */
    @Override
    public String toString() {
        return myName;
    }

    /**
     * @return true if the operating system is HP-UX
     */
    private boolean isHpux() {
        String os = getOsName();
        return os.contains("hp-ux") || os.contains("hpux");
    }

    /**
     * @return the operating system name in lower case; empty if unknown
     */
    private String getOsName() {
        String os = getAttribute(VsContainerAttribute_t.OS_TYPE).getAsString("").trim();
        if (os.length() == 0) {
            os = getAttribute(VsContainerAttribute_t.OS_NAMESTR).getAsString("").trim();
        }
        return os.toLowerCase(Locale.ENGLISH);
    }

    /**
     * @param a a text
     * @param b another text
     * @return true if both are null or equal
     */
    private static boolean same(String a, String b) {
        return (null == a) ? (null == b) : a.equals(b);
    }
}
