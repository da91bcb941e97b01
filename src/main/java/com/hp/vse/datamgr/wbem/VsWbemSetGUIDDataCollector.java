package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.util.log.VsLog;

/**
 * 
 * This class collects data and sets guid
 * 
 * 
 */

public class VsWbemSetGUIDDataCollector extends
		VsNodeDataCollector {
	private static final VsLog LOG = VsLog
			.getInstance(VsWbemSetGUIDDataCollector.class);

	/**
	 * This value is passed to setGUID. It stays 0 unless setOldGUID is called before collect.
	 */
	private long myOldGUID;

	public VsWbemSetGUIDDataCollector() {

	}

	public void setOldGUID(long oldGUID) {
		myOldGUID = oldGUID;
	}

	/**
	 * This method collects data and sets GUID
	 * 
	 * @throws VsCollectionException
	 */
	@Override
	public void collect() throws VsCollectionException {

		LOG.enter();

		VsWbemSetGUID.setGUID(myDataImporter, mySessionObjs,
				myAssociation, myOldGUID);

		LOG.exit();
	}

}
