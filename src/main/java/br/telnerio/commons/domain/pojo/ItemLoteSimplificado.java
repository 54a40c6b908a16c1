package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ItemLoteSimplificado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private Long idLote;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }
}
