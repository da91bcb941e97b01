package com.hp.vse.datamgr.sg;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsHpsimDataImportFacade;
import com.hp.vse.datamgr.containermgr.VsHpsimRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsRawDataImporter;
import com.hp.vse.datamgr.criterion.VsCriterionSg;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsDataImportFactory;
import com.hp.vse.datamgr.model.VsSgModel;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.datamgr.wbem.VsWatchWorkloadFacade;
import com.hp.vse.datamgr.wbem.VsWbemWatchWorkload;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Handle the basic interface for the VirtualServer Impact for Serviceguard.
 * This class is a Singleton
 *
 */

public class VsClusterManager implements VsClusterManageable {

   private static final VsLog LOG = VsLog.getInstance(VsClusterManager.class);


   /**
    * Hostname written into a workload descriptor to mark a Serviceguard workload inactive;
    * moveWorkload uses it for NOT_RUNNING and NOT_HERE packages.
    */
   private final static String HOST_FOR_SG_INACTIVE = "\n";

   private static final String CRITICAL_STATUS_STRING = "CRITICAL";

   /**
    * Number of seconds between periodic Join nodes/Leaves nodes of SG
    * update checks.
    */
   private static final int POLLING_INTERVAL_JOIN_LEAVE = 6 * 60;

   /**
    * Number of seconds between periodic searches for orphan SG workloads
    * which need to be matched with hosts.
    */
   private static final int POLLING_INTERVAL_HOSTLESS_SEARCH = 6 * 60;

   /**
    * The current map of cluster root names to sets of nodes (VsContainer
    * objects).
    */
   private Map<String, Set<VsContainer>> myCurrentClusterContainers =
       Collections.synchronizedMap(new HashMap<String, Set<VsContainer>>());

   /**
    * The previous (earlier than myCurrent) map of cluster names to sets of 
    * nodes.
    */
   private Map<String, Set<VsContainer>> myPreviousClusterContainers =
       Collections.synchronizedMap(new HashMap<String, Set<VsContainer>>());



   /**
    * The Singleton
    */
   private static VsClusterManageable ourInstance = null;

   private VsWatchWorkloadFacade myWatchWorkloadFacade;

   private final VsSessionObjFactory ourAdminSessionObjs;

   /**
    * Constructor
    */
   VsClusterManager() {

      this(new VsSessionObjFactory(null));
      LOG.visit();

   }


   /**
    * Constructor
    * @param sessionFactory session object factory
    */
   VsClusterManager(VsSessionObjFactory sessionFactory) {

      // getImportFacade is static because an explicit constructor call cannot use instance methods
      // in its arguments. It also stores auth and a collector facade on the session factory before
      // the main constructor runs.
      this(sessionFactory, getImportFacade(sessionFactory));
      LOG.visit();
   }


   /**
    * Constructor.
    * @param sessionFactory session factory
    * @param dataImportFacade import facade
    */
   VsClusterManager(VsSessionObjFactory sessionFactory,
                    VsDataImportFacade dataImportFacade) {

      LOG.enter();
      ourAdminSessionObjs = sessionFactory;

      initialize(dataImportFacade);

      // The watcher is set after initialize; updateJoinLeave dereferences it for every package
      // workload.
      setWatchWorkloadFacade(new VsWbemWatchWorkload(sessionFactory));

      LOG.exit();
   }


   /**
    * Obtain an Import Facade.
    * @param ourAdminSessionObjs session factory for objects for admin session
    * @return a import facade for communicating with SIM
    */
   private static VsDataImportFacade getImportFacade(
                                        VsSessionObjFactory ourAdminSessionObjs) {

      LOG.enter();
      VsDataImportFactory importFactory = new VsDataImportFactory();

      VsDataImportFacade importFacade = null;
      try {
         importFacade = importFactory.createImportFacade();

         VsRawDataImporter adminImporter =
                                VsDataImportFactory.createAdminRawImporter();
         // The importer is attached to the facade before connect, and the auth is stored on the
         // session objects only after connect. createRootCollectorFacade reads the auth back from
         // the session objects, so setAuth must come before that call.
         importFacade.setImporter(adminImporter);

         VsAuthInfo ourAdminAuth = new VsAuthInfo();
         adminImporter.connect(ourAdminAuth);

         ourAdminSessionObjs.setAuth(ourAdminAuth);

         createRootCollectorFacade(ourAdminSessionObjs);
      }
      catch (VsObjectCreationException e) {
         LOG.exception(e);
         // The failure is only logged. With assertions disabled this returns null if the facade
         // could not be created, or a facade whose importer never connected if a later step threw.
         assert false : "Unable to create the specified data import facade.";
      }
      catch (Exception e) {
         LOG.exception(e);
         assert false : "Unable to create a data import facade.";
      }
      finally {
         LOG.exit();
      }

      return importFacade;
   }


   /**
    * If no cluster facade has been created for this class, create one.
    * @param objs session objects to use for creating facade
    */
   private static void createRootCollectorFacade(
                        VsSessionObjFactory objs) {

      VsAuthInfo auth = objs.getAuth();

      Locale curLocale = auth.getLocale();
      if (curLocale == null) {
         // Defaults a missing locale to US before the collector facade is built from these session
         // objects.
         auth.setLocale(Locale.US);
      }

      VsCollectorFacadeable curFacade = objs.getFacade();
      // An existing facade is kept, so a reconnect through getImportFacade replaces the importer
      // and auth but reuses the same collector facade.
      if (curFacade == null) {

         VsCollectorFacade vsCollectorFacade = new VsCollectorFacade(objs);
         objs.setFacade(vsCollectorFacade);
      }
   }


