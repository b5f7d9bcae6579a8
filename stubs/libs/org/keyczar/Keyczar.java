// Replacement for Keyczar's key set base (org.keyczar), which no registry serves: loads the
// metadata and every version's key from a KeyczarReader.
package org.keyczar;

import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyczarReader;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Keyczar {
    final KeyMetadata metadata;
    final Map<KeyVersion, KeyczarKey> versionMap = new LinkedHashMap<>();

    /**
     * Unlike Keyczar, this base constructor makes no purpose check through an isAcceptablePurpose
     * hook; a subclass such as Crypter checks the purpose itself.
     */
    Keyczar(KeyczarReader reader) throws KeyczarException {
        metadata = KeyMetadata.read(reader.getMetadata());
        for (KeyVersion version : metadata.getVersions()) {
            String keyJson = reader.getKey(version.getVersionNumber());
            try {
                versionMap.put(version, metadata.getType().read(new JSONObject(keyJson)));
            } catch (JSONException | NullPointerException e) {
                throw new KeyczarException("Unreadable key version " + version.getVersionNumber(), e);
            }
        }
    }

    KeyczarKey getPrimaryKey() throws KeyczarException {
        KeyVersion primary = metadata.getPrimaryVersion();
        if (primary == null) {
            throw new KeyczarException("No primary key");
        }
        return versionMap.get(primary);
    }
}
