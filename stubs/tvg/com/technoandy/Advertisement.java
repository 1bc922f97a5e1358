/*
 * Stand-in for Advertisement of the private tvg.com.technoandy library, which no registry serves.
 * SplashActivity only constructs it, so it does nothing.
 */
package tvg.com.technoandy;

import android.content.Context;

public class Advertisement {

    public Advertisement(Context context) {
    }
}
