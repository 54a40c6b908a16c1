/*
 * A passive XStream bean. Nothing here enforces that only one of ibsCbs and monofasia is filled,
 * so the caller decides which group appears, and XStream leaves out whichever field is null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamMonofasiaIbsCbsConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * Grupo IBSCBS do item da NF-e/NFC-e (reforma tributária): CST, classificação tributária e o grupo de tributação (gIBSCBS) ou de monofasia (gIBSCBSMono).
 */
public class IbsCbsNFE {

    /**
     * CST and cClassTrib are raw strings with no converter, so their format, including any leading
     * zeros, is whatever the caller sets.
     */
    @XStreamAlias("CST")
    private String cst;
    @XStreamAlias("cClassTrib")
    private String classificacaoTributaria;
    @XStreamAlias("gIBSCBS")
    private GrupoIbsCbsNFE ibsCbs;
    /**
     * Unlike the other groups, this one goes through a dedicated converter built with no
     * arguments.
     */
    @XStreamAlias("gIBSCBSMono")
    @XStreamConverter(XStreamMonofasiaIbsCbsConverter.class)
    private MonofasiaIbsCbsNFE monofasia;

    public String getCst() {
        return cst;
    }

    public void setCst(String value) {
        this.cst = value;
    }

    public String getClassificacaoTributaria() {
        return classificacaoTributaria;
    }

    public void setClassificacaoTributaria(String value) {
        this.classificacaoTributaria = value;
    }

    public GrupoIbsCbsNFE getIbsCbs() {
        return ibsCbs;
    }

    public void setIbsCbs(GrupoIbsCbsNFE value) {
        this.ibsCbs = value;
    }

    public MonofasiaIbsCbsNFE getMonofasia() {
        return monofasia;
    }

    public void setMonofasia(MonofasiaIbsCbsNFE value) {
        this.monofasia = value;
    }
}
