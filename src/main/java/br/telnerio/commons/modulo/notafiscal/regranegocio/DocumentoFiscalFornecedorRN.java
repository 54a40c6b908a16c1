/*
 * Runs the lifecycle of supplier fiscal documents (NF-e addressed to each filial) and offers the
 * grid, import and maintenance actions on them. processarConsulta drives the scheduled path for
 * each licensed filial in a fixed order: fetch new documents and events by NSU from the Sefaz
 * distribution service, send the "ciência" manifestation, download the full XML, then link
 * documents to notas fiscais that are already imported. Documents move through
 * SituacaoDocumentoFiscalFornecedor states as they go. importarXML validates a downloaded XML and,
 * when nothing blocks it, stores the import and sets the document to LIBERACAO_PENDENTE. The
 * public methods keep those states in step when a nota fiscal is saved, removed, ignored or
 * repaired.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CobrancaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoZipDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DuplicataNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InterfaceDocumentoFiscalFornecedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InterfaceEventoDocumentoFiscalFornecedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.AcaoAtualizacaoEANEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.SituacaoDocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecEvento;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.notafiscal.GestaoNfeConsultaSefaz;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.TipoGestaoNfeConsulta;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.dao.DocumentoFiscalFornecedorDAO;
import br.telnerio.commons.modulo.notafiscal.nfe.NfeManagerRN;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

/**
 * Business rules for DocumentoFiscalFornecedor records, persisted through
 * DocumentoFiscalFornecedorDAO via the inherited incluir/alterar/buscarPorId operations.
 */
public class DocumentoFiscalFornecedorRN extends AbstractRegraNegocio<DocumentoFiscalFornecedor, DocumentoFiscalFornecedorDAO> {

    /**
     * Wait in minutes before each download retry, indexed by the number of attempts already made
     * for a key; downloadXml multiplies the chosen entry by 60000 to get milliseconds.
     */
    private static final Long[] MINUTOS_DOWNLOAD_XML = {};

    /**
     * Builds the rules object over its own new DAO instance.
     */
    public DocumentoFiscalFornecedorRN() {
        super(new DocumentoFiscalFornecedorDAO());
    }

