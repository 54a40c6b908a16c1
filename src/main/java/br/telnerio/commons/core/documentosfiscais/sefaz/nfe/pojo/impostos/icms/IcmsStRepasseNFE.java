package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class IcmsStRepasseNFE {

    private OrigemProduto origem;
    private CstICMS situacaoTributaria;
    private BigDecimal valorBaseStRetido;
    private BigDecimal valorIcmsStRetido;
    private BigDecimal aliquotaST;
    private BigDecimal valorIcmsSubstituto;
    private BigDecimal valorBaseStDestino;
    private BigDecimal valorIcmsStDestino;

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public void setSituacaoTributaria(CstICMS value) {
        this.situacaoTributaria = value;
    }

    public void setValorBaseStRetido(BigDecimal value) {
        this.valorBaseStRetido = value;
    }

    public void setValorIcmsStRetido(BigDecimal value) {
        this.valorIcmsStRetido = value;
    }

    public void setAliquotaST(BigDecimal value) {
        this.aliquotaST = value;
    }

    public void setValorIcmsSubstituto(BigDecimal value) {
        this.valorIcmsSubstituto = value;
    }

    public void setValorBaseStDestino(BigDecimal value) {
        this.valorBaseStDestino = value;
    }

    public void setValorIcmsStDestino(BigDecimal value) {
        this.valorIcmsStDestino = value;
    }
}
