/*
 * Runs ProdutoEmpresaRN.populaProduto with the given session and adds no logic of its own.
 */
package br.telnerio.desktop.modulo.produto.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEmpresaRN;

public class PopulaProdutoEmpresaPatch extends AbstractPatch{
	
	private static PopulaProdutoEmpresaPatch instance = null;

	@Override
	public void aplicar(Sessao sessao)throws UnicoMensagemUsuarioException  {
		
		ProdutoEmpresaRN produtoEmpresaRN = ProdutoEmpresaRN.getInstance();
		produtoEmpresaRN.populaProduto(sessao);
		
		
		
	}
	
	/**
	 * Not static, so it is called on an existing object. It returns the shared instance, creating
	 * it on the first call.
	 */
	public PopulaProdutoEmpresaPatch getInstance(){
		if(instance==null){
			instance=new PopulaProdutoEmpresaPatch();
		}
		return instance;
	}

}
