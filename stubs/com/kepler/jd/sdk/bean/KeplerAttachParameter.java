// Stand-in for JD Kepler SDK's KeplerAttachParameter (vendor AAR, not on Maven Central): extra parameters sent with a page; none are set by this app.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
