/*
 * Reads accounting-batch items by batch or by account, and deletes a batch's items. Every method
 * filters by one id with an equality condition, and both reads pass an Ordem.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoItemCommonDAO extends AbstractDAO<LoteContabilizadoItem> {

	public List<LoteContabilizadoItem> buscaPorIdLote(Long idLoteContabilizado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoteContabilizado));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdLote(Sessao sessao, Long idLoteContabilizado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoteContabilizado));
		// All items of the batch go in one excluir call with the caller's Sessao; nothing is
		// loaded first.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Same query shape as buscaPorIdLote, but filtered by the account id.
	 */
	public List<LoteContabilizadoItem> buscaPorIdConta(Long idConta) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
