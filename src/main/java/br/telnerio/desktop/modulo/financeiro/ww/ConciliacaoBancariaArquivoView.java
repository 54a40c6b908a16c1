/*
 * A Swing panel for reconciling bank statement movements against the entries of a chosen checking
 * account. Movements come from OFX files picked on disk, or from an online extract for a date
 * range when the account has online integration. The account combo's listener sets
 * contaCorrenteSelecionada and decides which of those two inputs is visible. Each action button
 * takes the checked rows through getLancamentosSelecionados, changes their status and linked
 * entries, marks them altered and hands them to
 * ContaCorrenteLancamentoRN.conciliarLancamentosPorProcessamento. After every reload the table
 * model is re-wrapped by the quick filter field, so configuraFiltroTable must run again each time.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaStatus;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import net.sf.ofx4j.domain.data.MessageSetType;
import net.sf.ofx4j.domain.data.ResponseEnvelope;
import net.sf.ofx4j.domain.data.ResponseMessageSet;
import net.sf.ofx4j.domain.data.banking.BankStatementResponse;
import net.sf.ofx4j.domain.data.banking.BankStatementResponseTransaction;
import net.sf.ofx4j.domain.data.banking.BankingResponseMessageSet;
import net.sf.ofx4j.domain.data.common.Transaction;
import net.sf.ofx4j.io.AggregateUnmarshaller;
import net.sf.ofx4j.io.OFXParseException;

import unnamed.XorStringDecoderA;

/**
 * The panel is typed on ContaCorrenteLancamento, but its table rows are
 * ConciliacaoBancariaMovimento objects, and each of them carries its own list of linked
 * ContaCorrenteLancamento entries.
 */
public class ConciliacaoBancariaArquivoView extends UnicoFormPanel<ContaCorrenteLancamento> {

    /**
     * Assigned only by the account combo's item listener, and only when the combo holds a
     * non-null, non-zero id, so clearing the combo keeps the previous account. carregarExtratoAPI,
     * the unreconcile button and the history button all read it.
     */
    private ContaCorrente contaCorrenteSelecionada;
    private UnicoDateField editDataInicialExtratoAPI;
    private UnicoDateField editDataFinalExtratoAPI;
    private UnicoButton botaoBuscarExtratoAPI;

    private UnicoButton btnEscolherArquivo;
    private UnicoAutoCompletionComboBox cbxContaCorrente;
    private UnicoTable<ConciliacaoBancariaMovimento> tableMovimentos;
    private UnicoButton botaoIncluirLancamento;
    private UnicoButton botaoDesconciliarLancamento;
    private UnicoButton botaoConciliarLancamento;
    private UnicoButton botaoConciliarLancamentoComVarios;
    private UnicoButton botaoHistorico;
    /**
     * The full list read from the chosen OFX files. filtraTable copies this list and filters only
     * the copy, so loosening the filters later brings hidden rows back.
     */
    private List<ConciliacaoBancariaMovimento> movimentosCarregados;

    private QuickTableFilterField txtFiltro;
    private UnicoEnumComboBox<ConciliacaoBancariaStatus> comboSituacao;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoButton botaoFiltrar;

    /**
     * initComponents must run first, so that the combo and its item listener exist before the
     * given account id is set.
     */
    public ConciliacaoBancariaArquivoView(final Long contaCorrenteId) {
        initComponents();
        getCbxContaCorrente().setValor(contaCorrenteId);
    }

