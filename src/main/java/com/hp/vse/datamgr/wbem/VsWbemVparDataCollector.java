/*
 * Fetches one vPar partition instance over WBEM for the container behind this collector's
 * association and puts fifteen of its properties into a mutable attribute set built from that
 * container's attribute set. collect() walks the requested attributes until it meets one listed in
 * supportedTypes, runs a single getInstance query keyed by the container's name, and fills every
 * supported attribute from that one result before leaving the loop. If no requested attribute is
 * supported, it throws an invalid-attribute exception naming the last one checked. WBEM,
 * property-type and missing-property failures are logged and rethrown as collection or attribute
 * exceptions.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.vpar.HPUX_VParPartition;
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
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class VsWbemVparDataCollector extends VsNodeDataCollector
implements HPUX_VParPartition
{
   private static final VsLog LOG = VsLog.getInstance(VsWbemVparDataCollector.class);
   /**
    * Serves both as the CIM class to query and, through CREATION_CLASS_VALUE, as the
    * CreationClassName key value, so the lookup matches an instance whose CreationClassName equals
    * this class name and whose Name equals the container's name.
    */
   private static final String VPAR_OBJECT_PATH = "HPUX_VParPartition";
   private static final String VPAR_NAME_SPACE = "root/cimv2/vpar";
   private static final String CREATION_CLASS_KEY = "CreationClassName";
   private static final String CREATION_CLASS_VALUE = VPAR_OBJECT_PATH;
   private static final String INSTANCE_NAME_KEY = "Name";
   /**
    * Attributes this collector can fill; a requested attribute outside this list is passed over.
    * All fifteen are written together by one query, whichever of them was requested.
    */
   private static final Collection<VsAttribute_t> supportedTypes =
         Collections.unmodifiableList(
               Arrays.asList(
                     VsContainerAttribute_t.VParName,
                     VsContainerAttribute_t.VParVParName,
                     VsContainerAttribute_t.VParStatus,
                     VsContainerAttribute_t.VParIsStatic,
                     VsContainerAttribute_t.VParIsAutoboot,
                     VsContainerAttribute_t.VParIsAutoSearch,
                     VsContainerAttribute_t.VParKernelPath,
                     VsContainerAttribute_t.VParBootOptions,
                     VsContainerAttribute_t.VParMinimumProcessorCount,
                     VsContainerAttribute_t.VParMaximumProcessorCount,
                     VsContainerAttribute_t.VParProcessorsBoundByUser,
                     VsContainerAttribute_t.VParProcessorsBoundByMonitor,
                     VsContainerAttribute_t.VParUnboundProcessors,
                     VsContainerAttribute_t.VParIOPaths,
                     VsContainerAttribute_t.VParIOBootPath));

   @Override
   public void collect()
            throws VsInvalidAttributeException,
                   VsCollectionException
   {
      LOG.enter();
      VsMutableAttributeSet cSet;
      VsAttribute_t type;
      // Set once a supported attribute is met; if it stays false after the loop, collect() fails
      // with VsInvalidAttributeException.
      boolean foundGoodAttribute = false;
      cSet = new VsMutableAttributeSet(myAssociation.getContainer()
            .getAttributeSet());
      // Holds the last attribute examined so the failure after the loop can name it; it stays null
      // only when getAttributes() yields nothing.
      type = null;
      for (VsAttribute_t attribute : getAttributes())
      {
         type = attribute;
         // The first supported attribute triggers the whole query; because of the break at the end
         // of this block, any later requested attributes are never examined.
         if (supportedTypes.contains(type))
         {
            foundGoodAttribute = true;
            try
            {
               VsWbemConnection connection;
               VsWbemResult wbemResult;
               
               // The container's name becomes the value of the Name key in the query below, so it
               // must match the instance name the vPar provider reports.
               VsContainer container = myAssociation.getContainer();
               //attempt to navigate from the container to the VSE instance
               //name of the virtual server that runs as a vpar on the specified
               //node.
               String name = container.getName();
               
               //retrieve the address of the node we are currently collecting
               //attributes from.
               VsInet inet = container.getAddress();
               // A missing address is only logged: foundGoodAttribute is already true and the loop
               // still breaks, so collect() returns normally without putting any attribute into
               // cSet.
               if(null == inet)
               {
                  LOG.log("Address for " + myAssociation.getName() + " was null.");
               }
               else
               {
                  //construct our wbem connection
                  VsWbemUserPassword creds = myDataImporter
                        .getWbemCredentials(myAssociation);
                  // Credentials are looked up per association, so each node can use its own WBEM
                  // login.
                  connection = new VsWbemConnection(inet, creds);

                  //use a WbemConnection to query the attributes
                  wbemResult = connection.getInstance(
                        VPAR_OBJECT_PATH, VPAR_NAME_SPACE,
                        CREATION_CLASS_KEY, CREATION_CLASS_VALUE,
                        INSTANCE_NAME_KEY, name);
                  
                  // Every value below is read from wbemResult after the connection has been
                  // closed.
                  connection.close();
                  

                  // Default for string properties; a property absent from the result shows up as
                  // this text rather than as null.
                  final String UNKNOWN = "unknown";

                  //collect name
                  LOG.log("collecting name");
                  VsMutableAttribute partitionName = new VsMutableAttribute(VsContainerAttribute_t.VParName);
                  partitionName.setValue( wbemResult.getString("Name", UNKNOWN) );
                  cSet.putAttribute(partitionName);

                  //collect vpar name
                  LOG.log("collecting vpar name");
                  VsMutableAttribute vparName = new VsMutableAttribute( VsContainerAttribute_t.VParVParName );
                  vparName.setValue( wbemResult.getString("VParName", UNKNOWN) );
                  cSet.putAttribute(vparName);

                  //collect vpar status
                  LOG.log("collecting vpar status");
                  VsMutableAttribute status = new VsMutableAttribute(VsContainerAttribute_t.VParStatus);
                  status.setValue( wbemResult.getString("Status", UNKNOWN) );
                  cSet.putAttribute(status);

                  //collect isStatic
                  LOG.log("collecting isStatic");
                  VsMutableAttribute isStatic = new VsMutableAttribute(VsContainerAttribute_t.VParIsStatic);
                  // Boolean properties default to false, so an absent IsStatic cannot be told
                  // apart from one that is really false; the same holds for IsAutoboot and
                  // IsAutoSearch.
                  isStatic.setValue( wbemResult.getBoolean("IsStatic", false) );
                  cSet.putAttribute(isStatic);
                  
                  //collect isAutoboot
                  LOG.log("collecting isAutoboot");
                  VsMutableAttribute isAutoboot = new VsMutableAttribute(VsContainerAttribute_t.VParIsAutoboot);
                  isAutoboot.setValue( wbemResult.getBoolean("IsAutoboot", false) );
                  cSet.putAttribute(isAutoboot);

                  //collect isAutoSearch
                  LOG.log("collecting isAutoSearch");
                  VsMutableAttribute isAutosearch = new VsMutableAttribute(VsContainerAttribute_t.VParIsAutoSearch);
                  isAutosearch.setValue( wbemResult.getBoolean("IsAutoSearch", false) );
                  cSet.putAttribute(isAutosearch);

                  //collect kernel path
                  LOG.log("collecting kernel path");
                  VsMutableAttribute kernelPath = new VsMutableAttribute(VsContainerAttribute_t.VParKernelPath);
                  kernelPath.setValue( wbemResult.getString("KernelPath", UNKNOWN) );
                  cSet.putAttribute(kernelPath);

                  //collect boot options
                  LOG.log("collecting boot options");
                  VsMutableAttribute bootOptions = new VsMutableAttribute(VsContainerAttribute_t.VParBootOptions);
                  bootOptions.setValue( wbemResult.getString("BootOptions", UNKNOWN) );
                  cSet.putAttribute(bootOptions);

                  //collect minimum processor
                  LOG.log("collecting minimum processor count");
                  VsMutableAttribute minimumProcessorCount = new VsMutableAttribute(VsContainerAttribute_t.VParMinimumProcessorCount);
                  // Processor counts default to 0; an absent MinimumProcessorCount or
                  // MaximumProcessorCount therefore reads as zero.
                  minimumProcessorCount.setValue( wbemResult.getInt("MinimumProcessorCount", 0) );
                  cSet.putAttribute(minimumProcessorCount);

                  //collect maximum processor
                  LOG.log("collecting maximum processor count");
                  VsMutableAttribute maximumProcessorCount = new VsMutableAttribute(VsContainerAttribute_t.VParMaximumProcessorCount);
                  maximumProcessorCount.setValue( wbemResult.getInt("MaximumProcessorCount", 0) );
                  cSet.putAttribute(maximumProcessorCount);

                  //collect processors bound by user
                  LOG.log("collecting processors bound by user");
                  VsMutableAttribute processorsBoundByUser = new VsMutableAttribute(VsContainerAttribute_t.VParProcessorsBoundByUser);
                  // Array properties are read with no default argument, unlike the scalar
                  // properties above; this holds for all four arrays, ending with IOPaths.
                  processorsBoundByUser.setValue( wbemResult.getStringArray("ProcessorsBoundByUser") );
                  cSet.putAttribute(processorsBoundByUser);

                  //collect processors bound by monitor
                  LOG.log("collecting processors bound by monitor");
                  VsMutableAttribute processorsBoundByMonitor = new VsMutableAttribute(VsContainerAttribute_t.VParProcessorsBoundByMonitor);
                  processorsBoundByMonitor.setValue( wbemResult.getStringArray("ProcessorsBoundByMonitor") );
                  cSet.putAttribute(processorsBoundByMonitor);

                  //collect unbound processors
                  LOG.log("collecing unbound processors");
                  VsMutableAttribute unboundProcessors = new VsMutableAttribute(VsContainerAttribute_t.VParUnboundProcessors);
                  unboundProcessors.setValue( wbemResult.getStringArray("UnboundProcessors") );
                  cSet.putAttribute(unboundProcessors);

                  //collect IO paths
                  LOG.log("collecting IO paths");
                  VsMutableAttribute ioPaths = new VsMutableAttribute(VsContainerAttribute_t.VParIOPaths);
                  ioPaths.setValue( wbemResult.getStringArray("IOPaths") );
                  cSet.putAttribute(ioPaths);

                  //collect IO boot path
                  LOG.log("collecting IO boot path");
                  VsMutableAttribute ioBootPath = new VsMutableAttribute(VsContainerAttribute_t.VParIOBootPath);
                  // IOBootPath is read as a single string, while IOPaths above is read as an
                  // array.
                  ioBootPath.setValue( wbemResult.getString("IOBootPath", UNKNOWN) );
                  cSet.putAttribute(ioBootPath);
               }
            }
            catch (VsInvalidPropertyTypeException e)
            {
               LOG.exception(e);
               LOG.exit();
               throw new VsInvalidAttributeException(type);
            }
            catch (VsWbemException e)
            {
               LOG.exception(e);
               LOG.exit();
               throw new VsCollectionException(e);
            }
            catch (VsPropertyNotFoundException e)
            {
               LOG.exception(e);
               LOG.exit();
               throw new VsCollectionException(e);
            }
            // One query fills every supported attribute, so after the first supported match
            // nothing remains to do and the loop ends; each call makes at most one WBEM query.
            break;
         }
      }
      // Reached with foundGoodAttribute false only when no requested attribute was supported.
      // Example: with requested attributes [A, B], neither in supportedTypes, the loop ends with
      // type = B and the exception names B; with no requested attributes, type stays null and the
      // exception carries no attribute.
      if (!foundGoodAttribute)
      {
         VsInvalidAttributeException e;
         if (type == null)
         {
            e = new VsInvalidAttributeException();
         }
         else
         {
            e = new VsInvalidAttributeException(type);
         }
         LOG.exception(e);
         LOG.exit();
         throw e;
      }
      else
      {
         // Success path, including the null-address case; only the exit is logged.
         LOG.exit();
      }
   }
}
