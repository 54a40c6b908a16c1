/*
 * Desktop-side controller for electronic invoice (NF-e) operations, kept as one shared instance
 * that lazily builds an NfeManagerRN bound to the current session and forwards most calls to it.
 * processarNfe, transmitirNFeEpec and atualizarStatusNfe add user dialogs around the RN calls:
 * they ask for contingency data, justifications, access keys or XML files and retry or abort from
 * the answers. State shared across calls is the RN itself and a one-time certificate-warning flag.
 * After operations that may change branch data, atualizaContextoFilial reloads the branch into the
 * main window and rebinds the RN to the current session. destroiInstanciaNfe3 drops the RN so the
 * next call rebuilds it.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RetornoTransmissaoNfe;
import br.telnerio.commons.domain.pojo.notafiscal.StatusAtualizacaoNFe;
import br.telnerio.commons.domain.pojo.notafiscal.TipoRetornoTransmissaoNfe;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.nfe.GeradorXMLNFE;
import br.telnerio.commons.modulo.notafiscal.nfe.NfeManagerRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaDadosNfeContingencia;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.ConstantsParser;

/**
 * Classe reponsavel por controlar as operacoes na NF-e.
 *
 */
public class NfeManagerView {

    /**
     * Created on the first getInstance call; the private constructor leaves that method as the
     * only way to obtain it.
     */
    private static NfeManagerView instance;

    /**
     * Built on demand by getNfeManagerRN and set back to null after a failed certificate check or
     * by destroiInstanciaNfe3, so the next access builds a new one from the session current at
     * that moment.
     */
    private NfeManagerRN nfeManagerRN;

    /**
     * Set only after the certificate check completes without exception, so a failed check leaves
     * it false and the next processarNfe checks again.
     */
    private boolean avisouCertificado = false;

    private NfeManagerView() {
    }

    /**
     * @return the nfeManagerRN
     */
    private NfeManagerRN getNfeManagerRN() {

        // The session is captured once, at creation; later session changes reach the RN only
        // through setSessao in atualizaContextoFilial.
        if (this.nfeManagerRN == null) {
            this.nfeManagerRN = new NfeManagerRN(Contexto.getInstance().getSessao());
        }

        return nfeManagerRN;
    }

    /**
     * Forces the RN to be built now without using it.
     */
    public void carregarNfeManagerRN() {
        getNfeManagerRN();
    }

    public void setListenerProcesso(ListenerProcesso listenerProcesso) {
        getNfeManagerRN().setListenerProcesso(listenerProcesso);
    }

