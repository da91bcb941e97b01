/*
 * Runs the license command line: the option parser calls back into optionMatched, which turns each
 * option into a mode flag or an argument, and parseArgs then rejects unsupported combinations
 * before anything touches the server. execute connects a client on the local host, checks that the
 * named systems exist, and runs exactly one mode: dump, license check, temporary license, migrate,
 * upgrade, add or show. The migration paths share one data shape: for each node, a map keyed by
 * bundle or product name whose LicenseToMigrate entries are filled by a scan, pruned by
 * filterOutImplicitLicenses and allLTUsMigrated, sized by populateActiveCoresOrSocketsInLTUMap,
 * then applied and printed. The node array is fetched once and cached, and the license managers
 * only exist after connectHpsimClientAPI, so parsing and connecting must come before any mode
 * method.
 */
package com.hp.vse.datamgr.licensemgr;

import com.hp.mx.dtf.MxTargetState_t;
import com.hp.vse.datamgr.containermgr.VsModelConversion;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSELicense;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsHpsimLicenseBindingException;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsLicense;
import com.hp.vse.model.VsLicenseAttributeTypeMap;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.mx.MxpiAttribute;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiFilter;
import com.hp.vse.mx.MxpiFilterImpl;
import com.hp.vse.mx.MxpiFilterOperation;
import com.hp.vse.mx.MxpiFilterOperationContainsImpl;
import com.hp.vse.mx.MxpiGetNodesResults;
import com.hp.vse.mx.MxpiJobResults;
import com.hp.vse.mx.MxpiTargetResults;
import com.hp.vse.mx.VsHpsimClientImpl;
import com.hp.vse.mx.VsHpsimWbemCredentialReader;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.VsPlatformId_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsMessages;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.townleyenterprises.command.CommandListener;
import com.townleyenterprises.command.CommandOption;
import com.townleyenterprises.command.CommandParser;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * Acts as the option listener for CommandParser, so all command-line state lives in this
 * instance's fields; one instance is meant to handle one execute call.
 */
public class VsLicenseCmd implements CommandListener, VsLicenseCmdMsgBundle
{
   /**
    * Accepted arguments of the -i option; the static block maps each one to a license attribute
    * type in licenseTypeMap.
    */
   private static final String   VM_MANAGEMENT               = "vmm";
   private static final String   VCE_MANAGER                 = "vcem";
   private static final String   IP_MANAGER                  = "ipm";
   private static final String   VC_MANAGER                  = "vman";
   
   /**
    * Lookup from an -i argument to the license type that isLicensed checks; an argument not among
    * the four keys gives null.
    */
   static final HashMap<String, VsLicenseAttribute_t> licenseTypeMap = new HashMap<String, VsLicenseAttribute_t>();   
   /**
    * The -l argument must equal this string exactly, including case, or parseArgs rejects the
    * command through isLicenseKeyValid.
    */
   static final String           LICENSE_KEY                 = "1B3943FC9E";
   static final String           ALL_VSE_RESOURCES           = "HPVSE";   
   /**
    * Platform line ending, used to join error text with the usage text and to end rows in the node
    * and scan-failure tables.
    */
   public static final String      LINE_SEPARATOR                   = System.getProperty("line.separator");

   private static final VsLog      LOG                         = VsLog.getInstance(VsLicenseCmd.class);
   
   /**
    * Exit codes that main passes to System.exit; migrate, add and upgrade combine per-node results
    * into these with bitwise OR.
    */
   static final int                FAILURE                     = 1;
   static final int                WARNING                     = 2;
   static final int                SUCCESS                     = 0;
   /**
    * Internal results of warnUnretrievedNodes only; execute turns either of them into FAILURE, so
    * they never reach the exit code.
    */
   static final int                NO_SYSTEMS_FOUND            = -1;
   static final int                SOME_SYSTEMS_FOUND          = -2;
   
   private static final String     VSELICENSE = "vselicense";
   
   /**
    * Column widths for the printed tables; printNodeName pads a node name to width plus one, and
    * the wrap indent of descriptions is the sum of the preceding column widths plus one.
    */
   static final int                MIGRATE_NODE_NAME_COL_WIDTH = 19;
   static final int                DESC_COL_WIDTH = 37;
   static final int                SHOW_NODE_NAME_COL_WIDTH    = 31;
   /**
    * Format and width pairs for the numeric columns; each width equals the field width in its
    * format string so that the computed description indents line up.
    */
   private static final String     TBL_NUM_CORES_COL_STR_FMT   = "%12s";
   private static final int        TBL_NUM_CORES_COL_WIDTH     = 12;
   private static final String     TBL_NUM_LIC_COL_NUM_FMT     = "%9d";
   private static final int        TBL_NUM_LIC_COL_WIDTH       = 9;
   private static final String     TBL_NUM_LIC_COL_STR_FMT     = "%9s";
   
   private final VsMessages        myMsg;
   /**
    * Raw -l argument, checked against LICENSE_KEY during parsing; null when -l was not given.
    */
   private       String            myLicenseNumber;
   /**
    * Systems named with -n, in command-line order; a LinkedHashSet drops a repeated name, so "-n a
    * -n a" counts as one system for the one-system rule of -c.
    */
   private       Set<String>       mySystems;
   /**
    * License count from -c, parsed with Integer.decode so "0x10" yields 16; a value of 0 makes
    * migrateLicenses run in remove mode.
    */
   private       Integer           explicitCount;
   /**
    * Node list fetched lazily by getHpsimNodes and reused by warnUnretrievedNodes and by the mode
    * method, so the server is asked once per run.
    */
   private       MxpiEZNode        []myHpsimNodes;
   /**
    * Product names from repeated -p options; parseArgs only accepts them with -l.
    */
   private       Set<String>       myProducts;
   /**
    * Per-product template built by getRequestedLTUs; processPreValenciaLicenses copies it for each
    * node rather than changing it.
    */
   private       HashMap<String, LicenseToMigrate> myPreValenciaLTUsToMigrate;
   
   protected VsMessages getMessages () {
       return myMsg;
   }

   /**
    * Platform of the first valid -p product; every later product and every target node must match
    * it.
    */
   private VsPlatformId_t  myLTUos = null;

   /**
    * Mode flags set only by optionMatched; execute tests them in a fixed priority order, so at
    * most one mode runs.
    */
   private boolean                 addMode;
   private boolean                 gwlmApiMode;
   private boolean                 migrateMode;
   private boolean                 explicitCountMode;
   private boolean                 upgradeMode;
   private boolean                 dumpMode;
   private boolean                 tempLicenseMode;
   private boolean                 addKeyMode;
   private boolean                 nodeMode;
   private boolean                 isLicensedMode;
   private boolean                 showMigratedLicenseMode;   
   private String                  licenseType;   
   /**
    * Key from -K; stays empty unless -K is given, and addKey does nothing for an empty key.
    */
   private String                  myKey                       = "";

   /**
    * Client and helpers created together by connectHpsimClientAPI; all of them talk to the server
    * through the same client.
    */
   private VsHpsimClientImpl           hpsim;
   private VsHpsimWbemCredentialReader myCredentialReader;
   private VsHpsimLicenseManagerAPIs   lmManager;
   private VsLicenseManager            licenseManager;

   /**
    * Guards connectHpsimClientAPI against a second connect and disconnectHpsimClientAPI against
    * disconnecting a client never created; setMxpiLibrary also sets it.
    */
   private boolean loggedIn = false;
   
   /**
    * Each option object is paired with the short character that optionMatched switches on.
    */
   private CommandOption                  licenseOp;
   private static final char LICENSE_OP        = 'l';
   private CommandOption                  isLicensedOp;
   private static final char IS_LICENSED_OP    = 'i';
   private CommandOption                  tempLicenseOp;
   private static final char TEMP_LICENSE_OP    = 't';
   private CommandOption                  migrateOp;
   private static final char MIGRATE_OP    = 'm';
   private CommandOption                  gwlmApiOp;
   private static final char GWLM_API_OP    = 'g';
   private CommandOption                  addKeyOp;
   private static final char ADD_KEY_OP    = 'K';
   private CommandOption                  upgradeOp;
   private static final char UPGRADE_OP    = 'u';
   private CommandOption                  dumpOp;
   private static final char DUMP_OP       = 'd';
   private CommandOption                  countOp;
   private static final char COUNT_OP       = 'c';
   private CommandOption                  nodeOp;
   private static final char NODE_OP       = 'n';
   private CommandOption                  productOp;
   private static final char PRODUCT_OP    = 'p';
   private CommandOption                  showMigratedLicenseOp;
   private static final char SHOW_MIGRATED_LICENSE_OP    = 's';

   /**
    * All options in the order handed to the parser; getOptions gives out a copy of this array.
    */
   private CommandOption[]                opts;
   
   /**
    * Namespace, class and key name used for the WBEM queries made against each node.
    */
   private static final String      CIMV2_NAMESPACE             = "root/cimv2";
   private static final String      BUNDLE_CLASS_NAME           = "HPUX_Bundle";
   private static final String      KEY_NAME                    = "name";   
      
   /**
    * Bundle names that a scan can find on an HP-UX node, mapped to the license type they migrate
    * to; a bundle that is not a key here is ignored by both scan methods.
    */
   static final HashMap<String, VsHpsimLicenseManagerAPIsInter.VSELicenseType> ltuMap = new HashMap<String, VsHpsimLicenseManagerAPIsInter.VSELicenseType>();
   
   /**
    * One license found for a node: type is set by the scan, while cpuInfo and numberOfLicenses
    * stay unset until populateActiveCoresOrSocketsInLTUMap runs.
    */
   private static class LicenseToMigrate {
       public VsHpsimLicenseManagerAPIsInter.VSELicenseType type;
       public DetectedCPUInfo cpuInfo;
       public int numberOfLicenses;
   }
   
   /**
    * Processor count for a node; the default of 0 means the count could not be found, and the
    * migration table prints it as unknown.
    */
   private static class DetectedCPUInfo {
       public int numCoresOrSockets = 0;
       public boolean socketBased = false;
   }

   static {
      // Fills both lookup tables once when the class loads, before any instance can read them.
      licenseTypeMap.put(VM_MANAGEMENT, VsLicenseAttribute_t.VMM_LICENSE);
      licenseTypeMap.put(VCE_MANAGER, VsLicenseAttribute_t.VCEM_LICENSE);
      licenseTypeMap.put(IP_MANAGER, VsLicenseAttribute_t.IPM_LICENSE);
      licenseTypeMap.put(VC_MANAGER, VsLicenseAttribute_t.VCM_LICENSE);

      // bundle names found on HP-UX systems and the license types they migrate to
      ltuMap.put(VsLicenseAttributeTypeMap.VSE_SUITE_LICENSE_BUNDLE,
              VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS);
      ltuMap.put(VsLicenseAttributeTypeMap.HPUX_GWLM_LICENSE_BUNDLE,
              VsHpsimLicenseManagerAPIsInter.VSELicenseType.GWLM_BCS);
      ltuMap.put(VsLicenseAttributeTypeMap.HPUX_VCM_LICENSE_BUNDLE,
              VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS);
      ltuMap.put(VsLicenseAttributeTypeMap.HPUX_CP_LICENSE_BUNDLE,
              VsHpsimLicenseManagerAPIsInter.VSELicenseType.CAPAD_BCS);
   }
   
