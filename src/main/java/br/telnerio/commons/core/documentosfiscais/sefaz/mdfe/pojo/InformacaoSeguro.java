package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.util.List;

public class InformacaoSeguro {

    private InformacaoResponsavelSeguro informacaoResponsavelSeguro;
    private InformacaoSeguradora informacaoSeguradora;
    private String numeroApolice;
    private List<String> averbacoes;

    public InformacaoResponsavelSeguro getInformacaoResponsavelSeguro() {
        return informacaoResponsavelSeguro;
    }

    public void setInformacaoResponsavelSeguro(InformacaoResponsavelSeguro value) {
        this.informacaoResponsavelSeguro = value;
    }

    public InformacaoSeguradora getInformacaoSeguradora() {
        return informacaoSeguradora;
    }

    public void setInformacaoSeguradora(InformacaoSeguradora value) {
        this.informacaoSeguradora = value;
    }

    public String getNumeroApolice() {
        return numeroApolice;
    }

    public void setNumeroApolice(String value) {
        this.numeroApolice = value;
    }

    public List<String> getAverbacoes() {
        return averbacoes;
    }

    public void setAverbacoes(List<String> value) {
        this.averbacoes = value;
    }
}
