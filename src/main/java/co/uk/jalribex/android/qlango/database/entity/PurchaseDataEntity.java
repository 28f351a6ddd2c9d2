/*
 * Room row keyed by an embedded PurchaseData, with a flag for whether it has been sent to the
 * server; the constructor starts the flag at false.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import co.uk.jalribex.android.qlango.web_service.model.PurchaseData;

@Entity(tableName = "purchaseData")
public class PurchaseDataEntity {
    @Embedded @PrimaryKey
    @NonNull
    public PurchaseData purchaseData;
    public boolean sentToServer;

    public PurchaseDataEntity(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
        sentToServer = false;
    }
}
