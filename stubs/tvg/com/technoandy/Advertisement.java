/*
 * Stand-in for Advertisement of the private tvg.com.technoandy library, which no registry serves.
 * SplashActivity only constructs it, so it holds nothing but its context.
 */
package tvg.com.technoandy;

import android.content.Context;

public class Advertisement {

    private final Context context;

    public Advertisement(Context context) {
        this.context = context;
    }
}