   /**
    * Builds the message bundle for the default locale first, because every option's help text is
    * read from it.
    */
   VsLicenseCmd()
   {
      this.myProducts = new HashSet<String>();
      this.mySystems = new LinkedHashSet<String>();
      myMsg = new VsMessages("com.hp.vse.datamgr.licensemgr.licenseMessages", Locale.getDefault());
 
      this.licenseOp = new CommandOption("key", LICENSE_OP, true, this.myMsg.getMessage("LICENSE_FIELD_HELP"), this.myMsg.getMessage("LICENSE_OP_HELP"));
      
      // These options use the longer constructor with empty help text, unlike the localized help
      // given to the options around them.
      this.isLicensedOp = new CommandOption("islicensed", IS_LICENSED_OP, true, "license type", "", false, "");
      this.addKeyOp = new CommandOption("add_key", ADD_KEY_OP, true, "key", "", false, "");
      this.tempLicenseOp = new CommandOption("tempLicense", TEMP_LICENSE_OP, false, "", 
          this.myMsg.getMessage("DEMO_APPLY_OP_HELP"));
      
      this.migrateOp = new CommandOption("migrate", MIGRATE_OP, false, "",
          this.myMsg.getMessage("MIGRATE_OP_HELP"));
      this.gwlmApiOp = new CommandOption("gwlm", GWLM_API_OP, false, "", 
          this.myMsg.getMessage("GWLM_API_OP_HELP"));
      upgradeOp = new CommandOption("upgrade", UPGRADE_OP, false, "", "", false, "");
      
      dumpOp = new CommandOption("dump", DUMP_OP, false, "", "", false, "");
      countOp = new CommandOption("count", COUNT_OP, true, this.myMsg.getMessage("CORES_FIELD_HELP"), 
          this.myMsg.getMessage("CORES_OP_HELP"));
      nodeOp = new CommandOption("sys", NODE_OP, true, this.myMsg.getMessage("SYSTEM_FIELD_HELP"), 
          this.myMsg.getMessage("SYSTEM_OP_HELP"));
      productOp = new CommandOption("prod", PRODUCT_OP, true, this.myMsg.getMessage("PRODUCT_FIELD_HELP"), 
          this.myMsg.getMessage("PRODUCT_OP_HELP"));
      showMigratedLicenseOp = new CommandOption("show", SHOW_MIGRATED_LICENSE_OP, false, "", this.myMsg.getMessage("SHOW_MIGRATED_LICENSE_OP_HELP"));
  
      // Adding an option needs both an entry here and a case in optionMatched; otherwise the
      // parser never offers it or its match does nothing.
      this.opts = new CommandOption[] { this.licenseOp, this.countOp, this.dumpOp,
              this.upgradeOp, this.migrateOp, this.nodeOp, this.productOp,
              this.isLicensedOp, this.gwlmApiOp, this.tempLicenseOp,
              this.showMigratedLicenseOp, this.addKeyOp };
   }

   /**
    * Usage text from the message bundle, one usage line per form; execute appends it after any
    * exception message.
    */
   public String getDescription()
   {
      StringBuffer buf = new StringBuffer();
      buf.append(this.myMsg.getMessage("USAGE_ADD"));
      buf.append(VsMessages.NEWLINE);
      buf.append(this.myMsg.getMessage("USAGE_MIGRATE"));
      buf.append(VsMessages.NEWLINE);
      buf.append(this.myMsg.getMessage("USAGE_CORES"));
      buf.append(VsMessages.NEWLINE);
      buf.append(this.myMsg.getMessage("USAGE_REMOVE"));
      buf.append(VsMessages.NEWLINE);
      buf.append(this.myMsg.getMessage("USAGE_SHOW_MIGRATE"));
      buf.append(VsMessages.NEWLINE);
      buf.append(this.myMsg.getMessage("USAGE_SHOW_APPLY_DEMO"));
      buf.append(VsMessages.NEWLINE);
      buf.append(this.myMsg.getMessage("USAGE_HELP"));
      return buf.toString();
   }

   /**
    * Copies the array so a caller that replaces entries in the result leaves the options list of
    * this command unchanged.
    */
   public CommandOption[] getOptions()
   {
      if (this.opts == null)
      {
         return null;
      }

      CommandOption[] options = new CommandOption[this.opts.length];
      System.arraycopy(this.opts, 0, options, 0, this.opts.length);
      return options;

   }

   /**
    * Called by the parser once per matched option. Repeated -n and -p options accumulate in their
    * sets, while repeated -l, -c, -i or -K keep only the last argument.
    */
   public void optionMatched(CommandOption opt, String arg)
   {
      switch (opt.getShortName())
      {
         case ADD_KEY_OP:
            this.addKeyMode = true;
            this.myKey = arg;
            break;
         case COUNT_OP:
            this.explicitCountMode = true;
            // Integer.decode also accepts signed, hexadecimal and octal forms, so "-c 010" gives
            // 8.
            this.explicitCount = Integer.decode(arg);
            break;
         case DUMP_OP:
            this.dumpMode = true;
            break;   
         case GWLM_API_OP:
            this.gwlmApiMode = true;
            break;
         case IS_LICENSED_OP:
            this.isLicensedMode = true;
            this.licenseType = arg;
            break;             
         case LICENSE_OP:
            this.myLicenseNumber = arg;
            this.addMode = true;
            break;
         case MIGRATE_OP:
            this.migrateMode = true;
            break;
         case NODE_OP:
            this.nodeMode = true;
            this.mySystems.add(arg);
            break;
         case PRODUCT_OP:
            this.myProducts.add(arg);
            break;
         case SHOW_MIGRATED_LICENSE_OP:
            this.showMigratedLicenseMode = true;
            break;
         case TEMP_LICENSE_OP:
            this.tempLicenseMode = true;
            break;            
         case UPGRADE_OP:
            this.upgradeMode = true;
            break;
      }

   }

   /**
    * Checks option combinations after parsing; each rule throws an exception carrying a localized
    * message, and execute prints that message followed by the usage text. Empty arguments throw
    * with no message, so only the usage is printed.
    */
   void parseArgs(String[] args) throws Exception {
      if (null == args || args.length <= 0)
      {
         throw new Exception();
      }

      CommandParser cp = new CommandParser(VSELICENSE);
      // Registers this object as the listener before parse, so optionMatched has set every flag by
      // the time the checks below run.
      cp.setExitOnMissingArg(true, FAILURE);
      cp.addCommandListener(this);
      cp.parse(args);
      
      // Migration must run alone, and -c and -g both need -m. For example "-m -c 4 -n host1"
      // passes every check, while "-c 4 -n host1" fails on the missing -m.
      if ((this.migrateMode)
              && (this.addMode || this.upgradeMode || this.dumpMode
                      || this.isLicensedMode || this.tempLicenseMode || this.showMigratedLicenseMode))
      {
         throw new Exception(this.myMsg.getMessage("MIGRATE_ALONE_PARSE_ERROR"));
      }
      if (this.explicitCountMode && (this.migrateMode == false))
      {
         throw new Exception(this.myMsg.getMessage("CORES_NEEDS_MIGRATE_PARSE_ERROR"));
      }

      if ((this.gwlmApiMode) && (this.explicitCountMode || this.addMode))
      {
         throw new Exception(this.myMsg.getMessage("GWLM_API_MIGRATE_ONLY_ERROR"));
      }
      if (this.gwlmApiMode && (this.migrateMode == false))
      {
         throw new Exception(this.myMsg.getMessage("GWLM_API_NEEDS_MIGRATE_PARSE_ERROR"));
      }

      // An explicit count applies to exactly one system: "-m -c 2 -n a -n b" fails here.
      if (this.explicitCountMode && (this.mySystems.size() != 1)) {
         throw new Exception(this.myMsg.getMessage("CORES_ONE_NODE_ERROR"));
      }
      // Upgrade and dump act on every node the server selects, so any -n system is refused.
      if (this.upgradeMode) {
         if (false == (this.mySystems.size() <= 0)) {
            throw new Exception(this.myMsg.getMessage("NO_UPGRADE_NODES_ERROR"));
         }
      }
      if (this.dumpMode) {
         if (false == (this.mySystems.size() <= 0)) {
            throw new Exception(this.myMsg.getMessage("NO_UPGRADE_NODES_ERROR"));
         }
      }
      // Migration and temporary licensing need at least one -n system.
      if (this.migrateMode) {
         if (false == this.mySystems.size() > 0) {
            throw new Exception(this.myMsg.getMessage("MIGRATE_NODES_ERROR"));
         }
      }
      
      if (this.tempLicenseMode) {
          if (false == this.mySystems.size() > 0) {
             throw new Exception(this.myMsg.getMessage("TEMP_LICENSE_NODES_ERROR"));
          }
       }
      if (this.upgradeMode
              && (this.addMode || (this.migrateMode) || this.explicitCountMode
                      || this.isLicensedMode || this.tempLicenseMode || this.showMigratedLicenseMode)) {
         throw new Exception(this.myMsg.getMessage("UPGRADE_ALONE_PARSE_ERROR"));
      }
      // Runs after the combination checks, so a wrong key is only reported for a command that is
      // otherwise valid.
      if (this.addMode) {
         if (false == this.isLicenseKeyValid()) {
            throw new Exception(this.myMsg.getMessage("INVALID_LICENSE_ERROR", this.getLicenseNumber()));
         }
      }
      // -n is only accepted together with -i, -l, -m or -t.
      if (this.nodeMode && (false == this.isLicensedMode)
              && (false == this.addMode) && (false == this.migrateMode)
              && (false == this.tempLicenseMode)) {
         throw new Exception(this.myMsg.getMessage("USAGE_OPTION_ERROR", String.valueOf(NODE_OP)));
      }

      if (this.isLicensedMode && (this.mySystems.size() == 0)) {
         throw new Exception(this.myMsg.getMessage("MISSING_SYSTEMS_ERROR", "-" + IS_LICENSED_OP));
      }
      
      if( (this.myProducts.size() != 0) && (false == this.addMode) ){
          throw new Exception(this.myMsg.getMessage("PRODUCTS_REQUIRE_ADDMODE"));
      }
   }

   /**
    * Prints the conditions message with the README path for the current platform; it waits for no
    * input, so it reports the conditions rather than asking for agreement.
    */
   private void acceptTerms() {
      String readmePath;
      if( VsPlatformConfig.isWindows() ) {
          // and windows uses backslashes
          readmePath = VsPlatformConfig.getVseWinInstallPath() + "\\src\\README";
      } else {
          readmePath = "/opt/vse/src/README";
      }

      System.out.print(this.myMsg.getMessage("CONDITIONS_MSG", readmePath));
   }
   
   /**
    * Lists every node that holds an explicit, nonzero license of any BCS type. For each type the
    * license manager returns all nodes, and each node's cached state decides whether it gets a
    * row. Any exception stops the listing and makes the result FAILURE.
    */
   private int showNodesWithMigratedLicenses() {
      LOG.enter();
      int retVal = SUCCESS;
      try 
      {
         System.out.print(this.myMsg.getMessage("SHOW_LICENSES_HEADER"));      
         HashMap <String, Boolean> result;
         for( VsHpsimLicenseManagerAPIsInter.VSELicenseType type : VsHpsimLicenseManagerAPIsInter.VSELicenseType.bcsTypeSet ) {
             //** it turns out that setting the first parameter to null means "for all nodes"
             result = this.lmManager.isLicensed(null, type);
             String nodeName;
             String numLics;
             for( Iterator<String> I = result.keySet().iterator(); I.hasNext(); ) {
                 nodeName = I.next();
                 VsHpsimLicenseManagerAPIsInter.LicenseState state = new VsHpsimLicenseManagerAPIsInter.LicenseState();
                 this.lmManager.getLicenseStateCache(nodeName, type, state, true, false);
                 // Implicit licenses and zero counts are left out, so a node shows up only for
                 // licenses assigned to it directly.
                 if( (false == state.implicitLicense) && (0 != state.numberOfLicenses) ) {
                     printNodeName( nodeName, SHOW_NODE_NAME_COL_WIDTH );
                     numLics = String.format(TBL_NUM_LIC_COL_NUM_FMT, state.numberOfLicenses);
                     System.out.print(numLics);
                     System.out.print(" ");
                     // The wrap indent of 41 is the node column of 31, plus the count column of 9,
                     // plus one separating space.
                     System.out.println(splitLicenseDescription(state.licenseType.getLicenseDescription(), DESC_COL_WIDTH, (SHOW_NODE_NAME_COL_WIDTH + TBL_NUM_LIC_COL_WIDTH + 1)));      
                 }
             }
         }
      } catch (VsHpsimLicenseException e) {
         e.setLocale(Locale.getDefault());
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         retVal = FAILURE;
      } catch (Exception e) {
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         retVal = FAILURE;
      }
      LOG.exit();
      return retVal;
   }
   
