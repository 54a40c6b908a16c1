/*
 * Counts NFC-e and processing alerts per branch and keeps them in an in-memory cache shared across
 * calls. contarAlertasView gives every branch returned by FilialRN a StatusPdvFilial entry under
 * the current tenant in StatusPdvFilial.mapTenantFilial. It then calls contarAlertas, which clears
 * the counters and refills them from grouped SQL queries built with USelect; rows whose key has no
 * entry in the tenant map are skipped. The getters only read that cache: per-branch getters look
 * up one entry, the no-argument totals add up all entries, and a missing tenant or branch yields 0
 * or null.
 */
package evdemex.servidor;

import br.telnerio.commons.bridge.ContextoHolder;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import evdemex.servidor.nfce.StatusPdvFilial;

import unnamed.XorStringDecoderB;

/**
 * The single instance holds no fields of its own; all counters live in the static tenant map of
 * StatusPdvFilial, so the values read here depend on the tenant that ContextoHolder reports to the
 * caller.
 */
public class ContadorAlertas {
	
	private static final ContadorAlertas instance = new ContadorAlertas();
	
	public static ContadorAlertas getInstance() {
		return instance;
	}
	
	/**
	 * Returns 0 when the tenant map or the branch entry is absent, through getQtd.
	 */
	public Integer getTotalPendenciasProcessamento(String codigoEmpresa) {
		return getQtd(codigoEmpresa, StatusPdvFilial::getPendenciasProcessamentos);
	}
	
	/**
	 * Sums the processing counter over every branch cached for the current tenant; 0 if the tenant
	 * has no map yet.
	 */
	public int getTotalPendenciasProcessamento() {
		return somar(StatusPdvFilial::getPendenciasProcessamentos);
	}
	
	public int getTotalInutilizacoes() {
		return somar(StatusPdvFilial::getPendenciaInutilizacoes);
	}
	
	/**
	 * Scans every cached branch of the tenant and keeps the non-null date of the last entry
	 * visited, so the result follows the map's iteration order; null when no entry has a date or
	 * the tenant has no map.
	 */
	public LocalDate getDataContingenciaMaisAntiga() {
		LocalDate date = null;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if (map != null) {
			for (StatusPdvFilial statusPdvFilial : map.values()) {
				if (statusPdvFilial.getDataContingenciaMaisAntiga() != null) {
					date = statusPdvFilial.getDataContingenciaMaisAntiga();
				}
			}
		}
		return date;
	}
	
	public LocalDate getDataInutilizacaoMaisAntiga(String codigoEmpresa) {
		LocalDate date = null;
		StatusPdvFilial statusPdvFilial;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		// Null is returned when the tenant map, the branch entry or the stored date is missing;
		// the next three date getters use the same lookup for their own field.
		if (map != null && (statusPdvFilial = map.get(codigoEmpresa)) != null && statusPdvFilial.getDataInutilizacaoMaisAntiga() != null) date = statusPdvFilial.getDataInutilizacaoMaisAntiga();
		return date;
	}
	
	public LocalDate getDataProblemaAutorizacaoMaisAntiga(String codigoEmpresa) {
		LocalDate date = null;
		StatusPdvFilial statusPdvFilial;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if (map != null && (statusPdvFilial = map.get(codigoEmpresa)) != null && statusPdvFilial.getDataProblemaAutorizacaoMaisAntiga() != null) date = statusPdvFilial.getDataProblemaAutorizacaoMaisAntiga();
		return date;
	}
	
	public LocalDate getDataCancelamentoMaisAntiga(String codigoEmpresa) {
		LocalDate date = null;
		StatusPdvFilial statusPdvFilial;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if (map != null && (statusPdvFilial = map.get(codigoEmpresa)) != null && statusPdvFilial.getDataCancelamentoMaisAntiga() != null) date = statusPdvFilial.getDataCancelamentoMaisAntiga();
		return date;
	}
	
