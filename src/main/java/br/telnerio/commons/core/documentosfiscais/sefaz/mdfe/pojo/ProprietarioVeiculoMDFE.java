package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class ProprietarioVeiculoMDFE {

    private String uf;
    private String cnpj;
    private String nome;
    private String cpf;
    private String inscricaoEstadual;
    private String registroTransporte;
    private Object tipoProprietario;

    public void setUf(String value) {
        this.uf = value;
    }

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
}