   /**
    * Wraps a long description once at the last space at or before maxDescWidth. With a width of 37
    * and a 50-character text whose last space at or before index 37 is at index 30, the first line
    * holds characters 0 to 29, and the second line has numLeadingSpaces spaces followed by the
    * rest, which starts with that space. Only one break is made, so the remainder is not wrapped
    * again.
    */
   public String splitLicenseDescription(String desc, int maxDescWidth, int numLeadingSpaces) 
   {
       StringBuilder splitDesc = new StringBuilder(desc);
       if( desc.length() > maxDescWidth ) {
           //** This description is too long to print out.  We must split into mulitple lines.
           int spacePos = desc.lastIndexOf(' ', maxDescWidth);
           splitDesc = new StringBuilder(desc.substring(0, spacePos));
           splitDesc.append('\n');
           for( int i = 0; i < numLeadingSpaces; i++ ) {
               splitDesc.append(' ');
           }
           // The kept space follows the indent, so in the migration table the 41 spaces plus that
           // space put the continued text in the same column as the first line.
           splitDesc.append(desc.substring(spacePos, desc.length()));
       }
       return splitDesc.toString();
   }   
   
   /**
    * False when no -l option was given, so add mode always needs a key.
    */
   boolean isLicenseKeyValid()
   {
      if( null != this.myLicenseNumber )
      {
         return this.myLicenseNumber.equals(LICENSE_KEY);
      }
      return false;
   }

   /**
    * Gives SUCCESS only when every requested node is licensed for the -i type, and FAILURE
    * otherwise; the value becomes the process exit code.
    */
   int isLicensed() throws Exception {
       int result = FAILURE;
       try {
           Collection<VsContainer> allContainers = convertNodesToContainers(getHpsimNodes());
           VsLicenseAttribute_t middleLayerType = licenseTypeMap.get(this.licenseType);
           if (middleLayerType == null) {
               System.err.println(this.myMsg.getMessage("IS_LICENSED_TYPE_ERROR",
                       this.licenseType));
           }
           /* The requested license type is checked first.  If some node is not
            * licensed for it and the requested type is "vman", a second pass
            * checks the nodes against the CP license instead.
            */
           result = hasUnlicensedNode( allContainers, middleLayerType );
           if( (result == FAILURE) && this.licenseType.equals(VsLicenseCmd.VC_MANAGER) ) {
               // We failed the first pass, let's check for the CP license
               result = hasUnlicensedNode( allContainers, VsLicenseAttribute_t.CP_LICENSE );
           }
       } catch (Exception e1) {
           throw e1;
       }
       return result;
   }
   
   /**
    * Returns SUCCESS when every container is licensed for the type and FAILURE at the first one
    * that is not, without checking the rest. An empty collection returns SUCCESS.
    */
   private int hasUnlicensedNode( Collection<VsContainer> allContainers, VsLicenseAttribute_t type )
   throws Exception {
       int result = SUCCESS;
       // Called on the license manager before the per-node checks begin.
       this.licenseManager.prohibitLocking();
       boolean licensed;
       for( Iterator<VsContainer> I = allContainers.iterator(); I.hasNext(); ) {
           VsContainer thisContainer = I.next();
           licensed = this.licenseManager.isLicensed(thisContainer, type);
           if( licensed == false ) {
               result = FAILURE;
               break;
           }
       }
       return result;
   }

   String getLicenseNumber()
   {
      return this.myLicenseNumber;
   }

   Set<String> getSystems()
   {
      return this.mySystems;
   }

   /**
    * Fetches the node list on first use only. In upgrade mode the nodes come from the
    * license-attribute filter, and in other modes from the -n names. If the fetch throws, the
    * field stays null and a later call tries again.
    */
   MxpiEZNode[] getHpsimNodes() throws Exception
   {
      LOG.enter();

      if( null == this.myHpsimNodes )
      {
         this.myHpsimNodes = this.upgradeMode ? getNodesWithLicensesToUpgrade()
               : retrieveHpsimNodes(this.mySystems);
      }

      LOG.exit();
      return this.myHpsimNodes;
   }

   Set<String> getProducts()
   {
      return this.myProducts;
   }

   /**
    * Checks the -p products and turns them into the add-mode template. It prints a message and
    * returns false at the first product that is unknown, is for HP-UX, or is for a different
    * platform than the first product. Only Windows or Linux virtualization-manager and
    * capacity-advisor products are mapped, to VMAN_BCS and CAPAD_BCS.
    */
   private boolean getRequestedLTUs() {
       if( (null == getProducts()) || (0 == getProducts().size()) ) {
           System.err.println(this.myMsg.getMessage("NO_PRODUCTS_TO_ADD"));
           return false;
       }
       
       Iterator<String> productIter = getProducts().iterator();
       this.myPreValenciaLTUsToMigrate = new HashMap<String, LicenseToMigrate>(getProducts().size());
       
       while( productIter.hasNext() ) {
           String productStr = productIter.next();
           VsLicenseAttribute_t product = VsLicenseAttributeTypeMap.getAttributeType(productStr);
           if( null == product ) {
               System.err.println(this.myMsg.getMessage("INVALID_PRODUCT", productStr));
               return false;
           }
           LicenseToMigrate tmpLicense = new LicenseToMigrate();
           
           // determine the equivalent license type
           if( VsLicenseAttributeTypeMap.isWinLinVmanLTU(productStr) ) {
               tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS;
           } else if( VsLicenseAttributeTypeMap.isWinLinCapadLTU(productStr) ){
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.CAPAD_BCS;
           } else  if( VsLicenseAttributeTypeMap.isHpuxLTU(productStr)  ){
               System.err.println(this.myMsg.getMessage("HPUX_PRODUCT", productStr));
               return false;
           } else {
               System.err.println(this.myMsg.getMessage("INVALID_PRODUCT", productStr));
               return false;
           }
           
           this.myPreValenciaLTUsToMigrate.put(productStr, tmpLicense);
           
           // check for mixed LTUs
           VsPlatformId_t currentOS = VsLicenseAttributeTypeMap.getPlatform( productStr );
           // set the first platform to myLTUos
           if( this.myLTUos == null ) {
               this.myLTUos = currentOS;
           }
           if( false == this.myLTUos.equals(currentOS)) {
               System.err.println( this.myMsg.getMessage("LTU_OS_MISMATCH_ERROR"));
               return false;
           }
       }
       
       // Removes products that another requested product already covers before any node is
       // processed.
       filterOutImplicitLicenses(this.myPreValenciaLTUsToMigrate);
       
       return true;
   }

   /** Process command line -l LICENSE_OP to grant permanent license via key
    * @throws Exception 
    */
   private int processPreValenciaLicenses() throws Exception
   {
      LOG.enter();
      int retVal = SUCCESS;
      // This local manager shadows the field of the same name; every license call in this method
      // goes through it.
      VsHpsimLicenseManagerAPIs lmManager = new VsHpsimLicenseManagerAPIs(this.hpsim);
    
      try
      {
         acceptTerms();

         MxpiEZNode[] nodes = getHpsimNodes();
         Collection<String> alreadyMigrated = new ArrayList<String>();
         Collection<String> osMismatchedNodes = new ArrayList<String>();
         HashMap<String, HashMap<String, LicenseToMigrate>> ltusToMigrate = new HashMap<String, HashMap<String, LicenseToMigrate>>();
         String nodeName;
         for (MxpiEZNode node : nodes )
         {
            nodeName = node.getName();
            if (VsLicenseCmd.this.isVMGuest(node))
            { // vmGuests are skipped
    
               System.err.println(this.myMsg.getMessage("MIGRATE_VMGUEST_ERROR", nodeName));
               retVal = FAILURE;
               continue;
            }
            else if (VsLicenseCmd.this.isBCSNode(node) == false)
            { // non-BCS nodes are reported and skipped
    
               System.err.println(this.myMsg.getMessage("MIGRATE_NON_INTEGRITY_ERROR", nodeName));
               retVal = FAILURE;
               continue;
            }
            else if( false == nodeOSMatchesLTUOS(node)) {
                osMismatchedNodes.add(nodeName);
                retVal = FAILURE;
                continue;
            }
            else {
    
               // skip the system if all the requested types have already
               // been migrated for it
               HashMap<String, LicenseToMigrate> tmpMap = new HashMap<String, LicenseToMigrate>(this.myPreValenciaLTUsToMigrate.size());
               for( Map.Entry<String, LicenseToMigrate> entry : this.myPreValenciaLTUsToMigrate.entrySet()) {
                   LicenseToMigrate license = new LicenseToMigrate();
                   license.type = entry.getValue().type;
                   tmpMap.put(entry.getKey(), license);
               }               
               if(this.allLTUsMigrated(nodeName, tmpMap, lmManager ) )
               {
                  alreadyMigrated.add(nodeName);
                  retVal = FAILURE;
                  continue;
               }

               // OR keeps an earlier FAILURE and adds WARNING when the processor count of this
               // node is unknown.
               retVal |= populateActiveCoresOrSocketsInLTUMap(node, tmpMap);
               // The licenses are applied before the node is recorded, so the table lists only
               // nodes whose update did not throw.
               createNewSimLMLicenses(node.getName(), lmManager, tmpMap);
               ltusToMigrate.put(node.getName(), tmpMap);
            }
         }// for nodes
 
         // An exception thrown inside the loop skips all three tables and prints a single update
         // error.
         printMigrationTable(ltusToMigrate);
         printNodeTable(this.myMsg.getMessage("ALREADY_MIGRATED_HEADER"), alreadyMigrated);
         printNodeTable(this.myMsg.getMessage("OS_MISMATCH_MIGRATED_HEADER"), osMismatchedNodes);
      }
      catch (Exception e)
      {
         System.err.println(this.myMsg.getMessage("LICENSE_UPDATE_ERROR", e.getLocalizedMessage()));
         retVal = FAILURE;
      }
      LOG.exit();
      return retVal;
   }

   /**
    * Retrieve the set of HPSIM nodes with the given names.
    * @param nodeNames - set of node names
    * @return HP SIM nodes
    * @throws Exception - if HP SIM cannot be queried
    */
   private MxpiEZNode[] retrieveHpsimNodes(Set<String> nodeNames) throws Exception
   {
      LOG.enter();
      String[] nodeNameArr = null;
      MxpiGetNodesResults result = null;
      
      try
      {
         nodeNameArr = nodeNames.toArray(new String[0]);
         result = this.hpsim.getNodes(nodeNameArr);
      }
      catch (Throwable e)
      {
         String msg = this.myMsg.getMessage("HPSIM_COMMUNICATION_ERROR", e.getLocalizedMessage());
         LOG.log(msg);
         LOG.exit();
         throw new Exception(msg);
      }

      MxpiEZNode[] nodeArray;
      if (null != result)
      {
         nodeArray = result.getNodes();
         String[] faults = result.getFaults();
         if (null != faults)
         {
            int faultLen = faults.length;
            for (int i = 0; i < faultLen; i++)
            {
               LOG.log("fault : " + faults[i]);
            }
         }
      }
      else
      {
         nodeArray = new MxpiEZNode[0];
      }

      LOG.exit();
      return nodeArray;
   }

