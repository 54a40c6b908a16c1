/*
 * Maintains an entity's contacts. Each contact is tied to the given entity id and inserted, and
 * its product groups are stored through EntidadeContatoCotacaoGrupoRN using the id read from the
 * contact after the insert. gravaAlteracaoContatos brings the stored contacts in line with a
 * submitted list in three passes: it finds the stored contacts missing from the list, deletes them
 * together with their groups, and then inserts or updates every submitted contact.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeContatoCommonDAO;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeContatoCotacaoGrupoRN;

import java.util.ArrayList;
import java.util.List;

public class EntidadeContatoCommonRN extends AbstractRegraNegocio<EntidadeContato, EntidadeContatoCommonDAO> {

	public EntidadeContatoCommonRN() {
		super(new EntidadeContatoCommonDAO());
	}

	public EntidadeContatoCommonRN(EntidadeContatoCommonDAO DAO) {
		super(DAO);
	}

	public static EntidadeContatoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContatoCommonRN.class);
	}

	/**
	 * The list must not be null. Groups are stored only after incluir, because the group call
	 * takes the contact's id from ec.getId().
	 */
	public void incluirContatos(Sessao sessao, Long idCliente, List<EntidadeContato> contatos) throws UnicoMensagemUsuarioException {

		for (EntidadeContato ec : contatos) {
			ec.setIdEntidade(idCliente);
			incluir(ec, sessao);

			if(!Util.listNullOrEmpty(ec.getGruposDeProdutosContato())){
				EntidadeContatoCotacaoGrupoRN.getInstance().incluirGruposContatos(sessao, ec.getId(), ec.getGruposDeProdutosContato());
			}
		}
	}

	public void gravaAlteracaoContatos(Sessao sessao, Long idEntidade, List<EntidadeContato> contatos) throws UnicoMensagemUsuarioException {
		
		List<EntidadeContato> contatosBD = getDao().buscaListaPorEntidade(idEntidade);
		List<EntidadeContato> contatosExcluir = new ArrayList<EntidadeContato>();
		
		// Procura exclusões.
		for(EntidadeContato contatoBD : contatosBD){
			
			// Matching relies on EntidadeContato.equals. A stored contact with no equal in the
			// submitted list is marked for deletion.
			if(!contatos.contains(contatoBD)){
				contatosExcluir.add(contatoBD);
			}
			
		}
		
		// Deleta contatos.
		for(EntidadeContato contatoExcluir : contatosExcluir){
			// The contact's groups are removed first, and the contact itself is deleted last.
			EntidadeContatoCotacaoGrupoRN.getInstance().excluirGruposDaEntidadeContato(sessao, contatoExcluir.getId());
			excluir(contatoExcluir, sessao);
		}
		
		// Procura inclusões e alterações.
		for(EntidadeContato contato : contatos){            
			
			contato.setIdEntidade(idEntidade);
			
			// A null or zero id marks a new contact to insert. Any other id is treated as an
			// existing contact and updated.
			if (Util.longNullOuZero(contato.getId())){
				incluir(contato, sessao);
				if(!Util.listNullOrEmpty(contato.getGruposDeProdutosContato())){
					EntidadeContatoCotacaoGrupoRN.getInstance().incluirGruposContatos(sessao, contato.getId(), contato.getGruposDeProdutosContato());
				}
			}else{
				alterar(contato, sessao);
				// When the group list is null or empty, no group call is made, so the groups
				// already stored for this contact stay as they are.
				if(!Util.listNullOrEmpty(contato.getGruposDeProdutosContato())){
					EntidadeContatoCotacaoGrupoRN.getInstance().gravaAlteracaoGrupoContatos(sessao, contato.getId(), contato.getGruposDeProdutosContato());
				}
			}
			
		}
	}
	
	public void excluirPorEntidade(Sessao sessao, Long idCliente) {
		getDao().excluirPorEntidade(sessao, idCliente);
	}
		
}
