/*
 * Note totals: service, discount, note and net values, the approximate tax total and the net
 * invoice total. It also holds nested retention and ISS objects, written as the Ret and ISS
 * elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TotalInfisc {

    /**
     * Monetary fields use XStreamBigDecimalComPontoConverter2, except TotalAproxTrib, which uses
     * XStreamBigDecimalComPontoConverter. Moving a field from one converter to the other changes
     * the text it is written as.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vServ")
    private BigDecimal VServ;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vDesc")
    private BigDecimal VDesc;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vtNF")
    private BigDecimal VtNF;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vtLiq")
    private BigDecimal VtLiq;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("totalAproxTrib")
    private BigDecimal TotalAproxTrib;
    /**
     * Has no alias, so the element is a capitalized Ret, unlike the lower-case value elements;
     * RetencaoInfisc supplies its children.
     */
    private RetencaoInfisc Ret;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vtLiqFaturas")
    private BigDecimal VtLiqFaturas;
    /**
     * Also has no alias, so ISSInfisc is written as an ISS element.
     */
    private ISSInfisc ISS;

    public void setISS(ISSInfisc value) {
        this.ISS = value;
    }

    public void setRet(RetencaoInfisc value) {
        this.Ret = value;
    }

    public void setTotalAproxTrib(BigDecimal value) {
        this.TotalAproxTrib = value;
    }

    /**
     * Setter names mix cases, as in setvtLiqFaturas and setVtNF. XStream uses the field aliases,
     * so only Java callers see these names.
     */
    public void setvtLiqFaturas(BigDecimal value) {
        this.VtLiqFaturas = value;
    }

    public void setvServ(BigDecimal value) {
        this.VServ = value;
    }

    public void setvDesc(BigDecimal value) {
        this.VDesc = value;
    }

    public void setVtNF(BigDecimal value) {
        this.VtNF = value;
    }

    public void setVtLiq(BigDecimal value) {
        this.VtLiq = value;
    }
}
