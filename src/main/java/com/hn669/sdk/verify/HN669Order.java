/*
 * Holds an order ID and its extension string, as built by HN669Proxy.parseOrderResult from the
 * order server's response data.
 */
package com.hn669.sdk.verify;

public class HN669Order
{
	public String getExtension()
	{
		return this.extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}
	private String order;
	private String extension;

	public HN669Order(String order, String extension){
		this.order = order;
		this.extension = extension;
	}

	public String getOrder() {
		return this.order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

}