    /**
     * Builds a top selection form and a lower table panel with the filter bar and action buttons.
     * packAllForms runs last so that the forms are sized with all their components in place.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        UnicoForm formSelecao = new UnicoForm();
        formSelecao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxContaCorrente(),  50, false);

        // The file button and the three online-extract components share the selection form. The
        // combo listener shows either the file button or the date fields with the search button,
        // never both.
        formSelecao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnEscolherArquivo(), 30, true);
        formSelecao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataInicialExtratoAPI()  , 15, false);
        formSelecao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataFinalExtratoAPI()  , 15, false);
        formSelecao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoBuscarExtratoAPI(), 25, true);

        UnicoFormPanel panelSelecao = new UnicoFormPanel();
        panelSelecao.setTitulo("");
        panelSelecao.add(XorStringDecoderA.decryptWithFixedKey(""), formSelecao, true);

        UnicoPanel panelBusca = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelBusca.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
        panelBusca.add(getTxtFiltro());
        panelBusca.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
        panelBusca.add(getEditPeriodo());
        panelBusca.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
        panelBusca.add(getComboSituacao());
        panelBusca.add(getBotaoFiltrar());

        UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
        panelBotoes.add(panelBusca, XorStringDecoderA.decryptWithFixedKey(""));

        panelBotoes.setLarguraPadraoBotao(100);
        panelBotoes.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        // The order of these calls sets the order of the buttons in the toolbar.
        panelBotoes.addBotao(getBotaoConciliarLancamento());
        panelBotoes.addBotao(getBotaoIncluirLancamento());
        panelBotoes.addBotao(getBotaoDesconciliarLancamento());
        panelBotoes.addBotao(getBotaoConciliarLancamentoComVarios());
        panelBotoes.addBotao(getBotaoHistorico());

        // Links the button panel to the movements table, so the panel wraps that table.
        panelBotoes.setTable(getTableMovimentos());

        add(panelSelecao, XorStringDecoderA.decryptWithFixedKey(""));
        add(panelBotoes, XorStringDecoderA.decryptWithFixedKey(""));
        packAllForms();
    }

    /**
     * Creates new account entries for checked movements whose status is NAO_LOCALIZADO or
     * NAO_CONCILIADO. Every checked movement must already hold at least one linked entry, because
     * each branch reads element 0 of that list. With exactly one row, the entry editor opens on
     * that linked entry. With several rows, a batch window supplies one conciliation date, and a
     * plan-of-accounts value when that feature is on, for all of them.
     */
    public UnicoButton getBotaoIncluirLancamento() {
        if (botaoIncluirLancamento == null) {
            botaoIncluirLancamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirLancamento.addActionListener(evento -> {
                try {
                    List<ConciliacaoBancariaMovimento> lancamentosSelecionados = getLancamentosSelecionados(ConciliacaoBancariaStatus.NAO_LOCALIZADO, ConciliacaoBancariaStatus.NAO_CONCILIADO);
                    // Runs before any dialog opens, so it applies even if the user then declines
                    // or cancels.
                    ContaCorrenteLancamentoRN.getInstance().removeRelacionamentoEvento(lancamentosSelecionados);
                    if (lancamentosSelecionados.size() == 1) {
                        ConciliacaoBancariaMovimento movimento = lancamentosSelecionados.get(0);
                        // The confirmation is asked only for a NAO_CONCILIADO row. Declining
                        // returns here, before anything reaches the business layer.
                        if (movimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO) && continuarMesmoComLancamentosJaInclusos(lancamentosSelecionados) != JOptionPane.YES_OPTION) {
                            return;
                        }
                        JanelaContaCorrenteLancamento janelaLancamento = new JanelaContaCorrenteLancamento(movimento.getLancamentosConciliacao().get(0));
                        janelaLancamento.setSize(janelaLancamento.getWidth() + 2, 450);
                        janelaLancamento.setVisible(true);
                        if (janelaLancamento.isOk()) {
                            ContaCorrenteLancamento lancamento = janelaLancamento.getObjeto();
                            // Clears the id of the edited entry. getIdsLancamentosJaUtilizados
                            // drops null ids, so this entry is not reported as already used by
                            // another row.
                            lancamento.setId(null);
                            movimento.setLancamentosConciliacao(Collections.singletonList(lancamento));
                            movimento.setStatus(ConciliacaoBancariaStatus.CONCILIADO);
                            movimento.setSelecionado(false);
                            movimento.setAlterado(true);
                            getTableMovimentos().fireTableDataChanged();
                        }
                    } else {
                        // The batch window receives the movement type of the first checked row
                        // only. For example, if three rows are checked and two are NAO_LOCALIZADO
                        // and one is NAO_CONCILIADO, the confirmation below lists only that one
                        // NAO_CONCILIADO row, which is the singular message case.
                        TipoMovimentoContabil tipoMovimento = lancamentosSelecionados.get(0).getTipoMovimento();
                        if (lancamentosSelecionados.stream().anyMatch(m -> m.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO))
                                && continuarMesmoComLancamentosJaInclusos(lancamentosSelecionados.stream().filter(m -> m.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO)).collect(Collectors.toList())) != JOptionPane.YES_OPTION) {
                            return;
                        }
                        JanelaContaCorrenteLancamentoLote janelaLote = new JanelaContaCorrenteLancamentoLote(tipoMovimento);
                        janelaLote.setVisible(true);
                        if (janelaLote.isOk()) {
                            for (ConciliacaoBancariaMovimento movimento : lancamentosSelecionados) {
                                // Only the first linked entry of each movement is changed. Any
                                // further entries in its list are left as they are.
                                movimento.getLancamentosConciliacao().get(0).setId(null);
                                movimento.getLancamentosConciliacao().get(0).setDataConciliacao(janelaLote.getEditDataConciliacao().getLocalDate());
                                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                                    movimento.getLancamentosConciliacao().get(0).setIdplanocontas(janelaLote.getEditPlanoContas().getValor());
                                }
                                movimento.setStatus(ConciliacaoBancariaStatus.CONCILIADO);
                                movimento.setSelecionado(false);
                                movimento.setAlterado(true);
                            }
                            getTableMovimentos().fireTableDataChanged();
                        }
                    }

                    // Reached whether the entry or batch window closed with OK or without it. Only
                    // a declined confirmation skips this call.
                    ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoIncluirLancamento;
    }

