/*
 * Runs a background loop that, every two minutes, reads NFC-e documents and operation
 * cancellations in pending states from the database and hands each eligible one to
 * AutorizacaoPendenciaNfce for contingency transmission, a status query, numbering voiding or
 * cancellation authorization. monitorar is one pass: getNfces is queried once and that snapshot
 * feeds the contingency, voiding and authorization-problem checks in that order, then two further
 * queries feed the pending-NFC-e and pending-cancellation checks. Each candidate must first pass
 * an is... gate comparing minutes since its last transmission or last log time against 2, 30 or
 * 120 minutes, so nothing is resent on every pass.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.DocumentoNfce;
import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;

import unnamed.XorStringDecoderB;

public class MonitorNfce {
	
	/**
	 * Shared static logger; only failures that escape a whole pass reach it.
	 */
	private static final PdvLog log = TrnNfceLog.TRN_NFCE;
	
	/**
	 * Every call starts another thread with its own endless loop, so calling this twice makes two
	 * loops act on the same records.
	 */
	public void iniciar(){
		new Thread(() -> {
			do{
				try{
					// Catching Throwable, Errors included, keeps the thread alive: a failed pass
					// is logged and the loop simply waits and tries again.
					UnicoTransacao.persistir(this::monitorar);
				}catch(Throwable ex){
					log.erro(ex);
				}finally{
					// Runs after every pass, successful or not, so no connection is held open
					// during the two-minute sleep.
					ConnectionSql.closeConnection();
				}
				// 120000 ms is two minutes counted from the end of a pass, so the real period is
				// two minutes plus the pass's own duration.
				Util.espera(120000);
			}while(true);
		}, XorStringDecoderB.decryptWithFixedKey("")).start();
	}
	
	/**
	 * The first three checks share one snapshot, so a status changed by an earlier check in this
	 * pass is not seen by later ones until the next pass. An exception from any action ends the
	 * pass, skipping the remaining checks.
	 */
	public void monitorar() throws UnicoMensagemUsuarioException{
		List<DocumentoNfce> nfces = getNfces();
		monitorarContigencias(nfces);
		monitorarInutilizacoes(nfces);
		monitorarProblemasAutorizacao(nfces);
		monitorarNfcePendentes(getNfcesPendentes());
		monitorarCancelamentosPendentes(getCancelamentosPendentes());
	}

	private void monitorarContigencias(List<DocumentoNfce> nfces) throws UnicoMensagemUsuarioException {
		for(DocumentoNfce nfce : nfces){
			// Contingency documents are sent only once the gate allows: 30 minutes after the last
			// transmission, or 2 minutes after the log time if none exists.
			if(nfce.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA && isAutorizarContigenciaOuConsultar(nfce)){
				transmitirContigencia(nfce);
			}
		}
	}

	private void monitorarProblemasAutorizacao(List<DocumentoNfce> nfces) throws UnicoMensagemUsuarioException {
		for(DocumentoNfce nfce : nfces){
			// AUTORIZANDO bypasses the usual gate and uses a longer 120-minute wait;
			// PROBLEMAS_NA_AUTORIZACAO uses the 2/30-minute gate.
			if(nfce.getStatusNfce() == StatusNfce.PROBLEMAS_NA_AUTORIZACAO && isAutorizarContigenciaOuConsultar(nfce)){
				consultarProblemaAutorizacao(nfce);
			}else if(nfce.getStatusNfce() == StatusNfce.AUTORIZANDO){
				LocalDateTime horaUltimoLog = DataHoraFactory.ofInstant(Instant.ofEpochMilli(nfce.getCurrentTimeMillis()));
				// Example: log at 10:00 and now 12:01 gives 121 > 120, so the status is queried;
				// at exactly 12:00 the 120 is not greater and it waits another pass. Math.abs
				// makes a log time ahead of the clock count the same way.
				int diferencaEmMinutos = Math.abs(Util.getDiferencaEmMinutos(horaUltimoLog, DataHoraFactory.getDataHora()));
				
				//Autorizando há mais de 120 minutos: consulta a situação
				if(diferencaEmMinutos > 120)
					consultarProblemaAutorizacao(nfce);
			}
			
		}
	}
	
	private void monitorarNfcePendentes(List<DocumentoNfce> nfces) throws UnicoMensagemUsuarioException {
		for(DocumentoNfce nfce : nfces){
			// Works on the separate getNfcesPendentes list; PROBLEMAS_NA_AUTORIZACAO only needs 2
			// minutes since the log time here, with no pending-entry lookup.
			if(nfce.getStatusNfce() == StatusNfce.PROBLEMAS_NA_AUTORIZACAO && isConsultarPendencia(nfce)){
				consultarNfcePendente(nfce);
			}else if(nfce.getStatusNfce() == StatusNfce.INUTILIZAR_NUMERACAO && isInutilizar(nfce)){
				inutilizarNfcePendente(nfce);
			}
		}
	}
	
	private void monitorarInutilizacoes(List<DocumentoNfce> nfces) throws UnicoMensagemUsuarioException {
		for(DocumentoNfce nfce : nfces){
			// INUTILIZAR_NUMERACAO is voided on every pass with no time gate, while REJEITADA is
			// voided only when isInutilizar allows.
			if(nfce.getStatusNfce() == StatusNfce.INUTILIZAR_NUMERACAO){
				inutilizarNumeracao(nfce);
			}else if(nfce.getStatusNfce() == StatusNfce.REJEITADA && isInutilizar(nfce)){
				inutilizarNumeracao(nfce);
			}
		}
	}
	
	private void monitorarCancelamentosPendentes(List<CancelamentoOperacao> canceladas)throws UnicoMensagemUsuarioException {
		for(CancelamentoOperacao co: canceladas){
			// Each cancellation is authorized only when isCancelar's time gate allows it.
			if(isCancelar(co))
				autorizarCancelamentoPendente(co);
		}
	}

	private void transmitirContigencia(DocumentoNfce nfce) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaNfce.getInstance().autorizarContigencia(nfce.getId());
		// The 50 ms pause after each request spaces calls out; a pass over 100 documents spends at
		// least 5 seconds just pausing.
		Util.espera(50);
	}
	
	/**
	 * Public, unlike the other actions. The NFC-e id is used to load the Operacao; an operation
	 * type id of zero or less is cancelled instead of having its numbering voided.
	 */
	public void inutilizarNumeracao(DocumentoNfce nfce) throws UnicoMensagemUsuarioException {
		Operacao op = OperacaoRN.getInstance().buscarPorId(nfce.getId());
		if(op.getTipo().getId().compareTo(0) <= 0){
			AutorizacaoPendenciaNfce.getInstance().cancelarOperacao(op);
		}else{
			AutorizacaoPendenciaNfce.getInstance().inutilizarNumeracao(op);
		}
		Util.espera(50);
	}
	
	private void consultarProblemaAutorizacao(DocumentoNfce nfce) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaNfce.getInstance().consultarProblemaAutorizacao(nfce.getId());
		Util.espera(50);
	}
	
	private void consultarNfcePendente(DocumentoNfce nfce) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaNfce.getInstance().consultarNfcePendente(nfce.getId());
		Util.espera(50);
	}
	
	private void inutilizarNfcePendente(DocumentoNfce nfce) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaNfce.getInstance().inutilizarNfcePendente(nfce.getId());
		Util.espera(50);
	}
	
	private void autorizarCancelamentoPendente(CancelamentoOperacao co) throws UnicoMensagemUsuarioException {
		AutorizacaoPendenciaNfce.getInstance().autorizarCancelamento(co);
		Util.espera(50);
	}
	
	/**
	 * Returns false only when a voiding record exists for this branch, series, number and
	 * environment and its pending entry was transmitted less than 30 minutes ago. Example: last
	 * transmission 10:00, now 10:29 gives 29 and false; at 10:30 it is 30 and true. No voiding
	 * record, or no pending entry, gives true.
	 */
	private boolean isInutilizar(DocumentoNfce nfce){
		InutilizacaoNfce inutilizacao = InutilizacaoNfceRN.getInstance()
				.buscarPorNumero(nfce.getFilial(), nfce.getSerie(), nfce.getNumero(), nfce.getTipoAmbiente());
		if(inutilizacao != null){
			PendenciaNfe pendencia = PendenciaNfeRN.getInstance().getPendenciaInutilizacaoNfce(inutilizacao.getId());
			if(pendencia != null && Math.abs(Util.getDiferencaEmMinutos(pendencia.getUltimaTransmissao(), DataHoraFactory.getDataHora())) < 30)
				return false;
			return true;
		}
		return true;
	}
	
	private boolean isAutorizarContigenciaOuConsultar(DocumentoNfce nfce) {
		// With a pending entry the 30-minute retransmission rule applies; without one, 2 minutes
		// from the document's log time, e.g. log at 10:00 and now 10:02 gives 2 and true.
		PendenciaNfe pendencia = PendenciaNfeRN.getInstance().getPendenciaNfce(nfce.getId());
		if(pendencia != null){
			int diferencaEmMinutos = Math.abs(Util.getDiferencaEmMinutos(pendencia.getUltimaTransmissao(), DataHoraFactory.getDataHora()));

			//Só retransmite 30 minutos após a última transmissão
			if(diferencaEmMinutos >= 30)
				return true;
			return false;
		}else{
			LocalDateTime horaUltimoLog = DataHoraFactory.ofInstant(Instant.ofEpochMilli(nfce.getCurrentTimeMillis()));
			int diferencaEmMinutos = Math.abs(Util.getDiferencaEmMinutos(horaUltimoLog, DataHoraFactory.getDataHora()));
			
			if(diferencaEmMinutos >= 2)
				return true;
			return false;
		}
	}
	
	/**
	 * Only the document's log time counts here; any pending entry is ignored, so 2 minutes since
	 * the log is enough.
	 */
	private boolean isConsultarPendencia(DocumentoNfce nfce){
		LocalDateTime horaUltimoLog = DataHoraFactory.ofInstant(Instant.ofEpochMilli(nfce.getCurrentTimeMillis()));
		int diferencaEmMinutos = Math.abs(Util.getDiferencaEmMinutos(horaUltimoLog, DataHoraFactory.getDataHora()));
		
		if(diferencaEmMinutos >= 2)
			return true;
		return false;
	}
	
	private boolean isCancelar(CancelamentoOperacao co){
		// Same 30-minute rule as the contingency gate when a pending entry exists.
		PendenciaNfe pendencia = PendenciaNfeRN.getInstance().getPendenciaCancelamentoNfce(co.getId());
		if(pendencia != null){
			int diferencaEmMinutos = Math.abs(Util.getDiferencaEmMinutos(pendencia.getUltimaTransmissao(), DataHoraFactory.getDataHora()));

			if(diferencaEmMinutos >= 30)
				return true;
			return false;
		}else{
			// Without a pending entry the cancellation's own timestamp is used, and the difference
			// is compared without Math.abs.
			int diferencaEmMinutos = Util.getDiferencaEmMinutos(co.millisToLocalDateTime(), DataHoraFactory.getDataHora());
			
			if(diferencaEmMinutos >= 2)
				return true;
			return false;
		}
	}
	
	/**
	 * Loads each matching cancellation by id with a separate buscarPorId call, one lookup per row,
	 * in the query's order.
	 */
	private List<CancelamentoOperacao> getCancelamentosPendentes(){
		List<CancelamentoOperacao> canceladas = new ArrayList<>();
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		// Matches cancellations whose status is either PENDENTE or AUTORIZANDO.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				CancelamentoOperacaoStatus.PENDENTE.getId(), CancelamentoOperacaoStatus.AUTORIZANDO.getId()));
		
		select.add(new Ordem(""));

		Sql sql = new Sql(select);

		for (sql.executaQuery(); sql.next();) {
			canceladas.add(CancelamentoOperacaoRN.getInstance().buscarPorId(sql.getLong("")));
		}

		sql.close();

		return canceladas;
	}
	
	private List<DocumentoNfce> getNfces() {
		// Only these five statuses are read; anything else, such as an authorized document, is
		// never revisited by the three checks that use this list.
		Integer[] statusConsulta = new Integer[]{
				StatusNfce.REJEITADA.getId(),
				StatusNfce.AUTORIZANDO.getId(),
				StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(),
				StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(),
				StatusNfce.INUTILIZAR_NUMERACAO.getId()};
		
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Object[])statusConsulta));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
		select.add(new Condicao(OperadorLogico.E));
		// The parentheses keep the OU between the null test and the zero test from widening the
		// status and model filters; both alternatives are joined to them by the explicit E.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Ordem(""));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		
		List<DocumentoNfce> resultado = new ArrayList<>();
		// Results are read through SqlPaginado instead of the plain Sql used for cancellations.
		Sql sql = new SqlPaginado(select, 100);
		
		for(sql.executaQuery();sql.next();){
			DocumentoNfce nfce = new DocumentoNfce();
			nfce.setId(sql.getLong(""));
			nfce.setFilial(sql.getString(""));
			nfce.setData(sql.getDate(""));
			// The timestamp is set only when the column holds a nonzero value; otherwise the time
			// gates work from whatever DocumentoNfce holds by default.
			if(!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))))
				nfce.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			// Status and environment ids are turned into enums through EnumUtils.getPorId.
			nfce.setStatusNfce(EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
			nfce.setTipoAmbiente(EnumUtils.getPorId(TipoAmbienteNfe.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
			nfce.setSerie(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			nfce.setNumero(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			resultado.add(nfce);
		}
		
		sql.close();
		return resultado;
		
	}
	
	private List<DocumentoNfce> getNfcesPendentes() {
		// Rows must match a status in this authorized set and, on another condition, one in the
		// pending set, plus the NFC-e model. Unlike getNfces there is no null-or-zero group.
		Integer[] statusAutorizados = new Integer[]{
				StatusNfce.AUTORIZADA.getId(),
				StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(),
				StatusNfce.CONTIGENCIA_REJEITADA.getId()
		};
		Integer[] statusPendentes = new Integer[]{
				StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId(),
				StatusNfce.INUTILIZAR_NUMERACAO.getId()
		};

		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Object[])statusAutorizados));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Object[])statusPendentes));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));

		select.add(new Ordem(""));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		List<DocumentoNfce> resultado = new ArrayList<>();
		// Rows are mapped exactly as in getNfces, so the same timestamp rule applies.
		Sql sql = new SqlPaginado(select, 100);

		for(sql.executaQuery();sql.next();){
			DocumentoNfce nfce = new DocumentoNfce();
			nfce.setId(sql.getLong(""));
			nfce.setFilial(sql.getString(""));
			nfce.setData(sql.getDate(""));
			if(!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))))
				nfce.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			nfce.setStatusNfce(EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
			nfce.setTipoAmbiente(EnumUtils.getPorId(TipoAmbienteNfe.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
			nfce.setSerie(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			nfce.setNumero(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			resultado.add(nfce);
		}

		sql.close();
		return resultado;
	}
	
	/**
	 * Collects one branch per StatusPdvFilial in the helper's order, keeping duplicates.
	 */
	private List<String> getFiliaisFormaContigencia(){
		List<String> filiais = new ArrayList<>();
		for(StatusPdvFilial status : StatusPdvFilialHelper.getStatusPorFilial())
			filiais.add(status.getFilial());
		return filiais;
	}

}
