/*
 * Compound view that inflates tag_search_layout and drives its three tab TextViews. Clicking a tab
 * reorders the tabs so the clicked one is drawn on top, then reports its trimmed text, index and a
 * per-tab colour to the OnTabSelectedListener. Titles are pulled from an AddOnTabTitleListener
 * when it is registered. setTags later finds tabs by their current text, so it depends on the
 * titles already shown. Tab widths are fixed once, during the first measure pass, from the
 * container width.
 */
package com.sollatra.FFGymnastiqueRythm.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollatra.FFGymnastiqueRythm.R;
import com.sollatra.FFGymnastiqueRythm.application.IApplication;
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.EquipmentTag;
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TagSearchView extends RelativeLayout {


    private TextView tab1;
    private TextView tab2;
    private TextView tab3;

    private OnTabSelectedListener onTabSelectedListener;
    private AddOnTabTitleListener addOnTabTitleListener;

    private RelativeLayout mRlContainer;

    /**
     * Set on the first measure pass so the tab widths are computed only once; later size changes
     * do not recompute them.
     */
    private boolean isMeasured;

    public TagSearchView(Context context) {
        // Passes null attributes on to the three-argument constructor, which does all the
        // inflation and wiring.
        this(context, null);
    }

    public TagSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isMeasured) {
            isMeasured = true;
            // The container width comes from the super.onMeasure call just above: a 900px
            // container with a 20px dimen_tab gives each tab 320px.
            int tabWidth = mRlContainer.getMeasuredWidth() / 3 + this.getResources().getDimensionPixelSize(R.dimen.dimen_tab);

            tab1.getLayoutParams().width = tabWidth;
            tab2.getLayoutParams().width = tabWidth;
            tab3.getLayoutParams().width = tabWidth;
            // The tabs were measured at their old widths above, so they are measured again.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public TagSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout as children of this view; the lookups below rely on the layout
        // holding these ids.
        inflate(context, R.layout.tag_search_layout, this);
        mRlContainer = findViewById(R.id.mRlContainer);
        tab1 = findViewById(R.id.mTab1);
        tab2 = findViewById(R.id.mTab2);
        tab3 = findViewById(R.id.mTab3);
        tab1.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Both other tabs are moved to index 0 in turn, so tab3 ends up first (drawn
                // lowest), then tab2, and the clicked tab is brought to the end (drawn on top).
                sendViewToBack(tab2);
                sendViewToBack(tab3);
                v.bringToFront();
                v.invalidate();
                if (onTabSelectedListener != null) {
                    // The colour is resolved from a resource on each click; the index matches the
                    // one given to getTabTitle for this tab.
                    onTabSelectedListener.onSelectedTab(tab1.getText().toString().trim(), 0, getResources().getColor(R.color.color_light_gray));
                }
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                sendViewToBack(tab1);
                sendViewToBack(tab3);
                v.bringToFront();
                v.invalidate();
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onSelectedTab(tab2.getText().toString().trim(), 1, getResources().getColor(R.color.intranet_group_bg_tab_normal));
                }
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                sendViewToBack(tab2);
                sendViewToBack(tab1);
                v.bringToFront();
                v.invalidate();
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onSelectedTab(tab3.getText().toString().trim(), 2, getResources().getColor(R.color.question_ca_shape_color));
                }
            }
        });

    }

    public void sendViewToBack(final View child) {
        // Removing the view and re-adding it at index 0 makes its parent draw it first, beneath
        // its siblings; a view with no parent is left alone.
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public void addOnTabTitleListener(AddOnTabTitleListener addOnTabTitleListener) {
        // Titles are requested once, for indexes 0, 1 and 2, when the listener is set; later
        // changes in the listener are not picked up.
        this.addOnTabTitleListener = addOnTabTitleListener;
        if (tab1 != null) {
            tab1.setText(addOnTabTitleListener.getTabTitle(0));
        }
        if (tab2 != null) {
            tab2.setText(addOnTabTitleListener.getTabTitle(1));
        }
        if (tab3 != null) {
            tab3.setText(addOnTabTitleListener.getTabTitle(2));
        }
    }

    /**
     * Only makes tabs visible and never hides one; an empty list changes nothing, and duplicate
     * codes have no extra effect because only membership is tested.
     */
    public void setTags(@NotNull List<EquipmentTag> tags) {
        List<String> codes = new ArrayList<>();
        for (EquipmentTag tag : tags) {
            codes.add(tag.equipTagCode);
        }
        if (codes.contains("MC")) {
            // Shows the tab whose trimmed text equals the translated title, for example a tab
            // titled with the scan translation when any of BC, QC or CR is present.
            TextView tab = getTab(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_equipment_keyMC", "crm_equipment_keyMC").getValue());
            tab.setVisibility(View.VISIBLE);
        }
        if (codes.contains("BC") || codes.contains("QC") || codes.contains("CR")) {
            TextView tab = getTab(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("scan", "balayage").getValue());
            tab.setVisibility(View.VISIBLE);
        }
        if (codes.contains("AR")) {
            TextView tab = getTab(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_equipment_keyAR", "crm_equipment_keyAR").getValue());
            tab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search of the container's children, taking the first whose trimmed text matches.
     * Every child is cast to TextView, so a child of any other type would throw.
     */
    private TextView getTab(String tabName) {
        // With no match, a new detached TextView is returned instead of null, so the caller's
        // setVisibility call has no on-screen effect.
        TextView result = new TextView(getContext());
        for (int i = 0; i < mRlContainer.getChildCount(); i++) {
            TextView tab = (TextView) mRlContainer.getChildAt(i);
            if (tab.getText().toString().trim().equals(tabName)) {
                result = tab;
                break;
            }
        }
        return result;
    }

    /**
     * Callback for tab clicks, receiving the tab's trimmed text, its index from 0 to 2 and a
     * resolved colour value.
     */
    public interface OnTabSelectedListener {
        void onSelectedTab(String text, int index, int color);
    }

    /**
     * Supplies a title for each tab index from 0 to 2.
     */
    public interface AddOnTabTitleListener {
        String getTabTitle(int index);
    }
}
