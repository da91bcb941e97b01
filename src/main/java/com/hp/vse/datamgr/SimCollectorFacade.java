/*
 * Stands in for the data collector. It answers node and group queries from the db.properties
 * property file and makes up random utilization figures instead of collecting them. A node name is
 * resolved in two steps: first to an id, by scanning keys that end in ".name" for a matching
 * value, then to node.<id>.* keys that are turned into a server container inside an association.
 * Relationship queries are forwarded to a relationship manager taken from a session-object
 * factory, using one fixed auth object. Authorization checks return true, and several workload
 * operations do nothing or return empty results.
 */
package com.hp.vse.datamgr;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsRelationshipManager;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkloadListResult;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsPropertyFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This implementation of the Collector Facade interface simulates the
 * data collector.
 * The DB it uses is on the class path - it's a property file.
 *
 */
public class SimCollectorFacade extends VsCollectorFacadeDefault  {

    /**
     * Binds the property-file loader to the fixed name db.properties; every lookup in this class
     * reads from the single instance created in the constructor.
     */
    static class Database extends VsPropertyFile{
		private static final long serialVersionUID = 6127804320897219309L;
		public Database()
        {
            super("db.properties");
        }
    }
    
    private final static VsLog LOG = VsLog.getInstance(SimCollectorFacade.class.getName());

    VsPropertyFile db;
    private VsRelationshipManager relationmgr;
    /**
     * One fixed auth object is passed to every relationship-building and group relationship call
     * below.
     */
    private VsAuthInfo auth = new VsAuthInfo("token","url", "root");

    
    public SimCollectorFacade()
    {
        LOG.log("Simulating the data collector.");
        // Load the property file.
        db = new Database();
        // The factory is built with null, and only its relationship manager is kept.
        VsSessionObjFactory sessionObjs = new VsSessionObjFactory(null);
        relationmgr = sessionObjs.getRelationManager();
    }
    
    /**
     * Reads the key "group.<nodeGroup>" as a comma-separated list and trims each name. Example:
     * "a, b ,c" gives [a, b, c], and "a,,b" gives [a, b] because StringTokenizer skips empty
     * tokens. A missing key returns null rather than an empty list.
     */
    public Collection<String> getNodeNames(String nodeGroup)
    {
                    String groupKey = "group." + nodeGroup;
            String list  = lookupKey(groupKey);
            if(list == null) return null;
            StringTokenizer tokenizer = new StringTokenizer(list, ",");
            ArrayList<String> names = new ArrayList<String>(20);
            int i = 0;
            while(tokenizer.hasMoreTokens())
            {
                names.add(tokenizer.nextToken().trim());
                i++;
            }
            return names;
    }
    
    public void updateAll(Collection<VsAttribute_t> attributes)
    {
    }

    public void getVparData(VsAssociation association)
    {
    }
    
    /**
     * Output order follows the input. Names that do not resolve are left out, so the result can be
     * shorter than the input. A null input returns null.
     */
    public Collection<VsAssociation> getAssociations(Collection<String> nodenames)
    {
        LOG.enter();
        if(null == nodenames)
        {
            LOG.debug("Nodename Collection is null");
            LOG.exit();
            return null;
        }
        ArrayList<VsAssociation> list = new ArrayList<VsAssociation>(nodenames.size());
        VsAssociation association;
        for(String name : nodenames)
        {
            association = getAssociationForNodeByName(name);
            LOG.debug("name=" + name + " -> " + (association != null ? association.getContainer().dump() : "NOT FOUND"));
            if(association != null) list.add(association);
        }
        LOG.exit();
        return list;
    }
    
    /**
     * Always returns null; no workload is created.
     */
    public VsAssociation addWorkload(VsWorkloadDescriptor descriptor)
    {
        return null;
    }
    @Override
    public void modifyWorkload(long id, VsWorkloadDescriptor workloadDescriptor)
        throws VsInvalidAttributeException, VsCollectionException,
            VsRepositoryException
    { }

    @Override
    public void removeWorkload(String workloadName)
    {
        relationmgr.removeRelationshipByWorkload(workloadName);
    }

