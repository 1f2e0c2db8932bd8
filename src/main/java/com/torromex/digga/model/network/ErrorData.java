/*
 * Holds an error's numeric id and message, built from raw values, from an ErrorCode's value or
 * from a ServerAnswer's error fields.
 */
package com.torromex.digga.model.network;

import com.torromex.common.ErrorCode;

public class ErrorData{

    public final int id;
    public final String message;

    // <editor-fold desc="Constructors">
    public ErrorData(int errorId, String errorMessage){
        id = errorId;
        message = errorMessage;
    }

    public ErrorData(ErrorCode code, String message){
        id = code.value;
        this.message = message;
    }

    ErrorData(ServerAnswer serverAnswer){
        id = serverAnswer.getErrorCode();
        message = serverAnswer.getErrorMessage();
    }
    // </editor-fold>


    // <editor-fold desc="Public Methods">
    @Override
    public String toString(){
        // The message is inserted without quotes: id 5 and message oops give {"id": 5, "Message":
        // oops}.
        return String.format("{\"id\": %d, \"Message\": %s}", id, message);
    }
    // </editor-fold>

}
