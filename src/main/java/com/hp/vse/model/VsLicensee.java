package com.hp.vse.model;

import com.hp.vse.datamgr.licensemgr.VsHpsimLicenseManagerAPIsInter.VSELicenseType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A system as the licence cache sees it: its node name, its serial number
 * (licences of serial numbered systems are asked by serial number), whether
 * it is an industry standard (ProLiant) system, the host it runs on when it
 * is a virtual machine, and its licence states per licence type. A guest
 * holds what its host holds. Licensees are equal when their names are.
 * <p>
 * Only industry standard systems are known by serial number: the partitions
 * of an HP Integrity complex share the serial number of the complex, so
 * they are known by node name.
 */
public class VsLicensee {
    /**
     * Most hosts looked through for a licence (a guest of a guest, ...)
     */
    private static final int MAX_HOST_DEPTH = 8;
    /**
     * Node name
     */
    private final String myName;

    /**
     * Serial number, or null
     */
    private final String mySerialNumber;

    /**
     * True for an industry standard system
     */
    private final boolean myIsIss;

    /**
     * Host of a virtual machine, or null
     */
    private volatile VsLicensee myParent;

    /**
     * Licence states
     */
    private final Map<VSELicenseType, Boolean> myLicenses = new ConcurrentHashMap<VSELicenseType, Boolean>();

    /**
     * Constructor
     * 
     * @param name the node name
     * @param serialNumber the serial number, or null
     * @param isIss true for an industry standard system
     */
    public VsLicensee(String name, String serialNumber, boolean isIss) {
        myName = name;
        mySerialNumber = ((null == serialNumber) || (serialNumber.trim().length() == 0)) ? null
            : serialNumber.trim();
        myIsIss = isIss;
    }

    /**
     * Makes the licensee of a container: named after it, industry standard
     * unless it is an HP Integrity system, and then known by its serial
     * number if it has one.
     * 
     * @param container the container
     */
    public VsLicensee(VsContainer container) {
        this(container.getName(), container.isBCSNode() ? null
            : container.getAttribute(VsContainerAttribute_t.SERIAL_NUMBER).getAsString(), !container.isBCSNode());
    }

    /**
     * Copies a licensee, with its licence states and host.
     * 
     * @param other the licensee to copy
     */
    public VsLicensee(VsLicensee other) {
        this(other.myName, other.mySerialNumber, other.myIsIss);
        myParent = other.myParent;
        myLicenses.putAll(other.myLicenses);
    }

    /**
     * @return the node name
     */
    public String getName() {
        return myName;
    }

    /**
     * @return the serial number, or null
     */
    public String getSerialNumber() {
        return mySerialNumber;
    }

    /**
     * @return the key licences are asked by: the serial number if known,
     *         else the node name
     */
    public String getLicenseKey() {
        return (null == mySerialNumber) ? myName : mySerialNumber;
    }

    /**
     * @return true for an industry standard system
     */
    public boolean isIss() {
        return myIsIss;
    }

    /**
     * @return the host of a virtual machine, or null
     */
    public VsLicensee getParent() {
        return myParent;
    }

    /**
     * @param parent the host of a virtual machine, or null
     */
    public void setParent(VsLicensee parent) {
        myParent = (parent == this) ? null : parent;
    }

    /**
     * @param type a licence type
     * @param licensed whether the system holds it (null for unknown)
     */
    public void putLicense(VSELicenseType type, Boolean licensed) {
        if (null == licensed) {
            myLicenses.remove(type);
        } else {
            myLicenses.put(type, licensed);
        }
    }

    /**
     * @param type a licence type
     * @return true if the system holds the licence, or its host does
     */
    public Boolean isLicensed(VSELicenseType type) {
        // walk up the hosts; the depth bound guards against a cycle
        VsLicensee licensee = this;
        for (int depth = 0; (null != licensee) && (depth < MAX_HOST_DEPTH); depth++) {
            if (Boolean.TRUE.equals(licensee.myLicenses.get(type))) {
                return Boolean.TRUE;
            }
            licensee = licensee.myParent;
        }
        return Boolean.FALSE;
    }

    /**
     * @param obj the object to compare
     * @return true if it is a licensee of the same name
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VsLicensee)) {
            return false;
        }
        String other = ((VsLicensee) obj).myName;
        return (null == myName) ? (null == other) : myName.equals(other);
    }

    /**
     * @return the hash of the name
     */
    @Override
    public int hashCode() {
        return (null == myName) ? 0 : myName.hashCode();
    }

    /**
     * @return the name, for logs
     */
    @Override
    public String toString() {
        return myName;
    }
}
