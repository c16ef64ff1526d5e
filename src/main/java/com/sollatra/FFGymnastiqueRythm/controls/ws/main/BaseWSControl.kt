package com.sollatra.FFGymnastiqueRythm.controls.ws.main

/** A call of the SOAP web services, as their communicator's listeners name it. */
interface BaseWSControl
