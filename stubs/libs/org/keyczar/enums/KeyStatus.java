// Replacement for Keyczar's key status (org.keyczar.enums), which no registry serves: the primary
// version encrypts; active versions still decrypt.
package org.keyczar.enums;

public enum KeyStatus {
    PRIMARY, ACTIVE
}
