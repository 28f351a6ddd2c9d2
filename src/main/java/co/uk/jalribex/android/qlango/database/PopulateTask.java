/*
 * Runs on the provider's executor after creation; it reaches the database singleton through the
 * callback's fields and signals that data is ready.
 */
package co.uk.jalribex.android.qlango.database;

class PopulateTask implements Runnable {
    final CreateCallback callback;

    PopulateTask(CreateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        QDatabase.getInstance(callback.context, callback.daoProvider).notifyDataReady();
    }
}
