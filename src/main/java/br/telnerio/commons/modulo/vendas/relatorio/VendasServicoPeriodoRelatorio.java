/*
 * Builds a report of service items sold in a date range, drawing on two sources: invoice items and
 * NFC-e items. getRelatorio assembles one USelect per source, adding the same optional filters to
 * each, and writes the header and parameters through a UViewer. Each source is then read once into
 * shared maps, so rows with the same key from both sources merge into one line. The maps are
 * either flat, keyed by service id, or nested, with a group holding its services by id. The print
 * methods sort the entries, write one line per service and add group subtotals and a grand total.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Report builder; the report-writing helpers it uses, such as imprimirParametroFilias, come from
 * AbstractRelatorio.
 */
public class VendasServicoPeriodoRelatorio extends AbstractRelatorio {

	/**
	 * Runs the whole report and returns the viewer's Remessa. filiais must be non-null, because
	 * both selects convert it to an array. When buscarSomenteDadosBasicos is false, only the first
	 * true flag, in the order porDescricao, porCodigo, porCondicaoPagamento, porCidadeCliente,
	 * porGrupoServicos, picks the grouping. If none of these flags is true, the report holds only
	 * its header, parameters and titles.
	 */
	public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais, Produto produto, Long idCidade, Entidade cliente, Entidade vendedor, boolean buscarSomenteDadosBasicos, boolean porCodigo, boolean porDescricao, boolean porCondicaoPagamento, boolean porCidadeCliente, boolean porGrupoServicos, Long idGrupoServicos) throws UnicoMensagemUsuarioException {

		// A null bound is replaced with a fixed earliest or latest date, so the range conditions
		// below can always be added and the parameter line can always be formatted.
		dataInicial = (dataInicial == null ? DataHoraFactory.of(1753, 1, 1) : dataInicial);
		dataFinal = (dataFinal == null ? DataHoraFactory.of(9999, 12, 31) : dataFinal);

		// Stays null unless a group id is given, and the group filters below are added only when
		// this list has elements.
		List<HierarquiaGrupoServico> gruposServicos = null;

		// The filter matches the hierarchies returned by buscarHierarquiasFilhas, not the id
		// itself. If that list is empty, no group filter is applied at all.
		if (idGrupoServicos != null) {
			gruposServicos = HierarquiaGrupoServicoRN.getInstance().buscarHierarquiasFilhas(idGrupoServicos);
		}

		// Itens de servico das notas fiscais de saida faturadas
		USelect selectNotaFiscal = new USelect(XorStringDecoderB.decode(""));

		// The column names selected here are read back by name in the agrupar methods and
		// getRegistroProduto. Those same readers also consume the NFC-e select, so both selects
		// must expose matching column names, and a rename has to be made in both.
		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new ColunaSQL(""));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		selectNotaFiscal.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

		selectNotaFiscal.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

		// Each Referencia adds a joined table that the columns and conditions above and below
		// refer to. Removing one would leave those names unresolved.
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectNotaFiscal.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Keeps only invoices whose status is in StatusNotaFiscal.getListaFaturadas(), of type
		// SAIDA, dated within the range and with items registered as SERVICO.
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,dataInicial));
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,dataFinal));
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
        // The explicit E and the parentheses keep the OU confined to these two SIM tests, so
        // either flag is enough while every other condition still has to hold.
        selectNotaFiscal.add(new Condicao(OperadorLogico.E));
        selectNotaFiscal.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        selectNotaFiscal.add(new Condicao(OperadorLogico.OU));
        selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        selectNotaFiscal.add(new Condicao(Separador.FECHA_PARENTESIS));

		// The invoice select filters branches with Filial objects, while the NFC-e select uses
		// Util.formataArrayCodigo(filiais). An empty list is passed through to the condition
		// without a special case.
		selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[]{} )));
		// Invoices match the customer and seller by getId(), while the NFC-e select below uses
		// getCodigo() for the same entities.
		if (cliente != null) selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
		if (produto != null) selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
		// A null or zero city id means no city filter, and the parameter line at 181 follows the
		// same rule.
		if (!Util.longNullOuZero(idCidade)) selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCidade));
		if (vendedor != null) selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,vendedor.getId()));
		// The join to the group table is added only together with its condition, so ungrouped runs
		// do not carry the extra join.
		if (!Util.listNullOrEmpty(gruposServicos)) {
			selectNotaFiscal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, gruposServicos.toArray(new HierarquiaGrupoServico[] {})));
		}

        // Itens de servico das NFC-e autorizadas
        USelect selectNfce = new USelect(XorStringDecoderB.decode(""));

        // The NFC-e select lists its own columns under the same names as the invoice select, so
        // every reader method can treat rows from both queries alike.
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL(""));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectNfce.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectNfce.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        selectNfce.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new Referencia("", "", XorStringDecoderB.decode("")));
        selectNfce.add(new Referencia("", "", XorStringDecoderB.decode("")));
        selectNfce.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNfce.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""),""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));

        // Keeps operations whose type is in TipoOperacao.getListaFaturadas(), SERVICO items, the
        // date range, the selected branches and the statuses returned by
        // StatusNfce.getStatusAutorizadasRelatorio().
        selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.getListaFaturadas()));
        selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
        selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        selectNfce.add(new Condicao("", Operador.MAIOR_IGUAL_QUE,dataInicial));
        selectNfce.add(new Condicao("", Operador.MENOR_IGUAL_QUE,dataFinal));
        selectNfce.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));

		// These optional filters mirror those of the invoice select, so both halves of the report
		// cover the same product, customer, city and seller.
		if (produto != null) selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
		if (cliente != null) selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getCodigo()));
		if (!Util.longNullOuZero(idCidade)) selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCidade));
		if (vendedor != null) selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,vendedor.getCodigo()));
        // Same group filter as the invoice select: the extra join is added only when the hierarchy
        // list is non-empty.
        if (!Util.listNullOrEmpty(gruposServicos)) {
            selectNfce.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectNfce.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, gruposServicos.toArray(new HierarquiaGrupoServico[]{})));
        }

        // Wrapping a select builds the query object only. Each query runs later, when an agrupar
        // method calls executaQuery.
        Sql sqlNotaFiscal = new Sql (selectNotaFiscal);
        Sql sqlNfce = new Sql(selectNfce);

		// The viewer calls must run in a fixed order: inicioRelatorio, then parameters, then the
		// inicioTitulo/fimTitulo block, then the body rows, then fimRelatorio before getRemessa.
		UViewer uViewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
		// Sets a small, 6-point font for the whole report.
		uViewer.setFonte(new Font(1, 6, 0));
		uViewer.inicioRelatorio();
		// Parameter lines record which filters were used, so each optional one is printed only
		// when it was applied.
		imprimirParametroFilias(uViewer, filiais);

		uViewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFinal, ""));

		if (!Util.longNullOuZero(idCidade)) {
			// Looks up the city to print its name, which costs one extra read that happens only
			// when a city filter is present.
			Cidade cidade = CidadeRN.getInstance().buscarPorId(idCidade);
			uViewer.escreveParametro(XorStringDecoderB.decode(""), cidade.getNome());
		}

		if (cliente != null) uViewer.escreveParametro(XorStringDecoderB.decode(""), cliente.getCodigo() + XorStringDecoderB.decode("") + cliente.getNome());
		if (vendedor != null) uViewer.escreveParametro(XorStringDecoderB.decode(""), vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
		if (produto != null) uViewer.escreveParametro(XorStringDecoderB.decode(""), produto.getNome());

		uViewer.inicioTitulo();

		// The six titles line up with the six columns written by escreveColunas: code, name, unit,
		// quantity, average price and value.
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);

		uViewer.fimTitulo();

		// The flat listing merges both sources by service id. The grouped branches build a nested
		// map first and pass the chosen flag through, so imprimirRelatorioAgrupado can choose the
		// label.
		if (buscarSomenteDadosBasicos) {
			imprimirRelatorioSemAgrupamento(sqlNotaFiscal, sqlNfce, uViewer);
		} else {
			if (porDescricao) {
				// Descriptive and code grouping share agruparDados and differ only in the pair of
				// column names passed in.
				imprimirRelatorioAgrupado(uViewer, agruparDados(sqlNotaFiscal, sqlNfce, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), false, true, false, false, false);
			} else if (porCodigo) {
				imprimirRelatorioAgrupado(uViewer, agruparDados(sqlNotaFiscal, sqlNfce, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), true, false, false, false, false);
			} else if (porCondicaoPagamento) {
                imprimirRelatorioAgrupado(uViewer, agruparDadosPorCondicaoPagamento(sqlNotaFiscal, sqlNfce), false, false, true, false, false);
            } else if (porCidadeCliente) {
                imprimirRelatorioAgrupado(uViewer, agruparDadosPorCidadeCliente(sqlNotaFiscal, sqlNfce), false, false, false, true, false);
            } else if (porGrupoServicos) {
                imprimirRelatorioAgrupado(uViewer, agruparDadosPorGrupoServicos(sqlNotaFiscal, sqlNfce), false, false, false, false, true);
            }
        }

		// Closes the report body before the Remessa is read below.
		uViewer.fimRelatorio();

		// The agrupar methods already close each Sql after reading it. These calls also cover the
		// case where no body method ran.
		sqlNotaFiscal.close();
        sqlNfce.close();

		return uViewer.getRemessa();
	}

	/**
	 * Merges both result sets into one map keyed by service id, so a service sold on both invoices
	 * and NFC-e prints as one line, then sorts by name and prints a grand total.
	 */
	private void imprimirRelatorioSemAgrupamento(Sql sqlNotaFiscal, Sql sqlNfce, UViewer viewer) {
		// Both passes share this map. Rows from the second query add to the records created by the
		// first.
		Map<Long, RegistroServicoAuxRelatorio> registrosMapa = new HashMap<>();
		agruparDadosRelatorioSemAgrupamento(registrosMapa, sqlNotaFiscal);
        agruparDadosRelatorioSemAgrupamento(registrosMapa, sqlNfce);

		List<RegistroServicoAuxRelatorio> servicos = ordenaRegistroProduto(registrosMapa.values());
		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal valorTotal = BigDecimal.ZERO;

		// For example, services with quantities 2 and 3 and values 10.00 and 15.00 give a footer
		// of 5 and 25.00.
		for (RegistroServicoAuxRelatorio registro : servicos) {
			escreveColunas(viewer, registro);
			qtdTotal = qtdTotal.add(registro.getQtdVenda());
			valorTotal = valorTotal.add(registro.getValorVenda());
		}
		escreveRodape(viewer, XorStringDecoderB.decode(""), qtdTotal, valorTotal);
	}

	/**
	 * Prints each group as a heading line followed by its services, adds a subtotal only for
	 * groups with more than one service and ends with a grand total. The five flags only choose
	 * the heading label, and the first true one wins.
	 */
	private void imprimirRelatorioAgrupado(UViewer viewer, Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos, boolean porCodigo, boolean porDescricao, boolean porCondicaoPagamento, boolean porCidadeCliente, boolean porGrupoServicos) {
		List<RegistroAgrupamentoServicoAuxRelatorio> agrupamentosOrdenado = new ArrayList<>(agrupamentos.values());

		// Groups are sorted by description with Util.compararObjetos, and the services inside each
		// group are sorted separately by name.
		agrupamentosOrdenado.sort((r1, r2) -> Util.compararObjetos(r1.getDescricao(), r2.getDescricao()));
		
		String labelGrupo = "";
		
		if (porDescricao) {
			labelGrupo = XorStringDecoderB.decode("");
		} else if (porCodigo) {
			labelGrupo = XorStringDecoderB.decode("");
		} else if (porCondicaoPagamento) {
		    labelGrupo = XorStringDecoderB.decode("");
        } else if (porCidadeCliente) {
		    labelGrupo = XorStringDecoderB.decode("");
        } else if (porGrupoServicos) {
		    labelGrupo = XorStringDecoderB.decode("");
        }
		
		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal valorTotal = BigDecimal.ZERO;
		
		for (RegistroAgrupamentoServicoAuxRelatorio registro : agrupamentosOrdenado) {
			viewer.saltaLinha();

			String ident = "";
			
			// A group with a non-empty code shows the code before its description. Otherwise,
			// payment-condition and city groups show only the description, and any other group
			// falls back to a fixed label.
			if (!registro.getCodigo().isEmpty()) {
				ident = registro.getCodigo() + XorStringDecoderB.decode("") + registro.getDescricao();
			} else if (porCondicaoPagamento || porCidadeCliente) {
                ident = registro.getDescricao();
            } else {
				ident = XorStringDecoderB.decode("");
			}
			
			viewer.inicioLinha();
			viewer.escreveTexto(labelGrupo + ident);
			viewer.fimLinha();

			// Subtotals are summed per group and then added to the grand total, so the grand total
			// equals the sum of every printed service line.
			BigDecimal qtdGrupo = BigDecimal.ZERO;
			BigDecimal valorGrupo = BigDecimal.ZERO;
			int quantidadeProdutos = 0;
			
			for (RegistroServicoAuxRelatorio produto : ordenaRegistroProduto(registro.getServicos().values())) {
				escreveColunas(viewer, produto);
				qtdGrupo = qtdGrupo.add(produto.getQtdVenda());
				quantidadeProdutos++;
				valorGrupo = valorGrupo.add(produto.getValorVenda());
			}

			qtdTotal = qtdTotal.add(qtdGrupo);
			valorTotal = valorTotal.add(valorGrupo);
			
			// A group with one service already shows its totals on that service's line, so a
			// subtotal is printed only from two services up. For example, a group with 1 service
			// gets no subtotal line, while one with 2 services gets one.
			if (quantidadeProdutos > 1) {
				escreveRodape(viewer, XorStringDecoderB.decode(""), qtdGrupo, valorGrupo);
			}
		}
		
		// The blank line separates the last group from the grand total, and that total is printed
		// even when there are no groups.
		viewer.saltaLinha();
		escreveRodape(viewer, XorStringDecoderB.decode(""), qtdTotal, valorTotal);
	}

	/**
	 * Runs the query and folds each row into the map under the service id column. The first row
	 * for an id supplies the code, name and unit, and every row, the first included, adds its
	 * quantity and value.
	 */
	private void agruparDadosRelatorioSemAgrupamento(Map<Long, RegistroServicoAuxRelatorio> registrosMapa, Sql sql) {
		sql.executaQuery();
		while (sql.next()) {
			Long codigo = sql.getLong(XorStringDecoderB.decode(""));
			
			RegistroServicoAuxRelatorio registro = registrosMapa.get(codigo);
			if (registro == null) {
				registro = getRegistroProduto(sql);
				registrosMapa.put(codigo, registro);
			}
			
			// Quantity goes through getQuantidade for conversion before it is summed, while value
			// is read at scale 2.
			registro.somarQtdVendaBruta(getQuantidade(sql));
			registro.somarValorVendaBruta(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
		}
		// The Sql is closed as soon as its rows are consumed.
		sql.close();
	}

	/**
	 * Both sources fill one map, so a group key found in both queries yields a single group that
	 * holds services from each.
	 */
	private Map<String, RegistroAgrupamentoServicoAuxRelatorio> agruparDados(Sql sqlNotaFiscal, Sql sqlNfce, String colunaAgrupar, String colunaDetalhar) {
		Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos = new HashMap<>();

		agruparDados(sqlNotaFiscal, agrupamentos, colunaAgrupar, colunaDetalhar);
        agruparDados(sqlNfce, agrupamentos, colunaAgrupar, colunaDetalhar);

		return agrupamentos;
	}
	
	/**
	 * Groups rows by the text of colunaAgrupar. The group's description is taken from
	 * colunaDetalhar on the first row that creates the group, and later rows with the same key
	 * only add services and amounts.
	 */
	private void agruparDados(Sql sql, Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos, String colunaAgrupar, String colunaDetalhar) {
		sql.executaQuery();
		while (sql.next()) {
			
			String chaveAgrupar = sql.getString(colunaAgrupar);
			
			RegistroAgrupamentoServicoAuxRelatorio registroAgrupamento = agrupamentos.get(chaveAgrupar);
			
			if (registroAgrupamento == null) {
				registroAgrupamento = new RegistroAgrupamentoServicoAuxRelatorio();
				registroAgrupamento.setCodigo(chaveAgrupar);
				
				String stringServico = sql.getString(colunaDetalhar);
				
				// For one specific grouping column, the description is extended with the latest
				// purchase date from NotaFiscalRN, looked up from an id in the first row of the
				// group. The date is appended only when the lookup returns a value.
				if (colunaAgrupar.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					Long idNotaFiscal = sql.getLong(XorStringDecoderB.decode(""));
					LocalDate ultimaDataCompraDoCliente = NotaFiscalRN.getInstance().getUltimaDataCompraDoCliente(idNotaFiscal);
					
					if (ultimaDataCompraDoCliente != null) {
						stringServico += XorStringDecoderB.decode("") + Util.formataDataHora(ultimaDataCompraDoCliente, "");
					}
				}
				
				registroAgrupamento.setDescricao(stringServico);
				
				agrupamentos.put(chaveAgrupar, registroAgrupamento);				
			}
			
			// Inside a group, services are keyed by id, so repeated rows for the same service
			// accumulate into one line.
			Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
			
			RegistroServicoAuxRelatorio registroProduto = registroAgrupamento.getServico(idProduto);
			
			if (registroProduto == null) {
				registroProduto = getRegistroProduto(sql);
				
				registroAgrupamento.addProduto(idProduto, registroProduto);
			}
			
			registroProduto.somarQtdVendaBruta(getQuantidade(sql));
			registroProduto.somarValorVendaBruta(sql.getBigDecimal(XorStringDecoderB.decode(""),2));
		}
		
		sql.close();
	}

	/**
	 * The invoice pass reads the description from a column, while the NFC-e pass looks it up by
	 * id. The boolean passed in tells the reader which of the two to do.
	 */
	private Map<String, RegistroAgrupamentoServicoAuxRelatorio> agruparDadosPorCondicaoPagamento(Sql sqlNotaFiscal, Sql sqlNfce) {
        Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos = new HashMap<>();

        agruparDadosPorCondicaoPagamento(agrupamentos, sqlNotaFiscal, true);
        agruparDadosPorCondicaoPagamento(agrupamentos, sqlNfce, false);

        return agrupamentos;
    }

    /**
     * Groups rows by the payment condition's description, so two conditions with the same
     * description fall into one group.
     */
    private void agruparDadosPorCondicaoPagamento(Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos, Sql sql, boolean nota) {
        sql.executaQuery();
        while (sql.next()) {
            String descricaoCondicaoPagamento = null;

            Long idCondicaoPagamento = sql.getLong(XorStringDecoderB.decode(""));

            // The NFC-e lookup through OperacaoRN runs once per row, with no caching between rows.
            if (nota) {
                descricaoCondicaoPagamento = sql.getString(XorStringDecoderB.decode(""));
            } else {
                CondicaoPagamento condicaoPagamento = OperacaoRN.getInstance().getCondicaoPagamento(idCondicaoPagamento);

                if (condicaoPagamento != null) {
                    descricaoCondicaoPagamento = condicaoPagamento.getDescricao();
                }
            }

            // A null or empty description is normalised before it is used as a key, so the key
            // used in the lookup below is never null.
            if (descricaoCondicaoPagamento == null || descricaoCondicaoPagamento.isEmpty()) {
                descricaoCondicaoPagamento = "";
            }

            RegistroAgrupamentoServicoAuxRelatorio registroAgrupamento = agrupamentos.get(descricaoCondicaoPagamento);

            if (registroAgrupamento == null) {
                registroAgrupamento = new RegistroAgrupamentoServicoAuxRelatorio();
                // Payment-condition groups get a literal code, so the heading falls through to the
                // description-only branch in imprimirRelatorioAgrupado.
                registroAgrupamento.setCodigo("");
                registroAgrupamento.setDescricao(descricaoCondicaoPagamento);

                agrupamentos.put(descricaoCondicaoPagamento, registroAgrupamento);
            }

            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));

            RegistroServicoAuxRelatorio registroProduto = registroAgrupamento.getServico(idProduto);

            if (registroProduto == null) {
                registroProduto = getRegistroProduto(sql);

                registroAgrupamento.addProduto(idProduto, registroProduto);
            }

            registroProduto.somarQtdVendaBruta(getQuantidade(sql));
            registroProduto.somarValorVendaBruta(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
        }

        sql.close();
    }

    /**
     * Merges customer-city groups from both sources into one map.
     */
    private Map<String, RegistroAgrupamentoServicoAuxRelatorio> agruparDadosPorCidadeCliente(Sql sqlNotaFiscal, Sql sqlNfce) {
        Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos = new HashMap<>();

        agruparDadosPorCidadeCliente(agrupamentos, sqlNotaFiscal);
        agruparDadosPorCidadeCliente(agrupamentos, sqlNfce);

        return agrupamentos;
    }

    private void agruparDadosPorCidadeCliente(Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos, Sql sql) {
        sql.executaQuery();
        while (sql.next()) {
            // The key joins three text columns with separators and also serves as the printed
            // description. Java concatenation writes a null column as the text null, so such rows
            // form their own group.
            String descricaoCidadeCliente = sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));

            RegistroAgrupamentoServicoAuxRelatorio registroAgrupamento = agrupamentos.get(descricaoCidadeCliente);

            if (registroAgrupamento == null) {
                registroAgrupamento = new RegistroAgrupamentoServicoAuxRelatorio();
                registroAgrupamento.setCodigo("");
                registroAgrupamento.setDescricao(descricaoCidadeCliente);

                agrupamentos.put(descricaoCidadeCliente, registroAgrupamento);
            }

            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));

            RegistroServicoAuxRelatorio registroProduto = registroAgrupamento.getServico(idProduto);

            if (registroProduto == null) {
                registroProduto = getRegistroProduto(sql);

                registroAgrupamento.addProduto(idProduto, registroProduto);
            }

            registroProduto.somarQtdVendaBruta(getQuantidade(sql));
            registroProduto.somarValorVendaBruta(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
        }

        sql.close();
    }

    /**
     * Merges service-group groups from both sources into one map.
     */
    private Map<String, RegistroAgrupamentoServicoAuxRelatorio> agruparDadosPorGrupoServicos(Sql sqlNotaFiscal, Sql sqlNfce) {
        Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos = new HashMap<>();

        agruparDadosPorGrupoServicos(agrupamentos, sqlNotaFiscal);
        agruparDadosPorGrupoServicos(agrupamentos, sqlNfce);

        return agrupamentos;
    }

    private void agruparDadosPorGrupoServicos(Map<String, RegistroAgrupamentoServicoAuxRelatorio> agrupamentos, Sql sql) {
        sql.executaQuery();
        while (sql.next()) {
            // The key is the trimmed group code plus a separator and the description, so equal
            // codes with different descriptions become separate groups.
            String descricaoGrupoServicoReferencia = Util.trim(sql.getString(XorStringDecoderB.decode(""))) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));

            RegistroAgrupamentoServicoAuxRelatorio registroAgrupamento = agrupamentos.get(descricaoGrupoServicoReferencia);

            if (registroAgrupamento == null) {
                registroAgrupamento = new RegistroAgrupamentoServicoAuxRelatorio();
                // The code is trimmed here the same way as in the key, so the heading matches the
                // text used for grouping.
                registroAgrupamento.setCodigo(Util.trim(sql.getString(XorStringDecoderB.decode(""))));
                registroAgrupamento.setDescricao(sql.getString(XorStringDecoderB.decode("")));
                agrupamentos.put(descricaoGrupoServicoReferencia, registroAgrupamento);
            }

            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));

            RegistroServicoAuxRelatorio registroProduto = registroAgrupamento.getServico(idProduto);

            if (registroProduto == null) {
                registroProduto = getRegistroProduto(sql);

                registroAgrupamento.addProduto(idProduto, registroProduto);
            }

            registroProduto.somarQtdVendaBruta(getQuantidade(sql));
            registroProduto.somarValorVendaBruta(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
        }

        sql.close();
    }

	/**
	 * Converts the row quantity with Util.calculaFatorConversaoQuantidade, using two decimal
	 * columns and an integer column, before it is summed.
	 */
	private BigDecimal getQuantidade(Sql sql) {
	    return Util.calculaFatorConversaoQuantidade(sql.getBigDecimal(""), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
	}
	
	/**
	 * Copies only the descriptive fields from the current row. The amounts start unset here and
	 * are added by the callers after this record is created.
	 */
	private RegistroServicoAuxRelatorio getRegistroProduto(Sql sql) {
		RegistroServicoAuxRelatorio registroProduto = new RegistroServicoAuxRelatorio();
		
		registroProduto.setCodigoServico(sql.getString(XorStringDecoderB.decode("")));
		registroProduto.setNomeServico(sql.getString(XorStringDecoderB.decode("")));
		registroProduto.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
		
		return registroProduto;
	}
	
	/**
	 * Writes one service line in the same six-column order as the titles. The average price comes
	 * from the record and is not computed here.
	 */
	private void escreveColunas(UViewer uViewer, RegistroServicoAuxRelatorio registro) {
		uViewer.inicioLinha();

		uViewer.escreveColuna(registro.getCodigoServico());
		uViewer.escreveColuna(registro.getNomeServico());
		uViewer.escreveColuna(registro.getUnidadeMedida());
		uViewer.escreveColuna(registro.getQtdVenda());
		uViewer.escreveColuna(registro.getPrecoMedioVenda());
		uViewer.escreveColuna(registro.getValorVenda());
		
		uViewer.fimLinha();
	}
	
	/**
	 * Places the label in the second column, the quantity in the fourth and the value in the
	 * sixth, matching where escreveColunas writes those amounts.
	 */
	private void escreveRodape(UViewer uViewer, String labelTotal, BigDecimal qtdTotal, BigDecimal valorTotal) {
	    uViewer.inicioRodape();

        uViewer.escreveRodape(1, "");
        uViewer.escreveRodape(2, labelTotal);
        uViewer.escreveRodape(4, qtdTotal);
        uViewer.escreveRodape(6, valorTotal);

        uViewer.fimRodape();
	}
	
	/**
	 * Copies the values into a new list, so sorting does not touch the map that supplied them, and
	 * orders them by service name with Util.compararObjetos.
	 */
	private List<RegistroServicoAuxRelatorio> ordenaRegistroProduto(Collection<RegistroServicoAuxRelatorio> values) {
		List<RegistroServicoAuxRelatorio> servicos = new ArrayList<>(values);
		
		servicos.sort((r1, r2) -> Util.compararObjetos(r1.getNomeServico(), r2.getNomeServico()));
		
		return servicos;
	}
}
