/*
 * Reads the retDistDFeInt answer of a distribution query: status, reason, the last and highest
 * NSU, and the batch of documents in Lote. xmlns is the only field with a setter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("retDistDFeInt")
public class RetornoConsultaDFE {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns;
    @XStreamAlias("cStat")
    private Integer status;
    @XStreamAlias("xMotivo")
    private String motivo;
    /**
     * ultNSU and maxNSU are kept as strings, so any leading zeros in the element text are
     * preserved.
     */
    @XStreamAlias("ultNSU")
    private String ultimoNSU;
    @XStreamAlias("maxNSU")
    private String maximoNSU;
    @XStreamAlias("loteDistDFeInt")
    private Lote lote;

    public Integer getStatus() {
        return status;
    }

    public Lote getLote() {
        return lote;
    }

    public String getUltimoNSU() {
        return ultimoNSU;
    }

    public String getMaximoNSU() {
        return maximoNSU;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
