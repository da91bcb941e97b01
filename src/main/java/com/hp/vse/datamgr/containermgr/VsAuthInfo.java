package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.util.prop.VsServerCachedProperties;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maintains a user's authentication and authorization information for HPSIM.
 * 
 */
public class VsAuthInfo {

    // Canonical tool names used below
    public static final String VCM_VIEWABLE_TOOL = VsServerProperty_t.VIEW_TOOL_NAME
            .getValue();
    public static final String VCM_CHANGEABLE_TOOL = VsServerProperty_t.CHANGE_TOOL_NAME
            .getValue();
    public static final String CP_CHANGEABLE_TOOL = "Capacity Advisor System Authorization";

    /**
     * Represents the tool names used in HPSIM.
     */
    public enum TOOL {
        /**
         * The facade acquires node lists in this declaration order, so the viewable list is stored
         * first and the two changeable lists are then merged into it.
         */
        VCM_VIEWABLE(VCM_VIEWABLE_TOOL), VCM_CHANGEBLE(VCM_CHANGEABLE_TOOL), CP_CHANGEABLE(
                CP_CHANGEABLE_TOOL);

        private String toolname;

        /**
         * Constructs a tool enum.
         */
        TOOL(String toolname) {
            this.toolname = toolname;
        }

        /**
         * Gets the tool name as supplied to HPSIM.
         * @return the tool name as supplied to HPSIM.
         */
        public String getToolname() {
            return toolname;
        }
    }

    /**
     * The HPSIM auth token.
     */
    private String myAuthToken;

    /**
     * The server URL.
     */
    private String myUrl;

    /**
     * The user's username.
     */
    private String myUsername;

    /**
     * The HPSIM main object.
     */
    private MxpiMain myMainObject;

    /**
     * The locale of the request.
     */
    private Locale myLocale;

    /**
     * The name of the CMS.
     */
    private String myCmsNodename;

    /**
     * For each tool allowed for use by this HPSIM user token, the set of nodes the user is allowed to apply the
     * tool to. The corresponding key is the HPSIM name of the tool.
     */
    private Map<String, Set<String>> myAuthorizedNodeNamesMap;

    /**
     * Default constructor.
     */
    public VsAuthInfo() {
        // Token, URL and username start as null, but the node-name map is still created, so
        // lookups on a default instance never meet a null map.
        this(null, null, null);
    }

    /**
     * Constructor.
     * @param authToken
     *        the HPSIM auth token.
     * @param Url
     *        the HPSIM URL.
     * @param username
     *        the user's username.
     */
    public VsAuthInfo(String authToken, String Url, String username) {
        // ConcurrentHashMap accepts no null keys or values. The inner sets are plain HashSets,
        // guarded by locking each set itself (see setAuthorizedNodeNames and
        // getAuthorizedNodeNames).
        myAuthorizedNodeNamesMap = new ConcurrentHashMap<String, Set<String>>();
        myAuthToken = authToken;
        myUrl = Url;
        myUsername = username;
    }

    /**
     * Gets the HPSIM auth token.
     * @return the HPSIM auth token.
     */
    public String getAuthToken() {
        return myAuthToken;
    }

    /**
     * Sets the HPSIM auth token.
     * @param token
     *        the token.
     */
    public void setAuthToken(String token) {
        myAuthToken = token;
    }

    /**
     * Get HPSIM URL.
     * @return the URL.
     */
    public String getUrl() {
        return myUrl;
    }

    /**
     * Gets the HPSIM Main object.
     * @return the HPSIM Main object.
     */
    public MxpiMain getMain() {
        return myMainObject;
    }

    /**
     * Sets the HPSIM Main object.
     * @param main
     *        the HPSIM Main object.
     */
    public void setMain(MxpiMain main) {
        myMainObject = main;
    }

    /**
     * Sets the locale.
     * @param locale
     *        the locale.
     */
    public void setLocale(Locale locale) {
        myLocale = locale;
    }

    /**
     * Gets the locale
     * @return the locale.
     */
    public Locale getLocale() {
        return myLocale;
    }

    /**
     * Sets the name of the CMS.
     * @param nodename
     *        the CMS name.
     */
    public void setCmsNodename(String nodename) {
        myCmsNodename = nodename;
    }

    /**
     * Gets the name of the CMS.
     * @return the CMS name.
     */
    public String getCmsNodename() {
        return myCmsNodename;
    }

    /**
     * Sets the user's username.
     * @param username
     *        the username.
     */
    public void setUsername(String username) {
        myUsername = username;
    }

    /**
     * Gets the user's username.
     * @return the username.
     */
    public String getUsername() {
        return myUsername;
    }

    /**
     * Sets the list of authorized node names for the tool.
     * @param toolname
     *        tool name as known to HPSIM.
     * @param nodeNameArray
     *        the authorized node names.
     */
    public void setAuthorizedNodeNames(String toolname,
            String[] nodeNameArray) {

        // Arrays.asList throws NullPointerException on a null array; the facade passes an empty
        // array instead of null. Duplicate names collapse in the set.
        List<String> nodeNameList = Arrays.asList(nodeNameArray);
        Set<String> nodeNameSet = new HashSet<String>(nodeNameList);
        // Nodes already authorized for any other tool stay viewable.
        if (toolname.equals(VCM_VIEWABLE_TOOL)) {
            // Replacing the viewable list keeps every node already granted for another tool.
            // Example: changeable = {a}, then viewable is set to {b}; the stored viewable set
            // becomes {a, b}.
            for (Map.Entry<String, Set<String>> entry : myAuthorizedNodeNamesMap
                    .entrySet()) {
                if (!entry.getKey().equals(VCM_VIEWABLE_TOOL)) {
                    nodeNameSet.addAll(entry.getValue());
                }
            }
        }
        // This replaces the whole previous set for this tool. Nodes that an earlier call merged
        // into the viewable set stay there.
        myAuthorizedNodeNamesMap.put(toolname, nodeNameSet);

        // Nodes authorized for any other tool are also added to the set of
        // viewable nodes.
            if (!toolname.equals(VCM_VIEWABLE_TOOL)) {
                Set<String> viewableNodes = myAuthorizedNodeNamesMap
                        .get(VCM_VIEWABLE_TOOL);
                // The viewable entry may not exist yet if another tool is set before the viewable
                // tool.
                if (viewableNodes == null) {
                    viewableNodes = new HashSet<String>();
                    myAuthorizedNodeNamesMap.put(VCM_VIEWABLE_TOOL,
                            viewableNodes);
                }
                // Readers copy this set while holding the same lock, so they never see a
                // half-finished addAll.
                synchronized (viewableNodes) {
                    viewableNodes.addAll(nodeNameSet);
                }
            }
    }

