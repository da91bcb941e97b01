package com.hp.vse.datamgr.repository;

/**
 * Interface for getting the different page URLs for an item. Used to configure the
 * actions that will be available to the user for each workload/policy object.
 *
 */
public interface VSEActions {
    /**
     * @return array containing SRD URL strings
     */
    String[] getSRDPageURL();

    /**
     * @return the URL for the Primary SRD page
     */
    String getPrimarySRDPageURL();

    /**
     * @return the URL for the Report page
     */
    String getReportPageURL();
    
    /**
     * @return the URL for the historical report page
     */
    String getHistoricalReportPageURL();

    /**
     * @return the URL for the advanced report page
     */
    String getAdvancedReportPageURL();
    
    /**
     * @return the URL for the Edit page
     */
    String getEditPageURL();

    /**
     * @return the URL for the Delete page
     */
    String getDeletePageURL();

    /**
     * @return the URL for the Properties page
     */
    String getPropertyPageURL();
}
