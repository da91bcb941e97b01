package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsRelationshipTreeAddAncestorException;
import com.hp.vse.exception.VsRelationshipTreeDuplicateNameException;
import com.hp.vse.exception.VsRelationshipTreeDuplicateSystemWorkloadException;
import com.hp.vse.exception.VsRelationshipTreeDuplicateSystemsToWorkloadException;
import com.hp.vse.exception.VsRelationshipTreeMultipleParentException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsTreeNodeCache;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAssociation;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the VSE container, workload, and relationship tree.
 */
public class VsRelationshipTreeBuilder {

    private VsLog LOG = VsLog.getInstance(VsRelationshipTreeBuilder.class);
    private VsTreeNode myRootNode;
    private VsAuthInfo myAuthInfo;
    private VsTreeNodeCache myTreeNodeCache;
    private Collection<VsRelationship> myRelationshipList;
    private Collection<VsContainer> myContainers;
    private VsWorkloadManager myWorkloadManager;
    private List<VsRepositoryException> myWarningList;

    /**
     * The root starts with the collection name "unknown"; a later call to
     * initializeRelationshipTree replaces it.
     */
    public VsRelationshipTreeBuilder(String rootName,
            VsTreeNodeCache treeNodeCache) {
        myTreeNodeCache = treeNodeCache;
        initializeRelationshipTree("unknown",
                rootName);
    }

    /**
     * Clears the whole cache and the warning list, so any earlier tree is dropped, and returns a
     * new root that is a GROUP container.
     */
    public VsTreeNode initializeRelationshipTree(String collectionName,
            String rootName) {
        LOG.enter();
        synchronized (myTreeNodeCache) {
            myTreeNodeCache.clear();
            VsAssociation rootAssociation = new VsAssociation();
            VsContainer rootContainer = new VsContainer(rootName,
                    VsContainer_t.GROUP);
            rootAssociation.setContainer(rootContainer);

            // Create the root node in the tree node cache
            updateTreeNodeMaps(rootAssociation);
            // The lookup is by rootName, so it finds the node just added only when the association
            // takes its name from its container.
            myRootNode = myTreeNodeCache.getTreeNode(rootName);
            myRootNode.setCollectionName(collectionName);

            myWarningList = new ArrayList<>();
            LOG.exit();
        }
        return myRootNode;
    }

    /**
     * @return the Root Node of the Relationship Tree.
     */
    public VsTreeNode getRootNode() {
        return myRootNode;
    }

    /**
     * Warnings from the creating the relationship tree.
     * 
     * @return the list of warnings.
     */
    public List<VsRepositoryException> getWarningList() {
        return myWarningList;
    }

