package model;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

/**
 * The Lambda function that sends a push; built by LambdaInvokerFactory.
 */
public interface LamdaBackend {

    @LambdaFunction
    Response UrsprungBuamPush(Request request);
}
