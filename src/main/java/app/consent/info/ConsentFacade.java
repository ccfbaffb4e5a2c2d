/*
 * Static entry points for consent, both going through o1_2.a(context). One returns the result of
 * its b() as the ConsentInformation, and the other passes the two listeners to a(...) on the
 * object from c(). The nested interfaces give the types of those two listeners.
 */
package app.consent.info;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import c3.o1_2;

public final class ConsentFacade {

    @RecentlyNonNull
    public static ConsentInformation getConsentInformation(@RecentlyNonNull Context context) {
        return o1_2.a(context).b();
    }

    public static void loadConsentForm(@RecentlyNonNull Context context, @RecentlyNonNull ConsentLoadedListener formLoadedListener, @RecentlyNonNull ConsentErrorListener errorListener) {
        o1_2.a(context).c().a(formLoadedListener, errorListener);
    }

    public interface ConsentErrorListener {
        void onConsentError(@RecentlyNonNull ConsentError consentError);
    }

    public interface ConsentLoadedListener {
        void onConsentFormLoaded(@RecentlyNonNull ConsentForm consentForm);
    }
}