    /**
     * Adds to whatever the cache already holds. Per-relationship errors are returned, while
     * multiple-parent warnings go to getWarningList().
     */
    public Collection<VsRepositoryException> buildRelationshipTree(
            final VsAuthInfo authInfo,
            final VsLicenseAttribute_t licenseType,
            final Collection<VsRelationship> relationshipList,
            final Collection<VsContainer> containerList,
            final VsWorkloadManager workloadManager) {
        LOG.enter();
        this.myAuthInfo = authInfo;
        this.myWorkloadManager = workloadManager;
        // Copies are taken because myContainers is grown by buildAssociationList and pruned by
        // addSingles; the caller's collections are left untouched.
        this.myRelationshipList = new ArrayList<VsRelationship>(relationshipList);
        this.myContainers = new HashSet<VsContainer>(containerList);

        Collection<VsRepositoryException> exceptionList = new ArrayList<>();

        synchronized (myTreeNodeCache) {

            // Containers whose default workload could not be determined are missing from this map,
            // so their relationships are skipped further down.
            Map<String, VsAssociation> associationMap = buildAssociationMap(exceptionList);
            VsAssociation parentAssociation;
            VsAssociation childAssociation;
            
            // For each relationship, find the association for each the two
            // end points.
            for (VsRelationship relationship : myRelationshipList) {
            	
            	if(!isValidRelationship(relationship)){
            		continue;
            	}
            	
            	// Find the parent and child associations
                String parentName = relationship.getParent().getName();
                String childName = relationship.getChild().getName();
                LOG.log("Parent node : " + parentName);
                LOG.log("Child  node : " + childName);
                parentAssociation = associationMap.get(parentName);
                childAssociation = associationMap.get(childName);

                if (parentAssociation == null || childAssociation == null) {
                    // don't have data for one of the ends
                    continue;
                }

                boolean sourceIsLicensed = isLicensed(
                        parentAssociation.getContainer(), licenseType);
                boolean targetIsLicensed = isLicensed(
                        childAssociation.getContainer(), licenseType);

                // A null licenseType passes every container. An SG container at either end drops
                // the whole relationship.
                if (!(sourceIsLicensed && targetIsLicensed)
                        || (parentAssociation.getContainer().isA(VsContainer_t.SG))
                        || (childAssociation.getContainer().isA(VsContainer_t.SG))) {
                    // Don't want
                    continue;
                }

                // If we are here then we are licensed and are of the proper
                // type to contribute
                VsTreeNode parentTreeNode = null;
                VsTreeNode childTreeNode = null;

                try {
                    // The parent may already be in the cache, in which case
                    // the existing node is returned.
                    parentTreeNode = updateTreeNodeMaps(parentAssociation);
                   
                    try {
                        // Attach the child tree node to the parent tree node
                        childTreeNode = updateTreeNodeMaps(parentTreeNode,
                                childAssociation);
                    } catch (VsRepositoryException e) {
                        exceptionList.add(e);

                        // child has problems, just go to the next child
                        continue;
                    }

                    // The child's host workloads are added only if the parent's succeeded.
                    // Repeating a relationship is harmless: an equivalent node that already has
                    // this parent is left as it is.
                    VsRepositoryException tmp = addChildWorkloadNodes(myAuthInfo,parentTreeNode);
                    if (tmp != null) {
                        exceptionList.add(tmp);
                    } else {
                       tmp = addChildWorkloadNodes(myAuthInfo,childTreeNode);
                       if (tmp != null) {
                         exceptionList.add(tmp);
                       }
                    }
                } catch (IllegalArgumentException e) {
                    LOG.exception(e);
                    String nodename = null;
                    // nodename stays null when the failure came before the parent node was
                    // obtained.
                    if(parentTreeNode != null){
                    	nodename = parentTreeNode.getName();
                    }
                    VsRepositoryException e1 = new VsRepositoryException(5,
					        nodename);
                    LOG.exception(e1);
                    exceptionList.add(e1);
                }
                

                LOG.log("Made tree nodes");
            } // end loop over relationships

           
            // Runs after the loop so that containers already placed by relationships are pruned
            // first.
            Collection<VsRepositoryException> e = addSingles();
            if (!e.isEmpty()) {
                exceptionList.addAll(e);
            }
            LOG.exit();
        }

        return exceptionList;
    }
    
   
    /**
     * Relationships whose child is a workload are ignored; workload nodes come only from
     * addChildWorkloadNodes.
     */
    private boolean isValidRelationship(VsRelationship relationship){
    	
    	boolean result = true;
    	
    	/*
    	 * Child should not be a workload 
    	 */
    	if(relationship.getChild() instanceof VsWorkload){
    		result = false;
    	}
    	
    	return result;
    }

    /**
     * Throws if the name already exists under this parent. A null parentName means the root. An
     * unknown parent name adds nothing and raises no error.
     */
    public void addAssociation(String parentName, VsAssociation association)
            throws VsRepositoryException {
        LOG.enter();

        assert association != null : "Association can not be null";
        synchronized (myTreeNodeCache) {
            String assnName = association.getName();
            // Make sure association name is unique within the parent.
            VsTreeNode node = myTreeNodeCache.getTreeNodeByNameAndParent(assnName, parentName);
            if (node != null) {
                LOG.exit();
                VsRepositoryException e = new VsRepositoryException(5,
                        assnName);
                throw e;
            }

            VsTreeNode parent;
            if (parentName == null) {
                parent = myRootNode;
            } else {
                parent = myTreeNodeCache.getTreeNode(parentName);
            }
            if (parent != null) {
                updateTreeNodeMaps(parent, association);
            }
        }

        LOG.exit();
    }

