/*
 * Assigns a new GUID to a workload on a remote node by running a WBEM method call through a remote
 * task. setGUID checks that SSH is usable and the container has an address. It then builds a
 * CIM-XML request with createXml and writes it to a read-only temporary file named from a fresh
 * GUID. It runs the task with that file name, the file path and the wbemconfig path, and deletes
 * the file afterward. A failed or incomplete run marks the container's SSH as invalid, so later
 * calls return early.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.commands.VsChangeFileModeTask;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.VsGUID;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.FileWriter;

/**
 * 
 * This class uses service to set GUID
 * 
 * 
 */
public class VsWbemSetGUID {
	private static final VsLog LOG = VsLog
			.getInstance(VsWbemSetGUID.class);

	/**
	 * This method calls service application
	 * 
	 * @param dataImporter
	 *            VsDataImportFacade instance
	 * @param sessionObjs
	 *            VsSessionObjFactory instance
	 * @param assn
	 *            VsAssociation instance
	 * @param oldGuid
	 *            previous GUID of the workload
	 * @throws VsCollectionException
	 */
	public static void setGUID(VsDataImportFacade dataImporter,
			VsSessionObjFactory sessionObjs, VsAssociation assn, long oldGuid)
			throws VsCollectionException {
		LOG.enter();

		// setGUID does its work only if SSH is valid, an address exists and the workload is not
		// the default one.
		VsContainer container = assn.getContainer();

		// Once the flag is cleared, which this method does itself on failure, every later call
		// returns here without contacting the node.
		if (!container.isSshValid()) {
			LOG.log("SSH not valid");
			LOG.exit();
			return;
		}

		VsInet address = container.getAddress();

		if (address == null) {
			LOG.log("No address to contact.");
			LOG.exit();
			return;
		}

		String hostname = address.getHostname();

		LOG.log("TRYING THIS HOSTNAME "+hostname);
		
		VsWorkload workload = assn.getWorkload();
		String os_type = container.getAttributeSet().getAttribute(
				VsContainerAttribute_t.OS_TYPE).getAsString();
		LOG.log("Set GUID "+workload.getID()+" on node "+assn.getName()+" of type "+os_type);
		// The default workload returns before any XML is built, so setGUID never sends the request
		// built for default workloads.
		if (workload.isDefault())
			return;
		String xml = VsWbemSetGUID.createXml(workload, oldGuid);
		// The same GUID-based name is used for the temp file prefix and as the first task
		// parameter.
		String fileNameGuid = VsWbemSetGUID.createFileNameGuid();
		File file = null;
		try {
			file = VsWbemSetGUID.createTempFile(fileNameGuid, xml);

			// The task expects three values in this order: file-name GUID, canonical path of the
			// XML file, and the wbemconfig location.
			String[] parameters = new String[3];
			parameters[0] = fileNameGuid;
			parameters[1] = file.getCanonicalPath();
			parameters[2] = getWbemConfigPath();

			VsTaskDefinition task = new VsTaskDefinition(
					"VSE Management UNIX Wbemexec", hostname, parameters);

			VsTaskResults results = sessionObjs.getFacade()
					.runToolAndReturnResults(task);
			LOG.log("RESULTS STATE "+results.getState());
			// A state other than COMPLETE does not throw; it only marks SSH invalid, so the caller
			// sees a normal return.
			if (!results.getState().equals(VsTaskResults.COMPLETE))
				container.setIsSshValid(false);

		} catch (Exception e) {
			// The file is null when createTempFile itself failed, which already deleted its own
			// file.
			if (file != null) {
				file.delete();
			} 
			container.setIsSshValid(false);
			LOG.exception(e);
			throw new VsCollectionException(e);
		}
		// Deletion here covers the normal path; the catch block above deletes the file on failure.
		file.delete();

		LOG.exit();

	}

	/**
	 * This method creates a temporary file
	 * 
	 * @param guid
	 *            guid id
	 * @param text
	 *            xml input
	 * @return File instance
	 * @throws VsCollectionException
	 */
	public static final File createTempFile(String guid, String text)
			throws VsCollectionException {
		LOG.log("SETGUID XML "+ text);
		File file = null;
		try {

			// A null suffix makes Java use ".tmp". Java also requires the prefix to be at least
			// three characters long.
			file = File.createTempFile(guid, null);
			FileWriter fileWriter = new FileWriter(file);

			fileWriter.write(text);
			fileWriter.flush();
			fileWriter.close();
			// Octal 0444 gives read-only access to owner, group and others; the chmod step is
			// skipped on Windows.
			if (!VsPlatformConfig.isWindows()) {
				VsChangeFileModeTask chmod = new VsChangeFileModeTask(file
						.getCanonicalPath(), 0444);
				chmod.run();
			}
		} catch (Exception e) {
			if (file != null) {
				file.delete();
			}
			LOG.exception(e);
			throw new VsCollectionException(e);
		}
		return file;
	}

