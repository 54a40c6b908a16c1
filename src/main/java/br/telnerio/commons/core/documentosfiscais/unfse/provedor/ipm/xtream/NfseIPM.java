package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class NfseIPM {

    private ItensIPM Itens;
    private NfIPM Nf;
    private PrestadorIPM Prestador;
    private TomadorIPM Tomador;
    private FormaPagamentoIPM Forma_pagamento;
    private NfseIbsCbsIPM IbsCbs;

    public void setItens(ItensIPM value) {
        this.Itens = value;
    }

    public void setNf(NfIPM value) {
        this.Nf = value;
    }

    public void setPrestador(PrestadorIPM value) {
        this.Prestador = value;
    }

    public void setTomador(TomadorIPM value) {
        this.Tomador = value;
    }

    public void setForma_pagamento(FormaPagamentoIPM value) {
        this.Forma_pagamento = value;
    }

    public void setIbsCbs(NfseIbsCbsIPM value) {
        this.IbsCbs = value;
    }
}
