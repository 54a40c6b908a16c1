/*
 * Holds the business rules for purchase quotations. Each quotation owns product rows
 * (ProdutoCotacao) and, per supplier or supplier contact, a price request (TomadaPreco) whose
 * items (TomadaPrecoItem) carry the quoted prices. Creation sets defaults on the quotation and
 * saves it to get an id, then hands that id to the product, price-request and analysis rules,
 * reached through their getInstance singletons; deletion goes the other way, removing dependents
 * before the quotation row. Quotations can be built by hand, from requisition items or from a
 * replenishment analysis, and supplier answers can be merged back from .xls sheets. Chosen
 * suppliers are finally turned into e-mail or WhatsApp notifications with rendered quotation
 * reports.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraAprovacao;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraEmail;
import br.telnerio.commons.domain.pojo.compras.ImportacaoTomadaPrecoCotacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemCotacao;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.cotacaoonline.CotacaoOnlineRNSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.compras.dao.CotacaoCompraDAO;
import br.telnerio.commons.modulo.compras.relatorio.CotacaoCompraRelatorioEmail;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.activation.DataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.NotOLE2FileException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own; every method works on the ids and objects passed in, and
 * persistence goes through the CotacaoCompraDAO handed to the superclass.
 */
public class CotacaoCompraRN extends AbstractRegraNegocio<CotacaoCompra, CotacaoCompraDAO>
{
	public CotacaoCompraRN()
	{
		super(new CotacaoCompraDAO());
	}

