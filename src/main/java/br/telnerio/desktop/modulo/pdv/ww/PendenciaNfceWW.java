/*
 * Shows pending NFC-e work in a window with four tabs and lets the user transmit, inspect, reload
 * and report on it. The constructor first deletes old pendency records and, inside a transaction,
 * adds missing inutilization records. It then builds the tables array and the camposChaves array
 * so that each index matches the tab at the same position. Actions read the selected tab index,
 * take the table and key field at that index, and open detail windows or start a background
 * transmission. That transmission gets this window, a progress dialog and the shared
 * cancelarTransmissao flag.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.relatorio.PendenciaNfceRelatorioExcecoes;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.pdv.PendenciaNfceInutilizacaoAba;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JPanel;

import evdemex.nfce.ClientNfceRetaguarda;

import unnamed.XorStringDecoderA;

public class PendenciaNfceWW extends Janela {

    /**
     * Taken once from the global context at construction and passed to every business-rule call
     * that needs the session, so the window keeps working with the session that opened it.
     */
    private final Sessao sessao;
    /**
     * Position i holds the table panel of tab i, so getTabbedPane().getSelectedIndex() can be used
     * directly as an index into this array.
     */
    private UnicoTablePanel[] tables;
    /**
     * Parallel to tables: the entry at a tab's index is the key field name that
     * visualizarRejeicoes passes to the rejections window.
     */
    private String[] camposChaves;
    private UnicoTabbedPane tabbedPane;

    private UnicoButton botaoTransmitir;
    private UnicoButton botaoAtualizar;
    private UnicoButton botaoVisualizar;
    private UnicoButton botaoRejeicoes;
    private UnicoButton botaoImprimirExecoes;

    private PendenciaNfceContigenciaAba abaContingencia;
    private PendenciaNfceProblemasAutorizacaoAba abaProblemasAutorizacao;
    private PendenciaNfceInutilizacaoAba abaInutilizacao;
    private PendenciaNfceCancelamentoAba abaCancelamento;

    /**
     * Package-visible so code in this package holding this window, such as the transmission
     * worker, can read it. transmitir resets it to false, and the cancel button sets it to true
     * after the user confirms.
     */
    boolean cancelarTransmissao;

    public PendenciaNfceWW() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

        this.sessao = Contexto.getInstance().getSessao();

        // Runs before any tab panel is created, so old pendency records are already deleted when
        // the tables are built.
        PendenciaNfeRN.getInstance().apagarRegistrosAntigos(sessao);
        UnicoTransacao.persistir(() -> {
            InutilizacaoNfceRN.getInstance().incluirInutilizacoesFaltantes(sessao);
        });

        // The order here must stay the same as the addTab order in getTabbedPane (contingency,
        // authorization problems, inutilization, cancellation). Otherwise the selected tab index
        // would pick another tab's table.
        this.tables = new UnicoTablePanel[]{getAbaContingencia().getTablePanel(), getAbaProblemasAutorizacao().getTablePanel(),
                getAbaInutilizacao().getTablePanel(), getAbaCancelamento().getTablePanel()};
        this.camposChaves = new String[]{XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")};

        getPanelTrabalho().add(getTabbedPane());

        addButtonAcao(getBotaoTransmitir());
        addButtonAcao(getBotaoAtualizar());
        addButtonAcao(getBotaoVisualizar());
        addButtonAcao(getBotaoRejeicoes());
        addButtonAcao(getBotaoImprimirExecoes());

        // Passing false only recomputes the tab titles from rows the tables already hold, without
        // reloading them.
        destacarAbasPendencias(false);
    }

    /**
     * Built lazily on first call. Tabs are added in the fixed order that the tables array relies
     * on for index lookups.
     */
    public UnicoTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = new UnicoTabbedPane();

            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getAbaContingencia());
            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getAbaProblemasAutorizacao());
            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getAbaInutilizacao());
            tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getAbaCancelamento());
        }

        return tabbedPane;
    }

    /**
     * Each tab panel is created lazily and receives this window, so the panel can call back into
     * it, for example through criarUctcr, copiarChave or getSessao.
     */
    public PendenciaNfceContigenciaAba getAbaContingencia() {
        if (abaContingencia == null) {
            abaContingencia = new PendenciaNfceContigenciaAba(this);
        }

        return abaContingencia;
    }

    public PendenciaNfceProblemasAutorizacaoAba getAbaProblemasAutorizacao() {
        if (abaProblemasAutorizacao == null) {
            abaProblemasAutorizacao = new PendenciaNfceProblemasAutorizacaoAba(this);
        }

        return abaProblemasAutorizacao;
    }

    public PendenciaNfceInutilizacaoAba getAbaInutilizacao() {
        if (abaInutilizacao == null) {
            abaInutilizacao = new PendenciaNfceInutilizacaoAba(this);
        }

        return abaInutilizacao;
    }

    public PendenciaNfceCancelamentoAba getAbaCancelamento() {
        if (abaCancelamento == null) {
            abaCancelamento = new PendenciaNfceCancelamentoAba(this);
        }

        return abaCancelamento;
    }

    /**
     * The transmission runs through tarefa, which receives transmitir as its callback, so a
     * UnicoMensagemUsuarioException thrown there surfaces inside tarefa and not in the listener.
     */
    private UnicoButton getBotaoTransmitir() {
        if (botaoTransmitir == null) {
            botaoTransmitir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.NFE);
            botaoTransmitir.addActionListener(evento -> {
                tarefa(() -> {
                    transmitir();
                });
            });
        }

        return botaoTransmitir;
    }

    private UnicoButton getBotaoVisualizar() {
        if (botaoVisualizar == null) {
            botaoVisualizar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
            botaoVisualizar.addActionListener(evento -> {
                tarefa(() -> {
                    vizualizarNfce();
                });
            });
        }

        return botaoVisualizar;
    }

    private UnicoButton getBotaoRejeicoes() {
        if (botaoRejeicoes == null) {
            botaoRejeicoes = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
            botaoRejeicoes.addActionListener(evento -> {
                tarefa(() -> {
                    visualizarRejeicoes();
                });
            });
        }

        return botaoRejeicoes;
    }

    /**
     * Reload is the only button action not wrapped in tarefa. It calls
     * destacarAbasPendencias(true), which reloads every table and then refreshes the titles.
     */
    private UnicoButton getBotaoAtualizar() {
        if (botaoAtualizar == null) {
            botaoAtualizar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
            botaoAtualizar.addActionListener(evento -> {
                destacarAbasPendencias(true);
            });
        }

        return botaoAtualizar;
    }

    /**
     * Builds the exceptions report for the current session and opens it in the report viewer.
     */
    private UnicoButton getBotaoImprimirExecoes() {
        if (botaoImprimirExecoes == null) {
            botaoImprimirExecoes = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
            botaoImprimirExecoes.addActionListener(evento -> {
                tarefa(() -> {
                    JanelaRelatorio2.visualizar(new PendenciaNfceRelatorioExcecoes().getRelatorio(sessao));
                });
            });
        }

        return botaoImprimirExecoes;
    }

    /**
     * Atualiza a cor da célula dependendo da quantidade de transmissões da operação.
     * Amarelo: metade ou mais das transmissões possíveis
     * Vermelho: quantidade máxima de transmissões atingida
     * Não atualiza a cor caso seja 65 minutos depois ou mais da última transmissão
     *
     * @return UnicoConfiguradorTableCellRenderer
     */
    public UnicoConfiguradorTableCellRenderer criarUctcr(UnicoTablePanel painel) {
        // The maximum transmission count and its half are read once, when the renderer is created,
        // so a later change to the maximum only takes effect after a new renderer is built.
        // Integer division applies: with a maximum of 5 the half is 2, so counts 2 to 4 turn
        // yellow and 5 or more turn red.
        return new UnicoConfiguradorTableCellRenderer() {
            UnicoTablePanel tablePanel = painel;
            Integer qtdMaximaTransmissao = PendenciaNfeRN.getInstance().getQuantidadeMaximaTransmissao(sessao);
            Integer meioMaximaTransmissao = qtdMaximaTransmissao / 2;

            @Override
            public void configuraRenderer(Component celula, int linha, int coluna) {
                // Only cells in the transmission-count column are touched. Other columns, rows
                // with a null count, and rows that meet no threshold keep whatever background they
                // already had.
                if (coluna == tablePanel.getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
                    Integer quantidade = (Integer) tablePanel.getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), linha);

                    if (quantidade != null) {
                        Timestamp dataHora;
                        int minutos = 0;

                        // When the row has no last-transmission timestamp, minutos stays 0, so the
                        // row is still colored as if it had just been transmitted.
                        if ((dataHora = (Timestamp) tablePanel.getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), linha)) != null) {
                            minutos = Util.getDiferencaEmMinutos(dataHora.toLocalDateTime(), DataHoraFactory.getDataHora());
                        }

                        // With a timestamp 70 minutes old, minutos is 70 and no color is set even
                        // at the maximum count. With one 10 minutes old and a count of 5 out of 5,
                        // the cell turns red.
                        if (minutos < 65) {
                            if (quantidade.compareTo(qtdMaximaTransmissao) >= 0) {
                                celula.setBackground(Color.RED);
                            } else {
                                if (quantidade.compareTo(meioMaximaTransmissao) >= 0) {
                                    celula.setBackground(Color.YELLOW);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Transmits the rows marked in the current tab. getLinhasMarcadas throws when nothing is
     * marked, so in that case no client, dialog or worker is created.
     */
    private void transmitir() throws UnicoMensagemUsuarioException {
        int selectedIndex = getTabbedPane().getSelectedIndex();
        UnicoTablePanel panel = tables[selectedIndex];
        ClientNfceRetaguarda retaguarda = new ClientNfceRetaguarda();

        List<LinkedHashMap<String, Object>> linhasMarcadas = getLinhasMarcadas(panel);

        JanelaProgresso progresso = new JanelaProgresso(true, null, false);
        progresso.setProgressoIndeterminado(false);
        // The progress bar is determinate, with one step for each marked row. For example, 3
        // marked rows give a maximum of 3.
        progresso.setProgressoMaximo(linhasMarcadas.size());

        UnicoButton btnCancelar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null);
        JPanel painelBotao = new JPanel(new FlowLayout(FlowLayout.CENTER));
        painelBotao.add(btnCancelar);
        progresso.getContentPane().add(painelBotao, XorStringDecoderA.decryptWithFixedKey(""));
        progresso.pack();

        // Reset before the worker starts, so a cancellation from an earlier run cannot stop this
        // one.
        cancelarTransmissao = false;

        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evento) {
                // Only a return value of 0 counts as confirmation. Disabling the button afterwards
                // stops the question from being asked again during the same run.
                boolean cancelar = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0;
                if (cancelar) {
                    cancelarTransmissao = true;
                    btnCancelar.setEnabled(false);
                }
            }
        });

        // The worker receives this window, the marked rows, the progress dialog, the source panel
        // and the client created above. The dialog is made visible only after the worker has been
        // started.
        new PendenciaNfceWWTransmissaoWorker(this, linhasMarcadas, progresso, panel, retaguarda).execute();

        progresso.setVisible(true);
    }

    /**
     * With a pendency, it throws the pendency's own code and message when a message is present.
     * Otherwise it throws a fixed message when only exception text is present, and does nothing
     * when both are empty. Without a pendency, it appends one line for the operation and one for
     * the inutilization, each when non-null, so a call can add zero, one or two lines to
     * mensagens.
     */
    final void registrarAutorizacao(PendenciaNfe pendencia, Operacao operacao, InutilizacaoNfce inutilizacao, List<String> mensagens) throws UnicoMensagemUsuarioException {
        if (pendencia != null) {
            if (!Util.stringNullOrEmpty(pendencia.getMensagemExcecao())) {
                throw new UnicoMensagemUsuarioException(pendencia.getCodigoErro(), pendencia.getMensagemExcecao());
            } else if (!Util.stringNullOrEmpty(pendencia.getExcecao())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        } else { // Operação ou inutilização
            if (operacao != null) {
                mensagens.add(operacao.getSerieNfce() + XorStringDecoderA.decryptWithFixedKey("") + operacao.getNumeroNfce() + XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(operacao.getData(), "") + XorStringDecoderA.decryptWithFixedKey("") + operacao.getStatusNfce().getDescricao());
            }
            if (inutilizacao != null) {
                // Inutilization lines always report the NUMERACAO_INUTILIZADA status description,
                // not a status stored on the record.
                mensagens.add(inutilizacao.getSerie() + XorStringDecoderA.decryptWithFixedKey("") + inutilizacao.getNumero() + XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(inutilizacao.getData(), "") + XorStringDecoderA.decryptWithFixedKey("") + StatusNfce.NUMERACAO_INUTILIZADA.getDescricao());
            }
        }
    }

    /**
     * Runs over all tabs, not only the selected one. Each title first has the marker string
     * stripped and then gets it appended again only when its table has rows, so repeated calls
     * never stack markers.
     */
    public void destacarAbasPendencias(boolean atualizar) {
        for (int i = 0; i < tables.length; i++) {
            UnicoTablePanel tabela = tables[i];

            if (atualizar) {
                tabela.atualizaTabela();
            }

            String titulo = getTabbedPane().getTitleAt(i).replace(XorStringDecoderA.decryptWithFixedKey(""), "");

            if (tabela.getTable().getRowCount() > 0) {
                titulo = titulo + XorStringDecoderA.decryptWithFixedKey("");
            }

            getTabbedPane().setTitleAt(i, titulo);
        }
    }

    private void visualizarRejeicoes() throws UnicoMensagemUsuarioException {
        UnicoTablePanel panel;

        // Does nothing when no row is selected. The key field is chosen by the same tab index that
        // chose the table.
        if ((panel = tables[getTabbedPane().getSelectedIndex()]).getTable().getSelectedRow() > -1) {
            String campoChave = this.camposChaves[getTabbedPane().getSelectedIndex()];
            Long valorFromLinhaSelecionadaLong = panel.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
            String valorFromLinhaSelecionadaString = panel.getValorFromLinhaSelecionadaString(XorStringDecoderA.decryptWithFixedKey(""));
            String valorFromLinhaSelecionadaStringAux = panel.getValorFromLinhaSelecionadaString(XorStringDecoderA.decryptWithFixedKey(""));

            TrabalharComFrame.addDocument(new PendenciaNfceRejeicoesWW(valorFromLinhaSelecionadaLong, campoChave, valorFromLinhaSelecionadaString, valorFromLinhaSelecionadaStringAux));
        }
    }

    /**
     * Chooses how to open the NFC-e by comparing the selected table with each tab's panel by
     * identity. The inutilization and cancellation tabs store other records, so their ids must be
     * resolved to operations first.
     */
    private void vizualizarNfce() throws UnicoMensagemUsuarioException {
        UnicoTablePanel panel;

        if ((panel = tables[getTabbedPane().getSelectedIndex()]).getTable().getSelectedRow() == -1) {
            return;
        }

        Long valorFromLinhaSelecionadaLong = panel.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));

        if (panel == getAbaInutilizacao().getTablePanel()) {
            InutilizacaoNfce nfce = InutilizacaoNfceRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);

            // One inutilization can match zero, one or several operations with the same branch,
            // series, number and environment type, so zero or more windows may open.
            for (Operacao o : OperacaoNfceRN.getInstance().buscarListaPorNumeroDocumento(nfce.getFilial(), nfce.getSerie(), nfce.getNumero(), nfce.getTipoAmbiente())) {
                visualizarNfce(o);
            }
        } else if (panel == getAbaCancelamento().getTablePanel()) {
            CancelamentoOperacao cancelamento = CancelamentoOperacaoRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
            Operacao operacaoOriginal;

            // A cancellation whose original operation is not found opens nothing.
            if ((operacaoOriginal = OperacaoNfceRN.getInstance().buscarPorId(cancelamento.getIdOperacao())) != null) {
                visualizarNfce(operacaoOriginal);
            }
        } else {
            visualizarNfce(OperacaoNfceRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong));
        }
    }

    /**
     * When a substitute NFC-e id is set, the substitute operation is opened with one specific
     * inner tab selected. If that id is set but no operation is found for it, nothing opens at
     * all. Otherwise the operation itself is opened.
     */
    private void visualizarNfce(Operacao operacao) throws UnicoMensagemUsuarioException {
        Operacao operacaoSubstituta;
        if (!Util.longNullOuZero(operacao.getIdNfceSubstituta())) {
            if ((operacaoSubstituta = OperacaoNfceRN.getInstance().buscarPorId(operacao.getIdNfceSubstituta())) != null) {
                OperacaoNfceTransacao transacao = getTransacao(operacaoSubstituta.getId());
                OperacaoNfceView tab = (OperacaoNfceView) transacao.getFormPanel();
                int tabIndex = tab.getTabs().getTabIndex(XorStringDecoderA.decryptWithFixedKey(""));
                transacao.getFormPanel().getTabs().getTabbedPane().setSelectedIndex(tabIndex);
                TrabalharComFrame.addDocument(transacao);
                return;
            }
        } else {
            TrabalharComFrame.addDocument(getTransacao(operacao.getId()));
        }
    }

    /**
     * Prepares a read-only-style operation view. The mode is set, then the form panel display
     * event and the transaction display event run, and only after that is the record id bound.
     */
    private OperacaoNfceTransacao getTransacao(Long id) throws UnicoMensagemUsuarioException {
        OperacaoNfceTransacao transacao = new OperacaoNfceTransacao(null, XorStringDecoderA.decryptWithFixedKey(""));
        transacao.setModo(4);
        transacao.getFormPanel().eventoMostraFormPanel(transacao);
        transacao.eventoExibirTransacao();
        transacao.setIdBinding(id);
        return transacao;
    }

    /**
     * Callers always receive a non-empty list: null or empty markings are turned into a user
     * message exception.
     */
    public List<LinkedHashMap<String, Object>> getLinhasMarcadas(UnicoTablePanel painel) throws UnicoMensagemUsuarioException {
        List<LinkedHashMap<String, Object>> linhasMarcadas;

        if (Util.listNullOrEmpty(linhasMarcadas = painel.getLinhasMarcadas())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return linhasMarcadas;
    }

    /**
     * Requires a selected row and throws a user message exception when there is none. It then
     * looks the operation up through OperacaoRN, not OperacaoNfceRN, using the id from the
     * selected row.
     */
    public Operacao getOperacaoSelecionada(UnicoTablePanel painel) throws UnicoMensagemUsuarioException {
        if (painel.getTable().getSelectedRow() < 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        Long valorFromLinhaSelecionadaLong = painel.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
        return OperacaoRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
    }

    /**
     * Both the lookup and the clipboard write run inside tarefa, so the no-selection exception
     * from getOperacaoSelecionada is raised within that callback and not to the caller.
     */
    public void copiarChave(UnicoTablePanel painel) {
        tarefa(() -> {
            UtilDesktop.setClipboard(getOperacaoSelecionada(painel).getChaveAcessoNfce());
        });
    }

    public Sessao getSessao() {
        return sessao;
    }
}
