package br.telnerio.commons.core.SAT;

public class IcmsSn102CFE {

    private Object origem;

    public IcmsSn102CFE() {
    }

    public IcmsSn102CFE(Object valor1) {
        this.origem = valor1;
    }

    public Object getOrigem() {
        return origem;
    }

    public void setOrigem(Object origem) {
        this.origem = origem;
    }
}
