/*
 * ISS totals held in two forms. vBCISS and vISS arrive as Object and are kept as TextoXml.texto
 * text, while vBCSTISS and vSTISS stay BigDecimal until output.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class ISSInfisc {

    @XStreamAlias("vBCISS")
    private String VBCISS;
    @XStreamAlias("vISS")
    private String VISS;
    /**
     * These two BigDecimal fields are turned into text by XStreamBigDecimalComPontoConverter2 at
     * serialization time rather than by the setter, so the converter alone decides their format.
     */
    @XStreamAlias("vBCSTISS")
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal VBCSTISS;
    @XStreamAlias("vSTISS")
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal VSTISS;

    public void setvBCSTISS(BigDecimal value) {
        this.VBCSTISS = value;
    }

    public void setvSTISS(BigDecimal value) {
        this.VSTISS = value;
    }

    public void setvBCISS(Object value) {
        this.VBCISS = TextoXml.texto(value);
    }

    public void setvISS(Object value) {
        this.VISS = TextoXml.texto(value);
    }
}
