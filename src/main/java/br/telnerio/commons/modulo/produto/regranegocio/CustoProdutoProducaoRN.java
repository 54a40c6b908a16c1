/*
 * Saves and loads the production lots attached to a product cost. gravarLista only inserts: it
 * sets the cost id on each lot and includes it. Existing lots are removed separately through
 * excluirListaPorIdCusto, and reads go through buscarListaPorIdCustoProduto. The rule instance is
 * taken from the pool once and cached in a static field.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.CustoProdutoProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.CustoProdutoProducaoDAO;

import java.util.List;

public class CustoProdutoProducaoRN extends AbstractRegraNegocio<CustoProdutoProducao, CustoProdutoProducaoDAO> {

	/**
	 * Filled on the first getInstance call and reused afterwards.
	 */
	private static CustoProdutoProducaoRN instance;

	public CustoProdutoProducaoRN() {
		 super(new CustoProdutoProducaoDAO());
	}
	
    public CustoProdutoProducaoRN(CustoProdutoProducaoDAO dao) {
        super(dao);
    }

    public static CustoProdutoProducaoRN getInstance() {
    	if (instance == null) 
    		instance = PoolRegraNegocio.getInstance().getRegraNegocio(CustoProdutoProducaoRN.class);
		
		return instance;
	}

	public List<CustoProdutoProducao> buscarListaPorIdCustoProduto(Long idCustoProduto) {
		return getDao().buscarListaPorIdCustoProduto(idCustoProduto);
	}

	public void excluirListaPorIdCusto(Sessao sessao, Long idCusto) {
		getDao().excluirListaPorIdCusto(sessao, idCusto);	
	}

	public void gravarLista(Sessao sessao, List<CustoProdutoProducao> listaLotes, Long idCustoProduto) 
	throws UnicoMensagemUsuarioException {
		
		// A null list throws a NullPointerException at the loop. An empty list inserts nothing.
		for (CustoProdutoProducao lote : listaLotes) {
			// Each lot is overwritten with the given cost id, whatever id it carried before.
			lote.setIdCustoProduto(idCustoProduto);
			incluir(lote, sessao);
		}
	}

}
