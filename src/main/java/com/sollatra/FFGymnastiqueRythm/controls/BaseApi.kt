/*
 * A base class that holds the context and the endpoint address its subclasses post to.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import android.content.Context

open class BaseApi(protected val mContext: Context, protected val mDomain: String)
