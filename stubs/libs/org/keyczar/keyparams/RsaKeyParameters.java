// Replacement for Keyczar's RSA key parameters (org.keyczar.keyparams), which no registry serves:
// key size plus the padding an RSA key uses. A symmetric key type reads only the size.
package org.keyczar.keyparams;

import org.keyczar.enums.RsaPadding;
import org.keyczar.exceptions.KeyczarException;

public interface RsaKeyParameters extends KeyParameters {
    RsaPadding getRsaPadding() throws KeyczarException;
}