    /**
     * For each association, puts random CPU, MEM, LAN and DISK values of 0 to 99 and a CPU_POWER
     * of 0 into a mutable set built from the workload's attributes. The attributes argument is not
     * read, and the same collection is returned.
     */
    public Collection<VsAssociation> update(
        Collection<VsAssociation> associations, 
        Collection<VsAttribute_t> attributes)
    {
        for(VsAssociation assn : associations)
        {
            VsWorkload wl = assn.getWorkload();
            VsMutableAttributeSet wSet = new VsMutableAttributeSet(wl.getAttributeSet());
            Random r = new Random();
            int cpuUtil = r.nextInt(100);
            int cpuPower = 0;
            int memUtil= r.nextInt(100);
            int lanUtil= r.nextInt(100);
            int diskUtil= r.nextInt(100);
            
            VsMutableAttribute att1 = new VsMutableAttribute(VsWorkloadAttribute_t.CPU);
            att1.setValue(cpuUtil);
            wSet.putAttribute(att1);
            
            VsMutableAttribute attCpuPower = new VsMutableAttribute(VsWorkloadAttribute_t.CPU_POWER);
            attCpuPower.setValue(cpuPower);
            wSet.putAttribute(attCpuPower);
            
            VsMutableAttribute att2 = new VsMutableAttribute(VsWorkloadAttribute_t.MEM);
            att2.setValue(memUtil);
            wSet.putAttribute(att2);
             
            VsMutableAttribute att3 = new VsMutableAttribute(VsWorkloadAttribute_t.LAN);
            att3.setValue(lanUtil);
            wSet.putAttribute(att3);
             
            VsMutableAttribute att4 = new VsMutableAttribute(VsWorkloadAttribute_t.DISK);
            att4.setValue(diskUtil);
            wSet.putAttribute(att4);

            assn.dump();
        }
        return associations;
    }
    
    /**
     * Same simulation as the method above, but it also sends a SUCCESS collection event to the
     * listener for each association. The listener must therefore be non-null whenever the
     * collection has elements.
     */
    public Collection<VsAssociation> update(
        Collection<VsAssociation> associations, 
        Collection<VsAttribute_t> attributes, 
        VsCollectionEventListener listener)
    {
        for(VsAssociation assn : associations)
        {
            VsWorkload wl = assn.getWorkload();
            VsMutableAttributeSet wSet = new VsMutableAttributeSet(wl.getAttributeSet());
            Random r = new Random();
            int cpuUtil = r.nextInt(100);
            int cpuPower = 0;
            int memUtil= r.nextInt(100);
            int lanUtil= r.nextInt(100);
            int diskUtil= r.nextInt(100);
            
            VsMutableAttribute att1 = new VsMutableAttribute(VsWorkloadAttribute_t.CPU);
            att1.setValue(cpuUtil);
            wSet.putAttribute(att1);
            
            VsMutableAttribute attCpuPower = new VsMutableAttribute(VsWorkloadAttribute_t.CPU_POWER);
            attCpuPower.setValue(cpuPower);
            wSet.putAttribute(attCpuPower);
            
            VsMutableAttribute att2 = new VsMutableAttribute(VsWorkloadAttribute_t.MEM);
            att2.setValue(memUtil);
            wSet.putAttribute(att2);
             
            VsMutableAttribute att3 = new VsMutableAttribute(VsWorkloadAttribute_t.LAN);
            att3.setValue(lanUtil);
            wSet.putAttribute(att3);
             
            VsMutableAttribute att4 = new VsMutableAttribute(VsWorkloadAttribute_t.DISK);
            att4.setValue(diskUtil);
            wSet.putAttribute(att4);

            assn.dump();
            VsCollectionEvent event = new VsCollectionEvent(assn, VsEventStatus.SUCCESS);
            listener.dataCollected(event);
        }
        return associations;
    }
    

