/*
 * Package-private holder of one return record for the stock turnover report: product id, code,
 * date, value and quantity. A null value or quantity is stored as zero, so sums over these records
 * never meet null.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ObjDevolucaoRelatorioGiroEstoque {

    String codigo;
    LocalDate data;
    BigDecimal valor;
    BigDecimal quantidade;
    Long idProduto;

    ObjDevolucaoRelatorioGiroEstoque(Long idProduto, String codigo, LocalDate data, BigDecimal valor, BigDecimal quantidade) {
        this.idProduto = idProduto;
        this.codigo = codigo;
        this.data = data;
        this.valor = valor == null ? BigDecimal.ZERO : valor;
        this.quantidade = quantidade == null ? BigDecimal.ZERO : quantidade;
    }
}
