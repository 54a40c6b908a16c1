/*
 * Names the two logical connectors that join conditions, each keeping its SQL text, decoded once
 * when the enum initializes.
 */
package br.telnerio.commons.core.sql.usql;

import unnamed.XorStringDecoderB;

public enum OperadorLogico {

    E(XorStringDecoderB.decode("")),
    OU(XorStringDecoderB.decode(""));

    private final String id;

    OperadorLogico(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
