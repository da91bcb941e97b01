/*
 * Re-imports a set of nodes by name. run() connects an importer, fetches node objects for the
 * given names and passes any result back to setNodes. Any exception is logged, not thrown, and the
 * importer is disconnected in every case once the work starts.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiGetNodesResults;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;

/**
 * Looks up the given nodes by name through a VsHpsimAdminRawDataImporter
 * and writes the found nodes back with setNodes.
 */
class RediscoveryCmd implements Runnable {
	/** The logger for this class. */
	private static final VsLog LOG =
		VsLog.getInstance(RediscoveryCmd.class);
	
	VsAuthInfo authInfo;
	Collection<String> nodes;
	
	RediscoveryCmd(VsAuthInfo authInfo, Collection<String> nodes) {
		this.authInfo = authInfo;
		this.nodes = nodes;
	}
	
	public void run() {
		LOG.enter();
		
		// Null or empty input does nothing: no importer is created or connected.
		if (this.nodes != null && this.nodes.size() != 0) {
			
			VsHpsimAdminRawDataImporter importer =
				new VsHpsimAdminRawDataImporter();
			VsAuthInfo auth = new VsAuthInfo();
			try {
				importer.connect(auth);
				
				String[] names = this.nodes.toArray(new String[this.nodes.size()]);
				
				MxpiGetNodesResults result = importer.getNodeObjectsByName(auth, names);

				// A null result skips setNodes, and the run still ends normally.
				if (result != null) {
                    MxpiEZNode[] existingNodes = result.getNodes();					
					importer.setNodes(auth, existingNodes, false, true, true);					
				} 

			}
			catch(Exception e) {
				LOG.exception(e);
			}
			finally {
				// Runs even when connect or the lookup throws.
				importer.disconnect(auth);
			}
			
			LOG.exit();
		}
	}
	
}
