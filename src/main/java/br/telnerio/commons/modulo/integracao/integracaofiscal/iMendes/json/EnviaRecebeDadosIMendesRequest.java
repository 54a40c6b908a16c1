package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class EnviaRecebeDadosIMendesRequest extends UniRestRequest {

    private String valor1;
    private String filial;

    public String getValor1() {
        return valor1;
    }

    public void setValor1(String valor1) {
        this.valor1 = valor1;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public EnviaRecebeDadosIMendesRequest() {
    }

    public EnviaRecebeDadosIMendesRequest(String valor1, String filial) {
        this.valor1 = valor1;
        this.filial = filial;
    }
}
