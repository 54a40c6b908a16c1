/*
 * Business rules for disassembly records, in which a master product leaves stock and is broken
 * into component items weighted by a disaggregation technical sheet. Records are built in memory
 * from invoice items (gerarDesmontagensItens via getDesmontagemCabecalho) or from sale items
 * grouped by branch and date (geraDesmontagensDeVendas via processaItensVendas), then stored by
 * gravar, which writes the header, items, lots and origins, posts the stock exit and optionally
 * records cost. Editing helpers move items or origins between in-memory disassemblies and
 * recompute loss items and totals. Costs come from CustoProduto records when the
 * GESTAO_CUSTO_PRECO feature is active, otherwise from last-purchase or invoice prices.
 * atualizaStatusGeracaoDesmontagem flags lot, cost and stock-balance problems before saving.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DesmontagemDAO;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemLote;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemNotaFiscal;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemOrigem;
import br.telnerio.commons.domain.pojo.desmontagem.StatusDesmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.StatusGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoDesmontagemGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoFichaTecnicaDesagregacao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoValidacaoSaldo;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.notafiscal.UltimaCompra;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesmontagemNotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaDesagregacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Most public entry points return unsaved Desmontagem objects that callers may edit with the
 * alterarProdutoMestre* methods before passing them to gravarDesmontagensGeradas or gravar.
 */
public class DesmontagemRN extends AbstractRegraNegocio<Desmontagem, DesmontagemDAO> {

	public DesmontagemRN() {
		super(new DesmontagemDAO());
	}

	/**
	 * Lets the caller supply the DAO; the no-argument constructor creates its own.
	 */
	public DesmontagemRN(DesmontagemDAO dao) {
		super(dao);
	}

