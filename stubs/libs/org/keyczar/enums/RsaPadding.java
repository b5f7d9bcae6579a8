// Replacement for Keyczar's RSA padding choice (org.keyczar.enums), which no registry serves.
package org.keyczar.enums;

public enum RsaPadding {
    OAEP
}