   /**
    * Perform the initialization work for this class.
    * @param dataImportFacade import facadeable
    */
   private void initialize(VsDataImportFacade dataImportFacade) {

      LOG.enter();

      // The importer must be set first, because updateImporterIfNeeded reads it through
      // getAdminImporter.
      ourAdminSessionObjs.setDataImporter(dataImportFacade);
      updateImporterIfNeeded();

      // Get the initial set of clusters and nodes
      Collection<String> clusters = getAllClusterNames();
      // Only the current map is filled here; previous stays empty until the first
      // refreshMembership.
      for (String clusterName : clusters) {

         myCurrentClusterContainers.put(clusterName,
                                        getAllClusterContainers(clusterName));
      }

      LOG.exit();
   }


   /**
    * Get the singleton instance of this class.
    * @return the VsClusterManageable instance.
    */
   public static synchronized VsClusterManageable getInstance() {

      LOG.enter();
      // The first call constructs the singleton, which connects to SIM and loads cluster
      // membership while holding the class lock.
      if (ourInstance == null) {
         ourInstance = new VsClusterManager();
      }

      LOG.exit();
      return ourInstance;
   }



   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getAllClusterContainers(
    *                                                java.lang.String)
    */

   public Set<VsContainer> getAllClusterContainers(String clusterName) {

      LOG.visit();

      Set<VsContainer> toRet =
                  getClusterContainersFromModel(clusterName, getAdminSgModel());

      return toRet;
   }


