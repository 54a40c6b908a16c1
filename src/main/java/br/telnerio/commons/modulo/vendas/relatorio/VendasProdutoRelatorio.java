/*
 * Builds a landscape product sales report for one company and an inclusive date range by merging
 * two grouped queries: sales items, and outgoing invoice items not matched by a filtering
 * subquery. Each row from either query becomes a VendasRegistroProduto. Its description gets
 * variation names and quantities appended, using variation lists cached per product id for the
 * duration of the call. The combined list is sorted by date, document and product with the
 * comparison operands swapped, then written one line per record to a UViewer. A footer carries the
 * quantity and value totals. Output must follow the UViewer order used here: report start,
 * parameters, titles, lines, footer, report end, and only then getRemessa.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import unnamed.XorStringDecoderB;

/**
 * Report builder with no fields of its own; all state lives in locals of getRelatorio, so separate
 * calls share nothing.
 */
public class VendasProdutoRelatorio extends AbstractRelatorio {
	/**
	 * Both dates are inclusive bounds in both queries, through MAIOR_IGUAL_QUE and
	 * MENOR_IGUAL_QUE. idEmpresa restricts both queries and also selects the company data shown in
	 * the header. The returned Remessa holds the finished report.
	 */
	public Remessa getRelatorio(LocalDate dataInicial, LocalDate dataFinal, Long idEmpresa) throws UnicoMensagemUsuarioException {

		// Itens de vendas no periodo
		USelect selectVenda = new USelect(XorStringDecoderB.decode(""));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		// These four SUM columns aggregate over the groups declared further down, so one sales row
		// is one group rather than one stored item line.
		selectVenda.add(new ColunaSQL(Funcao.SUM, "", ""));
		selectVenda.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		selectVenda.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

		// Each Referencia adds a joined source to the sales query; the last one joins on a
		// Coalesce expression with an empty fallback.
		selectVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectVenda.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Keeps only items whose operation type is VENDA or VENDA_MANUAL; the next two conditions
		// additionally require two flags to equal NAO.
		selectVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
		selectVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		selectVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// Only items with kit type SEM_KIT or KIT_COMPONENTE are kept, so rows with any other kit
		// type never reach the report.
		selectVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		selectVenda.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		selectVenda.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		selectVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		// Only NFC-e rows whose status is in the set from StatusNfce.getStatusAutorizadasRelatorio
		// are included.
		selectVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));

		// Thirteen grouping entries define the granularity of the SUM columns above; adding a
		// non-aggregated column to the select without grouping it here changes or breaks the
		// query.
		selectVenda.add(new Agrupamento(""));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectVenda.add(new Agrupamento(XorStringDecoderB.decode("")));

		// Subconsulta usada para excluir itens da consulta de notas fiscais
		USelect selectNotaFiscal = new USelect(XorStringDecoderB.decode(""));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

		// Itens de notas fiscais de saida no periodo
		USelect selectNF = new USelect(XorStringDecoderB.decode(""));
		selectNF.add(new ColunaSQL(""));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		selectNF.add(new ColunaSQL(Funcao.SUM, "", ""));
		selectNF.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNF.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		selectNF.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		selectNF.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		// Invoice items count only when the invoice status is NORMAL, NFE_AUTORIZADA or
		// NFSE_AUTORIZADA and its type is SAIDA.
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
				StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		// Drops every invoice row whose column value appears in the subquery result.
		selectNF.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, selectNotaFiscal));

		// Ten grouping entries for the invoice query; like the sales query, its SUM columns are
		// per group.
		selectNF.add(new Agrupamento(""));
		selectNF.add(new Agrupamento(""));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectNF.add(new Agrupamento(XorStringDecoderB.decode("")));

		// Report writer over a SaidaRelatorio output, created with an empty int array argument.
		UViewer r = new UViewer(new SaidaRelatorio(), XorStringDecoderB.decode(""), new int[] {});

		// Company values fetched by id; the header parameter below concatenates two of them around
		// a separator, and a key absent from the map contributes the text "null".
		Map<String, Object> valoresEntidade = EntidadeRN.getInstance().buscarValoresPorID(idEmpresa, "", XorStringDecoderB.decode(""));

		// Orientation is set before inicioRelatorio.
		r.setPaisagem(true);
		r.inicioRelatorio();
		r.escreveParametro(XorStringDecoderB.decode(""), dataFinal);
		r.escreveParametro(
				XorStringDecoderB.decode(""),
				valoresEntidade.get("") + XorStringDecoderB.decode("")
						+ valoresEntidade.get(XorStringDecoderB.decode("")));

		// Eleven titles, one per column written by each line below; the four passed true belong to
		// the four numeric columns (quantity, price, discount, value).
		r.inicioTitulo();
		r.escreveTitulo(XorStringDecoderB.decode(""), false);
		r.escreveTitulo(XorStringDecoderB.decode(""), false);
		r.escreveTitulo(XorStringDecoderB.decode(""), false);
		r.escreveTitulo(XorStringDecoderB.decode(""), false);
		r.escreveTitulo("", false);
		r.escreveTitulo(XorStringDecoderB.decode(""), false);
		r.escreveTitulo(XorStringDecoderB.decode(""), false);
		r.escreveTitulo(XorStringDecoderB.decode(""), true);
		r.escreveTitulo(XorStringDecoderB.decode(""), true);
		r.escreveTitulo("", true);
		r.escreveTitulo(XorStringDecoderB.decode(""), true);
		r.fimTitulo();

		List<VendasRegistroProduto> registros = new ArrayList<>();

		Sql sql = new Sql(selectVenda);
		sql.executaQuery();
		// Variation lists keyed by product id, shared by the sales loop and the invoice loop so
		// each product's list is fetched at most once per call.
		Map<Long, List<Variacao>> cacheVariacoes = new HashMap<>();
		while (sql.next()) {
			VendasRegistroProduto pf = new VendasRegistroProduto();
			pf.produto = sql.getString(XorStringDecoderB.decode(""));
			StringBuilder descricaoProduto = new StringBuilder(sql.getString(XorStringDecoderB.decode("")));

			String variacoes = sql.getString(XorStringDecoderB.decode(""));
			Long idProduto = null;
			// Variations are resolved only when the row's variation string is non-empty and a
			// native query built from another column of the row returns a non-zero product id.
			// Short-circuit evaluation means that query runs only for rows with variations, and
			// idProduto stays null otherwise.
			if (!Util.stringNullOrEmpty(variacoes) && !Util.longNullOuZero(idProduto = (Long) SqlNativo.executaQueryValor(XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")))) {
				List<Variacao> listaVariacoes = cacheVariacoes.get(idProduto);
				if (listaVariacoes == null) {
					listaVariacoes = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO);
					cacheVariacoes.put(idProduto, listaVariacoes);
				}
				// The variation string is turned into a map from variation order to quantity; each
				// entry is matched by getOrdem against the cached list for this product.
				Map<Integer, Integer> mapaVariacoes = VariacaoRN.getInstance().stringToMap(variacoes);
				descricaoProduto.append(Util.newLine());
				for (Map.Entry<Integer, Integer> entry : mapaVariacoes.entrySet()) {
					Optional<Variacao> variacao = listaVariacoes.stream().filter(item -> item.getOrdem().equals(entry.getKey())).findFirst();
					if (variacao.isPresent()) {
						descricaoProduto.append(variacao.get().getDescricao()).append(XorStringDecoderB.decode("")).append(entry.getValue());
					} else {
						// When no variation with that order exists, the raw order number is
						// printed in place of the variation description.
						descricaoProduto.append(entry.getKey()).append(XorStringDecoderB.decode("")).append(entry.getValue());
					}
				}
			}
			pf.nomeProduto = descricaoProduto.toString();
			pf.condicaoPagamento = sql.getString(XorStringDecoderB.decode(""));
			pf.unidade = sql.getString(XorStringDecoderB.decode(""));
			pf.quantidade = sql.getBigDecimal("");
			pf.preco = sql.getBigDecimal(XorStringDecoderB.decode(""));
			// Discount shown is the sum of two discount columns from the query.
			pf.desconto = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			// For sales rows the value comes straight from the query, unlike invoice rows, where
			// it is computed.
			pf.valor = sql.getBigDecimal("");
			pf.data = sql.getDate("");

			pf.tipo = "";

			String documento = sql.getString(XorStringDecoderB.decode(""));

			// When this flag equals SIM, the document text is replaced by two other columns joined
			// with an empty string.
			if (sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId()) {
				documento = new StringBuilder().append(sql.getString(XorStringDecoderB.decode(""))).append("").append(sql.getString(XorStringDecoderB.decode(""))).toString();
			}
			pf.documento = documento;
			// Decimal places come from the product code and from the unit; they drive how price
			// and quantity are printed in the output loop.
			pf.casasDecimaisPreco = ProdutoRN.getInstance().getCasasDecimais(pf.produto);
			pf.casasDecimaisQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(pf.unidade);
			registros.add(pf);
		}
		// The sales cursor is closed before the invoice query is opened.
		sql.close();
		Sql sqlNF = new Sql(selectNF);
		sqlNF.executaQuery();
		while (sqlNF.next()) {
			VendasRegistroProduto pf = new VendasRegistroProduto();
			pf.produto = sqlNF.getString(XorStringDecoderB.decode(""));
			StringBuilder descricaoProduto = new StringBuilder(sqlNF.getString(XorStringDecoderB.decode("")));

			// Invoice variations are read per invoice item id, not parsed from a string as in the
			// sales loop.
			List<NotaFiscalVariacao> listaNotaVariacao = NotaFiscalVariacaoRN.getInstance().buscarListaPorIdNotaFiscalItem(sqlNF.getLong(""));
			if (!Util.listNullOrEmpty(listaNotaVariacao)) {
				// Shares the cache filled by the sales loop, so a product already resolved there
				// is not fetched again.
				List<Variacao> listaVariacoes = cacheVariacoes.get(sqlNF.getLong(XorStringDecoderB.decode("")));
				if (listaVariacoes == null) {
					listaVariacoes = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(sqlNF.getLong(XorStringDecoderB.decode("")), TipoVariacao.TIPO_VARIACAO);
					cacheVariacoes.put(sqlNF.getLong(XorStringDecoderB.decode("")), listaVariacoes);
				}
				descricaoProduto.append(Util.newLine());
				for (NotaFiscalVariacao variacaoNota : listaNotaVariacao) {
					Optional<Variacao> variacao = listaVariacoes.stream().filter(item -> item.getOrdem().equals(variacaoNota.getVariacao())).findFirst();
					if (variacao.isPresent()) {
						// Variation quantity is formatted with zero decimal places; unmatched
						// variations print their numeric code instead of a description.
						descricaoProduto.append(variacao.get().getDescricao()).append(XorStringDecoderB.decode("")).append(Util.formataNumero(variacaoNota.getQuantidade(), 0));
					} else {
						descricaoProduto.append(variacaoNota.getVariacao()).append(XorStringDecoderB.decode("")).append(Util.formataNumero(variacaoNota.getQuantidade(), 0));
					}
				}
			}
			pf.nomeProduto = descricaoProduto.toString();
			pf.condicaoPagamento = sqlNF.getString(XorStringDecoderB.decode(""));
			pf.unidade = sqlNF.getString(XorStringDecoderB.decode(""));
			pf.quantidade = sqlNF.getBigDecimal("");
			pf.preco = sqlNF.getBigDecimal(XorStringDecoderB.decode(""));
			pf.desconto = sqlNF.getBigDecimal(XorStringDecoderB.decode("")).add(sqlNF.getBigDecimal(XorStringDecoderB.decode("")));
			// Value is computed as quantity × price − discount, rounded to 2 places with
			// HALF_DOWN. For example, 3 × 2.345 − 0 = 7.035 becomes 7.03, because an exact tie
			// rounds down.
			pf.valor = pf.quantidade.multiply(pf.preco).subtract(pf.desconto).setScale(2, RoundingMode.HALF_DOWN);
			pf.data = sqlNF.getDate("");

			pf.tipo = "";
			pf.documento = sqlNF.getString(XorStringDecoderB.decode(""));
			pf.casasDecimaisPreco = ProdutoRN.getInstance().getCasasDecimais(pf.produto);
			pf.casasDecimaisQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(pf.unidade);
			registros.add(pf);
		}
		sqlNF.close();
		// Both arrays are instance fields overwritten on each compare call, so this comparator
		// instance must not be used by concurrent sorts. Putting o2's fields in the first array
		// swaps the operands, which reverses the order compararObjetos gives for o1 against o2.
		Collections.sort(registros, new Comparator<VendasRegistroProduto>() {
			Comparable[] objs1 = new Comparable[3];
			Comparable[] objs2 = new Comparable[3];

			@Override
			public int compare(VendasRegistroProduto o1, VendasRegistroProduto o2) {
				// Keys are compared in order: date first, then document, then product code.
				objs1[0] = o2.data;
				objs1[1] = o2.documento;
				objs1[2] = o2.produto;
				objs2[0] = o1.data;
				objs2[1] = o1.documento;
				objs2[2] = o1.produto;
				return Util.compararObjetos(objs1, objs2);
			}
		});

		// Totals run over every record from both sources after sorting; the sort order does not
		// affect them.
		BigDecimal totalValor = BigDecimal.ZERO;
		BigDecimal totalQuantidade = BigDecimal.ZERO;

		for (VendasRegistroProduto rvp : registros) {

			// The eleven columns written per line must stay in the same order as the titles,
			// because the footer addresses columns by position.
			r.inicioLinha();
			r.escreveColuna(rvp.tipo);
			r.escreveColuna(rvp.documento);
			r.escreveColuna(rvp.data);
			r.escreveColuna(rvp.condicaoPagamento);
			r.escreveColuna(rvp.produto);

			r.escreveColuna(rvp.nomeProduto);
			r.escreveColuna(rvp.unidade);
			r.escreveColuna(rvp.quantidade, rvp.casasDecimaisQuantidade);
			r.escreveColuna(rvp.preco, rvp.casasDecimaisPreco);
			r.escreveColuna(rvp.desconto, 2);
			r.escreveColuna(rvp.valor, 2);
			r.fimLinha();
			totalValor = totalValor.add(rvp.valor);
			totalQuantidade = totalQuantidade.add(rvp.quantidade);
		}

		// Footer positions are column indexes matching the line layout: the label goes in column
		// 1, total quantity under column 8 (quantity) and total value under column 11 (value),
		// with 2 decimals.
		r.inicioRodape();
		r.escreveRodape(1, XorStringDecoderB.decode(""));

		r.escreveRodape(8, totalQuantidade);
		r.escreveRodape(11, totalValor, 2);
		r.fimRodape();


		// fimRelatorio closes the report before getRemessa returns its content.
		r.fimRelatorio();
		return r.getRemessa();
	}

}
