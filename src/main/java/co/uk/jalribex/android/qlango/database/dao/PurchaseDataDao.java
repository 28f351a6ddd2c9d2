package co.uk.jalribex.android.qlango.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import co.uk.jalribex.android.qlango.database.entity.PurchaseDataEntity;

import java.util.List;

/**
 * The Play purchases kept until the server has them: a purchase seen again is not stored twice.
 */
@Dao
public interface PurchaseDataDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(PurchaseDataEntity purchase);

    @Query("SELECT * FROM purchaseData WHERE sentToServer = 0")
    List<PurchaseDataEntity> getUnsent();

    @Update
    void update(List<PurchaseDataEntity> purchases);
}
