/*
 * Picks and runs a concrete utilization collector for the associated container, acting as a front
 * that holds the shared collector state. getName, decideCollector and toString all test in the
 * same order: VMM-managed types first, then agentless (Linux, or a Windows container when
 * VsPlatformConfig.isWindows() holds), otherwise WBEM. collect builds the chosen collector, copies
 * this object's association, attributes, auth info, importer, session factory, notifier and
 * listeners onto it, then delegates. myAssociation must be set before getName or collect, since
 * both read its container without a null check. The static resetAttributes helper writes zeroed
 * workload and container attributes.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.agentless.VsAgentlessUtilizationDataCollector;
import com.hp.vse.datamgr.wbem.VsWatchWorkload_t;
import com.hp.vse.datamgr.wbem.VsWbemUtilizationDataCollector;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.vmm.VsVmmUtilizationDataCollector;

import java.util.ArrayList;
import java.util.Collection;

public class VsUtilizationDataCollector extends VsNodeDataCollector 
	implements VsWatchWorkload_t {
	/**
	 * @uml.property name="notifier"
	 * @uml.associationEnd multiplicity="(0 1)"
	 */
	protected VsModelEventNotifier notifier = null;	
	
	/**
	 * Returns the name of the concrete collector class that collect would use, not this class's
	 * name; it must keep the same test order as decideCollector so the two agree.
	 */
	public String getName() {		
		VsContainer thisContainer = myAssociation.getContainer();
		if (isVmm(thisContainer))
			return VsVmmUtilizationDataCollector.class.getName();
		else
		if (isAgentless(thisContainer))
			return VsAgentlessUtilizationDataCollector.class.getName();
		else
			return VsWbemUtilizationDataCollector.class.getName();
	}
	
	/**
	 * Sets the notifier that is passed on to the actual collector.
	 */
	public void setNotifier(VsModelEventNotifier n) { notifier = n; }
		
	public void collect() throws VsInvalidAttributeException,
	               VsCollectionException {
		// A new collector is built on each call, so no state carries over between collections
		// other than what is copied below.
		VsUtilizationDataCollector collector = decideCollector();
		collector.setAssociation(myAssociation);
		collector.setAttributes(myAttributes);		
		collector.setAuthInfo(myAuthInfo);	
		// mySessionObjs must be non-null here, since the importer is read from it before anything
		// is delegated.
		collector.setDataImportFacade(mySessionObjs.getDataImporter());
		collector.setSessionObjectFactory(mySessionObjs);
		// The notifier is passed on as is, so it stays null if setNotifier was never called.
		collector.setNotifier(notifier);
		
		Collection<VsCollectionEventListener> l = getListeners();
		// A null listener collection is skipped, so the collector then runs with no listeners
		// added from here.
		if (l != null) {
			for (VsCollectionEventListener listener : l) {			
				collector.addCollectionEventListener(listener);	
			}
		}	
		// Any VsInvalidAttributeException or VsCollectionException from the concrete collector
		// propagates unchanged to the caller.
		collector.collect();				
	}		
	
	/**
	 * Order decides ties: a container that is both VMM-managed and Linux gets the VMM collector,
	 * because the VMM test runs first.
	 */
	private VsUtilizationDataCollector decideCollector() {
		VsUtilizationDataCollector collector;		
		VsContainer thisContainer = myAssociation.getContainer();
		if (isVmm(thisContainer))
			collector = new VsVmmUtilizationDataCollector();		
		else
		if (isAgentless(thisContainer))
			collector = new VsAgentlessUtilizationDataCollector();		
		else
			collector =  new VsWbemUtilizationDataCollector();
		return collector;
	}
	
	/**
	 * Checks if this container should be collected through agentless
	 */
	private boolean isAgentless(VsContainer thisContainer) {
		// A Linux container is always agentless, whatever VsPlatformConfig reports; a Windows
		// container is agentless only when VsPlatformConfig.isWindows() is also true. For example,
		// a Windows container with that check false returns false and falls through to WBEM.
		boolean retVal = false;
		if (thisContainer.isLinux()) 
			retVal = true;
		else {
			if (VsPlatformConfig.isWindows() && thisContainer.isWindows())
				retVal = true;
		}
		return retVal;
	}
	
	/*
	 * Checks if the given container needs VMM for data collection
	 */
	public static boolean isVmm(VsContainer container) {
		// Static so that code without a collector instance can apply the same VMM test used for
		// selection.
		return (container.isOneOf(VsContainer_t.VMM_MANAGED_TYPES));	
	}
	
	/**
	 * Writes zero values for the utilization workload attributes into wSet and for CPU speed, CPU
	 * count and memory size into cSet; both sets must be non-null.
	 */
	public static void resetAttributes(VsMutableAttributeSet wSet, 
			VsMutableAttributeSet cSet) {
		VsMutableAttribute cpu = new VsMutableAttribute(VsWorkloadAttribute_t.CPU);
		cpu.setValue(Integer.valueOf(0));
		wSet.putAttribute(cpu);
		
		VsMutableAttribute cpu_power = 
			new VsMutableAttribute(VsWorkloadAttribute_t.CPU_POWER);
		cpu_power.setValue(Integer.valueOf(0));
		wSet.putAttribute(cpu_power);
		
		VsMutableAttribute max_cpu_power =
			new VsMutableAttribute(VsWorkloadAttribute_t.MAX_CPU_POWER);
		max_cpu_power.setValue(Integer.valueOf(0));
		wSet.putAttribute(max_cpu_power);
		
		VsMutableAttribute min_cpu_power =
			new VsMutableAttribute(VsWorkloadAttribute_t.MIN_CPU_POWER);
		min_cpu_power.setValue(Integer.valueOf(0));
		wSet.putAttribute(min_cpu_power);
		
		VsMutableAttribute mem = new VsMutableAttribute(VsWorkloadAttribute_t.MEM);
		mem.setValue(Integer.valueOf(0));
		wSet.putAttribute(mem);
		
		VsMutableAttribute lan = new VsMutableAttribute(VsWorkloadAttribute_t.LAN);
		lan.setValue(Integer.valueOf(0));
		wSet.putAttribute(lan);
		
		VsMutableAttribute lan_rw = new VsMutableAttribute(VsWorkloadAttribute_t.LAN_RW);
		lan_rw.setValue(Integer.valueOf(0));
		wSet.putAttribute(lan_rw);
		
		VsMutableAttribute max_lan_rw = new VsMutableAttribute(VsWorkloadAttribute_t.MAX_LAN_RW);
		max_lan_rw.setValue(Integer.valueOf(0));
		wSet.putAttribute(max_lan_rw);
		
		VsMutableAttribute lan_list = new VsMutableAttribute(VsWorkloadAttribute_t.LAN_LIST);
		// List-valued attributes are reset to an empty list rather than Integer 0, so readers that
		// expect a list still get one.
		lan_list.setValue(new ArrayList<String>(0));
		wSet.putAttribute(lan_list);
		
		VsMutableAttribute dsk = new VsMutableAttribute(VsWorkloadAttribute_t.DISK);
		dsk.setValue(Integer.valueOf(0));
		wSet.putAttribute(dsk);
		
		VsMutableAttribute dsk_rw = new VsMutableAttribute(VsWorkloadAttribute_t.DISK_RW);
		dsk_rw.setValue(Integer.valueOf(0));
		wSet.putAttribute(dsk_rw);
		
		VsMutableAttribute max_dsk_rw = new VsMutableAttribute(VsWorkloadAttribute_t.MAX_DISK_RW);
		max_dsk_rw.setValue(Integer.valueOf(0));
		wSet.putAttribute(max_dsk_rw);
		
		VsMutableAttribute dsk_list = new VsMutableAttribute(VsWorkloadAttribute_t.DISK_LIST);
		dsk_list.setValue(new ArrayList<String>(0));
		wSet.putAttribute(dsk_list);

		VsMutableAttribute intervalWidth = new VsMutableAttribute(VsWorkloadAttribute_t.INTERVAL_WIDTH);
		intervalWidth.setValue(Integer.valueOf(0));
		wSet.putAttribute(intervalWidth);			

		VsMutableAttribute dataSource = new VsMutableAttribute(VsWorkloadAttribute_t.DATA_SOURCE);
		dataSource.setValue(Integer.valueOf(0));
		wSet.putAttribute(dataSource);			
		
		// Container Attributes		
		VsMutableAttribute cpuSpeed = new VsMutableAttribute(VsContainerAttribute_t.CPU_SPEED);
		cpuSpeed.setValue(Integer.valueOf(0));
		cSet.putAttribute(cpuSpeed);
		
		VsMutableAttribute cpuCount = new VsMutableAttribute(VsContainerAttribute_t.CPU_COUNT);
		cpuCount.setValue(Integer.valueOf(0));
		cSet.putAttribute(cpuCount);
			
		VsMutableAttribute memSize = new VsMutableAttribute(VsContainerAttribute_t.MEM_SIZE);
		memSize.setValue(Integer.valueOf(0));
		cSet.putAttribute(memSize);
		
	}

	public String toString() {
		// Unlike getName, this checks for a missing association or container and falls back to the
		// plain class name.
		VsContainer container = (myAssociation != null) ? myAssociation.getContainer() : null;
		if (container != null) {
			// These collector names are literal strings that follow the same test order as
			// decideCollector, so renaming a collector class does not update them.
			String collector = "VsWbemUtilizationDataCollector";
			if (isVmm(container))
				collector = "VsVmmUtilizationDataCollector";
			else if (isAgentless(container))
				collector = "VsAgentlessUtilizationDataCollector";
			
			return this.getClass().getName() + " " + 
				container.getName() + " collector=" + collector;
		}
		else {
			return this.getClass().getName();
		}
	}
}
