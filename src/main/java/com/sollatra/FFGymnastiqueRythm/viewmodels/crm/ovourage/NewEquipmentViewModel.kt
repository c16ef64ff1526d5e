/*
 * Narrows one catalogue list, atelierList, in cascade: distinct category names, then the
 * sub-categories of one category, then the equipment names of a category and sub-category pair,
 * then the single matching entry. Each step stores its result in a field instead of returning it,
 * so callers read the field after the call. Example: entries (A,x,e1), (A,y,e2) and (B,x,e3) give
 * categories [A, B], then [x, y] for A, then [e1] for (A, x).
 */
package com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage

import android.arch.lifecycle.ViewModel
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.AtelierOvourageEquipmentReport

/** The three cascading choices of the catalogue (category, sub-category, equipment) for a new equipment. */
class NewEquipmentViewModel : ViewModel() {
    lateinit var form: Form
    lateinit var mOvourage: Ovourage
    lateinit var mAtTitle: String
    lateinit var mInstanceCode: String
    var atelierList: List<AtelierOvourageEquipmentReport> = emptyList()
    var categories: List<String> = emptyList()
    var subCategories: List<String> = emptyList()
    var equipments: List<String> = emptyList()
    lateinit var mAtelier: AtelierOvourageEquipmentReport

    fun getEquipCategories() {
        // distinct keeps the first-seen order, so categories follow the order of atelierList.
        categories = atelierList.map { it.catEquipName }.distinct()
    }

    fun getEquipSubCategories(category: String) {
        subCategories = atelierList.filter { it.catEquipName == category }.map { it.catSousEquipName }.distinct()
    }

    fun getEquipmentsList(category: String, subCategory: String) {
        equipments = atelierList.filter { it.catEquipName == category && it.catSousEquipName == subCategory }.map { it.equipName }.distinct()
    }

    /** The catalogue entry of the three names. */
    fun getAtelier(category: String, subCategory: String, equipment: String) {
        // first throws NoSuchElementException when no entry matches all three names, and takes the
        // earliest match when several do.
        mAtelier = atelierList.first { it.catEquipName == category && it.catSousEquipName == subCategory && it.equipName == equipment }
    }
}
