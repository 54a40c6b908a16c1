/*
 * Saves, updates, deletes and loads a sales goal together with its child rows: branch and seller
 * links, and goal items at five levels (general, group, subgroup, family, product). Items are
 * split into a branch side (F) and a seller side (V), and each item carries bands and monthly
 * values. Writes go to the superclass for the header and to the other rule singletons from
 * PoolRegraNegocio for the children. Loading rebuilds every list and fills in display
 * descriptions, using lookup maps shared by the branch and seller passes.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.MetaVendasCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.TipoVinculoMetaVendaItem;
import br.telnerio.commons.domain.regranegocio.MetaVendasCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.time.LocalDate;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

public class MetaVendasRN extends MetaVendasCommonRN {

	/**
	 * Hands the superclass a new MetaVendasCommonDAO, which getDao later casts back to that type.
	 */
	public MetaVendasRN() {
		super( new MetaVendasCommonDAO() );
	}

	/**
	 * Returns the instance PoolRegraNegocio holds for this class key; the cast expects the pool to
	 * return a MetaVendasRN for it.
	 */
	public static MetaVendasRN getInstance() {
		return (MetaVendasRN) PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendasRN.class);
	}
	

	/**
	 * Narrows the inherited DAO so that carregarDadosDashboard can call the dashboard query
	 * directly.
	 */
	@Override
	public MetaVendasCommonDAO getDao() {
		return (MetaVendasCommonDAO) super.getDao();
	}


	/**
	 * The header is saved first because gravaReferencias takes the goal id from metaVendas itself,
	 * not from the returned id, so it depends on super.incluir having set it on the object.
	 */
	@Override
	public Long incluir(MetaVendas metaVendas, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long id = super.incluir(metaVendas, sessao);
		gravaReferencias(metaVendas, sessao);

		return id;
	}


	/**
	 * Children are replaced wholesale: after the header update, every stored item, band, month,
	 * branch and seller row is deleted and the in-memory lists are inserted again, so anything
	 * missing from those lists is dropped.
	 */
	@Override
	public void alterar(MetaVendas metaVendas, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.alterar(metaVendas, sessao);
		excluirReferencias(metaVendas, sessao);
		gravaReferencias(metaVendas, sessao);
	}


	/**
	 * Children are removed before the header so that no branch, seller or item row is left
	 * pointing at a deleted goal.
	 */
	@Override
	public void excluir(MetaVendas metaVendas, Sessao sessao) throws UnicoMensagemUsuarioException {
		excluirReferencias(metaVendas, sessao);
		super.excluir(metaVendas, sessao);
	}


	/**
	 * When super.buscarPorId returns null, carregarDados returns it unchanged.
	 */
	@Override
	public MetaVendas buscarPorId(Long id) {
		MetaVendas metaVendas = super.buscarPorId(id);
		return carregarDados(metaVendas);
	}
	
	
	
	/**
	 * The DAO chooses the goal for dataReferencia, and the result is then fully loaded in the same
	 * way as buscarPorId.
	 */
	public MetaVendas carregarDadosDashboard(LocalDate dataReferencia) {
		MetaVendas metaVendas = getDao().carregarDadosDashboard(dataReferencia);
		return carregarDados(metaVendas);
	}
	

	/**
	 * Mutates and returns the same instance; for null it skips all loading and returns null.
	 */
	public MetaVendas carregarDados(MetaVendas metaVendas) {

		if (metaVendas != null) {
			// These lookup maps last only for this call and are passed to buscarComCache. Each
			// level has its own map, and the same map serves both the branch and the seller pass
			// of that level.
			HashMap mapFamilia = new HashMap<>();
			HashMap mapGrupo = new HashMap<>();
			HashMap mapSubGrupo = new HashMap<>();
			HashMap mapProduto = new HashMap<>();


			//carrega os itens e sub-itens	
			metaVendas.setCadastroMetasFilial(MetaVendasFilialRN.getInstance().buscaListaPorMetaVendas(metaVendas.getId()));
			// Both link lists must be loaded before the item loops, because branch month lookups
			// receive getCadastroMetasFilial and seller month lookups receive
			// getCadastroMetasVendedor.
			metaVendas.setCadastroMetasVendedor(MetaVendasVendedorRN.getInstance().buscaListaPorMetaVendas(metaVendas.getId()));
			
			
			metaVendas.getCadastroMetasFilial().forEach( metavendaFilial -> {
				Filial filial = FilialRN.getInstance().buscarPorId(metavendaFilial.getIdFilial());
				// The label joins the branch name, CNPJ and code, with the strings returned by
				// XorStringDecoderB between them.
				metavendaFilial.setDescricaoFilial(
						filial.getNome()+XorStringDecoderB.decryptWithFixedKey("")+
						filial.getCnpj() + XorStringDecoderB.decryptWithFixedKey("")+filial.getCodigo()
						);
			});

			metaVendas.getCadastroMetasVendedor().forEach( metavendaVendedor -> {
				 // The seller label is the toString of the entity looked up by its id.
				 metavendaVendedor.setNomeVendedor(
						 EntidadeRN.getInstance().buscarPorId(metavendaVendedor.getIdEntidadeVendedor()).toString()
					);

			});


			// Each of the five levels is queried twice, once with TipoVinculoMetaVendaItem.F for
			// the branch lists and once with V for the seller lists.
			metaVendas.setCadastroMetasGeralFilial(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasGeral(metaVendas.getId(), TipoVinculoMetaVendaItem.F));
			metaVendas.setCadastroMetasGrupoFilial(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasGrupo(metaVendas.getId(), TipoVinculoMetaVendaItem.F));
			metaVendas.setCadastroMetasSubGrupoFilial(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasSubGrupo(metaVendas.getId(), TipoVinculoMetaVendaItem.F));		
			metaVendas.setCadastroMetasFamiliaFilial(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasFamilia(metaVendas.getId(), TipoVinculoMetaVendaItem.F));		
			metaVendas.setCadastroMetasProdutoFilial(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasProduto(metaVendas.getId(), TipoVinculoMetaVendaItem.F));
			
			metaVendas.setCadastroMetasGeralVendedor(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasGeral(metaVendas.getId(), TipoVinculoMetaVendaItem.V));
			metaVendas.setCadastroMetasGrupoVendedor(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasGrupo(metaVendas.getId(), TipoVinculoMetaVendaItem.V));
			metaVendas.setCadastroMetasSubGrupoVendedor(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasSubGrupo(metaVendas.getId(), TipoVinculoMetaVendaItem.V));		
			metaVendas.setCadastroMetasFamiliaVendedor(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasFamilia(metaVendas.getId(), TipoVinculoMetaVendaItem.V));		
			metaVendas.setCadastroMetasProdutoVendedor(
					MetaVendasItemRN.getInstance().buscaListaPorMetaVendasProduto(metaVendas.getId(), TipoVinculoMetaVendaItem.V));
			
			
	
			//carrega os dados do subitem mês

			// cadastro metas filiais - general
			metaVendas.getCadastroMetasGeralFilial().forEach( metaVendasItem -> {  
				
				// General items have no component description, so this pass loads only their bands
				// and months.
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				// Branch-side month lookups pass the branch list, null for sellers, and
				// EnumSimNao.SIM; the seller side uses the reverse pattern with NAO.
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), metaVendas.getCadastroMetasFilial(), null, EnumSimNao.SIM));
	
			});
			// cadastro metas filiais - grupo
			metaVendas.getCadastroMetasGrupoFilial().forEach( metaVendasItem -> {  

				// Group and subgroup names both come from HierarquiaGrupoProdutoRN, but they are
				// looked up by different ids and kept in separate maps.
				metaVendasItem.setComponenteDesc(HierarquiaGrupoProdutoRN.getInstance().buscarComCache(mapGrupo, metaVendasItem.getIdHierarquiaGrupo()).getNome());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), metaVendas.getCadastroMetasFilial(), null, EnumSimNao.SIM));
	
			});
			// cadastro metas filiais - subgrupo
			metaVendas.getCadastroMetasSubGrupoFilial().forEach( metaVendasItem -> {  
				
				metaVendasItem.setComponenteDesc(HierarquiaGrupoProdutoRN.getInstance().buscarComCache(mapSubGrupo, metaVendasItem.getIdHierarquiaSubGrupo()).getNome());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), metaVendas.getCadastroMetasFilial(), null, EnumSimNao.SIM));
	
			});
			// cadastro metas filiais - familia
			metaVendas.getCadastroMetasFamiliaFilial().forEach( metaVendasItem -> {  
				
				metaVendasItem.setComponenteDesc(FamiliaProdutoRN.getInstance().buscarComCache(mapFamilia, metaVendasItem.getIdHierarquiaFamilia()).getNome());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), metaVendas.getCadastroMetasFilial(), null, EnumSimNao.SIM));
	
			});
			// cadastro metas filiais - produto
			metaVendas.getCadastroMetasProdutoFilial().forEach( metaVendasItem -> {  
				
				// Product items use the product's toString as their label, while the other levels
				// use getNome.
				metaVendasItem.setComponenteDesc(ProdutoRN.getInstance().buscarComCache(mapProduto, metaVendasItem.getIdProduto()).toString());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), metaVendas.getCadastroMetasFilial(), null, EnumSimNao.SIM));
	
			});		
	
	
	
			// cadastro metas vendedores - general
			metaVendas.getCadastroMetasGeralVendedor().forEach( metaVendasItem -> {  
				
				
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				// For a seller item the branch list is null and the seller list is passed,
				// together with EnumSimNao.NAO.
				metaVendasItem.setListMetaVendasItemMes(
						MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(
								metaVendasItem.getId(), null, metaVendas.getCadastroMetasVendedor(), EnumSimNao.NAO)
						);
				
				// This runs once per general seller item, so each pass replaces the previous
				// value. After the loop it holds the bands of the last item, and it is left
				// untouched when the list is empty. gravaReferencias passes it when saving the
				// general seller items.
				metaVendas.setCadastroMetasVendedorGeralItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId()));
			});
			// cadastro metas vendedores - grupo
			metaVendas.getCadastroMetasGrupoVendedor().forEach( metaVendasItem -> {  

				metaVendasItem.setComponenteDesc(HierarquiaGrupoProdutoRN.getInstance().buscarComCache(mapGrupo, metaVendasItem.getIdHierarquiaGrupo()).getNome());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), null, metaVendas.getCadastroMetasVendedor(), EnumSimNao.NAO));
	
			});
			// cadastro metas vendedores - subgrupo
			metaVendas.getCadastroMetasSubGrupoVendedor().forEach( metaVendasItem -> {  
				
				metaVendasItem.setComponenteDesc(HierarquiaGrupoProdutoRN.getInstance().buscarComCache(mapSubGrupo, metaVendasItem.getIdHierarquiaSubGrupo()).getNome());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes( MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(
						metaVendasItem.getId(), null, metaVendas.getCadastroMetasVendedor(), EnumSimNao.NAO)	);
	
			});
			// cadastro metas vendedores - familia
			metaVendas.getCadastroMetasFamiliaVendedor().forEach( metaVendasItem -> {  
				
				metaVendasItem.setComponenteDesc(FamiliaProdutoRN.getInstance().buscarComCache(mapFamilia, metaVendasItem.getIdHierarquiaFamilia()).getNome());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), null, metaVendas.getCadastroMetasVendedor(), EnumSimNao.NAO));
	
			});
			// cadastro metas vendedores - produto
			metaVendas.getCadastroMetasProdutoVendedor().forEach( metaVendasItem -> {  
				
				metaVendasItem.setComponenteDesc(ProdutoRN.getInstance().buscarComCache(mapProduto, metaVendasItem.getIdProduto()).toString());
	
				metaVendasItem.setListMetaVendasItemFaixa(MetaVendasItemFaixaRN.getInstance().buscatListaPorMetaVendasItemFaixaPorMetaVendasItem(metaVendasItem.getId())); 	
	
				metaVendasItem.setListMetaVendasItemMes(MetaVendasItemMesRN.getInstance().buscatListaPorMetaVendasItemMesPorMetaVendasItem(metaVendasItem.getId(), null, metaVendas.getCadastroMetasVendedor(), EnumSimNao.NAO));
	
			});		
	
		}
		return metaVendas;
	}



	/**
	 * The item list is read from the database, not from the in-memory object, so rows stored
	 * earlier are removed even when the caller's lists have changed.
	 */
	private void excluirReferencias(MetaVendas metaVendas, Sessao sessao) {

		//remover os itens baseados nos pricipais.
		MetaVendasItemRN.getInstance().buscaListaPorMetaVendas(metaVendas.getId())
		.forEach(metaItem -> {
			// Bands and months of each item are deleted before the items themselves.
			MetaVendasItemFaixaRN.getInstance().excluirListaPorMetaVendasItem(sessao, metaItem.getId());
			MetaVendasItemMesRN.getInstance().excluirListaPorMetaVendasItem(sessao, metaItem.getId());
		});

		// With their children gone, the items are deleted, then the branch and seller links.
		MetaVendasItemRN.getInstance().excluirPorMetaVenda(sessao, metaVendas.getId());
		MetaVendasFilialRN.getInstance().excluirPorMetaVenda(sessao, metaVendas.getId());
		MetaVendasVendedorRN.getInstance().excluirPorMetaVenda(sessao, metaVendas.getId());


	} 

	/**
	 * Branch and seller links are inserted first. Then every branch item list is saved with
	 * EnumSimNao.SIM and every seller list with NAO. Only the general seller items receive an
	 * extra band list; all other calls pass null.
	 */
	private void gravaReferencias(MetaVendas metaVendas, Sessao sessao) throws UnicoMensagemUsuarioException {

		MetaVendasFilialRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasFilial());
		MetaVendasVendedorRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasVendedor());

		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasGeralFilial(), EnumSimNao.SIM, null);
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasGrupoFilial(), EnumSimNao.SIM, null);
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasSubGrupoFilial(), EnumSimNao.SIM, null);
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasFamiliaFilial(), EnumSimNao.SIM, null);
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasProdutoFilial(), EnumSimNao.SIM, null);
		
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasGeralVendedor(), EnumSimNao.NAO, metaVendas.getCadastroMetasVendedorGeralItemFaixa());
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasGrupoVendedor(), EnumSimNao.NAO, null);
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasSubGrupoVendedor(), EnumSimNao.NAO, null);
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasFamiliaVendedor(), EnumSimNao.NAO, null);
		MetaVendasItemRN.getInstance().incluirLista(sessao, metaVendas, metaVendas.getCadastroMetasProdutoVendedor(), EnumSimNao.NAO, null);

	}



}
