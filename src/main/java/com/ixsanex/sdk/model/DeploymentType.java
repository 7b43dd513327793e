package com.ixsanex.sdk.model;

/**
 * Type of server deployment.
 */

public enum DeploymentType {
    /**
     * Used together with the isProduction flag on GeneralRequest.
     */
    DEVELOPMENT,

    PRODUCTION
}
