package com.obtalin.ravenesslibrarytargetspot.objet;

/**
 * Error part of a TargetSpot answer; the public field names match the payload keys. ErrorCode 0
 * means no error, so an ad payload (which has neither key) reads as no error.
 */
public class ErrorTargetSpot {

    public int ErrorCode = 0;
    public String ErrorMessage = "";

    public boolean haveError() {
        // Only the code is checked, so a message with code 0 still means no error.
        return ErrorCode != 0;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }
}
