package com.hp.vse.datamgr.repository;

/**
 * Interface for validating and retrieving licensing information for a given product.
 */
public interface VSELicenseManager {
    /**
     * Gets VSELicense object.
     *
     * @param productName
     * @return the license for the product
     * @throws VSERepositoryException
     */
    VSELicense getLicense(String productName) throws VSERepositoryException;

    /**
     * Gets version for product.
     *
     * @param productName
     * @return the version of the product
     * @throws VSERepositoryException
     */
    VSEVersion getVersion(String productName) throws VSERepositoryException;
}
