// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException of aws-android-sdk-lambda
// (not served): thrown when the Lambda function itself failed; the message is the error the function returned.
package com.amazonaws.mobileconnectors.lambdainvoker;

public class LambdaFunctionException extends RuntimeException {

    public LambdaFunctionException(String message) {
        super(message);
    }
}
