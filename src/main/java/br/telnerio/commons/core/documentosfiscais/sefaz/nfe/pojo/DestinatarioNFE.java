package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

public class DestinatarioNFE {

    private EnderecoNFE endereco;
    private String idEstrangeiro;
    private String cnpj;
    private String cpf;
    private String nome;
    private String inscricaoEstadual;
    private TipoContribuinte indicadorIEDestinatario;
    private String email;
    private String suframa;

    public EnderecoNFE getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoNFE value) {
        this.endereco = value;
    }

    public String getIdEstrangeiro() {
        return idEstrangeiro;
    }

    public void setIdEstrangeiro(String value) {
        this.idEstrangeiro = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public TipoContribuinte getIndicadorIEDestinatario() {
        return indicadorIEDestinatario;
    }

    public void setIndicadorIEDestinatario(TipoContribuinte value) {
        this.indicadorIEDestinatario = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setSuframa(String value) {
        this.suframa = value;
    }
}
