/*
 * Stand-in for the Smart AdServer SDK's ad view (an ad service, which is not rebuilt here): it
 * serves no real ads. A load answers its handler off the UI thread, after the short while that a
 * server takes: for a site and a format above 0, a blank placeholder creative shows and
 * adLoadingCompleted is called; otherwise adLoadingFailed gets a SASNoAdToDeliverException.
 * close() tells the state listeners VIEW_HIDDEN.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.smartadserver.android.library.model.SASAdElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SASAdView extends RelativeLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception exception);
    }

    public interface MessageHandler {
        void handleMessage(String message);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent event);
    }

    public static class StateChangeEvent {
        public static final int VIEW_EXPANDED = 0;
        public static final int VIEW_DEFAULT = 1;
        public static final int VIEW_HIDDEN = 2;
        private final int type;

        public StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private static final String TAG = "SASAdView";
    /** How long the placeholder creative lasts, as the ad element reports it. */
    private static final int PLACEHOLDER_DURATION = 10;
    private static final int ANSWER_DELAY = 100;
    private static int defaultAdLoadingTimeout = 10000;
    private static boolean logging;

    /** The creative: a blank placeholder, shown while an ad is open. */
    protected View mWebView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> stateListeners = new CopyOnWriteArrayList<OnStateChangeListener>();
    private MessageHandler messageHandler;
    private volatile boolean adWasOpened;
    private View loaderView;
    private int expandPolicy;

    public SASAdView(Context context) {
        this(context, null);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new View(context);
        mWebView.setBackgroundColor(Color.rgb(0x39, 0x49, 0xAB));
        mWebView.setVisibility(View.GONE);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setDefaultAdLoadingTimeout(int timeout) {
        defaultAdLoadingTimeout = timeout;
    }

    public static void enableLogging() {
        logging = true;
    }

    /**
     * In this stub master and target are ignored and pageId is only logged; siteId and formatId
     * alone decide the answer.
     */
    public void loadAd(final int siteId, final String pageId, final int formatId, boolean master,
            String target, final AdResponseHandler handler) {
        if (logging)
            Log.d(TAG, "loadAd site " + siteId + " page " + pageId + " format " + formatId
                    + " (timeout " + defaultAdLoadingTimeout + " ms)");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ANSWER_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                if (siteId > 0 && formatId > 0) {
                    adWasOpened = true;
                    executeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            showCreative();
                        }
                    });
                    if (handler != null)
                        handler.adLoadingCompleted(new SASAdElement(PLACEHOLDER_DURATION));
                } else if (handler != null) {
                    handler.adLoadingFailed(new SASNoAdToDeliverException(
                            "no ad for site " + siteId + " and format " + formatId));
                }
            }
        }, TAG).start();
    }

    /**
     * Same as loadAd here: no ad is kept back for a later display.
     */
    public void displayAndPrefetchAd(int siteId, String pageId, int formatId, boolean master,
            String target, AdResponseHandler handler) {
        loadAd(siteId, pageId, formatId, master, target, handler);
    }

    /** On the UI thread: the placeholder becomes visible. */
    protected void showCreative() {
        mWebView.setVisibility(View.VISIBLE);
    }

    /** On the UI thread: the placeholder goes away. */
    protected void hideCreative() {
        mWebView.setVisibility(View.GONE);
    }

    public void executeOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            uiHandler.post(runnable);
    }

    public boolean isAdWasOpened() {
        return adWasOpened;
    }

    public void reset() {
        clear();
    }

    /** The creative goes away; unlike reset, which the controls extend, this is the view's own. */
    private void clear() {
        adWasOpened = false;
        executeOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideCreative();
            }
        });
    }

    public void close() {
        clear();
        for (OnStateChangeListener listener : stateListeners)
            listener.onStateChanged(new StateChangeEvent(StateChangeEvent.VIEW_HIDDEN));
    }

    public void onDestroy() {
        stateListeners.clear();
        clear();
    }

    /** There is no expanded creative to leave, so a key changes nothing. */
    public void handleKeyUpEvent(int keyCode, KeyEvent event) {
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateChangeListener(OnStateChangeListener listener) {
        stateListeners.remove(listener);
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void sendMessage(String message) {
        if (messageHandler != null)
            messageHandler.handleMessage(message);
    }

    /**
     * Kept only; no loader view ever shows while an ad loads here.
     */
    public void setLoaderView(View loaderView) {
        this.loaderView = loaderView;
    }

    /**
     * Kept only; nothing ever expands in this stub.
     */
    public void setExpandPolicy(int expandPolicy) {
        this.expandPolicy = expandPolicy;
    }
}
