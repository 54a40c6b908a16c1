package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DadosEntidadeAlterada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoColunaEntidade;
    private BigDecimal valorAnterior;
    private LocalDate dataAlteracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipoColunaEntidade() {
        return tipoColunaEntidade;
    }

    public BigDecimal getValorAnterior() {
        return valorAnterior;
    }

    public LocalDate getDataAlteracao() {
        return dataAlteracao;
    }
}
