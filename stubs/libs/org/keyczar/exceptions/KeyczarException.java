// Replacement for Keyczar's checked exception (org.keyczar.exceptions), which no registry serves.
package org.keyczar.exceptions;

public class KeyczarException extends Exception {
    public KeyczarException(String message) {
        super(message);
    }

    public KeyczarException(String message, Throwable cause) {
        super(message, cause);
    }
}
