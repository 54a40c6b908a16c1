/*
 * A work-with window that lists product records for the Systax integration and lets the user
 * filter them and run three batch operations on them. When the window is built, it hides the
 * standard record buttons, adds three action buttons and a filter header, and then runs a
 * background sync that adds new products and marks changed ones as pending. Each action follows
 * the same pattern: check or confirm, start a SwingWorker that calls SystaxProdutoCommonRN with
 * the current session, show a JanelaProgresso, then refresh the table and dispose the dialog in
 * done(). All widgets are created lazily by their getters, so the first getter call builds the
 * widget.
 */
package br.telnerio.desktop.modulo.integracao.integracaosystax.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.systax.StatusSystax;
import br.telnerio.commons.domain.regranegocio.SystaxProdutoCommonRN;
import br.telnerio.commons.modulo.integracao.integracaosystax.regranegocio.SystaxProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import unnamed.IIiIIiiiiiiII;

/**
 * The type parameter ties the window to SystaxProdutoRN, and the constructor installs that rule's
 * singleton as the window's business rule.
 */
public class SystaxProdutoWW extends JanelaTrabalharCom<SystaxProdutoRN> {

    /**
     * Each of these fields stays null until its getter first runs; always read them through the
     * getter rather than the field.
     */
    private UnicoButton botaoFiltrar;
    private UnicoButton botaoLimparFiltro;
    private UnicoButton botaoAtualizarSystax;
    private UnicoButton botaoConsultarTributacao;
    private UnicoButton botaoAtualizarTributacao;
    private UnicoEnumComboBox<StatusSystax> comboStatusSystax;
    private UnicoHierarquiaComponente comboGrupoProduto;

    public SystaxProdutoWW() {

        super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

        // Only the three action buttons added below remain for acting on rows; the standard
        // include, alter, delete, view and audit buttons are hidden, and criaTransacaoFilha
        // supplies no child window.
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);

        // The rule is set before montaJanela and before the initial sync, so both steps see it in
        // place.
        setRegraNegocio(SystaxProdutoRN.getInstance());

        montaJanela();
        // Each getter creates its button and listener on first call, so these lines are what build
        // the action buttons.
        addButtonAcao(getBotaoAtualizarSystax());
        addButtonAcao(getBotaoConsultarTributacao());
        addButtonAcao(getBotaoAtualizarTributacao());
        montarBarraFerramentas();

        // Only UnicoMensagemUsuarioException thrown while the worker is being set up is caught
        // here; errors raised inside the background work are handled in the worker's done()
        // instead.
        try {
            buscarProdutos();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Returning null gives the window no child transaction to open for a row.
        return null;
    }

