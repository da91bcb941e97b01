package com.hp.vse.raapis;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.exception.VsRaapisException;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Names of the VSE collections in HP SIM: the visible collections and queries
 * inside the VSE parent collection (VSE_PARENT_GROUP, by default HPVSE), read
 * through the process-wide HP SIM interface.
 */
public class VsCollectionIds {

    private static final VsLog LOG = VsLog.getInstance(VsCollectionIds.class);

    /**
     * @return the names of the visible VSE collections and queries, without
     *         the VSE parent collection itself
     * @throws VsRaapisException if HP SIM cannot list them
     */
    public Collection<String> getAllVseCollectionNames() throws VsRaapisException {
        String parent = VsServerProperty_t.MYVSE.getValue();
        Collection<VsCollection> collections;
        try {
            VsRaapis raapis = new VsRaapisImpl(VsGlobalObjFactory.getHpsimInterface());
            collections = raapis.getAllVseCollectionIDs(false);
        } catch (VsRaapisException e) {
            LOG.exception(e);
            throw e;
        } catch (Exception e) {
            LOG.exception(e);
            VsRaapisException raapisException = new VsRaapisException();
            raapisException.initCause(e);
            throw raapisException;
        }
        Collection<String> names = new ArrayList<String>(collections.size());
        for (VsCollection collection : collections) {
            if (!collection.getName().equalsIgnoreCase(parent)) {
                names.add(collection.getName());
            }
        }
        return names;
    }
}