   /**
    * Retrieve the set of HPSIM nodes that match this SystemId but warn the user
    * about missing nodes.
    */
   private int warnUnretrievedNodes()
   {
      if( this.upgradeMode || this.dumpMode || this.showMigratedLicenseMode || this.addKeyMode)
      {
         return SUCCESS;
      }

      int nodesFound = NO_SYSTEMS_FOUND;
      MxpiEZNode[] nodes = null;
      
      try
      {
         // A failed fetch is treated like no nodes at all, so every requested name is then
         // reported as unknown.
         nodes = getHpsimNodes();
      }
      catch (Exception e)
      {
         // Ignore
      }

      if( null != nodes )
      {
         nodesFound = SUCCESS;
         // Only a differing count triggers the per-name check; when the counts agree, no name is
         // checked.
         if( nodes.length != this.mySystems.size() )
         {
            // Duplicate nodes are dropped through a HashSet before the names are collected.
            Set<MxpiEZNode> nodeSet = new HashSet<MxpiEZNode>(Arrays.asList(nodes));
            Iterator<MxpiEZNode> I = nodeSet.iterator();
            Set<String> retrievedNodes = new HashSet<String>();
            while( I.hasNext() )
            {
               MxpiEZNode n = I.next();
               retrievedNodes.add(n.getName());
               retrievedNodes.add(n.getHostname());
            }
            for( Iterator<String> J = this.mySystems.iterator(); J.hasNext();)
            {
               String sysName = J.next();
               if( false == retrievedNodes.contains(sysName) )
               {
                  System.err.println(this.myMsg.getMessage("UNKNOWN_SYSTEM_ERROR", sysName));
               }
            }
            nodesFound = SOME_SYSTEMS_FOUND;
         }
      }
      else
      {
         // With no -n names and a failed fetch there is nothing to report, so NO_SYSTEMS_FOUND is
         // returned directly.
         if( this.mySystems.isEmpty() )
         {
            return NO_SYSTEMS_FOUND;
         }
         for( Iterator<String> I = this.mySystems.iterator(); I.hasNext();)
         {
            String sysName = I.next();
            System.err.println(this.myMsg.getMessage("UNKNOWN_SYSTEM_ERROR", sysName));
         }
      }

      return nodesFound;
   }


   /**
    * Connect to the HP-SIM server's web service interface.
    * @throws Exception if unable to connect.
    */
   private void connectHpsimClientAPI() throws Exception
   {
      LOG.enter();
      if( false == this.loggedIn )
      {
         final String CMS_HOSTNAME = "localhost";
         final int SSL_NO_CERT_PORT = 50001;

         final String path = VsServerProperty_t.KEYSTORE_LOCATION_DIR_NAME.getValue();
         System.setProperty("javax.net.ssl.trustStore", path);
         Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");

         try
         {
            this.hpsim = new VsHpsimClientImpl(CMS_HOSTNAME, SSL_NO_CERT_PORT, true, null);
            this.loggedIn = true;
            this.myCredentialReader = new VsHpsimWbemCredentialReader(this.hpsim);
            this.lmManager = new VsHpsimLicenseManagerAPIs(this.hpsim);
            this.licenseManager = new VsLicenseManager(this.hpsim);
         }
         catch (Exception e)
         {
            LOG.log("Error logging on to HP-SIM");
            LOG.exception(e);
            LOG.exit(e);
            // The original exception is logged in full, but the caller only receives the localized
            // communication message.
            throw new Exception(this.myMsg.getMessage("HPSIM_COMMUNICATION_ERROR", e.getLocalizedMessage()));
         }
      }
      LOG.exit();
   }

   
   /**
    * Disconnect from the HP-SIM server's web service interface.
    */
   private void disconnectHpsimClientAPI() 
   {
      LOG.enter();
      if( this.loggedIn )
      {
         try
         {
            this.hpsim.disconnect();
            LOG.log("DISCONNECTED");
         }
         catch (Exception e)
         {
            LOG.exception(e);
         }
      }
      LOG.exit();
   }
   
   
   /**
    * The process exit code is the result of execute: SUCCESS, FAILURE or WARNING.
    */
   public static void main(String[] args)
   {
      VsLicenseCmd cmd = new VsLicenseCmd();
      int retVal = cmd.execute(args);
      System.exit(retVal);
   }

   /**
    * Workhorse method.  Method has package visibility for easier test access.
    * 
    * @param args - command line arguments
    * @return - SUCCESS if all completed successfully, else a FAILURE or WARNING code
    */
    int execute(String[] args)
    {
        int retVal = SUCCESS;
        String errMsg = null;
        try
        {
            parseArgs(args);
            connectHpsimClientAPI();

            // addKey has already printed its error, and errMsg is still null, so the finally block
            // adds nothing.
            if ((this.addKeyMode) && (FAILURE == addKey()))
            {
               return FAILURE;
            }

            // Any result other than the two node-lookup codes lets the selected mode run.
            int result = warnUnretrievedNodes();
            if (NO_SYSTEMS_FOUND != result && SOME_SYSTEMS_FOUND != result)
            {
                if (this.dumpMode)
                {
                    retVal = dumpHpsimCertificates();
                }
                else if (this.isLicensedMode)
                {
                    retVal = isLicensed();
                }
                else if ( this.tempLicenseMode )
                {
                    retVal = tempLicenseSystems();
                }
                else if (this.migrateMode)
                {
                    retVal = migrateLicenses();
                }
                else if (this.upgradeMode)
                {
                    retVal = upgradeLicenses();
                }
                else if (this.addMode)
                {
                    // Add mode only goes on to the nodes when every -p product is valid.
                    if( false == getRequestedLTUs() ) {
                        retVal = FAILURE;
                    } else {
                        retVal = processPreValenciaLicenses();
                    }
                }
                else if (this.showMigratedLicenseMode)
                {
                    retVal = showNodesWithMigratedLicenses();
                }
            }
            else
            {
               errMsg = this.myMsg.getMessage("NO_SYSTEMS_FOUND_ERROR");
               retVal = FAILURE;
            }
            
            disconnectHpsimClientAPI();

         }
         catch (Exception e)
         {
            // A message-less exception, such as the one for empty arguments, leaves only the usage
            // text.
            errMsg = "";
            String msg = e.getLocalizedMessage();
            if (null != msg)
            {
               errMsg = msg;
            }

            errMsg = errMsg + LINE_SEPARATOR + this.getDescription();
            retVal = FAILURE;
         }
         finally
         {
            // Only FAILURE prints here; WARNING results have already reported their details.
            if ((retVal == FAILURE) && (null != errMsg))
            {
               System.err.println(errMsg);
            }
         }
         return retVal;
    }
    
   /**
    * Decodes the -K key, reads the product code from element 5 of the decoded fields, and adds the
    * key under that product. An exception whose message contains "return code of 9" is not
    * reported and leaves SUCCESS; any other exception is printed with its stack trace and gives
    * FAILURE.
    */
   private int addKey()
   {
      LOG.enter();
      int retVal = SUCCESS;
      try
      {
         if(this.myKey.length() > 0) {
            String[] decodeInfo = this.lmManager.decodeKey(this.myKey);
            Integer productCode = Integer.valueOf(decodeInfo[5]);
            this.lmManager.addKey(productCode, this.myKey);
         }
      }
      catch (Exception e)
      {
         if( false == e.getLocalizedMessage().contains("return code of 9") )
         {
            LOG.debug(e.getLocalizedMessage());
            System.err.println(e.getLocalizedMessage());
            e.printStackTrace();
            retVal = FAILURE;
         }
      }
      LOG.exit();
      return retVal;
   }

   /**
    * Nodes that cannot be converted are dropped, so the result can be shorter than the input.
    */
   private Collection<VsContainer> convertNodesToContainers(MxpiEZNode[] nodeArray) {
      Collection<VsContainer> result = new ArrayList<VsContainer>(nodeArray.length);
      for (int i = 0; i < nodeArray.length; i++)
      {
         MxpiEZNode node = nodeArray[i];
         VsContainer container = VsModelConversion.createContainer(node);
         if (container != null)
         {
            result.add(container);
         }
      }
      return result;
   }

   /**
    * Migrate pre-Valencia Insight Dynamics VSE licenses to Valencia using zDT.
    * Write out results of node migrations to standard output.
    */
   private int migrateLicenses()
   {
      LOG.enter();
      int retVal = SUCCESS;
      // "-c 0" is the remove form: no conditions are shown and the results use the remove label.
      boolean removeOption = (this.explicitCountMode && (this.explicitCount.intValue() == 0));
      try
      {
         // check for remove option
         if( !removeOption )
         {
            acceptTerms();
         }
         MxpiEZNode[] nodes = getHpsimNodes();
         int numSystems = nodes.length;
         Collection<String> alreadyMigrated = new ArrayList<String>();
         Collection<String> skippedSystems = new ArrayList<String>();
         Collection<String> vmGuests = new ArrayList<String>();
         Collection<String> alreadyLicensed = new ArrayList<String>();

         // take already licensed systems out of the count
         // it will make performance reporting more accurate afterwards
         for (MxpiEZNode ezNode : nodes)
         {
            String nodeName = ezNode.getName();
            if (null != nodeName && false == nodeName.trim().equals(""))
            {
               VsHpsimLicenseManagerAPIsInter.LicenseState state = new VsHpsimLicenseManagerAPIsInter.LicenseState();
               this.lmManager.getLicenseStateCache(nodeName, VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS, state);
               if (false == state.migratedLicense && state.numberOfLicenses > 0)
               {
                  alreadyLicensed.add(nodeName);
                  --numSystems;
               }
            }
         }
         HashMap<String, String> scanFailed = new HashMap<String, String>();
         HashMap<String, HashMap<String, LicenseToMigrate>> ltusToMigrate = new HashMap<String, HashMap<String, LicenseToMigrate>>();
         // If the delay estimate exceeds a minute, the user is warned with the delay in minutes
         // before any node is touched.
         VsHpsimLicenseManagerAPIsInter.LicenseDelay delay = this.lmManager.determineLicensingDelay(VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS, numSystems );
         if( delay.numberOfTotalSeconds > 60 ) {
             System.out.print(this.myMsg.getMessage("MIGRATE_DELAY_WARNING", delay.numberOfMinutes));
         }
         
         // Progress timing: the first node takes its per-system time from the delay estimate, and
         // each later node uses the measured time of the previous iteration unless that iteration
         // skipped early. For example, a 600-second delay over 10 systems gives 60 seconds, so 60
         // × 10 = 600 seconds remain, printed as 10 minutes.
         int loopCount = 1;
         long loopStart = 0;
         int elapsedTime = 0;
         boolean ignoreLastTime = false;
         OUTER: for (MxpiEZNode node : nodes )
         {
            String nodeName = node.getName();
            if (alreadyLicensed.contains(nodeName) == true )
            {
               // skip already licensed systems becase they're not part of migration project
               continue; 
            }
            HashMap<String, LicenseToMigrate> oldLTUs = new HashMap<String, LicenseToMigrate>();
            if (isVMGuest(node))
            {
               // report skipped due to vmGuest
               vmGuests.add(nodeName);
               continue; // skip vmGuests
            }
            
            if( loopCount == 1 ) {
                // first system: estimate the time per system from the licensing delay
                loopStart = System.currentTimeMillis(); 
                elapsedTime = delay.numberOfTotalSeconds / numSystems;
            } else {
                long loopFinish = System.currentTimeMillis();
                if( ! ignoreLastTime ) {
                    elapsedTime = (int)(loopFinish - loopStart)/1000; 
                } 
                loopStart = loopFinish;
            }
            // With 30 seconds per system, 10 systems and loopCount 3, the remaining time is 30 ×
            // (10 − 2) = 240 seconds, which prints as 4 minutes.
            int totalSecondsRemaining = elapsedTime * ( numSystems - (loopCount - 1 )); 
            if( totalSecondsRemaining > 60 ){
                System.out.print(this.myMsg.getMessage("TIME_REMAINING_MINUTES_NOTE", totalSecondsRemaining/60));
            }
            Object[] parms = new Object[] {
                nodeName,
                loopCount,
                numSystems};
            System.out.print(this.myMsg.getMessage("MIGRATE_PROCESSING_SYS", parms));
            ++loopCount;

            // if an explicit count is given, just get currently migrated licenses
            if ( this.explicitCountMode )
            {
               System.out.print(this.myMsg.getMessage("RETRIEVING_STATE_PROGRESS_NOTE"));
               getAlreadyMigratedLicenses(nodeName, oldLTUs, this.lmManager);
            }
            else
            {
               String errMsg = "";
               String wbemErr = "";
               // A blank host name falls back to the node name, so the error messages always name
               // the system.
               String hostname = node.getHostname();
               if (hostname.trim().equals(""))
               {
                  hostname = node.getName();
               }
               // Only the scan path needs HP-UX; explicit-count mode runs without this check.
               if (isHPUXNode(node) == false)
               {
                  errMsg = this.myMsg.getMessage("NOT_RUNNING_HPUX_ERROR", hostname);
                  retVal = FAILURE;
                  scanFailed.put(nodeName, errMsg);
                  ignoreLastTime = true;
                  continue OUTER;
               }

               // With -g the repository API is the only source. Otherwise the WBEM query is tried
               // first, and a tool run on the node is used only when WBEM returns an error.
               if (this.gwlmApiMode)
               {
                  System.out.print(this.myMsg.getMessage("SCANNING_GWLM_PROGRESS_NOTE"));
                  errMsg = gatherGwlmLicenses(node, oldLTUs);
               }
               else
               {
                  System.out.print(this.myMsg.getMessage("SCANNING_WBEM_PROGRESS_NOTE"));
                  wbemErr = scanForHPUXBundlesWBEM(node, oldLTUs);
               
                  // if the WBEM scan failed, fall back to SSH
                  if (wbemErr.length() != 0)
                  {
                     System.out.print(this.myMsg.getMessage("SCANNING_SSH_PROGRESS_NOTE"));
                     errMsg = scanForHPUXBundlesSSH(node, oldLTUs);
                  }
               }

               if (errMsg.length() != 0)
               {
                  retVal = FAILURE;
                  // When the fallback also fails, both messages are stored together; when it
                  // succeeds, the WBEM error is dropped.
                  scanFailed.put(nodeName, wbemErr + errMsg);
                  ignoreLastTime = true;
                  continue OUTER;
               }
            }
            
            // A node left with no licenses after filtering is listed as skipped, not as failed.
            filterOutImplicitLicenses(oldLTUs);
            if (oldLTUs.size() == 0) {
                skippedSystems.add(nodeName);
                ignoreLastTime = true;
                continue OUTER;
            }
            
            if ( ! explicitCountMode ) {
                System.out.print(this.myMsg.getMessage("RETRIEVING_STATE_PROGRESS_NOTE"));
            }
            
            // Removes the types the node already has; in explicit-count mode this returns false
            // and the map is left unchanged, so -c always applies.
            if (this.allLTUsMigrated(nodeName, oldLTUs, this.lmManager))
            {
               alreadyMigrated.add(nodeName);
               ignoreLastTime = true;
               continue OUTER;
            }

            if (!explicitCountMode) {
                System.out.print(this.myMsg.getMessage("DETERMINE_CORES_PROGRESS_NOTE"));
            }
            // Only iterations that reach the license update feed their measured time into the next
            // estimate.
            ignoreLastTime = false;
            retVal |= populateActiveCoresOrSocketsInLTUMap(node, oldLTUs);
            // Here's where we begin modifying state, there's no "undo".
            System.out.print(this.myMsg.getMessage("APPLYING_STATE_PROGRESS_NOTE"));
            createNewSimLMLicenses(nodeName, this.lmManager, oldLTUs);

            ltusToMigrate.put(nodeName, oldLTUs);
         }

         if( removeOption )
         {
            System.out.print(this.myMsg.getMessage("REMOVE_RESULTS_LABEL"));
         }
         else if (this.explicitCountMode == false)
         {
            System.out.print(this.myMsg.getMessage("SCAN_RESULTS_LABEL"));
         }
         
         printMigrationTable(ltusToMigrate);
         printNodeTable(this.myMsg.getMessage("ALREADY_MIGRATED_HEADER"), alreadyMigrated);
         printNodeTable(this.myMsg.getMessage((explicitCountMode ? 
                 "CORES_MODE_SKIPPED_HEADER" : "GOOD_SCAN_SKIPPED_HEADER")),
                 skippedSystems);
         printNodeTable(this.myMsg.getMessage("DASH_M_VMGUEST_SKIPPED_TABLE_HEADER"), vmGuests);
         printNodeTable(this.myMsg.getMessage("ALREADY_LICENSED_NODES_MIGRATE"), alreadyLicensed);
         printScanFailedTable(scanFailed);
      }
      catch (VsHpsimLicenseException e)
      {
         e.setLocale(Locale.getDefault());
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         retVal = FAILURE;
      }
      catch (Exception e)
      {
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         retVal = FAILURE;
      }
      LOG.exit();
      return retVal;
   }