    /**
     * Lets the caller supply the DAO, for example one shared with other code.
     */
    public DocumentoFiscalFornecedorRN(DocumentoFiscalFornecedorDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance kept by PoolRegraNegocio, so callers share one object instead of
     * constructing their own.
     */
    public static DocumentoFiscalFornecedorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoFiscalFornecedorRN.class);
    }

    /**
     * Builds the listing grid: column set, joins, a filter to the situations in
     * SituacaoDocumentoFiscalFornecedor.getListaPendentesGrid(), a default filter on the session's
     * filial, and a default ordering.
     */
    @Override
    public GridControler<DocumentoFiscalFornecedorRN> getGrid(Sessao sessao) {
        // Each column gets a width in the third argument; the first column has width 0 and false
        // as its last flag, unlike every other column.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 38, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 70, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 105, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 84, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 64, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 115, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 38, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 38, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));

        GridControler<DocumentoFiscalFornecedorRN> controller = new GridControler<>(sessao, this, colunas);
        controller.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Restricts the grid to the situation list that the enum reports as pending for the grid,
        // so finished documents do not show by default.
        controller.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, SituacaoDocumentoFiscalFornecedor.getListaPendentesGrid()));
        controller.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Default condition ties the grid to sessao.getFilial(), so each user sees only the
        // documents of the filial in their session.
        controller.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        controller.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        controller.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

        // Row checkboxes are only turned on when the MANIFESTO module is active, which matches
        // gerarMDFe taking a list of selected document ids.
        controller.setUsarCheckbox(ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO));
        return controller;
    }

    /**
     * Scheduled entry point. Filiais whose CNPJ the license does not allow for NF-e gestão are
     * skipped entirely. Each step catches and logs its own errors, so one filial failing does not
     * stop the others.
     */
    public void processarConsulta(Sessao sessao, Logger logger) {

        List<Filial> filiais = FilialRN.getInstance().buscarLista().stream()
                .filter(f -> LicencaManager.getInstance().isNfeGestao(f.getCnpj()))
                .collect(Collectors.toList());

        for (Filial filial : filiais) {

            // A fresh session is created for each filial and keeps the same user id, because later
            // calls such as alterar and the NfeManagerRN work through the filial of the session
            // they receive.
            sessao = Sessao.createSessao(sessao.getIdUsuario(), filial.getId());

            // Fazer nova consulta por NSU
            buscarDocumentosDestinados(sessao, filial, logger);

            // Efetuar manifestação
            if (manifestarCiencia(sessao, filial, logger)) {

                // Efetuar o download
                downloadXml(sessao, filial, logger);
            }

            // Atualizar o código da nota fiscal se já importado
            atualizarNotaFiscalNosDocumentos(sessao, filial, logger);
        }
    }

    /**
     * Pages through the distribution service by NSU until the service's last NSU equals its
     * maximum, persisting the documents and events of each lot and advancing the filial's stored
     * NSU after each lot. Any Throwable ends the loop for this filial and is recorded as a
     * consultation without communication.
     */
    private void buscarDocumentosDestinados(Sessao sessao, Filial filial, Logger logger) {

        // The CNPJ is reduced to digits only before it is sent to the service.
        String cpfCnpj = Util.apenasNumeros(filial.getCnpj());
        Estado uf = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
        boolean consultarNovamente = true;

        try {

            while (consultarNovamente) {

                // Reset at the top of every pass, so each `continue` below ends the loop unless a
                // later line sets it to true again.
                consultarNovamente = false;

                // Verificar se pode consultar os documentos destinados
                if (!consultaNsu(filial.getId())) {
                    continue;
                }

                // A filial that has never been consulted starts from NSU 0.
                RetornoConsultaDFE retorno = new NfeManagerRN(sessao).consultarDFe(
                        uf,
                        cpfCnpj,
                        filial.getUltimoNsuConsultaNfe() == null ? 0L : filial.getUltimoNsuConsultaNfe());

                if (retorno != null) {

                    // Every answer is recorded, including empty ones, and consultaNsu uses this
                    // record to space out the next calls.
                    GestaoNfeConsultaSefazRN.getInstance().incluirConsultaNsuComComunicacao(sessao, filial.getId(), retorno, filial.getUltimoNsuConsultaNfe());

                    logger.info(XorStringDecoderB.decode("") + cpfCnpj);
                    logger.info(XorStringDecoderB.decode("") + retorno.getStatus() + "" + retorno.getMotivo());
                    logger.info(XorStringDecoderB.decode("") + filial.getUltimoNsuConsultaNfe());
                    logger.info(XorStringDecoderB.decode("") + retorno.getUltimoNSU());
                    logger.info(XorStringDecoderB.decode("") + retorno.getMaximoNSU());

                    // On status 656 the lot is not read and the loop ends. The stored NSU is only
                    // moved in one case: the filial had no NSU (null or 0), the returned maximum
                    // is 0 and the returned last NSU is positive. For example, stored null, max
                    // "0" and last "120" stores 120; stored 50 changes nothing.
                    boolean cnpjInvalido = retorno.getStatus() == 656;

                    if (cnpjInvalido) {

                        boolean atualizarFilial = Util.longNullOuZero(filial.getUltimoNsuConsultaNfe())
                                && Integer.parseInt(retorno.getMaximoNSU()) == 0
                                && Integer.parseInt(retorno.getUltimoNSU()) > 0;

                        if (atualizarFilial) {

                            atualizarFilialComUltimoNSU(sessao, filial, retorno);
                        }
                        continue;
                    }

                    // The two NSUs are compared as strings, so only text that is exactly equal
                    // stops paging. For example, last "000100" and max "000250" trigger another
                    // pass.
                    consultarNovamente = retorno.getUltimoNSU().compareTo(retorno.getMaximoNSU()) != 0;

                    // When an answer has no lot, the documents are not touched and the filial's
                    // NSU is not advanced.
                    if (retorno.getLote() != null) {

                        extrairDocumentosZip(sessao, filial, logger, retorno);

                        // The NSU is stored only after the whole lot is persisted. If extraction
                        // throws, the NSU stays put and the next run asks for the same lot again.
                        atualizarFilialComUltimoNSU(sessao, filial, retorno);
                    }
                }
            }
        } catch (Throwable e) {

            // The stack trace text is stored with the consultation record as well as logged. A
            // failure to store it is only logged, so the original error is never masked by a
            // second exception.
            String erro = Util.getStackTrace(e);

            try {

                GestaoNfeConsultaSefazRN.getInstance().incluirConsultaNsuSemComunicacao(sessao, filial.getId(), filial.getUltimoNsuConsultaNfe(), erro);
            } catch (UnicoMensagemUsuarioException e1) {

                logger.error(Util.getStackTrace(e1));
            }

            logger.info(XorStringDecoderB.decode("") + cpfCnpj);
            logger.info(XorStringDecoderB.decode("") + filial.getUltimoNsuConsultaNfe());
            logger.error(erro);
        }
    }

    /**
     * Re-reads the filial from storage before setting the new NSU and saving, so the update is
     * applied to the stored record rather than the copy the loop holds.
     */
    private void atualizarFilialComUltimoNSU(Sessao sessao, Filial filial, RetornoConsultaDFE retorno) throws UnicoMensagemUsuarioException {
        filial = FilialRN.getInstance().buscarPorId(filial.getId());
        filial.setUltimoNsuConsultaNfe(Long.valueOf(retorno.getUltimoNSU()));
        FilialRN.getInstance().alterar(filial, sessao);
    }

    /**
     * Dispatches each item of the lot by its parsed type: documents become
     * DocumentoFiscalFornecedor rows and events become DocumentoFiscalFornecEvento rows. Items of
     * any other type are skipped silently.
     */
    private void extrairDocumentosZip(Sessao sessao, Filial filial, Logger logger, RetornoConsultaDFE retorno) throws UnicoMensagemUsuarioException {

        for (DocumentoZipDFE documento : retorno.getLote().getDocumentos()) {

            Object objeto = documento.getObjeto();
            if (objeto instanceof InterfaceDocumentoFiscalFornecedor) {

                gerarDocumentoFiscalFornecedor(sessao, (InterfaceDocumentoFiscalFornecedor) objeto, documento.getXml(), filial, logger);

            } else if (objeto instanceof InterfaceEventoDocumentoFiscalFornecedor) {

                gerarEventoDocumentoFiscalFornecedor(sessao, filial, (InterfaceEventoDocumentoFiscalFornecedor) objeto);
            }
        }
    }

    /**
     * Returns true when a new NSU consultation may run. The wait after the last successful
     * consultation is 15 minutes, or 60 when that consultation found no documents. For example,
     * last at 10:00 with documents means false until after 10:15; exactly 10:15 still gives false
     * because the comparison uses <= 0. With no previous consultation it returns true.
     */
    private boolean consultaNsu(Long idFilial) {

        GestaoNfeConsultaSefaz ultimaConsulta = GestaoNfeConsultaSefazRN.getInstance().buscarUltimaConsultaComComunicacao(idFilial, TipoGestaoNfeConsulta.NSU);
        int minutos = 15;
        if (ultimaConsulta != null && ultimaConsulta.isNenhumDocumentoLocalizado()) {
            minutos = 60; // Intervalo maior quando a última consulta não localizou documentos
        }
        if (ultimaConsulta != null && DataHoraFactory.getDataHora().compareTo(ultimaConsulta.getDataHora().plusMinutes(minutos)) <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Sends the "ciência da operação" event for every document the DAO selects for this filial. It
     * returns false only when Sefaz reports the service unavailable, and that stops both the loop
     * and the download step in processarConsulta. Other user-message exceptions for one document
     * are swallowed and the loop moves on.
     */
    private boolean manifestarCiencia(Sessao sessao, Filial filial, Logger logger) {

        boolean sucesso = true;

        NfeManagerRN nfeManager = new NfeManagerRN(sessao);

        for (DocumentoFiscalFornecedor documento : getDao().buscarDocumentosParaCienciaOperacao(filial.getId())) {

            try {

                RetornoEnvioEventoNFE retorno = nfeManager.manifestacaoDestinatarioEvento("", documento.getChaveAcesso(),
                        SituacaoManifestacaoDestinatario.CIENCIA, null);

                // A homologated event records CIENCIA and skips the error log. Status 655 still
                // records MANIFESTADO_ANTERIORMENTE, but it falls through and is logged along with
                // every other rejection.
                if (retorno.getRetornoEvento().getInformacaoRetornoEvento().isEventoHomologado()) {

                    documento.setSituacaoManifestacao(SituacaoManifestacaoDestinatario.CIENCIA);
                    alterar(documento, sessao);
                    continue;

                } else if (retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento() == 655) { // Evento já registrado

                    documento.setSituacaoManifestacao(SituacaoManifestacaoDestinatario.MANIFESTADO_ANTERIORMENTE);
                    alterar(documento, sessao);
                }

                // Logs the access key, event status and motive for any answer that was not
                // homologated, so rejected keys can be traced.
                logger.error(new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                        .append(documento.getChaveAcesso()).append(XorStringDecoderB.decode(""))
                        .append(retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento())
                        .append(XorStringDecoderB.decode("")).append(retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo()).toString());

            } catch (UnicoMensagemUsuarioException e) {

                // Only the unavailable-service subtype ends the whole pass; retrying further keys
                // against a service that is down would only fail again.
                if (e instanceof UnicoServicoIndisponivelException) {

                    logger.info(XorStringDecoderB.decode(""));
                    logger.info(XorStringDecoderB.decode("") + filial.getCnpj());
                    logger.info(XorStringDecoderB.decode("") + documento.getChaveAcesso());
                    logger.error(Util.getStackTrace(e));

                    // Servidor da Sefaz indisponível - Evitar realizar outra tentativas
                    return false;
                }
            }
        }

        // Always true at this point, because sucesso is never changed inside the loop.
        return sucesso;
    }

    /**
     * Tries to download the full XML for each document the DAO selects, spacing retries by the
     * attempt count through MINUTOS_DOWNLOAD_XML. An unavailable service ends the pass. Other
     * errors are logged and the next document is tried.
     */
    private void downloadXml(Sessao sessao, Filial filial, Logger logger) {

        NfeManagerRN nfeManager = new NfeManagerRN(sessao);

        // Server time is read once and used for every document in this pass.
        Long currentTimeMillisServidor = DataHoraFactory.getCurrentTimeMillisServidor(false);

        for (DocumentoFiscalFornecedor documento : getDao().buscarDocumentosParaDownloadXML(filial.getId())) {

            try {

                int qtdTentativa = PendenciaNfeRN.getInstance().buscarQuantidadeTentativaDownload(documento.getChaveAcesso());

                // After 20 or more recorded attempts the document is marked
                // SEFAZ_NAO_RETORNOU_XML. It is saved and not tried again here.
                if (qtdTentativa > 19) {

                    documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.SEFAZ_NAO_RETORNOU_XML);
                    alterar(documento, sessao);
                    continue;
                }

                // The retry delay counts from the last recorded attempt. If there is none (null or
                // 0), it counts from the document's own currentTimeMillis instead.
                Long currentTimeMillis = PendenciaNfeRN.getInstance().buscarUltimoMillisTentativaDownload(documento.getChaveAcesso());
                if (Util.longNullOuZero(currentTimeMillis)) {
                    currentTimeMillis = documento.getCurrentTimeMillis();
                }
                // Example: with 2 attempts and an entry of 30 minutes at index 2, the delay is
                // 1,800,000 ms. The download runs only once server time reaches the last attempt
                // time plus that delay.
                Long tempoEspera = MINUTOS_DOWNLOAD_XML[qtdTentativa] * 60000L;
                Long tempoExecutar = currentTimeMillis + tempoEspera;

                if (currentTimeMillisServidor >= tempoExecutar) {

                    efetuarDownload(nfeManager, documento, sessao, filial, logger, false);
                }

            } catch (UnicoMensagemUsuarioException e) {

                if (e instanceof UnicoServicoIndisponivelException) {

                    logger.info(XorStringDecoderB.decode(""));
                    logger.info(XorStringDecoderB.decode("") + filial.getCnpj());
                    logger.info(XorStringDecoderB.decode("") + documento.getChaveAcesso());
                    logger.error(Util.getStackTrace(e));

                    // Servidor da Sefaz indisponível
                    return;
                }

                // Any other failure is logged with CNPJ and key, and the loop continues with the
                // next document.
                logger.info(XorStringDecoderB.decode("") + filial.getCnpj());
                logger.info(XorStringDecoderB.decode("") + documento.getChaveAcesso());
                logger.error(Util.getStackTrace(e));
            }
        }
    }

    /**
     * User-triggered download of a single document. It uses the session's filial, passes no logger
     * and forces the download; exceptions reach the caller instead of being logged.
     */
    public void efetuarDownloadManual(Sessao sessao, DocumentoFiscalFornecedor documento) throws UnicoMensagemUsuarioException {

        efetuarDownload(new NfeManagerRN(sessao), documento, sessao, sessao.getFilial(), null, true);
    }

    /**
     * Downloads the XML and, when one comes back, stores it, derives the first due date, attempts
     * the import and saves the document. A null result leaves the document unchanged and unsaved.
     * The XML must be set before buscarPrimeiroVencimento reads it, and importarXML runs before
     * alterar so the situation it sets is the one saved.
     */
    private void efetuarDownload(NfeManagerRN nfeManager, DocumentoFiscalFornecedor documento,
                                 Sessao sessao, Filial filial, Logger logger, boolean forcarDownload)
            throws UnicoMensagemUsuarioException {

        byte[] arquivo = nfeManager.downloadNfe(documento.getChaveAcesso(), forcarDownload);

        if (arquivo != null) {

            documento.setArquivoXml(arquivo);
            documento.setDataPrimeiroVencimento(buscarPrimeiroVencimento(documento.getArquivoXml()));

            importarXML(sessao, documento, filial, logger);
            alterar(documento, sessao);
        }
    }

    /**
     * Links documents to notas fiscais that were entered by other means, matching on the
     * third-party access key. Documents without a match are left as they are. A cancelled NF-e
     * that has a linked nota becomes EXCLUSAO_PENDENTE; otherwise it becomes XML_IMPORTADO.
     */
    private void atualizarNotaFiscalNosDocumentos(Sessao sessao, Filial filial, Logger logger) {

        getDao().buscarDocumentosParaAtualizarNotaFiscal(filial.getId()).forEach(documento -> {

            Long notaFiscal = NotaFiscalRN.getInstance().buscarIdPorChaveNfeTerceiros(documento.getChaveAcesso());

            if (Util.longNullOuZero(notaFiscal)) {
                return;
            }

            documento.setIdNotaFiscal(notaFiscal);

            if (SituacaoNfe.CANCELADA.equals(documento.getSituacaoNfe())) {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);

            } else {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.XML_IMPORTADO);
            }
            try {

                // A failing save is logged per document, so the remaining documents still get
                // processed.
                alterar(documento, sessao);

            } catch (UnicoMensagemUsuarioException e) {

                logger.info(XorStringDecoderB.decode("") + filial.getCnpj());
                logger.info(XorStringDecoderB.decode("") + notaFiscal);
                logger.error(Util.getStackTrace(e));
            }
        });
    }

    /**
     * Creates or updates the stored document for an access key that arrived in a distribution lot.
     * New rows start as SEM_MANIFESTACAO and XML_PENDENTE, and take the lot's NF-e situation.
     * Header fields are refreshed on every call. Existing rows keep their stored NF-e situation
     * here; cancellation events change it.
     */
    private void gerarDocumentoFiscalFornecedor(Sessao sessao, InterfaceDocumentoFiscalFornecedor docAntigoDist, String arquivoXml, Filial filial, Logger logger) throws UnicoMensagemUsuarioException {

        DocumentoFiscalFornecedor documento = getDao().buscarPorChaveAcesso(docAntigoDist.getChaveAcesso(), filial.getId());
        if (documento == null) {

            documento = new DocumentoFiscalFornecedor();
            documento.setIdFilial(filial.getId());
            documento.setSituacaoManifestacao(SituacaoManifestacaoDestinatario.SEM_MANIFESTACAO);
            documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.XML_PENDENTE);
            documento.setSituacaoNfe(docAntigoDist.getSituacaoNfe());
        }

        final String chaveAcesso = docAntigoDist.getChaveAcesso();
        documento.setChaveAcesso(chaveAcesso);
        // Uses the NF-e access key layout: characters 23–25 are the série and 26–34 the número,
        // with leading zeros removed. For example, série "001" becomes "1".
        documento.setSerieDocumento(Util.tiraZerosDaFrente(chaveAcesso.substring(22, 25)));
        documento.setNumeroDocumento(Util.tiraZerosDaFrente(chaveAcesso.substring(25, 34)));
        documento.setRazaoSocial(docAntigoDist.getRazaoSocial());
        documento.setInscricaoEstadual(docAntigoDist.getIE());
        documento.setTipoOperacao(docAntigoDist.getTipoOperacao());
        documento.setAutorizacao(docAntigoDist.getDataAutorizacao());
        documento.setEmissao(docAntigoDist.getDataEmissao());
        documento.setValor(docAntigoDist.getValor());

        // The checks run in order and the first match wins: cancelled, then denied, then
        // entry-type operation, then a full NfeDistribuicao. A cancelled NF-e already linked to a
        // nota fiscal goes to EXCLUSAO_PENDENTE so the nota can be removed; an unlinked one
        // becomes CANCELADA.
        if (SituacaoNfe.CANCELADA.equals(docAntigoDist.getSituacaoNfe())) {

            if (!Util.longNullOuZero(documento.getIdNotaFiscal())) {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);

            } else {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.CANCELADA);
            }

        } else if (SituacaoNfe.DENEGADA.equals(docAntigoDist.getSituacaoNfe())) {

            documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.DENEGADA);

        } else if (TipoOperacao.ENTRADA.equals(docAntigoDist.getTipoOperacao())) {

            documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.ENTRADA);

        } else if (docAntigoDist instanceof NfeDistribuicao) {

            if (arquivoXml != null) {

                byte[] xml = arquivoXml.getBytes(StandardCharsets.UTF_8);
                documento.setArquivoXml(xml);

                // Import is only tried while the document is still XML_PENDENTE, so a document
                // seen again in a later lot is not imported twice.
                if (SituacaoDocumentoFiscalFornecedor.XML_PENDENTE.equals(documento.getSituacaoDocumentoFiscal())) {

                    importarXML(sessao, documento, filial, logger);
                }

                // The due date is read from the stored bytes, which were set just above from the
                // UTF-8 encoding of the lot XML.
                documento.setDataPrimeiroVencimento(buscarPrimeiroVencimento(documento.getArquivoXml()));
            }
        }

        // A CPF issuer is preferred; a CNPJ is used only when the CPF is null or empty.
        if (!Util.stringNullOrEmpty(docAntigoDist.getCPF())) {

            documento.setCnpjCpf(Util.formatarString(docAntigoDist.getCPF(), ""));

        } else {

            documento.setCnpjCpf(Util.formatarString(docAntigoDist.getCNPJ(), ""));
        }

        // A null or zero id means the row was created above and must be inserted. Otherwise it is
        // updated.
        if (Util.longNullOuZero(documento.getId())) {

            incluir(documento, sessao);

        } else {

            alterar(documento, sessao);
        }
    }

    /**
     * Stores an NF-e event and applies its effect to the document: cancellation, or CT-e / MDF-e
     * linkage flags. An event whose document is not stored for this filial is dropped and is not
     * kept for later.
     */
    private void gerarEventoDocumentoFiscalFornecedor(Sessao sessao, Filial filial, InterfaceEventoDocumentoFiscalFornecedor evento) throws UnicoMensagemUsuarioException {

        final String chaveAcesso = evento.getChaveAcesso();

        DocumentoFiscalFornecedor documento = getDao().buscarPorChaveAcesso(chaveAcesso, filial.getId());
        if (documento == null) {
            return;
        }

        // The event type arrives as text. A non-numeric value throws here, and that ends the
        // current NSU pass through the catch in buscarDocumentosDestinados.
        Integer idEvento = Integer.valueOf(evento.getTipoEvento());

        // Existing events are matched on document, sequence, protocol and type, so a repeated lot
        // updates the event row instead of inserting a duplicate.
        DocumentoFiscalFornecEvento eventoBanco = DocumentoFiscalFornecEventoRN.getInstance().buscarEvento(documento.getId(), evento.getSequencia(), evento.getProtocolo(), idEvento);
        if (eventoBanco == null) {

            eventoBanco = new DocumentoFiscalFornecEvento();
            eventoBanco.setIdDocumentoFiscalFornecedor(documento.getId());
        }
        eventoBanco.setEvento(EnumUtils.getPorId(TipoEventoNFE.class, idEvento));
        eventoBanco.setCodigoEvento(idEvento);
        eventoBanco.setDescricaoEvento(evento.getDescricaoEvento());
        eventoBanco.setSequencia(evento.getSequencia());
        eventoBanco.setDataEvento(evento.getDataEvento());
        eventoBanco.setProtocolo(evento.getProtocolo());

        if (!Util.longNullOuZero(eventoBanco.getId())) {

            // Alterar evento
            DocumentoFiscalFornecEventoRN.getInstance().alterar(eventoBanco, sessao);

        } else {

            // Incluir evento
            DocumentoFiscalFornecEventoRN.getInstance().incluir(eventoBanco, sessao);
        }

        // Cancellation updates both situations on the document. The rule is the same as in
        // gerarDocumentoFiscalFornecedor: EXCLUSAO_PENDENTE if a nota fiscal is linked, CANCELADA
        // if not.
        if (TipoEventoNFE.CANCELAMENTO.equals(eventoBanco.getEvento())) {

            documento.setSituacaoNfe(SituacaoNfe.CANCELADA);

            if (!Util.longNullOuZero(documento.getIdNotaFiscal())) {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);

            } else {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.CANCELADA);
            }

            alterar(documento, sessao);

        } else if (eventoBanco.getEvento() != null && (eventoBanco.getEvento().isCte() || eventoBanco.getEvento().isCteCancelado())) {

            // The CT-e flag comes from all stored events of the document, not just this one. It is
            // true when CT-e events outnumber CT-e cancellation events. For example, 2 linked and
            // 1 cancelled gives true; 1 and 1 gives false.
            Integer qtdCte = DocumentoFiscalFornecEventoRN.getInstance().buscarQuantidadeEventos(eventoBanco.getIdDocumentoFiscalFornecedor(), Arrays.stream(TipoEventoNFE.values()).filter(e -> e.isCte()).collect(Collectors.toList()));
            Integer qtdCteCancelado = DocumentoFiscalFornecEventoRN.getInstance().buscarQuantidadeEventos(eventoBanco.getIdDocumentoFiscalFornecedor(), Arrays.stream(TipoEventoNFE.values()).filter(e -> e.isCteCancelado()).collect(Collectors.toList()));
            boolean isCte = qtdCte > qtdCteCancelado;

            // The document is only saved when the flag actually changes.
            if (documento.isCte() != isCte) {

                documento.setCte(isCte);
                alterar(documento, sessao);
            }

        } else if (eventoBanco.getEvento() != null && (eventoBanco.getEvento().isMdfe() || eventoBanco.getEvento().isMdfeCancelado())) {

            // Same counting rule as for CT-e, applied to the MDF-e event types and the mdfe flag.
            Integer qtdMdfe = DocumentoFiscalFornecEventoRN.getInstance().buscarQuantidadeEventos(eventoBanco.getIdDocumentoFiscalFornecedor(), Arrays.stream(TipoEventoNFE.values()).filter(e -> e.isMdfe()).collect(Collectors.toList()));
            Integer qtdMdfeCancelado = DocumentoFiscalFornecEventoRN.getInstance().buscarQuantidadeEventos(eventoBanco.getIdDocumentoFiscalFornecedor(), Arrays.stream(TipoEventoNFE.values()).filter(e -> e.isMdfeCancelado()).collect(Collectors.toList()));
            boolean isMdfe = qtdMdfe > qtdMdfeCancelado;

            if (documento.isMdfe() != isMdfe) {

                documento.setMdfe(isMdfe);
                alterar(documento, sessao);
            }
        }
    }

    /**
     * Passes through to the DAO count for the given empresa and limit.
     */
    public int quantidadeRegistros(Long idEmpresa, long limiteRegistro) {
        return getDao().quantidadeRegistros(idEmpresa,limiteRegistro);
    }

    /**
     * Parses the stored NF-e XML and returns the due date of the first duplicata in list order; it
     * does not look for the earliest date. It returns null when the bytes are null, the XML has no
     * cobrança, or the duplicata list is null or empty.
     */
    public LocalDate buscarPrimeiroVencimento(byte[] arquivoXml) {

        LocalDate primeiroVencimento = null;

        List<DuplicataNFE> listaDuplicatas = null;
        CobrancaNFE cobranca = null;

        if (arquivoXml != null) {

            NfeDistribuicao docAntigo = (NfeDistribuicao) XStreamUtil.toObject(Util.byteArrayToString(arquivoXml), new Class[]{NfeDistribuicao.class});

            cobranca = docAntigo.getNfeXML().getInformacao().getCobranca();
        }

        if (cobranca != null && !Util.listNullOrEmpty(listaDuplicatas = cobranca.getDuplicatas())) {

            primeiroVencimento = listaDuplicatas.get(0).getVencimento();
        }

        return primeiroVencimento;
    }

    /**
     * Loads the document and reports whether its XML declares the homologação environment. It
     * returns false when the document or its XML is missing.
     */
    public boolean isNfeHomologacao(Long id) {

        boolean isHomologacao = false;

        DocumentoFiscalFornecedor documento = buscarPorId(id);

        if (documento != null && documento.getArquivoXml() != null) {

            NfeDistribuicao docAntigo = (NfeDistribuicao) XStreamUtil.toObject(Util.byteArrayToString(documento.getArquivoXml()), new Class[]{NfeDistribuicao.class});

            isHomologacao = docAntigo.getNfeXML().getInformacao().getIdentificacaoNFE().getTipoAmbiente().equals(TipoAmbienteNfe.HOMOLOGACAO);
        }

        return isHomologacao;
    }

    /**
     * Runs when a nota fiscal is removed. It unlinks every document pointing at that nota and
     * moves each one back to a state that allows another import. Authorized NF-e go to
     * IMPORTACAO_PENDENTE, or NAO_REALIZADA_DESCONHECIDA if the manifestation said the operation
     * was unknown or not done. Cancelled ones become CANCELADA. Other NF-e situations only lose
     * the link.
     */
    public void removerNotaFiscalRelacionada(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {

        List<DocumentoFiscalFornecedor> listaDocumentos = getDao().buscarPorIdNotaFiscal(idNotaFiscal);

        for (DocumentoFiscalFornecedor documento : listaDocumentos) {

            documento.setIdNotaFiscal(null);

            if (SituacaoNfe.AUTORIZADA.equals(documento.getSituacaoNfe())) {

                if (documento.getSituacaoManifestacao().isOperacaoDesconhecidaNaoRealizada()) {

                    documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.NAO_REALIZADA_DESCONHECIDA);

                } else {

                    documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.IMPORTACAO_PENDENTE);
                }

            } else if (SituacaoNfe.CANCELADA.equals(documento.getSituacaoNfe())) {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.CANCELADA);
            }

            alterar(documento, sessao);
        }
    }

    /**
     * Runs after a nota fiscal is saved from a supplier XML. It links the document with that key
     * in the given filial and updates its situation. Nothing happens for a null or empty key or
     * when no document is found. A cancelled NF-e, or an authorized one manifested as unknown or
     * not done, goes to EXCLUSAO_PENDENTE; other authorized ones become XML_IMPORTADO.
     */
    public void atualizarNotaFiscalGravada(Sessao sessao, Long idNotaFiscal, String chaveAcessoXmlFornecedor, Long idFilial) throws UnicoMensagemUsuarioException {

        if (!Util.stringNullOrEmpty(chaveAcessoXmlFornecedor)) {

            DocumentoFiscalFornecedor documento = getDao().buscarPorChaveAcesso(chaveAcessoXmlFornecedor, idFilial);

            if (documento != null) {

                documento.setIdNotaFiscal(idNotaFiscal);

                if (SituacaoNfe.CANCELADA.equals(documento.getSituacaoNfe())) {

                    documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);

                } else if (SituacaoNfe.AUTORIZADA.equals(documento.getSituacaoNfe())) {

                    if (documento.getSituacaoManifestacao().isOperacaoDesconhecidaNaoRealizada()) {

                        documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);

                    } else {

                        documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.XML_IMPORTADO);
                    }
                }

                alterar(documento, sessao);
            }
        }
    }

    /**
     * Automatic import of a downloaded XML. If a nota fiscal already exists for the key, it only
     * links it. Otherwise it validates products, generates the nota, auto-resolves some tax
     * critiques and stores the import, ending in LIBERACAO_PENDENTE. Any blocking case returns
     * early and leaves the document in IMPORTACAO_PENDENTE. This method changes the document only
     * in memory; the caller must save it.
     */
    private void importarXML(Sessao sessao, DocumentoFiscalFornecedor documento, Filial filial, Logger logger) {

        Long notaFiscal = NotaFiscalRN.getInstance().buscarIdPorChaveNfeTerceiros(documento.getChaveAcesso());

        if (!Util.longNullOuZero(notaFiscal)) {

            documento.setIdNotaFiscal(notaFiscal);

            if (SituacaoNfe.CANCELADA.equals(documento.getSituacaoNfe())) {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);

            } else {

                documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.XML_IMPORTADO);
            }

            return;
        }

        // Comparison and import behaviour comes from numbered filial properties, read in the same
        // way as in validaImportacaoXmlParaLiberacaoNotaFiscal, so both paths validate with the
        // same settings.
        AcaoComparacaoXmlProduto acaoCFOP = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 763));
        AcaoComparacaoXmlProduto acaoCST = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 764));
        AcaoComparacaoXmlProduto acaoAliquotaICMS = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 765));
        AcaoComparacaoXmlProduto acaoInserirProduto = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 766));
        AcaoComparacaoXmlProduto acaoAliquotaIPI = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 767));
        AcaoComparacaoXmlProduto acaoEANDuplicado = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 768));
        AcaoComparacaoXmlProduto acaoMultiplosProdutos = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 769));
        AcaoComparacaoXmlProduto acaoDivergenciaMva = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 770));
        AcaoAtualizacaoEANEmbalagem acaoAtualizacaoEANEmbalagem = EnumUtils.getPorId(AcaoAtualizacaoEANEmbalagem.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 777));
        boolean abaterDespesasNota = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 792);
        boolean importarICMSSTXML = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 809);
        boolean ignorarIpiNota = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 808);

        try {
            // Set before any check, so every early return or caught exception below leaves the
            // document in IMPORTACAO_PENDENTE.
            documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.IMPORTACAO_PENDENTE);
            ValidadorXMLEntrada2 validadorXMLEntrada = new ValidadorXMLEntrada2(TipoImportacaoXML.PADRAO, documento.getArquivoXml(), null, sessao, acaoCFOP, acaoCST, acaoAliquotaICMS, acaoInserirProduto,
                    acaoAliquotaIPI, acaoEANDuplicado, acaoMultiplosProdutos, acaoDivergenciaMva, acaoAtualizacaoEANEmbalagem, abaterDespesasNota, importarICMSSTXML, ignorarIpiNota,
                    false, filial, true, false);

            validadorXMLEntrada.atualizaStatusItens();
            Long itensPendentes = validadorXMLEntrada.getTotalDeItensPendentes();

            // A non-zero count of pending items stops the automatic import; the user has to
            // resolve those items.
            if (itensPendentes != 0L) {
                // Bloquear quando importação tiver itens com pendência
                return;
            }

            GeradorXMLParaNotaFiscal2 geradorXMLParaNotaFiscal = new GeradorXMLParaNotaFiscal2(sessao, documento.getArquivoXml(), validadorXMLEntrada.getNfeImportadoXml(), TipoImportacaoXML.PADRAO);
            NotaFiscal notaFiscalGerada = geradorXMLParaNotaFiscal.getNotaFiscal();

            ValidadorXMLEntradaImpostos validadorXMLEntradaImpostos = new ValidadorXMLEntradaImpostos(TipoImportacaoXML.PADRAO, notaFiscalGerada, filial);
            List<ItemCriticaImportacaoImpostosXmlNfe> criticas = validadorXMLEntradaImpostos.getCriticas();

            // The `!noneMatch` test is true when any CST_IPI_NAO_CONFIGURADA critique has no CST
            // from the user and a non-zero IPI. An empty or null critique list also stops here, so
            // the import is never stored without critiques.
            if (Util.listNullOrEmpty(criticas) || !criticas.stream().noneMatch(critica -> {
                if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.CST_IPI_NAO_CONFIGURADA)
                        && critica.getCstIpiInformadaUsuario() == null
                        && !Util.bigDecimalNullOrZero(critica.getItemOriginal().getIpi())) {
                    return true;
                }
                return false;
            })) {
                // Bloquear quando não houver críticas ou houver CST de IPI não configurada
                return;
            }

            // At this point any CST_IPI critique with non-zero IPI has a CST from the user,
            // because of the check above, so it gets INFORMAR_CST. With zero IPI the action
            // depends only on whether the user gave a CST.
            criticas.stream().filter(critica -> critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.CST_IPI_NAO_CONFIGURADA)).forEach(critica -> {
                if (!Util.bigDecimalNullOrZero(critica.getItemOriginal().getIpi())) {
                    critica.setAcaoEscolhida(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST);

                } else {
                    if (critica.getCstIpiInformadaUsuario() == null) {
                        critica.setAcaoEscolhida(TipoAcaoImportacaoImpostosXmlNfe.NAO_INFORMAR_CST);
                    } else {
                        critica.setAcaoEscolhida(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST);
                    }
                }
            });

            // ICMS and ICMS-ST mismatch critiques that have no action yet default to using the
            // XML's taxation; critiques that already have an action are left alone.
            criticas.stream().filter(c -> (c.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_NAO_CONFERE) ||
                    c.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_ST_NAO_CONFERE)) && c.getAcaoEscolhida() == null).forEach(critica -> {
                critica.setAcaoEscolhida(TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_XML);
            });

            // The resolved critiques are attached to the imported XML object before
            // gravarAlteracoes, so the stored import includes them.
            validadorXMLEntrada.getNfeImportadoXml().setListaCriticasImpostos(criticas);
            validadorXMLEntrada.gravarAlteracoes(sessao);

            documento.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.LIBERACAO_PENDENTE);

        } catch (Throwable e) {

            if (logger != null) {

                logger.info(XorStringDecoderB.decode("") + filial.getCnpj());
                logger.info(XorStringDecoderB.decode("") + documento.getChaveAcesso());
                logger.error(Util.getStackTrace(e));
            }
        }
    }

    /**
     * Runs the same product validation as importarXML for the session's filial, before a nota
     * fiscal is released. Instead of returning quietly, it throws a user message when any item is
     * pending.
     */
    public void validaImportacaoXmlParaLiberacaoNotaFiscal(Sessao sessao, DocumentoFiscalFornecedor documento) throws UnicoMensagemUsuarioException {
        Filial filial = sessao.getFilial();

        AcaoComparacaoXmlProduto acaoCFOP = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 763));
        AcaoComparacaoXmlProduto acaoCST = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 764));
        AcaoComparacaoXmlProduto acaoAliquotaICMS = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 765));
        AcaoComparacaoXmlProduto acaoInserirProduto = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 766));
        AcaoComparacaoXmlProduto acaoAliquotaIPI = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 767));
        AcaoComparacaoXmlProduto acaoEANDuplicado = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 768));
        AcaoComparacaoXmlProduto acaoMultiplosProdutos = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 769));
        AcaoComparacaoXmlProduto acaoDivergenciaMva = EnumUtils.getPorId(AcaoComparacaoXmlProduto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 770));
        AcaoAtualizacaoEANEmbalagem acaoAtualizacaoEANEmbalagem = EnumUtils.getPorId(AcaoAtualizacaoEANEmbalagem.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 777));
        boolean abaterDespesasNota = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 792);
        boolean importarICMSSTXML = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 809);
        boolean ignorarIpiNota = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 808);

        ValidadorXMLEntrada2 validadorXMLEntrada = new ValidadorXMLEntrada2(TipoImportacaoXML.PADRAO, documento.getArquivoXml(), null, sessao, acaoCFOP, acaoCST, acaoAliquotaICMS, acaoInserirProduto,
                acaoAliquotaIPI, acaoEANDuplicado, acaoMultiplosProdutos, acaoDivergenciaMva, acaoAtualizacaoEANEmbalagem, abaterDespesasNota, importarICMSSTXML, ignorarIpiNota,
                false, filial, true, false);

        validadorXMLEntrada.atualizaStatusItens();

        if (validadorXMLEntrada.getTotalDeItensPendentes() > 0) {
            // Bloquear quando importação tiver itens com pendência
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Repairs the documents the DAO reports as invalid transfers, grouped by filial, using how
     * many notas fiscais carry each access key. With exactly one nota the document is linked to
     * it. With none it is unlinked and its state rebuilt. With more than one it is left as is and
     * listed in a PDF report. It returns that report, or null when there are no duplicates.
     */
    public Remessa ajustarDocumentosDeTransferenciaInvalidos(Sessao sessao) throws UnicoMensagemUsuarioException {

        Map<String, List<MapResultSet>> transferenciasMarcadasComoDuplicadas = new HashMap<>();
        List<MapResultSet> documentosTransferenciaComErro = getDao().buscarDocumentosDeTransferenciaInvalidos();
        Map<Long, List<MapResultSet>> documentosPorFilialMap = documentosTransferenciaComErro.stream().collect(Collectors.groupingBy(resultado -> (Long) resultado.get(XorStringDecoderB.decode(""))));
        Filial filial;
        for (Map.Entry<Long, List<MapResultSet>> documentosFilial : documentosPorFilialMap.entrySet()) {

            filial = FilialRN.getInstance().buscarPorId(documentosFilial.getKey());
            // Each filial gets its own session with the same user, so saves and importarXML work
            // against that filial.
            sessao = Sessao.createSessao(sessao.getIdUsuario(), filial.getId());

            for (MapResultSet rs : documentosFilial.getValue()) {

                String chaveAcesso = (String) rs.get(XorStringDecoderB.decode(""));
                List<MapResultSet> notasResultado = NotaFiscalRN.getInstance().buscarMapPorChaveDeTerceiros(chaveAcesso);

                // Duplicated keys are only collected for the report. Their documents are not
                // changed.
                if (notasResultado.size() > 1) {
                    //Caso exista duplicidade de chave de acesso
                    transferenciasMarcadasComoDuplicadas.put(chaveAcesso, notasResultado);
                    continue;
                }

                if (notasResultado.size() == 1) {
                    DocumentoFiscalFornecedor documentoEmEntrada = buscarPorId((Long) rs.get(""));
                    documentoEmEntrada.setIdNotaFiscal((Long) notasResultado.get(0).get(XorStringDecoderB.decode("")));
                    alterar(documentoEmEntrada, sessao);
                    continue;
                }

                // No nota has this key: unlink the document. A cancelled NF-e becomes CANCELADA.
                // An authorized one is re-imported if its XML is stored, or set back to
                // XML_PENDENTE if not. Any other NF-e situation keeps its current situation.
                DocumentoFiscalFornecedor documentoEntradaSemTransferencia = buscarPorId((Long) rs.get(""));
                documentoEntradaSemTransferencia.setIdNotaFiscal(null);

                if (documentoEntradaSemTransferencia.getSituacaoNfe().equals(SituacaoNfe.CANCELADA)) {

                    documentoEntradaSemTransferencia.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.CANCELADA);

                } else if (documentoEntradaSemTransferencia.getSituacaoNfe().equals(SituacaoNfe.AUTORIZADA)) {

                    if (documentoEntradaSemTransferencia.getArquivoXml() != null) {

                        documentoEntradaSemTransferencia.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.IMPORTACAO_PENDENTE);
                        // importarXML may replace the situation set just above, for example with
                        // XML_IMPORTADO or LIBERACAO_PENDENTE; the alterar below saves whatever it
                        // leaves.
                        importarXML(sessao, documentoEntradaSemTransferencia, filial, null);

                    } else {

                        documentoEntradaSemTransferencia.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.XML_PENDENTE);
                    }
                }
                alterar(documentoEntradaSemTransferencia, sessao);
            }
        }
        if (transferenciasMarcadasComoDuplicadas.size() > 0) {
            // The report has four columns of width 10, and each duplicated key gets a title row
            // followed by one line per matching nota.
            UViewer relatorio = new UViewer(new SaidaRelatorio(1, null), XorStringDecoderB.decode(""), new int[]{10, 10, 10, 10});
            relatorio.inicioRelatorio();
            relatorio.saltaLinha();
            for (Map.Entry<String, List<MapResultSet>> documentoDuplicado : transferenciasMarcadasComoDuplicadas.entrySet()) {
                relatorio.saltaLinha();
                relatorio.escreveTexto(documentoDuplicado.getKey());
                relatorio.inicioTitulo();
                relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
                relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
                relatorio.escreveTitulo("", false);
                relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
                relatorio.fimTitulo();

                for (MapResultSet rs : documentoDuplicado.getValue()) {
                    relatorio.inicioLinha();
                    relatorio.escreveColuna((String) rs.get(XorStringDecoderB.decode("")));
                    relatorio.escreveColuna((String) rs.get(XorStringDecoderB.decode("")));
                    relatorio.escreveColuna((String) rs.get(XorStringDecoderB.decode("")));
                    relatorio.escreveColuna((String) rs.get(XorStringDecoderB.decode("")));
                    relatorio.fimLinha();
                    relatorio.saltaLinha();
                }
                relatorio.saltaLinha();
            }
            relatorio.saltaLinha();
            relatorio.fimRelatorio();

            // The PDF stream is packed into a closed Malote and returned to the caller as a
            // Remessa.
            Malote malote = new Malote();

            malote.inclui("pdf", relatorio.getStream());
            malote.fecha();
            return new Remessa(malote);
        }
        return null;
    }

    /**
     * Builds an MDF-e from the stored XMLs of the selected documents. Documents without XML are
     * skipped, and a user message is thrown if none of them has one.
     */
    public ManifestoDocumento gerarMDFe(List<Long> idDocumentos) throws UnicoMensagemUsuarioException {

        List<String> xmls = new ArrayList<>();

        // Uses the pooled instance rather than `this` to load the documents.
        getInstance().buscarListaPorIds(idDocumentos)
                .stream()
                .filter(d -> d.getArquivoXml() != null)
                .forEach(d -> xmls.add(Util.byteArrayToString(d.getArquivoXml())));

        if (Util.listNullOrEmpty(xmls)) {

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return ManifestoDocumentoCommonRN.getInstance().gerarManifestoComXML(xmls, true);
    }

    /**
     * Marks a document as IGNORADA and records which user did it. Situations whose isPodeIgnorar()
     * is false are refused with a message that includes the current situation's description.
     */
    public void ignorarXml(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {

        DocumentoFiscalFornecedor forn = buscarPorId(id);

        if (!forn.getSituacaoDocumentoFiscal().isPodeIgnorar()) {

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + forn.getSituacaoDocumentoFiscal().getDescricao() + XorStringDecoderB.decode(""));
        }

        forn.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.IGNORADA);
        forn.setIdUsuarioIgnorouImportacao(sessao.getIdUsuario());
        alterar(forn, sessao);
    }
}
