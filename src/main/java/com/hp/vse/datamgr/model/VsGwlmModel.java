package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.criterion.VsCriterionGwlm;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The implementation of a class to encapsulate methods that give access to the object
 * model as populated by information from GWLM.
 *
 */
public class VsGwlmModel {

    private VsCollectorFacadeable facade;
    private VsCriterion criterion;

    /**
     * Basic constructor.  Passed a reference to a VsCollectorFacadeable and
     * a collection name used to filter the data.  The collector facade is how
     * we get access to the data.
     *
     * @param facade The VsCollectorFacadeable implementation that allows
     * access to the data providerd by GWLM.
     * @param collectionName The name of the collection used to filter the data.
     */
    public VsGwlmModel(VsCollectorFacadeable facade,
                                                String collectionName) {

        this.facade = facade;
        // The criterion is built once here, so every query this model makes is filtered by the
        // same collection name for its whole lifetime.
        this.criterion = new VsCriterionGwlm(collectionName);
    }


    /**
     * Returns a Collection of Strings representing the names of all hosts
     * in the network cloud as represented in the passed in VsCollectorFacadeable
     * filtered with the specified collection name.
     *
     * @return A collection of hostname strings.
     */
    public Collection<String> getHostnames() {
        // A HashSet, so a hostname shared by several containers is listed once and the result has
        // no defined order.
        Collection<String> hosts = new HashSet<String>();
        Collection<VsContainer> containers = getAllContainers();

        for (VsContainer container : containers) {
            // Only SERVER or COMPLEX containers are considered; every other container type is
            // ignored.
            if (container.isA(VsContainer_t.SERVER) ||
                container.isA(VsContainer_t.COMPLEX)) {
                // hpvm hosts are always included
                if (container.isA(VsContainer_t.HPVMHOST)) {
                    // An HPVM host is included even when it has children.
                    hosts.add(container.getHostname());
                } else
                // check if this is a vpar monitor, an npar or a COMPLEX (FW server)
                if (container.isA(VsContainer_t.VPARMON) ||
                    container.isA(VsContainer_t.NPAR) ||
                    container.isA(VsContainer_t.COMPLEX)) {
                    // include only servers without children that are neither
                    // a vpar monitor nor a COMPLEX
                    if (!doesContainerHaveChildren(container) &&
                        container.isA(VsContainer_t.SERVER) &&
                        !container.isA(VsContainer_t.VPARMON) &&
                        !container.isA(VsContainer_t.COMPLEX)) {
                        // In this branch the container is a VPARMON, NPAR or COMPLEX, and the
                        // inner test rejects VPARMON and COMPLEX. So only a childless NPAR server
                        // reaches here; an NPAR with any child is left out.
                        hosts.add(container.getHostname());
                    }
                } else
                if (!container.isA(VsContainer_t.HPVMGUEST) &&
                     container.isA(VsContainer_t.SERVER)) {
                     hosts.add(container.getHostname());
                }
            }
        }

        return hosts;
    }

    /**
     * Return a boolean indicating if the container specified has Children or not.
     *
     * @param parent The container to query.
     *
     * @return indicates if the parent has children or not
     */
    public boolean doesContainerHaveChildren(VsContainer parent) {
        // A null container is answered without querying the facade.
        if (parent == null) {
            return false;
        }

        Collection<VsRelationship> relationships =
            facade.getRelationships(this.criterion, parent);

        for (VsRelationship r : relationships) {
            VsContainer child = r.getContainerChild();
            // A relationship whose child side is the queried container itself does not count as a
            // child.
            if (child != null && !child.equals(parent)){
                return true;
            }
        }

        return false;
    }

    /**
     * Return a VsContainer representing the object defined by the hostname
     * passed in.
     *
     * @param hostname The hostname of the object to look for.
     *
     * @return The corresponding container or null if one doesn't exist
     * in the model provided by the VsCollectorFacade.
     *
     */
    public VsContainer getContainerFromHostname(String hostname) {
        // This scans every container in the collection on each call, and the first hostname match
        // wins. A null hostname argument never matches.
        Collection<VsContainer> containers = getAllContainers();
        for (VsContainer container : containers) {
            if (container.getHostname().equals(hostname)) {
                return container;
            }
        }
        return null;
    }

    /**
     * Return a Collection of VsContainer objects that represent the parents
     * of the child object passed in.  This is determined using the model
     * provided by the collector facade passed into the constructor of this
     * class.
     *
     * @param child The child containers whose parents will be returned.
     *
     * @return A Collection of VsContainer objects representing the parents
     * of the child passed in. This collection could be empty if the child
     * has no parents.
     */
    public Collection<VsContainer> getParents(VsContainer child) {
        // A parent reached through several relationships is added once per relationship, because
        // this list does not drop duplicates.
        Collection<VsContainer> parents = new ArrayList<VsContainer>();
        Collection<VsRelationship> relationships =
            facade.getRelationships(this.criterion, child);
        for (VsRelationship r : relationships) {
            VsContainer container = r.getContainerParent();
            // A relationship whose parent side is the child itself is skipped.
            if (container != null && !container.equals(child)){
                parents.add(container);
            }
        }

        return parents;
    }

