/*
 * Turns each stock count posted to this endpoint into a saved and processed stock adjustment with
 * its items. create walks the request list and calls criaAjusteEstoque for each entry, and the
 * whole batch runs under the DBTransaction annotation. criaAjusteEstoque saves the adjustment
 * header first to get its id. It then resolves each item's product through buscarProduto, using a
 * product cache scoped to that adjustment, saves and audits each item, and processes the
 * adjustment last. User and branch ids come from the session returned by SessaoUtil.
 */
package br.telnerio.api.publicapi.mobile.contagemEstoque;

import br.telnerio.api.publicapi.mobile.wrapper.LevantamentoEstoqueItemWrapper;
import br.telnerio.api.publicapi.mobile.wrapper.LevantamentoEstoqueWrapper;
import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.SimpleController;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoDistribuidaRN;
import br.telnerio.core.aop.DBTransaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/public-api/v1/contagem-estoque")
public class ContagemEstoqueApiController extends SimpleController {

	/**
	 * Returns one adjustment code per request entry, in input order, including entries that are
	 * null. An exception thrown for any entry leaves the method, so no list is returned for that
	 * batch.
	 */
	@PostMapping("/create")
	@DBTransaction
	public List<String> create(@RequestBody List<LevantamentoEstoqueWrapper> levantamentosEstoque) throws UnicoMensagemUsuarioException {
		List<String> codigosAjustesSalvos = new ArrayList<>();
		for (LevantamentoEstoqueWrapper levantamentoEstoque : levantamentosEstoque) {
			codigosAjustesSalvos.add(criaAjusteEstoque(levantamentoEstoque));
		}
		return codigosAjustesSalvos;
	}

