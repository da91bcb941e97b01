/*
 * Runs a cluster discovery command against a target system while the object is being constructed,
 * then parses the command's text output into two maps: packages and nodes, each keyed by name and
 * holding one attribute map per row. Parsing goes line by line, and a line whose first word is a
 * known section header switches the current mode. Other lines are parsed as package or node rows
 * depending on that mode, and rows that follow a multi-node header are skipped until an
 * unowned-packages header appears. After construction the maps are only read through the name and
 * attribute getters. Missing output or missing headers are logged, not thrown.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.commands.VsDiscoverClusterTask;
import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.util.log.VsLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class VsSgClusterTable implements VsSgClusterTableable {

  private static final VsLog LOG = VsLog.getInstance(VsSgClusterTable.class);

  private static final String NEWLINE = "\n"; //$NON-NLS-1$

  /**
   * Column order must match the word order of a package row, so "pkg1 up running enabled nodeA"
   * gives name=pkg1, status=up, state=running, autorun=enabled, owner=nodeA.
   */
  private static final String[] PACKAGE_ATTRIBUTE_ARRAY = new String[] { PACKAGE_NAME_ATTR,
      PACKAGE_STATUS_ATTR,
      PACKAGE_STATE_ATTR, PACKAGE_AUTORUN_ATTR, PACKAGE_OWNER_ATTR };

  /**
   * Node rows must have exactly three words, taken as name, status and state.
   */
  private static final String[] NODE_ATTRIBUTE_ARRAY = new String[] { NODE_NAME_ATTR,
      NODE_STATUS_ATTR, NODE_STATE_ATTR };

  /**
   * The start word in the package portion of a "cmviewcl" table.
   */
  public static final String PACKAGE_SECTION_START = "PACKAGE"; //$NON-NLS-1$

  /**
   * Start section header names.
   * @prettyprinter.devnote need to reduce these numbers of string constants. Some can probably be combined.
   */
  private static final String UNOWNED_PACKAGE_SECTION_START = "UNOWNED_PACKAGES"; //$NON-NLS-1$

  private static final String SYS_MULTI_NODE_START = "SYSTEM_MULTI_NODE_PACKAGES"; //$NON-NLS-1$
  private static final String MULTI_NODE_START = "MULTI_NODE_PACKAGES"; //$NON-NLS-1$
  private static final String UNOWNED_PACKAGE_START = "UNOWNED_PACKAGES"; //$NON-NLS-1$

  /**
   * The start word in the cluster portion of a "cmviewcl" table.
   */
  public static final String CLUSTER_SECTION_START = "CLUSTER"; //$NON-NLS-1$

  /**
   * The start word in the node portion of a "cmviewcl" table.
   */
  public static final String NODE_SECTION_START = "NODE"; //$NON-NLS-1$

  /**
   * The regular expression for splitting on whitespace.
   */
  private static final String SPLIT_REGEX = "\\s+"; //$NON-NLS-1$
  /**
   * Compiled once and reused for every line of output.
   */
  private static final Pattern SPLIT_PATTERN = Pattern.compile(SPLIT_REGEX);

  /**
   * Written only by parse during construction; a later row with the same name replaces the earlier
   * one.
   */
  private final HashMap<String, Map<String, String>> myDiscoveredPackages = new HashMap<String, Map<String, String>>();
  private final HashMap<String, Map<String, String>> myDiscoveredNodes = new HashMap<String, Map<String, String>>();

  /**
   * A line whose first word is in this set is treated as a section header, never as a data row;
   * the match is exact and case-sensitive.
   */
  private static final HashSet<String> MODE_SET = new HashSet<String>();
  static {
    MODE_SET.add(CLUSTER_SECTION_START);
    MODE_SET.add(NODE_SECTION_START);
    MODE_SET.add(PACKAGE_SECTION_START);
    MODE_SET.add(UNOWNED_PACKAGE_SECTION_START);
    MODE_SET.add(SYS_MULTI_NODE_START);
    MODE_SET.add(MULTI_NODE_START);
    MODE_SET.add(UNOWNED_PACKAGE_START);
  }

  public VsSgClusterTable(String targetName, VsCollectorFacadeable facade) throws VsCommandException {
    LOG.enter();
    VsDiscoverClusterTask task = new VsDiscoverClusterTask(targetName, facade);
    try {
      task.run();
      String stdOut = task.getStdout();
      // Empty output leaves both maps empty, so the getters return empty sets and null attributes.
      if (stdOut.length() > 0) {
        parse(stdOut);
      } else {
        String message = "Missing output for VSE Management Display Cluster State on system " //$NON-NLS-1$
            + targetName;
        LOG.error(message);
      }
    } catch (VsCommandException e) {
      // The failure is logged and rethrown, so no table object is created.
      LOG.exception(e);
      LOG.exit();
      throw e;
    }

    LOG.exit();
  }

  /**
   * A blank line, trimmed and split, gives the single token "", so checking the first token
   * rejects it.
   */
  private boolean isUseable(String[] splitLine) {
    boolean hasLength = splitLine.length > 0;
    boolean isUseable = hasLength ? !"".equals(splitLine[0]) : false; //$NON-NLS-1$
    return isUseable;
  }

  private void parse(String clusterTable) {
    LOG.enter();
    String[] lines = clusterTable.split(NEWLINE);
    boolean sawClusterMode = false;
    boolean sawNodeMode = false;
    String mode = null;
    boolean isMultiNodeMode = false;

    for (int i = 0; i < lines.length; i++) {
      // Trimming first matters because splitting "  a b" on whitespace yields a leading empty
      // token, which isUseable would then reject.
      String thisLine = lines[i].trim();
      String[] splitLine = SPLIT_PATTERN.split(thisLine.trim());

      if (isUseable(splitLine)) {
        String newMode = switchMode(splitLine);
        if (newMode == null) {
          // Rows inside a multi-node section are dropped whatever the mode, including node rows
          // when no unowned-packages header has cleared the flag.
          if (!isMultiNodeMode) {
            if (PACKAGE_SECTION_START.equals(mode)) {
              parsePackageLine(splitLine, thisLine);
            } else if (NODE_SECTION_START.equals(mode)) {
              parseNodeLine(splitLine, thisLine);
            }
          }
        } else {
          // Lines after a CLUSTER header match neither the package nor the node branch, so the
          // header only records that the section was seen.
          if (CLUSTER_SECTION_START.equals(newMode)) {
            sawClusterMode = true;
          } else if (NODE_SECTION_START.equals(newMode)) {
            sawNodeMode = true;
          } else if (SYS_MULTI_NODE_START.equals(newMode) || MULTI_NODE_START.equals(newMode)) {
            // Only the UNOWNED_PACKAGES header clears this flag; every other header leaves it as
            // it was.
            isMultiNodeMode = true;
          } else if (UNOWNED_PACKAGE_START.equals(newMode)) {
            isMultiNodeMode = false;
          }
          mode = newMode;
        }
      }
    }

    // The output counts as valid when at least one header, one CLUSTER header and one NODE header
    // were seen; otherwise the whole output is logged and the rows parsed so far are kept.
    if ((mode == null) || !sawClusterMode || !sawNodeMode) { // TODO this may not check all options.
      String message = "Failed parsing body of cmviewcl output.\n" + clusterTable; //$NON-NLS-1$
      LOG.error(message);
      LOG.exit();
    }
  }

  private void parsePackageLine(String[] splitLine, String origLine) {
    LOG.visit();
    baseParseLine(splitLine, origLine, PACKAGE_ATTRIBUTE_ARRAY, PACKAGE_NAME_ATTR,
        myDiscoveredPackages);
  }

  private void parseNodeLine(String[] splitLine, String origLine) {
    LOG.visit();
    baseParseLine(splitLine, origLine, NODE_ATTRIBUTE_ARRAY, NODE_NAME_ATTR, myDiscoveredNodes);
  }

  /**
   * A row is stored under the value of its key column only when its word count equals the number
   * of attribute names. A four-word package row is logged and dropped rather than partly stored.
   */
  private static void baseParseLine(String[] splitLine, String origLine, String[] attrNames,
      String keyAttr, HashMap<String, Map<String, String>> attrDest) {
    LOG.enter();
    if (splitLine.length == attrNames.length) {
      Map<String, String> parsedData = createAttributeMap(splitLine, attrNames);
      attrDest.put(parsedData.get(keyAttr), parsedData);
    } else {
      String message = "Failed parsing line of output: " + origLine; //$NON-NLS-1$
      LOG.error(message);
    }
    LOG.exit();
  }

  /**
   * Pairs names and words by position; callers check that the lengths are equal before calling.
   */
  private static Map<String, String> createAttributeMap(String[] splitData, String[] attrArray) {
    assert splitData.length == attrArray.length;
    int expectedNumAttributes = attrArray.length;
    Map<String, String> pkgData = new HashMap<String, String>();
    for (int i = 0; i < expectedNumAttributes; i++) {
      pkgData.put(attrArray[i], splitData[i]);
    }
    return pkgData;
  }

  /**
   * Returns the header word when the line is a section header, or null for a data row; the caller
   * must pass a non-empty array.
   */
  String switchMode(String[] splitLine) {
    String firstWord = splitLine[0];

    if (MODE_SET.contains(firstWord)) {
      return firstWord;
    }
    return null;
  }

  /**
   * This is the public command to get the set of package names.
   * @see com.hp.vse.datamgr.sg.VsSgClusterTableable#getPackageNames()
   */
  @Override
  public Set<String> getPackageNames() {
    LOG.visit();
    return getNames(myDiscoveredPackages);

  }

  /**
   * This is the public command to get the set of node names.
   * @see com.hp.vse.datamgr.sg.VsSgClusterTableable#getNodeNames()
   */
  @Override
  public Set<String> getNodeNames() {
    LOG.visit();
    return getNames(myDiscoveredNodes);
  }

  /**
   * Returns a read-only view of the map's key set.
   */
  private static Set<String> getNames(Map<String, Map<String, String>> attributes) {
    LOG.visit();
    return Collections.unmodifiableSet(attributes.keySet());
  }

  /**
   * Get a package attribute of a specified package.
   * @see com.hp.vse.datamgr.sg.VsSgClusterTableable#getPackageAttribute(java.lang.String,
   * java.lang.String)
   */
  @Override
  public String getPackageAttribute(String packageName, String attributeName) {
    LOG.visit();
    return getAttribute(packageName, attributeName, myDiscoveredPackages);
  }

  /**
   * Get a node attribute of a specified node.
   * @see com.hp.vse.datamgr.sg.VsSgClusterTableable#getNodeAttribute(java.lang.String,
   * java.lang.String)
   */
  @Override
  public String getNodeAttribute(String nodeName, String attributeName) {
    LOG.visit();
    return getAttribute(nodeName, attributeName, myDiscoveredNodes);
  }

  /**
   * Returns null when the name is unknown or the row has no such attribute. Package and node rows
   * share the literals "name", "status" and "state".
   */
  private static String getAttribute(String nodeName,
                                     String attributeName,
                                     Map<String, Map<String, String>> attributes) {
    LOG.enter();
    Map<String, String> nodeData = attributes.get(nodeName);
    if (nodeData == null) {
      LOG.exit();
      return null;
    }
    LOG.exit();
    return nodeData.get(attributeName);
  }

}