	/**
	 * This method creates xml input
	 * 
	 * @param workload
	 *            VsWorkload instance
	 * @param oldGuid
	 *            previous GUID of the workload
	 * @return String
	 */
	public static final String createXml(VsWorkload workload, Long oldGuid) {
		// The templates are filled by concatenation, so only the workload name is escaped; the
		// GUID values are numbers appended as text.
		final String osBeginning = "<?xml version=\"1.0\" ?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"3350\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><METHODCALL NAME=\"setGUID\"><LOCALINSTANCEPATH><LOCALNAMESPACEPATH><NAMESPACE NAME=\"root\"></NAMESPACE><NAMESPACE NAME=\"cimv2\"></NAMESPACE></LOCALNAMESPACEPATH><INSTANCENAME CLASSNAME=\"HP_OSUtilization\"><KEYBINDING NAME=\"DailyTimeStamp\"><KEYVALUE VALUETYPE=\"string\">00000000000000.000000:000</KEYVALUE></KEYBINDING><KEYBINDING NAME=\"GUID\"><KEYVALUE VALUETYPE=\"string\">-1</KEYVALUE></KEYBINDING></INSTANCENAME></LOCALINSTANCEPATH><PARAMVALUE NAME=\"newGUID\" PARAMTYPE=\"sint64\"><VALUE>";
		final String osEnding = "</VALUE></PARAMVALUE></METHODCALL></SIMPLEREQ></MESSAGE></CIM>";

		final String workloadBeginning = "<?xml version=\"1.0\" ?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"3350\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><METHODCALL NAME=\"setGUID\"><LOCALINSTANCEPATH><LOCALNAMESPACEPATH><NAMESPACE NAME=\"root\"></NAMESPACE><NAMESPACE NAME=\"cimv2\"></NAMESPACE></LOCALNAMESPACEPATH><INSTANCENAME CLASSNAME=\"HP_WorkloadUtilization\"><KEYBINDING NAME=\"DailyTimeStamp\"><KEYVALUE VALUETYPE=\"string\">00000000000000.000000:000</KEYVALUE></KEYBINDING><KEYBINDING NAME=\"workloadName\"><KEYVALUE VALUETYPE=\"string\">";
		final String workloadMiddle = "</KEYVALUE></KEYBINDING><KEYBINDING NAME=\"GUID\"><KEYVALUE VALUETYPE=\"string\">";
		final String workloadEnding = "</KEYVALUE></KEYBINDING></INSTANCENAME></LOCALINSTANCEPATH><PARAMVALUE NAME=\"newGUID\" PARAMTYPE=\"sint64\"><VALUE>";

		StringBuffer xmlBuffer = new StringBuffer();
		// Default workloads target the OS-utilization instance with only the new ID. Other
		// workloads are keyed by name and old GUID.
		if (workload.isDefault()) {
			xmlBuffer.append(osBeginning);
			xmlBuffer.append(workload.getID());
			xmlBuffer.append(osEnding);
		} else {
			xmlBuffer.append(workloadBeginning);
			// The catch-all workload is keyed by the literal name OTHER instead of its full name.
			if (workload.isOtherWorkload()) {
				xmlBuffer.append("OTHER");
			} else {
				xmlBuffer.append(escapeXml(workload.getFullName()));
			}
			xmlBuffer.append(workloadMiddle);
			// Example: name "A&B", old GUID 7 and ID 9 give workloadName "A&amp;B", key GUID 7 and
			// newGUID 9.
			xmlBuffer.append(oldGuid);
			xmlBuffer.append(workloadEnding);
			xmlBuffer.append(workload.getID());
			xmlBuffer.append(osEnding);
		}

		return xmlBuffer.toString();

	}

	/**
	 * Escapes the characters that are special in XML text content.
	 * 
	 * @param text
	 *            raw text, may be null
	 * @return escaped text, or null for null input
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// Covers the five predefined XML entities; every other character is copied unchanged.
			switch (ch) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	/**
	 * This method creates a file name from a new guid
	 * 
	 * @return String
	 */
	public static final String createFileNameGuid() {
		String fileNameGuid = VsGUID.getGUID();

		// Colons are replaced so the GUID can be used as a file name; for example "ab:cd" becomes
		// "ab_cd".
		fileNameGuid = fileNameGuid.replace(':', '_');
		
		LOG.log("USING FILENAME "+fileNameGuid);
		return fileNameGuid;
	}

	/**
	 * This method create path for wbemconfig
	 * 
	 * @return String
	 */
	public static final String getWbemConfigPath() {
		String path;
		// On Windows the path comes from the install location; elsewhere it is the fixed UNIX
		// directory, with the same file name on both.
		if (VsPlatformConfig.isWindows()) {
			path = VsPlatformConfig.getVseWinInstallPath() + "\\lbin\\";
		} else {
			path = "/opt/vse/lbin/";
		}
		path += "wbemconfig";
		return path;
	}
}
