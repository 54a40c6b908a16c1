/*
 * Manages an entity's additional addresses: lookups, deletion of all addresses of an entity, and a
 * combo-box controller built from the DAO's select data. gravarLista stamps each submitted address
 * with the entity id. It then passes the currently stored list and the submitted list to
 * compararGravarLista from the base class.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.dao.EntidadeEnderecoAdicionalDAO;
import br.telnerio.commons.domain.pojo.EntidadeEnderecoAdicional;

import java.util.List;

public class EntidadeEnderecoAdicionalRN extends AbstractRegraNegocio<EntidadeEnderecoAdicional, EntidadeEnderecoAdicionalDAO> {

	public EntidadeEnderecoAdicionalRN() {
		super(new EntidadeEnderecoAdicionalDAO());
	}

	public EntidadeEnderecoAdicionalRN(EntidadeEnderecoAdicionalDAO DAO) {
		super(DAO);
	}

	public static EntidadeEnderecoAdicionalRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeEnderecoAdicionalRN.class);
	}

	public void excluirPorIdEntidade(Sessao sessao, Long  idEntidade) throws UnicoMensagemUsuarioException {
		getDao().excluirPorIdEntidade(sessao, idEntidade);
	}
	
	public List<EntidadeEnderecoAdicional> buscarPorIdEntidade(Long idEntidade){
		return getDao().buscarPorIdEntidade(idEntidade);
	}
	
	public void gravarLista(Sessao sessao, Long idEntidade, List<EntidadeEnderecoAdicional> listaEndereco) throws UnicoMensagemUsuarioException {

		// A null list skips the stamping but is still passed on to compararGravarLista.
		if (listaEndereco != null){
			for(EntidadeEnderecoAdicional ea : listaEndereco){
				ea.setIdEntidade(idEntidade);
			}
		}
		
		// These are the rows currently stored. They are read after the stamping and passed as the
		// first argument.
		List<EntidadeEnderecoAdicional> listaDeletados = buscarPorIdEntidade(idEntidade);

		compararGravarLista(listaDeletados, listaEndereco, sessao);
	}
	
	public UnicoComboboxControler getComboPorEntidade(Long idEntidade){
		return new UnicoComboboxControler(getDao().getSelectCombo(idEntidade));
	}
}
