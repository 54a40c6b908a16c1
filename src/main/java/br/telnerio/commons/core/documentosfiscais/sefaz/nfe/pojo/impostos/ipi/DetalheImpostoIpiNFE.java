package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi;

import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import java.math.BigDecimal;

public class DetalheImpostoIpiNFE {

    private CstIPI cstIpi;
    private BigDecimal quantidadeUnidade;
    private BigDecimal valorUnidade;
    private BigDecimal valorBase;
    private BigDecimal percentual;
    private BigDecimal valor;

    public CstIPI getCstIpi() {
        return cstIpi;
    }

    public void setCstIpi(CstIPI value) {
        this.cstIpi = value;
    }

    public BigDecimal getQuantidadeUnidade() {
        return quantidadeUnidade;
    }

    public void setQuantidadeUnidade(BigDecimal value) {
        this.quantidadeUnidade = value;
    }

    public BigDecimal getValorUnidade() {
        return valorUnidade;
    }

    public void setValorUnidade(BigDecimal value) {
        this.valorUnidade = value;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal value) {
        this.percentual = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
