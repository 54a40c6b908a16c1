/*
 * Turns documents returned by the SEFAZ distribution query (NFe summaries, full NFe processing
 * records, event summaries and event protocols) into DocumentoDestinado records for the session's
 * branch, stores the new ones, and builds the grid that lists them. gravarRetornoConsultaSefaz is
 * the entry point. It sends each DocumentoZipDFE, by runtime type, to one of four private
 * converters and links each result to an existing NotaFiscal by access key. It then inserts only
 * records not already stored for that key and event type, saves the branch's last NSU, and marks
 * documents cancelled where a cancellation record exists. The converters share getManifestacao and
 * getTipoRegistroConsultaDocumentoDestinatario, and instances come from PoolRegraNegocio through
 * getInstance.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoZipDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ResumoEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ResumoNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusRetornoEvento;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroConsultaDocumentoDestinatario;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.regranegocio.DocumentoDestinadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.dao.DocumentoDestinadoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoDestinadoRN extends DocumentoDestinadoCommonRN {

	/**
	 * Hands the base class a new DocumentoDestinadoDAO, which is why the cast in getDao always
	 * holds.
	 */
	public DocumentoDestinadoRN() {
		super(new DocumentoDestinadoDAO());
	}

	/**
	 * Grava o retorno da consulta NFe efetuada na SEFAZ
	 * 
	 * @param sessao
	 * @param ultimoNsu
	 * @param documentos
	 * @throws UnicoMensagemUsuarioException
	 */
	public void gravarRetornoConsultaSefaz(Sessao sessao, Long ultimoNsu, List<DocumentoZipDFE> documentos)
			throws UnicoMensagemUsuarioException {
		// All items are converted before any database work, so the transaction is opened only when
		// at least one item has a recognised type; objects of any other type are skipped without
		// error.
		List<DocumentoDestinado> salvarDocumentos = new ArrayList<>();
		for (DocumentoZipDFE doc : documentos) {
			Object obj = doc.getObjeto();

			// instanceof is false for null, so an item whose getObjeto is null is dropped here and
			// the converters never receive null.
			if (obj instanceof ResumoNfe) {
				salvarDocumentos.add(resumoNfe2Documento(sessao, (ResumoNfe) obj));
			} else if (obj instanceof ResumoEventoNFE) {
				salvarDocumentos.add(resumoEventoNfe2Documento(sessao, (ResumoEventoNFE) obj));
			} else if (obj instanceof NfeDistribuicao) {
				salvarDocumentos.add(procNfe2Documento(sessao, (NfeDistribuicao) obj));
			} else if (obj instanceof EventoNfeDistribuicao) {
				salvarDocumentos.add(protocoloEventoNfe2Documento(sessao, (EventoNfeDistribuicao) obj));
			}
		}

		// With an empty batch nothing is written at all, including the branch's last NSU.
		if (!salvarDocumentos.isEmpty()) {
			// Joins a transaction a caller has already opened; only when this method opens the
			// transaction does it also commit it, leaving an outer caller in charge of its own
			// commit.
			boolean inicioTransacao = false;
			if (!ConnectionSql.isTransacaoIniciada()) {
				ConnectionSql.inicioTransacao();
				inicioTransacao = true;
			}
			for (DocumentoDestinado documentoDestinado : salvarDocumentos) {
				// Links the record to a NotaFiscal of the same branch with the same access key,
				// when one exists, before insertion, so new rows are stored already linked.
				NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorChaveNFe(documentoDestinado.getChaveAcesso(),
						sessao.getIdFilial());
				if (nf != null) {
					documentoDestinado.setIdNotaFiscal(nf.getId());
				}

				// Duplicates are matched on access key plus event type within the branch, so a key
				// can hold one row per event type; a repeated row is skipped, not updated, and its
				// new NotaFiscal link is never saved.
				DocumentoDestinado docExistente = getDao().buscarPorChaveAcesso(documentoDestinado.getChaveAcesso(),
						documentoDestinado.getTipoEvento(), sessao.getIdFilial());
				if (docExistente == null) {
					incluir(documentoDestinado, sessao);
				}
			}

			// The NSU is set on the session's branch object and persisted through FilialRN inside
			// the same transaction as the documents.
			sessao.getFilial().setUltimoNsuConsultaNfe(ultimoNsu);
			FilialRN.getInstance().alterar(sessao.getFilial(), sessao);

			// No branch is passed to buscarPorTipo, and this pass runs over every stored
			// cancellation record returned, not just those in this batch, setting CANCELADA again
			// each time the method runs.
			List<DocumentoDestinado> cancelados = getDao()
					.buscarPorTipo(TipoRegistroConsultaDocumentoDestinatario.CANCELADO);
			if (!Util.listNullOrEmpty(cancelados)) {
				for (DocumentoDestinado doc : cancelados) {
					// Looks up the document for the cancelled key with event type 0 in the
					// session's branch; if none is found, the cancellation record is left as is.
					DocumentoDestinado docExistente = getDao().buscarPorChaveAcesso(doc.getChaveAcesso(), 0,
							sessao.getIdFilial());
					if (docExistente != null) {
						docExistente.setSituacaoNfe(SituacaoNfe.CANCELADA);
						alterar(docExistente, sessao);
					}

				}
			}

			if (inicioTransacao) {
				ConnectionSql.commit();
			}
		}

	}

	/**
	 * Converte ResumoNfe em Entidade Documento Destinado
	 * 
	 * @param sessao
	 * @param resumoNfe
	 * @return resultado
	 */
	private DocumentoDestinado resumoNfe2Documento(Sessao sessao, ResumoNfe resumoNfe) {
		// Returns null only for null input, which the caller never passes.
		DocumentoDestinado resultado = null;
		if (resumoNfe != null) {
			resultado = new DocumentoDestinado();
			resultado.setChaveAcesso(resumoNfe.getChaveAcesso());
			resultado.setTipo(TipoRegistroConsultaDocumentoDestinatario.NFE);

			resultado.setTipoOperacao(resumoNfe.getTipoOperacao());

			resultado.setAutorizacao(resumoNfe.getDataAutorizacao());
			resultado.setCnpj(Util.formatarString(resumoNfe.getCNPJ(), ""));
			resultado.setEmissao(resumoNfe.getDataEmissao());
			resultado.setInscricaoEstadual(resumoNfe.getIE());
			resultado.setRazaoSocial(resumoNfe.getRazaoSocial());
			resultado.setValor(resumoNfe.getValor());

			// Must run after the access key is set, because the manifestation status is looked up
			// by that key.
			resultado.setSituacaoManifestacaoDest(getManifestacao(resultado.getChaveAcesso()));

			resultado.setSituacaoNfe(resumoNfe.getSituacaoNfe());
			resultado.setIdFilial(sessao.getIdFilial());
		}
		return resultado;
	}

	/**
	 * Converte ProcNfe em Entidade Documento Destinado
	 * 
	 * @param sessao
	 * @param entidade
	 * @return resultado
	 */
	private DocumentoDestinado procNfe2Documento(Sessao sessao, NfeDistribuicao entidade) {
		DocumentoDestinado resultado = null;
		if (entidade != null) {
			resultado = new DocumentoDestinado();
			resultado.setChaveAcesso(entidade.getNfeXML().getInformacao().getChave()
					.replace(XorStringDecoderB.decryptWithFixedKey(""), ""));
			resultado.setTipo(TipoRegistroConsultaDocumentoDestinatario.NFE);

			resultado
					.setTipoOperacao((TipoOperacao) EnumUtils.getPorId(TipoOperacao.class,
							entidade.getNfeXML().getInformacao().getIdentificacaoNFE().getTipoOperacao().getId()));

			resultado.setAutorizacao(entidade.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE()
					.getDataRecebimento());
			// A CPF takes precedence over a CNPJ for the issuer; if both are null the Cnpj field
			// is left unset.
			if (entidade.getNfeXML().getInformacao().getEmitente().getCpf() != null) {
				resultado.setCnpj(Util.formatarString(entidade.getNfeXML().getInformacao().getEmitente().getCpf(), ""));
			} else if (entidade.getNfeXML().getInformacao().getEmitente().getCnpj() != null) {
				resultado
						.setCnpj(Util.formatarString(entidade.getNfeXML().getInformacao().getEmitente().getCnpj(), ""));
			}
			resultado.setEmissao(entidade.getNfeXML().getInformacao().getIdentificacaoNFE().getDataHoraEmissao());
			resultado.setInscricaoEstadual(entidade.getNfeXML().getInformacao().getEmitente().getInscricaoEstadual());
			resultado.setRazaoSocial(entidade.getNfeXML().getInformacao().getEmitente().getRazaoSocial());
			// The document value comes from the total of the ICMS totals group of the NFe XML.
			resultado.setValor(entidade.getNfeXML().getInformacao().getTotal().getTotalIcms().getTotal());

			resultado.setSituacaoManifestacaoDest(getManifestacao(resultado.getChaveAcesso()));

			// Maps the protocol status code: 100 or 150 gives AUTORIZADA, 101, 151 or 155 gives
			// CANCELADA, 110, 301 or 302 gives DENEGADA; any other code, for example 204, leaves
			// situacaoNfe unset.
			Integer statRetInfeNFe = entidade.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE().getCodigoStatus();
			if (statRetInfeNFe.equals(100) || statRetInfeNFe.equals(150)) {
				resultado.setSituacaoNfe(SituacaoNfe.AUTORIZADA);
			} else if (statRetInfeNFe.equals(101) || statRetInfeNFe.equals(151) || statRetInfeNFe.equals(155)) {
				resultado.setSituacaoNfe(SituacaoNfe.CANCELADA);
			} else if (statRetInfeNFe.equals(110) || statRetInfeNFe.equals(301) || statRetInfeNFe.equals(302)) {
				resultado.setSituacaoNfe(SituacaoNfe.DENEGADA);
			}

			resultado.setIdFilial(sessao.getIdFilial());
		}
		return resultado;
	}

	/**
	 * Retorna a manifestacao
	 * 
	 * @param chaveAcesso
	 * @return
	 */
	private SituacaoManifestacaoDestinatario getManifestacao(String chaveAcesso) {
		// Asks PendenciaNfeRN for the latest event of a manifestation type whose return status is
		// in the authorised list, and maps that event's type to a situation.
		SituacaoManifestacaoDestinatario situacao = null;
		PendenciaNfe pendencia = PendenciaNfeRN.getInstance().buscarUltimoEventoNfe(chaveAcesso,
				SituacaoManifestacaoDestinatario.buscarEventos(), StatusRetornoEvento.getListaAutorizada());
		if (pendencia != null) {
			situacao = SituacaoManifestacaoDestinatario.buscarPorTipoEvento(pendencia.getTipoEventoNFE());
		}
		// Falls back to SEM_MANIFESTACAO both when no such event exists and when its type maps to
		// no situation, so the result is never null.
		return situacao != null ? situacao : SituacaoManifestacaoDestinatario.SEM_MANIFESTACAO;
	}

	/**
	 * Converte o ResumoEventoNfe em Entidade Documento Destinado
	 * 
	 * @param sessao
	 * @param entidade
	 * @return resultado
	 */
	private DocumentoDestinado resumoEventoNfe2Documento(Sessao sessao, ResumoEventoNFE entidade) {
		DocumentoDestinado resultado = null;
		if (entidade != null) {
			resultado = new DocumentoDestinado();
			resultado.setChaveAcesso(entidade.getChaveAcesso());
			// The event type arrives as a string and is parsed twice; a non-numeric value throws
			// NumberFormatException, which aborts the whole batch during conversion, before any
			// transaction is opened.
			resultado.setTipo(getTipoRegistroConsultaDocumentoDestinatario(Integer.parseInt(entidade.getTipoEvento())));
			resultado.setAutorizacao(entidade.getDataRecebimento());
			resultado.setDataHora(entidade.getDataEvento());
			resultado.setSequencia(entidade.getSequencia());
			resultado.setTipoEvento(Integer.parseInt(entidade.getTipoEvento()));
			resultado.setDescricaoEvento(entidade.getDescricao());
			resultado.setIdFilial(sessao.getIdFilial());
		}
		return resultado;
	}

	/**
	 * Converte o Protocolo do Evento Nfe em Entidade Documento Destinado
	 * 
	 * @param sessao
	 * @param entidade
	 * @return resultado
	 */
	private DocumentoDestinado protocoloEventoNfe2Documento(Sessao sessao, EventoNfeDistribuicao entidade) {
		DocumentoDestinado resultado = null;
		if (entidade != null) {
			resultado = new DocumentoDestinado();
			resultado.setChaveAcesso(entidade.getEvento().getInformacaoEvento().getChaveAcessoNfe());
			resultado.setTipo(getTipoRegistroConsultaDocumentoDestinatario(
					entidade.getEvento().getInformacaoEvento().getTipoEvento()));
			// The authorisation time comes from the return of the event, while dataHora below is
			// the time on the event as sent.
			resultado.setAutorizacao(entidade.getRetornoEvento().getInformacaoRetornoEvento().getDataHoraEvento());
			resultado.setDataHora(entidade.getEvento().getInformacaoEvento().getDataHoraEvento());
			resultado.setSequencia(entidade.getEvento().getInformacaoEvento().getSequenciaEvento());
			resultado.setTipoEvento(entidade.getEvento().getInformacaoEvento().getTipoEvento());
			resultado.setDescricaoEvento(
					entidade.getEvento().getInformacaoEvento().getDetalheEventoNFE().getDescricaoEvento());
			// The correction text is copied for every event type, not only correction letters.
			resultado.setCorrecao(entidade.getEvento().getInformacaoEvento().getDetalheEventoNFE().getCorrecao());
			resultado.setIdFilial(sessao.getIdFilial());
		}
		return resultado;
	}

	/**
	 * Retorna o tipo de registro consulta nota destinada
	 * 
	 * @param tipoEvento
	 * @return
	 */
	private TipoRegistroConsultaDocumentoDestinatario getTipoRegistroConsultaDocumentoDestinatario(
			Integer tipoEvento) {
		// For example, an id mapping to CARTACORRECAO gives CARTA_CORRECAO, CANCELAMENTO gives
		// CANCELADO, and any other type or an unknown id gives OUTRO, so the result is never null;
		// CANCELADO records are the ones the cancellation pass in gravarRetornoConsultaSefaz reads
		// back.
		TipoEventoNFE tp = EnumUtils.getPorId(TipoEventoNFE.class, tipoEvento);
		if (tp != null) {
			if (tp.equals(TipoEventoNFE.CARTACORRECAO)) {
				return TipoRegistroConsultaDocumentoDestinatario.CARTA_CORRECAO;
			} else if (tp.equals(TipoEventoNFE.CANCELAMENTO)) {
				return TipoRegistroConsultaDocumentoDestinatario.CANCELADO;
			} else {
				return TipoRegistroConsultaDocumentoDestinatario.OUTRO;
			}
		} else {
			return TipoRegistroConsultaDocumentoDestinatario.OUTRO;
		}

	}

	/**
	 * Busca o documento pela chave de acesso
	 * 
	 * @param chaveAcesso
	 * @param tipoEvento
	 * @param idFilial
	 * @return
	 */
	public DocumentoDestinado buscarPorChaveAcesso(String chaveAcesso, Integer tipoEvento, Long idFilial) {
		return getDao().buscarPorChaveAcesso(chaveAcesso, tipoEvento, idFilial);
	}

	/**
	 * Passes a null event type to the DAO lookup; does nothing when no record exists for the key.
	 */
	void atualizaIdNotaFiscalDocumentoPorChaveAcesso(Sessao sessao, String chaveAcesso, Long idNotaFiscal, Long idFilial)
			throws UnicoMensagemUsuarioException {
		DocumentoDestinado doc = buscarPorChaveAcesso(chaveAcesso, null, idFilial);
		if (doc != null) {
			doc.setIdNotaFiscal(idNotaFiscal);
			gravar(1, doc, sessao);
		}
	}

	/**
	 * Narrows the inherited DAO to DocumentoDestinadoDAO so the class can call its
	 * buscarPorChaveAcesso and buscarPorTipo.
	 */
	@Override
	public DocumentoDestinadoDAO getDao() {
		return (DocumentoDestinadoDAO) super.getDao();
	}

	/**
	 * Returns the instance held by PoolRegraNegocio for this class rather than creating a new one.
	 */
	public static DocumentoDestinadoRN getInstance() {
		return (DocumentoDestinadoRN) PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoDestinadoRN.class);
	}

	/**
	 * Monta o grid de consulta dos documentos destinados do tipo informado
	 * 
	 * @param sessao
	 * @param tipo
	 * @return
	 */
	public GridControler<DocumentoDestinadoRN> getGridConsultaNFe(Sessao sessao,
			TipoRegistroConsultaDocumentoDestinatario tipo) {
		// The first two columns are common to every type; the first has width 0 and a false flag,
		// the rest a true flag.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 250, true));

		// NFe records get eight more columns; the one built in colVal has totalizar set so the
		// grid sums it.
		if (tipo.equals(TipoRegistroConsultaDocumentoDestinatario.NFE)) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 250, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 80, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 50, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 80, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 80, true));
			ColunaSQL colVal = new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 80, true);
			colVal.setTotalizar(true);
			colunas.add(colVal);
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 100, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 100, true));

		} else if (tipo.equals(TipoRegistroConsultaDocumentoDestinatario.CARTA_CORRECAO)
				|| tipo.equals(TipoRegistroConsultaDocumentoDestinatario.CANCELADO)
				|| tipo.equals(TipoRegistroConsultaDocumentoDestinatario.OUTRO)) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 80, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 50, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), 300, true));

			if (tipo.equals(TipoRegistroConsultaDocumentoDestinatario.OUTRO)) {
				colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), 60, true));
				colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), 300, true));
			}
		}

		// The tipo id is appended to the grid name, so each record type gets a distinct name.
		GridControler<DocumentoDestinadoRN> gridControler = new GridControler<DocumentoDestinadoRN>(sessao, this,
				colunas, XorStringDecoderB.decryptWithFixedKey("") + tipo.getId());
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Restricts the default listing to rows whose type equals the requested tipo id.
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId().intValue()));

		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		// Conditions are appended in order and the logical operators and parentheses are entries
		// themselves, producing AND ( column = session branch OR column IS NULL OR column = 0 );
		// changing the order changes the query.
		gridControler.addCodicaoDefault(new Condicao(OperadorLogico.E));
		gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getIdFilial()));
		gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0L));
		gridControler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

		// Row checkboxes are enabled only when the MANIFESTO module is active.
		gridControler.setUsarCheckbox(ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO));
		return gridControler;
	}
}