    /**
     * Syncs the product list with the current session in the background: within one transaction it
     * adds new products, then marks altered products as pending, and then commits.
     */
    private void buscarProdutos() throws UnicoMensagemUsuarioException {
        final JanelaProgresso progresso = new JanelaProgresso();
        progresso.setTitle(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        SwingWorker<Boolean, Void> worker
                = new SwingWorker<Boolean, Void>() {
                    @Override
                    protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                        // Both rule calls share this transaction; if either throws, commit is not
                        // reached and the exception surfaces through get() in done().
                        ConnectionSql.inicioTransacao();
                        SystaxProdutoCommonRN.getInstance().incluirNovosProdutos(Contexto.getInstance().getSessao());
                        SystaxProdutoCommonRN.getInstance().transformarEmPendentesProdutosAlterados();
                        ConnectionSql.commit();
                        return true;
                    }

                    @Override
                    protected void done() {
                        try {
                            get();
                            atualizaTabela();
                        } catch (InterruptedException | ExecutionException e) {
                            if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
                            } else {
                                throw new UnicoException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), e);
                            }
                        }
                        atualizaTabela();
                        progresso.dispose();
                    }

                };
        // The worker starts before the dialog is shown; if JanelaProgresso is modal, setVisible
        // blocks until done() disposes it, so starting the work first keeps the two from waiting
        // on each other.
        worker.execute();
        progresso.setVisible(true);
    }

    /**
     * Header order is label, status selector, label, group selector, then the filter and clear
     * buttons.
     */
    private void montarBarraFerramentas() {
        addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        addComponenteCabecalho(getComboStatusSystax());
        addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        addComponenteCabecalho(getComboGrupoProduto());

        addComponenteCabecalho(getBotaoFiltrar());
        addComponenteCabecalho(getBotaoLimparFiltro());
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.FILTRO);
            // Builds a new condition list on each click, so earlier filters never carry over.
            botaoFiltrar.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    List<Condicao> list = new ArrayList<>();
                    // A null status adds no condition; otherwise the enum's id is compared as an
                    // int with an equality condition.
                    if (getComboStatusSystax().getValor() != null) {
                        list.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL,
                                getComboStatusSystax().getValor().getId().intValue()));
                    }
                    // A null or zero group id counts as no group, so neither adds a condition;
                    // with both selectors empty the list stays empty and the grid reloads
                    // unfiltered.
                    if (!Util.longNullOuZero(getComboGrupoProduto().getValor())) {
                        list.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL,
                                getComboGrupoProduto().getValor()));
                    }
                    // The new list replaces the grid's conditions, and the table is then reloaded
                    // with them.
                    getTablePanel().getGridControler().setCondicoes(list);
                    getTablePanel().atualizaTabela();
                }
            });
        }
        return botaoFiltrar;
    }

    public UnicoButton getBotaoLimparFiltro() {
        if (botaoLimparFiltro == null) {
            botaoLimparFiltro = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparFiltro.addActionListener(new ActionListener() {
                /**
                 * Método das ações do botão.
                 *
                 * @param evento - Evento da Tela
                 */
                @Override
                public void actionPerformed(ActionEvent evento) {
                    // Resetting both selectors keeps the header in step with the empty condition
                    // list, so pressing filter afterwards gives the same unfiltered result.
                    getComboGrupoProduto().setValor(null);
                    getComboStatusSystax().setValor(null);
                    getTablePanel().getGridControler().setCondicoes(new ArrayList<Condicao>());
                    getTablePanel().atualizaTabela();
                }
            });
        }

        return botaoLimparFiltro;
    }

    public UnicoEnumComboBox<StatusSystax> getComboStatusSystax() {
        if (comboStatusSystax == null) {
            comboStatusSystax = new UnicoEnumComboBox<>(StatusSystax.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            // A null item at index 0 gives the combo an empty choice; setValor(null) selects it,
            // so the status filter starts out inactive.
            comboStatusSystax.insertItemAt(null, 0);
            comboStatusSystax.setValor(null);
        }
        return comboStatusSystax;
    }

    public UnicoHierarquiaComponente getComboGrupoProduto() {
        if (comboGrupoProduto == null) {
            // The group selector is a hierarchy component whose values come from
            // HierarquiaGrupoProdutoRN; its getValor() yields the id checked by longNullOuZero
            // when filtering.
            comboGrupoProduto = new UnicoHierarquiaComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null,
                    HierarquiaGrupoProdutoRN.getInstance());
        }
        return comboGrupoProduto;
    }

    public UnicoButton getBotaoAtualizarSystax() {
        if (botaoAtualizarSystax == null) {
            botaoAtualizarSystax = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.REFRESH);
            // Each action button delegates to a private method and shows any user-message
            // exception through tratarErro, so a failed check or confirmation never escapes the
            // listener.
            botaoAtualizarSystax.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        atualizarProdutos();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoAtualizarSystax;
    }

    public UnicoButton getBotaoConsultarTributacao() {
        if (botaoConsultarTributacao == null) {
            // This button and the tax-update button below reuse the REFRESH icon and differ only
            // in their texts and the method they call.
            botaoConsultarTributacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.REFRESH);
            botaoConsultarTributacao.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        consultarTributacao();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoConsultarTributacao;
    }

    public UnicoButton getBotaoAtualizarTributacao() {
        if (botaoAtualizarTributacao == null) {
            botaoAtualizarTributacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.REFRESH);
            botaoAtualizarTributacao.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        atualizarTributacao();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoAtualizarTributacao;
    }

    /**
     * Sends only the selected rows to the Systax update; unlike the other two actions, it needs a
     * selection before it asks for confirmation.
     */
    private void atualizarProdutos() throws UnicoMensagemUsuarioException {
        final List<Long> idsSelecionados = getTablePanel().getIdsSelecionados("");
        // A null or empty selection shows a warning and returns before any question or background
        // work.
        if (Util.listNullOrEmpty(idsSelecionados)) {
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return;
        }
        final Integer retorno = MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        // Only YES_OPTION goes on; any other answer returns without starting a worker.
        if (retorno != JOptionPane.YES_OPTION) {
            return;
        }
        final JanelaProgresso progresso = new JanelaProgresso();
        progresso.setTitle(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        SwingWorker<Boolean, Void> worker
                = new SwingWorker<Boolean, Void>() {
                    @Override
                    protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                        // The captured id list is passed together with the session; this call is
                        // not wrapped in inicioTransacao and commit here, unlike buscarProdutos
                        // and atualizarTributacao.
                        SystaxProdutoCommonRN.getInstance().atualizarProdutosSystax(Contexto.getInstance().getSessao(), idsSelecionados);
                        return true;
                    }

                    @Override
                    protected void done() {
                        try {
                            get();
                            // The table is refreshed after the update so the rows show their new
                            // state; error handling matches buscarProdutos.
                            atualizaTabela();
                        } catch (InterruptedException | ExecutionException e) {
                            if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
                            } else {
                                throw new UnicoException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), e);
                            }
                        }
                        atualizaTabela();
                        progresso.dispose();
                    }

                };
        worker.execute();
        progresso.setVisible(true);
    }

    /**
     * Runs a tax query through the rule for the whole session rather than for selected rows, so it
     * needs only a confirmation.
     */
    private void consultarTributacao() throws UnicoMensagemUsuarioException {
        final Integer retorno = MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        if (retorno != JOptionPane.YES_OPTION) {
            return;
        }
        final JanelaProgresso progresso = new JanelaProgresso();
        progresso.setTitle(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        SwingWorker<Boolean, Void> worker
                = new SwingWorker<Boolean, Void>() {
                    @Override
                    protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                        // A single rule call with no explicit transaction; its outcome reaches the
                        // user only through the refresh or the error handling in done().
                        SystaxProdutoCommonRN.getInstance().consultarProdutos(Contexto.getInstance().getSessao());
                        return true;
                    }

                    @Override
                    protected void done() {
                        try {
                            get();
                            atualizaTabela();
                        } catch (InterruptedException | ExecutionException e) {
                            if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
                            } else {
                                throw new UnicoException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), e);
                            }
                        }
                        atualizaTabela();
                        progresso.dispose();
                    }

                };
        worker.execute();
        progresso.setVisible(true);
    }

    /**
     * Confirms and then, within one transaction, updates the products that are pending for
     * taxation; it needs no row selection.
     */
    private void atualizarTributacao() throws UnicoMensagemUsuarioException {
        final Integer retorno = MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        if (retorno != JOptionPane.YES_OPTION) {
            return;
        }
        final JanelaProgresso progresso = new JanelaProgresso();
        progresso.setTitle(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        SwingWorker<Boolean, Void> worker
                = new SwingWorker<Boolean, Void>() {
                    @Override
                    protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                        // Start and commit frame the single rule call; an exception skips the
                        // commit and is reported through get() in done().
                        ConnectionSql.inicioTransacao();
                        SystaxProdutoCommonRN.getInstance().atualizarProdutosPendentesParaTributacao(Contexto.getInstance().getSessao());
                        ConnectionSql.commit();
                        return true;
                    }

                    @Override
                    protected void done() {
                        try {
                            get();
                            atualizaTabela();
                        } catch (InterruptedException | ExecutionException e) {
                            if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
                            } else {
                                throw new UnicoException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), e);
                            }
                        }
                        atualizaTabela();
                        progresso.dispose();
                    }

                };
        worker.execute();
        progresso.setVisible(true);
    }

}
