/*
 * Saves a user's purchase-analysis filter, keeping its three in-memory lists (draft items, branch
 * ids, selected requisitions) as serialized byte fields. Before saving, atualizaFiltroUsuario
 * turns the lists into bytes and then inserts or updates the record. After loading,
 * buscaFiltroPorUsuario turns the bytes back into lists. limpaRascunhoUtilizado clears the draft
 * and requisition bytes once they have been used. Callers get a shared instance from the
 * business-rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AnaliseCompraFiltroDAO;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraFiltro;

import java.util.List;

public class AnaliseCompraFiltroRN extends AbstractRegraNegocio<AnaliseCompraFiltro, AnaliseCompraFiltroDAO> {

	public AnaliseCompraFiltroRN() {
		super(new AnaliseCompraFiltroDAO());
	}

	public AnaliseCompraFiltroRN(AnaliseCompraFiltroDAO dao) {
		super(dao);
	}
	
	/**
	 * A null filter does nothing. Otherwise only the draft-item and requisition bytes are cleared
	 * and the record is updated, so the saved branch filter stays as it was.
	 */
	public void limpaRascunhoUtilizado(Sessao sessao, AnaliseCompraFiltro analiseFiltro) throws UnicoMensagemUsuarioException {
		if (analiseFiltro != null) {
			analiseFiltro.setBytesItensRascunho(null);
			analiseFiltro.setBytesRequisicoesSelecionadas(null);
			this.alterar(analiseFiltro, sessao);
		}
	}

	/**
	 * A null or empty draft list, or a null or empty requisition list, sets that byte field to
	 * null. A null or empty branch list leaves the earlier branch bytes unchanged. Returns the new
	 * id on insert, the existing id on update, and null when the filter is null.
	 */
	@SuppressWarnings("unchecked")
	public Long atualizaFiltroUsuario(Sessao sessao, AnaliseCompraFiltro analiseFiltro) throws UnicoMensagemUsuarioException {
		if (analiseFiltro != null) {
			if (!Util.listNullOrEmpty(analiseFiltro.getItensRascunho())) {
				analiseFiltro.setBytesItensRascunho(Util.serializarObjeto(analiseFiltro.getItensRascunho()));
			} else {
				analiseFiltro.setBytesItensRascunho(null);
			}
			
			if (!Util.listNullOrEmpty(analiseFiltro.getIdsFiliais())) {
				analiseFiltro.setBytesFiliaisFiltro(Util.serializarObjeto(analiseFiltro.getIdsFiliais()));
			}
			
			if (!Util.listNullOrEmpty(analiseFiltro.getRequisicoesSelecionadas())) {
				analiseFiltro.setBytesRequisicoesSelecionadas(Util.serializarObjeto(analiseFiltro.getRequisicoesSelecionadas()));
			} else {
				analiseFiltro.setBytesRequisicoesSelecionadas(null);
			}
			
			// A null or zero id means the filter has never been saved, so it is inserted. For
			// example, id 0 goes to incluir, while id 7 is updated and 7 is returned.
			if (Util.longNullOuZero(analiseFiltro.getId())) {
				return incluir(analiseFiltro, sessao);
			}
			
			this.alterar(analiseFiltro, sessao);
			return analiseFiltro.getId();
		}
		return null;
	}
	
	/**
	 * Returns null when the DAO finds no filter for this user and group. Otherwise each non-null
	 * byte field is deserialized into its list, and each null field leaves that list null, not
	 * empty.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public AnaliseCompraFiltro buscaFiltroPorUsuario(Long idUsuario, Long idGrupo) {
		AnaliseCompraFiltro filtro;
		if ((filtro = getDao().buscaFiltroPorUsuario(idUsuario, idGrupo)) != null) {
			filtro.setItensRascunho(filtro.getBytesItensRascunho() != null ? (List) Util.getObjetoSerializadoDeInputStream(filtro.getBytesItensRascunho()) : null);
			filtro.setIdsFiliais(filtro.getBytesFiliaisFiltro() != null ? (List) Util.getObjetoSerializadoDeInputStream(filtro.getBytesFiliaisFiltro()) : null);
			filtro.setRequisicoesSelecionadas(filtro.getBytesRequisicoesSelecionadas() != null ? (List) Util.getObjetoSerializadoDeInputStream(filtro.getBytesRequisicoesSelecionadas()) : null);
		}
		return filtro;
	}
	
	public static AnaliseCompraFiltroRN getInstance() {
		return (AnaliseCompraFiltroRN)PoolRegraNegocio.getInstance().getRegraNegocio(AnaliseCompraFiltroRN.class);
	}

}
