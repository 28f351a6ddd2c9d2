package co.uk.jalribex.android.qlango;

import co.uk.jalribex.android.qlango.user_session.QUser;

import java.util.concurrent.TimeUnit;

/**
 * The trial of an account made without registering: it runs from the account's registration.
 */
public class TrialPeriod {
    /** Whole days since the signed-in account was registered. */
    public static long getTrialDaysElapsed() {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - QUser.getInstance().getRegistrationDate().getTimeInMillis());
    }
}
