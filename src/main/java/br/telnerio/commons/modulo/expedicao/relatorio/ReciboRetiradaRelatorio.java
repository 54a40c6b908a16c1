package br.telnerio.commons.modulo.expedicao.relatorio;

public class ReciboRetiradaRelatorio {

    private String instance;

    public String getInstance() {
        return instance;
    }
}