   /**
    * Upgrade all pre-Valencia VSE licenses to Valencia zDT licenses without
    * applying any cores counts to migrate to a permanent license type.
    *
    */
   private int upgradeLicenses() {
      LOG.enter();
      int retVal = SUCCESS;
      try {
         VsBundleUpgrader bundleUpgrader = new VsBundleUpgrader(this.lmManager);
         MxpiEZNode[] nodes = getHpsimNodes();
         System.out.println(this.myMsg.getMessage("UPGRADE_OUTPUT_HEADER"));
         System.out.print(this.myMsg.getMessage("DETECTING_NOTE"));
         Collection<String> vmGuests = new ArrayList<String>();
         HashMap<String, HashMap<String, LicenseToMigrate>> ltusToMigrate = new HashMap<String, HashMap<String, LicenseToMigrate>>();
         // The filtered node query may return null, and that is treated as an empty list.
         if (null != nodes) {
             for (MxpiEZNode node : nodes) {
                 String nodeName = node.getName();
                 if (this.isBCSNode( node )) {
                     HashMap<String, LicenseToMigrate> oldLTUs = new HashMap<String, LicenseToMigrate>();
                     /* We're going to use a two-step approach.  First, we're going to gather all
                      * the stored licenses into the oldLTUs data structure.  Second, we're going to
                      * get the equivalent number of cores/sockets.
                      */
                     gatherAlreadyScannedLicenses(node, oldLTUs);
                     
                     /* If there are no licenses to migrate, then we don't skip, we don't do
                      * anything.  
                      * Otherwise we follow the same kind of logic that we follow when
                      * running in "-m" mode.
                      */
                     filterOutImplicitLicenses(oldLTUs);
                     
                     if( (oldLTUs.size() != 0) && (!allLTUsMigrated(node.getName(), oldLTUs, lmManager))) {
                         // Guests are checked only after a node is found to have something to
                         // upgrade, so the guest table lists only such nodes.
                         if (isVMGuest(node)) {
                             // report skipped due to vmGuest            
                             vmGuests.add(nodeName);
                             continue; // skip vmGuests
                         }
                         retVal |= populateActiveCoresOrSocketsInLTUMap(node, oldLTUs);
                         ltusToMigrate.put(nodeName, oldLTUs);
                     }
                 }
              }
           }
         // All nodes are created in one batch per license type, after every node has been sized.
         createPermanentLicenses(this.lmManager, ltusToMigrate);
         printUpgradeResults(vmGuests, ltusToMigrate);
         
         if (bundleUpgrader.removeBcsTrial())
         {
            System.out.print(this.myMsg.getMessage("REMOVED_BCS_TRIAL_NOTE"));
         }
         System.out.print(this.myMsg.getMessage("PROLIANT_BUNDLE_UPGRADE_NOTE"));
         // One collection gathers problem nodes from both bundle upgrades, so a node that fails
         // both appears once.
         Collection<String> problemNodes = new HashSet<String>();
         Collection<String> pNodes = bundleUpgrader.upgradeProliantBundle(problemNodes);
         printNodeTable(this.myMsg.getMessage("PROLIANT_BUNDLE_UPGRADE_TABLE_HEADER"), pNodes );
        
         System.out.print(this.myMsg.getMessage("INTEGRITY_BUNDLE_UPGRADE_NOTE"));
         Collection<String> iNodes = bundleUpgrader.upgradeIntegrityBundle(problemNodes);
         printNodeTable(this.myMsg.getMessage("INTEGRITY_BUNDLE_UPGRADE_TABLE_HEADER"), iNodes );

         if( problemNodes.size() > 0 )
         {
             String header = "";
             if( VsPlatformConfig.isWindows() ) 
             {
                 header = this.myMsg.getMessage("UPGRADE_FAILED_TABLE_HEADER_WIN", 
                         VsPlatformConfig.getVseWinInstallPath() + "\\bin\\vseinitconfig");
             } 
             else 
             {
                 header = this.myMsg.getMessage("UPGRADE_FAILED_TABLE_HEADER_UX");
             }
             printNodeTable(header, problemNodes );
             
             
             retVal = WARNING;
         }
      } catch (VsHpsimLicenseException e) {
         e.setLocale(Locale.getDefault());
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         retVal = FAILURE;
      } catch (Exception e) {
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         retVal = FAILURE;
      }
      LOG.exit();
      return retVal;
   }

   /**
    * Sets HP-SIM partner library.
    * 
    * @param partnerLibrary - a VSE created / managed partner library handle
    */
   void setMxpiLibrary( VsHpsimClientImpl partnerLibrary) {
      this.hpsim = partnerLibrary;
      if( partnerLibrary != null) {
         this.loggedIn = true;
      } else {
         this.loggedIn = false;
      }
   }

   /**
    * Returns the default zero count when no WBEM credentials exist or when any exception occurs;
    * callers then treat the processor count as unknown.
    */
   private DetectedCPUInfo getActiveCPUInfo(MxpiEZNode node)
   {
      LOG.enter();
      DetectedCPUInfo cpuInfo = new DetectedCPUInfo();
      
      try
      {
         VsWbemUserPassword creds = getWbemCredentials(node);
         if (null == creds)
         {
            LOG.debug("Unable to get WBEM credentials for " + node.getHostname());
            return cpuInfo;
         }
         cpuInfo = getActiveSocketsOrCoresFromUP(creds, getVsInet(node));
      }
      catch (Exception e)
      {
         LOG.debug("Caught exception in getActiveCPUCores: " + e.getLocalizedMessage());
      }
      LOG.exit();
      return cpuInfo;
   }

   /**
    * Uses the node name when the host name is null or empty; the IP comes from the IPAddress
    * attribute and is null if the node lacks it.
    */
   private VsInet getVsInet(MxpiEZNode node)
   {
      LOG.enter();
      String hostname = node.getHostname();
      String host = (hostname == null || hostname.length() == 0) ? node.getName() : hostname;
      String ip = getNodeAttribute(node, "IPAddress");
      LOG.debug("MXNode IP Address = " + ip);
      LOG.exit();
      return new VsInet(host, ip);
   }

   /**
    * Null when no credential reader exists, and also when the reader finds no credentials.
    */
   private VsWbemUserPassword getWbemCredentials(MxpiEZNode node) throws Exception
   {
      LOG.enter();
      VsWbemUserPassword retVal = null;

      if (null != this.myCredentialReader)
      {
         retVal = this.myCredentialReader.getWbemCredentials(node.getGuid());
      }
      LOG.exit();
      return retVal;
   }

   /**
    * Calls GetCurrentUtilization on the node's HP_OSUtilization instance and reads the active core
    * and socket counts. Sockets are used only on socket-licensed processors that report more than
    * zero sockets. For example, 2 sockets and 8 cores give 2 socket-based, but if 0 sockets are
    * reported the result is 8 cores.
    */
   private DetectedCPUInfo getActiveSocketsOrCoresFromUP(VsWbemUserPassword credentials,
         VsInet host)
   {
      LOG.enter();
      DetectedCPUInfo cpuInfo = new DetectedCPUInfo();
      int procModel = 0;
      VsWbemConnection myClient = null;
      try
      {
         myClient = new VsWbemConnection(host, credentials);
         myClient.setTimeout(30000); // 30 second timeout
         
         Vector<CIMProperty> in = new Vector<CIMProperty>();
         // The call asks for 300 seconds of history.
         in.add(new CIMProperty("NumSecondsOfHistory", new CIMValue(Integer.valueOf(300),
                 new CIMDataType(3))));
         String[] keys = {"DailyTimeStamp", "GUID"};
         String[] values = {"00000000000000.000000:000", "-1"};
         CIMObjectPath path = new CIMObjectPath("HP_OSUtilization", CIMV2_NAMESPACE);
         path.addKey("DailyTimeStamp", new CIMValue("00000000000000.000000:000"));
         path.addKey("GUID", new CIMValue("-1"));
         VsWbemResult result = myClient.invokeMethod("HP_OSUtilization", keys, values, "GetCurrentUtilization", in, CIMV2_NAMESPACE);
         // A missing property reads as 0, which the caller later reports as an unknown count.
         int numCores = result.getInt("NumActiveCPUs", 0);
         int numSockets = result.getInt("NumActiveCPUSockets", 0);
         int procFamily = result.getInt("ProcessorFamily", 0);
         procModel = result.getInt("ProcessorModel", 0);
         if (VsLicenseManager.isSocketLicensingPlatform(procFamily, procModel) && (numSockets > 0)) {
             cpuInfo.numCoresOrSockets = numSockets;
             cpuInfo.socketBased = true;
         } else {
             cpuInfo.numCoresOrSockets = numCores;
             cpuInfo.socketBased = false;
         }
      }
      catch (VsWbemException e)
      {
         LOG.debug("Caught VsWbemException: " + e.getLocalizedMessage());
      }
      finally
      {
         // The connection is closed on every path, whether or not the call succeeded.
         if (null != myClient)
         {
            myClient.close();
         }
      }
      LOG.exit();
      return cpuInfo;
   }
   
