// Stand-in for org.modi.telvivex.awslogin.login.AWSUserAttributes of the maker's sign-in library (not served):
// the attributes of a user to register, built as createBuilder().add(name, value)...
package org.modi.telvivex.awslogin.login;

import java.util.LinkedHashMap;
import java.util.Map;

public class AWSUserAttributes {

    final Map<String, String> attributes = new LinkedHashMap<>();

    public static AWSUserAttributes createBuilder() {
        return new AWSUserAttributes();
    }

    public AWSUserAttributes add(String name, String value) {
        attributes.put(name, value);
        return this;
    }
}
