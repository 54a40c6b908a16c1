/*
 * Records which selected product costs a product price was built from. gravarLista sends all
 * incoming cost-selection ids to CustoProdutoRN in one call. It then inserts only the selections
 * whose id comes back, each stamped with the price id. The remaining methods pass straight through
 * to the DAO for lookup, existence checks and deletion by price or by cost.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CustoProdutoPrecificadoSelecao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.CustoProdutoPrecificadoSelecaoDAO;

import java.util.List;
import java.util.stream.Collectors;

public class CustoProdutoPrecificadoSelecaoRN 
extends AbstractRegraNegocio<CustoProdutoPrecificadoSelecao, CustoProdutoPrecificadoSelecaoDAO> {
	
	public CustoProdutoPrecificadoSelecaoRN() {
        super(new CustoProdutoPrecificadoSelecaoDAO());
    }
    
    public CustoProdutoPrecificadoSelecaoRN(CustoProdutoPrecificadoSelecaoDAO dao) {
        super(dao);
    }

    /**
     * Fetched from the pool on each call, with no local cache.
     */
    public static CustoProdutoPrecificadoSelecaoRN getInstance() {
    	return PoolRegraNegocio.getInstance().getRegraNegocio(CustoProdutoPrecificadoSelecaoRN.class);
    }

    public void gravarLista(Sessao sessao, Long idPrecoProduto, List<CustoProdutoPrecificadoSelecao> lista)
    		throws UnicoMensagemUsuarioException {

		// A null or empty list returns immediately, without the lookup or any insert.
		if (!Util.listNullOrEmpty(lista)) {
			
			// Ids are collected in list order, with duplicates and nulls kept as they are. One
			// lookup covers the whole list.
			List<Long> idCustoSelecaoOrdenado = CustoProdutoRN.getInstance()
					.buscarIdsCustosParaConferencia(
							lista.stream()
							.map(CustoProdutoPrecificadoSelecao::getIdCustoProdutoSelecao)
							.collect(Collectors.toList())
							);
			
			for (CustoProdutoPrecificadoSelecao selecao: lista) {
				// Selections whose id is absent from the returned list are skipped without error.
				// List.contains is a linear scan, so the cost grows with both list sizes.
				if (idCustoSelecaoOrdenado.contains(selecao.getIdCustoProdutoSelecao())) {
					selecao.setIdPrecoProduto(idPrecoProduto);
					// Each kept selection is inserted as a new record. Nothing here updates or
					// removes earlier rows for the same price.
					incluir(selecao, sessao); 
				}
			}			
		}
    }


    public void excluirPorIdPrecoProduto(Sessao sessao, Long idPrecoProduto) {
        getDao().excluirPorIdPrecoProduto(sessao, idPrecoProduto);
    }

    public boolean possuiOutrosPrecosParaCusto(Long idCusto, Long idPrecoCusto) {
        return getDao().possuiOutrosPrecosParaCusto(idCusto, idPrecoCusto);
    }

	public List<CustoProdutoPrecificadoSelecao> buscarListaPorIdPrecoProduto(Long idPrecoProduto) {
		return getDao().buscarListaPorIdPrecoProduto(idPrecoProduto);
	}
	
	public void excluirPorIdCustoProduto(Sessao sessao, Long idCusto) {
        getDao().excluirPorIdCustoProduto(sessao, idCusto);
    }

    
}
