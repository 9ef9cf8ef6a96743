/*
 * Gson fills these fields from the error envelope. The defaults mean no error, and
 * getERROR_MESSAGE turns a null message into an empty string.
 */
package com.obtalin.ravenesslibrary.gestionapp.objet;

/**
 * Error envelope of the APIs (Gson POJO): {"ERROR":true,"ERROR_MESSAGE":"...","ERROR_CODE":n}.
 */
public class Error {
    private boolean ERROR = false;
    private String ERROR_MESSAGE = "";
    private int ERROR_CODE = 0;

    public boolean isERROR() {
        return ERROR;
    }

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE == null ? "" : ERROR_MESSAGE;
    }

    public int getERROR_CODE() {
        return ERROR_CODE;
    }
}
