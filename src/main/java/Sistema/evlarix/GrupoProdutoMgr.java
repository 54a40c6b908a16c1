/*
 * Keeps a single in-memory cache of product groups keyed by group code. grupos() fills the cache
 * once, on the first call that finds it empty. It adds each parent group with its subgroups,
 * stores the subgroups under their own codes too, and can add a virtual quick-item group.
 * getGrupoProdutos and subgrupos only read the cache, so they return null or an empty list until
 * grupos() has run. produtos() loads a group's products on first request and keeps them in the
 * entry. The remaining methods find a product's group and list the other product codes in it for
 * combining.
 */
package Sistema.evlarix;

import Sistema.Componentes.WrapLayout;
import Sistema.Control.PdvControl;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GrupoProdutos is an inner, non-static class, so each node keeps a reference to the manager
 * instance that created it.
 */
@SuppressFBWarnings(value = "SIC_INNER_SHOULD_BE_STATIC", justification = "Mantido por compatibilidade")
public class GrupoProdutoMgr {

	private static final PdvControl PC = PdvControl.getPdvControl();

	/**
	 * Code of the virtual quick-item group; produtos() never queries the database for it.
	 */
	public static final String CODIGO_GRUPO_VIRTUAL_ITEM_RAPIDO = "virtual_item_rapido";

	/**
	 * Created on the first get() call and reused afterwards.
	 */
	private static GrupoProdutoMgr instance;

	/**
	 * One cache node: a group, whether it is a subgroup, its child nodes, and its products. Both
	 * lists start empty, and the getters hand out the same list objects the cache holds.
	 */
	public class GrupoProdutos {
		private final GrupoProdutoEvlarix grupo;
		private final boolean filho;
		private List<GrupoProdutos> subgrupos;
		private List<Produto> produtos;

		public GrupoProdutos(GrupoProdutoEvlarix grupo, boolean ehSubgrupo) {
			this.grupo = grupo;
			this.subgrupos = new ArrayList<GrupoProdutos>();
			this.produtos = new ArrayList<Produto>();
			this.filho = ehSubgrupo;
		}

		public boolean isFilho() {
			return filho;
		}

		public GrupoProdutoEvlarix getGrupo() {
			return grupo;
		}

		public List<Produto> getProdutos() {
			return produtos;
		}

		public void setProdutos(List<Produto> produtos) {
			this.produtos = produtos;
		}

		public List<GrupoProdutos> getSubgrupos() {
			return subgrupos;
		}

		public void setSubgrupos(List<GrupoProdutos> subgrupos) {
			this.subgrupos = subgrupos;
		}

		/**
		 * True when at least one subgroup has been attached.
		 */
		public boolean possuiSubgrupos() {
			return getSubgrupos().isEmpty() == false;
		}
	}

	public static GrupoProdutoMgr get() {
		if (instance == null) {
			instance = new GrupoProdutoMgr();
		}

		return instance;
	}

	/**
	 * Parents and subgroups share this map, so two groups with the same code overwrite each other
	 * and the one put last wins.
	 */
	private Map<String, GrupoProdutos> cacheGrupo = new HashMap<String, GrupoProdutos>();

	/**
	 * Returns null for an unknown code, and for every code while grupos() has not yet filled the
	 * cache.
	 */
	public GrupoProdutos getGrupoProdutos(String codigo) {
		if (cacheGrupo.containsKey(codigo)) {
			return cacheGrupo.get(codigo);
		}

		return null;
	}

	/**
	 * Each order type is checked only against its own visibility flag. Any other order type falls
	 * through and returns true.
	 */
	public static boolean grupoApareceParaTipoDePedido(GrupoProdutoEvlarix grupo, TipoPedidoEvlarix tipoPedidoEvlarix) {
		if (tipoPedidoEvlarix == TipoPedidoEvlarix.MESA && grupo.isApareceEmMesa() == false) {
			return false;
		}

		if (tipoPedidoEvlarix == TipoPedidoEvlarix.COMANDA && grupo.isApareceEmComanda() == false) {
			return false;
		}

		if (tipoPedidoEvlarix == TipoPedidoEvlarix.DELIVERY && grupo.isApareceEmDelivery() == false) {
			return false;
		}

		if (tipoPedidoEvlarix == TipoPedidoEvlarix.BALCAO && grupo.isApareceEmBalcao() == false) {
			return false;
		}

		if (tipoPedidoEvlarix == TipoPedidoEvlarix.DRIVE_THRU && grupo.isApareceEmDriveThru() == false) {
			return false;
		}

		return true;
	}

