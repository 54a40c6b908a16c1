package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import java.math.BigDecimal;

public class Icms10NFE implements IcmsNFE, IcmsTributadoNFE, IcmsFcpInterno, IcmsStNFE {

    private OrigemProduto origem;
    private ModalidadeBaseIcmsNFE modalidadeBaseIcms;
    private BigDecimal valorBase;
    private BigDecimal aliquota;
    private BigDecimal valor;
    private BigDecimal baseFCPInterno;
    private BigDecimal aliquotaFCPInterno;
    private BigDecimal valorFCPInterno;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseST;
    private BigDecimal percentualMargemValorAdicionado;
    private BigDecimal percentualReducaoBaseST;
    private BigDecimal valorBaseST;
    private BigDecimal aliquotaST;
    private BigDecimal valorST;
    private BigDecimal baseFcpSt;
    private BigDecimal percentualFcpSt;
    private BigDecimal valorFcpSt;

    public CstICMS getSituacaoTributaria() {
        return CstICMS.SUBSTITUICAO_TRIBUTARIA;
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

    public BigDecimal getBaseFCPInterno() {
        return baseFCPInterno;
    }

    public void setBaseFCPInterno(BigDecimal value) {
        this.baseFCPInterno = value;
    }

    public BigDecimal getAliquotaFCPInterno() {
        return aliquotaFCPInterno;
    }

    public void setAliquotaFCPInterno(BigDecimal value) {
        this.aliquotaFCPInterno = value;
    }

    public BigDecimal getValorFCPInterno() {
        return valorFCPInterno;
    }

    public void setValorFCPInterno(BigDecimal value) {
        this.valorFCPInterno = value;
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

    /** O grupo do CST 10 não tem redução da base do ICMS próprio: nenhuma. */
    public BigDecimal getPercentualReducaoBase() {
        return null;
    }
}