	public LocalDate getDataContingenciaMaisAntiga(String codigoEmpresa) {
		LocalDate date = null;
		StatusPdvFilial statusPdvFilial;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if (map != null && (statusPdvFilial = map.get(codigoEmpresa)) != null && statusPdvFilial.getDataContingenciaMaisAntiga() != null) date = statusPdvFilial.getDataContingenciaMaisAntiga();
		return date;
	}
	
	/**
	 * Reads the date set by contarPendenciasProcessamento, which runs on every contarAlertas call,
	 * whereas the NFC-e dates are only refreshed when the certificate flag is true.
	 */
	public LocalDate getDataProcessamentoMaisAntiga(String codigoEmpresa) {
		LocalDate date = null;
		StatusPdvFilial statusPdvFilial;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if (map != null && (statusPdvFilial = map.get(codigoEmpresa)) != null && statusPdvFilial.getDataProcessamentosMaisAntiga() != null) date = statusPdvFilial.getDataProcessamentosMaisAntiga();
		return date;
	}
	
	public Integer getTotalContingencias(String codigoEmpresa) {
		return getQtd(codigoEmpresa, StatusPdvFilial::getPendenciaContigencias);
	}
	
	public int getTotalContingencias() {
		return somar(StatusPdvFilial::getPendenciaContigencias);
	}
	
	public Integer getTotalInutilizacoes(String codigoEmpresa) {
		return getQtd(codigoEmpresa, StatusPdvFilial::getPendenciaInutilizacoes);
	}
	
	public Integer getTotalProblemasAutorizacao(String codigoEmpresa) {
		return getQtd(codigoEmpresa, StatusPdvFilial::getPendenciasProblemaAutorizacao);
	}
	
	public Integer getTotalCancelamentos(String codigoEmpresa) {
		return getQtd(codigoEmpresa, StatusPdvFilial::getPendenciasCancelamento);
	}
	
	/**
	 * The average comes from calcularTempoMedioAutorizacao and stays 0 until that method finds a
	 * nonzero count for the branch; it is read through getQtd like the counters.
	 */
	public Integer getTempoMedioAutorizacao(String codigoEmpresa) {
		return getQtd(codigoEmpresa, StatusPdvFilial::getTempoMedioAutorizacao);
	}
	
