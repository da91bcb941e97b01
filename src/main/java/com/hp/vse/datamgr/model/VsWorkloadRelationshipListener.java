package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.threads.VsModelCollector;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventNotifier;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Listens for model events and periodically collect workloads relationships.
 */
public class VsWorkloadRelationshipListener extends VsModelEventListener {

	/**
	 * Thread pool responsible for executing data collector threads.
	 */
	private VsThreadPool pool;

	/**
	 * For sending out notification models.
	 */
	private VsModelEventNotifier notifier;

	/**
	 * Collector used to gather relationship between workload objects in the
	 * data manager model.
	 */
	private VsModelCollector collector;

	
	/**
	 * Constructor.
	 * 
	 * @param pool The thread pool
	 * @param cache The model cache
	 * @param notifier The notifier
	 */
	public VsWorkloadRelationshipListener(VsThreadPool pool, VsGlobalModelCacheImpl cache, VsModelEventNotifier notifier) {
		// Either argument may be null; the getters below then fall back to the global pool and
		// notifier.
		this.pool = pool;
		this.notifier = notifier;
		
		// The notifier is resolved here, once, so the collectors keep whichever notifier was
		// current at construction, even when the field is null.
		VsWorkloadRelationshipCollector modelCollector = new VsWorkloadRelationshipCollector(cache, getNotifier());
		this.collector = new VsModelCollector(modelCollector, getNotifier());
	}

	/**
	 * Constructor using the global thread pool and notifier.
	 * 
	 * @param cache
	 *            The model cache
	 */
	public VsWorkloadRelationshipListener(VsGlobalModelCacheImpl cache) {
		this(null, cache, null);
	}

	/**
	 * When the model changes, schedule a collector thread with a delay
	 * in order to determine the workload relationship.
	 */
	@Override
	public void modelChanged(VsModelEvent event) {
		updateWorkloadRelationships();
	}

	/**
	 * When the model changes, schedule a collector thread with a delay
	 * in order to determine the workload relationship.
	 */
	@Override
	public void modelChanged(Collection<VsModelEvent> events) {
		// An empty batch schedules nothing; a non-empty one schedules a single collection, not one
		// per event.
		if (!events.isEmpty()) {
			updateWorkloadRelationships();
		}
	}

	/**
	 * Schedule a thread to recompute the relationships between workloads.
	 */
	private void updateWorkloadRelationships() {
		// Each call schedules another run of the same collector; the delay value is interpreted in
		// seconds.
		getPool().schedule(collector, collector.getDelay(5L), TimeUnit.SECONDS);
	}

	/**
	 * Returns the thread pool used to schedule a thread to execute the model
	 * collector, falling back to the global thread pool.
	 * @return the thread pool
	 */
	private VsThreadPool getPool() {
		// The global pool is looked up on every call rather than cached.
		if (this.pool == null) {
			return VsGlobalObjFactory.getGlobalThreadPool();
		}
	
		return this.pool;
	}

	/**
	 * Returns the model event notifier, which is used to notify listeners of
	 * changes to the workload relationship objects, falling back to the
	 * global notifier.
	 * @return the model event notifier
	 */
	private VsModelEventNotifier getNotifier() {
		if (this.notifier == null) {
			return VsGlobalObjFactory.getModelEventNotifier();
		}
	
		return this.notifier;
	}
}
