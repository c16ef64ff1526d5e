package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A section of a specific module; the PS, SM and HS sections have this same shape. */
open class SpecificModule {
    @SerializedName("SectionId")
    var id: Long = 0

    @SerializedName("SectionTitle")
    var title: String? = null
}

class SpecificModulePL : SpecificModule()

class SpecificModuleSM : SpecificModule()

class SpecificModuleHS : SpecificModule()
