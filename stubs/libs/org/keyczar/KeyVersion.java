// Replacement for Keyczar's key version (org.keyczar), which no registry serves: the number and
// status of one key in a key set.
package org.keyczar;

import org.keyczar.enums.KeyStatus;

public class KeyVersion {
    private final int versionNumber;
    private KeyStatus status;

    KeyVersion(int versionNumber, KeyStatus status) {
        this.versionNumber = versionNumber;
        this.status = status;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public KeyStatus getStatus() {
        return status;
    }

    void setStatus(KeyStatus status) {
        this.status = status;
    }
}
