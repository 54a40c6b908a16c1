/*
 * Shows sales contracts in a grid and runs status actions on either the selected row or the
 * checked rows, reading each contract again through ContratoVendaRN by the id held in the grid.
 * The grid's data source is built by atualizarGrid from a status and a CNPJ filter, and most
 * actions that change data call atualizaTabela afterwards so the grid shows the new state. Buttons
 * are created lazily and cached in fields, so the constructor, the selection listener and the
 * shortcut bindings all work on one instance of each button. When isTelnerio() is true, blocking
 * and closing are stored as schedules instead of being applied at once, a CNPJ filter appears in
 * the header and extra buttons open related windows. The NOTAFISCAL module decides whether the
 * invoice and batch billing buttons exist at all.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.enuns.TipoAgendamentoContratoVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaAgendamentoRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.modulo.telnerio.relatorios.ImportadorLicencaLogWebService;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.ContratoVendaAgendamentoWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.ContratoVendaClienteFinalWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.ContratoVendaMovimentoWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.LicencaClienteFinalWW;
import br.telnerio.desktop.modulo.telnerio.trabalharcom.PedidoDesinstalacaoWW;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * Methods used here without a definition in this class, such as getTable, getTablePanel,
 * isLinhaSelecionada, getValorFromLinhaSelecionadaLong and atualizaTabela, are inherited from
 * JanelaTrabalharCom or its ancestors.
 */
public class ContratoVendaWW extends JanelaTrabalharCom<ContratoVendaRN> {

    public static final long serialVersionUID = -3195971203782239552L;

    /**
     * Steps run in a fixed order: the grid controller is set first, then the window is built, then
     * the table listeners, action buttons, renderer and header and footer parts are added on top
     * of that built window.
     */
    public ContratoVendaWW() {
        super(null, XorStringDecoderA.decode(""));

        // Seta StatusContrato = ABERTO, Filtro = vazio na tela de contrato.
        this.atualizarGrid(StatusContrato.ABERTO, "", false);

        // Calls the override below, which under isTelnerio() sets the same ABERTO and empty filter
        // again and marks the customizable columns before the superclass builds the window.
        this.montaJanela();

        setColunaDescricao(XorStringDecoderA.decode(""));

        configurarTable();

        // Each selection change enables or disables the five status buttons from the flags of the
        // selected contract's StatusContrato. When no row is selected or the window is view-only,
        // the listener does nothing, so the buttons keep whatever state they had before.
        this.getTable().getSelectionModel().addListSelectionListener(e -> {
            if (this.isLinhaSelecionada() && !isApenasVisualizar()) {

                boolean podeBloquear = false;
                boolean podeDesbloquear = false;
                boolean podeEncerrar = false;
                boolean podeProrrogar = false;
                boolean podeReativar = false;

                // Reads the contract again from ContratoVendaRN on every selection change, so the
                // flags reflect the stored status and not only what the grid shows.
                ContratoVenda contrato = this.getContratoSelecionado();

                // A null contract (no id in the row, or no contract found) leaves all five flags
                // false, so all five buttons end up disabled.
                if (contrato != null) {
                    podeBloquear = contrato.getStatus().isPodeBloquear();
                    podeDesbloquear = contrato.getStatus().isPodeDesbloquear();
                    podeEncerrar = contrato.getStatus().isPodeEncerrar();
                    podeProrrogar = contrato.getStatus().isPodeProrrogar();
                    podeReativar = contrato.getStatus().isPodeReativar();
                }

                this.getBotaoBloquear().setEnabled(podeBloquear);
                this.getBotaoDesbloquear().setEnabled(podeDesbloquear);
                this.getBotaoEncerrar().setEnabled(podeEncerrar);
                this.getBotaoProrrogar().setEnabled(podeProrrogar);
                this.getBotaoReativar().setEnabled(podeReativar);

            }
        });

        // Each action button is added to the action bar and bound to a shortcut whose handler is
        // the button's own action, so a key press and a click do the same thing.
        this.addButtonAcao(getBotaoBloquear());
        this.configuraTeclaAtalho(KeyEvent.VK_B, 128, getBotaoBloquear().getActionPerformed());

        this.addButtonAcao(getBotaoDesbloquear());
        this.configuraTeclaAtalho(
                KeyEvent.VK_D, 128, getBotaoDesbloquear().getActionPerformed());

        this.addButtonAcao(getBotaoEncerrar());
        this.configuraTeclaAtalho(
                KeyEvent.VK_F6, getBotaoEncerrar().getActionPerformed());

        this.addButtonAcao(getBotaoReativar());
        this.configuraTeclaAtalho(
                KeyEvent.VK_R, 128, getBotaoReativar().getActionPerformed());

        this.addButtonAcao(getBotaoProrrogar());
        this.configuraTeclaAtalho(
                KeyEvent.VK_F7, getBotaoProrrogar().getActionPerformed());

        this.addButtonAcao(getBotaoVisualizarArquivo());
        this.configuraTeclaAtalho(
                KeyEvent.VK_F9, getBotaoVisualizarArquivo().getActionPerformed());

        // The invoice list and batch billing buttons are only registered while the NOTAFISCAL
        // module is active; otherwise their getters are never called from here and their fields
        // stay null.
        if (ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL)) {

            this.addButtonAcao(getBotaoVisualizarNotas());
            this.configuraTeclaAtalho(
                    KeyEvent.VK_F10, getBotaoVisualizarNotas().getActionPerformed());

            this.addButtonAcao(getBotaoFaturarLote());
            this.configuraTeclaAtalho(
                    KeyEvent.VK_F11, getBotaoFaturarLote().getActionPerformed());
        }

        // Batch readjustment and the events view are registered whatever modules are active.
        this.addButtonAcao(getBotaoReajustarLote());
        this.configuraTeclaAtalho(
                KeyEvent.VK_F12, getBotaoReajustarLote().getActionPerformed());

