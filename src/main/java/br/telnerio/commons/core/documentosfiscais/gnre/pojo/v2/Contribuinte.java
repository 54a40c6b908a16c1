/*
 * Contributor block of a version 2 guide, used both for the issuer in GuiaGnreV2 and for the
 * recipient in ItemGnre. identificacao holds the documents and the other fields are plain text. It
 * has only setters, and XStream writes each field under its own name, leaving out those still
 * null.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class Contribuinte {

    private Identificacao identificacao;
    private String razaoSocial;
    private String endereco;
    private String municipio;
    private String uf;
    private String cep;
    private String telefone;

    public void setUf(String value) {
        this.uf = value;
    }

    public void setIdentificacao(Identificacao value) {
        this.identificacao = value;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setEndereco(String value) {
        this.endereco = value;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public void setTelefone(String value) {
        this.telefone = value;
    }

    public void setMunicipio(String value) {
        this.municipio = value;
    }
}
