/*
 * Root nfse element of a query, wrapping the pesquisa block built from PesquisaIPM.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("nfse")
public class NfseConsultaIPM {

    @XStreamAlias("pesquisa")
    private PesquisaIPM PesquisaIPM;

    public void setPesquisaIPM(PesquisaIPM value) {
        this.PesquisaIPM = value;
    }
}
