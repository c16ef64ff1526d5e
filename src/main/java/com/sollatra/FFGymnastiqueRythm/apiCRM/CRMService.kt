package com.sollatra.FFGymnastiqueRythm.apiCRM

/** Retrofit interface on BASE_URL_CRM; no call goes through it, the CRM calls are SOAP posts. */
interface CRMService