   /**
    * Obtain a Serviceguard Aware Model from the VsModel currently available.
    * This essentially creates a delegated model and should return quickly.
    * @return Serviceguard Aware model
    */
   private VsSgModel getAdminSgModel() {

      // Each call builds a new view over the current admin model, so results reflect the latest
      // model data.
      return new VsSgModel(ourAdminSessionObjs.getModel(), false);
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getClusterContainers(
    *    com.hp.vse.datamgr.VsSessionObjFactory, java.lang.String)
    */

   public Set<VsContainer> getClusterContainers(VsSessionObjFactory sessionObjs,
                                                String cluster) {

      LOG.visit();

      VsSgModel sgModel = new VsSgModel(sessionObjs.getModel());
      return getClusterContainersFromModel(cluster, sgModel);
   }


   /**
    * Get the set of Serviceguard cluster member containers from the given
    * model.
    * @param cluster A name of a Serviceguard cluster.
    * @param sgModel The model to obtain the Cluster member's from.
    * @return Set of containers belonging to the cluster.
    */
   private Set<VsContainer> getClusterContainersFromModel(String cluster,
                                                          VsSgModel sgModel) {

      // Shared by the admin and per-session lookups; only the model passed in differs.
      return sgModel.getSgMemberSet(cluster);
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getClusterNames(
    *                                       com.hp.vse.datamgr.VsSessionObjFactory)
    */

   public Collection<String> getClusterNames(VsSessionObjFactory sessionObjs) {

      LOG.visit();

      VsSgModel sgModel = new VsSgModel(sessionObjs.getModel());
      return clusterNamesFromModel(sgModel);
   }


   /**
    * Obtain a collection of cluster names from the given model.
    * @param sgModel The model to use to query for Serviceguard cluster names
    *    with.
    * @return the set of Names of Serviceguard clusters within the world that
    *    this mgr manager's.
    */
   private Set<String> clusterNamesFromModel(VsSgModel sgModel) {

      return sgModel.getClusterSet();
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getAllClusterNames()
    */

   public Collection<String> getAllClusterNames() {

      LOG.visit();

      return clusterNamesFromModel(getAdminSgModel());
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getClusterFor(
    *                                                java.lang.String)
    */

   public String getClusterFor(String nodeName) {

      LOG.visit();

      // Returns the first cluster in the collection's iteration order, or null if the node is in
      // no cluster.
      Collection<String> clusters = getAdminSgModel().getClusterFor(nodeName);
      for (String name : clusters) {

         String toRet = name;
         return toRet;
      }

      return null;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getAddedNodes(
    *                                              java.lang.String)
    */

   public List<VsContainer> getAddedNodes(String clusterName) {

      LOG.enter();

      // Set of containers from the previous discoveries
      Set<VsContainer> oldContainers = null;

      // Set of containers from the current (new) discovery
      Set<VsContainer> newContainers = null;

      List<VsContainer> contResult = new ArrayList<VsContainer> ();

      // Collections.synchronizedMap locks on the map itself, so this block takes the same lock as
      // refreshMembership. The current and previous sets are therefore read as one consistent
      // pair.
      synchronized (myCurrentClusterContainers) {

         newContainers = (myCurrentClusterContainers.get(clusterName));
         if (newContainers != null) {
            oldContainers = myPreviousClusterContainers.get(clusterName);
         }
      }

      if (newContainers != null) {
         for (VsContainer newContainer : newContainers) {

            if (oldContainers != null) {

               // Add to the list of added nodes if necessary
               if (!oldContainers.contains(newContainer)) {

                  contResult.add(newContainer);
               }
            }
            else {
               // No oldContainers so everything added
               contResult.add(newContainer);
            }
         }
      }

      LOG.exit();
      return contResult;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getRemovedNodes(
    *         java.lang.String)
    */

   public List<VsContainer> getRemovedNodes(String clusterName) {

      LOG.enter();

      // Set of containers from the previous discoveries
      Set<VsContainer> oldContainers = null;

      // Set of containers from the current (new) discovery
      Set<VsContainer> newContainers = null;

      List<VsContainer> contResult = new ArrayList<VsContainer> ();

      // Same locking as getAddedNodes, so the current and previous sets come from the same
      // refresh.
      synchronized (myCurrentClusterContainers) {

         newContainers = (myCurrentClusterContainers.get(clusterName));
         if (newContainers != null) {
            oldContainers = myPreviousClusterContainers.get(clusterName);
         }
      }

      // Removal needs both snapshots; with no previous set nothing counts as removed.
      if ((newContainers != null) && (oldContainers != null)) {
         for (VsContainer oldContainer : oldContainers) {

            // Add to the list of removed nodes if necessary
            if (!newContainers.contains(oldContainer)) {
               String nodeName = oldContainer.getName();
               // Nodes the facade no longer has a container for are left out of the result and
               // only logged.
               if (isNodeKnown(nodeName)) {
                  contResult.add(oldContainer);
               }
               else {
                  LOG.info("Node " + nodeName + " is no longer known to SIM" +
                        ", can't remove SG workloads from node.");
               }
            }
         }
      }

      LOG.exit();
      return contResult;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#refreshMembership(
    *                                                    java.lang.String)
    */

   public synchronized boolean refreshMembership(String clusterName) {

      Collection<String> toUse = Arrays.asList(new String[] {clusterName});
      return refreshMembership(toUse);
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#refreshMembership(
    *       java.util.Collection)
    */

   public synchronized boolean refreshMembership(
                                  Collection<String> clusterNames) {

      LOG.enter();

      // A dead SIM connection is replaced before the model is queried for new membership.
      updateImporterIfNeeded();

      // Get the optionally requested set of clusters and nodes
      synchronized (myCurrentClusterContainers) {

         for (String clusterName : clusterNames) {

            // The 'old' set is in the 'current' container at this point

            Set<VsContainer> oldContainers =
                              myCurrentClusterContainers.get(clusterName);

            // The previous snapshot takes whatever current held, which may be null for a cluster
            // that was never loaded. A null previous makes getAddedNodes report every node as
            // added and getRemovedNodes report nothing.
            myPreviousClusterContainers.put(clusterName, oldContainers);

            // Create a new set of containers as the 'current'
            myCurrentClusterContainers.put(clusterName,
                                 getAllClusterContainers(clusterName));
         }
      }

      LOG.exit();
      return true;
   }


   /**
    * Check the HPSIM connections established to verify functioning; if not,
    * and 'test' and re-establish connection.  This does nothing if
    * HPSIM infrastructure is not being used.
    */
   void updateImporterIfNeeded() {

      VsRawDataImporter rawImporter = getAdminImporter();

      VsHpsimRawDataImporter adminImporter = null;

      if (rawImporter instanceof VsHpsimRawDataImporter) {
         adminImporter = (VsHpsimRawDataImporter) rawImporter;
      }

      // Only HPSIM importers are checked; for any other importer this method does nothing.
      if (adminImporter != null) {

         VsAuthInfo ourAdminAuth = getOurAdminAuth();
         boolean validSession = adminImporter.isValidLogonSession(ourAdminAuth);
         boolean getNodeListWorking = adminImporter.isGetNodeListWorking();

         // Both the logon session and the node-list call must work, or the connection is rebuilt.
         boolean healthySimConnection = getNodeListWorking && validSession;

         if (!healthySimConnection) {
            LOG.info("ClusterManager's connection to HPSIM appears to be down, restarting.");
            // The old session is disconnected with the current auth before getImportFacade creates
            // a new VsAuthInfo and stores it on the session objects.
            adminImporter.disconnect(ourAdminAuth);

            VsDataImportFacade importFacade = redirectGetImportFacade(ourAdminSessionObjs);

            ourAdminSessionObjs.setDataImporter(importFacade);
         }
      }
   }


   /**
    * Redirect the getImportFacade call into a non-static implementation.
    * @param objs session objects to use in creating the facade
    * @return the data import facade
    */
   VsDataImportFacade redirectGetImportFacade(VsSessionObjFactory objs) {

      // This is a package-private instance method, so it can be overridden within the package,
      // unlike the static getImportFacade.
      return getImportFacade(objs);
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getClusterTable(
    *       com.hp.vse.datamgr.VsSessionObjFactory, java.lang.String)
    */

   public VsSgClusterTableable getClusterTable(VsSessionObjFactory session,
                                               String clusterName)
                                                   throws VsCommandException {

      LOG.enter();

      VsCommandException storeEx = null;
      VsCollectorFacadeable db = session.getFacade();

      String nodeName = null;

      // Nodes are tried in set order, and the first table built successfully is returned. If every
      // node throws, the last exception is rethrown and the log names the last node tried. A
      // cluster with no nodes returns null.
      for (VsContainer container : getClusterContainers(session, clusterName)) {
         try {
            nodeName = container.getName();

            VsSgClusterTableable table =
                                  new VsSgClusterTable(nodeName, db);

            LOG.exit();
            return table;

         }
         catch (VsCommandException ex) {
            LOG.exception(ex);
            storeEx = ex;
         }
      }
      if (storeEx != null) {
         LOG.error(new StringBuilder("Couldn't create VsClusterTable for ").
               append("node ").append(nodeName).toString(), storeEx);
         throw storeEx;
      }

      LOG.exit();
      return null;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getPackageHost(
    *                                   com.hp.vse.datamgr.VsSessionObjFactory,
    *                                   java.lang.String, java.lang.String)
    */

   public String getPackageHost(VsSessionObjFactory session, String clusterName,
                                String packageName) {

      LOG.enter();

      try {
         // A command failure returns null, whereas a null table returns "" through the other
         // overload.
         VsSgClusterTableable table = getClusterTable(session, clusterName);

         String host = getPackageHost(table, packageName);

         LOG.exit();
         return host;
      }
      catch (VsCommandException e) {
         LOG.error("Couldn't get package host for cluster " +
                   clusterName, e);
      }
      LOG.exit();
      return null;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#getPackageHost(
    *                          com.hp.vse.datamgr.sg.VsSgClusterTableable,
    *                          java.lang.String)
    */

   public String getPackageHost(VsSgClusterTableable table, String packageName) {

      // A null table gives "" rather than null; otherwise the value is the package's "owner"
      // attribute.
      return (table == null) ?
            "" : table.getPackageAttribute(packageName, "owner");
   }

   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                                    #getPackageNames(VsSgClusterTableable)
    */

   public Set<String> getPackageNames(VsSgClusterTableable table) {

      // Collections.emptySet is immutable, so callers must not add to the result.
      Set<String> emptySet = Collections.emptySet();
      Set<String> packageNames = (table == null) ? emptySet :
                                                  table.getPackageNames();

      return packageNames;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                                        #getNodeNamesFromSG(
    *                                              VsSgClusterTableable)
    */

   public Set<String> getNodeNamesFromSG(VsSgClusterTableable table) {

      Set<String> emptySet = Collections.emptySet();

      return (table == null) ? emptySet : table.getNodeNames();
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                              #getClusterMemberNames(
    *             com.hp.vse.datamgr.VsSessionObjFactory, java.lang.String)
    */

   public Collection<String> getClusterMemberNames(
                              VsSessionObjFactory session,
                              String clusterName) {

      LOG.visit();

      return getContainerNames(getClusterContainers(session, clusterName));
   }


   /**
    * Convert Collection of VsContainers to Collection of Strings which
    *    represent names of Containers passed in.
    *
    * @param nodes Collection of VsContainers contained in a cluster.
    * @return list of Strings for each Container contained in cluster.
    */
   private Collection<String> getContainerNames(Collection<VsContainer> nodes) {

      // Keeps the iteration order of the input and does not remove duplicate names.
      ArrayList<String> nodeNames = new ArrayList<String>(nodes.size());
      for (VsContainer node : nodes) {

         nodeNames.add(node.getName());
      }

      return nodeNames;
   }

   public Collection<String> getAllClusterMemberNames(String clusterName) {

      LOG.visit();

      return getContainerNames(getAllClusterContainers(clusterName));
   }


   /**
    * Gets the cluster names for the hosts which could be assigned
    *    workloads
    *
    * @param session session object used to get data from the DB
    *
    * @return the name of clusters, minus any of the ones with only
    *    HP_VM_HOST members.
    */

   public Collection<String> getClustersForWorkloads(VsSessionObjFactory session) {

      LOG.enter();

      // The list of candidate cluster names.
      ArrayList<String> names = new ArrayList<String>(getClusterNames(session));

      removeVMHosts(session, names);

      LOG.exit();

      return names;
   }


   /**
    * Get all Serviceguard workloads for a given cluster.
    *
    * @param clusterName A name of a Serviceguard cluster.
    *
    * @return A collection of ServiceGuard workloads assigned with the given
    *           cluster.
    *
    * @throws VsRepositoryException Failed to get the Serviceguard workloads
    *       for the given repository.
    */
   public Collection<VsWorkload> getPackageWorkloadsForCluster (String clusterName)
               throws VsRepositoryException {

      LOG.enter ();

      Collection<VsWorkload> result = new ArrayList<VsWorkload>();

      Collection<VsWorkload> allSGWklds =
                                 getWorkloadManager().getSGWorkloads();

      for (VsWorkload wkld : allSGWklds) {
         assert (wkld.isClusterWkld()) : "Shouldn' get any workloads which aren't SG wklds";
         // clusterName must not be null. Workloads whose cluster is null are skipped.
         if (clusterName.equals (wkld.getCluster())) {
            result.add (wkld);
         }
      }

      LOG.exit ();
      return result;
   }


   /**
    * Delete clusters which don't have non-VM host inside from the list.
    * Does nothing for clusters which have non VM hosts, and deletes them
    *    for those which have only VM hosts.
    * @param session session object used to get cluster data.
    * @param names collection of potential cluster names which might need delete
    */
   private void removeVMHosts(VsSessionObjFactory session, ArrayList<String> names) {

      LOG.enter();
      Iterator<String> iter = names.iterator();
      while (iter.hasNext()) {
         String name = iter.next();

         // A cluster with no nodes is removed as well, since containsNonVMHost returns false for
         // an empty collection.
         if (!containsNonVMHost(getClusterContainers(session, name))) {
            iter.remove();
         }
      }

      LOG.exit();
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                                #listUnlicensedNodes(com.hp.vse.datamgr.
    *                                   VsSessionObjFactory, java.lang.String)
    */

   public Collection<String> listUnlicensedNodes(VsSessionObjFactory session,
                                                 String name) {

      LOG.enter();

      // A set, so nodes with the same name are reported once.
      Set<String> failures = new HashSet<String>();

      Set<VsContainer> containers = getClusterContainers(session, name);
      for (VsContainer container : containers) {

         if (!container.isLicensedFor(VsLicenseAttribute_t.VCM_LICENSE)) {

            failures.add(container.getName());
         }
      }

      LOG.exit();
      return failures;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#clusterHasNonVmHosts(
    *           com.hp.vse.datamgr.VsSessionObjFactory, java.lang.String)
    */

   public boolean clusterHasNonVmHosts(VsSessionObjFactory sessionObjs,
                               String clusterName) {

      Set<VsContainer> nodes = getClusterContainers(sessionObjs, clusterName);
      return containsNonVMHost(nodes);
   }


   /**
    * Inspects the clusters for the presence of non-VM hosts.
    * @param containers containers to check
    * @return true if any non-VM hosts are found within the cluster
    */
   boolean containsNonVMHost(Collection<VsContainer> containers) {

      LOG.enter();
      // Returns false for an empty collection; true as soon as one container lacks the HPVMHOST
      // type.
      for (VsContainer container : containers) {

         if (!isVMHost(container)) {
            LOG.exit();
            return true;
         }
      }
      LOG.exit();
      return false;
   }


   /**
    * Check to see if the given container represents a Virtual Machine host.
    * @param container container to check
    * @return true if it is a VM host
    */
   private boolean isVMHost(VsContainer container) {

      LOG.visit();

      return container.getTypes().contains(VsContainer_t.HPVMHOST);
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                      #getInactiveSGWorkloadAssociations()
    */

   public Collection<VsAssociation> getInactiveSGWorkloadAssociations() {

      LOG.enter();

      // Each hostless workload is paired with every node of its cluster. For example, 2 workloads
      // in a 3-node cluster produce 6 associations.
      Collection<VsWorkload> makeAssocFor = getInactiveSGWorkloads();
      logWorkloadNames("Creating search Assoc for: ", makeAssocFor);

      Collection<VsAssociation> associations =
                                          getAssocsForWorkloads(makeAssocFor);
      logContainers("Container Hostnames are ", assocToContainers(associations));

      LOG.exit();
      return associations;
   }


   /**
    * Utility method to log the hostnames of containers.
    *
    * @param text label prefix describing what the Containers are.
    * @param containers containers to log
    */
   private void logContainers(String text, Collection<VsContainer> containers) {

      assert (text != null);
      if (LOG.isDebugEnabled()) {

         ArrayList<String> toLog = new ArrayList<String>(containers.size());
         for (VsContainer cont : containers) {
            String name = cont.getSysHostname();
            toLog.add(name);
         }

         LOG.log(text + toLog);
      }
   }


   /**
    * Build the collection of associations from the given set of workloads.
    * @param makeAssocFor collection of workloads with no assigned host
    * @return a collection of associations for all possible host matches
    */
   private Collection<VsAssociation> getAssocsForWorkloads(
                              Collection<VsWorkload> makeAssocFor) {

      LOG.enter();
      Collection<VsAssociation> allAssocs = new ArrayList<VsAssociation>();

      for (VsWorkload workload : makeAssocFor) {

         allAssocs.addAll(associateWorkloadToNodes(workload));
      }

      LOG.exit();
      return allAssocs;
   }


   /**
    * Create all of the associations for the possible hosts which the
    * given workload might be aligned with.
    *
    * @param workload workload with no hostname named within
    * @return a collection of VsAssociation objects involving the given workload,
    *    joined with every node that could be the parent of the workload
    */
   public Collection<VsAssociation> associateWorkloadToNodes(
                                                   VsWorkload workload) {

      LOG.enter();
      ArrayList<VsAssociation> assocList = new ArrayList<VsAssociation>();

      // The name of the cluster to associate with.
      String clusterName = workload.getCluster();

      // A workload with a null or empty cluster name gets no associations.
      if ((clusterName != null) && clusterName.length() > 0) {

         Collection<VsContainer> containers =
                                     getAllClusterContainers(clusterName);

         for (VsContainer container : containers) {

            // Clone the Container so that we don't get any cross-talk with
            // the underlying Model's Container object when it gets cleared to
            // match the latest information.
            VsContainer containerClone = (VsContainer) container.clone();
            // The workload is cloned per association as well, so no two associations share a
            // workload object.
            VsWorkload workloadClone = (VsWorkload) workload.clone();
            assocList.add(new VsAssociation(containerClone, workloadClone));
         }
      }

      LOG.exit();
      return assocList;
   }


   /**
    * Log a set of workload names at debug level
    *
    * @param text prefix to show setup for the text
    * @param wklds workload names to show
    */
   private void logWorkloadNames(String text, Collection<VsWorkload> wklds) {

      if (LOG.isDebugEnabled()) {
         ArrayList<String> toDisp = new ArrayList<String>(wklds.size());
         for (VsWorkload wkld : wklds) {
            toDisp.add(wkld.getFullName());
         }
         LOG.log(text + toDisp);
      }
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *             #sgWorkloadUpdate(com.hp.vse.model.VsAssociation,
    *              com.hp.vse.datamgr.sg.VsClusterManageable.PkgStatus)
    */

   public void sgWorkloadUpdate(VsAssociation assoc,
                                VsClusterManageable.PkgStatus pkgStatus) {

      LOG.enter();

      // We are creating or refreshing the associations.  If the association
      // matches an existing workload that just needs to be refreshed rather
      // than created, have the workload take care of this here.
      if (assoc.getWorkload().inServiceguardWait()) {

         LOG.exit();
         return;
      }

      // Dig out the current workload
      VsWorkload workload = assoc.getWorkload();
      LOG.log("BEGIN updating SG workload " + workload.getFullName());

      VsContainer container = assoc.getContainer();
      String nodesHostname = container.getSysHostname();
      String workloadHostname = workload.getHostname();
      if (LOG.isDebugEnabled()) {

         String sysName = assoc.getContainer().getSysHostname();

         String logStr = new StringBuilder("WorkloadSTATE (" ).
               append(workload.getFullName()).append(")=(").append(pkgStatus) .
               append(") hasHost(").append(workload.hasHost()).append(") hostname (").
               append(workloadHostname).append(") system=(" ).append(sysName ).
               append(')').toString();

         LOG.log(logStr);
      }

      // If already informed that the workload has failed, make sure this
      // node hasn't been reported in error state as well.
      if (pkgStatus == PkgStatus.FAILURE && workload.hasHost()) {

         Collection<VsRelationship> rels =
                ourAdminSessionObjs.getModel().getRelationships(workload);
         // Check the containers which we're changing.
         for (VsRelationship rel : rels) {
            if (workload.equals(rel.getWorkloadChild())) {

               VsContainer hostContainer = rel.getContainerParent();
               if (hostContainer != null) {

                  // Get the status of the container
                  String containerStatus =
                                 hostContainer.getAttribute(
                                       VsContainerAttribute_t.STATUS).getAsString();

                  // The comparison is exact and case-sensitive against the container's STATUS
                  // attribute.
                  if (CRITICAL_STATUS_STRING.equals(containerStatus)) {

                     // If the container this workload is trying to hang onto
                     //    is already reported as down, we should get rid of the
                     //    on this node.
                     LOG.debug (new StringBuilder("Workload (").
                           append(workload.getFullName()). append(") ").
                           append("assigned to hostname (").
                           append(workloadHostname).
                           append(") which isn't running correctly." ).
                           append(" Removing SG workload from this system.").
                           toString());

                     clearHostnameOfBadNode(workload);

                     LOG.exit();
                     return;
                  }
               }
            }
         }
      }

      if (pkgStatus == PkgStatus.HERE) {

         // Only an unhosted workload is claimed by this node; a workload already hosted elsewhere
         // is not moved.
         if (! workload.hasHost()) {
            LOG.log("Here not assigned!");
            moveWorkload(nodesHostname, workload);
         }
      }
      else if (pkgStatus == PkgStatus.NOT_RUNNING) {

         LOG.log("Not Running!");

         // Make all NOT_RUNNING inactive
         LOG.log("About to inactivate workload");
         // Hosted workloads are moved to the inactive marker; no search is started for
         // NOT_RUNNING.
         if (workload.hasHost()) {
            moveWorkload(HOST_FOR_SG_INACTIVE, workload);
         }
         LOG.log("Done inactivate workload");
      }
      else if (pkgStatus == PkgStatus.NOT_HERE && workload.hasHost() ) {

         LOG.log("Not here but assigned!");

         // Assigned to me but isn't here.
         if (workloadHostname.equals(nodesHostname)) {

            VsWorkload newWkld =
                           moveWorkload(HOST_FOR_SG_INACTIVE, workload);

            triggerWorkloadSearch(newWkld);
         }
      }

      LOG.log("END updating SG workload " + workload.getFullName());
      LOG.exit();
   }


   /**
    * Set a thread to go find the hostname of the given workload, if
    * the workload has a matching name which is running VC but not loaded
    * in Portal.
    *
    * @param workload workload to search for a hostname for
    */
   private void triggerWorkloadSearch(VsWorkload workload) {

      LOG.enter();

      LOG.log("triggerWorkloadSearch(" + workload.getFullName() + ")");

      // The assertion expects a workload moved to HOST_FOR_SG_INACTIVE to report no host.
      assert (! workload.hasHost()) : "hasHost";

      // The fresh time is reset before the one-shot finder is queued on the collector pool.
      workload.resetDataFreshTime();
      VsGlobalObjFactory.getCollectorThreadPool().schedule(
            new VsSgPackageFinder(workload, this));

      LOG.exit();
   }


   /**
    * Given an existing workload, remove it and replace with a copy
    *    which uses the given name for the host.
    *
    * @param newHostname hostname to use
    * @param workload workload to change the hostname of
    *
    * @return a new workload object which represents the replaced workload
    *    within the model
    */
   private VsWorkload moveWorkload(String newHostname, VsWorkload workload) {

      LOG.enter();

      LOG.log(new StringBuilder("movingWorkload (").
            append(workload.getFullName()).append(") from host (").
            append(workload.getHostname()).append(") to host (").
            append(newHostname) .append(')' ).toString());

      assert (newHostname != null);

      long id = workload.getID();
      // The descriptor is cloned so the caller's workload keeps its old hostname.
      VsWorkloadDescriptor descriptor = (VsWorkloadDescriptor)
                                          workload.getDescriptor().clone();

      // Set the new hostname.
      descriptor.setHostname(newHostname);

      // Failures are only logged. The returned workload carries the new hostname even when the
      // database was not updated.
      try {
         getFacade().modifyWorkload(id, descriptor, false);
      }
      catch (VsInvalidAttributeException e) {
         LOG.error(FAILED_MOVE_WORKLOAD, e);
      }
      catch (VsCollectionException e) {
         LOG.error(FAILED_MOVE_WORKLOAD, e);
      }
      catch (VsRepositoryException e) {
         LOG.error(FAILED_MOVE_WORKLOAD, e);
      }
      catch (VsAuthorizationCheckException e) {
         LOG.error(FAILED_MOVE_WORKLOAD, e);
      }

      LOG.exit();

      // The new object keeps the same ID, so it refers to the same stored workload.
      return new VsWorkload(Long.valueOf(id), descriptor);
   }

   private static final String FAILED_MOVE_WORKLOAD =
      "Failed to move Workload representation";


   /**
    * The workload has been assigned a host which can't run it.  Pull the
    * hostname off the workload, so that another node of the same cluster
    * can grab it.
    * @param wkld workload which needs the hostname removed
    */
   private void clearHostnameOfBadNode(VsWorkload wkld) {

      LOG.enter();
      VsWorkloadDescriptor desc =
                      (VsWorkloadDescriptor) wkld.getDescriptor().clone();

      LOG.debug("Moving workload " +
                wkld.getFullName() + " off: " + wkld.getHostname());

      assert (wkld.hasHost()) :
         (wkld.getFullName() +
          " doesn't have a host already set, now trying to remove hostname.");

      // We want to set this workload off of this host.
      desc.setHostname("");
      desc.setUUID("");

      long id = wkld.getID();

      try {
         saveWkldInDb(id, desc);
      }
      catch (VsRepositoryException e) {
         LOG.error("Unable to move workload " + wkld.getFullName() + " off node " +
                   wkld.getHostname(), e);
      }

      LOG.exit();
   }


   /**
    * Store the information about the workload into the db.
    * @param id unique ID for the workload in the database
    * @param desc the descriptor with all of the workload's fields
    * @throws VsRepositoryException in case of any problems with the database
    */
   private void saveWkldInDb(long id, VsWorkloadDescriptor desc)
                throws VsRepositoryException {

      getWorkloadManager().modifyWorkload(id, desc,
            VsWorkloadManager.SYSTEM_OWNER, false);
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                   #getInactiveSGWorkloads()
    */

   public Collection<VsWorkload> getInactiveSGWorkloads() {

      LOG.enter();

      // A HashSet drops duplicate workloads. On a repository error the result is empty, not null.
      HashSet<VsWorkload> inactiveWklds = new HashSet<VsWorkload>();

      try {
         Collection<VsWorkload> sgWklds =
                         getWorkloadManager().getSGWorkloadsWithoutHost();

         inactiveWklds.addAll(sgWklds);
      }
      catch (VsRepositoryException e) {
         LOG.error("Unable to get list of Serviceguard workloads.", e);
      }

      logWorkloadNames("List of inactiveSG workloads from VsWorkloadManager",
                    inactiveWklds);

      LOG.exit();

      return inactiveWklds;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                         #launchNodeJoinLeaveCollector(int)
    */

   public static void launchNodeJoinLeaveCollector(int initialDelay) {

      LOG.enter();
      VsThreadPool threadPool = VsGlobalObjFactory.getCollectorThreadPool();
      VsNodeJoinLeaveCollector collector = new VsNodeJoinLeaveCollector();
      // Runs every 360 seconds after initialDelay seconds. Each call schedules one more collector,
      // so repeated calls run it more than once per interval.
      threadPool.scheduleAtFixedRate(collector, initialDelay,
            POLLING_INTERVAL_JOIN_LEAVE, TimeUnit.SECONDS);
      LOG.exit();
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                                 #launchFindHostlessSgPkgs(int)
    */

   public static void launchFindHostlessSgPkgs(int initialDelay) {

      LOG.enter();
      VsThreadPool threadPool = VsGlobalObjFactory.getCollectorThreadPool();
      VsHostlessSgWorkloadCollector collector = new VsHostlessSgWorkloadCollector();
      // Same schedule as the join/leave collector: every 360 seconds after initialDelay seconds,
      // one more collector per call.
      threadPool.scheduleAtFixedRate(collector, initialDelay,
            POLLING_INTERVAL_HOSTLESS_SEARCH, TimeUnit.SECONDS);
      LOG.exit();
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                         #updateUPforNodeJoinOrLeave()
    */

   public void updateUPforNodeJoinOrLeave() throws VsRepositoryException {

      LOG.enter();

      // Get all the Clusters and their Containers
      Collection<String> clusters = getAllClusterNames();

      updateJoinLeave(clusters);

      LOG.exit();
   }


   /**
    * Cause the /etc/{cmclconfig} and Serviceguard_workload tables within
    * SIM to be cross checked, and the set of workloads to be added and
    * remove from monitoring.  This handles the case where a SG node moves
    * into a cluster, or out of one.
    *
    * @param clusters names of the clusters to update
    * @throws VsRepositoryException general exception from the VsWorkloadManager
    */
   public void updateJoinLeave(Collection<String> clusters) throws VsRepositoryException {

      // Get latest information
      refreshMembership(clusters);
      for (String clusterName : clusters) {

         // These nodes were added to the cluster
         Collection<VsContainer> addedNodes = getAddedNodes(clusterName);

         Collection<VsContainer> removedNodes = getRemovedNodes(clusterName);

         Collection<String> allNodeNames = getAllClusterMemberNames(clusterName);

         if (!addedNodes.isEmpty()) {
            logContainers("NodesAdding to cluster " + clusterName + ": ", addedNodes);
            LOG.debug("Adding nodes " + addedNodes + " to cluster " + clusterName);
         }

         if (!removedNodes.isEmpty()) {
            logContainers("NodesRemoving from cluster " + clusterName + ": ", removedNodes);
            LOG.debug("Removing nodes " + removedNodes + " from cluster " + clusterName);
         }

         // A VsRepositoryException from here leaves this method and skips the remaining clusters.
         // Failures inside the loop are only logged.
         for (VsWorkload thisWorkload :
                                   getPackageWorkloadsForCluster(clusterName)) {

            VsWorkloadDescriptor descriptor = (VsWorkloadDescriptor)
                                     thisWorkload.getDescriptor().clone();

            Collection<String> previousNodes = descriptor.getSGNodes();

            // This comparison covers both joins and leaves: a size change catches a pure addition
            // or removal, and containsAll catches a swap of equal size. For example, stored [a, b]
            // against current [a, c] has equal sizes but fails containsAll, so the descriptor is
            // rewritten.
            boolean needToUpdateDatabase =
                       (previousNodes.size() != allNodeNames.size()) ||
                       !previousNodes.containsAll(allNodeNames);

            if (needToUpdateDatabase) {

               // Get the the new list of all Nodes in the cluster.
               descriptor.setSGNodes(allNodeNames);

               // Update the Workload with the latest /etc/{cmclconfig}
               // grouping.
               try {
                  saveWkldInDb(thisWorkload.getID(), descriptor);
               }
               catch (VsRepositoryException e) {
                  LOG.error("Unable to move workload " + thisWorkload.getFullName() +
                        " to contain nodes " + descriptor.getSGNodes(), e);
               }
            }

            // The watch calls run for every workload, whether or not the descriptor changed, and
            // may get empty node lists. A failure to start watching does not prevent the stop call
            // that follows.
            try {
               myWatchWorkloadFacade.startWatchingWorkload(addedNodes, thisWorkload);
            }
            catch (VsCollectionException e) {
               LOG.error("Failed Adding Serviceguard workloads for 1 or more hosts.", e);
            }
            try {
               myWatchWorkloadFacade.stopWatchingWorkload(removedNodes, thisWorkload);
            }
            catch (VsCollectionException e) {
               LOG.error("Failed Removing Serviceguard workloads for 1 or more hosts.", e);
            }
         }
      }
   }


   /**
    * Convert a Collection of Association objects to types of container.
    * @param associations Collection of VsAssociations to convert
    * @return the given assoc's as a collection of Containers.
    */
   private Collection<VsContainer> assocToContainers(
                      Collection<VsAssociation> associations) {

      Collection<VsContainer> toRet = new ArrayList<VsContainer>(associations.size());
      for (VsAssociation assoc : associations) {

         toRet.add(assoc.getContainer());
      }

      return toRet;
   }


   void setWatchWorkloadFacade(VsWatchWorkloadFacade watcher) {

      LOG.enter();
      // Enforced only with assertions enabled; updateJoinLeave dereferences this field without a
      // null check.
      assert (watcher != null) : "Can't set myWatchWorkloadFacade to null!";
      myWatchWorkloadFacade = watcher;

      LOG.exit();
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                      #isKnownClusterName(java.lang.String)
    */

   public boolean isKnownClusterName(String name) {

      LOG.visit();
      return getAllClusterNames().contains(name);
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable
    *                         #isNodeKnown(java.lang.String)
    */

   public boolean isNodeKnown(String nodeName) {

      LOG.visit();
      return getFacade().getContainerForName(nodeName) != null;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#listNodesSimDoesntKnow(
    *             com.hp.vse.datamgr.sg.VsSgClusterTableable, java.lang.String)
    */

   public Collection<String> listNodesSimDoesntKnow(VsSgClusterTableable table,
                                                   String clusterName) {

      Collection<String> simsNodesForCluster = getAllClusterMemberNames(clusterName);

      ArrayList<String> unknown = new ArrayList<String>();

      for (String sgName : getNodeNamesFromSG(table)) {

         // This may be the simple name, while the SIM name could be the
         // DNS fully qualified name.  Convert the SG name to the SIM names
         // if possible.
         String simName = convertSgNameToSimName(sgName);

         // The SIM form of a name is preferred, so unknown names are reported in SIM form when a
         // mapping exists and in SG form otherwise.
         String nameToUse = (simName == null) ? sgName : simName;
         if (!simsNodesForCluster.contains(nameToUse)) {

            unknown.add(nameToUse);
         }
      }

      LOG.exit();
      return unknown;
   }


   /**
    * Try to find a matching SIM name for the given SG name.
    * SG doesn't store the DNS qualified names but SIM does, so try to
    * find a 1 to 1 mapping.
    *
    * @param sgName SG name to convert to SIM's nomenclature
    * @return null if it cannot be fixed, else an updated name.
    */
   public String convertSgNameToSimName(String sgName) {

      // The container map is fetched from the model on every call, which means once per SG name in
      // listNodesSimDoesntKnow.
      Map<String, VsContainer> containerMap =
               ourAdminSessionObjs.getModel().getContainers(new VsCriterionSg(false));

      return convertSgNameToSimName(sgName, containerMap);
   }


   /**
    * Convert the given SG name to a SIM name within the map.
    * @param sgName SG name to convert
    * @param simsContainers set of Containers to look for the containers
    * @return the corresponding SIM name, or null.
    */
   private String convertSgNameToSimName(String sgName,
                                         Map<String, VsContainer> simsContainers) {
      if (sgName != null) {

         // Does the SG name match the SIM name
         if (simsContainers.containsKey(sgName)) {
            return sgName;
         }
         else {
            Collection<VsContainer> containers = simsContainers.values();
            for (VsContainer container : containers) {
               if (sgName.equals(stripDots(container.getHostname()))) {
                  // Found a match
                  return container.getName();
               }
            }
         }
      }

      return null;
   }


   /**
    * Remove everything in the hostname past the first dot.
    * @param hostname the DNS fully qualified node name
    * @return the short name of the node
    */
   private static String stripDots(String hostname) {

      // A null hostname becomes "" so the caller can call equals on it without a null check.
      if (hostname == null) {
         return "";
      }

      // Keeps everything before the first dot: "db1.x.y" gives "db1", "db1" stays "db1", and ".x"
      // gives "".
      int dotIndex = hostname.indexOf('.');
      return
         (dotIndex >= 0) ? hostname.substring(0, dotIndex) : hostname;
   }


   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#clearInvalidHostnames()
    */

   public void clearInvalidHostnames() {

      LOG.enter();

      try {
         Collection<VsWorkload> allSGWklds =
                                    getWorkloadManager().getSGWorkloads();

         for (VsWorkload workload : allSGWklds) {
            if (workload.hasHost()) {
               // Hosted workloads whose host has no container in the facade are released to other
               // nodes.
               if (!isNodeKnown(workload.getHostname())) {
                  clearHostnameOfBadNode(workload);
               }
            }
         }
      }
      catch (VsRepositoryException e) {
         LOG.error("Unable to clear invalid hostnames from SG workloads.", e);
      }

      LOG.exit();
   }


   /**
    * Obtain the workload manager.
    * @return workload manager bean
    * @throws VsRepositoryException database error
    */
   private VsWorkloadManager getWorkloadManager() throws VsRepositoryException {

      return VsWorkloadManager.getInstance();
   }


   /**
    * Obtain an instance of collector facadeable.
    * @return collector facadeable to use for getting database access
    */
   private VsCollectorFacadeable getFacade() {

      return ourAdminSessionObjs.getFacade();
   }


   /**
    * Obtain our authentication information based on our global authentication.
    * @return authentication information for the ClusterManager
    */
   private VsAuthInfo getOurAdminAuth() {

      return ourAdminSessionObjs.getAuth();
   }


   /**
    * Obtain the raw admin importer, to get at its inner workings if necessary.
    * @return admin raw importable
    */
   VsRawDataImporter getAdminImporter() {

      VsDataImportFacade dataImportFacade = ourAdminSessionObjs.getDataImporter();

      // An HPSIM facade exposes its raw importer directly; any other facade is examined only under
      // the Usim management application, compared case-insensitively.
      if (dataImportFacade instanceof VsHpsimDataImportFacade) {

         VsHpsimDataImportFacade simDataImportFacade =
                                     (VsHpsimDataImportFacade) dataImportFacade;
         return simDataImportFacade.getRawDataImporter();
      }
      else {
         String managementApp = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
         if (managementApp.equalsIgnoreCase("Usim")) {

            try {
               // The simulator class is loaded by name, so a missing class or a facade of another
               // type is caught and logged, and null is returned.
               Class<?> mxSimDataImport =
               Class.forName("com.hp.vse.simulators.mx.MxSimDataImport");
               if (mxSimDataImport.cast(dataImportFacade) != null) {
                  return dataImportFacade.getImporter();
               }
            }
            catch (Exception e) {
               LOG.exception(e);
            }
         }
      }

      return null;
   }
}
