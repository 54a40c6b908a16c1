/*
 * Holds an item's export detail for XStream: a drawback number (nDraw) and an optional nested
 * indirect-export group (exportInd), both set only from Java.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class DetalheExportacaoItemNFE {

    @XStreamAlias("nDraw")
    private String numeroDrawback;
    @XStreamAlias("exportInd")
    private ExportacaoIndiretaNFE exportacaoIndiretaNFE;

    public void setNumeroDrawback(String value) {
        this.numeroDrawback = value;
    }

    public void setExportacaoIndiretaNFE(ExportacaoIndiretaNFE value) {
        this.exportacaoIndiretaNFE = value;
    }
}
