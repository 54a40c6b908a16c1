/*
 * Business rules for the variations offered in a product promotion, most of which hand straight
 * off to PromocaoVariacaoCommonDAO. Its main work is in buscarListaPorPromocaoProduto. That method
 * builds one PromocaoVariacao for each variation of the product, taken from VariacaoRN with
 * TIPO_VARIACAO and keyed by the variation's ordem. It then flags the entries already stored for
 * the given promotion product. Callers get the shared instance from PoolRegraNegocio through
 * getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoVariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromocaoVariacaoCommonRN extends AbstractRegraNegocio<PromocaoVariacao, PromocaoVariacaoCommonDAO> {

	public PromocaoVariacaoCommonRN() {
		super(new PromocaoVariacaoCommonDAO());
	}
	
	public PromocaoVariacaoCommonRN(PromocaoVariacaoCommonDAO dao) {
		super(dao);
	}
	
	public void excluirPorPromocaoProduto(Sessao sessao,Long idPromocao, Long idProduto, Long idPromocaoProduto) {
		getDao().excluirPorPromocaoProduto(sessao, idPromocao, idProduto, idPromocaoProduto);
	}

	public static PromocaoVariacaoCommonRN getInstance() {
		return (PromocaoVariacaoCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoVariacaoCommonRN.class);
	}
	
	/**
	 * Wraps the single id in a one-element list so both overloads use the same list-based DAO
	 * query.
	 */
	public List<PromocaoVariacao> buscarListPorPromocaoProduto(Long idPromocaoProduto, Long idProduto){
		return getDao().buscarListPorPromocaoProduto(Collections.singletonList(idPromocaoProduto),idProduto);
	}
	
	public List<PromocaoVariacao> buscarListPorPromocaoProduto(List<Long> idPromocaoProduto, Long idProduto){
		return getDao().buscarListPorPromocaoProduto(idPromocaoProduto,idProduto);
	}
	
	/**
	 * Returns every variation of the product, with selecionado set only on those already linked to
	 * the promotion product. When idPromocaoProduto is null or zero, nothing is marked. The result
	 * follows HashMap iteration order.
	 */
	public List<PromocaoVariacao> buscarListaPorPromocaoProduto(Long idPromocao, Long idProduto, Long idPromocaoProduto){
		
		
		
		/**modo correto: buscar todos as variçãoes e um unico hasMap e no final transformar em List**/
		
		List<PromocaoVariacao> retorno = new ArrayList<PromocaoVariacao>(); 
		
		// Keyed by the variation's ordem, so two variations that share an ordem leave only the
		// later one in the result.
		Map<Integer, PromocaoVariacao> hasmapVariacao = new HashMap<Integer, PromocaoVariacao>();
		
		for (Variacao atributo : VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO))
		{
			PromocaoVariacao add = new PromocaoVariacao();
			add.setDescricao(atributo.getDescricao());
			add.setVariacao(atributo.getOrdem());
			hasmapVariacao.put(atributo.getOrdem(), add);

			
		}
		
		if(!Util.longNullOuZero(idPromocaoProduto)){
		
			List<PromocaoVariacao> loadVariacao = getDao().buscarListPorPromocaoProduto(idPromocao, idProduto, idPromocaoProduto);
			
			for (PromocaoVariacao atributo : loadVariacao){
				
				
				// A stored row whose variacao matches no ordem among the product's current
				// variations is skipped.
				PromocaoVariacao carregaAtributo = hasmapVariacao.get(atributo.getVariacao());
				if (carregaAtributo!=null)
					carregaAtributo.setSelecionado(true);
			}	
		
		}

		
		retorno.addAll(hasmapVariacao.values());
		
		
		
		return retorno;
		
	}
	
	public List<PromocaoVariacao> buscaPromocaoPorVariacaoMobile() {
		return getDao().buscaPromocaoPorVariacaoMobile();
	}
	
    

}
