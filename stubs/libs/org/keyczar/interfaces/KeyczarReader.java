// Replacement for Keyczar's key reader (org.keyczar.interfaces), which no registry serves: the
// source of a key set's metadata JSON and of each version's key JSON.
package org.keyczar.interfaces;

import org.keyczar.exceptions.KeyczarException;

public interface KeyczarReader {
    String getKey(int version) throws KeyczarException;

    /** The primary version's key JSON. */
    String getKey() throws KeyczarException;

    String getMetadata() throws KeyczarException;
}
