/*
 * Extends PautaPreco so that price lists and product cost values share one id-and-name type in the
 * same combo; getListTipoValorProduto merges both, and toString gives the label shown.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Valor do produto que um reajuste de preco le ou grava: uma das pautas de preco (ids 0 a 4) ou um dos valores do cadastro
 * abaixo (ids negativos, para nao se confundirem com as pautas).
 */
public class TipoValorProduto extends PautaPreco {

	public static final Long CUSTO = -2L;
	public static final Long PRECO_ULTIMA_COMPRA = -3L;
	public static final Long PRECO_EMBALAGEM = -4L;

	/**
	 * Leaves id and name null, so toString then returns null.
	 */
	public TipoValorProduto() {
		super(null, null);
	}

	public TipoValorProduto(Long id, String nome) {
		super(id, nome);
	}

	/**
	 * Opcoes do combo: as pautas de preco em uso e, fora dos combos so de precos ao cliente, o custo e o preco da ultima compra;
	 * o preco das embalagens entra quando a filial usa embalagens.
	 */
	public Object[] getListTipoValorProduto(Sessao sessao, boolean insereVazio, boolean clienteOnly) {
		List<TipoValorProduto> tipos = new ArrayList<>();
		// Each price list returned by PautaPreco, including the empty entry when insereVazio asks
		// for it, is rewrapped with the same id and name; these come first in the result.
		for (Object item : PautaPreco.getInstance().getListPautaPreco(sessao, insereVazio)) {
			PautaPreco pauta = (PautaPreco) item;
			tipos.add(new TipoValorProduto(pauta.getId(), pauta.getNome()));
		}
		if (!clienteOnly) {
			tipos.add(new TipoValorProduto(CUSTO, XorStringDecoderB.decode("")));
			tipos.add(new TipoValorProduto(PRECO_ULTIMA_COMPRA, XorStringDecoderB.decode("")));
		}
		// This check ignores clienteOnly. With the feature active, a client-only combo gets the
		// price lists plus PRECO_EMBALAGEM, without CUSTO or PRECO_ULTIMA_COMPRA.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMBALAGEM)) {
			tipos.add(new TipoValorProduto(PRECO_EMBALAGEM, XorStringDecoderB.decode("")));
		}
		return tipos.toArray();
	}

	@Override
	public String toString() {
		return getNome();
	}
}
