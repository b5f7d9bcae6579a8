// Replacement for Keyczar's key set manager (org.keyczar), which no registry serves: reads a key
// set and adds newly generated versions to it.
package org.keyczar;

import org.keyczar.enums.KeyStatus;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyczarReader;
import org.keyczar.keyparams.KeyParameters;

import java.util.Collection;
import java.util.Collections;

public class GenericKeyczar extends Keyczar {

    public GenericKeyczar(KeyczarReader reader) throws KeyczarException {
        super(reader);
    }

    /** Generates a key of the set's type; a new primary demotes the old one to active. */
    public void addVersion(KeyStatus status, KeyParameters params) throws KeyczarException {
        KeyczarKey key = metadata.getType().generate(params.getKeySize());
        int number = 1;
        for (KeyVersion v : metadata.getVersions()) {
            number = Math.max(number, v.getVersionNumber() + 1);
            if (status == KeyStatus.PRIMARY && v.getStatus() == KeyStatus.PRIMARY) {
                v.setStatus(KeyStatus.ACTIVE);
            }
        }
        KeyVersion version = new KeyVersion(number, status);
        metadata.getVersions().add(version);
        versionMap.put(version, key);
    }

    public Collection<KeyVersion> getVersions() {
        return Collections.unmodifiableCollection(versionMap.keySet());
    }

    public KeyczarKey getKey(KeyVersion version) {
        return versionMap.get(version);
    }

    public KeyMetadata getMetadata() {
        return metadata;
    }
}
