/*
 * Sends stored GNRE guides for the session's branch as one batch, waits for the batch result,
 * writes it back to the stored guides, refreshes each state's GNRE rules in local tables, and
 * builds printable PDFs. In processarGnres, data moves in this order: load and check each guide,
 * build its payload with GnreRN, send it with enviarLote, poll with getResultadoProcessamento,
 * then parse in processarRetornoV1 or processarRetornoV2. carregarConfigEstados queries each state
 * and hands the accepted answers to popularConfiguracaoGnrePorEstado, which inserts or updates
 * rows by code. Every remote call goes through one transmitter, which is built from the session's
 * branch on first use and kept. imprimirGnre uses a Jasper report for V1 guides and the stored
 * PDFs for V2.
 */
package br.telnerio.commons.modulo.gnre;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.gnre.TransmissorGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.TransmissorGnreFactory;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoCampoAdicional;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoExigenciaValor;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.VersaoGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.CampoAdicional;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.ConsultaConfigUf;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.DetalhamentoReceita;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GnreGuiaProcessado;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GnreLoteProcessado;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaResultadoProcessamentoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.PeriodoApuracao;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.Produto;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.Receita;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.ResultadoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.RetornoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.TipoDocumentoOrigem;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.MotivoRejeicao;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.ResultadoProcessamentoLote;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.domain.pojo.gnre.GnreCampoAdicional;
import br.telnerio.commons.domain.pojo.gnre.GnreDetalhamentoReceita;
import br.telnerio.commons.domain.pojo.gnre.GnrePeriodoApuracao;
import br.telnerio.commons.domain.pojo.gnre.GnreProduto;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;
import br.telnerio.commons.domain.pojo.gnre.GnreTipoDocumentoOrigem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreCampoAdicionalRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreDetalhamentoReceitaRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnrePeriodoApuracaoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreProdutoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreReceitaRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreTipoDocumentoOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

/**
 * Each instance is bound to one Sessao, which supplies the branch, the branch's GNRE parameters
 * and the session passed to every persistence call.
 */
public class GnreManager {

	/**
	 * Stays null until getTransmissorGnre first runs. The same instance is then reused, so
	 * changing the session's branch afterwards does not change where calls go.
	 */
	private TransmissorGnre transmissorGnre;
	private final Sessao sessao;

	public GnreManager(Sessao sessao) {
		super();
		this.sessao = sessao;
	}

	/**
	 * Builds the transmitter from the session's current branch only when none is cached yet. Every
	 * other remote call in this class goes through here.
	 */
	public TransmissorGnre getTransmissorGnre() throws UnicoMensagemUsuarioException {
		if (this.transmissorGnre == null) {
			this.transmissorGnre = TransmissorGnreFactory.getTransmissorGnre(this.sessao.getFilial());
		}
		return this.transmissorGnre;
	}

