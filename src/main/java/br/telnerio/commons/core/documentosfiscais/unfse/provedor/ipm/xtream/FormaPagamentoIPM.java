package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class FormaPagamentoIPM {

    private int Tipo_pagamento;
    private ParcelasIPM Parcelas;

    public void setTipo_pagamento(int value) {
        this.Tipo_pagamento = value;
    }

    public void setParcelas(ParcelasIPM value) {
        this.Parcelas = value;
    }
}
