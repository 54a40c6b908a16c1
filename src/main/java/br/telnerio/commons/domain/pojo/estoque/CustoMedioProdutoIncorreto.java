package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CustoMedioProdutoIncorreto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal custoMedio;

    public CustoMedioProdutoIncorreto() {
    }

    public CustoMedioProdutoIncorreto(Long valor1, Long valor2, LocalDate valor3, BigDecimal valor4, String valor5) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        // TODO p10 ctor valor3
        this.custoMedio = valor4;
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

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }
}
