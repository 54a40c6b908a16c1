package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ItemRepesagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private BigDecimal fatorConversao;

    public ItemRepesagem() {
    }

    public ItemRepesagem(String valor1, BigDecimal valor2, Long valor3, String valor4, Object valor5) {
        // TODO p10 ctor valor1
        this.quantidade = valor2;
        // TODO p10 ctor valor3
        // TODO p10 ctor valor4
        // TODO p10 ctor valor5
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }
}
