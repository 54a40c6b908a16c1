/*
 * Contract for wholesale-retail pricing in web sales. An implementation tells whether the feature
 * is on for a client, picks the price table for a product and quantity, and returns the product's
 * price in that table for a packaging.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ProdutoDTOWeb;
import br.telnerio.commons.domain.pojo.ProdutoPreco;

import java.math.BigDecimal;

/**
 * Precos de atacarejo da venda pela web: a pauta que vale para a quantidade vendida e o preco do produto nessa pauta.
 */
public interface AtacarejoWeb {

	boolean isAtacarejoHabilitado(Sessao sessao, Long idCliente);

	/**
	 * The returned table id is what getPrecoAtacarejo expects as idPauta.
	 */
	Long buscaPautaAtacarejo(ProdutoDTOWeb produto, BigDecimal quantidade, Sessao sessao);

	ProdutoPreco getPrecoAtacarejo(Long idPauta, ProdutoDTOWeb produto, Long idEmbalagem, Sessao sessao);
}
