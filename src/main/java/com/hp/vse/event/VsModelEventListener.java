package com.hp.vse.event;

import com.hp.vse.datamgr.criterion.VsCriterion;

import java.util.Collection;
import java.util.EventListener;

/**
 * This class is used to receive notification of changes to the VSE Model.
 */
public abstract class VsModelEventListener implements EventListener {
	
    /**
     * The criterion is null by default. This class only stores it and never applies it.
     */
    private VsCriterion criterion;

	public VsModelEventListener() {
	    this.criterion = null;
    }
		
	public VsModelEventListener(VsCriterion criterion) {
	    this.criterion = criterion;
    }
	
	public void setCriterion(VsCriterion criterion) {
	    this.criterion = criterion;
    }
	
	public VsCriterion getCriterion() {
	    return criterion;
    }
	
    abstract public void modelChanged(VsModelEvent event);

    /** Default implementation that iterates over each event and calls modelChanged for each */
	public void modelChanged(Collection<VsModelEvent> events) {
        for (VsModelEvent event: events) {
            modelChanged(event);
        }
    }

}
