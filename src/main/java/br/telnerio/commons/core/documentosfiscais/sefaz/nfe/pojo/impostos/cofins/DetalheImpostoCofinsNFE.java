package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class DetalheImpostoCofinsNFE {

    @XStreamAlias("CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CstPisCofins cstCofins;
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;
    @XStreamAlias("pCOFINS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquota;
    @XStreamAlias("qBCProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeBase;
    @XStreamAlias("vAliqProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal valorAliquota;
    @XStreamAlias("vCOFINS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    public CstPisCofins getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(CstPisCofins value) {
        this.cstCofins = value;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public BigDecimal getQuantidadeBase() {
        return quantidadeBase;
    }

    public void setQuantidadeBase(BigDecimal value) {
        this.quantidadeBase = value;
    }

    public BigDecimal getValorAliquota() {
        return valorAliquota;
    }

    public void setValorAliquota(BigDecimal value) {
        this.valorAliquota = value;
    }
}
