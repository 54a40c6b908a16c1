/*
 * Handles the contributor observations of a conhecimento: bulk delete and listing go through
 * ConhecimentoObsContribuinteCommonDAO, and there is also a list insert. Listing fills each
 * observation with its CampoObsContribuinteCTE, fetched from CampoObsContribuinteCTECommonRN, so
 * callers get the field name without a second lookup.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoObsContribuinteCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.CampoObsContribuinteCTE;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoObsContribuinte;

import java.util.List;

public class ConhecimentoObsContribuinteCommonRN extends AbstractRegraNegocio<ConhecimentoObsContribuinte, ConhecimentoObsContribuinteCommonDAO> {

	public ConhecimentoObsContribuinteCommonRN() {
		super(new ConhecimentoObsContribuinteCommonDAO());
	}
	
	public ConhecimentoObsContribuinteCommonRN(ConhecimentoObsContribuinteCommonDAO dao) {
		super(dao);
	}

	public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) {
		getDao().excluirPorIdConhecimento(sessao, idConhecimento);
	}
	
	/**
	 * A null list from the DAO is returned as is. Otherwise each item costs one buscarPorId call,
	 * and an item whose field isn't found keeps its campo and name unset.
	 */
	public List<ConhecimentoObsContribuinte> buscaListaPorConhecimento(Long idConhecimento) {
		List<ConhecimentoObsContribuinte> lista = getDao().buscaListaPorConhecimento(idConhecimento);
		
		if (lista != null) {
			for(ConhecimentoObsContribuinte item: lista) {
				CampoObsContribuinteCTE campo = CampoObsContribuinteCTECommonRN.getInstance().buscarPorId(item.getIdCampoObsContribuinte());
				
				if (campo != null) {
					item.setCampoObs(campo);
					item.setNomeCampo(campo.getNomeCampo());
				}
			}
		}
		
		return lista;
	}
	
	/**
	 * A null list is ignored; each observation is linked to the parent through
	 * idConhecimentoTransporte before incluir.
	 */
	public void incluirLista(Sessao sessao, Long idConhecimento, List<ConhecimentoObsContribuinte> lista) throws UnicoMensagemUsuarioException {
		if (lista != null) {			
			for(ConhecimentoObsContribuinte obs: lista) {				
				obs.setIdConhecimentoTransporte(idConhecimento);
				
				incluir(obs, sessao);
			}
		}
	}
	
	public static ConhecimentoObsContribuinteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(
				ConhecimentoObsContribuinteCommonRN.class);
	}
	
	
}
