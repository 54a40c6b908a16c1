/*
 * Builds a report of contract items: one query loads the items in a date period, optionally
 * filtered by product, client and reseller, and the rows are written to a UViewer grouped by
 * month, reseller, manager or licence. geraRelatorio drives the sequence of parameters, grouped
 * body and grand-total footer, and must come first because it resets totalGeral and sets
 * tipoRelatorio before tratarDados runs. tratarDados calls itself to nest groupings and always
 * ends at LISTA_ITENS, which writes the detail rows and adds each value to every running-total
 * field at once. Each grouping level resets its own total field before descending, so the fields
 * are shared accumulators read only by the level that reset them.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidadeRevenda;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaItemRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Instances hold per-run state in their fields, so one instance must not generate two reports at
 * the same time.
 */
public class ItensContratoRelatorio extends AbstractRelatorio {
	/**
	 * Assigned only at the start of geraRelatorio, so it stays null until a report has been
	 * started.
	 */
	private BigDecimal totalGeral;
	private BigDecimal totalMes = BigDecimal.ZERO;
	private BigDecimal totalRevenda = BigDecimal.ZERO;
	private UViewer rel;
	private BigDecimal totalGerente = BigDecimal.ZERO;
	private BigDecimal totalLicenca = BigDecimal.ZERO;
	/**
	 * Month label built in the MES branch and reused for that group's header and footer.
	 */
	private String texto;
	/**
	 * With 0, every item is written as a row under column titles; with any other value, only the
	 * group headers and total footers are written.
	 */
	private int tipoRelatorio;
	
