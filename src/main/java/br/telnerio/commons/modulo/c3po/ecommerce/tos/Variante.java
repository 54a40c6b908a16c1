/*
 * One variant: its values for fields A and B, its own import code, weight and price each given as
 * a kind plus a value, and its own stock.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.PesoTipo;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.PrecoTipo;
import java.math.BigDecimal;

public class Variante {

	public String CampoA;
	public String CampoB;
	public String CodigoImportacao;
	public PesoTipo PesoTipo;
	public BigDecimal PesoValor;
	public PrecoTipo PrecoTipo;
	/**
	 * A primitive long, unlike the BigDecimal weight, so it is 0 rather than null when unset.
	 */
	public long PrecoValor;
	public Estoque Estoque;
}
