package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import java.math.BigDecimal;

public class Icms51NFE {

    private String codigoBeneficioReducao;
    private OrigemProduto origem;
    private ModalidadeBaseIcmsNFE modalidadeBaseIcms;
    private BigDecimal percentualReducaoBase;
    private BigDecimal valorBase;
    private BigDecimal aliquota;
    private Object valorOperacao;
    private BigDecimal percentualDiferimento;
    private BigDecimal valorDiferido;
    private BigDecimal valor;
    private BigDecimal baseFCPInterno;
    private BigDecimal aliquotaFCPInterno;
    private BigDecimal valorFCPInterno;

    public void setCodigoBeneficioReducao(String value) {
        this.codigoBeneficioReducao = value;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public void setModalidadeBaseIcms(ModalidadeBaseIcmsNFE value) {
        this.modalidadeBaseIcms = value;
    }

    public BigDecimal getPercentualReducaoBase() {
        return percentualReducaoBase;
    }

    public void setPercentualReducaoBase(BigDecimal value) {
        this.percentualReducaoBase = value;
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

    public void setValorOperacao(Object value) {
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

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public void setBaseFCPInterno(BigDecimal value) {
        this.baseFCPInterno = value;
    }

    public void setAliquotaFCPInterno(BigDecimal value) {
        this.aliquotaFCPInterno = value;
    }

    public void setValorFCPInterno(BigDecimal value) {
        this.valorFCPInterno = value;
    }
}
