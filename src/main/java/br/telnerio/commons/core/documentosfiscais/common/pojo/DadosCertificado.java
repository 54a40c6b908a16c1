/*
 * Keeps a loaded certificate: the key store, the alias of its key and the password, which
 * TransmissorLocal passes to the key manager.
 */
package br.telnerio.commons.core.documentosfiscais.common.pojo;

import java.security.KeyStore;

/**
 * A loaded certificate: the key store that holds it, the alias of its key and the key's password.
 */
public class DadosCertificado {

    private KeyStore keyStore;
    private String alias;
    /**
     * May be null; the key manager is then initialized with no password.
     */
    private String senha;

    public DadosCertificado(KeyStore keyStore, String alias, String senha) {
        this.keyStore = keyStore;
        this.alias = alias;
        this.senha = senha;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public String getAlias() {
        return alias;
    }

    public String getSenha() {
        return senha;
    }
}
