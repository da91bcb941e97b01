package com.hp.vse.datamgr.containermgr;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiNodeRelationship;
import com.hp.vse.datamgr.prop.VsPreferences;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsLicense;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsNodeRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttributeSet;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.mx.MxpiEZNodeServerImpl;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Utilities to convert between MX node/relationship objects and VSE model objects.
 *
 */
public class VsModelConversion
{
	private static final VsLog LOG = VsLog.getDebugInstance(VsModelConversion.class);

	// MxpiAttribute String key
	public static final String DEVICETYPE_MXATT = "DeviceType";
	public static final String DEVICESUBTYPE_MXATT = "DeviceSubType";
	public static final String IPADDRESS_MXATT = "IPAddress";
	public static final String OSNAME_MXATT = "OSName";
	public static final String OSNAMESTR_MXATT = "OSNameStr";
	public static final String OSREVISION_MXATT = "OSRevision";
	public static final String OSREVISIONTEXT_MXATT = "OSRevisionText";
	public static final String MODEL_MXATT = "Model";
	public static final String OVERALLSTATUS_MXATT = "OverallStatus";
	public static final String PROTOCOLSUPPORT_MXATT = "ProtocolSupport";
	public static final String APPLICATION_MXATT = "aMgrData";
	public static final String LSHOSTNAME_MXATT = "LSHostName";
	public static final String LSIPADDRESS_MXATT = "LSIPAddress";
	public static final String LSSTATE_MXATT = "LSState";
	public static final String LSCALLOUTNAME_MXATT = "LSCalloutName";
	public static final String LSCALLOUTDESC_MXATT = "LSCalloutDesc";
	public static final String LSCALLOUTTYPE_MXATT = "LSCalloutType";
	public static final String LSCALLOUTSTATE_MXATT = "LSCalloutState";
	public static final String LSCALLOUTLOGICALUUID_MXATT = "LSCalloutLogicalUUID";
	public static final String LSCALLOUTLOGICALSN_MXATT = "LSCalloutLogicalSN";
	public static final String LSPOWERON_MXATT = "LSPowerOn";
    public static final String LSDTPROTECTED_MXATT = "LSDTProtected";
    public static final String LSDTDISABLED_MXATT = "LSDTDisabled";
    public static final String LSISMOVABLE_MXATT = "LSisMovable";
    public static final String LSISPRESERVING_MXATT = "LSisPreserving";
    public static final String VCDOMAINAGENTUUID_MXATT = "vcDomainAgentUUID";
    public static final String VCDOMAINGROUP_MXATT = "VC_DOMAIN_GROUP";
    public static final String VCDOMAINGROUPID_MXATT = "VC_DOMAIN_GROUP_ID";
	
	public static final String SERIALNUMBER_MXATT = "SerialNumber";
	public static final String ISDISTRIBUTED_MXATT = "IsDistributed";
	
	public static final String PARTITIONID_MXATT = "PartitionID";
	public static final String PARTITIONNAME_MXATT = "PartitionName";
	public static final String SIMVPARNAME_MXATT = "VParName";
	public static final String ESXVERSION_MXATT = "ESXVersion";
	public static final String SGVERSION_MXATT = "SGuardVersion";
	
	public static final String ENCLOSURETYPENAME_MXATT = "enclosureTypeName";
	public static final String INSIGHTPOWERMGRSUPPORT_MXATT = "Insight.Power.Manager.Supported";
	public static final String IS_CMS_MXATT = "hp.hpsim.iscms";
	public static final String VCMDOMAINNAME_MXATT = "VCM_DOMAIN_NAME";
	public static final String SIMCOMPLEXNAME_MXATT = "ComplexName";
	
	public static final String COMPLEXCREATORSERIALNUM_MXATT = "CreatorSerialNumber";
	
	public static final String UNIQUEIDENTIFIER_MXATT = "UniqueIdentifier";
	
	// Virtual (logical) UUID and serial number attributes
	public static final String VIRTUALUUID_MXATT = "UUIDLogical";
	public static final String VIRTUALSERIALNUMBER_MXATT = "SerialNumberLogical";
	
	public static final String ILO_FIRMWARE_REVISION_MXATT =
			"compaq.device.firmwareRevision";

	public static final String ENC_BAY_NUMBER_MXATT = "HPSIM.Node.SlotNumber";

	public static final String VM_NAME_MXATT = "VMElementName";
	public static final String OA_ROLE_MXATT = "OA_ROLE";
	public static final String LOCATION_MXATT = "Location";

    // OSDescription mxatt to get OS Description
    public static final String OSDESCRIPTION_MXATT = "OSDescription";
    
    /**
     * Same key string as IS_CMS_MXATT. This one sets the CMS flag, while IS_CMS_MXATT fills the
     * IS_CMS attribute.
     */
    public static final String CMS_MXATT = "hp.hpsim.iscms";
	
    public static final String HPVM_HOST_MXATT = "HPVM_HOST";
    public static final String HPVM_UUID_MXATT = "HPVM_UUID";

    public static final String SERVER_MXTYPE = "Server";

    // Container Types
    public static final String MGMTPROC_MXTYPE = "MgmtProc";
    public static final String WORKSTATION_MXTYPE = "Workstation";
    public static final String COMPLEX_MXTYPE = "Complex";
    public static final String CLUSTER_MXTYPE = "Cluster";
    public static final String ENCLOSURE_MXTYPE = "Enclosure";
    public static final String RACK_MXTYPE = "Rack";

