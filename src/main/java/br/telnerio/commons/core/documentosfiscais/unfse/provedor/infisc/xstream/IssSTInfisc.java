/*
 * ISSST block of a det item. Each Object setter stores TextoXml.texto of its value, so rates and
 * amounts may be passed as numbers and are held as text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class IssSTInfisc {

    @XStreamAlias("pISSST")
    private String PISSST;
    @XStreamAlias("vBCST")
    private String VBCST;
    @XStreamAlias("vISSST")
    private String VISSST;
    @XStreamAlias("vRedBCST")
    private String VRedBCST;

    public void setpISSST(Object value) {
        this.PISSST = TextoXml.texto(value);
    }

    public void setvBCST(Object value) {
        this.VBCST = TextoXml.texto(value);
    }

    public void setvISSST(Object value) {
        this.VISSST = TextoXml.texto(value);
    }

    public void setvRedBCST(Object value) {
        this.VRedBCST = TextoXml.texto(value);
    }
}
