package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class FluxoCaixaWidget extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List receber;
    @BDTransient
    private List pagar;
    private BigDecimal saldo;

    public FluxoCaixaWidget() {
    }

    public FluxoCaixaWidget(LocalDate valor1, BigDecimal valor2, BigDecimal valor3) {
        // TODO p10 ctor valor1
        this.saldo = valor2;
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

    public List getReceber() {
        return receber;
    }

    public List getPagar() {
        return pagar;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }
}
