/*
 * Reply root retorno in the form that nests an nfse block. It reuses RetornoIPM's Mensagem type
 * and adds a NfseCancelamentoIPM whose nf holds the returned NFS-e number and link.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("retorno")
public class RetornoIPMNovo {

    @XStreamAlias("mensagem")
    private RetornoIPM.Mensagem Mensagem;
    @XStreamAlias("nfse")
    private NfseCancelamentoIPM Nfse;

    public RetornoIPM.Mensagem getMensagem() {
        return Mensagem;
    }

    public NfseCancelamentoIPM getNfse() {
        return Nfse;
    }
}