    // Hardware Partition Types
    public static final String VPAR_MXSUBTYPE = "vPar";
    public static final String NPAR_MXSUBTYPE = "nPar";
    // Virtual Machine Types
    public static final String HPVMGUEST_MXSUBTYPE = "HPVMGuest";
    public static final String HPVMHOST_MXSUBTYPE = "HPVMHost";
	/**
	 * VMware Types
	 */
	public static final String ESXHOST_MXSUBTYPE = "VMWARE_ESX_VMHost";
	public static final String ESXGUEST_MXSUBTYPE = "VMWARE_ESX_VMGuest";
	public static final String GSXHOST_MXSUBTYPE = "VMWARE_GSX_VMHost";
	public static final String GSXGUEST_MXSUBTYPE = "VMWARE_GSX_VMGuest";
	
	public static final String MSVSHOST_MXSUBTYPE = "MSVS_VMHost";
	public static final String MSVSGUEST_MXSUBTYPE = "MSVS_VMGuest";
	
	public static final String VMHOST_MXSUBTYPE = "VMHost";
	public static final String VMGUEST_MXSUBTYPE = "VMGuest";
    public static final String SG_MXSUBTYPE = "HP Serviceguard";
    public static final String BLADE_MXSUBTYPE = "Blade";
    public static final String PROLIANT_MXSUBTYPE="HPProLiant";
    public static final String LS_MXSUBTYPE = "LogicalServer";
	
	// Conversions for node status (OverallStatus)
	public static final String STATUS_NORMAL = DeviceStatusType.NORMAL.toString();
	public static final String STATUS_CRITICAL = DeviceStatusType.CRITICAL.toString();
	/**
	 * This is a literal rather than a DeviceStatusType name, unlike the other status strings.
	 */
	public static final String STATUS_INFO = "INFORMATIONAL";
	public static final String STATUS_MAJOR = DeviceStatusType.MAJOR.toString();
	public static final String STATUS_MINOR = DeviceStatusType.MINOR.toString();
	public static final String STATUS_WARNING = DeviceStatusType.WARNING.toString();
	public static final String STATUS_UNKNOWN = DeviceStatusType.UNKNOWN.toString();
	public static final String STATUS_DISABLED = DeviceStatusType.DISABLED.toString();
	
	public static final String AGENT_UUID_MXATT = "AgentUUID";
	
	
	// Cim processor name and family attributes
	public static final String CIM_PROCESSOR_NAME = "CIM_Processor.name";
	public static final String CIM_PROCESSOR_FAMILY = "CIM_Processor.family";
	public static final String CIM_PROCESSOR_OTHERINFO = "CIM_Processor.otherIdentifyingInfo";

	// SSH_ENABLED preference flag, read once at class load.
	// This is read-only.
	private static boolean globalSshEnabled;
	/**
	 * Read once per class load, so a change to SSH_ENABLED takes effect only after a restart.
	 */
	static
	{
		// This preference determines whether or not SSH support is enabled for containers.
		VsPreferences prefs = new VsPreferences();
		globalSshEnabled = prefs.getBoolProperty("SSH_ENABLED");
	}

	/**
	 * Convert a mx Node into a VSE model Association object which includes its container.
	 * @param auth is the authentication information related to this association.
	 * @param node is the MXPI node that wrapped this association.
	 * @return an Association object.
	 * @throws VsRepositoryException upon communication errors.
	 */
	public static VsAssociation convertToAssociation(VsAuthInfo auth, MxpiEZNode node) throws VsRepositoryException
	{
		LOG.enter();
		
		if (null == node)
		{
			LOG.log("Given MxpiEZNode was null.");
			LOG.exit();
			return null;
		}
		
		LOG.debug("Possibly building association for: " + node.getName());

		// Returns null only for a null node or a null container. The association is not built in
		// either case.
		VsContainer container = VsModelConversion.createContainer(node);
		if (container == null)
		{
		    return null;
		}

		VsAssociation assn = new VsAssociation();
		assn.setContainer(container);
		
		
		// Associations can be part of the SRD member lists by hostname and type.
		// Check for SRDMEMBER and add attribute to container if necessary.
		VsHostname hostname = container.getHostnameObject();
		VsWorkloadManager workloadManager = VsWorkloadManager.getInstance();
		// SRDMEMBER is added before the default workload is determined, so that determination sees
		// the full type set.
		if (workloadManager.isHostSRDMember(hostname))
			container.addType(VsContainer_t.SRDMEMBER);
			
		// All default workload associations for the given container.
		updateDefaultWorkload(assn, workloadManager);

		LOG.exit();
		return assn;
	}

	/**
	 * Convert a Mx Node into a VSE model Association object which includes its container.
	 * @param auth is the authentication information related to this association.
	 * @param node is the MXPI node that wrapped this association.
	 * @return an Association object.
	 * @throws VsRepositoryException upon communication errors.
	 */
	public static VsAssociation convertToAssociation(VsAuthInfo auth, 
													 com.hp.vse.mx.MxpiEZNode node) 
		throws VsRepositoryException
	{
		LOG.enter();
		
		if (null == node)
		{
			LOG.log("Given MxpiEZNode was null.");
			LOG.exit();
			return null;
		}
		
		LOG.debug("Possibly building association for: " + node.getName());

		VsContainer container = createContainer(node);
		if (container == null)
		{
		    return null;
		}

		VsAssociation assn = new VsAssociation();
		assn.setContainer(container);
		
		
		// Associations can be part of the SRD member lists by hostname and type.
		// Check for SRDMEMBER and add attribute to container if necessary.
		VsHostname hostname = container.getHostnameObject();
		VsWorkloadManager workloadManager = VsWorkloadManager.getInstance();
		// SRDMEMBER is added before the default workload is determined, so that determination sees
		// the full type set.
		if (workloadManager.isHostSRDMember(hostname))
			container.addType(VsContainer_t.SRDMEMBER);
			
		// All default workload associations for the given container.
		updateDefaultWorkload(assn, workloadManager);

		LOG.exit();
		return assn;
	}

