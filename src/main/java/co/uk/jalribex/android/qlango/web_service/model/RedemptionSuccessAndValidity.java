/*
 * Result of a redemption: a success flag and the validity date.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.Date;

public class RedemptionSuccessAndValidity {
    public boolean success;
    public Date validity;
}
