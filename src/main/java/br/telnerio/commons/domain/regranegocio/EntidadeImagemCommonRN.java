/*
 * Reads, inserts and deletes an entity's images through the DAO. Every image saved here is stamped
 * with the entity id and the file type TipoArquivoOS.IMAGEM before it is inserted.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.EntidadeImagemCommonDAO;
import br.telnerio.commons.domain.pojo.EntidadeImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

import java.util.List;

public class EntidadeImagemCommonRN extends AbstractRegraNegocio<EntidadeImagem, EntidadeImagemCommonDAO> {

	public EntidadeImagemCommonRN() {
		super(new EntidadeImagemCommonDAO());
	}
	
	public EntidadeImagemCommonRN(EntidadeImagemCommonDAO DAO) {
		super(DAO);
	}
	
	public static EntidadeImagemCommonRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeImagemCommonRN.class);
	}

	public List<EntidadeImagem> buscarListaPorIdEntidade(Long entidade){
		// A null entity id returns null rather than an empty list, and the DAO is never called.
		return (entidade != null)?getDao().buscarListaPorIdEntidade(entidade):null;
		
	}
	
	public void gravarImagensPorIdEntidade(Sessao sessao, List<EntidadeImagem> listaImagem, Long idEntidade) throws UnicoMensagemUsuarioException {
		for (EntidadeImagem img : listaImagem) {
			img.setIdEntidade(idEntidade);
			// Overwrites whatever file type the caller set.
			img.setTipoArquivo(TipoArquivoOS.IMAGEM);
			incluir(img, sessao);
		}
	}
	
	public void excluirPorIdEntidade(Sessao sessao, Long idCliente) {
		getDao().excluirPorIdEntidade(sessao, idCliente);
	}
}
