/*
 * Callback returning the quantity already sold for a product grade.
 */
package br.telnerio.desktop.modulo.produto.ww;

import java.math.BigDecimal;

@FunctionalInterface
public interface ValidadorQtdVenda {
	BigDecimal getQuantidadeVendida(Long idProduto, Integer idGrade);
}
