/*
 * Holds the II group of an item as plain BigDecimal fields that XStream maps one-to-one to vBC,
 * vDespAdu, vII and vIOF. Nothing is derived and no relation between vII and vBC is enforced, so
 * each amount must be computed before it is set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class ImpostoIINFE {

    /**
     * All four amounts use the BigDecimal converter with argument 2. XStream leaves a null field
     * out of the XML, so an unset amount produces no element rather than a zero.
     */
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;
    @XStreamAlias("vDespAdu")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDespesasAduaneiras;
    @XStreamAlias("vII")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorII;
    @XStreamAlias("vIOF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIOF;

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getValorDespesasAduaneiras() {
        return valorDespesasAduaneiras;
    }

    public void setValorDespesasAduaneiras(BigDecimal value) {
        this.valorDespesasAduaneiras = value;
    }

    public BigDecimal getValorII() {
        return valorII;
    }

    public void setValorII(BigDecimal value) {
        this.valorII = value;
    }

    public BigDecimal getValorIOF() {
        return valorIOF;
    }

    public void setValorIOF(BigDecimal value) {
        this.valorIOF = value;
    }
}
