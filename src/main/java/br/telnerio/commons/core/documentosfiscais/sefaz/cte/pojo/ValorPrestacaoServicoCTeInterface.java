package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class ValorPrestacaoServicoCTeInterface {

    private String valorReceber;
    private String valorTotalPrestacaoServico;

    public String getValorReceber() {
        return valorReceber;
    }

    public String getValorTotalPrestacaoServico() {
        return valorTotalPrestacaoServico;
    }
}
