/*
 * Callback contract for three request outcomes: a response, a failure, or a timeout.
 */
package cn.elmenex.netty.request;

import cn.elmenex.netty.message.Response;

public interface ResponseListener {

	void onResponse(Response response);
	
	void onFailed();
	
	void onTimeout();
	
}
