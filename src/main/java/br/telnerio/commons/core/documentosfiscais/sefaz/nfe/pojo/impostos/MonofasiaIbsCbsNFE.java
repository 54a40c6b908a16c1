package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * Grupo gIBSCBSMono do item (combustíveis): quantidades tributadas, alíquotas ad rem e valores de IBS e CBS monofásicos, com retenção e retidos anteriormente.
 */
public class MonofasiaIbsCbsNFE {

    @XStreamAlias("qBCMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeBaseCalculo;
    @XStreamAlias("adRemIBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaAdRemIbs;
    @XStreamAlias("adRemCBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaAdRemCbs;
    @XStreamAlias("vIBSMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbs;
    @XStreamAlias("vCBSMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCbs;
    @XStreamAlias("qBCMonoReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeBaseCalculoRetencao;
    @XStreamAlias("adRemIBSReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaAdRemIbsRetencao;
    @XStreamAlias("vIBSMonoReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbsRetencao;
    @XStreamAlias("adRemCBSReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaAdRemCbsRetencao;
    @XStreamAlias("vCBSMonoReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCbsRetencao;
    @XStreamAlias("qBCMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeBaseCalculoRetido;
    @XStreamAlias("adRemIBSRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaAdRemIbsRetido;
    @XStreamAlias("vIBSMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIbsRetido;
    @XStreamAlias("adRemCBSRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaAdRemCbsRetido;
    @XStreamAlias("vCBSMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCbsRetido;
    @XStreamAlias("pDifIBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualDiferimentoIbs;
    @XStreamAlias("vIBSMonoDif")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDiferimentoIbs;
    @XStreamAlias("pDifCBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualDiferimentoCbs;
    @XStreamAlias("vCBSMonoDif")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDiferimentoCbs;
    @XStreamAlias("vTotIBSMonoItem")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTotalIbsItem;
    @XStreamAlias("vTotCBSMonoItem")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTotalCbsItem;

    public BigDecimal getQuantidadeBaseCalculo() {
        return quantidadeBaseCalculo;
    }

    public void setQuantidadeBaseCalculo(BigDecimal value) {
        this.quantidadeBaseCalculo = value;
    }

    public BigDecimal getAliquotaAdRemIbs() {
        return aliquotaAdRemIbs;
    }

    public void setAliquotaAdRemIbs(BigDecimal value) {
        this.aliquotaAdRemIbs = value;
    }

    public BigDecimal getAliquotaAdRemCbs() {
        return aliquotaAdRemCbs;
    }

    public void setAliquotaAdRemCbs(BigDecimal value) {
        this.aliquotaAdRemCbs = value;
    }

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

    public BigDecimal getQuantidadeBaseCalculoRetencao() {
        return quantidadeBaseCalculoRetencao;
    }

    public void setQuantidadeBaseCalculoRetencao(BigDecimal value) {
        this.quantidadeBaseCalculoRetencao = value;
    }

    public BigDecimal getAliquotaAdRemIbsRetencao() {
        return aliquotaAdRemIbsRetencao;
    }

    public void setAliquotaAdRemIbsRetencao(BigDecimal value) {
        this.aliquotaAdRemIbsRetencao = value;
    }

    public BigDecimal getValorIbsRetencao() {
        return valorIbsRetencao;
    }

    public void setValorIbsRetencao(BigDecimal value) {
        this.valorIbsRetencao = value;
    }

    public BigDecimal getAliquotaAdRemCbsRetencao() {
        return aliquotaAdRemCbsRetencao;
    }

    public void setAliquotaAdRemCbsRetencao(BigDecimal value) {
        this.aliquotaAdRemCbsRetencao = value;
    }

    public BigDecimal getValorCbsRetencao() {
        return valorCbsRetencao;
    }

    public void setValorCbsRetencao(BigDecimal value) {
        this.valorCbsRetencao = value;
    }

    public BigDecimal getQuantidadeBaseCalculoRetido() {
        return quantidadeBaseCalculoRetido;
    }

    public void setQuantidadeBaseCalculoRetido(BigDecimal value) {
        this.quantidadeBaseCalculoRetido = value;
    }

    public BigDecimal getAliquotaAdRemIbsRetido() {
        return aliquotaAdRemIbsRetido;
    }

    public void setAliquotaAdRemIbsRetido(BigDecimal value) {
        this.aliquotaAdRemIbsRetido = value;
    }

    public BigDecimal getValorIbsRetido() {
        return valorIbsRetido;
    }

    public void setValorIbsRetido(BigDecimal value) {
        this.valorIbsRetido = value;
    }

    public BigDecimal getAliquotaAdRemCbsRetido() {
        return aliquotaAdRemCbsRetido;
    }

    public void setAliquotaAdRemCbsRetido(BigDecimal value) {
        this.aliquotaAdRemCbsRetido = value;
    }

    public BigDecimal getValorCbsRetido() {
        return valorCbsRetido;
    }

    public void setValorCbsRetido(BigDecimal value) {
        this.valorCbsRetido = value;
    }

    public BigDecimal getPercentualDiferimentoIbs() {
        return percentualDiferimentoIbs;
    }

    public void setPercentualDiferimentoIbs(BigDecimal value) {
        this.percentualDiferimentoIbs = value;
    }

    public BigDecimal getValorDiferimentoIbs() {
        return valorDiferimentoIbs;
    }

    public void setValorDiferimentoIbs(BigDecimal value) {
        this.valorDiferimentoIbs = value;
    }

    public BigDecimal getPercentualDiferimentoCbs() {
        return percentualDiferimentoCbs;
    }

    public void setPercentualDiferimentoCbs(BigDecimal value) {
        this.percentualDiferimentoCbs = value;
    }

    public BigDecimal getValorDiferimentoCbs() {
        return valorDiferimentoCbs;
    }

    public void setValorDiferimentoCbs(BigDecimal value) {
        this.valorDiferimentoCbs = value;
    }

    public BigDecimal getValorTotalIbsItem() {
        return valorTotalIbsItem;
    }

    public void setValorTotalIbsItem(BigDecimal value) {
        this.valorTotalIbsItem = value;
    }

    public BigDecimal getValorTotalCbsItem() {
        return valorTotalCbsItem;
    }

    public void setValorTotalCbsItem(BigDecimal value) {
        this.valorTotalCbsItem = value;
    }
}
