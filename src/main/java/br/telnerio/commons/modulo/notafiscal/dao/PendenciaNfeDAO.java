/*
 * Reads PendenciaNfe records through two kinds of query, with column names supplied by
 * XorStringDecoderB.decode calls. Most methods are thin finders that hand a list of Condicao
 * objects to the inherited buscarPor (one record) or buscarLista (a list). The others build a
 * USelect on getTabela() by hand, run it through Sql, read one aggregate or a few columns, and
 * close it. Conditions, logical operators and parentheses are added in the order they must appear
 * in the WHERE clause. The class keeps no fields of its own, so each call is independent.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.EnumJoin;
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
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoCTe;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoMDFE;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Typed on PendenciaNfe so the inherited buscarPor and buscarLista return that entity, while
 * getTabela() gives the base table for the hand-built USelect queries.
 */
public class PendenciaNfeDAO extends AbstractDAO<PendenciaNfe> {

	/**
	 * Matches the given id and requires a second column to equal 0. The inutilização and
	 * cancelamento variants below have the same two-condition shape, and each returns a single
	 * record through buscarPor.
	 */
	public PendenciaNfe getPendenciaNfce(Long idNfce) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfce), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
	}

	public PendenciaNfe getPendenciaInutilizacaoNfce(Long idNfce) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfce), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
	}

	public PendenciaNfe getPendenciaCancelamentoNfce(Long idNfce) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfce), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
	}

	/**
	 * List counterparts of the three finders above, with only the id equality and no second
	 * condition set to 0, so every row with that id is returned.
	 */
	public List<PendenciaNfe> buscarListaPorNfce(Long idNfce) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfce));
	}

	public List<PendenciaNfe> buscarListaPorInutilizacao(Long idNfceInutilizacao) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfceInutilizacao));
	}

	public List<PendenciaNfe> buscarListaPorCancelamento(Long idNfceCancelamento) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfceCancelamento));
	}

	/**
	 * Delegates to buscarPorCampoRejeicao with a column chosen here. The CT-e and MDF-e variants
	 * differ only in that column, so supporting another document type means adding one more
	 * wrapper like this.
	 */
	public PendenciaNfe buscarPorIdNfeRejeicao(Long idLoteNf, int codigoRejeicao) {
		return buscarPorCampoRejeicao(XorStringDecoderB.decode(""), idLoteNf, codigoRejeicao);
	}

	public PendenciaNfe buscarPorIdCteRejeicao(Long idLoteNf, int codigoRejeicao) {
		return buscarPorCampoRejeicao(XorStringDecoderB.decode(""), idLoteNf, codigoRejeicao);
	}

	/**
	 * Returns every record whose column equals idLoteNf, with no rejection-code filter. The CT-e
	 * and MDF-e versions mirror it.
	 */
	public List<PendenciaNfe> buscarPorIdNfe(Long idLoteNf) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoteNf));
	}

	public List<PendenciaNfe> buscarPorIdCte(Long idLoteNfCte) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoteNfCte));
	}

	public List<PendenciaNfe> buscarPorIdMdfe(Long idLoteNfMdfe) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoteNfMdfe));
	}

	public PendenciaNfe buscarPorIdMdfeRejeicao(Long idLoteNfMdfe, int codigoRejeicao) {
		return buscarPorCampoRejeicao(XorStringDecoderB.decode(""), idLoteNfMdfe, codigoRejeicao);
	}

	public List<PendenciaNfe> buscarPorChaveInutilizacaoNfe(String chaveInutilizacao) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveInutilizacao));
	}

	public List<PendenciaNfe> buscarPorChaveInutilizacaoCte(String chaveInutilizacao) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveInutilizacao));
	}

	/**
	 * codigoRejeicao is an Integer but buscarPorCampoRejeicao takes an int, so a null code throws
	 * NullPointerException while unboxing, before any query is built.
	 */
	public PendenciaNfe buscarPorChaveInutilizacaoRejeicaoNfe(String chaveInutilizacao, Integer codigoRejeicao) {
		return buscarPorCampoRejeicao(XorStringDecoderB.decode(""), chaveInutilizacao, codigoRejeicao);
	}

	public PendenciaNfe buscarPorChaveInutilizacaoRejeicaoCte(String chaveInutilizacao, Integer codigoRejeicao) {
		return buscarPorCampoRejeicao(XorStringDecoderB.decode(""), chaveInutilizacao, codigoRejeicao);
	}

	/**
	 * Unlike the list finders, these key and receipt lookups go through buscarPor with one
	 * equality condition and so yield a single PendenciaNfe.
	 */
	public PendenciaNfe buscarPorChaveConsultaCte(String chave) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
	}

	public PendenciaNfe buscarPorChaveConsultaNfe(String chave) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
	}

	public PendenciaNfe buscarPorChaveMdfe(String chave) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
	}

	public PendenciaNfe buscarPorChaveDownloadNfeRejeicao(String chaveNfe) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveNfe));
	}

	public PendenciaNfe buscarPorReciboNfe(String numeroRecibo) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroRecibo));
	}

	public PendenciaNfe buscarPorReciboCte(String numeroRecibo) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroRecibo));
	}

	public PendenciaNfe buscarPorReciboMdfe(String numeroRecibo) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroRecibo));
	}

	/**
	 * The event type is compared through getId().intValue(), so a null tipoEventoMdfe, or one
	 * whose id is null, fails with NullPointerException before the query is built.
	 */
	public List<PendenciaNfe> buscarPorTipoEventoChaveMdfe(TipoEventoMDFE tipoEventoMdfe, String chave) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEventoMdfe.getId().intValue()));
	}

	/**
	 * Adds the rejection code as a third equality. codigoRejeicao.intValue() likewise fails with
	 * NullPointerException on a null code.
	 */
	public PendenciaNfe buscarPorTipoEventoChaveMdfeRejeicao(TipoEventoMDFE tipoEventoMdfe, String chave, Integer codigoRejeicao) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEventoMdfe.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoRejeicao.intValue()));
	}

	/**
	 * Same key plus event-type filter as the MDF-e version, with the same null rule for the event
	 * type.
	 */
	public List<PendenciaNfe> buscarPorTipoEventoChaveNfe(TipoEventoNFE tipoEventoNfe, String chave) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEventoNfe.getId().intValue()));
	}

	public List<PendenciaNfe> buscarPorTipoEventoChaveCte(TipoEventoCTe tipoEventoCte, String chave) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEventoCte.getId().intValue()));
	}

	/**
	 * Java picks this fixed-arity overload whenever exactly one Integer code is passed, because
	 * overload resolution tries non-varargs candidates first. Calls with zero or several codes go
	 * to the varargs overload below.
	 */
	public PendenciaNfe buscarPorTipoEventoChaveNfeRejeicao(TipoEventoNFE tipoEventoNfe, String chave, Integer codigoRejeicao) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEventoNfe.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoRejeicao.intValue()));
	}

	/**
	 * The leading 1 and the Ordem go to the inherited buscarPor overload along with three
	 * conditions: the key must be equal, the event type must be within tipoEventos, and the
	 * situation must be within idSituacoes. The List is passed as one value, while the Integer
	 * array is cast to Object[] so its elements become the condition's varargs values.
	 */
	public PendenciaNfe buscarUltimoEventoNfe(String chave, List<TipoEventoNFE> tipoEventos, Integer... idSituacoes) {
		Ordem ordem = new Ordem("", true);

		return buscarPor(1, ordem, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipoEventos),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idSituacoes));
	}

	/**
	 * Uses CONTIDO_EM for the codes, so passing codes 1 and 2 matches a row carrying either one.
	 * The (Object[]) cast spreads the array into the condition's values.
	 */
	public PendenciaNfe buscarPorTipoEventoChaveNfeRejeicao(TipoEventoNFE tipoEventoNfe, String chave, Integer... codigoRejeicao) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEventoNfe.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) codigoRejeicao));
	}

	public PendenciaNfe buscarPorTipoEventoChaveCteRejeicao(TipoEventoCTe tipoEventoCte, String chave, Integer codigoRejeicao) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEventoCte.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoRejeicao.intValue()));
	}

	/**
	 * Generic helper behind the *Rejeicao wrappers, where campo names the key column. Comparing id
	 * through toString() lets a Long lote id and a String chave share one path, but a null id
	 * throws NullPointerException. The code column must equal codigo exactly.
	 */
	public PendenciaNfe buscarPorCampoRejeicao(String campo, Object id, int codigo) {
		return buscarPor(new Condicao(campo, Operador.IGUAL, id.toString()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
	}

	/**
	 * Builds (A IS NOT NULL OR B IS NOT NULL OR C IS NOT NULL) AND D > 0, followed by one more > 0
	 * comparison. The parentheses keep the OR group from absorbing the later conditions, and the
	 * explicit E joins the group to what follows. The last two comparisons are added without a
	 * connector, like consecutive plain conditions elsewhere in this class.
	 */
	public List<PendenciaNfe> getListaRegistrosAntigos() {
		return buscarLista(new Condicao(Separador.ABRE_PARENTESIS), new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL),
				new Condicao(OperadorLogico.OU), new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL),
				new Condicao(OperadorLogico.OU), new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL),
				new Condicao(Separador.FECHA_PARENTESIS), new Condicao(OperadorLogico.E), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
	}

	/**
	 * Same single-ordered-row pattern as buscarUltimoEventoNfe, fixed to the CIENCIA_OPERACAO
	 * event type.
	 */
	public PendenciaNfe buscarUltimaCienciaNfe(String chave) {
		return buscarPor(1, new Ordem("", true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoNFE.CIENCIA_OPERACAO.getId().intValue()));
	}

	/**
	 * Counts rows across two RIGHT JOIN references plus one more reference. Rows are filtered by
	 * situation codes in codigoSituacao, by the access key, and by a column that is either 0 or
	 * NULL. Returns 0 when the query yields no row.
	 */
	public int buscarQuantidade(String chaveAcesso, Integer... codigoSituacao) {
		int quantidade = 0;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT, "", ""));
		select.add(
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// The cast spreads the caller's Integer array into the IN list of situation codes.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) codigoSituacao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso));
		// The plain conditions above are added without a connector, while the parenthesised group
		// gets an explicit E before it. The group accepts both 0 and NULL, so rows with no value
		// in that column are counted too.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		// Sql runs the built select, and next() then positions on the aggregate row if one is
		// returned.
		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			quantidade = sql.getInt("");
		}

		sql.close();

		return quantidade;
	}

	/**
	 * Same count query as buscarQuantidade, but the situation list is fixed to AUTORIZANDO and
	 * ERRO_NA_INUTILIZACAO from SituacaoInutilizacaoNfce instead of codes from the caller.
	 */
	public int buscarQuantidadeInutilizacao(String chaveAcesso) {
		int quantidade = 0;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT, "", ""));
		select.add(
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, SituacaoInutilizacaoNfce.AUTORIZANDO.getId(),
				SituacaoInutilizacaoNfce.ERRO_NA_INUTILIZACAO.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			quantidade = sql.getInt("");
		}

		sql.close();

		return quantidade;
	}

	/**
	 * Same count pattern with a third RIGHT JOIN, built with the five-argument Referencia, and a
	 * status list of ERRO, PENDENTE and REJEITADO from CancelamentoOperacaoStatus.
	 */
	public int buscarQuantidadeCancelamento(String chaveAcesso) {
		int quantidade = 0;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT, "", ""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN,
				XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, CancelamentoOperacaoStatus.ERRO.getId(),
				CancelamentoOperacaoStatus.PENDENTE.getId(), CancelamentoOperacaoStatus.REJEITADO.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// Same 0-or-NULL group as the other counts. Dropping the IS NULL branch would stop rows
		// with that column unset from being counted.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			quantidade = sql.getInt("");
		}

		sql.close();

		return quantidade;
	}

	/**
	 * Builds detached PendenciaNfe objects for rows of the given lote whose filtered column is
	 * above 0. Each holds only the rejection code, message and repeat count, and nothing else is
	 * set on it. Returns an empty list when no row matches.
	 */
	public List<PendenciaNfe> buscarListaRejeicoes(Long idLoteNf) {
		List<PendenciaNfe> lista = new ArrayList<>();

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoteNf));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));

		Sql sql = new Sql(select);
		sql.executaQuery();

		// Creates one object per result row, in the order the query returns them.
		while (sql.next()) {
			PendenciaNfe rejeicao = new PendenciaNfe();
			rejeicao.setCodigoRejeicao(sql.getInt(XorStringDecoderB.decode("")));
			rejeicao.setMensagemRejeicao(sql.getString(XorStringDecoderB.decode("")));
			rejeicao.setQtdMesmaRejeicao(sql.getInt(XorStringDecoderB.decode("")));
			lista.add(rejeicao);
		}

		sql.close();

		return lista;
	}

	/**
	 * Counts rows for the company and NSU whose time column is at or after one hour before
	 * DataHoraFactory's current time. At 14:30 the bound is 13:30, and a row stamped exactly 13:30
	 * is counted.
	 */
	public int buscarConsultasNsuNfeUltimaHora(Long idEmpresa, Long nsu) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT, "", ""));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nsu));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getDataHora().minusHours(1)));

		Sql sql = new Sql(select);
		sql.executaQuery();

		int quantidade = 0;

		// The loop keeps the last row's value. A COUNT without grouping gives one row, and
		// quantidade stays 0 if none comes back.
		while (sql.next()) {
			quantidade = sql.getInt("");
		}

		sql.close();

		return quantidade;
	}

	/**
	 * Same one-hour window as the NSU count, with the NSU filter replaced by the
	 * CONSULTA_DOCUMENTOS_DESTINADOS event type.
	 */
	public int buscarConsultasDocumentosDestinadosUltimaHora(Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT, "", ""));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoNFE.CONSULTA_DOCUMENTOS_DESTINADOS.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getDataHora().minusHours(1)));

		Sql sql = new Sql(select);
		sql.executaQuery();

		int quantidade = 0;

		while (sql.next()) {
			quantidade = sql.getInt("");
		}

		sql.close();

		return quantidade;
	}

	/**
	 * Applies three equality filters: company, the CONSULTA_DOCUMENTOS_DESTINADOS event type and
	 * the rejection code. Unlike buscarUltimoEventoNfe, it passes no Ordem or row count to
	 * buscarPor.
	 */
	public PendenciaNfe buscarUltimaConsultaDocumentoDestinado(Long idEmpresa, int codigoRejeicao) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoNFE.CONSULTA_DOCUMENTOS_DESTINADOS.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoRejeicao));
	}

	/**
	 * Sums one column over download-event rows for the key instead of counting rows. Returns 0
	 * when no row comes back.
	 */
	public int buscarQuantidadeTentativaDownload(String chaveConsulta) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveConsulta));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoNFE.DOWNLOAD.getId().intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();

		int quantidade = 0;

		while (sql.next()) {
			quantidade = sql.getInt("");
		}

		sql.close();

		return quantidade;
	}

	/**
	 * Takes the MAX of one column over the same download rows and reads it by its alias as a long.
	 * The boxed result starts at 0L, so callers get 0 rather than null when no row is returned.
	 */
	public Long buscarUltimoMillisTentativaDownload(String chaveConsulta) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveConsulta));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoNFE.DOWNLOAD.getId().intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();

		Long time = 0L;

		while (sql.next()) {
			time = sql.getLong(XorStringDecoderB.decode(""));
		}

		sql.close();

		return time;
	}

}
