package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import br.telnerio.commons.domain.pojo.Estado;

public class Contribuinte {

    private Identificacao identificacao;
    private String razaoSocial;
    private String endereco;
    private String cep;
    private String telefone;
    private String municipio;
    private Estado uf;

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

    public void setUf(Estado value) {
        this.uf = value;
    }
}
