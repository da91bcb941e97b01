/*
 * Collects the nPar complex name for a node's container over WBEM. collect walks the requested
 * attributes and acts only on the first COMPLEX_NAME entry. It connects to the container's address
 * with credentials from the data importer, reads the HP_NParComplex instance whose ProfileID is 0
 * in the npar namespace, and stores its ComplexName in a mutable attribute set built from the
 * container's attributes. Failures store Unknown before rethrowing, and a request with no
 * COMPLEX_NAME entry raises VsInvalidAttributeException.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.Iterator;

public class VsWbemNparDataCollector extends VsNodeDataCollector {

    private static final VsLog LOG = VsLog.getInstance(VsWbemNparDataCollector.class);
 
	/**
	 * Object path, namespace, key name and key value together select the single complex instance
	 * queried in collect.
	 */
	private static final String NPAR_OBJECT_PATH = "HP_NParComplex";
	private static final String NPAR_NAME_SPACE = "root/cimv2/npar";
	private static final String NPAR_COMPLEX_KEY = "ProfileID";
	private static final String NPAR_COMPLEX_KEY_VALUE = "0";
	private static final String COMPLEX_NAME = "ComplexName";
	
	/**
	 * Reads the attribute list and collects the nPar complex name over WBEM.
	 * @throws VsInvalidAttributeException
	 * @throws VsCollectionException
	 */
	@Override
	public void collect() throws VsInvalidAttributeException, VsCollectionException {
		LOG.enter();
		// Set as soon as COMPLEX_NAME is seen, even if the address turns out null, so that case
		// ends quietly instead of throwing.
		boolean foundGoodAttribute = false;
		VsMutableAttributeSet containerSet = new VsMutableAttributeSet(
				myAssociation.getContainer().getAttributeSet());
		// Declared outside the loop so the exception after it can name the last attribute
		// inspected.
		VsAttribute_t type = null;
		for (Iterator iterator = getAttributes().iterator(); iterator.hasNext();) {
			type = (VsAttribute_t) iterator.next();
			if (VsContainerAttribute_t.COMPLEX_NAME == type) {
				VsMutableAttribute att = new VsMutableAttribute(VsContainerAttribute_t.COMPLEX_NAME);
				foundGoodAttribute = true;
				try {
					VsInet address = myAssociation.getContainer().getAddress();
					// A null address is logged but not thrown; the attribute is left unset and
					// collect returns normally.
					if (null == address) {
						LOG.log("Address for " + myAssociation.getName() 
								+ " was null.");
					} else {
		                VsWbemUserPassword creds = myDataImporter.getWbemCredentials(myAssociation);
		                VsWbemConnection c = new VsWbemConnection(address, creds);
		                VsWbemResult out 
		                	= c.getInstance(NPAR_OBJECT_PATH, NPAR_NAME_SPACE, NPAR_COMPLEX_KEY, NPAR_COMPLEX_KEY_VALUE);
		                c.close();
					    att.setValue(out.getString(COMPLEX_NAME));
						containerSet.putAttribute(att);
					}
				} catch (VsWbemException e) {
					// TODO Add error attribute
                    att.setValue("Unknown");
                    // Each failure path records Unknown before rethrowing. WBEM errors become
                    // VsCollectionException, while a missing or mistyped ComplexName becomes
                    // VsInvalidAttributeException for COMPLEX_NAME.
                    containerSet.putAttribute(att);
					LOG.exception(e);
					LOG.exit();
					throw new VsCollectionException(e);
				} catch (VsInvalidPropertyTypeException e) {
				    // TODO Add error attribute
                    att.setValue("Unknown");
                    containerSet.putAttribute(att);
					LOG.exception(e);
					LOG.exit();
					throw new VsInvalidAttributeException(type);
				} catch (VsPropertyNotFoundException e) {
				    // TODO Add error attribute
                    att.setValue("Unknown");
                    containerSet.putAttribute(att);
					LOG.exception(e);
					LOG.exit();
					throw new VsInvalidAttributeException(type);
				}
				// We have collected the only attribute we understand.
				// * TODO Using more than 1 attribute corresponds to a need to multiple objects being collected.
				break;
			}
		}
		// Reached only when no COMPLEX_NAME was found. An empty attribute list gives the
		// no-argument exception; otherwise the exception names the last attribute tried, so a list
		// of two unrelated attributes reports the second.
		if (!foundGoodAttribute) {
			VsInvalidAttributeException e = null;
			if (type == null) {
				e = new VsInvalidAttributeException();
			} else {
				e = new VsInvalidAttributeException(type);				
			}
			LOG.exception(e);
			LOG.exit();
			throw e;
		}
		LOG.exit();
	}
}
