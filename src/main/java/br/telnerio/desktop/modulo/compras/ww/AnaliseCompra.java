/*
 * Window for a two-step purchase analysis that turns the summaries held by its view into a
 * purchase quotation or a purchase order. The view reports step changes through a callback that
 * toggles the navigation and generation buttons, and the Next and Previous buttons also set those
 * states directly. Each generation action reads the view's summaries, runs one business call
 * inside a transaction, commits, shows a message and closes the window. User-facing exceptions go
 * to the shared error handler, and closing the window deletes the session's serialized
 * analysis-replenishment objects.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.ObjetoSerializadoRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class AnaliseCompra extends Janela {

    /**
     * The view calls this with flags for whether going back or forward is possible, and the
     * buttons are updated later on the Swing event thread. When anterior is true, both generation
     * buttons are enabled. When only proximo is true, they are disabled. When both flags are
     * false, the generation buttons keep their current state.
     */
    private final AnaliseCompraView view = new AnaliseCompraView(((anterior, proximo) ->
        SwingUtilities.invokeLater(() -> {
            getBtnAnterior().setEnabled(anterior);
            getBtnProximo().setEnabled(proximo);
            if (anterior) {
                getBtnPedidoCompra().setEnabled(true);
                getBtnCotacao().setEnabled(true);
            } else if (proximo) {
                getBtnPedidoCompra().setEnabled(false);
                getBtnCotacao().setEnabled(false);
            }
        })
    ));

    private UnicoButton btnPedidoCompra;
    private UnicoButton btnCotacao;
    private UnicoButton btnProximo;
    private UnicoButton btnAnterior;

    /**
     * The action buttons are added in this order: quotation, order, previous, next. The lazy
     * getters build each button on its first use.
     */
    public AnaliseCompra() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        addPainelTrabalho(view);
        // The multi-branch combo of the company/branch component gets the initial focus.
        setComponenteDefault(view.getComponenteEmpresaFilial().getComboMultiFilial());
        addButtonAcao(getBtnCotacao());
        addButtonAcao(getBtnPedidoCompra());
        addButtonAcao(getBtnAnterior());
        addButtonAcao(getBtnProximo());
        // This sets the first-step state: Previous and both generation buttons start disabled, and
        // Next keeps its default enabled state.
        SwingUtilities.invokeLater(() -> {
            getBtnAnterior().setEnabled(false);
            getBtnPedidoCompra().setEnabled(false);
            getBtnCotacao().setEnabled(false);
        });
    }

    /**
     * The button is created lazily on the first call, so its listener is attached only once. It
     * starts disabled until the view reaches the second step.
     */
    private UnicoButton getBtnPedidoCompra() {
        if (btnPedidoCompra == null) {
            btnPedidoCompra = new UnicoButton(
                XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.PEDIDO_COMPRA);
            btnPedidoCompra.setEnabled(false);
            btnPedidoCompra.addActionListener(evento -> gerarPedidoCompra());
        }
        return btnPedidoCompra;
    }

    private UnicoButton getBtnCotacao() {
        if (btnCotacao == null) {
            btnCotacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                IconesFactory.CommandBarMenu.CONTACORRENTEMOVIMENTO);
            btnCotacao.setEnabled(false);
            btnCotacao.addActionListener(evento ->
               gerarCotacao()
            );
        }
        return btnCotacao;
    }

    private UnicoButton getBtnProximo() {
        if (btnProximo == null) {
            btnProximo =
                new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROXIMO);
            // After the view advances, this queues the second-step state: back and generation
            // buttons enabled, Next disabled. If the view's callback also fires, whichever queued
            // task runs last decides the final button states.
            btnProximo.addActionListener(evento -> {
                view.doProximoPasso();
                SwingUtilities.invokeLater(() -> {
                    getBtnAnterior().setEnabled(true);
                    getBtnPedidoCompra().setEnabled(true);
                    getBtnCotacao().setEnabled(true);
                    getBtnProximo().setEnabled(false);
                });
            });
        }
        return btnProximo;
    }

    private UnicoButton getBtnAnterior() {
        if (btnAnterior == null) {
            btnAnterior =
                new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ANTERIOR);
            // This mirrors the Next handler. After stepping back, the first-step state is queued
            // again.
            btnAnterior.addActionListener(evento -> {
                view.doPassoAnterior();
                SwingUtilities.invokeLater(() -> {
                    getBtnAnterior().setEnabled(false);
                    getBtnProximo().setEnabled(true);
                    getBtnPedidoCompra().setEnabled(false);
                    getBtnCotacao().setEnabled(false);
                });
            });
        }
        return btnAnterior;
    }

    /**
     * Runs after the window closes and discards the stored replenishment-analysis objects for the
     * current session.
     */
    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        ObjetoSerializadoRN.getInstance().excluirLista(
            Contexto.getInstance().getSessao(), TipoObjetoSerializado.ANALISE_REPOSICAO_COMPRA);
    }

    /**
     * The transaction opens before getResumos, so an empty list throws with no commit. The finally
     * block restores the cursor on success and on failure alike.
     */
    private void gerarCotacao() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ConnectionSql.inicioTransacao();
            final String cotacao = CotacaoCompraRN.getInstance()
                .gerarCotacaoAnaliseCompra(Contexto.getInstance().getSessao(), getResumos());
            ConnectionSql.commit();
            // The success message embeds the quotation identifier returned by the business call.
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                new StringBuilder()
                .append(XorStringDecoderA.decryptWithFixedKey(""))
                .append(cotacao)
                .append(XorStringDecoderA.decryptWithFixedKey("")).toString());
            fechar();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * The steps run in this order: read summaries, validate, show the critique dialog, optionally
     * ask about per-branch pricing, then create the order in one transaction. Any user exception
     * thrown along the way stops the flow before the commit.
     */
    private void gerarPedidoCompra() {
        try {
            final List<ResumoReposicaoProdutoEmpresa> resumos = getResumos();
            // When the tax-calculation feature is off, criticas stays null, and the dialog
            // receives null after validaResumos passes.
            List criticas = null;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA)) {
                // With tax calculation active, the critiques are computed against the current
                // branch and its state instead of running the local checks.
                criticas = PedidoCompraRN.getInstance().getCriticasResumosAnaliseCompra(
                    resumos,
                    Contexto.getInstance().getFilial().getEstado(),
                    Contexto.getInstance().getFilial()
                );
            } else {
                validaResumos(resumos);
            }

            final JanelaCriticasPedidoCompra window = new JanelaCriticasPedidoCompra(true, criticas);
            window.setVisible(true);
            // If the user does not confirm the dialog, a user exception is raised, which skips
            // order creation and leaves the window open.
            if (!window.isOk()) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            // This stays false unless the per-branch pricing feature is active.
            boolean precoPorFilial = false;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                // Qualquer escolha diferente da primeira opção ativa o preço por filial
                precoPorFilial = MensagemSistema.showMensagemEscolha(
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    new String[] {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}
                ) != 0;
            }

            // The wait cursor is set only after the dialogs, so it does not show while the user is
            // still choosing.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ConnectionSql.inicioTransacao();
            // The buyer, payment condition and dates all come from the confirmed critique dialog.
            PedidoCompraRN.getInstance().gerarPedidoCompraAnalise(
                Contexto.getInstance().getSessao(),
                resumos,
                window.getIdComprador(),
                window.getIdCondicaoPgmto(),
                window.getDataEntregaPrevista(),
                window.getDataFaturamento(),
                precoPorFilial);
            ConnectionSql.commit();
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            fechar();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Each check scans the whole list, and the supplier check runs first. For example, if one
     * summary has no supplier and another has a zero price, only the supplier error is raised.
     */
    private void validaResumos(final List<ResumoReposicaoProdutoEmpresa> resumos) throws UnicoMensagemUsuarioException {
        if (resumos.stream().anyMatch(resumo -> Util.longNullOuZero(resumo.getIdFornecedor()))) {
            throw new UnicoMensagemUsuarioException(
                XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (resumos.stream().anyMatch(resumo -> Util.bigDecimalNullOrZero(resumo.getPrecoCompra()))) {
            throw new UnicoMensagemUsuarioException(
                XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private List<ResumoReposicaoProdutoEmpresa> getResumos() throws UnicoMensagemUsuarioException {
        final List<ResumoReposicaoProdutoEmpresa> resumos;
        // A null or empty list from the view is rejected. Otherwise the view's list is returned as
        // is.
        if (Util.listNullOrEmpty((resumos = view.getResumos()))) {
            throw new UnicoMensagemUsuarioException(
                XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return resumos;
    }
}
