package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import java.math.BigDecimal;

public class Icms51NFE implements IcmsNFE, IcmsFcpInterno {

    private OrigemProduto origem;
    private String codigoBeneficioReducao;
    private ModalidadeBaseIcmsNFE modalidadeBaseIcms;
    private BigDecimal valorBase;
    private BigDecimal percentualReducaoBase;
    private BigDecimal aliquota;
    private BigDecimal valor;
    private BigDecimal valorOperacao;
    private BigDecimal percentualDiferimento;
    private BigDecimal valorDiferido;
    private BigDecimal baseFCPInterno;
    private BigDecimal aliquotaFCPInterno;
    private BigDecimal valorFCPInterno;

    public CstICMS getSituacaoTributaria() {
        return CstICMS.DIFERIMENTO;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public String getCodigoBeneficioReducao() {
        return codigoBeneficioReducao;
    }

    public void setCodigoBeneficioReducao(String value) {
        this.codigoBeneficioReducao = value;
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

    public BigDecimal getValorOperacao() {
        return valorOperacao;
    }

    public void setValorOperacao(BigDecimal value) {
        this.valorOperacao = value;
    }

    public BigDecimal getPercentualDiferimento() {
        return percentualDiferimento;
    }

    public void setPercentualDiferimento(BigDecimal value) {
        this.percentualDiferimento = value;
    }

    public BigDecimal getValorDiferido() {
        return valorDiferido;
    }

    public void setValorDiferido(BigDecimal value) {
        this.valorDiferido = value;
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
}
