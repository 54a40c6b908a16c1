/*
 * Data holder recording a BigDecimal quantity for one Integer variacao of a nota fiscal item,
 * linked by idNotaFiscalItem; accessors store values as given, with no checks.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class NotaFiscalVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Integer, not int, so an unset variacao reads null rather than 0.
     */
    private Integer variacao;
    private BigDecimal quantidade;
    private Long idNotaFiscalItem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }
}
