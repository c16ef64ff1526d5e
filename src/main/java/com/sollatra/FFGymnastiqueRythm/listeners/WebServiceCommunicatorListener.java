/*
 * Callbacks for one web-service request, each given the issuing control and the call's flag;
 * success also brings the response body, failure an error text.
 */
package com.sollatra.FFGymnastiqueRythm.listeners;

import com.sollatra.FFGymnastiqueRythm.controls.ws.main.BaseWSControl;
import com.sollatra.FFGymnastiqueRythm.utils.WebServiceCommunicator;

public interface WebServiceCommunicatorListener {
	void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag);
	void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String response);
	void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String error);
}
