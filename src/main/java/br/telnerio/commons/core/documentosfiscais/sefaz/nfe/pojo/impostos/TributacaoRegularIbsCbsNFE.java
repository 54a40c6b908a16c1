package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * Grupo de tributação regular (gTribRegular): CST e classificação da tributação regular com as alíquotas efetivas e valores de IBS UF, IBS municipal e CBS.
 */
public class TributacaoRegularIbsCbsNFE {

    @XStreamAlias("CSTReg")
    private String cstRegular;
    @XStreamAlias("cClassTribReg")
    private String classificacaoTributariaRegular;
    @XStreamAlias("pAliqEfetRegIBSUF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaEfetivaIbsUf;
    @XStreamAlias("vTribRegIBSUF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbsUf;
    @XStreamAlias("pAliqEfetRegIBSMun")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaEfetivaIbsMun;
    @XStreamAlias("vTribRegIBSMun")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbsMun;
    @XStreamAlias("pAliqEfetRegCBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaEfetivaCbs;
    @XStreamAlias("vTribRegCBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCbs;

    public String getCstRegular() {
        return cstRegular;
    }

    public void setCstRegular(String value) {
        this.cstRegular = value;
    }

    public String getClassificacaoTributariaRegular() {
        return classificacaoTributariaRegular;
    }

    public void setClassificacaoTributariaRegular(String value) {
        this.classificacaoTributariaRegular = value;
    }

    public BigDecimal getAliquotaEfetivaIbsUf() {
        return aliquotaEfetivaIbsUf;
    }

    public void setAliquotaEfetivaIbsUf(BigDecimal value) {
        this.aliquotaEfetivaIbsUf = value;
    }

    public BigDecimal getValorIbsUf() {
        return valorIbsUf;
    }

    public void setValorIbsUf(BigDecimal value) {
        this.valorIbsUf = value;
    }

    public BigDecimal getAliquotaEfetivaIbsMun() {
        return aliquotaEfetivaIbsMun;
    }

    public void setAliquotaEfetivaIbsMun(BigDecimal value) {
        this.aliquotaEfetivaIbsMun = value;
    }

    public BigDecimal getValorIbsMun() {
        return valorIbsMun;
    }

    public void setValorIbsMun(BigDecimal value) {
        this.valorIbsMun = value;
    }

    public BigDecimal getAliquotaEfetivaCbs() {
        return aliquotaEfetivaCbs;
    }

    public void setAliquotaEfetivaCbs(BigDecimal value) {
        this.aliquotaEfetivaCbs = value;
    }

    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    public void setValorCbs(BigDecimal value) {
        this.valorCbs = value;
    }
}