	public Map<String, GrupoProdutos> grupos() {

		// Only an empty cache triggers loading, so if the search returns no groups, every later
		// call queries again.
		if (cacheGrupo.isEmpty()) {
			List<GrupoProdutoEvlarix> grupos = GrupoProdutoEvlarixRN.getInstance().buscaHierarquiasPais();

			if (grupos != null) {
				for (GrupoProdutoEvlarix grupo : grupos) {
					GrupoProdutos produtos = new GrupoProdutos(grupo, false);
					List<GrupoProdutoEvlarix> subgrupos = GrupoProdutoEvlarixRN.getInstance().buscarHierarquiasFilhas(grupo.getId());

					if (subgrupos != null) {
						for (final GrupoProdutoEvlarix subgrupo : subgrupos) {
							//Subgrupo cujo grupo-pai seja o mesmo grupo-filho (subgrupo) não deve ser considerado na lista.
							if(!subgrupo.getCodigo().equals(grupo.getCodigo())) {
								// Marked as a child and also cached under its own code, so it can
								// be looked up directly.
								GrupoProdutos subgrupoFilho = new GrupoProdutos(subgrupo, true);
								produtos.getSubgrupos().add(subgrupoFilho);
								cacheGrupo.put(subgrupo.getCodigo(), subgrupoFilho);
							}
						}
					}
					// The parent is put after its subgroups, so it wins if a subgroup shares its
					// code.
					cacheGrupo.put(grupo.getCodigo(), produtos);
				}

				// A missing setting reads as 0, and only the value 1 adds the virtual group.
				if (PC.getConfiguracao().getInt(TesteImpressao.decryptString(""), 0) == 1) {
					GrupoProdutoEvlarix grupoFake = new GrupoProdutoEvlarix();
					grupoFake.setCodigo(CODIGO_GRUPO_VIRTUAL_ITEM_RAPIDO);
					grupoFake.setNome(WrapLayout.decodeString(""));
					grupoFake.setId((long) -1);
					grupoFake.setIcone(Util.extractBytes(IconeEvlarix.ESTRELA.getIcon()));
					GrupoProdutos grupoItemRapido = new GrupoProdutos(grupoFake, false);
					// Its products are filled here, so produtos() returns this list as is.
					grupoItemRapido.setProdutos(ProdutoRN.getInstance().buscarListaItemRapidoEvlarix());
					cacheGrupo.put(grupoFake.getCodigo(), grupoItemRapido);

				}
			}
		}

		return cacheGrupo;
	}

	public List<GrupoProdutos> subgrupos(String codigoGrupo) {
		if (cacheGrupo.containsKey(codigoGrupo)) {
			return cacheGrupo.get(codigoGrupo).getSubgrupos();
		}

		return new ArrayList<GrupoProdutos>();
	}

	/**
	 * Loads a group's products from the database on first use, scoped to the current branch's
	 * company id. If the query returns an empty list, the list stays empty and the next call
	 * queries again. If it returns null, the old list is kept. An uncached code gives a new empty
	 * list.
	 */
	public List<Produto> produtos(String codigoGrupo) {
		if (cacheGrupo.containsKey(codigoGrupo)) {
			GrupoProdutos grupo = cacheGrupo.get(codigoGrupo);

			if (grupo.getProdutos().isEmpty() && grupo.getGrupo().getCodigo().equals(CODIGO_GRUPO_VIRTUAL_ITEM_RAPIDO) == false) {
				Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();
				List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorGrupoEvlarix(grupo.getGrupo().getId(), idEmpresa);

				if (produtos != null) {
					grupo.setProdutos(produtos);
				}
			}

			return grupo.getProdutos();
		}

		return new ArrayList<Produto>();
	}

	/**
	 * Looks up the product by code, then its group by id. Returns null if either one is not found.
	 */
	public GrupoProdutoEvlarix getGrupoDoProduto(String codigoProduto) {
		Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);

		if (produto != null) {
			GrupoProdutoEvlarix grupo = GrupoProdutoEvlarixRN.getInstance().buscarPorId(produto.getIdGrupoEvlarix());

			if (grupo != null) {
				return grupo;
			}
		}

		return null;
	}

	/**
	 * Returns the codes of the other products in the same group. For example, if a group holds ids
	 * 1, 2 and 3 and the input is 2, the result is the codes of 1 and 3. The group must already be
	 * in the cache, otherwise produtos() returns an empty list and so does this method.
	 */
	public List<String> getProdutosParaCombinar(Long idProduto) {
		List<String> codigoProdutosParaCombinar = new ArrayList<String>();

		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		if (produto != null) {
			GrupoProdutoEvlarix grupo = getGrupoDoProduto(produto.getCodigo());

			if (grupo != null) {
				List<Produto> produtos = produtos(grupo.getCodigo());

				if (!Util.listNullOrEmpty(produtos)) {
					for (Produto produtoAux : produtos) {
						if (!produtoAux.getId().equals(idProduto)) {
							codigoProdutosParaCombinar.add(produtoAux.getCodigo());
						}
					}
				}
			}
		}

		return codigoProdutosParaCombinar;
	}

	/**
	 * Gives 0 when the product id is not found; otherwise the value comes from the group rules for
	 * that product.
	 */
	public int getNumMaxCombinacao(Long idProduto) {
		int numMaxCombinacao = 0;

		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		if (produto != null) {
			numMaxCombinacao = GrupoProdutoEvlarixRN.getInstance().getNumMaxCombinacao(produto);
		}

		return numMaxCombinacao;
	}

}
