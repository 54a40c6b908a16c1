/*
 * Builds a financial position report in four stages. A first query selects documents that match
 * many optional filters and keys them by document id. A second query, run in blocks of ids, folds
 * each document's entries into paid, discount, interest and date totals. An in-memory pass then
 * rebuilds balances, adds charges and drops documents that fail the filters that can only be
 * checked after the queries. The surviving documents go to one report class picked by the grouping
 * flags, and that class calls back here for sorting, footers, header parameters and the shared
 * font. RDocumento is the mutable row that all of these stages share.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

import com.google.common.collect.Lists;
import com.lowagie.text.Font;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The suppression covers fields that are written here but only read by the report classes that
 * receive the documents.
 */
@SuppressFBWarnings(value = "URF_UNREAD_FIELD", justification = "Outras classes pode estar usando")
public class PosicaoFinanceiroRelatorio extends AbstractRelatorio {
	
	/**
	 * Grouping codes passed to PosicaoFinanceiroAgrupadoVencimentoOuEmissaoOuPagamento.
	 * getRelatorio passes EMISSAO, VENCIMENTO or PAGAMENTO depending on which flag selected that
	 * class.
	 */
	public static final int AGRUPAMENTO_VENCIMENTO = 0;
	public static final int AGRUPAMENTO_EMISSAO = 1;
	public static final int AGRUPAMENTO_PAGAMENTO = 2;
	/**
	 * One 6-point font instance, exposed through getFonteRelatorio so the report classes built
	 * here render with the same style.
	 */
	private final Font fonteRelatorio = new Font(Font.BOLD, 6f, Font.NORMAL);
	
	public Font getFonteRelatorio() {
		return fonteRelatorio;
	}

	/**
	 * Runs the whole pipeline and returns the rendered report, or null when no grouping flag is
	 * set and tiposDocumentos is empty. The amount bounds, filiais and titulo are used without
	 * null checks, so callers must pass non-null values. A bound of zero means no limit. modoData
	 * must also be non-null whenever dataBase is given and the date feature is active.
	 */
	public Remessa getRelatorio(String titulo, SaidaRelatorio saidaRelatorio, String cabecalho, LocalDate dataBase, String modoData, List<Filial> filiais,
			List<TipoDocumentoFinanceiro> tiposDocumentos, String modeloDocumentoFiscal, LocalDate vencimentoInicial, LocalDate vencimentoFinal,
			LocalDate emissaoInicial, LocalDate emissaoFinal, LocalDate pagamentoInicial, LocalDate pagamentoFinal, LocalDate baixaInicial, LocalDate baixaFinal,
			LocalDateTime dataHoraInicio, LocalDateTime dataHoraFim, Long idGrupo, Entidade entidadeSelecionada, Entidade vendedor, Long idDocumento,
			Long idTipoDocumento, Banco banco, List<HierarquiaPlanoContas> planosContas, String agencia, String conta, String emitente, String numeroDocumento,
			String numeroNossoNumero, String nomePortador, BigDecimal valorMinimo, BigDecimal valorMaximo, BigDecimal saldoMinimo, BigDecimal saldoMaximo,
			BigDecimal valorPagoMinimo, BigDecimal valorPagoMaximo, boolean somenteEmAberto, boolean somentePagos, boolean semAgrupamento,
			boolean agrupadoPorEmissao, boolean agrupadoPorVencimento, boolean agrupadoPorEntidade, boolean agrupadoPorVendedor, boolean agrupadoPorModeloFiscal,
			boolean imprimirCodigoEntidade, boolean imprimirNomeEntidade, boolean possuiPlus, boolean incluirBaixados, boolean truncarNome,
			boolean agrupadoPorRota, Rota rota, boolean somenteAnalitico, boolean exibirTotais, List<Long> tipoLancamento, boolean calcularEncargos,
			boolean agrupadoPorPlanoContas, boolean somenteLancamentos, boolean agrupadoPorFilial, Long idListaEntidade, Entidade entidadeFiltro) throws UnicoMensagemUsuarioException {

		// The three charge-parameter maps are loaded once, keyed by filial id, document type id
		// and account id. The per-document fallback lookup later in the loop then costs no extra
		// query.
		Map<Long, ParametroCalculoEncargo> parametrosPorFilial = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
		Map<Long, ParametroCalculoEncargo> parametrosPorTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
		Map<Long, ParametroCalculoEncargo> parametrosPorContaCorrente = ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente();

		// Widens the input date-time range to whole days. The start moves to 00:00 of its day and
		// the end to 23:59 of its day, so an end of 10:30 still includes entries made later that
		// afternoon.
		if (dataHoraInicio != null) {
			dataHoraInicio = DataHoraFactory.of(dataHoraInicio.getYear(), dataHoraInicio.getMonthValue(), dataHoraInicio.getDayOfMonth(), 0, 0);
		}
		if (dataHoraFim != null) {
			dataHoraFim = DataHoraFactory.of(dataHoraFim.getYear(), dataHoraFim.getMonthValue(), dataHoraFim.getDayOfMonth(), 23, 59);
		}

		// A future dataBase is capped at today, and a null dataBase stays null so all cutoff
		// filters are skipped. dataFinal is the date used for charge calculation: dataBase when
		// given, otherwise today. For example, a dataBase of tomorrow becomes today, and a null
		// dataBase still yields charges computed up to today.
		LocalDate hoje = DataHoraFactory.getData();
		dataBase = dataBase != null && dataBase.compareTo(hoje) > 0 ? hoje : dataBase;
		LocalDate dataFinal = dataBase != null ? dataBase : hoje;

		// Main document query. The column aliases declared here must match the names that
		// getDocumento reads back from each row, or those reads fail or return the wrong data.
		USelect select = new USelect(XorStringDecoderB.decode(""));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Correlated subquery that takes the MAX of a column over related rows tied to the current
		// outer row. It is added to the main query as one extra column.
		USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelect.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		subSelect.add(new Referencia(XorStringDecoderB.decode("")));
		subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(subSelect));
		// titulo is the first filter value and decides which documents the report covers. It is
		// also tested later to decide whether charges are computed and which layout logic runs.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, titulo));

