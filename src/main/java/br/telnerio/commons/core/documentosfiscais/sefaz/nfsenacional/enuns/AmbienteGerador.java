/*
 * Maps each ambGer value to the Integer that is written to the XML, and getId returns the code
 * fixed when the constant is declared.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

/**
 * ambGer of the national NFS-e: 1 the municipality's system, 2 the national issuer.
 */
public enum AmbienteGerador {

    MUNICIPIO(1), SEFIN_NACIONAL(2);

    private final Integer id;

    AmbienteGerador(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
