package com.hp.vse.model;

/**
 * A product licence found in an HP SIM node attribute named
 * <code>vse_license[n]</code> (written there by the HP-UX licence scan). The
 * attribute value holds three fields separated by semicolons:
 * <pre>
 * productId;active;permanent
 * </pre>
 * where <code>productId</code> is the licensed bundle (see
 * {@link VsLicenseAttributeTypeMap}), and <code>active</code> and
 * <code>permanent</code> are <code>true</code> or <code>false</code>, for
 * example <code>VSEMgmtSuite;true;true</code> (the form the licence upgrade
 * of vselicense looks for). Missing fields count as false.
 */
public class VsLicense {
    /**
     * Beginning of the names of the HP SIM licence attributes
     */
    private static final String ATTRIBUTE_KEY_NAME = "vse_license";

    /**
     * Separator of the fields of the attribute value
     */
    private static final String FIELD_SEPARATOR = ";";

    /**
     * Host name of the node holding the licence
     */
    private final String myHostname;

    /**
     * Licensed product
     */
    private final String myProductId;

    /**
     * True if active
     */
    private final boolean myActive;

    /**
     * True if permanent
     */
    private final boolean myPermanent;

    /**
     * Constructor
     * 
     * @param hostname the node holding the licence
     * @param productId the licensed product
     * @param active whether the licence is active
     * @param permanent whether it is permanent
     */
    private VsLicense(String hostname, String productId, boolean active, boolean permanent) {
        myHostname = hostname;
        myProductId = productId;
        myActive = active;
        myPermanent = permanent;
    }

    /**
     * @return the beginning of the names of the HP SIM licence attributes
     */
    public static String getAttributeKeyName() {
        return ATTRIBUTE_KEY_NAME;
    }

    /**
     * Reads a licence from the value of an HP SIM licence attribute.
     * 
     * @param hostname the node holding the attribute
     * @param value the attribute value
     * @return the licence
     */
    public static VsLicense fromHPSIMAttribute(String hostname, String value) {
        String[] fields = (null == value) ? new String[0] : value.split(FIELD_SEPARATOR, -1);
        String productId = (fields.length > 0) ? fields[0].trim() : "";
        boolean active = (fields.length > 1) && Boolean.parseBoolean(fields[1].trim());
        boolean permanent = (fields.length > 2) && Boolean.parseBoolean(fields[2].trim());
        return new VsLicense(hostname, productId, active, permanent);
    }

    /**
     * @return the licensed product (empty if the attribute named none)
     */
    public String getProductId() {
        return myProductId;
    }

    /**
     * @return true if the licence is active
     */
    public boolean isActive() {
        return myActive;
    }

    /**
     * @return true if the licence is permanent
     */
    public boolean isPermanent() {
        return myPermanent;
    }

    /**
     * @return the licence, for logs
     */
    @Override
    public String toString() {
        return myProductId + " on " + myHostname + (myActive ? " active" : " inactive")
            + (myPermanent ? " permanent" : " temporary");
    }
}
