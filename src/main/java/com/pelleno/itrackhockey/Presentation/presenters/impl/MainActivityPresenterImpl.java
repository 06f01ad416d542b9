/*
 * Backs the main screen with three jobs: device and token setup on resume, a forgot-password
 * request, and an app-update check. On resume it passes a device ID to the view and to Crashlytics
 * as the user ID. It then runs the first token setup through TokenStorage, printing and dropping
 * any exception that setup throws. getTheVersionFromStore fetches nothing itself; it hands the
 * view an Observable that, once subscribed, reads the version text from the app's store page on
 * the io scheduler. That version is then compared with the installed versionName on the main
 * thread. Forgot-password results pass straight through to the view.
 */
package com.pelleno.itrackhockey.Presentation.presenters.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.presenters.MainActivityPresenter;
import com.pelleno.itrackhockey.Presentation.presenters.base.AbstractPresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ForgotPasswordInteractor;
import com.pelleno.itrackhockey.domain.interactors.impl.ForgotPasswordInteractorImpl;
import com.pelleno.itrackhockey.domain.model.GenerateDeviceID;
import com.pelleno.itrackhockey.domain.model.TokenStorage;
import com.pelleno.itrackhockey.domain.model.Version;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jsoup.Jsoup;

public class MainActivityPresenterImpl extends AbstractPresenter implements MainActivityPresenter, ForgotPasswordInteractor.MainActivityCallBack {

    private final MainActivityView mainActivityView;
    /**
     * Used only to build TokenStorage; the version code reads the application context from Hockey
     * instead.
     */
    private final Context context;

    public MainActivityPresenterImpl(Executor executor, MainThread mainThread, MainActivityView mainActivityView, Context context) {
        super(executor, mainThread);
        this.mainActivityView = mainActivityView;
        this.context = context;
    }

    /**
     * Sends the same ID value to both the view and Crashlytics, so the view and crash reports
     * share one identifier.
     */
    private void generateDeviceID() {

        String deviceID = GenerateDeviceID.generateDeviceID();
        mainActivityView.newDeviceID(deviceID);

        FirebaseCrashlytics.getInstance().setUserId(deviceID);
    }

    private void initialTokenSetup() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Builds a new TokenStorage around the stored context on every call; any of the listed
        // checked exceptions propagates to resume.
        TokenStorage tokenStorage = new TokenStorage(context);
        tokenStorage.initialTokenSetup();
    }

    /**
     * Blocks on an HTTP fetch with a 30000 ms timeout, so it is only called from the io-scheduled
     * Observable in getTheVersionFromStore.
     */
    private String storeVersion(){

        String latestVersion = null;

        try{

            // The app's own package name selects its store page, and the own text of the first
            // element matching the CSS selector is taken as the version. If nothing matches,
            // first() returns null and ownText() throws, which the catch below turns into the
            // fallback.
            latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" +
                    Hockey.getContext().getPackageName() + "&hl=it")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > " +
                            "span:nth-child(1)")
                    .first()
                    .ownText();

        }catch (Exception e){

            e.printStackTrace();
            // Any failure, whether network, parsing or a missing element, yields the fixed string
            // 0.0.000 rather than null, so the comparison step always receives a string.
            latestVersion = "0.0.000";
        }

        return latestVersion;
    }

    @Override
    public void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls calls) {

        // No progress indicator is shown here; the interactor reports back through the
        // onForgotPasswordMain callbacks below.
        ForgotPasswordInteractorImpl interactor = new ForgotPasswordInteractorImpl(executor, mainThread,
                this, user, calls);
        interactor.execute();
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onForgotPasswordMainFailure(Constants.ForgotMessages errorMessage, String errorCause) {

        mainActivityView.onForgotPasswordMainFailure(errorMessage, errorCause);
    }

    @Override
    public void onForgotPasswordMainSuccess(Constants.ForgotMessages successMessage) {

        mainActivityView.onForgotPasswordMainSuccess(successMessage);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

        // This runs on every resume, before token setup, and is outside the try. An exception
        // thrown here propagates out of resume and skips token setup.
        generateDeviceID();

        try {

            // Exceptions from token setup are printed and swallowed, so resume still returns
            // normally.
            initialTokenSetup();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void getTheVersionFromStore() {

        // fromCallable defers storeVersion until a subscriber arrives, so nothing is fetched at
        // this point.
        Observable<String> storeVersionObservable = Observable.fromCallable(() -> storeVersion());

        // Emits true when the store version is newer than the installed one
        Observable<Boolean> disposable = storeVersionObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(latestVersion -> {

                    // This lambda runs on the main thread because observeOn comes before map. A
                    // missing package falls back to 0.0.000, the same way the store fetch does.
                    String currentVersion;
                    try {

                        currentVersion = Hockey.getContext().getPackageManager()
                                .getPackageInfo(Hockey.getContext().getPackageName(), 0).versionName;

                    } catch (PackageManager.NameNotFoundException e) {

                        e.printStackTrace();
                        currentVersion = "0.0.000";
                    }

                    Version storeVersion = new Version(latestVersion);
                    Version deviceVersion = new Version(currentVersion);

                    // The result is true only when compareTo returns exactly 1; any other result,
                    // including other positive values, gives false.
                    return storeVersion.compareTo(deviceVersion) == 1;
                });

        // The view owns the subscription, and with it the decision of when the fetch starts and
        // how the Boolean is used.
        mainActivityView.getStoreVersion(disposable);
    }
}
