/*
 * Business rule for a product's tax-classification rows, with the same replace-and-enrich shape as
 * the NCM rule plus a bulk read. gravarLista deletes the product's stored rows through
 * excluirPorIdProduto, then includes each new row stamped with the product's id and code.
 * buscarPorIdProduto resolves classifications one by one through
 * ClassificacaoTributariaIbsCbsRN.buscarPorId. buscarPorIdsProdutos instead loads the full
 * classification list once and resolves each row from a map by id. When tipoOperacao is 0,
 * validarObjeto hands the product's stored rows to ClassificacaoTributariaIbsCbsRN for the
 * cross-row check.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.ProdutoClassificacaoTributariaDAO;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProdutoClassificacaoTributariaRN extends
		AbstractRegraNegocio<ProdutoClassificacaoTributaria, ProdutoClassificacaoTributariaDAO> {

	public ProdutoClassificacaoTributariaRN() {
		super(new ProdutoClassificacaoTributariaDAO());
	}

	public ProdutoClassificacaoTributariaRN(ProdutoClassificacaoTributariaDAO dao) {
		super(dao);
	}


	@Override
	public void validarObjeto(int tipoOperacao, ProdutoClassificacaoTributaria objeto, Sessao sessao	) throws UnicoMensagemUsuarioException {
		super.validarObjeto(tipoOperacao, objeto, sessao);
		
		// Runs only when tipoOperacao is 0. The stored rows are read raw from the DAO, without
		// attached classification objects.
		if(tipoOperacao == 0) {
			ClassificacaoTributariaIbsCbsRN.getInstance().validarObjetoClassificacaoTributaria(getDao().buscarPorIdProduto(objeto.getIdProduto()), objeto);
		}
		
	}

	public void gravarLista(Sessao sessao, Produto produto, List<ProdutoClassificacaoTributaria> lista) throws UnicoMensagemUsuarioException{
		// produto must be non-null. Deleting first makes the list a full replacement, so a null or
		// empty list leaves the product with no rows.
		this.excluirPorIdProduto(sessao, produto.getId());
		if(!Util.listNullOrEmpty(lista)){
			for(ProdutoClassificacaoTributaria objeto : lista){
				objeto.setIdProduto(produto.getId());
				// Both id and code are copied onto each row, overwriting whatever the caller had
				// set.
				objeto.setCodigoProduto(produto.getCodigo());
				incluir(objeto, sessao);
			}
		}
	}
	
	public void excluirPorIdProduto(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException{
		List<ProdutoClassificacaoTributaria> lista = buscarPorIdProduto(idProduto);
		if(!Util.listNullOrEmpty(lista)){
			this.excluirLista(sessao, lista);
		}
	}
	
	public List<ProdutoClassificacaoTributaria> buscarPorIdsProdutos(List<Long> listIds){
		List<ProdutoClassificacaoTributaria> lista = getDao().buscarPorIdsProdutos(listIds);
		if(!Util.listNullOrEmpty(lista)){
			// One buscarLista call replaces the per-row lookups. For 50 rows that all have regular
			// ids, buscarPorIdProduto would make 100 buscarPorId calls.
			List<ClassificacaoTributariaIbsCbs> listClassificacaoTributaria = ClassificacaoTributariaIbsCbsRN.getInstance().buscarLista();
			Map<Long, ClassificacaoTributariaIbsCbs> mapClassificacaoTributaria = null;
			if(!Util.listNullOrEmpty(listClassificacaoTributaria)){
				// Collectors.toMap throws IllegalStateException if two classifications share the
				// same id.
				mapClassificacaoTributaria = listClassificacaoTributaria.stream().collect(Collectors.toMap(ClassificacaoTributariaIbsCbs::getId, produtoClassificacao->produtoClassificacao));				
			}
			
			// With no classifications at all, the map stays null and the rows are returned without
			// objects attached.
			if(mapClassificacaoTributaria != null) {
				for(ProdutoClassificacaoTributaria objeto : lista){
					// An id missing from the map yields null, so objClassificacao can end up null
					// for that row.
					objeto.setObjClassificacao(mapClassificacaoTributaria.get(objeto.getIdClassificacaoTributaria()));
					if(!Util.longNullOuZero(objeto.getIdClassificacaoTributacaoReg())){
						objeto.setObjClassificacaoRegular(mapClassificacaoTributaria.get(objeto.getIdClassificacaoTributacaoReg()));
					}
				}
			}
		}		
		
		return lista;
	}
	
	public List<ProdutoClassificacaoTributaria> buscarPorIdProduto(Long idProduto){
		List<ProdutoClassificacaoTributaria> lista = getDao().buscarPorIdProduto(idProduto);
		if(!Util.listNullOrEmpty(lista)){
			for(ProdutoClassificacaoTributaria objeto : lista){
				objeto.setObjClassificacao(ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorId(objeto.getIdClassificacaoTributaria()));
				// Same optional rule as in the bulk read: a null or 0 id skips the regular lookup.
				if(!Util.longNullOuZero(objeto.getIdClassificacaoTributacaoReg())){
					objeto.setObjClassificacaoRegular(ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorId(objeto.getIdClassificacaoTributacaoReg()));
				}
			}
		}		
		
		return lista;
	}
	
	public static ProdutoClassificacaoTributariaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoClassificacaoTributariaRN.class);
	}

}
