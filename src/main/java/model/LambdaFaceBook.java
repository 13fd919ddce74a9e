package model;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

/**
 * The Lambda function that asks the Graph API; built by LambdaInvokerFactory.
 */
public interface LambdaFaceBook {

    @LambdaFunction
    FaceBookResponse SaveAllTheFaceBook(FaceBookRequest request);
}
