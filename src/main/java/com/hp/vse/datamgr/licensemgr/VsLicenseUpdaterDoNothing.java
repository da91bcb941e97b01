/*
 * Subclass of VsLmListener built with a null updater whose public setupSubscription, onMessage and
 * removeSubscription each do nothing.
 */
package com.hp.vse.datamgr.licensemgr;

import javax.jms.Message;

public class VsLicenseUpdaterDoNothing
    extends VsLmListener
{

    public VsLicenseUpdaterDoNothing()
    {
        super(null);
    }

    public void setupSubscription() {
        // Do nothing...
    }

    public void onMessage(Message msg) {
        // Do nothing...
    }

    public void removeSubscription() {
        // Do nothing...
    }

}
