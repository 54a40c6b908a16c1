/*
 * Collects fiscal documents for an XML export in a single constructor run, then exposes the
 * results through public getters. The constructor runs a fixed series of queries: NF-e and NFS-e
 * notes, NF-e number voids, NF-e correction letters, NFC-e and SAT coupons, NFC-e voids, outgoing
 * CT-e, CT-e voids, CT-e correction letters, incoming CT-e, and an optional PIS/COFINS PDF report.
 * Each query turns rows into DocumentoFiscalExportacaoXML entries, attaches cancellation or
 * correction events, and groups tax lines under a composite key. Any XML, DANFE or print bytes it
 * finds go into ZIP streams held in the shared arquivos map, with one stream per filial CNPJ, or
 * per CNPJ and day. At the end the collections are merged into retorno, every stream is closed,
 * and number-gap validation runs on the data the queries fed into the validator model.
 */
package br.telnerio.commons.modulo.exportacaoxml.regranegocio;

import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoExportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ArquivoExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.DocumentoFiscalExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.EventoVinculadoExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ExportacaoXMLFiltro;
import br.telnerio.commons.modulo.exportacaoxml.pojo.NumeracaoInvalidaDocumentoFiscal;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusDocumentoFiscalExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.TipoEventoVinculadoExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.TributacaoDocumentoFiscalExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ValidadorNumeracaoDocumentoFiscalModel;
import br.telnerio.commons.modulo.notafiscal.nfse.NfseManagerRN;
import br.telnerio.commons.modulo.notafiscal.nfsenacional.NFSeManagerRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoPisCofinsECFRelatorio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import unnamed.XorStringDecoderB;

/**
 * All the work happens inside the constructor. Callers then read getRetorno for the document list,
 * getArquivos for the temporary ZIP files, whose streams are already closed, and
 * getNumeracoesInvalidas for the numbering gaps found.
 */
public class ExportacaoXMLProcessarDadosRN {

	/**
	 * Session passed to NfseManagerRN, which is built only when the filter asks for the standard
	 * NFS-e print. The national NFS-e managers get their own session per filial instead.
	 */
	private final Sessao sessao;

	/**
	 * Filter kept in a field because escreveDanfe and getZipOut read its DANFE and per-day flags
	 * without receiving it as a parameter.
	 */
	private final ExportacaoXMLFiltro filtros;

	/**
	 * Outgoing CT-e keyed by a row id read from the query. processarCTeSaidaCartaCorrecao uses
	 * these keys as its IN list, so this map must be filled before that method runs.
	 */
	private HashMap<Long, DocumentoFiscalExportacaoXML> ctesSaida;

	/**
	 * Holds one entry per number inside each voided CT-e range, not one per range.
	 */
	private List<DocumentoFiscalExportacaoXML> ctesSaidaInutilizados;

	/**
	 * Incoming third-party CT-e in query order. Nothing is deduplicated here, so each row produces
	 * one document.
	 */
	private List<DocumentoFiscalExportacaoXML> ctesEntrada;

	/**
	 * NFC-e and SAT documents keyed by a tipo digit followed by the document id. Tipo 1 is the
	 * main coupon and tipo 2 is its linked cancellation document. With id 57, for example, the
	 * keys are "157" and "257", so both documents coexist in the map.
	 */
	private HashMap<String, DocumentoFiscalExportacaoXML> nfcesSats;

	/**
	 * NFC-e voids, one per distinct number, series and filial, as enforced by the id set in
	 * processarNfceInutilizacao.
	 */
	private List<DocumentoFiscalExportacaoXML> nfcesInutilizados;

	/**
	 * NF-e and NFS-e keyed by note id. The query returns one row per item, so this map ensures the
	 * header is built once while later rows only add to its tax groups. The keys also drive the
	 * NF-e correction letter query.
	 */
	private HashMap<Long, DocumentoFiscalExportacaoXML> notas;

	private List<DocumentoFiscalExportacaoXML> nfesInutilizados;

	/**
	 * Open ZIP outputs keyed by filial CNPJ, with the date text appended when the filter separates
	 * by day. getZipOut creates the entries lazily and the constructor's finally block closes all
	 * of them.
	 */
	private Map<String, ArquivoExportacaoXML> arquivos;

	/**
	 * Merged output built at the end of the constructor. Its order follows the addAll sequence,
	 * and within each map the order is whatever HashMap gives.
	 */
	private List<DocumentoFiscalExportacaoXML> retorno;

	/**
	 * Local cache used to load Filial objects for DANFE generation and for the standard NFS-e
	 * print.
	 */
	private CacheLocal cache;

	/**
	 * Accumulates every number, series, filial and status passed through the adicionar* calls
	 * during the queries. ValidadorNumeracaoDocumentoFiscal reads it once, after all queries have
	 * finished.
	 */
	private ValidadorNumeracaoDocumentoFiscalModel modelValidadorNumeracao;

	/**
	 * Result of the numbering validation. It is set only when the constructor completes without
	 * throwing.
	 */
	private List<NumeracaoInvalidaDocumentoFiscal> numeracoesInvalidas;

	/**
	 * One NFSeManagerRN per filial id, created on first use by getManagerNFSeNacional and reused
	 * for later notes of the same filial.
	 */
	private Map<Long, NFSeManagerRN> cacheNFSeManagerRN;