    /**
     * Return a Collection of VsContainer objects that represent all the children
     * including descendant children of the parent container passed in.  This
     * is determined using the model provided by the collector facade passed
     * into the constructor of this class.  This uses internal recursion to
     * obtain the result.
     *
     * @param parent The parent (not immediate) whose children will be returned.
     *
     * @return A Collection of VsContainer objects representing the child objects
     * contained by the parent passed in. This collection could be empty if there
     * are no children.
     */
    public Collection<VsContainer> getAllChildren(VsContainer parent) {
        // The visited set is keyed by GUID and shared across the whole recursion, so cycles and
        // shared descendants are expanded only once.
        Set<String> processedContainers = new HashSet<String>();
        return getAllChildren(parent, processedContainers);
    }

    private Collection<VsContainer> getAllChildren(VsContainer parent, Set<String> processedContainers) {
        String guid = parent.getGUID();

        // Prevent infinite recursion!
        if (processedContainers.contains(guid)) {
            // The visited check only stops expansion. A child listed under two parents is still
            // added once by each of them.
            return Collections.<VsContainer>emptyList();
        }

        // The container is marked before its children are visited, so a path that leads back to it
        // stops here.
        processedContainers.add(guid);
        Collection<VsContainer> result = new ArrayList<VsContainer>();

        Collection<VsContainer> children = getChildren(parent);
        // Direct children come first in the result, followed by each child's descendants in
        // depth-first order.
        result.addAll(children);

        for (VsContainer container : children) {
            result.addAll(getAllChildren(container, processedContainers));
        }
        return result;
    }

    /**
     * Return a Collection of VsContainer objects that represent the child object
     * directly contained by the parent container passed in.  This
     * is determined using the model provided by the collector facade passed
     * into the constructor of this class.
     *
     * @param parent The parent whose immediate children will be returned.
     *
     * @return A Collection of VsContainer objects representing the child objects
     * contained by the parent passed in. This collection could be empty if there
     * are no children.
     */
    public Collection<VsContainer> getChildren(VsContainer parent) {
        Collection<VsContainer> children = new ArrayList<VsContainer>();
        Collection<VsRelationship> relationships =
            facade.getRelationships(this.criterion, parent);
        for (VsRelationship r : relationships) {
            VsContainer container = r.getContainerChild();
            if (container != null && !container.equals(parent)){
                children.add(container);
            }
        }

        return children;
    }

    /**
     * Return a collection of containers associated with the collector facade
     * passed in previously that is filtered by the gwlm criterion with the
     * appropriate collection name used.
     *
     * @return A collection of the VsContainer objects in the passed in collector
     * facade.
     */
    public Collection<VsContainer> getAllContainers() {
        Map<String, VsContainer> containers =
            facade.getContainers(this.criterion);
        // This is the values view of the map the facade returned, not a separate list.
        return containers.values();
    }

    /**
     * Add all children of the container to the collection of containers
     *
     * @param container container who's children will be added
     * @param containers set of containers
     */
    public void addAllChildren(VsContainer container,
                                Collection<VsContainer> containers) {
        // Each public call starts with a fresh visited set, so separate calls do not suppress each
        // other.
        addAllChildren(container, containers, new HashSet<String>());
    }

    private void addAllChildren(VsContainer container,
                                Collection<VsContainer> containers,
                                Set<String> processedContainers) {
        // Prevent infinite recursion!
        if (!processedContainers.add(container.getGUID())) {
            return;
        }
        Collection<VsRelationship> relationships =
            facade.getRelationships(this.criterion, container);
        Collection<VsContainer> children = new ArrayList<VsContainer>();
        for (VsRelationship r : relationships) {
            VsContainer child = r.getContainerChild();
            if (child != null && !child.equals(container)){
                children.add(child);
            }
        }
        // Children are added before their subtrees, and the containers collection receives
        // duplicates if it allows them.
        containers.addAll(children);
        for (VsContainer child : children) {
            addAllChildren(child, containers, processedContainers);
        }
    }

    /**
     * Returns a list of containers that does not include containers that are disabled..
     *
     * @param collection List of containers to modify
     *
     * @return Modified list of containers
     */
    public Collection<VsContainer> filterOutDisabledContainers(
                                Collection<VsContainer> collection) {
        // remove all DISABLED nodes...
        Collection<VsContainer> newList = new ArrayList<VsContainer>(
                                                collection.size());
        // The input collection is left untouched; a new list holding only the enabled containers
        // is returned.
        for (VsContainer container : collection) {
            if (container.isEnabled())
                newList.add(container);
        }
        return newList;
    }

    /**
     * Find and return VsContainer from a node name
     *
     * @param nodename name of node to search for
     *
     * @return Found VsContainer object or null if not found
     */
    public VsContainer getContainerFromNodename(String nodename) {
        Collection<VsContainer> containers = getAllContainers();
        for (VsContainer container : containers) {
            // The argument is the receiver of equals, so a null nodename throws, while a container
            // with a null name simply never matches.
            if (nodename.equals(container.getName())) {
                return container;
            }
        }
        return null;
    }

