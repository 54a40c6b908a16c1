/*
 * Product exchanged with the ecommerce, holding its identifiers, prices, status, maker,
 * department, description, photos, stock and variations in public fields.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.Destaque;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Status;
import java.math.BigDecimal;
import java.util.List;

/**
 * Produto como trocado com o serviço do ecommerce.
 */
public class Produto {

	/**
	 * The only lowercase field; it is a Long, so it stays null until assigned.
	 */
	public Long id;
	public String Codigo;
	public String CodigoImportacao;
	public String Nome;
	public String SKU;
	public BigDecimal Peso;
	public BigDecimal PrecoNormal;
	public BigDecimal PrecoPromocional;
	public BigDecimal PrecoCusto;
	public Destaque IsDestaque;
	public Status Status;
	public String Fabricante;
	public String DepartamentoPrincipal;
	public Descricao Descricao;
	public List<Foto> Fotos;
	public Estoque Estoque;
	public Variacoes Variacoes;
}
