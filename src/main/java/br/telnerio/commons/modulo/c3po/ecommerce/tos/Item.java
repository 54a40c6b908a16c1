/*
 * One order line with a code, a name, a variation, an Integer quantity, and unit and total values.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import java.math.BigDecimal;

public class Item {

	public String Codigo;
	public String Nome;
	public String Variacao;
	public Integer Quantidade;
	public BigDecimal ValorUnitario;
	public BigDecimal ValorTotal;
}
