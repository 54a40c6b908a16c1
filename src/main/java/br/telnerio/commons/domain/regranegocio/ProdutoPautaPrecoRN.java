package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Classe de regras de negócio de preço de pauta do produto
 *
 */
public class ProdutoPautaPrecoRN extends AbstractRegraNegocio<ProdutoPautaPreco, ProdutoPautaPrecoDAO> {

	public ProdutoPautaPrecoRN() {
		super(new ProdutoPautaPrecoDAO());
	}

	/**
	 * Construtor
	 * @param dao dao a ser considerado
	 */
	public ProdutoPautaPrecoRN(ProdutoPautaPrecoDAO dao) {
		super(dao);
	}

	/**
	 * Exclui uma listagem de preços de pauta por idproduto.
	 *
	 * @param sessao
	 * @param idProduto
	 */
	public void excluirPorIdProduto(Sessao sessao, Long idProduto) {
		getDao().excluirPorIdProduto(sessao, idProduto);
	}

	/**
	 * Busca uma listagem de preços de pauta por filial e produto.
	 *
	 * @param idProduto
	 * @param idFilial
	 * @return
	 */
	public List<ProdutoPautaPreco> buscarListaPorIdProdutoFilial(Long idProduto, Long idFilial) {
		List<ProdutoPautaPreco> list = getDao().buscarListaPorIdProdutoFilial(idProduto, idFilial);
		carregaNomeDosProdutoPautaPreco(list);
		return list;
	}

	/**
	 * Busca uma listagem de preços de pauta por filial e produto para o PDV.
	 *
	 * @param idProduto
	 * @param idFilial
	 * @return
	 */
	public List<ProdutoPautaPreco> buscarListaPorIdProdutoFilialParaPDV(Long idProduto, Long idFilial) {
		List<ProdutoPautaPreco> list = getDao().buscarListaPorIdProdutoFilialParaPDV(idProduto, idFilial);
		carregaNomeDosProdutoPautaPreco(list);
		return list;
	}

	/**
	 * Buscar lista por id produto.
	 *
	 * @param idProduto
	 *            the id produto
	 * @return the list< produto pauta preco>
	 */
	public List<ProdutoPautaPreco> buscarListIdProduto(Long idProduto){
		List<ProdutoPautaPreco> list = getDao().buscarListaPorIdProduto(idProduto);
		carregaNomeDosProdutoPautaPreco(list);
		return list;
	}

	/**
	 * Busca uma listagem de preços de pauta por produto, agrupada por filial.
	 *
	 * @param idProduto
	 * @return
	 */
	public Map<Long, List<ProdutoPautaPreco>> buscarListaPorIdProduto(Long idProduto) {

		Map<Long, List<ProdutoPautaPreco>> map = null;

		List<ProdutoPautaPreco> list = getDao().buscarListaPorIdProduto(idProduto);
		if (!Util.listNullOrEmpty(list)) {

			HashMap<Long, Filial> mapFilial = new HashMap<Long, Filial>();

			for (ProdutoPautaPreco ppp : list) {
				// Each filial is looked up only once per call and cached in mapFilial. A filial id
				// that is not found is stored as null, so it is looked up again on the next row
				// that uses it.
				Filial filial = mapFilial.get(ppp.getIdFilial());


				if (filial==null) {
					filial = FilialCommonRN.getInstance().buscarPorId(ppp.getIdFilial());
					mapFilial.put(ppp.getIdFilial(), filial);
				}

				// The pauta is fetched for every row, with no cache. When the pauta is not found,
				// nome is left null and inativo is set to false.
				PautaPreco pp = PautaPrecoRN.getInstance().buscarPorId(ppp.getIdPauta());
				ppp.setNomePauta(pp != null? pp.getNome() : null);
				ppp.setCodigoFilial(filial != null ? filial.getCodigo() : null);
				ppp.setInativo(pp != null && pp.isInativo());
			}

			// Entries whose filial id is null are grouped under key 0L, because groupingBy throws
			// on a null key. Callers therefore see a missing filial as key 0. With a null or empty
			// result from the DAO, the method returns null, not an empty map.
			map = list.stream().collect(Collectors.groupingBy(item -> {
				Long idFilial = item.getIdFilial();
				return idFilial != null ? idFilial : 0L;
            }));
		}

		return map;
	}

	/**
	 * Busca o preço de pauta por identificador de filial, pauta e produto.
	 *
	 * @param idProduto
	 * @param idFilial
	 * @param idPauta
	 * @return
	 */
	public ProdutoPautaPreco buscarPorIdProdutoPauta(Long idProduto, Long idFilial, Long idPauta) {
		return getDao().buscarPorIdProdutoPauta(idProduto, idFilial, idPauta);
	}

