/*
 * scheduleNextQuery posts a single query five seconds out; each reply either shows an offer, which
 * ends the loop, or schedules the next query. The screen calls scheduleNextQuery to start or
 * restart polling, and reset to stop it, drop a request in flight and hide the offer. The Handler
 * belongs to the thread that builds the detector, and replies are observed on the main thread.
 */
package com.teldelia.app.ui.activity.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.KlineGameJoinDetectResponse;
import com.teldelia.app.model.subscriber.RequestSubscriber;
import com.teldelia.kline.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * While its screen has focus, asks the server (query/waiting) whether a PK, coin-battle or gift
 * game waits for players, and offers it in the screen's invite view. Accepting starts that game;
 * declining stops the offers until the app exits (AppManager.exitApp clears the flag).
 */
public class GameJoiningDetector {

    private static final long QUERY_DELAY = 5000L;

    /**
     * Static, so one decline silences the detectors of every screen.
     */
    private static boolean declined;

    private final Activity activity;
    private final Handler handler = new Handler();
    private JoinListener listener;
    private Subscription subscription;
    private View inviteView;

    public interface JoinListener {
        void onAccepted();

        void onRejected();
    }

    public GameJoiningDetector(Activity activity) {
        this.activity = activity;
    }

    public static void setDeclined(boolean value) {
        declined = value;
    }

    public void setListener(JoinListener listener) {
        this.listener = listener;
    }

    public void scheduleNextQuery() {
        // Removing first keeps a single pending query when this is called twice in a row.
        handler.removeCallbacks(query);
        if (!declined) {
            // Once declined, polling stays off until setDeclined(false) is called.
            handler.postDelayed(query, QUERY_DELAY);
        }
    }

    public void reset() {
        handler.removeCallbacks(query);
        // Unsubscribing drops a reply still on its way, so no offer appears after reset.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (inviteView != null) {
            inviteView.setVisibility(View.GONE);
        }
    }

    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            subscription = ApiServiceFactory.getApiService().detectGameJoin()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber<KlineGameJoinDetectResponse>() {
                        @Override
                        public void onNext(KlineGameJoinDetectResponse response) {
                            // The checks run in this order, so a reply with several flags set
                            // offers the PK game.
                            if (response.getWaiting()) {
                                offer(KlineGameMultiPlayerActivity.class);
                            } else if (response.getXGame()) {
                                offer(XGamePlayActivity.class);
                            } else if (response.getIGame()) {
                                offer(KlineGameGiftPlayActivity.class);
                            } else {
                                scheduleNextQuery();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The base class prints the failure, and polling goes on.
                            scheduleNextQuery();
                        }
                    });
        }
    };

    /** The invite view has a PK part (also used for the gift game) and a coin-battle part. */
    private void offer(final Class<? extends Activity> game) {
        if (inviteView == null) {
            // The stub inflates once; later offers reuse the same view.
            inviteView = ((ViewStub) activity.findViewById(R.id.game_invite_vs)).inflate();
        }
        // Only the coin-battle game shows the coin-battle part; PK and gift games share the PK
        // part and differ only in its title.
        boolean xgame = game == XGamePlayActivity.class;
        inviteView.findViewById(R.id.join_pk).setVisibility(xgame ? View.GONE : View.VISIBLE);
        inviteView.findViewById(R.id.join_xgame).setVisibility(xgame ? View.VISIBLE : View.GONE);
        ((TextView) inviteView.findViewById(R.id.title_pk_top)).setText(
                game == KlineGameGiftPlayActivity.class ? R.string.gift_game : R.string.pk_won_game_name);

        // The listeners are set again on each offer, so they start the game of the latest offer.
        View.OnClickListener accept = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteView.setVisibility(View.GONE);
                activity.startActivity(new Intent(activity, game));
                // setListener must have been called before the user answers an offer.
                listener.onAccepted();
            }
        };
        inviteView.findViewById(R.id.pk_confirm_btn).setOnClickListener(accept);
        inviteView.findViewById(R.id.xgame_confirm_btn).setOnClickListener(accept);
        inviteView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteView.setVisibility(View.GONE);
                declined = true;
                // Polling stays stopped: showing the offer already ended the loop, and declined
                // now blocks scheduleNextQuery.
                listener.onRejected();
            }
        });
        inviteView.setVisibility(View.VISIBLE);
    }
}
