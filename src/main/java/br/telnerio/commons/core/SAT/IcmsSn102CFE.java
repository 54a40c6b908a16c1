package br.telnerio.commons.core.SAT;

public class IcmsSn102CFE {

    private Object origem;
    private Object situacaoTributaria;

    public IcmsSn102CFE() {
    }

    public IcmsSn102CFE(Object situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }

    public Object getOrigem() {
        return origem;
    }

    public void setOrigem(Object origem) {
        this.origem = origem;
    }

    public Object getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(Object situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }
}
