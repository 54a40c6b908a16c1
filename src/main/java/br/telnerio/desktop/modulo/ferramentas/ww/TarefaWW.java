/*
 * Swing list window over tasks (Tarefa) that hides the inherited include, alter and delete buttons
 * and puts its own include, reschedule, delete and close-task buttons in their place, each bound
 * to a function key. It also adds a header filter by start date, end date and status. Filtering
 * rebuilds the grid controller's conditions from those fields and then refreshes the table, and it
 * runs from the filter button and from every action event of the status combo. In immediate mode
 * the grid comes from TarefaRN's immediate-task grid for the current session, not from the plain
 * business rule. A cell renderer tints one column by the row's task status, and a selection
 * listener enables closing only for tasks that are not FECHADA.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusTarefa;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;
import br.telnerio.commons.modulo.ferramentas.regranegocio.TarefaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class TarefaWW extends JanelaTrabalharCom<TarefaRN> {
    private UnicoButton btnEncerrarTarefa;
    private UnicoButton btnExcluirTarefa;
    private UnicoButton btnIncluirTarefa;
    private UnicoButton btnReagendarTarefa;
    private UnicoDateField dateFinal;
    private UnicoDateField dateInicial;
    /**
     * Holds null at index 0, then the statuses left after removing ATRASADA and IMEDIATA, with a
     * non-enum grouping entry inserted at index 2.
     */
    private UnicoEnumComboBox<StatusTarefa> comboStatus;

    /**
     * isImediata picks the data source. False installs TarefaRN as the business rule and filters
     * at once. True installs the immediate-task grid, selects combo index 2 and disables inclusion
     * for non-administrators.
     */
    public TarefaWW(boolean isImediata) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        this.getBtnIncluir().setVisible(false);
        this.getBtnAlterar().setVisible(false);
        this.getBtnExcluir().setVisible(false);
        if (!isImediata) {
            this.setRegraNegocio(TarefaRN.getInstance());
        } else {
            this.getTablePanel().setGridControler(TarefaRN.getInstance().getGridTarefasImediatas(
                    Contexto.getInstance().getSessao()));
        }
        this.montaJanela();
        this.atualizaBotao();
        this.addComponenteCabecalho(this.criaPanelFiltro());
        // This getter call creates btnIncluirTarefa, and the administrator check further down
        // reads that field directly, so that check must stay after this call or it meets a null
        // field.
        this.addButtonAcao(this.getBtnIncluirTarefa(), 0);
        this.configuraTeclaAtalho(KeyEvent.VK_F2, getBtnIncluirTarefa().getActionPerformed());
        this.addButtonAcao(this.getBtnReagendarTarefa(), 1);
        this.configuraTeclaAtalho(KeyEvent.VK_F3, getBtnReagendarTarefa().getActionPerformed());
        this.addButtonAcao(this.getBtnExcluirTarefa(), 2);
        this.configuraTeclaAtalho(KeyEvent.VK_F4, getBtnExcluirTarefa().getActionPerformed());
        this.addButtonAcao(this.getBtnEncerrarTarefa(), 3);
        this.configuraTeclaAtalho(KeyEvent.VK_F6, getBtnEncerrarTarefa().getActionPerformed());

        this.getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {
            @Override
            public void configuraRenderer(Component componente, int linha, int coluna) {
                // Only the matching column is tinted. Its colour comes from the status returned by
                // buscaStatusPorId for the row's Long value. An unknown status, or any other
                // column, resets to white, because renderers reuse components and would otherwise
                // keep a previous row's colour.
                if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                    Long id = (Long) getTable().getValueAt(linha, getTable().getIndexColuna(""));
                    StatusTarefa statusTarefa;
                    if ((statusTarefa = TarefaRN.getInstance().buscaStatusPorId(id)) != null) {
                        componente.setBackground(statusTarefa.getPaleta().getCor());
                    } else {
                        componente.setBackground(Color.WHITE);
                    }
                } else {
                    componente.setBackground(Color.WHITE);
                }
            }
        });

        if (isImediata) {
            // JComboBox fires an action event from setSelectedIndex, so selecting the grouped
            // entry runs filtrarTarefas through the combo's listener. That is why this branch has
            // no direct call.
            getComboStatus().setSelectedIndex(2);
            if (!isUsuarioAdministrador()) {
                btnIncluirTarefa.setEnabled(false);
            }
        } else {
            filtrarTarefas();
        }
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction is built with this window's own getId().
        return new TarefaTransacao(getId(), XorStringDecoderA.decode(""));
    }

    private void atualizaBotao() {
        this.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evento) {
                // Nothing changes when no row is selected, in view-only mode, or when getTarefa
                // finds no task; the close button then keeps its previous enabled state.
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    Tarefa tarefa;
                    if ((tarefa = getTarefa()) != null) {
                        boolean tarefaNaoEncerrada = tarefa.getStatus() != StatusTarefa.FECHADA;
                        getBtnEncerrarTarefa().setEnabled(tarefaNaoEncerrada);
                    }
                }
            }
        });
    }

    private JPanel criaPanelFiltro() {
        JPanel panel = new JPanel();
        // Manual trigger for the same filtering the status combo runs on its own. Filter errors
        // such as an inverted date range go to the shared error handler rather than propagating.
        UnicoButton btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                IconesFactory.Botoes.FILTRO);
        btnFiltrar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evento) {
                try {
                    filtrarTarefas();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            }
        });
        panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
        panel.add(getDataInicial());
        panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
        panel.add(getDataFinal());
        panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
        panel.add(getComboStatus());
        panel.add(btnFiltrar);
        return panel;
    }

    /**
     * Each button getter builds its button once on first call, then returns the same instance, so
     * the listener is attached exactly once.
     */
    public UnicoButton getBtnIncluirTarefa() {
        if (btnIncluirTarefa == null) {
            btnIncluirTarefa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.AGENDAR_TAREFA);
            btnIncluirTarefa.setNomeAcao(XorStringDecoderA.decode(""));
            btnIncluirTarefa.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        incluir();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return btnIncluirTarefa;
    }

    public UnicoButton getBtnReagendarTarefa() {
        if (btnReagendarTarefa == null) {
            btnReagendarTarefa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            btnReagendarTarefa.setNomeAcao(XorStringDecoderA.decode(""));
            btnReagendarTarefa.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        // Rescheduling goes through the inherited alterar(), since the base
                        // class's own alter button is hidden.
                        alterar();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return btnReagendarTarefa;
    }

    public UnicoButton getBtnExcluirTarefa() {
        if (btnExcluirTarefa == null) {
            btnExcluirTarefa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR_TAREFA);
            btnExcluirTarefa.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluirTarefa.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        excluir();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return btnExcluirTarefa;
    }

    public UnicoButton getBtnEncerrarTarefa() {
        if (btnEncerrarTarefa == null) {
            btnEncerrarTarefa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.FECHAR);
            btnEncerrarTarefa.setNomeAcao(XorStringDecoderA.decode(""));
            btnEncerrarTarefa.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    // Without a selected row the click does nothing. Otherwise encerrarTarefa
                    // reports success as a boolean: true shows an information message and reloads
                    // the table, false shows an error and leaves the table as it was.
                    if (isLinhaSelecionada()) {
                        Long id = getValorFromLinhaSelecionadaLong("");
                        try {
                            boolean tarefaEncerrada;
                            if ((tarefaEncerrada = TarefaRN.getInstance().encerrarTarefa(
                                    Contexto.getInstance().getSessao(), id))) {
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                                atualizaTabela();
                            } else {
                                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                            }
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return btnEncerrarTarefa;
    }

    private UnicoEnumComboBox<StatusTarefa> getComboStatus() {
        if (comboStatus == null) {
            comboStatus = new UnicoEnumComboBox<StatusTarefa>(StatusTarefa.class, XorStringDecoderA.decode(""));
            // ATRASADA and IMEDIATA are removed as separate choices, and the combined entry at
            // index 2 selects both together. Inserting null at 0 lets the user pick no status
            // filter.
            comboStatus.removeItem(StatusTarefa.ATRASADA);
            comboStatus.removeItem(StatusTarefa.IMEDIATA);
            comboStatus.insertItemAt(null, 0);
            // Extra entry grouping immediate and overdue tasks
            comboStatus.insertItemAt(XorStringDecoderA.decode(""), 2);
            // The listener is attached after all inserts, so building the list does not trigger
            // filtering.
            comboStatus.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        filtrarTarefas();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboStatus;
    }

    private UnicoDateField getDataInicial() {
        if (dateInicial == null) {
            dateInicial = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return dateInicial;
    }

    private UnicoDateField getDataFinal() {
        if (dateFinal == null) {
            dateFinal = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return dateFinal;
    }

    /**
     * Applies status, then date range, to the grid controller and reloads. An inverted date range
     * throws before the reload, so the table keeps its current rows.
     */
    private void filtrarTarefas() throws UnicoMensagemUsuarioException {
        // Clearing first keeps conditions from piling up across repeated runs.
        this.getTablePanel().getGridControler().limparCondicoes();
        if (getComboStatus().getSelectedItem() != null) {
            // Index 2 holds the grouping entry, not a StatusTarefa, so it must be handled before
            // the cast below. Selecting it adds a CONTIDO_EM condition with the ids of IMEDIATA
            // and ATRASADA, while any other non-null item adds IGUAL with its own id as an int.
            if (getComboStatus().getSelectedIndex() == 2) {
                getTablePanel().getGridControler().addCondicao(
                        new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM,
                                StatusTarefa.IMEDIATA.getId(), StatusTarefa.ATRASADA.getId()));
            } else {
                getTablePanel().getGridControler().addCondicao(
                        new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
                                ((StatusTarefa) getComboStatus().getSelectedItem()).getId().intValue()));
            }
        }

        if ((getDataInicial().getLocalDate() != null) && (getDataFinal().getLocalDate() != null)) {
            // Checked only when both dates are set; for example, a start date of the 10th with an
            // end date of the 5th throws, while either date alone is accepted.
            if (getDataInicial().getLocalDate().isAfter(getDataFinal().getLocalDate())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
            }
        }

        if (getDataInicial().getLocalDate() != null) {
            // Each bound is formatted with Util.formataDataHora, extended with a fixed suffix, and
            // paired with a Referencia on the grid. The start date gives an inclusive lower bound
            // and the end date an inclusive upper bound.
            StringBuilder dataPesquisa = new StringBuilder().insert(0,
                    Util.formataDataHora(getDataInicial().getLocalDate(), XorStringDecoderA.decode("")));
            dataPesquisa = dataPesquisa.append(XorStringDecoderA.decode(""));
            getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")));
            getTablePanel().getGridControler().addCondicao(
                    new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataPesquisa.toString()));
        }
        if (getDataFinal().getLocalDate() != null) {
            StringBuilder dataPesquisa = new StringBuilder().insert(0,
                    Util.formataDataHora(getDataFinal().getLocalDate(), XorStringDecoderA.decode("")));
            dataPesquisa = dataPesquisa.append(XorStringDecoderA.decode(""));
            getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")));
            getTablePanel().getGridControler().addCondicao(
                    new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataPesquisa.toString()));
        }

        // Reached only when validation passes, so the table reflects every condition added above.
        atualizaTabela();
    }

    private Tarefa getTarefa() {
        Long idTarefa;
        // A null or zero value from the selected row yields null without calling buscarPorId.
        // Callers must handle that null, as the selection listener does.
        if (!Util.longNullOuZero((idTarefa = getValorFromLinhaSelecionadaLong("")))) {
            return TarefaRN.getInstance().buscarPorId(idTarefa);
        }
        return null;
    }

    private boolean isUsuarioAdministrador() {
        // Read from the current session's user each time, so it reflects whoever is logged in when
        // the constructor runs.
        return Contexto.getInstance().getUsuario().isAdministrador();
    }

}
