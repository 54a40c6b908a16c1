/*
 * Holds one item's IPI detail for XStream to map to the NF-e elements CST, vBC, pIPI, qUnid, vUnid
 * and vIPI. The CST goes through XStreamEnumConverter and the numbers through
 * XStreamBigDecimalCasasConverter. It is a plain holder: setters store values and getters return
 * them, with no check or computation linking them.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class DetalheImpostoIpiNFE {

    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstIPI cstIpi;
    /**
     * Both ways to state the base exist: vBC with pIPI (a value and a rate), and qUnid with vUnid
     * (a quantity and an amount per unit). Nothing here enforces that only one pair is filled, so
     * callers decide which pair to set and leave the other null.
     */
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;
    @XStreamAlias("pIPI")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentual;
    /**
     * Quantity and unit value pass 4 to the converter, like the rate; only vBC and vIPI pass 2.
     */
    @XStreamAlias("qUnid")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeUnidade;
    @XStreamAlias("vUnid")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal valorUnidade;
    @XStreamAlias("vIPI")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    public CstIPI getCstIpi() {
        return cstIpi;
    }

    public void setCstIpi(CstIPI value) {
        this.cstIpi = value;
    }

    public BigDecimal getQuantidadeUnidade() {
        return quantidadeUnidade;
    }

    public void setQuantidadeUnidade(BigDecimal value) {
        this.quantidadeUnidade = value;
    }

    public BigDecimal getValorUnidade() {
        return valorUnidade;
    }

    public void setValorUnidade(BigDecimal value) {
        this.valorUnidade = value;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal value) {
        this.percentual = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
