/*
 * Lists financial negotiations and lets the user authorize, confirm, reverse or print the selected
 * one, or narrow the list by status. The constructor builds the base window and attaches a
 * selection listener. On each row change, that listener reloads the negotiation and enables each
 * action only when its status allows it. The four action buttons and the filter widgets are
 * created lazily by their getters, so the constructor, the listeners and the shortcut keys all
 * share one instance of each. Confirm and reverse run between ConnectionSql.inicioTransacao and
 * commit. Each successful action refreshes the grid before showing its message.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.StatusNegociacaoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.relatorio.NegociacaoFinanceiroImpressao;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.IIiIIiiiiiiII;

/**
 * Tela de Negociacao Financeira
 */
public class NegociacaoFinanceiroWW extends JanelaTrabalharCom<NegociacaoFinanceiroRN> {

    public static final long serialVersionUID = 1L;
    /**
     * These fields stay null until their getter first runs; always read them through the getters,
     * which create each widget and its listener exactly once.
     */
    private UnicoButton botaoAutorizarNegociacao = null;
    private UnicoButton botaoConfirmarNegociacao = null;
    private UnicoButton botaoEstornarNegociacao = null;
    private UnicoButton botaoImprimirNegociacao = null;
    private UnicoLabel labelFiltro = null;
    /**
     * Holds the status values plus a leading null entry, and that null entry stands for "no
     * filter".
     */
    private UnicoEnumComboBox<StatusNegociacaoFinanceiro> comboBoxFiltroStatus = null;