    /**
     * Responsavel por processar a NF-e
     *
     * @param idsNotasFiscais ids das notas fiscais a serem transmitidas
     * @throws UnicoMensagemUsuarioException
     */
    public void processarNfe(final List<Long> idsNotasFiscais) throws UnicoMensagemUsuarioException {

        // The certificate check runs before any transmission, and only until it has succeeded
        // once.
        try {
            if (!this.avisouCertificado) {
                String validadeCertificado;
                // A non-empty validity text is shown as information; a null or empty one shows
                // nothing, but the flag is still set.
                if (!Util.stringNullOrEmpty(validadeCertificado = getNfeManagerRN().getValidadeCertificado())) {
                    MensagemSistema.showMensagemInformacao(ConstantsParser.parse(""), validadeCertificado);
                }

                this.avisouCertificado = true;
            }

        } catch (UnicoMensagemUsuarioException e) {
            // Discards the RN whose check failed, so the next call constructs a fresh one instead
            // of reusing it.
            this.nfeManagerRN = null;
            throw e;
        }

        
        // tentar em contingencia quando não falar a internet funcionar
        boolean emitirNFeEmContingenciaFSDA = !Util.existeConexaoInternet(ConstantsParser.parse(""));
        // When the connectivity check fails, transmission is skipped and the flow goes straight to
        // the FSDA contingency branch below.
        if (!emitirNFeEmContingenciaFSDA) {
            List<RetornoTransmissaoNfe> retorno = getNfeManagerRN().transmitirNfe(idsNotasFiscais);

            atualizaContextoFilial();

            // A single FSDA return anywhere in the result list moves the whole batch of ids into
            // the contingency branch.
            emitirNFeEmContingenciaFSDA = retorno.stream().anyMatch(r -> TipoRetornoTransmissaoNfe.FSDA.equals(r.getTipoRetorno()));

            List<RetornoTransmissaoNfe> registrosParaAtualizar = retorno.stream().filter(r -> TipoRetornoTransmissaoNfe.ATUALIZAR_STATUS.equals(r.getTipoRetorno())).collect(Collectors.toList());

            // Each note flagged ATUALIZAR_STATUS is reloaded by id and driven through
            // atualizarStatusNfe, which may prompt the user; ids that no longer load are skipped.
            for (RetornoTransmissaoNfe retornoNfe : registrosParaAtualizar) {
                NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId(retornoNfe.getIdNotaFiscal());

                if (nota != null) {
                    atualizarStatusNfe(nota);
                }
            }
        }

        if (emitirNFeEmContingenciaFSDA) {
            boolean notasEmContingencia = false;

            // Reloads every requested id, not only the ones that returned FSDA, so the whole batch
            // is switched to contingency together.
            List<NotaFiscal> listaNotas = NotaFiscalRN.getInstance().buscarListaPorIds(idsNotasFiscais.toArray(new Long[0]));

            // Each loaded note must have a non-null emission form, since equals is called on it.
            notasEmContingencia = listaNotas.stream().anyMatch(n -> n.getFormaEmissaoNfe().equals(FormaEmissaoNfe.CONTINGENCIA_FSDA));

            boolean notasEmContingenciaEPEC = listaNotas.stream().anyMatch(n -> n.getFormaEmissaoNfe().equals(FormaEmissaoNfe.CONTINGENCIA_EPEC));

            // se alcancou uma nota enviada pelo EPEC ou Em contingencia fsda, entao abortar
            if (notasEmContingenciaEPEC || notasEmContingencia || !isEmitirEmContingenciaFSDA()) {
                throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
            }

            JanelaDadosNfeContingencia janela = new JanelaDadosNfeContingencia();
            // The reason field is prefilled only for a single note; with several notes it starts
            // empty.
            if (listaNotas.size() == 1) {
                janela.getEditMotivo().setValor(listaNotas.get(0).getMotivoContingencia());
            }

            janela.setVisible(true);
            // Cancelling the dialog aborts before any note has been modified.
            if (!janela.isOk()) {
                throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
            }

            // Every note receives the same reason, date and time and is saved before reprocessing,
            // so processarNfe below reads notes already marked CONTINGENCIA_FSDA.
            for (NotaFiscal nota : listaNotas) {
                nota.setFormaEmissaoNfe(FormaEmissaoNfe.CONTINGENCIA_FSDA);
                nota.setMotivoContingencia(janela.getEditMotivo().getText());
                nota.setDataContingencia(Util.formataDataHora(janela.getEditData().getLocalDate(), ConstantsParser.parse("")));
                nota.setHoraContingencia(janela.getEditHora().getValorString());
                NotaFiscalRN.getInstance().alterar(nota, Contexto.getInstance().getSessao());
            }

            // Reprocesses the reloaded list with the flag true after the contingency data is
            // stored.
            this.getNfeManagerRN().processarNfe(listaNotas, true);
        }

    }

    

