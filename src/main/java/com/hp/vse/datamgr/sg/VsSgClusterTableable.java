package com.hp.vse.datamgr.sg;

import java.util.Set;

/**
 * The attribute constants are also the map keys. Packages and nodes share "name", "status" and
 * "state", so either set of constants works on both tables.
 */
public interface VsSgClusterTableable {
  /**
   * The literals for the fields in a package table.
   */
  public static final String PACKAGE_OWNER_ATTR = "owner"; //$NON-NLS-1$
  public static final String PACKAGE_AUTORUN_ATTR = "autorun"; //$NON-NLS-1$
  public static final String PACKAGE_STATE_ATTR = "state"; //$NON-NLS-1$
  public static final String PACKAGE_STATUS_ATTR = "status"; //$NON-NLS-1$
  public static final String PACKAGE_NAME_ATTR = "name"; //$NON-NLS-1$

  /**
   * The literals for the fields in a node table.
   */
  public static final String NODE_STATE_ATTR = "state"; //$NON-NLS-1$
  public static final String NODE_STATUS_ATTR = "status"; //$NON-NLS-1$
  public static final String NODE_NAME_ATTR = "name"; //$NON-NLS-1$

  public Set<String> getPackageNames();

  public String getPackageAttribute(String packageName, String attributeName);

  public Set<String> getNodeNames();

  public String getNodeAttribute(String nodeName, String attributeName);

}
