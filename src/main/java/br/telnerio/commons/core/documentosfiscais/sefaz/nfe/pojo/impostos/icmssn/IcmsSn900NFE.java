package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import java.math.BigDecimal;

public class IcmsSn900NFE implements IcmsSnNFE, IcmsTributadoNFE, IcmsStNFE, IcmsSnTributado {

    private OrigemProduto origem;
    private ModalidadeBaseIcmsNFE modalidadeBaseIcms;
    private BigDecimal valorBase;
    private BigDecimal percentualReducaoBase;
    private BigDecimal aliquota;
    private BigDecimal valor;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseST;
    private BigDecimal percentualMargemValorAdicionado;
    private BigDecimal percentualReducaoBaseST;
    private BigDecimal valorBaseST;
    private BigDecimal aliquotaST;
    private BigDecimal valorST;
    private BigDecimal baseFcpSt;
    private BigDecimal percentualFcpSt;
    private BigDecimal valorFcpSt;
    private BigDecimal percentualCredito;
    private BigDecimal valorCreditoICMSSN;

    public CstSNICMS getSituacaoTributariaSN() {
        return CstSNICMS.OUTROS;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public ModalidadeBaseIcmsNFE getModalidadeBaseIcms() {
        return modalidadeBaseIcms;
    }

    public void setModalidadeBaseIcms(ModalidadeBaseIcmsNFE value) {
        this.modalidadeBaseIcms = value;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getPercentualReducaoBase() {
        return percentualReducaoBase;
    }

    public void setPercentualReducaoBase(BigDecimal value) {
        this.percentualReducaoBase = value;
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

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBaseST() {
        return modalidadeBaseST;
    }

    public void setModalidadeBaseST(ModalidadeDeterminacaoBcIcmsSt value) {
        this.modalidadeBaseST = value;
    }

    public BigDecimal getPercentualMargemValorAdicionado() {
        return percentualMargemValorAdicionado;
    }

    public void setPercentualMargemValorAdicionado(BigDecimal value) {
        this.percentualMargemValorAdicionado = value;
    }

    public BigDecimal getPercentualReducaoBaseST() {
        return percentualReducaoBaseST;
    }

    public void setPercentualReducaoBaseST(BigDecimal value) {
        this.percentualReducaoBaseST = value;
    }

    public BigDecimal getValorBaseST() {
        return valorBaseST;
    }

    public void setValorBaseST(BigDecimal value) {
        this.valorBaseST = value;
    }

    public BigDecimal getAliquotaST() {
        return aliquotaST;
    }

    public void setAliquotaST(BigDecimal value) {
        this.aliquotaST = value;
    }

    public BigDecimal getValorST() {
        return valorST;
    }

    public void setValorST(BigDecimal value) {
        this.valorST = value;
    }

    public BigDecimal getBaseFcpSt() {
        return baseFcpSt;
    }

    public void setBaseFcpSt(BigDecimal value) {
        this.baseFcpSt = value;
    }

    public BigDecimal getPercentualFcpSt() {
        return percentualFcpSt;
    }

    public void setPercentualFcpSt(BigDecimal value) {
        this.percentualFcpSt = value;
    }

    public BigDecimal getValorFcpSt() {
        return valorFcpSt;
    }

    public void setValorFcpSt(BigDecimal value) {
        this.valorFcpSt = value;
    }

    public BigDecimal getPercentualCredito() {
        return percentualCredito;
    }

    public void setPercentualCredito(BigDecimal value) {
        this.percentualCredito = value;
    }

    public BigDecimal getValorCreditoICMSSN() {
        return valorCreditoICMSSN;
    }

    public void setValorCreditoICMSSN(BigDecimal value) {
        this.valorCreditoICMSSN = value;
    }
}
