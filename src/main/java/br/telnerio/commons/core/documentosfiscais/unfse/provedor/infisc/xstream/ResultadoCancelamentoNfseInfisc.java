/*
 * Cancellation reply read from resCancelaNFSe, giving the situation, the reason and the protocol
 * number. It has only getters, because XStream fills the fields directly while reading.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("resCancelaNFSe")
public class ResultadoCancelamentoNfseInfisc {

    @XStreamAlias("mot")
    private String Mot;
    @XStreamAlias("nProt")
    private String NProt;
    @XStreamAlias("sit")
    private String Sit;

    public String getMot() {
        return Mot;
    }

    public String getnProt() {
        return NProt;
    }

    public String getSit() {
        return Sit;
    }
}
