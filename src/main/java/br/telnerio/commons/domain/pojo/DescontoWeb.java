package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class DescontoWeb extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public DescontoWeb() {
    }

    public DescontoWeb(int valor1, BigDecimal valor2, String valor3) {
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
