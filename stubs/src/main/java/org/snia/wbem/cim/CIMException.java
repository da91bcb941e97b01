// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMException: the failure of a CIM
// request, carrying a CIM error name (CIM_ERR_...) and a description in its message.
package org.snia.wbem.cim;

/**
 * A failed CIM request. The message starts with the CIM error name, for example
 * "CIM_ERR_ACCESS_DENIED: ...".
 */
public class CIMException extends Exception {

    private static final long serialVersionUID = 1L;

    /** A general failure, also a CIM server that cannot be reached. */
    public static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";

    /** The credentials were refused. */
    public static final String CIM_ERR_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";

    /** The namespace does not exist on the CIM server. */
    public static final String CIM_ERR_INVALID_NAMESPACE = "CIM_ERR_INVALID_NAMESPACE";

    /** A parameter of the request is not valid. */
    public static final String CIM_ERR_INVALID_PARAMETER = "CIM_ERR_INVALID_PARAMETER";

    /** The class does not exist on the CIM server. */
    public static final String CIM_ERR_INVALID_CLASS = "CIM_ERR_INVALID_CLASS";

    /** No instance has the requested object path. */
    public static final String CIM_ERR_NOT_FOUND = "CIM_ERR_NOT_FOUND";

    /** The class has no such method. */
    public static final String CIM_ERR_METHOD_NOT_AVAILABLE = "CIM_ERR_METHOD_NOT_AVAILABLE";

    /**
     * Creates the exception.
     * 
     * @param id the CIM error name (one of the CIM_ERR_ constants)
     * @param description what failed
     */
    public CIMException(String id, String description) {
        super(id + ": " + description);
    }
}
