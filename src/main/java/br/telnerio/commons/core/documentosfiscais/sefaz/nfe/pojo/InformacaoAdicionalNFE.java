package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.util.List;

public class InformacaoAdicionalNFE {

    private String informacoesFisco;
    private String informacoesComplementares;
    private List<ObservacaoFisco> observacoesFisco;
    private List<ObservacaoContribuinte> observacoesContribuinte;

    public String getInformacoesFisco() {
        return informacoesFisco;
    }

    public void setInformacoesFisco(String value) {
        this.informacoesFisco = value;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String value) {
        this.informacoesComplementares = value;
    }

    public void setObservacoesFisco(List<ObservacaoFisco> value) {
        this.observacoesFisco = value;
    }

    public void setObservacoesContribuinte(List<ObservacaoContribuinte> value) {
        this.observacoesContribuinte = value;
    }
}
