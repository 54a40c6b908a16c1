/*
 * Runs a desktop window that turns the billing documents selected in its view into bank slips and
 * remittances. Lazily built action buttons let the user generate (or send to the bank's online
 * API), print, or send by email or WhatsApp, each with a variant that includes the invoice.
 * Generating and printing both go through geraUboleto, which reads the account, wallet, action,
 * instruction and discount chosen in the view, calls the collection transaction and refreshes the
 * table. Email and WhatsApp sends run in a background worker behind an indeterminate progress
 * window. After a user-message failure, the generate and print paths reload the document list.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.bancos.asaas.Asaas;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoGeracaoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.GerarArquivoRemessaResult;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.CobrancaEscrituralRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.DocumentoCobrancaRN;
import br.telnerio.commons.modulo.cobrancaescritural.relatorio.FrancesinhaRemessaRelatorio;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.financeiro.ww.CobrancaEscrituralTransacao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

/**
 * Window whose view is created in the constructor, while every button and menu item is created on
 * first access and then reused.
 */
public class GerarArquivoRemessa extends Janela {

    /**
     * Anonymous subclass of the view, so the view can ask this window to relabel the generate
     * button when the account changes.
     */
    final GerarArquivoRemessaView view;
    private UnicoSplitButton botaoImprimir;
    private UnicoSplitButton botaoEnviarEmail;
    private UnicoSplitButton botaoEnviarWhatsApp;
    private UnicoButton botaoGerarRemessa;
    private UnicoMenuItem botaoImprimirBoleto;
    private UnicoMenuItem botaoImprimirBoletoNFe;
    private UnicoMenuItem botaoEnviarBoletoPorEmail;
    private UnicoMenuItem botaoEnviarBoletoNFePorEmail;
    private UnicoMenuItem botaoEnviarBoletoPorWhatsApp;
    private UnicoMenuItem botaoEnviarBoletoNFePorWhatsApp;
    /**
     * Cleared at the start of each notification send, before the worker that receives this window
     * is started.
     */
    Exception exception;

    /**
     * The view is assigned before any button getter runs, so the generate button's handler and
     * label override can rely on it. The buttons are added in the order generate, print, email,
     * WhatsApp, which is the order they appear in the action bar.
     */
    public GerarArquivoRemessa() throws UnicoMensagemUsuarioException {
        super(null, StringDecoder.decode(""));
        this.setIdPrograma(420);
        this.view = new GerarArquivoRemessaView(this) {

            @Override
            public void atualizaNomesBotoes(Long contaCorrente) {
                // The label depends on whether the chosen account has online integration, because
                // the same button either builds a remittance file or sends slips to the bank's
                // API. Calling the getter here creates the button if the view asks for a label
                // before the constructor reaches it.
                GerarArquivoRemessa.this.getBotaoGerarRemessa()
                        .setText(ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrente) ? StringDecoder.decode("") : StringDecoder.decode(""));
            }

        };
        this.addPainelTrabalho(this.view);

