package com.hp.vse.datamgr.repository;

import java.util.Date;

/**
 * Interface for validating and retrieving a license for a given product.
 */

public interface VSELicense {
    /**
     * @return true if the license is a trial license or false otherwise
     */
    boolean isTrial();

    /**
     * @return true if the license is valid or false otherwise
     */
    boolean isValid();

    /**
     * @return the product ID
     */
    String getProductID();

    /**
     * Gets the trial expiration date of a trial license.
     *
     * @return the trial expiration date
     * @throws UnsupportedOperationException
     */
    Date getTrialExpiration() throws UnsupportedOperationException;
}