    /**
     * Checks if the container is licensed at or above the input level.
     * 
     * @param container
     *            container to check for level
     * @param licenseType
     *            license type to check for
     * 
     * @return <code>true</code> if the container is licensed at or above the
     *         level; <code>false</code> otherwise
     */
    boolean isLicensed(VsContainer container, VsLicenseAttribute_t licenseType) {
        LOG.enter();

        // A null licenseType disables the check, so every container counts as licensed.
        boolean result = true;

        // Make sure the container is licensed at the same level
        // or higher than the VSE domain
        if ((licenseType != null) && (!container.isLicensedFor(licenseType))) {
            result = false;
        }

        LOG.exit();
        return result;
    }

    /**
     * Builds a map from association name to association for all containers
     * referenced by the relationships.
     */
    private Map<String, VsAssociation> buildAssociationMap(Collection<VsRepositoryException> exceptionList)  {
        LOG.enter();
        Map<String, VsAssociation> associationMap = new HashMap<String, VsAssociation>();
        // Temp list to not add multiple instances of the same container

        Set<VsContainer> containerSet = new HashSet<VsContainer>();

        for (VsRelationship relationship : myRelationshipList) {
            // Only the child end is null-checked; a null child container is left out of the set.
            containerSet.add(relationship.getContainerParent());
            VsContainer containerChild = relationship.getContainerChild();
            if (containerChild != null) {
                containerSet.add(containerChild);
            }
        }

        Collection<VsAssociation> associationList = buildAssociationList(
                containerSet, exceptionList);

        for (VsAssociation assn : associationList) {
            // Associations with the same name overwrite one another. Because the set's iteration
            // order is unspecified, which one survives is arbitrary.
            associationMap.put(assn.getName(), assn);
        }
        LOG.exit();

        return associationMap;
    }

    /**
     * Given a set of containers, build a corresponding list of associations
     * with each container's default workload. Each container is also added to
     * the known containers.
     */
    private Collection<VsAssociation> buildAssociationList(
            Set<VsContainer> containerSet, Collection<VsRepositoryException> exceptionList) {
        Collection<VsAssociation> associationList = new ArrayList<VsAssociation>(
                containerSet.size());

        // A container whose default workload lookup fails is recorded as an error and is neither
        // associated nor added to myContainers.
        for (VsContainer container : containerSet) {
            try{
                VsWorkload workload = myWorkloadManager
                        .determineDefaultWorkload(container);
                VsAssociation association = new VsAssociation();
                association.setContainer(container);
                association.setWorkload(workload);
                associationList.add(association);
                myContainers.add(container);
            }catch(VsRepositoryException e){
                exceptionList.add(e);
            }
        }

        return associationList;
    }

    /**
     * Add the top level nodes and their workloads to the tree.
     */
    private Collection<VsRepositoryException> addSingles() {
        LOG.enter();
        Collection<VsRepositoryException> exceptionList = new ArrayList<>();
        Collection<String> treeNodeNames = myTreeNodeCache.getAllTreeNodeNames();


        Iterator<VsContainer> containerIter = myContainers.iterator();

        // Remove any containers already in the tree
        while (containerIter.hasNext()) {
            VsContainer container = containerIter.next();
            String containerName = container.getName();
            // Matching is by name alone, so a container that shares its name with any cached node,
            // including a workload node or the root, is also skipped.
            if(treeNodeNames.contains(containerName)){
                containerIter.remove();
            }
        }

        // Build the association and tree node for each container
        for (VsContainer container : myContainers) {
            // SG containers are not shown
            if (container.isA(VsContainer_t.SG)) {
                continue;
            }
            
            try{
                VsWorkload workload = myWorkloadManager
                        .determineDefaultWorkload(container);
                VsAssociation association = new VsAssociation(container, workload);

                // Update the tree node cache using the container association and get
                // back the corresponding node from the tree node cache
                updateTreeNodeMaps(association);
                VsTreeNode treeNode = myTreeNodeCache.getTreeNode(association.getName());            
                
                VsRepositoryException tmp = addChildWorkloadNodes(myAuthInfo,treeNode);
                if (tmp != null) {
                    exceptionList.add(tmp);
                }
            }catch(VsRepositoryException e){
                exceptionList.add(e);
            }
        }

        LOG.exit();
        return exceptionList;
    }

