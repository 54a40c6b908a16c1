/*
 * Variation grid of a product: two named fields, each with a CampoVariacao kind, and the list of
 * variants.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.CampoVariacao;
import java.util.List;

public class Variacoes {

	public String CampoA;
	public CampoVariacao CampoAIs;
	public String CampoB;
	public CampoVariacao CampoBIs;
	public List<Variante> Listagem;
}
