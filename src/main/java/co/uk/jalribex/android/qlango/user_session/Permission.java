/*
 * Pairs a permission type with an optional expiry time; a permission counts as valid only while
 * its expiry is set and has not yet passed.
 */
package co.uk.jalribex.android.qlango.user_session;

import java.util.GregorianCalendar;

public class Permission {

    PermissionType type;
    GregorianCalendar expiry;

    protected Permission(PermissionType type, GregorianCalendar expiry)
    {
        this.type = type;
        this.expiry = expiry;
    }

    protected GregorianCalendar getExpiry() { return expiry; }
    protected void setExpiry(GregorianCalendar expiry) { this.expiry = expiry; }

    protected boolean isValid()
    {
        // A permission with no expiry counts as invalid, not as never expiring.
        if (expiry == null)
            return false;

        GregorianCalendar now = new GregorianCalendar();
        // The check is inclusive: a permission whose expiry equals the current millisecond is
        // still valid.
        return now.getTimeInMillis() <= expiry.getTimeInMillis();
    }

    /**
     * The kinds of permission that can carry an expiry.
     */
    public enum PermissionType
    {
        ANY_THEME,
        CUSTOM_GAME,
        NO_ADS,
        MULTIPLE_COURSES,
        DOUBLE_PEANUTS,
        HARDEST_LESSON,
        REBATE,
        EXTRA_STATS,
        DAILY_LIMIT
    }
}
