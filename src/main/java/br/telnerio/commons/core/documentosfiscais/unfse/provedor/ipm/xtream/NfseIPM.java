/*
 * Root nfse element of an issued note, written with the nf, prestador, tomador, itens,
 * forma_pagamento and ibscbs children, each from its own type. The object has only setters, so it
 * is built and serialized but never read. Children that are never set stay null and are left out
 * of the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("nfse")
public class NfseIPM {

    @XStreamAlias("nf")
    private NfIPM Nf;
    @XStreamAlias("prestador")
    private PrestadorIPM Prestador;
    @XStreamAlias("tomador")
    private TomadorIPM Tomador;
    @XStreamAlias("itens")
    private ItensIPM Itens;
    @XStreamAlias("forma_pagamento")
    private FormaPagamentoIPM Forma_pagamento;
    @XStreamAlias("ibscbs")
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
