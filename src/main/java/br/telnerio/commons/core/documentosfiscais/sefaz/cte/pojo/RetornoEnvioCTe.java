/*
 * Holds the answer to a CT-e submission: the status code and reason, plus the infRec receipt with
 * its number and time. The submitted CT-e is kept in cteXML, which XStream skips, so only the
 * caller sets it and it never comes from the answer XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("retEnviCte")
public class RetornoEnvioCTe {

    /**
     * A String here, while the status answers hold cStat as an Integer, so compare it as text.
     */
    @XStreamAlias("cStat")
    private String codigoStatus;
    @XStreamAlias("xMotivo")
    private String motivo;
    @XStreamAlias("infRec")
    private InformacaoReciboCTe recibo;
    @XStreamOmitField
    private CTeXML cteXML;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public String getMotivo() {
        return motivo;
    }

    public InformacaoReciboCTe getRecibo() {
        return recibo;
    }

    public CTeXML getCteXML() {
        return cteXML;
    }

    public void setCodigoStatus(String codigoStatus) {
        this.codigoStatus = codigoStatus;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public void setRecibo(InformacaoReciboCTe recibo) {
        this.recibo = recibo;
    }

    public void setCteXML(CTeXML cteXML) {
        this.cteXML = cteXML;
    }
}
