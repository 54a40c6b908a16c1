/*
 * Payment block holding a payment type code and a nested installments object under parcelas.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class FormaPagamentoIPM {

    /**
     * As an int this field is never null, so an unset type is written as 0 rather than omitted.
     */
    @XStreamAlias("tipo_pagamento")
    private int Tipo_pagamento;
    @XStreamAlias("parcelas")
    private ParcelasIPM Parcelas;

    public void setTipo_pagamento(int value) {
        this.Tipo_pagamento = value;
    }

    public void setParcelas(ParcelasIPM value) {
        this.Parcelas = value;
    }
}
