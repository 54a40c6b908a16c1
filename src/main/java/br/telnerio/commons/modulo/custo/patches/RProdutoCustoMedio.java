package br.telnerio.commons.modulo.custo.patches;

import java.math.BigDecimal;

public class RProdutoCustoMedio {

    private boolean id;
    private Integer casasDecimaisPrecoCusto;
    private BigDecimal custoMedioInicial;
    private String codigo;
    private String nome;

    public boolean getId() {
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
}
