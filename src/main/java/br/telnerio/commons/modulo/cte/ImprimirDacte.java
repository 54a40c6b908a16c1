package br.telnerio.commons.modulo.cte;

public class ImprimirDacte {

    private String instance;

    public String getInstance() {
        return instance;
    }
}
