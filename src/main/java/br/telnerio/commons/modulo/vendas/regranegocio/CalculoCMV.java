package br.telnerio.commons.modulo.vendas.regranegocio;

public class CalculoCMV {

    private String cmv;

    public String getCmv() {
        return cmv;
    }
}
