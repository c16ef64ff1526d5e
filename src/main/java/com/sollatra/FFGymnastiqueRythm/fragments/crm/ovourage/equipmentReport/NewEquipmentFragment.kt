/*
 * A three-level cascading picker where a category, then a sub-category, then an equipment are each
 * chosen from a dialog, after which a button opens EquipmentFormFragment. initComponents reads the
 * arguments stored by newInstance into the view model, loads the atelier list, and sets the
 * translated titles; it uses view!!, so the view must already exist. Each dialog pick writes its
 * label to a TextView, clears the levels below it, and asks the view model to load the next list.
 * The trimmed labels themselves are later passed back as lookup keys. The create button stays
 * enabled only while an equipment label is shown, and ifActivated re-checks this after every
 * change.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMAtelierOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage.NewEquipmentViewModel

/**
 * A screen that builds its state in a per-fragment view model and hands the chosen atelier on to
 * the equipment form.
 */
class NewEquipmentFragment : BaseFragment() {
    /**
     * Obtained through ViewModelProviders.of(this), so it is scoped to this fragment and holds
     * every list and selection the listeners read.
     */
    private lateinit var mViewModel: NewEquipmentViewModel

    override fun initComponents() {
        mViewModel = ViewModelProviders.of(this).get(NewEquipmentViewModel::class.java)

        mViewModel.run {
            // These keys must match the ones written in newInstance; if arguments is missing, the
            // !! throws.
            form = arguments!!.getSerializable("EXTRA_FORM") as Form
            mOvourage = arguments!!.getSerializable("EXTRA_OVOURAGE") as Ovourage
            mAtTitle = arguments!!.getString("EXTRA_AT_TITLE")
            mInstanceCode = arguments!!.getString("EXTRA_INSTANCE_CODE")
            atelierList = CRMAtelierOuvrageEquipmentReportAdapter.getInstance(context!!).getAtelierOuvrageEquipmentReport()
            // Called once at setup; the category dialog reads mViewModel.categories when it is
            // clicked, not at this point.
            getEquipCategories()
        }

        // The titles come from TranslationsDataHelper by key rather than from string resources.
        view!!.findViewById<TextView>(R.id.mTvTitleCategories).text = TranslationsDataHelper.getInstance(context).getTranslation("equip_category", "equip_category").value
        view!!.findViewById<TextView>(R.id.mTvTitleSubCategories).text = TranslationsDataHelper.getInstance(context).getTranslation("equip_sub_category", "equip_sub_category").value
        view!!.findViewById<TextView>(R.id.mTvTitleEquipment).text = TranslationsDataHelper.getInstance(context).getTranslation("equipment", "equipment").value
        view!!.findViewById<Button>(R.id.mBtnCreateNewEquipment).text = TranslationsDataHelper.getInstance(context).getTranslation("crm_at_add_report", "crm_at_add_report").value
        // Runs once at setup so that the button matches whatever the equipment label already
        // holds.
        ifActivated(view!!.findViewById(R.id.mBtnCreateNewEquipment))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_equipment, container, false)
    }

    override fun addListener() {
        view!!.findViewById<LinearLayout>(R.id.mLlCategories).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Création d'une boîte de dialogue pour afficher les catégories disponibles
                val builder = AlertDialog.Builder(context!!)

                // The list is read at click time, so the dialog shows whatever the view model
                // holds then; an empty list gives a dialog with no items.
                builder.setItems(mViewModel.categories.toTypedArray(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val currentCategory = mViewModel.categories.get(which)
                        view!!.findViewById<TextView>(R.id.mTvCategories).text = currentCategory
                        // The sub-category and equipment picked under the old category no longer
                        // hold: they are cleared and must be picked again.
                        view!!.findViewById<TextView>(R.id.mTvSubCategories).text = ""
                        view!!.findViewById<TextView>(R.id.mTvEquipment).text = ""
                        // Emptying the equipment list keeps the equipment dialog blank until a
                        // sub-category is picked again.
                        mViewModel.equipments = emptyList()
                        ifActivated(view!!.findViewById(R.id.mBtnCreateNewEquipment))
                        // This is called only after the lower levels are reset, so the next list
                        // is loaded against a clean selection.
                        mViewModel.getEquipSubCategories(currentCategory)
                    }
                }).show()
            }
        })


        view!!.findViewById<LinearLayout>(R.id.mLSubCategories).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Création d'une boîte de dialogue pour afficher les sous-catégories disponibles pour la catégorie choisie
                val builder = AlertDialog.Builder(context!!)

                builder.setItems(mViewModel.subCategories.toTypedArray(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val currentSubCategory = mViewModel.subCategories.get(which)
                        view!!.findViewById<TextView>(R.id.mTvSubCategories).text = currentSubCategory
                        // The equipment picked under the old sub-category is cleared as well.
                        view!!.findViewById<TextView>(R.id.mTvEquipment).text = ""
                        ifActivated(view!!.findViewById(R.id.mBtnCreateNewEquipment))
                        // The category key is read back from the displayed label and trimmed, so
                        // the label text must match what the view model expects.
                        mViewModel.getEquipmentsList(view!!.findViewById<TextView>(R.id.mTvCategories).text.toString().trim(), currentSubCategory)
                    }
                }).show()
            }
        })


        view!!.findViewById<LinearLayout>(R.id.mLEquipment).setOnClickListener(object : View.OnClickListener  {
            override fun onClick(v: View?) {
                // Création d'une boîte de dialogue pour afficher les équipemens disponibles pour la catégorie et la sous-catégorie choisie
                val builder = AlertDialog.Builder(context!!)

                // Shows the equipments loaded by the last getEquipmentsList call for the chosen
                // category and sub-category.
                builder.setItems(mViewModel.equipments.toTypedArray(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val currentEquipment = mViewModel.equipments.get(which)
                        view!!.findViewById<TextView>(R.id.mTvEquipment).text = currentEquipment
                        ifActivated(view!!.findViewById(R.id.mBtnCreateNewEquipment))
                        // All three keys for getAtelier come from the displayed labels. An earlier
                        // level picked again clears the equipment, so a new one is chosen first.
                        mViewModel.getAtelier(view!!.findViewById<TextView>(R.id.mTvCategories).text.toString().trim(), view!!.findViewById<TextView>(R.id.mTvSubCategories).text.toString().trim(), currentEquipment)
                    }
                }).show()
            }
        })


        view!!.findViewById<Button>(R.id.mBtnCreateNewEquipment).setOnClickListener(object : View.OnClickListener {
            // The button can only be pressed once an equipment is shown, which follows a
            // getAtelier call whose mAtelier is passed on. If context is null, the navigation is
            // skipped. The new fragment goes into R.id.frame_main with enter, exit and pop
            // animations.
            override fun onClick(v: View?) {
                (context as CRMMainActivity?)?.addFragment(EquipmentFormFragment.newInstance(mViewModel.mAtelier, mViewModel.form, mViewModel.mOvourage, mViewModel.mAtTitle, mViewModel.mInstanceCode), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
            }
        })
    }

    companion object {
        /**
         * This is the expected way to create the fragment, because initComponents requires all
         * four argument keys written here.
         */
        fun newInstance(form: Form, ouvrage: Ovourage, atTitle: String, instanceCode: String): NewEquipmentFragment {
            val fragment = NewEquipmentFragment()
            val args = Bundle()
            args.putSerializable("EXTRA_FORM", form)
            args.putSerializable("EXTRA_OVOURAGE", ouvrage)
            args.putString("EXTRA_AT_TITLE", atTitle)
            args.putString("EXTRA_INSTANCE_CODE", instanceCode)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Enables the button exactly when the equipment label is non-empty. For example, after a
     * category pick the label is "", so the button is disabled; after picking an equipment the
     * label holds its name, so the button is enabled.
     */
    fun ifActivated(button: Button) {
        button.isEnabled = view!!.findViewById<TextView>(R.id.mTvEquipment).text.isNotEmpty()
    }
}
