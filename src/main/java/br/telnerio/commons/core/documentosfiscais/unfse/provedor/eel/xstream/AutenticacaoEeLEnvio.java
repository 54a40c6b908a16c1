/*
 * Body of an authentication request, holding the provider identification and the password, each
 * written as its own child element when set.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class AutenticacaoEeLEnvio {

    private String IdentificacaoPrestador;
    private String Senha;

    public void setIdentificacaoPrestador(String value) {
        this.IdentificacaoPrestador = value;
    }

    public void setSenha(String value) {
        this.Senha = value;
    }
}
