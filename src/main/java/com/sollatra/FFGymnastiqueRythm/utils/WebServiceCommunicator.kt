package com.sollatra.FFGymnastiqueRythm.utils

/** The SOAP web-service communicator whose listener the app declares; its flags name the calls. */
object WebServiceCommunicator {
    enum class WebServiceFlag
}
