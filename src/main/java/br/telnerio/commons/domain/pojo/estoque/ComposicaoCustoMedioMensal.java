package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ComposicaoCustoMedioMensal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorSaldoFinal;
    private BigDecimal quantidadeSaldoFinal;
    private BigDecimal valorEntrada;
    private BigDecimal valorSaida;
    private BigDecimal quantidadeEntradaCM;
    private BigDecimal quantidadeEntrada;
    private BigDecimal quantidadeSaidaCM;
    private BigDecimal quantidadeSaida;
    private BigDecimal valorUnitarioEntrada;
    private BigDecimal valorUnitarioSaida;
    private BigDecimal valorUnitarioInicial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorSaldoFinal() {
        return valorSaldoFinal;
    }

    public void setValorSaldoFinal(BigDecimal valor) {
        valorSaldoFinal = valor;
    }

    public BigDecimal getQuantidadeSaldoFinal() {
        return quantidadeSaldoFinal;
    }

    public void setQuantidadeSaldoFinal(BigDecimal valor) {
        quantidadeSaldoFinal = valor;
    }

    public BigDecimal getValorEntrada() {
        return valorEntrada;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public BigDecimal getValorSaida() {
        return valorSaida;
    }

    public void setValorSaida(BigDecimal valor) {
        valorSaida = valor;
    }

    public void setQuantidadeEntradaCM(BigDecimal valor) {
        quantidadeEntradaCM = valor;
    }

    public void setQuantidadeEntrada(BigDecimal valor) {
        quantidadeEntrada = valor;
    }

    public void setQuantidadeSaidaCM(BigDecimal valor) {
        quantidadeSaidaCM = valor;
    }

    public void setQuantidadeSaida(BigDecimal valor) {
        quantidadeSaida = valor;
    }

    public void setValorUnitarioEntrada(BigDecimal valor) {
        valorUnitarioEntrada = valor;
    }

    public void setValorUnitarioSaida(BigDecimal valor) {
        valorUnitarioSaida = valor;
    }

    public void setValorUnitarioInicial(BigDecimal valor) {
        valorUnitarioInicial = valor;
    }
}
