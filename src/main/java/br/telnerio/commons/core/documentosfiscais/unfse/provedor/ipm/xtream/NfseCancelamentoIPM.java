/*
 * Root nfse element of a cancellation, holding the nf block and the provider block. getNf lets the
 * same type be read back when a reply embeds it, as RetornoIPMNovo does.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("nfse")
public class NfseCancelamentoIPM {

    @XStreamAlias("nf")
    private NfCancelamentoIPM Nf;
    @XStreamAlias("prestador")
    private PrestadorIPM Prestador;

    public NfCancelamentoIPM getNf() {
        return Nf;
    }

    public void setNf(NfCancelamentoIPM value) {
        this.Nf = value;
    }

    public void setPrestador(PrestadorIPM value) {
        this.Prestador = value;
    }
}