	/**
	 * Null produto, cliente or revenda means no filter on that field and no parameter line for it.
	 */
	public Remessa geraRelatorio(SaidaRelatorio saida, LocalDate dataInicio, LocalDate dataFim, Produto produto, ItensContratosAgrupamentoEnum agrupamento,Entidade cliente,Entidade revenda, int tipo) throws UnicoMensagemUsuarioException {
		this.totalGeral = BigDecimal.ZERO;
		this.tipoRelatorio = tipo;
		List<ItemContratoRelatorio> dados = buscarDados(dataInicio, dataFim, produto != null ? produto.getId() : null,cliente != null ? cliente.getId() : null,revenda != null ? revenda.getId() : null);

		rel = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
		rel.inicioRelatorio();

		rel.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicio, dataFim));
		if(cliente !=null)
			rel.escreveParametro(XorStringDecoderB.decode(""), cliente.getNome());
		if (produto != null) {
			rel.escreveParametro(XorStringDecoderB.decode(""), produto.getNome());
		}
		if(revenda !=null)
			rel.escreveParametro(XorStringDecoderB.decode(""), revenda.getNome());
		
		// The top-level call passes primeiro as true, which decides which branches write their own
		// headers and footers.
		tratarDados(dados, agrupamento, true);
		// totalGeral holds the sum of every item listed, because LISTA_ITENS adds each value to it
		// whatever the grouping.
		escreveRodape(rel, XorStringDecoderB.decode(""), totalGeral);

		rel.fimRelatorio();

		return rel.getRemessa();
	}

	/**
	 * The ids are nullable; each non-null id adds one equality condition to the query.
	 */
	private List<ItemContratoRelatorio> buscarDados(LocalDate dataInicio, LocalDate dataFim, Long produto,Long cliente, Long revenda) {
		USelect q = new USelect(ContratoVendaItemRN.getInstance().getTabela());

		q.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		q.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		q.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		q.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		q.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		q.add(new ColunaSQL(XorStringDecoderB.decode("")));
		q.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		q.add(new Referencia(XorStringDecoderB.decode("")));
		q.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		q.add(new Referencia(XorStringDecoderB.decode("")));
		q.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		q.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		q.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// The status conditions keep normal items whose contract status is neither ENCERRADO nor
		// MIGRADO, and the entity type must be one of the TipoEntidadeRevenda values.
		q.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Arrays.asList(TipoEntidadeRevenda.values())));
		q.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusContratoVendaItem.NORMAL.getId().intValue()));
		q.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusContrato.ENCERRADO.getId(), StatusContrato.MIGRADO.getId()));
		// Both bounds are inclusive, so items on dataInicio or dataFim are included.
		q.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		q.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		if (produto != null) {
			q.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto));
		}
		if(cliente != null) {
			q.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, cliente));
		}
		if(revenda != null) {
			q.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, revenda));
		}

		List<ItemContratoRelatorio> dados = new ArrayList<>();

		Sql s = new Sql(q);
		s.executaQuery();
		// Each result row becomes one item, in the order the query returns them; the grouping
		// branches re-sort them later.
		while (s.next()) {
			ItemContratoRelatorio item = new ItemContratoRelatorio();
			item.setAtivacao(s.getDate(XorStringDecoderB.decode("")));
			item.setCliente(s.getString(XorStringDecoderB.decode("")));
			item.setClienteCNPJ(s.getString(XorStringDecoderB.decode("")));
			item.setRevenda(s.getString(XorStringDecoderB.decode("")));
			item.setServico(s.getString(XorStringDecoderB.decode("")));
			item.setValor(s.getBigDecimal(XorStringDecoderB.decode("")));
			item.setGerente(s.getString(XorStringDecoderB.decode("")));
			
			dados.add(item);
		}
		// Closed only after the loop, so an exception while reading rows skips this call.
		s.close();

		return dados;
	}

	/**
	 * When primeiro is true, a blank line comes before the text and the column titles are left
	 * out. Otherwise, in detail mode, the titles are written for the rows that follow.
	 */
	private void escreveCabecalho(UViewer rel, String valor, boolean primeiro) {
		if (primeiro) {
			rel.escreveTextoSemFundo("");
		}
		rel.escreveTexto(valor);

		if (!primeiro && tipoRelatorio == 0) {
			rel.inicioTitulo();
			// Five titles, matching the five columns written per item in LISTA_ITENS; the last
			// call passes true.
			rel.escreveTitulo(XorStringDecoderB.decode(""), false);
			rel.escreveTitulo(XorStringDecoderB.decode(""), false);
			rel.escreveTitulo(XorStringDecoderB.decode(""), false);
			rel.escreveTitulo(XorStringDecoderB.decode(""), false);
			rel.escreveTitulo(XorStringDecoderB.decode(""), true);
			rel.fimTitulo();
		}
	}

	/**
	 * The label goes in column 3 and the total in column 5 with two decimals. A blank line is
	 * added after the footer to separate groups.
	 */
	private void escreveRodape(UViewer rel, String valor, BigDecimal valores) {
		rel.inicioRodape();
		rel.escreveRodape(1, "");
		rel.escreveRodape(3, valor);
		rel.escreveRodape(5, valores, 2);
		rel.fimRodape();
		rel.saltaLinha();
	}

	/**
	 * groupingBy throws NullPointerException if the grouping key of any item is null, such as a
	 * missing activation date or reseller name.
	 */
	private void tratarDados(List<ItemContratoRelatorio> dados, ItensContratosAgrupamentoEnum agrupamento,
			boolean primeiro) {
		if (agrupamento.equals(ItensContratosAgrupamentoEnum.MES)) {
			Map<YearMonth, List<ItemContratoRelatorio>> itens = dados.stream()
					.collect(Collectors.groupingBy((item) -> YearMonth.from(item.getAtivacao())));
			// Month groups are ordered by month number, and each group's items are sorted by
			// activation date before listing.
			itens.entrySet().stream()
				.sorted(Comparator.comparingInt((grupo -> ((YearMonth) grupo.getKey()).getMonthValue())))
				.forEach(grupo -> {
					texto = Util.getMesExtenso(grupo.getKey().getMonthValue())+""+grupo.getKey().getYear();

					rel.escreveTextoSemFundo("");
					escreveCabecalho(rel, XorStringDecoderB.decode("") + texto, false);

					// Reset before descending so this footer shows only the current month.
					// Example: items of 10.00 and 5.50 give a total of 15.50.
					totalMes = BigDecimal.ZERO;
					
					List<ItemContratoRelatorio> grupos = grupo.getValue();
					grupos.sort(Comparator.comparing(ItemContratoRelatorio::getAtivacao));
					
					tratarDados(grupos, ItensContratosAgrupamentoEnum.LISTA_ITENS, false);
					
					escreveRodape(rel, XorStringDecoderB.decode("") + texto, totalMes );
					
				});
		}
		else if(agrupamento.equals(ItensContratosAgrupamentoEnum.REVENDA)) {
			Map<String, List<ItemContratoRelatorio>> itens = dados.stream()
					.collect(Collectors.groupingBy(ItemContratoRelatorio::getRevenda));
			itens.entrySet().stream()
				.sorted(Map.Entry.comparingByKey())
				.forEach(grupo -> {
					totalRevenda = BigDecimal.ZERO;
					
					grupo.getValue().sort(Comparator.comparing(ItemContratoRelatorio::getAtivacao));
					// At the top level, the reseller header has no titles and is followed by the
					// manager of the first item, which writes the titles. Nested under a manager,
					// only the reseller header with titles is written.
					if(primeiro) {
						ItemContratoRelatorio item = grupo.getValue().get(0);
						escreveCabecalho(rel, XorStringDecoderB.decode("") + grupo.getKey().toUpperCase(), true);
						escreveCabecalho(rel, XorStringDecoderB.decode("") + item.getGerente(), false);
					}else {
						rel.escreveTextoSemFundo("");
						escreveCabecalho(rel, XorStringDecoderB.decode("") + grupo.getKey().toUpperCase(), false);
					}
						
					
					// LISTA_ITENS ignores primeiro, so passing true here does not change the
					// output.
					tratarDados(grupo.getValue(), ItensContratosAgrupamentoEnum.LISTA_ITENS, true);
					
					escreveRodape(rel, XorStringDecoderB.decode(""), totalRevenda );
				});
		}
		else if(agrupamento.equals(ItensContratosAgrupamentoEnum.GERENTE)) {
			Map<String, List<ItemContratoRelatorio>> itens = dados.stream()
					.collect(Collectors.groupingBy(ItemContratoRelatorio::getGerente));
			itens.entrySet().stream()
				.sorted(Map.Entry.comparingByKey())
				.forEach(grupo -> {
					totalGerente = BigDecimal.ZERO;
					
					rel.escreveTextoSemFundo("");
					if(primeiro)
						escreveCabecalho(rel, XorStringDecoderB.decode("") + grupo.getKey().toUpperCase(), true);
					
					List<ItemContratoRelatorio> grupos = grupo.getValue();
					// In detail mode each manager is broken down by reseller, and each reseller
					// writes its own header, titles and footer. Otherwise the items are summed
					// directly under the manager.
					if(tipoRelatorio == 0)
						tratarDados(grupos, ItensContratosAgrupamentoEnum.REVENDA, false);
					else
						tratarDados(grupos, ItensContratosAgrupamentoEnum.LISTA_ITENS, false);
					
					// The manager footer is written only at the top level.
					if(primeiro)
						escreveRodape(rel, XorStringDecoderB.decode("")+grupo.getKey(), totalGerente );
				});
		}
		else if(agrupamento.equals(ItensContratosAgrupamentoEnum.LICENCA)) {
			Map<String, List<ItemContratoRelatorio>> itens = dados.stream()
					.collect(Collectors.groupingBy(ItemContratoRelatorio::getServico));
			itens.entrySet().stream()
				.sorted(Map.Entry.comparingByKey())
				.forEach(grupo -> {
					// At the top level each licence gets a header and footer. totalLicenca is
					// still reset and summed when nested.
					totalLicenca = BigDecimal.ZERO;
					if(primeiro) {
						rel.escreveTextoSemFundo("");
						escreveCabecalho(rel, XorStringDecoderB.decode("") + grupo.getKey().toUpperCase(), false);
					}
					
					grupo.getValue().sort(Comparator.comparing(ItemContratoRelatorio::getAtivacao));
					tratarDados(grupo.getValue(), ItensContratosAgrupamentoEnum.LISTA_ITENS, false);
					
					if(primeiro)
						escreveRodape(rel, XorStringDecoderB.decode(""), totalLicenca );
				});
		}
		else if(agrupamento.equals(ItensContratosAgrupamentoEnum.LISTA_ITENS)) {
			// Items are written in the order received, so callers sort them first when order
			// matters.
			for(ItemContratoRelatorio item : dados) {
				if(tipoRelatorio == 0) {
					rel.inicioLinha();
					rel.escreveColuna(item.getCliente());
					rel.escreveColuna(item.getClienteCNPJ());
					rel.escreveColuna(item.getServico());
					rel.escreveColuna(item.getAtivacao());
					rel.escreveColuna(item.getValor());
					rel.fimLinha();
				}
				
				// Every accumulator is updated for every item; the grouping levels that do not use
				// a given total simply ignore it.
				totalRevenda = totalRevenda.add(item.getValor()); 
				totalGerente = totalGerente.add(item.getValor());
				totalLicenca = totalLicenca.add(item.getValor());
				totalMes = totalMes.add(item.getValor());
				totalGeral = totalGeral.add(item.getValor());
			}
			
		}
  		
	}
}