    /**
     * Determines whether the node is vman viewable
     * @param nodename the nodename
     * @return whether the node is vman viewable
     */
    public boolean isNodeVmanViewable(String nodename) {
        return isNodeAuthorized(VCM_VIEWABLE_TOOL, nodename);
    }

    /**
     * Determines whether the node is vman changeable
     * @param nodename the nodename
     * @return whether the node is vman changeable
     */
    public boolean isNodeVmanChangeable(String nodename) {
        return isNodeAuthorized(VCM_CHANGEABLE_TOOL, nodename);
    }

    /**
     * Determines whether the node is CapAd changeable.
     * @param nodename the nodename.
     * @return whether the node is CapAd changeable.
     */
    public boolean isNodeCapAdChangeable(String nodename) {
        return isNodeAuthorized(CP_CHANGEABLE_TOOL, nodename);
    }

    /**
     * Determines whether the specified node is authorized for the tool.
     * @param toolname the tool name.
     * @param nodename the node.
     * @return whether the node is authorized for the tool.
     */
    public boolean isNodeAuthorized(String toolname, String nodename) {
        // An unknown tool or a null tool name gives an empty set, so the answer is false.
        Collection<String> authorizedNodeNames = getAuthorizedNodeNames(toolname);
        boolean result = false;
        if (authorizedNodeNames != null) {
            result = authorizedNodeNames.contains(nodename);
        }
        return result;
    }

    /**
     * Gets the nodenames for the specified tool for which the user is
     * authorized. If the user is not authorized for the tool, then this will return
     * a list of zero nodenames.
     * @param toolname the tool to filter by.
     * @return the node names for which the user is authorized.
     */
    public Set<String> getAuthorizedNodeNames(String toolname) {
        
        // ConcurrentHashMap.get throws on a null key, so a null tool name is answered before the
        // lookup.
        if (toolname == null) {
            return Collections.emptySet();
        }
        
        Set<String> nodeNameSet = myAuthorizedNodeNamesMap.get(toolname);
        if (nodeNameSet == null) {
            return Collections.emptySet();
        }
        
        Set<String> newSet;
        // The copy is a snapshot; later additions to the stored set do not show in the returned
        // set.
        synchronized (nodeNameSet) {
            newSet = new HashSet<String>(nodeNameSet);
        }

        // If this is an SMH system, we are done.
        if (VsServerCachedProperties.isSmh()) {
            return Collections.unmodifiableSet(newSet);
        }

        // Otherwise, add the parent group of each authorized VC domain.
        Set<VsRelationship> vcdToGroup = VsGlobalObjFactory.getGlobalModel().getVCDomainGroupRelationships();

        // A group becomes authorized when any VC domain that is its child in the model is
        // authorized. Example: domain d1 is authorized and is a child of group g, so g is added.
        for (VsRelationship rel : vcdToGroup) {
            if (newSet.contains(rel.getChild().getName())) {
                newSet.add(rel.getParent().getName());
            }
        }
        
        return Collections.unmodifiableSet(newSet);
        
    }
    
    /**
     * Returns the intersection of the given list and the authorized nodes for the given tool.
     * @param toolname the tool name.
     * @param candidateList the list to intersect with.
     * @return the intersection.
     */
    public Collection<String> getAuthorizedNodeNames(String toolname,
            Collection<String> candidateList) {
        // A null candidate list throws NullPointerException here. The result is a new modifiable
        // set, and duplicates in the candidates collapse.
        Set<String> candidateSet = new HashSet<String>(candidateList);
        Collection<String> masterSet = getAuthorizedNodeNames(toolname);
        candidateSet.retainAll(masterSet);
        return candidateSet;
    }

    /**
     * Gets the nodenames for which the user is authorized for the V-MAN
     * viewable tool. If the user is not authorized for any nodes, then this
     * will return a list of zero nodenames.
     * @return the node names for which the user is authorized.
     */
    public Collection<String> getVmanViewableNodeNames() {
        return getAuthorizedNodeNames(VCM_VIEWABLE_TOOL);
    }

    /**
     * Gets the nodenames for which the user is authorized for the V-MAN
     * changeable tool. If the user is not authorized for any nodes, then this
     * will return a list of zero nodenames.
     * @return the node names for which the user is authorized.
     */
    public Collection<String> getVmanChangeableNodeNames() {
        return getAuthorizedNodeNames(VCM_CHANGEABLE_TOOL);
    }

    /**
     * Gets the nodenames for which the user is authorized for the Capacity
     * Advisor changeable tool. If the user is not authorized for any nodes, then this
     * will return a list of zero nodenames.
     * @return the node names for which the user is authorized.
     */
    public Collection<String> getCapAdChangeableNodeNames() {
        return getAuthorizedNodeNames(CP_CHANGEABLE_TOOL);
    }
}
