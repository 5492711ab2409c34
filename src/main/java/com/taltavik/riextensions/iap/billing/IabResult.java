package com.taltavik.riextensions.iap.billing;

/**
 * outcome of a billing operation: the Play billing response code
 * (0 ok, 1 user cancelled, 6 error, 7 item already owned, 8 item not owned, ...)
 */
public class IabResult
{
    private final int response;
    private final String message;

    public IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public int getResponse()
    {
        return response;
    }

    public boolean isSuccess()
    {
        return response == 0;
    }

    @Override
    public String toString()
    {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
