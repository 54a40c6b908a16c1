/*
 * A list window over CPF tokenization batches that replaces the inherited buttons with four
 * actions: send a new batch of untokenized CPFs, query the selected batch, query all batches, and
 * synchronize clients. Each action runs inside tarefa and sets a wait cursor. It then builds a
 * ProcessoManager whose listener does the remote work with the current session and configuration,
 * starts it, restores the cursor and reloads the table. The two query buttons share consultarLote
 * and differ only in the boolean flag they pass.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.tokenizacao.TokenizacaoCpf;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.upload.EnvioDadosScanntech;
import br.telnerio.commons.modulo.pdv.regranegocio.CpfTokenRN;
import br.telnerio.commons.modulo.pdv.regranegocio.LoteTokenizacaoCpfRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;

import java.awt.Cursor;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.XorStringDecoderA;

public class LoteTokenizacaoCpfWW extends JanelaTrabalharCom<LoteTokenizacaoCpfRN> {

    /**
     * Each button is built lazily by its getter, so these fields stay null until the constructor
     * asks for them.
     */
    private UnicoButton btnNovoLote;
    private UnicoButton btnConsultarLote;
    private UnicoButton btnConsultarTodosLotes;
    private UnicoButton btnEnviarTokens;

    public LoteTokenizacaoCpfWW() {
        super(null, XorStringDecoderA.decode(""));

        setRegraNegocio(LoteTokenizacaoCpfRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));

        this.montaJanela();

        // Clearing the inherited buttons first means the panel shows only the four actions added
        // below, not the ones the base window would provide.
        getPanelBotoes().removeTodosBotoes();

        addButtonAcao(getBtnEnviarLote());
        addButtonAcao(getBtnConsultarLote());
        addButtonAcao(getBtnConsultarTodosLotes());
        addButtonAcao(getBtnEnviarTokens());

    }

    /**
     * No child transaction window is created, and the include, alter, delete and view hooks below
     * have empty bodies, so this window only lists batches and runs its own actions.
     */
    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return null;
    }

    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {

    }

    @Override
    protected void alterar() throws UnicoMensagemUsuarioException {

    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {

    }

    @Override
    protected void visualizar() throws UnicoMensagemUsuarioException {

    }

    /**
     * Builds btnNovoLote on first call; its action sends the untokenized CPFs as a new batch.
     */
    private UnicoButton getBtnEnviarLote() {
        if (this.btnNovoLote == null) {
            this.btnNovoLote = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            this.btnNovoLote.setText(XorStringDecoderA.decode(""));
            this.btnNovoLote.addActionListener(evento -> tarefa(() -> {

                // When buscarCpfsNaoTokenizados(0) returns a null or empty map, an information
                // message is shown and the action ends before any cursor change or process is
                // started.
                if (Util.mapNullOrEmpty(CpfTokenRN.getInstance().buscarCpfsNaoTokenizados(0))) {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }
                // The wait cursor is set before the process starts and reset once iniciar returns;
                // the table is then reloaded so the new batch appears in the list.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                final ProcessoManager<Void> processo = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                processo.setProcessarListener(() -> {
                    // A fresh TokenizacaoCpf is built inside the listener from the current session
                    // and the valid CRM configuration, and reports progress through the process's
                    // own progress window.
                    final TokenizacaoCpf tokenizacaoCpf = new TokenizacaoCpf(Contexto.getInstance().getSessao(), ConfiguracaoScanntechCommonRN.getInstance().buscarConfiguracaoValidaCRM());
                    tokenizacaoCpf.enviarLoteCpfTokenizacao(processo.getJanelaProgresso());
                    // The success message sits inside the listener, so it appears only if
                    // enviarLoteCpfTokenizacao returns without throwing.
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return null;
                });
                processo.iniciar();

                setCursor(Cursor.getDefaultCursor());
                atualizaTabela();
            }));
        }
        return this.btnNovoLote;
    }

    private UnicoButton getBtnConsultarLote() {
        if (this.btnConsultarLote == null) {
            this.btnConsultarLote = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            this.btnConsultarLote.setText(XorStringDecoderA.decode(""));
            this.btnConsultarLote.addActionListener(evento -> tarefa(() -> consultarLote(false)));
        }

        return this.btnConsultarLote;
    }

    private UnicoButton getBtnEnviarTokens() {
        if (this.btnEnviarTokens == null) {
            this.btnEnviarTokens = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            this.btnEnviarTokens.setText(XorStringDecoderA.decode(""));
            this.btnEnviarTokens.addActionListener(evento -> tarefa(() -> {
                final ConfiguracaoScanntech configuracao;
                // A null result from buscar(true) ends the action quietly, before any cursor
                // change. The configuration is kept in a final local so the listener lambda can
                // capture it.
                if ((configuracao = ConfiguracaoScanntechCommonRN.getInstance().buscar(true)) == null) {
                    return;
                }

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                final ProcessoManager<Void> processo = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                processo.setProcessarListener(() -> {
                    final EnvioDadosScanntech envioDadosScanntech = new EnvioDadosScanntech(Contexto.getInstance().getSessao(), configuracao);
                    // The success message follows sincronizarClientes inside the listener, so a
                    // failure there skips it.
                    envioDadosScanntech.sincronizarClientes();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return null;
                });
                processo.iniciar();

                setCursor(Cursor.getDefaultCursor());
                atualizaTabela();

            }));
        }

        return this.btnEnviarTokens;
    }

    private UnicoButton getBtnConsultarTodosLotes() {
        if (this.btnConsultarTodosLotes == null) {
            this.btnConsultarTodosLotes = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            this.btnConsultarTodosLotes.setText(XorStringDecoderA.decode(""));
            this.btnConsultarTodosLotes.addActionListener(evento -> tarefa(() -> consultarLote(true)));
        }

        return this.btnConsultarTodosLotes;
    }

    private void consultarLote(final boolean todosLotes) throws UnicoMensagemUsuarioException {
        final AtomicReference<String> idLote = new AtomicReference<>();

        if (!todosLotes) {
            if (!isLinhaSelecionada()) {
                // With no selected row a user-facing exception is thrown before the cursor changes
                // or any process is created.
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            idLote.set(getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")));
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final ProcessoManager<Void> processo = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
        processo.setProcessarListener(() -> {
            final TokenizacaoCpf tokenizacaoCpf = new TokenizacaoCpf(Contexto.getInstance().getSessao(), ConfiguracaoScanntechCommonRN.getInstance().buscarConfiguracaoValidaCRM());
            tokenizacaoCpf.consultarLote(processo.getJanelaProgresso(), idLote.get(), todosLotes);
            return null;
        });
        processo.iniciar();
        setCursor(Cursor.getDefaultCursor());
        atualizaTabela();
        // Unlike the send actions, the completion message here is shown by the caller after the
        // table reload, not from inside the listener.
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
}
