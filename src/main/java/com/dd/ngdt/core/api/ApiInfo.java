/*
 * One fallback ad as the ad server describes it.
 */
package com.dd.ngdt.core.api;

public class ApiInfo {
	/** Names the ad in reports and in the image's file name. */
	public String id;
	public String image_url;
	/** The link a tap opens. */
	public String click_url;
}
