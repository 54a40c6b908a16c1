/*
 * One fat entry inside FaturasInfisc. Every setter stores TextoXml.texto of the value, so nItem is
 * text here, unlike the int nItem of DetServicosInfisc.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class FaturaInfisc {

    @XStreamAlias("nItem")
    private String NItem;
    @XStreamAlias("nFat")
    private String NFat;
    @XStreamAlias("dVenc")
    private String DVenc;
    @XStreamAlias("vFat")
    private String VFat;

    public void setnItem(Object value) {
        this.NItem = TextoXml.texto(value);
    }

    public void setdVenc(Object value) {
        this.DVenc = TextoXml.texto(value);
    }

    public void setnFat(Object value) {
        this.NFat = TextoXml.texto(value);
    }

    public void setvFat(Object value) {
        this.VFat = TextoXml.texto(value);
    }
}
