/*
 * Stand-in for the old WeChat SDK's WXWebpageObject: a plain stand-in written from the app's callers.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
