package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

/** The inventory update; only the type of its reply lines is named (by StoreUpdateInventoryResultsType). */
class StoreUpdateInventoryTask {
    class UpdateResponse
}
