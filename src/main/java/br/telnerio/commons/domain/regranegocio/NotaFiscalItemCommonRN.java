/*
 * Central rules for fiscal note items. It saves and deletes items together with their lots,
 * commissions, price composition and indirect senders, and it moves stock for them. It also
 * spreads note-level amounts across the items, recomputes PIS/COFINS, and reads earlier ICMS ST
 * from a purchase item's XML. gravarItens is the main write path: on an alteration it first
 * deletes the items no longer on the note, then inserts or updates each remaining item and
 * rewrites its child records, postings and stock movement. Lookups use CacheLocal or CacheSistema,
 * and several methods write a single column directly instead of loading and saving the item.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.core.prompt.PromptControler;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsSTAnteriorNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStRepasseNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.UltimaCompra;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemComissaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRemetenteIndiretoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemCommonRN extends AbstractRegraNegocio<NotaFiscalItem, NotaFiscalItemCommonDAO> {

	public NotaFiscalItemCommonRN() {
		super(new NotaFiscalItemCommonDAO());
	}

	public NotaFiscalItemCommonRN(NotaFiscalItemCommonDAO dao) {
		super(dao);
	}

	public static NotaFiscalItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemCommonRN.class);
	}

	/**
	 * Indica se o item tem o CST de ICMS 10 ou 70: na filial do Simples Nacional vale o CST do documento do fornecedor (o do
	 * item e o CSOSN da filial); nas demais, o CST do item.
	 */
	public boolean isCST1070(NotaFiscalItem item, Filial filial) {
		if (item == null) {
			return false;
		}
		// Example: in a Simples Nacional branch, an item with supplier CST 10 matches even though
		// its own field holds the branch code. A null branch falls back to the item's own CST.
		String cst = filial != null && filial.getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL ? item.getSituacaotributariaDigitada() : item.getSituacaotributaria();
		return CstICMS.TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA.getId().equals(cst) || CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA.getId().equals(cst);
	}

	/**
	 * Returns false only when all of the following hold: the operation registers production on
	 * sale, the product has a technical sheet, its generation type is not manual, and every input
	 * keeps a non-negative forecast balance after use. Every other path returns true.
	 */
	public boolean isBloqueiaProdutosSemSaldoInsumos(Sessao sessao, Long valor2, NaturezaOperacao noperacao, Long idProduto, BigDecimal quantidadeItemNotaImportada) {
		// como EstoqueNegativoRN: o produto produzido na venda (ficha técnica) depende apenas do saldo dos seus insumos
		if (noperacao == null || !noperacao.isRegistrarProducaoVenda() || !FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(idProduto)) {
			return true;
		}
		Object tipoGeracao = ProdutoRN.getInstance().buscarValorPorID(idProduto, XorStringDecoderB.decode(""));
		// A null generation type is treated as generation on sale, so only an explicit manual type
		// returns here.
		if (TipoGeracaoProducao.MANUALMENTE.getId().equals(tipoGeracao != null ? tipoGeracao : TipoGeracaoProducao.VENDA.getId())) {
			return true;
		}
		for (FichaTecnicaProduto insumo : FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(idProduto, valor2, false)) {
			// Example: forecast balance 10, input quantity 2 per unit and item quantity 6 give 10
			// - 12 = -2, so the first input that would go negative returns true. The item quantity
			// must not be null.
			if (ProdutoRN.getInstance().getSaldoPrevistoEstoque(valor2, null, insumo.getIdProduto(), insumo.getVariacaoProduto(), (List) null, null)
					.subtract(insumo.getQuantidade().multiply(quantidadeItemNotaImportada)).compareTo(BigDecimal.ZERO) < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Local de estoque que o item da nota movimenta nesta filial: na saida, o local de estoque da nota (o local de
	 * transferencia e o da filial de destino); na entrada com local de transferencia informado, esse local.
	 */
	public Long getIdLocalEstoqueParaMovimentoEstoque(Sessao sessao, TipoNotaFiscal tipoDocumento, Long idLocalEstoque,
			Long idLocalEstoqueTransferencia) {
		// Example: an entry note with transfer location 7 and note location 3 returns 7, while an
		// outgoing note returns 3. A null document type also ignores the transfer location. Zero
		// ids count as absent and give null.
		if (tipoDocumento != null && !TipoNotaFiscal.SAIDA.equals(tipoDocumento) && !Util.longNullOuZero(idLocalEstoqueTransferencia)) {
			return idLocalEstoqueTransferencia;
		}
		return Util.longNullOuZero(idLocalEstoque) ? null : idLocalEstoque;
	}

	/**
	 * Exclui os itens da nota (com os seus lotes). Na alteracao da nota (itens informados) ficam os itens que continuam nela,
	 * que a gravacao dos itens altera depois; na exclusao e no cancelamento saem todos.
	 */
	public void excluirByIdNota(Sessao sessao, NotaFiscal nota, TipoAcaoExcluir acaoExcluir, List<NotaFiscalItem> itens) throws UnicoMensagemUsuarioException {
		// Without a saved note there is nothing to delete.
		if (nota == null || nota.getId() == null) {
			return;
		}
		// Stored items whose ids appear in the given list are kept. Items without an id are new
		// and have no stored rows. A null list deletes every stored item of the note.
		Set<Long> manter = new HashSet<>();
		if (itens != null) {
			for (NotaFiscalItem item : itens) {
				if (item.getId() != null) {
					manter.add(item.getId());
				}
			}
		}
		for (NotaFiscalItem anterior : buscarListaByIdNotaFiscal(nota.getId())) {
			if (!manter.contains(anterior.getId())) {
				// The item's lots, commissions, price composition and indirect senders are deleted
				// before the item itself.
				for (NotaFiscalItemLote lote : NotaFiscalItemLoteCommonRN.getInstance().buscarPorIdNotaFiscalItem(anterior.getId())) {
					NotaFiscalItemLoteCommonRN.getInstance().excluir(lote, sessao);
				}
				NotaFiscalItemComissaoRN.getInstance().excluirPorItem(sessao, anterior.getId());
				NotaFiscalItemComposicaoPrecoRN.getInstance().excluirLista(sessao, NotaFiscalItemComposicaoPrecoRN.getInstance().buscarListaPorIdNotaFiscalItem(anterior.getId()));
				NotaFiscalItemRemetenteIndiretoRN.getInstance().excluirLista(sessao, NotaFiscalItemRemetenteIndiretoRN.getInstance().buscarListaPorIdNotaFiscalItem(anterior.getId()));
				excluir(anterior, sessao);
			}
		}
	}

	public List<NotaFiscalItem> buscarListaByIdNotaFiscal(Long idNotaFiscal) {
		// A null id returns an empty, modifiable list without a query.
		if (idNotaFiscal == null) {
			return new ArrayList<>();
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		List<NotaFiscalItem> itens = getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
		// Each returned item has its commission list loaded, which costs one extra query per item.
		itens.forEach(item -> item.setListaComissoes(NotaFiscalItemComissaoRN.getInstance().buscarListaPorItem(item.getId())));
		return itens;
	}

	/** Maior numero de casas decimais das unidades de medida dos itens da nota (para formatar as quantidades no DANFE). */
	public int getCasasDecimaisQuantidade(Long idNotaFiscal) {
		// Example: units with 0, 3 and 2 decimals give 3. Each unit is fetched only once thanks to
		// the map. An unknown unit counts as 0, and a note without items gives 0.
		int casas = 0;
		Map<Long, Integer> casasPorUnidade = new HashMap<>();
		for (NotaFiscalItem item : buscarListaByIdNotaFiscal(idNotaFiscal)) {
			Long idUnidade = item.getIdUnidadeMedida();
			if (idUnidade == null) {
				continue;
			}
			Integer casasUnidade = casasPorUnidade.computeIfAbsent(idUnidade, id -> {
				Unidademedida unidade = UnidademedidaCommonRN.getInstance().buscarPorId(id);
				return unidade != null ? unidade.getCasasdecimais() : 0;
			});
			casas = Math.max(casas, casasUnidade);
		}
		return casas;
	}

	public LocalDate buscaMenorDataEmissaoNotaFiscalPorItens(List<Long> listaIdItens) {
		return getDao().buscaMenorDataEmissaoNotaFiscalPorItens(listaIdItens);
	}

	/** Itens de nota do periodo para o ajuste das tabelas do SPED PIS/COFINS (linhas com o id do item e os dados a ajustar). */
	public List<MapResultSet> buscaItensParaAjuste(LocalDate dataInicial, LocalDate dataFinal, String tipo, boolean apenasComSaldo, Long idProdutoFiltro, Long idLocal) {
		return getDao().buscaItensParaAjuste(dataInicial, dataFinal, tipo, apenasComSaldo, idProdutoFiltro, idLocal);
	}

	/** Valor unitario da ultima compra com ST do produto na filial (valor do item mais a ST, por unidade). */
	public BigDecimal buscarValorUltimaCompraComST(Long idProduto, Filial filial) {
		// Only the first row is used, so the DAO's ordering decides which purchase counts as the
		// last.
		List<MapResultSet> compras = getDao().buscarMapUltimaCompraComST(idProduto, filial);
		if (Util.listNullOrEmpty(compras)) {
			return BigDecimal.ZERO;
		}
		MapResultSet compra = compras.get(0);
		BigDecimal quantidade = compra.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal total = nz(compra.getBigDecimal(XorStringDecoderB.decode(""))).add(nz(compra.getBigDecimal(XorStringDecoderB.decode(""))));
		// Without a quantity, the summed value is returned undivided. Example: 90 plus 10 over
		// quantity 4 gives 25.0000000000.
		if (Util.bigDecimalNullOrZero(quantidade)) {
			return total;
		}
		return total.divide(quantidade, 10, RoundingMode.HALF_EVEN);
	}

	public PromptControler<NotaFiscalItem, NotaFiscalItemCommonRN> getPromptRemessaTerceiros(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
		GridControler<NotaFiscalItemCommonRN> grid = new GridControler<>(sessao, this, colunas);
		List<Condicao> condicoes = new ArrayList<>();
		// One condition equal to SIM restricts the grid, so the prompt offers only matching rows.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId()));
		grid.setCondicoes(condicoes);
		return new PromptControler<>(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	public boolean isExisteNotaUnidadeMedida(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// True when at least one stored item matches the id in the filtered column.
		return getDao().getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/** Valores das colunas informadas em cada item da nota fiscal. */
	public List<Map<String, Object>> buscarListaValoresByIdNotaFiscal(Long idNota, String... campos) {
		// The columns are passed as varargs; with none, the DAO receives an empty column list.
		return getDao().buscarListaValores(Arrays.asList(campos), new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));
	}

	/** Ids dos itens de notas de entrada do período com CST 20 cuja base de ICMS não traz a redução do CST. */
	public List<Long> buscaListaItemNotaFiscalEntradaComProblemaCst20(LocalDate dataInicial, LocalDate dataFinal) {
		return buscarIdsItensPeriodo(XorStringDecoderB.decode(""), dataInicial, dataFinal);
	}

	/** Ids dos itens de notas de entrada do período com CST 70 cuja base de ICMS não traz a redução do CST. */
	public List<Long> buscaListaItemNotaFiscalEntradaComProblemaCst70(LocalDate dataInicial, LocalDate dataFinal) {
		return buscarIdsItensPeriodo(XorStringDecoderB.decode(""), dataInicial, dataFinal);
	}

	private List<Long> buscarIdsItensPeriodo(String consulta, LocalDate dataInicial, LocalDate dataFinal) {
		// The query takes exactly two positional parameters, the period start and end, and the
		// first column of each row is read as a Long.
		SqlNativo sql = new SqlNativo(consulta);
		sql.setDate(1, dataInicial);
		sql.setDate(2, dataFinal);
		return sql.executaQuery(rs -> rs.getLong(1));
	}

	private static BigDecimal nz(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * Grava os itens da nota: na inclusao (transacao 0) todos sao novos; na alteracao (1) os que sairam da nota sao excluidos
	 * e os demais incluidos ou alterados. Os lotes de cada item sao regravados junto.
	 */
	public void gravarItens(Sessao sessao, NotaFiscal notaFiscal, int transacao, Filial filial, CacheLocal cache) throws UnicoMensagemUsuarioException {
		// A null item list on the note counts as empty, so an alteration with no items deletes
		// every stored item.
		List<NotaFiscalItem> itens = notaFiscal.getNotaFiscalItens() != null ? notaFiscal.getNotaFiscalItens() : new ArrayList<>();
		// Any transacao other than 0 is handled as an alteration.
		if (transacao != 0) {
			Set<Long> manter = new HashSet<>();
			for (NotaFiscalItem item : itens) {
				if (item.getId() != null) {
					manter.add(item.getId());
				}
			}
			// Same removal as in excluirByIdNota: stored items whose ids are not on the note lose
			// their child rows and are then deleted.
			for (NotaFiscalItem anterior : buscarListaByIdNotaFiscal(notaFiscal.getId())) {
				if (!manter.contains(anterior.getId())) {
					for (NotaFiscalItemLote lote : NotaFiscalItemLoteCommonRN.getInstance().buscarPorIdNotaFiscalItem(anterior.getId())) {
						NotaFiscalItemLoteCommonRN.getInstance().excluir(lote, sessao);
					}
					NotaFiscalItemComissaoRN.getInstance().excluirPorItem(sessao, anterior.getId());
					NotaFiscalItemComposicaoPrecoRN.getInstance().excluirLista(sessao, NotaFiscalItemComposicaoPrecoRN.getInstance().buscarListaPorIdNotaFiscalItem(anterior.getId()));
					NotaFiscalItemRemetenteIndiretoRN.getInstance().excluirLista(sessao, NotaFiscalItemRemetenteIndiretoRN.getInstance().buscarListaPorIdNotaFiscalItem(anterior.getId()));
					excluir(anterior, sessao);
				}
			}
		}
		for (NotaFiscalItem item : itens) {
			item.setIdnotafiscal(notaFiscal.getId());
			// On inclusion every item is treated as new, even if it carries an id. The id is
			// cleared so incluir generates one, and the returned id is written back because the
			// lots and detail rows below need it.
			boolean novo = transacao == 0 || item.getId() == null;
			if (novo) {
				item.setId(null);
				item.setId(incluir(item, sessao));
			} else {
				// An existing item keeps its id. Its stored lots are deleted because the item's
				// current lots are all inserted again below.
				alterar(item, sessao);
				for (NotaFiscalItemLote lote : NotaFiscalItemLoteCommonRN.getInstance().buscarPorIdNotaFiscalItem(item.getId())) {
					NotaFiscalItemLoteCommonRN.getInstance().excluir(lote, sessao);
				}
			}
			if (!Util.listNullOrEmpty(item.getLotes())) {
				for (NotaFiscalItemLote lote : item.getLotes()) {
					// Lot ids are cleared so every lot is inserted as a new row, linked to the
					// item's id.
					lote.setId(null);
					lote.setIdNotaFiscalItem(item.getId());
					NotaFiscalItemLoteCommonRN.getInstance().incluir(lote, sessao);
				}
			}
			NotaFiscalVariacaoCommonRN.getInstance().gravarVariacoes(sessao, item);
			// The stored commission rows are supplied through a callback for comparison. On a new
			// item the incoming ids are cleared so the rows are inserted, and every row is linked
			// to the item's current id. Price composition and indirect senders follow the same
			// pattern.
			NotaFiscalItemComissaoRN.getInstance().gravarDetalhes(sessao, item.getListaComissoes(),
					() -> NotaFiscalItemComissaoRN.getInstance().buscarListaPorItem(item.getId()), comissao -> {
						if (novo) {
							comissao.setId(null);
						}
						comissao.setIdNotaFiscalItem(item.getId());
					});
			NotaFiscalItemComposicaoPrecoRN.getInstance().gravarDetalhes(sessao, item.getPautasComposicaoPreco(),
					() -> NotaFiscalItemComposicaoPrecoRN.getInstance().buscarListaPorIdNotaFiscalItem(item.getId()), pauta -> {
						if (novo) {
							pauta.setId(null);
						}
						pauta.setIdNotaFiscalItem(item.getId());
					});
			NotaFiscalItemRemetenteIndiretoRN.getInstance().gravarDetalhes(sessao, item.getRemetentes(),
					() -> NotaFiscalItemRemetenteIndiretoRN.getInstance().buscarListaPorIdNotaFiscalItem(item.getId()), remetente -> {
						if (novo) {
							remetente.setId(null);
						}
						remetente.setIdNotaFiscalItem(item.getId());
					});
			// baixa do item do pedido faturado (na alteração da nota de saída as baixas anteriores já foram excluídas)
			if ((novo || notaFiscal.isNotaSaida()) && !Util.longNullOuZero(item.getIdDavItem())) {
				DavItemBaixaCommonRN.getInstance().gravaBaixaInclusao(sessao, item, notaFiscal.getTipoDocumento());
			}
			// saida do item da requisicao de transferencia faturado (o cancelamento lanca a entrada, a exclusao apaga a baixa)
			if (!Util.longNullOuZero(item.getIdRequisicaoTransferenciaItem())) {
				// For an existing item the earlier transfer posting is deleted first, so the
				// outgoing quantity is not posted twice.
				if (!novo) {
					RequisicaoTransferenciaItemBaixaCommonRN.getInstance().excluiBaixaPorIdNotaFiscalItem(sessao, item.getId());
				}
				RequisicaoTransferenciaItemBaixaCommonRN.getInstance().incluirLancamentoEntradaSaida(sessao, item.getIdRequisicaoTransferenciaItem(), TipoMovimento.SAIDA,
						item.getId(), null, item.getQuantidade(), VariacaoCommonRN.getInstance().mapToString(item.getVariacoes()));
			}
			// o estoque da nota (cancelado antes na alteração) é movimentado aqui, salvo quando fica para a conferência
			Produto produto;
			// Stock moves here only when the note flag is set and the cached product has type
			// PRODUTO. The assignment inside the condition keeps the product for the call.
			if (notaFiscal.isMovimentacaoGravadaConferencia() && (produto = cache.getProduto(item.getIdProduto())) != null
					&& TipoRegistroProduto.PRODUTO.equals(produto.getTipo())) {
				// The base quantity is the item quantity times the item embalagem, rounded to the
				// decimals of the product unit. Example: 2.5 × 12 with 0 decimals gives 30. That
				// unit must be present in the cache.
				geraMovimentoEstoqueNotaFiscal(sessao, notaFiscal, item, produto, notaFiscal.getDataHoraEmissao(), item.getId(),
						item.getQuantidade().multiply(item.getEmbalagem()).setScale(cache.getUnidadeMedida(produto.getIdUnidadeMedida()).getCasasdecimais().intValue(), RoundingMode.HALF_EVEN),
						item.getEmbalagem(), cache, filial);
			}
		}
	}

	/** A precisao da unidade so pode diminuir se nenhuma nota usou mais casas decimais do que a nova precisao. */
	public boolean permiteAlterarPrecisaoMenor(Long idUnidadeMedida, int precisao) {
		return getDao().permiteAlterarPrecisaoMenor(idUnidadeMedida, precisao);
	}

	/** Quantidade do item convertida para a embalagem tributavel (pelos fatores de conversao das duas embalagens). */
	public BigDecimal calcularQuantidadeTributavel(BigDecimal quantidade, Long idEmbalagemTributavel, Long idEmbalagemItem) {
		// A null quantity, or no taxable packaging, returns the quantity unchanged.
		if (quantidade == null || Util.longNullOuZero(idEmbalagemTributavel)) {
			return quantidade;
		}
		BigDecimal fatorItem = BigDecimal.ONE;
		if (!Util.longNullOuZero(idEmbalagemItem)) {
			Embalagem embalagemItem = EmbalagemCommonRN.getInstance().buscarPorId(idEmbalagemItem);
			if (embalagemItem != null && !Util.bigDecimalNullOrZero(embalagemItem.getFatorConversao())) {
				fatorItem = embalagemItem.getFatorConversao();
			}
		}
		Embalagem embalagemTributavel = EmbalagemCommonRN.getInstance().buscarPorId(idEmbalagemTributavel);
		BigDecimal fatorTributavel = embalagemTributavel != null && !Util.bigDecimalNullOrZero(embalagemTributavel.getFatorConversao())
				? embalagemTributavel.getFatorConversao() : BigDecimal.ONE;
		// Example: 3 of a packaging with factor 12, taxed in a packaging with factor 6, gives 3 ×
		// 12 / 6 = 6.0000. Missing packagings and null or zero factors count as 1.
		return quantidade.multiply(fatorItem).divide(fatorTributavel, 4, RoundingMode.HALF_EVEN);
	}

	/**
	 * Rateia o valor (frete, seguro, outras despesas...) no campo informado dos itens, proporcional ao valor dos produtos de cada item (getTotalTributavelRateio); o resto
	 * do arredondamento vai para o item de maior valor. Em nota complementar de ajuste, sem totais, o rateio e igual entre os itens.
	 */
	public void calculaRateioValor(List<NotaFiscalItem> itens, String campo, BigDecimal valor, boolean notaComplementarAjuste,
			boolean rateioInformadoAdicionalEtapaRateioItens) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(itens)) {
			return;
		}
		// o kit pai nao entra no rateio (seus componentes entram); os itens fora do total da nota ficam como estao
		List<NotaFiscalItem> semKitPai = new ArrayList<>();
		List<NotaFiscalItem> rateaveis = new ArrayList<>();
		for (NotaFiscalItem item : itens) {
			if (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) {
				semKitPai.add(item);
				if (!item.isNaoConsiderarValorTotalNota()) {
					rateaveis.add(item);
				}
			}
		}
		// A null amount counts as zero. Zero clears the field on every item that is not a kit
		// parent, including items outside the note total, unless an additional step already
		// informed the amount. Either way the method stops there.
		valor = nz(valor);
		if (valor.signum() == 0) {
			if (!rateioInformadoAdicionalEtapaRateioItens) {
				Util.zeraValorListaPojo(semKitPai, campo);
			}
			return;
		}
		itens = rateaveis;
		if (itens.isEmpty()) {
			return;
		}
		BigDecimal totalItens = BigDecimal.ZERO;
		for (NotaFiscalItem item : itens) {
			totalItens = totalItens.add(item.getTotalTributavelRateio());
		}
		// The equal split is also used when the rateable items total zero, which avoids dividing
		// by zero.
		boolean rateioIgual = notaComplementarAjuste || totalItens.signum() == 0;
		BigDecimal quantidadeItens = new BigDecimal(itens.size());
		BigDecimal totalRateio = BigDecimal.ZERO;
		NotaFiscalItem itemMaiorValor = null;
		for (NotaFiscalItem item : itens) {
			// Example: 100.00 over items worth 1 and 2 gives 33.33 and 66.67, with no remainder.
			// An equal split of 100.00 over 3 items gives 33.33 each, and the 0.01 left goes to
			// the largest item.
			BigDecimal rateio = rateioIgual ? valor.divide(quantidadeItens, 2, RoundingMode.HALF_EVEN)
					: item.getTotalTributavelRateio().divide(totalItens, 30, RoundingMode.HALF_EVEN).multiply(valor).setScale(2, RoundingMode.HALF_EVEN);
			totalRateio = totalRateio.add(rateio);
			BeanUtil.set(item, campo, rateio);
			// On a tie the first item stays, since only a strictly larger value replaces it.
			if (itemMaiorValor == null || item.getTotalTributavelRateio().compareTo(itemMaiorValor.getTotalTributavelRateio()) > 0) {
				itemMaiorValor = item;
			}
		}
		BigDecimal resto = valor.subtract(totalRateio);
		if (itemMaiorValor != null && resto.signum() != 0) {
			// The remainder makes the spread amounts add up exactly to the amount informed.
			BeanUtil.set(itemMaiorValor, campo, ((BigDecimal) BeanUtil.get(itemMaiorValor, campo)).add(resto));
		}
	}

	/**
	 * ICMS ST retido anteriormente na ultima compra do produto na filial (desconsiderando as transferencias), escalado para a
	 * quantidade informada na embalagem do fator de conversao.
	 */
	public IcmsSTAnterior buscarIcmsSTUltimaCompra(Long idProduto, Filial filial, BigDecimal quantidade, BigDecimal fatorConversao,
			List<Long> idsCfopTransferencia) {
		// Rows are tried in DAO order. Rows whose CFOP id is in the transfer list are skipped, and
		// the first row that carries XML bytes is used. When no row qualifies, the all-zero object
		// is returned.
		List<MapResultSet> compras = getDao().buscarMapUltimaCompraComST(idProduto, filial);
		for (MapResultSet compra : compras) {
			Object idCfop = compra.get(XorStringDecoderB.decode(""));
			if (idsCfopTransferencia != null && idCfop instanceof Number && idsCfopTransferencia.contains(((Number) idCfop).longValue())) {
				continue;
			}
			Object detalhe = compra.get(XorStringDecoderB.decode(""));
			if (detalhe instanceof byte[]) {
				return gerarIcmsSTAnterior((byte[]) detalhe, quantidade, fatorConversao);
			}
		}
		return gerarIcmsSTAnterior((byte[]) null, quantidade, fatorConversao);
	}

	public IcmsSTAnterior gerarIcmsSTAnterior(DetalheNFE detalhe, BigDecimal quantidade, BigDecimal fatorConversao) {
		if (detalhe == null) {
			return gerarIcmsSTAnterior((byte[]) null, quantidade, fatorConversao);
		}
		// The detail is turned back into UTF-8 XML so both overloads share the byte-array parsing.
		String xml = XStreamUtil.toXml(detalhe, false, DetalheNFE.class);
		return gerarIcmsSTAnterior(xml != null ? xml.getBytes(StandardCharsets.UTF_8) : null, quantidade, fatorConversao);
	}

	/**
	 * Monta o ICMS ST anterior a partir do XML do item da NF-e de compra (grupo do ICMS com ST retido ou destacado). Com
	 * quantidade informada os valores sao levados a unidade da compra e multiplicados pela quantidade (vezes o fator de conversao);
	 * com quantidade zero ficam os valores totais do item.
	 */
	public IcmsSTAnterior gerarIcmsSTAnterior(byte[] xmlItem, BigDecimal quantidade, BigDecimal fatorConversao) {
		// Every value starts at zero, so a null, empty or unparseable XML still returns a complete
		// object.
		IcmsSTAnterior icms = new IcmsSTAnterior();
		icms.setBaseIcmsSt(BigDecimal.ZERO);
		icms.setValorIcmsSt(BigDecimal.ZERO);
		icms.setBaseFcpST(BigDecimal.ZERO);
		icms.setValorFcpST(BigDecimal.ZERO);
		icms.setValorIcmsProprio(BigDecimal.ZERO);
		icms.setValorFcpInterno(BigDecimal.ZERO);
		icms.setValorTotal(BigDecimal.ZERO);
		icms.setBaseIcmsStGravada(BigDecimal.ZERO);
		icms.setValorBaseStDestinoRepasse(BigDecimal.ZERO);
		icms.setValorIcmsStDestinoRepasse(BigDecimal.ZERO);
		if (xmlItem == null || xmlItem.length == 0) {
			return icms;
		}
		Element item;
		try {
			// The parser feature is switched on before parsing, and any parse failure returns the
			// zeroed object.
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setFeature(XorStringDecoderB.decode(""), true);
			item = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(xmlItem)).getDocumentElement();
		} catch (Exception e) {
			return icms;
		}
		// Several values may come from either of two tags; valorTag takes the first tag that holds
		// a number, otherwise zero.
		BigDecimal baseSt = valorTag(item, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		BigDecimal valorSt = valorTag(item, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		BigDecimal baseFcpSt = valorTag(item, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		BigDecimal valorFcpSt = valorTag(item, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		BigDecimal icmsProprio = valorTag(item, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		BigDecimal fcpInterno = valorTag(item, XorStringDecoderB.decode(""));
		BigDecimal valorItem = valorTag(item, XorStringDecoderB.decode(""));
		BigDecimal quantidadeCompra = valorTag(item, XorStringDecoderB.decode(""));
		BigDecimal fator = BigDecimal.ONE;
		// Example: purchase quantity 10 and requested quantity 2 with factor 5 give fator = 2 × 5
		// / 10 = 1, so the purchase totals stay as they are. Quantity 1 with no factor gives 0.1
		// of each value. A null or zero quantity keeps fator 1.
		if (!Util.bigDecimalNullOrZero(quantidade) && !Util.bigDecimalNullOrZero(quantidadeCompra)) {
			fator = quantidade.multiply(Util.bigDecimalNullOrZero(fatorConversao) ? BigDecimal.ONE : fatorConversao)
					.divide(quantidadeCompra, 10, RoundingMode.HALF_EVEN);
		}
		icms.setBaseIcmsSt(baseSt.multiply(fator));
		icms.setBaseIcmsStGravada(baseSt.multiply(fator));
		icms.setValorIcmsSt(valorSt.multiply(fator));
		icms.setBaseFcpST(baseFcpSt.multiply(fator));
		icms.setValorFcpST(valorFcpSt.multiply(fator));
		icms.setValorIcmsProprio(icmsProprio.multiply(fator));
		icms.setValorFcpInterno(fcpInterno.multiply(fator));
		// The total is the item value plus ST plus FCP ST, all scaled by the same factor.
		icms.setValorTotal(valorItem.add(valorSt).add(valorFcpSt).multiply(fator));
		// The same XML is also read as a DetalheNFE to find which ICMS group it carries. The
		// regular group is preferred over the Simples Nacional group.
		DetalheNFE detalhe = (DetalheNFE) XStreamUtil.toObject(Util.byteArrayToString(xmlItem), DetalheNFE.class);
		Object grupo = detalhe == null || detalhe.getImposto() == null || detalhe.getImposto().getIcms() == null ? null
				: detalhe.getImposto().getIcms().getiIcmsNFE() != null ? detalhe.getImposto().getIcms().getiIcmsNFE() : detalhe.getImposto().getIcms().getIcmsSnNFE();
		// The earlier-ST group marks the ST as previous and copies its rates. A repasse group,
		// checked only inside this branch, also scales the destination base and value. The ST
		// group marks the ST as highlighted. Any other group leaves only the numeric values.
		if (grupo instanceof IcmsSTAnteriorNFE) {
			icms.setIcmsSTAnterior(true);
			icms.setPercentualIcmsST(((IcmsSTAnteriorNFE) grupo).getAliquotaST());
			icms.setPercentualFcpST(((IcmsSTAnteriorNFE) grupo).getAliquotaFcpStAnterior());
			if (grupo instanceof IcmsStRepasseNFE) {
				icms.setValorBaseStDestinoRepasse(nz(((IcmsStRepasseNFE) grupo).getValorBaseStDestino()).multiply(fator));
				icms.setValorIcmsStDestinoRepasse(nz(((IcmsStRepasseNFE) grupo).getValorIcmsStDestino()).multiply(fator));
			}
		} else if (grupo instanceof IcmsStNFE) {
			icms.setIcmsSTDestacado(true);
			icms.setPercentualIcmsST(((IcmsStNFE) grupo).getAliquotaST());
			icms.setPercentualFcpST(((IcmsStNFE) grupo).getPercentualFcpSt());
		}
		return icms;
	}

	/** Primeiro valor numerico encontrado entre as tags informadas do XML do item. */
	private static BigDecimal valorTag(Element item, String... tags) {
		for (String tag : tags) {
			NodeList nos = item.getElementsByTagName(tag);
			// Only the first element with each tag is read. Blank or non-numeric text moves on to
			// the next tag.
			if (nos.getLength() > 0 && !Util.stringNullOrEmpty(nos.item(0).getTextContent())) {
				try {
					return new BigDecimal(nos.item(0).getTextContent().trim());
				} catch (NumberFormatException e) {
					// valor invalido no XML: segue para a proxima tag
				}
			}
		}
		return BigDecimal.ZERO;
	}

	public UltimaCompra buscaUltimaCompra(Filial filial, Long idProduto) {
		return getDao().buscarUltimaCompra(filial, idProduto, null);
	}

	public BigDecimal buscarPrecoUltimaCompraFornecedor(Filial filial, Long idProduto, Long idFornecedor) {
		return getDao().buscarPrecoUltimaCompraFornecedor(filial, idProduto, idFornecedor);
	}

	public Long buscaUltimaNotaPorProdutoData(Long idProduto, LocalDate dataLimite, Long idTipoReferencia) {
		return getDao().buscaUltimaNotaPorProdutoData(idProduto, dataLimite, idTipoReferencia);
	}

	public List<NotaFiscalItem> buscarApenasNotaFiscalItemPorId(Long... ids) {
		// Null or no ids returns an empty list without a query.
		if (ids == null || ids.length == 0) {
			return new ArrayList<>();
		}
		return getDao().buscarApenasNotaFiscalItemPorIds(ids);
	}

	public List<NotaFiscalItem> buscarListaByIdNotaFiscalProduto(Long idNotaFiscal, Long idProduto) {
		return getDao().buscarListaByIdNotaFiscalProduto(idNotaFiscal, idProduto);
	}

	public NotaFiscalItem buscarUltimaEntradaMonofasicoRetIbsCbs(String ncm, Long idProduto, Filial filial) {
		return getDao().buscarUltimaEntradaMonofasicoRetIbsCbs(ncm, idProduto, filial);
	}

	public void removerReferenciaItemNotaFiscal(Long idNotaFiscalItem) {
		getDao().removerReferenciaItemNotaFiscal(idNotaFiscalItem);
	}

	/** Desfaz as ligacoes dos itens de venda com os itens da devolucao de compra; devolve-as agrupadas pelo item da devolucao. */
	public Map<Integer, ArrayList<Map<String, Object>>> removerRelacionamentoDevolucaoCompra(Long idNotaFiscal) {
		return getDao().removerRelacionamentoDevolucaoCompra(idNotaFiscal);
	}

	/**
	 * Refaz, depois de regravada a devolucao de compra, as ligacoes desfeitas por {@link #removerRelacionamentoDevolucaoCompra(Long)}:
	 * cada item da devolucao volta a ser referenciado pelos itens que o referenciavam antes.
	 */
	@SuppressWarnings("rawtypes")
	public void referenciarDevolucaoCompraAnteriorAoAlterarNF(List<NotaFiscalItem> itens, Map referencias) {
		if (Util.listNullOrEmpty(itens) || referencias == null || referencias.isEmpty()) {
			return;
		}
		for (NotaFiscalItem item : itens) {
			// Earlier references are looked up by the item's counter, and items without an id or
			// without a list are skipped.
			Object lista = referencias.get(item.getContador());
			if (!(lista instanceof List) || item.getId() == null) {
				continue;
			}
			for (Object referencia : (List) lista) {
				// Only Long ids are used. For each one, a single column of that referring item is
				// set to the current item's id.
				Object idItemReferenciador = ((Map) referencia).get("");
				if (idItemReferenciador instanceof Long) {
					Sql sql = new Sql(new UUpdate(getTabela(), NotaFiscalItem.class, (Long) idItemReferenciador,
							new ColunaUPD(XorStringDecoderB.decode(""), item.getId())));
					// Each update runs and closes its own Sql before the next one starts.
					sql.executaUpdate();
					sql.close();
				}
			}
		}
	}

	/** Os itens de retorno de remessa deixam de marcar como retornados os itens da remessa de terceiros que referenciavam. */
	public void estornaRemessaTerceiros(Sessao sessao, List<NotaFiscalItem> itens) {
		if (Util.listNullOrEmpty(itens)) {
			return;
		}
		for (NotaFiscalItem item : itens) {
			// Only items that point to a third-party item change it, setting its column to NAO.
			if (!Util.longNullOuZero(item.getIdNotaFiscalItemTerceiros())) {
				Sql sql = new Sql(new UUpdate(getTabela(), NotaFiscalItem.class, item.getIdNotaFiscalItemTerceiros(),
						new ColunaUPD(XorStringDecoderB.decode(""), EnumSimNao.NAO.getId().intValue())));
				sql.executaUpdate();
				sql.close();
			}
		}
	}

	/** Depois de excluida uma nota de saida, a data da ultima venda do produto volta a ser a da venda anterior a ela. */
	public void atualizarDataUltimaVendaProduto(Long idNotaFiscal, Long idProduto) {
		// The date returned by the DAO is written as is onto the product's column.
		LocalDate ultimaVenda = getDao().getDataUltimaVenda(idNotaFiscal, idProduto);
		Sql sql = new Sql(new UUpdate(ProdutoCommonRN.getInstance().getTabela(), Produto.class, idProduto,
				new ColunaUPD(XorStringDecoderB.decode(""), ultimaVenda)));
		sql.executaUpdate();
		sql.close();
	}

	/** Local de estoque que o item movimenta: o de retirada/entrega do item, quando informado, senao o da nota. */
	public Long buscarLocalEstoqueNotaFiscal(NotaFiscal notaFiscal, NotaFiscalItem item) {
		// Zero ids count as absent. With a null note and no item location, the result is null.
		if (item != null && !Util.longNullOuZero(item.getIdLocalEstoqueRetiradaEntrega())) {
			return item.getIdLocalEstoqueRetiradaEntrega();
		}
		return notaFiscal != null ? notaFiscal.getIdLocalEstoque() : null;
	}

	/**
	 * Ao cancelar ou excluir uma nota de entrada, o custo de última compra do produto volta ao da última entrada que restou
	 * na filial; sem outra entrada, o custo fica como está.
	 */
	public void atualizaCustoUltimaNota(Sessao sessao, NotaFiscal notaFiscal, NotaFiscalItem item, Produto produto, LocalDate emissao, TipoAcaoExcluir tipoAcao,
			Filial filial, String numeroNotaFiscal, LocalDate entradaSaida, CacheLocal cache) throws UnicoMensagemUsuarioException {
		// Nothing happens without a product or when the action is NENHUMA.
		if (produto == null || TipoAcaoExcluir.NENHUMA.equals(tipoAcao)) {
			return;
		}
		// The last note is searched up to today's date. If none remains, or it is this same note,
		// the cost stays as it is.
		LocalDate dataLimite = DataHoraFactory.getData();
		Long idUltimaNota = buscaUltimaNotaPorProdutoData(produto.getId(), dataLimite, filial.getId());
		if (Util.longNullOuZero(idUltimaNota) || idUltimaNota.equals(notaFiscal.getId())) {
			return;
		}
		NotaFiscal ultimaNota = NotaFiscalCommonRN.getInstance().buscarPorId(idUltimaNota);
		List<NotaFiscalItem> itensUltimaNota = buscarListaByIdNotaFiscalProduto(idUltimaNota, produto.getId());
		if (ultimaNota == null || Util.listNullOrEmpty(itensUltimaNota)) {
			return;
		}
		// The cost is recalculated from the first matching item of that last note, using that
		// note's own number and emission date rather than the parameters.
		FormacaoPrecoRN.getInstance().atualizarPrecoCustoDeRateios(sessao, ultimaNota, itensUltimaNota.get(0), filial, ultimaNota.getNumeroNotaFiscal(),
				ultimaNota.getEmissao(), produto.getCodigo(), produto.getCasasDecimaisPrecoCusto(), cache);
	}

	/** Movimenta o estoque do item da nota (documento 2), por variação no item com grade, no local do item ou da nota, com lotes e números de série do item. */
	public void geraMovimentoEstoqueNotaFiscal(Sessao sessao, NotaFiscal nota, NotaFiscalItem item, Produto produto, LocalDateTime dataHora, Long idItem,
			BigDecimal quantidadeBase, BigDecimal fatorConversao, CacheLocal cache, Filial filial) throws UnicoMensagemUsuarioException {
		// Nothing moves when the nature is unknown, is marked not to lower stock, or the item is a
		// kit parent.
		NaturezaOperacao natureza = cache.getNaturezaOperacao(item.getIdCfop());
		if (natureza == null || natureza.isNaoBaixarEstoque() || item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
			return;
		}
		// An outgoing (SAIDA) note moves stock out; any other document type moves it in.
		boolean saida = TipoNotaFiscal.SAIDA.equals(nota.getTipoDocumento());
		List<ProdutoNumeroSerie> numerosSerie = new ArrayList<>();
		if (item.getListaNumeroSeries() != null) {
			for (String numero : item.getListaNumeroSeries()) {
				numerosSerie.add(new ProdutoNumeroSerie(produto.getId(), numero));
			}
		}
		Unidademedida unidade = cache.getUnidadeMedida(produto.getIdUnidadeMedida());
		// Without a cached unit, 3 decimals are passed on.
		int casasDecimais = unidade != null ? unidade.getCasasdecimais() : 3;
		if (!Util.mapNullOrEmpty(item.getVariacoes())) {
			// item com grade: um movimento por variação, com a quantidade dela, que a grade já guarda na unidade base (como quantidadeBase) e a parte do total
			for (Map.Entry<Integer, Integer> variacao : item.getVariacoes().entrySet()) {
				// Variations with zero quantity are skipped.
				if (variacao.getValue() == 0) {
					continue;
				}
				// Example: a total of 120.00 over base quantity 12 gives a variation of 3 the
				// value 30.00. The base quantity must not be zero here. The serials and lots of
				// the whole item go with every variation's movement.
				BigDecimal quantidade = new BigDecimal(variacao.getValue());
				MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, saida, filial, dataHora, produto, variacao.getKey(), 2, quantidade,
						item.getTotal().multiply(quantidade).divide(quantidadeBase, 2, RoundingMode.HALF_EVEN), nota.getId(), idItem,
						XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal(), numerosSerie, item.getLotes(), buscarLocalEstoqueNotaFiscal(nota, item),
						fatorConversao, nota, natureza, item, casasDecimais);
			}
			return;
		}
		// Without grade there is one movement for the whole base quantity and total, and a null
		// variation becomes 0.
		MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, saida, filial, dataHora, produto, Util.getOrElse(item.getVariacao(), 0), 2,
				quantidadeBase, item.getTotal(), nota.getId(), idItem, XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal(), numerosSerie,
				item.getLotes(), buscarLocalEstoqueNotaFiscal(nota, item), fatorConversao, nota, natureza, item, casasDecimais);
	}

	/**
	 * Confere o item marcado como brinde: o produto deve poder ser brinde e a operação deve ser de remessa em bonificação,
	 * doação ou brinde (CFOP x.910). Devolve o aviso a mostrar ao usuário, ou null quando está tudo certo.
	 */
	public <E extends ItemTributavelInterface> String validarItemBrinde(Filial filial, ParametrosNotaFiscalInterface parametros, E item, boolean itemImportado) {
		if (item == null || item.getIdProduto() == null) {
			return null;
		}
		// The product check comes first, so a product not allowed as a gift returns that warning
		// even if the CFOP is also wrong. A product missing from the cache skips this check.
		Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
		if (produto != null && !produto.isPodeSerBrinde()) {
			return XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("");
		}
		NaturezaOperacao natureza = item.getIdCfop() != null ? CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop()) : null;
		// no item importado de XML vale o CFOP do documento; no digitado, o da natureza escolhida
		String cfop = natureza != null ? Util.apenasNumeros(itemImportado && !Util.stringNullOrEmpty(natureza.getCodigoCfopOperacaoFiscal())
				? natureza.getCodigoCfopOperacaoFiscal() : natureza.getCodigo()) : null;
		// Only the digits of the CFOP are compared with the expected ending. With no nature or no
		// code, the item passes.
		if (!Util.stringNullOrEmpty(cfop) && !cfop.endsWith(XorStringDecoderB.decode(""))) {
			return XorStringDecoderB.decode("") + natureza.getCodigo() + XorStringDecoderB.decode("");
		}
		return null;
	}

	/**
	 * Recalcula PIS e COFINS dos itens das notas informadas e os totais das notas. Com recálculo completo, CST e alíquotas
	 * voltam a ser buscados no cadastro; sem ele, só as bases e os valores são refeitos com o CST e as alíquotas dos itens.
	 */
	public void recalcularPisCofinsNotas(Sessao sessao, List<Long> idsNotas, boolean recalculoCompleto) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(idsNotas)) {
			return;
		}
		// One cache serves the whole batch, so branches, entities and other cached records are
		// fetched only once across all notes.
		CacheLocal cache = new CacheLocal();
		for (Long idNota : idsNotas) {
			NotaFiscal nota = NotaFiscalCommonRN.getInstance().buscarPorId(idNota);
			if (nota == null) {
				continue;
			}
			Filial filial = cache.getFilial(nota.getIdFilial());
			Entidade entidade = cache.getEntidade(nota.getIdEntidade());
			ParametrosNotaFiscalInterface parametros = NotaFiscalCommonRN.getInstance().getParametrosNotaFiscal(nota, cache);
			BigDecimal totalPis = BigDecimal.ZERO;
			BigDecimal totalCofins = BigDecimal.ZERO;
			for (NotaFiscalItem item : buscarListaByIdNotaFiscal(idNota)) {
				// Kit parents are neither recalculated nor added to the totals.
				if (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()) {
					CalculoImposto calculo = new CalculoImposto();
					calculo.setRecalculoCompletoPisCofins(recalculoCompleto);
					// A full recalculation starts again from the CST. Otherwise it starts from the
					// base and keeps the CST and rates already on the item.
					calculo.calcularImpostos(item, entidade, recalculoCompleto ? TipoCalculoImposto.CST_PIS : TipoCalculoImposto.BASE_PIS, nota.getTipoDocumento(),
							nota.getEmissao(), nota.getEstado(), nota.getTipoEmissao(), parametros, filial, nota.getOrigemPrincipalRegraFiscal());
					alterar(item, sessao);
					totalPis = totalPis.add(Util.getOrElse(item.getPis(), BigDecimal.ZERO));
					totalCofins = totalCofins.add(Util.getOrElse(item.getCofins(), BigDecimal.ZERO));
				}
			}
			// The note totals are replaced by the sums of the recalculated items, with null item
			// values counted as zero. A note that is not found is skipped.
			nota.setPis(totalPis);
			nota.setCofins(totalCofins);
			NotaFiscalCommonRN.getInstance().alterar(nota, sessao);
		}
	}

	/**
	 * Ajuste das tabelas do SPED PIS/COFINS nos itens de nota informados: aplica a cada item as contribuicoes
	 * apuradas de PIS e de COFINS, a natureza da receita sem contribuicao, o CST de PIS/COFINS e o tipo de credito
	 * escolhidos (o que nao foi informado fica como esta).
	 */
	public void alterarDadosPisCofins(Sessao sessao, ContribuicaoSocialApurada contribuicaoPis, ContribuicaoSocialApurada contribuicaoCofins,
			ReceitaSemContribuicao receitaSemContribuicao, CstPisCofins cstPisCofins, TipoCredito tipoCredito, List<Long> idsItens)
			throws UnicoMensagemUsuarioException {
		// The id list must not be null. Unknown ids are skipped, and each item found is saved even
		// when no option was given.
		for (Long idItem : idsItens) {
			NotaFiscalItem item = buscarPorId(idItem);
			if (item == null) {
				continue;
			}
			if (contribuicaoPis != null) {
				item.setIdContribuicaoSocialApurada(contribuicaoPis.getId());
			}
			if (contribuicaoCofins != null) {
				item.setIdContribuicaoSocialApurCofins(contribuicaoCofins.getId());
			}
			if (receitaSemContribuicao != null) {
				item.setIdReceitaSemContribuicao(receitaSemContribuicao.getId());
			}
			if (cstPisCofins != null) {
				// The single CST chosen is written to both PIS and COFINS.
				item.setCstPis(cstPisCofins.getId());
				item.setCstCofins(cstPisCofins.getId());
			}
			if (tipoCredito != null) {
				item.setIdTipoCredito(tipoCredito.getId());
			}
			alterar(item, sessao);
		}
	}
}
