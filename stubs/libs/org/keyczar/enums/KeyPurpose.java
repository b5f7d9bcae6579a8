// Replacement for Keyczar's key purpose (org.keyczar.enums), which no registry serves: what a key
// set may be used for.
package org.keyczar.enums;

public enum KeyPurpose {
    DECRYPT_AND_ENCRYPT
}
