// Replacement for Keyczar's key types (org.keyczar), which no registry serves: makes and reads
// the keys of each type.
package org.keyczar;

import org.json.JSONObject;
import org.keyczar.exceptions.KeyczarException;

public enum DefaultKeyType {
    AES;

    KeyczarKey generate(int size) throws KeyczarException {
        return AesKey.generate(size);
    }

    KeyczarKey read(JSONObject json) throws KeyczarException {
        return AesKey.read(json);
    }
}
