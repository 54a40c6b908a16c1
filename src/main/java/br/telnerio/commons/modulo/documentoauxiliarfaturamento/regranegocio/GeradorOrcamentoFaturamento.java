package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import java.math.BigDecimal;

public class GeradorOrcamentoFaturamento {

    private BigDecimal outrasDespesas;
    private Long localEstoque;
    private OrcamentoFaturamento abstractDav;

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal outrasDespesas) {
        this.outrasDespesas = outrasDespesas;
    }

    public Long getLocalEstoque() {
        return localEstoque;
    }

    public void setLocalEstoque(Long localEstoque) {
        this.localEstoque = localEstoque;
    }

    public OrcamentoFaturamento getAbstractDav() {
        return abstractDav;
    }
}
