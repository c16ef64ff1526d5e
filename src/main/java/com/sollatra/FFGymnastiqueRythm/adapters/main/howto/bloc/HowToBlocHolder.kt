/*
 * Builds an expandable card for one HowToBloc. init runs once per holder and does four things. It
 * styles the card, title, arrow, content text and link button from configuration colors, sets the
 * translated link label, and wires a container click that shows or hides the content area. It also
 * turns the arrow to match. bind fills the title and content, shows the link button and the
 * picture only when their values are non-empty, and aligns the arrow with the content's current
 * visibility. The link opens through the injected Navigator.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.main.howto.bloc

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.changeVectorColor
import com.sollatra.FFGymnastiqueRythm.helper.Navigator
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToBloc
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.squareup.picasso.Picasso
import org.koin.standalone.StandAloneContext

class HowToBlocHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mTAConfigs = ConfigsDataHelper.getInstance(itemView.context)

    // Resolved eagerly from the global Koin context
    private val mNavigator: Navigator = StandAloneContext.koinContext.get()

    init {
        // The "#99" prefix on a six-digit hex config gives alpha 0x99. Here that translucent color
        // is the card fill and content text color, while the opaque version colors the title and
        // arrow.
        val navColor = Color.parseColor("#99${mTAConfigs.getConfig("color_nav")}")
        val cardTextColor = Color.parseColor("#${mTAConfigs.getConfig("color_nav_text")}")
        val cardColor = Color.parseColor("#${mTAConfigs.getConfig("color_nav")}")

        val linkBg = Color.parseColor("#${mTAConfigs.getConfig("color_nav")}")
        val linkColor = Color.parseColor("#99${mTAConfigs.getConfig("color_nav")}")

        val mContainer = itemView.findViewById<ConstraintLayout>(R.id.mContainer)
        val drawable = GradientDrawable()
        // All four corners get a 16px radius, x and y.
        drawable.cornerRadii = floatArrayOf(16f, 16f, 16f, 16f, 16f, 16f, 16f, 16f)
        drawable.setColor(navColor)
        mContainer.background = drawable

        val mTvHowToBlocTitle = itemView.findViewById<TextView>(R.id.mTvHowToTitle)
        mTvHowToBlocTitle.setTextColor(cardColor)

        val mImgBlocArrow = itemView.findViewById<ImageView>(R.id.mImgBlocArrow)
        mImgBlocArrow.changeVectorColor(cardColor, R.drawable.ic_arrow_up_down, "path")

        val mTvHowToBlocContent = itemView.findViewById<TextView>(R.id.mTvHowToBlocContent)
        mTvHowToBlocContent.setTextColor(navColor)

        val mBtnBlocLink = itemView.findViewById<TextView>(R.id.mBtnBlocLink)
        val linkBgDrawable = GradientDrawable()
        // The link button gets 32px corners, an opaque nav fill and a 12px translucent border.
        linkBgDrawable.cornerRadii = floatArrayOf(32f, 32f, 32f, 32f, 32f, 32f, 32f, 32f)
        linkBgDrawable.setColor(linkBg)
        linkBgDrawable.setStroke(12, linkColor)
        // The label is looked up once per holder, not per bind.
        val linkTitle = TranslationsDataHelper.getInstance(itemView.context).getTranslation("hwt_link", "hwt_link")
        mBtnBlocLink.text = linkTitle.value
        mBtnBlocLink.background = linkBgDrawable
        mBtnBlocLink.setTextColor(cardTextColor)

        val mLlContent = itemView.findViewById<LinearLayout>(R.id.mLlContent)

        mContainer.setOnClickListener {
            // Visibility is flipped first, so toggleRotate reads the new state. Going GONE to
            // VISIBLE sends the arrow to 0°, and going back sends it to 180°.
            mLlContent.visibility = if (mLlContent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            toggleRotate(mImgBlocArrow, mLlContent)
        }

    }

    fun bind(howToBloc: HowToBloc) {

        val mImgBlocArrow = itemView.findViewById<ImageView>(R.id.mImgBlocArrow)
        val mLlContent = itemView.findViewById<LinearLayout>(R.id.mLlContent)
        // bind does not reset mLlContent visibility, so a recycled holder keeps its previous
        // expanded state. This call turns the arrow to match that state.
        toggleRotate(mImgBlocArrow, mLlContent)

        val mTvHowToBlocTitle = itemView.findViewById<TextView>(R.id.mTvHowToTitle)
        mTvHowToBlocTitle.text = howToBloc.howToBlocTitle

        val mBtnBlocLink = itemView.findViewById<TextView>(R.id.mBtnBlocLink)
        // TextUtils.isEmpty is true for both null and "", so the button is hidden when there is no
        // link.
        mBtnBlocLink.visibility = if (TextUtils.isEmpty(howToBloc.howToBlocLink)) View.GONE else View.VISIBLE
        // The listener is replaced on every bind and captures this bloc. The !! relies on the
        // button being visible, and so clickable, only when the link is non-empty.
        mBtnBlocLink.setOnClickListener {
            mNavigator.navigateToBrowser(howToBloc.howToBlocLink!!)
        }

        val mImgBloc = itemView.findViewById<ImageView>(R.id.mImgBlocPicture)
        // The picture is loaded through Picasso only when a URL or path is present.
        mImgBloc.visibility = if (!TextUtils.isEmpty(howToBloc.howToQuestionPicture)) View.VISIBLE else View.GONE
        if (!TextUtils.isEmpty(howToBloc.howToQuestionPicture))
            Picasso.with(itemView.context)
                    .load(howToBloc.howToQuestionPicture)
                    .into(itemView.findViewById<ImageView>(R.id.mImgBlocPicture))

        val mTvHowToBlocContent = itemView.findViewById<TextView>(R.id.mTvHowToBlocContent)
        mTvHowToBlocContent.text = howToBloc.howToBlocContent
    }

    // Flips the arrow vertically depending on whether the content is shown
    private fun toggleRotate(mImgBlocArrow: ImageView, mLlContent: View) {
        // rotationX animates to an absolute angle over 200ms, so calling this again with unchanged
        // visibility leaves the arrow where it is.
        val angle = if (mLlContent.visibility == View.VISIBLE) 0f else 180f
        mImgBlocArrow.animate()
                .setDuration(200)
                .rotationX(angle)
                .start()
    }
}