	/**
	 * Convert a Mx NodeRelationship into a VSE model NodeRelationship object.
	 * It must be a valid relationship.
	 * @param relationship is the MXPI relationship object.
	 * @return an NodeRelationship object.
	 */
	public static VsNodeRelationship convertToRelationship(MxpiNodeRelationship relationship)
	{
		LOG.enter();
		
		if (null == relationship)
		{
			LOG.exit("Relationship is null.");
			return null;
		}

		// NodeName1 is read as the child and NodeName2 as the parent. convertToMxRelationship
		// writes source and target back in the same positions.
		String child = relationship.getNodeName1();
		String parent = relationship.getNodeName2();
		String relation = relationship.getRelationship();
		LOG.log("Node Relationship = " + child + "-" + relation + "-" + parent);
		
		// Ensure that it's a valid relationship before converting to a VsNodeRelationship.
		VsNodeRelationship retval = null;
		// If any of the three parts is missing, null is returned instead of a partial
		// relationship.
		if ((child != null) && (parent != null) && (relation != null))
			retval = new VsNodeRelationship(child, parent, relation);

		LOG.exit();
		return retval;
	} // convertToRelationship

	/**
	 * Create an MXPI Node object from a model Association object.
	 * @param assn is an Association object.
	 * @return an MXPI node object.
	 */
	public static MxpiEZNode convertToMxNode(VsAssociation assn)
	{
		LOG.enter();
		VsContainer container = assn.getContainer();

		MxpiEZNode node = new MxpiEZNode();
		node.setHostname(assn.getName());
		node.setName(assn.getName());
		node.setGuid(container.getGUID());

		ArrayList<MxpiAttribute> attList = new ArrayList<MxpiAttribute>();

		// IP Address
		MxpiAttribute ip = new MxpiAttribute();
		ip.setName(IPADDRESS_MXATT);
		VsInet inet = container.getAddress();
		if (inet != null)
		{
			String ipStr = container.getAddress().getAddress();
			if ( ipStr != null )
				ip.setValue(ipStr);
		}
		// The IPAddress attribute is always sent, with no value when the container has no address.
		attList.add(ip);

		// Type -- If is COMPLEX then DeviceType's value is "Complex" else "Server".
		MxpiAttribute type = new MxpiAttribute();
		// DeviceType is always present. It is "Server" unless the container is a COMPLEX.
		type.setName(DEVICETYPE_MXATT);
		type.setValue(SERVER_MXTYPE);
		attList.add(type);
		if (container.isA(VsContainer_t.COMPLEX))
			type.setValue("Complex");

		// SubType
		if (container.isA(VsContainer_t.VPAR))
		{
			MxpiAttribute subtype = new MxpiAttribute();
			attList.add(subtype);
			subtype.setName(DEVICESUBTYPE_MXATT);
			subtype.setValue(VPAR_MXSUBTYPE);
		}
		if (container.isA(VsContainer_t.NPAR))
		{
			MxpiAttribute subtype = new MxpiAttribute();
			attList.add(subtype);
			subtype.setName(DEVICESUBTYPE_MXATT);
			subtype.setValue(NPAR_MXSUBTYPE);
		}

		if (container.isA(VsContainer_t.HPVMGUEST))
		{
			MxpiAttribute subtype = new MxpiAttribute();
			attList.add(subtype);
			subtype.setName(DEVICESUBTYPE_MXATT);
			subtype.setValue(HPVMGUEST_MXSUBTYPE);
		}
		
		if (container.isA(VsContainer_t.HPVMHOST))
		{
			MxpiAttribute subtype = new MxpiAttribute();
			attList.add(subtype);
			subtype.setName(DEVICESUBTYPE_MXATT);
			subtype.setValue(HPVMHOST_MXSUBTYPE);
		}
		
		if (container.isA(VsContainer_t.VPARMON))
		{
			MxpiAttribute subtype = new MxpiAttribute();
			attList.add(subtype);
			subtype.setName(DEVICESUBTYPE_MXATT);
			// The subtype string is the type's own name rather than an MX constant.
			subtype.setValue(VsContainer_t.VPARMON.getName());
		}
		
		// Host and UUID are sent as "" when unset, so both keys are always present for HPVM
		// containers.
		if (container.isA(VsContainer_t.HPVMGUEST) || container.isA(VsContainer_t.HPVMHOST))
		{
			MxpiAttribute vmHost = new MxpiAttribute();
			vmHost.setName(HPVM_HOST_MXATT);
			vmHost.setValue(container.getAttribute(VsContainerAttribute_t.HPVM_HOST).getAsString(""));
			attList.add(vmHost);
			
			MxpiAttribute uuid = new MxpiAttribute();
			uuid.setName(HPVM_UUID_MXATT);
			uuid.setValue(container.getAttribute(VsContainerAttribute_t.HPVM_UUID).getAsString(""));
			attList.add(uuid);
		}
		
		// OSName attribute
		VsAttribute osTypeAttr = container.getAttribute(VsContainerAttribute_t.OS_TYPE);
		String osTypeValue = osTypeAttr.getAsString();
		// OSName is omitted when the OS type is null or empty.
		if ((osTypeValue != null) && (osTypeValue.length() > 0) )
		{
			MxpiAttribute osType = new MxpiAttribute();
			osType.setName(OSNAME_MXATT);
			osType.setValue(osTypeValue);
			attList.add(osType);
		}

		node.setAttributes(attList.toArray(new MxpiAttribute[0]));
		LOG.exit();
		return node;
	} // convertToMxNode

