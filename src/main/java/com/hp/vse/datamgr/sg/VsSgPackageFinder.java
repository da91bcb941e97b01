package com.hp.vse.datamgr.sg;

import com.hp.vse.datamgr.containermgr.VsHpsimWbemCredentials;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.sg.VsClusterManageable.PkgStatus;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * Asks each container of the workload's cluster in turn whether the workload's package runs there.
 * Each answer is reported to the cluster manager, and the search stops at the first decisive one.
 */
public class VsSgPackageFinder implements Runnable {
  /**
   * Used when the result has no UtilizationStatus. It is not in the mapping, so it yields FAILURE.
   */
  private static final int IGNORE_FAILURE_VALUE = -99; // pick unlikely number

  private static final VsLog LOG = VsLog.getInstance(VsSgPackageFinder.class);

  private final VsWorkload workload;
  private final VsClusterManageable clusterMgr;
  private VsWbemConnection replaceWbemConnection;

  /**
   * These statuses end the search. NOT_HERE and FAILURE go on to the next container.
   */
  private static final Set<PkgStatus> STOP_SEARCH_STATI = new HashSet<PkgStatus>(Arrays.asList(
      PkgStatus.HERE, PkgStatus.NOT_RUNNING, PkgStatus.NO_PKG));

  public VsSgPackageFinder(VsWorkload workload, VsClusterManageable clusterMgr) {
    this.workload = (VsWorkload) workload.clone();
    this.clusterMgr = clusterMgr;
  }

  @Override
  public void run() {
    LOG.enter();

    workload.resetDataFreshTime();
    Collection<VsContainer> containers = clusterMgr.getAllClusterContainers(workload.getCluster());
    for (VsContainer container : containers) {
      // A connection or WBEM error returns false, so the search moves on to the next container
      // without reporting anything for this one.
      if (searchForPackageOn(container)) {
        break;
      }
    }

    LOG.exit();
    return;
  }

  boolean searchForPackageOn(VsContainer container) {
    LOG.enter();
    VsWbemUserPassword creds = VsHpsimWbemCredentials.getInstance().getWbemCredentials(
        container.getGUID());

    VsWbemConnection connection = null;
    try {
      connection = getConnection(container, creds);
      VsWbemResult result = invokeMethod(connection);
      PkgStatus pkgStatus = getPkgStatus(result);
      clusterMgr.sgWorkloadUpdate(new VsAssociation(container, workload), pkgStatus);
      LOG.exit();
      // The status is reported before the stop check, so NOT_HERE and FAILURE answers are recorded
      // too.
      return STOP_SEARCH_STATI.contains(pkgStatus);
    } catch (VsWbemException e) {
      // log and ignore
      logException(container, e);
    } catch (UnknownHostException e) {
      // log and ignore
      logException(container, e);
    } finally {
      // Closes whichever connection was used, including replaceWbemConnection.
      if (connection != null) {
        connection.close();
      }
    }
    LOG.exit();
    return false;
  }

  private VsWbemConnection getConnection(VsContainer container, VsWbemUserPassword creds)
      throws VsWbemException, UnknownHostException {
    // When set, it is used for every container instead of a connection to the container's address,
    // and the credentials are ignored.
    if (replaceWbemConnection != null) {
      return replaceWbemConnection;
    }
    return new VsWbemConnection(container.getAddress().getInetAddress(), creds);
  }

  private void logException(VsContainer container, Exception e) {
    LOG.debug("Failed to see if workload (" + workload.getFullName() + ") is running on (" //$NON-NLS-1$//$NON-NLS-2$
        + container.getHostname() + "): ", e); //$NON-NLS-1$
    return;
  }

  /**
   * Hashmap to convert the value of the HP_WorkloadUtilization.UtilizationStatus value to
   * {@link PkgStatus}. -99 is unused now but is reserved for failure or unexpected.
   */
  private static HashMap<Integer, PkgStatus> mapping = new HashMap<Integer, PkgStatus>(4);
  static {
    // @prettyprinter.devnote move all string constants to one place.
    mapping.put(0, PkgStatus.HERE);
    // Any other code, including the -99 default, becomes FAILURE in getPkgStatus.
    mapping.put(-2, PkgStatus.NOT_HERE);
    mapping.put(-3, PkgStatus.NO_PKG);
    mapping.put(-4, PkgStatus.NOT_RUNNING);
    mapping.put(-10, PkgStatus.HERE); // -10 is treated like a 0 result.
  }

  /**
   * Calls the HP_WorkloadUtilization getCurrentUtilization() method to get information whether the
   * package is on this container.
   * @param connection the connection to the container to get the info from.
   * @return the result of the method call.
   * @throws VsWbemException
   */
  private VsWbemResult invokeMethod(VsWbemConnection connection) throws VsWbemException {
    // TODO create Vector with correct number of entries.
    String[] keys = new String[3];
    // keys and values are parallel arrays: entry i of one belongs with entry i of the other.
    Object[] values = new Object[3];
    keys[0] = "dailyTimeStamp"; //$NON-NLS-1$
    values[0] = "00000000000000.000000:000"; //$NON-NLS-1$
    keys[1] = "GUID"; //$NON-NLS-1$
    values[1] = workload.getID();
    keys[2] = "WorkloadName"; //$NON-NLS-1$
    values[2] = workload.getFullName();

    Vector<CIMProperty> in = new Vector<CIMProperty>();
    CIMProperty property = new CIMProperty("NumSecondsOfHistory", new CIMValue(300, new CIMDataType(
        3)));
    in.add(property);
    VsWbemResult out = connection.invokeMethod("HP_WorkloadUtilization", keys, values, //$NON-NLS-1$
        "getCurrentUtilization", in); //$NON-NLS-1$
    return out;
  }

  private static PkgStatus getPkgStatus(VsWbemResult result) {
    // FAILURE stays the result unless the returned code is in the mapping.
    PkgStatus pkgStatus = PkgStatus.FAILURE;
    int tmpStatus = result.getInt("UtilizationStatus", IGNORE_FAILURE_VALUE); //$NON-NLS-1$
    if (mapping.containsKey(tmpStatus)) {
      pkgStatus = mapping.get(tmpStatus);
    }
    return pkgStatus;
  }

}
