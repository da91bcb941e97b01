package com.hp.vse.datamgr.model;

import javax.jms.Message;

/**
 * Extension of VsHpsimListener that does nothing; this provides the default implementation of
 * the VsHpsimListener allowing all HPSIM-specific processing in the VsHpsimListener to be
 * replaced with no code implementing the listener mechanism and still have an instance of
 * the VsHpsimListener available.
 *
 */
public class VsHpsimListenerDoNothing extends VsHpsimListener {

    public VsHpsimListenerDoNothing() {
        // There is no updater. The base constructor's call to setupSubscription dispatches to the
        // override below, so no lookup or connection is made.
        super(null);
    }

    @Override
    public void onMessage(Message message) {
        // do nothing
    }

    @Override
    public void setupSubscription() {
        //do nothing
    }

    @Override
    public void removeSubscription() {
        //do nothing
    }

}
