/*
 * A Swing "work with" window that lists the entries (lancamentos) of one current account, where
 * the account is picked in a header table of cash or bank accounts. Selecting a header row runs
 * carregaDados, which turns the period combo's index into date conditions on the main grid,
 * computes the opening balance and, for accounts with online integration, fills a read-only online
 * balance panel. Action buttons for deleting, partial reversal, conciliation, receipt reprint and
 * advance identification act on the selected or marked rows. Each of these except deletion is
 * added only when its license feature is active. The constructor's order matters: the combo and
 * the header must exist before the first row selection triggers carregaDados.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoContaCorrente;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoSaldo;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ContaCorrenteLancamentoWW extends JanelaTrabalharCom<ContaCorrenteLancamentoRN> {

    public static final long serialVersionUID = 1L;
    /**
     * Positions of the period combo's items. Index 0 matches none of them, so it applies no date
     * bounds at all. carregaDados and getSaldoFinalPeriodo both compare the combo index against
     * these values, so the item order set in montaBarraFerramentas must stay in step with them.
     */
    private static final int HOJE = 1;
    private static final int ONTEM = 2;
    private static final int SEMANA = 3;
    private static final int MES = 4;
    private static final int PERIODO = 5;
    /**
     * Captured once, when the window is built. A window left open past midnight keeps filtering
     * HOJE and ONTEM against the earlier day until it is reopened.
     */
    private final LocalDate DATA_DE_HOJE = DataHoraFactory.getData();
    /**
     * Package-visible. carregaDados overwrites it with the balance at the day before the period
     * start on every load that has an account selected.
     */
    BigDecimal saldoAnterior = BigDecimal.ZERO;
    private UnicoTablePanel<ContaCorrenteRN> header;
    private UnicoComboBox comboFiltros;
    /**
     * The period fields, label and filter button are created with the object, before the
     * constructor body runs. montaBarraFerramentas can therefore add them to the toolbar and hide
     * them straight away.
     */
    private final UnicoDateField periodoIni = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
    private final UnicoDateField periodoFim = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
    private final JLabel lblAte = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
    private final UnicoButton botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.FILTRO);
    /**
     * Passed to ContaCorrenteRN.getGrid, so the header only lists accounts of the matching kind.
     * It also decides tipoContaCorrente, which controls whether conciliation is offered.
     */
    private final boolean filtroApenasCaixa;
    private final TipoContaCorrente tipoContaCorrente;
    private UnicoButton btnIdentificarAdiantamento;
    private UnicoCheckBox checkInativo;
    private UnicoButton botaoPesquisar;
    private UnicoButton botaoEstornarParcialmente;
    private UnicoButton btnReimpressaoRecibo;
    private UnicoSplitButton botaoConciliacao;
    private UnicoMenuItem botaoConciliacaoArquivo, botaoConciliacaoManual;
    private UnicoMenuItem botaoDesconciliacao;
    /**
     * Reset to null at the start of each carregaDados call and left null when no account is
     * selected. Otherwise it holds the same balance-before-period value as saldoAnterior.
     */
    BigDecimal saldoPeriodo;

    private UnicoFormPanel panelSaldoOnline;
    private UnicoNumberField editSaldoOnline;
    private UnicoNumberField editSaldoLimiteOnline;
    private UnicoNumberField editSaldoBloqueadoOnline;
    private UnicoLabel labelAdicaoSubtracaoSaldo;
    private UnicoLabel labelAdicaoSaldoLimite;
    private UnicoLabel labelAdicaoSaldoBloqueado;

    public ContaCorrenteLancamentoWW() {
        // The no-argument form opens the window in bank-account mode (apenasCaixa false).
        this(XorStringDecoderA.decryptWithFixedKey(""), false);
    }

    /**
     * apenasCaixa is unboxed when it is assigned to the final boolean field, so passing null
     * throws a NullPointerException. true selects CAIXA accounts, and false selects BANCOS
     * accounts.
     */
    public ContaCorrenteLancamentoWW(final String titulo, final Boolean apenasCaixa) {
        super(null, titulo);
        this.filtroApenasCaixa = apenasCaixa;
        this.tipoContaCorrente = apenasCaixa ? TipoContaCorrente.CAIXA : TipoContaCorrente.BANCOS;
        setRegraNegocio(ContaCorrenteLancamentoRN.getInstance());
        setColunaDescricao("");
        setColunaID("");
        setBtnVisualizarVisible(false);
        // The toolbar has to be built before the header. Selecting the header's first row further
        // down calls carregaDados, which reads comboFiltros.
        montaJanela();
        montaBarraFerramentas();

        // Each optional action button is added only when its feature or micro-feature is active.
        // Conciliation additionally requires bank mode, because cash accounts never get it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
            this.addButtonAcao(getBtnIdentificarAdiantamento());
        }

        if (TipoContaCorrente.BANCOS.equals(tipoContaCorrente) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONCILIACAO_BANCARIA)) {
            this.addButtonAcao(getBotaoConciliacao());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTORNAR_EVENTO_FINANCEIRO_PARCIALMENTE)) {
            this.addButtonAcao(getBotaoEstornarParcialmente());
        }

        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.REIMPRESSAO_RECIBO)) {
            this.addButtonAcao(getBtnReimpressaoRecibo());
            // F8 runs the same action as the reprint button.
            configuraTeclaAtalho(KeyEvent.VK_F8, getBtnReimpressaoRecibo().getActionPerformed());
        }

        this.getTablePanel().doUseTotalizador(false);

        // The account header goes into work panel slot 0 and the online balance panel into slot 1.
        // The header must exist before criarPainelDeFiltro adds the inactive filter to its caption
        // area.
        addPainelTrabalho(montaHeader(), 0);

        // Selecting the first account fires the header's selection listener, which loads that
        // account's entries. With an empty header, nothing is selected and the main grid keeps no
        // account condition.
        if (header.getTable().getRowCount() > 0) {
            header.getTable().setRowSelectionInterval(0, 0);
        }
        addPainelTrabalho(getPanelSaldoOnline(), 1);
        criarPainelDeFiltro();

        this.getTablePanel().addUnicoTableListener(new ContaCorrenteLancamentoWWSaldoListener(this));

        atualizaTabela();
    }

    /**
     * Builds the panel lazily, once. It has three rows, each with a caption label, a sign label
     * and a disabled number field (widths 50/30/20, with 60 for the third caption). carregaDados
     * shows or hides the panel per account and fills the fields.
     */
    private UnicoFormPanel getPanelSaldoOnline() {
        if (panelSaldoOnline == null) {
            panelSaldoOnline = new UnicoFormPanel();
            panelSaldoOnline.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            final UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 50, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelAdicaoSubtracaoSaldo(), 30, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditSaldoOnline(), 20, false, false);

            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 50, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelAdicaoSaldoLimite(), 30, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditSaldoLimiteOnline(), 20, false, false);

            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 60, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelAdicaoSaldoBloqueado(), 30, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditSaldoBloqueadoOnline(), 20, false, false);

            panelSaldoOnline.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            panelSaldoOnline.packAllForms();
        }
        return panelSaldoOnline;
    }

    /**
     * Starts with the green text. carregaDados switches this label's text, and its colour between
     * red and green, according to the sign of the online balance.
     */
    private UnicoLabel getLabelAdicaoSubtracaoSaldo() {
        if (labelAdicaoSubtracaoSaldo == null) {
            labelAdicaoSubtracaoSaldo = new UnicoLabel();
            labelAdicaoSubtracaoSaldo.setUtilizarSufixoLabel(false);
            labelAdicaoSubtracaoSaldo.setText(XorStringDecoderA.decryptWithFixedKey(""));
            labelAdicaoSubtracaoSaldo.setForeground(UnicoPaletaCor.GREEN.getVibrante());;
        }
        return labelAdicaoSubtracaoSaldo;
    }

    /**
     * In this class the limit and blocked labels keep the text and colour they get here. Only the
     * main balance label is changed after construction.
     */
    public UnicoLabel getLabelAdicaoSaldoLimite() {
        if (labelAdicaoSaldoLimite == null) {
            labelAdicaoSaldoLimite = new UnicoLabel();
            labelAdicaoSaldoLimite.setUtilizarSufixoLabel(false);
            labelAdicaoSaldoLimite.setText(XorStringDecoderA.decryptWithFixedKey(""));
            labelAdicaoSaldoLimite.setForeground(UnicoPaletaCor.GREEN.getVibrante());
        }
        return labelAdicaoSaldoLimite;
    }

    public UnicoLabel getLabelAdicaoSaldoBloqueado() {
        if (labelAdicaoSaldoBloqueado == null) {
            labelAdicaoSaldoBloqueado = new UnicoLabel();
            labelAdicaoSaldoBloqueado.setUtilizarSufixoLabel(false);
            labelAdicaoSaldoBloqueado.setText(XorStringDecoderA.decryptWithFixedKey(""));
            labelAdicaoSaldoBloqueado.setForeground(UnicoPaletaCor.GREEN.getVibrante());
        }
        return labelAdicaoSaldoBloqueado;
    }

    /**
     * Disabled because the value only displays what the online balance lookup in carregaDados
     * returns. The limit and blocked fields below follow the same pattern.
     */
    public UnicoNumberField getEditSaldoOnline() {
        if (editSaldoOnline == null) {
            editSaldoOnline = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editSaldoOnline.setEnabled(false);
        }
        return editSaldoOnline;
    }

    public UnicoNumberField getEditSaldoLimiteOnline() {
        if (editSaldoLimiteOnline == null) {
            editSaldoLimiteOnline = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editSaldoLimiteOnline.setEnabled(false);
        }
        return editSaldoLimiteOnline;
    }

    public UnicoNumberField getEditSaldoBloqueadoOnline() {
        if (editSaldoBloqueadoOnline == null) {
            editSaldoBloqueadoOnline = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editSaldoBloqueadoOnline.setEnabled(false);
        }
        return editSaldoBloqueadoOnline;
    }

    /**
     * Returns the index of the widest column that lies strictly before the leftmost of the three
     * value columns. For example, with widths 80, 200 and 120 and the value columns starting at 3,
     * it returns 1. If the first value column is at index 0, the loop never runs and 0 is
     * returned. getColumnIndex throws IllegalArgumentException when an identifier is absent from
     * the column model.
     */
    final int buscaPosicaoParaTotalizador() {
        final int inicial = this.getTable().getColumnModel().getColumnIndex(XorStringDecoderA.decryptWithFixedKey(""));
        final int saida = this.getTable().getColumnModel().getColumnIndex(XorStringDecoderA.decryptWithFixedKey(""));
        final int estorno = this.getTable().getColumnModel().getColumnIndex(XorStringDecoderA.decryptWithFixedKey(""));
        int indexBombaOuTolerance = 0;
        int larguraMaxima = 0, outro = 0;
        // busca a coluna mais larga antes da primeira das colunas de valores
        for (int cont = 0; (cont < this.getTable().getColumnModel().getColumnCount()) && (outro < Math.min(Math.min(inicial, saida), estorno)); cont++, outro++) {
            final int larguraColunaPosicao = this.getTable().getColumnModel().getColumn(outro).getWidth();
            if (larguraColunaPosicao > larguraMaxima) {
                larguraMaxima = larguraColunaPosicao;
                indexBombaOuTolerance = outro;
            }
        }
        return indexBombaOuTolerance;
    }

    /**
     * The search button reapplies the header's inactive-account filter through executaFiltro. It
     * does not reload the entries.
     */
    public UnicoButton getBotaoPesquisar() {
        if (botaoPesquisar == null) {
            botaoPesquisar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
            botaoPesquisar.addActionListener(e -> {
                executaFiltro();
            });
        }
        return botaoPesquisar;
    }

    /**
     * Replaces the header grid's references and conditions. While the checkbox is unchecked, it
     * adds a reference plus the group "AND (field IS NULL OR field = 0)", which hides rows where
     * that field holds another value. When the box is checked, both lists are empty, so any
     * earlier restriction is cleared and every account is listed.
     */
    private void executaFiltro() {

        List<Condicao> condicoes = new ArrayList<>();
        List<Referencia> referencias = new ArrayList<>();
        if (!getCheckInativo().isSelected()) {
            referencias.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

            condicoes.add(new Condicao(OperadorLogico.E));
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IS_NULL));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // setReferencias and setCondicoes both receive fresh lists here, so the filter's previous
        // state never accumulates across clicks.
        header.getGridControler().setReferencias(referencias);
        header.getGridControler().setCondicoes(condicoes);
        header.atualizaTabela();
    }

    private void criarPainelDeFiltro() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
        panel.add(getCheckInativo());
        panel.add(getBotaoPesquisar());
        header.addComponenteCabecalho(panel);
    }

    private UnicoCheckBox getCheckInativo() {
        if (checkInativo == null) {
            checkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkInativo;
    }

    /**
     * Deletes entries that have no financial event one at a time, within the transaction the
     * caller opened. The first UnicoMensagemUsuarioException stops the loop and propagates to
     * excluir.
     */
    private void excluiLancamentosSemEvetos(final List<ContaCorrenteLancamento> listSemEventos)
            throws UnicoMensagemUsuarioException {
        for (final ContaCorrenteLancamento lancamento : listSemEventos) {
            ContaCorrenteLancamentoRN.getInstance().excluir(lancamento, Contexto.getInstance().getSessao());
        }
    }

    /**
     * Deletes the selected or marked entries after validating them per financial event.
     * validaLancamento fills three maps keyed by event id (mapErros, contra-entry notes and
     * reversal notes), and a detail message is built from them. One special case turns the delete
     * into creating reversing entries instead. Every other path asks for confirmation before
     * deleting inside a transaction. The table is refreshed on every path except an empty
     * selection and a declined confirmation.
     */
    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {

        final StringBuilder mensagem = new StringBuilder();

        List<ContaCorrenteLancamento> lancamentosSelecionados = getLancamentosSelecionados(false, false);

        // With neither a highlighted row nor any marked row, the user is warned and nothing else
        // happens.
        if (Util.listNullOrEmpty(lancamentosSelecionados)) {
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        // Entries with an event are grouped by event id, because validation and deletion work per
        // event. Entries with no event are kept apart and are deleted one by one.
        Map<Long, List<ContaCorrenteLancamento>> listaPorEvento = lancamentosSelecionados.stream()
                .filter(l -> l.getEvento() != null)
                .collect(Collectors.groupingBy(ContaCorrenteLancamento::getEvento));
        final List<ContaCorrenteLancamento> listSemEventos = lancamentosSelecionados.stream()
                .filter(l -> l.getEvento() == null)
                .collect(Collectors.toList());

        final HashMap<Long, String> mapErros = new HashMap<>();
        final HashMap<Long, String> mapErroGerarContraPartida = new HashMap<>();
        final HashMap<Long, String> mapErroEstorno = new HashMap<>();

        for (Long idEvento : listaPorEvento.keySet()) {
            ContaCorrenteLancamentoRN.getInstance().validaLancamento(idEvento, mapErroGerarContraPartida, mapErros, mapErroEstorno, lancamentosSelecionados);
        }

        // existeErro is true when mapErros has any key or there is at least one entry without an
        // event. It is false only when both are empty.
        boolean existeErro = !(mapErros.size() <= 0 && Util.listNullOrEmpty(listSemEventos));
        boolean parar = false;
        StringBuilder separadorErro = new StringBuilder();
        // Builds a separator line by repeating the same piece 148 times. It is appended under each
        // section heading of the message.
        for (int i = 148; i > 0; i--) {
            separadorErro.append(XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (existeErro) {
            mensagem.append(XorStringDecoderA.decryptWithFixedKey(""));
            mensagem.append(Util.lineSeparator);
            mensagem.append(separadorErro);

            Iterator<Map.Entry<Long, String>> iterator = mapErros.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, String> pairs = iterator.next();
                Long idEvento = pairs.getKey();
                List<ContaCorrenteLancamento> listaLancamentosNovosPorEvento = listaPorEvento.get(idEvento);
                // montaMensagem appends the text for one event together with that event's selected
                // entries. The call after the loop appends the entries without an event under a
                // heading of their own.
                ContaCorrenteLancamentoRN.getInstance().montaMensagem(pairs.getValue(), listaLancamentosNovosPorEvento, mensagem);
            }
            ContaCorrenteLancamentoRN.getInstance().montaMensagem(XorStringDecoderA.decryptWithFixedKey(""), listSemEventos, mensagem);
        }

        // Only reached when nothing went into mapErros, no entry lacks an event, there are no
        // contra-entry notes, and at least one event has reversal notes. The question defaults to
        // NO. Any answer other than NO_OPTION sets parar, which turns this call into creating
        // reversals instead of deleting.
        if (!existeErro && mapErroGerarContraPartida.size() == 0 && mapErroEstorno.size() > 0) {
            if (MensagemSistema.showMensagemPerguntaYESNO(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.NO_OPTION) != JOptionPane.NO_OPTION) {
                parar = true;
            } else {
                parar = false;
            }
        }

        // When reversals were not chosen, any contra-entry and reversal notes are appended as a
        // second section. An extra separator and blank lines are added first if the first section
        // was written.
        if (!parar && (mapErroGerarContraPartida.size() > 0 || mapErroEstorno.size() > 0)) {
            if (existeErro) {
                mensagem.append(Util.lineSeparator);
                mensagem.append(separadorErro);
                mensagem.append(Util.lineSeparator);
                mensagem.append(Util.lineSeparator);
            }
            mensagem.append(XorStringDecoderA.decryptWithFixedKey(""));
            mensagem.append(Util.lineSeparator);
            mensagem.append(separadorErro);

            Iterator<Map.Entry<Long, String>> iterator = mapErroGerarContraPartida.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, String> pairs = iterator.next();
                Long idEvento = pairs.getKey();
                List<ContaCorrenteLancamento> listaLancamentosNovosPorEvento = listaPorEvento.get(idEvento);
                ContaCorrenteLancamentoRN.getInstance().montaMensagem(pairs.getValue(), listaLancamentosNovosPorEvento, mensagem);
            }
            iterator = mapErroEstorno.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, String> pairs = iterator.next();
                Long idEvento = pairs.getKey();
                List<ContaCorrenteLancamento> listaLancamentosNovosPorEvento = listaPorEvento.get(idEvento);
                ContaCorrenteLancamentoRN.getInstance().montaMensagem(pairs.getValue(), listaLancamentosNovosPorEvento, mensagem);
            }
        }

        // In this branch listSemEventos is empty, because existeErro was false. Every selected
        // entry therefore has an event, and getEvento() in the filter below is never null.
        if (parar) {
            try {
                ConnectionSql.inicioTransacao();

                // For each event with reversal notes, every selected entry of that event gets a
                // reversing entry recorded against the current user, and all of them are committed
                // together.
                for (Map.Entry<Long, String> setListaGerarContrapartida : mapErroEstorno.entrySet()) {
                    List<ContaCorrenteLancamento> filtrarLancamento = lancamentosSelecionados.stream()
                            .filter(n -> n.getEvento().equals(setListaGerarContrapartida.getKey())).
                            collect(Collectors.toList());

                    for (ContaCorrenteLancamento lancamento : filtrarLancamento) {
                        ContaCorrenteLancamentoRN.getInstance()
                                .criaEstornoGerandoLancamentoContrarioAoAtual(Contexto.getInstance().getSessao(), lancamento,
                                        Contexto.getInstance().getUsuario().getId());
                    }
                }

                ConnectionSql.commit();
            } catch (UnicoMensagemUsuarioException e) {
                // On failure, the exception is handed to tratarErro. The table is still refreshed,
                // and excluir returns without deleting anything.
                UnicoTratamentoExcecao.tratarErro(e);
            }
            atualizaTabela();
            return;
        }

        // When mapErros is empty and every entry has an event, there is nothing to delete. Only a
        // warning is shown, with the gathered detail text (possibly empty), before the refresh.
        if (mapErros.size() == 0 && Util.listNullOrEmpty(listSemEventos)) {
            //Se não há o que tratar, mostra mensagem padrão    
            JanelaMensagemComDetalhe.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey("")
                    + Util.lineSeparator
                    + XorStringDecoderA.decryptWithFixedKey(""), mensagem.toString());

            atualizaTabela();
            return;
        }

        // The opening line of the confirmation depends on whether contra-entry or reversal notes
        // were gathered. The gathered message goes into the expandable detail.
        final String mensagemInicio = !mapErroGerarContraPartida.isEmpty() || !mapErroEstorno.isEmpty()
                ? XorStringDecoderA.decryptWithFixedKey("")
                : XorStringDecoderA.decryptWithFixedKey("");

        int confirm = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(
                mensagemInicio + Util.lineSeparator
                + XorStringDecoderA.decryptWithFixedKey(""),
                mensagem.toString());

        if (confirm != JOptionPane.YES_OPTION) {
            return;
        }

        // Entries without an event are deleted first, then excluirLancamentos handles the grouped
        // entries restricted to the event ids in mapErros. Both steps run in one transaction that
        // is committed only if neither throws.
        try {
            ConnectionSql.inicioTransacao();

            if (!Util.listNullOrEmpty(listSemEventos)) {
                excluiLancamentosSemEvetos(listSemEventos);
            }

            ContaCorrenteLancamentoRN.getInstance().excluirLancamentos(Contexto.getInstance().getSessao(), listaPorEvento, mapErros.keySet());
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
        atualizaTabela();
    }

    /**
     * Opens the partial reversal transaction for the financial event of the highlighted entry.
     * Nothing happens without a highlighted row. Entries with a null or zero event get a warning.
     * Events recorded as an endorsement exchange are refused with an exception, which the button's
     * listener passes to tratarErro.
     */
    private void estornarParcialmente() throws UnicoMensagemUsuarioException {
        Long idContaCorrenteLancamento = getValorFromLinhaSelecionadaLong("");
        if (idContaCorrenteLancamento == null) {
            return;
        }

        ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN
                .getInstance()
                .buscarPorId(idContaCorrenteLancamento);

        if (lancamento == null || Util.longNullOuZero(lancamento.getEvento())) {
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(lancamento.getEvento());
        if (evento != null) {
            if (evento.isEventoGravadoTrocaEndosso()) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                );
            }
        }

        // The grid is refreshed when the reversal document is closed, whether or not a reversal
        // was saved.
        TrabalharComFrame.addDocument(new EstornarEventoFinanceiroTransacao(getId(), lancamento.getEvento()))
                .addDocumentComponentListener(new DocumentComponentAdapter() {
                    @Override
                    public void documentComponentClosed(DocumentComponentEvent e) {
                        super.documentComponentClosed(e);
                        atualizaTabela();
                    }
                });
    }

    /**
     * Builds the account header table from ContaCorrenteRN's grid, limited to cash accounts in
     * cash mode. Selection events that are still adjusting are ignored, so a mouse drag reloads
     * the entries once. A row whose first column is null does not trigger a load.
     */
    private UnicoTablePanel<ContaCorrenteRN> montaHeader() {
        header = new UnicoTablePanel<ContaCorrenteRN>();
        header.setPreferredSize(new Dimension(100, 50));
        header.setGridControler(ContaCorrenteRN.getInstance().getGrid(Contexto.getInstance().getSessao(), filtroApenasCaixa));
        header.createTable();
        header.getTable().getSelectionModel().addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }

            if (header.getValorFromLinhaSelecionada(0) != null) {
                carregaDados();
            }
        });
        return header;
    }

    private Long getContaCorrenteSelecionada() {
        // The cast requires the account id column to hold Long values.
        return (Long) header.getValorFromLinhaSelecionadaObject("");
    }

    /**
     * The combo gets six items whose positions must match HOJE through PERIODO. Index 1 (HOJE) is
     * selected by default. The custom period fields default to the first and last day of the
     * current month and stay hidden until the period item is chosen.
     */
    private void montaBarraFerramentas() {
        comboFiltros = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
        comboFiltros.add(Arrays.asList(new String[]{
            XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey("")}));
        comboFiltros.setSelectedIndex(1);
        periodoIni.setValorDefault(DataHoraFactory.getDateInicioMes());
        periodoFim.setValorDefault(DataHoraFactory.getDateFimMes());

        botaoFiltrar.addActionListener(evt -> {
            carregaDados();
        });

        addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));

        addComponenteCabecalho(comboFiltros);
        addComponenteCabecalho(periodoIni);
        addComponenteCabecalho(lblAte);
        addComponenteCabecalho(periodoFim);
        addComponenteCabecalho(botaoFiltrar);

        setComponentesFiltroPeriodoVisible(false);

        // A selection change fires one event for the deselected item and one for the selected
        // item. The period fields are hidden on both, then shown again only when the newly
        // selected item's text is the period item's. Every other item reloads immediately, while
        // the period item waits for botaoFiltrar. The period item is matched by text here but by
        // index in carregaDados, so both must change together.
        comboFiltros.addItemListener(evt -> {
            setComponentesFiltroPeriodoVisible(false);
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                if (evt.getItem().toString().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                    setComponentesFiltroPeriodoVisible(true);
                } else {
                    carregaDados();
                }
            }
        });
    }

    private void setComponentesFiltroPeriodoVisible(final boolean visivel) {
        periodoIni.setVisible(visivel);
        lblAte.setVisible(visivel);
        periodoFim.setVisible(visivel);
        botaoFiltrar.setVisible(visivel);
    }

    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return new ContaCorrenteLancamentoTransacao(
                getId(),
                XorStringDecoderA.decryptWithFixedKey("")
                + tipoContaCorrente.toString(),
                tipoContaCorrente);
    }

    @Override
    public int[] getTamanhoColunasImpressao() {
        int[] tamanhoColuna = {};
        return tamanhoColuna;
    }

    /**
     * Reloads the entry grid for the selected account and the chosen period. It also shows or
     * hides the online balance panel and relabels the file conciliation item depending on whether
     * the account has online integration. When no account is selected, the grid conditions and
     * balances are left untouched, and saldoPeriodo is left null.
     */
    private void carregaDados() {
        final List<Condicao> condicoes = new ArrayList<>();

        LocalDate dataInicio = null;
        LocalDate dataFinal = null;

        final Long contaCorrente = getContaCorrenteSelecionada();
        if (ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrente)) {
            getPanelSaldoOnline().setVisible(true);
            getBotaoConciliacaoArquivo().setText(XorStringDecoderA.decryptWithFixedKey(""));

            // invokeLater runs the online balance lookup after the current event finishes, so the
            // grid refresh below happens first. It still runs on the event thread. A null result
            // leaves the previous values in place, and lookup failures are only logged, never
            // shown.
            SwingUtilities.invokeLater(() -> {
                BancoOnlineRetornoSaldo retornoSaldoOnline;
                try {
                    retornoSaldoOnline = ContaCorrenteRN.getInstance().buscarSaldoContaCorrenteOnLine(Contexto.getInstance().getSessao(), contaCorrente);
                    if (retornoSaldoOnline == null) {
                        return;
                    }
                    getEditSaldoOnline().setValor(retornoSaldoOnline.getSaldo());
                    getEditSaldoLimiteOnline().setValor(retornoSaldoOnline.getSaldoLimite());
                    getEditSaldoBloqueadoOnline().setValor(retornoSaldoOnline.getSaldoBloqueado());

                    // Only a strictly negative balance switches the label to the red text. Zero
                    // and positive balances get the green text.
                    if (retornoSaldoOnline.getSaldo().compareTo(BigDecimal.ZERO) < 0) {
                        getLabelAdicaoSubtracaoSaldo().setText(XorStringDecoderA.decryptWithFixedKey(""));
                        getLabelAdicaoSubtracaoSaldo().setForeground(UnicoPaletaCor.RED.getVibrante());

                    } else {
                        getLabelAdicaoSubtracaoSaldo().setText(XorStringDecoderA.decryptWithFixedKey(""));
                        getLabelAdicaoSubtracaoSaldo().setForeground(UnicoPaletaCor.GREEN.getVibrante());;
                    }

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.logar(e);
                }
            });
        } else {
            getBotaoConciliacaoArquivo().setText(XorStringDecoderA.decryptWithFixedKey(""));
            getPanelSaldoOnline().setVisible(false);
        }

        saldoPeriodo = null;
        // Example: index 2 (ONTEM) sets both bounds to the day before today, and index 4 (MES)
        // uses the first and last day of the current month. Index 0 leaves both bounds null, so
        // every date is listed. PERIODO uses the two date fields, and an empty field drops that
        // bound.
        int offset = comboFiltros.getSelectedIndex();

        if (contaCorrente != null) {
            if (offset == HOJE) {
                dataInicio = DATA_DE_HOJE;
                dataFinal = DATA_DE_HOJE;
            } else if (offset == ONTEM) {
                dataInicio = DATA_DE_HOJE.minusDays(1);
                dataFinal = dataInicio;
            } else if (offset == SEMANA) {
                dataInicio = DataHoraFactory.getInicioSemana();
                dataFinal = DataHoraFactory.getFimSemana();
            } else if (offset == MES) {
                dataInicio = DataHoraFactory.getLocalDateInicioMes();
                dataFinal = DataHoraFactory.getLocalDateFimMes();
            } else if (offset == PERIODO) {
                dataInicio = periodoIni.getLocalDate();
                dataFinal = periodoFim.getLocalDate();
            }
            // The opening balance is the balance at the day before the start date, so a period
            // starting on day D takes the balance at D minus one. Without a start date, null is
            // passed.
            this.saldoPeriodo = ContaCorrenteRN
                    .getInstance()
                    .getSaldoNaData(contaCorrente,
                            (dataInicio != null) ? dataInicio.minusDays(1) : null);

            // Conditions are the account plus inclusive start and end bounds. They replace the
            // grid's previous conditions, including any set by filtrarPorEvento.
            condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, contaCorrente));
            if (dataInicio != null) {
                condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
            }
            if (dataFinal != null) {
                condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            }

            saldoAnterior = ContaCorrenteRN.getInstance().getSaldoNaData(contaCorrente,
                    (dataInicio != null) ? dataInicio.minusDays(1) : null);
            getTablePanel().getGridControler().setCondicoes(condicoes);
            getTablePanel().atualizaTabela();
        }
    }

    /**
     * Opens the advance identification view. atualizaTabela runs as soon as the view's constructor
     * returns.
     */
    public UnicoButton getBtnIdentificarAdiantamento() {
        if (btnIdentificarAdiantamento == null) {
            btnIdentificarAdiantamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
            btnIdentificarAdiantamento.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnIdentificarAdiantamento.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    new AdiantamentoNaoIdentificadoView();
                    atualizaTabela();
                }
            });
        }
        return btnIdentificarAdiantamento;
    }

    @Override
    public boolean isImprimirPaisagem() {
        return true;
    }

    /**
     * Wraps estornarParcialmente so that its validation exceptions reach tratarErro instead of
     * escaping the listener.
     */
    public UnicoButton getBotaoEstornarParcialmente() {
        if (botaoEstornarParcialmente == null) {
            botaoEstornarParcialmente = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoEstornarParcialmente.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoEstornarParcialmente.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    try {
                        estornarParcialmente();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoEstornarParcialmente;
    }

    /**
     * Unlike the other getters, this one builds a new button with its own listener on every call.
     * The listener loads the highlighted entry and its financial event, then opens a receipt
     * reprint filter with the RECIBO_PAGAMENTO model and the entry id as the document. A missing
     * selection or an entry that is not found does nothing.
     */
    public UnicoButton getBtnReimpressaoRecibo() {
        btnReimpressaoRecibo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
        btnReimpressaoRecibo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        btnReimpressaoRecibo.addActionListener(e -> {
            final Long lancamentoId = getValorFromLinhaSelecionadaLong("");
            if (lancamentoId == null) {
                return;
            }
            final ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(lancamentoId);
            if (lancamento == null) {
                return;
            }
            final EventoFinanceiro evento = EventoFinanceiroCommonRN.getInstance().buscarPorId(lancamento.getEvento());
            try {
                final FinanceiroFiltroReimpressaoRecibo filtro = new FinanceiroFiltroReimpressaoRecibo(evento, TipoModelo.RECIBO_PAGAMENTO);
                filtro.setIdDocumento(lancamento.getId());
                TrabalharComFrame.addDocument(filtro);
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
        });

        return btnReimpressaoRecibo;
    }

    /**
     * Groups the file conciliation, manual conciliation and unconciliation items under one split
     * button. The constructor adds it only for bank accounts with the conciliation feature active.
     */
    public UnicoSplitButton getBotaoConciliacao() {
        if (botaoConciliacao == null) {
            botaoConciliacao = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
            botaoConciliacao.add(getBotaoConciliacaoArquivo());
            botaoConciliacao.add(getBotaoConciliacaoManual());
            botaoConciliacao.add(getBotaoDesconciliacao());
        }
        return botaoConciliacao;
    }

    /**
     * Opens file conciliation for the account selected in the header. Its caption is rewritten by
     * every carregaDados call, depending on the account's online integration. When the document
     * closes, carregaDados runs rather than a plain refresh, so the balances and online panel are
     * reloaded too.
     */
    public UnicoMenuItem getBotaoConciliacaoArquivo() {
        if (botaoConciliacaoArquivo == null) {
            botaoConciliacaoArquivo = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            botaoConciliacaoArquivo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoConciliacaoArquivo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    try {
                        Long contaCorrente = header.getValorFromLinhaSelecionadaLong("");
                        TrabalharComFrame.addDocument(new ConciliacaoBancariaArquivoTransacao(contaCorrente)).addDocumentComponentListener(new DocumentComponentAdapter() {
                            @Override
                            public void documentComponentClosed(DocumentComponentEvent e) {
                                super.documentComponentClosed(e);
                                carregaDados();
                            }
                        });
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoConciliacaoArquivo;
    }

    /**
     * Requires a highlighted row or at least one marked row, otherwise it throws a message that
     * tratarErro shows. After a yes answer, it conciliates the chosen entries (events fetched,
     * entries without events included), reports success and refreshes the grid.
     */
    public UnicoMenuItem getBotaoConciliacaoManual() {
        if (botaoConciliacaoManual == null) {
            botaoConciliacaoManual = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            botaoConciliacaoManual.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoConciliacaoManual.addActionListener(evt -> {
                try {
                    if (!isLinhaSelecionada() && Util.listNullOrEmpty(getTablePanel().getLinhasMarcadas())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                    }

                    int confirm = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));

                    if (confirm != JOptionPane.YES_OPTION) {
                        return;
                    }

                    ContaCorrenteLancamentoRN.getInstance().conciliarLancamentosManualmente(Contexto.getInstance().getSessao(), getLancamentosSelecionados(true, true));
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    atualizaTabela();

                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoConciliacaoManual;
    }

    /**
     * Asks first and, on yes, unconciliates the chosen entries (events fetched, entries without
     * events excluded). There is no prior selection check, so with nothing chosen the rule layer
     * receives an empty list.
     */
    public UnicoMenuItem getBotaoDesconciliacao() {
        if (botaoDesconciliacao == null) {
            botaoDesconciliacao = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            botaoDesconciliacao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoDesconciliacao.addActionListener(evt -> {
                if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
                    try {
                        ContaCorrenteLancamentoRN.getInstance().desconciliarLancamentos(Contexto.getInstance().getSessao(), getLancamentosSelecionados(true, false));
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                        atualizaTabela();

                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoDesconciliacao;
    }

    /**
     * Marked (checked) rows take precedence over the highlighted row. Their ids are collected,
     * skipping null and zero, and loaded in one call. Without marked rows, only the highlighted
     * row is loaded. With neither, the result is an empty list. Both flags are passed unchanged to
     * getLancamentosPorListaID.
     */
    private List<ContaCorrenteLancamento> getLancamentosSelecionados(boolean buscarEvento, boolean incluirLancamentosSemEventos) throws UnicoMensagemUsuarioException {
        // Validação da ListaMarcada
        List<HashMap> linhasMarcadas = getTablePanel().getLinhasMarcadas();

        if (!Util.listNullOrEmpty(linhasMarcadas)) {

            List<Long> idLancamentos = new ArrayList<>();

            linhasMarcadas.stream().map((marcado) -> (Long) marcado.get("")).forEach((l) -> {
                if (!Util.longNullOuZero(l)) {
                    idLancamentos.add(l);
                }
            });

            return ContaCorrenteLancamentoRN.getInstance().getLancamentosPorListaID(idLancamentos, buscarEvento, incluirLancamentosSemEventos);
        }

        if (isLinhaSelecionada()) {
            return ContaCorrenteLancamentoRN.getInstance().getLancamentosPorListaID(Collections.singletonList(getValorFromLinhaSelecionadaLong("")), buscarEvento, incluirLancamentosSemEventos);
        }

        return new ArrayList<>();
    }

    /**
     * Returns the account's balance at the end of the chosen period, using the same index mapping
     * as carregaDados. For example, SEMANA ends at the end of the current week. Index 0, or
     * PERIODO with an empty end date, falls back to the end of the current month, since a null
     * date is never passed.
     */
    final BigDecimal getSaldoFinalPeriodo() {
        LocalDate data_final = null;
        int index = comboFiltros.getSelectedIndex();

        if (index == HOJE) {
            data_final = DATA_DE_HOJE;
        } else if (index == ONTEM) {
            data_final = DATA_DE_HOJE.minusDays(1);
        } else if (index == SEMANA) {
            data_final = DataHoraFactory.getFimSemana();
        } else if (index == MES) {
            data_final = DataHoraFactory.getLocalDateFimMes();
        } else if (index == PERIODO) {
            data_final = periodoFim.getLocalDate();
        }
        if (data_final == null) {
            data_final = DataHoraFactory.getLocalDateFimMes();
        }
        return ContaCorrenteRN.getInstance().getSaldoNaData(getContaCorrenteSelecionada(), data_final);
    }

    /**
     * Clears the header's conditions and filters it to the given event id. The entry grid's
     * conditions are then replaced by "account in idsConta". The next carregaDados call replaces
     * the entry grid's conditions again.
     */
    public void filtrarPorEvento(Long[] idsConta, Long idEvento) {
        // remove filtros anteriores
        header.getGridControler().limparCondicoes();
        // define filtro para o evento passado
        header.getGridControler().addCondicao(new Condicao("", Operador.IGUAL, idEvento));
        //reatualiza tabela do combo conta corrente
        header.atualizaTabela();

        getTablePanel().getGridControler().limparCondicoes();
        getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsConta));
        atualizaTabela();
    }

}