		// With the feature active and the matching modoData, the cutoff becomes (first date not
		// null and first date <= dataBase) or (first date null and second date <= dataBase). The
		// first date wins when present, and the second date covers rows without it. In every other
		// case a single date column is compared with dataBase.
		if (dataBase != null) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)
					&& modoData.equals(XorStringDecoderB.decode(""))) {
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataBase));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
				select.add(new Condicao(OperadorLogico.OU));
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataBase));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
				select.add(new Condicao(OperadorLogico.E));
			} else {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataBase));
			}
		}
		if (entidadeSelecionada != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeSelecionada.getId()));
		}

		// A non-empty tiposDocumentos list filters by those types and makes idDocumento ignored.
		// It also forces the cheque layout when the report class is chosen further down.
		if (tiposDocumentos != null && tiposDocumentos.size() > 0) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposDocumentos.toArray(new TipoDocumentoFinanceiro[] {})));
		} else {
			if (idDocumento != null) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento));
			}
		}
		if (idTipoDocumento != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoDocumento));
		}
		if (banco != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, banco.getId()));
		}
		// The text filters use CONTEM, so a partial value such as part of an account number still
		// matches. Null or empty strings add no condition at all.
		if (agencia != null && !agencia.isEmpty()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, agencia));
		}
		if (conta != null && !conta.isEmpty()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, conta));
		}
		if (emitente != null && !emitente.isEmpty()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, emitente));
		}
		if (numeroDocumento != null && !numeroDocumento.isEmpty()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, numeroDocumento));
		}
		if (numeroNossoNumero != null && !numeroNossoNumero.isEmpty()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, numeroNossoNumero));
		}
		if (nomePortador != null && !nomePortador.isEmpty()) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, nomePortador));
		}

		// Each date bound is applied on its own and is inclusive, so a range can be open on either
		// side.
		if (vencimentoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, vencimentoInicial));
		}
		if (vencimentoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, vencimentoFinal));
		}
		if (emissaoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, emissaoInicial));
		}
		if (emissaoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, emissaoFinal));
		}
		if (pagamentoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, pagamentoInicial));
		}
		if (pagamentoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, pagamentoFinal));
		}

		// Amount bounds only take effect when positive. Callers must pass zero, not null, to
		// disable them, because compareTo is called directly.
		if (valorMinimo.compareTo(BigDecimal.ZERO) > 0) {
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, valorMinimo));
		}
		if (valorMaximo.compareTo(BigDecimal.ZERO) > 0) {
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, valorMaximo));
		}

		// A null or empty list of account plans adds no condition.
		if (!Util.listNullOrEmpty(planosContas)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, planosContas.toArray(new HierarquiaPlanoContas[] {})));
		}
		
		if(rota != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, rota.getId()));
		}
		
		// Restricts the entity to the ids stored in the chosen entity list. A null or zero list id
		// skips both the lookup and the filter.
		if (Util.longNullOuZero(idListaEntidade) == false) {			
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidade)).toArray(new Long[] {})));
		}
		if (entidadeFiltro != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeFiltro.getId()));
		}

		// The filial restriction is always added, so filiais must be non-null.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[] {})));

		select.add(new Ordem(XorStringDecoderB.decode("")));

		
		// Maps document id to its row. When the query returns more than one row for the same id,
		// only the first accepted row becomes an RDocumento.
		Map<Long, RDocumento> pendencias = new HashMap<>();

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			// The idDocumento parameter is reused as the loop variable. Its value as a filter has
			// already been applied to the query above.
			idDocumento = sql.getLong(XorStringDecoderB.decode(""));
			RDocumento documento = null;

			documento = pendencias.get(idDocumento);

			if (documento == null) {
				// getDocumento returns null for excluded statuses, and such ids never enter the
				// map. A later duplicate row for the same id is therefore checked again and
				// rejected again.
				documento = getDocumento(sql, incluirBaixados, truncarNome);
				if (documento != null) {
					pendencias.put(idDocumento, documento);
				}
			}
		}
		sql.close();

		// lancamentos buscados em blocos de ate 100 documentos
		List<List<Long>> listasIdsParticionados = Lists.partition(new ArrayList<Long>(pendencias.keySet()), 100);
		
		// Lists.partition splits the ids into consecutive sublists. For example, 250 documents
		// give blocks of 100, 100 and 50. An empty map gives no blocks, so every document keeps
		// its default entry totals.
		for (List<Long> listaIdsParticionados : listasIdsParticionados) {
			// Entry query for one block. It keeps only rows whose flagged column equals 0 and
			// whose document id belongs to the current block.
			select = new USelect(XorStringDecoderB.decode(""));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new ColunaSQL(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaIdsParticionados.toArray(new Long[] {})));
			// The start of the write-off range has a fallback. An entry matches when its first
			// date is on or after baixaInicial, or when that date is null and the second date-time
			// is on or after 00:00 of the same day.
			if (baixaInicial != null) {
				LocalDateTime data = DataHoraFactory.of(baixaInicial.getYear(), baixaInicial.getMonthValue(), baixaInicial.getDayOfMonth(), 0, 0);
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, baixaInicial));
				select.add(new Condicao(OperadorLogico.OU));
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			// Same shape as the start bound, with the fallback date-time set to 23:59 of
			// baixaFinal, so entries from anywhere on the last day are included.
			if (baixaFinal != null) {
				LocalDateTime data = DataHoraFactory.of(baixaFinal.getYear(), baixaFinal.getMonthValue(), baixaFinal.getDayOfMonth(), 23, 59);
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, baixaFinal));
				select.add(new Condicao(OperadorLogico.OU));
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			// Uses the whole-day bounds computed at the top of the method.
			if (dataHoraInicio != null) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicio));
			}
			if (dataHoraFim != null) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFim));
			}
			// Applies the same cutoff shape as the document query, so entries after dataBase do
			// not count toward the totals used to rebuild the saldo.
			if (dataBase != null) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)
						&& modoData.equals(XorStringDecoderB.decode(""))) {
					select.add(new Condicao(OperadorLogico.E));
					select.add(new Condicao(Separador.ABRE_PARENTESIS));
					select.add(new Condicao(Separador.ABRE_PARENTESIS));
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataBase));
					select.add(new Condicao(Separador.FECHA_PARENTESIS));
					select.add(new Condicao(OperadorLogico.OU));
					select.add(new Condicao(Separador.ABRE_PARENTESIS));
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataBase));
					select.add(new Condicao(Separador.FECHA_PARENTESIS));
					select.add(new Condicao(Separador.FECHA_PARENTESIS));
				} else {
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataBase));
				}
			}
			
			// When tipoLancamento is given, a correlated COUNT subquery counts related rows whose
			// type is in the list. Rows whose count is zero or null are skipped in the loop below.
			// Documents left with no counted entry are removed afterwards.
			if (!Util.listNullOrEmpty(tipoLancamento)) {
				USelect subSelect2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				subSelect2.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
				subSelect2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				subSelect2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				subSelect2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
				subSelect2.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipoLancamento.toArray(new Long[] {})));
				select.add(new ColunaSQL(subSelect2));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
			}
			
			// The entry ordering depends on somenteLancamentos. This order decides which entry is
			// processed last, which matters because reopened entries overwrite the totals instead
			// of adding to them.
			if (somenteLancamentos) {
				select.add(new Ordem(XorStringDecoderB.decode("")));
			} else {
				select.add(new Ordem(XorStringDecoderB.decode("")));
			}

			sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				// The lookup finds a document because the block's ids come from the pendencias key
				// set.
				RDocumento doc = (RDocumento) pendencias.get(sql.getLong(XorStringDecoderB.decode("")));
				if(!Util.listNullOrEmpty(tipoLancamento) && Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode("")))) {
					continue;
				}
				// setBaixa and setPagamento keep the latest date seen across the entries. Entry
				// notes are appended with a separator placed only between non-empty notes.
				doc.setBaixa(sql.getDate(XorStringDecoderB.decode("")));
				if(!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
					if(!doc.obsLancamento.isEmpty()) {
						doc.obsLancamento += XorStringDecoderB.decode("");	
					}					
					doc.obsLancamento += sql.getString(XorStringDecoderB.decode(""));
				}
				doc.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
				// A missing reopened amount counts as zero, so the entry is summed normally.
				BigDecimal valorReabertura = sql.getBigDecimal(XorStringDecoderB.decode(""));
				if (valorReabertura == null) {
					valorReabertura = BigDecimal.ZERO;
				}
				
				// cada lancamento vira uma copia do documento com os valores do proprio lancamento
				if (somenteLancamentos) {
					// clone gives the copy a fresh empty lancamentos list. configuraDocumento then
					// replaces the copy's amounts with this entry's values. pagamento is assigned
					// directly rather than through setPagamento, so the copy shows this entry's
					// own date instead of the latest one.
					RDocumento doc1 = (RDocumento) doc.clone();
					configuraDocumento(doc1, sql, valorReabertura);	
					doc1.pagamento = sql.getDate(XorStringDecoderB.decode(""));
					doc.addLancamento(doc1);
				}

				// A positive reopened amount replaces the document's amount fields with this
				// entry's values, which discards whatever earlier entries had summed. Any other
				// entry adds its values. For example, an entry paying 100 followed by a reopened
				// entry with 0 paid leaves valorPago at 0.
				if (valorReabertura.compareTo(BigDecimal.ZERO) > 0) {
					configuraDocumento(doc, sql, valorReabertura);	
				} else {
					doc.somarValorPago(sql.getBigDecimal(XorStringDecoderB.decode("")));
					doc.somarJurosDosLancamentos(sql.getBigDecimal(XorStringDecoderB.decode("")));
					doc.somarMultaDosLancamentos(sql.getBigDecimal(XorStringDecoderB.decode("")));
					doc.somarValorSubstituido(sql.getBigDecimal(XorStringDecoderB.decode("")));
					doc.somarValorBaixa(sql.getBigDecimal(XorStringDecoderB.decode("")));
					doc.somarValorDevolucao(sql.getBigDecimal(XorStringDecoderB.decode("")));
					doc.somarDescontos(sql.getBigDecimal(XorStringDecoderB.decode("")));		
					doc.somarReabertura(valorReabertura);
				}				

				// Marks that at least one entry was accepted. The removal checks in the next loop
				// depend on this flag.
				doc.possuiLancamentos = true;
			}
			sql.close();
			
		}

		// Final pass over the documents, using iterator.remove to drop them safely while looping.
		// The saldo is rebuilt and charges are added before the balance filters run, so
		// saldoMinimo and saldoMaximo compare against a balance that already includes charges.
		Iterator<RDocumento> iterator = pendencias.values().iterator();
		while (iterator.hasNext()) {
            RDocumento doc = (RDocumento) iterator.next();
            
            // Filters on entry type or write-off date can only be checked on entries. A document
            // with no accepted entry is therefore dropped whenever either filter was given.
            if ((!Util.listNullOrEmpty(tipoLancamento) && !doc.possuiLancamentos) || ((baixaInicial != null || baixaFinal != null) && !doc.possuiLancamentos)) {
            	iterator.remove();
                continue;
            }
            
            // Compares vendedor codes, and a document with no vendedor code is kept.
            // vendedor.getCodigo() must be non-null when a vendedor is passed.
            if (vendedor != null && doc.codigoVendedor != null && !vendedor.getCodigo().equals(doc.codigoVendedor)) {
                iterator.remove();
                continue;
            }

            // The input date-time range is also entry-based, so documents without an accepted
            // entry are dropped when either bound is set.
            if ((dataHoraInicio != null && !doc.possuiLancamentos) || (dataHoraFim != null && !doc.possuiLancamentos)) {
                iterator.remove();
                continue;
            }

            // With a dataBase, the stored saldo is replaced by one rebuilt from entry totals up to
            // that date. For example, 1000 − 600 paid − 50 discount + 20 interest + 10 fine = 380.
            // Without a dataBase the saldo read from the document row is kept.
            if (dataBase != null) {
                doc.saldo = doc.valor
                        .subtract(doc.valorPago)
                        .subtract(doc.valorSubstituido)
                        .subtract(doc.valorBaixa)
                        .subtract(doc.valorDevolucao)
                        .subtract(doc.descontos)
                        .add(doc.jurosDosLancamentos)
                        .add(doc.multaDosLancamentos);
            }

            // A negative balance is clamped to zero before the status is assigned, so the charge
            // step and the balance filters never see a negative saldo.
            if (doc.saldo.compareTo(BigDecimal.ZERO) < 0) {
                doc.saldo = BigDecimal.ZERO;
                doc.status = "";
            } else if (doc.saldo.compareTo(BigDecimal.ZERO) > 0) {
                doc.status = "";
            } else {
                doc.status = "";
            }

            // parametro de encargo: conta do boleto, depois tipo de documento, depois filial
            ParametroCalculoEncargo parametroCalculoEncargo = null;
            // A null or zero account id skips the account lookup. Each later map is consulted only
            // when the previous lookup gave null. When all three miss, null is passed on to the
            // charge calculation.
            if (!Util.longNullOuZero(doc.idContaGeraBoleto)) {
                parametroCalculoEncargo = parametrosPorContaCorrente.get(doc.idContaGeraBoleto);
            }

            if (parametroCalculoEncargo == null) {
                parametroCalculoEncargo = parametrosPorTipoDocumento.get(doc.idTipoDocumentoFinanceiro);
                if (parametroCalculoEncargo == null) {
                    parametroCalculoEncargo = parametrosPorFilial.get(doc.idFilial);
                }
            }

            // Because && binds tighter than ||, charges are computed when titulo matches the first
            // value and calcularEncargos is true, or when titulo matches the second value whatever
            // the flag says. dataFinal is the reference date.
            if (titulo.equals(XorStringDecoderB.decode("")) && calcularEncargos || titulo.equals("")) {
                calcularEncargosFinanceiros(doc, dataFinal, parametroCalculoEncargo, titulo);
            }

            // Balance bounds apply only when positive and compare against the saldo after charges.
            if ((saldoMinimo.compareTo(BigDecimal.ZERO) > 0) && (doc.saldo.compareTo(saldoMinimo) < 0)) {
                iterator.remove();
                continue;
            }

            if ((saldoMaximo.compareTo(BigDecimal.ZERO) > 0) && (doc.saldo.compareTo(saldoMaximo) > 0)) {
                iterator.remove();
                continue;
            }

            // Paid-amount bounds apply only when positive and use the totals summed or copied from
            // the entries.
            if ((valorPagoMinimo.compareTo(BigDecimal.ZERO) > 0) && (doc.valorPago.compareTo(valorPagoMinimo) < 0)) {
                iterator.remove();
                continue;
            }

            if ((valorPagoMaximo.compareTo(BigDecimal.ZERO) > 0) && (doc.valorPago.compareTo(valorPagoMaximo) > 0)) {
                iterator.remove();
                continue;
            }

            // The model comparison ignores case. Documents read with an empty model, which
            // includes every tipoOrigem other than 2, fail any non-empty filter.
            if (modeloDocumentoFiscal != null && !modeloDocumentoFiscal.isEmpty()) {
                if (!doc.modeloDocumentoFiscal.equalsIgnoreCase(modeloDocumentoFiscal)) {
                    iterator.remove();
                    continue;
                }
            }

            // somenteEmAberto takes precedence: when both flags are true, only documents with a
            // positive saldo are kept and somentePagos is not checked.
            if (somenteEmAberto) {
                if (doc.saldo.compareTo(BigDecimal.ZERO) <= 0) {
                    iterator.remove();
                    continue;
                }
            } else if (somentePagos && doc.valorPago.compareTo(BigDecimal.ZERO) <= 0) {
                iterator.remove();
                continue;
            }

            // The copy with the latest baixa receives the document's computed interest and fine.
            // Every copy receives the final saldo. A copy's baixa is the document's running latest
            // date at the moment it was cloned.
            if (somenteLancamentos) {
            	doc.getLancamentos().stream().max(Comparator.comparing(l -> l.baixa)).ifPresent(l -> l.jurosPago = doc.jurosPago);
            	doc.getLancamentos().stream().max(Comparator.comparing(l -> l.baixa)).ifPresent(l -> l.multaPaga = doc.multaPaga);
            	doc.getLancamentos().forEach(l -> l.saldo = doc.saldo);            	
            }
        }

		// The first matching flag wins, in this order. A non-empty tiposDocumentos overrides every
		// flag. somenteLancamentos on its own groups the rows by payment date.
		List<RDocumento> rodapes = Util.criarLista(pendencias.values());
		Object pfRelatorio = null;
		if (tiposDocumentos != null && tiposDocumentos.size() > 0) {
			pfRelatorio = new PosicaoChequesTerceiroSemAgrupamento(this, rodapes);
		} else if (semAgrupamento) {
			pfRelatorio = new PosicaoFinanceiroSemAgrupamento(this, rodapes);
		} else if (agrupadoPorEmissao) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoVencimentoOuEmissaoOuPagamento(this, rodapes, AGRUPAMENTO_EMISSAO, exibirTotais);
		} else if (agrupadoPorVencimento) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoVencimentoOuEmissaoOuPagamento(this, rodapes, AGRUPAMENTO_VENCIMENTO, exibirTotais);
		} else if (agrupadoPorEntidade) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoPorEntidade(this, rodapes, imprimirCodigoEntidade, imprimirNomeEntidade, possuiPlus && UnicoSistema.isGnioOrPlus(),
					parametrosPorFilial, dataFinal, exibirTotais);
		} else if (agrupadoPorVendedor) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoPorVendedor(this, rodapes, exibirTotais);
		} else if (agrupadoPorModeloFiscal) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoPorModeloDocFiscal(this, rodapes, exibirTotais);
		} else if (agrupadoPorRota) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoPorRota(this, rodapes, exibirTotais);
		} else if (agrupadoPorPlanoContas) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoPorPlanoContas(this, rodapes, exibirTotais);
		} else if (somenteLancamentos) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoVencimentoOuEmissaoOuPagamento(this, rodapes, AGRUPAMENTO_PAGAMENTO, exibirTotais);
		} else if (agrupadoPorFilial) {
			pfRelatorio = new PosicaoFinanceiroAgrupadoPorFilial(this, rodapes, exibirTotais);
		}
		// Returned when no grouping flag is set and tiposDocumentos is empty.
		if (pfRelatorio == null) {
			return null;
		}
		
		// Rendering is delegated to the chosen class, which received this instance in its
		// constructor so it can call back into the helpers below.
		return ((PosicaoFinanceiroInterface) pfRelatorio).getRelatorio(titulo, saidaRelatorio, cabecalho, filiais, dataBase, vencimentoInicial, vencimentoFinal, pagamentoInicial, pagamentoFinal, baixaInicial,
				baixaFinal, dataHoraInicio, dataHoraFim, modeloDocumentoFiscal, entidadeSelecionada, vendedor, idGrupo, rota, somenteAnalitico, tipoLancamento, idListaEntidade, entidadeFiltro);
	}
	
	/**
	 * Overwrites the seven amount fields with the current entry's values instead of adding to
	 * them. It is used both for per-entry copies and for reopened documents.
	 */
	private void configuraDocumento(RDocumento doc, Sql sql, BigDecimal valorReabertura) {
		doc.valorPago = sql.getBigDecimal(XorStringDecoderB.decode(""));
		doc.valorSubstituido = sql.getBigDecimal(XorStringDecoderB.decode(""));
		doc.valorBaixa = sql.getBigDecimal(XorStringDecoderB.decode(""));
		doc.valorDevolucao = sql.getBigDecimal(XorStringDecoderB.decode(""));
		doc.descontos = sql.getBigDecimal(XorStringDecoderB.decode(""));
		doc.jurosDosLancamentos = sql.getBigDecimal(XorStringDecoderB.decode(""));
		doc.multaDosLancamentos = sql.getBigDecimal(XorStringDecoderB.decode(""));		
		doc.reabertura = valorReabertura;
	}
	
	
	/**
	 * Sorts in place by emission date, then by document number, through Util.compararObjetos. Each
	 * call creates its own comparator, so the two reused key arrays are not shared between sorts.
	 */
	public void ordenaDocumentosPorEmissao(List<RDocumento> docs) {
		docs.sort(new Comparator<RDocumento>() {
			final Comparable<?>[] objs1 = new Comparable[2];
			final Comparable<?>[] objs2 = new Comparable[2];

			@Override
			public int compare(RDocumento doc1, RDocumento doc2) {
				objs1[0] = doc1.emissao;
				objs1[1] = doc1.numeroDocumento;
				objs2[0] = doc2.emissao;
				objs2[1] = doc2.numeroDocumento;
				return Util.compararObjetos(objs1, objs2);
			}
		});
	}

	/**
	 * Sorts in place by due date, then by document number.
	 */
	public void ordenaDocumentosPorVencimento(List<RDocumento> docs) {
		docs.sort(new Comparator<RDocumento>() {
			final Comparable<?>[] objs1 = new Comparable[3];
			final Comparable<?>[] objs2 = new Comparable[3];

			@Override
			public int compare(RDocumento doc1, RDocumento doc2) {
				objs1[0] = doc1.vencimento;
				objs1[1] = doc1.numeroDocumento;
				objs2[0] = doc2.vencimento;
				objs2[1] = doc2.numeroDocumento;
				return Util.compararObjetos(objs1, objs2);
			}
		});
	}
	
	/**
	 * Sorts in place by payment date, then by document number. The payment date is the latest
	 * entry date, or an entry's own date for copies.
	 */
	public void ordenaDocumentosPorPagamento(List<RDocumento> docs) {
		docs.sort(new Comparator<RDocumento>() {
			final Comparable<?>[] objs1 = new Comparable[2];
			final Comparable<?>[] objs2 = new Comparable[2];

			@Override
			public int compare(RDocumento doc1, RDocumento doc2) {
				objs1[0] = doc1.pagamento;
				objs1[1] = doc1.numeroDocumento;
				objs2[0] = doc2.pagamento;
				objs2[1] = doc2.numeroDocumento;
				return Util.compararObjetos(objs1, objs2);
			}
		});
	}

	/**
	 * Four-value shortcut: colunaTotalInicial is 0 and the fifth and sixth values are null.
	 */
	public void escreveRodape(UViewer viewer, int colunaTitulo, String titulo, BigDecimal valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4) {
		this.escreveRodape(viewer, colunaTitulo, 0, titulo, valor1, valor2, valor3, valor4, null, null);
	}

	/**
	 * Six-value shortcut with colunaTotalInicial set to 0.
	 */
	public void escreveRodape(UViewer viewer, int colunaTitulo, String titulo, BigDecimal valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, BigDecimal valor5, BigDecimal valor6) {
		this.escreveRodape(viewer, colunaTitulo, 0, titulo, valor1, valor2, valor3, valor4, valor5, valor6);
	}

	/**
	 * Writes one footer row with an empty cell in column 1. A positive colunaTotalInicial places
	 * the title there and the values start at colunaTitulo. Otherwise the title sits at
	 * colunaTitulo and the values start one column later. Values 1 to 4 are consecutive, then two
	 * columns are skipped before values 5 and 6. For example, colunaTitulo 3 and
	 * colunaTotalInicial 0 put the title at 3, the values at 4 to 7, and values 5 and 6 at 10 and
	 * 11.
	 */
	public void escreveRodape(UViewer viewer, int colunaTitulo, int colunaTotalInicial, String titulo, BigDecimal valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, BigDecimal valor5, BigDecimal valor6) {
		UViewer rodape = viewer;
		rodape.inicioRodape();
		rodape.escreveRodape(1, "");
		if (colunaTotalInicial > 0) {
			rodape.escreveRodape(colunaTotalInicial, titulo);
		} else {
			rodape.escreveRodape(colunaTitulo, titulo);
			colunaTitulo++;
		}
		rodape.escreveRodape(colunaTitulo, valor1);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor2);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor3);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor4);
		colunaTitulo++;
		colunaTitulo++;
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor5);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor6);
		rodape.fimRodape();
	}
	
	/**
	 * Writes ten consecutive values with no gap, using the same title placement as escreveRodape.
	 * The blank in column 1 is skipped when either column argument is 1. For example, colunaTitulo
	 * 1 and colunaTotalInicial 0 put the title at 1 and the values at 2 to 11.
	 */
	public void escreveRodapeSintetico(UViewer viewer, int colunaTitulo, int colunaTotalInicial, String titulo, BigDecimal valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, 
			BigDecimal valor5, BigDecimal valor6, BigDecimal valor7, BigDecimal valor8, BigDecimal valor9, BigDecimal valor10) {
		
		UViewer rodape = viewer;
		rodape.inicioRodape();
		if(colunaTitulo != 1 && colunaTotalInicial != 1) {
			rodape.escreveRodape(1, "");	
		}
		
		if (colunaTotalInicial > 0) {
			rodape.escreveRodape(colunaTotalInicial, titulo);
		} else {
			rodape.escreveRodape(colunaTitulo, titulo);
			colunaTitulo++;
		}
		
		rodape.escreveRodape(colunaTitulo, valor1);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor2);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor3);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor4);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor5);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor6);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor7);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor8);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor9);
		colunaTitulo++;
		rodape.escreveRodape(colunaTitulo, valor10);
		rodape.fimRodape();
	}


	/**
	 * Uses column 1 for the labels and column 5 for the amounts.
	 */
	public void escreveTotalBaixadoPorTipo(UViewer viewer, String titulo, BigDecimal valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4) {
		escreveTotalBaixadoPorTipo(viewer, titulo, 1, 5, valor1, valor2, valor3, valor4);
	}

	/**
	 * Writes a heading row with titulo only when at least one value is positive, then one labelled
	 * row per positive value with its amount at colunaTotalInicial. Zero or negative values print
	 * nothing. All four values must be non-null.
	 */
	public void escreveTotalBaixadoPorTipo(UViewer viewer, String titulo, int colunaTitulo, int colunaTotalInicial, BigDecimal valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4) {
		if (valor1.compareTo(BigDecimal.ZERO) > 0 || valor2.compareTo(BigDecimal.ZERO) > 0 || valor3.compareTo(BigDecimal.ZERO) > 0
				|| valor4.compareTo(BigDecimal.ZERO) > 0) {
			viewer.inicioRodape();
			viewer.escreveRodape(1, titulo);
			viewer.fimRodape();
		}
		if (valor1.compareTo(BigDecimal.ZERO) > 0) {
			viewer.inicioRodape();
			if (colunaTitulo > 1) {
				viewer.escreveRodape(1, "");
			}
			viewer.escreveRodape(colunaTitulo, XorStringDecoderB.decode(""));
			viewer.escreveRodape(colunaTotalInicial, valor1, 2);
			viewer.fimRodape();
		}
		if (valor2.compareTo(BigDecimal.ZERO) > 0) {
			viewer.inicioRodape();
			if (colunaTitulo > 1) {
				viewer.escreveRodape(1, "");
			}
			viewer.escreveRodape(colunaTitulo, XorStringDecoderB.decode(""));
			viewer.escreveRodape(colunaTotalInicial, valor2, 2);
			viewer.fimRodape();
		}
		if (valor3.compareTo(BigDecimal.ZERO) > 0) {
			viewer.inicioRodape();
			if (colunaTitulo > 1) {
				viewer.escreveRodape(1, "");
			}
			viewer.escreveRodape(colunaTitulo, XorStringDecoderB.decode(""));
			viewer.escreveRodape(colunaTotalInicial, valor3, 2);
			viewer.fimRodape();
		}
		if (valor4.compareTo(BigDecimal.ZERO) > 0) {
			viewer.inicioRodape();
			if (colunaTitulo > 1) {
				viewer.escreveRodape(1, "");
			}
			viewer.escreveRodape(colunaTitulo, XorStringDecoderB.decode(""));
			viewer.escreveRodape(colunaTotalInicial, valor4, 2);
			viewer.fimRodape();
		}
	}

	/**
	 * Writes one header line for each filter that was given, and null or empty filters write
	 * nothing. Date ranges are formatted by getDataPeriodo and skipped when the result is empty.
	 * The date-time range is shown by its date part only.
	 */
	public void escreveParametrosRelatorio(UViewer uviewer, List<Filial> filiais, LocalDate vencimento, LocalDate vencimentoInicial, LocalDate vencimentoFinal,
			LocalDate emissaoInicial, LocalDate emissaoFinal, LocalDate pagamentoInicial, LocalDate pagamentoFinal, LocalDateTime dataHoraInicio,
			LocalDateTime dataHoraFim, String modelo, Entidade entidadeSelecionada, Entidade vendedor, Long filtroPlanoContas, String tipoEntidade, Rota rota, List<Long> tipoLancamento, Long idListaEntidade, Entidade entidadeFiltro) {
		
		this.imprimirParametroFilias(uviewer, filiais);

		if (vencimento != null) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + vencimento);
		}
		String vencimentoPeriodo;
		if (!Util.stringNullOrEmpty((vencimentoPeriodo = this.getDataPeriodo(vencimentoInicial, vencimentoFinal)))) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + vencimentoPeriodo);
		}
		String emissaoPeriodo;
		if (!Util.stringNullOrEmpty((emissaoPeriodo = this.getDataPeriodo(emissaoInicial, emissaoFinal)))) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + emissaoPeriodo);
		}
		String pagamentoPeriodo;
		if (!Util.stringNullOrEmpty((pagamentoPeriodo = getDataPeriodo(pagamentoInicial, pagamentoFinal)))) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + pagamentoPeriodo);
		}
		String inputPeriodo;
		if (!Util.stringNullOrEmpty((inputPeriodo = getDataPeriodo(dataHoraInicio != null ? dataHoraInicio.toLocalDate() : null,
				dataHoraFim != null ? dataHoraFim.toLocalDate() : null)))) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + inputPeriodo);
		}
		
		if (!Util.stringNullOrEmpty(modelo) && !modelo.isEmpty()) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + modelo);
		}

		// tipoEntidade must be non-null here. It only chooses which label precedes the entity.
		if (entidadeSelecionada != null) {
			if (tipoEntidade.equalsIgnoreCase("")) {
				uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + entidadeSelecionada);
			} else {
				uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + entidadeSelecionada);
			}
		}
		
		if (vendedor != null) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + vendedor);
		}
		
		HierarquiaPlanoContas plano;
		// The plan is looked up by id only when the id is non-zero, and an unknown id prints
		// nothing.
		if (!Util.longNullOuZero(filtroPlanoContas) && (plano = HierarquiaPlanoContasRN.getInstance().buscarPorId(filtroPlanoContas)) != null) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + plano.getNome());
		}
		
		if(rota != null) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + rota.getDescricao());
		}
		
		// Entry type ids are resolved to account descriptions, with unknown ids skipped and a
		// separator placed only between items. When no id resolves, the label still prints with an
		// empty list.
		if (!Util.listNullOrEmpty(tipoLancamento)) {
			StringBuilder itens = new StringBuilder();
			ContaCorrente cc;
			for (Long id : tipoLancamento) {
				cc = ContaCorrenteCommonRN.getInstance().buscarPorId(id);
				if (cc != null) {
					if (itens.length() > 0) {														
						itens.append(XorStringDecoderB.decode(""));
					}
					itens.append(cc.getDescricao());
				}
			}			
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + itens);
		}
		
		ListaEntidade lista;
		// The entity list goes through escreveParametro instead of plain text, and only when the
		// id is non-zero and the list is found.
		if (Util.longNullOuZero(idListaEntidade) == false && (lista = ListaEntidadeRN.getInstance().buscarPorId(idListaEntidade)) != null) {
			uviewer.escreveParametro(XorStringDecoderB.decode(""),  lista.getDescricao());
		}
		
		if (entidadeFiltro != null) {
			uviewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + entidadeFiltro);	
		}
	}

	/**
	 * Uses vencimentoCalculoEncargos when set, otherwise vencimento. Charges are computed only
	 * when the status matches, that date is before the reference date, and the mode string
	 * matches. getRelatorio passes titulo as the mode. The returned fine and interest replace the
	 * previous values and are added to the saldo. For example, a saldo of 380 with a fine of 7.60
	 * and interest of 3.80 becomes 391.40.
	 */
	protected void calcularEncargosFinanceiros(RDocumento doc, LocalDate vencimento, ParametroCalculoEncargo parametroCalculoEncargo, String modoData) {		
		LocalDate dataCalculoEncargo = doc.vencimentoCalculoEncargos != null ? doc.vencimentoCalculoEncargos : doc.vencimento;
		
		if (doc.status.equals("") && dataCalculoEncargo.compareTo(vencimento) < 0 && modoData.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			// The final argument is true only when a separate charge date exists and differs from
			// the due date.
			EncargoFinanceiro encargos = FinanceiroDadoRN.getInstance().calcularEncargosFinanceiros(vencimento, doc.saldo, dataCalculoEncargo, parametroCalculoEncargo, doc.vencimentoCalculoEncargos != null && doc.vencimentoCalculoEncargos.compareTo(doc.vencimento) != 0);
			if (encargos != null) {
				doc.multaPaga = encargos.getValorMulta();
				doc.jurosPago = encargos.getValorJuros();
				doc.saldo = doc.saldo.add(doc.getEncargos());
			}
		}
	}
	
	/**
	 * Builds a row from the current result set position. It returns null when incluiBaixados is
	 * false and the status equals the SUBSTITUIDO or BAIXADO id.
	 */
	private RDocumento getDocumento(Sql sql, boolean incluiBaixados, boolean truncarNome) {
		
		if (!incluiBaixados) {
			if (sql.getString(XorStringDecoderB.decode("")).equals(StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
					|| sql.getString(XorStringDecoderB.decode("")).equals(StatusDocumentoFinanceiro.BAIXADO.getId())) {
				return null;
			}
		}
		
		RDocumento doc = new RDocumento();
		doc.banco = sql.getString(XorStringDecoderB.decode(""));
		doc.agencia = sql.getString(XorStringDecoderB.decode(""));
		doc.conta = sql.getString(XorStringDecoderB.decode(""));
		doc.emitente = sql.getString(XorStringDecoderB.decode(""));
		doc.idDocumento = sql.getLong(XorStringDecoderB.decode(""));
		doc.numeroDocumento = sql.getString(XorStringDecoderB.decode(""));
		doc.codigoFilial = sql.getString(XorStringDecoderB.decode(""));
		doc.razaoFilial = sql.getString(XorStringDecoderB.decode(""));
		doc.cnpjFilial = sql.getString(XorStringDecoderB.decode(""));
		doc.idFilial = sql.getLong(XorStringDecoderB.decode(""));
		doc.tipoDocumento = sql.getString(XorStringDecoderB.decode(""));
		doc.idTipoDocumentoFinanceiro = sql.getLong(XorStringDecoderB.decode(""));
		doc.idEntidade = sql.getLong(XorStringDecoderB.decode(""));
		doc.codigoEntidade = sql.getString(XorStringDecoderB.decode(""));
		doc.nomeEntidade = sql.getString(XorStringDecoderB.decode(""));
		// The entity name is cut to 25 characters only when truncarNome is set, while the portador
		// name is always cut. For example, a 30-character name keeps its first 25 characters.
		if(truncarNome && doc.nomeEntidade.length() > 25) {
			doc.nomeEntidade = doc.nomeEntidade.substring(0, 25);
		}
		doc.nomePortador = sql.getString(XorStringDecoderB.decode(""));
		if(!Util.stringNullOrEmpty(doc.nomePortador) && doc.nomePortador.length() > 25) {
			doc.nomePortador = doc.nomePortador.substring(0, 25);
		}
		doc.telefoneEntidade = sql.getString(XorStringDecoderB.decode(""));
		doc.celularEntidade = sql.getString(XorStringDecoderB.decode(""));
		doc.whatsappEntidade = sql.getString(XorStringDecoderB.decode(""));
		doc.emissao = sql.getDate(XorStringDecoderB.decode(""));
		doc.vencimento = sql.getDate(XorStringDecoderB.decode(""));
		doc.vencimentoCalculoEncargos = sql.getDate(XorStringDecoderB.decode(""));
		doc.valor = sql.getBigDecimal("");
		doc.saldo = sql.getBigDecimal(XorStringDecoderB.decode(""));
		doc.tipoOrigem = sql.getInt(XorStringDecoderB.decode(""));
		doc.nossoNumero = sql.getString(XorStringDecoderB.decode(""));
		doc.codigoRota = sql.getString(XorStringDecoderB.decode(""));
		doc.descricaoRota = sql.getString(XorStringDecoderB.decode(""));
		doc.idRota = sql.getLong(XorStringDecoderB.decode(""));
		doc.observacao = sql.getString(XorStringDecoderB.decode(""));
		// obsLancamento starts empty so the entry loop can append to it without a null check.
		doc.obsLancamento = "";
		doc.idContaGeraBoleto = sql.getLong(XorStringDecoderB.decode(""));
		doc.idPlanoContas = sql.getLong(XorStringDecoderB.decode(""));
		doc.nomePlanoContas = sql.getString(XorStringDecoderB.decode(""));
		doc.codigoPlanoContas = sql.getString(XorStringDecoderB.decode(""));

		// tipoOrigem decides how the vendedor code is read. Only origin 2 reads a fiscal model,
		// and every other origin gets an empty model, which fails any non-empty model filter.
		if (doc.tipoOrigem == 2) {
			doc.codigoVendedor = sql.getString(XorStringDecoderB.decode(""));
			doc.modeloDocumentoFiscal = sql.getString(XorStringDecoderB.decode(""));
		} else if (doc.tipoOrigem == 1) {
			doc.codigoVendedor = sql.getString(XorStringDecoderB.decode(""));
			doc.modeloDocumentoFiscal = "";
		} else {
			doc.modeloDocumentoFiscal = "";
			doc.codigoVendedor = sql.getString(XorStringDecoderB.decode(""));
		}
			
		return doc; 
	}
	
	/**
	 * Gives callers outside this class a fresh RDocumento with every amount field at zero.
	 */
	public RDocumento getNovoDocumento() {
		return new RDocumento();
	}
	
	/**
	 * Mutable report row whose package-private fields are read directly by the report classes.
	 * Amount fields start at zero so the somar methods can add to them without null checks.
	 * lancamentos holds per-entry copies in lancamentos mode.
	 */
	@SuppressFBWarnings(value = "UUF_UNUSED_FIELD", justification = "Outras classes pode estar usando")
	public static class RDocumento implements Cloneable {
		String banco;
		String agencia;
		String conta;
		String emitente;
		Long idDocumento;
		String numeroDocumento;
		String codigoFilial;
		String razaoFilial;
		String cnpjFilial;
		Long idFilial;
		String tipoDocumento;
		Long idTipoDocumentoFinanceiro;
		String modeloDocumentoFiscal;
		int tipoOrigem;
		Long idEntidade;
		String codigoEntidade;
		String nomeEntidade;
		String nomePortador;
		String observacao;
		String obsLancamento;
		String codigoVendedor;
		String telefoneEntidade;
		String celularEntidade;
		String whatsappEntidade;
		String status;
		LocalDate emissao;
		LocalDate vencimento;
		LocalDate vencimentoCalculoEncargos;
		LocalDate pagamento;
		LocalDate baixa;
		BigDecimal valor;		
		String nossoNumero;
		Long idRota;
		String descricaoRota;
		String codigoRota;
		Long idContaGeraBoleto;
		Long idPlanoContas;
		String codigoPlanoContas;
		String nomePlanoContas;		
		/**
		 * Starts at zero, is replaced by the document row's value in getDocumento, and may later
		 * be rebuilt, clamped to zero and raised by charges.
		 */
		BigDecimal saldo = BigDecimal.ZERO;
		BigDecimal valorPago = BigDecimal.ZERO;
		BigDecimal valorSubstituido = BigDecimal.ZERO;
		BigDecimal valorDevolucao = BigDecimal.ZERO;
		BigDecimal valorBaixa = BigDecimal.ZERO;
		BigDecimal descontos = BigDecimal.ZERO;
		/**
		 * jurosPago and multaPaga hold the charges computed by calcularEncargosFinanceiros, while
		 * the two fields ending in DosLancamentos hold interest and fine summed from the entries.
		 */
		BigDecimal jurosPago = BigDecimal.ZERO;
		BigDecimal multaPaga = BigDecimal.ZERO;
		BigDecimal reabertura = BigDecimal.ZERO;
		BigDecimal jurosDosLancamentos = BigDecimal.ZERO;
		BigDecimal multaDosLancamentos = BigDecimal.ZERO;
		List<RDocumento> lancamentos = new ArrayList<>();
		/**
		 * Set by the entry loop when an entry is accepted. It is read by the removal checks in
		 * getRelatorio.
		 */
		boolean possuiLancamentos = false;
		
		/**
		 * The argument must be non-null, since BigDecimal.add rejects null. The same holds for
		 * every somar method below.
		 */
		void somarValorPago(BigDecimal valorPago) {
			this.valorPago = this.valorPago.add(valorPago);
		}
		
		void somarValorSubstituido(BigDecimal valorSubstituido) {
			this.valorSubstituido = this.valorSubstituido.add(valorSubstituido);
		}
		
		void somarValorBaixa(BigDecimal valorBaixa) {
			this.valorBaixa = this.valorBaixa.add(valorBaixa);
		}
		
		void somarValorDevolucao(BigDecimal valorDevolucao) {
			this.valorDevolucao = this.valorDevolucao.add(valorDevolucao);
		}
		
		void somarDescontos(BigDecimal descontos) {
			this.descontos = this.descontos.add(descontos);
		}
		
		void somarJurosPago(BigDecimal juros) {
			this.jurosPago = this.jurosPago.add(juros);
		}
		
		void somarMultaPaga(BigDecimal multa) {
			this.multaPaga = this.multaPaga.add(multa);
		}
		
		void somarReabertura(BigDecimal reabertura) {
			this.reabertura = this.reabertura.add(reabertura);
		}
		
		void somarJurosDosLancamentos(BigDecimal juros) {
			this.jurosDosLancamentos = this.jurosDosLancamentos.add(juros);
		}

		void somarMultaDosLancamentos(BigDecimal multa) {
			this.multaDosLancamentos = this.multaDosLancamentos.add(multa);
		}
		
		void setBaixa(LocalDate data) {
			this.baixa = getData(this.baixa, data);
		}
		
		void setPagamento(LocalDate data) {
			this.pagamento = getData(this.pagamento, data);
		}
		
		/**
		 * Sum of the computed fine and interest, added to the saldo by
		 * calcularEncargosFinanceiros.
		 */
		BigDecimal getEncargos() {
			return this.multaPaga.add(this.jurosPago);
		}
		
		// mantem a data mais recente
		LocalDate getData(LocalDate data, LocalDate novaData) {
			// A null new date leaves the current one. A null current date takes the new one.
			// Otherwise the later of the two is kept, so entries can arrive in any order.
			if (novaData != null && (data == null ||  data.compareTo(novaData) < 0)) {
				data = novaData;
			}
			return data;		
		}
		
		/**
		 * Returns the live list, so additions through it reach the document.
		 */
		public List<RDocumento> getLancamentos() {
			return lancamentos;
		}
		
		public void addLancamento(RDocumento doc) {
			lancamentos.add(doc);
		}

		@Override
		protected Object clone() {			
			try {
				// Object.clone makes a shallow copy. Sharing the immutable dates and amounts is
				// harmless, but the list is replaced so a copy never shares or nests its parent's
				// entries. The catch cannot run because the class implements Cloneable.
				RDocumento doc = (RDocumento) super.clone();				
				doc.lancamentos = new ArrayList<>();
				return doc;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
		
	}
}
