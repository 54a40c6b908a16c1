/*
 * Accumulates one product's programmed and produced totals. Both start at zero, and the add
 * methods ignore null amounts, so adding never turns a total into null.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import java.math.BigDecimal;

/** Linha sintética da listagem de produção: produto com os valores programado e produzido somados. */
public class RegistrosSintetico {

    String codigo;
    String descricao;
    Integer casasDecimais;
    BigDecimal valorProgramado = BigDecimal.ZERO;
    BigDecimal valorProduzido = BigDecimal.ZERO;

    void addValorProgramado(BigDecimal valor) {
        if (valor != null) {
            valorProgramado = valorProgramado.add(valor);
        }
    }

    void addValorProduzido(BigDecimal valor) {
        if (valor != null) {
            valorProduzido = valorProduzido.add(valor);
        }
    }
}
