/*
 * Builds a sales report per branch, grouped by issue date or by customer, listing each sale's
 * items, per-sale totals and payment entries prorated to the printed total. It closes with
 * summaries by payment method, by unit of measure and by branch. getRelatorio stores its options
 * in fields, loads coupon payment records, then runs an invoice query and a point-of-sale query.
 * getDadosSQL folds the rows of both queries into a nested map of branch, group, sale and item,
 * and a printing pass walks those maps in sorted order through UViewer. The options must be set
 * before the viewer is built, since column widths and footer positions depend on them.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoVendasClienteProduto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Report options and variation caches live in instance fields shared by the helpers, so concurrent
 * calls on one instance would overwrite each other's options; each getRelatorio call resets them
 * at its start.
 */
public class VendasPorClienteProdutoRelatorio extends AbstractRelatorio {
	/**
	 * Origin tag for invoice rows: passed to getSqlIdsProdutos, getCondicoesSql and getDadosSQL,
	 * where origin.equals against it selects adicionaFinalizadorNotaFiscal, and stored in each
	 * sale's tipo and key.
	 */
	public static final String NOTA_FISCAL = "";
	/**
	 * Origin tag for point-of-sale rows; getCondicoesSql compares against it case-insensitively to
	 * choose the null test on the source column, and getDadosSQL compares with Objects.equals to
	 * choose the document-number column.
	 */
	public static final String PDV = "";

	/**
	 * Grouping chosen in getRelatorio; getDadosSQL reads it to pick which column becomes the group
	 * key.
	 */
	private AgrupamentoVendasClienteProduto agrupamento;
	/**
	 * When true, the widths get a variation column, the variation cache is loaded before each
	 * query and getDadosSQL collects per-item variation quantities; the printing loop reads the
	 * incluirVariacoes parameter, which holds the same value.
	 */
	private boolean exibirVariacoes;
	/**
	 * When true, the two tax columns are added; read by getColunasRelatorio,
	 * getPosicaoColunaTotais and the title row, while item rows and footers use the icmsIpi
	 * parameter holding the same value.
	 */
	private boolean exibirIcmsIpi;
	/**
	 * Total quantity per unit label across every row read by getDadosSQL, printed by
	 * imprimeUnidadeMedida; it is created with the instance rather than per call.
	 */
	Map<String, BigDecimal> mapaQuantidades = new HashMap<>();
	/**
	 * Memo of variation lookups by product id then variation id, created in getRelatorio only when
	 * variations are requested and filled by trataVariacao; computeIfAbsent stores nothing for a
	 * null lookup, so a variation not found is searched again on later rows.
	 */
	Map<Long, Map<Integer, Variacao>> mapaVariacoes;
	/**
	 * Variations by product id and type, returned by VariacaoRN for the products of the query
	 * about to run; carregaVariacoesCache replaces it before each of the two data queries.
	 */
	Map<Long, Map<TipoVariacao, Map<Integer, Variacao>>> cacheVariacoesProdutos;

	/**
	 * Same report without the variation column and without the two tax columns; every other
	 * argument is passed on unchanged.
	 */
	public Remessa getRelatorio(
		SaidaRelatorio saida,
		List<Filial> filiais,
		LocalDate dataInicio, LocalDate dataFim,
		Entidade cliente,
		AgrupamentoVendasClienteProduto tipoAgrupamento,
		Long idRota, Entidade vendedor, Entidade comissionado, Long produtoId)
		throws UnicoMensagemUsuarioException {
		return getRelatorio(saida, filiais, dataInicio, dataFim, cliente, tipoAgrupamento, false, false, idRota, vendedor, comissionado, produtoId);
	}
	