	/**
	 * Builds missing cache entries and then recounts. haCertificado becomes true as soon as one
	 * branch has a certificate found by its NFC-e certificate id, or whenever fluxoDeCertificado
	 * is true; it decides whether contarAlertas runs the NFC-e queries.
	 */
	public void contarAlertasView(boolean fluxoDeCertificado) throws UnicoMensagemUsuarioException {
		
		boolean haCertificado = false;
		// Creates the tenant's branch map on first use, so contarAlertas below always finds one.
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.computeIfAbsent(getTenant(), tenant -> new HashMap<String, StatusPdvFilial>());
		for (Filial empresa : FilialRN.getInstance().buscarLista()) {
			Certificado certificado;
			certificado = (Certificado)CertificadoRN.getInstance().buscarPorId(empresa.getParametroNfceSat().getIdCertificadoNfce());
			if (certificado != null || fluxoDeCertificado) haCertificado = true;
			StatusPdvFilial statusPdvFilial;
			// Entries are only created here, never replaced or removed, so name, state, emission
			// form and environment are copied the first time a branch is seen; later changes to
			// the branch are not picked up by this method.
			if ((statusPdvFilial = map.get(empresa.getCodigo())) == null) {
				statusPdvFilial = new StatusPdvFilial();
				statusPdvFilial.setFilial(empresa.getCodigo());
				statusPdvFilial.setNomeFilial(empresa.getNome());
				statusPdvFilial.setEstado(empresa.getEstado());
				statusPdvFilial.setFormaEmissao(empresa.getParametroNfceSat().getFormaEmissaoNfce());
				statusPdvFilial.setTipoAmbiente(empresa.getParametroNfceSat().getTipoAmbienteNfce());
				
				// The contingency flag is true only when the configured emission form is
				// CONTINGENCIA_OFF_LINE_NFCE.
				statusPdvFilial.setContigenciaHabilitadaPeloUsuario(statusPdvFilial.getFormaEmissao() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
				map.put(empresa.getCodigo(), statusPdvFilial);
			}
		}
		// Passes the computed flag rather than the parameter, so a true argument forces the NFC-e
		// counts even when no branch has a certificate.
		contarAlertas(haCertificado);
	}
	
	/**
	 * Same as passing false, so the NFC-e queries run only if some branch has a certificate.
	 */
	public void contarAlertasView() throws UnicoMensagemUsuarioException {
		contarAlertasView(false);
	}
	
	/**
	 * Does nothing when the tenant has no map yet, so contarAlertasView has to run at least once
	 * per tenant before any counts appear.
	 */
	public void contarAlertas(boolean fluxoDeCertificado) throws UnicoMensagemUsuarioException {
		Map<String, StatusPdvFilial> map;
		if ((map = StatusPdvFilial.mapTenantFilial.get(getTenant())) != null) {
			// Resets first because contar adds each row to the existing value; without this,
			// repeated calls would keep growing the counters. The oldest-date fields are not
			// cleared and keep their last values until a query row sets them again.
			zerar(map);
			// With the flag false, the four NFC-e counters and the average time stay at the 0 set
			// by zerar.
			if (fluxoDeCertificado) {
				contarPendenciasNfce(map);
				calcularTempoMedioAutorizacao(map);
			}
			contarPendenciasProcessamento(map);
		}
	}
	
	/**
	 * Runs one grouped query per TipoContagem constant, in declaration order.
	 */
	private void contarPendenciasNfce(Map<String, StatusPdvFilial> map) {
		for (TipoContagem tipoContagem : TipoContagem.values())
			consultar(tipoContagem, map);
	}
	
	/**
	 * Picks the query builder for the category and passes the same category on, so contar knows
	 * which counter and date to update.
	 */
	private void consultar(TipoContagem tipoContagem, Map<String, StatusPdvFilial> map) {
		USelect select = null;
		switch (tipoContagem) {
			case CONTINGENCIA:
				select = getSelectContingencia();
			break;
			case PROBLEMA_AUTORIZACAO:
				select = getSelectProblemaAutorizacao();
			break;
			case INUTILIZACAO:
				select = getSelectInutilizacao();
			break;
			case CANCELAMENTO:
				select = getSelectCancelamento();
			break;
		}
		contar(select, map, tipoContagem);
	}
	
	/**
	 * Walks the grouped rows of one category. Each row carries a key, a count and a minimum date;
	 * the count is added to the branch's counter and the date replaces the stored one. Example:
	 * after zerar, two rows for the same branch with counts 3 and 2 leave its counter at 5, with
	 * the date from the second row.
	 */
	private void contar(USelect select, Map<String, StatusPdvFilial> map, TipoContagem tipoContagem) {
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// The key read from the row is matched against the map keys, which are the branch
			// codes stored by contarAlertasView.
			StatusPdvFilial statusPdvFilial = map.get(sql.getString(""));
			// Rows for branches not cached for this tenant are ignored.
			if (statusPdvFilial == null) continue; 
			int num = sql.getInt(XorStringDecoderB.decode(""));
			switch (tipoContagem) {
				case CONTINGENCIA:
					statusPdvFilial.setPendenciaContigencias(statusPdvFilial.getPendenciaContigencias() + num);
					statusPdvFilial.setDataContingenciaMaisAntiga(sql.getDate(XorStringDecoderB.decode("")));
				break;
				case PROBLEMA_AUTORIZACAO:
					statusPdvFilial.setPendenciasProblemaAutorizacao(statusPdvFilial.getPendenciasProblemaAutorizacao() + num);
					statusPdvFilial.setDataProblemaAutorizacaoMaisAntiga(sql.getDate(XorStringDecoderB.decode("")));
				break;
				case INUTILIZACAO:
					statusPdvFilial.setPendenciaInutilizacoes(statusPdvFilial.getPendenciaInutilizacoes() + num);
					statusPdvFilial.setDataInutilizacaoMaisAntiga(sql.getDate(XorStringDecoderB.decode("")));
				break;
				case CANCELAMENTO:
					statusPdvFilial.setPendenciasCancelamento(statusPdvFilial.getPendenciasCancelamento() + num);
					statusPdvFilial.setDataCancelamentoMaisAntiga(sql.getDate(XorStringDecoderB.decode("")));
				break;
			}
		}
		sql.close();
	}
	
