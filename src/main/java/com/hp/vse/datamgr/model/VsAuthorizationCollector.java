/*
 * Runnable task that asks the session's data importer to acquire the node names that the session's
 * auth info is authorized for. If the authorization check fails, the exception is not rethrown.
 * Instead it is wrapped in a VsModelEvent with this collector as the source and passed to the
 * notifier's listeners, so that failure does not escape run.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.util.log.VsLog;

/* Acquires the authorized node names and notifies listeners
 * if the authorization check fails.
 */
public class VsAuthorizationCollector implements Runnable {

  private static final VsLog log = VsLog.getInstance(VsAuthorizationCollector.class);

  private VsSessionObjFactory objs;
  private VsModelEventNotifier notifier;

  public VsAuthorizationCollector(VsSessionObjFactory objs,
                                  VsModelEventNotifier notifier)
  {
    this.objs = objs;
    this.notifier = notifier;
  }

  public void run() {
    log.enter();

    VsDataImportFacade rawImporter = objs.getDataImporter();
    VsAuthInfo auth = objs.getAuth();
    try {
      rawImporter.acquireAuthorizedNodeNames(auth);
    } catch (VsAuthorizationCheckException e) {
      notifier.notifyListeners(new VsModelEvent(this, e));
    }

    log.exit();
  }

}
