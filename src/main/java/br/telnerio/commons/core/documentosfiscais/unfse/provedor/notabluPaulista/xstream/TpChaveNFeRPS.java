/*
 * Key pairing a note key with an RPS key, plus the cancellation signature and an xmlns attribute.
 * Requests send it as Detalhe elements, and the submission return reads it as ChaveNFeRPS.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TpChaveNFeRPS {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TpChaveNFe ChaveNFe;
    private TpChaveRPS ChaveRPS;
    /**
     * Written only when the caller sets it; XStream omits it while null.
     */
    private String AssinaturaCancelamento;

    public TpChaveRPS getChaveRPS() {
        return ChaveRPS;
    }

    public void setChaveRPS(TpChaveRPS value) {
        this.ChaveRPS = value;
    }

    public TpChaveNFe getChaveNFe() {
        return ChaveNFe;
    }

    public void setChaveNFe(TpChaveNFe value) {
        this.ChaveNFe = value;
    }

    public void setAssinaturaCancelamento(String value) {
        this.AssinaturaCancelamento = value;
    }

    /**
     * Sets the xmlns attribute of this element only, independently of the request root's
     * namespace.
     */
    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