	/**
	 * Everything runs during construction. Either a fully built object is returned, or an
	 * UnicoMensagemUsuarioException wraps the first failure after the open ZIP streams have been
	 * closed.
	 */
	public ExportacaoXMLProcessarDadosRN(final Sessao sessao, final ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		super();

		this.sessao = sessao;
		this.filtros = filtros;

		try {
			// The order is required. processarNFeSaidaCartaCorrecao reads the keys of notas filled
			// by processarNotaFiscal, and processarCTeSaidaCartaCorrecao reads the keys of
			// ctesSaida filled by processarCTeSaida. Moving a correction-letter step earlier would
			// find an empty key set and skip it.
			processarNotaFiscal(filtros);
			processarNfeInutilizacao(filtros);
			processarNFeSaidaCartaCorrecao(filtros);
			processarNfceSAT(filtros);
			processarNfceInutilizacao(filtros);
			processarCTeSaida(filtros);
			processarCTeSaidaInutilizacao(filtros);
			processarCTeSaidaCartaCorrecao(filtros);
			processarCTeEntrada(filtros);
			// The PDF report runs last, but it writes into the same per-CNPJ ZIP streams, keyed by
			// the filter's start date, so it shares files with the XMLs when the keys match.
			processarRelatorioApuracaoPisCofins(filtros);

			// Merge order sets the order of retorno: notes, NF-e voids, NFC-e/SAT, NFC-e voids,
			// outgoing CT-e, CT-e voids, then incoming CT-e.
			this.getRetorno().addAll(this.getNotas().values());
			this.getRetorno().addAll(this.getNfesInutilizados());
			this.getRetorno().addAll(this.getNfcesSats().values());
			this.getRetorno().addAll(this.getNfcesInutilizados());
			this.getRetorno().addAll(this.getCtesSaida().values());
			this.getRetorno().addAll(this.getCtesSaidaInutilizados());
			this.getRetorno().addAll(this.getCtesEntrada());
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		} finally {
			for (ArquivoExportacaoXML arquivo : this.getArquivos().values()) {
				try {
					arquivo.getZipOut().close();
				} catch (IOException e) {
					LogSistema.escreve(Log.ERRO, XorStringDecoderB.decryptWithFixedKey(""));
				}

				try {
					arquivo.getFileOutputStream().close();
				} catch (IOException e) {
					LogSistema.escreve(Log.ERRO, XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}

		// Reached only on success, because the catch always rethrows. If validation was not
		// requested, getModelValidadorNumeracao supplies a fresh model that no query added to.
		this.setNumeracoesInvalidas(new ValidadorNumeracaoDocumentoFiscal(this.getModelValidadorNumeracao()).getNumeracoesInvalidas());
	}

	/**
	 * When the report flag is on, generates one PDF ApuracaoPisCofinsECFRelatorio per selected
	 * filial for the filter's date range. The detailed layout is used only when the chosen print
	 * type is DETALHADO. Every entry of the returned Malote is written into that filial's ZIP.
	 */
	private void processarRelatorioApuracaoPisCofins(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		if (filtros.isRelatorioApuracaoPisCofins()) {
			for (Long idFilial : filtros.getIdFiliais()) {
				Malote malote = new ApuracaoPisCofinsECFRelatorio()
						.getRelatorio(
								SaidaRelatorio.PDF,
								idFilial,
								filtros.getDataInicial(),
								filtros.getDataFinal(),
								true,
								true,
								true,
								true,
								TipoImpressaoExportacaoXML.DETALHADO.equals(filtros.getComboTipoImpressaoRelatorio()),
								true,
								true,
								0,
								null,
								""
						)
						.getMalote();

				for (String nomeMalote : malote.getConteudo()) {
					byte[] conteudo = malote.extrai(nomeMalote);

					// Looks up the filial's CNPJ/CPF value by id. A null result becomes an empty
					// string, which still yields a ZIP key, just one without a CNPJ prefix.
					Object valorFilial = FilialRN.getInstance().buscarValorPorID(idFilial, XorStringDecoderB.decryptWithFixedKey(""));

					String cnpjCpfFilial = valorFilial != null ? valorFilial.toString() : "";

					// Uses the filter's start date, so with per-day separation the report lands in
					// the archive for the first day of the range.
					ZipOutputStream zipOut = this.getZipOut(cnpjCpfFilial, filtros.getDataInicial());

					Util.escreveInputStreamInZipEntry2(zipOut, conteudo, XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
	}

	/**
	 * Loads NF-e (own and third-party) and own NFS-e item rows in one query, builds one document
	 * per note, writes its XML, cancellation event and optional NFS-e print, and sums item taxes
	 * into per-key groups. Own NF-e numbers are also fed to the validator.
	 */
	private void processarNotaFiscal(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		// Both lists map the filter's selected export statuses to StatusNotaFiscal constants. An
		// empty list means that category was not selected.
		List<StatusNotaFiscal> statusNFeSaida = this.buscarListaStatusNFeSaida(filtros);
		List<StatusNotaFiscal> statusNFseSaida = this.buscarListaStatusNFseSaida(filtros);
		boolean nfseImpressao = !Util.listNullOrEmpty(statusNFseSaida);
		// Own NF-e must be queried when gap validation is on, even with no status selected,
		// because the validator needs every own NF-e number. Non-selected statuses are dropped
		// later in the row loop.
		boolean nfePropria = filtros.isValidarSaltoNumeracao() || !Util.listNullOrEmpty(statusNFeSaida);
		boolean nfeTerceiros = filtros.isNfeTerceiros();
		NfseManagerRN managerNfse = null;
		// The municipal NFS-e manager is built up front only when the standard print is requested.
		// Otherwise it stays null and the print branch below is never entered.
		if(filtros.isNfseImpressaoPadrao()) {
			managerNfse = new NfseManagerRN(sessao);
		}

		// With no category selected the whole query is skipped, which also guarantees the OR group
		// built below never ends up empty.
		if (nfseImpressao || nfePropria || nfeTerceiros) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//2
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//3
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//4
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//5
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//6
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));//7
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//8
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//9
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//10
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//11
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new String[] {XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}));//12
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//13
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//14
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//15
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//16
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//17
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//18
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//19
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//20
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//21
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")             , XorStringDecoderB.decryptWithFixedKey("")));//22
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")             , ""                     , XorStringDecoderB.decryptWithFixedKey("")));//23
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//24
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//25
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			// Base conditions: the date range on the filter's dates, the selected filiais as an IN
			// list, and the exclusion of items whose kit type is KIT_PAI.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, filtros.getDataInicial()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtros.getDataFinal()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filtros.getIdFiliais().toArray(new Long[] {})));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));

			// The participant filter is added only when an entity id is set and non-zero.
			if (!Util.longNullOuZero(filtros.getIdEntidade())) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.getIdEntidade()));
			}
			
			// Builds AND ( branch [OR branch] [OR branch] ), where each branch is one selected
			// category. An OR is added only before a branch that follows an earlier one. For
			// example, third-party plus NFS-e gives AND ((third-party NF-e entrada) OR (own NFS-e
			// with status in list)).
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			
			// Third-party branch: emission TERCEIROS, model NF-e, and note type ENTRADA. No status
			// condition is applied to it.
			if (nfeTerceiros) {
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			if (nfePropria) {
				if (nfeTerceiros) {
					select.add(new Condicao(OperadorLogico.OU));
				}
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
				
				if (!filtros.isValidarSaltoNumeracao()) {
					select.add(new Condicao(OperadorLogico.E));
					select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, statusNFeSaida));
				}
				
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			// NFS-e branch: own emission, NFS_E_SAIDA model, and a status in the selected NFS-e
			// list. That list is non-empty here because nfseImpressao is true.
			if (nfseImpressao) {
				if (nfeTerceiros || nfePropria) {
					select.add(new Condicao(OperadorLogico.OU));
				}
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.NFS_E_SAIDA.getId()));
				select.add(new Condicao(OperadorLogico.E));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, statusNFseSaida));
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			select.add(new Condicao(Separador.FECHA_PARENTESIS));

			Sql sql = new Sql(select, 150);
			sql.executaQuery();

			// The result has one row per item. The first row of a note id builds the document, and
			// every row of a kept note, the first one included, contributes to its tax groups
			// below.
			while (sql.next()) {
				Long id = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				TipoRegistroProduto trp = EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

				DocumentoFiscalExportacaoXML docFis = this.getNotas().get(id);
				if (docFis == null) {
					boolean entradas = TipoNotaFiscal.ENTRADA.getId().equals(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					TipoEmissaoNotaFiscal tipoEmissao = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					ModeloNotaFiscal modelo = EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					String numero = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					
					String numeroNFse = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					// For NFS-e the specific NFS-e number, when present, replaces the generic
					// number, and the file name and document both use it.
					if (ModeloNotaFiscal.NFS_E_SAIDA.equals(modelo) && !Util.stringNullOrEmpty(numeroNFse)) {
						numero = numeroNFse;
					}
					
					String serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
					StatusNotaFiscal status = EnumUtils.getPorId(StatusNotaFiscal.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
					String chave = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					
					// An NFS-e without an access key uses its NFS-e number as the key, so file
					// naming by chave still has a value.
					if (ModeloNotaFiscal.NFS_E_SAIDA.equals(modelo) && Util.stringNullOrEmpty(chave)) {
						chave = numeroNFse;
					}
					
					byte[] arquivoXML;
					
					// The XML column depends on the case. Own notes with an export status of
					// DENEGADO read one column, other own notes read another, and third-party
					// notes read a third.
					if (TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissao)) {
						if (StatusDocumentoFiscalExportacaoXML.DENEGADO.equals(status.getStatusExportacao())) {
							arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
						} else {
							arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
						}
					} else {
						arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
					}

					// Own NF-e are registered with the validator before the status check. Because
					// a skipped note never enters notas, every item row of that note passes
					// through this block again.
					if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(modelo) && TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissao)) {
						if (filtros.isValidarSaltoNumeracao()) {
							this.getModelValidadorNumeracao().adicionarNFe(numero, serie, idFilial, status);
						}

						if (!statusNFeSaida.contains(status)) {
							continue;
						}
					}

					docFis = new DocumentoFiscalExportacaoXML();
					docFis.setCnpjFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					docFis.setModelo(modelo);
					docFis.setNumero(numero);
					docFis.setSerie(serie);
					docFis.setChave(chave);
					docFis.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
					docFis.setValor(sql.getBigDecimal(""));
					docFis.setPossuiXml(arquivoXML != null);
					docFis.setTipoMovimento(entradas ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA);
					docFis.setTipoEmissao(tipoEmissao);
					docFis.setIdFilial(idFilial);

					// Third-party notes are exported as AUTORIZADO whatever their stored status.
					// Own notes take the export status mapped from their StatusNotaFiscal.
					if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissao)) {
						docFis.setStatus(StatusDocumentoFiscalExportacaoXML.AUTORIZADO);
					} else {
						docFis.setStatus(status.getStatusExportacao());
					}

					// Stored before writing files, so later rows of the same id take the
					// aggregation-only path.
					this.getNotas().put(id, docFis);

					this.escreveArquivoXMLs(docFis, arquivoXML);
					
					// For own NFS-e with standard print on, the full NotaFiscal is loaded.
					// National NFS-e get their document from the per-filial NFSeManagerRN, and
					// others get the municipal print from managerNfse. A null note or null print
					// writes nothing.
					if(filtros.isNfseImpressaoPadrao() && ModeloNotaFiscal.NFS_E_SAIDA.equals(modelo) && TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissao)) {
						byte[] arquivoPadrao = null;
						NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(id);
						if(notaFiscal != null) {
							if(notaFiscal.isNfseNacional()) {
								NFSeManagerRN nfseNacionalRN = getManagerNFSeNacional(notaFiscal.getIdFilial());
								arquivoPadrao = nfseNacionalRN.buscarDanfe(notaFiscal);
							} else if(managerNfse != null) {
								arquivoPadrao = managerNfse.gerarArquivoPadraoImpressao(getCache().getFilial(idFilial), notaFiscal);
							}
							
							if(arquivoPadrao != null) {
								escreveImpressaoNfse(docFis, arquivoPadrao);
							}
						}
					}

					// Canceled notes get a CANCELAMENTO event whose XML comes from a separate
					// column. When the cancellation date is null, the note's own date is used so
					// the event still maps to a ZIP and has a date.
					if (StatusDocumentoFiscalExportacaoXML.CANCELADO.equals(docFis.getStatus())) {
						byte[] arquivoEvento = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));

						EventoVinculadoExportacaoXML evento = new EventoVinculadoExportacaoXML();
						evento.setPossuiXml(arquivoEvento != null);
						evento.setTipo(TipoEventoVinculadoExportacaoXML.CANCELAMENTO);
						evento.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
						if (evento.getData() == null) {
							evento.setData(docFis.getData());
						}

						docFis.getEventos().add(evento);

						this.escreveArquivoXMLs(docFis, evento, arquivoEvento);
					}
				}
				
				// isTributa on the export status decides whether the row's ICMS amounts count. For
				// a non-taxing status, every row of the note adds nothing.
				if (docFis.getStatus().isTributa()) {
					BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
					BigDecimal baseCalculoIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
					BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
					BigDecimal percentualIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
					BigDecimal percentualReducaoIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
					
					String cst;
					// Service items get a fixed CST. For other items the CST is the first of two
					// columns that is non-empty, falling back to the second even if it is empty
					// too.
					if (TipoRegistroProduto.SERVICO.equals(trp)) {
						cst = XorStringDecoderB.decryptWithFixedKey("");
					} else {
						cst = !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))) ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : sql.getString(XorStringDecoderB.decryptWithFixedKey(""));	
					}
					
					String cfop = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					// CFOP longer than four characters is cut to its first four, so "51021"
					// becomes "5102" and groups with plain "5102" rows.
					if(!Util.stringNullOrEmpty(cfop) && cfop.length() > 4) {
						cfop = cfop.substring(0, 4);
					}
					
					// The group key is the plain concatenation cst+cfop+percent+reduction. For cst
					// "00", cfop "5102", 18.00 and 0 the key is "00510218.000". BigDecimal scale
					// matters: 18.00 and 18 produce different keys, and a null part is appended as
					// "null".
					String key = new StringBuilder().insert(0, cst).append(cfop).append(percentualIcms).append(percentualReducaoIcms).toString();

					TributacaoDocumentoFiscalExportacaoXML trib = docFis.getTributacoes().get(key);
					if (trib == null) {
						trib = new TributacaoDocumentoFiscalExportacaoXML();
						trib.setCfop(cfop);
						trib.setCst(cst);
						trib.setPercentualIcms(percentualIcms);
						trib.setPercentualReducaoIcms(percentualReducaoIcms);

						docFis.getTributacoes().put(key, trib);
					}
					
					// Base, ICMS and item total are summed into the group, so a note with three
					// items in the same key ends with one group holding the three sums.
					trib.somaBaseIcms(baseCalculoIcms);
					trib.somaIcms(valorIcms);
					trib.somaTotal(valor);
				}
			}

			sql.close();
		}
	}

	/**
	 * Runs only without a participant filter, since voided ranges have no participant, and only
	 * when voids are exported or validation is on. Each range row expands into one document per
	 * number. For example, 10 to 12 gives three documents.
	 */
	private void processarNfeInutilizacao(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		if ((filtros.isNfeEmissaoPropriaInutilizado() || filtros.isValidarSaltoNumeracao()) && Util.longNullOuZero(filtros.getIdEntidade())) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //2
			select.add(new ColunaSQL("")); //3
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //4
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //5
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //6
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //7
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filtros.getIdFiliais().toArray(new Long[] {})));
			// Unlike the note query, this one bounds the range by the filter's date-time values
			// rather than plain dates.
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, filtros.getDataHoraInicial()));
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, filtros.getDataHoraFinal()));

			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate data = sql.getDate("");
				Long numeracaoInicial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Long numeracaoFinal = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Long numero = numeracaoInicial;
				Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				String serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String protocoloInutilizacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

				DocumentoFiscalExportacaoXML docFis = null;
				// The loop is inclusive of numeracaoFinal. A range whose final number is below its
				// initial one produces nothing.
				while (numero <= numeracaoFinal) {
					if (filtros.isValidarSaltoNumeracao()) {
						this.getModelValidadorNumeracao().adicionarNFeInutilizada(String.valueOf(numero), serie, idFilial);

						// In validation-only mode, numbers go to the validator but no document is
						// built, so docFis stays null and no file is written for that range.
						if (!filtros.isNfeEmissaoPropriaInutilizado()) {
							numero += 1;
							continue;
						}
					}

					docFis = new DocumentoFiscalExportacaoXML();
					docFis.setTipoMovimento(TipoMovimento.SAIDA);
					docFis.setCnpjFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					docFis.setModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
					docFis.setStatus(StatusDocumentoFiscalExportacaoXML.INUTILIZADO);
					docFis.setNumero(numero.toString());
					docFis.setSerie(serie);
					docFis.setChave("");
					docFis.setData(data);
					docFis.setValor(BigDecimal.ZERO);
					docFis.setPossuiXml(arquivoXML != null);
					docFis.setNumeroInicialInutilizacao(numeracaoInicial.toString());
					docFis.setNumeroFinalInutilizacao(numeracaoFinal.toString());
					docFis.setTipoEmissao(TipoEmissaoNotaFiscal.PROPRIA);
					docFis.setIdFilial(idFilial);
					docFis.setProtocoloInutilizacao(protocoloInutilizacao);

					this.getNfesInutilizados().add(docFis);
					numero += 1;
				}

				// The range has a single XML, written once using the last document built. Since
				// all of them share the same protocol, the file name comes out the same as it
				// would for any other number in the range.
				if (docFis != null) {
					this.escreveArquivoXMLs(docFis, arquivoXML);
				}
			}

			sql.close();
		}
	}

	/**
	 * Adds authorized NF-e correction letters as CARTA_CORRECAO events on notes already in notas.
	 * The key set is a live view of that map, and an empty set skips the query so no empty IN list
	 * is built.
	 */
	private void processarNFeSaidaCartaCorrecao(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		Set<Long> chavesDocumentos = this.getNotas().keySet();

		if (filtros.isNfeEmissaoPropriaCartaCorrecao() && !Util.collectionNullOrEmpty(chavesDocumentos)) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, chavesDocumentos.toArray(new Long[] {})));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusCartaCorrecao.AUTORIZADA.getId().intValue()));

			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				Long idDocumento = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));

				// The lookup relies on the IN list restricting results to ids already in notas.
				DocumentoFiscalExportacaoXML docFis = this.getNotas().get(idDocumento);

				EventoVinculadoExportacaoXML evento = new EventoVinculadoExportacaoXML();
				evento.setPossuiXml(arquivoXML != null);
				evento.setTipo(TipoEventoVinculadoExportacaoXML.CARTA_CORRECAO);
				// The sequence is kept on the event because getNomeArquivoPorEvento appends it, so
				// letters for the same note get distinct file names.
				evento.setSequencia(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				evento.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));

				docFis.getEventos().add(evento);

				this.escreveArquivoXMLs(docFis, evento, arquivoXML);
			}

			sql.close();
		}
	}

	/**
	 * Loads NFC-e and SAT item rows. A row can describe both the coupon and a linked cancellation
	 * document, each built by gerarNFCeSAT under its own key. When validation is on, a second
	 * query adds SAT cancellation operations to the validator.
	 */
	private void processarNfceSAT(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		//@formatter:off
		List<StatusNfce> statusNFCe = this.buscarListaStatusNFCe(filtros);
		// Voided numbers are handled by processarNfceInutilizacao, so that status is removed from
		// this query's selection. The list is a fresh ArrayList from buscarListaStatusNFCe, so
		// removing from it affects nothing else.
		statusNFCe.remove(StatusNfce.NUMERACAO_INUTILIZADA);
		
		if (filtros.isValidarSaltoNumeracao() || !Util.listNullOrEmpty(statusNFCe)) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));                  //0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));             //1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));                    //2
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));                    //3
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));             //4
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));             //5
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));                  //6
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));                 //7
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));                //8
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));                     //9
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));           //10
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));           //11
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));           //12
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));           //13
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));           //14
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));                          //15
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));                         //16
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));                          //17
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));                      //18
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));          //19
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")           , XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));             //20
			select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));     //21
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));      //22
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));      //23
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));      //24
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//25
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")       , XorStringDecoderB.decryptWithFixedKey("")));//26
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//27
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));//28
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),new String[] {XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}));//29
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),new String[] {XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")}));//30
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			// The filiais are filtered by their codes rather than by id. The range starts at the
			// filter's date but ends at its date-time value.
			select.add(new Condicao("", Operador.CONTIDO_EM, filtros.getCodigoFiliais().toArray(new String[] {})));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, filtros.getDataInicial()));
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, filtros.getDataHoraFinal()));
			// Only SAT coupon and NFC-e models are included. Kit-parent items and rows failing the
			// remaining flag and positive-value conditions are excluded.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId(), ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
			//@formatter:on

			if (!filtros.isValidarSaltoNumeracao() && !Util.listNullOrEmpty(statusNFCe)) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, statusNFCe));
			}

			// The participant filter here compares an entity code, not the numeric id used by the
			// NF-e and CT-e queries.
			if (!Util.stringNullOrEmpty(filtros.getCodigoEntidade())) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.getCodigoEntidade()));
			}

			select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

			Sql sql = new Sql(select, 150);
			sql.executaQuery();
			while (sql.next()) {
				StatusNfce statusNmfce = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				ModeloNotaFiscal modelo = EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				String cfop = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				Long idDocumento = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				String numero = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String chave = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate data = sql.getDate("");
				BigDecimal valorTotalDocumento = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
				byte[] arquivoEvento = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal percentualIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal baseCalculoIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal icms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal percentualReducaoIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				BigDecimal valorTotalItem = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
				String cnpjFilial = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate dataCancelamento = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
				Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				
				// Same CST rule as for notes: a fixed value for services, otherwise the first
				// non-empty of two columns.
				TipoRegistroProduto trp = EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				String cst;
				if (TipoRegistroProduto.SERVICO.equals(trp)) {
					cst = XorStringDecoderB.decryptWithFixedKey("");
				} else {
					cst = !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))) ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				}

				// Tipo 1 builds or updates the main coupon under key "1"+id.
				this.gerarNFCeSAT(filtros, 1, idDocumento, modelo, statusNmfce, numero, serie, chave, data, valorTotalDocumento, arquivoXML, arquivoEvento, cst, cfop, percentualIcms, baseCalculoIcms, icms, percentualReducaoIcms, valorTotalItem, cnpjFilial, dataCancelamento, idFilial, statusNFCe);

				// Reads the linked cancellation document's status and number from the same row. It
				// is processed only when that number is non-empty and its status is not
				// NUMERACAO_INUTILIZADA.
				statusNmfce = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				numero = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				boolean possuiNumeroCancelamentoESatNaoInutilizado = !Util.stringNullOrEmpty(numero) && !StatusNfce.NUMERACAO_INUTILIZADA.equals(statusNmfce);
				if (possuiNumeroCancelamentoESatNaoInutilizado) {
					serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					chave = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
					// The cancellation date-time is reduced to a date. A null value leaves
					// dataCancelamento null, so the event falls back to the coupon date.
					dataCancelamento = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")) != null ? sql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")).toLocalDate() : null;
					arquivoEvento = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
					arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));

					// Tipo 2 keeps the cancellation document apart from the coupon under key
					// "2"+id. It reuses the coupon's date, value and tax fields from the same row.
					this.gerarNFCeSAT(filtros, 2, idDocumento, modelo, statusNmfce, numero, serie, chave, data, valorTotalDocumento, arquivoXML, arquivoEvento, cst, cfop, percentualIcms, baseCalculoIcms, icms, percentualReducaoIcms, valorTotalItem, cnpjFilial, dataCancelamento, idFilial, statusNFCe);
				}
			}

			sql.close();
			
			// While validating, SAT cancellation operations in the same filiais and range are also
			// registered as CANCELADA SAT numbers, so their numbers count as used in the gap
			// check.
			if (filtros.isValidarSaltoNumeracao()) {
				select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia("", ""));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia("", ""));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Condicao("", Operador.CONTIDO_EM, filtros.getCodigoFiliais().toArray(new String[] {})));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
				select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, filtros.getDataInicial()));
				select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, filtros.getDataHoraFinal()));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.CANCELADO_SAT.getId().intValue()));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId()));
				
				sql = new Sql(select);
				sql.executaQuery();
				
				while(sql.next()) {
					this.getModelValidadorNumeracao().adicionarNFCeSAT(
						    sql.getString(XorStringDecoderB.decryptWithFixedKey("")),
						    sql.getString(XorStringDecoderB.decryptWithFixedKey("")),
							sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
							StatusNfce.CANCELADA,
							ModeloNotaFiscal.CUPOM_FISCAL_SAT
					);    
				}
				
				sql.close();
			}
		}
	}

	/**
	 * Registers the number with the validator when validation is on, then creates the document on
	 * the first call for its key, writing its XML and any cancellation event. Every call that
	 * passes the status check adds the row's ICMS amounts to the document's tax group.
	 */
	private void gerarNFCeSAT(ExportacaoXMLFiltro filtros, int tipo, Long idDocumento, ModeloNotaFiscal modelo, StatusNfce statusNmfce, String numero, String serie, String chave, LocalDate data, BigDecimal valorTotalDocumento, byte[] arquivoXML, byte[] arquivoEvento, String cst, String cfop, BigDecimal percentualIcms, BigDecimal baseCalculoIcms, BigDecimal icms, BigDecimal percentualReducaoIcms, BigDecimal valorTotalItem, String cnpjFilial, LocalDate dataCancelamento, Long idFilial, List<StatusNfce> statusNFCe) throws UnicoMensagemUsuarioException {
		if (filtros.isValidarSaltoNumeracao()) {
			this.getModelValidadorNumeracao().adicionarNFCeSAT(numero, serie, idFilial, statusNmfce, modelo);

			// When not validating, the SQL already applied the status list, so this check is
			// needed only in validation mode, where every status was read.
			if (!statusNFCe.contains(statusNmfce)) {
				return;
			}
		}

		// Key "tipo"+"id", for example "157" for the coupon and "257" for its cancellation
		// document with id 57. Because tipo is a single digit, the two never collide.
		String idKey = tipo + "" + idDocumento;
		DocumentoFiscalExportacaoXML docFis = this.getNfcesSats().get(idKey);

		if (docFis == null) {
			docFis = new DocumentoFiscalExportacaoXML();
			docFis.setCnpjFilial(cnpjFilial);
			docFis.setTipoMovimento(TipoMovimento.SAIDA);
			docFis.setModelo(modelo);
			docFis.setStatus(statusNmfce.getStatusExportacao());
			docFis.setNumero(numero);
			docFis.setSerie(serie);
			docFis.setChave(chave);
			docFis.setData(data);
			docFis.setValor(valorTotalDocumento);
			docFis.setPossuiXml(arquivoXML != null);
			docFis.setTipoEmissao(TipoEmissaoNotaFiscal.PROPRIA);
			docFis.setIdFilial(idFilial);

			this.getNfcesSats().put(idKey, docFis);

			this.escreveArquivoXMLs(docFis, arquivoXML);

			// A canceled coupon gets a CANCELAMENTO event dated on the cancellation date when
			// known, otherwise on the coupon date, and its XML is written through the event path.
			if (StatusDocumentoFiscalExportacaoXML.CANCELADO.equals(docFis.getStatus())) {
				EventoVinculadoExportacaoXML evento = new EventoVinculadoExportacaoXML();
				evento.setPossuiXml(arquivoEvento != null);
				evento.setTipo(TipoEventoVinculadoExportacaoXML.CANCELAMENTO);

				if (dataCancelamento != null) {
					evento.setData(dataCancelamento);
				} else {
					evento.setData(data);
				}

				docFis.getEventos().add(evento);

				this.escreveArquivoXMLs(docFis, evento, arquivoEvento);
			}
		}

		if (docFis.getStatus().isTributa()) {
			// Same key rule as in processarNotaFiscal, concatenating CST, CFOP, percentage and
			// reduction. Here the CFOP is used as read, without the four-character cut.
			String key = new StringBuilder().insert(0, cst).append(cfop).append(percentualIcms).append(percentualReducaoIcms).toString();

			TributacaoDocumentoFiscalExportacaoXML trib = docFis.getTributacoes().get(key);
			if (trib == null) {
				trib = new TributacaoDocumentoFiscalExportacaoXML();
				trib.setCfop(cfop);
				trib.setCst(cst);
				trib.setPercentualIcms(percentualIcms);
				trib.setPercentualReducaoIcms(percentualReducaoIcms);

				docFis.getTributacoes().put(key, trib);
			}

			trib.somaBaseIcms(baseCalculoIcms);
			trib.somaIcms(icms);
			trib.somaTotal(valorTotalItem);
		}
	}

	/**
	 * Runs only without a participant filter, and only when NFC-e voids are exported or validation
	 * is on. Each row is a single voided number, so the start and end numbers of the document are
	 * equal.
	 */
	private void processarNfceInutilizacao(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		if ((filtros.isNfceInutilizado() || filtros.isValidarSaltoNumeracao()) && Util.longNullOuZero(filtros.getIdEntidade())) {
			Set<String> ids = new HashSet<String>();

			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //2
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //3
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //4
			select.add(new ColunaSQL("")); //5
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //6
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //7
			select.add(new Referencia(""));
			// Filial codes are converted to an array sized by the number of filial ids. toArray
			// returns a new array if the code list is longer.
			select.add(new Condicao("", Operador.CONTIDO_EM, filtros.getCodigoFiliais().toArray(new String[filtros.getIdFiliais().size()])));
			select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, filtros.getDataInicial()));
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, filtros.getDataFinal()));
			
			Sql sql = new Sql(select);
			sql.executaQuery();
			
			while (sql.next()) {
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
				String numero = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

				// In validation-only mode the number is registered and the row skipped before
				// deduplication, so repeated rows are all passed to the validator.
				if (filtros.isValidarSaltoNumeracao()) {
					this.getModelValidadorNumeracao().adicionarNFCeInutilizada(numero, serie, idFilial);

					if (!filtros.isNfceInutilizado()) {
						continue;
					}
				}

				// The key joins number, series and filial id. The set keeps only the first row for
				// each combination, so duplicates produce neither a second document nor a second
				// file.
				String idKey = new StringBuilder().insert(0, numero).append("").append(serie).append("").append(idFilial).toString();
				if (ids.contains(idKey)) {
					continue;
				}

				ids.add(idKey);

				DocumentoFiscalExportacaoXML docFis = new DocumentoFiscalExportacaoXML();
				docFis.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
				docFis.setStatus(StatusDocumentoFiscalExportacaoXML.INUTILIZADO);
				docFis.setNumero(numero);
				docFis.setSerie(serie);
				docFis.setChave("");
				docFis.setData(sql.getDate(""));
				docFis.setValor(BigDecimal.ZERO);
				docFis.setPossuiXml(arquivoXML != null);
				docFis.setNumeroInicialInutilizacao(numero);
				docFis.setNumeroFinalInutilizacao(numero);
				docFis.setCnpjFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setTipoEmissao(TipoEmissaoNotaFiscal.PROPRIA);
				docFis.setIdFilial(idFilial);
				docFis.setProtocoloInutilizacao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setTipoMovimento(TipoMovimento.SAIDA);

				this.getNfcesInutilizados().add(docFis);
				
				this.escreveArquivoXMLs(docFis, arquivoXML);
			}

			sql.close();
		}
	}

	/**
	 * Loads outgoing CT-e with a CASE that selects the service taker's reference by
	 * TomadorServico. It builds one document per row with its XML, a cancellation event and one
	 * tax group, and feeds numbers to the validator.
	 */
	private void processarCTeSaida(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		List<StatusConhecimento> statusConhecimentos = this.buscarListaStatusCTe(filtros);
		if (filtros.isValidarSaltoNumeracao() || !Util.listNullOrEmpty(statusConhecimentos)) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL("")); //0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //2
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //3
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //4
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //5
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //6
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //7
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //8
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //9
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //10
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //11
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //12
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //13
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //14
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //15
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //16
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //17
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //18
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			
			// The CASE chooses which reference applies according to the taker type, DESTINATARIO,
			// EXPEDIDOR, RECEBEDOR or REMETENTE, with a default for the remaining values.
			Escolha escolha = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TomadorServico.DESTINATARIO.getId()), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")); 
			escolha.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TomadorServico.EXPEDIDOR.getId()), XorStringDecoderB.decryptWithFixedKey("")));
			escolha.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TomadorServico.RECEBEDOR.getId()), XorStringDecoderB.decryptWithFixedKey("")));
			escolha.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TomadorServico.REMETENTE.getId()), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(escolha, XorStringDecoderB.decryptWithFixedKey("")));
			
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, filtros.getDataHoraInicial()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtros.getDataHoraFinal()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filtros.getIdFiliais().toArray(new Long[] {})));
			
			// The participant filter applies only when an entity id is set and non-zero.
			if (!Util.longNullOuZero(filtros.getIdEntidade())) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.getIdEntidade()));
			}
			
			
			if (!filtros.isValidarSaltoNumeracao() && !Util.listNullOrEmpty(statusConhecimentos)) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, statusConhecimentos));
			}

			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
				String numero = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				String serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				StatusConhecimento statusConhecimento = EnumUtils.getPorId(StatusConhecimento.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));

				if (filtros.isValidarSaltoNumeracao()) {
					this.getModelValidadorNumeracao().adicionarCTe(numero, serie, idFilial, statusConhecimento);

					if (!statusConhecimentos.contains(statusConhecimento)) {
						continue;
					}
				}

				DocumentoFiscalExportacaoXML docFis = new DocumentoFiscalExportacaoXML();
				docFis.setCnpjFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				// The movement type is ENTRADA when a column equals a fixed value and SAIDA
				// otherwise. A null in that column would fail on equals.
				docFis.setTipoMovimento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey("")) ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA);
				docFis.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
				docFis.setStatus(statusConhecimento.getStatusExportacao());
				docFis.setNumero(numero);
				docFis.setSerie(serie);
				docFis.setChave(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setValor(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setPossuiXml(arquivoXML != null);
				docFis.setTipoEmissao(TipoEmissaoNotaFiscal.PROPRIA);
				docFis.setIdFilial(idFilial);

				// Keyed by a row id so the correction-letter step can attach events. A repeated id
				// would replace the earlier document in the map.
				this.getCtesSaida().put(sql.getLong(""), docFis);

				this.escreveArquivoXMLs(docFis, arquivoXML);

				if (StatusDocumentoFiscalExportacaoXML.CANCELADO.equals(docFis.getStatus())) {
					byte[] arquivoEvento = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));

					EventoVinculadoExportacaoXML evento = new EventoVinculadoExportacaoXML();
					evento.setPossuiXml(arquivoEvento != null);
					evento.setTipo(TipoEventoVinculadoExportacaoXML.CANCELAMENTO);
					// The event date takes the first date column when it is not null, otherwise a
					// second one.
					evento.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey(""))!=null?sql.getDate(XorStringDecoderB.decryptWithFixedKey("")):sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));

					docFis.getEventos().add(evento);

					this.escreveArquivoXMLs(docFis, evento, arquivoEvento);
				}

				// Each CT-e gets at most one tax group, filled directly from its row and keyed by
				// a column value rather than by the CST/CFOP concatenation.
				if (docFis.getStatus().isTributa()) {
					TributacaoDocumentoFiscalExportacaoXML trib = new TributacaoDocumentoFiscalExportacaoXML();
					trib.setCfop(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					trib.setCst(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					trib.setPercentualIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
					trib.setPercentualReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
					trib.somaBaseIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
					trib.somaIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
					trib.somaTotal(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));

					docFis.getTributacoes().put(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), trib);
				}
			}

			sql.close();
		}
	}

	/**
	 * Same range expansion as processarNfeInutilizacao, applied to CT-e: inclusive
	 * numeracaoInicial to numeracaoFinal, validation-only mode registers numbers without building
	 * documents, and the range's single XML is written once using the last document.
	 */
	private void processarCTeSaidaInutilizacao(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		if ((filtros.isValidarSaltoNumeracao() || filtros.isCteEmissaoPropriaInutilizado()) && Util.longNullOuZero(filtros.getIdEntidade())) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //2
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //3
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //4
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //5
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //6
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //7
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filtros.getIdFiliais().toArray(new Long[] {})));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, filtros.getDataHoraInicial()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtros.getDataHoraFinal()));

			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
				Long numeracaoInicial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Long numeracaoFinal = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				Long numero = numeracaoInicial;
				String serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
				Long idFilial = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				String protocoloInutilizacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

				DocumentoFiscalExportacaoXML docFis = null;
				while (numero <= numeracaoFinal) {
					if (filtros.isValidarSaltoNumeracao()) {
						this.getModelValidadorNumeracao().adicionarCTeInutilizado(String.valueOf(numero), serie, idFilial);

						if (!filtros.isCteEmissaoPropriaInutilizado()) {
							numero += 1;
							continue;
						}
					}

					docFis = new DocumentoFiscalExportacaoXML();
					docFis.setTipoMovimento(TipoMovimento.SAIDA);
					docFis.setCnpjFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
					docFis.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
					docFis.setStatus(StatusDocumentoFiscalExportacaoXML.INUTILIZADO);
					docFis.setNumero(numero.toString());
					docFis.setSerie(serie);
					docFis.setChave("");
					docFis.setData(data);
					docFis.setValor(BigDecimal.ZERO);
					docFis.setPossuiXml(arquivoXML != null);
					docFis.setNumeroInicialInutilizacao(numeracaoInicial.toString());
					docFis.setNumeroFinalInutilizacao(numeracaoFinal.toString());
					docFis.setTipoEmissao(TipoEmissaoNotaFiscal.PROPRIA);
					docFis.setIdFilial(idFilial);
					docFis.setProtocoloInutilizacao(protocoloInutilizacao);

					this.getCtesSaidaInutilizados().add(docFis);
					numero += 1;
				}

				if (docFis != null) {
					this.escreveArquivoXMLs(docFis, arquivoXML);
				}
			}

			sql.close();
		}
	}

	/**
	 * Attaches authorized CT-e correction letters as CARTA_CORRECAO events on the CT-e collected
	 * by processarCTeSaida. The query is skipped when no CT-e was collected.
	 */
	private void processarCTeSaidaCartaCorrecao(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		Set<Long> chavesDocumentos = this.getCtesSaida().keySet();
		if (filtros.isCteEmissaoPropriaCartaCorrecao() && !Util.collectionNullOrEmpty(chavesDocumentos)) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //2
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //3
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, chavesDocumentos.toArray(new Long[] {})));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusCartaCorrecaoConhecimento.AUTORIZADA.getId().intValue()));

			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				Long idDocumento = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));

				// The IN list of ctesSaida keys restricts results to ids present in the map.
				DocumentoFiscalExportacaoXML docFis = this.getCtesSaida().get(idDocumento);

				EventoVinculadoExportacaoXML evento = new EventoVinculadoExportacaoXML();
				evento.setPossuiXml(arquivoXML != null);
				evento.setTipo(TipoEventoVinculadoExportacaoXML.CARTA_CORRECAO);
				evento.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
				evento.setSequencia(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));

				docFis.getEventos().add(evento);

				this.escreveArquivoXMLs(docFis, evento, arquivoXML);
			}

			sql.close();
		}
	}

	/**
	 * Loads third-party incoming CT-e of type CONHECIMENTO_TRANSPORTE and model CT-e for the
	 * selected filiais and dates. Each row is exported as AUTORIZADO and entrada, with its XML and
	 * one tax group.
	 */
	private void processarCTeEntrada(ExportacaoXMLFiltro filtros) throws UnicoMensagemUsuarioException {
		if (filtros.isCteTerceiros()) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""))); //0
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //1
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //2
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //3
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //4
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //5
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //6
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //7
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); //8
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //9
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //10
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), "")); //11
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //12
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //13
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //14
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))); //15
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, filtros.getDataInicial()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtros.getDataFinal()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filtros.getIdFiliais().toArray(new Long[] {})));
			
			if(!Util.longNullOuZero(filtros.getIdEntidade())) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.getIdEntidade()));
			}
			
			Sql sql = new Sql(select);
			sql.executaQuery();
			while (sql.next()) {
				byte[] arquivoXML = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));

				DocumentoFiscalExportacaoXML docFis = new DocumentoFiscalExportacaoXML();
				docFis.setCnpjFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setTipoMovimento(TipoMovimento.ENTRADA);
				docFis.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
				docFis.setStatus(StatusDocumentoFiscalExportacaoXML.AUTORIZADO);
				docFis.setNumero(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setSerie(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setChave(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
				docFis.setValor(sql.getBigDecimal(""));
				docFis.setPossuiXml(arquivoXML != null);
				docFis.setTipoEmissao(TipoEmissaoNotaFiscal.TERCEIROS);
				docFis.setIdFilial(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));

				this.getCtesEntrada().add(docFis);
				
				this.escreveArquivoXMLs(docFis, arquivoXML);
				
				TributacaoDocumentoFiscalExportacaoXML trib = new TributacaoDocumentoFiscalExportacaoXML();
				// The CFOP keeps only its digits. The CST is the first of two columns that is
				// non-empty.
				trib.setCfop(Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
				trib.setCst(!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))) ? sql.getString(XorStringDecoderB.decryptWithFixedKey("")) : sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
				trib.setPercentualIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				trib.setPercentualReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				trib.somaBaseIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				trib.somaIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
				trib.somaTotal(sql.getBigDecimal(""));
				
				// One group per CT-e, keyed by a column value. Unlike own notes, nothing is summed
				// across rows.
				docFis.getTributacoes().put(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), trib);
			}

			sql.close();
		}
	}

	/**
	 * Returns every StatusConhecimento whose export status is among the filter's selected CT-e
	 * statuses. Several constants can map to one export status, so one selection may yield several
	 * entries. An empty selection yields an empty list, which callers read as not selected.
	 */
	private List<StatusConhecimento> buscarListaStatusCTe(ExportacaoXMLFiltro filtros) {
		List<StatusConhecimento> statusEmissaoPropria = new ArrayList<>();

		for (StatusConhecimento statusConhecimento : StatusConhecimento.values()) {
			if (filtros.getStatusCTesEmissaoPropria().contains(statusConhecimento.getStatusExportacao())) {
				statusEmissaoPropria.add(statusConhecimento);
			}
		}

		return statusEmissaoPropria;
	}

	/**
	 * Same mapping for StatusNfce. The result is a new mutable list, which processarNfceSAT relies
	 * on when it removes NUMERACAO_INUTILIZADA.
	 */
	private List<StatusNfce> buscarListaStatusNFCe(ExportacaoXMLFiltro filtros) {
		List<StatusNfce> statusEmissaoPropria = new ArrayList<>();

		for (StatusNfce nfce : StatusNfce.values()) {
			if (filtros.getStatusNFCe().contains(nfce.getStatusExportacao())) {
				statusEmissaoPropria.add(nfce);
			}
		}

		return statusEmissaoPropria;
	}

	/**
	 * Same mapping for own-issued NF-e statuses. Its emptiness decides whether the own NF-e branch
	 * joins the note query when validation is off.
	 */
	private List<StatusNotaFiscal> buscarListaStatusNFeSaida(ExportacaoXMLFiltro filtros) {
		List<StatusNotaFiscal> statusEmissaoPropria = new ArrayList<>();

		for (StatusNotaFiscal statusNotaFiscal : StatusNotaFiscal.values()) {
			if (filtros.getStatusNfeEmissaoPropria().contains(statusNotaFiscal.getStatusExportacao())) {
				statusEmissaoPropria.add(statusNotaFiscal);
			}
		}

		return statusEmissaoPropria;
	}
	
	/**
	 * Same mapping for NFS-e statuses. An empty result leaves the NFS-e branch out of the note
	 * query.
	 */
	private List<StatusNotaFiscal> buscarListaStatusNFseSaida(ExportacaoXMLFiltro filtros) {
		List<StatusNotaFiscal> statusNFse = new ArrayList<>();

		for (StatusNotaFiscal statusNotaFiscal : StatusNotaFiscal.values()) {
			if (filtros.getStatusNfseSaida().contains(statusNotaFiscal.getStatusExportacao())) {
				statusNFse.add(statusNotaFiscal);
			}
		}

		return statusNFse;
	}
	
	/**
	 * Document-level overload. Passing a null event makes the name and date come from the document
	 * itself.
	 */
	private void escreveArquivoXMLs(DocumentoFiscalExportacaoXML documento, byte[] arquivoPrincipal) throws UnicoMensagemUsuarioException {
		this.escreveArquivoXMLs(documento, null, arquivoPrincipal);
	}

	/**
	 * Writes only when bytes exist and the document's export status allows writing. The event's
	 * date picks the ZIP when present, so a cancellation on a different day can land in another
	 * per-day archive. A DANFE may follow for the main document.
	 */
	private void escreveArquivoXMLs(DocumentoFiscalExportacaoXML documento, EventoVinculadoExportacaoXML evento, byte[] arquivoPrincipal) throws UnicoMensagemUsuarioException {
		if (arquivoPrincipal != null && documento.getStatus().isEscreveArquivo()) {
			LocalDate data = evento != null ? evento.getData() : documento.getData();

			String nomeArquivo = this.getNomeArquivo(documento, evento);
			ZipOutputStream zipOut = this.getZipOut(documento.getCnpjFilial(), data);
			Util.escreveInputStreamInZipEntry2(zipOut, arquivoPrincipal, nomeArquivo);

			this.escreveDanfe(documento, evento, arquivoPrincipal, data);
		}
	}

	/**
	 * Generates a DANFE PDF from the XML only for the main document of an own, authorized NF-e
	 * when the DANFE flag is on. Events, other models and third-party notes are skipped. The
	 * filial comes from the local cache.
	 */
	private void escreveDanfe(DocumentoFiscalExportacaoXML documento, EventoVinculadoExportacaoXML evento, byte[] arquivoPrincipal, LocalDate data) throws UnicoMensagemUsuarioException {
		boolean autorizado = StatusDocumentoFiscalExportacaoXML.AUTORIZADO.equals(documento.getStatus());
		boolean isNfe = ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(documento.getModelo());
		boolean isEvento = evento != null;
		boolean emissaoPropria = TipoEmissaoNotaFiscal.PROPRIA.equals(documento.getTipoEmissao());

		if (this.filtros.isNfeDanfe() && !isEvento && autorizado && isNfe && emissaoPropria) {
			Filial filial = this.getCache().getFilial(documento.getIdFilial());

			//@formatter:off
			byte[] danfe = Danfe2.getInstance().geraDanfeWeb(
					documento.getChave(),
					filial.getParametroNFE().getImagemNfe(), 
					new ByteArrayInputStream(arquivoPrincipal),
					false,
					null,
					null,
					null,
					null,
					false,
					UnicoSistema.getNomeSistema(),
					filial,
					StatusNotaFiscal.NFE_AUTORIZADA
				);
			//@formatter:on

			String nomeArquivo = new StringBuilder().insert(0, documento.getModelo().getNomeParaExportacaoXML()).append(Util.fileSeparator).append(Util.removerAcentos(documento.getTipoMovimento().getDescricao())).append(" ").append(documento.getStatus().getNomeParaExportacaoXML()).append(Util.fileSeparator).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.fileSeparator).append(XorStringDecoderB.decryptWithFixedKey("")).append(documento.getChave()).append(XorStringDecoderB.decryptWithFixedKey("")).toString();

			// The DANFE goes into the same archive as its XML, because the same CNPJ and date are
			// used.
			ZipOutputStream zipOut = this.getZipOut(documento.getCnpjFilial(), data);
			Util.escreveInputStreamInZipEntry2(zipOut, danfe, nomeArquivo);
		}
	}
	
	/**
	 * Writes the NFS-e print under the model/movement-status path in a subfolder, named by the
	 * document number. The archive is chosen by document date, since no event applies here.
	 */
	private void escreveImpressaoNfse(DocumentoFiscalExportacaoXML documento, byte[] arquivoPrincipal) {
		String nomeArquivo = new StringBuilder()
				.insert(0, documento.getModelo().getNomeParaExportacaoXML())
				.append(Util.fileSeparator)
				.append(Util.removerAcentos(documento.getTipoMovimento().getDescricao()))
				.append(" ")
				.append(documento.getStatus().getNomeParaExportacaoXML())
				.append(Util.fileSeparator)
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(Util.fileSeparator)
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(documento.getNumero())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.toString();
		
		ZipOutputStream zipOut = this.getZipOut(documento.getCnpjFilial(), documento.getData());
		Util.escreveInputStreamInZipEntry2(zipOut, arquivoPrincipal, nomeArquivo);
	}

	/**
	 * Event files are named after the event, and main files after the document.
	 */
	private String getNomeArquivo(DocumentoFiscalExportacaoXML documento, EventoVinculadoExportacaoXML evento) {
		if (evento != null) {
			return this.getNomeArquivoPorEvento(documento, evento);
		}

		return this.getNomeArquivoPorDocumento(documento);
	}

	/**
	 * The extension comes from the status and falls back to the model when empty. The name part is
	 * the chave, replaced by the void protocol for INUTILIZADO and by the number when still empty.
	 * The result is model/movement status/name+extension, with accents removed from the movement
	 * text.
	 */
	private String getNomeArquivoPorDocumento(DocumentoFiscalExportacaoXML documento) {
		String extensao = documento.getStatus().getExtensaoParaExportacaoXML();
		if (Util.stringNullOrEmpty(extensao)) {
			extensao = documento.getModelo().getExtensaoParaExportacaoXML();
		}

		String chaveOuNumero = documento.getChave();
		if (StatusDocumentoFiscalExportacaoXML.INUTILIZADO.equals(documento.getStatus())) {
			chaveOuNumero = documento.getProtocoloInutilizacao();
		}

		if (Util.stringNullOrEmpty(chaveOuNumero)) {
			chaveOuNumero = documento.getNumero();
		}

		String nomeArquivo = new StringBuilder().insert(0, documento.getModelo().getNomeParaExportacaoXML()).append(Util.fileSeparator).append(Util.removerAcentos(documento.getTipoMovimento().getDescricao())).append(" ").append(documento.getStatus().getNomeParaExportacaoXML()).append(Util.fileSeparator).append(chaveOuNumero).append(extensao).toString();

		return nomeArquivo;
	}

	/**
	 * Uses the chave, or the number when the chave is empty, followed by the event type's
	 * extension. For correction letters the sequence is appended, so sequence 2 ends the name with
	 * "2", and a null sequence appends "null".
	 */
	private String getNomeArquivoPorEvento(DocumentoFiscalExportacaoXML documento, EventoVinculadoExportacaoXML evento) {
		String nomeEvento = !Util.stringNullOrEmpty(documento.getChave()) ? documento.getChave() : documento.getNumero();
		nomeEvento += evento.getTipo().getExtensaoParaExportacaoXML();

		if (TipoEventoVinculadoExportacaoXML.CARTA_CORRECAO.equals(evento.getTipo())) {
			nomeEvento += evento.getSequencia() + "";
		}

		String nomeArquivo = new StringBuilder().insert(0, documento.getModelo().getNomeParaExportacaoXML()).append(Util.fileSeparator).append(Util.removerAcentos(documento.getTipoMovimento().getDescricao())).append(" ").append(evento.getTipo().getNomeParaExportacaoXML()).append(Util.fileSeparator).append(nomeEvento).toString();

		return nomeArquivo;
	}

	/**
	 * Returns the ZIP stream for a CNPJ, plus the date when separating by day, creating it on
	 * first use. LocalDate.toString gives ISO text, so each day gets its own key and file. With
	 * per-day separation on, a null date cannot be converted.
	 */
	private ZipOutputStream getZipOut(String cnpjCpfFilial, LocalDate data) {
		String idKey = new StringBuilder().insert(0, cnpjCpfFilial).append(this.getFiltros().isSepararPorDia() ? data.toString() : "").toString();
		ArquivoExportacaoXML arquivo = this.getArquivos().get(idKey);
		if (arquivo == null) {
			arquivo = new ArquivoExportacaoXML();
			// The entry is put in the map before the file is created, so the finally block in the
			// constructor sees every archive this method touched.
			this.getArquivos().put(idKey, arquivo);

			try {
				// The temp file's prefix is built from fixed text, an optional formatted date and
				// the CNPJ without mask. File.createTempFile requires a prefix of at least three
				// characters.
				File file = File.createTempFile(new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
						.append(this.getFiltros().isSepararPorDia() ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey(""))).append("").toString() : "")
						.append(Util.limpaMascara(cnpjCpfFilial, TipoMascara.CNPJ.getId()))
						.append(XorStringDecoderB.decryptWithFixedKey("")).toString(), 
						XorStringDecoderB.decryptWithFixedKey("")
				);
				
				// The temp file is removed when the JVM exits, so callers must copy or send it
				// before then.
				file.deleteOnExit();
				arquivo.setFile(file);

				FileOutputStream fileOutputStream = new FileOutputStream(file);
				
				ZipOutputStream zipOut = new ZipOutputStream(fileOutputStream);
				arquivo.setFileOutputStream(fileOutputStream);
				arquivo.setZipOut(zipOut);
			} catch (IOException e) {
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
			}
		}

		return arquivo.getZipOut();
	}

	/**
	 * Lazily created. Its key set feeds processarCTeSaidaCartaCorrecao.
	 */
	private HashMap<Long, DocumentoFiscalExportacaoXML> getCtesSaida() {
		if (this.ctesSaida == null) {
			this.ctesSaida = new HashMap<Long, DocumentoFiscalExportacaoXML>();
		}

		return this.ctesSaida;
	}

	private List<DocumentoFiscalExportacaoXML> getCtesEntrada() {
		if (this.ctesEntrada == null) {
			this.ctesEntrada = new ArrayList<DocumentoFiscalExportacaoXML>();
		}

		return this.ctesEntrada;
	}

	private List<DocumentoFiscalExportacaoXML> getCtesSaidaInutilizados() {
		if (this.ctesSaidaInutilizados == null) {
			this.ctesSaidaInutilizados = new ArrayList<DocumentoFiscalExportacaoXML>();
		}

		return this.ctesSaidaInutilizados;
	}

	/**
	 * Lazily created. Keys follow the tipo+id rule of gerarNFCeSAT.
	 */
	private HashMap<String, DocumentoFiscalExportacaoXML> getNfcesSats() {
		if (this.nfcesSats == null) {
			this.nfcesSats = new HashMap<String, DocumentoFiscalExportacaoXML>();
		}

		return this.nfcesSats;
	}

	private List<DocumentoFiscalExportacaoXML> getNfcesInutilizados() {
		if (this.nfcesInutilizados == null) {
			this.nfcesInutilizados = new ArrayList<DocumentoFiscalExportacaoXML>();
		}

		return this.nfcesInutilizados;
	}

	/**
	 * Lazily created. Its key set is read live by processarNFeSaidaCartaCorrecao.
	 */
	private HashMap<Long, DocumentoFiscalExportacaoXML> getNotas() {
		if (this.notas == null) {
			this.notas = new HashMap<Long, DocumentoFiscalExportacaoXML>();
		}

		return this.notas;
	}

	private List<DocumentoFiscalExportacaoXML> getNfesInutilizados() {
		if (this.nfesInutilizados == null) {
			this.nfesInutilizados = new ArrayList<DocumentoFiscalExportacaoXML>();
		}

		return this.nfesInutilizados;
	}
	
	private ExportacaoXMLFiltro getFiltros() {
		return this.filtros;
	}
	
	private CacheLocal getCache() {
		if (this.cache == null) {
			this.cache = new CacheLocal();
		}

		return this.cache;
	}
	
	/**
	 * Lazily created, so the validator at the end always receives a model, even if no query
	 * registered a number.
	 */
	private ValidadorNumeracaoDocumentoFiscalModel getModelValidadorNumeracao() {
		if (this.modelValidadorNumeracao == null) {
			this.modelValidadorNumeracao = new ValidadorNumeracaoDocumentoFiscalModel();
		}

		return this.modelValidadorNumeracao;
	}

	/**
	 * Public so callers can reach the temporary files after construction. By then every stream has
	 * been closed.
	 */
	public Map<String, ArquivoExportacaoXML> getArquivos() {
		if (this.arquivos == null) {
			this.arquivos = new HashMap<String, ArquivoExportacaoXML>();
		}

		return this.arquivos;
	}

	/**
	 * Public result list, filled only at the end of a successful constructor.
	 */
	public List<DocumentoFiscalExportacaoXML> getRetorno() {
		if (this.retorno == null) {
			this.retorno = new ArrayList<DocumentoFiscalExportacaoXML>();
		}

		return this.retorno;
	}

	/**
	 * Returns an empty list when none was set, so callers never get null.
	 */
	public List<NumeracaoInvalidaDocumentoFiscal> getNumeracoesInvalidas() {
		if (this.numeracoesInvalidas == null) {
			this.numeracoesInvalidas = new ArrayList<>();
		}

		return this.numeracoesInvalidas;
	}

	private void setNumeracoesInvalidas(List<NumeracaoInvalidaDocumentoFiscal> numeracoesInvalidas) {
		this.numeracoesInvalidas = numeracoesInvalidas;
	}
	
	/**
	 * Caches one NFSeManagerRN per filial, each created with a session built for that filial
	 * through Sessao.createSessao. Notes of several filiais therefore each use their own manager
	 * rather than the constructor's session.
	 */
	private NFSeManagerRN getManagerNFSeNacional(Long idFilial) {
		if(cacheNFSeManagerRN == null) {
			cacheNFSeManagerRN = new HashMap<>();
		}
		
		return cacheNFSeManagerRN.computeIfAbsent(idFilial, mapIdFilial -> new NFSeManagerRN(Sessao.createSessao(idFilial)));
	}
}
