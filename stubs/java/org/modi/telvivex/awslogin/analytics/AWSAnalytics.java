// Stand-in for org.modi.telvivex.awslogin.analytics.AWSAnalytics of the maker's sign-in library (not served):
// only the device's push token, the one AWSUtility keeps.
package org.modi.telvivex.awslogin.analytics;

import org.modi.telvivex.awslogin.AWSUtility;

public class AWSAnalytics {

    public static String getDevToken() {
        return AWSUtility.getInstance().getDevToken();
    }
}
