/*
 * Only one constructor exists, and it sets id, description, value and date together, so code that
 * creates an instance must supply all four. Apart from setId there are no setters, so the
 * description, value and date stay as constructed.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Saldo de uma conta corrente numa data, como o widget web o mostra.
 */
public class ContaCorrenteLancamentoWidget extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private BigDecimal valor;
    private LocalDate data;

    public ContaCorrenteLancamentoWidget(Long id, String descricao, BigDecimal valor, LocalDate data) {
        this.id = id;
        this.descricao = descricao;
        this.valor = valor;
        this.data = data;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public LocalDate getData() {
        return data;
    }
}
