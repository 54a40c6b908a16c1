/*
 * Holds one product's monthly average-cost breakdown for a company and stock type. It keeps the
 * opening and closing balances in value and quantity, the entries and exits in value, quantity and
 * unit value, and the MesFiscal month and year they belong to. The object is filled field by field
 * through setters, with no computation between fields.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ComposicaoCustoMedioMensal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The two closing balances start at BigDecimal.ZERO, so a new instance reports zero rather
     * than null before they are set. Every other BigDecimal field starts as null and must be set
     * before it is used in arithmetic.
     */
    private BigDecimal valorSaldoFinal = BigDecimal.ZERO;
    private BigDecimal quantidadeSaldoFinal = BigDecimal.ZERO;
    private BigDecimal valorEntrada;
    private BigDecimal valorSaida;
    /**
     * Quantities are held twice for entries and for exits, with and without the CM suffix; the two
     * values are set independently, and no code here keeps them in step.
     */
    private BigDecimal quantidadeEntradaCM;
    private BigDecimal quantidadeEntrada;
    private BigDecimal quantidadeSaidaCM;
    private BigDecimal quantidadeSaida;
    private BigDecimal valorUnitarioEntrada;
    private BigDecimal valorUnitarioSaida;
    private BigDecimal valorUnitarioInicial;
    private Long idEmpresa;
    private Long idProduto;
    private MesFiscal mes;
    /**
     * The year is a String paired with the MesFiscal month; no parsing or range check is done on
     * it.
     */
    private String ano;
    private BigDecimal valorSaldoInicial;
    private BigDecimal quantidadeSaldoInicial;
    private TipoEstoque tipoEstoque;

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

    /**
     * Passing null replaces the zero default, so getValorSaldoFinal can then return null.
     */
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

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setMes(MesFiscal valor) {
        mes = valor;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public void setValorSaldoInicial(BigDecimal valor) {
        valorSaldoInicial = valor;
    }

    public void setQuantidadeSaldoInicial(BigDecimal valor) {
        quantidadeSaldoInicial = valor;
    }

    public TipoEstoque getTipoEstoque() {
        return tipoEstoque;
    }

    public void setTipoEstoque(TipoEstoque valor) {
        tipoEstoque = valor;
    }
}
