package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Defines the public API to the collector manager.
 */
public interface VsCollectorManageable {

    /**
     * This version of the method allows you to limit the 
     * collector types that will be determined from the list of 
     * attributes, and uses different attributes than the 
     * ones already set on those containers. 
     * @param auth the Auth Info.
     * @param containers the list of containers.
     * @param attributes the attributes on which to do collections.
     * @param eventListeners registered event listeners for the
     * call back mechanism.
     * @return a collection of NodeIndexes.
     */
     Collection<VsAssociation> update(
              VsAuthInfo auth,
              Collection<VsAssociation> containers,
              Collection<VsAttribute_t> attributes,
              final Collection<VsCollectionEventListener> eventListeners);

     /**
      * This version of the method allows you to limit the 
      * collector types that will be determined from the list of 
      * attributes, and uses different attributes than the 
      * ones already set on those containers. 
      * @param auth the Auth Info.
      * @param containers the list of containers.
      * @param attributes the attributes on which to do collections.
      * @param eventListeners registered event listeners for the
      * call back mechanism.
      * @param delay the length of the delay in units.
      * @param units the time units for the delay.
      * @return a collection of NodeIndexes.
      */
      Collection<VsAssociation> update(
               VsAuthInfo auth,
               Collection<VsAssociation> containers,
               Collection<VsAttribute_t> attributes,
               final Collection<VsCollectionEventListener> eventListeners,
               long delay,
               final TimeUnit units);
      
    /**
     * This version of the method collections data on
     * the necessary attributes by looking at the collector
     * types associated with these containers.
     * @param auth the Auth Info.
     * @param containers the list of containers.
     * @return a collection of NodeIndexes.
     */
     Collection<VsAssociation>
       update(VsAuthInfo auth, Collection<VsAssociation> containers);
    
    /**
     * This version of the method allows you to limit the 
     * collector types that will be determined from the list of 
     * attributes, and uses different attributes than the 
     * ones already set on those containers. 
     * @param auth the Auth Info.
     * @param containers the list of containers.
     * @return a collection of NodeIndexes.
     */
     Collection<VsAssociation> update(
        VsAuthInfo auth, Collection<VsAssociation> containers, long delay,
        final TimeUnit units);
        
    /**
     * This method is called when we want to put a single application
     * criterion.  Typically though, this will be a node criterion
     * so it might be a good idea to provide another method
     * that takes VsNodeCriterion as a parameter.
     * @param auth the Auth Info.
     * @param container a container to place in the null criterion.
     * @return the index that was set in the criterion.
     */
     VsAssociation update(VsAuthInfo auth,
                                   VsAssociation container);

     /**
      * This method is called when we want to put a single application
      * criterion.  Typically though, this will be a node criterion
      * so it might be a good idea to provide another method
      * that takes VsNodeCriterion as a parameter.
      * @param auth the Auth Info.
      * @param container a container to place in the null criterion.
      * @return the index that was set in the criterion.
      */
      VsAssociation update(VsAuthInfo auth,
                                    VsAssociation container, long delay, final TimeUnit units);

}
