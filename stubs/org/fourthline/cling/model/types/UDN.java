// Stand-in for Cling's UDN: a unique device name, "uuid:" and a UUID.
package org.fourthline.cling.model.types;

import java.util.UUID;

public class UDN {
    private final String identifier;

    public UDN(UUID uuid) {
        this.identifier = uuid.toString();
    }

    @Override
    public String toString() {
        return "uuid:" + identifier;
    }
}
