package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import java.math.BigDecimal;

public class Icms00NFE implements IcmsNFE, IcmsTributadoNFE, IcmsFcpInterno {

    private OrigemProduto origem;
    private ModalidadeBaseIcmsNFE modalidadeBaseIcms;
    private BigDecimal valorBase;
    private BigDecimal aliquota;
    private BigDecimal valor;
    private BigDecimal baseFCPInterno;
    private BigDecimal aliquotaFCPInterno;
    private BigDecimal valorFCPInterno;

    public CstICMS getSituacaoTributaria() {
        return CstICMS.TRIBUTADO_INTEGRALMENTE;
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

    /** O grupo do CST 00 não tem redução da base do ICMS próprio: nenhuma. */
    public BigDecimal getPercentualReducaoBase() {
        return null;
    }
}
