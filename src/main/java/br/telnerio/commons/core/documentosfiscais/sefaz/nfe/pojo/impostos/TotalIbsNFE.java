package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamTributoIbsCbsConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * Grupo gIBS do total: totais do IBS da UF e do município e o total do IBS com os créditos presumidos.
 */
public class TotalIbsNFE {

    @XStreamAlias("gIBSUF")
    @XStreamConverter(value = XStreamTributoIbsCbsConverter.class, strings = {"IBSUF"})
    private TotalTributoIbsCbsNFE ibsUf;
    @XStreamAlias("gIBSMun")
    @XStreamConverter(value = XStreamTributoIbsCbsConverter.class, strings = {"IBSMun"})
    private TotalTributoIbsCbsNFE ibsMun;
    @XStreamAlias("vIBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbs;
    @XStreamAlias("vCredPres")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCreditoPresumido;
    @XStreamAlias("vCredPresCondSus")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCreditoPresumidoCondicaoSuspensiva;

    public TotalTributoIbsCbsNFE getIbsUf() {
        return ibsUf;
    }

    public void setIbsUf(TotalTributoIbsCbsNFE value) {
        this.ibsUf = value;
    }

    public TotalTributoIbsCbsNFE getIbsMun() {
        return ibsMun;
    }

    public void setIbsMun(TotalTributoIbsCbsNFE value) {
        this.ibsMun = value;
    }

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public void setValorIbs(BigDecimal value) {
        this.valorIbs = value;
    }

    public BigDecimal getValorCreditoPresumido() {
        return valorCreditoPresumido;
    }

    public void setValorCreditoPresumido(BigDecimal value) {
        this.valorCreditoPresumido = value;
    }

    public BigDecimal getValorCreditoPresumidoCondicaoSuspensiva() {
        return valorCreditoPresumidoCondicaoSuspensiva;
    }

    public void setValorCreditoPresumidoCondicaoSuspensiva(BigDecimal value) {
        this.valorCreditoPresumidoCondicaoSuspensiva = value;
    }
}
