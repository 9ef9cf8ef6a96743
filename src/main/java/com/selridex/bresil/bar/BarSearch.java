/*
 * Wires the top search bar. The search field is restored from the stored search text, the
 * remove-ads button is hidden from the start, and a row of extra buttons is hidden while the user
 * types. Touching the field hides that row and calls the activity's checkDisplayBordelTop(true).
 * When the soft keyboard closes, refreshBtRemovable decides again from the keyboard state, the
 * list order and whether the category bar is displayed. The onEvent interface declares no methods,
 * and setOnEvent only stores the listener.
 */
package com.selridex.bresil.bar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.bresil.include.InfoTimerAlarm;
import com.obtalin.ravenesslibrary.divers.MyPage;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class BarSearch extends MyPage {

    public EditText etBarInputSearchText;
    public ImageView iv_effacerSearch, ivBarInputTimer, iv_menu, iv_remove_ads, iv_loupe ;

    MainActivity mMainActivity  ;

    protected onEvent onEvent   = null ;

    LinearLayout ll_bt_removable ;

    public InfoTimerAlarm infoTimerAlarm;
    // ---------------------------------------------------------------------------------------------
    public BarSearch(View v, final MainActivity m) {
        super(v);

        mMainActivity = m ;

        this.iv_loupe               = (ImageView) this.root.findViewById(R.id.iv_loupe);
        this.iv_remove_ads          = (ImageView) this.root.findViewById(R.id.iv_remove_ads);
        this.iv_effacerSearch       = (ImageView) this.root.findViewById(R.id.iv_effacerSearch);
        this.etBarInputSearchText   = (EditText)  this.root.findViewById(R.id.editText_text);
        this.ivBarInputTimer        = (ImageView) this.root.findViewById(R.id.imageView_timer);
        this.iv_menu                = (ImageView) this.root.findViewById(R.id.iv_menu);
        this.ll_bt_removable        = (LinearLayout) this.root.findViewById(R.id.ll_bt_removable);

        // InfoTimerAlarm takes its own container and alarm icon from this bar's layout.
        this.infoTimerAlarm = new InfoTimerAlarm(this.root.findViewById(R.id.ll_infos_timer_alarm),
                m,
                (ImageView) this.root.findViewById(R.id.iv_alarm));

        // Restores the text kept in the parameter store, so the field shows the last search when
        // the bar is built.
        this.etBarInputSearchText.setText(m.myBddParam.getSearchText());
        this.etBarInputSearchText.setTypeface(m.mf.getDefautRegular());

        this.etBarInputSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Reacts on finger-down only. Returning false lets the EditText still handle the
                // touch, so it gains focus as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    m.checkDisplayBordelTop(true);

                    ll_bt_removable.setVisibility(View.GONE);

                    FlurryAgent.logEvent("search_focus");
                }

                return false;
            }
        });

        this.iv_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FlurryAgent.logEvent("bar_top_pay");

                m.openRemoveAds();
            }
        });

        // Hidden at construction; nothing in this class shows it again.
        this.iv_remove_ads.setVisibility(View.GONE);


        // Reacts only when the keyboard closes; hiding the row on the way in is done by the touch
        // listener above.
        KeyboardVisibilityEvent.setEventListener(
                m,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {

                        if (isOpen == false)
                        {
                            refreshBtRemovable();
                        }

                    }
                });

    }

    // ---------------------------------------------------------------------------------------------
    public void refreshBtRemovable()
    {
        // The row is hidden when the keyboard is visible and the list order is not "LOCAL", or
        // when the category bar is displayed. Example: keyboard open, order "LOCAL" and category
        // bar hidden leave it visible.
        this.ll_bt_removable.setVisibility(((KeyboardVisibilityEvent.isKeyboardVisible(mMainActivity) && !mMainActivity.myListViewRadio.getOrder().equals("LOCAL"))|| mMainActivity.barCategorie.isDisplayed()) ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------------------------------------
    public interface onEvent {

    }
    // ---------------------------------------------------------------------------------------------
    public void setOnEvent(final onEvent oe)
    {
        // Only stored; no method here calls the listener.
        this.onEvent = oe ;
    }
}
