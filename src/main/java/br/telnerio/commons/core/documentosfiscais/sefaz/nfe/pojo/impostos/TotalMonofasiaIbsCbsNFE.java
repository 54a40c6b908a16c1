package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * Grupo gMono do total: IBS e CBS monofásicos, sujeitos a retenção e retidos anteriormente.
 */
public class TotalMonofasiaIbsCbsNFE {

    @XStreamAlias("vIBSMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbs;
    @XStreamAlias("vCBSMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCbs;
    @XStreamAlias("vIBSMonoReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbsRetencao;
    @XStreamAlias("vCBSMonoReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCbsRetencao;
    @XStreamAlias("vIBSMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbsRetido;
    @XStreamAlias("vCBSMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCbsRetido;

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public void setValorIbs(BigDecimal value) {
        this.valorIbs = value;
    }

    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    public void setValorCbs(BigDecimal value) {
        this.valorCbs = value;
    }

    public BigDecimal getValorIbsRetencao() {
        return valorIbsRetencao;
    }

    public void setValorIbsRetencao(BigDecimal value) {
        this.valorIbsRetencao = value;
    }

    public BigDecimal getValorCbsRetencao() {
        return valorCbsRetencao;
    }

    public void setValorCbsRetencao(BigDecimal value) {
        this.valorCbsRetencao = value;
    }

    public BigDecimal getValorIbsRetido() {
        return valorIbsRetido;
    }

    public void setValorIbsRetido(BigDecimal value) {
        this.valorIbsRetido = value;
    }

    public BigDecimal getValorCbsRetido() {
        return valorCbsRetido;
    }

    public void setValorCbsRetido(BigDecimal value) {
        this.valorCbsRetido = value;
    }
}