	/**
	 * Altera o VALOR do preço de determinada pauta para o produto em uma específica filial
	 *
	 * @param sessao
	 * @param idProduto
	 * @param idFilial
	 * @param idPauta
	 * @param precoNovo
	 * @throws {@link UnicoMensagemUsuarioException}
	 */
	public void alterarPrecoPauta(Sessao sessao, Long idProduto, Long idFilial, Long idPauta, BigDecimal precoNovo,
			Long idUltimoPrecoDerivadoAplicado, BigDecimal quantidade) throws UnicoMensagemUsuarioException{

		// When no row exists for the produto, filial and pauta, a new one is created with those
		// three ids before the price is set.
		ProdutoPautaPreco produtoPautaPreco = buscarPorIdProdutoPauta(idProduto, idFilial, idPauta);

		if(produtoPautaPreco == null) {
			produtoPautaPreco = new ProdutoPautaPreco();
			produtoPautaPreco.setIdPauta(idPauta);
			produtoPautaPreco.setIdProduto(idProduto);
			produtoPautaPreco.setIdFilial(idFilial);
		}
		produtoPautaPreco.setPreco(precoNovo);
		produtoPautaPreco.setIdUltimoPrecoDerivadoAplicado(idUltimoPrecoDerivadoAplicado);
		// Quantidade is written only when ATACAREJO is active and a value is given. Otherwise an
		// existing row keeps its stored quantidade.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
			if (quantidade != null) {
				produtoPautaPreco.setQuantidade(quantidade);
			}
		}