	/**
	 * The code is fetched before the null check, so a null wrapper still gets a code from
	 * getCodigoUnico and returns it even though nothing is saved for it.
	 */
	public String criaAjusteEstoque(LevantamentoEstoqueWrapper levantamentoEstoque) throws UnicoMensagemUsuarioException {
		String codigoAjuste = AjusteEstoqueRN.getInstance().getCodigoUnico(SessaoUtil.getSessao());
		if (levantamentoEstoque != null) {
			Sessao sessao = SessaoUtil.getSessao();
			AjusteEstoque ajusteEstoque = new AjusteEstoque();
			ajusteEstoque.setData(DataHoraFactory.getData());
			
            // The motive is optional and arrives as a string code converted with
            // Util.string2Integer. An unknown code leaves idMotivo unset instead of failing.
            if(levantamentoEstoque.getMotivoAjuste() != null) {
                MotivoAjusteEstoque motivaoAjuste = MotivoAjusteEstoqueRN.getInstance().buscarPorCodigo(Util.string2Integer(levantamentoEstoque.getMotivoAjuste()));
                if (motivaoAjuste != null){
                    ajusteEstoque.setIdMotivo(motivaoAjuste.getId());
                }
            }
			ajusteEstoque.setObservacao(levantamentoEstoque.getObservacao());
			// LEVANTAMENTO is the default movement type. It is replaced only when tipoAjuste
			// equals the id of ENTRADA, SAIDA or TRANSFERENCIA_LOCAL_ESTOQUE, so any other value,
			// null included, keeps LEVANTAMENTO.
			ajusteEstoque.setTipoMovimento(TipoAjusteEstoque.LEVANTAMENTO);
			ajusteEstoque.setIdUsuario(sessao.getIdUsuario());
			ajusteEstoque.setIdFilial(sessao.getIdFilial());
			ajusteEstoque.setStatus(StatusAjusteEstoque.PENDENTE);
			ajusteEstoque.setIdLocalEstoqueOrigem(levantamentoEstoque.getIdLocalEstoqueOrigem());

			if(TipoAjusteEstoque.ENTRADA.getId().equals(levantamentoEstoque.getTipoAjuste())) {
				ajusteEstoque.setTipoMovimento(TipoAjusteEstoque.ENTRADA);
			}else if(TipoAjusteEstoque.SAIDA.getId().equals(levantamentoEstoque.getTipoAjuste())) {
				ajusteEstoque.setTipoMovimento(TipoAjusteEstoque.SAIDA);
			}else if(TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE.getId().equals(levantamentoEstoque.getTipoAjuste())) {
				ajusteEstoque.setTipoMovimento(TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE);
				// A destination stock location is set only for transfers and is ignored for every
				// other type.
				ajusteEstoque.setIdLocalEstoqueDestino(levantamentoEstoque.getIdLocalEstoqueDestino());
			}

			// The header is saved with the session's data before any item exists. The returned id
			// is copied back so that the item saves and the final processing below receive an
			// adjustment that carries its id.
			Long idAjuste = AjusteEstoqueRN.getInstance().gravar(0, ajusteEstoque, SessaoUtil.getSessao());
			ajusteEstoque.setId(idAjuste);
			// The cache is keyed by the trimmed product string as typed. Repeated codes within one
			// adjustment skip the database lookups, and the cache is discarded after this
			// adjustment.
			Map<String, Produto> cacheProduto = new HashMap<>();
			List<AjusteEstoqueItem> itemAjusteList = new ArrayList<>();
			// Every request item yields one AjusteEstoqueItem. When no product matches, the item
			// still goes into the list, blank and without a product id.
			for (LevantamentoEstoqueItemWrapper ler : levantamentoEstoque.getItens()) {
				AjusteEstoqueItem aei = buscarProduto(ler.getCodigoProduto(), ler.getQuantidade(), ler.getVariacoes(), ler.getLotes(), cacheProduto);
				itemAjusteList.add(aei);
			}
			ajusteEstoque.setListaInventarioEstoqueItem(itemAjusteList);
			// Each item is saved and then audited, in that order. processarAjusteEstoque runs only
			// after all items are stored, and it receives the full list.
			for (AjusteEstoqueItem item : ajusteEstoque.getListaInventarioEstoqueItem()) {
				AjusteEstoqueItemRN.getInstance().gravarItemWeb(sessao, ajusteEstoque, item, 0);
				gravarAuditoriaItem(sessao, item);
			}
			AjusteEstoqueRN.getInstance().processarAjusteEstoque(sessao, ajusteEstoque, ajusteEstoque.getListaInventarioEstoqueItem());
		}
		return codigoAjuste;
	}