    /**
     * Returns null for a null id or when the name, type and parent keys are all absent. Type and
     * parent are read only for that existence check. The container always gets the name value and
     * the SERVER type, so a node with only a type or parent key produces a container with a null
     * name.
     */
    private VsAssociation getAssociationForNode(String id)
    {
        if(id == null) return null;
        String  name = lookupKey("node." + id + ".name"),
                type = lookupKey("node." + id + ".type"),
                parent = lookupKey("node." + id + ".parent");
        if(name == null && type == null && parent == null) 
            return null;
        
        VsContainer node = new VsContainer(name, 
            VsContainer_t.SERVER);
        VsAssociation assn = new VsAssociation();
        assn.setContainer(node);

        LOG.debug("getContainerForNode(" + id + ") =" + assn.dump());
        return assn;
     
    }
    /**
     * Scans every property key. For a key ending in ".name" whose value equals the name, it drops
     * the trailing "name" and appends "id". Example: node.3.name=web1 makes "web1" look up
     * node.3.id. The first match in the key set's iteration order wins, so duplicate names resolve
     * unpredictably. Returns null when nothing matches.
     */
    private String getIDForName(String name)
    {
        //the key set gives all property keys
        Set propSet = db.getProperties().keySet();
        String key, idKey;
        Iterator iter = propSet.iterator();
        while(iter.hasNext())
        {
            key = iter.next().toString();
            // find all entries that end in node.*.name and spot a match
            if(key.endsWith(".name") && lookupKey(key).equals(name))
            {
                // getAssociationForNode builds keys from the returned value, so node.<x>.id should
                // hold x for a lookup to find that node's other keys.
                idKey = key.substring(0, key.length() - 4) + "id";
                return lookupKey(idKey);
            }
        }
        return null;
    }
    
    private VsAssociation getAssociationForNodeByName(String name)
    {
        String id = getIDForName(name);
        LOG.debug("getContainerForNodeByName(" + name + ") id=" + id);
        return getAssociationForNode(id);
    }
    /**
     * Callers treat a null result as a missing key.
     */
    private String lookupKey(String key)
    {
       return db.getProperty(key);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#buildRelationship(java.lang.String)
     */
    @Override
    public void buildRelationship(String groupName) throws VsRepositoryException{
        // Delegated to the relationship manager together with the fixed auth object.
        relationmgr.buildRelationship(auth,groupName);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#buildRelationship(java.util.Collection)
     */
    @Override
    public void buildRelationship(Collection<String> nodeNameList) throws VsRepositoryException
    {
        relationmgr.buildRelationship(auth,nodeNameList);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#getRelationship(java.lang.Object)
     */
    @Override
    public VsTreeNode getRelationship(Object nodeKey) {
        // Forwarded unchanged. Unlike the group lookup, this call takes no auth object.
        return relationmgr.getRelationship(nodeKey);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#getRelationships(java.lang.String)
     */
    @Override
    public Collection<VsTreeNode> getRelationships(String nodeGroup) {
        return relationmgr.getRelationships(auth,nodeGroup);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#getRelationships(java.util.Collection)
     */
    @Override
    public Collection<VsTreeNode> getRelationships(
            Collection<? extends Object> nodeNames) {
        return relationmgr.getRelationships(nodeNames);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#getAuthorizedWorkloadHosts(com.hp.vse.model.VsTreeNode)
     */
    @Override
    public Collection<VsTreeNode> getAuthorizedWorkloadHosts(
            VsTreeNode treeNode) {
        // Always empty, whatever node is passed.
        return new ArrayList<VsTreeNode>();
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#getTreeNodeByWorkloadName(java.lang.String)
     */
    @Override
    public VsTreeNode getTreeNodeByWorkloadName(String name) {
        return relationmgr.getTreeNodeByWorkloadName(name);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#getTreeNodeByWorkloadID(java.lang.Long)
     */
    @Override
    public VsTreeNode getTreeNodeByWorkloadID(Long id) {
        return relationmgr.getTreeNodeByWorkloadID(id);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#isAuthorizedToChange(java.util.Collection)
     */
    @Override
    public boolean isAuthorizedToChange(Collection<String> nodeNameList)
            throws VsAuthorizationCheckException {
        // Every node list is reported as authorized, and no check exception is raised here.
        return true;
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeDefault#getCapAdAuthorizedNodeNames()
     */
    @Override
    public Collection<String> getCapAdAuthorizedNodeNames() {
        // Always empty, so no node is reported as authorized here.
        return new ArrayList<String>();
    }

    
    /**
     * Every session is treated as valid.
     */
    public boolean isValidLogonSession()
    {
        return true;
    }

    
    /**
     * Returns a new empty result; the collection name is ignored.
     */
    public VsWorkloadListResult getAllWorkloads(String collectionName)
    {
        return new VsWorkloadListResult();
    }

	/**
	 * Always reported as up.
	 */
	public boolean isAdUp() {
		return true;
	}

	/**
	 * Does nothing; the id and host name are ignored.
	 */
	@Override
	public void unparkGwlmAdWorkload(long id, String hostname) {
	}
}