        this.addButtonAcao(this.getBotaoGerarRemessa());
        this.addButtonAcao(this.getBotaoImprimir());
        this.addButtonAcao(this.getBotaoEnviarEmail());
        this.addButtonAcao(this.getBotaoEnviarWhatsApp());

    }

    /**
     * Guard used by every print, email and WhatsApp handler. It returns false and shows an
     * information message when the remittance account is not set to print slips, so the caller
     * stops before doing any work.
     */
    private boolean isEnviaBoletos() {
        Long idContaCorrente = (Long) this.view.getPanelDadosCobrancaRemessa().getCbxContaRemessa().getValor();
        boolean gera = true;
        if (!ContaCorrenteRN.getInstance().isContaCorrenteImprimeBoleto(idContaCorrente)) {
            gera = false;
            MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));

        }
        return gera;
    }

    /**
     * Split button that groups two menu items: plain printing and printing with the invoice.
     */
    private UnicoSplitButton getBotaoImprimir() {
        if (this.botaoImprimir == null) {
            this.botaoImprimir = new UnicoSplitButton(StringDecoder.decode(""));
            this.botaoImprimir.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
            this.botaoImprimir.add(this.getBotaoImprimirBoleto());
            this.botaoImprimir.add(this.getBotaoImprimirBoletoNFe());
        }
        return this.botaoImprimir;
    }

    /**
     * Split button for email sending, with items for the slip alone and for the slip with the
     * invoice.
     */
    public UnicoSplitButton getBotaoEnviarEmail() {
        if (this.botaoEnviarEmail == null) {
            this.botaoEnviarEmail = new UnicoSplitButton(StringDecoder.decode(""));
            this.botaoEnviarEmail.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EMAIL));
            this.botaoEnviarEmail.add(this.getBotaoEnviarBoletoPorEmail());
            this.botaoEnviarEmail.add(this.getBotaoEnviarBoletoNFePorEmail());
        }
        return this.botaoEnviarEmail;
    }

    /**
     * Split button for WhatsApp sending, with the same two variants as email.
     */
    public UnicoSplitButton getBotaoEnviarWhatsApp() {
        if (this.botaoEnviarWhatsApp == null) {
            this.botaoEnviarWhatsApp = new UnicoSplitButton(StringDecoder.decode(""));
            this.botaoEnviarWhatsApp.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.WHATSAPP));
            this.botaoEnviarWhatsApp.add(this.getBotaoEnviarBoletoPorWhatsApp());
            this.botaoEnviarWhatsApp.add(this.getBotaoEnviarBoletoNFePorWhatsApp());
        }
        return this.botaoEnviarWhatsApp;
    }

    public GerarArquivoRemessaView getView() {
        return this.view;
    }

    /**
     * Requires a remittance account, then runs geraUboleto with online integration on and no
     * output type. An API response containing slips is summarised and ends the method. Otherwise,
     * a generated remittance file id leads to an offer to show its report.
     */
    public void gerarRemessa() throws UnicoMensagemUsuarioException {
        if ((Long) this.view.getPanelDadosCobrancaRemessa().getCbxContaRemessa().getValor() == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        GerarArquivoRemessaResult resultado = this.geraUboleto(false, true, null);

        if (resultado != null) {

            // API results take priority: when the bank returned a non-empty list of slips, the
            // remittance-file prompt below is skipped.
            if (resultado.getBancoOnlineRetorno() != null && !Util.listNullOrEmpty(resultado.getBancoOnlineRetorno().getBoletos())) {

                // The selected API action is used only for the wording of the message header.
                AcaoCobrancaBancoOnline acao = (AcaoCobrancaBancoOnline) this.view.getPanelDadosCobrancaRemessa().getComboAcaoAPI().getSelectedItem();
                StringBuilder sb = new StringBuilder();

                // The slips are split into successes and failures. For example, five slips with
                // three successes give two detail lines, and the header takes the partial-failure
                // form because the success list is not empty.
                List<BancoOnlineRetornoBoleto> boletosComSucesso = resultado.getBancoOnlineRetorno().getBoletos().stream()
                        .filter(boleto -> boleto.isSucesso()).collect(Collectors.toList());
                List<BancoOnlineRetornoBoleto> boletosComFalha = resultado.getBancoOnlineRetorno().getBoletos().stream().filter(boleto -> {
                    if (!boleto.isSucesso()) {
                        return true;
                    }
                    return false;
                }).collect(Collectors.toList());

                for (BancoOnlineRetornoBoleto boleto : boletosComFalha) {

                    // A failed slip is identified by its document number or, failing that, by its
                    // "nosso número". If both are empty, only the bank's message is appended.
                    if (!Util.stringNullOrEmpty(boleto.getDocumento())) {
                        sb.append(StringDecoder.decode("")).append(boleto.getDocumento());
                    } else {
                        if (!Util.stringNullOrEmpty(boleto.getNossoNumero())) {
                            sb.append(StringDecoder.decode("")).append(boleto.getNossoNumero());
                        }
                    }

                    sb.append(StringDecoder.decode("")).append(boleto.getMensagem())
                            .append(Util.lineSeparator);
                }

                if (!Util.listNullOrEmpty(boletosComFalha)) {

                    // Caso nenhum boleto tenha sido enviado corretamente para a API o ERP exibirá a mensagem desta forma.
                    String header = Util.listNullOrEmpty(boletosComSucesso) ? StringDecoder.decode("") + acao.getDescricaoMensagem() + StringDecoder.decode("")
                            : StringDecoder.decode("") + acao.getDescricaoMensagem() + StringDecoder.decode("");

                    // Exibindo janela
                    JanelaMensagemComDetalhe.showMensagemAtencao(header, sb.toString(), false, StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    // Tudo sucesso!
                    MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                // Returning here keeps an API send from also offering a remittance report.
                return;
            }

            // An id that is null or zero means no remittance file was produced, so nothing is
            // offered.
            if (!Util.longNullOuZero(resultado.getIdArquivoRemessaGerado())) {
                // A return value of 0 is treated as the user confirming.
                if (MensagemSistema.showMensagemPerguntaYESNO(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""), 1) == 0) {

                    // The file is loaded again with its billing documents attached before the
                    // report is built. If it cannot be found, no report is shown.
                    ArquivoRemessa arquivoRemessa = ArquivoRemessaCommonRN.getInstance().buscarPorId(resultado.getIdArquivoRemessaGerado());
                    if (arquivoRemessa != null) {
                        arquivoRemessa.setDocumentosCobranca(DocumentoCobrancaRN.getInstace().buscarPorArquivoRemessa(resultado.getIdArquivoRemessaGerado()));
                        JanelaRelatorio2.visualizar(FrancesinhaRemessaRelatorio.getInstance().imprimir(arquivoRemessa));
                    }
                }
            }

        }

    }

    /**
     * Reads every filter from the view and queries the billing documents for the current branch
     * only, always excluding settled ones.
     */
    public java.util.List<DocumentoCobranca> getDocumentosCobrancaFiltrado() {

        LocalDate pInicialVencimento = this.view.getCbxVencimentoInicial().getLocalDate();
        LocalDate pFinalVencimento = this.view.getCbxVencimentoFinal().getLocalDate();
        LocalDate pInicialEmissao = this.view.getCbxEmissaoInicial().getLocalDate();
        LocalDate pFinalEmissao = this.view.getCbxEmissaoFinal().getLocalDate();
        Long pIdCliente = this.view.getCbxCliente().getValor();
        Long pIdConta = (Long) this.view.getCbxContaFiltro().getValor();
        // The combo's position, not its text, is sent as the listing type, so reordering its
        // entries changes the query.
        Integer pTipoListagem = this.view.getCbxVisualizar().getSelectedIndex();
        Long idTipoDocumento = (Long) this.view.getComboTipoDocumento().getValor();
        Long idCidade = this.view.getComboCidade().getValorLong();
        Long idRota = this.view.getComboRota().getValorLong();
        Long idEstado = this.view.getComboEstado().getValorLong();     
        boolean incluirBaixados = false;
        ArrayList<Long> idsFiliais = new ArrayList<Long>();
        // The branch list always has exactly one entry: the branch in the current context.
        idsFiliais.add((Long) Contexto.getInstance().getFilial().getId());

        //valida se existe selecao de entidade na lista de entidades
        Long idEntidade = (this.view.getTxtListaEntidades().getValor() != null ? this.getView().getTxtListaEntidades().getValor().getId() : null);
        // The arguments are passed as state, city, route, which differs from the order they are
        // read above, so keep this order when editing.
        return FinanceiroDadoRN.getInstance().buscarDocumentosCobranca(Contexto.getInstance().getSessao(), null,
                pInicialVencimento, pFinalVencimento, pInicialEmissao, pFinalEmissao, pIdCliente, pIdConta,
                pTipoListagem, incluirBaixados, idsFiliais, idTipoDocumento ,idEstado, idCidade,idRota, idEntidade);
    }

    /**
     * Collects the ids of the given financial records in list order, duplicates included, and
     * delegates to the id-based lookup. A null or empty list throws a user message before any
     * query.
     */
    public java.util.List<DocumentoCobranca> getListaDocumentosCobranca(java.util.List<FinanceiroDado> listaDocumentos) throws UnicoMensagemUsuarioException {
        java.util.List<DocumentoCobranca> documentos = null;
        if (Util.listNullOrEmpty(listaDocumentos)) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        java.util.List<Long> ids = new java.util.ArrayList<Long>();
        for (FinanceiroDado fin : listaDocumentos) {
            ids.add(fin.getId());
        }

        documentos = this.getListaDocumentosCobrancaPorId(ids);
        return documentos;
    }

    /**
     * Buscar os documentos que podem ser emitidos boletos.
     */
    public java.util.List<DocumentoCobranca> getListaDocumentosCobrancaPorId(java.util.List<Long> idsFinanceiroTitulo) throws UnicoMensagemUsuarioException {

        // A null or empty id list is rejected before the business layer is called.
        java.util.List<DocumentoCobranca> documentos = null;
        if (Util.listNullOrEmpty(idsFinanceiroTitulo)) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        documentos = FinanceiroDadoRN.getInstance().buscarDocumentosParaRemessa(Contexto.getInstance().getSessao(), idsFinanceiroTitulo);

        return documentos;
    }

    /**
     * Only user-message exceptions are caught. After reporting one, the handler reloads the
     * document list, and any failure of that reload is reported on its own.
     */
    public UnicoButton getBotaoGerarRemessa() {
        if (this.botaoGerarRemessa == null) {
            this.botaoGerarRemessa = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGerarRemessa.setNomeAcao(StringDecoder.decode(""));
            this.botaoGerarRemessa.addActionListener((ActionEvent arg0) -> {
                try {
                    GerarArquivoRemessa.this.gerarRemessa();

                } catch (UnicoMensagemUsuarioException e) {

                    UnicoTratamentoExcecao.tratarErro(e);
                    try {
                        GerarArquivoRemessa.this.view.atualizarListaDocumentos();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        
        return this.botaoGerarRemessa;
    }

    /**
     * Email item for the slip alone. It sends only after the account guard passes.
     */
    public UnicoMenuItem getBotaoEnviarBoletoPorEmail() {
        if (this.botaoEnviarBoletoPorEmail == null) {
            this.botaoEnviarBoletoPorEmail = new UnicoMenuItem(StringDecoder.decode(""));
            this.botaoEnviarBoletoPorEmail.setNomeAcao(StringDecoder.decode(""));

            this.botaoEnviarBoletoPorEmail.addActionListener((ActionEvent arg0) -> {

                try {

                    if (!GerarArquivoRemessa.this.isEnviaBoletos()) {
                        return;
                    }

                    GerarArquivoRemessa.this.enviarNotificacao(TipoNotificacao.EMAIL, TipoSaidaBoleto.EMAIL);

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            });
        }

        return this.botaoEnviarBoletoPorEmail;
    }

    /**
     * WhatsApp item for the slip alone, using the same guard and error handling as the email item.
     */
    public UnicoMenuItem getBotaoEnviarBoletoPorWhatsApp() {
        if (this.botaoEnviarBoletoPorWhatsApp == null) {
            this.botaoEnviarBoletoPorWhatsApp = new UnicoMenuItem(StringDecoder.decode(""));
            this.botaoEnviarBoletoPorWhatsApp.setNomeAcao(StringDecoder.decode(""));

            this.botaoEnviarBoletoPorWhatsApp.addActionListener((ActionEvent arg0) -> {

                try {

                    if (!GerarArquivoRemessa.this.isEnviaBoletos()) {
                        return;
                    }
                    GerarArquivoRemessa.this.enviarNotificacao(TipoNotificacao.WHATSAPP, TipoSaidaBoleto.WHATSAPP);
                } catch (UnicoMensagemUsuarioException e) {

                    UnicoTratamentoExcecao.tratarErro(e);

                }

            });
        }

        return this.botaoEnviarBoletoPorWhatsApp;
    }

    /**
     * The WhatsApp document check runs only when the session's WhatsApp configuration is not the
     * gateway kind. If that check throws, the send ends before any progress window or worker
     * exists.
     */
    private void enviarNotificacao(final TipoNotificacao tipoNotificacao, final TipoSaidaBoleto tipoSaida) throws UnicoMensagemUsuarioException {
        exception = null;
        Sessao sessao = Contexto.getInstance().getSessao();
        if (tipoNotificacao.equals(TipoNotificacao.WHATSAPP) && !ConfiguracaoWhatsAppRN.getInstance().isWhatsGW(sessao)) {
            List<DocumentoCobranca> listaDocumento = this.view.getDocumentosSelecionados(this.view.getDuplicatasArquivoRemessa());
            CobrancaEscrituralRN.getInstance().validaDocumentosParaNotificacao(listaDocumento);
        }

        JanelaProgresso progressBarGeraArquivo = new JanelaProgresso();
        // The title embeds the notification type's description in lower case.
        progressBarGeraArquivo.setTitle(StringDecoder.decode("") + tipoNotificacao.getDescricao().toLowerCase() + StringDecoder.decode(""));
        progressBarGeraArquivo.getProgressBar().setIndeterminate(true);

        // Envio em segundo plano; a janela de progresso fica aberta enquanto isso
        new GerarArquivoRemessaGeracaoBoletoWorker(this, tipoSaida, tipoNotificacao, sessao, progressBarGeraArquivo).execute();

        progressBarGeraArquivo.setVisible(true);
    }

    /**
     * Email item that attaches the invoice to the slip.
     */
    public UnicoMenuItem getBotaoEnviarBoletoNFePorEmail() {
        if (this.botaoEnviarBoletoNFePorEmail == null) {
            this.botaoEnviarBoletoNFePorEmail = new UnicoMenuItem(StringDecoder.decode(""));
            this.botaoEnviarBoletoNFePorEmail.setNomeAcao(StringDecoder.decode(""));
            this.botaoEnviarBoletoNFePorEmail.addActionListener((ActionEvent arg0) -> {
                try {

                    if (!GerarArquivoRemessa.this.isEnviaBoletos()) {
                        return;
                    }

                    GerarArquivoRemessa.this.enviarNotificacao(TipoNotificacao.EMAIL, TipoSaidaBoleto.EMAIL_COM_NOTA_FISCAL);

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return this.botaoEnviarBoletoNFePorEmail;
    }

    /**
     * WhatsApp item that attaches the invoice to the slip.
     */
    public UnicoMenuItem getBotaoEnviarBoletoNFePorWhatsApp() {
        if (this.botaoEnviarBoletoNFePorWhatsApp == null) {
            this.botaoEnviarBoletoNFePorWhatsApp = new UnicoMenuItem(StringDecoder.decode(""));
            this.botaoEnviarBoletoNFePorWhatsApp.setNomeAcao(StringDecoder.decode(""));

            this.botaoEnviarBoletoNFePorWhatsApp.addActionListener((ActionEvent arg0) -> {

                try {

                    if (!GerarArquivoRemessa.this.isEnviaBoletos()) {
                        return;
                    }

                    GerarArquivoRemessa.this.enviarNotificacao(TipoNotificacao.WHATSAPP, TipoSaidaBoleto.WHATSAPP_COM_NOTA_FISCAL);

                } catch (UnicoMensagemUsuarioException e) {

                    UnicoTratamentoExcecao.tratarErro(e);

                }

            });
        }

        return this.botaoEnviarBoletoNFePorWhatsApp;
    }

    /**
     * Print item for the slip alone, routed through the shared print method.
     */
    public UnicoMenuItem getBotaoImprimirBoleto() {
        if (this.botaoImprimirBoleto == null) {
            this.botaoImprimirBoleto = new UnicoMenuItem(StringDecoder.decode(""));
            this.botaoImprimirBoleto.setNomeAcao(StringDecoder.decode(""));
            this.botaoImprimirBoleto.addActionListener(e -> imprimirBotelo(TipoSaidaBoleto.IMPRESSORA));
        }
        return this.botaoImprimirBoleto;

    }

    /**
     * Print item for the slip together with the invoice.
     */
    private UnicoMenuItem getBotaoImprimirBoletoNFe() {

        if (this.botaoImprimirBoletoNFe == null) {
            this.botaoImprimirBoletoNFe = new UnicoMenuItem(StringDecoder.decode(""));
            this.botaoImprimirBoletoNFe.setNomeAcao(StringDecoder.decode(""));
            this.botaoImprimirBoletoNFe.addActionListener(e -> imprimirBotelo(TipoSaidaBoleto.IMPRESSORA_COM_NOTA_FISCAL));
        }

        return this.botaoImprimirBoletoNFe;
    }

    /**
     * Printing calls geraUboleto with progress on, online integration off and the chosen printer
     * output. The information message is shown whenever the call returns without throwing,
     * whatever result it gives.
     */
    private void imprimirBotelo(TipoSaidaBoleto tipoSaida) {
        try {

            if (!GerarArquivoRemessa.this.isEnviaBoletos()) {
                return;
            }

            GerarArquivoRemessa.this.geraUboleto(true, false, tipoSaida);
            MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));

        } catch (UnicoMensagemUsuarioException e) {

            // As with generation, a user-message failure is reported first and then the list is
            // reloaded.
            UnicoTratamentoExcecao.tratarErro(e);
            try {
                GerarArquivoRemessa.this.view.atualizarListaDocumentos();
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
        }

    }

    /**
     * Shared path for generation and printing. It validates the account and wallet, builds the
     * charge action, picks the instruction and days, and calls the transaction with the documents
     * selected in the view at that moment. The table is refreshed and the discount is stored only
     * when the transaction returns without throwing.
     */
    final GerarArquivoRemessaResult geraUboleto(boolean isProgress, boolean integracaoBancoOnline, TipoSaidaBoleto tipoSaidaBoletoEnviado) throws UnicoMensagemUsuarioException {
        Long idContaCorrente = this.view.getPanelDadosCobrancaRemessa().getCbxContaRemessa().getValorLong();
        // This check also covers the print path, which does not check the account itself.
        if (idContaCorrente == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        
        // The bank id is read from the account record by field name, then used to decide whether
        // the bank is Asaas.
        Long idBanco = (Long) ContaCorrenteRN.getInstance().buscarValorPorID(idContaCorrente, StringDecoder.decode(""));
        ContaCorrenteCarteira contaCarteira;
        // For Asaas the wallet comes from the account and the wallet combo is ignored. Every other
        // bank requires a wallet selected in the combo.
        boolean isAsaas = BancoDisponivel.isAsaas(BancoRN.getInstance().buscarPorId(idBanco).getCodigo());
        if (isAsaas) {
            contaCarteira = Asaas.getContaCarteira(idContaCorrente);
        } else {
            contaCarteira = (ContaCorrenteCarteira) this.view.getPanelDadosCobrancaRemessa().getComboCarteira().getSelectedItem();
            if (contaCarteira == null) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa = new ContaCorrenteAcaoGeracaoRemessa();

        // Accounts with online integration use the selected API action. Other accounts use the
        // selected charge action, which is required only when integracaoBancoOnline is true, so
        // printing may proceed with none.
        if (ContaCorrenteRN.getInstance().possuiIntegracaoOnline(idContaCorrente)) {
            acaoGeracaoRemessa.setAcaoCobrancaAPI((AcaoCobrancaBancoOnline) this.view.getPanelDadosCobrancaRemessa().getComboAcaoAPI().getValor());
        } else {
            ContaCorrenteAcaoCobranca contaCorrenteAcaoCobranca = (ContaCorrenteAcaoCobranca) this.view.getPanelDadosCobrancaRemessa().getCbxAcaoCobranca().getSelectedItem();
            if (contaCorrenteAcaoCobranca == null && integracaoBancoOnline) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            acaoGeracaoRemessa.setAcaoCobranca(contaCorrenteAcaoCobranca);
        }

        // Asaas always gets SEM_INSTRUCAO, whatever is selected in the instruction combo.
        InstrucaoCobranca instrucao = isAsaas ? InstrucaoCobranca.SEM_INSTRUCAO : (InstrucaoCobranca) this.view.getPanelDadosCobrancaRemessa().getCbxInstrucao().getSelectedItem();
        // An empty days field becomes null. Otherwise the value is converted with intValue, which
        // drops any fraction.
        Integer diasInstrucao = this.view.getPanelDadosCobrancaRemessa().getEditNumeroDiasInstrucao().getValor() != null
                ? this.view.getPanelDadosCobrancaRemessa().getEditNumeroDiasInstrucao().getValor().intValue() : null;

        TipoImpressaoUBoleto tipoImpressaoUBoleto = (TipoImpressaoUBoleto) this.view.getPanelDadosCobrancaRemessa().getComboTipoImpressaoUBoleto().getSelectedItem();

        // The constant false is passed in a fixed position between isProgress and the output type,
        // so keep the argument order when editing.
        GerarArquivoRemessaResult resultado = CobrancaEscrituralTransacao.getInstance().geraUboleto(
                Contexto.getInstance().getSessao(),
                this.view.getDocumentosSelecionados(this.view.getDuplicatasArquivoRemessa()),
                idContaCorrente, contaCarteira.getId(), integracaoBancoOnline, isProgress, false, tipoSaidaBoletoEnviado,
                this.view.getPanelDadosCobrancaRemessa().getTextObservacao().getValorSring(), acaoGeracaoRemessa,
                tipoImpressaoUBoleto, this.view.getPanelDadosCobrancaRemessa().getEditPercentualDescontoPagamentoAteVencimento().getValor(),
                instrucao, diasInstrucao);
        // The table is refreshed after the transaction so it shows the documents' new state.
        this.view.fireTableDataChanged();

        // The discount entered is saved as text under property 592 of the session. This happens
        // only after a transaction that did not throw.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(),
                592,
                this.view.getPanelDadosCobrancaRemessa().getEditPercentualDescontoPagamentoAteVencimento().getValor().toString());

        return resultado;
    }

}
