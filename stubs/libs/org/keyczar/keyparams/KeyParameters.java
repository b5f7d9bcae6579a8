// Replacement for Keyczar's key parameters (org.keyczar.keyparams), which no registry serves: the
// size in bits of a key to generate.
package org.keyczar.keyparams;

import org.keyczar.exceptions.KeyczarException;

public interface KeyParameters {
    int getKeySize() throws KeyczarException;
}
