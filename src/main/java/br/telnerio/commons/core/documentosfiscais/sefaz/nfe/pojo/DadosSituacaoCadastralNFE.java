package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.temporal.Temporal;

public class DadosSituacaoCadastralNFE {

    private String dataBaixa;
    private String razaoSocial;
    private String nomeFantasia;
    private String cnpj;
    private String cpf;
    private String estado;
    private String inscricaoEstadual;
    private Temporal dataInicioAtividade;
    private String regimeApuracao;
    private EnderecoNFE endereco;

    public String getDataBaixa() {
        return dataBaixa;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getEstado() {
        return estado;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public Temporal getDataInicioAtividade() {
        return dataInicioAtividade;
    }

    public String getRegimeApuracao() {
        return regimeApuracao;
    }

    public EnderecoNFE getEndereco() {
        return endereco;
    }
}
