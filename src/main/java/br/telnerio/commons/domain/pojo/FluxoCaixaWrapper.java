package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.List;

public class FluxoCaixaWrapper extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public FluxoCaixaWrapper() {
    }

    public FluxoCaixaWrapper(BigDecimal valor1, BigDecimal valor2, List<FluxoCaixaWidget> valor3) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        // TODO p10 ctor valor3
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
