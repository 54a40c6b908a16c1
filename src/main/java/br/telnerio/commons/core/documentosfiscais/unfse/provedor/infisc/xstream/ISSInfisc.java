package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class ISSInfisc {

    private String VBCISS;
    private String VISS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal VBCSTISS;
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
