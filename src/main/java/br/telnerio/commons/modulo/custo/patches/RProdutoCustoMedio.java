/*
 * Immutable id, initial average cost and cost precision, filled by one of two constructors. The
 * first constructor also takes code and name, and the second takes the quantity precision.
 * Whatever the chosen constructor skips keeps its default: null for codigo and nome, and 0 for
 * casasDecimaisQuantidade.
 */
package br.telnerio.commons.modulo.custo.patches;

import java.math.BigDecimal;

/**
 * Produto considerado no calculo do custo medio: o custo medio inicial e as casas decimais do custo.
 */
public class RProdutoCustoMedio {

    private final Long id;
    private final Integer casasDecimaisPrecoCusto;
    private final BigDecimal custoMedioInicial;
    private String codigo;
    private String nome;
    private int casasDecimaisQuantidade;

    /**
     * Leaves casasDecimaisQuantidade at 0.
     */
    public RProdutoCustoMedio(Long id, String codigo, String nome, BigDecimal custoMedioInicial, int casasDecimaisPrecoCusto) {
        this.id = id;
        this.codigo = codigo;
        this.nome = nome;
        this.custoMedioInicial = custoMedioInicial;
        this.casasDecimaisPrecoCusto = casasDecimaisPrecoCusto;
    }

    /**
     * Leaves codigo and nome null; the int precision is boxed into the Integer field.
     */
    public RProdutoCustoMedio(Long id, BigDecimal custoMedioInicial, int casasDecimaisPrecoCusto, int casasDecimaisQuantidade) {
        this.id = id;
        this.custoMedioInicial = custoMedioInicial;
        this.casasDecimaisPrecoCusto = casasDecimaisPrecoCusto;
        this.casasDecimaisQuantidade = casasDecimaisQuantidade;
    }

    public Long getId() {
        return id;
    }

    public Integer getCasasDecimaisPrecoCusto() {
        return casasDecimaisPrecoCusto;
    }

    public BigDecimal getCustoMedioInicial() {
        return custoMedioInicial;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }
}