    /**
     * Filter out all VM Guests
     *
     * @param collection List of containers to modify
     *
     * @return Modified list of containers
     */
    public Collection<VsContainer> filterOutVMs(Collection<VsContainer> collection) {
        // A new list is built and the input collection is not modified.
        Collection<VsContainer> newList = new ArrayList<VsContainer>(collection.size());
        for (VsContainer c : collection) {
            if (!c.isA(VsContainer_t.HPVMGUEST)) {
                newList.add(c);
            }
        }
        return newList;
    }

    /**
     * Returns sorted list of hostnames for child containers in list that are
     * managable
     *
     * @param containers The containers to find hostnames from
     *
     * @return Sorted Collection of string
     */
    public Collection<String> getManagableHostnames(Collection<VsContainer> containers) {
        // A TreeSet removes duplicate hostnames and returns them in natural String order.
        TreeSet<String> hosts = new TreeSet<String>();

        for (VsContainer child : containers) {
            // Only plain servers count. Complexes, vpar monitors, ProLiant servers and both kinds
            // of VM guest are excluded.
            if (child.isA(VsContainer_t.SERVER) &&
                !child.isA(VsContainer_t.COMPLEX) &&
                !child.isA(VsContainer_t.VPARMON) &&
                !child.isA(VsContainer_t.PROLIANT) &&
                !child.isA(VsContainer_t.HPVMGUEST) &&
                !child.isA(VsContainer_t.VMGUEST)) {

                // skip if containers address is null
                VsInet address = child.getAddress();
                // A container whose address has no resolved value is left out of the manageable
                // list.
                if (address.getAddress() == null)
                    continue;

                hosts.add(child.getHostname());
            }
        }

        return hosts;
    }

    /**
     * return the toplevel parent of this container.
     * For example, if passed a blade, an Npar, or
     * a VM - the COMPLEX server all these reside in would be returned.
     *
     * @param container container to get parent of
     *
     * @return Container top level parent or passed in container if none was found
     */
    public VsContainer getToplevelParent(VsContainer container) {
        // A null container falls through and is returned as null.
        if (container != null) {
            Collection<VsContainer> list = getParents(container);
            // first look for a COMPLEX server
            for (VsContainer parent : list) {
                // The precedence is COMPLEX, then VPARMON, then HPVMHOST. A COMPLEX parent is
                // returned as is, without climbing further.
                if (parent.isA(VsContainer_t.COMPLEX)) {
                    return parent;
                }
            }

            // then look for parent that's a VPARMON, if you find
            // one then repeat process with the VPARMON container
            for (VsContainer parent : list) {
                if (parent.isA(VsContainer_t.VPARMON)) {
                    // This climbs through the vpar monitor. For example, if a parent is a VPARMON
                    // whose parent is a COMPLEX, that COMPLEX is returned.
                    return getToplevelParent(parent);
                }
            }

            // then look for a HPVMHOST (Itanium server hosting GUEST)
            // if you find it - repeat process with the HPVMHOST
            for (VsContainer parent : list) {
                if (parent.isA(VsContainer_t.HPVMHOST)) {
                    // For a guest whose parent is an HPVMHOST under a COMPLEX, the COMPLEX is
                    // returned after two calls.
                    return getToplevelParent(parent);
                }
            }
        }

        // at this point, we are toplevel container parent
        return container;
    }

    /**
     * Return collection of containers that are deemed compatible with current node
     *
     * @param nodename Current node name
     *
     * @return Collection of containers that are deemed compatible
     */
    public Collection<VsContainer> getCompatibleContainers(String nodename) {
        // The lookup tries the node name first and falls back to the hostname. An unknown node
        // gives an empty, mutable list.
        VsContainer container = getContainerFromNodename(nodename);
        if (container == null){
            container = getContainerFromHostname(nodename);
            if (container == null) {
                // nothing to find
                return new ArrayList<VsContainer>();
            }
        }
        VsContainer parent = getToplevelParent(container);
        if (parent == null)
            parent = container;
        Collection<VsContainer> containers = getAllChildren(parent);
        // The top-level parent is added after its descendants, and the VM filter below applies to
        // it as well.
        containers.add(parent); // add parent to collection
        // filter out all VM guests from this list
        containers = filterOutVMs(containers);
        return containers;
    }

    /**
     * Return a containers parent that can be managed.
     * This is used for Integrity VMs. If an Integrity VM Guest is found, then
     * it will return the Integrity VM Host container that can be managed.
     *
     * @param container Container to find parent of
     *
     * @return Container either passed in or found managable Container parent
     */
    public VsContainer getManagableParent(VsContainer container) {
        // Only HPVM guests are mapped, to the first HPVMHOST parent found. A guest with no such
        // parent, and any other container, is returned unchanged.
        if (container != null && container.isA(VsContainer_t.HPVMGUEST)) {
            Collection<VsContainer> parents = getParents(container);
            for (VsContainer parent : parents) {
                if (parent.isA(VsContainer_t.HPVMHOST)) {
                    return parent;
                }
            }
        }
        // otherwise return the container portion back
        return container;
    }

}
