// Stand-in for MobileCore's callback (com.ironsource.mobilcore.CallbackResponse).
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE { OFFERWALL_BACK, OFFERWALL_QUIT }

	void onConfirmation(TYPE pType);
}
