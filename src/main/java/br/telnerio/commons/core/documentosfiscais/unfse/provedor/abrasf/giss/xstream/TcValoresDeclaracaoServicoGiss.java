/*
 * Values of a GISS service declaration, from the service value and deductions through each tax to
 * ISS, plus the rate and the trib and IBSCBS blocks. XStream serializes them as "tipos:" elements
 * in field order. Each BigDecimal is turned into text by a converter from the util package, and
 * XStream omits fields left null, so an unset tax produces no element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.IBSCBSGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.ValoresTributosGiss;
import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcValoresDeclaracaoServicoGiss {

    /**
     * All the amount fields share XStreamBigDecimalComPontoConverter, so their text format is set
     * in one place, and changing that converter changes every amount here at once.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorServicos")
    private BigDecimal ValorServicos;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorDeducoes")
    private BigDecimal ValorDeducoes;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorPis")
    private BigDecimal ValorPis;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorCofins")
    private BigDecimal ValorCofins;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorInss")
    private BigDecimal ValorInss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorIr")
    private BigDecimal ValorIr;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorCsll")
    private BigDecimal ValorCsll;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("tipos:ValorIss")
    private BigDecimal ValorIss;
    /**
     * Aliquota alone uses XStreamBigDecimalComPontoConverter2, so the rate is formatted apart from
     * the amounts. Switching it to the first converter would change how the rate is written.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("tipos:Aliquota")
    private BigDecimal Aliquota;
    /**
     * The alias is written exactly as "tipos:trib", in lower case, while IBSCBS keeps upper case;
     * both names go into the XML just as given.
     */
    @XStreamAlias("tipos:trib")
    private ValoresTributosGiss Trib;
    @XStreamAlias("tipos:IBSCBS")
    private IBSCBSGiss IBSCBS;

    public void setAliquota(BigDecimal value) {
        this.Aliquota = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.ValorCofins = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.ValorCsll = value;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.ValorDeducoes = value;
    }

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIr(BigDecimal value) {
        this.ValorIr = value;
    }

    public void setValorIss(BigDecimal value) {
        this.ValorIss = value;
    }

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public void setTrib(ValoresTributosGiss value) {
        this.Trib = value;
    }

    /**
     * IBSCBS is the only member with a getter, so it is the only part that other code can read
     * back from this object.
     */
    public IBSCBSGiss getIBSCBS() {
        return IBSCBS;
    }

    public void setIBSCBS(IBSCBSGiss value) {
        this.IBSCBS = value;
    }
}
