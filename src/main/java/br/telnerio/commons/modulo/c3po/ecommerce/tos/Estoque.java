/*
 * Stock figures of a product or variant: available and minimum quantities as BigDecimal, plus a
 * TipoEstoque kind.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.TipoEstoque;
import java.math.BigDecimal;

public class Estoque {

	public BigDecimal Disponivel;
	public BigDecimal Minimo;
	public TipoEstoque Tipo;
}
