package br.telnerio.commons.core.SAT;

import java.util.List;

public class InformacaoAdicionalCFE {

    private String informacoesComplementares;
    private List<ObsFiscoCFE> observacoesFisco;

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    public List<ObsFiscoCFE> getObservacoesFisco() {
        return observacoesFisco;
    }

    public void setObservacoesFisco(List<ObsFiscoCFE> observacoesFisco) {
        this.observacoesFisco = observacoesFisco;
    }
}
