package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class ConsultaProdutosESSRequest extends UniRestRequest {

    private String ean;
    private String valor2;
    private int valor3;

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getValor2() {
        return valor2;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    public int getValor3() {
        return valor3;
    }

    public void setValor3(int valor3) {
        this.valor3 = valor3;
    }

    public ConsultaProdutosESSRequest() {
    }

    public ConsultaProdutosESSRequest(String ean, String valor2, int valor3) {
        this.ean = ean;
        this.valor2 = valor2;
        this.valor3 = valor3;
    }
}
