/*
 * Queries and deletes per-state tax settings for products through the AbstractDAO helpers, and
 * adds the fiscal incentive's name to each loaded object. The getObjeto override runs that
 * enrichment after the parent maps the row, so each object with a non-zero incentive id costs one
 * IncentivoFiscalCommonRN lookup. The other methods differ only in the conditions, ordering and
 * row count they hand to buscarPor, buscarLista or excluir.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.regranegocio.IncentivoFiscalCommonRN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProdutoTributacaoEstadoCommonDAO extends AbstractDAO<ProdutoTributacaoEstado> {

	@Override
	protected ProdutoTributacaoEstado getObjeto(Sql sql) {
		ProdutoTributacaoEstado tributacaoEstado = super.getObjeto(sql);

		// Skips the lookup when the parent returned null or the incentive id is null or zero,
		// leaving the name unset.
		if (tributacaoEstado != null && !Util.longNullOuZero(tributacaoEstado.getIdIncentivoFiscal())) {
			IncentivoFiscal incentivoFiscal = IncentivoFiscalCommonRN.getInstance().buscarPorId(tributacaoEstado.getIdIncentivoFiscal());

			// An id that no longer resolves to an incentive leaves the name unset instead of
			// failing.
			if (incentivoFiscal != null) {
				tributacaoEstado.setNomeIncentivoFiscal(incentivoFiscal.getNome());
			}
		}

		return tributacaoEstado;
	}

	/**
	 * Deletes the rows matching the product id through excluir, using the caller's Sessao.
	 */
	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), 
				Operador.IGUAL, idProduto));
	}
	
	public ProdutoTributacaoEstado buscarPorProdutoFilial(Long idProduto, Long idEstado) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), 
				Operador.IGUAL, idProduto), new Condicao("", Operador.IGUAL, idEstado));
	}

	public List<ProdutoTributacaoEstado> buscarListaPorProdutoFilial(List<Long> idProduto) {
		// Converts the id list to an array for CONTIDO_EM, so a single query fetches tax rows for
		// every listed product.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), 
				Operador.CONTIDO_EM, Util.lista2Array(Long.class, idProduto)));
	}
	
	public ProdutoTributacaoEstado buscarPorProdutoEstado(Long idProduto, Long idEstado) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), 
				Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), 
						Operador.IGUAL, idEstado));
	}
	
	public Map<Long, ProdutoTributacaoEstado> buscarMapProdutoEstado(Long idProduto) {
		Map<Long, ProdutoTributacaoEstado> map = new HashMap<Long, ProdutoTributacaoEstado>();

		// put replaces any entry with the same key, so for a repeated product id the map keeps the
		// last item in list order.
		buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto)).forEach(item -> {
			map.put(item.getIdProduto(), item);
		});

		return map;
	}
	
	public boolean isPossuiTributacaoPorEstado(Long idEstado) {
		// Passes an ordering and the value 1 along with the state condition; the answer depends
		// only on whether the returned list is empty.
		List<ProdutoTributacaoEstado> lista = buscarLista(new Ordem(""), 1,
				new Condicao[] { new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado) });

		if (lista.isEmpty()) {
			return false;
		}

		return true;
	}
	
}