	/**
	 * Computes, per branch, the integer average of a summed duration over the number of rows dated
	 * today whose NFC-e status is one of seven listed statuses. Example: a sum of 1250 over 4 rows
	 * stores 312, because the division truncates.
	 */
	private void calcularTempoMedioAutorizacao(Map<String, StatusPdvFilial> map) {
		USelect uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL(""));
		uSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(""));
		// Restricts the rows to the date from DataHoraFactory.getData(), so the average covers the
		// current day only.
		uSelect.add(new Condicao("", Operador.IGUAL, DataHoraFactory.getData()));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] { StatusNfce.AUTORIZADA.getId(), StatusNfce.REJEITADA.getId(), StatusNfce.CANCELADA.getId(), StatusNfce.NUMERACAO_INUTILIZADA.getId(), StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(), StatusNfce.INUTILIZAR_NUMERACAO.getId(), StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO.getId() }));
		uSelect.add(new Agrupamento(""));
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			StatusPdvFilial statusPdvFilial;
			if ((statusPdvFilial = map.get(sql.getString(""))) == null)
				continue; 
			int qtd = sql.getInt(XorStringDecoderB.decode(""));
			int duracao = sql.getInt(XorStringDecoderB.decode(""));
			// Skipping a zero count avoids division by zero and leaves the 0 from zerar in place.
			if (qtd > 0) statusPdvFilial.setTempoMedioAutorizacao(duracao / qtd);
		}
		sql.close();
	}
	
	/**
	 * Counts pending processing items per branch with a grouped COUNT and a MIN taken through a
	 * left join. Unlike contar, the counter is set rather than added; branches with no row keep
	 * the 0 from zerar.
	 */
	private void contarPendenciasProcessamento(Map<String, StatusPdvFilial> map) {
		USelect uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(Funcao.MIN, "", XorStringDecoderB.decode(""), EnumJoin.LEFT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new Agrupamento(""));
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			StatusPdvFilial statusPdvFilial;
			if ((statusPdvFilial = map.get(sql.getString(""))) == null)
				continue; 
			statusPdvFilial.setPendenciasProcessamentos(sql.getInt(XorStringDecoderB.decode("")));
			statusPdvFilial.setDataProcessamentosMaisAntiga(sql.getDate(XorStringDecoderB.decode("")));
		}
		sql.close();
	}
	
	/**
	 * Looks up one branch in the current tenant's map and applies the getter, returning 0 for a
	 * missing tenant or branch. The getter's Integer is unboxed, so it must not return null.
	 */
	private int getQtd(String codigoEmpresa, Function<StatusPdvFilial, Integer> funcaoGet) {
		StatusPdvFilial statusPdvFilial;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if (map != null && (statusPdvFilial = map.get(codigoEmpresa)) != null) return ((Integer)funcaoGet.apply(statusPdvFilial)).intValue(); 
		return 0;
	}
	
	/**
	 * Adds the getter's value over all branches of the tenant; for example, branches holding 2, 0
	 * and 5 give 7.
	 */
	private int somar(Function<StatusPdvFilial, Integer> funcaoGet) {
		int i = 0;
		Map<String, StatusPdvFilial> map = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if (map != null)
			for (StatusPdvFilial statusPdvFilial : map.values())
				i += ((Integer)funcaoGet.apply(statusPdvFilial)).intValue(); 
		return i;
	}
	
	/**
	 * Sets the six counters to 0 for every cached branch; the dates are left as they are.
	 */
	private void zerar(Map<String, StatusPdvFilial> map) {
		for (StatusPdvFilial statusPdvFilial : map.values()) {
			statusPdvFilial.setTempoMedioAutorizacao(0);
			statusPdvFilial.setPendenciaContigencias(0);
			statusPdvFilial.setPendenciaInutilizacoes(0);
			statusPdvFilial.setPendenciasProcessamentos(0);
			statusPdvFilial.setPendenciasCancelamento(0);
			statusPdvFilial.setPendenciasProblemaAutorizacao(0);
		}
	}
	
	/**
	 * Falls back to a fixed tenant key when ContextoHolder has none, so all calls without a tenant
	 * read and write the same entry.
	 */
	private static String getTenant() {
		String tenant;
		if ((tenant = ContextoHolder.getTenant()) == null)
			return XorStringDecoderB.decode("");
		return tenant;
	}
	
	/**
	 * Builds the contingency count from three joined references, a key column, COUNT and MIN
	 * columns, an equality filter, NFC-e status in EMITIDA_EM_CONTIGENCIA or CONTIGENCIA_REJEITADA
	 * and a parenthesised "equals 0 or is null" test. The query is grouped so that each result row
	 * is one key.
	 */
	private USelect getSelectContingencia() {
		USelect uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new ColunaSQL(Funcao.MIN, "", XorStringDecoderB.decode(""),EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] { StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId() }));
		// The explicit AND and the parentheses keep the OR between the zero test and the null test
		// from widening the status filter.
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Agrupamento(""));
		return uSelect;
	}
	
	/**
	 * Same shape as the contingency query; only the status list differs, here
	 * PROBLEMAS_NA_AUTORIZACAO and PROBLEMAS_NA_CONSULTA.
	 */
	private USelect getSelectProblemaAutorizacao() {
		USelect uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new ColunaSQL(Funcao.MIN, "", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] { StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(), StatusNfce.PROBLEMAS_NA_CONSULTA.getId() }));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Agrupamento(""));
		return uSelect;
	}
	
	/**
	 * Counts numbering voids whose situation is AUTORIZANDO or ERRO_NA_INUTILIZACAO, with the same
	 * zero-or-null test and grouping as the NFC-e queries. Unlike the key and MIN columns, its
	 * COUNT column has no join attached.
	 */
	private USelect getSelectInutilizacao() {
		USelect uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(Funcao.MIN, "", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] { SituacaoInutilizacaoNfce.AUTORIZANDO.getId(), SituacaoInutilizacaoNfce.ERRO_NA_INUTILIZACAO.getId() }));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Agrupamento(""));
		return uSelect;
	}
	
	/**
	 * Counts cancellations whose status is ERRO, PENDENTE or REJEITADO, built the same way as the
	 * numbering-void query.
	 */
	private USelect getSelectCancelamento() {
		USelect uSelect = new USelect(XorStringDecoderB.decode(""));
		uSelect.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		uSelect.add(new ColunaSQL(Funcao.MIN, "", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] { CancelamentoOperacaoStatus.ERRO.getId(), CancelamentoOperacaoStatus.PENDENTE.getId(), CancelamentoOperacaoStatus.REJEITADO.getId() }));
		uSelect.add(new Condicao(OperadorLogico.E));
		uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		uSelect.add(new Condicao(OperadorLogico.OU));
		uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSelect.add(new Agrupamento(""));
		return uSelect;
	}
}
