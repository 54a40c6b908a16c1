package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import java.math.BigDecimal;

public class Icms61NFE implements IcmsNFE {

    private OrigemProduto origem;
    private BigDecimal quantidadeRetida;
    private BigDecimal aliquotaRetida;
    private BigDecimal valorRetido;

    public CstICMS getSituacaoTributaria() {
        return CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto value) {
        this.origem = value;
    }

    public BigDecimal getQuantidadeRetida() {
        return quantidadeRetida;
    }

    public void setQuantidadeRetida(BigDecimal value) {
        this.quantidadeRetida = value;
    }

    public BigDecimal getAliquotaRetida() {
        return aliquotaRetida;
    }

    public void setAliquotaRetida(BigDecimal value) {
        this.aliquotaRetida = value;
    }

    public BigDecimal getValorRetido() {
        return valorRetido;
    }

    public void setValorRetido(BigDecimal value) {
        this.valorRetido = value;
    }
}
