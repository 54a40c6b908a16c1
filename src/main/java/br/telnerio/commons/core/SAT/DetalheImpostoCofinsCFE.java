/*
 * XStream mapping for the COFINS block of a CF-e item: the CST code, a value base, a rate, a
 * quantity base and a per-unit rate. The class has no alias of its own, so its element name comes
 * from the field that holds it. XStream writes the children in field declaration order, which
 * differs from the getter order below.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class DetalheImpostoCofinsCFE {

    /**
     * XStreamEnumConverter converts the CstPisCofins constant to and from the CST text.
     */
    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstPisCofins cstCofins;

    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;

    /**
     * This field and the two after it use the converter built with 4, while vBC uses 2; keep the
     * matching argument when adding a field of the same kind.
     */
    @XStreamAlias("pCOFINS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquota;

    @XStreamAlias("qBCProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeBase;

    @XStreamAlias("vAliqProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal valorAliquota;

    public CstPisCofins getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(CstPisCofins cstCofins) {
        this.cstCofins = cstCofins;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal valorBase) {
        this.valorBase = valorBase;
    }

    public BigDecimal getValorAliquota() {
        return valorAliquota;
    }

    public void setValorAliquota(BigDecimal valorAliquota) {
        this.valorAliquota = valorAliquota;
    }

    public BigDecimal getQuantidadeBase() {
        return quantidadeBase;
    }

    public void setQuantidadeBase(BigDecimal quantidadeBase) {
        this.quantidadeBase = quantidadeBase;
    }
}