	/**
	 * Builds the listing grid; the column list depends on how many branches exist, so column
	 * positions shift by one between single-branch and multi-branch installations.
	 */
	@Override
	public GridControler<DesmontagemRN> getGrid(Sessao sessao) {
		// The branch column is only worth showing when more than one branch is registered; with
		// exactly one branch it is left out entirely.
		boolean colunaFIlialVisivel = FilialCommonRN.getInstance().getFiliais().size() > 1;
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false,
				new String[0]));
		if (colunaFIlialVisivel)
			colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 30, true,
					new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 80, true,
				new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true,
				new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		// The grid receives this rule object so it can run its queries through the same DAO.
		GridControler<DesmontagemRN> retorno = new GridControler<>(sessao,this, colunas);
		retorno.addReferenciaDefault(new Referencia(""));
		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		retorno.addReferenciaDefault(new Referencia(""));
		retorno.addOrdemDefault(new Ordem("", true));
		retorno.addOrdemDefault(new Ordem("", true));
		return retorno;
	}

	/**
	 * Extra checks apply only to operation 0, the branch of gravar that calls incluir; other
	 * operations rely on the superclass checks alone.
	 */
	@Override
	public void validarObjeto(int operacao, Desmontagem entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.validarObjeto(operacao, entidade, sessao);
		if (operacao == 0) {
			// A disassembly with no component items is rejected; the message names the master
			// product, so the product is loaded by id only on this failure path.
			if (Util.listNullOrEmpty(entidade.getItens())) {
				Produto produto = ProdutoRN.getInstance().buscarPorId(entidade.getIdProduto());
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + produto.getCodigo()
								+ XorStringDecoderB.decode("") + produto.getNome()
								+ XorStringDecoderB.decode(""));
			}
			// The first item with a null or zero quantity or unit price aborts validation; later
			// items are not checked, so only one problem is reported at a time.
			for (DesmontagemItem itens : entidade.getItens()) {
				if (Util.bigDecimalNullOrZero(itens.getQuantidade()))
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + itens.getCodigoProduto() + XorStringDecoderB.decode("") + itens.getNomeProduto() + XorStringDecoderB.decode(""));
				if (Util.bigDecimalNullOrZero(itens.getPrecoUnitario()))
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + itens.getCodigoProduto() + XorStringDecoderB.decode("") + itens.getNomeProduto() + XorStringDecoderB.decode(""));
			}
		}
	}
	/**
	 * Dispatches on the operation code: 0 inserts the header and its children, 1 replaces all
	 * children and updates the header, 2 removes cost data, children and header. Any other code
	 * does nothing and returns the entity's current id.
	 */
	@Override
	public Long gravar(int operacao, Desmontagem desmontagem, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Starts with the entity's own id, which is what operations 1 and 2 return; operation 0
		// replaces it with the id produced by incluir.
		Long idDesmontagem = desmontagem.getId();
		if (operacao == 0) {
			// A disassembly without a branch is assigned to the session's branch before the code
			// and insert run.
			if (Util.longNullOuZero(desmontagem.getIdFilial()))
				desmontagem.setIdFilial(sessao.getIdFilial());
			// getCodigoUnico receives the code already on the entity, so a code typed by the user
			// can be kept or replaced by a unique one.
			desmontagem.setCodigo(getCodigoUnico(sessao, desmontagem.getCodigo()));
			desmontagem.setStatus(StatusDesmontagem.ABERTO);
			// The header must be inserted first because items, lots and origins are written with
			// the new id returned here.
			idDesmontagem = incluir(desmontagem, sessao);
			DesmontagemItemRN.getInstance().gravarItens(sessao, desmontagem, desmontagem.getItens());
			DesmontagemLoteRN.getInstance().gravarLotes(sessao, desmontagem.getLotes(), idDesmontagem);
			DesmontagemOrigemRN.getInstance().gravarOrigens(sessao, desmontagem, desmontagem.getListaOrigens());
			// The stock exit is posted after children are written so the lots saved above match
			// those moved out of stock.
			movimentaEstoqueSaidaParaDesmontagem(sessao, desmontagem);
			// Cost is recorded only when both the feature is licensed and branch property 1001 is
			// true; either being off skips cost entirely.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && isCalcularCusto(sessao)) {
				CustoProdutoRN.getInstance().gravarCustoDesmontagem(
						sessao, 
						idDesmontagem, 
						operacao, 
						desmontagem.getIdFilial(), 
						desmontagem.getData(), 
						desmontagem.getItens());
			}
		} else if (operacao == 1) {
			// Updates work by deleting every child row and writing the in-memory lists again, so
			// the entity's item, lot and origin lists must be complete, not just the changed rows.
			DesmontagemItemRN.getInstance().excluirItensPorDesmontagem(sessao, idDesmontagem);
			DesmontagemLoteRN.getInstance().excluirPorDesmontagem(sessao, idDesmontagem);
			DesmontagemOrigemRN.getInstance().excluirItensPorDesmontagem(sessao, idDesmontagem);
			alterar(desmontagem, sessao);
			DesmontagemItemRN.getInstance().gravarItens(sessao, desmontagem, desmontagem.getItens());
			DesmontagemLoteRN.getInstance().gravarLotes(sessao, desmontagem.getLotes(), idDesmontagem);
			DesmontagemOrigemRN.getInstance().gravarOrigens(sessao, desmontagem, desmontagem.getListaOrigens());
			// The stock exit is posted again on every update with the current quantity and lots.
			movimentaEstoqueSaidaParaDesmontagem(sessao, desmontagem);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && isCalcularCusto(sessao)) {
				CustoProdutoRN.getInstance().gravarCustoDesmontagem(
						sessao, 
						idDesmontagem, 
						operacao, 
						desmontagem.getIdFilial(), 
						desmontagem.getData(), 
						desmontagem.getItens());
			}
		} else if (operacao == 2) {
			// With the feature on, cost rows tied to this disassembly are deleted; without it,
			// price formation is reapplied from the cost that applies after this record is gone.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				CustoProdutoRN.getInstance().excluirPorDesmontagem(sessao, idDesmontagem);
			} else {
				estornaCustoDesmontagem(sessao, desmontagem);
			}
			// Children are removed before the header so no child rows point to a missing
			// disassembly.
			DesmontagemItemRN.getInstance().excluirItensPorDesmontagem(sessao, idDesmontagem);
			DesmontagemLoteRN.getInstance().excluirPorDesmontagem(sessao, idDesmontagem);
			DesmontagemOrigemRN.getInstance().excluirItensPorDesmontagem(sessao, idDesmontagem);
			excluir(desmontagem, sessao);
		}
		return idDesmontagem;
	}

	/**
	 * For each component item, asks the stock module which cost applies to that product at the
	 * disassembly date excluding this disassembly's code, and reapplies price formation with it;
	 * items whose cost comes back null or zero are skipped.
	 */
	public void estornaCustoDesmontagem(Sessao sessao, Desmontagem desmontagem) throws UnicoMensagemUsuarioException {
		for (DesmontagemItem item : desmontagem.getItens()) {
			
			HashMap<String, Object> mapValores = MovimentoEstoqueRN.getInstance().buscarCustoAplicavelParaDesmontagem(
					item.getIdProduto(), desmontagem.getData(), desmontagem.getCodigo() );
			// A missing cost key defaults to zero, which means no price formation runs for that
			// item.
			BigDecimal custo = (BigDecimal) mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
			
			if (!Util.bigDecimalNullOrZero(custo)) {
				String codigoDesmontagem = mapValores.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				String codigoRegistro = mapValores.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				String numeroNota = mapValores.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				// A missing note-item id stays null and a missing date falls back to today's date.
				Long idNotaItem = (Long) mapValores.getOrDefault(XorStringDecoderB.decode(""), null);
				LocalDate data = (LocalDate) mapValores.getOrDefault(XorStringDecoderB.decode(""), DataHoraFactory.getData());
				
				OrigemCusto tipo;
				String origem;
				// The origin kind is chosen by priority: production record code first, then
				// invoice number, then disassembly code, and finally the session user when none of
				// these is filled.
				if (!Util.stringNullOrEmpty(codigoRegistro)) {
					tipo = OrigemCusto.REGISTRO_PRODUCAO;
					origem = XorStringDecoderB.decode("") + codigoRegistro;
				} else if (!Util.stringNullOrEmpty(numeroNota)) {
					tipo = OrigemCusto.NOTA_FISCAL;
					origem = XorStringDecoderB.decode("") + numeroNota;
				} else if (!Util.stringNullOrEmpty(codigoDesmontagem)) {
					tipo = OrigemCusto.DESMONTAGEM;
					origem = XorStringDecoderB.decode("") + codigoDesmontagem;
				} else {
					tipo = OrigemCusto.USUARIO;
					origem = XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo();
				}
				
				// The product is reloaded by id so price formation receives the full Produto, not
				// only the fields on the disassembly item.
				FormacaoPrecoRN.getInstance().aplicaFormacaoPrecoProducao(
						sessao, 
						ProdutoRN.getInstance().buscarPorId(item.getIdProduto()), 
						custo,
						codigoRegistro, 
						tipo, 
						origem,
						idNotaItem,
						data,
						codigoDesmontagem);
			}
		}

	}
	
	/**
	 * Reads boolean property 1001 for the session's branch; gravar combines it with the feature
	 * flag to decide whether to record cost.
	 */
	private boolean isCalcularCusto(Sessao sessao) {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1001);
	}

	/**
	 * Sets an invoice item's disassembly status from the quantity already disassembled for that
	 * item and invoice series, then saves the item at once. Example: item quantity 10 with 4
	 * disassembled gives DESMONTADO_PARCIALMENTE; 10 or 12 gives DESMONTADO; null or 0 gives
	 * NAO_DESMONTADO.
	 */
	public void atualizaStatusDesmontagemNotaFiscalItem(Sessao sessao, NotaFiscalItem notaFiscalItem, String serieNota) throws UnicoMensagemUsuarioException {
		BigDecimal quantidadeDesmontada = getDao().buscarQuantidadeDesmontadaPorNotaFiscalItem(notaFiscalItem.getId(), serieNota);

		if (Util.bigDecimalNullOrZero(quantidadeDesmontada)) {
			notaFiscalItem.setStatusDesmontagem(StatusDesmontagemNotaFiscalItem.NAO_DESMONTADO);
		} else if (quantidadeDesmontada.compareTo(notaFiscalItem.getQuantidade()) < 0) {
			notaFiscalItem.setStatusDesmontagem(StatusDesmontagemNotaFiscalItem.DESMONTADO_PARCIALMENTE);
		} else {
			notaFiscalItem.setStatusDesmontagem(StatusDesmontagemNotaFiscalItem.DESMONTADO);
		}
		NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
	}

	/**
	 * Posts the master product's stock exit for this disassembly; the caller must have loaded
	 * quantity, unit price, branch, date and lots.
	 */
	public void movimentaEstoqueSaidaParaDesmontagem(Sessao sessao, Desmontagem desmontagem) throws UnicoMensagemUsuarioException {
		Produto produto = ProdutoCommonRN.getInstance().buscarPorId(desmontagem.getIdProduto());
		// Total cost is quantity times unit price rounded half-even to cents, e.g. 3.5 × 12.347 =
		// 43.2145 becomes 43.21.
		BigDecimal custoTotal = desmontagem.getQuantidade().multiply(desmontagem.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);
		// Decimal places come from the master product's unit, so quantities are handled at that
		// unit's precision.
		int casasDecimaisUnidade = UnidademedidaCommonRN.getInstance().buscarPorId(produto.getIdUnidadeMedida()).getCasasdecimais();
		MovimentoEstoqueCommonRN.getInstance().movimenta(
				sessao,
				true,
				FilialCommonRN.getInstance().buscarPorId(desmontagem.getIdFilial()),
				desmontagem.getData(),
				produto,
				0,
				-27,
				desmontagem.getQuantidade(),
				custoTotal,
				desmontagem.getId(),
				0L,
				"",
				null,
				desmontagem.getLotes(),
				null,
				BigDecimal.ONE,
				null,
				null,
				null,
				casasDecimaisUnidade);
	}

	/**
	 * Unlinks a cancelled invoice from every disassembly it was generated for, and reopens a
	 * disassembly once no invoice links remain.
	 */
	public void estornaStatusDesmontagemPorNotaFiscal(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		List<DesmontagemNotaFiscal> lista = DesmontagemNotaFiscalRN.getInstance().buscarDesmontagemPorNotaFiscal(idNotaFiscal);
		if (!Util.listNullOrEmpty(lista)) {
			for (DesmontagemNotaFiscal relacao : lista) {
				// The disassembly id is read before the link is deleted because the link row is
				// the only place it is held here.
				Long idDesmontagem = relacao.getIdDesmontagem();
				DesmontagemNotaFiscalRN.getInstance().excluir(relacao, sessao);
				if (!Util.longNullOuZero(idDesmontagem)) {
					// A disassembly still linked to other invoices keeps its status; only when the
					// last link is gone is it reset to ABERTO, and an id that no longer loads is
					// ignored.
					if (Util.listNullOrEmpty(DesmontagemNotaFiscalRN.getInstance().buscarNotasFiscaisPorDesmontagem(idDesmontagem))) {
						Desmontagem desmontagem = buscarPorId(idDesmontagem);
						if (desmontagem != null) {
							desmontagem.setStatus(StatusDesmontagem.ABERTO);
							alterar(desmontagem, sessao);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates one disassembly per invoice item, using the item's master product and its
	 * disaggregation sheet, optionally saves each one and optionally generates invoices for all of
	 * them. A null or empty list is rejected.
	 */
	public List<Desmontagem> gerarDesmontagensItens(Sessao sessao, List<NotaFiscalItem> lista, boolean gravarDesmontagens, boolean gerarNotas) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(lista))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		// Items are grouped by a Long value read from their invoice, used below as the branch id;
		// groupingBy yields a HashMap, so the order in which groups get codes is not fixed.
		Map<Long, List<NotaFiscalItem>> mapNotas = lista.stream().collect(Collectors.groupingBy(item -> (Long) NotaFiscalRN.getInstance().buscarValorPorID(item.getIdnotafiscal(), XorStringDecoderB.decode(""))) );
		// One unique code is fetched and then incremented per item, e.g. start 120 gives 120, 121,
		// 122; the code must be numeric or Integer.valueOf throws.
		Integer codigo = Integer.valueOf(getCodigoUnico(sessao));
		List<Desmontagem> desmontagens = new ArrayList<>();
		for (Map.Entry<Long, List<NotaFiscalItem>> entry : mapNotas.entrySet()) {
			Long idFilial = entry.getKey();
			for (NotaFiscalItem itemNota : entry.getValue()) {
				// The master and every component are validated, so an inactive, serial-numbered or
				// variation product anywhere aborts the whole batch before any save.
				validaTiposProduto(itemNota.getIdProduto(), false);
				TipoFichaTecnicaDesagregacao tipoFichaTecnica = EnumUtils.getPorId(TipoFichaTecnicaDesagregacao.class, ProdutoRN.getInstance().buscarValorPorID(itemNota.getIdProduto(), XorStringDecoderB.decode("")));
				Desmontagem desmontagem = getDesmontagemCabecalho(sessao, idFilial, itemNota, String.valueOf(codigo++));
				
				List<FichaTecnicaDesagregacao> listaItens = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProdutoComEstrutura(itemNota.getIdProduto(), 0);
				// Component items are derived from the sheet lines scaled to the header's quantity
				// and unit price, which getDesmontagemCabecalho has already set.
				desmontagem.setItens(DesmontagemItemRN.getInstance().carregaItensParaDesmontagem(tipoFichaTecnica, listaItens, desmontagem.getQuantidade(), desmontagem.getPrecoUnitario()));
				for (DesmontagemItem desmontagemItem : desmontagem.getItens()) {
					validaTiposProduto(desmontagemItem.getIdProduto(), false);
				}
				// Each record is saved as it is built, so an exception on a later item leaves
				// earlier ones stored.
				if (gravarDesmontagens)
					gravar(0, desmontagem, sessao);
				desmontagens.add(desmontagem);
			}
		}
		// Invoices are generated once for the whole list, and only if at least one disassembly was
		// produced.
		if (gerarNotas && !Util.listNullOrEmpty(desmontagens))
			NotaFiscalRN.getInstance().gerarNotasFiscaisDesmontagem(sessao, desmontagens);
		return desmontagens;
	}
	
	/**
	 * Builds an unsaved header for one invoice item: the remaining undisassembled quantity
	 * converted by the packaging factor, a unit price from the configured cost source, the item's
	 * lots and a single origin pointing at the item.
	 */
	public Desmontagem getDesmontagemCabecalho(Sessao sessao, Long idFilial, NotaFiscalItem itemNota, String codigo) throws UnicoMensagemUsuarioException {
		// A null code asks for a fresh unique code; gerarDesmontagensItens always passes one.
		if (codigo == null)
			codigo = getCodigoUnico(sessao);
		// Items already fully disassembled are refused; partially disassembled ones continue with
		// only the remaining quantity.
		if (itemNota.getStatusDesmontagem().equals(StatusDesmontagemNotaFiscalItem.DESMONTADO))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		Map<String, Object> mapInfosNotas = NotaFiscalRN.getInstance().buscarValoresPorID(itemNota.getIdnotafiscal(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// The already-disassembled quantity is looked up by item id and the invoice series read
		// just above.
		BigDecimal quantidadeDesmontada = getDao().buscarQuantidadeDesmontadaPorNotaFiscalItem(itemNota.getId(), (String) mapInfosNotas.get(XorStringDecoderB.decode("")));
		Produto mestre = ProdutoRN.getInstance().buscarPorId(itemNota.getIdProduto());
		Unidademedida uni = UnidademedidaRN.getInstance().buscarPorId(mestre.getIdUnidadeMedida());
		Desmontagem desmontagem = new Desmontagem();
		desmontagem.setCodigo(codigo);
		desmontagem.setData(DataHoraFactory.getDataHora());
		desmontagem.setIdFilial(idFilial);
		desmontagem.setObservacao(XorStringDecoderB.decode(""));
		desmontagem.setIdProduto(itemNota.getIdProduto());
		desmontagem.setCodigoProduto(mestre.getCodigo());
		desmontagem.setNomeProduto(mestre.getNome());
		desmontagem.setStatus(StatusDesmontagem.ABERTO);
		desmontagem.setUtilizarLote(isUtilizaLote(sessao, itemNota.getIdProduto()));
		
		// Each lot from the invoice item is copied with its quantity and dates so the stock exit
		// uses the same lots.
		List<NotaFiscalItemLote> listaLotes = NotaFiscalItemLoteCommonRN.getInstance().buscarPorIdNotaFiscalItem(itemNota.getId());
		if (!Util.listNullOrEmpty(listaLotes)) {
			for (NotaFiscalItemLote notaItemLote : listaLotes) {
			DesmontagemLote desmontagemLote = new DesmontagemLote();
				desmontagemLote.setIdLote(notaItemLote.getIdLote());
				desmontagemLote.setCodigoLote(notaItemLote.getCodigoLote());
				desmontagemLote.setQuantidade(notaItemLote.getQuantidade());
				desmontagemLote.setEmissao(notaItemLote.getEmissao());
				desmontagemLote.setVencimento(notaItemLote.getVencimento());
				desmontagem.addLote(desmontagemLote);
			}
		}

		DesmontagemOrigem origem = new DesmontagemOrigem();
		origem.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, mapInfosNotas.get(XorStringDecoderB.decode(""))));
		origem.setIdItemOrigem(itemNota.getId());
		origem.setProduto(mestre);
		origem.setDocumentoOrigem((String) mapInfosNotas.get(XorStringDecoderB.decode("")));
		// The origin carries the full invoice item quantity at the unit's precision, not the
		// remaining quantity used for the header.
		origem.setQuantidade(itemNota.getQuantidade().setScale(uni.getCasasdecimais(), RoundingMode.HALF_EVEN));
		origem.setCasasDecimaisQuantidade(uni.getCasasdecimais());
		desmontagem.addOrigem(origem);
		
		BigDecimal precoUnitario;
		BigDecimal quantidadeTotal;
		BigDecimal quantidade = itemNota.getQuantidade();
		// Example: 5 bought, 2 already disassembled, packaging 12 gives 3 × 12 = 36.000 sheet
		// units.
		quantidadeTotal = quantidade.subtract(quantidadeDesmontada);
		//Multiplica pelo fator da embalagem e divide depois para se assemelhar a quantidade das fichas tecnicas
		quantidadeTotal = quantidadeTotal.multiply(itemNota.getEmbalagem()).setScale(3, RoundingMode.HALF_EVEN);
		TipoCustoDesmontagemGestao tipoCusto = getTipoCustoDesmontagem(sessao.getFilial());
		
		// The default unit price is per packaging unit, e.g. 120.00 per box of 12 gives 10.00,
		// kept at 20 decimals until final rounding.
		precoUnitario = itemNota.getPrecoUnitario().divide(itemNota.getEmbalagem(), 20, RoundingMode.HALF_EVEN);
		
		// With the feature on, a cost record for this product and invoice replaces the default:
		// acquisition cost for the two acquisition types, plain cost otherwise; without a record
		// the per-package price stays. These replacements are used as they are, without division
		// by the packaging factor.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			CustoProduto custoProduto = CustoProdutoRN.getInstance().buscarPorProdutoNotaFiscal(itemNota.getIdProduto(), itemNota.getIdnotafiscal());
			
			if (custoProduto != null) {
				if (tipoCusto.in(TipoCustoDesmontagemGestao.CUSTO_AQUISICAO,
						TipoCustoDesmontagemGestao.CUSTO_AQUISICAO_PERDA)) {
					precoUnitario = custoProduto.getCustoAquisicao();
				} else {
					precoUnitario = custoProduto.getCusto();
				}
			}
		} else if (tipoCusto.in(TipoCustoDesmontagemGestao.CUSTO_AQUISICAO,
				TipoCustoDesmontagemGestao.CUSTO_AQUISICAO_PERDA)
				&& !Util.bigDecimalNullOrZero(itemNota.getCustoAquisicao())) {
			precoUnitario = itemNota.getCustoAquisicao();
		} else {
			if(!Util.bigDecimalNullOrZero(itemNota.getPrecoCusto())) {
				precoUnitario = itemNota.getPrecoCusto();
			}
		}
		// The chosen price is rounded half-even to the master product's cost decimals, and that
		// scale is stored for display.
		desmontagem.setPrecoUnitario(precoUnitario.setScale(mestre.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
		desmontagem.setCasasDecimaisPreco(mestre.getCasasDecimaisPrecoCusto());
	
		desmontagem.setQuantidade(quantidadeTotal);
		desmontagem.setCasasDecimaisQuantidade(uni.getCasasdecimais());
		// Current and predicted balances are read for the user's working stock location and
		// rounded to the product's unit decimals; atualizaStatusGeracaoDesmontagem checks them
		// below.
		desmontagem.setSaldoEstoque(ProdutoRN.getInstance().getSaldoEstoque(desmontagem.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), 0, desmontagem.getIdProduto()).setScale(UnidademedidaRN.getInstance().getCasasDecimais(desmontagem.getIdProduto()), RoundingMode.HALF_EVEN));
		desmontagem.setSaldoEstoquePrevisto(ProdutoRN.getInstance().getSaldoPrevistoEstoque(desmontagem.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), desmontagem.getIdProduto(), 0, (Long) null, null).setScale(UnidademedidaRN.getInstance().getCasasDecimais(desmontagem.getIdProduto()), RoundingMode.HALF_EVEN));
		// The total uses the invoice item's full quantity and the unrounded chosen price, e.g. 5 ×
		// 10 = 50.00.
		desmontagem.setValorTotal(quantidade.multiply(precoUnitario).setScale(2, RoundingMode.HALF_EVEN));
		
		// Status is computed last because it reads the balances, lots and price set above.
		atualizaStatusGeracaoDesmontagem(sessao, desmontagem);
		
		return desmontagem;
	}

	/**
	 * Lists the documents linked to a disassembly: for each origin either the point-of-sale
	 * operation or the invoice behind the origin item, then every invoice generated from this
	 * disassembly.
	 */
	@Override
	public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idDesmontagem) {
		List<RastreabilidadeDocumento> lista = new ArrayList<>();
		List<DesmontagemOrigem> listaOrigens = DesmontagemOrigemRN.getInstance().buscarOrigensPorDesmontagem(idDesmontagem);
		if (!Util.listNullOrEmpty(listaOrigens)) {
			for (DesmontagemOrigem origem : listaOrigens) {
				// Consumer, fiscal-receipt and point-of-sale models are traced through the sale
				// item to its operation; every other model, including a null one, is traced
				// through the invoice item table.
				if (origem.getModelo() != null && origem.getModelo().in(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, ModeloNotaFiscal.CUPOM_FISCAL,  ModeloNotaFiscal.CUPOM_FISCAL_SAT, ModeloNotaFiscal.MEI_PDV)) {
					Map<String, Object> infos = ItemRN.getInstance().buscarValoresPorID(origem.getIdItemOrigem(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					lista.add(new RastreabilidadeDocumento(OperacaoCommonRN.getInstance().buscarPorId((Long) infos.get(XorStringDecoderB.decode(""))), TipoRastreabilidadeDocumento.PDV, XorStringDecoderB.decode("") + infos.get(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + infos.get(XorStringDecoderB.decode(""))));
				} else {
					Map<String, Object> infos = NotaFiscalItemRN.getInstance().buscarValoresPorID(origem.getIdItemOrigem(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					// An invoice item that returns no values adds no entry; the point-of-sale path
					// has no such check.
					if (!Util.mapNullOrEmpty(infos)) {
						NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId((Long) infos.get(XorStringDecoderB.decode("")));
						// The description text depends on whether the invoice is an entry
						// document.
						String descricao = XorStringDecoderB.decode("")
								+ (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
								+ XorStringDecoderB.decode("") + infos.get(XorStringDecoderB.decode(""))
								+ XorStringDecoderB.decode("") + infos.get(XorStringDecoderB.decode(""));
						lista.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, descricao));
					}
				}
			}
		}
		
		// Invoices whose origin points back to this disassembly are found with the same origin
		// type code used for the stock movement.
		List<NotaFiscalOrigem> listaNotasOrigens = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdOrigem(idDesmontagem, -27);
		if (!Util.listNullOrEmpty(listaNotasOrigens)) {
			for (NotaFiscalOrigem notaFiscalOrigem : listaNotasOrigens) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(notaFiscalOrigem.getIdNotaFiscal());
				lista.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("")));
			}
		}
		return lista;
	}
	
	/**
	 * Converts sale rows into disassembly origins, resolving product and unit through the shared
	 * cache; a null or empty list gives an empty list.
	 */
	private List<DesmontagemOrigem> transformaItensVendaEmOrigem(CacheLocal cache, List<LinkedHashMap<String, Object>> listaItensVendas) {
		List<DesmontagemOrigem> listaOrigens = new ArrayList<>();
		if (!Util.listNullOrEmpty(listaItensVendas)) {
			listaItensVendas.forEach(itemVenda -> {
					Produto produto = (Produto) cache.getPojo(ProdutoRN.getInstance(), null, itemVenda.get(XorStringDecoderB.decode("")));
					Unidademedida uni = cache.getUnidadeMedida(produto.getIdUnidadeMedida());
					DesmontagemOrigem origem = new DesmontagemOrigem();
					origem.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, itemVenda.get(XorStringDecoderB.decode(""))));
					origem.setIdItemOrigem((Long) itemVenda.get(""));
					origem.setProduto(produto);
					origem.setDocumentoOrigem((String) itemVenda.get(XorStringDecoderB.decode("")));
					// The sold quantity is rounded half-even to the product unit's decimals.
					origem.setQuantidade(((BigDecimal) itemVenda.get("")).setScale(uni.getCasasdecimais(), RoundingMode.HALF_EVEN));
					listaOrigens.add(origem);
			});
		}
		return listaOrigens;
		
	}

	/**
	 * Builds unsaved disassemblies from sale items, one per master product per branch per sale
	 * date. Validation runs first and throws if the list is empty or any sale item is already an
	 * origin of a disassembly.
	 */
	public List<Desmontagem> geraDesmontagensDeVendas(Sessao sessao, List<LinkedHashMap<String, Object>> listaItensVendas) throws UnicoMensagemUsuarioException {
		List<Desmontagem> desmontagens = new ArrayList<>();
		validarItensVendaParaDesmontagem(listaItensVendas);
		// One cache is shared across all groups so products and units are loaded once per call.
		CacheLocal cache = new CacheLocal();

		Integer codigo = Integer.valueOf(getCodigoUnico(sessao));
		// Rows are grouped by a branch key kept as a String, and each branch group is then split
		// by sale date.
		Map<String, List<LinkedHashMap<String, Object>>> mapNotas = listaItensVendas.stream().collect(Collectors.groupingBy(item -> (String) item.get("")));
		for (Map.Entry<String, List<LinkedHashMap<String, Object>>> entry : mapNotas.entrySet() ) {
			String idFilial = entry.getKey();
			Map<LocalDate, List<LinkedHashMap<String, Object>>> mapItensVendasData =  entry.getValue().stream().collect(
					Collectors.groupingBy(itemVenda -> DataHoraFactory.date2LocalDate(itemVenda.get(XorStringDecoderB.decode("")))));
			for (Map.Entry<LocalDate, List<LinkedHashMap<String, Object>>> entryItensVenda : mapItensVendasData.entrySet()) {
				List<Desmontagem> desmontagensGeradas = processaItensVendas(sessao, idFilial, cache, entryItensVenda.getKey(), entryItensVenda.getValue(), codigo);
				// Integer is immutable, so increments inside processaItensVendas do not come back;
				// advancing by the count produced keeps codes unique, e.g. start 50, first group
				// makes 3 (50 to 52), the next starts at 53.
				codigo += desmontagensGeradas.size();
				desmontagens.addAll(desmontagensGeradas);
			}
		}
		return desmontagens;
	}
	
	/**
	 * Turns one branch-and-date group of sale rows into disassemblies in three phases: total
	 * quantity per sold product, find each product's master, then build one disassembly per master
	 * with its items, origins, cost and loss lines.
	 */
	private List<Desmontagem> processaItensVendas(Sessao sessao, String idFilial, CacheLocal cache, LocalDate data, List<LinkedHashMap<String, Object>> listaItensVendas, Integer codigo) throws UnicoMensagemUsuarioException {
		List<Desmontagem> desmontagens = new ArrayList<>();
		List<DesmontagemOrigem> listaOrigens = transformaItensVendaEmOrigem(cache, listaItensVendas);
		// The cache resolves the branch from the String key.
		Filial filial = (Filial) cache.getPojo(FilialCommonRN.getInstance(), null, idFilial);
		List<CustoProduto> listaProdutosCusto = new ArrayList<>();
		List<UltimaCompra> listaProdutosUltimaCompra = new ArrayList<>();
		List<DesmontagemItem> listaItens = new ArrayList<>();
		
		if (!Util.listNullOrEmpty(listaItensVendas)) {
			//Calcula quantidade total por produto
			for (Map<String, Object> item : listaItensVendas) {
				Produto produto = (Produto) cache.getPojo(ProdutoRN.getInstance(), null, (String) item.get(XorStringDecoderB.decode("")));
				Unidademedida uni = cache.getUnidadeMedida(produto.getIdUnidadeMedida());
				BigDecimal quantidade = (BigDecimal) item.get("");
				
				// A linear search keeps exactly one aggregated item per sold product in
				// listaItens.
				Optional<DesmontagemItem> ofDesmontagemCacheada = listaItens.stream().filter(p -> p.getIdProduto().equals(produto.getId())).findFirst();
				DesmontagemItem desmontagemItem;
				if (ofDesmontagemCacheada.isPresent()) {
					desmontagemItem = ofDesmontagemCacheada.get();
				} else {
					desmontagemItem = new DesmontagemItem();
					desmontagemItem.setIdProduto(produto.getId());
					desmontagemItem.setCodigoProduto(produto.getCodigo());
					desmontagemItem.setNomeProduto(produto.getNome());
					desmontagemItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
					desmontagemItem.setUnidadeMedida(produto.getUnidadeMedida());
					desmontagemItem.setCasasDecimaisPreco(produto.getCasasDecimaisPrecoCusto());
					desmontagemItem.setCasasDecimaisQuantidade(uni.getCasasdecimais());
					
					listaItens.add(desmontagemItem);
				}
				// Quantities accumulate, e.g. rows selling 2 and 3 of the same product give one
				// item of 5.
				desmontagemItem.somaQuantidade(quantidade);
			}
			
			//Pega produtos mestres correspondentes
			List<Long> listaProdutoIds = listaItens.stream().map(DesmontagemItem::getIdProduto).collect(Collectors.toList());
			// Groups aggregated items by the master product they come from; several sold
			// components can share one master.
			Map<Long, List<DesmontagemItem>> mapProdutosPorMestre = new HashMap<>();
			for (Long idProduto : listaProdutoIds) {
				Long idProdutoMestre = null;
				// The master is found through its latest purchase; with the feature on, the cost
				// record found for it is kept so phase three can read the master's purchase price
				// without another lookup.
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
					CustoProduto custoProdutoMestre = getIdProdutoMestreComDadosCusto(filial, idProduto);
					if (custoProdutoMestre != null) {
						listaProdutosCusto.add(custoProdutoMestre);
						idProdutoMestre = custoProdutoMestre.getIdProduto();
					}
				} else {
					UltimaCompra ultimaCompraProdutoMestre =  getIdProdutoMestreComDadosUltimaCompra(filial, idProduto);
					if (ultimaCompraProdutoMestre != null) {
						listaProdutosUltimaCompra.add(ultimaCompraProdutoMestre);
						idProdutoMestre = ultimaCompraProdutoMestre.getIdProduto();
					}
				}
				
				// Sold products with no master are dropped silently and produce no disassembly.
				if (!Util.longNullOuZero(idProdutoMestre)) {
					List<DesmontagemItem> listaItensPorProdutoMestre = mapProdutosPorMestre.computeIfAbsent(idProdutoMestre, x -> new ArrayList<>());
					// Since listaItens holds one item per product, this adds exactly that
					// product's aggregated item.
					listaItensPorProdutoMestre.addAll(listaItens.stream().filter(item -> item.getIdProduto().equals(idProduto)).collect(Collectors.toList()));
				}
			}
			
			//Insere origens, custo, ajusta quantidades e faz outros ajustes para cada registro de desmontagem
			for (Map.Entry<Long, List<DesmontagemItem>> entry : mapProdutosPorMestre.entrySet()) {
				Long idProdutoMestre = entry.getKey();
				List<DesmontagemItem> listaItensDesmontagem = entry.getValue();
				
				// Validation runs per master group, so a bad product throws only after earlier
				// groups were processed in memory; nothing is saved here.
				validaTiposProduto(idProdutoMestre, false);
				for (DesmontagemItem item : listaItensDesmontagem) {
					validaTiposProduto(item.getIdProduto(), false);
				}
				
				CustoProduto custoProdutoMestre = null;
				UltimaCompra ultimaCompraProdutoMestre = null;
				BigDecimal custo;
				
				// The master's unit price is its purchase price from the cost record or its last
				// purchase price, and zero when neither was found, which later marks the record
				// SEM_CUSTO.
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
					custoProdutoMestre = listaProdutosCusto.stream().filter(custoProduto -> custoProduto.getIdProduto().equals(idProdutoMestre)).findFirst().orElse(null);
					custo = custoProdutoMestre != null ?  custoProdutoMestre.getPrecoCompra() : BigDecimal.ZERO;	
				} else {
					ultimaCompraProdutoMestre = listaProdutosUltimaCompra.stream().filter(produtoUltimaCompra ->  produtoUltimaCompra.getIdProduto().equals(idProdutoMestre)).findFirst().orElse(null);
					custo = ultimaCompraProdutoMestre != null ? ultimaCompraProdutoMestre.getPreco() : BigDecimal.ZERO;
				}
				
				// Fills each item's cost grade, loss percentage and price from the master's sheet
				// and adds loss items; it must run before the master quantity below is summed.
				atualizaItensDesmontagem(filial, idProdutoMestre, custoProdutoMestre, ultimaCompraProdutoMestre, listaItensDesmontagem);
				
				Produto produtoMestre = cache.getProduto(idProdutoMestre);
				Desmontagem desmontagem = new Desmontagem();
				// Only the local copy of codigo advances; the caller advances its own value by the
				// number of records returned.
				desmontagem.setCodigo(String.valueOf(codigo++));
				desmontagem.setData(DataHoraFactory.of(data));
				desmontagem.setIdProduto(idProdutoMestre);
				desmontagem.setCodigoProduto(produtoMestre.getCodigo());
				desmontagem.setNomeProduto(produtoMestre.getNome());
				desmontagem.setItens(listaItensDesmontagem);
				desmontagem.setIdFilial(filial.getId());
				// Only origins whose product matches one of this master's items are attached.
				desmontagem.setListaOrigens(getListaOrigens(listaItensDesmontagem, listaOrigens));
				desmontagem.setObservacao(XorStringDecoderB.decode("") + Util.formataDataHora(data, ""));
				
				desmontagem.setPrecoUnitario(custo.setScale(produtoMestre.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
				desmontagem.setCasasDecimaisPreco(produtoMestre.getCasasDecimaisPrecoCusto());
				
				// The master quantity is the sum of all item quantities including loss items,
				// rounded to the master's unit decimals, e.g. items 4 and 6 plus loss 2.5 give
				// 12.5.
				desmontagem.setQuantidade(listaItensDesmontagem.stream()
						.map(DesmontagemItem::getQuantidade)
						.reduce(BigDecimal.ZERO, BigDecimal::add)
						.setScale(cache.getUnidadeMedida(produtoMestre.getIdUnidadeMedida()).getCasasdecimais(), RoundingMode.HALF_EVEN)
						);
				desmontagem.setCasasDecimaisQuantidade(cache.getUnidadeMedida(produtoMestre.getIdUnidadeMedida()).getCasasdecimais());
				
				desmontagem.setValorTotal(desmontagem.getQuantidade().multiply(desmontagem.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
				desmontagem.setStatus(StatusDesmontagem.ABERTO);
				// Balances use the quantity scale just stored, which is the master unit's
				// decimals.
				desmontagem.setSaldoEstoque(ProdutoRN.getInstance().getSaldoEstoque(desmontagem.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), 0, desmontagem.getIdProduto()).setScale(desmontagem.getCasasDecimaisQuantidade(), RoundingMode.HALF_EVEN));
				desmontagem.setSaldoEstoquePrevisto(ProdutoRN.getInstance().getSaldoPrevistoEstoque(desmontagem.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), desmontagem.getIdProduto(), 0, (Long) null, null).setScale(desmontagem.getCasasDecimaisQuantidade(), RoundingMode.HALF_EVEN));
				desmontagem.setUtilizarLote(isUtilizaLote(sessao, desmontagem.getIdProduto()));
				
				atualizaStatusGeracaoDesmontagem(sessao, desmontagem);
				desmontagens.add(desmontagem);
			}
		}
		return desmontagens;
	}
	
	/**
	 * Drops from the caller's own list every disassembly with quantity not above zero or no unit
	 * price, saves the rest one by one and optionally generates their invoices; the list passed in
	 * is changed in place.
	 */
	public void gravarDesmontagensGeradas(Sessao sessao, List<Desmontagem> desmontagens, boolean gerarNota) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(desmontagens)) {
			// Both conditions must hold to keep a record, e.g. quantity 5 with price 0 is removed,
			// as is quantity 0 with price 10.
			desmontagens.removeIf(desmontagem -> !(desmontagem.getQuantidade().compareTo(BigDecimal.ZERO) > 0 && !Util.bigDecimalNullOrZero(desmontagem.getPrecoUnitario())) );
			for (Desmontagem desmontagem : desmontagens) {
				gravar(0, desmontagem, sessao);
			}
			if (gerarNota)
				NotaFiscalRN.getInstance().gerarNotasFiscaisDesmontagem(sessao, desmontagens);
		}
	}
	
	/**
	 * Rejects an empty list, then for each model value looks up existing disassembly origins with
	 * that model and any of the listed sale item ids; one match throws, so no sale item can be
	 * disassembled twice.
	 */
	private void validarItensVendaParaDesmontagem(List<LinkedHashMap<String, Object>> listaItensVendas) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(listaItensVendas))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		Map<Object, List<LinkedHashMap<String, Object>>> mapModelo = listaItensVendas.stream().collect(Collectors.groupingBy(itemVenda -> itemVenda.get(XorStringDecoderB.decode("")) ) );
		for (Map.Entry<Object, List<LinkedHashMap<String, Object>>> entry : mapModelo.entrySet() ) {
			// The model key is used as is, so rows whose key maps to no enum constant are searched
			// with a null model.
			ModeloNotaFiscal modelo = EnumUtils.getPorId(ModeloNotaFiscal.class, entry.getKey());
			Long[] listaIdsItemVenda = entry.getValue().stream().map(p -> (Long) p.get("")).toArray(Long[]::new);
			List<DesmontagemOrigem> origens = DesmontagemOrigemRN.getInstance().buscarOrigensPorModeloIdItemOrigem(modelo, listaIdsItemVenda);
			if (!Util.listNullOrEmpty(origens))
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Returns the base cost times the given quantity argument, which callers pass as the sheet's
	 * cost grade, rounded half-even to the given decimals. Example: base 20.00, grade 1.5, 2
	 * decimals gives 30.00. The source record matching the feature flag must be non-null.
	 */
	private BigDecimal getPrecoUnitarioItemDesmontagem(TipoCustoDesmontagemGestao tipoCusto, CustoProduto custoProduto, UltimaCompra ultimaCompraProduto, BigDecimal quantidade, int casasDecimaisCusto) {
		BigDecimal custo;
		// With the feature on, the two acquisition types use acquisition cost and all others plain
		// cost; without it the last purchase price applies whatever the cost type.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
			custo = (TipoCustoDesmontagemGestao.CUSTO_AQUISICAO.equals(tipoCusto)  || TipoCustoDesmontagemGestao.CUSTO_AQUISICAO_PERDA.equals(tipoCusto))
					? custoProduto.getCustoAquisicao() 
					: custoProduto.getCusto();
		else 
			custo = ultimaCompraProduto.getPreco();
		return custo.multiply(quantidade).setScale(casasDecimaisCusto, RoundingMode.HALF_EVEN);
	}

	/**
	 * Recomputes the items of one master: each gets cost grade and price from its sheet line,
	 * existing loss items are discarded and rebuilt, and when the sheet has loss lines their
	 * quantities are derived from the non-loss total and the loss percentage.
	 */
	private void atualizaItensDesmontagem(Filial filial, Long idProdutoMestre, CustoProduto custoProdutoMestre, UltimaCompra ultimaCompraProdutoMestre, List<DesmontagemItem> listaItens) {
		List<FichaTecnicaDesagregacao> listaItensFichasDesagregacao = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProduto(idProdutoMestre);
		
		// Loss lines are the sheet lines whose component has reclassification type PERDA; the
		// product type is read once per sheet line.
		List<FichaTecnicaDesagregacao> listaItensPerda = listaItensFichasDesagregacao.stream()
		.filter(fichaItem -> ProdutoRN.getInstance().buscarValorPorID(fichaItem.getIdProduto(), XorStringDecoderB.decode(""))
		.equals(TipoProdutoReclassificacao.PERDA.getId()))
		.collect(Collectors.toList());
		
		// The loss percentage is the sum of all loss lines' percentages, e.g. 6% and 4% give 10.
		BigDecimal percentualPerdaFicha = BigDecimal.ZERO;
		if (!Util.listNullOrEmpty(listaItensPerda)) {
			percentualPerdaFicha = listaItensPerda.stream().map(FichaTecnicaDesagregacao::getQuantidadePercentual).reduce(BigDecimal.ZERO, BigDecimal::add);
		}
		
		// Loss items are removed first so the non-loss total below is not inflated by quantities
		// from a previous run.
		listaItens.removeIf(p -> p.isPerda());
		
		final TipoCustoDesmontagemGestao tipoCusto = getTipoCustoDesmontagem(filial);
		//Atualiza os dados dos itens da desmontagem com os dados cadastrados na ficha tecnica
		for (DesmontagemItem itemDesmontagem : listaItens) {
			if (itemDesmontagem.isPerda())
				continue;
			// Items are matched to sheet lines by product id; the first line for that product
			// wins.
			FichaTecnicaDesagregacao itemFicha = listaItensFichasDesagregacao.stream().filter(p -> p.getIdProduto().equals(itemDesmontagem.getIdProduto())).findFirst().orElse(null);
			if (itemFicha != null) {
				// Every item receives the same sheet-wide loss percentage, which
				// atualizaItensPerda later reads from the first item that has one.
				itemDesmontagem.setGrauCusto(itemFicha.getGrauCusto());
				itemDesmontagem.setPercentualPerda(percentualPerdaFicha);
				
				itemDesmontagem.setPrecoUnitario(getPrecoUnitarioItemDesmontagem(
						tipoCusto, 
						custoProdutoMestre, 
						ultimaCompraProdutoMestre, 
						itemFicha.getGrauCusto(),
						itemDesmontagem.getCasasDecimaisPreco()));
			} else {
				//Item sem correspondente na ficha tecnica
				itemDesmontagem.setGrauCusto(BigDecimal.ONE);
				itemDesmontagem.setPercentualPerda(percentualPerdaFicha);
				
				BigDecimal custo;
				// Items not on the sheet always use plain cost or last purchase price, whatever
				// the cost type, with grade 1.
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
					custo = custoProdutoMestre.getCusto();
				} else {
					custo = ultimaCompraProdutoMestre.getPreco();
				}
				itemDesmontagem.setPrecoUnitario(custo.setScale(itemDesmontagem.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));				
			}
			
			// Item value is quantity times price rounded half-even to cents.
			itemDesmontagem.setValorTotal(itemDesmontagem.getQuantidade().multiply(itemDesmontagem.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
		}
		
		// Nothing more is done when the sheet has no loss lines or their percentages sum to zero.
		if (!Util.bigDecimalNullOrZero(percentualPerdaFicha)) {
			BigDecimal totalQuantidadeItens = listaItens.stream()
					.filter(p -> !p.isPerda())
					.map(DesmontagemItem::getQuantidade)
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			BigDecimal quantidadeRestante = Util.CEM.subtract(percentualPerdaFicha);
			// The loss is sized so the non-loss items are the remaining share of the gross, e.g.
			// non-loss total 90 with 10% loss gives 90 × 100 / 90 − 90 = 10.
			BigDecimal totalPerda = totalQuantidadeItens.multiply(Util.CEM).divide(quantidadeRestante, 10, RoundingMode.HALF_EVEN).subtract(totalQuantidadeItens);

			BigDecimal totalClassePerda = BigDecimal.ZERO;
			int counter = 0;
			for (FichaTecnicaDesagregacao itemFicha : listaItensPerda) {
				//Atualiza os itens em relação à perda
				BigDecimal quantidadeCalculada;	
				DesmontagemItem desmontagemItem;
				counter++;
				// The last loss line takes whatever is left so rounding in earlier lines never
				// changes the total loss.
				if (counter == listaItensPerda.size()) {
					// Se for a última iteração, calcula a quantidade com o restante
					quantidadeCalculada = totalPerda.subtract(totalClassePerda).setScale(itemFicha.getDecimaisUnidade(), RoundingMode.HALF_EVEN);
				} else {
					// Distribui a perda total proporcionalmente ao percentual do item
					BigDecimal porcentagem = itemFicha.getQuantidadePercentual();
					// Each earlier line gets its share of the loss percentage, e.g. 6 of 10
					// percent times a loss of 10 gives 6, leaving 4 for the last line.
					quantidadeCalculada = porcentagem.divide(percentualPerdaFicha, 10, RoundingMode.HALF_EVEN).multiply(totalPerda).setScale(itemFicha.getDecimaisUnidade(), RoundingMode.HALF_EVEN);
					totalClassePerda = totalClassePerda.add(quantidadeCalculada);
				}
				
				// An item already in the list for that product is reused; otherwise a new item
				// flagged as loss is created with its own grade-based price and added to the list.
				Optional<DesmontagemItem> optional = listaItens.stream().filter(p -> p.getIdProduto().equals(itemFicha.getIdProduto())).findFirst();
				if (optional.isPresent()) {
					desmontagemItem = optional.get();
				} else {
					desmontagemItem = new DesmontagemItem();
					desmontagemItem.setIdProduto(itemFicha.getIdProduto());
					desmontagemItem.setCodigoProduto(itemFicha.getCodigoProduto());
					desmontagemItem.setNomeProduto(itemFicha.getDescricaoProduto());
					desmontagemItem.setIdUnidadeMedida(itemFicha.getIdUnidadeMedida());
					desmontagemItem.setUnidadeMedida(itemFicha.getUnidadeMedida());
					desmontagemItem.setCasasDecimaisPreco(itemFicha.getDecimaisCusto());
					desmontagemItem.setCasasDecimaisQuantidade(itemFicha.getDecimaisUnidade());
					desmontagemItem.setGrauCusto(itemFicha.getGrauCusto());
					desmontagemItem.setPercentualPerda(BigDecimal.ZERO);
					
					desmontagemItem.setPrecoUnitario(getPrecoUnitarioItemDesmontagem(
							tipoCusto, 
							custoProdutoMestre,
							ultimaCompraProdutoMestre, 
							itemFicha.getGrauCusto(),
							itemFicha.getDecimaisCusto()));
					
					desmontagemItem.setPerda(true);
					listaItens.add(desmontagemItem);
				}
				
				
				desmontagemItem.setQuantidade(quantidadeCalculada);
				// Loss item value is quantity times price without rounding to cents.
				desmontagemItem.setValorTotal(quantidadeCalculada.multiply(desmontagemItem.getPrecoUnitario()));
			}
		}
	}
	
	/**
	 * Collects the origins whose product matches any given item, in item order; origins with no
	 * product are skipped.
	 */
	private List<DesmontagemOrigem> getListaOrigens (List<DesmontagemItem> listaItensDesmontagem, List<DesmontagemOrigem> listaOrigensGeral) {
		List<DesmontagemOrigem> listaOrigens = new ArrayList<>();
		for (DesmontagemItem desmontagemItem : listaItensDesmontagem) {
			listaOrigens.addAll(listaOrigensGeral.stream().filter(p -> p.getProduto() != null && p.getProduto().getId().equals(desmontagemItem.getIdProduto())).collect(Collectors.toList()));
		}
		return listaOrigens;
	}
	
	
	
	/**
	 * Finds a component's master through its latest purchase and returns the master's cost record:
	 * the one for that purchase's invoice when there is an invoice, else the branch's current
	 * cost, else an empty record holding only the master id so the master is still known. Returns
	 * null when no master is found.
	 */
	private CustoProduto getIdProdutoMestreComDadosCusto(Filial filial, Long idProduto) {
		CustoProduto custoProduto = null;
		UltimaCompra ultimaCompraProdutoMestre = getIdProdutoMestreComDadosUltimaCompra(filial, idProduto);
		if (ultimaCompraProdutoMestre != null) {
			if (!Util.longNullOuZero(ultimaCompraProdutoMestre.getIdNotaFiscal()))
				custoProduto = CustoProdutoRN.getInstance().buscarPorProdutoNotaFiscal(ultimaCompraProdutoMestre.getIdProduto(), ultimaCompraProdutoMestre.getIdNotaFiscal());
			else {
				custoProduto = CustoProdutoRN.getInstance().buscarCustoAtualProduto(ultimaCompraProdutoMestre.getIdProduto(), filial.getId());
				if (custoProduto == null) {
					custoProduto = new CustoProduto();
					custoProduto.setIdProduto(ultimaCompraProdutoMestre.getIdProduto());
				}
			}
		}
		return custoProduto;
	}
	
	/**
	 * For every sheet where the product is a component, fetches the last purchase of the sheet's
	 * parent product and picks the most recently issued one; if none has an issue date, the first
	 * fetched is used. Returns null when the product is on no sheet.
	 */
	private UltimaCompra getIdProdutoMestreComDadosUltimaCompra (Filial filial, Long idProduto) {
		UltimaCompra ultimaCompraProdutoMestre = null;
		List<FichaTecnicaDesagregacao> listaProdutosMestre = FichaTecnicaDesagregacaoRN.getInstance().buscarProdutosMestrePorIdProdutoComponente(idProduto);
		if (!Util.listNullOrEmpty(listaProdutosMestre)) {
			List<UltimaCompra> listaUltimaCompra = new ArrayList<>();
			for (FichaTecnicaDesagregacao ficha : listaProdutosMestre) {
				UltimaCompra compra = NotaFiscalItemRN.getInstance().buscaUltimaCompra(filial, ficha.getIdProdutoPai());
				
				// A purchase with no product id is given the parent id so callers can always read
				// the master from it.
				if(Util.longNullOuZero(compra.getIdProduto())) {
					compra.setIdProduto(ficha.getIdProdutoPai());
				}
				listaUltimaCompra.add(compra);
			}
				Optional<UltimaCompra> of = listaUltimaCompra.stream().filter(compra -> {
					if(compra.getEmissao()!=null) {
						return true;
					}
						return false;
				}
				).max(Comparator.comparing(UltimaCompra::getEmissao));
				if(of.isPresent()) {
					ultimaCompraProdutoMestre = of.get();
				} else {
				ultimaCompraProdutoMestre = listaUltimaCompra.get(0);
			}
		}
		return ultimaCompraProdutoMestre;
	}
	
	/**
	 * Returns the pooled instance registered for this class.
	 */
	public static DesmontagemRN getInstance() {
		return (DesmontagemRN) PoolRegraNegocio.getInstance().getRegraNegocio(DesmontagemRN.class);
	}

	/**
	 * Builds a text summary of generated disassemblies in two sections: those with a null or zero
	 * id, listed without a code, then those with an id, listed with their code; a separator line
	 * goes between the sections only when both are present.
	 */
	public String geraMensagemDesmontagensGeradas(List<Desmontagem> listaDesmontagens) {
		StringBuilder sb = new StringBuilder();
		List<Desmontagem> listaDesmontagensExistem = listaDesmontagens.stream().filter(p -> Util.longNullOuZero(p.getId())).collect(Collectors.toList());
		listaDesmontagens = listaDesmontagens.stream().filter(p -> !Util.longNullOuZero(p.getId())).collect(Collectors.toList());
		
		if (!Util.listNullOrEmpty(listaDesmontagensExistem)) {
			sb.append(XorStringDecoderB.decode(""));
			sb.append(Util.lineSeparator);
			for (Desmontagem desmontagem : listaDesmontagensExistem) {
				sb.append(XorStringDecoderB.decode(""));
				sb.append(desmontagem.getCodigoProduto());
				sb.append(XorStringDecoderB.decode(""));
				sb.append(desmontagem.getNomeProduto());
				sb.append(XorStringDecoderB.decode(""));
				// Each quantity is formatted with its own number of decimals.
				sb.append(Util.formataNumero(desmontagem.getQuantidade(), Util.getCasasDecimais(desmontagem.getQuantidade())));
				sb.append(XorStringDecoderB.decode(""));
				sb.append(Util.lineSeparator);
			}
		}
		
		if (!Util.listNullOrEmpty(listaDesmontagens)) {
			
			if (sb.length() > 0) {
				sb.append(Util.lineSeparator);
				sb.append(XorStringDecoderB.decode(""));
				sb.append(Util.lineSeparator);
			}
			sb.append(XorStringDecoderB.decode(""));
			sb.append(Util.lineSeparator);
			for (Desmontagem desmontagem : listaDesmontagens) {
				sb.append(XorStringDecoderB.decode(""));
				sb.append(desmontagem.getCodigo());
				sb.append(XorStringDecoderB.decode(""));
				sb.append(desmontagem.getCodigoProduto());
				sb.append(XorStringDecoderB.decode(""));
				sb.append(desmontagem.getNomeProduto());
				sb.append(XorStringDecoderB.decode(""));
				sb.append(Util.formataNumero(desmontagem.getQuantidade(), Util.getCasasDecimais(desmontagem.getQuantidade())));
				sb.append(XorStringDecoderB.decode(""));
				sb.append(Util.lineSeparator);
			}
		}
		return sb.toString();
	}

	/**
	 * Lists product code, name and quantity for every disassembly whose unit price is null or
	 * zero; returns an empty string when there are none.
	 */
	public String geraMensagemDesmontagensSemCusto(List<Desmontagem> listaDesmontagens) {
		StringBuilder sb = new StringBuilder();
		
		listaDesmontagens = listaDesmontagens.stream()
				.filter(p -> Util.bigDecimalNullOrZero(p.getPrecoUnitario()))
				.collect(Collectors.toList());
		
		if (!Util.listNullOrEmpty(listaDesmontagens)) {
			
			for (Desmontagem desmontagem : listaDesmontagens) {
				sb.append(XorStringDecoderB.decode(""));
				sb.append(desmontagem.getCodigoProduto());
				sb.append(XorStringDecoderB.decode(""));
				sb.append(desmontagem.getNomeProduto());
				sb.append(XorStringDecoderB.decode(""));
				sb.append(Util.formataNumero(desmontagem.getQuantidade(), Util.getCasasDecimais(desmontagem.getQuantidade())));
				sb.append(XorStringDecoderB.decode(""));
				sb.append(Util.lineSeparator);
			}
		}
		return sb.toString();
	}

	/**
	 * Drops origins whose product no longer matches any item, then recomputes loss items and
	 * totals; nothing happens when the origin list is null or empty.
	 */
	public void atualizaOrigensDesmontagem(Desmontagem desmontagem) {
		if (!Util.listNullOrEmpty(desmontagem.getListaOrigens())) {
			desmontagem.getListaOrigens().removeIf(origem -> 
					!desmontagem.getItens().stream().
					anyMatch(item -> item.getIdProduto().equals(origem.getProduto().getId())));
			atualizaItensPerda(desmontagem);
			atualizaTotaisDesmontagem(desmontagem);
		}
	}

	/**
	 * Drops non-loss items that no longer have an origin, resets each remaining item's quantity to
	 * the sum of its origins, then recomputes loss items and totals; loss items are kept because
	 * they have no origins of their own.
	 */
	public void atualizaItensDesmontagem(Desmontagem desmontagem) {
		if (!Util.listNullOrEmpty(desmontagem.getItens())) {
			desmontagem.getItens().removeIf(item ->
			!item.isPerda() &&
			!desmontagem.getListaOrigens().stream()
					.anyMatch(origem -> origem.getProduto().getId().equals(item.getIdProduto())));
			// Quantities must be reset before losses are recomputed because the loss is derived
			// from the non-loss total.
			atualizaQuantidadeItens(desmontagem);
			atualizaItensPerda(desmontagem);
			atualizaTotaisDesmontagem(desmontagem);
		}
	}
	
	/**
	 * The master quantity is the plain sum of every item quantity including losses, without
	 * rescaling; value is that times the unit price, rounded to cents.
	 */
	private void atualizaTotaisDesmontagem(Desmontagem desmontagem) {
		desmontagem.setQuantidade(desmontagem.getItens().stream().map(DesmontagemItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
		desmontagem.setValorTotal(desmontagem.getQuantidade().multiply(desmontagem.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
	}

	private void atualizaQuantidadeItens(Desmontagem desmontagem) {
		if (!Util.listNullOrEmpty(desmontagem.getItens())) {
			for (DesmontagemItem item : desmontagem.getItens()) {
				if (item.isPerda())
					continue;
				// Each non-loss item's quantity becomes the sum of its product's origins, e.g.
				// origins of 2 and 3.5 give 5.5.
				item.setQuantidade(desmontagem.getListaOrigens().stream().filter(p -> p.getProduto().getId().equals(item.getIdProduto())).map(DesmontagemOrigem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
				item.setValorTotal(item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
			}
		}		
	}

	/**
	 * Recomputes the total loss from the current non-loss total and spreads it over existing loss
	 * items in proportion to their current quantities, the last one taking the remainder. Example:
	 * losses 6 and 4, non-loss total 108 at 10% gives a loss of 12, split 7.2 and 4.8.
	 */
	private void atualizaItensPerda(Desmontagem desmontagem) {
		if (!Util.listNullOrEmpty(desmontagem.getItens())) {
			BigDecimal percentualPerda = BigDecimal.ZERO;
			
			// The loss percentage is taken from the first item that has one; nothing changes when
			// no item has a non-zero percentage.
			Optional<DesmontagemItem> optional = desmontagem.getItens().stream().filter(p -> !Util.bigDecimalNullOrZero(p.getPercentualPerda())).findFirst();
			if (optional.isPresent())
				percentualPerda = optional.get().getPercentualPerda();
			
			if (!Util.bigDecimalNullOrZero(percentualPerda)) {
				BigDecimal totalQuantidadeItens = desmontagem.getItens().stream().filter(p -> !p.isPerda()).map(DesmontagemItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
				
				BigDecimal quantidadeRestante = Util.CEM.subtract(percentualPerda);
				BigDecimal totalPerda = totalQuantidadeItens.multiply(Util.CEM).divide(quantidadeRestante, 10, RoundingMode.HALF_EVEN).subtract(totalQuantidadeItens);

				List<DesmontagemItem> listaItensPerda = desmontagem.getItens().stream().filter(DesmontagemItem::isPerda).collect(Collectors.toList());
				BigDecimal totalQuantidadePerda = listaItensPerda.stream().map(DesmontagemItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
				
				BigDecimal totalClassePerda = BigDecimal.ZERO;
				int counter = 0;
			
				for (DesmontagemItem itemDesmontagem : listaItensPerda) {
					//Atualiza os itens em relação à perda
					BigDecimal quantidadeCalculada;	
					counter++;
					if (counter == listaItensPerda.size()) {
						// Se for a última iteração, calcula a quantidade com o restante
						quantidadeCalculada = totalPerda.subtract(totalClassePerda).setScale(itemDesmontagem.getCasasDecimaisQuantidade(), RoundingMode.HALF_EVEN);
					} else {
						quantidadeCalculada = itemDesmontagem.getQuantidade().divide(totalQuantidadePerda, 20, RoundingMode.HALF_EVEN).multiply(totalPerda).setScale(itemDesmontagem.getCasasDecimaisQuantidade(), RoundingMode.HALF_EVEN);
						totalClassePerda = totalClassePerda.add(quantidadeCalculada);
					}
					
					itemDesmontagem.setQuantidade(quantidadeCalculada);
					itemDesmontagem.setValorTotal(quantidadeCalculada.multiply(itemDesmontagem.getPrecoUnitario()));
				}
			}
		}
	}

	/**
	 * Moves one item to the disassembly for another master on the same day, creating that
	 * disassembly with the next numeric code when none exists, merging quantity when the target
	 * already has the product, and moving that product's origins along. The master's last purchase
	 * must exist.
	 */
	public void alterarProdutoMestreItem(Sessao sessao, List<Desmontagem> listaDesmontagens, Desmontagem desmontagem, DesmontagemItem item, Produto novoProdutoMestre) throws UnicoMensagemUsuarioException {
		desmontagem.getItens().remove(item);
		
		UltimaCompra compra = NotaFiscalItemRN.getInstance().buscaUltimaCompra(sessao.getFilial(), novoProdutoMestre.getId());
		
		CustoProduto custoProduto = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			custoProduto = CustoProdutoRN.getInstance().buscarPorProdutoNotaFiscal(compra.getIdProduto(), compra.getIdNotaFiscal());
		}
		
		Desmontagem desmontagemReferenciada;
		
		// The target is the first disassembly in the list with the new master and the same
		// calendar date.
		Desmontagem d = getDesmontagemDestino(listaDesmontagens, novoProdutoMestre.getId(), desmontagem.getData());
		if (d != null) {
			DesmontagemItem if2 = null;
			Optional<DesmontagemItem> opt = d.getItens().stream().filter(itemP -> itemP.getIdProduto().equals(item.getIdProduto())).findFirst();
			if (opt.isPresent())
				if2 = opt.get();
			if (if2 != null) {
				// An existing item for the same product absorbs the moved quantity, e.g. 3 plus 2
				// gives 5, and its value is recomputed.
				if2.setQuantidade(if2.getQuantidade().add(item.getQuantidade()));
				if2.setValorTotal(if2.getQuantidade().multiply(if2.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
			} else {
				d.getItens().add(item);
			}
			
			// The target's items are recalculated with the new master's sheet and cost, which also
			// rebuilds its loss items.
			atualizaItensDesmontagem(sessao.getFilial(), d.getIdProduto(), custoProduto, compra, d.getItens());
			desmontagemReferenciada = d;
		} else {
			// The new code is one above the highest numeric code in the list, e.g. 10, 11 and 14
			// give 15; every code must parse as an integer.
			String novoCodigo = String.valueOf(listaDesmontagens.stream().mapToInt(p->Integer.parseInt(p.getCodigo())).max().orElse(0)+1);
			Desmontagem novaDesmontagem = getNovaDesmontagem(sessao, desmontagem.getIdFilial(), novoProdutoMestre, novoCodigo, desmontagem.getData(), item.getQuantidade());
			
			listaDesmontagens.add(novaDesmontagem);
			novaDesmontagem.addItem(item);
			atualizaItensDesmontagem(sessao.getFilial(), novaDesmontagem.getIdProduto(), custoProduto, compra, novaDesmontagem.getItens());
			atualizaTotaisDesmontagem(novaDesmontagem);
			desmontagemReferenciada = novaDesmontagem;
		}
		// Origins of the moved product are copied to the target; the source then drops them in
		// atualizaOrigensDesmontagem because its item was removed above.
		desmontagemReferenciada.getListaOrigens().addAll(
				desmontagem.getListaOrigens().stream()
				.filter(p -> p.getProduto().getId().equals(item.getIdProduto()))
				.collect(Collectors.toList()));
		atualizaOrigensDesmontagem(desmontagem);
	}
	
	/**
	 * Replaces a disassembly's master product and reprices it and its items from the new master's
	 * last purchase; a null master or the same master is ignored.
	 */
	public void alterarProdutoMestreDesmontagem(Sessao sessao, Desmontagem desmontagem, Produto novoProdutoMestre) throws UnicoMensagemUsuarioException {
		if (novoProdutoMestre == null || novoProdutoMestre.getId().equals(desmontagem.getIdProduto()))
			return;
		
		UltimaCompra compra = NotaFiscalItemRN.getInstance().buscaUltimaCompra(sessao.getFilial(), novoProdutoMestre.getId());
		
		CustoProduto custoProduto = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			custoProduto = CustoProdutoRN.getInstance().buscarPorProdutoNotaFiscal(compra.getIdProduto(), compra.getIdNotaFiscal());
		}
		
		desmontagem.setIdProduto(novoProdutoMestre.getId());
		desmontagem.setCodigoProduto(novoProdutoMestre.getCodigo());
		desmontagem.setNomeProduto(novoProdutoMestre.getNome());
		
		// Balances are read for the session's branch and the user's working location, not for the
		// disassembly's own branch.
		desmontagem.setSaldoEstoque(ProdutoRN.getInstance().getSaldoEstoque(sessao.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), 0, novoProdutoMestre.getId()).setScale(UnidademedidaRN.getInstance().getCasasDecimais(novoProdutoMestre.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
		desmontagem.setSaldoEstoquePrevisto(ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao.getIdFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), novoProdutoMestre.getId(), 0, (Long) null, null).setScale(UnidademedidaRN.getInstance().getCasasDecimais(novoProdutoMestre.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
		
		desmontagem.setPrecoUnitario(getPrecoUnitarioMestre(sessao.getFilial(), novoProdutoMestre.getId()).setScale(novoProdutoMestre.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
		// This value uses the current quantity; atualizaTotaisDesmontagem at the end recomputes
		// both quantity and value after the items change.
		desmontagem.setValorTotal(desmontagem.getQuantidade().multiply(desmontagem.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
		
		// Status is checked right after balances and price change, before the items are
		// recalculated.
		atualizaStatusGeracaoDesmontagem(sessao, desmontagem);
		atualizaItensDesmontagem(sessao.getFilial(), desmontagem.getIdProduto(), custoProduto, compra, desmontagem.getItens());
		atualizaTotaisDesmontagem(desmontagem);
	}
	
	/**
	 * Moves one origin to the disassembly for another master on the same day, creating it when
	 * missing, and adds the origin's quantity to the target's item for that product or creates
	 * that item and reprices the target's items. The source is then reconciled with its remaining
	 * origins.
	 */
	public void alterarProdutoMestreOrigem(Sessao sessao, List<Desmontagem> listaDesmontagens, Desmontagem desmontagem, DesmontagemOrigem origem, Produto novoProdutoMestre) throws UnicoMensagemUsuarioException {
		Desmontagem d;
		desmontagem.getListaOrigens().remove(origem);
		
		d = getDesmontagemDestino(listaDesmontagens, novoProdutoMestre.getId(), desmontagem.getData());
		if (d != null) {
			d.getListaOrigens().add(origem);
		} else {
			String novoCodigo = String.valueOf(listaDesmontagens.stream().mapToInt(p->Integer.parseInt(p.getCodigo())).max().orElse(0)+1);
			d = getNovaDesmontagem(sessao, desmontagem.getIdFilial(), novoProdutoMestre, novoCodigo, desmontagem.getData(), origem.getQuantidade());
			listaDesmontagens.add(d);
			d.addOrigem(origem);
		}
			
		DesmontagemItem if2 = null;
		Optional<DesmontagemItem> opt = d.getItens().stream().filter(item -> item.getIdProduto().equals(origem.getProduto().getId())).findFirst();
		if (opt.isPresent())
			if2 = opt.get();
		if (if2 != null) {
			// When the target already has the product, quantity is added, e.g. 4 plus 1.5 gives
			// 5.5, and the value is recomputed without rerunning the loss calculation.
			if2.setQuantidade(if2.getQuantidade().add(origem.getQuantidade()));
			if2.setValorTotal(if2.getQuantidade().multiply(if2.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
		} else {
			Unidademedida uni = UnidademedidaRN.getInstance().buscarPorId(origem.getProduto().getIdUnidadeMedida());
			DesmontagemItem novoItem = new DesmontagemItem();
			novoItem.setIdProduto(origem.getProduto().getId());
			novoItem.setCodigoProduto(origem.getProduto().getCodigo());
			novoItem.setNomeProduto(origem.getProduto().getNome());
			novoItem.setCasasDecimaisQuantidade(uni.getCasasdecimais());
			novoItem.setCasasDecimaisPreco(origem.getProduto().getCasasDecimaisPrecoCusto());
			novoItem.setQuantidade(origem.getQuantidade());
			novoItem.setIdUnidadeMedida(origem.getProduto().getIdUnidadeMedida());
			novoItem.setUnidadeMedida(uni.getCodigo());
			d.addItem(novoItem);
			
			UltimaCompra compra = NotaFiscalItemRN.getInstance().buscaUltimaCompra(sessao.getFilial(), novoProdutoMestre.getId());
			
			CustoProduto custoProduto = null;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				custoProduto = CustoProdutoRN.getInstance().buscarPorProdutoNotaFiscal(compra.getIdProduto(), compra.getIdNotaFiscal());
			}
		
			// A new item has no price yet, so the target's items are recalculated from the new
			// master's sheet and cost.
			atualizaItensDesmontagem(sessao.getFilial(), d.getIdProduto(), custoProduto, compra, d.getItens());
		}
		
		// The source loses items that have no origin left and has its quantities, losses and
		// totals recomputed.
		atualizaItensDesmontagem(desmontagem);
		atualizaTotaisDesmontagem(d);

	}
	
	/**
	 * Builds an unsaved, open disassembly header for a master product with the given code, date,
	 * branch and quantity, priced from the master's last purchase; callers add items and origins
	 * afterwards.
	 */
	private Desmontagem getNovaDesmontagem(Sessao sessao, Long idFilial, Produto produtoMestre, String codigo, LocalDateTime data, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
		Desmontagem novaDesmontagem;
		novaDesmontagem = new Desmontagem();
		novaDesmontagem.setCodigo(codigo);
		novaDesmontagem.setData(data);
		novaDesmontagem.setIdFilial(idFilial);
		novaDesmontagem.setIdProduto(produtoMestre.getId());
		novaDesmontagem.setCodigoProduto(produtoMestre.getCodigo());
		novaDesmontagem.setNomeProduto(produtoMestre.getNome());
		novaDesmontagem.setQuantidade(quantidade);
		novaDesmontagem.setSaldoEstoque(ProdutoRN.getInstance().getSaldoEstoque(idFilial, sessao.getUsuario().getIdLocalEstoqueTrabalho(), 0, produtoMestre.getId()).setScale(UnidademedidaRN.getInstance().getCasasDecimais(produtoMestre.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
		novaDesmontagem.setSaldoEstoquePrevisto(ProdutoRN.getInstance().getSaldoPrevistoEstoque(idFilial, sessao.getUsuario().getIdLocalEstoqueTrabalho(), produtoMestre.getId(), 0, (Long) null, null).setScale(UnidademedidaRN.getInstance().getCasasDecimais(produtoMestre.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
		novaDesmontagem.setPrecoUnitario(getPrecoUnitarioMestre(sessao.getFilial(), produtoMestre.getId()).setScale(produtoMestre.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
		novaDesmontagem.setValorTotal(novaDesmontagem.getQuantidade().multiply(novaDesmontagem.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
		novaDesmontagem.setStatus(StatusDesmontagem.ABERTO);
		
		atualizaStatusGeracaoDesmontagem(sessao, novaDesmontagem);
		return novaDesmontagem;
	}

	/**
	 * Sets the generation status by priority: wrong lot quantity for lot-managed products, then
	 * missing cost, then insufficient balance; otherwise OK. Example: lot-managed quantity 10 with
	 * lots 4 and 5 gives LOTES_INVALIDOS even when the price is also zero.
	 */
	public void atualizaStatusGeracaoDesmontagem(Sessao sessao, Desmontagem desmontagem) {
		boolean saldoInvalido = false;
		
		// The branch setting chooses whether the current or the predicted balance is checked; a
		// zero, null or negative balance counts as insufficient.
		if (TipoValidacaoSaldo.ATUAL.equals(ProdutoRN.getInstance().buscaTipoValidacaoSaldo(sessao.getIdFilial()))) {
			saldoInvalido = Util.bigDecimalNullOrZero(desmontagem.getSaldoEstoque()) || desmontagem.getSaldoEstoque().compareTo(BigDecimal.ZERO) < 0;
		} else {
			saldoInvalido = Util.bigDecimalNullOrZero(desmontagem.getSaldoEstoquePrevisto()) || desmontagem.getSaldoEstoquePrevisto().compareTo(BigDecimal.ZERO) < 0;
		}
		
		StatusGeracaoDesmontagem status = StatusGeracaoDesmontagem.OK;
		if (isUtilizaLote(sessao, desmontagem.getIdProduto()) && isQuantidadeLoteInvalida(desmontagem.getQuantidade(), desmontagem.getLotes())) {
			status = StatusGeracaoDesmontagem.LOTES_INVALIDOS;
		} else if (Util.bigDecimalNullOrZero(desmontagem.getPrecoUnitario())) {
			status = StatusGeracaoDesmontagem.SEM_CUSTO;
		} else if (saldoInvalido) {
			// Property 75 decides the result for insufficient balance: BLOQUEAR gives
			// SEM_SALDO_BLOQUEAR, PERMITIR leaves OK, and any other value, including none, gives
			// SEM_SALDO.
			TipoConfiguracaoEstoqueNegativo config = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getIdFilial(), 75);
			if (TipoConfiguracaoEstoqueNegativo.BLOQUEAR.equals(config)) {
				status = StatusGeracaoDesmontagem.SEM_SALDO_BLOQUEAR;
			} else if (!TipoConfiguracaoEstoqueNegativo.PERMITIR.equals(config)) {
				status = StatusGeracaoDesmontagem.SEM_SALDO;
			}
		}				
		
		desmontagem.setStatusGeracao(status);
	}
	
	/**
	 * Null or zero product ids never use lots; otherwise the lot module decides for the session's
	 * branch.
	 */
	public boolean isUtilizaLote(Sessao sessao, Long idProduto) {
		return !Util.longNullOuZero(idProduto) && LoteRN.getInstance().isLoteManual(sessao.getFilial(), idProduto);
	}
	
	/**
	 * Lot quantities must add up exactly to the quantity; compareTo makes 10 and 10.00 equal, and
	 * an empty lot list sums to zero so any non-zero quantity is invalid.
	 */
	public boolean isQuantidadeLoteInvalida(BigDecimal quantidade, List<DesmontagemLote> lotes) {
		return quantidade.compareTo(lotes.stream().map(DesmontagemLote::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add)) != 0;
	}
	
	/**
	 * Returns the master's purchase price from the cost record of its last purchase invoice when
	 * the feature is on, or the last purchase price otherwise; the cost record must exist when the
	 * feature is on.
	 */
	private BigDecimal getPrecoUnitarioMestre(Filial filial, Long idProduto) {
		BigDecimal custo;
		
		UltimaCompra compra = NotaFiscalItemRN.getInstance().buscaUltimaCompra(filial, idProduto);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			custo = CustoProdutoRN.getInstance().buscarPorProdutoNotaFiscal(compra.getIdProduto(), compra.getIdNotaFiscal()).getPrecoCompra();
		} else {
			custo = compra.getPreco();
		}
		return custo;
	}
	
	private Desmontagem getDesmontagemDestino(List<Desmontagem> desmontagens, Long idProdutoMestre, LocalDateTime data) {
		Desmontagem desmontagemChave = null;
		// Dates are compared by calendar day only, so different times on the same day match;
		// returns null when no disassembly matches.
		Optional<Desmontagem> opt = desmontagens.stream().filter(p -> p.getIdProduto().equals(idProdutoMestre) && p.getData().toLocalDate().compareTo(data.toLocalDate()) == 0).findFirst();
		if (opt.isPresent())
			desmontagemChave = opt.get();
		return desmontagemChave;
	}
	
	/**
	 * Reads integer property 967 for the branch; null, zero or an id that maps to no constant
	 * falls back to CUSTO.
	 */
	public TipoCustoDesmontagemGestao getTipoCustoDesmontagem(Filial filial) {
		TipoCustoDesmontagemGestao tipoCustoDesmontagemGestao = null;
		Integer idPropriedade;
		if (!Util.intNullOuZero(idPropriedade = PropriedadeRN.getInstance().getPropriedadeInt(filial, 967))) {
			tipoCustoDesmontagemGestao = EnumUtils.getPorId(TipoCustoDesmontagemGestao.class, idPropriedade);
		}
		if (tipoCustoDesmontagemGestao == null) {
			tipoCustoDesmontagemGestao = TipoCustoDesmontagemGestao.CUSTO;
		}
		return tipoCustoDesmontagemGestao;
	}
	
	/**
	 * Checks a product for quick disassembly and returns the single component its sheet yields:
	 * null when the product has no sheet lines, an exception when there is more than one line or
	 * the only line's cost grade is not exactly 1.
	 */
	public Long validaProdutoEFichaTecnicaDesmontagemRapida(Long idProduto) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(idProduto))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		// Quick mode rejects lot-controlled products regardless of platform.
		validaTiposProduto(idProduto, true);
		
		List<FichaTecnicaDesagregacao> listaItensFichasDesagregacao = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProdutoComEstrutura(idProduto, 0);
		if (Util.listNullOrEmpty(listaItensFichasDesagregacao)) {
			return null;
		} else if (listaItensFichasDesagregacao.size() != 1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if (listaItensFichasDesagregacao.get(0).getGrauCusto().compareTo(BigDecimal.ONE) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return listaItensFichasDesagregacao.get(0).getIdProduto();
	}
	
	/**
	 * Rejects inactive, serial-numbered and variation products, and lot-controlled ones when in
	 * quick mode or on the web platform; checks run in that order, so only the first failure is
	 * reported.
	 */
	public void validaTiposProduto(Long idProduto, boolean desmontagemRapida) throws UnicoMensagemUsuarioException {
		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		if (produto.isInativo())
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		if (produto.isPossuiLote() && (desmontagemRapida || UnicoSistema.isWeb()))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		if (produto.isNumeroSerie())
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		if (produto.isPossuiVariacao())
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	}
}
