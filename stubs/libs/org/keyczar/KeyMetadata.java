// Replacement for Keyczar's key set metadata (org.keyczar), which no registry serves: name,
// purpose, type and versions of a key set, read from and written to JSON.
package org.keyczar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.enums.KeyStatus;
import org.keyczar.exceptions.KeyczarException;

import java.util.ArrayList;
import java.util.List;

public class KeyMetadata {
    private final String name;
    private final KeyPurpose purpose;
    private final DefaultKeyType type;
    private final List<KeyVersion> versions = new ArrayList<>();

    public KeyMetadata(String name, KeyPurpose purpose, DefaultKeyType type) {
        this.name = name;
        this.purpose = purpose;
        this.type = type;
    }

    /**
     * Keyczar's own metadata JSON also carries an encrypted flag, and an exportable flag for each
     * version; this stub ignores both when reading and toString writes neither.
     */
    public static KeyMetadata read(String json) throws KeyczarException {
        try {
            JSONObject o = new JSONObject(json);
            KeyMetadata metadata = new KeyMetadata(o.getString("name"),
                    KeyPurpose.valueOf(o.getString("purpose")), DefaultKeyType.valueOf(o.getString("type")));
            JSONArray versions = o.getJSONArray("versions");
            for (int i = 0; i < versions.length(); i++) {
                JSONObject v = versions.getJSONObject(i);
                metadata.versions.add(new KeyVersion(v.getInt("versionNumber"), KeyStatus.valueOf(v.getString("status"))));
            }
            return metadata;
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            throw new KeyczarException("Unreadable key metadata", e);
        }
    }

    /** The version that encrypts, or null while the set has none. */
    public KeyVersion getPrimaryVersion() {
        for (KeyVersion v : versions) {
            if (v.getStatus() == KeyStatus.PRIMARY) {
                return v;
            }
        }
        return null;
    }

    KeyPurpose getPurpose() {
        return purpose;
    }

    DefaultKeyType getType() {
        return type;
    }

    List<KeyVersion> getVersions() {
        return versions;
    }

    @Override
    public String toString() {
        try {
            JSONArray list = new JSONArray();
            for (KeyVersion v : versions) {
                list.put(new JSONObject().put("versionNumber", v.getVersionNumber()).put("status", v.getStatus().name()));
            }
            return new JSONObject().put("name", name).put("purpose", purpose.name()).put("type", type.name())
                    .put("versions", list).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
