package com.lordatia.x1.x1.exceptions;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class NoDataException extends Exception {

//Parameterless Constructor
    public NoDataException() {}

//Constructor that accepts a message
    public NoDataException(String message)
    {
        super(message);
    }

}