	/**
	 * Looks up the instance registered in PoolRegraNegocio for this class and casts it. Several
	 * methods below route nested saves and lookups through it rather than through this.
	 */
	public static CotacaoCompraRN getInstance()
	{
		return (CotacaoCompraRN) PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoCompraRN.class);
	}

	/**
	 * Builds the quotation list grid from three kinds of column: plain columns with a width and a
	 * visibility flag, enum-backed columns whose values come from a String array, and a virtual
	 * status column computed by concatenating parameters. The column set depends on the branch
	 * licence, so sessions from different branches can see different grids.
	 */
	@Override
	public GridControler<?> getGrid(Sessao sessao)
	{
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 20, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
		                                   XorStringDecoderB.decryptWithFixedKey(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
		                                   XorStringDecoderB.decryptWithFixedKey(""), 75, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					                       XorStringDecoderB.decryptWithFixedKey(""), 75, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				                   XorStringDecoderB.decryptWithFixedKey(""),
		                                   XorStringDecoderB.decryptWithFixedKey(""),
		                                   0, false, new String[] {}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				                   XorStringDecoderB.decryptWithFixedKey(""),
		                                   XorStringDecoderB.decryptWithFixedKey(""), 0, false,
		                                   new String[] {}));

		ColunaSQL situacao = new ColunaSQL(Funcao.CONCATENAR_PARAMETROS,
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
		                                      new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					                       XorStringDecoderB.decryptWithFixedKey("")),
		                                      "");
		situacao.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
		situacao.setTamanho(10);
		situacao.setVisivel(true);
		situacao.setVirtual(true);

		colunas.add(situacao);
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 50, true));

		// The two online-quotation columns are added only when the session branch CNPJ holds the
		// online quotation licence. The status column keeps its raw enum value because
		// setNaoAlterarValorEnum is set.
		if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(sessao.getFilial().getCnpj()))
		{
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), 50, true));
			ColunaSQL cotacaoOnlineStatus = new ColunaSQL(
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
			        XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[] {});
			cotacaoOnlineStatus.setNaoAlterarValorEnum(true);
			colunas.add(cotacaoOnlineStatus);
		}

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));


		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
								   XorStringDecoderB.decryptWithFixedKey(""),
						                   XorStringDecoderB.decryptWithFixedKey(""), 0, false,
						                   new String[] {}));
		ColunaSQL campoTipo = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 0, false,
				new String[] {});
		campoTipo.setNaoAlterarValorEnum(true);
		colunas.add(campoTipo);

		GridControler<?> grid = new GridControler<CotacaoCompra>(sessao, this, colunas);
		grid.setOrdemDefault(new Ordem(""));
		grid.setUsarCheckbox(true);
		return grid;
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao)
	{
		return new UnicoComboboxControler(this.getDao().getSelectCotacaoCombo());
	}

	/**
	 * Dependents are removed before the quotation itself. Requisition processing is reverted
	 * first, while the quotation's product rows still exist. Products, price-request items and
	 * detailed analysis items are then deleted, and only after that the quotation row.
	 */
	@Override
	public void excluir(CotacaoCompra objeto, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		ProdutoCotacaoRN.getInstance().estornarProcessamentoRequisicaoCompraPorCotacao(sessao, objeto.getId());
		ProdutoCotacaoRN.getInstance().excluiProdutosPorIdCotacao(sessao, objeto.getId());
		TomadaPrecoItemRN.getInstance().excluirPorIdCotacao(sessao, objeto.getId());
		CotacaoAnaliseCompraDetalhadaItemRN.getInstance().excluirPorIdCotacao(sessao, objeto.getId());
		super.excluir(objeto, sessao);
	}

	/**
	 * Operation 0 is the insert path: it assigns the next free code from the DAO, the session
	 * branch, today's date and the local time-zone id, and returns the id produced by the
	 * superclass. Any other operation value is passed on unchanged and null is returned, so
	 * callers that need the id after an update read it from the object.
	 */
	@Override
	public Long gravar(int operacao, CotacaoCompra objeto, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		if (operacao == 0)
		{
			objeto.setCodigo(this.getDao().buscarProximoCodigoDisponivel());
			objeto.setIdFilial(sessao.getFilial().getId());
			objeto.setDataEmissao(DataHoraFactory.getData());
			objeto.setTimeZoneLocal(DataHoraFactory.getDataHoraTimeZone().getZone().getId());
			return super.gravar(operacao, objeto, sessao);

		}
		else
			super.gravar(operacao, objeto, sessao);

		return null;
	}

	/**
	 * Recomputes each listed quotation's status from whether a purchase order is linked to it.
	 * Without one it becomes ABERTO, with pedidoGerado false and no approval date; with one it
	 * becomes FECHADO, with pedidoGerado true and the approval date set to now. Each id is
	 * reloaded from storage first, and a null or empty list does nothing.
	 */
	public void atualizaStatusCotacoesCompra (Sessao sessao, List<Long> idsCotacoes) throws UnicoMensagemUsuarioException
	{
		if (!Util.listNullOrEmpty(idsCotacoes))
		{
			for (Long id : idsCotacoes)
			{
				CotacaoCompra cotacao = this.buscarPorId(id);
				if (!TomadaPrecoPedidoCompraRN.getInstance().existePedidoCompraVinvulado(id))
				{
					cotacao.setPedidoGerado(false);
					cotacao.setStatus(StatusCotacaoCompra.ABERTO);
					cotacao.setDataAprovacaoCotacao(null);
				}
				else
				{
					cotacao.setPedidoGerado(true);
					cotacao.setStatus(StatusCotacaoCompra.FECHADO);
					cotacao.setDataAprovacaoCotacao(DataHoraFactory.getDataHora());
				}
				this.getInstance().alterar(cotacao, sessao);
				// With the online licence the approval date is pushed to the online quotation as
				// well; for a reopened quotation the date sent is null.
				if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(sessao.getFilial().getCnpj()))
					CotacaoOnlineRNSimplificada.getInstance().atualizaAprovacaoCotacaoOnline(sessao, id, cotacao.getDataAprovacaoCotacao());
			}
		}
	}

	/**
	 * Collects the distinct quotations that still have open items for the product in the branch,
	 * in the order their first open item is returned. For example, items from quotations 5, 7 and
	 * 5 yield quotations 5 and 7, each loaded once by id.
	 */
	public List<CotacaoCompra> buscarCotacoesAbertasPorProduto(Long idProduto, Long idFilial)
	{
		List<CotacaoCompra> cotacoes = new ArrayList<>();
		List<Long> idsCotacoes = new ArrayList<>();

		List<ProdutoCotacao> outrasCotacoes = ProdutoCotacaoRN.getInstance().buscarItensEmAbertoPorProduto(idProduto, idFilial);
		if (!Util.listNullOrEmpty(outrasCotacoes))
		{
			for (ProdutoCotacao pc : outrasCotacoes)
			{
				if (!idsCotacoes.contains(pc.getIdCotacaoCompra()))
				{
					cotacoes.add(this.buscarPorId(pc.getIdCotacaoCompra()));
					idsCotacoes.add(pc.getIdCotacaoCompra());
				}
			}
		}

		return cotacoes;
	}

	/**
	 * Saves a direct quotation with its product rows and price requests, or deletes it, depending
	 * on operacao: 0 inserts, 1 and 7 update, and 2 deletes. Any other value only stamps the user
	 * and returns null. The id returned is the new id for an insert and the existing id otherwise.
	 */
	public Long gravarCotacaoSemRequisicao(Sessao sessao, int operacao, CotacaoCompra cotacaoCompra) throws UnicoMensagemUsuarioException
	{
		Long id = null;
		// The session user is recorded as the quotation's user on every path, deletion included.
		cotacaoCompra.setIdUsuarioCotacao(sessao.getIdUsuario());
		if (operacao == 0)
		{
			cotacaoCompra.setTipo(TipoCotacaoCompra.DIRETA);
			cotacaoCompra.setStatus(StatusCotacaoCompra.ABERTO);
			cotacaoCompra.setUuid(UUID.randomUUID());
			// The quotation row is saved first because every dependent save below needs its id.
			id = this.gravar(0, cotacaoCompra, sessao);
			ProdutoCotacaoRN.getInstance()
					.gravarProdutosCotacao(sessao, operacao, cotacaoCompra.getProdutosCotacao(), id, cotacaoCompra.getTipo());
			// criaTomadaPreco returns the price requests that are kept on the quotation, so the
			// item save on the next line works on those returned objects.
			cotacaoCompra.setTomadaPrecos(TomadaPrecoRN.getInstance().criaTomadaPreco(sessao, cotacaoCompra.getTomadaPrecos(), operacao, id, false));
			TomadaPrecoItemRN.getInstance().gravaTomadaPrecoItem(sessao, cotacaoCompra, operacao);
			// Price requests left with no items after the item save are removed here, before the
			// supplier count is taken.
			TomadaPrecoItemRN.getInstance().verificaExcluiTomadaPrecoSemItens(sessao, cotacaoCompra);

			// On insert, the supplier count is the number of price requests still holding at least
			// one item. For example, three requests where one is empty give 2.
			cotacaoCompra.setQtdFornecedores((int) cotacaoCompra.getTomadaPrecos().stream().filter(v -> {
				if (!v.getTomadaPrecoItens().isEmpty())
				{
					return true;
				}
				return false;
			}).count());

			// tomadasPreco is reset to zero and the counts are written with a second save, because
			// they are known only after the dependents exist.
			cotacaoCompra.setTomadasPreco(0);
			this.getInstance().alterar(cotacaoCompra, sessao);
		}
		else if (operacao == 1 || operacao == 7)
		{
			id = cotacaoCompra.getId();
			this.gravar(1, cotacaoCompra, sessao);
			ProdutoCotacaoRN.getInstance()
					.gravarProdutosCotacao(sessao, operacao, cotacaoCompra.getProdutosCotacao(), id, cotacaoCompra.getTipo());
			cotacaoCompra
					.setTomadaPrecos(TomadaPrecoRN.getInstance().criaTomadaPreco(sessao, cotacaoCompra.getTomadaPrecos(), operacao, id, false));
			TomadaPrecoItemRN.getInstance().gravaTomadaPrecoItem(sessao, cotacaoCompra, operacao);

			TomadaPrecoItemRN.getInstance().verificaExcluiTomadaPrecoSemItens(sessao, cotacaoCompra);

			// On update, the supplier count comes from the stored price requests of the quotation
			// instead of the in-memory list.
			cotacaoCompra.setQtdFornecedores(
					TomadaPrecoRN.getInstance().buscaQuantidadeTomadaPrecoPorCotacao(cotacaoCompra.getId()));

			// The detailed analysis items of all product rows are flattened into one list and
			// synchronised with the stored analysis for this quotation.
			CotacaoAnaliseCompraDetalhadaItemRN.getInstance().atualizaAnaliseCotacao(sessao, id, cotacaoCompra.getProdutosCotacao().stream()
					.map(ProdutoCotacao::getAnaliseDetalhadaItem).flatMap(Collection::stream).collect(Collectors.toList()));
			this.getInstance().alterar(cotacaoCompra, sessao);
		}
		else if (operacao == 2)
		{
			// Deletion removes price-request items, reverts requisition processing, and removes
			// products and price requests. It then calls excluir, which repeats its own dependent
			// clean-up before deleting the quotation row.
			id = cotacaoCompra.getId();
			TomadaPrecoItemRN.getInstance().excluirPorIdCotacao(sessao, cotacaoCompra.getId());
			ProdutoCotacaoRN.getInstance().estornarProcessamentoRequisicaoCompraPorCotacao(sessao, cotacaoCompra.getId());
			ProdutoCotacaoRN.getInstance().excluiProdutosPorIdCotacao(sessao, cotacaoCompra.getId());
			TomadaPrecoRN.getInstance().excluirTomadasPrecoPorIdCotacaoCompra(sessao, cotacaoCompra.getId());
			this.excluir(cotacaoCompra, sessao);
		}
		return id;
	}

	/**
	 * Builds one quotation of REQUISICAO origin from requisition items, with one price request per
	 * given supplier id. It saves the quotation through the insert path of
	 * gravarCotacaoSemRequisicao and then marks the requisition items as processed. When itens is
	 * null nothing is saved, and the id of the unsaved object is returned.
	 */
	public Long criarCotacoesRequisicaoCompra(Sessao sessao, List<RequisicaoCompraItem> itens, List<Long> idsFornecedoresCotacao) throws UnicoMensagemUsuarioException
	{
		CotacaoCompra cotacaoCompra = new CotacaoCompra();
		
		if (itens != null)
		{
			cotacaoCompra.setOrigemCotacao(OrigemCotacao.REQUISICAO);
			
			cotacaoCompra.setTipo(TipoCotacaoCompra.REQUISITADA);
			cotacaoCompra.setDataEmissao(DataHoraFactory.getData());
			// Validity is now plus the number of days held in integer property 955 of the branch.
			// For example, a value of 15 set on the 1st gives the 16th at the same time of day.
			cotacaoCompra.setValidade(DataHoraFactory.getDataHora().plusDays((long) PropriedadeRN.getInstance().getPropriedadeInt(
					sessao.getFilial(), 955)));
			cotacaoCompra.setTimeZoneLocal(DataHoraFactory.getDataHoraTimeZone().getZone().getId());
			// The code from getCodigoUnicoLong is appended to a fixed prefix to form the
			// description. The insert path of gravar later sets the code again from the DAO, after
			// this description has been built.
			cotacaoCompra.setCodigo(this.getCodigoUnicoLong(sessao));
			cotacaoCompra.setDescricao(XorStringDecoderB.decryptWithFixedKey("") + cotacaoCompra.getCodigo());
			cotacaoCompra.setIdFilial(sessao.getFilial().getId());
			cotacaoCompra.setStatus(StatusCotacaoCompra.ABERTO);
			// Product rows are built in memory here; they get ids only when the insert path saves
			// them.
			this.InformaProdutosCotacaoPorRequisicao(cotacaoCompra, itens);
			// geraObjeto receives no contact and no quotation id; the quotation id is passed
			// separately to criaTomadaPreco during the save.
			for (Long idEntidade : idsFornecedoresCotacao)
				cotacaoCompra.getTomadaPrecos().add(TomadaPrecoRN.getInstance().geraObjeto(idEntidade, null, null));

			this.getInstance().gravarCotacaoSemRequisicao(sessao, 0, cotacaoCompra);

			// After the save every product row has an id. Each requisition item with the same
			// product id is set to PROCESSADO and linked to that row; for example, two items for
			// product 10 both point at the single row for product 10.
			for (ProdutoCotacao pc : cotacaoCompra.getProdutosCotacao())
			{
				List<RequisicaoCompraItem> itensAtualizar = itens.stream()
				                                                 .filter(f -> f.getIdProduto().equals(pc.getIdProduto()))
				                                                 .collect(Collectors.toList());
				for (RequisicaoCompraItem rci : itensAtualizar)
				{
					rci.setStatusItem(StatusRequisicaoCompraItem.PROCESSADO);
					rci.setIdProdutoCotacao(pc.getId());
					RequisicaoCompraItemRN.getInstance().alterar(rci, sessao);
				}
			}
		}

		return cotacaoCompra.getId();

	}

	/**
	 * Groups the requisition items by product id and builds one product row per group. The unit
	 * comes from the first item that has one, quantities are summed onto the row, variations are
	 * merged through VariacaoRN, and the EAN is looked up per item. For example, items of 2 and 3
	 * units of product 10 plus 1 unit of product 11 give two rows, of 5 and of 1. Iterating a
	 * HashMap means the rows come out in no fixed order.
	 */
	private void InformaProdutosCotacaoPorRequisicao(CotacaoCompra cotacaoCompra, List<RequisicaoCompraItem> itens)
	{
		HashMap<Long, List<RequisicaoCompraItem>> map = new HashMap<>();
		for (RequisicaoCompraItem rci : itens)
		{
			map.computeIfAbsent(rci.getIdProduto(), k -> new ArrayList<>()).add(rci);
		}

		List<ProdutoCotacao> produtosCotacao = new ArrayList<>();
		for (Map.Entry<Long, List<RequisicaoCompraItem>> entry : map.entrySet())
		{
			Long idProduto = entry.getKey();
			ProdutoCotacao pc = new ProdutoCotacao();
			pc.setIdProduto(idProduto);
			pc.setIdFilial(cotacaoCompra.getIdFilial());
			Map<Long, String> eans;
			for (RequisicaoCompraItem r : entry.getValue())
			{
				if (Util.longNullOuZero(pc.getIdUnidadeMedida()))
				{
					pc.setIdUnidadeMedida(r.getIdUnidadeMedida());
				}
				pc.setQuantidade(pc.getQuantidade().add(r.getQuantidade()));
				pc.setVariacao(VariacaoRN.getInstance().agruparVariacoes(pc.getVariacao(), r.getVariacoes()));
				// The EAN lookup is repeated for every item in the group, and the last non-empty
				// result is the one kept.
				if (!Util.mapNullOrEmpty(
						eans = ProdutoRN.getInstance().getEanPorIdProduto(
								Collections.singletonList(r.getIdProduto()))))
					pc.setEan(eans.get(r.getIdProduto()));
			}
			produtosCotacao.add(pc);
		}
		cotacaoCompra.setProdutosCotacao(produtosCotacao);
	}

	/**
	 * Copies the user's approval choices onto the stored price-request items. For each selected
	 * approval, the item is reloaded, takes the approved quantity when it differs, and is marked
	 * chosen. Unselected approvals are skipped, so items chosen earlier are not cleared here; a
	 * null quotation does nothing.
	 */
	public void atualizaItensAprovados(Sessao sessao, CotacaoCompra cotacaoCompra,
		List<CotacaoCompraAprovacao> cotacaoCompraAprovacaoList) throws UnicoMensagemUsuarioException
	{
		if (cotacaoCompra != null)
		{
			List<CotacaoCompraAprovacao> aprovacoesSelecionado = cotacaoCompraAprovacaoList.stream()
			                                                                                .filter(CotacaoCompraAprovacao::isSelecionado)
			                                                                                .collect(Collectors.toList());
			for (CotacaoCompraAprovacao c : aprovacoesSelecionado)
			{
				TomadaPrecoItem tp = TomadaPrecoItemRN.getInstance().buscarPorId(c.getIdTomadaPrecoItem());
				if (!tp.getQuantidadeSolicitada().equals(c.getQuantidadeSolicitada()))
					tp.setQuantidadeSolicitada(c.getQuantidadeSolicitada());
				// isSelecionado is true for every entry here because of the filter above, so this
				// sets escolhido to true.
				tp.setEscolhido(c.isSelecionado());
				TomadaPrecoItemRN.getInstance().alterar(tp, sessao);
			}
		}
	}

	/**
	 * Cria uma cotação de compras a partir do resumo de vendas – análise de compras
	 * detalhada.
	 */
	public String gerarCotacaoAnaliseCompra(Sessao sessao, List<ResumoReposicaoProdutoEmpresa> itensSelecionados)
		throws UnicoMensagemUsuarioException
	{
		// Suppliers are resolved before anything is written, so an empty supplier set raises the
		// user exception without leaving a partly built quotation.
		List<Long> idsFornecedores = this.getIdsFornecedores(itensSelecionados);
		CotacaoCompra cotacaoCompra = new CotacaoCompra();
		cotacaoCompra.setTipo(TipoCotacaoCompra.DIRETA);
		cotacaoCompra.setDataEmissao(DataHoraFactory.getData());
		cotacaoCompra.setValidade(DataHoraFactory.getDataHora().plusDays((long) PropriedadeRN.getInstance().getPropriedadeInt(
			sessao.getFilial(), 955)));
		cotacaoCompra.setTimeZoneLocal(DataHoraFactory.getDataHoraTimeZone().getZone().getId());
		cotacaoCompra.setCodigo(this.getCodigoUnicoLong(sessao));
		cotacaoCompra.setDescricao(XorStringDecoderB.decryptWithFixedKey("") + cotacaoCompra.getCodigo());
		cotacaoCompra.setStatus(StatusCotacaoCompra.ABERTO);
		cotacaoCompra.setIdFilial(sessao.getFilial().getId());
		// incluir is used instead of gravar, so the code from getCodigoUnicoLong is kept, and the
		// insert defaults that gravar would set are filled in by hand above.
		Long idCotacao = this.incluir(cotacaoCompra, sessao);

		// One product row is built per product id, so several replenishment lines for the same
		// product become a single row.
		Map<Long, List<ResumoReposicaoProdutoEmpresa>> mapaItensSelecionados = itensSelecionados.stream().collect(
			Collectors.groupingBy(ResumoReposicaoProdutoEmpresa::getIdProduto));
		List<ProdutoCotacao> listaProdutoCotacao = new ArrayList<>();
		Map<Long, String> eans;
		for (Map.Entry<Long, List<ResumoReposicaoProdutoEmpresa>> entry : mapaItensSelecionados.entrySet())
		{
			// The first line of the group supplies the variation passed to the analysis items
			// below.
			ResumoReposicaoProdutoEmpresa r = entry.getValue().get(0);
			ProdutoCotacao pc = new ProdutoCotacao();
			pc.setIdProduto(entry.getKey());
			pc.setIdCotacaoCompra(idCotacao);
			for (ResumoReposicaoProdutoEmpresa resumoProduto : entry.getValue())
			{
				if (Util.longNullOuZero(pc.getIdUnidadeMedida()))
				{
					pc.setIdUnidadeMedida(resumoProduto.getIdUnidadeMedida());
				}
				// The row quantity is the sum of the effective quantities across the group's
				// lines.
				pc.setQuantidade(pc.getQuantidade().add(resumoProduto.getQuantidadeEfetivada()));
				if (!Util.mapNullOrEmpty(
					eans = ProdutoRN.getInstance().getEanPorIdProduto(
						Collections.singletonList(resumoProduto.getIdProduto()))))
					pc.setEan(eans.get(resumoProduto.getIdProduto()));
				// Variation 0 means the line has no variation. Otherwise a one-entry map from
				// variation to quantity, truncated to an int, is merged into the row's variation
				// text; for example, variation 3 with 4.7 units adds the pair 3 to 4.
				if (resumoProduto.getVariacao() != 0)
				{
					HashMap<Integer, Integer> map = new HashMap<>();
					map.put(resumoProduto.getVariacao(), resumoProduto.getQuantidadeEfetivada().intValue());
					pc.setVariacao(
						VariacaoRN.getInstance().agruparVariacoes(pc.getVariacao(), VariacaoRN.getInstance().mapToString(map)));
				}
			}
			// The analysis items of every line in the group are flattened and stored against this
			// product and quotation before the product row itself is inserted.
			CotacaoAnaliseCompraDetalhadaItemRN.getInstance()
			                                   .gravaItensAnaliseCotacao(
				                                   sessao, entry.getKey(), idCotacao, r.getVariacao(),
				                                   entry.getValue().stream().map(ResumoReposicaoProdutoEmpresa::getResumosProdutos)
				                                        .flatMap(Collection::stream).collect(Collectors.toList()));
			ProdutoCotacaoRN.getInstance().incluir(pc, sessao);
			listaProdutoCotacao.add(pc);
		}

		// A supplier gets one price request per contact marked for quotations, or a single request
		// without a contact when it has none. Each request receives one item per product row. For
		// example, with three products, a supplier with two contacts gives two requests and six
		// items, and a supplier with no contacts gives one request and three items.
		int contador = 0;
		for (Long idFornecedor : idsFornecedores)
		{
			List<EntidadeContato> contatos;
			if (!Util.listNullOrEmpty(contatos = EntidadeContatoRN.getInstance().buscaListaEntidadesContatosCotacao(idFornecedor)))
			{
				// Both branches count once per supplier, so contador ends equal to the number of
				// supplier ids, not the number of requests.
				contador++;
				for (EntidadeContato c: contatos)
				{
					TomadaPreco tomadaPreco = TomadaPrecoRN.getInstance().geraObjeto(idFornecedor, c.getId(), idCotacao);
					TomadaPrecoRN.getInstance().incluir(tomadaPreco, sessao);
					for (ProdutoCotacao pc : listaProdutoCotacao)
					{
						TomadaPrecoItem tpi = new TomadaPrecoItem();
						tpi.setIdCotacaoCompra(idCotacao);
						tpi.setIdFornecedor(idFornecedor);
						tpi.setIdEntidadeContato(c.getId());
						tpi.setIdProduto(pc.getIdProduto());
						tpi.setVariacao(pc.getVariacao());
						tpi.setIdTomadaPreco(tomadaPreco.getId());
						TomadaPrecoItemRN.getInstance().incluir(tpi, sessao);
					}
				}
			}
			else
			{
				contador++;
				TomadaPreco tomadaPreco = TomadaPrecoRN.getInstance().geraObjeto(idFornecedor, null, idCotacao);
				TomadaPrecoRN.getInstance().incluir(tomadaPreco, sessao);
				for (ProdutoCotacao pc : listaProdutoCotacao)
				{
					TomadaPrecoItem tpi = new TomadaPrecoItem();
					tpi.setIdCotacaoCompra(idCotacao);
					tpi.setIdFornecedor(idFornecedor);
					tpi.setIdProduto(pc.getIdProduto());
					tpi.setVariacao(pc.getVariacao());
					tpi.setIdTomadaPreco(tomadaPreco.getId());
					TomadaPrecoItemRN.getInstance().incluir(tpi, sessao);
				}
			}
		}

		// The count is stored on the in-memory quotation, and the quotation code is returned as
		// text.
		cotacaoCompra.setQtdFornecedores(contador);
		return cotacaoCompra.getCodigo().toString();
	}

	/**
	 * Cria uma lista com os ids dos fornecedores participantes da cotação:
	 * o fornecedor informado em cada item e os fornecedores relacionados aos produtos.
	 * Obs.: caso não tenha fornecedores, então lança exceção ao usuário.
	 */
	public List<Long> getIdsFornecedores(List<ResumoReposicaoProdutoEmpresa> itensSelecionados) throws UnicoMensagemUsuarioException
	{
		// A HashSet merges the supplier given on each line with the suppliers linked to each
		// product, so a supplier that appears several times is listed once. A line whose supplier
		// id is null or zero contributes only its product's suppliers. The returned list has no
		// fixed order.
		Set<Long> listaIdsFornecedores = new HashSet<>();
		List<ProdutoFornecedor> listaProdutoFornecedorRelacionado;
		for (ResumoReposicaoProdutoEmpresa itemSelecionado : itensSelecionados)
		{
			if (!Util.longNullOuZero(itemSelecionado.getIdFornecedor()))
				listaIdsFornecedores.add(itemSelecionado.getIdFornecedor());
			if (!Util.listNullOrEmpty(
				listaProdutoFornecedorRelacionado = ProdutoFornecedorRN.getInstance().buscarListaPorProduto(itemSelecionado.getIdProduto())))
			{
				listaIdsFornecedores.addAll(
					listaProdutoFornecedorRelacionado.stream().map(ProdutoFornecedor::getIdFornecedor).collect(Collectors.toList()));
			}
		}
		// With no supplier at all a user-facing exception is thrown, which stops
		// gerarCotacaoAnaliseCompra before it saves anything.
		if (listaIdsFornecedores.isEmpty())
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		return new ArrayList<>(listaIdsFornecedores);
	}

	public List<CotacaoCompra> buscaCotacoesPorIds(Long... ids)
	{
		return this.getDao().buscaCotacoesPorIds(ids);
	}

	@Override
	public CotacaoCompraDAO getDao()
	{
		return super.getDao();
	}

	// region utilitários da importação
	private String getString(Row linha, int index)
	{
		// Reads a cell as text. A missing cell gives an empty string, and a numeric cell is cast
		// to int before printing, so 123.0 becomes "123" and 12.9 becomes "12". Other cell types
		// go through getStringCellValue.
		Cell celula = linha.getCell(index);
		String valor = "";
		if (celula != null)
		{
			if (celula.getCellType().equals(CellType.NUMERIC))
				return valor = String.valueOf((int) celula.getNumericCellValue());

			valor = celula.getStringCellValue();
		}
		return valor;
	}

	/**
	 * Reads a numeric cell as a BigDecimal through its double value. A missing or non-numeric cell
	 * gives zero, which the callers treat as not filled in.
	 */
	private BigDecimal getBigDecimal(Row linha, int index)
	{
		Cell celula = linha.getCell(index);
		BigDecimal valor = BigDecimal.ZERO;
		if (celula != null && celula.getCellType().equals(CellType.NUMERIC))
			valor = BigDecimal.valueOf((celula.getNumericCellValue()));
		return valor;
	}

	/**
	 * Faz a validação dos arquivos com a extensão .xls e retorna um objeto <b>ImportacaoTomadaPrecoCotacao</b> com a lista de tomadas de preços.
	 * 
	 * @param sessao A sessão.
	 * @param arquivos Lista de arquivos para recuperar as tomadas de preços.
	 * @param idCotacao Id da cotação de compras.
	 * @return Objeto com a lista de tomadas de preços. 
	 */
	public ImportacaoTomadaPrecoCotacao importarArquivos(Sessao sessao, Map<String, byte[]> arquivos, Long idCotacao)
	{
		// Parses each file on its own and collects success and error lines by file name. The
		// quotation's matching price requests are then updated from the parsed sheets and returned
		// with the combined message. A file that fails with NotOLE2FileException or IOException is
		// recorded as an error, and the next file is still read.
		StringBuilder mensagens = new StringBuilder();
		StringBuilder mensagensSucesso = new StringBuilder();
		StringBuilder mensagensErros = new StringBuilder();
		ImportacaoTomadaPrecoCotacao retorno = new ImportacaoTomadaPrecoCotacao();

		CotacaoCompra cotacaoCompra = this.buscarPorId(idCotacao);

		// Parsed requests are keyed by supplier id, so when two files name the same supplier the
		// later one in map iteration replaces the earlier.
		Map<Long, TomadaPreco> tomadasImportadas = new HashMap<>();
		Row linha;
		if (!Util.mapNullOrEmpty(arquivos))
		{

			for (Map.Entry<String, byte[]> entry : arquivos.entrySet())
			{
				// Only the first sheet of an HSSF workbook is read, which is the legacy .xls
				// format.
				try (InputStream stream = new ByteArrayInputStream(entry.getValue()))
				{
					boolean importado = true;
					BufferedInputStream buffer = new BufferedInputStream(stream);
					HSSFWorkbook planilha = new HSSFWorkbook(buffer);
					Iterator<Row> linhas = planilha.getSheetAt(0).iterator();
					Long idFornecedor = 0L;

					TomadaPreco tomadaPreco = new TomadaPreco();
					// -999 marks that the quotation header row has not been seen yet.
					Long idCotacaoPlanilha = -999L;
					// Rows are read while the header has not been seen, or while the code read
					// from it is positive and equal to this quotation's code. For example, a sheet
					// whose header carries code 42 is read to the end for quotation 42, while code
					// 41 stops the loop right after the header row.
					while (linhas.hasNext() && (idCotacaoPlanilha.compareTo(-999L) == 0 ||
					                            idCotacaoPlanilha.compareTo(0L) > 0 &&
					                            idCotacaoPlanilha.compareTo(cotacaoCompra.getCodigo()) == 0))
					{
						linha = linhas.next();
						// Column 0 of each row holds a marker naming the kind of row, and column 1
						// holds its value. Header rows are recognised by comparing column 0 with
						// fixed markers; any other row is a candidate product line.
						if (this.getString(linha, 0).equals(XorStringDecoderB.decryptWithFixedKey("")))
						{
							// A missing or zero code fails the whole file and stops reading it.
							idCotacaoPlanilha = Util.string2Long(this.getString(linha, 1));
							if (Util.longNullOuZero(idCotacaoPlanilha))
							{
								importado = false;
								mensagensErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey())
										.append(XorStringDecoderB.decryptWithFixedKey(""));
								break;
							}
						}
						else if (this.getString(linha, 0).equals(XorStringDecoderB.decryptWithFixedKey("")))
						{
							// The supplier is resolved from its code in column 1; an unknown or
							// empty code fails the file.
							idFornecedor = this.buscaFornecedor(linha);
							tomadaPreco.setIdFornecedor(idFornecedor);
							if (Util.longNullOuZero(tomadaPreco.getIdFornecedor()))
							{
								importado = false;
								mensagensErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey())
										.append(XorStringDecoderB.decryptWithFixedKey(""));
								break;
							}
						}
						else if (this.getString(linha, 0).equals(XorStringDecoderB.decryptWithFixedKey("")))
						{
							// Delivery time defaults to 1 and is kept when column 1 is empty or
							// fails the isApenasNumeros check.
							int prazoEntrega = 1;
							if (!Util.stringNullOrEmpty(this.getString(linha, 1)))
							{
								if (Util.isApenasNumeros(this.getString(linha, 1)))
									prazoEntrega = Util.string2Integer(this.getString(linha, 1));
							}
							tomadaPreco.setPrazoEntrega(prazoEntrega);
						}
						else if (this.getString(linha, 0).equals(XorStringDecoderB.decryptWithFixedKey("")))
						{
							// An id in column 1 that matches no TipoFrete falls back to EMITENTE.
							TipoFrete tipoFrete = TipoFrete.EMITENTE;
							TipoFrete f = EnumUtils.getPorId(TipoFrete.class, Util.string2Integer(this.getString(linha, 1)));
							if (f != null)
								tipoFrete = f;
							tomadaPreco.setTipoFrete(tipoFrete);
						}
						else if (this.getString(linha, 0).equals(XorStringDecoderB.decryptWithFixedKey("")))
						{
							tomadaPreco.setNomeCotador(this.getString(linha, 1));
						}
						else if (this.getString(linha, 0).equals(XorStringDecoderB.decryptWithFixedKey("")))
						{
							// An empty observation is stored as an empty string.
							tomadaPreco.setObservacaoCotador(Util.stringNullOrEmpty(this.getString(linha, 1)) ? "" : this.getString(linha, 1));
						}
						else if (!Util.longNullOuZero(idFornecedor) && linha.getRowNum() > 18)
						{
							// Product lines are read only once a supplier is known and only past
							// row index 18, POI row numbers starting at 0.
							if (!Util.stringNullOrEmpty(this.getString(linha, 0)))
							{
								TomadaPrecoItem item = this.buscarInformacoesDosProdutos(sessao.getFilial(), linha, idFornecedor);
								if (item != null)
									tomadaPreco.getTomadaPrecoItens().add(item);
							}
							else
								// a primeira linha sem código de produto encerra a leitura dos itens
								break;
						}
					}

					// A file counts as imported when no header check failed and at least one
					// product line was read. Otherwise the error names either a code mismatch,
					// together with the expected code, or a generic failure.
					if (importado && !tomadaPreco.getTomadaPrecoItens().isEmpty())
					{
						mensagensSucesso.append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey()).append(XorStringDecoderB.decryptWithFixedKey(""));
						tomadasImportadas.put(idFornecedor, tomadaPreco);
					}
					else if (idCotacaoPlanilha.compareTo(0L) > 0 && idCotacaoPlanilha.compareTo(cotacaoCompra.getCodigo()) != 0)
					{
						mensagensErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(cotacaoCompra.getCodigo()).append("\r\n");
					}
					else
					{
						mensagensErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey())
								.append(XorStringDecoderB.decryptWithFixedKey(""));
					}
				} catch (NotOLE2FileException e)
					{
						// NotOLE2FileException is caught before IOException, so content that is
						// not an .xls file gets its own message.
						mensagensErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey()).append(XorStringDecoderB.decryptWithFixedKey(""));
					} catch (IOException e)
					{
						mensagensErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey()).append("\r\n");
					}
			}
		}

		// The message is the success section, then a line break, then the error section, each
		// included only when it has text.
		if (mensagensSucesso.length() > 0)
			mensagens.append(XorStringDecoderB.decryptWithFixedKey("")).append(mensagensSucesso);
		if (mensagensErros.length() > 0)
		{
			if (mensagens.length() > 0)
				mensagens.append("\r\n");
			mensagens.append(XorStringDecoderB.decryptWithFixedKey("")).append(mensagensErros);
		}

		List<TomadaPreco> tomadas = null;
		// When nothing was imported, tomadas stays null and the decimal step below is skipped too.
		if (!Util.mapNullOrEmpty(tomadasImportadas))
		{
			// The tax flags and the MVA are read once for the whole import, and the MVA is rounded
			// to two places with HALF_EVEN.
			boolean usarIcms = PropriedadeRN.getInstance()
			                                .getPropriedadeBoolean(sessao.getFilial(), 956);
			boolean usarST = PropriedadeRN.getInstance()
			                              .getPropriedadeBoolean(sessao.getFilial(), 957);
			boolean usarIPI = PropriedadeRN.getInstance()
			                               .getPropriedadeBoolean(sessao.getFilial(), 958);
			BigDecimal mva = PropriedadeRN.getInstance()
			                              .getPropriedadeBigDecimal(sessao.getFilial(), 959)
			                              .setScale(2, RoundingMode.HALF_EVEN);
			// These caches hold the decimal places and the current price per product id across all
			// requests, so a product quoted by several suppliers is looked up once.
			Map<Long, Map<String, Integer>> listaDecimais = new HashMap<>();
			Map<Long, BigDecimal> listaPrecos = new HashMap<>();

			// The targets are the stored requests of the quotation, with their items. A request is
			// updated only when a parsed sheet exists for its supplier; sheets for suppliers
			// outside the quotation are ignored.
			tomadas = TomadaPrecoRN.getInstance().buscaPorIdCotacaoComItens(idCotacao);
			for (TomadaPreco tomada : tomadas)
			{
				TomadaPreco tomadaImportada;
				if ((tomadaImportada = tomadasImportadas.get(tomada.getIdFornecedor())) != null)
				{
					tomada.setTipoFrete(tomadaImportada.getTipoFrete());
					tomada.setPrazoEntrega(tomadaImportada.getPrazoEntrega());
					tomada.setNomeCotador(tomadaImportada.getNomeCotador());
					tomada.setObservacaoCotador(tomadaImportada.getObservacaoCotador());

					// Stored items are indexed by product id; if a request holds two items for one
					// product, the first is the one updated.
					Map<Long, TomadaPrecoItem> mapaItens = new HashMap<>();
					for (TomadaPrecoItem tpi : tomada.getTomadaPrecoItens())
						mapaItens.computeIfAbsent(tpi.getIdProduto(), k -> tpi);
					TomadaPrecoItem itemExistente;
					for (TomadaPrecoItem item : tomadaImportada.getTomadaPrecoItens())
					{
						Long idProduto;
						// Items read from a sheet carry a product code, which is resolved to an id
						// by EAN or product code. Lines that resolve to nothing, or to a product
						// not in the request, are skipped.
						if (Util.longNullOuZero(idProduto = item.getIdProduto()))
							idProduto = ProdutoRN.getInstance().buscarIdPorEanCodigo(
								item.getCodigoProduto());
						if (!Util.longNullOuZero(idProduto))
						{
							if (!listaDecimais.containsKey(idProduto))
							{
								listaDecimais.put(idProduto,
								                TomadaPrecoRN.getInstance().casasDecimaisProduto(idProduto));
							}
							if (!listaPrecos.containsKey(idProduto))
							{
								ConsultaPrecoProduto consultaPrecoProduto =
									new ConsultaPrecoProduto(sessao.getFilial(), idProduto, null);
								listaPrecos.put(idProduto,
								              ProdutoRN.getInstance().getPreco(consultaPrecoProduto).getPreco());
							}

							if ((itemExistente = mapaItens.get(idProduto)) != null)
							{
								// Quantity and price from the sheet replace the stored values only
								// when non-zero, so a blank cell, read as zero, keeps what was
								// there.
								itemExistente.setQuantidadeFornecedor(Util.bigDecimalNullOrZero(
									item.getQuantidadeFornecedor()) ? itemExistente.getQuantidadeFornecedor()
									                         : item.getQuantidadeFornecedor());
								itemExistente.setPreco(Util.bigDecimalNullOrZero(item.getPreco())
								                       ? itemExistente.getPreco() : item.getPreco());

								// Tax values follow the same keep-when-zero rule and are then
								// rounded to two places with HALF_EVEN. For example, 12.345
								// becomes 12.34 and 12.355 becomes 12.36.
								itemExistente.setPercentualICMS((Util.bigDecimalNullOrZero(item.getPercentualICMS())
								                                 ? itemExistente.getPercentualICMS()
								                                 : item.getPercentualICMS())
										.setScale(2, RoundingMode.HALF_EVEN));
								itemExistente.setValorICMSST((Util.bigDecimalNullOrZero(item.getValorICMSST())
								                              ? itemExistente.getValorICMSST()
								                              : item.getValorICMSST())
										.setScale(2, RoundingMode.HALF_EVEN));
								itemExistente.setPercentualIPI((Util.bigDecimalNullOrZero(item.getPercentualIPI())
								                                ? itemExistente.getPercentualIPI()
								                                : item.getPercentualIPI())
										.setScale(2, RoundingMode.HALF_EVEN));

								// The observation is copied even when empty, so a blank
								// observation cell clears the stored one.
								itemExistente.setObservacaoCotador(item.getObservacaoCotador());

							}
						}
					}
					// The prices of the whole request are recalculated once, after all its items
					// are merged, using the tax flags, the MVA and the two caches.
					TomadaPrecoRN.getInstance().calculaPrecosEmMassa(sessao.getFilial(), tomada, usarIcms, usarST,
						usarIPI, mva, listaDecimais, listaPrecos);
				}
			}
		}

		// Every request of the quotation, imported or not, gets decimal places for its items.
		// Price decimals come from the product data, defaulting to 2; quantity decimals come from
		// the product's unit when it has one, also defaulting to 2.
		if (tomadas != null) // carrega as decimais para o grid.
		{
			for (TomadaPreco t : tomadas)
				for (TomadaPrecoItem tpi : t.getTomadaPrecoItens())
				{
					Map<String, Object> dados = ProdutoRN.getInstance().buscarDadosPorID(tpi.getIdProduto());
					Long idUnidadeMedidaProduto = (Long) dados.get(XorStringDecoderB.decryptWithFixedKey(""));
					int decimaisPreco = (Integer) dados.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), 2);

					int decimaisQuantidade = 2;
					if (!Util.longNullOuZero(idUnidadeMedidaProduto))
						decimaisQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(idUnidadeMedidaProduto);

					tpi.setDecimaisPreco(decimaisPreco);
					tpi.setDecimaisQtd(decimaisQuantidade);
				}
		}

		retorno.setMensagemRetorno(mensagens.toString());
		retorno.setTomadaPrecos(tomadas);

		return retorno;
	}

	/**
	 * Looks up the supplier by the code in column 1; an empty cell or an unknown code gives null.
	 */
	private Long buscaFornecedor(Row linha)
	{
		Long idFornecedor = null;
		String codigoFornecedor;
		if (!Util.stringNullOrEmpty(codigoFornecedor = this.getString(linha, 1)))
		{
			Entidade fornecedor = EntidadeRN.getInstance().buscarPorCodigo(codigoFornecedor);
			if (fornecedor != null)
				idFornecedor = fornecedor.getId();
		}
		return idFornecedor;
	}

	/**
	 * Builds an item from a product line. Column 0 is the product code, column 5 the supplier's
	 * quantity and column 6 the price, the last two stored only when non-zero. The ICMS, ST and
	 * IPI values are read from columns 7, 8 and 9 when their branch flags are on. A line with an
	 * empty code gives null.
	 */
	private TomadaPrecoItem buscarInformacoesDosProdutos(Filial filial, Row linha, Long idFornecedor)
	{
		boolean usarIcms = PropriedadeRN.getInstance()
		                                .getPropriedadeBoolean(filial, 956);
		boolean usarST = PropriedadeRN.getInstance()
		                              .getPropriedadeBoolean(filial, 957);
		boolean usarIPI = PropriedadeRN.getInstance()
		                               .getPropriedadeBoolean(filial, 958);
		// The observation column starts at 7 and moves one to the right for each enabled tax flag:
		// with all three flags on it is column 10, and with none it is 7.
		int indice = 7;
		TomadaPrecoItem item = null;

		if (!Util.stringNullOrEmpty(this.getString(linha, 0)))
		{
			item = new TomadaPrecoItem();
			item.setCodigoProduto(this.getString(linha, 0));
			item.setIdFornecedor(idFornecedor);
		}

		if (item != null && !Util.bigDecimalNullOrZero(this.getBigDecimal(linha, 5)))
			item.setQuantidadeFornecedor(this.getBigDecimal(linha, 5));
		if (item != null && !Util.bigDecimalNullOrZero(this.getBigDecimal(linha, 6)))
			item.setPreco(this.getBigDecimal(linha, 6));
		if (item != null && usarIcms)
		{
			indice++;
			item.setPercentualICMS(this.getBigDecimal(linha, 7));
		}
		if (item != null && usarST)
		{
			indice++;
			item.setValorICMSST(this.getBigDecimal(linha, 8));
		}
		if (item != null && usarIPI)
		{
			indice++;
			item.setPercentualIPI(this.getBigDecimal(linha, 9));
		}
		if (item != null)
		{
			item.setObservacaoCotador(this.getString(linha, indice));
		}
		return item;
	}
	// endregion

	@Override
	public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long id)
	{
		// Lists the documents tied to the quotation. Purchase orders reached through price
		// requests that have a chosen item come first, followed by the requisitions whose items
		// point at the quotation's product rows. Either part is skipped when its lookup finds
		// nothing.
		List<RastreabilidadeDocumento> retorno = new ArrayList<>();
		List<TomadaPrecoItem> itensVinculados = TomadaPrecoItemRN.getInstance().buscaPorIdCotacao(id);
		List<ProdutoCotacao> produtosCotacao = ProdutoCotacaoRN.getInstance().buscaPorIdCotacaoCompra(id);
		List<RequisicaoCompraItem> itensRequisicao = RequisicaoCompraItemRN.getInstance().buscarPorProdutoCotacao(
				produtosCotacao.stream().map(ProdutoCotacao::getId).distinct().toArray(Long[]::new));

		if (!Util.listNullOrEmpty(itensVinculados))
		{
			// Only requests with at least one chosen item are considered, each request id once.
			List<Long> idsTomadas = itensVinculados.stream().filter(TomadaPrecoItem::isEscolhido).map(TomadaPrecoItem::getIdTomadaPreco).distinct()
			                                       .collect(Collectors.toList());
			List<Long> idsPedidosCompra;
			if (!Util.listNullOrEmpty(idsPedidosCompra = TomadaPrecoPedidoCompraRN.getInstance().buscaListaIdsPedidoCompra(idsTomadas)))
			{
				List<PedidoCompra> pedidosCompra = PedidoCompraRN.getInstance().buscarListaPorIds(idsPedidosCompra);
				pedidosCompra.forEach(p -> retorno.add(new RastreabilidadeDocumento(p, TipoRastreabilidadeDocumento.PEDIDO_COMPRA)));
			}
		}
		if (!Util.listNullOrEmpty(itensRequisicao))
		{
			List<RequisicaoCompra> requisicoesCompra = RequisicaoCompraRN.getInstance()
			                                                             .buscaListaPorIds(
					                                                             itensRequisicao.stream().map(RequisicaoCompraItem::getIdRequisicaoCompra)
					                                                                            .distinct()
					                                                                            .toArray(Long[]::new));
			requisicoesCompra
					.forEach(b -> retorno
							.add(new RastreabilidadeDocumento(b, TipoRastreabilidadeDocumento.REQUISICAO_COMPRA)));
		}
		return retorno;
	}

	public boolean isCotacaoPublicada(Long id, Long idFilial)
	{
		return this.getDao().isCotacaoPublicada(id, idFilial);
	}

	/**
	 * Verifica se já foi gerado pedido de compra para a cotação de compras.
	 *
	 * @param idCotacao A cotação.
	 */
	public boolean isPedidoCompraGerado(Long idCotacao)
	{
		return this.getDao().isPedidoCompraGerado(idCotacao);
	}

	/**
	 * Busca a lista de fornecedores relacionados na cotação de compras, podendo ter
	 * fornecedores com contatos e sem contatos.
	 * 
	 * @return Lista dos fornecedores relacionados ao produto e a sua cotação.
	 */
	public List<ProdutoFornecedor> buscaFornecedoresCotacaoPorProduto(Long idProduto, Filial filial, Long idCotacao)
	{
		return this.getDao().buscarListaFornecedorCotacaoPorProduto(idProduto, filial, idCotacao);
	}

	/**
	 * Cria o e-mail da cotação de compra, com o texto genérico selecionado e
	 * ,caso não exista, monta uma mensagem padrão.
	 * 
	 * @param idTextoGenerico
	 *            pode ser nulo ou vazio.
	 */
	public CotacaoCompraEmail montaEmailEnvio(Sessao sessao, TomadaPreco tomadaPreco, Long idTextoGenerico, Filial filial,
			boolean chkEntidades, boolean chkVendedores, boolean chkUsuarios)
	{
		EntidadeContato contato = EntidadeContatoRN.getInstance().buscarPorId(tomadaPreco.getIdEntidadeContato());
		Entidade fornecedor = EntidadeRN.getInstance().buscarPorId(tomadaPreco.getIdFornecedor());

		// The address falls back in three steps: the contact's e-mail, then the address on the
		// price request, then the supplier's own e-mail. The phone follows the same order; the
		// first two sources are reduced to digits, while the supplier's phone is used as stored.
		String email = contato != null && !Util.stringNullOrEmpty(contato.getEmail()) ? contato.getEmail() : tomadaPreco.getEmailFornecedor();
		if (Util.stringNullOrEmpty(email))
			email = fornecedor.getEmail();
		String celular = contato != null && !Util.stringNullOrEmpty(contato.getCelular()) ? Util.apenasNumeros(contato.getCelular())
		                                                                                   : Util.apenasNumeros(tomadaPreco.getCelularFornecedor());
		if (Util.stringNullOrEmpty(celular))
			celular = fornecedor.getCelular();

		CotacaoCompraEmail cotacaoCompraEmail = new CotacaoCompraEmail();
		// This fills the possible addresses and picks one by type. setEmailEnvio below then
		// overwrites that pick with the address computed above, so the order of these two calls
		// decides which address is sent.
		this.carregaEmailsEntidade(cotacaoCompraEmail, fornecedor, TipoEmailEntidade.COTACAO, TipoEmailEntidade.PRINCIPAL);
		cotacaoCompraEmail.setFornecedor(fornecedor);
		cotacaoCompraEmail.setVendedorDoFornecedor(contato);
		cotacaoCompraEmail.setUuidTomadaPreco(tomadaPreco.getUuid() != null ? tomadaPreco.getUuid().toString() : "");
		cotacaoCompraEmail.setEmailEnvio(email);
		cotacaoCompraEmail.setFoneEnvio(celular);
		cotacaoCompraEmail.setIdTextoGenerico(idTextoGenerico);
		// The subject joins fixed text with the branch's full name and its CNPJ.
		cotacaoCompraEmail.setAssunto(XorStringDecoderB.decryptWithFixedKey("") + filial.getRazaoSocialCompleta() + XorStringDecoderB.decryptWithFixedKey("")
		                              + filial.getCnpj()
		                              + XorStringDecoderB.decryptWithFixedKey(""));
		cotacaoCompraEmail.setMensagem(this.getMensagemEmail(sessao, filial, idTextoGenerico, tomadaPreco.getIdCotacaoCompra(),
		                                                     cotacaoCompraEmail.getUuidTomadaPreco(), chkEntidades, chkVendedores,
				chkUsuarios));
		// The entry starts selected only when it has an address to send to.
		cotacaoCompraEmail.setSelecionado(!Util.stringNullOrEmpty(cotacaoCompraEmail.getEmailEnvio()));

		return cotacaoCompraEmail;
	}

	/**
	 * With a generic text id, the message comes from that template and stays empty if the
	 * quotation is not found. Without one, it is assembled from fixed text, an optional fragment
	 * for each of the three flags, the online quotation link when the branch is licensed and a
	 * link exists, and the branch CNPJ and name.
	 */
	private String getMensagemEmail(Sessao sessao, Filial filial, Long idTextoGenerico, Long idCotacao, String uuidTomadaPreco, boolean chkEntidades,
			boolean chkVendedores, boolean chkUsuarios)
	{
		String mensagem = "";
		if (!Util.longNullOuZero(idTextoGenerico))
		{
			CotacaoCompra cotacaoCompra = this.getInstance().buscarPorId(idCotacao);
			if (cotacaoCompra != null)
				mensagem = this.getMensagemTextoGenerico(sessao, idTextoGenerico, null, uuidTomadaPreco, cotacaoCompra);
		}
		else
		{
			mensagem = XorStringDecoderB.decryptWithFixedKey("")
					+ (chkEntidades ? XorStringDecoderB.decryptWithFixedKey("") : "")
					+ (chkVendedores ? XorStringDecoderB.decryptWithFixedKey("") : "")
					+ (chkUsuarios ? XorStringDecoderB.decryptWithFixedKey("") : "")
					+ XorStringDecoderB.decryptWithFixedKey("");
			String texto;
			if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(sessao.getFilial().getCnpj()))
				if (!Util.stringNullOrEmpty(
					texto = CotacaoOnlineRNSimplificada.getInstance().getLinkCotacaoOnline(uuidTomadaPreco, sessao.getFilial().getCnpj())))
					mensagem += XorStringDecoderB.decryptWithFixedKey("") + texto
					            + XorStringDecoderB.decryptWithFixedKey("");
			mensagem += XorStringDecoderB.decryptWithFixedKey("") + filial.getCnpj() + XorStringDecoderB.decryptWithFixedKey("") +
			             filial.getRazaoSocialCompleta() +
			             XorStringDecoderB.decryptWithFixedKey("");
		}
		return mensagem;
	}

	/**
	 * Records the supplier's principal and quotation e-mails that are not empty, then takes the
	 * first type in tiposEmail that has an address. For example, with COTACAO, PRINCIPAL and a
	 * supplier holding only a principal address, PRINCIPAL is chosen; with neither address, no
	 * type is chosen.
	 */
	private void carregaEmailsEntidade(CotacaoCompraEmail email, Entidade fornecedor, TipoEmailEntidade... tiposEmail)
	{
		Map<TipoEmailEntidade, String> mapaEmail = new HashMap<>();
		if (fornecedor != null)
		{
			if (!Util.stringNullOrEmpty(fornecedor.getEmail()))
				mapaEmail.put(TipoEmailEntidade.PRINCIPAL, fornecedor.getEmail());
			if (!Util.stringNullOrEmpty(fornecedor.getEmailCotacao()))
				mapaEmail.put(TipoEmailEntidade.COTACAO, fornecedor.getEmailCotacao());
		}
		email.setEmailsPossiveis(mapaEmail);

		for (TipoEmailEntidade candidato : tiposEmail)
		{
			if (mapaEmail.containsKey(candidato))
			{
				email.setTipoEmailEscolhido(candidato);
				email.setEmailEnvio(mapaEmail.get(candidato));
				return;
			}
		}
	}

	/**
	 * Fills a generic text template with branch and quotation data. When no template is found, the
	 * incoming oldMensagem is returned unchanged. When one is found, its text replaces oldMensagem
	 * entirely.
	 */
	public String getMensagemTextoGenerico(Sessao sessao, Long idTextoGenerico, String oldMensagem, String uuidTomadaPreco, CotacaoCompra cotacao)
	{
		// The HTML link placeholder is replaced with this fixed text, while the generated link
		// goes into the plain-text placeholder.
		String LINK_HTML_COTACAO_COMPRA = XorStringDecoderB.decryptWithFixedKey("");
		TextoGenerico textoGenerico;
		if ((textoGenerico = TextoGenericoRN.getInstance().buscarPorId(idTextoGenerico)) != null)
		{
			oldMensagem = textoGenerico.getTexto();
			oldMensagem = oldMensagem.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), sessao.getFilial().getRazaoSocialCompleta());
			oldMensagem = oldMensagem.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), sessao.getFilial().getCnpj());
			oldMensagem = oldMensagem.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
			// Quotation fields are replaced only when the text is still non-empty after the branch
			// replacements; a missing observation becomes an empty string.
			if (!Util.stringNullOrEmpty(oldMensagem))
			{
				oldMensagem = oldMensagem.replace(VariavelTextoGenerico.DATA_COTACAO_COMPRA.getId(),
						Util.formataDataHora(cotacao.getDataEmissao(), ""));
				oldMensagem = oldMensagem.replace(VariavelTextoGenerico.DESC_COTACAO_COMPRA.getId(), cotacao.getDescricao());
				oldMensagem = oldMensagem.replace(VariavelTextoGenerico.OBS_COTACAO_COMPRA.getId(),
						cotacao.getObservacao() == null ? "" : cotacao.getObservacao());
				oldMensagem = oldMensagem.replace(VariavelTextoGenerico.VALIDADE_COTACAO_COMPRA.getId(),
						Util.formataDataHora(cotacao.getValidade(), ""));
				String texto;

				// Both link placeholders are filled only when an online link exists for the
				// request's uuid; otherwise they stay in the text.
				if (!Util.stringNullOrEmpty(
					texto = CotacaoOnlineRNSimplificada.getInstance().getLinkCotacaoOnline(uuidTomadaPreco, sessao.getFilial().getCnpj())))
				{
					oldMensagem = oldMensagem.replace(VariavelTextoGenerico.LINK_HTML_COTACAO_COMPRA.getId(), LINK_HTML_COTACAO_COMPRA);
					oldMensagem = oldMensagem.replace(VariavelTextoGenerico.LINK_TEXTO_COTACAO_ONLINE.getId(), texto);
				}
			}
		}
		return oldMensagem;
	}

	// region diretório do email.
	public List<Notificacao> getListaNotificacao(Sessao sessao, List<CotacaoCompraEmail> emails, TipoNotificacao tipoNotificacao,
			CotacaoCompra cotacaoCompra) throws UnicoMensagemUsuarioException
	{
		List<Notificacao> retorno = new ArrayList<>();
		// Every selected entry is validated before any notification is built, so one entry without
		// a contact stops the whole batch.
		this.validaFornecedorSemEmailFone(emails, tipoNotificacao);
		for (CotacaoCompraEmail email : emails.stream().filter(CotacaoCompraEmail::isSelecionado).collect(Collectors.toList()))
		{
			Notificacao notificacao = new Notificacao();
			notificacao.setEmail(email.getEmailEnvio());
			notificacao.setEmailCopia(email.getEmailCC());
			notificacao.setFone(Util.apenasNumeros(email.getFoneEnvio()));
			notificacao.setAssunto(email.getAssunto());
			// When the entry has a template, the message is rebuilt from it, so edits to the
			// message held on the entry are replaced by the template text.
			String mensagem = this.getInstance().getMensagemTextoGenerico(sessao, email.getIdTextoGenerico(), email.getMensagem(),
					email.getUuidTomadaPreco(), cotacaoCompra);
			notificacao.setMsg(mensagem);
			// For WhatsApp the report goes into the malote and there are no attachments. For
			// e-mail the reports become attachments and the malote stays empty.
			notificacao.setMalote(this.getMaloteCotacaoCompra(sessao, email, tipoNotificacao, cotacaoCompra.getId()));
			notificacao.setDataSources(this.getListaDataSource(sessao, email, tipoNotificacao, cotacaoCompra.getId()));
			// HTML is detected by checking whether the lower-cased message starts with a fixed
			// prefix.
			notificacao.setMsgHtml(mensagem.toLowerCase().startsWith(XorStringDecoderB.decryptWithFixedKey("")));
			retorno.add(notificacao);
		}
		return retorno;
	}

	/**
	 * Throws on the first selected entry that lacks an address for EMAIL or a phone for WHATSAPP.
	 * The message names the missing kind and the supplier's code and name; other notification
	 * types pass.
	 */
	private void validaFornecedorSemEmailFone(List<CotacaoCompraEmail> emails, TipoNotificacao tipoNotificacao)
			throws UnicoMensagemUsuarioException
	{
		for (CotacaoCompraEmail email : emails.stream().filter(CotacaoCompraEmail::isSelecionado).collect(Collectors.toList()))
		{
			if ((TipoNotificacao.EMAIL.equals(tipoNotificacao) && Util.stringNullOrEmpty(email.getEmailEnvio()))
			                                                                                                    || (TipoNotificacao.WHATSAPP.equals(tipoNotificacao) && Util.
					stringNullOrEmpty(email.getFoneEnvio())))
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(306).append(XorStringDecoderB.decryptWithFixedKey("")).append(
						TipoNotificacao.EMAIL.equals(tipoNotificacao) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")).append(
								XorStringDecoderB.decryptWithFixedKey("")).append(email.getCodigoFornecedor())
				                                                                                                                                                            .append(
						                                                                                     "").append(email.getNomeForncedor()).toString());
		}
	}

	/**
	 * For WHATSAPP, the report with print type 1 is added to the malote; other types get an empty
	 * malote.
	 */
	private Malote getMaloteCotacaoCompra(Sessao sessao, CotacaoCompraEmail email, TipoNotificacao tipoNotificacao, Long idCotacao)
			throws UnicoMensagemUsuarioException
	{
		Malote malote = new Malote();
		if (TipoNotificacao.WHATSAPP.equals(tipoNotificacao))
			malote.inclui(XorStringDecoderB.decryptWithFixedKey(""), this.getRelatrioEmail(sessao, email, idCotacao, 1));
		return malote;
	}

	/**
	 * For EMAIL, the print type 1 report is attached, plus the print type 4 report when the branch
	 * lacks the online licence; other types return null.
	 */
	private DataSource[] getListaDataSource(Sessao sessao, CotacaoCompraEmail email, TipoNotificacao tipoNotificacao, Long idCotacao)
			throws UnicoMensagemUsuarioException
	{
		DataSource[] anexos = null;
		if (TipoNotificacao.EMAIL.equals(tipoNotificacao))
		{
			List<DataSource> dataSources = new ArrayList<>();
			dataSources.add(this.getDataSource(sessao, email, idCotacao, 1));
			if (!LicencaManager.getInstance().possuiLicencaCotacaoOnline(sessao.getFilial().getCnpj()))
				dataSources.add(this.getDataSource(sessao, email, idCotacao, 4));
			anexos = new DataSource[dataSources.size()];
			for (int i = 0; i < dataSources.size(); i++)
				anexos[i] = dataSources.get(i);
		}
		return anexos;
	}

	/**
	 * Renders one report and names it from the trimmed supplier code and name joined by a
	 * separator. Print type 4 gets a different prefix, suffix and content type. The StringBuilder
	 * sizes are only capacity hints.
	 */
	private DataSource getDataSource(Sessao sessao, CotacaoCompraEmail email, Long idCotacao, int tipoImpressao)
			throws UnicoMensagemUsuarioException
	{
		byte[] relatorio = this.getRelatrioEmail(sessao, email, idCotacao, tipoImpressao);
		String tipoDocumento = 4 == tipoImpressao ? XorStringDecoderB.decryptWithFixedKey("") : "";
		String nomeFornecedor = email.getCodigoFornecedor().trim().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(email.getNomeForncedor().trim());
		String nomeDocumento =
			4 == tipoImpressao ? new StringBuilder(19).append(XorStringDecoderB.decryptWithFixedKey("")).append(nomeFornecedor).append(XorStringDecoderB.decryptWithFixedKey("")).toString() :
			new StringBuilder(20).append(XorStringDecoderB.decryptWithFixedKey("")).append(nomeFornecedor).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		return new UnicoByteArrayDataSource(relatorio, nomeDocumento, tipoDocumento);
	}

	/**
	 * Renders the report for the supplier and contact on the entry; the boolean passed is whether
	 * branch property 493 equals a fixed text.
	 */
	private byte[] getRelatrioEmail(Sessao sessao, CotacaoCompraEmail email, Long idCotacao, int tipoImpressao)
			throws UnicoMensagemUsuarioException
	{
		CotacaoCompraRelatorioEmail cotacaoCompraRelatorioEmail = new CotacaoCompraRelatorioEmail();
		return cotacaoCompraRelatorioEmail.getRelatorioEmail(sessao, idCotacao, email.getFornecedor(), email.getVendedorDoFornecedor(),
		                                                     PropriedadeRN.getInstance()
		                                                                  .getPropriedadeString(sessao.getFilial(), 493)
		                                                                  .equals(XorStringDecoderB.decryptWithFixedKey("")), tipoImpressao);
	}
	// endregion


	public CotacaoCompra buscaCotacaoCompraCompleta(Sessao sessao, Long idCotacao)
	{
		// Uses true for both filtrarItensAbertos and buscarSaldoPedidoCompra.
		return this.buscaCotacaoCompraCompleta(sessao, idCotacao, true, true);
	}

	public CotacaoCompra buscaCotacaoCompraCompleta(Sessao sessao, Long idCotacao, boolean filtrarItensAbertos, boolean buscarSaldoPedidoCompra)
	{
		// Loads the quotation through the DAO and delegates to the object-based overload.
		CotacaoCompra cotacaoCompra = this.getDao().buscarPorId(idCotacao);
		return this.buscaCotacaoCompraCompleta(sessao, cotacaoCompra, filtrarItensAbertos, buscarSaldoPedidoCompra);
	}


	public CotacaoCompra buscaCotacaoCompraCompleta(Sessao sessao, CotacaoCompra cotacaoCompra)
	{
		return this.buscaCotacaoCompraCompleta(sessao, cotacaoCompra, true, true);
	}

	/**
	 * Loads the processed product rows and gathers their price requests into one list without
	 * repeats by id, in first-seen order. When there are no product rows, the quotation is
	 * returned without either list being set.
	 */
	public CotacaoCompra buscaCotacaoCompraCompleta(Sessao sessao, CotacaoCompra cotacaoCompra, boolean filtrarItensAbertos, boolean buscarSaldoPedidoCompra)
	{
		List<ProdutoCotacao> produtosCotacao;

		if (!Util.listNullOrEmpty(
			produtosCotacao = ProdutoCotacaoRN.getInstance().buscarListaTratadaPorIdCotacaoCompra(sessao, cotacaoCompra.getId(), false,
			                                                                                      filtrarItensAbertos, buscarSaldoPedidoCompra)))
		{
			List<TomadaPreco> tomadaPrecos = new ArrayList<>();
			for (ProdutoCotacao produtoCotacao : produtosCotacao)
			{
				// Repeats are found by scanning the list collected so far, so the work grows with
				// the number of requests times the number of products.
				for (TomadaPreco tomadaPreco : produtoCotacao.getTomadasPreco())
					if (tomadaPrecos.stream().noneMatch(t -> t.getId().equals(tomadaPreco.getId())))
						tomadaPrecos.add(tomadaPreco);
			}
			cotacaoCompra.setTomadaPrecos(tomadaPrecos);
			cotacaoCompra.setProdutosCotacao(produtosCotacao);
		}
		return cotacaoCompra;
	}

	/**
	 * Grava os objetos da cotação de compras sem gravar as requisições de compra.
	 * 
	 * @param sessao
	 *            A sessão.
	 * @param operacao
	 *            A operação.
	 * @param cotacaoCompra
	 *            A cotação de compras dos objetos a serem gravados.
	 * @param produtosCotacao
	 *            Lista de produtos da cotação a serem gravados.
	 * @param tomadaPrecos
	 *            Lista de tomadas de preço para gravar.
	 * @return A cotação de compras gravada.
	 */
	public CotacaoCompra gravaCotacaoSimples(Sessao sessao, int operacao, CotacaoCompra cotacaoCompra, List<ProdutoCotacao> produtosCotacao,
			List<TomadaPreco> tomadaPrecos) throws UnicoMensagemUsuarioException
	{
		// The insert path runs only for operation 0 on a quotation with no id yet; operation 0 on
		// a quotation that already has an id is saved as operation 1. The original operacao is
		// still passed to the product and price-request saves below.
		if (0 == operacao && Util.longNullOuZero(cotacaoCompra.getId()))
		{
			cotacaoCompra.setTipo(TipoCotacaoCompra.DIRETA);
			cotacaoCompra.setStatus(StatusCotacaoCompra.ABERTO);
			cotacaoCompra.setUuid(UUID.randomUUID());
			this.getInstance().gravar(operacao, cotacaoCompra, sessao);
		}
		else
			this.getInstance().gravar(1, cotacaoCompra, sessao);

		// Products are saved with type DIRETA regardless of the quotation's own type.
		if (!Util.listNullOrEmpty(produtosCotacao))
			ProdutoCotacaoRN.getInstance()
			                .gravarProdutosCotacao(sessao, operacao, produtosCotacao, cotacaoCompra.getId(), TipoCotacaoCompra.DIRETA);
		if (!Util.listNullOrEmpty(tomadaPrecos))
		{
			// Every price request is pointed at the quotation id before criaTomadaPreco, which
			// gets true as its last argument here, unlike in gravarCotacaoSemRequisicao.
			tomadaPrecos.forEach(t -> t.setIdCotacaoCompra(cotacaoCompra.getId()));
			TomadaPrecoRN.getInstance()
			             .criaTomadaPreco(sessao, tomadaPrecos, operacao, cotacaoCompra.getId(), true);
		}
		return cotacaoCompra;
	}
}
