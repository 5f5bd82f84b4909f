package com.norrovel.dating.payment.google;

/**
 * The result of an in-app billing operation: a billing response code (0 = OK; the negative codes
 * are IabHelper's own, see IabHelper.IABHELPER_*) and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        String description = IabHelper.getResponseDesc(response);
        // A null or blank message gives just the code's description; otherwise the description is
        // added, as in "msg (response: <description>)".
        mMessage = (message == null || message.trim().length() == 0)
                ? description : message + " (response: " + description + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // Any code other than BILLING_RESPONSE_RESULT_OK is a failure, IabHelper's negative codes
        // included.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
