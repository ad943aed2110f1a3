/*
 * Checked exception for every controller failure, carrying either a message, a wrapped cause, or
 * both.
 */
package com.renlelia.eapcontroller.client;

public class EAPControllerException extends Exception {

    private static final long serialVersionUID = 1L;

    public EAPControllerException(String message, Throwable cause) {
        super(message, cause);
    }

    public EAPControllerException(String message) {
        super(message);
    }

    public EAPControllerException(Throwable cause) {
        super(cause);
    }

}