	/**
	 * Convert a model relationship object into an MXPI node relationship.
	 * @param relationship is a valid relationship object to convert.
	 * @return an MX node relationship.
	 */
	public static MxpiNodeRelationship convertToMxRelationship(VsNodeRelationship relationship)
	{
		LOG.enter();
		MxpiNodeRelationship mxRel = new MxpiNodeRelationship();
		// Source becomes NodeName1, matching convertToRelationship, which reads NodeName1 as the
		// child.
		mxRel.setNodeName1(relationship.getSourceNode());
		mxRel.setNodeName2(relationship.getTargetNode());
		mxRel.setRelationship(relationship.getRelationship());
		LOG.exit();
		return mxRel;
	} // convertToMxRelationship

	
	/**
	 * This method is a convenience method to determine the hostname to use when discovery occurs.
	 * The resolution algorithm proceeds as follows:
	 * <ul><li>If the 'hostname' property is present, then use this.</li>
	 *     <li>If the 'IPAddress' attribute is present, then use this.</li>
	 *     <li>Construct and return the node's 'name' property.</li>
	 * </ul>
	 * @param node is the MX node object to extract hostname information from.
	 * @return a hostname resolved from the node, or null if none was discovered.
	 */
	public static String resolveHostname(com.hp.vse.mx.MxpiEZNode node)
	{
		LOG.enter();

		// Get the hostname of the node.
		assert(node != null) : "The node must not be null.";
		String resolvedName = node.getHostname();
		// An empty hostname counts as missing, the same as null.
		if (null == resolvedName || resolvedName.length() == 0)
		{
			// See if the IP address is present.
			String ipAddress = extractIPAddress(node);
			if (ipAddress != null)
			{
				resolvedName = ipAddress;
			}
			else
			{
				// Use node name.
				resolvedName = node.getName();
			}
		}

		return resolvedName;
	} // resolveHostname


	/**
	 * This method is a convenience method to determine the hostname to use when discovery occurs.
	 * The resolution algorithm proceeds as follows:
	 * <ul><li>If the 'hostname' property is present, then use this.</li>
	 *     <li>If the 'IPAddress' attribute is present, then use this.</li>
	 *     <li>Construct and return the node's 'name' property.</li>
	 * </ul>
	 * 
	 * @param node is the MX node object to extract hostname information from.
	 * @return a hostname resolved from the node, or null if none was discovered.
	 */
	public static String resolveHostname(MxpiEZNode node)
	{
		// Instead of repeating the code, use the MxpiEZNodeServerImpl class
		// to drive the code above.
		
		com.hp.vse.mx.MxpiEZNode serverNode = new MxpiEZNodeServerImpl(node);
		// Wraps the node so that both node kinds share one resolution path.
		return resolveHostname(serverNode);
	} // resolveHostname(MxpiEZNode)

	////////////////
	// INTERNALS
	////////////////
	
	/**
	 * Determines the default workload for the association's container and assigns it to the association.
	 * @param association is the association whose container is checked for default workload membership.
	 * @param manager is the workload manager used to determine the default workload.
	 * @throws VsRepositoryException upon communication errors.
	 */
	private static void updateDefaultWorkload(VsAssociation association, VsWorkloadManager manager)
		throws VsRepositoryException
	{
		LOG.enter();
		VsContainer container = association.getContainer();
		// The default workload is assigned unconditionally, replacing any workload already on the
		// association.
		VsWorkload defaultWorkload = manager.determineDefaultWorkload(container, true);
		association.setWorkload(defaultWorkload);
		
		VsWorkloadAttributeSet wSet = association.getWorkload().getAttributeSet();
		LOG.log("CREATED ASSOCIATION " + association.getName() + " WITH DEFAULT WORKLOAD " + 
					wSet.getAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME).getAsString());
		LOG.log("with types : ");
		LOG.log(association.getContainer().getTypes());
		