    /**
     * Returns true only when the CONTINGENCIA_FSDA feature is active and the user confirms the
     * dialog; with the feature inactive it returns false without showing anything.
     */
    private boolean isEmitirEmContingenciaFSDA() {

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTINGENCIA_FSDA)) {
            JanelaContingenciaFSDA trocaContigencia = new JanelaContingenciaFSDA(ConstantsParser.parse(""));
            trocaContigencia.setVisible(true);
            return trocaContigencia.isOk();
        }
        return false;

    }

    /**
     * Metodo para cancelar NFes
     *
     * @param nota
     * @param justificativa
     * @throws UnicoMensagemUsuarioException
     */
    public void cancelarNFe(NotaFiscal nota, String justificativa, boolean cancelarCriacao) throws UnicoMensagemUsuarioException {

        // The branch context is refreshed after the RN call returns; an exception from the RN
        // skips the refresh.
        getNfeManagerRN().cancelarNFe(nota, justificativa, cancelarCriacao);

        atualizaContextoFilial();
    }

    /**
     * Transmite a NF-e em contingencia EPEC.
     *
     * @param id
     * @throws UnicoMensagemUsuarioException
     */
    public void transmitirNFeEpec(Long id) throws UnicoMensagemUsuarioException {

        // The contingency data dialog comes first; cancelling it throws, and nothing reaches the
        // RN.
        JanelaDadosNfeContingencia janelaEpec = new JanelaDadosNfeContingencia();
        janelaEpec.setVisible(true);
        if (!janelaEpec.isOk()) {
            throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
        }

        // The date goes to the RN as a LocalDate, whereas the FSDA flow in processarNfe formats it
        // to a string before storing it on the note.
        getNfeManagerRN().transmitirNFeEpec(id, janelaEpec.getEditMotivo().getText(), janelaEpec.getEditData().getLocalDate(), janelaEpec.getEditHora().getValorString());
    }

    /**
     * Responsavel por enviar um evento de manifestacao do destinatario
     *
     * @param chave
     */
    public RetornoEnvioEventoNFE manifestacaoDestinatarioEvento(String tipoDocumento, String chave, SituacaoManifestacaoDestinatario evento, String justificativa) throws UnicoMensagemUsuarioException {
        // Pure delegation; the RN is created first if it does not exist yet.
        return getNfeManagerRN().manifestacaoDestinatarioEvento(tipoDocumento, chave, evento, justificativa);
    }

    public String manifestacaoDestinatario(Sessao sessao, DocumentoFiscalFornecedor nota, SituacaoManifestacaoDestinatario evento, String justificativa) throws UnicoMensagemUsuarioException {
        return getNfeManagerRN().manifestacaoDestinatario(sessao, nota, evento, justificativa);
    }



    /**
     * Recupera assinatura da NFe e atualiza no banco de dados
     *
     * @param idNotaFiscal
     * @throws UnicoMensagemUsuarioException
     */
    public void recuperarAssinaturaNfe(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        getNfeManagerRN().recuperarAssinaturaNfe(idNotaFiscal);
    }

    /**
     * Recupera assinatura do cancelamento da NFe e atualiza no banco de dados
     *
     * @param idNotaFiscal
     * @throws UnicoMensagemUsuarioException
     */
    public void recuperarAssinaturaCancelamentoNfe(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        getNfeManagerRN().recuperarAssinaturaCancelamentoNfe(idNotaFiscal);
    }

    public Contribuinte consultaCadastro(String cpf, String uf) throws UnicoMensagemUsuarioException {
        return getNfeManagerRN().consultaCadastro(cpf, uf);
    }

    public void inutilizarNumeracao(String empresa, String uf, String serie, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException {
        getNfeManagerRN().inutilizarNumeracao(empresa, uf, serie, numeroInicial, numeroFinal);
    }

    public void consultarDocumentosFiscais(long ultimoNsu) throws UnicoMensagemUsuarioException {
        getNfeManagerRN().consultarDocumentosFiscais(ultimoNsu);
    }

    public byte[] downloadNfe(String chave) throws UnicoMensagemUsuarioException {
        return getNfeManagerRN().downloadNfe(chave);
    }

    public ManifestoDocumento gerarMDFe(List<String> chavesNFe) throws UnicoMensagemUsuarioException {
        return getNfeManagerRN().gerarMDFe(chavesNFe);
    }

    public void enviarCartaCorrecao(Long id) throws UnicoMensagemUsuarioException {
        getNfeManagerRN().enviarCartaCorrecao(id);
    }

    public byte[] reconhecerEBaixarNFe(String chave) throws UnicoMensagemUsuarioException {
        return getNfeManagerRN().reconhecerEBaixarNFe(chave);
    }

    /**
     * Synchronized on the shared instance, so concurrent DANFE generations through this view run
     * one at a time.
     */
    public synchronized String gerarDanfe(String linkReferencia, int modo) throws UnicoMensagemUsuarioException {
        return getNfeManagerRN().gerarDanfe(linkReferencia, modo);
    }

    public void enviarConciliacaoFinanceira(Long id) throws UnicoMensagemUsuarioException {
        getNfeManagerRN().enviarConciliacaoFinanceira(id);
    }

    public void cancelarConciliacaoFinanceira(Long id) throws UnicoMensagemUsuarioException {
        getNfeManagerRN().cancelarConciliacaoFinanceira(id);
    }

    public String gerarDanfeContingencia(NotaFiscal nota, byte[] logotipoEmpresa, String usuario, String impressora, String uuidImpressora) throws UnicoMensagemUsuarioException {
        return getNfeManagerRN().gerarDanfeContingencia(nota, logotipoEmpresa, usuario, impressora, uuidImpressora);

    }

    /**
     * Gera a pre-visualizacao do DANFE usando a imagem da filial ou, na falta dela, o arquivo de imagem configurado.
     *
     * @param nota
     * @param destino
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    public boolean gerarPreVisualizacaoDanfe(NotaFiscal nota, InputStream destino) throws UnicoMensagemUsuarioException {
        // Logo source order: the image stored for the branch first, then the configured file only
        // if no stored image exists and the file exists; otherwise null is passed on.
        byte[] logotipoEmpresa = null;
        String caminhoImagemCabecalho = Contexto.getInstance().getFilial().getParametroNFE().getArquivoImagemDanfe();
        byte[] imagem = FilialRN.getInstance().getImagem(Contexto.getInstance().getFilial().getId(), TipoCampoImagemParametroFilial.IMAGEM_NFE);
        if (imagem == null && new File(caminhoImagemCabecalho).exists()) {
            imagem = Util.file2ByteArray(new File(caminhoImagemCabecalho));
        }
        logotipoEmpresa = imagem;

        boolean gerou = true;
        // With a null note nothing is rendered and true is returned.
        if (nota != null) {
            Estado estado = EstadoRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getIdEstado());

            // The branch state is loaded only as a guard here; a missing state aborts before the
            // access key is computed.
            if (estado == null) {
                throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
            }

            // The access key is computed from the note itself; the quantity decimals come from the
            // note's items by id, and the branch and note status are passed to the renderer
            // unchanged.
            String chaveAcesso = new GeradorXMLNFE().getChaveAcesso(nota);
            Filial filial = Contexto.getInstance().getFilial();
            Danfe2.getInstance().geraDanfe(chaveAcesso, 0, logotipoEmpresa, destino, false, null, null, null, null, true, UnicoSistema.getNomeSistema(), NotaFiscalItemCommonRN.getInstance().getCasasDecimaisQuantidade(nota.getId()), filial, nota.getStatus());
        }

        return gerou;
    }

    public void validarXML(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        GeradorXMLNFE geraXml = new GeradorXMLNFE();

        // Builds the note's XML object from the id, then serializes it without using the note's
        // stored XML.
        NfeXML nfe = geraXml.gerarXml(Contexto.getInstance().getSessao(), idNotaFiscal);
        String xml = null;
        // A null serialization result shows an error and returns without touching the clipboard or
        // opening the browser.
        if ((xml = XStreamUtil.toXml(nfe, false, new Class<?>[]{NfeXML.class})) == null) {
            MensagemSistema.showMensagemErro(ConstantsParser.parse(""), ConstantsParser.parse(""));
            return;
        }

        // The XML is placed on the clipboard before the browser opens, so the user can paste it
        // into the page.
        UtilDesktop.setClipboard(xml);
        UtilDesktop.abrirUrlBrowserPadrao(ConstantsParser.parse(""));
    }

    public void consultaNFeNoSiteSefaz(String chaveNFe) {
        String url = ConstantsParser.parse("");
        // Copies the key first so it can be pasted into the page the browser opens.
        UtilDesktop.setClipboard(chaveNFe);
        UtilDesktop.abrirUrlBrowserPadrao(url);
    }

    /**
     * @param nota
     * @throws UnicoMensagemUsuarioException
     */
    public void atualizarStatusNfe(final NotaFiscal nota) throws UnicoMensagemUsuarioException {
        // The first attempt sends no extra data; the RN's returned status says which input it
        // needs next.
        StatusAtualizacaoNFe status = getNfeManagerRN().atualizarStatusNfe(nota, null, null, null);

        // Loops until success, collecting one input per pass and retrying; any missing input
        // throws and ends the loop. Example: XML returned, user picks a file, its bytes are sent;
        // if CHAVE_ACESSO comes back next, the key is asked for on the following pass. Any other
        // non-success status repeats the call with all three inputs null.
        while (!StatusAtualizacaoNFe.ATUALIZADO_SUCESSO.equals(status)) {
            String justificativa = null;
            String chaveAcesso = null;
            byte[] xml = null;

            if (StatusAtualizacaoNFe.XML.equals(status)) {
                String msg = new StringBuilder().insert(0, ConstantsParser.parse("")).append(nota.getChaveNfe()).append(ConstantsParser.parse("")).toString();
                // Only the first option (result 0) opens the site and the file chooser; any other
                // answer leaves xml null and reaches the exception below.
                if (MensagemSistema.showMensagemPerguntaYESNO(ConstantsParser.parse(""), msg) == 0) {
                    consultaNFeNoSiteSefaz(nota.getChaveNfe());

                    File fileXml = null;
                    // A cancelled chooser or a file that does not exist aborts the whole update.
                    if ((fileXml = UtilDesktop.chamarDialogoAbrirArquivo("", ConstantsParser.parse(""), ConstantsParser.parse(""))) == null || !fileXml.exists()) {
                        throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
                    }

                    xml = Util.file2ByteArray(fileXml);
                }

                if (xml == null) {
                    throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
                }
            } else if (StatusAtualizacaoNFe.JUSTIFICATIVA.equals(status)) {
                // The number 15 is passed to the input dialog as it stands; an empty or cancelled
                // entry aborts.
                justificativa = JanelaEntradaTexto.mostraJanelaTexto(ConstantsParser.parse(""), 15);
                if (Util.stringNullOrEmpty(justificativa)) {
                    throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
                }
            } else if (StatusAtualizacaoNFe.CHAVE_ACESSO.equals(status)) {
                chaveAcesso = MensagemSistema.showInputDialog(ConstantsParser.parse(""));
                if (Util.stringNullOrEmpty(chaveAcesso)) {
                    throw new UnicoMensagemUsuarioException(ConstantsParser.parse(""), ConstantsParser.parse(""));
                }
            }

            status = getNfeManagerRN().atualizarStatusNfe(nota, chaveAcesso, justificativa, xml);
        }

        // Runs only after the loop exits with ATUALIZADO_SUCESSO.
        atualizaContextoFilial();

    }

    public void buscarCartasCorrecao(NotaFiscal nota) throws UnicoMensagemUsuarioException {

        // Opens a transaction only if none is open, then commits whichever one is open after the
        // RN call.
        if (!ConnectionSql.isTransacaoIniciada()) {
            ConnectionSql.inicioTransacao();
        }

        getNfeManagerRN().buscarCartasCorrecao(nota);

        ConnectionSql.commit();
    }

    /**
     * Destroi a instancia do nfeManagerRN quando a filial da sessao mudou ou quando a propriedade 221 da filial nao
     * estiver ativa.
     */
    public void destroiInstanciaNfe3() {
        // Nothing happens when no RN exists; it is not created just to be destroyed.
        if (nfeManagerRN != null) {
            // Destroys when the RN's session branch id differs from the context's, or when boolean
            // property 221 of the context branch is false. Example: RN created under branch 1 and
            // the context now on branch 2 means it is destroyed even if the property is true.
            boolean mudouFilialOuQueriaForcar = ((!Objects.equals(nfeManagerRN.getSessao().getFilial().getId(), Contexto.getInstance().getSessao().getFilial().getId())) ? true : false) || !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 221);

            if (mudouFilialOuQueriaForcar) {
                // The field is non-null here, so the getter returns the existing RN rather than
                // creating one.
                getNfeManagerRN().destroiInstanciaNfe3();
                nfeManagerRN = null;
            }
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized NfeManagerView getInstance() {
        if (instance == null) {
            instance = new NfeManagerView();
        }

        return instance;
    }

    public void atualizaContextoFilial() {
        // With no Launcher there is no main window to refresh, so only the RN session is updated.
        if (Launcher.getLauncher() != null) {
            Launcher.getLauncher().getJanelaPrincipal().setFilial(FilialRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getId()));
        }

        // Reads the field directly instead of the getter, so this refresh never creates an RN.
        if (nfeManagerRN != null) {
            nfeManagerRN.setSessao(Contexto.getInstance().getSessao());
        }
    }
}
