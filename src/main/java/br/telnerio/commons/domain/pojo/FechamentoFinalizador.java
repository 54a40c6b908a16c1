/*
 * Holds one summary line of a closing report: a description plus a total value and a total
 * quantity, both BigDecimal and null until set. The accessors do no arithmetic, so the totals come
 * from whoever fills them.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FechamentoFinalizador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricaoRelatorio;
    private BigDecimal valorTotal;
    private BigDecimal qtdTotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricaoRelatorio() {
        return descricaoRelatorio;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getQtdTotal() {
        return qtdTotal;
    }

    public void setDescricaoRelatorio(String valor) {
        descricaoRelatorio = valor;
    }

    public void setQtdTotal(BigDecimal valor) {
        qtdTotal = valor;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }
}
