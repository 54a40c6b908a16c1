package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import java.math.BigDecimal;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

public class Icms53NFE implements IcmsNFE {

    private OrigemProduto origem;
    private CstICMS situacaoTributaria;
    private BigDecimal quantidadeDiferida;
    private BigDecimal aliquotaDiferida;
    private BigDecimal valorDiferido;

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS value) {
        this.situacaoTributaria = value;
    }

    public BigDecimal getQuantidadeDiferida() {
        return quantidadeDiferida;
    }

    public void setQuantidadeDiferida(BigDecimal value) {
        this.quantidadeDiferida = value;
    }

    public BigDecimal getAliquotaDiferida() {
        return aliquotaDiferida;
    }

    public void setAliquotaDiferida(BigDecimal value) {
        this.aliquotaDiferida = value;
    }

    public BigDecimal getValorDiferido() {
        return valorDiferido;
    }

    public void setValorDiferido(BigDecimal value) {
        this.valorDiferido = value;
    }
}
