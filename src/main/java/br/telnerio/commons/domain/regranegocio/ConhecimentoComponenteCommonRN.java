/*
 * Keeps a conhecimento's component rows in step with lists sent by callers, adding list operations
 * to the insert, update and delete inherited from AbstractRegraNegocio. alterarLista works by
 * conhecimento and gravarListaPorEntrega works by entrega. Both load the stored rows, delete those
 * missing from the incoming list, insert items whose id is null, zero or negative after stamping
 * the parent id, and update the rest.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConhecimentoComponenteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComponente;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConhecimentoComponenteCommonRN extends AbstractRegraNegocio<ConhecimentoComponente, ConhecimentoComponenteCommonDAO> {

	public ConhecimentoComponenteCommonRN() {
		super(new ConhecimentoComponenteCommonDAO());
	}
	
	public ConhecimentoComponenteCommonRN(ConhecimentoComponenteCommonDAO dao) {
		super(dao);
	}

	public void excluirPorConhecimento(Sessao sessao, Long idConhecimento) {
		getDao().excluirPorConhecimento(sessao, idConhecimento);
	}
	
	/**
	 * A null list does nothing; each item gets the parent id before incluir, so the new row is
	 * linked to that conhecimento.
	 */
	public void incluirLista(Sessao sessao, Long idConhecimento, List<ConhecimentoComponente> lista) throws UnicoMensagemUsuarioException {
		if(lista != null)
			for(ConhecimentoComponente cc: lista) {
				cc.setIdConhecimento(idConhecimento);
				incluir(cc, sessao);
			}
	}
	
	public void alterarLista(Sessao sessao, Long idConhecimento, List<ConhecimentoComponente> lista) throws UnicoMensagemUsuarioException {
		List<ConhecimentoComponente> itensExistentes = buscarComponentesPorConhecimento(idConhecimento);
		
		for (ConhecimentoComponente itemExistente : itensExistentes) {
			// lista must not be null here; membership uses ConhecimentoComponente's equals, and
			// that decides which stored rows survive.
			if (!lista.contains(itemExistente)) {
				excluir(itemExistente, sessao);
			}
		}
		
		for (ConhecimentoComponente item: lista) {			
			// A null, zero or negative id means a new item: id -3 is inserted, id 42 is updated.
			if (Util.longNullOuZero(item.getId()) || item.getId() < 0) {
				item.setIdConhecimento(idConhecimento);
				incluir(item, sessao);
			} else {
				alterar(item, sessao);
			}
		}
	}

	public List<ConhecimentoComponente> buscarComponentesPorConhecimento(Long idConhecimento) {
		return getDao().buscarComponentesPorConhecimento(idConhecimento);
	}
	
	public static ConhecimentoComponenteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoComponenteCommonRN.class);
	}

	public List<ConhecimentoComponente> buscarComponentesPorEntrega(Long idEntrega) {
		return getDao().buscarComponentesPorEntrega(idEntrega);
	}

	public void excluirComponentesPorEntrega(final Sessao sessao, final List<Long> idsEntrega) {
		getDao().excluirComponentesPorEntrega(sessao, idsEntrega);
	}

	public void gravarListaPorEntrega(final Sessao sessao, final Long idEntrega, final List<ConhecimentoComponente> listaEntrega) throws UnicoMensagemUsuarioException {
		// Indexes the stored components by id; a duplicate id makes Collectors.toMap throw
		// IllegalStateException.
		final Map<Long, ConhecimentoComponente> mapComponentes = this.buscarComponentesPorEntrega(idEntrega).stream().collect(Collectors.toMap(ConhecimentoComponente::getId, Function.identity()));
		for (ConhecimentoComponente componente : listaEntrega) {
			// Example: stored ids are 5 and 7, and the incoming items are 5 and one with id 0.
			// Item 5 is updated and removed from the map, the new item is inserted with idEntrega,
			// and 7 is left for deletion.
			if (!Util.longNullOuZeroOuNegativo(componente.getId())) {
				mapComponentes.remove(componente.getId());
				this.alterar(componente, sessao);
			} else {
				componente.setIdEntrega(idEntrega);
				this.incluir(componente, sessao);
			}
		}

		// The remaining entries are deleted through the DAO's excluir with the session, not the
		// inherited excluir used in alterarLista.
		for (ConhecimentoComponente componente : mapComponentes.values()) {
			this.getDao().excluir(sessao, componente);
		}
	}
}
