package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

/**
 * Grupo de um tributo da reforma no item (gIBSUF, gIBSMun ou gCBS): alíquota, diferimento, devolução de tributo, redução de alíquota e valor.
 */
public class TributoIbsCbsNFE {

    private BigDecimal aliquota;
    private BigDecimal percentualDiferimento;
    private BigDecimal valorDiferimento;
    private BigDecimal valorDevolucaoTributo;
    private BigDecimal percentualReducaoAliquota;
    private BigDecimal aliquotaEfetiva;
    private BigDecimal valor;

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getPercentualDiferimento() {
        return percentualDiferimento;
    }

    public void setPercentualDiferimento(BigDecimal value) {
        this.percentualDiferimento = value;
    }

    public BigDecimal getValorDiferimento() {
        return valorDiferimento;
    }

    public void setValorDiferimento(BigDecimal value) {
        this.valorDiferimento = value;
    }

    public BigDecimal getValorDevolucaoTributo() {
        return valorDevolucaoTributo;
    }

    public void setValorDevolucaoTributo(BigDecimal value) {
        this.valorDevolucaoTributo = value;
    }

    public BigDecimal getPercentualReducaoAliquota() {
        return percentualReducaoAliquota;
    }

    public void setPercentualReducaoAliquota(BigDecimal value) {
        this.percentualReducaoAliquota = value;
    }

    public BigDecimal getAliquotaEfetiva() {
        return aliquotaEfetiva;
    }

    public void setAliquotaEfetiva(BigDecimal value) {
        this.aliquotaEfetiva = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
