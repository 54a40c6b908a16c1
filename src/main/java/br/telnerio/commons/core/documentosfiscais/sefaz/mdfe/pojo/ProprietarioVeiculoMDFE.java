package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.Estado;

public class ProprietarioVeiculoMDFE {

    private String cnpj;
    private String nome;
    private String cpf;
    private String inscricaoEstadual;
    private String registroTransporte;
    private Object tipoProprietario;
    private Estado uf;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public String getRegistroTransporte() {
        return registroTransporte;
    }

    public void setRegistroTransporte(String value) {
        this.registroTransporte = value;
    }

    public void setTipoProprietario(Object value) {
        this.tipoProprietario = value;
    }

    public void setUf(Estado value) {
        this.uf = value;
    }
}