		LOG.exit();
	}


	/**
	 * Create an MxpiEZNode from a vizserver node.
	 * @param inNode Viz Node object from which to create an MxpiEZNode
	 * @return MxpiEZNode object
	 */
	public static MxpiEZNode createMxNode(com.hp.mx.soap.v5_2.client.MxpiEZNode inNode)
	{
		MxpiEZNode outNode = new MxpiEZNode();
		outNode.setName(inNode.getName());
		outNode.setHostname(inNode.getHostname());
		outNode.setGuid(inNode.getGuid());
		com.hp.mx.soap.v5_2.client.MxpiAttribute[] inAttList = inNode.getAttributes();
		ArrayList<MxpiAttribute> attArrayList = new ArrayList<MxpiAttribute>();
		// Attributes are copied one to one, keeping their order and any repeated names.
		for (int i = 0; i < inAttList.length; i++)
		{
			com.hp.mx.soap.v5_2.client.MxpiAttribute inAttribute = inAttList[i];
			String name = inAttribute.getName();
			String value = inAttribute.getValue();
			MxpiAttribute outAttribute = new MxpiAttribute();
			outAttribute.setName(name);
			outAttribute.setValue(value);
			attArrayList.add(outAttribute);
		}
		outNode.setAttributes(
			attArrayList.toArray(new MxpiAttribute[0]));
		return outNode;
	}

	/**
	 * Create an MxpiEZNode from a vizserver node.
	 * @param inNode Viz Node object from which to create an MxpiEZNode
	 * @return MxpiEZNode object
	 */
	public static MxpiEZNode createMxNode(com.hp.vse.mx.MxpiEZNode inNode)
	{
		MxpiEZNode outNode = new MxpiEZNode();
		outNode.setName(inNode.getName());
		outNode.setHostname(inNode.getHostname());
		outNode.setGuid(inNode.getGuid());
		com.hp.vse.mx.MxpiAttribute[] inAttList = inNode.getAttributes();
		ArrayList<MxpiAttribute> attArrayList = new ArrayList<MxpiAttribute>();
		// Attributes are copied one to one, keeping their order and any repeated names.
		for (int i = 0; i < inAttList.length; i++)
		{
			com.hp.vse.mx.MxpiAttribute inAttribute = inAttList[i];
			String name = inAttribute.getName();
			String value = inAttribute.getValue();
			MxpiAttribute outAttribute = new MxpiAttribute();
			outAttribute.setName(name);
			outAttribute.setValue(value);
			attArrayList.add(outAttribute);
		}
		outNode.setAttributes(
			attArrayList.toArray(new MxpiAttribute[0]));
		return outNode;
	}

	/**
	 * Create a VsContainer instance out of a valid MxpiEZNode object.
	 * It expects the node's attributes to contain such attributes as:
	 * <pre>
	 * Type = [Server, Complex, subType = vPar or nPar]
	 * </pre>
	 * If no known type is found, a GENERIC type is assigned.
	 * @param node is an MxpiEZNode to create the container out of.
	 * @return a VsContainer object.
	 */
	
	public static VsContainer createContainer(com.hp.vse.mx.MxpiEZNode node)
	{
		LOG.enter();
		LOG.debug("Building container for: " + node.getName());

		/////////////////////////////////////////
		// INITIALIZATION OF INFO TO SET
		/////////////////////////////////////////
		// Determine the type of the container.
		String uuid = null;
		String vmHost = null;

		// An MxpiAttribute can have multiple values of the same name so we save all
		// values for each Attribute key.
		com.hp.vse.mx.MxpiAttribute[] attArr = node.getAttributes();
		Collection<com.hp.vse.mx.MxpiAttribute> licAtt = new ArrayList<com.hp.vse.mx.MxpiAttribute>();
		HashMap<String,Collection<String>> atts = new HashMap<String,Collection<String>>(); 
		if (attArr != null)
		{
			Collection<String> list = null;
			int len = attArr.length;

			String key = null;
			String value = null;
			LOG.log("Attribute length = " + len);
			for (int i=0; i < len; i++)
			{
				key = attArr[i].getName();

				value = attArr[i].getValue();
				LOG.log("Attribute: " + key + " = " + value);
				// HPVM_HOST is the only key matched case-insensitively. Its values are always
				// filed under the canonical HPVM_HOST_MXATT key, so later lookups find them
				// whatever casing the node used. All other keys are case-sensitive.
				if (key.equalsIgnoreCase(HPVM_HOST_MXATT))
				{
					// vmHost is required to fake the strict one-many relationship between host/guest.					
					list = atts.get(HPVM_HOST_MXATT);
					if (list == null)
						list = new ArrayList<String>();
					
					list.add(value);	
					atts.put(HPVM_HOST_MXATT,list); 
				}	
				else if(atts.containsKey(key))
				{
					list = atts.get(key);
					list.add(value);
				}
				else
				{ // always put new key value pair into atts collection
					list = new ArrayList<String>();
					list.add(value);
					atts.put(key,list); 
				}
				
				if (key.startsWith(VsLicense.getAttributeKeyName()))
				{
					LOG.log("ADDING LICENSE ATTRIBUTE:" + value);
					licAtt.add(attArr[i]);
				}

			}
		}
		
		Collection<String> deviceType = atts.get(DEVICETYPE_MXATT);
		Collection<String> deviceSubType = atts.get(DEVICESUBTYPE_MXATT);
		boolean isClusterDeviceType = false;
		boolean checkForWindows = true;

		HashSet<VsContainer_t> typeSet = new HashSet<VsContainer_t>();
		if (deviceType != null)
		{
			for (String type : deviceType)
			{
				// Type names that VsContainer_t does not recognise are ignored rather than failing
				// the conversion.
				VsContainer_t realType = VsContainer_t.getType(type);
				if (realType != null)
				{
					if (realType.equals(VsContainer_t.CLUSTER))
					{
						isClusterDeviceType = true;
					}
					typeSet.add(realType);
				}
			}
		}
		
		if (deviceSubType != null)
		{
			for (String type : deviceSubType)
			{
				VsContainer_t realType = VsContainer_t.getType(type);
				if (realType != null)
				{
					typeSet.add(realType);
				}
				else // fallback for the HPVM guest sub type name
				{
					// Accepts "HPVMGuest" in any case when the type lookup does not recognise the
					// name.
					if(type != null && type.equalsIgnoreCase("HPVMGuest"))
					{
						typeSet.add(VsContainer_t.HPVMGUEST);
					}
				}				
			}
		}
		
		// A cluster node also typed MSCS is reduced to exactly CLUSTER and MSCS, dropping any
		// server or OS subtypes. checkForWindows is cleared so the later Windows check cannot add
		// WINDOWS_CONTAINER back.
		if ( isClusterDeviceType && typeSet.contains(VsContainer_t.MSCS) )
		{
			typeSet.clear(); // keep only the cluster types
			typeSet.add(VsContainer_t.CLUSTER);
			typeSet.add(VsContainer_t.MSCS);
			checkForWindows = false;
		}
		
		Collection<String> applicationC = atts.get(APPLICATION_MXATT);
		String applicationTxt = "";
		if (null != applicationC)
		{
			// Only the first aMgrData value is checked, and only the exact lowercase string "true"
			// adds APPLICATION.
			applicationTxt = applicationC.iterator().next();
			if (applicationTxt.equals("true"))
				typeSet.add(VsContainer_t.APPLICATION);
		}
			

		// GENERIC is assigned only when no device type, subtype or application flag was
		// recognised.
		if (typeSet.isEmpty() == true)
			typeSet.add(VsContainer_t.GENERIC);

		String nodename = node.getName();
		String guid = node.getGuid();
		LOG.debug("Association node name is: " + nodename);
		VsContainer container = new VsContainer(nodename, guid, typeSet);
		
		Collection<String> cmsNodeAttList = atts.get(CMS_MXATT);
		if(cmsNodeAttList != null)
		{
			String cmsNodeValue = cmsNodeAttList.iterator().next();
			// Unlike aMgrData, the CMS flag accepts "true" in any case. Only the first value is
			// consulted.
			if(cmsNodeValue.equalsIgnoreCase("true"))
			{
				container.setIsCMS(true);
			}
		}
		
        /////////////////////////////////////////
        // POP -- Set Address
        /////////////////////////////////////////
		String ipAddressString = extractIPAddress(node);
		// The IP address can be null if the attribute is missing.
		String hostname = resolveHostname(node);
		container.setHostname(hostname);
		VsInet inet = new VsInet(hostname, ipAddressString);
		container.setAddress(inet);
		Collection<String> ipAddresses = atts.get(IPADDRESS_MXATT); 
		if( ipAddresses != null)
		{
			// Duplicate addresses collapse to one, and the original attribute order is not kept.
			HashSet<String> allIps = new HashSet<String>(); // might discard duplicates.
			allIps.addAll(ipAddresses);
			container.setIpAddresses(allIps);
		}
        /////////////////////////////////////////
        // POP -- Set Attributes
        /////////////////////////////////////////
		VsMutableAttributeSet attrs = new VsMutableAttributeSet(container.getAttributeSet());

		// Set enabled/disabled state of the container.
		String statusValue = assignOneAttributeValue(OVERALLSTATUS_MXATT, VsContainerAttribute_t.STATUS, atts, attrs);
		boolean enabled = true;
		// Exact, case-sensitive match against the DISABLED enum name. Any other value, including
		// "", leaves the container enabled.
		if ( statusValue.equals(STATUS_DISABLED) )
			enabled = false;
		container.setIsEnabled(enabled);
		
		assignOneAttributeValue(OSNAME_MXATT, VsContainerAttribute_t.OS_TYPE, atts, attrs);
		assignOneAttributeValue(OSNAMESTR_MXATT, VsContainerAttribute_t.OS_NAMESTR, atts, attrs);
		assignOneAttributeValue(OSREVISION_MXATT, VsContainerAttribute_t.OS_VERSION, atts, attrs);
		assignOneAttributeValue(OSREVISIONTEXT_MXATT, VsContainerAttribute_t.OPERATING_SYSTEM, atts, attrs);
		assignOneAttributeValue(MODEL_MXATT, VsContainerAttribute_t.MODEL, atts, attrs);
		assignOneAttributeValue(SERIALNUMBER_MXATT, VsContainerAttribute_t.SERIAL_NUMBER, atts, attrs);
		assignOneAttributeValue(ISDISTRIBUTED_MXATT, VsContainerAttribute_t.ISDISTRIBUTED, atts, attrs);
		
		assignOneAttributeValue(PARTITIONID_MXATT, VsContainerAttribute_t.PARTITION_ID, atts, attrs);
		assignOneAttributeValue(PARTITIONNAME_MXATT, VsContainerAttribute_t.PARTITION_NAME, atts, attrs);
		
		assignOneAttributeValue(ESXVERSION_MXATT, VsContainerAttribute_t.ESX_VERSION, atts, attrs);
		assignOneAttributeValue(SGVERSION_MXATT, VsContainerAttribute_t.SERVICEGUARD_VERSION, atts, attrs);
		
		assignOneAttributeValue(SIMVPARNAME_MXATT, VsContainerAttribute_t.SIM_VPAR_NAME, atts, attrs);

		assignOneAttributeValue(ENCLOSURETYPENAME_MXATT, VsContainerAttribute_t.ENCLOSURE_TYPE_NAME, atts, attrs);

		assignOneAttributeValue(INSIGHTPOWERMGRSUPPORT_MXATT, VsContainerAttribute_t.INSIGHT_POWER_MANAGER_SUPPORT, atts, attrs);

		assignOneAttributeValue(IS_CMS_MXATT, VsContainerAttribute_t.IS_CMS, atts, attrs);

		assignOneAttributeValue(VCMDOMAINNAME_MXATT, VsContainerAttribute_t.VCM_DOMAIN_NAME, atts, attrs);

		assignOneAttributeValue(SIMCOMPLEXNAME_MXATT, VsContainerAttribute_t.SIM_COMPLEX_NAME, atts, attrs);		

		/**
		 * Complex Creator serial number
		 */
		assignOneAttributeValue(COMPLEXCREATORSERIALNUM_MXATT, VsContainerAttribute_t.CREATOR_SERIAL_NUMBER, atts, attrs);
		
		
		assignOneAttributeValue(UNIQUEIDENTIFIER_MXATT, VsContainerAttribute_t.UNIQUEIDENTIFIER, atts, attrs);
		
		
		// Virtual (logical) UUID and serial number
		assignOneAttributeValue(VIRTUALUUID_MXATT, VsContainerAttribute_t.VIRTUAL_UUID, atts, attrs);
		assignOneAttributeValue(VIRTUALSERIALNUMBER_MXATT, VsContainerAttribute_t.VIRTUAL_SERIAL_NUMBER, atts, attrs);
		
		assignOneAttributeValue(LSDTPROTECTED_MXATT, VsContainerAttribute_t.LSDT_PROTECTED_STATE, atts, attrs);
		assignOneAttributeValue(LSDTDISABLED_MXATT, VsContainerAttribute_t.LSDT_DISABLED_STATE, atts, attrs);
		assignOneAttributeValue(LSISMOVABLE_MXATT, VsContainerAttribute_t.LS_ISMOVABLE, atts, attrs);
		assignOneAttributeValue(LSISPRESERVING_MXATT, VsContainerAttribute_t.LS_ISPRESERVING, atts, attrs);
		
		assignOneAttributeValue(AGENT_UUID_MXATT, VsContainerAttribute_t.AGENT_UUID, atts, attrs);
		
		assignOneAttributeValue(LOCATION_MXATT, VsContainerAttribute_t.LOCATION, atts, attrs);

		assignOneAttributeValue(ILO_FIRMWARE_REVISION_MXATT, VsContainerAttribute_t.ILO_FIRMWARE_REVISION, atts, attrs);

		assignOneAttributeValue(ENC_BAY_NUMBER_MXATT, VsContainerAttribute_t.ENC_BAY_NUMBER, atts, attrs);

		// Set the OS Description
        assignOneAttributeValue(OSDESCRIPTION_MXATT, VsContainerAttribute_t.OS_DESCRIPTION, atts, attrs);


		assignOneAttributeValue(OA_ROLE_MXATT, VsContainerAttribute_t.OA_ROLE, atts, attrs);
		
		assignOneAttributeValue(VM_NAME_MXATT, VsContainerAttribute_t.VM_NAME, atts, attrs);
		
		
		// SSH is valid only when enabled globally and the node reports SSH protocol support.
		container.setIsSshValid(false);
		if (globalSshEnabled)
	        {
    	        Collection<String> protocolC = atts.get(PROTOCOLSUPPORT_MXATT);
    	        if (null != protocolC)
    	        {
	        	for (Iterator protocolIterator = protocolC.iterator(); protocolIterator.hasNext();)
	        	{
	                    String type = (String)protocolIterator.next();
        	            if (type.toUpperCase().indexOf("SSH") >= 0 )
                	    {
	                        container.setIsSshValid(true);
	                        break;
        	            }
        	        }
	            }
	        }

		// Skipped for MSCS clusters, whose type set was deliberately narrowed above.
		if( checkForWindows == true && container.isWindows() == true )
		{
			container.addType(VsContainer_t.WINDOWS_CONTAINER);
		}

		assignOneAttributeValue(LSPOWERON_MXATT, VsContainerAttribute_t.LS_POWER_ON, atts, attrs);
		
		assignOneAttributeValue(LSCALLOUTNAME_MXATT, VsContainerAttribute_t.LS_CALLOUT_NAME, atts, attrs);
		assignOneAttributeValue(LSCALLOUTDESC_MXATT, VsContainerAttribute_t.LS_CALLOUT_DESC, atts, attrs);
		assignOneAttributeValue(LSCALLOUTTYPE_MXATT, VsContainerAttribute_t.LS_CALLOUT_TYPE, atts, attrs);
		assignOneAttributeValue(LSCALLOUTSTATE_MXATT, VsContainerAttribute_t.LS_CALLOUT_STATE, atts, attrs);
		assignOneAttributeValue(LSCALLOUTLOGICALUUID_MXATT, VsContainerAttribute_t.LS_CALLOUT_LOGICAL_UUID, atts, attrs);
		assignOneAttributeValue(LSCALLOUTLOGICALSN_MXATT, VsContainerAttribute_t.LS_CALLOUT_LOGICAL_SN, atts, attrs);
		assignOneAttributeValue(LSHOSTNAME_MXATT, VsContainerAttribute_t.LS_HOSTNAME, atts, attrs);
		assignOneAttributeValue(LSIPADDRESS_MXATT, VsContainerAttribute_t.LS_IPADDRESS, atts, attrs);
		assignOneAttributeValue(LSSTATE_MXATT, VsContainerAttribute_t.LS_STATE, atts, attrs);		
		
		// VC domain agentUUID is retrieved as node attribute for other containers, so get that attribute value
		// only from containers flagged as VC_DOMAIN
		if(container.isA(VsContainer_t.VCDOMAIN))
		{
			Collection<String> vcDomainIdC = atts.get(VCDOMAINAGENTUUID_MXATT);
			String vcDomainId = "";
			if (null != vcDomainIdC && !vcDomainIdC.isEmpty())
				vcDomainId = vcDomainIdC.iterator().next();
			attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.VCDOMAINAGENTUUID, vcDomainId));
			
			Collection<String> vcDomainGroupC = atts.get(VCDOMAINGROUP_MXATT);
			String vcDomainGroup = "";
			if (null != vcDomainGroupC && !vcDomainGroupC.isEmpty())
				vcDomainGroup = vcDomainGroupC.iterator().next();
			attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.VCDOMAINGROUP, vcDomainGroup));
			
			Collection<String> vcDomainGroupIdC = atts.get(VCDOMAINGROUPID_MXATT);
			String vcDomainGroupId = "";
			if (null != vcDomainGroupIdC && !vcDomainGroupIdC.isEmpty())
				vcDomainGroupId = vcDomainGroupIdC.iterator().next();
			attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.VCDOMAINGROUPID, vcDomainGroupId));
		}
		
		if (container.isA(VsContainer_t.HPVMGUEST) || container.isA(VsContainer_t.HPVMHOST))
		{
			Collection<String> vmHostC = atts.get(HPVM_HOST_MXATT);
			Collection<String> uuidC = atts.get(HPVM_UUID_MXATT);
			vmHost = "";
			// Only the first HPVM_HOST value is used, even though the map may hold several under
			// differently cased keys.
			if (null != vmHostC)
				vmHost = vmHostC.iterator().next();
			uuid = "";
			if (null != uuidC)
			{	
				uuid = uuidC.iterator().next();
				if(uuid != null)
				{
					// UUIDs are stored lowercase so that differently cased reports of the same
					// guest compare equal.
					uuid = uuid.toLowerCase();
				}
				else
				{
					uuid = "";
				}
			}
			attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.HPVM_HOST, vmHost));
			attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.HPVM_UUID, uuid));
			
			// Malformed HP-VM guests may have no UUID reported.
			// This prevents that from corrupting the container hierarchy:
			// an HPVMGuest without a UUID will be made into a normal Server.
			if(container.isA(VsContainer_t.HPVMGUEST) && (uuid.equals("")))
			{
				container.removeType(VsContainer_t.HPVMGUEST);
				container.addType(VsContainer_t.SERVER);
			}
		}

		// If container is type VMESXHOST and OS_VERSION is 4.X, then container should have VMESX4HOST property.
                if (container.isA(VsContainer_t.VMESXHOST))
                {
                        // Reads OS_VERSION from attrs, so it depends on the OSRevision assignment
                        // above having run first.
                        String osVersion = attrs.getAttribute(VsContainerAttribute_t.OS_VERSION).getAsString();
                        // Only the first character is checked. For example, "4.1.0" and "4" both
                        // add VMESX4HOST, while "3.5" and "5.0" do not.
                        if ((osVersion != null) && (osVersion.length() >= 1) && (osVersion.charAt(0)=='4'))
                        {
                                container.addType(VsContainer_t.VMESX4HOST);
                        }
                }
		// Runs last so that a SERVER type added by the HPVM guest demotion above is also subject
		// to the ProLiant blade rule.
		checkUnsupportedTypes(container);
		LOG.exit();
		
		return container;
	} // createContainer


	/**
	 * Copies the first value of simAttrType into vmanAttrType and returns it. If the key is absent
	 * from the map, "" is returned. An attribute already in the set is then overwritten with "",
	 * so absence clears a stale value. If the key is absent and the attribute does not exist yet,
	 * nothing is added.
	 */
	private static String assignOneAttributeValue
		(String simAttrType, VsAttribute_t vmanAttrType, HashMap<String,Collection<String>> simAttrMap,
		VsMutableAttributeSet vmanAttrSet)
	{
		Collection<String> valueList = simAttrMap.get(simAttrType);
		String value = "";
		VsAttribute attribute = vmanAttrSet.getAttribute(vmanAttrType);
		if (null != valueList)
		{
			value = valueList.iterator().next();
			// first time we add the brand new attribute
			if(attribute == null)
			{
				vmanAttrSet.putAttribute(new VsMutableAttribute(vmanAttrType,value));
			}
		}
		
		// update the attribute if it already existed.
		if(attribute != null)
		{
			((VsMutableAttribute)attribute).setValue(value);
		}
		return value;
	}
	
	/**
	 * Create a VsContainer instance out of a valid MxpiEZNode object.
	 * It expects the node's attributes to contain such attributes as:
	 * <pre>
	 * Type = [Server, Complex, subType = vPar or nPar]
	 * </pre>
	 * If no known type is found, a GENERIC type is assigned.
	 * @param node is an MxpiEZNode to create the container out of.
	 * @return a VsContainer object.
	 */
	public static VsContainer createContainer(com.hp.mx.soap.v5_2.client.MxpiEZNode node)
	{
		LOG.enter();
		LOG.exit();
		
		// Converts the client-side node to the server-side type first, so all node kinds go
		// through one createContainer implementation.
		MxpiEZNode servernode = createMxNode(node);
		
		return createContainer(servernode);
	}

	/**
	 * Create a VsContainer instance out of a valid MxpiEZNode object.
	 * It expects the node's attributes to contain such attributes as:
	 * <pre>
	 * Type = [Server, Complex, subType = vPar or nPar]
	 * </pre>
	 * If no known type is found, a GENERIC type is assigned.
	 * @param node is an MxpiEZNode to create the container out of.
	 * @return a VsContainer object.
	 */
	public static VsContainer createContainer(MxpiEZNode node)
	{
		LOG.enter();
		
		LOG.debug("Building container for: " + node.getName());

		// Wraps the node so that all node kinds share one container-building path.
		com.hp.vse.mx.MxpiEZNode serverNode = new MxpiEZNodeServerImpl(node);
		VsContainer container = createContainer(serverNode);
				
		LOG.exit();
		
		return container;
	}
	

	////////////////
	// INTERNALS
	////////////////
	
	/**
	 * Determine the IP address from the MXPI node's attributes.
	 * @param node is the node to extract the IP address from.
	 * @return the IP address, or null if the IP Address attribute is not found
	 */
	private static String extractIPAddress(com.hp.vse.mx.MxpiEZNode node)
	{
		String ipAddress = null;

		// Returns the value of the first attribute named exactly "IPAddress". Matching is
		// case-sensitive, and later duplicates are ignored.
		com.hp.vse.mx.MxpiAttribute[] attributes = node.getAttributes();
		if (attributes != null)
		{
			String key = null;
			for (int i = 0; i < attributes.length; i++)
			{
				key = attributes[i].getName();
				if (key.equals(VsModelConversion.IPADDRESS_MXATT))
				{
					ipAddress = attributes[i].getValue();					
					break;
				}
			}
		}
		return ipAddress;
	} // extractIPAddress



	/**
	 * On HP-UX, marks containers that are ProLiant blade servers as unsupported servers.
	 */
	private static void checkUnsupportedTypes(VsContainer container)
	{	
		// On HP-UX, any server typed as both PROLIANT and BLADE gets
		// UNSUPPORTED_SERVER instead of SERVER.
		if (VsPlatformConfig.isHPUX())
		{
			// All three types are required. A ProLiant blade without SERVER is left unchanged.
			if ( container.isA(VsContainer_t.PROLIANT) && container.isA(VsContainer_t.BLADE) &&
				 container.isA(VsContainer_t.SERVER))
			{
				container.removeType(VsContainer_t.SERVER);
				container.addType(VsContainer_t.UNSUPPORTED_SERVER);
			}
		}
	}
}
