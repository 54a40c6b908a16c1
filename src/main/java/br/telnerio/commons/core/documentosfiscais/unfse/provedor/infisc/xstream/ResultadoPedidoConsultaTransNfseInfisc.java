/*
 * Read-only reply to the transmission query. XStream fills sit, sitNfSe, mot and nProt from the
 * XML, and the getters return them as text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class ResultadoPedidoConsultaTransNfseInfisc {

    @XStreamAlias("sit")
    private String Sit;
    @XStreamAlias("sitNfSe")
    private String SitNfSe;
    @XStreamAlias("mot")
    private String Mot;
    @XStreamAlias("nProt")
    private String NProt;

    public String getSit() {
        return Sit;
    }

    public String getSitNfSe() {
        return SitNfSe;
    }

    public String getMot() {
        return Mot;
    }

    public String getnProt() {
        return NProt;
    }
}
