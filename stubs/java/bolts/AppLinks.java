// Stand-in for bolts-applinks' AppLinks (pulled in by the Facebook SDK; its library isn't on the class
// path here). Reads an App Link's target URL from an Intent the way the real library does: the
// "target_url" of the Intent's "al_applink_data" extra.
package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppLinks {
    private AppLinks() {
    }

    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        Bundle appLinkData = intent.getBundleExtra("al_applink_data");
        if (appLinkData == null) {
            return null;
        }
        String targetUrl = appLinkData.getString("target_url");
        return targetUrl == null ? null : Uri.parse(targetUrl);
    }
}