    /**
     * Chooses between two message texts by list size: more than one movement gives the first text,
     * one gives the second. The detail text comes from the business layer. The result is the
     * option code of the yes/no dialog, which callers compare with JOptionPane.YES_OPTION.
     */
    private int continuarMesmoComLancamentosJaInclusos(final List<ConciliacaoBancariaMovimento> movimentos) {
        String mensagem;
        if (movimentos.size() > 1) {
            mensagem = new StringBuilder()
                    .insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                    .append(Util.lineSeparator)
                    .append(XorStringDecoderA.decryptWithFixedKey("")).toString();
        } else {
            mensagem = new StringBuilder()
                    .insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                    .append(Util.lineSeparator)
                    .append(XorStringDecoderA.decryptWithFixedKey("")).toString();
        }
        return (JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(mensagem, ContaCorrenteLancamentoRN.getInstance().montaMensagemLancamentosJaInclusos(movimentos).toString()));
    }

    /**
     * Confirms the suggested match of checked NAO_CONCILIADO rows. Each row keeps its current
     * linked entries and only moves to CONCILIADO. A checked row with any other status makes
     * getLancamentosSelecionados throw, so nothing in the selection changes.
     */
    public UnicoButton getBotaoConciliarLancamento() {
        if (botaoConciliarLancamento == null) {
            botaoConciliarLancamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoConciliarLancamento.addActionListener(evento -> {
                try {
                    List<ConciliacaoBancariaMovimento> lancamentosSelecionados = getLancamentosSelecionados(ConciliacaoBancariaStatus.NAO_CONCILIADO);
                    if (!Util.listNullOrEmpty(lancamentosSelecionados)) {
                        for (ConciliacaoBancariaMovimento movimento : lancamentosSelecionados) {
                            movimento.setStatus(ConciliacaoBancariaStatus.CONCILIADO);
                            movimento.setSelecionado(false);
                            movimento.setAlterado(true);
                        }
                        ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);
                    }

                    // Runs after a successful change so that the status colours and the cleared
                    // checkboxes repaint.
                    getTableMovimentos().fireTableDataChanged();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoConciliarLancamento;
    }

    /**
     * Undoes matches for checked CONCILIADO or NAO_CONCILIADO rows and sets every one of them to
     * NAO_LOCALIZADO. Rows that were CONCILIADO keep their linked entries.
     * getIdsLancamentosJaUtilizados ignores NAO_LOCALIZADO rows, so those entries become free
     * again for other matches.
     */
    public UnicoButton getBotaoDesconciliarLancamento() {
        if (botaoDesconciliarLancamento == null) {
            botaoDesconciliarLancamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.LIMPAR);
            botaoDesconciliarLancamento.addActionListener(evento -> {
                try {
                    List<ConciliacaoBancariaMovimento> lancamentosSelecionados = getLancamentosSelecionados(ConciliacaoBancariaStatus.CONCILIADO, ConciliacaoBancariaStatus.NAO_CONCILIADO);
                    if (!Util.listNullOrEmpty(lancamentosSelecionados)) {
                        for (ConciliacaoBancariaMovimento movimento : lancamentosSelecionados) {
                            if (movimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_CONCILIADO)) {
                                // cria um lancamento sem id a partir dos dados do movimento
                                ContaCorrenteLancamento lancamento = new ContaCorrenteLancamento();
                                // Requires contaCorrenteSelecionada to be set, which the combo
                                // listener does once a valid account is chosen.
                                lancamento.setIdcontacorrente(contaCorrenteSelecionada.getId());
                                lancamento.setTipo(movimento.getTipoMovimento().getId());
                                lancamento.setDatahora(DataHoraFactory.date2LocalDate(movimento.getData()));
                                lancamento.setValor(movimento.getValor());
                                lancamento.setHistorico(movimento.getDescricao());
                                movimento.setLancamentosConciliacao(Collections.singletonList(lancamento));
                            }
                            movimento.setStatus(ConciliacaoBancariaStatus.NAO_LOCALIZADO);
                            movimento.setSelecionado(false);
                            movimento.setAlterado(true);
                        }
                    }
                    ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);
                    getTableMovimentos().fireTableDataChanged();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoDesconciliarLancamento;
    }

    /**
     * Matches checked NAO_LOCALIZADO or NAO_CONCILIADO rows to entries picked in a separate
     * window. The window gets the account id, the checked rows and the ids that other rows already
     * hold. If the user cancels, nothing changes.
     */
    public UnicoButton getBotaoConciliarLancamentoComVarios() {
        if (botaoConciliarLancamentoComVarios == null) {
            botaoConciliarLancamentoComVarios = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoConciliarLancamentoComVarios.addActionListener(evento -> {
                try {
                    List<ConciliacaoBancariaMovimento> lancamentosSelecionados = getLancamentosSelecionados(ConciliacaoBancariaStatus.NAO_LOCALIZADO,
                            ConciliacaoBancariaStatus.NAO_CONCILIADO);
                    if (Util.listNullOrEmpty(lancamentosSelecionados)) {
                        return;
                    }
                    JanelaConciliacaoLancamentoMultipla panelConciliaLancamento = new JanelaConciliacaoLancamentoMultipla(getCbxContaCorrente().getValorLong(),
                            lancamentosSelecionados,
                            getIdsLancamentosJaUtilizados());
                    panelConciliaLancamento.setVisible(true);
                    if (!panelConciliaLancamento.isOk()) {
                        return;
                    }
                    // Every checked movement receives the same list returned by the window. For
                    // example, two checked rows and two picked entries give both rows both
                    // entries, and getIdsLancamentosJaUtilizados will then report each of those
                    // ids twice.
                    for (ConciliacaoBancariaMovimento mov : lancamentosSelecionados) {
                        mov.setSelecionado(false);
                        mov.setLancamentosConciliacao(panelConciliaLancamento.getLancamentosSelecionados());
                        mov.setStatus(ConciliacaoBancariaStatus.CONCILIADO);
                        mov.setAlterado(true);
                    }
                    ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosPorProcessamento(Contexto.getInstance().getSessao(), lancamentosSelecionados, false);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoConciliarLancamentoComVarios;
    }

    /**
     * Opens the file selection. Any user-facing exception raised while reading or parsing the
     * files is shown through UnicoTratamentoExcecao.
     */
    private UnicoButton getBtnEscolherArquivo() {
        if (btnEscolherArquivo == null) {
            btnEscolherArquivo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.ABRIRPASTA);
            btnEscolherArquivo.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnEscolherArquivo.setFocusable(false);
            btnEscolherArquivo.addActionListener(evento -> {
                try {
                    selecionaArquivos();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });

        }
        return btnEscolherArquivo;
    }

    /**
     * The account combo fills its items from ContaCorrenteRN only when asked to, not on focus. Its
     * item listener loads the chosen account and checks for online integration. With no id or id
     * zero, the integration flag stays false, so the file button is shown and the date fields and
     * search button are hidden.
     */
    public UnicoAutoCompletionComboBox getCbxContaCorrente() {
        if (cbxContaCorrente == null) {
            cbxContaCorrente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            cbxContaCorrente.setLoadDataOnFocus(false);
            cbxContaCorrente.setCarregarComboboxListener(() -> ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao()));
            cbxContaCorrente.addItemListener(evento -> {
                Long valorLong = cbxContaCorrente.getValorLong();
                boolean possuiIntegracao = false;
                if (!Util.longNullOuZero(valorLong)) {
                    contaCorrenteSelecionada = ContaCorrenteRN.getInstance().buscarPorId(valorLong);
                    possuiIntegracao = ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrenteSelecionada);
                }

                getBtnEscolherArquivo().setVisible(!possuiIntegracao);
                getEditDataInicialExtratoAPI().setVisible(possuiIntegracao);
                getEditDataFinalExtratoAPI().setVisible(possuiIntegracao);
                getBotaoBuscarExtratoAPI().setVisible(possuiIntegracao);

                // The visible components have just changed, so the forms are re-laid out to close
                // or open the space they take.
                repackAllForms();

                if (possuiIntegracao) {
                    // The focus request is queued on the event thread so that it runs after the
                    // relayout, when the date field is showing.
                    SwingUtilities.invokeLater(() -> getEditDataInicialExtratoAPI().requestFocus());
                }

            });
            // The listener is registered before this single-item auto-selection, so the
            // auto-selection also goes through it and sets up the account.
            if (cbxContaCorrente.getItemCount() == 1) {
                cbxContaCorrente.setSelectedIndex(0);
            }

        }
        return cbxContaCorrente;
    }

    /**
     * Starts hidden, and only the combo listener shows it. The wait cursor is set around the
     * extract fetch, and the finally block puts the default cursor back even when the fetch
     * throws.
     */
    public UnicoButton getBotaoBuscarExtratoAPI() {
        if (botaoBuscarExtratoAPI == null) {
            botaoBuscarExtratoAPI = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
            botaoBuscarExtratoAPI.setVisible(false);
            botaoBuscarExtratoAPI.addActionListener(evento -> {
                try {
                    ConciliacaoBancariaArquivoView.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    carregarExtratoAPI();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                } finally {
                    ConciliacaoBancariaArquivoView.this.setCursor(Cursor.getDefaultCursor());
                }
            });
        }
        return botaoBuscarExtratoAPI;

    }

    /**
     * Does nothing while no account is selected. The rows fetched for the date range go straight
     * into the table, not into movimentosCarregados, which holds only file rows. The filter field
     * then wraps the table's current model, and the table shows the filter's display model.
     * Because setModel rebuilds the table columns, configuraFiltroTable restores the header
     * checkbox and the widths.
     */
    private void carregarExtratoAPI() throws UnicoMensagemUsuarioException {
        if (contaCorrenteSelecionada != null) {
            getTableMovimentos().setFonteDados(ContaCorrenteLancamentoRN.getInstance().buscarExtratoParaConciliacaoOnLine(Contexto.getInstance().getSessao(), contaCorrenteSelecionada, getEditDataInicialExtratoAPI()
                    .getLocalDate(), getEditDataFinalExtratoAPI().getLocalDate()));
            getTableMovimentos().fireTableDataChanged();
            getTxtFiltro().setTableModel(getTableMovimentos().getModel());
            getTableMovimentos().setModel(getTxtFiltro().getDisplayTableModel());
            configuraFiltroTable();
        }
    }

    /**
     * The table allows a single selected row, which the history button reads. Rows for the actions
     * are picked through the checkbox column instead.
     */
    public UnicoTable<ConciliacaoBancariaMovimento> getTableMovimentos() {
        if (tableMovimentos == null) {
            tableMovimentos = new UnicoTable<ConciliacaoBancariaMovimento>(getColunasTableMovimentos()) {
                @Override
                public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
                    Component c = super.prepareRenderer(renderer, row, column);
                    // Colours only unselected rows, so the selection highlight stays intact.
                    // Column 6 is the status column: yellow for NAO_LOCALIZADO, gray for
                    // NAO_CONCILIADO and green for any other status. All other columns are white,
                    // with black text throughout.
                    if (!isRowSelected(row)) {
                        if (column == 6) {
                            if (getValueAt(row, column).equals(ConciliacaoBancariaStatus.NAO_LOCALIZADO)) {
                                c.setBackground(UnicoPaletaCor.YELLOW.getCor());
                            } else if (getValueAt(row, column).equals(ConciliacaoBancariaStatus.NAO_CONCILIADO)) {
                                c.setBackground(UnicoPaletaCor.GRAY.getCor());
                            } else {
                                c.setBackground(UnicoPaletaCor.GREEN.getCor());
                            }
                        } else {
                            c.setBackground(Color.WHITE);
                        }
                        c.setForeground(Color.BLACK);
                    }
                    return c;
                }

            };
            tableMovimentos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableMovimentos.setRowHeight(20);
            tableMovimentos.setSortable(true);

            configuraFiltroTable();

        }
        return tableMovimentos;
    }

    /**
     * Puts a checkbox header on column 0, which checks or unchecks the rows, and passes true to
     * keep the checks across table refreshes. It then fixes column 0 at 30 pixels and sets the
     * preferred widths of the other columns. The table must have all seven columns from
     * getColunasTableMovimentos, or the column lookups fail.
     */
    private void configuraFiltroTable() {
        UnicoCheckboxTableHeader headerRenderer = new UnicoCheckboxTableHeader(getTableMovimentos());
        headerRenderer.setPermanecerSelecaoAoAtualizar(true);
        getTableMovimentos().getColumnModel().getColumn(0).setHeaderRenderer(headerRenderer);
        getTableMovimentos().getColumnModel().getColumn(0).setIdentifier("");
        getTableMovimentos().getColumnModel().getColumn(0).setMinWidth(30);
        getTableMovimentos().getColumnModel().getColumn(0).setMaxWidth(30);
        getTableMovimentos().getColumnModel().getColumn(1).setPreferredWidth(200);
        getTableMovimentos().getColumnModel().getColumn(2).setPreferredWidth(100);
        getTableMovimentos().getColumnModel().getColumn(2).setMaxWidth(100);
        getTableMovimentos().getColumnModel().getColumn(3).setPreferredWidth(400);
        getTableMovimentos().getColumnModel().getColumn(4).setPreferredWidth(100);
        getTableMovimentos().getColumnModel().getColumn(5).setPreferredWidth(100);
        getTableMovimentos().getColumnModel().getColumn(6).setPreferredWidth(100);
    }

    /**
     * Defines seven columns in order: an editable Boolean checkbox, a String, a Date, two Strings,
     * a BigDecimal shown with 2 decimals, and the String status column that the renderer colours.
     * The widths given here are initial; configuraFiltroTable overrides most of them.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableMovimentos() {
        BigDecimalCellRenderer valorCellRenderer = new BigDecimalCellRenderer(2);
        DateCellRenderer dataCellRenderer = new DateCellRenderer();

        BooleanCheckBoxCellRenderer booleanCellRenderer = new BooleanCheckBoxCellRenderer();
        BooleanCheckBoxCellEditor booleanCellEditor = new BooleanCheckBoxCellEditor();

        List<UnicoTableModelTwoColuna> coluns = new ArrayList<>();
        coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 30, booleanCellRenderer, booleanCellEditor, Boolean.class));
        coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150, null, null, String.class));
        coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, dataCellRenderer, null, Date.class));
        coluns.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 400, null, null, String.class));
        coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, String.class));
        coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, valorCellRenderer, null, BigDecimal.class));
        coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, String.class));
        return coluns;

    }

    /**
     * An account must be chosen first, or a user exception is thrown. The chooser opens in the
     * folder saved in the user's preferences and accepts several files. The folder of the first
     * file is saved both through PreferenciaUsuarioRN and in the in-memory user, so the next
     * chooser opens there.
     */
    private void selecionaArquivos() throws UnicoMensagemUsuarioException {

        Long idContaCorrente = (Long) getCbxContaCorrente().getValor();
        if (idContaCorrente == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        JFileChooser file = new JFileChooser();

        String pathRetornoCobrancaEscritural = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getPathRetornoCobrancaEscritural();
        file.setCurrentDirectory(new File(pathRetornoCobrancaEscritural));
        file.setFileSelectionMode(JFileChooser.FILES_ONLY);
        file.setMultiSelectionEnabled(true);
        if (file.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File[] fileSelecionados = file.getSelectedFiles();
        if ((fileSelecionados != null) && (fileSelecionados.length > 0)) {
            File arquivo = fileSelecionados[0];
            Map<String, String> map = new HashMap<>();
            map.put(XorStringDecoderA.decryptWithFixedKey(""), arquivo.getParent());
            PreferenciaUsuarioRN.getInstance().alteraPreferencia(Contexto.getInstance().getUsuario().getId(), map);
            Contexto.getInstance().getUsuario().getPreferenciaUsuario().setPathRetornoCobrancaEscritural(arquivo.getParent());

            movimentosCarregados = lerArquivos(idContaCorrente, fileSelecionados);
            // filtraTable does its work later on the event thread. This configuraFiltroTable call
            // therefore runs first, and filtraTable applies the configuration again after it swaps
            // the model.
            filtraTable();
            configuraFiltroTable();
        }
    }

    /**
     * Works in two passes. The first pass overwrites every chosen file on disk with a normalized
     * copy. The second parses each file as OFX and turns its transactions into movements through
     * processarDocumentosConciliacao, adding them all to one list. The method returns null when
     * the account is not found or when the user rejects an account-number mismatch.
     */
    private List<ConciliacaoBancariaMovimento> lerArquivos(final Long idContaCorrente, final File[] arquivos) throws UnicoMensagemUsuarioException {
        List<ConciliacaoBancariaMovimento> movimentos = new ArrayList<>();
        ContaCorrente conta = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);
        ContaCorrenteLancamentoRN lancamentoRN = ContaCorrenteLancamentoRN.getInstance();

        if (conta == null) {
            return null;
        }

        // reescreve cada arquivo com o conteudo normalizado antes da leitura do OFX
        for (File arquivo : arquivos) {
            try {
                // The normalized text goes to a sibling file, named by adding a suffix to the
                // original path and written in UTF-8. After the copy, the original is deleted and
                // the sibling is renamed to the original name. A failed rename raises a user
                // exception naming the file.
                BufferedWriter writer = Files.newBufferedWriter(Paths.get(new StringBuilder().insert(0, arquivo.getAbsolutePath()).append(XorStringDecoderA.decryptWithFixedKey("")).toString()),
                        StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(Paths.get(arquivo.getAbsolutePath())), StandardCharsets.UTF_8));
                String line = null;
                boolean find_col = true;

                while ((line = reader.readLine()) != null) {
                    // Per line: one marker text is replaced, and lines holding either of two tags
                    // are blanked by validaContent when nothing else is on them. Then accents and
                    // special characters are removed, and matches of a pattern are dropped.
                    if (line.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
                        line = line.replace(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }
                    if (line.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
                        line = validaContent(line, XorStringDecoderA.decryptWithFixedKey(""));
                    }
                    if (line.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
                        line = validaContent(line, XorStringDecoderA.decryptWithFixedKey(""));
                    }

                    String line1 = Util.removerAcentosSubstituiCaracteresEspeciais(line);
                    line1 = line1.replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "");

                    // Spaces are stripped from each line until the first line containing a given
                    // marker. That line is also stripped, and every later line keeps its spaces.
                    if (find_col) {
                        line1 = Util.removeChar(line1, ' ');
                        if (line1.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
                            find_col = false;
                        }
                    }
                    writer.write(line1 + XorStringDecoderA.decryptWithFixedKey(""));
                }

                writer.close();
                reader.close();
                Files.delete(arquivo.toPath());
                if (!new File(arquivo.getAbsolutePath() + XorStringDecoderA.decryptWithFixedKey("")).renameTo(new File(arquivo.getAbsolutePath()))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("") + arquivo.getName());
                }

            } catch (IOException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
            }
        }

        try {
            for (File arquivo : arquivos) {
                // Parsing uses the ofx4j unmarshaller. A file without a banking message set adds
                // no movements and raises no error.
                AggregateUnmarshaller<ResponseEnvelope> largeMessageResult2 = new AggregateUnmarshaller<>(ResponseEnvelope.class);
                FileInputStream fis = new FileInputStream(arquivo);
                ResponseEnvelope envelope = largeMessageResult2.unmarshal(fis);
                // get the banking message set
                ResponseMessageSet messageSet = envelope.getMessageSet(MessageSetType.banking);
                // A fresh list for each file, shared by all statements in that file and passed to
                // the business layer with every call.
                List lancamentosDocumento = new ArrayList<>();

                if (messageSet != null) {
                    for (BankStatementResponseTransaction statementResponseTransaction : ((BankingResponseMessageSet) messageSet).getStatementResponses()) {
                        BankStatementResponse statementResponse = statementResponseTransaction.getMessage();
                        // A containment test, not an equality test. For example, account number
                        // 1234 matches a file number of 0001234-5. JOptionPane.OK_OPTION and
                        // YES_OPTION are both 0, so answering yes continues and any other answer
                        // makes the method return null.
                        if (!statementResponse.getAccount().getAccountNumber().contains(conta.getNumeroConta())) {
                            int mensagem = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("") + conta.getNumeroConta() + XorStringDecoderA.decryptWithFixedKey("")
                                            + statementResponse.getAccount().getAccountNumber() + XorStringDecoderA.decryptWithFixedKey(""));
                            if (mensagem != JOptionPane.OK_OPTION) {
                                fis.close();
                                return null;
                            }
                        }
                        List<Transaction> transactions = statementResponse.getTransactionList().getTransactions();
                        // A statement with no transactions stops the whole read with a user
                        // exception, even when other files or statements hold data.
                        if (Util.listNullOrEmpty(transactions)) {
                            fis.close();
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        lancamentoRN.processarDocumentosConciliacao(transactions, movimentos, conta, lancamentosDocumento);
                    }

                }
                fis.close();
            }
        } catch (IOException | OFXParseException e) {
            // IO and OFX parse failures are both reported as one user message, and the cause is
            // not attached.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        }
        return movimentos;
    }

    /**
     * Removes every occurrence of the delimiter and all spaces, then checks what is left. If
     * nothing is left, or it equals one other fixed value, the line becomes empty. Otherwise the
     * original line is returned unchanged, including the delimiter and spaces. For example, a line
     * that is only the delimiter surrounded by spaces is blanked.
     */
    public String validaContent(String line, final String delimiter) {
        String conteudo = line.replace(delimiter, "");
        conteudo = Util.removeChar(conteudo, ' ');
        if (conteudo.equals(XorStringDecoderA.decryptWithFixedKey("")) || conteudo.isEmpty()) {
            return "";
        }
        return (line);

    }

    /**
     * Reads the table's source list, not the filtered display model, and gathers every checked
     * movement. The first checked movement whose status is not among the given ones makes it
     * throw, so an action never runs on a mixed selection. An empty result also throws, so callers
     * always get at least one movement. Passing no statuses makes every checked row fail the
     * check.
     */
    private List<ConciliacaoBancariaMovimento> getLancamentosSelecionados(final ConciliacaoBancariaStatus... status) throws UnicoMensagemUsuarioException {
        List<ConciliacaoBancariaMovimento> lancamentosSelecionados = new ArrayList<>();
        List<ConciliacaoBancariaMovimento> firedata = getTableMovimentos().getFonteDados();
        if (!Util.listNullOrEmpty(firedata)) {
            for (ConciliacaoBancariaMovimento movimento : firedata) {
                if (movimento.isSelecionado()) {
                    if (status != null && !Arrays.stream(status).anyMatch(st -> st.equals(movimento.getStatus()))) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                new StringBuilder()
                                        .insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                                        .append(Util.list2String(Arrays.asList(status), XorStringDecoderA.decryptWithFixedKey("")))
                                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                                        .toString());
                    }
                    lancamentosSelecionados.add(movimento);
                }
            }
        }
        if (Util.listNullOrEmpty(lancamentosSelecionados)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return lancamentosSelecionados;
    }

    /**
     * Supports wildcards and object-converted text matching. It starts by wrapping the table's
     * initial model, and each reload points it at the new model again.
     */
    public QuickTableFilterField getTxtFiltro() {
        if (txtFiltro == null) {
            txtFiltro = new QuickTableFilterField();
            txtFiltro.setWildcardEnabled(true);
            txtFiltro.setObjectConverterManagerEnabled(true);
            txtFiltro.setTableModel(getTableMovimentos().getModel());
            txtFiltro.setPreferredSize(new Dimension(400, 20));
        }
        return txtFiltro;
    }

    /**
     * Defaults to the first day of the current month and stays hidden until the chosen account has
     * online integration.
     */
    public UnicoDateField getEditDataInicialExtratoAPI() {
        if (editDataInicialExtratoAPI == null) {
            editDataInicialExtratoAPI = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataInicialExtratoAPI.setLocalDate(DataHoraFactory.getLocalDateInicioMes());
            editDataInicialExtratoAPI.setVisible(false);
        }
        return editDataInicialExtratoAPI;
    }

    /**
     * Defaults to the last day of the current month, so the two fields start out covering the
     * whole current month.
     */
    public UnicoDateField getEditDataFinalExtratoAPI() {
        if (editDataFinalExtratoAPI == null) {
            editDataFinalExtratoAPI = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataFinalExtratoAPI.setLocalDate(DataHoraFactory.getLocalDateFimMes());
            editDataFinalExtratoAPI.setVisible(false);
        }
        return editDataFinalExtratoAPI;
    }

    /**
     * Collects the ids of entries linked by rows that are not NAO_LOCALIZADO, skipping null and
     * zero ids. For example, row A CONCILIADO with [10, 11], row B NAO_LOCALIZADO with [12] and
     * row C NAO_CONCILIADO with [0] give [10, 11]. Duplicates are kept.
     */
    private List<Long> getIdsLancamentosJaUtilizados() {
        List<Long> listaLancamentosJaUtilizados = new ArrayList<>();
        List<ConciliacaoBancariaMovimento> firedata = getTableMovimentos().getFonteDados();
        if (!Util.listNullOrEmpty(firedata)) {
            listaLancamentosJaUtilizados = firedata.stream()
                    .filter(
                            item -> !ConciliacaoBancariaStatus.NAO_LOCALIZADO.equals(item.getStatus()) && !Util.listNullOrEmpty(item.getLancamentosConciliacao()))
                    .map(ConciliacaoBancariaMovimento::getLancamentosConciliacao)
                    .flatMap(List::stream)
                    .map(ContaCorrenteLancamento::getId)
                    .filter(item -> !Util.longNullOuZero(item))
                    .collect(Collectors.toList());
        }
        return listaLancamentosJaUtilizados;
    }

    public UnicoButton getBotaoHistorico() {
        if (botaoHistorico == null) {
            botaoHistorico = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
            botaoHistorico.addActionListener(evento -> {
                if (getTableMovimentos().getSelectedRow() >= 0) {
                    // The selected view row is mapped back through the filter and sort wrappers to
                    // a row of the underlying UnicoTableModelTwo. Sorting and the text filter
                    // change view indices, so using the raw index could open the wrong movement.
                    int row = TableModelWrapperUtils.getActualRowAt(getTxtFiltro().getDisplayTableModel(), getTableMovimentos().getSelectedRow(), UnicoTableModelTwo.class);
                    ConciliacaoBancariaMovimento conciliacaoBancariaMovimento = ((UnicoTableModelTwo<ConciliacaoBancariaMovimento>) TableModelWrapperUtils.getActualTableModel(
                            getTxtFiltro().getDisplayTableModel(),
                            UnicoTableModelTwo.class)).getFonteDados().get(row);
                    // History opens only for movements with a status other than NAO_LOCALIZADO,
                    // and it needs contaCorrenteSelecionada to be set.
                    if (conciliacaoBancariaMovimento != null && !conciliacaoBancariaMovimento.getStatus().equals(ConciliacaoBancariaStatus.NAO_LOCALIZADO)) {
                        new JanelaHistoricoConciliacao(conciliacaoBancariaMovimento, contaCorrenteSelecionada.getId()).setVisible(true);
                    }
                }
            });
        }
        return botaoHistorico;
    }

    /**
     * A null value means no status filter. filtraTable checks getValor for that, while
     * filtrarMovimentos compares against the selected item.
     */
    public UnicoEnumComboBox<ConciliacaoBancariaStatus> getComboSituacao() {
        if (comboSituacao == null) {
            comboSituacao = new UnicoEnumComboBox<>(ConciliacaoBancariaStatus.class, true, XorStringDecoderA.decryptWithFixedKey(""));
            comboSituacao.setPreferredSize(new Dimension(170, 20));
            comboSituacao.setValor(null);
        }
        return comboSituacao;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
        }
        return editPeriodo;
    }

    /**
     * If the quick filter has text, the text is cleared first and the thread pauses 500 ms before
     * the table is rebuilt. When no movements are loaded, the table's source list is set to null.
     * The status and period filters run only if at least one of them is set; otherwise the whole
     * copy is shown.
     */
    private void filtraTable() {
        if (!Util.stringNullOrEmpty(getTxtFiltro().getText())) {
            getTxtFiltro().setText("");
            Util.espera(500);
        }
        SwingUtilities.invokeLater(() -> {
            List<ConciliacaoBancariaMovimento> listaMovimento = null;
            if (!Util.listNullOrEmpty(movimentosCarregados)) {
                listaMovimento = new ArrayList<>(movimentosCarregados);
                if (getComboSituacao().getValor() != null || getEditPeriodo().getDataInicial() != null || getEditPeriodo().getDataFinal() != null) {
                    listaMovimento = listaMovimento.stream().filter(this::filtrarMovimentos).collect(Collectors.toList());
                }
            }

            getTableMovimentos().setFonteDados(listaMovimento);
            getTableMovimentos().fireTableDataChanged();
            getTxtFiltro().setTableModel(getTableMovimentos().getModel());
            // Same re-wrapping as in carregarExtratoAPI: the filter wraps the new model, the table
            // shows the filter's display model, and the column setup is applied again.
            getTableMovimentos().setModel(getTxtFiltro().getDisplayTableModel());
            configuraFiltroTable();
        });
    }

    /**
     * Combines the criteria with AND and stops at the first one that fails. Both period bounds are
     * inclusive and compared against getDataWeb. For example, a movement dated exactly on the
     * final date passes, because compareTo returns 0.
     */
    private boolean filtrarMovimentos(final ConciliacaoBancariaMovimento movimento) {
        boolean resultado = true;
        if (getComboSituacao().getValor() != null) {
            resultado = movimento.getStatus().equals(getComboSituacao().getSelectedItem());
        }

        if (resultado && getEditPeriodo().getDataInicial() != null) {
            resultado = movimento.getDataWeb().compareTo(getEditPeriodo().getDataInicial()) >= 0;
        }

        if (resultado && getEditPeriodo().getDataFinal() != null) {
            resultado = movimento.getDataWeb().compareTo(getEditPeriodo().getDataFinal()) <= 0;
        }
        return resultado;
    }

    /**
     * Re-applies the status and period filters to the file-loaded movements held in
     * movimentosCarregados.
     */
    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(evento -> filtraTable());
        }
        return botaoFiltrar;
    }
}
