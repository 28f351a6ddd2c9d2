package co.uk.jalribex.android.qlango.database.dao;

import androidx.room.Dao;

@Dao
public interface PurchaseDataDao {
}