   /**
    * Runs the configured scan tool on the node through the server client and reads the standard
    * output of the first target. A nonzero exit code or a FAILED state gives a scan-failed
    * message. Each output line whose first field is a key of ltuMap adds an entry keyed by that
    * bundle. An empty string means success, even when nothing was found.
    */
   public String scanForHPUXBundlesSSH(MxpiEZNode node, HashMap<String, LicenseToMigrate> oldLTUs)
   {
      LOG.enter();
      String errMsg = "";
      String hostname = node.getHostname();
      try
      {
         String[] nodes =
         {
            hostname };
         MxpiJobResults results = this.hpsim.runToolAndReturnResults(VsServerProperty_t.LICENSE_SCAN_HPUX_TOOL_NAME.getValue(), nodes, null);
         if (null != results.getTargetResults())
         {
            MxpiTargetResults[] resArray = results.getTargetResults();
            if ((0 != resArray[0].getExitCode())
                    || (MxTargetState_t.FAILED.toString().equals(resArray[0].getTargetState())))
            {
               errMsg = this.myMsg.getMessage("SCAN_FAILED_ERROR", hostname);               
               LOG.exit();
               return errMsg;
            }

            String[] stdOutArray = resArray[0].getStandardOutput();
            for (int i = 0; i < stdOutArray.length; ++i)
            {
               // Lines whose first field is not a known bundle name, such as headers, are skipped
               // by the lookup that follows.
               String bundleName = parseBundleName(stdOutArray[i]);
               VsHpsimLicenseManagerAPIsInter.VSELicenseType type = ltuMap.get(bundleName);
               if (null != type)
               {
                  LOG.debug("Found a " + bundleName + " license to migrate for " + hostname);
                  LicenseToMigrate tmpLicense = new LicenseToMigrate();
                  tmpLicense.type = type;
                  oldLTUs.put(bundleName, tmpLicense);
               }
            }
         }
      }
      catch (Exception e)
      {
         errMsg = this.myMsg.getMessage("SCAN_EXCEPTION_ERROR", 
                 new String[] {hostname, e.getLocalizedMessage()});
      }
      LOG.exit();
      return errMsg;
   }

   /**
    * Reads the node's WBEM credentials and then queries the installed bundles. A credential
    * failure or missing credentials returns a message, and migrateLicenses takes that as a reason
    * to try the tool scan.
    */
   public String scanForHPUXBundlesWBEM(MxpiEZNode node, HashMap<String, LicenseToMigrate> oldLTUs)
   {
      LOG.enter();
      String hostname = node.getHostname();
      String errMsg = "";
      // A new reader is built for each call instead of using the field, so this method also works
      // when the field is unset.
      VsHpsimWbemCredentialReader credReader = new VsHpsimWbemCredentialReader(this.hpsim);
      VsWbemUserPassword creds = null;
      try
      {
         creds = credReader.getWbemCredentials(node.getGuid());
      }
      catch (Exception e)
      {
          errMsg = this.myMsg.getMessage("WBEM_CREDENTIALS_EXCEPTION", 
                  new String[] {hostname, e.getLocalizedMessage()});
         return errMsg;
      }
      if (null == creds)
      {
         errMsg = this.myMsg.getMessage("NO_WBEM_CREDENTIALS", hostname);
         return errMsg;
      }

      errMsg = runSwlistViaWbem(creds, getVsInet(node), oldLTUs);
      LOG.exit();
      return errMsg;
   }
   
   /**
    * Enumerates HPUX_Bundle instance names and looks up each one's name key in ltuMap. A null
    * enumeration counts as a failure, while an empty one succeeds with nothing found.
    */
   private String runSwlistViaWbem(VsWbemUserPassword credentials, VsInet host, HashMap<String, LicenseToMigrate> oldLTUs)
   {
      String errMsg = "";
      VsWbemConnection myClient = null;
      try
      {
         myClient = new VsWbemConnection(host, credentials);
         myClient.setTimeout(30000); // Needs extra time for the swlist
         Enumeration<?> names = myClient.enumerateInstanceNames(BUNDLE_CLASS_NAME, CIMV2_NAMESPACE);
         if( null == names )
         {
            errMsg = this.myMsg.getMessage("LTU_WBEM_FAIL", host.getHostname());
            return errMsg;
         }

         while (null != names && names.hasMoreElements())
         {
            // look up the license type for each installed bundle
            CIMObjectPath path = (CIMObjectPath) names.nextElement();
            VsWbemResult res = new VsWbemResult(path.getKeys());
            String bundleName = res.getString(KEY_NAME);
            VsHpsimLicenseManagerAPIsInter.VSELicenseType type = ltuMap.get(bundleName);
            if (null != type)
            {
               LOG.debug("Found a " + bundleName + " license to migrate for " + host.getHostname());
               LicenseToMigrate tmpLicense = new LicenseToMigrate();
               tmpLicense.type = type;
               oldLTUs.put(bundleName, tmpLicense);
            }
         }
      }
      catch (Exception e)
      {
         errMsg = this.myMsg.getMessage("LTU_WBEM_EXCEPTION", 
                 new String[] {host.getHostname(), e.getLocalizedMessage()});
      }
      finally
      {
         if (null != myClient)
         {
            myClient.close();
         }
      }
      return errMsg;
   }
 