	/**
	 * Returns the transmitter's answer for a state code and an optional revenue group. A null
	 * answer, or an answer with no situation, is returned unchecked.
	 */
	public ConsultaConfigUf consultarConfiguracaoUF(String codigoUf, Integer grupoReceita)
			throws UnicoMensagemUsuarioException {
		ConsultaConfigUf retorno = this.getTransmissorGnre().consultarConfigUf(codigoUf, grupoReceita);
		// Any situation code other than the single accepted fixed code, compared ignoring case,
		// becomes a user-facing exception whose text ends with the service's description.
		if (retorno != null && retorno.getSituacaoConsulta() != null
				&& !retorno.getSituacaoConsulta().getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + retorno.getSituacaoConsulta().getDescricao());
		}
		return retorno;
	}

	/**
	 * Thin delegation. Batch building, status updates and error handling all happen in
	 * processarGnres.
	 */
	public RetornoLote enviarLote(List<GuiaGnre> guias) throws UnicoMensagemUsuarioException {
		return this.getTransmissorGnre().enviarLote(guias);
	}

	/**
	 * Thin delegation used by the polling loop. The receipt number comes from the RetornoLote
	 * returned when the batch was accepted.
	 */
	public ResultadoLote consultarRecibo(Long recibo) throws UnicoMensagemUsuarioException {
		return this.getTransmissorGnre().consultarRecibo(recibo);
	}

	/**
	 * Every check runs before anything is sent, so one bad id rejects the whole batch. listaGnre
	 * and listaGuiasGnre are filled in the same order, one payload per entity.
	 */
	public void processarGnres(List<Long> listaIdGnre, ListenerProcesso listenerProcesso)
			throws UnicoMensagemUsuarioException {
		List<Gnre> listaGnre = new ArrayList<>();
		List<GuiaGnre> listaGuiasGnre = new ArrayList<>();
		// The branch must have a financial document type configured for GNRE. Null or zero stops
		// the run before any guide is loaded.
		if (Util.longNullOuZero(this.sessao.getFilial().getParametroGNRE().getIdTipoDocumentoFinanceiroGnre())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// The version is read once, so every guide in the batch is built, and its result parsed,
		// with the same version.
		final VersaoGnre versao = this.sessao.getFilial().getParametroGNRE().getVersaoGnre();
		for (Long idGnre : listaIdGnre) {
			Gnre gnre = GnreRN.getInstance().buscarPorId(idGnre);
			if (gnre == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + idGnre + XorStringDecoderB.decode(""));
			}
			// Only statuses that allow transmission may be sent. The message includes the guide id
			// and its current status description.
			if (!gnre.getStatus().isPermiteTransmitir()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + gnre.getId()
								+ XorStringDecoderB.decode("") + gnre.getStatus().getDescricao()
								+ XorStringDecoderB.decode(""));
			}
			listaGnre.add(gnre);
			Estado estado = EstadoRN.getInstance().buscarPorId(gnre.getIdEstado());
			// The guide's state must be linked to an entity. A state with a null or zero entity id
			// aborts the batch.
			if (Util.longNullOuZero(estado.getIdEntidade())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + estado.getCodigo()
								+ XorStringDecoderB.decode(""));
			}
			this.mandarMensagem(listenerProcesso, XorStringDecoderB.decode("") + idGnre);
			GuiaGnre guiaGnre;
			// Only V1 uses the V1 builder. Any other value, including a null version, takes the V2
			// path.
			if (VersaoGnre.V1.equals(versao)) {
				guiaGnre = GnreRN.getInstance().getGuiaGnreV1(gnre);
			} else {
				guiaGnre = GnreRN.getInstance().getGuiaGnreV2(gnre);
			}
			listaGuiasGnre.add(guiaGnre);
			// Attaching the payload to the entity lets atualizarDadosListaGnre store it with the
			// guide before sending.
			gnre.setGuiaGnre(guiaGnre);
		}
		// Stores the built data for all guides, using the branch's environment and the version,
		// before the network call. A failed send then still leaves the guides in their prepared
		// state.
		GnreRN.getInstance().atualizarDadosListaGnre(this.sessao.getFilial().getParametroGNRE().getTipoAmbienteGnre(),
				versao, listaGnre, this.sessao);
		this.mandarMensagem(listenerProcesso, XorStringDecoderB.decode(""));
		RetornoLote retornoLote = this.enviarLote(listaGuiasGnre);
		// No answer, or no reception situation, marks every guide in the batch
		// ERRO_TRANSMISSAO_LOTE and aborts.
		if (retornoLote == null || retornoLote.getSituacaoRecepcao() == null) {
			GnreRN.getInstance().atualizarStatusListaGnre(StatusGnre.ERRO_TRANSMISSAO_LOTE,
					XorStringDecoderB.decode(""), listaGnre, this.sessao);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		// Only reception code 100 moves on to polling. Any other code is still written to the
		// guides with atualizarListaGnreComRetornoLote, then raised with the situation's toString.
		if (retornoLote.getSituacaoRecepcao().getCodigo().equals(100)) {
			this.mandarMensagem(listenerProcesso, retornoLote.getSituacaoRecepcao().getCodigo() + XorStringDecoderB.decode("")
					+ retornoLote.getSituacaoRecepcao().getDescricao());
			this.mandarMensagem(listenerProcesso,
					XorStringDecoderB.decode(""));
			// The reception result, including the receipt, is stored first, so the guides keep
			// their receipt even if polling fails later.
			GnreRN.getInstance().atualizarListaGnreComRetornoLote(retornoLote, listaGnre, this.sessao);
			// The generic result is cast to String for V1 and to ResultadoProcessamentoLote
			// otherwise. The transmitter must return the type that matches the version, or a
			// ClassCastException follows.
			Object resultado = this.getResultadoProcessamento(listenerProcesso, retornoLote.getRecibo().getNumero(),
					listaGnre);
			if (resultado != null) {
				this.mandarMensagem(listenerProcesso, XorStringDecoderB.decode(""));
				if (VersaoGnre.V1.equals(versao)) {
					this.processarRetornoV1((String) resultado, listaGnre, listenerProcesso);
				} else {
					this.processarRetornoV2((ResultadoProcessamentoLote) resultado, listenerProcesso);
				}
			} else {
				// Reached when polling ends without throwing but the final lookup carried no
				// result payload. All guides are marked ERRO_CONSULTAR_RECIBO.
				GnreRN.getInstance().atualizarStatusListaGnre(StatusGnre.ERRO_CONSULTAR_RECIBO,
						XorStringDecoderB.decode(""), listaGnre, this.sessao);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
		} else {
			GnreRN.getInstance().atualizarListaGnreComRetornoLote(retornoLote, listaGnre, this.sessao);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					retornoLote.getSituacaoRecepcao().toString());
		}
	}

	/**
	 * Aguarda e consulta o resultado de processamento do lote, repetindo a consulta conforme os parâmetros da
	 * filial.
	 */
	private <R> R getResultadoProcessamento(ListenerProcesso listenerProcesso, Long recibo, List<Gnre> listaGnre)
			throws UnicoMensagemUsuarioException {
		R retorno = null;
		// The branch stores the wait in seconds, and Util.espera receives it times 1000. For
		// example, a setting of 5 gives a 5000 ms wait.
		int tempoEspera = this.sessao.getFilial().getParametroGNRE()
				.getTempoParaConsultaLote().intValue() * 1000;
		this.mandarMensagem(listenerProcesso, XorStringDecoderB.decode("")
				+ this.sessao.getFilial().getParametroGNRE().getTempoParaConsultaLote() + XorStringDecoderB.decode(""));
		// A first wait happens before the first lookup, so even a single attempt takes at least
		// one full delay.
		Util.espera(tempoEspera);
		this.mandarMensagem(listenerProcesso, XorStringDecoderB.decode("") + recibo);
		int tentativaConsultaLote;
		// The attempt limit is taken from the branch's number of send attempts, and it also
		// governs how many times the receipt is queried.
		int qtdTentativaConsultaLote = this.sessao.getFilial()
				.getParametroGNRE().getNumeroTentativasEnviarGnre();
		// The counter is declared outside the loop so the check after the loop can tell whether
		// attempts ran out.
		for (tentativaConsultaLote = 1; tentativaConsultaLote <= qtdTentativaConsultaLote; tentativaConsultaLote++) {
			ResultadoLote resultadoLote = this.consultarRecibo(recibo);
			if (resultadoLote != null) {
				this.mandarMensagem(listenerProcesso, resultadoLote.getSituacaoProcessamentoLote()
						.getCodigo() + XorStringDecoderB.decode("") + resultadoLote.getSituacaoProcessamentoLote().getDescricao());
				// Codes 400 and 401 are treated as not final: a message is sent, and the loop
				// waits and tries again.
				if (resultadoLote.getSituacaoProcessamentoLote().getCodigo().equals(400)
						|| resultadoLote.getSituacaoProcessamentoLote().getCodigo().equals(401)) {
					this.mandarMensagem(listenerProcesso,
							XorStringDecoderB.decode("") + this.sessao.getFilial()
									.getParametroGNRE().getTempoParaConsultaLote() + XorStringDecoderB.decode(""));
					// No wait follows the last attempt. The break leaves the counter equal to the
					// limit. For example, with a limit of 3 and three replies of 400, it waits
					// after attempts 1 and 2, breaks at 3, and the check below raises the error.
					if (tentativaConsultaLote >= qtdTentativaConsultaLote) {
						break;
					}
					Util.espera(tempoEspera);
				} else {
					// Any other processing code ends polling. The lookup result is written to the
					// guides before the payload is returned.
					this.mandarMensagem(listenerProcesso,
							XorStringDecoderB.decode(""));
					GnreRN.getInstance().atualizarListaGnreComResultadoLote(resultadoLote, listaGnre, this.sessao);
					retorno = (R) resultadoLote.getResultado();
					break;
				}
			} else {
				// A null lookup counts as an attempt but is not followed by a wait, so the next
				// query is sent at once.
				this.mandarMensagem(listenerProcesso, XorStringDecoderB.decode(""));
			}
		}
		// When the loop runs to its end, the counter is the limit plus one. Either way, no payload
		// after the last attempt marks all guides ERRO_COMUNICAO and throws.
		if (retorno == null && tentativaConsultaLote >= qtdTentativaConsultaLote) {
			GnreRN.getInstance().atualizarStatusListaGnre(StatusGnre.ERRO_COMUNICAO,
					XorStringDecoderB.decode(""), listaGnre, this.sessao);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		return retorno;
	}

	/**
	 * Parses the V1 result text into a processed batch. Each processed guide is matched to the
	 * batch entity with the same id, and that entity is updated with the batch protocol. Processed
	 * guides with no matching entity are skipped without a message.
	 */
	private void processarRetornoV1(String resultado, List<Gnre> listaGnre, ListenerProcesso listenerProcesso)
			throws UnicoMensagemUsuarioException {
		GnreLoteProcessado loteProcessado = GnreProcessadorRetorno.getInstance().processarRetorno(resultado);
		for (GnreGuiaProcessado guiaProcessada : loteProcessado.getGuiasProcessadas()) {
			for (Gnre gnre : listaGnre) {
				if (gnre.getId().equals(guiaProcessada.getIdentificadorGuia())) {
					GnreRN.getInstance().atualizarGnreV1(loteProcessado.getProtocolo(), guiaProcessada, gnre,
							this.sessao);
					this.mandarMensagem(listenerProcesso,
							XorStringDecoderB.decode("") + gnre.getId()
									+ XorStringDecoderB.decode("") + gnre.getResultadoProcessamentoLote());
				}
			}
		}
	}

	/**
	 * The first pass only reports. It sends each guide's situation and its rejection reasons,
	 * looking each guide up by id in storage rather than in the sent list. The second pass stores
	 * the results and each guide's PDF, and runs only when the service returned a PDF.
	 */
	private void processarRetornoV2(ResultadoProcessamentoLote retornoProcessamento, ListenerProcesso listenerProcesso)
			throws UnicoMensagemUsuarioException {
		for (GuiaResultadoProcessamentoLote guia : retornoProcessamento.getGuias()) {
			Gnre gnre = GnreRN.getInstance().buscarPorId(guia.getIdentificadorGuia());
			if (gnre != null) {
				this.mandarMensagem(listenerProcesso,
						XorStringDecoderB.decode("") + gnre.getId()
								+ XorStringDecoderB.decode("") + guia.getSituacaoGuia().getDescricao());
			} else {
				// A guide id that is not found in storage still has its situation reported,
				// without an id.
				this.mandarMensagem(listenerProcesso,
						XorStringDecoderB.decode("") + guia.getSituacaoGuia().getDescricao());
			}
			// Each rejection becomes one line: its code, its description and, when given, the
			// field name. The group ends with an empty message.
			if (guia.getMotivosRejeicao() != null) {
				for (MotivoRejeicao rejeicao : guia.getMotivosRejeicao().getMotivoRejeicao()) {
					String mensagem = rejeicao.getCodigo()
							+ XorStringDecoderB.decode("") + rejeicao.getDescricao();
					if (!Util.stringNullOrEmpty(rejeicao.getCampo())) {
						mensagem = mensagem + XorStringDecoderB.decode("") + rejeicao.getCampo()
								+ XorStringDecoderB.decode("");
					}
					this.mandarMensagem(listenerProcesso, mensagem);
				}
				this.mandarMensagem(listenerProcesso, "");
			}
		}
		// With no PDF in the result, this method does not call atualizarGnreV2, so stored guides
		// keep what polling already wrote.
		if (!Util.stringNullOrEmpty(retornoProcessamento.getPdfGuias())) {
			Map<Long, String> documentosTratados = new HashMap<>();
			// The batch PDF covers every guide, so with several guides it is split into single
			// pages and each page is given to the guide whose digitable line appears in it.
			if (retornoProcessamento.getGuias().size() > 1) {
				byte[] pdf = null;
				Base64.Encoder encoder = Base64.getEncoder();

				try {
					PDDocument pdDocument = PDDocument.load(Base64.getDecoder().decode(retornoProcessamento.getPdfGuias()));
					Splitter splitter = new Splitter();
					PDFTextStripper pdfStripper = new PDFTextStripper();
					// The Splitter with default settings returns one document per page, and each
					// guide searches all of those pages from the start.
					List<PDDocument> listaPDDocument = splitter.split(pdDocument);
					// Separa o PDF do lote em um PDF por guia, identificando cada página pela linha digitável
					for (GuiaResultadoProcessamentoLote guia : retornoProcessamento.getGuias()) {
						Iterator<PDDocument> pDDocumentIterator = listaPDDocument.iterator();
						while (pDDocumentIterator.hasNext()) {
							PDDocument pd = pDDocumentIterator.next();
							// Spaces are removed only from the page text, so a match requires the
							// guide's digitable line to contain no spaces itself.
							String linhaTexto = pdfStripper.getText(pd).replace(" ", "");
							if (linhaTexto.contains(guia.getLinhaDigitavel())) {
								ByteArrayOutputStream outStream = new ByteArrayOutputStream();
								pd.save(outStream);
								pdf = outStream.toByteArray();
								// The matching page is saved and stored again as Base64 under the
								// guide id, the same form as the single-guide case. A guide with
								// no matching page gets no entry, so null is passed for it below.
								String pdfConvertido = encoder.encodeToString(pdf);
								documentosTratados.put(guia.getIdentificadorGuia(), pdfConvertido);
								break;
							}
						}
					}
				} catch (Throwable e) {
					// Any failure while decoding, splitting or reading text, including Error types
					// caught by Throwable, is wrapped in UnicoException.
					throw new UnicoException(XorStringDecoderB.decode(""), e);
				}
			} else {
				// With exactly one guide, the batch PDF text is stored unchanged, without being
				// decoded or split.
				documentosTratados.put(retornoProcessamento.getGuias().get(0).getIdentificadorGuia(),
						retornoProcessamento.getPdfGuias());
			}
			for (GuiaResultadoProcessamentoLote guia : retornoProcessamento.getGuias()) {
				Gnre gnre = GnreRN.getInstance().buscarPorId(guia.getIdentificadorGuia());
				// The per-guide Base64 PDF, or null when none was found, is stored together with
				// the guide's processing result.
				GnreRN.getInstance().atualizarGnreV2(guia, documentosTratados.get(guia.getIdentificadorGuia()), gnre,
						this.sessao);
				this.mandarMensagem(listenerProcesso,
						XorStringDecoderB.decode("") + gnre.getId() + XorStringDecoderB.decode("")
								+ gnre.getResultadoProcessamentoLote());
			}
		}
	}

	/**
	 * Walks the states in code order, querying each one and storing only answers whose situation
	 * has the accepted code. A failed query for one state is reported and skipped. A failure while
	 * listing states or while storing ends the whole run through the outer catch.
	 */
	public void carregarConfigEstados(ListenerProcesso listenerProcesso) {
		try {
			List<Estado> listaEstados = EstadoRN.getInstance().buscarListaOrdemCodigo();
			for (Estado estado : listaEstados) {
				// States whose code equals one fixed code string are skipped entirely, with no
				// query.
				if (estado.getCodigo().equals(XorStringDecoderB.decode(""))) {
					continue;
				}
				this.mandarMensagem(listenerProcesso, XorStringDecoderB.decode("") + estado.getCodigo());
				ConsultaConfigUf configuracao = null;
				try {
					// For one specific state the service is queried once per TipoReceita; all
					// other states are queried once with a null revenue group.
					if (estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
						for (TipoReceita receita : TipoReceita.values()) {
							try {
								ConsultaConfigUf config = this.getTransmissorGnre()
										.consultarConfigUf(estado.getCodigo(), receita.getId());
								if (config != null && config.getReceitas() != null) {
									// The first answer that has revenues becomes the accumulator,
									// and later answers only add their revenues to it. The
									// situation checked below therefore comes from that first
									// answer.
									if (configuracao == null) {
										configuracao = config;
									} else {
										configuracao.getReceitas().addAll(config.getReceitas());
									}
								}
							} catch (UnicoMensagemUsuarioException e) {
								// A failing revenue type is only logged, so the merged
								// configuration may be missing some revenue types and no error
								// reaches the caller.
								LogSistema.escreve(Log.ERRO, Util.getStackTrace(e));
							}
						}
					} else {
						configuracao = this.getTransmissorGnre().consultarConfigUf(estado.getCodigo(), null);
					}
				} catch (UnicoMensagemUsuarioException e) {
					// A failed state query is reported with its message, and the loop moves on to
					// the next state.
					this.mandarMensagem(listenerProcesso,
							XorStringDecoderB.decode("") + estado.getCodigo() + XorStringDecoderB.decode("") + e.getMessage());
					continue;
				}
				if (configuracao != null) {
					this.mandarMensagem(listenerProcesso,
							configuracao.getSituacaoConsulta().getCodigo() + XorStringDecoderB.decode("")
									+ configuracao.getSituacaoConsulta().getDescricao());
					// Only the accepted situation code is stored. Other codes are shown on screen
					// and nothing is written.
					if (configuracao.getSituacaoConsulta().getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
						this.mandarMensagem(listenerProcesso,
								XorStringDecoderB.decode("") + estado.getCodigo());
						// Any exception thrown while storing is not caught per state, so it skips
						// every remaining state.
						this.popularConfiguracaoGnrePorEstado(this.sessao, estado, configuracao);
						this.mandarMensagem(listenerProcesso,
								XorStringDecoderB.decode("") + estado.getCodigo()
										+ XorStringDecoderB.decode(""));
					}
				} else {
					// Reached when the query returned nothing, or, for the per-revenue state, when
					// no revenue type returned any revenues.
					this.mandarMensagem(listenerProcesso,
							XorStringDecoderB.decode("") + estado.getCodigo());
				}
			}
		} catch (UnicoMensagemUsuarioException e) {
			this.mandarMensagem(listenerProcesso,
					XorStringDecoderB.decode("") + e.getMessage() + XorStringDecoderB.decode(""));
		}
	}

	/**
	 * All progress output goes through here. A null listener makes every message a no-op, and the
	 * level is always 0.
	 */
	private void mandarMensagem(ListenerProcesso listenerProcesso, String msg) {
		if (listenerProcesso != null) {
			listenerProcesso.mandarMensagem(msg, 0);
		}
	}

	/**
	 * Método que guarda a configuração da uf no banco de dados para poder utilizar na geração da guia de gnre
	 */
	public void popularConfiguracaoGnrePorEstado(Sessao sessao, Estado estado, ConsultaConfigUf configUfGnre)
			throws UnicoMensagemUsuarioException {
		/********************
		 * copia configurações
		 ********************/
		estado.setExigeReceita(configUfGnre.isExigeReceita());
		estado.setExigeUfFavorecida(configUfGnre.isExigeUfFavorecida());
		// The state's flags are saved before the revenues, so they are kept even if handling a
		// revenue fails later.
		EstadoRN.getInstance().alterar(estado, sessao);
		// Stored revenues for the state are loaded once and matched by numeric code. Rows that do
		// not appear in the service answer are neither changed nor deleted here.
		List<GnreReceita> listaGnreReceitas = GnreReceitaRN.getInstance().buscarListaPorIdEstado(estado.getId());
		if (!Util.listNullOrEmpty(configUfGnre.getReceitas())) {
			Class claRec = TipoReceita.class;
			for (Receita receita : configUfGnre.getReceitas()) {
				GnreReceita gnreReceita = listaGnreReceitas.stream().filter(e -> {
					// The service code is parsed as an int, so a non-numeric code throws
					// NumberFormatException. For example, code "3" matches a stored row whose
					// revenue id is 3.
					if (e.getReceita() != null && e.getReceita().getId() == Integer.parseInt(receita.getCodigo())) {
						return true;
					}
					return false;
				}).findFirst().orElseGet(GnreReceita::new);
				// A matched row is removed from the local list, so each stored row can be matched
				// only once. A repeated code in the same answer creates a second row.
				if (!Util.longNullOuZero(gnreReceita.getId())) {
					listaGnreReceitas.removeIf(e -> e.getId().equals(gnreReceita.getId()));
				}

				gnreReceita.setIdEstado(estado.getId());
				// The enum is resolved by the same parsed code. A code with no TipoReceita
				// constant leaves whatever EnumUtils returns for an unknown id.
				gnreReceita.setReceita(
						(TipoReceita) EnumUtils.getPorId(claRec, Integer.valueOf(Integer.parseInt(receita.getCodigo()))));
				gnreReceita.setDescricao(receita.getDescricao());
				gnreReceita.setCourier(receita.getCourier());
				gnreReceita.setExigeCamposAdicionais(receita.isExigeCamposAdicionais());
				gnreReceita.setExigeContribuinteDestinatario(receita.isExigeContribuinteDestinatario());
				gnreReceita.setExigeDetalhamentoReceita(receita.isExigeDetalhamentoReceita());
				gnreReceita.setExigeDocumentoOrigem(receita.isExigeDocumentoOrigem());
				gnreReceita.setExigeParcela(receita.isExigeParcela());
				gnreReceita.setExigePeriodoApuracao(receita.isExigePeriodoApuracao());
				gnreReceita.setExigePeriodoReferencia(receita.isExigePeriodoReferencia());
				gnreReceita.setExigeProduto(receita.isExigeProduto());
				gnreReceita.setValorExigido(receita.getValorExigido());
				gnreReceita.setExigeContribuinteEmitente(receita.isExigeContribuinteEmitente());
				// The answer gives the agreement requirement as an enum value, and only EXIGIDO
				// becomes true.
				gnreReceita.setExigeConvenio(TipoExigenciaValor.EXIGIDO.equals(receita.getExigeConvenio()));
				gnreReceita.setExigeDataPagamento(receita.isExigeDataPagamento());
				gnreReceita.setExigeDataVencimento(receita.isExigeDataVencimento());
				gnreReceita.setExigeValorFecp(receita.isExigeValorFecp());
				// A new revenue is inserted first and its generated id is kept, because every
				// child row below is linked through gnreReceita.getId().
				if (Util.longNullOuZero(gnreReceita.getId())) {
					gnreReceita.setId(GnreReceitaRN.getInstance().incluir(gnreReceita, sessao));
				} else {
					GnreReceitaRN.getInstance().alterar(gnreReceita, sessao);
				}
				// Campos adicionais
				if (!Util.listNullOrEmpty(receita.getCamposAdicionais())) {
					// Additional fields are upserted by code, with the same rule for the other
					// child lists below: an existing child with the same code is updated,
					// otherwise one is inserted, and children missing from the answer stay
					// untouched.
					List<GnreCampoAdicional> listaGnreCampoAdicional = GnreCampoAdicionalRN.getInstance()
							.buscarListaPorIdReceita(gnreReceita.getId());
					for (CampoAdicional campoAdicional : receita.getCamposAdicionais()) {
						GnreCampoAdicional novoGnreCampoAdicional = listaGnreCampoAdicional.stream()
								.filter(e -> e.getCodigo().equals(campoAdicional.getCodigo())).findFirst()
								.orElseGet(GnreCampoAdicional::new);
						novoGnreCampoAdicional.setCasasDecimais(campoAdicional.getCasasDecimais());
						novoGnreCampoAdicional.setCodigo(campoAdicional.getCodigo());
						novoGnreCampoAdicional.setIdReceita(gnreReceita.getId());
						novoGnreCampoAdicional.setObrigatorio(campoAdicional.isObrigatorio());
						// A numeric field sent without a size defaults to 12; any other type keeps
						// the size as received, which may be null.
						if (TipoCampoAdicional.NUMERICO.equals(campoAdicional.getTipo())
								&& campoAdicional.getTamanho() == null) {
							novoGnreCampoAdicional.setTamanho(12);
						} else {
							novoGnreCampoAdicional.setTamanho(campoAdicional.getTamanho());
						}

						novoGnreCampoAdicional.setTipo(campoAdicional.getTipo());
						novoGnreCampoAdicional.setTitulo(campoAdicional.getTitulo());
						if (Util.longNullOuZero(novoGnreCampoAdicional.getId())) {
							GnreCampoAdicionalRN.getInstance().incluir(novoGnreCampoAdicional, sessao);
						} else {
							GnreCampoAdicionalRN.getInstance().alterar(novoGnreCampoAdicional, sessao);
						}
					}
				}
				// Detalhamento receita
				if (!Util.listNullOrEmpty(receita.getDetalhamentosReceita())) {
					// Revenue details are matched by code only among rows that belong to this
					// revenue's id.
					List<GnreDetalhamentoReceita> listaGnreDetalhamentoReceita = GnreDetalhamentoReceitaRN
							.getInstance().buscarListaPorIdReceita(gnreReceita.getId());
					for (DetalhamentoReceita detalhamentoReceita : receita.getDetalhamentosReceita()) {
						GnreDetalhamentoReceita novoGnreDetalhamentoReceita = listaGnreDetalhamentoReceita.stream()
								.filter(e -> e.getCodigo().equals(detalhamentoReceita.getCodigo())).findFirst()
								.orElseGet(GnreDetalhamentoReceita::new);
						novoGnreDetalhamentoReceita.setCodigo(detalhamentoReceita.getCodigo());
						novoGnreDetalhamentoReceita.setIdReceita(gnreReceita.getId());
						novoGnreDetalhamentoReceita.setDescricao(detalhamentoReceita.getDescricao());
						if (Util.longNullOuZero(novoGnreDetalhamentoReceita.getId())) {
							GnreDetalhamentoReceitaRN.getInstance().incluir(novoGnreDetalhamentoReceita, sessao);
						} else {
							GnreDetalhamentoReceitaRN.getInstance().alterar(novoGnreDetalhamentoReceita, sessao);
						}
					}
				}
				// Período Apuração
				if (!Util.listNullOrEmpty(receita.getPeriodosApuracao())) {
					// Calculation periods follow the same upsert by code under this revenue.
					List<GnrePeriodoApuracao> listaGnrePeriodoApuracao = GnrePeriodoApuracaoRN.getInstance()
							.buscarListaPorIdReceita(gnreReceita.getId());
					for (PeriodoApuracao periodoApuracao : receita.getPeriodosApuracao()) {
						GnrePeriodoApuracao novoGnrePeriodoApuracao = listaGnrePeriodoApuracao.stream()
								.filter(e -> e.getCodigo().equals(periodoApuracao.getCodigo())).findFirst()
								.orElseGet(GnrePeriodoApuracao::new);
						novoGnrePeriodoApuracao.setCodigo(periodoApuracao.getCodigo());
						novoGnrePeriodoApuracao.setIdReceita(gnreReceita.getId());
						novoGnrePeriodoApuracao.setDescricao(periodoApuracao.getDescricao());
						if (Util.longNullOuZero(novoGnrePeriodoApuracao.getId())) {
							GnrePeriodoApuracaoRN.getInstance().incluir(novoGnrePeriodoApuracao, sessao);
						} else {
							GnrePeriodoApuracaoRN.getInstance().alterar(novoGnrePeriodoApuracao, sessao);
						}
					}
				}
				// Produto
				if (!Util.listNullOrEmpty(receita.getProdutos())) {
					// Products follow the same upsert by code under this revenue.
					List<GnreProduto> listaGnreProduto = GnreProdutoRN.getInstance()
							.buscarListaPorIdReceita(gnreReceita.getId());
					for (Produto produto : receita.getProdutos()) {
						GnreProduto novoGnreProduto = listaGnreProduto.stream()
								.filter(e -> e.getCodigo().equals(produto.getCodigo())).findFirst()
								.orElseGet(GnreProduto::new);
						novoGnreProduto.setCodigo(produto.getCodigo());
						novoGnreProduto.setIdReceita(gnreReceita.getId());
						novoGnreProduto.setDescricao(produto.getDescricao());
						if (Util.longNullOuZero(novoGnreProduto.getId())) {
							GnreProdutoRN.getInstance().incluir(novoGnreProduto, sessao);
						} else {
							GnreProdutoRN.getInstance().alterar(novoGnreProduto, sessao);
						}
					}
				}
				// Tipo Documentos Origem
				if (!Util.listNullOrEmpty(receita.getTiposDocumentosOrigem())) {
					// Source document types follow the same upsert by code under this revenue.
					List<GnreTipoDocumentoOrigem> listaGnreTipoDocumentoOrigem = GnreTipoDocumentoOrigemRN
							.getInstance().buscarListaPorIdReceita(gnreReceita.getId());
					for (TipoDocumentoOrigem tipoDocumentoOrigem : receita.getTiposDocumentosOrigem()) {
						GnreTipoDocumentoOrigem novoGnreTipoDocumentoOrigem = listaGnreTipoDocumentoOrigem.stream()
								.filter(e -> e.getCodigo().equals(tipoDocumentoOrigem.getCodigo())).findFirst()
								.orElseGet(GnreTipoDocumentoOrigem::new);
						novoGnreTipoDocumentoOrigem.setCodigo(tipoDocumentoOrigem.getCodigo());
						novoGnreTipoDocumentoOrigem.setIdReceita(gnreReceita.getId());
						novoGnreTipoDocumentoOrigem.setDescricao(tipoDocumentoOrigem.getDescricao());
						if (Util.longNullOuZero(novoGnreTipoDocumentoOrigem.getId())) {
							GnreTipoDocumentoOrigemRN.getInstance().incluir(novoGnreTipoDocumentoOrigem, sessao);
						} else {
							GnreTipoDocumentoOrigemRN.getInstance().alterar(novoGnreTipoDocumentoOrigem, sessao);
						}
					}
				}
			}
		}
	}

	/**
	 * Every guide must have a status that allows printing, and all guides must share one version;
	 * the first guide sets it. V2 returns the stored PDFs. Any other version, including an empty
	 * id list, which leaves the version null, renders the Jasper report.
	 */
	public byte[] imprimirGnre(List<Long> idsGnres, Sessao sessao) throws UnicoMensagemUsuarioException {
		List<Gnre> gnres = new ArrayList<>();
		VersaoGnre versao = null;
		for (Long idGnre : idsGnres) {
			Gnre gnre = GnreRN.getInstance().buscarPorId(idGnre);
			if (!gnre.getStatus().isPermiteImprimir()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + gnre.getId()
								+ XorStringDecoderB.decode("") + gnre.getStatus().getDescricao()
								+ XorStringDecoderB.decode(""));
			}
			// When a later guide's version differs from the first guide's, the call aborts without
			// producing any output.
			if (versao != null && !gnre.getVersao().equals(versao)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			} else {
				versao = gnre.getVersao();
			}
			gnres.add(gnre);
		}
		if (VersaoGnre.V2.equals(versao)) {
			return this.imprimirGnreV2(gnres);
		} else {
			return this.imprimirGnreV1(gnres, sessao);
		}

	}

	private byte[] imprimirGnreV1(List<Gnre> gnres, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Builds one map per guide as a row of the Jasper map data source. The map keys must match
		// the field names in the report template.
		List<Map<String, ?>> relacao = new ArrayList<>();
		for (Gnre gnre : gnres) {
			Map<String, Object> map = new HashMap<>();
			map.put(XorStringDecoderB.decode(""),
					Util.formatarLinhaDigitavelConvenio(gnre.getLinhaDigitavel()));
			map.put(XorStringDecoderB.decode(""), gnre.getCodigoBarras());
			map.put(XorStringDecoderB.decode(""), Util.all2Atring(gnre.getParcela()));
			map.put(XorStringDecoderB.decode(""),
					Util.formataDataHora(gnre.getPeriodoApuracao(), XorStringDecoderB.decode("")));
			Estado estado = EstadoRN.getInstance().buscarPorId(gnre.getIdEstado());
			if (estado != null) {
				map.put(XorStringDecoderB.decode(""), estado.getCodigo());
			}
			map.put(XorStringDecoderB.decode(""), (gnre.getReceita()).getCodigo());
			map.put(XorStringDecoderB.decode(""), Util.all2Atring(gnre.getNumeroControle()));
			map.put(XorStringDecoderB.decode(""), DataHoraFactory.localDate2Date(gnre.getVencimento()));
			String numeroDocumento = gnre.getNumeroDocumento();
			// When the guide has no document number but does have a document id, the number of the
			// linked invoice is used. If the invoice is not found, the value stays blank.
			if (Util.stringNullOrEmpty(numeroDocumento) && !Util.longNullOuZero(gnre.getIdDocumento())) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(gnre.getIdDocumento());
				if (notaFiscal != null) {
					numeroDocumento = notaFiscal.getNumeroNotaFiscal();
				}
			}
			map.put(XorStringDecoderB.decode(""), numeroDocumento);
			map.put(XorStringDecoderB.decode(""), gnre.getValor());
			map.put(XorStringDecoderB.decode(""), gnre.getAtualizacaoMonetaria());
			map.put(XorStringDecoderB.decode(""), gnre.getJuros());
			map.put(XorStringDecoderB.decode(""), gnre.getMulta());
			map.put(XorStringDecoderB.decode(""), gnre.getValor());
			map.put(XorStringDecoderB.decode(""), DataHoraFactory.localDate2Date(gnre.getLimitePagamento()));
			map.put(XorStringDecoderB.decode(""), gnre.getInformacoesComplementares());
			map.put(XorStringDecoderB.decode(""), gnre.getConvenio());
			map.put(XorStringDecoderB.decode(""), gnre.getDescricaoProdutoRetorno());
			// Issuer data comes from the guide's own branch, not from the session's branch. If
			// that branch is not found, the issuer fields are left out.
			Filial filial = FilialRN.getInstance().buscarPorId(gnre.getIdFilial());
			if (filial != null) {
				map.put(XorStringDecoderB.decode(""), filial.getRazaoSocialCompleta());
				map.put(XorStringDecoderB.decode(""), filial.getEndereco());
				map.put(XorStringDecoderB.decode(""), filial.getCidade());
				map.put(XorStringDecoderB.decode(""), filial.getCnpj());
				map.put(XorStringDecoderB.decode(""), filial.getEstado());
				map.put(XorStringDecoderB.decode(""), filial.getCep());
				map.put(XorStringDecoderB.decode(""), filial.getTelefone());
			}
			Entidade contribuinte = EntidadeRN.getInstance().buscarPorId(gnre.getIdContribuinteDestinatario());
			if (contribuinte != null) {
				map.put(XorStringDecoderB.decode(""), contribuinte.getCnpjCpf());
				// The recipient's city is looked up through the address of the recipient entity.
				Cidade cidade = CidadeRN.getInstance().buscarPorId(contribuinte.getEndereco().getIdCidade());
				if (cidade != null) {
					map.put(XorStringDecoderB.decode(""), cidade.getNome());
				}
			}
			// The third-copy flag comes from the session branch's parameters, while the
			// test-environment flag comes from each guide's own environment.
			map.put(XorStringDecoderB.decode(""),
					sessao.getFilial().getParametroGNRE().isEmitir3ViaBoletoGnre());
			map.put(XorStringDecoderB.decode(""), TipoAmbiente.HOMOLOGACAO.equals(gnre.getTipoAmbiente()));
			relacao.add(map);
		}
		InputStream streamRelatorio = RecursosDocumentosFiscais.get(XorStringDecoderB.decode(""));
		JRMapCollectionDataSource data = new JRMapCollectionDataSource(relacao);
		JasperPrint print;
		byte[] saida = null;
		try {
			// The template from the resources is filled with no report parameters, so all data has
			// to come from the row maps. A JRException becomes a user message exception.
			print = JasperFillManager.fillReport(streamRelatorio, null, data);
			saida = JasperExportManager.exportReportToPdf(print);
		} catch (JRException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), e, true);
		}
		return saida;
	}

	private byte[] imprimirGnreV2(List<Gnre> gnres) throws UnicoMensagemUsuarioException {
		// Every guide is checked for a stored PDF before anything is decoded, so one missing PDF
		// fails the whole print.
		for (Gnre gnre : gnres) {
			// Validar se o pdf é valido
			if (Util.stringNullOrEmpty(gnre.getGuiaPdf())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + gnre.getId()
								+ XorStringDecoderB.decode(""));
			}
		}

		// Several guides are decoded from Base64 and merged in list order into one PDF. A single
		// guide's PDF is decoded and returned as is.
		if (gnres.size() > 1) {
			Base64.Decoder decoder = Base64.getDecoder();
			List<byte[]> pdfsEmBytes = new ArrayList<>();
			for (Gnre gnre : gnres) {
				byte[] pdfEmBytes = decoder.decode(gnre.getGuiaPdf());
				pdfsEmBytes.add(pdfEmBytes);
			}
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			Util.concatPDFsSimplificado(pdfsEmBytes, outputStream);
			return outputStream.toByteArray();
		} else {
			return Base64.getDecoder().decode(gnres.get(0).getGuiaPdf());

		}
	}

}