    public NegociacaoFinanceiroWW() {
        super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        setRegraNegocio(NegociacaoFinanceiroRN.getInstance());

        // Negociacao nao pode ser criada diretamente nesta tela
        setBtnIncluirVisible(false);

        // Builds the window before the table listener, extra buttons, shortcuts and header
        // components below are attached to it.
        montaJanela();

        // The negotiation is reloaded through buscarPorId on every selection change rather than
        // read from the grid row, so button states follow the stored status.
        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // With no row selected, or in view-only mode, the buttons keep whatever enabled
                // state they already had.
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    NegociacaoFinanceiro ngf = null;
                    boolean pAlterar = false;
                    boolean pExcluir = false;
                    boolean pAutorizar = false;
                    boolean pConfirmar = false;
                    boolean pEstornar = false;
                    boolean pImprimir = false;

                    ngf = NegociacaoFinanceiroRN.getInstance().
                            buscarPorId(getValorFromLinhaSelecionadaLong(""));

                    // If the negotiation is not found or has no status, all six flags stay false
                    // and every listed action is disabled.
                    if (ngf != null && ngf.getStatus() != null) {
                        pAlterar = ngf.getStatus().isPodeAlterar();
                        pExcluir = ngf.getStatus().isPodeExcluir();
                        pAutorizar = ngf.getStatus().isPodeAutorizar();
                        // Confirmation also needs isConfirmacaoPdv() to be false. For example, a
                        // status that allows confirming but a negotiation with that flag set still
                        // leaves the confirm button disabled.
                        pConfirmar = ngf.getStatus().isPodeConfirmar() && !ngf.isConfirmacaoPdv();
                        pEstornar = ngf.getStatus().isPodeEstornar();
                        pImprimir = ngf.getStatus().isPodeImprimir();
                    }
                    getBtnAlterar().setEnabled(pAlterar);
                    getBtnExcluir().setEnabled(pExcluir);
                    getBotaoAutorizarNegociacao().setEnabled(pAutorizar);
                    getBotaoConfirmarNegociacao().setEnabled(pConfirmar);
                    getBotaoEstornarNegociacao().setEnabled(pEstornar);
                    getBotaoImprimirNegociacao().setEnabled(pImprimir);
                }
            }
        });

        // Adds the four buttons to the window's action area next to the inherited alter and delete
        // buttons.
        addButtonAcao(getBotaoAutorizarNegociacao());
        addButtonAcao(getBotaoConfirmarNegociacao());
        addButtonAcao(getBotaoEstornarNegociacao());
        addButtonAcao(getBotaoImprimirNegociacao());

        // F6 to F9 run the same action the matching button exposes, so each key goes through that
        // button's checks and confirmation prompt.
        configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoAutorizarNegociacao().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoConfirmarNegociacao().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoEstornarNegociacao().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F9, getBotaoImprimirNegociacao().getActionPerformed());

        // Filter label and status combo sit in the window header; choosing a status reloads the
        // grid through aplicarFiltro.
        addComponenteCabecalho(getLabelFiltro());
        addComponenteCabecalho(getComboBoxFiltroStatus());

        setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Detail window opened by the base class for the current record id.
        return new NegociacaoFinanceiroTransacao(getId());
    }

    @Override
    protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
        // Always refuses inclusion, matching the hidden include button, so negotiations are never
        // created from this screen.
        return false;
    }

    public UnicoButton getBotaoAutorizarNegociacao() {
        if (botaoAutorizarNegociacao == null) {
            botaoAutorizarNegociacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.SELECIONAR);
            botaoAutorizarNegociacao.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            botaoAutorizarNegociacao.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    // The selected row's value is used as the negotiation id; a null or zero id
                    // ends the action without any prompt.
                    Long idNegociacao = getValorFromLinhaSelecionadaLong("");
                    // The yes/no question is only shown for a valid id, thanks to the
                    // short-circuit &&; any answer other than YES does nothing.
                    if (!Util.longNullOuZero(idNegociacao) &&
                            MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 1) == JOptionPane.YES_OPTION) {
                        try {
                            // On success the grid is refreshed and then the information message
                            // appears. If UnicoMensagemUsuarioException is thrown, the exception
                            // goes to tratarErro and neither step runs.
                            NegociacaoFinanceiroRN.getInstance().autorizarNegociacao(
                                    Contexto.getInstance().getSessao(), idNegociacao);
                            atualizaTabela();
                            MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return botaoAutorizarNegociacao;
    }

    public UnicoButton getBotaoConfirmarNegociacao() {
        if (botaoConfirmarNegociacao == null) {
            botaoConfirmarNegociacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoConfirmarNegociacao.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            botaoConfirmarNegociacao.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    Long idNegociacao = getValorFromLinhaSelecionadaLong("");
                    if (!Util.longNullOuZero(idNegociacao) &&
                            MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 1) == JOptionPane.YES_OPTION) {
                        try {
                            // The commit below is only reached when confirmarNegociacao returns
                            // normally.
                            ConnectionSql.inicioTransacao();
                            NegociacaoFinanceiroRN.getInstance().confirmarNegociacao(
                                    Contexto.getInstance().getSessao(), idNegociacao, false);
                            ConnectionSql.commit();
                            // Refreshing after commit lets the grid show the new status, and the
                            // selection listener then recomputes which buttons are enabled.
                            atualizaTabela();
                            MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return botaoConfirmarNegociacao;
    }

    public UnicoButton getBotaoEstornarNegociacao() {
        if (botaoEstornarNegociacao == null) {
            botaoEstornarNegociacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.CANCELAR);
            botaoEstornarNegociacao.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            botaoEstornarNegociacao.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    Long idNegociacao = getValorFromLinhaSelecionadaLong("");
                    if (!Util.longNullOuZero(idNegociacao) &&
                            MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 1) == JOptionPane.YES_OPTION) {
                        try {
                            // Same pattern as confirm: transaction opened, rule call, then commit
                            // only if estornarNegociacao returns without throwing.
                            ConnectionSql.inicioTransacao();
                            NegociacaoFinanceiroRN.getInstance().estornarNegociacao(
                                    Contexto.getInstance().getSessao(), idNegociacao);
                            ConnectionSql.commit();
                            atualizaTabela();
                            MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return botaoEstornarNegociacao;
    }

    public UnicoButton getBotaoImprimirNegociacao() {
        if (botaoImprimirNegociacao == null) {
            botaoImprimirNegociacao = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.IMPRIMIR);
            botaoImprimirNegociacao.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            botaoImprimirNegociacao.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    // The panel lets the user pick the output target; getSaida() later returns
                    // that choice.
                    SaidaImpressaoPanel saidaPanel = new SaidaImpressaoPanel(1);
                    // Cancelling the output dialog ends the action before any cursor change or
                    // report work.
                    if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(),
                            saidaPanel, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                        try {
                            // The wait cursor is restored in the finally block, so an error while
                            // building the report still brings back the default cursor.
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            Long idNegociacao = getValorFromLinhaSelecionadaLong("");
                            // A null or zero id skips report generation, but the output
                            // preferences below are still saved.
                            if (!Util.longNullOuZero(idNegociacao)) {
                                NegociacaoFinanceiroImpressao imp = new NegociacaoFinanceiroImpressao();
                                UViewer relatorioNegociacao = imp.getRelatorio(Contexto.getInstance().getSessao(),
                                        idNegociacao, saidaPanel.getSaida());
                                // For every output choice except 4, the generated report's remessa
                                // is opened in JanelaRelatorio2; choice 4 produces the report
                                // without that viewer.
                                if (saidaPanel.getSaida() != 4) {
                                    JanelaRelatorio2.visualizar(relatorioNegociacao.getRemessa());
                                }
                            }
                            // Preferences are saved only when no UnicoMensagemUsuarioException was
                            // thrown, so a failed print does not store the chosen output.
                            saidaPanel.gravarPreferencias();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        } finally {
                            setCursor(Cursor.getDefaultCursor());
                        }
                    }
                }
            });
        }
        return botaoImprimirNegociacao;
    }

    public UnicoLabel getLabelFiltro() {
        if (labelFiltro == null) {
            // Created once and reused as the header caption beside the status combo.
            labelFiltro = new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return labelFiltro;
    }

    public UnicoEnumComboBox<StatusNegociacaoFinanceiro> getComboBoxFiltroStatus() {
        if (comboBoxFiltroStatus == null) {
            comboBoxFiltroStatus = new UnicoEnumComboBox<StatusNegociacaoFinanceiro>(
                    StatusNegociacaoFinanceiro.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            // The null entry is inserted and selected before the item listener is added, so this
            // initial selection does not trigger aplicarFiltro during construction.
            comboBoxFiltroStatus.insertItemAt(null, 0);
            comboBoxFiltroStatus.setSelectedIndex(0);
            comboBoxFiltroStatus.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Swing sends one event for the old item being deselected and one for the new
                    // item being selected, so a single change in the combo can call aplicarFiltro
                    // twice.
                    aplicarFiltro();
                }
            });
        }
        return comboBoxFiltroStatus;
    }

    private void aplicarFiltro() {
        // Null here means the blank first entry is selected.
        StatusNegociacaoFinanceiro statusFiltro = (StatusNegociacaoFinanceiro) getComboBoxFiltroStatus().getSelectedItem();

        // Fresh lists on each call replace the previous filter rather than adding to it. With a
        // null status both lists stay empty, which clears any earlier filter.
        List<Condicao> gridCondicoes = new ArrayList<Condicao>();
        List<Referencia> gridReferencias = new ArrayList<Referencia>();

        if (statusFiltro != null) {
            // Filters by the status id using equality, and adds a matching reference to the grid
            // query together with the condition.
            gridCondicoes.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL, statusFiltro.getId()));
            gridReferencias.add(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        }

        // Conditions and references are set before the refresh so the reload uses the new filter.
        getTablePanel().getGridControler().setCondicoes(gridCondicoes);
        getTablePanel().getGridControler().setReferencias(gridReferencias);
        getTablePanel().atualizaTabela(false);
    }
}