   /**
    * Reads license records stored as node attributes, whose names contain vse_license. Inactive or
    * non-permanent licenses and unknown bundles are skipped. Each kept license is keyed by bundle,
    * so two records of the same bundle leave one entry.
    */
   public void gatherAlreadyScannedLicenses(MxpiEZNode node, HashMap<String, LicenseToMigrate> oldLTUs) {
       LOG.enter();
       MxpiAttribute[] attArr = node.getAttributes();
       String hostname = node.getHostname();
       for( int i = 0; i < attArr.length; i++) {
           if( attArr[i].getName().contains("vse_license")) {
               LicenseToMigrate tmpLicense = new LicenseToMigrate();
               VsLicense license = VsLicense.fromHPSIMAttribute(node.getHostname(), attArr[i].getValue());
               if( false == license.isActive() ) {
                   continue;
               }
               if( false == license.isPermanent() ) {
                   continue;
               }
               String bundle = license.getProductId();
               if( bundle.equals( VsLicenseAttributeTypeMap.VSE_SUITE_LICENSE_BUNDLE ) ) {
                   LOG.debug("Found a VSE Suite license (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS;
               } else if( bundle.equals( VsLicenseAttributeTypeMap.HPUX_CP_LICENSE_BUNDLE ) )  {
                   LOG.debug("Found an HPUX CapAd (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.CAPAD_BCS;
               } else if( bundle.equals( VsLicenseAttributeTypeMap.LINUX_CP_LICENSE_BUNDLE ) ) {
                   LOG.debug("Found a Linux CapAd license (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.CAPAD_BCS;
               } else if( bundle.equals( VsLicenseAttributeTypeMap.WIN_CP_LICENSE_BUNDLE ) ){
                   LOG.debug("Found a Windows CapAd license (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.CAPAD_BCS;
               } else if( bundle.equals( VsLicenseAttributeTypeMap.HPUX_GWLM_LICENSE_BUNDLE ) ) {
                   LOG.debug("Found an HPUX gWLM license (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.GWLM_BCS;
               } else if( bundle.equals( VsLicenseAttributeTypeMap.LINUX_VCM_LICENSE_BUNDLE ) ) {
                   LOG.debug("Found a Linux VCM license (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS;
               } else if( bundle.equals( VsLicenseAttributeTypeMap.HPUX_VCM_LICENSE_BUNDLE ) ) {
                   LOG.debug("Found an HPUX VCM license (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS;
               } else if( bundle.equals( VsLicenseAttributeTypeMap.WIN_VCM_LICENSE_BUNDLE ) ) {
                   LOG.debug("Found a Windows VCM license (mxpinode) to migrate for " + hostname);
                   tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS;
               } else {
                   // An unknown license type is logged and this attribute is skipped.
                   LOG.debug("Unknown license type: " + bundle);
                   continue;
               }
               oldLTUs.put(bundle, tmpLicense);
           }
       }
       LOG.exit();
   }
  
   /**
    * Records each entry's count as the migrated quantity for its type. An exception on any entry
    * stops the rest, and quantities already applied stay in place.
    */
   private void createNewSimLMLicenses(String systemName, VsHpsimLicenseManagerAPIs lmManager, HashMap<String, LicenseToMigrate> oldLTUs) 
   throws VsHpsimLicenseException 
   {
       LOG.enter();
       
       Iterator<Map.Entry<String,LicenseToMigrate>> I = oldLTUs.entrySet().iterator();
       while( I.hasNext()) {
           Map.Entry<String,LicenseToMigrate> entry = I.next();
           LicenseToMigrate license = entry.getValue();
           lmManager.changeQuantityOfMigratedLicenses( systemName, license.numberOfLicenses, license.type); 
       }
       LOG.exit();
   }
   
   /**
    * Prints one row per node and license. Every entry must have been through
    * populateActiveCoresOrSocketsInLTUMap, because cpuInfo is read for each row. Nothing is
    * printed, including the header, when the map is empty.
    */
   private void printMigrationTable( HashMap<String, HashMap<String, LicenseToMigrate>> ltusMigrated ){
       LOG.enter();
       if( ltusMigrated.size() == 0 ) {
           LOG.exit();
           return;
       }
       
       System.out.print(this.myMsg.getMessage("MIGRATED_HEADER"));
       for( Iterator<Map.Entry<String, HashMap<String, LicenseToMigrate>>> I = ltusMigrated.entrySet().iterator(); I.hasNext(); ) {
           Map.Entry<String, HashMap<String, LicenseToMigrate>> entry = I.next();
           HashMap<String, LicenseToMigrate> oldLTU = entry.getValue(); 

           for( Iterator<Map.Entry<String, LicenseToMigrate>> J = oldLTU.entrySet().iterator(); J.hasNext(); ) {
               Map.Entry<String, LicenseToMigrate> entry2 = J.next();
               LicenseToMigrate license = entry2.getValue();
               printNodeName(entry.getKey(), MIGRATE_NODE_NAME_COL_WIDTH );
               String suffix = license.cpuInfo.socketBased ?
                   this.myMsg.getMessage("SOCKETS_LABEL") :
                   this.myMsg.getMessage("CORES_LABEL");
               // The count and its unit are right-aligned together in 12 characters, and the
               // license count in 9.
               String coresStr = String.format(TBL_NUM_CORES_COL_STR_FMT, Integer.toString(license.cpuInfo.numCoresOrSockets) + " " + suffix);
               String numLicStr = String.format(TBL_NUM_LIC_COL_STR_FMT, license.numberOfLicenses);
               if( this.explicitCountMode ) {
                   coresStr = String.format(TBL_NUM_CORES_COL_STR_FMT, this.myMsg.getMessage("NOT_APPLICABLE"));
               } else {
                   // in "unknown" cpu version
                   if( 0 == license.cpuInfo.numCoresOrSockets ) {
                       coresStr = String.format(TBL_NUM_CORES_COL_STR_FMT, this.myMsg.getMessage("CPU_CORES_UNKNOWN"));
                       numLicStr = String.format(TBL_NUM_LIC_COL_STR_FMT, this.myMsg.getMessage("DEFAULT_LICENSE_NUM"));
                       assert( 1 == license.numberOfLicenses);
                   }
               }
               System.out.print(coresStr);
               System.out.print(numLicStr);
               System.out.print(" ");
               System.out.println(splitLicenseDescription(license.type.getLicenseDescription(), DESC_COL_WIDTH, (MIGRATE_NODE_NAME_COL_WIDTH + TBL_NUM_CORES_COL_WIDTH + TBL_NUM_LIC_COL_WIDTH + 1)));
           }
       }
       if( this.explicitCountMode == false) {
           System.out.println(this.myMsg.getMessage("NO_CORES_NOTE"));
       }
       LOG.exit();

   }
   
   /**
    * The migrated header is printed only when there are rows, while the guest table prints itself
    * only if it has entries.
    */
   private void printUpgradeResults( Collection<String> vmGuests, HashMap<String, HashMap<String, LicenseToMigrate>> ltusMigrated ){
       LOG.enter();

       if( ltusMigrated.size() > 0 ) {
           System.out.println(this.myMsg.getMessage("UPGRADE_MIGRATED_HEADER"));
           printMigrationTable(ltusMigrated);
       }
       printNodeTable(this.myMsg.getMessage("DASH_U_VMGUEST_SKIPPED_TABLE_HEADER"), vmGuests);
       LOG.exit();
   }
   
   /**
    * Prints the name and pads the column to colWidth + 1 characters. With width 19, "host1" is
    * followed by 15 spaces. A 20-character name gets no padding. A longer name ends the line, and
    * the next line starts with colWidth + 1 spaces, so the following columns stay aligned.
    */
   private void printNodeName( String nodeName, int colWidth)
   {
      LOG.enter();
      System.out.print(nodeName);
      if( colWidth >= (nodeName.length()-1) )
      {
         int spacesLeft = colWidth - nodeName.length();
         for( int i = 0; i <= spacesLeft; i++)
         {
            System.out.print(" ");
         }
      }
      else
      {
         System.out.print("\n");
         for( int i = 0; i <= colWidth; i++ )
         {
            System.out.print(" ");
         }
      }
      LOG.exit();
   }
  
   /**
    * Regroups the node-to-bundle maps into one map of node to count per license type, then makes a
    * single create call per type. If a node has two bundles of the same type, the count put last
    * for that node is kept.
    */
   private void createPermanentLicenses(
           VsHpsimLicenseManagerAPIs lmManager,
           HashMap< String, HashMap<String, LicenseToMigrate> > ltusToMigrate
           ) throws VsHpsimLicenseException
   {
      LOG.enter();
      HashMap< VsHpsimLicenseManagerAPIsInter.VSELicenseType, HashMap<String, Integer> > licensesNeededByType = 
          new HashMap< VsHpsimLicenseManagerAPIsInter.VSELicenseType, HashMap<String, Integer> >();
      
      for( Iterator<Map.Entry<String, HashMap<String, LicenseToMigrate>>> I = ltusToMigrate.entrySet().iterator(); I.hasNext(); ) {
          Map.Entry<String, HashMap<String, LicenseToMigrate>> entry = I.next();
          String thisNode = entry.getKey();
          HashMap<String, LicenseToMigrate> oldLTUs = entry.getValue();
          
          for( Iterator<Map.Entry<String, LicenseToMigrate>> J = oldLTUs.entrySet().iterator(); J.hasNext(); ) {
              Map.Entry<String, LicenseToMigrate> entry2 = J.next();
              LicenseToMigrate thisLTU = entry2.getValue();
              if( licensesNeededByType.get(thisLTU.type) == null ) {
                  licensesNeededByType.put(thisLTU.type, new HashMap<String, Integer>());
              }
              licensesNeededByType.get(thisLTU.type).put(thisNode, thisLTU.numberOfLicenses);
          }
      }
      
      for( Iterator<Map.Entry< VsHpsimLicenseManagerAPIsInter.VSELicenseType, HashMap<String, Integer>>> J = licensesNeededByType.entrySet().iterator(); J.hasNext(); ) {
          Map.Entry< VsHpsimLicenseManagerAPIsInter.VSELicenseType, HashMap<String, Integer>> entry = J.next();
          lmManager.createLicensesForSystems( entry.getValue(), entry.getKey(), false );
      }
      
      LOG.exit();
   }
   
   /**
    * Any OSName value containing "HPUX" counts as an HP-UX node.
    */
   private boolean isHPUXNode(MxpiEZNode node)
   {
      LOG.enter();
     
      LOG.exit();
      return nodeContainsAttr(node, "OSName", "HPUX");
   }

   /**
    * An empty list prints nothing, not even the header.
    */
   private void printNodeTable(String tableHeader, Collection<String> nodeList)
   {
      LOG.enter();
      if (nodeList.size() > 0 )
      {
         System.out.print(tableHeader);
         for (String thisNode : nodeList)
         {
            System.out.print(thisNode);
            System.out.print(VsLicenseCmd.LINE_SEPARATOR);
         }
      }
      LOG.exit();
   }

   /**
    * Prints each failed node followed by its message on the next line, then a note that depends on
    * whether -g was used; an empty map prints nothing.
    */
   private void printScanFailedTable( HashMap<String, String> failedSystems ) 
   {
       LOG.enter();
       if( failedSystems.size() > 0 ) {
           String result = "";
           for( Iterator<Map.Entry<String,String>> I = failedSystems.entrySet().iterator(); I.hasNext(); ) {
              Map.Entry<String,String> entry = I.next();
              result += entry.getKey();
              result += LINE_SEPARATOR + entry.getValue();           
           }
           result += LINE_SEPARATOR;

           System.out.print(this.myMsg.getMessage("SCAN_FAILED_HEADER"));
           System.out.print(result);
           //** Differentiate between the failure notes for the regular scan and the
           // gWLM API method.
           if (this.gwlmApiMode)
           {
              System.out.print(this.myMsg.getMessage("GWLM_FAILED_NOTE"));
           }
           else
           {
              System.out.print(this.myMsg.getMessage("SCAN_FAILED_NOTE"));
           }
       }
       LOG.exit();
   }
   
   /**
    * Unlike convertNodesToContainers, the container is not checked for null here, so the node must
    * be convertible.
    */
   private boolean isBCSNode( MxpiEZNode node )
   {
      LOG.visit();
      return VsModelConversion.createContainer(node).isBCSNode();
   }
 
   /**
    * A node is a guest when its DeviceSubType value contains "HPVMGuest".
    */
   private boolean isVMGuest(MxpiEZNode node)
   {
      LOG.enter();
      if( nodeContainsAttr(node, "DeviceSubType", "HPVMGuest" ) )
      {
         LOG.exit();
         return true;
      }
      
      LOG.exit();
      return false;
   }

   /**
    * The attribute name must match exactly while the value only has to contain the text; the first
    * matching attribute decides.
    */
   private boolean nodeContainsAttr( MxpiEZNode node, String name, String value )
   {
      LOG.enter();
      MxpiAttribute[] attArr = node.getAttributes();
      
      for( int i = 0; i < attArr.length; i++)
      {
         if( attArr[i].getName().equals(name) && ( attArr[i].getValue().contains(value) ) )
         {
            LOG.exit();
            return true;
         }
      }
      
      LOG.exit();
      return false;
   }
   
   /**
    * Returns the value of the first attribute with that exact name, or null when the node has
    * none.
    */
   private String getNodeAttribute( MxpiEZNode node, String name ) {
       LOG.enter();
       MxpiAttribute[] attArr = node.getAttributes();
       for( int i = 0; i < attArr.length; i++) {
           if( attArr[i].getName().equals(name) ) {
               LOG.exit();
               return attArr[i].getValue();
           }
       }
       LOG.exit();
       return null;
   }
   
   /**
    * Prints the certificates of ten license types, each under a fixed label. A license exception
    * stops the remaining lists and gives FAILURE; other exceptions go up to execute.
    */
   private int dumpHpsimCertificates() 
   {
      LOG.enter();
      int retVal = SUCCESS;
      try 
      {
         System.out.println("SUITE_BCS certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS);
         System.out.println();
         System.out.println("GWLM_BCS certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.GWLM_BCS);
         System.out.println();
         System.out.println("VMAN_BCS certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS);
         System.out.println();
         System.out.println("CAPAD_BCS certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.CAPAD_BCS);
         System.out.println();
         
         System.out.println("VMAN_PROLIANT certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_PROLIANT);
         System.out.println();
         System.out.println("CAPAD_PROLIANT certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.CAPAD_PROLIANT);
         System.out.println();
         System.out.println("GWLM_PROLIANT certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.GWLM_PROLIANT);
         System.out.println();
         
         System.out.println("SUITE_C7000_ENC certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_C7000_ENC);
         System.out.println();
         System.out.println("SUITE_C3000_ENC certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_C3000_ENC);
         System.out.println();       
         System.out.println("SUITE_MLDL certificates:");
         this.lmManager.listAllCertificates(VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_PROLIANT);
         System.out.println();       
       } 
       catch (VsHpsimLicenseException e) 
       {
         e.setLocale(Locale.getDefault());
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         retVal = FAILURE;
       }
       LOG.exit();
       return retVal;
   }
   
   /**
    * Removes licenses that another license on the same node covers. A suite bundle removes every
    * gWLM, capacity-advisor and virtualization-manager bundle. For example, a map of {suite, HP-UX
    * VCM} becomes {suite}, and {HP-UX gWLM, HP-UX VCM} becomes {HP-UX gWLM}. The map is changed in
    * place.
    */
   private void filterOutImplicitLicenses( HashMap<String, LicenseToMigrate> oldLTUs ) {
       LOG.enter();
       if( oldLTUs.containsKey(VsLicenseAttributeTypeMap.VSE_SUITE_LICENSE_BUNDLE) ) {
           oldLTUs.remove(VsLicenseAttributeTypeMap.HPUX_GWLM_LICENSE_BUNDLE);
           oldLTUs.remove(VsLicenseAttributeTypeMap.LINUX_GWLM_LICENSE_BUNDLE);
           oldLTUs.remove(VsLicenseAttributeTypeMap.HPUX_CP_LICENSE_BUNDLE);
           oldLTUs.remove(VsLicenseAttributeTypeMap.LINUX_CP_LICENSE_BUNDLE);
           oldLTUs.remove(VsLicenseAttributeTypeMap.WIN_CP_LICENSE_BUNDLE);
           oldLTUs.remove(VsLicenseAttributeTypeMap.LINUX_VCM_LICENSE_BUNDLE);
           oldLTUs.remove(VsLicenseAttributeTypeMap.HPUX_VCM_LICENSE_BUNDLE);
           oldLTUs.remove(VsLicenseAttributeTypeMap.WIN_VCM_LICENSE_BUNDLE);   
       }
       else {
           // A gWLM or CapAd license implies the VCM licenses, so those are dropped.
           if( oldLTUs.containsKey( VsLicenseAttributeTypeMap.HPUX_GWLM_LICENSE_BUNDLE)
               ||
               oldLTUs.containsKey( VsLicenseAttributeTypeMap.LINUX_GWLM_LICENSE_BUNDLE)
               ||
               oldLTUs.containsKey( VsLicenseAttributeTypeMap.HPUX_CP_LICENSE_BUNDLE)
               ||
               oldLTUs.containsKey( VsLicenseAttributeTypeMap.LINUX_CP_LICENSE_BUNDLE)
               ||
               oldLTUs.containsKey( VsLicenseAttributeTypeMap.WIN_CP_LICENSE_BUNDLE) ) {               
               oldLTUs.remove(VsLicenseAttributeTypeMap.LINUX_VCM_LICENSE_BUNDLE);
               oldLTUs.remove(VsLicenseAttributeTypeMap.HPUX_VCM_LICENSE_BUNDLE);
               oldLTUs.remove(VsLicenseAttributeTypeMap.WIN_VCM_LICENSE_BUNDLE);   
           }
       }
       LOG.exit();
   }

   /**
    * Removes from the map every type the node already has license information for, and returns
    * true when nothing is left, including when the map was empty to begin with. In explicit-count
    * mode it returns false and leaves the map untouched.
    */
   private boolean allLTUsMigrated(String systemName, HashMap<String, LicenseToMigrate> oldLTUs, VsHpsimLicenseManagerAPIs lmManager) throws VsHpsimLicenseException
   {
      LOG.enter();

      if (this.explicitCountMode)
      {
         LOG.exit();
         return false;
      }

      for (Iterator<Map.Entry<String, LicenseToMigrate>> I = oldLTUs.entrySet().iterator(); I.hasNext();) {
          Map.Entry<String, LicenseToMigrate> entry = I.next();
          LicenseToMigrate license = entry.getValue();
          if( lmManager.doesSystemHaveLicenseInfoForTypeCache(systemName, license.type, false) ) {
              I.remove();
          }
      }
      if( oldLTUs.size() == 0 ) {
          LOG.exit();
          return true;
      }
      LOG.exit();
      return false;
   }

   /**
    * Adds one entry for each BCS type the node already has, keyed by a bundle name of that type's
    * generic license attribute, so -c can set a new count for each type.
    */
   private void getAlreadyMigratedLicenses(String systemName, HashMap<String, LicenseToMigrate> oldLTUs, VsHpsimLicenseManagerAPIs lmManager) 
   throws VsHpsimLicenseException
   {
      LOG.enter();
      
      for( VsHpsimLicenseManagerAPIsInter.VSELicenseType type : VsHpsimLicenseManagerAPIsInter.VSELicenseType.bcsTypeSet ) {
          if( lmManager.doesSystemHaveLicenseInfoForTypeCache(systemName, type, false)) {
              LicenseToMigrate tmpLicense = new LicenseToMigrate();
              tmpLicense.type = type;
              VsLicenseAttribute_t oldType = VsLicenseCache.getGenericType(type);
              String oldSchoolBundleName = VsLicenseAttributeTypeMap.getAnyBundleNameForProd(oldType);
              oldLTUs.put(oldSchoolBundleName, tmpLicense);
          }
      }
      
      LOG.exit();
   }

   /**
    * Builds four filters, one for each of vse_license[0] to [3] containing "true", and passes them
    * together to the server's filtered node query. Any failure becomes a communication exception.
    */
   private MxpiEZNode[] getNodesWithLicensesToUpgrade() throws Exception
   {
      LOG.enter();
      MxpiEZNode[] nodes = null;

      final String[] swAttrNames =
      {
         "vse_license[0]",
         "vse_license[1]",
         "vse_license[2]",
         "vse_license[3]" };
      MxpiFilter[] filters = new MxpiFilter[swAttrNames.length];
      int i = 0;

      for (String swAttrName : swAttrNames)
      {
         filters[i] = new MxpiFilterImpl( new MxpiFilterOperation[]{ 
             new MxpiFilterOperationContainsImpl(swAttrName, "true")});
         i++;
      }
      try
      {
         nodes = this.hpsim.getFilteredNodeList(filters);
      }
      catch (Exception e)
      {
         String msg = this.myMsg.getMessage("HPSIM_COMMUNICATION_ERROR", e.getLocalizedMessage());
         LOG.exit();
         throw new Exception(msg);
      }

      LOG.exit();
      return nodes;
   }

   /**
    * Reads the node's license through the repository API and adds a GWLM_BCS entry, keyed by
    * product ID, only when the license is valid and not a trial. A repository exception is
    * returned as a message, and an empty string means success.
    */
   public String gatherGwlmLicenses(MxpiEZNode node, HashMap<String, LicenseToMigrate> oldLTUs)
   {
      LOG.enter();
      String targetName = node.getHostname();
      String errMsg = "";

      try
      {
         LicenseToMigrate tmpLicense = new LicenseToMigrate();
         VSELicense gwlmLicenseAPI = VSEFactory.getFactory().createLicenseMgr().getLicense(targetName);
         String product = gwlmLicenseAPI.getProductID();
         boolean trial = gwlmLicenseAPI.isTrial();

         if (gwlmLicenseAPI.isValid() && !gwlmLicenseAPI.isTrial())
         {
            LOG.log("Found gWLM license " + product + " (via API) " + " to migrate for "
                    + targetName + (trial ? "(trial)" : ""));
            tmpLicense.type = VsHpsimLicenseManagerAPIsInter.VSELicenseType.GWLM_BCS;
            oldLTUs.put(product, tmpLicense);
         }
      }
      catch (VSERepositoryException e)
      {
         errMsg = this.myMsg.getMessage("GWLM_API_EXCEPTION_ERROR", 
                 new String[] {targetName, e.getLocalizedMessage()});
      }

      LOG.exit();
      return errMsg;
   }
   
   /**
    * Uses an array as an in/out pair: element 0 is the license count and element 1 the return
    * code. A nonzero count is copied and the code left unchanged, so 4 gives {4, SUCCESS}. A zero
    * count gives {1, WARNING}.
    */
   void evaluateNumActiveSocketsOrCores( int numActiveSocketsOrCores, int[] numLicsAndRetVal) {
       LOG.enter();
       assert( numLicsAndRetVal.length == 2 );
       // try and account for the unexpected
       if( 0 != numActiveSocketsOrCores ) {
           numLicsAndRetVal[0] = numActiveSocketsOrCores;
           LOG.exit();
           return;
       }
       // This is the TBD / unexpected case
       numLicsAndRetVal[0] = 1;
       numLicsAndRetVal[1] = WARNING;
       LOG.exit();
   }
 
   /**
    * Sets the same count and the same cpuInfo object on every entry of the node's map. With -c the
    * count is explicitCount and the processor count is 0, which the table shows as not applicable.
    * Otherwise the count is the detected count, and an unknown count gives 1 license and a WARNING
    * return.
    */
   int populateActiveCoresOrSocketsInLTUMap( MxpiEZNode node, HashMap<String, LicenseToMigrate> oldLTUMap)
   {
       LOG.enter();
       int retVal = SUCCESS;
       int numLicenses = 1;
       DetectedCPUInfo cpuInfo = new DetectedCPUInfo();

       if (this.explicitCountMode) {
           cpuInfo.numCoresOrSockets = 0;// not applicable, the table will handle this 
           numLicenses = this.explicitCount.intValue();
       }
       else {

           cpuInfo = getActiveCPUInfo(node);
           int[] numLicsAndRetVal = {numLicenses, retVal};
           evaluateNumActiveSocketsOrCores(cpuInfo.numCoresOrSockets, numLicsAndRetVal);
           numLicenses = numLicsAndRetVal[0]; 
           retVal = numLicsAndRetVal[1]; 
       }

       for (Iterator<Map.Entry<String, LicenseToMigrate>> I = oldLTUMap.entrySet().iterator(); I
               .hasNext();) {
           Map.Entry<String, LicenseToMigrate> entry = I.next();
           LicenseToMigrate license = entry.getValue();
           license.numberOfLicenses = numLicenses;
           license.cpuInfo = cpuInfo;
       }

       LOG.exit();
       return retVal;
   }

   /**
    * Handle the case of the VSELicenseCmd -tempLicense option
    *
    * @return retVal int with success or failure code
    */
   private int tempLicenseSystems()
   {
      LOG.enter();
      int retVal = SUCCESS; //** we assume the best.
      /* Nodes that get a temporary license are collected in one list, nodes that
       * are skipped in another, and the exceptions from setting the license
       * are collected per node.
       */
      MxpiEZNode[] ezNodes = null;
      try {
         ezNodes = getHpsimNodes();
      } catch (Exception e) {
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         e.printStackTrace();
         retVal = FAILURE;
         return retVal;
      }
      Collection<String> nodeNames = new ArrayList<String>(ezNodes.length);

      for (MxpiEZNode node : ezNodes) {
         nodeNames.add(node.getName());
      }

      Map<String, Boolean> licensedMap = null;
      try {
         licensedMap = this.lmManager.isLicensed(nodeNames,
            VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS);
      } catch (VsHpsimLicenseException e) {
         LOG.debug(e.getLocalizedMessage());
         System.err.println(e.getLocalizedMessage());
         e.printStackTrace();
         retVal = FAILURE;
         return retVal;
      }
      Map<String, String> eMap = new LinkedHashMap<String, String>();
      Collection<String> gCollection = new ArrayList<String>();
      Collection<String> bCollection = new ArrayList<String>();
      for (MxpiEZNode node : ezNodes) {
         // Each node name must appear in the map returned by isLicensed, because its Boolean is
         // unboxed here.
         if (!isBCSNode(node) || isVMGuest(node)
                 || licensedMap.get(node.getName()).booleanValue()) {
            bCollection.add(node.getName());
         } else {
            boolean result = false;
            try {
               result = this.lmManager.setNumberOfLicenses(node.getName(), 1,
                  VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS, 4);
            } catch (VsHpsimLicenseBindingException e) {
               // Binding failures get a fixed message that names the node and "UUID", instead of
               // the exception text.
               eMap.put(node.getName(), this.myMsg.getMessage("NODE_BINDING_EXCEPTION", new String[] {node.getName(), "UUID"} ));
               retVal = FAILURE;
            } catch (VsHpsimLicenseException e) {
               e.setLocale(Locale.getDefault());
               LOG.debug(e.getLocalizedMessage());
               retVal = FAILURE;
               eMap.put(node.getName(), e.getLocalizedMessage());
            }
            // A call that returns false without throwing puts the node in neither the success list
            // nor the exception list.
            if (result == true) {
               gCollection.add(node.getName());
            }
         }
      }
      if (!gCollection.isEmpty()) {
         System.out.println(this.myMsg.getMessage("DEMO_APPLY_SUCCESS"));
         for (String nodeName : gCollection) {
            System.out.println("\t" + nodeName);
         }
      }
      if (!bCollection.isEmpty()) {
         System.out.println(this.myMsg.getMessage("DEMO_APPLY_FAILURE"));
         for (String nodeName : bCollection) {
            System.out.println("\t" + nodeName);
         }
      }
      if (!eMap.isEmpty()) {
         if (eMap.size() < nodeNames.size()) {
            // failures for only some of the nodes are reported as a warning
            retVal = WARNING;
         }

         System.out.println(this.myMsg.getMessage("DEMO_APPLY_EXCEPTION"));
         for (Map.Entry<String, String> entry : eMap.entrySet()) {
            System.out.println("\t" + entry.getKey() + ":");
            System.out.println(entry.getValue());
         }
      }

      LOG.exit();
      return retVal;
   }
   
   /**
    * Returns false only when a platform is expected, the node converts to a container with an OS
    * type, and the platform name differs from that OS type in lower case. A missing container or
    * OS attribute counts as a match.
    */
   boolean nodeOSMatchesLTUOS( MxpiEZNode node ) {
       LOG.enter();
       VsContainer container = VsModelConversion.createContainer(node);
       if( null != container ) {
           VsAttribute osAttr = container.getAttributeSet().getAttribute(VsContainerAttribute_t.OS_TYPE);
           if( null != osAttr ) {
               if( (null != this.myLTUos) && !this.myLTUos.toString().equals(osAttr.getAsString().toLowerCase())) {
                   LOG.exit();
                   return false;
               }
           }
       }
       LOG.exit();
       return true;
   }
   
   /**
    * getRequestedLTUs only sets the platform when it is null, so a value set here becomes the
    * platform every product must match.
    */
   void setMyLTUos( VsPlatformId_t platform ) {
       this.myLTUos = platform;
   }
      
   private String parseBundleName(String swlistOutputLine)
   {
      // Example output from swlist: HPVMMGR t.5.2.0.0030 R6.1;01.16.31.02 Vse VMM
      // The bundle name is the first whitespace-separated field.
      String[] fields = swlistOutputLine.trim().split("\\s+");
      // Returns the first field after trimming, so a line that starts with spaces still gives the
      // bundle name.
      return fields[0];
   }
   
}// VsLicensecmd
