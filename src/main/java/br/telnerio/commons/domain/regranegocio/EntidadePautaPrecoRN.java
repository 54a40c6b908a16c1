/*
 * Handles the price lists linked to an entity: deleting all links of an entity, finding one link
 * by entity and price list, and saving a list of links. The listing method enriches each link with
 * the name and inactive flag of its PautaPreco, loaded through PautaPrecoRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadePautaPrecoDAO;
import br.telnerio.commons.domain.pojo.EntidadePautaPreco;
import br.telnerio.commons.domain.pojo.PautaPreco;

import java.util.List;

public class EntidadePautaPrecoRN extends AbstractRegraNegocio<EntidadePautaPreco, EntidadePautaPrecoDAO> {

	public EntidadePautaPrecoRN() {
		super(new EntidadePautaPrecoDAO());
	}

	public EntidadePautaPrecoRN(EntidadePautaPrecoDAO DAO) {
		super(DAO);
	}

	public static EntidadePautaPrecoRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadePautaPrecoRN.class);
	}

	public void excluirPorIdEntidade(Sessao sessao, Long  idEntidade) throws UnicoMensagemUsuarioException {
		getDao().excluirPorIdEntidade(sessao, idEntidade);
	}

	public List<EntidadePautaPreco> buscarListaPorIdEntidade(Long idEntidade){
		List<EntidadePautaPreco> listaPautas = getDao().buscarListaPorIdEntidade(idEntidade);
		// Makes one PautaPrecoRN lookup per link. A link whose price list is not found keeps its
		// name and inactive fields as the DAO returned them.
		listaPautas.forEach((pauta)->{
			PautaPreco dadosPauta = PautaPrecoRN.getInstance().buscarPorId(pauta.getIdPauta());
			if (dadosPauta != null) {
				pauta.setNomePauta(dadosPauta.getNome());
				pauta.setInativo(dadosPauta.isInativo());
			}
		});
		return listaPautas;
	}

	public EntidadePautaPreco buscarPorIdEntidadePauta(Long idCliente, Long idPauta) {
		return getDao().buscarPorIdEntidadePauta(idCliente, idPauta);
	}

	public void gravarLista(Sessao sessao, Long idEntidade, List<EntidadePautaPreco> listaPauta) throws UnicoMensagemUsuarioException {

		// A null or empty list does nothing. Stored links that are absent from the list are not
		// deleted here.
		if (!Util.listNullOrEmpty(listaPauta)){
			for(EntidadePautaPreco ep : listaPauta){
				ep.setIdEntidade(idEntidade);
				// Each link, already stamped with the entity id, is saved individually through
				// gravar with 0 as its first argument.
				gravar(0, ep, sessao);
			}
		}
	}

}