	/**
	 * Fills the data maps, writes the whole report and returns the viewer's Remessa. Null dates
	 * become wide bounds; a null cliente, vendedor or comissionado, or a null or zero idRota or
	 * produtoId, leaves that filter out. filiais feeds the branch condition of every query, and
	 * incluirVariacoes and icmsIpi shape the column layout.
	 */
	public Remessa getRelatorio(
		SaidaRelatorio saida,
		List<Filial> filiais,
		LocalDate dataInicio, LocalDate dataFim,
		Entidade cliente,
		AgrupamentoVendasClienteProduto tipoAgrupamento, boolean incluirVariacoes, boolean icmsIpi,
		Long idRota, Entidade vendedor, Entidade comissionado, Long produtoId)
		throws UnicoMensagemUsuarioException {
		// Set first because getColunasRelatorio, getPosicaoColunaTotais, carregaVariacoesCache and
		// getDadosSQL read these fields rather than the parameters.
		agrupamento = tipoAgrupamento;
		exibirVariacoes = incluirVariacoes;
		exibirIcmsIpi = icmsIpi;

		// Open-ended periods become 1753-01-01 and 9999-12-31, so the inclusive date conditions in
		// getCondicoesSql and buscaFinalizadores always receive a value, and the period parameter
		// line prints these bounds.
		if (dataInicio == null) {
			dataInicio = DataHoraFactory.of(1753, 1, 1);
		}

		if (dataFim == null) {
			dataFim = DataHoraFactory.of(9999, 12, 31);
		}

		// Branch code to branch data; both data queries add to this one map, so a branch seen by
		// either source ends up in a single tree.
		HashMap<String, ObjVendaFilialRelatorio> mapaFiliais = new HashMap<>();

		// Created only when variations are on, which is also the only case in which trataVariacao,
		// its sole user, runs.
		if(incluirVariacoes) {
			mapaVariacoes = new HashMap<>();
		}

		// Loaded before the data queries because adicionaFinalizadorCupom reads this map while
		// coupon rows are processed; keys are sale ids as strings.
		HashMap<String, List<HashMap<String, Object>>> mapaFinalizadores = buscaFinalizadores(cliente, dataInicio, dataFim, filiais);

		// Invoices are read first, then coupons, each with its own variation cache loaded just
		// before its rows are read.
		buscarDadosNotasFiscais(cliente, dataInicio, dataFim, filiais, idRota, mapaFiliais, mapaFinalizadores, vendedor, comissionado, produtoId);

		buscarDadosCuponsFiscais(cliente, dataInicio, dataFim, filiais, idRota, mapaFiliais, mapaFinalizadores, vendedor, comissionado, produtoId);

		// The viewer takes its widths from getColunasRelatorio, so every title, item and sub-row
		// written below must supply exactly that many cells: 9, plus 1 with variations, plus 2
		// with taxes.
		UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), getColunasRelatorio());
		viewer.setFonte(new Font(Font.HELVETICA, 6, 0));
		viewer.inicioRelatorio();

		// Parameter lines for branches, period and each optional filter are written before the
		// body.
		imprimirParametroFilias(viewer, filiais);
		viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(dataInicio, "")+XorStringDecoderB.decryptWithFixedKey("")+Util.formataDataHora(dataFim, ""));
		if(cliente != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), cliente.getCodigo()+XorStringDecoderB.decryptWithFixedKey("")+cliente.getNome());
		}

		Rota rota;
		// The route line is written only for a non-null, non-zero id that buscarPorId resolves;
		// short-circuit evaluation keeps the lookup from running for an empty id.
		if(!Util.longNullOuZero(idRota) && (rota = RotaCommonRN.getInstance().buscarPorId(idRota)) != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), rota.getCodigo()+XorStringDecoderB.decryptWithFixedKey("")+rota.getDescricao());
		}
		if(vendedor != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), vendedor.getNome());
		}
		if(comissionado != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), comissionado.getNome());
		}

		Produto produto;
		// Same pattern as the route: the product is looked up only for a non-null, non-zero id and
		// printed through its toString.
		if(!Util.longNullOuZero(produtoId) && (produto = ProdutoRN.getInstance().buscarPorId(produtoId)) != null) {
			viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), produto.toString());
		}

		// Branch codes are sorted as strings, so code 10 prints before code 2.
		List<String> filiaisComCodigo = new ArrayList<>(mapaFiliais.keySet());
		Collections.sort(filiaisComCodigo);
		// Payment-method totals across all branches and sales, filled by
		// agruparMeiosCondicoesPagamentos and printed once at the end.
		HashMap<String, ObjVendaFinalizadorRelatorio> mapaMeiosPagamento = new HashMap<>();
		// TreeMap orders the closing branch recap by display name; two branches with the same code
		// and name would share one entry, the later total replacing the earlier.
		Map<String, BigDecimal> mapaTotaisFilial = new TreeMap<>();

		// Base font size, restored after each 9-point heading because the headings change the size
		// and style through getFonte.
		float tamanhoFonte = viewer.getFonte().getSize();
		//Percorre a lista de filiais.
		for (String filial : filiaisComCodigo) {
			BigDecimal totalFilial = BigDecimal.ZERO;

			ObjVendaFilialRelatorio objFilial = mapaFiliais.get(filial);


			// Display name of the branch, used in its heading, its total line and as its key in
			// mapaTotaisFilial.
			String nomeCompleto = objFilial.codigo+XorStringDecoderB.decryptWithFixedKey("")+objFilial.nome;

			viewer.separaBloco();
			viewer.getFonte().setStyle(Font.BOLD);
			viewer.getFonte().setSize(9);
			// Output type 0 wraps the branch name differently from every other output type.
			viewer.escreveTexto(saida.getSaida() == 0 ? XorStringDecoderB.decryptWithFixedKey("")+nomeCompleto+XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")+nomeCompleto);
			viewer.getFonte().setStyle(Font.NORMAL);
			viewer.getFonte().setSize(tamanhoFonte);

			// Group keys are sorted as strings whichever grouping is active, including when they
			// hold dates.
			List<String> clientesNaFilial = new ArrayList<>(objFilial.mapAgrupado.keySet());
			Collections.sort(clientesNaFilial);

			for(String codCliente : clientesNaFilial) {
				BigDecimal totalCliente = BigDecimal.ZERO;
				ObjVendaAgrupamentoRelatorio objBlocoRelatorio = objFilial.mapAgrupado.get(codCliente);

				// Missing contact fields become a single space so the concatenated heading needs
				// no null checks; present ones get a prefix.
				String telefoneCliente = Util.stringNullOrEmpty(objBlocoRelatorio.telefoneCliente) ? " " : XorStringDecoderB.decryptWithFixedKey("")+objBlocoRelatorio.telefoneCliente;
				String whatsappCliente = Util.stringNullOrEmpty(objBlocoRelatorio.whatsappCliente) ? " " : XorStringDecoderB.decryptWithFixedKey("")+objBlocoRelatorio.whatsappCliente;
				String cpfCliente = Util.stringNullOrEmpty(objBlocoRelatorio.cnpjCpfCliente) ? " " : XorStringDecoderB.decryptWithFixedKey("")+objBlocoRelatorio.cnpjCpfCliente;

				String contatosCliente;
				String labelAgrupamento;
				// With date grouping the heading shows the group's issue date; otherwise it shows
				// customer code, name and contacts, or a fixed text when the group's first row
				// carried no customer code.
				if(AgrupamentoVendasClienteProduto.DATA_EMISSAO.equals(tipoAgrupamento)) {
					contatosCliente = Util.formataDataHora(objBlocoRelatorio.dataEmissao, "");
					labelAgrupamento = XorStringDecoderB.decryptWithFixedKey("");
				} else{
					contatosCliente = !Util.stringNullOrEmpty(objBlocoRelatorio.codigoCliente) ?
							objBlocoRelatorio.codigoCliente +XorStringDecoderB.decryptWithFixedKey("") +objBlocoRelatorio.nomeCliente+telefoneCliente+whatsappCliente+cpfCliente : XorStringDecoderB.decryptWithFixedKey("");
					labelAgrupamento = XorStringDecoderB.decryptWithFixedKey("");
				}

				// The text gray is lightened for the heading and restored right after, and the
				// same is done around the spacing line after each sale.
				float grauCinzaTexto = viewer.getGrauCinzaTexto();
				viewer.setGrauCinzaTexto(0.7f);
				viewer.getFonte().setStyle(Font.BOLD);
				viewer.getFonte().setSize(9);
				viewer.escreveTexto(saida.getSaida() == 0 ? labelAgrupamento+XorStringDecoderB.decryptWithFixedKey("") + contatosCliente +XorStringDecoderB.decryptWithFixedKey(""): labelAgrupamento+contatosCliente);
				viewer.getFonte().setStyle(Font.NORMAL);
				viewer.getFonte().setSize(tamanhoFonte);
				viewer.setGrauCinzaTexto(grauCinzaTexto);

				List<ObjVendaCabecalhoRelatorio> listaVendasCliente = new ArrayList<>(objBlocoRelatorio.mapVendas.values());
				// One totals object serves every sale of the group, which is why each of its
				// totals is reset to zero at the top of the sale loop.
				ObjVendaItemRelatorio objTotais = new ObjVendaItemRelatorio();

				// Sales print in date order, ties broken by document number; Comparator.comparing
				// needs both values to be non-null.
				listaVendasCliente = listaVendasCliente
					.stream()
					.sorted(Comparator
						.comparing(ObjVendaCabecalhoRelatorio::getData)
						.thenComparing(ObjVendaCabecalhoRelatorio::getNumeroDocumento))
					.collect(Collectors.toList());

				for(ObjVendaCabecalhoRelatorio objVenda : listaVendasCliente) {

					viewer.getFonte().setStyle(Font.BOLD);
					viewer.escreveTexto(objVenda.descricaoVenda(tipoAgrupamento));
					viewer.getFonte().setStyle(Font.NORMAL);
					objTotais.acrescimo = BigDecimal.ZERO;
					objTotais.frete = BigDecimal.ZERO;
					objTotais.desconto = BigDecimal.ZERO;
					objTotais.quantidade = BigDecimal.ZERO;
					objTotais.total = BigDecimal.ZERO;
					objTotais.icmsStFcp = BigDecimal.ZERO;
					objTotais.ipi = BigDecimal.ZERO;
					// Largest decimal count among the sale's units, used for the quantity total;
					// items with 0 and 3 places give 3.
					int decimaisUnidade = 0;

					List<ObjVendaItemRelatorio> listaItensVenda = new ArrayList<>(objVenda.mapaItens.values());

					// Items follow the contador value read from the query, not their map order.
					listaItensVenda.sort(Comparator.comparing(ObjVendaItemRelatorio::getContador));

					// Inicia o cabeçalho do Titulo.
					viewer.inicioTitulo(true);
					// The title row has one cell per column in the same order as the item row and
					// getColunasRelatorio; the optional titles sit exactly where the widths list
					// inserts the optional columns.
					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 26);
					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
					if(incluirVariacoes) {
						viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
					}
					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
					viewer.escreveTitulo("", true);

					if(exibirIcmsIpi) {
						viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
						viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
					}

					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
					viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
					viewer.fimTitulo();

					// Item rows alternate between the viewer's default gray and 0.95 to stripe the
					// table; the default is restored after the last item.
					boolean toggleItem = true;
					var corPadrao = viewer.getGrauCinza();

					for(ObjVendaItemRelatorio objItem : listaItensVenda) {

						var corItem = toggleItem ? corPadrao : 0.95f;
						toggleItem = !toggleItem;
						viewer.setGrauCinza(corItem);

						viewer.inicioLinha();
						viewer.escreveColuna(objItem.codigo);
						viewer.escreveColuna(objItem.descricao);
						viewer.escreveColuna(objItem.unidade);
						if(incluirVariacoes) {
							// The variation cell stays empty on the item row; each variation gets
							// its own sub-row below with its description and quantity.
							viewer.escreveColuna("", false);
						}
						viewer.escreveColuna(objItem.quantidade);
						viewer.escreveColuna(objItem.precoUnitario);
						// Money cells are rounded to two places only for display; the sums below
						// use the unrounded values. Quantity and unit price were already scaled in
						// getDadosSQL.
						viewer.escreveColuna(objItem.desconto.setScale(2, RoundingMode.HALF_EVEN));
						if(icmsIpi) {
							viewer.escreveColuna(objItem.icmsStFcp.setScale(2, RoundingMode.HALF_EVEN));
							viewer.escreveColuna(objItem.ipi.setScale(2, RoundingMode.HALF_EVEN));
						}
						viewer.escreveColuna(objItem.acrescimo.setScale(2, RoundingMode.HALF_EVEN));
						viewer.escreveColuna(objItem.frete.setScale(2, RoundingMode.HALF_EVEN));
						viewer.escreveColuna(objItem.total.setScale(2, RoundingMode.HALF_EVEN));

						viewer.fimLinha();

						objTotais.somarTotal(objItem.total);
						objTotais.somarAcrescimo(objItem.acrescimo);
						objTotais.somarFrete(objItem.frete);
						objTotais.somarDesconto(objItem.desconto);
						objTotais.somarQuantidade(objItem.quantidade);
						objTotais.somarIcmsStFcp(objItem.icmsStFcp);
						objTotais.somarIpi(objItem.ipi);
						decimaisUnidade = Math.max(objItem.casasDecimaisUnidade, decimaisUnidade);

						// Variation sub-rows are written only in this mode, so their 10 cells (12
						// with taxes) match the widths list that includes the variation column.
						if(incluirVariacoes) {

							// Sorted by description; every entry has one, because trataVariacao
							// drops variations without a description.
							List<RegistroVariacaoVendas> listaVariacoes = new ArrayList<>(objItem.getVariacoes().values());
							listaVariacoes.sort(Comparator.comparing(RegistroVariacaoVendas::getDescricaoVariacao));

							for(RegistroVariacaoVendas objVariacao : listaVariacoes) {
								viewer.inicioLinha();
								viewer.escreveColuna("");
								viewer.escreveColuna("");
								viewer.escreveColuna("");
								viewer.escreveColuna(objVariacao.descricaoVariacao);
								viewer.escreveColuna(objVariacao.getQuantidade());
								viewer.escreveColuna("");
								if(icmsIpi) {
									viewer.escreveColuna("");
									viewer.escreveColuna("");
								}
								viewer.escreveColuna("");
								viewer.escreveColuna("");
								viewer.escreveColuna("");
								viewer.escreveColuna("");
								viewer.fimLinha();
							}
						}
					}
					viewer.setGrauCinza(corPadrao);
					// Footer positions are 1-based and shift with the optional columns. Without
					// either: labels at 1 and 2, quantity 4, discount 6, surcharge 7, freight 8,
					// total 9. With both: quantity 5, discount 7, taxes 8 and 9, surcharge 10,
					// freight 11, total 12, matching getPosicaoColunaTotais(9).
					int i = 0;

					i++;
					viewer.getFonte().setStyle(Font.BOLD);
					viewer.inicioRodape();
					viewer.escreveRodape(i++, XorStringDecoderB.decryptWithFixedKey(""), true);
					viewer.escreveRodape(i++, XorStringDecoderB.decryptWithFixedKey(""));
					viewer.escreveRodape(i, "");
					if(incluirVariacoes) {
						i++;
						viewer.escreveRodape(i, "");
					}
					i++;
					// The quantity total uses the largest decimal count found among the sale's
					// items.
					viewer.escreveRodape(i++, objTotais.quantidade, decimaisUnidade);
					viewer.escreveRodape(i++, "");
					viewer.escreveRodape(i, objTotais.desconto, 2);
					if(icmsIpi) {
						i++;
						viewer.escreveRodape(i++, objTotais.icmsStFcp, 2);
						viewer.escreveRodape(i, objTotais.ipi, 2);
					}
					i++;
					viewer.escreveRodape(i++, objTotais.acrescimo, 2);
					viewer.escreveRodape(i++, objTotais.frete, 2);
					viewer.escreveRodape(i, objTotais.total, 2);
					viewer.fimRodape();
					viewer.getFonte().setStyle(Font.NORMAL);

					// Customer and branch totals add the sale's item total, not its payment
					// entries.
					totalCliente = totalCliente.add(objTotais.total);
					totalFilial = totalFilial.add(objTotais.total);

					// Printing comes first because imprimirFinalizadores may append a balancing
					// entry to the sale's list, which agruparMeiosCondicoesPagamentos then counts
					// in the payment-method summary.
					imprimirFinalizadores(viewer, objVenda, objTotais.total);
					agruparMeiosCondicoesPagamentos(objVenda, mapaMeiosPagamento, objTotais.total);

					viewer.setGrauCinzaTexto(0.7f);
					viewer.saltaLinha();
					viewer.setGrauCinzaTexto(grauCinzaTexto);
				} // Fim do loop das vendas do agrupamento(objVenda).

				viewer.getFonte().setStyle(Font.BOLD);
				viewer.getFonte().setSize(9);
				viewer.inicioRodape();
				viewer.escreveRodape(1, "");
				// replaceAll treats its first argument as a regular expression; the label, with
				// that match removed, trimmed and lowercased, follows the prefix in the group
				// total line.
				viewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey("")+labelAgrupamento.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").trim().toLowerCase());
				// The group total goes in the last column: 9 plus the optional columns.
				viewer.escreveRodape(getPosicaoColunaTotais(9), totalCliente);
				viewer.fimRodape();
				viewer.getFonte().setStyle(Font.NORMAL);
				viewer.getFonte().setSize(tamanhoFonte);

			}// fim do loop dos clientes

			viewer.getFonte().setStyle(Font.BOLD);
			viewer.getFonte().setSize(9);
			viewer.inicioRodape();
			viewer.escreveRodape(1, "");
			// The branch total line repeats the heading's display name and uses the same last
			// column as the group total.
			viewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey("")+nomeCompleto);
			viewer.escreveRodape(getPosicaoColunaTotais(9), totalFilial);
			viewer.fimRodape();
			viewer.getFonte().setStyle(Font.NORMAL);
			viewer.getFonte().setSize(tamanhoFonte);
			
			mapaTotaisFilial.put(nomeCompleto, totalFilial);
		}// fim do loop das filiais.

		// Closing summaries cover every branch at once: payment methods first, then quantities by
		// unit.
		imprimeMeiosPagamento(viewer, mapaMeiosPagamento, icmsIpi, incluirVariacoes);
		imprimeUnidadeMedida(viewer, mapaQuantidades);
		// The per-branch recap is printed only when more than one branch had rows.
		if(mapaTotaisFilial.size() > 1) {
			viewer.saltaLinha();
			viewer.getFonte().setStyle(Font.BOLD);
			viewer.getFonte().setSize(9);
			viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
			viewer.saltaLinha();
			viewer.getFonte().setStyle(Font.NORMAL);
			viewer.getFonte().setSize(tamanhoFonte);
			mapaTotaisFilial.forEach((k, v) -> {
				viewer.inicioRodape();
				viewer.escreveRodape(1, "");
				viewer.escreveRodape(2, k);
				// Each recap line has the branch name in column 2 and the value at
				// getPosicaoColunaTotais(8).
				viewer.escreveRodape(getPosicaoColunaTotais(8), v);
				viewer.fimRodape();
			});
		}

    	//Finaliza relatório
    	viewer.fimRelatorio();
		return viewer.getRemessa();
	}

	/**
	 * Shifts a base column index past the optional columns: +1 with variations, +2 with taxes. For
	 * 9 with both options on: 9 + 1 + 2 = 12, the last of 12 columns.
	 */
	private int getPosicaoColunaTotais(int posicaoInicial){
		int posicao = posicaoInicial;
		if(exibirVariacoes){
			posicao++;
		}
		if(exibirIcmsIpi){
			posicao += 2;
		}
		return posicao;
	}

	/**
	 * Point-of-sale pass: builds the data query, loads the variation cache for the products
	 * matched by the same filters, then merges the rows into mapaFiliais. The cache must come
	 * before getDadosSQL because trataVariacao reads it per row.
	 */
	private void buscarDadosCuponsFiscais(Entidade cliente, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais, Long idRota, HashMap<String, ObjVendaFilialRelatorio> mapaFiliais, HashMap<String, List<HashMap<String, Object>>> mapaFinalizadores, Entidade vendedor, Entidade comissionado, Long idProduto) {
		USelect sqlDadosFormula = getSqlDadosPDV(cliente, dataInicio, dataFim, filiais, idRota, vendedor, comissionado, idProduto);
		carregaVariacoesCache(getSqlIdsProdutos(PDV, cliente, dataInicio, dataFim, filiais, idRota, vendedor, comissionado, idProduto));
		getDadosSQL(PDV, sqlDadosFormula, mapaFiliais, mapaFinalizadores);
	}

	/**
	 * Data query for coupon rows; every alias that getDadosSQL reads must be produced here, and
	 * the filters come from getCondicoesSql with the point-of-sale origin.
	 */
	private USelect getSqlDadosPDV(Entidade cliente, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais, Long idRota, Entidade vendedor, Entidade comissionado, Long idProduto) {
		USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Conditions shared with getSqlIdsProdutos, so the variation cache and the data cover the
		// same rows.
		uSelect.addAll(getCondicoesSql(PDV, cliente, dataInicio, dataFim, filiais, idRota, vendedor, comissionado, idProduto));
		return uSelect;
	}

	/**
	 * Invoice pass, with the same three steps as buscarDadosCuponsFiscais but the invoice origin;
	 * it runs first, so its cache is replaced when the coupon pass starts.
	 */
	private void buscarDadosNotasFiscais(Entidade cliente, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais, Long idRota, HashMap<String, ObjVendaFilialRelatorio> mapaFiliais, HashMap<String, List<HashMap<String, Object>>> mapaFinalizadores, Entidade vendedor, Entidade comissionado, Long idProduto) {
		USelect sqlDadosFormula = getSqlDadosNotaFiscal(cliente, dataInicio, dataFim, filiais, idRota, vendedor, comissionado, idProduto);
		carregaVariacoesCache(getSqlIdsProdutos(NOTA_FISCAL, cliente, dataInicio, dataFim, filiais, idRota, vendedor, comissionado, idProduto));
		getDadosSQL(NOTA_FISCAL, sqlDadosFormula, mapaFiliais, mapaFinalizadores);
	}

	/**
	 * Data query for invoice rows; beyond the common aliases it must supply the amounts and totals
	 * that adicionaFinalizadorNotaFiscal reads from the current row.
	 */
	private USelect getSqlDadosNotaFiscal(Entidade cliente, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais, Long idRota, Entidade vendedor, Entidade comissionado, Long idProduto) {
		USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		uSelect.addAll(getCondicoesSql(NOTA_FISCAL, cliente, dataInicio, dataFim, filiais, idRota, vendedor, comissionado, idProduto));
		return uSelect;
	}

	/**
	 * Product-id query built with the same conditions as the data query of the given origin, so
	 * the variation cache covers exactly the products whose rows will be read; VariacaoRN receives
	 * the query itself, not a list of ids.
	 */
	private USelect getSqlIdsProdutos(String origem, Entidade cliente, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais, Long idRota, Entidade vendedor, Entidade comissionado, Long idProduto) {
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.addAll(getCondicoesSql(origem, cliente, dataInicio, dataFim, filiais, idRota, vendedor, comissionado, idProduto));
		return select;
	}

	/**
	 * Filters shared by the data and product-id queries. The origin selects an IS NULL or IS NOT
	 * NULL test on one column, which separates coupon rows from invoice rows; the optional filters
	 * are added only when their argument is present.
	 */
	private List<Condicao> getCondicoesSql(String origem, Entidade cliente, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais, Long idRota, Entidade vendedor, Entidade comissionado, Long idProduto) {
		List<Condicao> listaCondicoes = new ArrayList<>();

		if(origem.equalsIgnoreCase(PDV)) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		} else {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		}

		// Both bounds are inclusive, so a sale dated exactly dataFim is included.
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));

		if(cliente != null) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cliente.getCodigo()));
		}
		if(!Util.longNullOuZero(idRota)) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idRota));
		}
		if(vendedor != null) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedor.getCodigo()));
		}
		// The second-commission filter applies only while the SEGUNDO_COMISSIONADO feature is
		// active; otherwise a given comissionado is ignored here, though getRelatorio still prints
		// it as a parameter.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO) && comissionado != null) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, comissionado.getCodigo()));
		}
		if(!Util.longNullOuZero(idProduto)) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}

		return listaCondicoes;
	}

	/**
	 * Loads coupon payment records for the period, branches and optional customer, grouped by sale
	 * id as a string. Route, seller, commission and product filters are not applied; records of
	 * sales those filters exclude are simply never looked up.
	 */
	private HashMap<String, List<HashMap<String, Object>>> buscaFinalizadores(Entidade cliente, LocalDate dataInicio, LocalDate dataFim, List<Filial> filiais) {
		HashMap<String, List<HashMap<String, Object>>> mapaDados = new HashMap<>();

		USelect sqlFinalizadores = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		sqlFinalizadores.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlFinalizadores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sqlFinalizadores.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlFinalizadores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlFinalizadores.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
		sqlFinalizadores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sqlFinalizadores.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
		sqlFinalizadores.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		sqlFinalizadores.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		sqlFinalizadores.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		sqlFinalizadores.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		// Beyond the period, branch and customer filters, only records whose column equals 0 and
		// whose operation type is in TipoOperacao.getListaFaturadas are loaded.
		sqlFinalizadores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		sqlFinalizadores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.getListaFaturadas()));


		if(cliente != null) {
			sqlFinalizadores.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cliente.getCodigo()));
		}

		Sql sql = new Sql(sqlFinalizadores);

		sql.executaQuery();

		// Each row becomes a two-entry map with an amount and a name, read back by
		// adicionaFinalizadorCupom.
		while (sql.next()) {
			String idVenda = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

			HashMap<String, Object> finalizador = new HashMap<>();
			finalizador.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			finalizador.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

			// Several records for one sale accumulate in one list in query order.
			List<HashMap<String, Object>> listaFinalizadores = mapaDados.computeIfAbsent(idVenda, k -> new ArrayList<>());
			listaFinalizadores.add(finalizador);
		}

		sql.close();
		return mapaDados;
	}


	/**
	 * VariacaoRN is queried only when variations are on; otherwise the cache keeps its previous
	 * value, null on first use.
	 */
	private void carregaVariacoesCache(USelect uSelect) {
		if(exibirVariacoes) {
			cacheVariacoesProdutos = VariacaoRN.getInstance().buscarMapaVariacoesPorIdsProdutos(uSelect);
		}
	}

	/**
	 * Merges query rows into the branch, group, sale and item tree. A sale or item can span
	 * several rows; objects are built from the first row that names them, and later rows with the
	 * same keys only add sellers, commissioners, variation quantities and unit totals.
	 */
	private void getDadosSQL(String origem, USelect sqlDados, HashMap<String, ObjVendaFilialRelatorio> mapaFiliais, HashMap<String, List<HashMap<String, Object>>> mapaFinalizadores) {
		Sql sql = new Sql(sqlDados);
		sql.executaQuery();
		ObjVendaFilialRelatorio objFilial;
		ObjVendaAgrupamentoRelatorio objAgrupamento;
		ObjVendaCabecalhoRelatorio objVenda;
		ObjVendaItemRelatorio objItem;
		String chaveAgrupamento;

		while (sql.next()) {
			// Product id is read for every row because trataVariacao keys variations by product.
			Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			String codigoFilial = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

			// A branch is created the first time its code appears, taking its name from that row.
			if ((objFilial = mapaFiliais.get(codigoFilial)) == null) {
				objFilial = new ObjVendaFilialRelatorio();
				objFilial.codigo = codigoFilial;
				objFilial.nome = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				mapaFiliais.put(codigoFilial, objFilial);
			}

			// The group key comes from one column or another depending on the grouping; a new
			// group's customer and date details come from its first row, so with date grouping
			// they belong to whichever sale came first.
			if (AgrupamentoVendasClienteProduto.DATA_EMISSAO.equals(agrupamento)) {
				chaveAgrupamento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				chaveAgrupamento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			}

			if ((objAgrupamento = objFilial.mapAgrupado.get(chaveAgrupamento)) == null) {
				objAgrupamento = new ObjVendaAgrupamentoRelatorio();
				objAgrupamento.codigoCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objAgrupamento.nomeCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objAgrupamento.cnpjCpfCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objAgrupamento.telefoneCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objAgrupamento.whatsappCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objAgrupamento.dataEmissao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
				objFilial.mapAgrupado.put(chaveAgrupamento, objAgrupamento);
			}

			Long idVenda = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			// Sale key is the origin tag followed by the sale id, joined as text.
			String identificadorVenda = origem + "" + idVenda;

			if ((objVenda = objAgrupamento.mapVendas.get(identificadorVenda)) == null) {
				objVenda = new ObjVendaCabecalhoRelatorio();
				objVenda.codigoCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objVenda.nomeCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objVenda.cnpjCpfCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objVenda.telefoneCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objVenda.whatsappCliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objVenda.tipo = origem;
				objVenda.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));

				// Coupon rows whose flag column is 1 take the document number from an alternative
				// column; all other rows, every invoice included, use the default one.
				if(Objects.equals(origem, PDV) && sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1) {
					objVenda.setNumeroDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				} else {
					objVenda.setNumeroDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				}

				objVenda.condicaoPagamento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				// Item total of the whole sale, later compared with the printed total to decide
				// whether payment entries are prorated.
				objVenda.totalItens = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

				// Invoice payment entries come from the current row's columns; coupon entries come
				// from the map preloaded by buscaFinalizadores, and coupons also carry a
				// complement text.
				if(origem.equals(NOTA_FISCAL)) {
					adicionaFinalizadorNotaFiscal(sql, objVenda);
				} else {
					adicionaFinalizadorCupom(mapaFinalizadores, objVenda, idVenda);
					objVenda.complemento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				}
				objAgrupamento.mapVendas.put(identificadorVenda, objVenda);
			}

			// Sellers are kept per sale in a map keyed by a code column, so repeated rows for the
			// same seller collapse into one entry.
			if(!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				objVenda.mapaVendedores.put(sql.getString(XorStringDecoderB.decryptWithFixedKey("")),sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}

			// Commissioners are collected only while the SEGUNDO_COMISSIONADO feature is active,
			// the same switch that gates their filter in getCondicoesSql.
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO) && !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				objVenda.mapaComissionados.put(sql.getString(XorStringDecoderB.decryptWithFixedKey("")),sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}

			// Items are keyed by item id within the sale; the first row fixes the item's values,
			// so later rows never change its quantity or totals.
			Long idItem = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			if ((objItem = objVenda.mapaItens.get(idItem)) == null) {
				objItem = new ObjVendaItemRelatorio();
				// The unit label is built from three row columns by
				// Util.getUnidadeMedidaEmbalagem, the same call used for the unit totals below.
				objItem.unidade = Util.getUnidadeMedidaEmbalagem(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				objItem.codigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				objItem.descricao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				// Price and quantity are rescaled to decimal counts read from the row with
				// HALF_EVEN: 2.125 at 2 places becomes 2.12, 2.135 becomes 2.14.
				objItem.precoUnitario = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
				objItem.quantidade = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
				objItem.desconto = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				objItem.frete = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				// Surcharge excludes freight: a column value of 15.00 with freight 5.00 prints
				// 10.00 as surcharge and 5.00 as freight, so their sum is unchanged.
				objItem.acrescimo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(objItem.frete);
				objItem.icmsStFcp = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				objItem.ipi = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				objItem.total = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				objItem.casasDecimaisUnidade = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				objItem.contador = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));

				objVenda.mapaItens.put(idItem, objItem);
			}

			// Variation quantities are added on every row through the item's own map, not only on
			// the item's first row.
			if(exibirVariacoes) {
				buscaDadosVariacao(objItem.getVariacoes(), idProduto, sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			}

			// Runs for every row and keys by the unit label, so quantities of different products
			// with the same label add up.
			agruparUnidadeMedida(Util.getUnidadeMedidaEmbalagem(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))), sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
		}

		sql.close();
	}

	/**
	 * Copies the preloaded entries for this sale, looked up by the id's decimal string to match
	 * the String keys built by buscaFinalizadores; a sale with no records gets no entries, and a
	 * null map is tolerated.
	 */
	private void adicionaFinalizadorCupom(HashMap<String, List<HashMap<String, Object>>> mapaFinalizadores, ObjVendaCabecalhoRelatorio objVenda, Long idVenda) {
		if(mapaFinalizadores != null) {
			List<HashMap<String, Object>> listaFinalizadores = mapaFinalizadores.get(idVenda.toString());
			if(listaFinalizadores != null) {
				for(HashMap<String, Object> mapaDados : listaFinalizadores) {
					objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio((String) mapaDados.get(XorStringDecoderB.decryptWithFixedKey("")), (BigDecimal) mapaDados.get(XorStringDecoderB.decryptWithFixedKey(""))));
				}
			}
		}
	}

	/**
	 * Reads invoice payment entries from the current row in two stages. If a gating amount is
	 * positive, each of eight amount columns adds an entry when positive. Then, if a total is
	 * positive, a second amount decides between one entry per financial document of the invoice
	 * and a single entry carrying the whole total.
	 */
	private void adicionaFinalizadorNotaFiscal(Sql sql, ObjVendaCabecalhoRelatorio objVenda) {
		BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		// Null, zero and negative amounts are skipped throughout, so only positive entries are
		// listed.
		if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0) {
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), valor));

			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), valor));
			
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), valor));
			
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio("", valor));
			
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), valor));
			
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), valor));
			
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), valor));
			
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0)
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), valor));
		}

		// Must be non-null, since compareTo is called on it directly.
		BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

		// A zero or negative total adds no entry in this stage.
		if(valorTotal.compareTo(BigDecimal.ZERO) > 0) {
			valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			if(valor != null && valor.compareTo(BigDecimal.ZERO) > 0) {
				// One extra lookup per invoice that reaches this point; each document is named by
				// its POS type's finalizer description, or by a row column when it has no POS
				// type.
				List<NotaFiscalDocumentoFinanceiro> listaFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
				if(!Util.listNullOrEmpty(listaFinanceiro)) {
					for(NotaFiscalDocumentoFinanceiro obj : listaFinanceiro) {
						if(obj.getTipoPOS() != null) {
							objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(obj.getTipoPOS().getTipoDocumentoFinalizador().getDescricao(), obj.getValor()));
						} else {
							objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), obj.getValor()));
						}
					}
				}
			} else {
				// Without the second amount, the whole total becomes one entry named by a row
				// column.
				objVenda.finalizadores.add(new ObjVendaFinalizadorRelatorio(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), valorTotal));
			}
		}

	}

	/**
	 * Writes one payment line: name in column 2, value in column 4 (i is 3 after the two
	 * post-increments, so i + 1 is 4), and an empty cell at the last column; the footer gray is
	 * set to 0.9 and restored afterwards.
	 */
	private void escreveFinalizadores(UViewer viewer, String nome, BigDecimal valor) {
		int i = 0;

		float grauCinzaRodape = viewer.getGrauCinzaRodape();
		viewer.setGrauCinzaRodape(0.9f);
		i++;
		viewer.inicioRodape();
		viewer.escreveRodape(i++, "");
		viewer.escreveRodape(i++, nome);
		viewer.escreveRodape(i+1, valor, 2);
		viewer.escreveRodape(getPosicaoColunaTotais(9), "");
		viewer.fimRodape();
		viewer.setGrauCinzaRodape(grauCinzaRodape);
	}

	/**
	 * Prints the sale's payment entries under a heading. When the sale's item total exceeds the
	 * printed total, each entry is scaled by total / totalItens and the last takes the remainder:
	 * totalItens 100, total 80, entries 60 and 40 give 48.00 and 80 - 48.00 = 32.00. A positive
	 * shortfall is appended as an extra entry, and a sum line follows when there is more than one
	 * entry.
	 */
	private void imprimirFinalizadores(UViewer viewer, ObjVendaCabecalhoRelatorio objVenda, BigDecimal total) {
		List<ObjVendaFinalizadorRelatorio> listaFinalizadores = objVenda.finalizadores;
		float grauCinzaRodape = viewer.getGrauCinzaRodape();

		// A sale with no payment entries prints nothing here; the footer gray is still restored
		// below.
		if(listaFinalizadores.size() > 0) {
			int i = 0;
			viewer.setGrauCinzaRodape(0.85f);
			viewer.getFonte().setStyle(Font.BOLD);
			i++;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decryptWithFixedKey(""));
			viewer.escreveRodape(i+1, XorStringDecoderB.decryptWithFixedKey(""), true);
			viewer.escreveRodape(getPosicaoColunaTotais(9), "");
			viewer.fimRodape();
			viewer.getFonte().setStyle(Font.NORMAL);

			BigDecimal totalL = BigDecimal.ZERO;
			int contador = 0;

			for(ObjVendaFinalizadorRelatorio obj : listaFinalizadores) {
				contador++;

				BigDecimal valor = obj.valor;

				// Rateia os valores quando o total dos itens supera o total impresso
				if(objVenda.totalItens.compareTo(total) > 0) {
					// The last entry absorbs rounding, so the prorated entries add up exactly to
					// the total.
					if(contador == listaFinalizadores.size()) {
						valor = total.subtract(totalL);
					} else {
						// Intermediate entries are rounded to two places HALF_EVEN at this step.
						valor = valor.multiply(total).divide(objVenda.totalItens, 2, RoundingMode.HALF_EVEN);
					}
				}
				
				escreveFinalizadores(viewer, obj.nome, valor.setScale(2, RoundingMode.HALF_EVEN));

				totalL = totalL.add(valor);
			}

			// Without prorating: total 100.00 and entries of 90.00 leave 10.00, which is appended
			// and printed. If the entries exceed the total, the difference is negative and nothing
			// is added.
			if(totalL.compareTo(total) != 0) {
				BigDecimal aux = total.subtract(totalL).setScale(2, RoundingMode.HALF_EVEN);

				if(aux.compareTo(BigDecimal.ZERO) > 0) {
					// The appended entry stays in the sale's list and is therefore also counted by
					// agruparMeiosCondicoesPagamentos.
					listaFinalizadores.add(new ObjVendaFinalizadorRelatorio(XorStringDecoderB.decryptWithFixedKey(""), aux));
					escreveFinalizadores(viewer, XorStringDecoderB.decryptWithFixedKey(""), aux);
					totalL = totalL.add(aux);
				}
			}

			// Counts the appended entry too, so a single entry plus a shortfall still prints the
			// sum line.
			if(listaFinalizadores.size() > 1) {
				escreveFinalizadores(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalL);
			}
		}

		viewer.setGrauCinzaRodape(grauCinzaRodape);
	}

	/**
	 * Adds each payment entry of a sale into the report-wide map by name, prorating with the same
	 * rule as imprimirFinalizadores so the summary matches the printed lines; without prorating,
	 * raw values are added unrounded.
	 */
	private void agruparMeiosCondicoesPagamentos(ObjVendaCabecalhoRelatorio objVenda, HashMap<String, ObjVendaFinalizadorRelatorio> mapaMeiosPagamento, BigDecimal total) {
		List<ObjVendaFinalizadorRelatorio> listaFinalizadores = objVenda.finalizadores;
		BigDecimal totalL = BigDecimal.ZERO;
		int contador = 0;

		for(ObjVendaFinalizadorRelatorio obj : listaFinalizadores) {
			contador++;
			BigDecimal valor = obj.valor;

			if(objVenda.totalItens.compareTo(total) > 0) {
				if(contador == listaFinalizadores.size()) {
					valor = total.subtract(totalL);
				} else {
					valor = valor.multiply(total).divide(objVenda.totalItens, 2, RoundingMode.HALF_EVEN);
					// Only non-last entries are summed, since the last one is derived from the
					// running sum.
					totalL = totalL.add(valor);
				}
			}

			// Names are the map keys, so entries with the same name from different sales and
			// branches merge into one.
			ObjVendaFinalizadorRelatorio objMeio = mapaMeiosPagamento.get(obj.nome);

			if(objMeio == null) {
				objMeio = new ObjVendaFinalizadorRelatorio(obj.nome, BigDecimal.ZERO);
				mapaMeiosPagamento.put(obj.nome, objMeio);
			}
			objMeio.valor = objMeio.valor.add(valor);
		}
	}

	/**
	 * Adds a quantity to the running total of its unit label, starting from zero for a new label.
	 */
	private void agruparUnidadeMedida(String nome, BigDecimal quantidade) {
		BigDecimal total = mapaQuantidades.getOrDefault(nome, BigDecimal.ZERO);
		mapaQuantidades.put(nome, total.add(quantidade));
	}

	/**
	 * Prints a heading and one line per unit, with label and quantity in the last two columns.
	 * HashMap iteration gives the unit lines no fixed order. A blank line is written even when
	 * there is nothing to print.
	 */
	private void imprimeUnidadeMedida(UViewer viewer, Map<String, BigDecimal> mapaQuantidades) {
		if(!Util.mapNullOrEmpty(mapaQuantidades)) {
			float fonteOriginal = viewer.getFonte().getSize();
			int i = 0;

			viewer.getFonte().setStyle(Font.BOLD);
			viewer.getFonte().setSize(8);
			viewer.saltaLinha();
			i++;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decryptWithFixedKey(""));
			viewer.escreveRodape(getPosicaoColunaTotais(9), "");
			viewer.fimRodape();
			viewer.getFonte().setStyle(Font.NORMAL);
			viewer.getFonte().setSize(fonteOriginal);
			// i is reset for each line but only places the first cell; the other two positions
			// come from getPosicaoColunaTotais.
			for (Map.Entry<String, BigDecimal> entry : mapaQuantidades.entrySet()) {
				i = 0;
				i++;
				viewer.inicioRodape();
				viewer.escreveRodape(i++, "");
				viewer.escreveRodape(getPosicaoColunaTotais(8), entry.getKey());
				viewer.escreveRodape(getPosicaoColunaTotais(9), entry.getValue());
				viewer.fimRodape();
			}
		}
		viewer.saltaLinha();
	}

	/**
	 * Prints the payment-method summary sorted by name, then its grand total. The position starts
	 * at 8, adds 2 with taxes and 1 with variations, so name and value land at
	 * getPosicaoColunaTotais(8) and (9); with both options they go in 11 and 12.
	 */
	private void imprimeMeiosPagamento(UViewer viewer, HashMap<String, ObjVendaFinalizadorRelatorio> mapaMeiosPagamento, boolean icmsIpi, boolean incluirVariacoes) {
		if(!Util.mapNullOrEmpty(mapaMeiosPagamento)) {
			List<ObjVendaFinalizadorRelatorio> listaMeios = new ArrayList<>(mapaMeiosPagamento.values());
			listaMeios.sort((o1, o2) -> Util.compararObjetos(o1.nome, o2.nome));

			float fonteOriginal = viewer.getFonte().getSize();
			
			int i = 0;

			viewer.getFonte().setStyle(Font.BOLD);
			viewer.getFonte().setSize(8);
			viewer.saltaLinha();
			i++;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decryptWithFixedKey(""));
			viewer.escreveRodape(getPosicaoColunaTotais(9), "");
			viewer.fimRodape();
			viewer.getFonte().setStyle(Font.NORMAL);
			viewer.getFonte().setSize(fonteOriginal);

			BigDecimal totalMeios = BigDecimal.ZERO;

			for(ObjVendaFinalizadorRelatorio obj : listaMeios) {
				i = 7;
				if(icmsIpi) {
					i += 2;
				}
				if(incluirVariacoes) {
					i += 1;
				}
				i += 1;

				viewer.inicioRodape();
				viewer.escreveRodape(1, "");
				viewer.escreveRodape(i++, obj.nome);
				// Each value is rounded for display only; totalMeios sums the unrounded values and
				// is rounded to two places when printed.
				viewer.escreveRodape(i, obj.valor.setScale(2, RoundingMode.HALF_EVEN));
				viewer.fimRodape();

				totalMeios = totalMeios.add(obj.valor);
			}

			// The grand total line uses the same position arithmetic as the method lines.
			i = 7;
			if(icmsIpi) {
				i += 2;
			}
			if(incluirVariacoes) {
				i += 1;
			}
			i += 1;
			
			viewer.inicioRodape();
			viewer.escreveRodape(1, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decryptWithFixedKey(""));
			viewer.escreveRodape(i, totalMeios, 2);
			viewer.fimRodape();
		}
	}

	/**
	 * Parses the row's variation text into variation id and count through VariacaoRN, then passes
	 * each pair to trataVariacao with the row's quantity and decimal count.
	 */
	private void buscaDadosVariacao(Map<String, RegistroVariacaoVendas> mapaVariacoes, Long idProduto, String variacoes, BigDecimal quantidade, int decimais) {
		Map<Integer, Integer> mapa = VariacaoRN.getInstance().stringToMap(variacoes);

		mapa.forEach((id, contador) -> {
			// Each count becomes a BigDecimal; trataVariacao turns it into a quantity with
			// Util.calculaFatorConversaoQuantidade.
			trataVariacao(idProduto, id, mapaVariacoes, new BigDecimal(contador.intValue()), quantidade, decimais);
		});
	}

	/**
	 * Finds or creates the item's entry for one variation and adds its quantity. The mapaVariacoes
	 * parameter is the item's own map, while this.mapaVariacoes is the report-wide lookup memo.
	 */
	private void trataVariacao(Long idProduto, Integer idVariacao, Map<String, RegistroVariacaoVendas> mapaVariacoes, BigDecimal quantidadeVariacao, BigDecimal quantidade, int decimais) {
		// Key is the product id followed by the variation id, joined as text. When the creating
		// function returns null, computeIfAbsent stores nothing and returns null, so Optional
		// skips the quantity and the lookup runs again on the next row.
		Optional.ofNullable(mapaVariacoes.computeIfAbsent(idProduto + "" + idVariacao, k -> {
				RegistroVariacaoVendas obj = new RegistroVariacaoVendas();
				obj.variacao = idVariacao;
				// Lookup order: the memo by product and variation first, then VariacaoRN with the
				// cache loaded for the current query; the description is copied only when a
				// variation is found.
				Optional.ofNullable(this.mapaVariacoes.computeIfAbsent(idProduto, p -> new HashMap<>()).computeIfAbsent(idVariacao, k2 -> VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigoCache(idProduto, obj.variacao, false, cacheVariacoesProdutos)))
							.ifPresent(encontrado -> obj.descricaoVariacao = encontrado.getDescricao());

				// Variations without a description are left out of the item entirely.
				if (Util.stringNullOrEmpty(obj.descricaoVariacao)) {
					return null;
				}
				return obj;
			}))
			.ifPresent(obj -> obj.somaQuantidade(Util.calculaFatorConversaoQuantidade(quantidadeVariacao, quantidade, decimais)));
	}

	/**
	 * Column widths in print order: code, description, unit, optional variation, quantity, price,
	 * discount, two optional tax columns, surcharge, freight, total. The base widths sum to 115,
	 * variations add 12 and taxes 25. The order and count must match the title row, the item rows
	 * and every footer position.
	 */
	private int[] getColunasRelatorio() {
		List<Integer> margemRelatorio = new ArrayList<>();
		margemRelatorio.add(9);
		margemRelatorio.add(38);
		margemRelatorio.add(6);

		if(exibirVariacoes) {
			margemRelatorio.add(12);
		}

		margemRelatorio.add(10);
		margemRelatorio.add(10);
		margemRelatorio.add(10);

		if(exibirIcmsIpi) {
			margemRelatorio.add(15);
			margemRelatorio.add(10);
		}

		margemRelatorio.add(10);
		margemRelatorio.add(10);
		margemRelatorio.add(12);
		return margemRelatorio.stream().mapToInt(Integer::intValue).toArray();
	}
}