    /**
     * Add the nodes for an association to the cache.
     * <p>
     * Note that it is required to use the cache to keep track of all nodes in
     * the tree.
     * 
     * @param association
     * @return the tree node for the association; or if already exists the
     *         associated cache entry
     */
    private VsTreeNode updateTreeNodeMaps(VsAssociation association) {

        LOG.enter();
        assert association != null : "Association can not be null.";

        String assnName = association.getName();
        VsTreeNode treeNode = myTreeNodeCache.getTreeNode(assnName);
        if (treeNode == null) {

            LOG.log("Adding object to cache " + assnName);

            // Create the tree node and add to cache
            treeNode = new VsTreeNode(association);
            myTreeNodeCache.addTreeNode(treeNode);

        } // end if

        // Either the object already existed, or we just added it
        LOG.exit();
        return treeNode;
    }

    /**
     * Updates the tree node maps with a connection of the parent association to
     * its child association.
     * <p>
     * Note that it is required to use the cache to keep track of all nodes in
     * the tree.
     * 
     * @return the child tree node
     * @throws VsRepositoryException
     */
    private VsTreeNode updateTreeNodeMaps(VsTreeNode parentNode,
            VsAssociation childAssn) throws VsRepositoryException {
        LOG.enter();
        assert parentNode != null : "The parent tree node cannot be null.";
        assert childAssn != null : "The child association can not be null.";

        String childName = childAssn.getName();
        VsTreeNode treeNode = myTreeNodeCache.getTreeNode(childName);
        

        // Check if the child node has been encountered before
        if (treeNode == null) {
            
            // Create a new tree node and add to cache
            treeNode = new VsTreeNode(childAssn);
      		myTreeNodeCache.addTreeNode(treeNode);
      		
      		addTreeNodeToParent(parentNode, treeNode);
      			            
            
        } else { // Child tree node exists
            // Check that the objects are equivalent
            if (!treeNode.isEquivalent(childAssn)) { // Unequal instances with
                                                     // the same name
                
            	VsTreeNode[] resultHolder = new VsTreeNode[1];
            	VsRepositoryException e = handleUnequalSameNamedObjects(treeNode, childAssn, resultHolder);   
            	// Only a workload node displaced by a container yields a replacement. That
            	// replacement is attached before the exception is thrown, so it ends up in the
            	// tree even though the caller never receives it.
            	if( resultHolder[0] != null){
            		treeNode = resultHolder[0];            		            		
            		addTreeNodeToParent(parentNode, treeNode);
            	}
            	            		
              throw e; // throw for high level exceptions
              
            }
            else { // The objects are equivalent - now check for cycles and
                   // multiple parents

                VsTreeNode existingParent = treeNode.getParent();
                // The self-parent case is handed to add, where any IllegalArgumentException
                // becomes an add-ancestor exception.
                if ((existingParent == null) || (parentNode == treeNode)) {
                    // either no existing parent or the node is its own
                    // parent; add the node to the parent
                	
                	addTreeNodeToParent(parentNode, treeNode);                
                } // end if - new parent
                
                else if (existingParent != parentNode) {
                    //Warn about multiple parents and connect each parent to the same child node
                    myWarningList
                            .add(new VsRelationshipTreeMultipleParentException(
                                    childAssn.getName(), existingParent
                                            .getName(), parentNode.getName()));
                    
                    // Both parents now reference the same child node; no copy is made.
                    addTreeNodeToParent(parentNode, treeNode);                     
                }

            } // end else
        } // end else

        LOG.exit();
        return treeNode;
    }

