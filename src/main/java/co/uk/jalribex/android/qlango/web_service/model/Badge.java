/*
 * Serializable holder of a badge's amount, medal and shown colour values.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.io.Serializable;

public class Badge implements Serializable {
    public int amount;
    public int medal;
    public int shownColor;
}
