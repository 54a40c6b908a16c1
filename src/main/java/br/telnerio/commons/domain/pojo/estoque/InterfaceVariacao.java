package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Variacao;

import java.math.BigDecimal;

public class InterfaceVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valor;
    private Variacao variacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public Variacao getVariacao() {
        return variacao;
    }
}