	/**
	 * Turns the IllegalArgumentException from add into a relationship-tree exception that names
	 * both nodes.
	 */
	private void addTreeNodeToParent(	                    	
	                    	VsTreeNode parentNode,
	                    	VsTreeNode treeNode)throws VsRepositoryException{
		
		try{
			parentNode.add(treeNode);			
        } catch (IllegalArgumentException e) {
        	// Trying to add an ancestor as a descendant
        	// Don't want to add it
            throw new VsRelationshipTreeAddAncestorException(parentNode.getName(),
            		treeNode.getName());          
        }
	}

    /**
     * Adds every non-default workload on the parent container's host to the
     * tree under the parent node.
     * 
     * @param parentNode
     */
    private VsRepositoryException addChildWorkloadNodes(VsAuthInfo auth,VsTreeNode parentNode) {

        LOG.enter();

        // Only the last failure is returned; earlier ones are overwritten, and the loop goes on
        // past errors.
        VsRepositoryException treeException = null;
        VsAssociation assn = parentNode.getAssociation();
        VsContainer container = assn.getContainer();
        VsHostname parentHost = container.getHostnameObject();

        Collection<VsWorkload> workloadCollection = myWorkloadManager.getAllWorkloadsForHost(parentHost);

        // Find if there are workloads connected to container
        for (VsWorkload workload : workloadCollection) {
        	
        	LOG.debug("Checking child workload name: " + workload.getFullName());
        	LOG.debug("Child workload type is      : " + workload.getDescriptor().getWorkloadType().toString());
            // Skip if this is the default workload
            if (workload.isDefault()) {
                continue;
            }

            VsRepositoryException e = addSubOSWorkloads(parentNode,workload);
            if( e != null )
            	treeException = e;                   
            
        }

        LOG.exit();

        return treeException;
    }

    /**
     * Returns null on success. The workload node's name comes from the workload association, and
     * name clashes are resolved by updateTreeNodeMaps.
     */
    private VsRepositoryException addSubOSWorkloads( VsTreeNode parentNode, 
                                    VsWorkload workload ){
    	
    	VsRepositoryException treeException = null;
    	
    	try{
    		
    		VsContainer parentContainer = parentNode.getAssociation().getContainer();

            // Construct the association
            VsAssociation workloadAssociation = new VsWorkloadAssociation(
                    parentContainer, workload);        
            
            // Construct a tree node for workload
            updateTreeNodeMaps(parentNode, workloadAssociation);            
            
    	}catch( VsRepositoryException e ){    		
    		treeException = e;
    	}
        
        return treeException;
    }
    
    /**
     * Always returns an exception, never null. resultHolder[0] is set only when a container
     * replaces a workload node in the cache.
     */
    private VsRepositoryException handleUnequalSameNamedObjects(VsTreeNode treeNode,
            VsAssociation association, VsTreeNode[] resultHolder) {
        VsRepositoryException e;

        if (treeNode.getAssociation().isContainerAssociation()
                && association.isContainerAssociation()) {
                    // The same container with two different workloads

                    String systemName = treeNode.getName();
                    String firstWorkload = treeNode.getWorkload().getName();
            String secondWorkload = association.getWorkload()
                    .getName();

            e = new VsRelationshipTreeDuplicateSystemWorkloadException(
                    systemName,
                    firstWorkload, secondWorkload);
            
        } else if (treeNode.getAssociation().isWorkloadAssociation()
                && association.isContainerAssociation()) {
            // workload and a container with the same name; the container
            // replaces the workload in the cache
        	
        	myTreeNodeCache.removeTreeNode(treeNode);
            VsTreeNode result = new VsTreeNode(association);
            myTreeNodeCache.addTreeNode(result);
            resultHolder[0] = result;
                       
            e = new VsRelationshipTreeDuplicateNameException(treeNode.getName());
        } else if (treeNode.getAssociation().isContainerAssociation()
                && association.isWorkloadAssociation()) {
            // container and a workload with the same name
            e = new VsRelationshipTreeDuplicateNameException(treeNode.getName()); 
        } else {
            // workload/workload
            String workloadName = treeNode.getName();
            String firstSystem = treeNode.getContainer().getName();
            String secondSystem = association.getName();
            e = new VsRelationshipTreeDuplicateSystemsToWorkloadException(
                    workloadName, firstSystem, secondSystem);       
        }
        return e;
    }

}
