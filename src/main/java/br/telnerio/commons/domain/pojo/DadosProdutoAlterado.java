package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DadosProdutoAlterado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private String tipoColunaProduto;
    private BigDecimal valorAnterior;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public String getTipoColunaProduto() {
        return tipoColunaProduto;
    }

    public BigDecimal getValorAnterior() {
        return valorAnterior;
    }
}
