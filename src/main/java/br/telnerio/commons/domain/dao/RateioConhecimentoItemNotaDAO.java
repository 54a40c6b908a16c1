/*
 * Deletes and lists RateioConhecimentoItemNota rows. Both deletes take a Sessao and a single
 * equality condition. The finders pass one Condicao straight to buscarLista with no Ordem and no
 * intermediate list.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.RateioConhecimentoItemNota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RateioConhecimentoItemNotaDAO extends AbstractDAO<RateioConhecimentoItemNota> {

	/**
	 * Only nota.getId() is read, so nota must be non-null. All matching rows are removed in one
	 * excluir call.
	 */
	public void excluirConhecimento(Sessao sessao, NotaFiscal nota) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nota.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Takes a raw Long id and deletes every row whose column equals it, without needing a
	 * NotaFiscal object.
	 */
	public void excluirRateiosAoAlterarNotaFiscal(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<RateioConhecimentoItemNota> buscarListaPorIdConhecimento(Long idConhecimento) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
	}

	public List<RateioConhecimentoItemNota> buscarListaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
	}
}
