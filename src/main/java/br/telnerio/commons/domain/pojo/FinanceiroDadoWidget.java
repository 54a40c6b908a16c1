/*
 * Holds one widget row: a date, a description, a BigDecimal total, an int count, a css string and
 * a start and end date. Values go in through setters, and inside this class only the id is read
 * back, through getId and setId, which override methods declared in AbstractPojo.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import java.math.BigDecimal;

public class FinanceiroDadoWidget extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;
    private String descricao;
    private BigDecimal total;
    /**
     * Primitive int, so an unset count reads as 0, never null.
     */
    private int qtd;
    private String css;
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public void setQtd(int valor) {
        qtd = valor;
    }

    public void setCss(String valor) {
        css = valor;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }
}