		// A null or zero id marks a row that is not yet stored, so it is inserted; any other id is
		// updated.
		if(Util.longNullOuZero(produtoPautaPreco.getId())) {
			incluir(produtoPautaPreco, sessao);
		}else {
			alterar(produtoPautaPreco, sessao);
		}
	}

	/**
	 * Altera o LocalDateTime de Impressão da Etiqueta de Preço.
	 *
	 * @param sessao
	 * @param idProduto
	 * @param idFilial
	 * @param idPauta
	 * @param dataImpressao
	 * @throws {@link UnicoMensagemUsuarioException}
	 */
	public void alterarDataImpressaoEtiquetaPauta(Sessao sessao, Long idProduto, Long idFilial, Long idPauta, LocalDateTime dataImpressao)
			throws UnicoMensagemUsuarioException {

		ProdutoPautaPreco produtoPautaPreco = buscarPorIdProdutoPauta(idProduto, idFilial, idPauta);

		// Nothing is written when no row exists for the produto, filial and pauta; no new row is
		// created here.
		if(produtoPautaPreco != null) {
			produtoPautaPreco.setDataImpEtiquetaPreco(dataImpressao);
			alterar(produtoPautaPreco, sessao);
		}
	}


	/**
	 * Grava uma lista de preço de pautas do produto para cada respectiva filial
	 *
	 * @param sessao
	 * @param idProduto
	 * @param produtoPautaPrecoViewMap
	 * @throws {@link UnicoMensagemUsuarioException}
	 */
	public void gravarLista(Sessao sessao, Long idProduto
			, Map<Long, List<ProdutoPautaPreco>> produtoPautaPrecoViewMap)
		throws UnicoMensagemUsuarioException {

		if (produtoPautaPrecoViewMap != null) {
			for (Map.Entry<Long, List<ProdutoPautaPreco>> entry : produtoPautaPrecoViewMap.entrySet()) {
				Long idfilial = entry.getKey();
				List<ProdutoPautaPreco> lpp = entry.getValue();
				if (!Util.listNullOrEmpty(lpp)) {
					for (ProdutoPautaPreco ppp : lpp) {
						ppp.setIdProduto(idProduto);
						// The map key overrides any idFilial already set on the item, and
						// idProduto is forced to the given product.
						ppp.setIdFilial(idfilial);
						this.gravar(0, ppp, sessao);
					}
				}
			}
		}
	}

	/**
	 * Atualiza lista de preço de pautas do produto com a lista de comissões do grupo
	 * @param sessao
	 * @param produtoPautaPrecoViewMap
	 * @param idGrupoProduto
	 * @return
	 */
	public Map<Long, List<ProdutoPautaPreco>> atualizaComissaoListaDoProdutoComListaDoGrupo(
			Sessao sessao, Map<Long, List<ProdutoPautaPreco>> produtoPautaPrecoViewMap
			, Long idGrupoProduto) {

		// inicializa mapa de pauta preco da filial
		// IMPORTANTE: quando o mapa está vazio, somente as filiais ativas são incluídas nele
		if (Util.mapNullOrEmpty(produtoPautaPrecoViewMap)) {
			// When the map is null or empty, a new map holding only the active filiais is built
			// and returned. The map the caller passed in is not filled.
			produtoPautaPrecoViewMap = new HashMap<>();

			// carrega a partir de todas as filiais ativas
			List<Filial> lf = FilialRN.getInstance().buscarLista();
			if (!Util.listNullOrEmpty(lf)) {
				for (Filial filial : lf) {
					if (filial.getInativo().equals(InativoFilial.NAO)) {
						produtoPautaPrecoViewMap.put(filial.getId(), new ArrayList<>());
					}
				}
			}
		}

		for (Map.Entry<Long, List<ProdutoPautaPreco>> entry : produtoPautaPrecoViewMap.entrySet()) {

			// obtém os objetos necessários
			Long idfilial = entry.getKey();
			// A filial id that is null or zero gives a null filial, so codigoFilial stays null on
			// the new rows.
			Filial filial = Util.longNullOuZero(idfilial) ? null : FilialCommonRN.getInstance().buscarPorId(idfilial);
			List<ProdutoPautaPreco> lpp = entry.getValue();
			if (Util.listNullOrEmpty(lpp)) {
				lpp = new ArrayList<>();
			}

			// atualiza lista de preco do produto para a filial corrente com lista do grupo
			List<GrupoProdutoPautaPreco> lgpp = GrupoProdutoPautaPrecoRN.getInstance().buscarListaPorIdGrupoProduto(idGrupoProduto);
			if (!Util.listNullOrEmpty(lgpp)) {
				for (GrupoProdutoPautaPreco gpp : lgpp) {

					// pega a filial somente se possui liberação para a pauta e ignora caso contrário
					if (!PautaPrecoRN.getInstance().isFilialPossuiPautaLiberada(idfilial, gpp.getIdPauta())) {
						continue;
					}

					// se o registro do produto pauta preço não existe, então cria um novo
					ProdutoPautaPreco ppp = null;
					// Only the first item with the same pauta is updated. The comparison calls
					// equals on item.getIdPauta(), so an item with a null pauta id would throw
					// here.
					Optional<ProdutoPautaPreco> optppp = lpp.stream().filter(item -> item.getIdPauta().equals(gpp.getIdPauta()))
							.findFirst();

					if (optppp.isPresent()) {
						ppp = optppp.get();
					} else {
						ppp = new ProdutoPautaPreco();
						ppp.setIdFilial(idfilial);
						ppp.setCodigoFilial(filial != null ? filial.getCodigo() : null);
						ppp.setIdPauta(gpp.getIdPauta());
						ppp.setNomePauta(gpp.getNomePauta());
						lpp.add(ppp);
					}

					// atualiza comissão do produto pauta com lista do grupo
					ppp.setComissao(gpp.getComissao());
					ppp.setComissaoAVista(gpp.getComissaoAVista());
					ppp.setComissaoAPrazo(gpp.getComissaoAPrazo());
					ppp.setComissaoQuitacao(gpp.getComissaoQuitacao());
				}

				// The list is put back only when the group has pautas. This matters when the
				// entry's list was null or empty and a new one was created above; otherwise that
				// new list would be lost.
				produtoPautaPrecoViewMap.put(idfilial, lpp);
			}
		}

		return produtoPautaPrecoViewMap;
	}

	/**
	 * Verifica se possui quantidade mínima
	 * @param idProduto
	 * @param idFilial
	 * @return
	 */
	public boolean isPossuiQuantidadeMinima(Long idProduto, Long idFilial) {
		return getDao().isPossuiQuantidadeMinima(idProduto, idFilial);
	}

	/**
	 * Retorna a instância
	 * @return a instância
	 */
	public static ProdutoPautaPrecoRN getInstance() {
		// Gets the shared instance from the pool, not a new object.
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoPautaPrecoRN.class);
	}

	/**
	 * Loads the nome and the base percentage from the pauta into each row. A pauta that is not
	 * found makes pp null, and the next line throws.
	 */
	private void carregaNomeDosProdutoPautaPreco(List<ProdutoPautaPreco> list) {
		if (!Util.listNullOrEmpty(list)) {
			for (ProdutoPautaPreco ppp : list) {
				PautaPreco pp = PautaPrecoRN.getInstance().buscarPorId(ppp.getIdPauta());
				ppp.setNomePauta(pp.getNome());
				ppp.setPercentualPrecoBase(pp.getPercentualPrecoBase());
			}
		}
	}

}
