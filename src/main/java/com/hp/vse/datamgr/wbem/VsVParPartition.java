/*
 * Collects the setup of the local vPar partition over WBEM and turns each property into a named
 * attribute. collect opens a connection to the association's container, finds the single
 * HPUX_VParLocalPartition instance, follows its PartComponent reference in the vPar namespace to
 * the partition instance, and takes the interface version from the first HPUX_VParMonitor
 * instance. It then puts names, status, flags, boot data, processor bindings, IO paths and memory
 * layout into an attribute set built from the container's set. ILM and CLM memory figures are
 * added only when the provider reports having them. Lookup, type and WBEM failures are logged and
 * rethrown as VsCollectionException.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.vpar.HPUX_VParPartition;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import org.snia.wbem.cim.CIMObjectPath;

public class VsVParPartition implements HPUX_VParPartition {
    private static final VsLog LOG = VsLog.getInstance(VsVParPartition.class);
    /**
     * Used for both enumerations, and set on the PartComponent reference before getInstance
     * fetches it.
     */
    private static final String VPAR_NAME_SPACE = "root/cimv2/vpar";
    /**
     * Supplies the container and its address, and is the key used to look up WBEM credentials.
     */
    private final VsAssociation association;
    /**
     * Provides the data importer that returns WBEM credentials for the association in collect.
     */
    private final VsSessionObjFactory mySessionObjs;

    public VsVParPartition(final VsAssociation association,
            final VsSessionObjFactory sessionObjs) {
        // The assert runs only when assertions are enabled; otherwise a null association is kept
        // and first fails when collect dereferences it.
        assert (association != null);
        this.association = association;
        mySessionObjs = sessionObjs;
    }

    public void collect() throws VsCollectionException {
        LOG.enter();
        // Created before the try so it exists for the whole collection; each successful read below
        // adds one attribute to it.
        VsMutableAttributeSet cSet = new VsMutableAttributeSet(
                this.association.getContainer().getAttributeSet());

        try {
            // Get the wbem connection
            VsContainer container = this.association.getContainer();
            VsInet inet = container.getAddress();
            // A null address is only logged; the connection is still built with it.
            if ( inet == null )
                LOG.log("Address for " + this.association.getName() + " was null.");
            VsWbemUserPassword creds = mySessionObjs.getDataImporter()
                    .getWbemCredentials(this.association);
            // Opened with the container address and the credentials for this association; closed
            // after the monitor query, before any property is read from the results.
            VsWbemConnection c = new VsWbemConnection(inet, creds);

            // Find the name of the local partition (that's us).
            VsWbemResult[] locals = c.enumerateInstances(
                    "HPUX_VParLocalPartition", VPAR_NAME_SPACE);
            // Exactly one local partition must be found. Zero or several instances abort with a
            // VsCollectionException built with code 14, which is logged before it is thrown.
            if (1 != locals.length) {
                VsCollectionException e = new VsCollectionException(14);
                LOG.exception(e);
                LOG.exit();
                throw e;
            }
            // PartComponent is read as an object path and then fetched as an instance below,
            // giving the full partition record.
            CIMObjectPath reference = locals[0]
                    .getCIMObjectPath("PartComponent");

            // Set the vPar namespace on the reference
            reference.setNameSpace(VPAR_NAME_SPACE);

            // Every property read that follows uses this single instance, fetched while the
            // connection is still open.
            VsWbemResult wbemResult = c.getInstance(reference);

            VsWbemResult[] monitors = c.enumerateInstances("HPUX_VParMonitor",
                    VPAR_NAME_SPACE);

            // Only the first monitor is used. With none, the version attribute is left out and
            // collection goes on.
            if (1 <= monitors.length) {
                VsMutableAttribute interfaceVersion = new VsMutableAttribute(
                        VsContainerAttribute_t.VParInterfaceVersion);
                // VsVParVersion keeps the monitor result and reads MajorVersion and MinorVersion
                // only when asked, giving -1 for a missing key.
                interfaceVersion.setValue(new VsVParVersion(monitors[0]));
                cSet.putAttribute(interfaceVersion);
            } else {
                LOG.info("Failed to get one or more HPUX_VParMonitor");
            }
            // No further connection calls follow; the remaining steps only read properties from
            // wbemResult.
            c.close();

            // Read the partition (i.e. vPar) name
            VsMutableAttribute partitionName = new VsMutableAttribute(
                    VsContainerAttribute_t.VParName);
            // Name and VParName are separate properties, stored under the separate attributes
            // VParName and VParVParName.
            partitionName.setValue(wbemResult
                    .getString("Name"));
            cSet.putAttribute(partitionName);

            // Read the name of the vPar.
            VsMutableAttribute vparName = new VsMutableAttribute(
                    VsContainerAttribute_t.VParVParName);
            vparName.setValue(wbemResult
                    .getString("VParName"));
            cSet.putAttribute(vparName);

            // Read the status of the vPar
            VsMutableAttribute status = new VsMutableAttribute(
                    VsContainerAttribute_t.VParStatus);
            status.setValue(wbemResult
                    .getString("Status"));
            cSet.putAttribute(status);

            // Get IsStatic.
            VsMutableAttribute isStatic = new VsMutableAttribute(
                    VsContainerAttribute_t.VParIsStatic);
            // A missing IsStatic or IsAutoboot aborts the whole collection through the outer
            // catch, unlike IsAutoSearch below.
            isStatic
                    .setValue(wbemResult
                            .getBoolean("IsStatic"));
            cSet.putAttribute(isStatic);

            // Get IsAutoboot.
            VsMutableAttribute isAutoboot = new VsMutableAttribute(
                    VsContainerAttribute_t.VParIsAutoboot);
            isAutoboot.setValue(wbemResult
                    .getBoolean("IsAutoboot"));
            cSet.putAttribute(isAutoboot);

            // The inner try makes only a missing IsAutoSearch optional; a type mismatch on it
            // still reaches the outer handler and fails the collection.
            try {
                // Get IsAutoSearch.
                VsMutableAttribute isAutosearch = new VsMutableAttribute(
                        VsContainerAttribute_t.VParIsAutoSearch);
                isAutosearch.setValue(wbemResult
                        .getBoolean("IsAutoSearch"));
                cSet.putAttribute(isAutosearch);
            }
            /*
             * The property may be missing; log it and continue without
             * this attribute.
             */
            catch (VsPropertyNotFoundException e) {
                LOG.exception(e);
            }

            // Kernel Path.
            VsMutableAttribute kernelPath = new VsMutableAttribute(
                    VsContainerAttribute_t.VParKernelPath);
            kernelPath
                    .setValue(wbemResult
                            .getString("KernelPath"));
            cSet.putAttribute(kernelPath);

            // Boot Options.
            VsMutableAttribute bootOptions = new VsMutableAttribute(
                    VsContainerAttribute_t.VParBootOptions);
            bootOptions
                    .setValue(wbemResult
                            .getString("BootOptions"));
            cSet.putAttribute(bootOptions);

            // Get the Minimum CPU Count
            VsMutableAttribute minimumProcessorCount = new VsMutableAttribute(
                    VsContainerAttribute_t.VParMinimumProcessorCount);
            // Both processor counts are read with getInt and stored as they arrive, each under its
            // own attribute.
            minimumProcessorCount
                    .setValue(wbemResult
                            .getInt("MinimumProcessorCount"));
            cSet.putAttribute(minimumProcessorCount);

            // Get the Maximum CPU Count
            VsMutableAttribute maximumProcessorCount = new VsMutableAttribute(
                    VsContainerAttribute_t.VParMaximumProcessorCount);
            maximumProcessorCount
                    .setValue(wbemResult
                            .getInt("MaximumProcessorCount"));
            cSet.putAttribute(maximumProcessorCount);

            // Now get the CPUs that are bound by user.
            VsMutableAttribute processorsBoundByUser = new VsMutableAttribute(
                    VsContainerAttribute_t.VParProcessorsBoundByUser);
            // Each of the three processor lists is read as a string array and is required: a
            // partition that lacks one fails the collection.
            processorsBoundByUser
                    .setValue(wbemResult
                            .getStringArray("ProcessorsBoundByUser"));
            cSet.putAttribute(processorsBoundByUser);

            // Now get the CPUs that are bound by monitor.
            VsMutableAttribute processorsBoundByMonitor = new VsMutableAttribute(
                    VsContainerAttribute_t.VParProcessorsBoundByMonitor);
            processorsBoundByMonitor
                    .setValue(wbemResult
                            .getStringArray("ProcessorsBoundByMonitor"));
            cSet.putAttribute(processorsBoundByMonitor);

            // Now get the CPUs that are unbound.
            VsMutableAttribute unboundProcessors = new VsMutableAttribute(
                    VsContainerAttribute_t.VParUnboundProcessors);
            unboundProcessors
                    .setValue(wbemResult
                            .getStringArray("UnboundProcessors"));
            cSet.putAttribute(unboundProcessors);

            // Get the io paths.
            VsMutableAttribute ioPaths = new VsMutableAttribute(
                    VsContainerAttribute_t.VParIOPaths);
            // IOPaths is always read and stored whole; the boot paths below are optional and each
            // depends on its own flag.
            ioPaths.setValue(wbemResult
                    .getStringArray("IOPaths"));
            cSet.putAttribute(ioPaths);

            // Now get the IO boot path, if it is set.
            boolean dataHasBootPath = wbemResult
                    .getBoolean("IsIOBootPathSet");
            if (dataHasBootPath) {
                VsMutableAttribute ioBootPath = new VsMutableAttribute(
                        VsContainerAttribute_t.VParIOBootPath);
                ioBootPath.setValue(wbemResult
                        .getString("IOBootPath"));
                cSet.putAttribute(ioBootPath);
            }
            // Now do the same for the Alt boot path.
            boolean dataHasAltBootPath = wbemResult
                    .getBoolean("IsAlternateIOBootPathSet");
            if (dataHasAltBootPath) {
                VsMutableAttribute ioAltBootPath = new VsMutableAttribute(
                        VsContainerAttribute_t.VParAlternateIOBootPath);
                ioAltBootPath
                        .setValue(wbemResult
                                .getString("AlternateIOBootPath"));
                cSet.putAttribute(ioAltBootPath);
            }

            // Now we do the Static Memory keys.
            VsMutableAttribute memoryAddresses = new VsMutableAttribute(
                    VsContainerAttribute_t.VParMemoryAddresses);
            // Static memory becomes three attributes: the address and amount arrays, read as
            // unsigned-long arrays, and the single MemorySize value.
            memoryAddresses.setValue(wbemResult
                    .getUnsignedLongArray("MemoryAddresses"));
            cSet.putAttribute(memoryAddresses);

            VsMutableAttribute memoryAmounts = new VsMutableAttribute(
                    VsContainerAttribute_t.VParMemoryAmounts);
            memoryAmounts.setValue(wbemResult
                    .getUnsignedLongArray("MemoryAmounts"));
            cSet.putAttribute(memoryAmounts);

            VsMutableAttribute memorySize = new VsMutableAttribute(
                    VsContainerAttribute_t.VParMemorySize);
            memorySize.setValue(wbemResult
                    .getUnsignedLong("MemorySize"));
            cSet.putAttribute(memorySize);

            // We can now add the CLM ILM infromation
            VsMutableAttribute hasCLMandILM = new VsMutableAttribute(
                    VsContainerAttribute_t.VParHasCLMandILMInformation);
            // The flag is stored even when false, so a consumer can tell "provider has no ILM/CLM
            // data" from an absent attribute; it also decides whether the block below runs.
            boolean providerSupportsILM = wbemResult
                    .getBoolean("HasCLMandILMInformation");
            hasCLMandILM.setValue(providerSupportsILM);
            cSet.putAttribute(hasCLMandILM);

            // Get the ILM User Memory Addresses
            if (providerSupportsILM) {
                VsMutableAttribute ilmUserAddresses = new VsMutableAttribute(
                        VsContainerAttribute_t.VParILMUserMemoryAddresses);
                ilmUserAddresses
                        .setValue(wbemResult
                                .getUnsignedLongArray("ILMUserMemoryAddresses"));
                cSet.putAttribute(ilmUserAddresses);

                // Get the ILM User Memory Amounts
                VsMutableAttribute ilmUserAmounts = new VsMutableAttribute(
                        VsContainerAttribute_t.VParILMUserMemoryAmounts);
                ilmUserAmounts
                        .setValue(wbemResult
                                .getUnsignedLongArray("ILMUserMemoryAmounts"));
                cSet.putAttribute(ilmUserAmounts);

                // Get the ILM Monitor Memory Addresses
                VsMutableAttribute ilmMonitorAddresses = new VsMutableAttribute(
                        VsContainerAttribute_t.VParILMMonitorMemoryAddresses);
                ilmMonitorAddresses
                        .setValue(wbemResult
                                .getUnsignedLongArray("ILMMonitorMemoryAddresses"));
                cSet.putAttribute(ilmMonitorAddresses);

                // Get the ILM Monitor Memory Amounts
                VsMutableAttribute ilmMonitorAmounts = new VsMutableAttribute(
                        VsContainerAttribute_t.VParILMMonitorMemoryAmounts);
                ilmMonitorAmounts
                        .setValue(wbemResult
                                .getUnsignedLongArray("ILMMonitorMemoryAmounts"));
                cSet.putAttribute(ilmMonitorAmounts);

                // Get the ILM Total Memory
                VsMutableAttribute ilmTotalMemory = new VsMutableAttribute(
                        VsContainerAttribute_t.VParILMTotalMemory);
                // Total memory and granularity are single unsigned values, while the user and
                // monitor entries above are arrays.
                ilmTotalMemory
                        .setValue(wbemResult
                                .getUnsignedLong("ILMTotalMemory"));
                cSet.putAttribute(ilmTotalMemory);

                // Get the ILM Granularity
                VsMutableAttribute ilmGranularity = new VsMutableAttribute(
                        VsContainerAttribute_t.VParILMGranularity);
                ilmGranularity
                        .setValue(wbemResult
                                .getUnsignedLong("ILMGranularity"));
                cSet.putAttribute(ilmGranularity);

                // Get the CLM User Memory Addresses
                VsMutableAttribute clmUserAddresses = new VsMutableAttribute(
                        VsContainerAttribute_t.VParCLMUserMemoryAddresses);
                // The CLM reads mirror the ILM block property for property, using the CLM-prefixed
                // names and attributes.
                clmUserAddresses
                        .setValue(wbemResult
                                .getUnsignedLongArray("CLMUserMemoryAddresses"));
                cSet.putAttribute(clmUserAddresses);

                // Get the CLM User Memory Amounts
                VsMutableAttribute clmUserAmounts = new VsMutableAttribute(
                        VsContainerAttribute_t.VParCLMUserMemoryAmounts);
                clmUserAmounts
                        .setValue(wbemResult
                                .getUnsignedLongArray("CLMUserMemoryAmounts"));
                cSet.putAttribute(clmUserAmounts);

                // Get the CLM Monitor Memory Addresses
                VsMutableAttribute clmMonitorAddresses = new VsMutableAttribute(
                        VsContainerAttribute_t.VParCLMMonitorMemoryAddresses);
                clmMonitorAddresses
                        .setValue(wbemResult
                                .getUnsignedLongArray("CLMMonitorMemoryAddresses"));
                cSet.putAttribute(clmMonitorAddresses);

                // Get the CLM Monitor Memory Amounts
                VsMutableAttribute clmMonitorAmounts = new VsMutableAttribute(
                        VsContainerAttribute_t.VParCLMMonitorMemoryAmounts);
                clmMonitorAmounts
                        .setValue(wbemResult
                                .getUnsignedLongArray("CLMMonitorMemoryAmounts"));
                cSet.putAttribute(clmMonitorAmounts);

                // Get the CLM Total Memory
                VsMutableAttribute clmTotalMemory = new VsMutableAttribute(
                        VsContainerAttribute_t.VParCLMTotalMemory);
                clmTotalMemory
                        .setValue(wbemResult
                                .getUnsignedLong("CLMTotalMemory"));
                cSet.putAttribute(clmTotalMemory);

                // Get the CLM Granularity
                VsMutableAttribute clmGranularity = new VsMutableAttribute(
                        VsContainerAttribute_t.VParCLMGranularity);
                clmGranularity
                        .setValue(wbemResult
                                .getUnsignedLong("CLMGranularity"));
                cSet.putAttribute(clmGranularity);
            }
        } catch (VsInvalidPropertyTypeException e) {
            // Each of the three handlers logs the cause, ends the log scope and rethrows it
            // wrapped, so callers handle one exception type.
            LOG.exception(e);
            LOG.exit();
            throw new VsCollectionException(e);
        } catch (VsWbemException e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsCollectionException(e);
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsCollectionException(e);
        }
        // Reached only on success; the handled failure paths each call LOG.exit themselves before
        // throwing.
        LOG.exit();
    }

}