	/**
	 * Does nothing unless record auditing is enabled. It locks the item table through the
	 * semaphore before writing the audit entry, and passes null as the previous state so the item
	 * is recorded as new.
	 */
	private void gravarAuditoriaItem(Sessao sessao, AjusteEstoqueItem pojoNovo) throws UnicoMensagemUsuarioException {
		if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
			String tabela = AjusteEstoqueItemRN.getInstance().getTabela();
			SemaforoCommonRN.getInstance().travarTabela(sessao, tabela);
			GravarAuditoriaUsuario.getInstance().gravar(sessao, tabela, 0, null, pojoNovo);
		}
	}

	/**
	 * Lookup order is cache, then product code, reference and EAN. It then retries without leading
	 * zeros, and finally tries a per-variation EAN when multiple barcodes are active. A null code
	 * becomes an empty string, so the lookups always get a non-null value.
	 */
	private AjusteEstoqueItem buscarProduto(String strProduto, BigDecimal quantidade, List<VariacaoDistribuida> variacoesDistribuidas, List<AjusteEstoqueItemLote> lotes, Map<String, Produto> cacheProduto) {
        AjusteEstoqueItem aei = new AjusteEstoqueItem();
		String variacoes = "";
		
        Produto produto = null;
        if(strProduto == null) {
        	strProduto = "";
        }
        strProduto = strProduto.trim();
        
        produto = cacheProduto.get(strProduto);
        if(produto == null) {
            produto = ProdutoRN.getInstance().buscarPorCodigo(strProduto);
            if(produto == null) {
                produto = ProdutoRN.getInstance().buscarPorReferencia(strProduto);
            }

            if(produto == null) {
                produto = ProdutoRN.getInstance().buscarPorEan(strProduto);
            }

            if(produto != null) {
            	cacheProduto.put(strProduto, produto);
            }
        }
        
        // For example, "00123" that matched nothing is retried as "123" through
        // buscarPorCodigoReferenciaEan. The cache key stays "00123", so a repeat of the padded
        // code hits the cache directly.
        if(produto == null && strProduto.startsWith("0")) {
            // Codigo com zeros '0' na frente: tenta novamente sem os zeros
            produto = ProdutoRN.getInstance().buscarPorCodigoReferenciaEan(Util.tiraZerosDaFrente(strProduto));
            if(produto != null) {
            	cacheProduto.put(strProduto, produto);
            }
        }

		Map<Integer, Integer> listaVariacoes = new HashMap<>();

        // This is an else-if. When the product was found, or the feature is inactive, the
        // request's distributed variations are used. When the EAN search runs instead, those
        // variations are ignored.
        if(produto == null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            // O EAN pode estar vinculado a uma variacao do produto
            ProdutoEan ean = ProdutoEanRN.getInstance().buscarPorEan(strProduto);
            if(ean != null) {
                produto = ProdutoRN.getInstance().buscarPorId(ean.getIdProduto());
                if(produto != null && ean.getVariacao() != 0) {
                	cacheProduto.put(strProduto, produto);
                	// The cache entry and variation map are filled only for an EAN tied to a
                	// non-zero variation. intValue truncates the count, so 2.7 becomes 2 in the
                	// map while the item keeps the full BigDecimal quantity.
                	listaVariacoes.put(ean.getVariacao(), quantidade.intValue());
                }
            }
		} else if (!Util.listNullOrEmpty(variacoesDistribuidas)) {
			// Two separate VariacaoDistribuidaRN instances build the variation map and the
			// variation text from the same list.
			listaVariacoes = new VariacaoDistribuidaRN().getMapVariacoes(variacoesDistribuidas);
			variacoes = new VariacaoDistribuidaRN().getStringVariacoes(variacoesDistribuidas);
		}
		// Without a product, the item is returned with none of these fields set.
		if (produto != null) {
			List<AjusteEstoqueItemLote> lotesTratado = trataListAjusteEstoqueItemLote(lotes, produto.getId());
			aei.setCodigoProduto(produto.getCodigo());
			aei.setIdProduto(produto.getId());
			aei.setQuantidade(quantidade);
			aei.setDescricaoProduto(produto.getNome());
			aei.setIdUnidadeMedida(produto.getIdUnidadeMedida());
			aei.setListaVariacoes(listaVariacoes);
			aei.setVariacoes(variacoes);
			aei.setLotes(lotesTratado);
			aei.setPossuiLote(produto.isPossuiLote());
			// The unit code is looked up by the product's unit id. A missing unit leaves
			// unidadeMedida unset.
			Unidademedida um = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
			if (um != null) {
				aei.setUnidadeMedida(um.getCodigo());
			}
		}
		return aei;
	}

	/**
	 * Resolves each lot's code to a lot id for this product in the session's branch. Lots that are
	 * not found are still kept, without an id. The incoming lot objects are modified in place and
	 * returned in a new list in the same order.
	 */
	private List<AjusteEstoqueItemLote> trataListAjusteEstoqueItemLote(List<AjusteEstoqueItemLote> lotes, Long idProduto) {
		List<AjusteEstoqueItemLote> ajusteEstoqueItemLoteList = new ArrayList<>();
		Long idFilial = SessaoUtil.getSessao().getIdFilial();
		lotes.forEach(lote -> {
			Lote loteAux = LoteRN.getInstance().buscarLotePorCodigoIdProduto(lote.getCodigoLote(), idProduto, idFilial);
			if (loteAux != null) {
				lote.setIdLote(loteAux.getId());
			}
			ajusteEstoqueItemLoteList.add(lote);
		});
		return ajusteEstoqueItemLoteList;
	}
}
