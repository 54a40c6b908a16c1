/*
 * Read-only work-with window for Scanntech processing records. The include, alter and delete
 * buttons are hidden, and the grid comes from ProcessamentoScanntechRN for the current session. A
 * cell renderer colours one column by transaction status. A reprocess button sends the ticked rows
 * back through the business rule inside one database transaction, and then runs a manual promotion
 * fetch if anything was reprocessed. filtrar always limits rows to the last three months, and a
 * checkbox decides whether the default status list also restricts them.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.BuscaPromocaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.RetornoProcessamentoPromocaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ProcessamentoScanntechWW
    extends JanelaTrabalharCom<ProcessamentoScanntechRN> {

    private UnicoButton btnReprocessar;
    private UnicoCheckBox chkExibirTodos;
    private UnicoButton botaoFiltrar;

    public ProcessamentoScanntechWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(ProcessamentoScanntechRN.getInstance());
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        // The grid controller is set before montaJanela and configuraTable, which then work on
        // this session-specific grid.
        getTablePanel().setGridControler(ProcessamentoScanntechRN.getInstance().getGrid(Contexto.getInstance().getSessao()));

        montaJanela();
        configuraTable();

        addButtonAcao(getBtnReprocessar());
        addComponenteCabecalho(createPanelFiltro());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new ProcessamentoScanntechTransacao(getId(), XorStringDecoderA.decode(""));
    }

    private void configuraTable() {
        // The renderer is called per cell. Only the status-bearing column is coloured; every other
        // cell is set back to white, because Swing reuses renderer components across cells.
        getTablePanel().setConfiguradorTableCellRenderer((celula, linha, coluna) -> {
            if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                // valueAt is used only for the fallback lookup below, when the row has no usable
                // status id.
                Long valueAt = (Long) getTable().getValueAt(linha, getTable().getIndexColuna(""));
                int indexColuna;
                Long statusValue = null;
                // The status column is optional: when getIndexColuna returns -1, statusValue stays
                // null.
                if ((indexColuna = getTable().getIndexColuna(XorStringDecoderA.decode(""))) > -1) {
                    statusValue = (Long) getTable().getValueAt(linha, indexColuna);
                }
                
                StatusTransacaoScanntech sts = null;
                // A null or zero status id counts as absent, so the enum lookup is skipped and the
                // business rule is asked using valueAt instead. For example, a row with status id
                // 0 falls through to getStatusPorId.
                if (!Util.longNullOuZero(statusValue)) {
                    sts = EnumUtils.getPorId(StatusTransacaoScanntech.class, statusValue);
                }
                
                if (sts == null) {
                    sts = ProcessamentoScanntechRN.getInstance().getStatusPorId(valueAt);
                }

                // If neither lookup yields a status, the cell's background is left as it is.
                if (sts != null) {
                    switch (sts) {
                        case ERRO_ENVIO_CANCELAMENTO:
                        case ERRO_REENVIO:
                        case ERRO:
                        case TOKENIZACAO_CPF_REJEITADO:
                        case TOKENIZACAO_CPF_ERRO_ENVIO:
                        case TOKENIZACAO_CPF_ERRO_PROCESSAMENTO:
                        case TOKENIZACAO_CPF_PROCESSADO_COM_ERRO:
                        case ENVIO_CPF_TOKEN_FALHA:
                        case SINCRONIZACAO_GRUPO_CLIENTES_FALHA:
                            celula.setBackground(UnicoPaletaCor.RED.getCor());
                            break;
                        case PENDENTE:
                        case PENDENTE_CANCELAMENTO:
                        case REENVIO:
                        case TOKENIZACAO_CPF_AGUARDANDO_PROCESSAMENTO:
                        case TOKENIZACAO_CPF_PROCESSANDO:
                            celula.setBackground(UnicoPaletaCor.YELLOW.getCor());
                            break;
                        case LOTE_NAO_PROCESSADO:
                        case PROMOCAO_PARCIAL:
                            celula.setBackground(UnicoPaletaCor.ORANGE.getCor());
                            break;
                        case REGISTRO_INVALIDO:
                        case REJEITADO_LIMITE_DATA:
                        case FECHAMENTO_SEM_MOVIMENTO:
                        case NAO_APLICA:
                            celula.setBackground(UnicoPaletaCor.GRAY.getCor());
                            break;
                        case LOTE_PROCESSADO:
                            celula.setBackground(UnicoPaletaCor.PURPLE.getCor());
                            break;

                        // Any status not listed in the cases above is shown green.
                        default:
                            celula.setBackground(UnicoPaletaCor.GREEN.getCor());
                    }
                }
            } else {
                celula.setBackground(Color.WHITE);
            }
        });
    }

    private UnicoButton getBtnReprocessar() {
        if (btnReprocessar == null) {
            btnReprocessar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnReprocessar.addActionListener(evento -> reprocessar());
        }
        return btnReprocessar;
    }

    private void reprocessar() {
        // The ticked ids are collected before the try, so the listener below captures a fixed
        // list.
        List<Long> selecionados = getSelecionados();
        try {
            // With nothing ticked, a user-message exception is thrown and handled in the catch, so
            // no process starts. The finally block still refreshes the table and resets the
            // cursor.
            if (Util.listNullOrEmpty(selecionados)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            ProcessoManager<Void> manager = new ProcessoManager(XorStringDecoderA.decode(""));

            // All selected ids are reprocessed between inicioTransacao and commit, so they share
            // one database transaction. processou becomes true if any call returns true.
            manager.setProcessarListener(() -> {
                boolean processou = false;
                Sessao sessao = Contexto.getInstance().getSessao();

                ConnectionSql.inicioTransacao();
                for (Long id : selecionados) {
                    boolean reprocessar = ProcessamentoScanntechRN.getInstance().reprocessar(id, sessao);
                    // reprocessar has already been called on the line above, so every id is
                    // processed even after an earlier one returned true.
                    processou = processou || reprocessar;
                }
                ConnectionSql.commit();

                // The promotion fetch runs only when at least one record was reprocessed. The
                // report opens only when the fetch returns a result that carries a report.
                if (processou) {
                    manager.getJanelaProgresso().atualizaTitulo(XorStringDecoderA.decode(""));
                    RetornoProcessamentoPromocaoScanntech acaoManual = new BuscaPromocaoScanntech(Contexto.getInstance().getSessao(),
                        ConfiguracaoScanntechCommonRN.getInstance().buscarConfiguracaoValida())
                        .acaoManual();
                    if (acaoManual != null && acaoManual.getRelatorio() != null) {
                        JanelaRelatorio.visualizar(true, acaoManual.getRelatorio().getRemessa(), null);
                    }
                }

                return null;
            });

            manager.setProcessadoListener(null);

            manager.iniciar();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } finally {
            // This runs after iniciar returns and also on the empty-selection path, so the table
            // is reloaded and the wait cursor cleared on both paths.
            atualizaTabela();
            setCursor(Cursor.getDefaultCursor());
        }

    }

    /**
     * Returns the ids of ticked rows in table order, or an empty list when the selection column is
     * not in the column model. The marker is compared with equals(true), so false or non-Boolean
     * values are skipped.
     */
    public List<Long> getSelecionados() {
        List<Long> selecionados = new ArrayList<>();

        if (getTable().getColumnModel().getColumnIndex("") > -1) {
            for (int i = 0; i < getTablePanel().getTable().getRowCount(); i++) {
                if (getTable().getValorPorIdColuna("", i).equals(true)) {
                    selecionados.add((Long) getTable().getValorPorIdColuna("", i));
                }
            }
        }

        return selecionados;
    }

    private JPanel createPanelFiltro() {
        UnicoForm filtroPanel = new UnicoForm();
        filtroPanel.setMargem(1, 1, 1, 1);

        filtroPanel.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibirTodos(), 20, false, false);

        filtroPanel.pack();

        return filtroPanel;
    }

    public UnicoCheckBox getChkExibirTodos() {
        if (chkExibirTodos == null) {
            chkExibirTodos = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkExibirTodos.setText(XorStringDecoderA.decode(""));
            // Swing change events fire on any button-model change, such as press or rollover, not
            // only on selection, so filtrar can run several times per interaction.
            chkExibirTodos.addChangeListener(evento -> filtrar());
        }
        return chkExibirTodos;
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
            botaoFiltrar.addActionListener(evento -> filtrar());
        }
        return botaoFiltrar;
    }

    protected void filtrar() {
        // Conditions are cleared and rebuilt on each call. The three-month lower bound is always
        // applied; the status restriction is applied only when the box is unticked.
        getTablePanel().getGridControler().limparCondicoes();

        //Filtra os 3 Últimos Meses
        getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE,
            DataHoraFactory.getData().minusMonths(3)));

        // Unticked, only statuses contained in getStatusPadraoGrid are shown; ticked, that
        // restriction is dropped but the date window remains. minusMonths clamps to the target
        // month's last valid day, so a 31st maps to the 30th or earlier when the earlier month is
        // shorter.
        if (!getChkExibirTodos().isSelected()) {
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM,
                StatusTransacaoScanntech.getStatusPadraoGrid()));
        }
        atualizaTabela();
    }
}