        this.addButtonAcao(getBotaoVisualizarEventos());
        this.configuraTeclaAtalho(
                KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK, getBotaoVisualizarEventos().getActionPerformed());

        // These buttons are only added under isTelnerio(); each one works on the selected row's
        // contract id.
        if (isTelnerio()) {
            this.addButtonAcao(getBtnClienteFinal());
            this.addButtonAcao(getBtnLicencaClienteFinal());
            this.addButtonAcao(getBtnMovimentoLicencas());
            this.addButtonAcao(getBtnPedidoDesinstalacao());
            this.addButtonAcao(getBtnAgendamentoBloqueioEncerramento());

            this.addButtonAcao(getBtnImportarLicencaSiteContratoSelecionado());

            this.addButtonAcao(getBtnCancelarVersaoEvdemexSefaz());

        }

        // Turns on the totals row of the table panel.
        getTablePanel().doUseTotalizador(true);

        // Colors just one column, the one whose index matches the first name looked up below;
        // every other cell is painted white. For each rendered cell of that column the contract is
        // fetched by id through ContratoVendaRN, so the color follows the stored contract and not
        // the grid copy.
        getTablePanel().setConfiguradorTableCellRenderer((component, row, col) -> {

            if (col == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {

                // Pega o contrato da linha que está sendo processada.
                int colidContrato = getTable().getIndexColuna("");
                Long contrato = (Long) getTable().getValueAt(row, colidContrato);
                ContratoVenda contratoVenda = ContratoVendaRN.getInstance().buscarPorId(contrato);

                // Day count that ContratoVendaRN.getDiasVencerContrato returns for the contract's
                // date for last billing; it is compared below against the property threshold.
                int idUltimoFaturamento = getDiasVencimento(contratoVenda.getDataParaUltimoFaturamento());

                // Threshold read as an int from filial property 268; when Util.intNullOuZero
                // reports it, the value is forced to 0.
                int valorParaReajuste = PropriedadeRN.getInstance()
                    .getPropriedadeInt(Contexto.getInstance().getFilial(), 268);
                if (Util.intNullOuZero(valorParaReajuste)) {
                    valorParaReajuste = 0;
                }

                // White wins for ENCERRADO and MIGRADO contracts whatever the day count, and for
                // any count above the threshold. With a threshold of 5, a count of 7 paints white.
                if (contratoVenda.getStatus().in(StatusContrato.ENCERRADO, StatusContrato.MIGRADO)
                    || idUltimoFaturamento > valorParaReajuste) {
                    component.setBackground(Color.WHITE);
                    return;
                }

                // Counts from 0 up to the threshold inclusive paint yellow, negative counts paint
                // red. With threshold 5: 5 and 0 give yellow, -1 gives red. With threshold 0 only
                // a count of exactly 0 is yellow.
                if (idUltimoFaturamento <= valorParaReajuste && idUltimoFaturamento >= 0) {
                    component.setBackground(UnicoPaletaCor.YELLOW.getCor());
                } else {
                    component.setBackground(UnicoPaletaCor.RED.getCor());
                }
            } else {
                component.setBackground(Color.WHITE);
            }
        });

        // Supplies column descriptions in the grid setup window. For the contract table, when an
        // Extras record is found and the column name matches the pattern, the text is read from
        // the Extras bean property that has the same name as the column; for other tables or
        // columns null is returned.
        this.getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {
            @Override
            public String getDescricaoColuna(String nomeColuna, String nomeTabela) {
                // equals is called on nomeTabela, so this relies on the caller passing a non-null
                // table name.
                if (nomeTabela.equals(ContratoVendaRN.getInstance().getTabela())) {
                    Extras extra = ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decode(""));

                    if (extra != null && nomeColuna.matches(XorStringDecoderA.decode(""))) {
                        // The grid column name is used directly as the bean property name, so the
                        // pattern on the line above decides which columns can reach BeanUtil.get.
                        return (String) BeanUtil.get(extra, nomeColuna);
                    }
                }
                return null;
            }
        });

        // Header parts are added in call order: status label, status combo, then under
        // isTelnerio() a CNPJ label and field, and finally the filter button.
        this.addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));

        // The status combo only takes effect when the filter button runs aplicarFiltro; changing
        // it alone does not reload the grid.
        this.addComponenteCabecalho(getComboStatus());

        // se o filtro de "cnpj" visualizará na tela trabalhar com de contrato se
        // for telnerio
        if (isTelnerio()) {
            // The CNPJ field is created and shown only under isTelnerio(), matching aplicarFiltro,
            // which reads it only in that same case.
            this.addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
            this.addComponenteCabecalho(getTxtCNPJ());
        }

        // botao de filtro
        this.addComponenteCabecalho(getBtnFiltrar());

        // legenda ao contratos com valor de dias vencidos
        this.addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.YELLOW.getCor(), XorStringDecoderA.decode("")));
        this.addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.RED.getCor(), XorStringDecoderA.decode("")));

        // The popup customizer may be null; the customizable column list is only passed to it when
        // it exists.
        if (this.getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            this.getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer()
                .setColunasCustomizaveis(ContratoVendaRN.getInstance().getColunaGridCustomozaveisWW());
        }

    }

    /**
     * Replaces the grid controller with one that ContratoVendaRN builds from the session, the
     * status and the CNPJ text. A null status reaches here from aplicarFiltro when the combo's
     * first item is chosen. The table is only reloaded when atualizaTabela is true: the
     * constructor and montaJanela pass false, the filter button passes true so the new rows are
     * loaded at once.
     */
    private void atualizarGrid(StatusContrato status, String filtroCNPJ, boolean atualizaTabela) {
        this.getTablePanel().setGridControler(
            ContratoVendaRN.getInstance().getGridPorStatusCNPJ(Contexto.getInstance().getSessao(), status,
                filtroCNPJ));

        if (atualizaTabela) {
            this.getTablePanel().atualizaTabela();
        }
    }

    /**
     * Under isTelnerio() the grid controller and customizable columns are set before
     * super.montaJanela() runs, so they are already in place when the superclass builds the
     * window; otherwise the superclass build runs alone.
     */
    @Override
    protected void montaJanela() {

        if (this.isTelnerio()) {
            this.atualizarGrid(StatusContrato.ABERTO, "", false);
            this.getTablePanel().setColunasCustomizavel(ContratoVendaRN.getInstance().getColunaGridCustomozaveisWW());
        }

        super.montaJanela();
    }


    /**
     * Delegates the day count to ContratoVendaRN for the given date; the renderer is its only
     * caller here.
     */
    private Integer getDiasVencimento(LocalDate dataVencimento) {
        return ContratoVendaRN.getInstance().getDiasVencerContrato(dataVencimento);
    }

    /**
     * Builds the child edit window for the current id; the superclass decides when this hook is
     * called.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new ContratoVendaTransacao(getId(), XorStringDecoderA.decode(""));
    }

    /**
     * Cached batch billing button, created on first call to its getter.
     */
    private UnicoButton botaoFaturarLote;

    /**
     * Opens ProcessaContratoVendaTransacao with the checked rows, not the single selected row.
     * Unlike the readjustment and extension buttons, no close listener is attached, so the grid is
     * not refreshed when that window closes.
     */
    private UnicoButton getBotaoFaturarLote() {
        if (botaoFaturarLote == null) {
            botaoFaturarLote = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                br.telnerio.commons.core.IconesFactory.Botoes.FATURAR);
            botaoFaturarLote.setNomeAcao(XorStringDecoderA.decode(""));
            botaoFaturarLote.addActionListener(e -> {
                try {
                    // getContratosSelecionados reads the checked rows at click time;
                    // configurarTable keeps ENCERRADO, MIGRADO and zero or negative valued
                    // contracts from being checked by a click.
                    TrabalharComFrame.addDocument(
                        new ProcessaContratoVendaTransacao(getContratosSelecionados()));
                } catch (UnicoMensagemUsuarioException em) {
                    // A UnicoMensagemUsuarioException thrown while opening the window is handed to
                    // UnicoTratamentoExcecao instead of leaving the listener.
                    UnicoTratamentoExcecao.tratarErro(em);
                }
            });
        }
        return botaoFaturarLote;
    }

    /**
     * Cached batch readjustment button, created on first call to its getter.
     */
    private UnicoButton botaoReajustarLote;

    /**
     * Opens ContratoVendaReajusteTransacao for the checked rows and refreshes this grid once that
     * window is closed, so readjusted values show without a manual reload.
     */
    private UnicoButton getBotaoReajustarLote() {
        if (botaoReajustarLote == null) {
            botaoReajustarLote = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                br.telnerio.commons.core.IconesFactory.Botoes.ALTERAR);
            botaoReajustarLote.setNomeAcao(XorStringDecoderA.decode(""));
            botaoReajustarLote.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // addDocument returns the opened document component, which is what allows
                        // a close listener to be attached in the same expression.
                        TrabalharComFrame
                            .addDocument(
                                new ContratoVendaReajusteTransacao(getContratosSelecionados()))
                            .addDocumentComponentListener(new DocumentComponentAdapter() {
                                @Override
                                public void documentComponentClosed(DocumentComponentEvent evento) {
                                    // The adapter's own close handling runs first, then
                                    // atualizaTabela reloads the contract grid.
                                    super.documentComponentClosed(evento);
                                    atualizaTabela();
                                }
                            });
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoReajustarLote;
    }

    /**
     * Cached extension button, created on first call to its getter.
     */
    private UnicoButton botaoProrrogar;

    /**
     * Same pattern as readjustment: opens ContratoVendaProrrogacaoTransacao for the checked rows
     * and reloads the grid when it closes. The selection listener enables it from isPodeProrrogar
     * of the selected row, although the window itself acts on the checked rows.
     */
    private UnicoButton getBotaoProrrogar() {
        if (botaoProrrogar == null) {
            botaoProrrogar = new UnicoButton(XorStringDecoderA.decode(""), "",
                br.telnerio.commons.core.IconesFactory.Botoes.AGENDAR_TAREFA);
            botaoProrrogar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoProrrogar.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = 3257028823077730948L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        TrabalharComFrame
                            .addDocument(new ContratoVendaProrrogacaoTransacao(
                                getContratosSelecionados()))
                            .addDocumentComponentListener(new DocumentComponentAdapter() {
                                @Override
                                public void documentComponentClosed(DocumentComponentEvent evento) {
                                    super.documentComponentClosed(evento);
                                    atualizaTabela();
                                }
                            });
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoProrrogar;
    }

    /**
     * Cached close button, created on first call to its getter.
     */
    private UnicoButton botaoEncerrar;

    /**
     * Closing only proceeds for a selected contract whose status is ABERTO, checked again here
     * whatever isPodeEncerrar allowed when the button was enabled. The user must accept the dialog
     * and then answer YES before encerrarContrato runs and the grid is reloaded.
     */
    private UnicoButton getBotaoEncerrar() {
        if (botaoEncerrar == null) {
            botaoEncerrar = new UnicoButton(XorStringDecoderA.decode(""), "",
                br.telnerio.commons.core.IconesFactory.Botoes.FINALIZAR_ORDEM);
            botaoEncerrar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoEncerrar.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = -2130980683374990978L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    ContratoVenda contrato;
                    if ((contrato = getContratoSelecionado()) != null) {
                        if (contrato.getStatus().equals(StatusContrato.ABERTO)) {
                            try {
                                // Under isTelnerio() the check for an active schedule runs before
                                // the dialog; a UnicoMensagemUsuarioException it throws jumps to
                                // the catch, so the dialog is never shown.
                                if (isTelnerio()) {
                                    ContratoVendaAgendamentoRN.getInstance()
                                        .verificarSeExisteAgendamentoAtivoPorIdContrato(contrato.getId());
                                }
                                // The anonymous subclass fixes the dialog's action to ENCERRAR;
                                // the same dialog class serves blocking and reactivation with
                                // other actions.
                                JanelaBloquearEncerrarContratoVenda janelaEncerrar = new JanelaBloquearEncerrarContratoVenda() {
                                    @Override
                                    public JanelaBloquearEncerrarContratoVenda.Acao getAcao() {
                                        return Acao.ENCERRAR;
                                    }
                                };

                                // isOk and the fields are read right after setVisible(true), which
                                // relies on the dialog blocking until the user closes it.
                                janelaEncerrar.setVisible(true);

                                // The && short-circuit means the YES/NO question is only shown
                                // when the dialog was confirmed; declining either step changes
                                // nothing.
                                if (janelaEncerrar.isOk() && MensagemSistema.showMensagemPerguntaYESNO(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("") + contrato.getCodigo()
                                        + XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
                                    // Reason id and description typed in the dialog are passed on,
                                    // and under isTelnerio() they end up in the stored schedule.
                                    encerrarContrato(contrato,
                                        janelaEncerrar.getComboMotivo().getValorLong(),
                                        janelaEncerrar.getTxtDescricaoMotivo().getValorSring());
                                    atualizaTabela();
                                }
                            } catch (UnicoMensagemUsuarioException em) {
                                UnicoTratamentoExcecao.tratarErro(em);
                            }
                        }
                    }
                }
            });
        }
        return botaoEncerrar;
    }

    /**
     * Under isTelnerio() the closing is only recorded as an ENCERRAMENTO schedule through agendar;
     * otherwise ContratoVendaRN closes the contract at once with the current date from
     * DataHoraFactory.
     */
    private void encerrarContrato(ContratoVenda contrato, Long motivo, String descricao)
        throws UnicoMensagemUsuarioException {
        if (this.isTelnerio()) {
            agendar(TipoAgendamentoContratoVenda.ENCERRAMENTO, contrato, motivo, descricao);
        } else {
            ContratoVendaRN.getInstance().encerrarContrato(Contexto.getInstance().getSessao(), contrato,
                DataHoraFactory.getData(), motivo, descricao);
        }
    }

    /**
     * Cached reactivation button, created on first call to its getter.
     */
    private UnicoButton botaoReativar;

    /**
     * Reactivation only proceeds for an ENCERRADO contract and after an OK answer. Under
     * isTelnerio() a dialog also collects the days to keep active, reason and description;
     * otherwise those stay 0, null and empty. The call runs inside an explicit transaction that is
     * committed before the grid is reloaded.
     */
    private UnicoButton getBotaoReativar() {
        if (botaoReativar == null) {
            botaoReativar = new UnicoButton(XorStringDecoderA.decode(""), "",
                br.telnerio.commons.core.IconesFactory.Botoes.AGENDAR_TAREFA);
            botaoReativar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoReativar.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ContratoVenda contrato;
                    if ((contrato = getContratoSelecionado()) != null) {
                        if (contrato.getStatus().equals(StatusContrato.ENCERRADO)) {
                            if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + contrato.getCodigo()
                                    + XorStringDecoderA.decode("")) == JOptionPane.OK_OPTION) {
                                try {
                                    int dias = 0;
                                    String descricao = "";
                                    Long motivo = null;

                                    if (isTelnerio()) {
                                        JanelaBloquearEncerrarContratoVenda janelaReativar = new JanelaBloquearEncerrarContratoVenda() {
                                            @Override
                                            public JanelaBloquearEncerrarContratoVenda.Acao getAcao() {
                                                return Acao.REATIVAR;
                                            }
                                        };
                                        janelaReativar.setVisible(true);

                                        // Cancelling the dialog returns before
                                        // ConnectionSql.inicioTransacao, so no transaction is
                                        // opened and nothing is written.
                                        if (!janelaReativar.isOk()) {
                                            return;
                                        }
                                        // The days value is converted with intValue, so any
                                        // fractional part of the typed number is dropped; for
                                        // example 7.9 becomes 7.
                                        dias = janelaReativar.getTxtDiasManterAtivo().getValor().intValue();
                                        motivo = janelaReativar.getComboMotivo().getValorLong();
                                        descricao = janelaReativar.getTxtDescricaoMotivo().getValorSring();
                                    }

                                    // Transaction begins only after all input is collected; if
                                    // reativarContrato throws UnicoMensagemUsuarioException,
                                    // control jumps to the catch before commit is reached.
                                    ConnectionSql.inicioTransacao();

                                    ContratoVendaRN.getInstance().reativarContrato(
                                        Contexto.getInstance().getSessao(), contrato,
                                        DataHoraFactory.getData(), dias, motivo, descricao);

                                    ConnectionSql.commit();

                                    atualizaTabela();
                                } catch (UnicoMensagemUsuarioException em) {
                                    UnicoTratamentoExcecao.tratarErro(em);
                                }
                            }
                        }
                    }
                }
            });
        }
        return botaoReativar;
    }

    /**
     * Cached block button, created on first call to its getter.
     */
    private UnicoButton botaoBloquear;

    /**
     * Mirrors the close button: only ABERTO contracts, an active schedule check under
     * isTelnerio(), the dialog with action BLOQUEAR, a YES/NO question, then bloquearContrato and
     * a grid reload.
     */
    private UnicoButton getBotaoBloquear() {
        if (botaoBloquear == null) {
            botaoBloquear = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                br.telnerio.commons.core.IconesFactory.Botoes.FINALIZAR_ORDEM);
            botaoBloquear.setNomeAcao(XorStringDecoderA.decode(""));
            botaoBloquear.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ContratoVenda contrato;
                    if ((contrato = getContratoSelecionado()) != null) {
                        if (contrato.getStatus().equals(StatusContrato.ABERTO)) {
                            try {
                                if (isTelnerio()) {
                                    ContratoVendaAgendamentoRN.getInstance()
                                        .verificarSeExisteAgendamentoAtivoPorIdContrato(contrato.getId());
                                }

                                JanelaBloquearEncerrarContratoVenda janelaBloquear = new JanelaBloquearEncerrarContratoVenda() {
                                    @Override
                                    public JanelaBloquearEncerrarContratoVenda.Acao getAcao() {
                                        return Acao.BLOQUEAR;
                                    }
                                };

                                janelaBloquear.setVisible(true);

                                if (janelaBloquear.isOk() && MensagemSistema.showMensagemPerguntaYESNO(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("") + contrato.getCodigo()
                                        + XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
                                    bloquearContrato(contrato,
                                        janelaBloquear.getComboMotivo().getValorLong(),
                                        janelaBloquear.getTxtDescricaoMotivo().getValorSring());
                                    atualizaTabela();
                                }
                            } catch (UnicoMensagemUsuarioException em) {
                                UnicoTratamentoExcecao.tratarErro(em);
                            }
                        }
                    }
                }
            });
        }
        return botaoBloquear;
    }

    /**
     * Stores a schedule of the given type for the contract, made by the session's user, dated ten
     * days after DataHoraFactory.getData(); if that returns day D, the stored date is D plus 10
     * days. The information message is only shown after gravarAgendamento returns without
     * throwing.
     */
    private void agendar(TipoAgendamentoContratoVenda ta, ContratoVenda contrato, Long motivo,
                         String descricao) throws UnicoMensagemUsuarioException {
        ContratoVendaAgendamentoRN.getInstance().gravarAgendamento(
            Contexto.getInstance().getSessao(), contrato.getId(), ta,
            Contexto.getInstance().getSessao().getIdUsuario(),
            DataHoraFactory.getData().plusDays(10), motivo, descricao);
        // The message text includes the schedule type's description in lower case, so one message
        // serves both blocking and closing.
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode("") + ta.getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
    }

    /**
     * Under isTelnerio() blocking is only recorded as a BLOQUEIO schedule through agendar;
     * otherwise ContratoVendaRN blocks the contract at once with the current date.
     */
    private void bloquearContrato(ContratoVenda contrato, Long motivo, String descricao)
        throws UnicoMensagemUsuarioException {

        if (this.isTelnerio()) {
            agendar(TipoAgendamentoContratoVenda.BLOQUEIO, contrato, motivo, descricao);
        } else {
            ContratoVendaRN.getInstance().bloquearContrato(Contexto.getInstance().getSessao(),
                contrato, DataHoraFactory.getData(), motivo, descricao);
        }

    }

    /**
     * Cached unblock button, created on first call to its getter.
     */
    private UnicoButton botaoDesbloquear;

    /**
     * Unblocking checks isPodeDesbloquear on the status rather than one fixed status, asks for OK,
     * then calls ContratoVendaRN at once with the current date. There is no isTelnerio() branch
     * here, so unblocking is never scheduled and takes no reason or description.
     */
    private UnicoButton getBotaoDesbloquear() {
        if (botaoDesbloquear == null) {
            botaoDesbloquear = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                br.telnerio.commons.core.IconesFactory.Botoes.INICIAR_ORDEM);
            botaoDesbloquear.setNomeAcao(XorStringDecoderA.decode(""));
            botaoDesbloquear.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ContratoVenda contrato;
                    if ((contrato = getContratoSelecionado()) != null) {
                        if (contrato.getStatus().isPodeDesbloquear()) {
                            if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + contrato.getCodigo()
                                    + XorStringDecoderA.decode("")) == JOptionPane.OK_OPTION) {
                                try {
                                    ContratoVendaRN.getInstance().desbloquearContrato(
                                        Contexto.getInstance().getSessao(), contrato,
                                        DataHoraFactory.getData());
                                    atualizaTabela();
                                } catch (UnicoMensagemUsuarioException em) {
                                    UnicoTratamentoExcecao.tratarErro(em);
                                }
                            }
                        }
                    }
                }
            });
        }
        return botaoDesbloquear;
    }

    /**
     * Cached button that opens the stored contract file, created on first call to its getter.
     */
    private UnicoButton botaoVisualizarArquivo;

    /**
     * When the selected contract holds file bytes, they are written to a file under the
     * application directory named from the contract code, opened with the desktop's default
     * program and marked for deletion when the JVM exits. A contract without stored bytes makes
     * the click do nothing.
     */
    private UnicoButton getBotaoVisualizarArquivo() {
        if (botaoVisualizarArquivo == null) {
            botaoVisualizarArquivo = new UnicoButton(XorStringDecoderA.decode(""), "",
                br.telnerio.commons.core.IconesFactory.Botoes.ABRIRPASTA);
            botaoVisualizarArquivo.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizarArquivo.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = 7412632062548280929L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    ContratoVenda contrato;

                    if ((contrato = getContratoSelecionado()) != null) {
                        if (contrato.getArquivoContrato() != null) {
                            try {
                                // Util.limpaString is applied to the contract code before it
                                // becomes part of the file name.
                                File f = new File(Util.getDiretorioAplicacao() + XorStringDecoderA.decode("")
                                    + Util.limpaString(contrato.getCodigo()) + XorStringDecoderA.decode(""));

                                // The file is created when missing; a false result from
                                // createNewFile is turned into a UnicoException.
                                if (!f.exists()) {
                                    if (!f.createNewFile()) {
                                        throw new UnicoException(
                                            XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                                    }
                                }

                                // FileOutputStream truncates an existing file, so each click
                                // overwrites the previous copy for the same contract code with the
                                // current bytes.
                                OutputStream os = new FileOutputStream(f);
                                os.write(contrato.getArquivoContrato());
                                os.close();

                                Desktop.getDesktop().open(f);
                                // deleteOnExit is registered after opening, so the file stays on
                                // disk while the application runs and the external program can
                                // read it.
                                f.deleteOnExit();

                            } catch (IOException e1) {
                                throw new UnicoException(
                                    XorStringDecoderA.decode(""),
                                    e1);
                            }
                        }
                    }
                }
            });
        }
        return botaoVisualizarArquivo;
    }

    /**
     * Cached invoice list button, only created when the NOTAFISCAL module is active at
     * construction.
     */
    private UnicoButton botaoVisualizarNotas;

    /**
     * Opens JanelaListaNotaFiscal for the selected contract's id; with no selection the click does
     * nothing.
     */
    private UnicoButton getBotaoVisualizarNotas() {
        if (botaoVisualizarNotas == null) {
            botaoVisualizarNotas = new UnicoButton(XorStringDecoderA.decode(""), "",
                IconesFactory.Botoes.DETALHAR);
            botaoVisualizarNotas.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizarNotas.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ContratoVenda contrato;
                    if ((contrato = getContratoSelecionado()) != null) {
                        JanelaListaNotaFiscal janela = new JanelaListaNotaFiscal(contrato.getId());
                        janela.setVisible(true);
                    }
                }
            });
        }
        return botaoVisualizarNotas;
    }

    /**
     * Cached events button, created on first call to its getter.
     */
    private UnicoButton botaoVisualizarEventos;

    /**
     * Opens the events window for the selected contract through chamarJanelaEventos; errors from
     * opening it are shown by UnicoTratamentoExcecao.
     */
    private UnicoButton getBotaoVisualizarEventos() {
        if (botaoVisualizarEventos == null) {
            botaoVisualizarEventos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                br.telnerio.commons.core.IconesFactory.Botoes.EVENTOS);
            botaoVisualizarEventos.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizarEventos.addActionListener(e -> {
                ContratoVenda contrato;
                if ((contrato = getContratoSelecionado()) != null) {
                    try {
                        chamarJanelaEventos(contrato);
                    } catch (UnicoMensagemUsuarioException em) {
                        UnicoTratamentoExcecao.tratarErro(em);
                    }
                }
            });
        }
        return botaoVisualizarEventos;
    }

    /**
     * Adds ContratoVendaEventoWW for the given contract as a new document in TrabalharComFrame.
     */
    private void chamarJanelaEventos(ContratoVenda contrato) throws UnicoMensagemUsuarioException {
        TrabalharComFrame.addDocument(new ContratoVendaEventoWW(contrato));
    }

    /**
     * CNPJ filter field, only created when isTelnerio() is true during construction or filtering.
     */
    private UnicoMaskField txtCNPJ;

    private UnicoEnumComboBox<StatusContrato> comboStatus;

    /**
     * Enum combo of StatusContrato with one extra item inserted at index 0; aplicarFiltro reads
     * index 0 as no status filter.
     */
    public UnicoEnumComboBox<StatusContrato> getComboStatus() {
        if (comboStatus == null) {
            comboStatus = new UnicoEnumComboBox<>(StatusContrato.class, XorStringDecoderA.decode(""));
            comboStatus.insertItemAt(XorStringDecoderA.decode(""), 0);
        }
        return comboStatus;
    }

    /**
     * Field with the CNPJ mask, 115 by 21 pixels preferred size, created once and reused.
     */
    private UnicoMaskField getTxtCNPJ() {
        if (txtCNPJ == null) {
            txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
            txtCNPJ.setPreferredSize(new Dimension(115, 21));
        }
        return txtCNPJ;
    }

    private UnicoButton btnFiltrar;

    /**
     * Filter button; each click runs aplicarFiltro, which rebuilds the grid controller and reloads
     * the table.
     */
    public UnicoButton getBtnFiltrar() {

        if (btnFiltrar == null) {
            btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                IconesFactory.Botoes.FILTRO);
            btnFiltrar.addActionListener(evento -> aplicarFiltro());
        }
        return btnFiltrar;
    }

    /**
     * Builds the filter from the header and reloads the grid. Index 0 gives a null status, any
     * later index gives the chosen StatusContrato. The CNPJ text is only used under isTelnerio();
     * otherwise the filter is the empty string. Example: the first item plus an empty field passes
     * null and the empty string.
     */
    private void aplicarFiltro() {
        // Pega o Status do contrato no combo se foi escolhido um status diferente do primeiro item, ou seja,
        // index maior que 0

        StatusContrato status = (getComboStatus().getSelectedIndex() > 0) ? (StatusContrato) getComboStatus().getValor()
            : null;

        String filtro = "";
        // Verifica se o modulo que está carregado é telnerio e se for adiciona o filtro de CNPJ/CPF.
        if (isTelnerio()) {
            // Masked field value read as a string and passed unchanged to atualizarGrid.
            filtro = this.getTxtCNPJ().getValorString();
        }

        // true makes atualizarGrid reload the table right after the new controller is set.
        this.atualizarGrid(status, filtro, true);

    }

    /**
     * Returns null when no row is selected or the row's id is null; otherwise whatever
     * ContratoVendaRN.buscarPorId returns, which callers still check for null. Each call goes back
     * to ContratoVendaRN instead of using a cached copy.
     */
    private ContratoVenda getContratoSelecionado() {
        if (this.isLinhaSelecionada()) {
            Long id = getValorFromLinhaSelecionadaLong("");
            return id != null ? ContratoVendaRN.getInstance().buscarPorId(id) : null;
        }
        return null;
    }

    /**
     * The superclass check runs first, then deletion is refused with an error message when the
     * contract is not ABERTO or already has invoice links. With no contract selected, or an ABERTO
     * one without links, the superclass result is returned unchanged.
     */
    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        boolean podeExcluir = super.podeExcluir();

        ContratoVenda contrato;
        if ((contrato = getContratoSelecionado()) != null) {
            if (!contrato.getStatus().equals(StatusContrato.ABERTO)) {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + contrato.getStatus().getDescricao()
                        .toLowerCase() + XorStringDecoderA.decode(""));
                return false;
            } else if (ContratoVendaNotaFiscalRN.getInstance()
                .buscaContratoNotaFiscalPorContrato(contrato.getId()).size() > 0) {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
                return false;
            }
        }

        return podeExcluir;
    }

    /**
     * Same shape as podeExcluir: superclass check first, then any status other than ABERTO refuses
     * editing with a message that names the status in lower case.
     */
    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        boolean podeAlterar = super.podeAlterar();

        ContratoVenda contrato;
        if ((contrato = getContratoSelecionado()) != null) {
            if (!contrato.getStatus().equals(StatusContrato.ABERTO)) {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + contrato.getStatus()
                        .getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
                return false;
            }
        }

        return podeAlterar;
    }

    /**
     * Keeps the check column off for rows that must not be checked: ENCERRADO or MIGRADO
     * contracts, and contracts whose total is zero or negative. Since getContratosSelecionados
     * reads the checked rows, this keeps such contracts out of batch billing, readjustment and
     * extension.
     */
    private void configurarTable() {

        // Adiciona um mouse listerner
        getTable().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Release is forwarded to the click handler so the check is undone on either mouse
                // event.
                mouseClicked(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (ContratoVendaWW.this.getTable().getSelectedRow() > -1) {
                    ContratoVenda contrato = getContratoSelecionado();
                    int coluna = getTable().getIndexColuna("");

                    // compareTo returns 0 or less for totals 0.00 and -5, which unchecks the row;
                    // a total of 10 leaves it untouched.
                    if (contrato != null && (contrato.getStatus().in(StatusContrato.ENCERRADO, StatusContrato.MIGRADO)
                        || contrato.getValorTotal().compareTo(BigDecimal.ZERO) <= 0)) {
                        // getIndexColuna gives -1 when the column is absent, and then nothing is
                        // changed or consumed.
                        if (coluna > -1) {
                            getTable().setValueAt(false, getTable().getSelectedRow(), coluna);
                            e.consume();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the list from the table panel's checked rows, each a map of column values. Rows
     * without an id, or whose id no longer finds a contract, are skipped, so the list may be
     * shorter than the number of checked rows and is empty when none are checked. Order follows
     * getLinhasMarcadas.
     */
    private List<ContratoVenda> getContratosSelecionados() {
        List<ContratoVenda> contratos = new ArrayList<ContratoVenda>();

        // Unchecked cast: the rows are assumed to be LinkedHashMap instances keyed by column name.
        for (LinkedHashMap<String, Object> o : (List<LinkedHashMap<String, Object>>) getTablePanel().getLinhasMarcadas()) {

            Long id;
            if ((id = (Long) o.get("")) != null) {
                ContratoVenda c = ContratoVendaRN.getInstance().buscarPorId(id);
                if (c != null) {
                    contratos.add(c);
                }
            }
        }
        return contratos;
    }

    /**
     * Cached button that opens the end-client window, added only under isTelnerio().
     */
    private UnicoButton btnClienteFinal;

    /**
     * Opens ContratoVendaClienteFinalWW with the selected contract's id and code. It does nothing
     * when no row is selected or the id finds no contract; the next three buttons follow the same
     * steps with other windows.
     */
    private UnicoButton getBtnClienteFinal() {
        if (btnClienteFinal == null) {
            btnClienteFinal = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                IconesFactory.Botoes.DETALHAR);
            btnClienteFinal.addActionListener(e -> {
                if (this.isLinhaSelecionada()) {
                    Long idContratoVenda = getValorFromLinhaSelecionadaLong("");
                    ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(idContratoVenda);

                    if (contrato != null) {
                        try {
                            TrabalharComFrame.addDocument(
                                new ContratoVendaClienteFinalWW(idContratoVenda, contrato.getCodigo()));
                        } catch (UnicoMensagemUsuarioException em) {
                            UnicoTratamentoExcecao.tratarErro(em);
                        }
                    }
                }
            });
        }
        return btnClienteFinal;
    }

    /**
     * Cached button that runs the license import for one contract, added only under isTelnerio().
     */
    private UnicoButton btnImportarLicencaSiteContratoSelecionado;

    private UnicoButton getBtnImportarLicencaSiteContratoSelecionado() {
        if (btnImportarLicencaSiteContratoSelecionado == null) {
            btnImportarLicencaSiteContratoSelecionado = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.IMPORTAR);
            btnImportarLicencaSiteContratoSelecionado.addActionListener(e -> importarLicencasSite());
        }
        return btnImportarLicencaSiteContratoSelecionado;
    }

    /**
     * After a YES answer, imports licenses for the selected contract id only, passing null as the
     * second argument and false as the flag. The wait cursor is set before the import and reset
     * after the try block, whether the import succeeded or threw UnicoMensagemUsuarioException.
     */
    private void importarLicencasSite() {
        if (getTablePanel().isLinhaSelecionada()) {
            Long idContratoVenda = getValorFromLinhaSelecionadaLong("");
            int resultado = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
            if (resultado == JOptionPane.YES_OPTION) {

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    ImportadorLicencaLogWebService importador = new ImportadorLicencaLogWebService();
                    importador.importarLicencaParaContratos(Contexto.getInstance().getSessao(), null,
                        idContratoVenda, false);
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException em) {
                    UnicoTratamentoExcecao.tratarErro(em);
                }
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Cached button for the end-client license window, added only under isTelnerio().
     */
    private UnicoButton btnLicencaClienteFinal;

    /**
     * Opens LicencaClienteFinalWW for the selected contract's id and code, with the same selection
     * and lookup checks as the end-client button.
     */
    private UnicoButton getBtnLicencaClienteFinal() {
        if (btnLicencaClienteFinal == null) {
            btnLicencaClienteFinal = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                IconesFactory.Botoes.DETALHAR);
            btnLicencaClienteFinal.addActionListener(e -> {
                if (this.isLinhaSelecionada()) {
                    Long idContratoVenda = getValorFromLinhaSelecionadaLong("");
                    ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(idContratoVenda);

                    if (contrato != null) {
                        try {
                            TrabalharComFrame.addDocument(
                                new LicencaClienteFinalWW(idContratoVenda, contrato.getCodigo()));
                        } catch (UnicoMensagemUsuarioException em) {
                            UnicoTratamentoExcecao.tratarErro(em);
                        }
                    }
                }
            });
        }
        return btnLicencaClienteFinal;
    }

    /**
     * Cached button for the license movement window, added only under isTelnerio().
     */
    private UnicoButton btnMovimentoLicencas;

    /**
     * Opens ContratoVendaMovimentoWW for the selected contract's id and code, with the same
     * selection and lookup checks as the end-client button.
     */
    private UnicoButton getBtnMovimentoLicencas() {
        if (btnMovimentoLicencas == null) {
            btnMovimentoLicencas = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                IconesFactory.Botoes.DETALHAR);
            btnMovimentoLicencas.addActionListener(e -> {
                if (this.isLinhaSelecionada()) {
                    Long idContratoVenda = getValorFromLinhaSelecionadaLong("");
                    ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(idContratoVenda);

                    if (contrato != null) {
                        try {
                            TrabalharComFrame.addDocument(
                                new ContratoVendaMovimentoWW(idContratoVenda, contrato.getCodigo()));
                        } catch (UnicoMensagemUsuarioException em) {
                            UnicoTratamentoExcecao.tratarErro(em);
                        }
                    }
                }
            });
        }
        return btnMovimentoLicencas;
    }

    /**
     * Cached button for the uninstall request window, added only under isTelnerio().
     */
    private UnicoButton btnPedidoDesinstalacao;

    /**
     * Opens PedidoDesinstalacaoWW for the selected contract's id and code, with the same selection
     * and lookup checks as the end-client button.
     */
    private UnicoButton getBtnPedidoDesinstalacao() {
        if (btnPedidoDesinstalacao == null) {
            btnPedidoDesinstalacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                IconesFactory.Botoes.DETALHAR);
            btnPedidoDesinstalacao.addActionListener(e -> {
                if (this.isLinhaSelecionada()) {
                    Long idContratoVenda = getValorFromLinhaSelecionadaLong("");
                    ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(idContratoVenda);

                    if (contrato != null) {
                        try {
                            TrabalharComFrame.addDocument(
                                new PedidoDesinstalacaoWW(idContratoVenda, contrato.getCodigo()));
                        } catch (UnicoMensagemUsuarioException em) {
                            UnicoTratamentoExcecao.tratarErro(em);
                        }
                    }
                }
            });
        }
        return btnPedidoDesinstalacao;
    }

    /**
     * Cached button for the block and close schedule window, added only under isTelnerio().
     */
    private UnicoButton btnAgendamentoBloqueioEncerramento;

    /**
     * Opens ContratoVendaAgendamentoWW for the selected contract, where the schedules written by
     * agendar for blocking and closing are listed.
     */
    private UnicoButton getBtnAgendamentoBloqueioEncerramento() {
        if (btnAgendamentoBloqueioEncerramento == null) {
            btnAgendamentoBloqueioEncerramento = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.DETALHAR);
            btnAgendamentoBloqueioEncerramento.addActionListener(e -> {
                if (this.isLinhaSelecionada()) {
                    Long idContratoVenda = getValorFromLinhaSelecionadaLong("");
                    ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(idContratoVenda);

                    if (contrato != null) {
                        try {
                            TrabalharComFrame.addDocument(
                                new ContratoVendaAgendamentoWW(idContratoVenda, contrato.getCodigo()));
                        } catch (UnicoMensagemUsuarioException em) {
                            UnicoTratamentoExcecao.tratarErro(em);
                        }
                    }
                }
            });
        }
        return btnAgendamentoBloqueioEncerramento;
    }

    /**
     * Cached button for cancelarVersaoEvdemexSefaz, added only under isTelnerio().
     */
    private UnicoButton btnCancelarVersaoEvdemexSefaz;

    /**
     * After a YES answer, calls ContratoVendaRN.cancelarVersaoEvdemexSefaz with the session and
     * the selected row's id without loading the contract first, then shows a message; the grid is
     * not reloaded afterwards.
     */
    private UnicoButton getBtnCancelarVersaoEvdemexSefaz() {
        if (btnCancelarVersaoEvdemexSefaz == null) {
            btnCancelarVersaoEvdemexSefaz = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnCancelarVersaoEvdemexSefaz.addActionListener(e -> {
                if (this.isLinhaSelecionada()) {
                    int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                    if (opcao == JOptionPane.YES_OPTION) {
                        Long idContratoVenda = getValorFromLinhaSelecionadaLong("");
                        try {
                            ContratoVendaRN.getInstance().cancelarVersaoEvdemexSefaz(
                                Contexto.getInstance().getSessao(), idContratoVenda);
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        } catch (UnicoMensagemUsuarioException em) {
                            UnicoTratamentoExcecao.tratarErro(em);
                        }
                    }
                }
            });
        }
        return btnCancelarVersaoEvdemexSefaz;
    }

    /**
     * Queried again on every call, so each branch follows whether the TELNERIO module is active at
     * that moment rather than at construction.
     */
    private boolean isTelnerio() {
        return ModuloManager.getInstance().isAtivo(Modulo.TELNERIO);
    }
}
