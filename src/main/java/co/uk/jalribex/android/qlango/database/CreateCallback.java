/*
 * Room callback that fires when Room first creates the database file; it hands a PopulateTask to
 * the provider's executor and keeps the provider and context so that task can use them.
 */
package co.uk.jalribex.android.qlango.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class CreateCallback extends RoomDatabase.Callback{
    final DaoProvider daoProvider;
    final Context context;

    CreateCallback(DaoProvider daoProvider, Context context) {
        this.daoProvider = daoProvider;
        this.context = context;
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        super.onCreate(db);
        daoProvider.getExecutor().execute(new PopulateTask(this));
    }

}
