package br.telnerio.commons.core.SAT;

public class InformacaoAdicionalCFE {

    private String informacoesComplementares;
    private String observacoesFisco;

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    public String getObservacoesFisco() {
        return observacoesFisco;
    }

    public void setObservacoesFisco(String observacoesFisco) {
        this.observacoesFisco = observacoesFisco;
    }
}
