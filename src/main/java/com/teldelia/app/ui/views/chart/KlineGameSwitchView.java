/*
 * Shows a radio group for choosing the sub-chart indicator and links it both ways to
 * KlineTechIndex through a static map from button id to indicator, shared by all instances. A
 * selection is looked up in the map and passed to the registered listener; setKlineTechIndex does
 * the reverse lookup and checks the matching button.
 */
package com.teldelia.app.ui.views.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.teldelia.app.model.entity.kline.KlineTechIndex;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.util.ViewUtil;
import com.teldelia.kline.R;

public class KlineGameSwitchView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    /**
     * Keys are radio button ids, and values are the indicator each button selects.
     */
    private static SparseArray<KlineTechIndex> tabIndexMap = new SparseArray<>();

    static {
        tabIndexMap.put(R.id.kline_tech_index_volumn, KlineTechIndex.VOLUME);
        tabIndexMap.put(R.id.kline_tech_index_macd, KlineTechIndex.MACD);
        tabIndexMap.put(R.id.kline_tech_index_kdj, KlineTechIndex.KDJ);
        tabIndexMap.put(R.id.kline_tech_index_boll, KlineTechIndex.BOLL);
    }

    private OnTechIndexChangeListener listener;

    public KlineGameSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_kline_game_tech_switch, this);
        setupViews();
    }

    private void setupViews() {
        radioGroup = ViewFinder.findView(this, R.id.kline_tech_index_rg);
        radioGroup.setOnCheckedChangeListener(this);

        ViewUtil.applyGameFontRecursive(getContext(), radioGroup);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignored when no listener is set or the event comes from another group; ids absent from
        // the map are dropped.
        if (null != listener && group == radioGroup) {
            KlineTechIndex techIndex = tabIndexMap.get(checkedId);
            if (null != techIndex) {
                listener.onTechIndexSelected(techIndex);
            }
        }
    }

    /**
     * Does nothing before the group exists or for an index with no button. RadioGroup.check
     * notifies the checked-change listener when the selection changes, so the listener also hears
     * these programmatic changes.
     */
    public void setKlineTechIndex(KlineTechIndex techIndex) {
        if (null != radioGroup) {
            int size = tabIndexMap.size();
            for (int i = 0; i < size; i++) {
                KlineTechIndex value = tabIndexMap.valueAt(i);
                if (value == techIndex) {
                    int checkedId = tabIndexMap.keyAt(i);
                    radioGroup.check(checkedId);
                    break;
                }
            }
        }
    }

    public void setOnKlineChangedListener(OnTechIndexChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTechIndexChangeListener {
        void onTechIndexSelected(KlineTechIndex techIndex);
    }
}
