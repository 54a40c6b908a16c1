/*
 * Builds and runs a modal dialog that confirms a customer account's order. It lists the account's
 * items with a print checkbox for each, lets the user choose a print point, and for delivery or
 * API orders takes a split payment across seven amount fields, with a live remaining-or-change
 * indicator that also enables or disables the confirm button. Delivery orders also get an address
 * panel and a scheduling panel. The constructor wires every widget, and construirPanelDelivery
 * creates the scheduling fields that confirmar later reads. confirmar saves the print and
 * production settings, validates the schedule, copies payments and schedule into the ContaCliente,
 * then sets the confirmou flag and hides the dialog so the caller can read isConfirmou.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.HourInput;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Componentes.EvlarixCheckBoxEditor;
import Sistema.Componentes.EvlarixCheckBoxRenderer;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixNumericInput;
import Sistema.Componentes.EvlarixTable;
import Sistema.Componentes.EvlarixTextArea;
import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Util.FontePdv;
import Sistema.View.BotaoMenu;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.config.GourmetChave;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.StatusAgendamentoPedido;
import evlarix.pojo.TipoIntegracaoEvlarix;

import evdemex.helper.EvlarixHelper;

/**
 * Modal dialog built entirely in its constructor; the result is reported through isConfirmou and
 * through the fields that confirmar writes onto the ContaCliente passed in.
 */
public class ConfirmarPedidoDialog extends Dialog {

    /**
     * Obtained once per class from PdvControl.getPdvControl() and used as the dialog owner, to
     * show exception messages and to supply the session that salvarConfiguracoes writes with.
     */
    private static final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Set to true only by confirmar and to false by the cancel listener; it keeps its default
     * false if the window is closed some other way.
     */
    private boolean confirmou;
    /**
     * Payment amount fields; the constructor always creates all seven, but they only appear on
     * screen, and only take part in the balance check, when the delivery or API payment panel is
     * built.
     */
    private EvlarixNumericInput txtValorDinheiro;
    private EvlarixNumericInput txtValorCartao;
    private EvlarixNumericInput txtValorCheque;
    private EvlarixNumericInput txtValorPix;
    private EvlarixNumericInput txtValorCarteiraDigital;
    private EvlarixNumericInput txtValorCrediario;
    private EvlarixNumericInput txtValorOutros;
    /**
     * Holds one leading non-PontoImpressao entry followed by every print point from
     * PontoImpressaoRN; salvarConfiguracoes stores an empty code when that leading entry is
     * selected.
     */
    private ComboBox comboPontoImpressao;
    /**
     * Scheduling date and time inputs; they are created only in construirPanelDelivery, so they
     * stay null for non-delivery orders, and confirmar reads them only on a delivery path.
     */
    private DateInput txtAgendamentoData;
    private HourInput txtAgendamentoHora;
    /**
     * Created only in construirPanelDelivery, which is why salvarConfiguracoes checks it for null
     * before saving the production setting.
     */
    private EvlarixCheckbox chkEnviarParaProducao;
    /**
     * Configuration map for the print-point key and the scheduled-production key, loaded in the
     * constructor and written back by salvarConfiguracoes.
     */
    private MapConfig mapConfig;

    /**
     * Builds the whole dialog in a fixed order: items table, filters, payment fields, action
     * buttons, the optional payment and delivery panels, then sizing, modality and keyboard
     * bindings; exibirTotal only decides whether the total label is added.
     */
    public ConfirmarPedidoDialog(final ContaCliente conta, final List<ContaClienteItem> itens, final Entidade entidade, boolean exibirTotal) {
        super(pc.getPdv(), PromocaoUtil.IIiIiiiIIIII(""));
        desabilitaMenuFiscal();

        // Must run before carregarComboPontoImpressao and construirPanelDelivery, because both
        // read values from this map.
        mapConfig = new MapConfig(GourmetChave.PONTO_IMRESSAO, GourmetChave.PRODUZIR_PEDIDOS_AGENDADOS);

        final Long numeroConta = conta.getNumeroConta();
        final BigDecimal valorTotal = conta.getValorTotal();

        final EvlarixLabel labelNumero = new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII("") + numeroConta, EvlarixLabel.Estilo.NEGRITO, 32F);
        labelNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        labelNumero.setHorizontalAlignment(SwingConstants.CENTER);

        final JLabel labelTotal = new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII("") + Util.formataNumero(valorTotal, UsuarioPdv.IIiIiiiIIIII(""), 0), EvlarixLabel.Estilo.NEGRITO, 18F);
        labelTotal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        labelTotal.setHorizontalAlignment(SwingConstants.RIGHT);

        // Four columns; the fourth pairs a checkbox renderer with a checkbox editor, and it is the
        // only column isCellEditable lets the user change.
        final UnicoTableModelTwoColuna[] colunas = {
            new UnicoTableModelTwoColuna(PromocaoUtil.IIiIiiiIIIII(""), UsuarioPdv.IIiIiiiIIIII(""), 2, new ADireitaCellRenderer()),
            new UnicoTableModelTwoColuna(PromocaoUtil.IIiIiiiIIIII(""), UsuarioPdv.IIiIiiiIIIII(""), 250, new EvlarixWordWrapCellRenderer()),
            new UnicoTableModelTwoColuna(PromocaoUtil.IIiIiiiIIIII(""), UsuarioPdv.IIiIiiiIIIII(""), 2, new BigDecimalCellRenderer(4, 4)),
            new UnicoTableModelTwoColuna(PromocaoUtil.IIiIiiiIIIII(""), UsuarioPdv.IIiIiiiIIIII(""), 2, new EvlarixCheckBoxRenderer(), new EvlarixCheckBoxEditor())
        };

        final EvlarixTable<ContaClienteItem> tableItens = new EvlarixTable<ContaClienteItem>(new UnicoTableModelTwo<ContaClienteItem>(Arrays.asList(colunas)) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Column index 3 is the checkbox column, so only the print flag can be toggled in
                // the grid while every other cell stays read-only.
                if (columnIndex == 3) {
                    return true;
                }
                return false;
            }
        });

        final JPanel panelPrincipal = new JPanel();
        panelPrincipal.setOpaque(false);
        panelPrincipal.setLayout(new BorderLayout());
        panelPrincipal.add(tableItens.getPanelWithScroll(), PromocaoUtil.IIiIiiiIIIII(""));
        // The total label is built either way but is added to the layout only when the caller asks
        // for it.
        if (exibirTotal) {
            panelPrincipal.add(labelTotal, UsuarioPdv.IIiIiiiIIIII(""));
        }

        BotaoEvlarix botaoMarcarTodos = new BotaoEvlarix(PromocaoUtil.IIiIiiiIIIII(""));
        botaoMarcarTodos.setFont(FontePdv.NEGRITO_12);
        // Both mark and unmark buttons route through marcarTodosParaImprimir, which sets the flag
        // on every loaded item and refreshes the table.
        botaoMarcarTodos.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                marcarTodosParaImprimir(tableItens, true);
            }
        });

        BotaoEvlarix botaoDesmarcarTodos = new BotaoEvlarix(UsuarioPdv.IIiIiiiIIIII(""));
        botaoDesmarcarTodos.setFont(FontePdv.NEGRITO_12);
        botaoDesmarcarTodos.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                marcarTodosParaImprimir(tableItens, false);
            }
        });

        EvlarixCheckbox chkMostrarTodosItens = new EvlarixCheckbox(PromocaoUtil.IIiIiiiIIIII(""));
        chkMostrarTodosItens.setHorizontalAlignment(SwingConstants.RIGHT);
        chkMostrarTodosItens.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The checkbox starts unchecked, so unchecked means the table shows only items not
                // yet confirmed; checking it reloads the table with every non-cancelled item.
                final boolean apenasNaoConfirmados = !chkMostrarTodosItens.isSelected();
                mostrarItens(tableItens, itens, apenasNaoConfirmados);
            }
        });

        comboPontoImpressao = new ComboBox();
        comboPontoImpressao.setPreferredSize(new Dimension(200, 20));
        comboPontoImpressao.setEnviaTeclaAcao(false);
        // Fills the combo and preselects the saved print point; this depends on mapConfig having
        // been created above.
        carregarComboPontoImpressao();

        JPanel panelPontos = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelPontos.setOpaque(false);
        panelPontos.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII("")));
        panelPontos.add(comboPontoImpressao);
        panelPontos.add(botaoMarcarTodos);
        panelPontos.add(botaoDesmarcarTodos);

        JPanel panelFiltros = new JPanel(new BorderLayout());
        panelFiltros.add(chkMostrarTodosItens, PromocaoUtil.IIiIiiiIIIII(""));
        panelFiltros.add(panelPontos, UsuarioPdv.IIiIiiiIIIII(""));

        panelPrincipal.add(panelFiltros, PromocaoUtil.IIiIiiiIIIII(""));

        final JPanel panelCabecalho = new JPanel(new BorderLayout());
        panelCabecalho.add(labelNumero, UsuarioPdv.IIiIiiiIIIII(""));

        final JPanel panelPagamento = new RoundedPanelEvlarix();

        txtValorDinheiro = new EvlarixNumericInput("", 0);
        txtValorCartao = new EvlarixNumericInput("", 0);
        txtValorCheque = new EvlarixNumericInput("", 0);
        txtValorPix = new EvlarixNumericInput("", 0);
        txtValorCarteiraDigital = new EvlarixNumericInput("", 0);
        txtValorCrediario = new EvlarixNumericInput("", 0);
        txtValorOutros = new EvlarixNumericInput("", 0);
        // Starting every field at zero gives getSaldoValorCombinado seven non-null operands before
        // any listener or F1 action can fire.
        txtValorDinheiro.setValor(BigDecimal.ZERO);
        txtValorCartao.setValor(BigDecimal.ZERO);
        txtValorCheque.setValor(BigDecimal.ZERO);
        txtValorPix.setValor(BigDecimal.ZERO);
        txtValorCarteiraDigital.setValor(BigDecimal.ZERO);
        txtValorCrediario.setValor(BigDecimal.ZERO);
        txtValorOutros.setValor(BigDecimal.ZERO);
        txtValorDinheiro.enviaTeclaAcao(false);
        txtValorCartao.enviaTeclaAcao(false);
        txtValorCheque.enviaTeclaAcao(false);
        txtValorPix.enviaTeclaAcao(false);
        txtValorCarteiraDigital.enviaTeclaAcao(false);
        txtValorCrediario.enviaTeclaAcao(false);
        txtValorOutros.enviaTeclaAcao(false);
        txtValorDinheiro.setMinimumSize(new Dimension(200, 20));
        txtValorCartao.setMinimumSize(new Dimension(200, 20));
        txtValorCheque.setMinimumSize(new Dimension(200, 20));
        txtValorPix.setMinimumSize(new Dimension(200, 20));
        txtValorCarteiraDigital.setMinimumSize(new Dimension(200, 20));
        txtValorCrediario.setMinimumSize(new Dimension(200, 20));
        txtValorOutros.setMinimumSize(new Dimension(200, 20));

        final EvlarixLabel labelValorQueFalta = new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 16f);
        labelValorQueFalta.setHorizontalAlignment(SwingConstants.CENTER);
        labelValorQueFalta.setVerticalAlignment(SwingConstants.CENTER);

        txtValorDinheiro.setToolTipText(UsuarioPdv.IIiIiiiIIIII(""));
        txtValorCartao.setToolTipText(PromocaoUtil.IIiIiiiIIIII(""));
        txtValorCheque.setToolTipText(UsuarioPdv.IIiIiiiIIIII(""));
        txtValorPix.setToolTipText(PromocaoUtil.IIiIiiiIIIII(""));
        txtValorCarteiraDigital.setToolTipText(UsuarioPdv.IIiIiiiIIIII(""));
        txtValorCrediario.setToolTipText(PromocaoUtil.IIiIiiiIIIII(""));
        txtValorOutros.setToolTipText(UsuarioPdv.IIiIiiiIIIII(""));

        labelValorQueFalta.setHorizontalAlignment(SwingConstants.CENTER);
        labelValorQueFalta.setVerticalAlignment(SwingConstants.CENTER);

        Font font = txtValorDinheiro.getFont().deriveFont(14F);
        txtValorDinheiro.setFont(font);
        txtValorCartao.setFont(font);
        txtValorCheque.setFont(font);
        txtValorPix.setFont(font);
        txtValorCarteiraDigital.setFont(font);
        txtValorCrediario.setFont(font);
        txtValorOutros.setFont(font);

        txtValorDinheiro.setPreferredSize(new Dimension(100, txtValorDinheiro.getPreferredSize().height));
        txtValorCartao.setPreferredSize(new Dimension(100, txtValorCartao.getPreferredSize().height));
        txtValorCheque.setPreferredSize(new Dimension(100, txtValorCheque.getPreferredSize().height));
        txtValorPix.setPreferredSize(new Dimension(100, txtValorPix.getPreferredSize().height));
        txtValorCarteiraDigital.setPreferredSize(new Dimension(100, txtValorCarteiraDigital.getPreferredSize().height));
        txtValorCrediario.setPreferredSize(new Dimension(100, txtValorCrediario.getPreferredSize().height));
        txtValorOutros.setPreferredSize(new Dimension(100, txtValorOutros.getPreferredSize().height));

        // F1 action: it computes the remaining balance and adds it to the focused field. For a
        // total of 100 with 50 in cash and 30 on card, pressing F1 on the Pix field adds the
        // remaining 20 to it. When nothing is owed or the amounts already exceed the total,
        // nothing changes.
        final AbstractAction acaoPreencherSaldo = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BigDecimal diferenca = getSaldoValorCombinado(conta, txtValorDinheiro.getValor(), txtValorCartao.getValor(), txtValorCheque.getValor(), txtValorOutros.getValor(), txtValorPix.getValor(), txtValorCarteiraDigital.getValor(), txtValorCrediario.getValor());
                // The source check ensures only a numeric input receives the remaining amount; a
                // zero or negative balance leaves the field untouched.
                if (diferenca.signum() > 0 && e.getSource() instanceof EvlarixNumericInput) {
                    EvlarixNumericInput campo = (EvlarixNumericInput) e.getSource();
                    campo.setValor(campo.getValor().add(diferenca));
                }
            }
        };
        // The same action and key are bound in each field's own input map, so F1 acts on whichever
        // amount field has focus.
        final KeyStroke TECLA_ATALHO_SALDO = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        txtValorDinheiro.getActionMap().put(PromocaoUtil.IIiIiiiIIIII(""), acaoPreencherSaldo);
        txtValorDinheiro.getInputMap().put(TECLA_ATALHO_SALDO, UsuarioPdv.IIiIiiiIIIII(""));
        txtValorCartao.getActionMap().put(PromocaoUtil.IIiIiiiIIIII(""), acaoPreencherSaldo);
        txtValorCartao.getInputMap().put(TECLA_ATALHO_SALDO, UsuarioPdv.IIiIiiiIIIII(""));
        txtValorCheque.getActionMap().put(PromocaoUtil.IIiIiiiIIIII(""), acaoPreencherSaldo);
        txtValorCheque.getInputMap().put(TECLA_ATALHO_SALDO, UsuarioPdv.IIiIiiiIIIII(""));
        txtValorPix.getActionMap().put(PromocaoUtil.IIiIiiiIIIII(""), acaoPreencherSaldo);
        txtValorPix.getInputMap().put(TECLA_ATALHO_SALDO, UsuarioPdv.IIiIiiiIIIII(""));
        txtValorCarteiraDigital.getActionMap().put(PromocaoUtil.IIiIiiiIIIII(""), acaoPreencherSaldo);
        txtValorCarteiraDigital.getInputMap().put(TECLA_ATALHO_SALDO, UsuarioPdv.IIiIiiiIIIII(""));
        txtValorCrediario.getActionMap().put(PromocaoUtil.IIiIiiiIIIII(""), acaoPreencherSaldo);
        txtValorCrediario.getInputMap().put(TECLA_ATALHO_SALDO, UsuarioPdv.IIiIiiiIIIII(""));
        txtValorOutros.getActionMap().put(PromocaoUtil.IIiIiiiIIIII(""), acaoPreencherSaldo);
        txtValorOutros.getInputMap().put(TECLA_ATALHO_SALDO, UsuarioPdv.IIiIiiiIIIII(""));

        final Dimension dimension = new Dimension(90, 65);

        final BotaoMenu botaoConfirmar = new BotaoMenu(PromocaoUtil.IIiIiiiIIIII(""));
        botaoConfirmar.setFont(FontePdv.NEGRITO_12);
        botaoConfirmar.setPreferredSize(dimension);
        botaoConfirmar.setMinimumSize(dimension);
        botaoConfirmar.setAtalho(10);
        botaoConfirmar.setTipo(TipoBotaoPdv.POSITIVO);
        // Shared by the button and by the F10 binding on the root pane further down.
        final ActionListener listenerConfirmar = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The F10 root-pane binding fires even while the button is disabled, so this check
                // stops confirmation while atualizarFaltaOuSobra has disabled the button because
                // an amount is still owed or the card exceeds the total.
                if (!botaoConfirmar.isEnabled()) {
                    return;
                }
                try {
                    confirmar(conta, itens, false);
                } catch (UnicoMensagemUsuarioException ex) {
                    pc.exibeMensagem(ex);
                }
            }
        };
        botaoConfirmar.addActionListener(listenerConfirmar);
        botaoConfirmar.requestFocusInWindow();

        // Confirm-and-continue is offered only while the account is grouping; the flag controls
        // both the button's visibility and whether its listener acts.
        final boolean permiteConfirmarContinuar = conta.isAgrupando();

        final BotaoMenu botaoConfirmarContinuar = new BotaoMenu(UsuarioPdv.IIiIiiiIIIII(""));
        botaoConfirmarContinuar.setFont(FontePdv.NEGRITO_12);
        botaoConfirmarContinuar.setPreferredSize(dimension);
        botaoConfirmarContinuar.setMinimumSize(dimension);
        botaoConfirmarContinuar.setAtalho(11);
        botaoConfirmarContinuar.setVisible(permiteConfirmarContinuar);
        botaoConfirmarContinuar.setTipo(TipoBotaoPdv.NEUTRO);
        final ActionListener listenerConfirmarContinuar = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Needed because F11 is registered on the root pane for every account, and hiding
                // the button would not stop that key.
                if (!permiteConfirmarContinuar) {
                    return;
                }
                try {
                    confirmar(conta, itens, true);
                } catch (UnicoMensagemUsuarioException ex) {
                    pc.exibeMensagem(ex);
                }
            }
        };
        botaoConfirmarContinuar.addActionListener(listenerConfirmarContinuar);

        // The payment panel appears for API-integrated orders and for delivery orders; address and
        // scheduling, further down, depend on the delivery type alone.
        boolean mostrarPainelEntrega = conta.getTipoIntegracao() == TipoIntegracaoEvlarix.API || conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY;
        if (mostrarPainelEntrega) {
            panelPagamento.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), PromocaoUtil.IIiIiiiIIIII(""), TitledBorder.LEFT, TitledBorder.TOP, FontePdv.NEGRITO_12));
            panelPagamento.setLayout(new BorderLayout());

            final JPanel panelValores = new JPanel();
            panelValores.setOpaque(false);
            panelValores.setLayout(new GridBagLayout());

            // Each label uses constraintsLabel and each field uses the REMAINDER constraint, which
            // ends the row, so label and field pairs stack one per line.
            GridBagConstraints constraintsUltimaColuna = new GridBagConstraints();
            constraintsUltimaColuna.gridwidth = GridBagConstraints.REMAINDER;
            constraintsUltimaColuna.gridheight = 1;
            constraintsUltimaColuna.anchor = GridBagConstraints.NORTHWEST;
            constraintsUltimaColuna.weightx = 1;

            GridBagConstraints constraintsLabel = new GridBagConstraints();
            constraintsLabel.gridwidth = 1;
            constraintsLabel.gridheight = 1;
            constraintsLabel.anchor = GridBagConstraints.NORTHEAST;
            constraintsLabel.insets = new Insets(0, 0, 5, 10);

            panelValores.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
            panelValores.add(txtValorDinheiro, constraintsUltimaColuna);
            panelValores.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
            panelValores.add(txtValorCartao, constraintsUltimaColuna);
            panelValores.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
            panelValores.add(txtValorCheque, constraintsUltimaColuna);
            panelValores.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
            panelValores.add(txtValorPix, constraintsUltimaColuna);
            panelValores.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
            panelValores.add(txtValorCarteiraDigital, constraintsUltimaColuna);
            panelValores.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
            panelValores.add(txtValorCrediario, constraintsUltimaColuna);
            panelValores.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
            panelValores.add(txtValorOutros, constraintsUltimaColuna);

            // Initial evaluation with the fields still at zero: the remaining amount equals the
            // account total, so a positive total disables confirm until payments are entered.
            atualizarFaltaOuSobra(txtValorDinheiro.getValor(), txtValorCartao.getValor(), txtValorCheque.getValor(), txtValorOutros.getValor(), txtValorPix.getValor(), txtValorCarteiraDigital.getValor(), txtValorCrediario.getValor(), labelValorQueFalta, conta, botaoConfirmar);

            final RoundedPanelEvlarix painelFalta = new RoundedPanelEvlarix();
            painelFalta.setComFundo(true);
            painelFalta.setComBorda(false);
            painelFalta.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            painelFalta.setLayout(new BorderLayout());
            painelFalta.add(labelValorQueFalta, PromocaoUtil.IIiIiiiIIIII(""));

            panelPagamento.add(panelValores, UsuarioPdv.IIiIiiiIIIII(""));
            panelPagamento.add(painelFalta, PromocaoUtil.IIiIiiiIIIII(""));
            panelPagamento.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.ITALICO, 14F), PromocaoUtil.IIiIiiiIIIII(""));

            // Each of the three document callbacks recomputes the balance from all seven fields,
            // so typing in any field updates the label and the confirm button at once.
            final DocumentListener documentListener = new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    atualizarFaltaOuSobra(txtValorDinheiro.getValor(), txtValorCartao.getValor(), txtValorCheque.getValor(), txtValorOutros.getValor(), txtValorPix.getValor(), txtValorCarteiraDigital.getValor(), txtValorCrediario.getValor(), labelValorQueFalta, conta, botaoConfirmar);
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    atualizarFaltaOuSobra(txtValorDinheiro.getValor(), txtValorCartao.getValor(), txtValorCheque.getValor(), txtValorOutros.getValor(), txtValorPix.getValor(), txtValorCarteiraDigital.getValor(), txtValorCrediario.getValor(), labelValorQueFalta, conta, botaoConfirmar);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    atualizarFaltaOuSobra(txtValorDinheiro.getValor(), txtValorCartao.getValor(), txtValorCheque.getValor(), txtValorOutros.getValor(), txtValorPix.getValor(), txtValorCarteiraDigital.getValor(), txtValorCrediario.getValor(), labelValorQueFalta, conta, botaoConfirmar);
                }
            };

            // The listeners are attached before the account's stored amounts are loaded below, so
            // loading those values triggers a recalculation that reflects them.
            txtValorDinheiro.getDocument().addDocumentListener(documentListener);
            txtValorCartao.getDocument().addDocumentListener(documentListener);
            txtValorCheque.getDocument().addDocumentListener(documentListener);
            txtValorPix.getDocument().addDocumentListener(documentListener);
            txtValorCarteiraDigital.getDocument().addDocumentListener(documentListener);
            txtValorCrediario.getDocument().addDocumentListener(documentListener);
            txtValorOutros.getDocument().addDocumentListener(documentListener);

            // Prefills the fields from amounts already recorded on the account, overwriting the
            // zeros set earlier.
            txtValorDinheiro.setValor(conta.getValorDinheiro());
            txtValorCartao.setValor(conta.getValorCartao());
            txtValorCheque.setValor(conta.getValorCheque());
            txtValorPix.setValor(conta.getValorPix());
            txtValorCarteiraDigital.setValor(conta.getValorCarteiraDigital());
            txtValorCrediario.setValor(conta.getValorCrediario());
            txtValorOutros.setValor(conta.getValorOutros());
        }

        final BotaoMenu botaoCancelar = new BotaoMenu(UsuarioPdv.IIiIiiiIIIII(""));
        botaoCancelar.setFont(FontePdv.NEGRITO_12);
        botaoCancelar.setPreferredSize(dimension);
        botaoCancelar.setMinimumSize(dimension);
        botaoCancelar.setAtalho(1027);
        // Cancel, and Escape through the root pane, record a non-confirmation before hiding, so a
        // caller blocked on the modal dialog reads false.
        final ActionListener listenerCancelar = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setConfirmou(false);
                setVisible(false);
            }
        };
        botaoCancelar.addActionListener(listenerCancelar);

        final JPanel panelBotoes = new JPanel();
        panelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        panelBotoes.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        panelBotoes.add(botaoConfirmar);
        panelBotoes.add(botaoConfirmarContinuar);
        panelBotoes.add(botaoCancelar);

        final JPanel panelRaiz = new JPanel();
        panelRaiz.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panelRaiz.setLayout(new BoxLayout(panelRaiz, BoxLayout.Y_AXIS));
        panelRaiz.add(panelCabecalho);
        panelRaiz.add(panelPrincipal);
        // Added after the main panel and before payments; this call also creates the scheduling
        // fields that confirmar reads for delivery orders.
        if (conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY) {
            panelRaiz.add(construirPanelDelivery(conta, entidade));
        }
        if (mostrarPainelEntrega) {
            panelRaiz.add(Box.createVerticalStrut(5));
            panelRaiz.add(panelPagamento);
        }
        panelRaiz.add(panelBotoes);

        // The first load shows only unconfirmed items, matching the unchecked state of the
        // show-all checkbox.
        mostrarItens(tableItens, itens, true);

        this.setSize(800, 700);
        this.setLocationRelativeTo(pc.getPdv());
        this.getContentPane().add(panelRaiz);
        // Modal, so setVisible(true) by the caller blocks until confirmar or cancel hides the
        // dialog.
        this.setModal(true);

        JRootPane rootPane = this.getRootPane();

        // Window-wide bindings: Escape cancels, F10 confirms and F11 confirms and continues,
        // whichever component has focus.
        rootPane.registerKeyboardAction(listenerCancelar, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rootPane.registerKeyboardAction(listenerConfirmar, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rootPane.registerKeyboardAction(listenerConfirmarContinuar, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Deferred to a later event so focus reaches the cash field after the dialog is built,
        // rather than staying on the confirm button, which requested focus earlier.
        SwingUtilities.invokeLater(() -> {
            txtValorDinheiro.requestFocus();
        });
    }

    /**
     * Returns the delivery block: a scrollable, read-only address panel beside a scheduling panel.
     * It also initializes the date, time and production fields from the account's current
     * schedule.
     */
    private JPanel construirPanelDelivery(final ContaCliente conta, final Entidade entidade) {
        String nome = "";
        String cep = "";
        String cidadeUf = "";
        String endereco = "";
        String complemento = "";
        String referencia = "";
        String bairro = "";
        String telefone = "";
        String tipoPessoa = "";

        // Every displayed field stays an empty string unless the entity and its address exist and
        // both the city and the state lookups succeed; otherwise the labels render blank.
        if (entidade != null && entidade.getEndereco() != null) {
            Endereco entrega = EvlarixHelper.getEnderecoPedido(conta, entidade);
            Cidade enderecoCidade = CidadeRN.getInstance().buscarPorId(entrega.getIdCidade());
            Estado enderecoEstado = EstadoRN.getInstance().buscarPorId(entrega.getIdEstado());

            if (enderecoCidade != null && enderecoEstado != null) {
                nome = entidade.getNome();
                cep = entrega.getCep();
                // City and state code are joined into a single display value.
                cidadeUf = enderecoCidade.getNome() + PromocaoUtil.IIiIiiiIIIII("") + enderecoEstado.getCodigo();
                telefone = entidade.getTelefone();
                tipoPessoa = entidade.getTipoPessoa().getDescricao();
                endereco = entrega.getEndereco() + UsuarioPdv.IIiIiiiIIIII("") + entrega.getNumero();
                complemento = entrega.getComplemento();
                referencia = entrega.getReferencia();
                bairro = entrega.getBairro();
            }
        }

        final JPanel panelEndereco = new JPanel();
        panelEndereco.setOpaque(false);
        panelEndereco.setLayout(new GridBagLayout());

        GridBagConstraints constraintsUltimaColuna = new GridBagConstraints();
        constraintsUltimaColuna.gridwidth = GridBagConstraints.REMAINDER;
        constraintsUltimaColuna.gridheight = 1;
        constraintsUltimaColuna.anchor = GridBagConstraints.NORTHWEST;
        constraintsUltimaColuna.weightx = 1;

        GridBagConstraints constraintsLabel = new GridBagConstraints();
        constraintsLabel.gridwidth = 1;
        constraintsLabel.gridheight = 1;
        constraintsLabel.anchor = GridBagConstraints.NORTHEAST;
        constraintsLabel.insets = new Insets(0, 0, 5, 10);
        panelEndereco.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(new EvlarixLabel(nome, EvlarixLabel.Estilo.NEGRITO, 14F), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(new EvlarixLabel(cep, EvlarixLabel.Estilo.NEGRITO, 14F), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(new EvlarixLabel(cidadeUf, EvlarixLabel.Estilo.NEGRITO, 14F), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        // Address, complement and reference use wrapping read-only text areas, since these values
        // can be longer than the single-line labels used for the other fields.
        panelEndereco.add(criarTextArea(endereco), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(criarTextArea(complemento), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(criarTextArea(referencia), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(new EvlarixLabel(bairro, EvlarixLabel.Estilo.NEGRITO, 14F), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(new EvlarixLabel(telefone, EvlarixLabel.Estilo.NEGRITO, 14F), constraintsUltimaColuna);
        panelEndereco.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        panelEndereco.add(new EvlarixLabel(tipoPessoa, EvlarixLabel.Estilo.NEGRITO, 14F), constraintsUltimaColuna);

        final Scroll scroll = new Scroll(panelEndereco);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), UsuarioPdv.IIiIiiiIIIII(""), TitledBorder.LEFT, TitledBorder.TOP, FontePdv.NEGRITO_12));

        txtAgendamentoData = new DateInput();
        txtAgendamentoData.setPreferredSize(new Dimension(75, 20));
        txtAgendamentoData.setFont(txtAgendamentoData.getFont().deriveFont(14F));
        txtAgendamentoData.setEnviaTeclaAcao(false);
        // The date and time are prefilled only when the account already has a schedule start;
        // otherwise both inputs start empty.
        if (conta.getInicioAgendamento() != null) {
            txtAgendamentoData.setValor(conta.getInicioAgendamento().toLocalDate());
        }

        txtAgendamentoHora = new HourInput();
        txtAgendamentoHora.setPreferredSize(new Dimension(75, 20));
        txtAgendamentoHora.setFont(txtAgendamentoHora.getFont().deriveFont(14F));
        txtAgendamentoHora.enviaTeclaAcao(false);
        if (conta.getInicioAgendamento() != null) {
            txtAgendamentoHora.setValor(conta.getInicioAgendamento().toLocalTime());
        }

        chkEnviarParaProducao = new EvlarixCheckbox(PromocaoUtil.IIiIiiiIIIII(""));
        chkEnviarParaProducao.setFont(chkEnviarParaProducao.getFont().deriveFont(14F));
        // The initial production choice follows the account's scheduling status, falls back to the
        // stored setting while scheduling is pending, and defaults to produce when the order is
        // not scheduled.
        if (conta.getStatusAgendamento() == StatusAgendamentoPedido.AGENDADO_COM_PRODUCAO) {
            chkEnviarParaProducao.setSelected(true);
        } else if (conta.getStatusAgendamento() == StatusAgendamentoPedido.AGENDADO_SEM_PRODUCAO) {
            chkEnviarParaProducao.setSelected(false);
        } else if (conta.getStatusAgendamento() == StatusAgendamentoPedido.AGENDAMENTO_PENDENTE) {
            // A stored value of 1 means produce scheduled orders; any other integer leaves the box
            // unchecked.
            chkEnviarParaProducao.setSelected(mapConfig.<Integer>getValor(GourmetChave.PRODUZIR_PEDIDOS_AGENDADOS).intValue() == 1);
        } else {
            // Se o pedido não for agendado, então configuramos a produção para feita
            chkEnviarParaProducao.setSelected(true);
        }

        final JPanel panelData = new JPanel();
        panelData.setOpaque(false);
        panelData.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelData.add(txtAgendamentoData);
        // Shortcut buttons set the date to today or to tomorrow from DataHoraFactory.
        panelData.add(new BotaoEvlarix(UsuarioPdv.IIiIiiiIIIII(""), (ActionEvent e) -> txtAgendamentoData.setValor(DataHoraFactory.getData())));
        panelData.add(new BotaoEvlarix(PromocaoUtil.IIiIiiiIIIII(""), (ActionEvent e) -> txtAgendamentoData.setValor(DataHoraFactory.getData().plusDays(1L))));

        final JPanel panelHora = new JPanel();
        panelHora.setOpaque(false);
        panelHora.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelHora.add(txtAgendamentoHora);
        // Each time button first fills an empty field with the current time and then adds its
        // offset (15, 30 or 60 minutes). LocalTime wraps at midnight, so 23:50 plus 15 gives 00:05
        // without changing the date field.
        panelHora.add(new BotaoEvlarix(UsuarioPdv.IIiIiiiIIIII(""), (ActionEvent e) -> {
            if (txtAgendamentoHora.getValor() == null) {
                txtAgendamentoHora.setValor(DataHoraFactory.getDataHora().toLocalTime());
            }
            txtAgendamentoHora.setValor(txtAgendamentoHora.getValor().plusMinutes(15));
        }));
        panelHora.add(new BotaoEvlarix(PromocaoUtil.IIiIiiiIIIII(""), (ActionEvent e) -> {
            if (txtAgendamentoHora.getValor() == null) {
                txtAgendamentoHora.setValor(DataHoraFactory.getDataHora().toLocalTime());
            }
            txtAgendamentoHora.setValor(txtAgendamentoHora.getValor().plusMinutes(30));
        }));
        panelHora.add(new BotaoEvlarix(UsuarioPdv.IIiIiiiIIIII(""), (ActionEvent e) -> {
            if (txtAgendamentoHora.getValor() == null) {
                txtAgendamentoHora.setValor(DataHoraFactory.getDataHora().toLocalTime());
            }
            txtAgendamentoHora.setValor(txtAgendamentoHora.getValor().plusHours(1));
        }));
        // GridBagLayout keeps its own copy of the constraints on each add, so changing the anchor
        // here affects only the scheduling labels below, not the address labels already placed.
        constraintsLabel.anchor = GridBagConstraints.CENTER;

        final RoundedPanelEvlarix painelAgendamento = new RoundedPanelEvlarix();
        painelAgendamento.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), PromocaoUtil.IIiIiiiIIIII(""), TitledBorder.LEFT, TitledBorder.TOP, FontePdv.NEGRITO_12));
        painelAgendamento.setLayout(new GridBagLayout());
        painelAgendamento.add(new EvlarixLabel(UsuarioPdv.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        painelAgendamento.add(panelData, constraintsUltimaColuna);
        painelAgendamento.add(new EvlarixLabel(PromocaoUtil.IIiIiiiIIIII(""), EvlarixLabel.Estilo.NEGRITO, 14F), constraintsLabel);
        painelAgendamento.add(panelHora, constraintsUltimaColuna);
        painelAgendamento.add(chkEnviarParaProducao, constraintsUltimaColuna);

        final JPanel panelContainer = new JPanel();
        panelContainer.setOpaque(false);
        panelContainer.setLayout(new BorderLayout(5, 0));
        panelContainer.add(scroll, UsuarioPdv.IIiIiiiIIIII(""));
        panelContainer.add(painelAgendamento, PromocaoUtil.IIiIiiiIIIII(""));
        return panelContainer;
    }

    /**
     * Recomputes the balance and updates the label and the confirm button. The valorDinheiro
     * parameter is reused to hold the remaining amount. The card check comes first: with a total
     * of 100, a card value of 120 disables confirm even when the sum balances. A remaining 20
     * shows that amount to two decimals and disables confirm. A remaining -15 shows 15 as change
     * and enables it. Exactly zero enables it.
     */
    private void atualizarFaltaOuSobra(BigDecimal valorDinheiro, BigDecimal valorCartao, BigDecimal valorCheque, BigDecimal valorOutros, BigDecimal valorPix, BigDecimal valorCarteiraDigital, BigDecimal valorCrediario, JLabel labelFalta, ContaCliente conta, JButton botao) {
        valorDinheiro = getSaldoValorCombinado(conta, valorDinheiro, valorCartao, valorCheque, valorOutros, valorPix, valorCarteiraDigital, valorCrediario);
        if (valorCartao.compareTo(conta.getValorTotal()) > 0) {
            labelFalta.setText(UsuarioPdv.IIiIiiiIIIII(""));
            botao.setEnabled(false);
        } else if (valorDinheiro.compareTo(BigDecimal.ZERO) == 0) {
            labelFalta.setText(PromocaoUtil.IIiIiiiIIIII(""));
            botao.setEnabled(true);
        } else if (valorDinheiro.compareTo(BigDecimal.ZERO) > 0) {
            labelFalta.setText(UsuarioPdv.IIiIiiiIIIII("") + Util.formataNumero(valorDinheiro, PromocaoUtil.IIiIiiiIIIII(""), 2));
            botao.setEnabled(false);
        } else if (valorDinheiro.compareTo(BigDecimal.ZERO) < 0) {
            labelFalta.setText(UsuarioPdv.IIiIiiiIIIII("") + Util.formataNumero(valorDinheiro.abs(), PromocaoUtil.IIiIiiiIIIII(""), 2));
            botao.setEnabled(true);
        }
        labelFalta.repaint();
    }

    /**
     * Sums the seven amounts and subtracts the sum from the account total. A positive result is
     * still owed and a negative one is change; for example, total 100 minus payments of 120 gives
     * -20.
     */
    private BigDecimal getSaldoValorCombinado(ContaCliente conta, BigDecimal valorDinheiro, BigDecimal valorCartao, BigDecimal valorCheque, BigDecimal valorOutros, BigDecimal valorPix, BigDecimal valorCarteirDigital, BigDecimal valorCrediario) {
        valorDinheiro = valorDinheiro.add(valorCartao).add(valorCheque).add(valorOutros).add(valorPix).add(valorCarteirDigital).add(valorCrediario);
        return conta.getValorTotal().subtract(valorDinheiro);
    }

    /**
     * Written by the cancel listener and by confirmar; callers read the result through isConfirmou
     * after the modal dialog closes.
     */
    public void setConfirmou(boolean confirmou) {
        this.confirmou = confirmou;
    }

    public boolean isConfirmou() {
        return confirmou;
    }

    /**
     * Read-only, word-wrapping area 22 columns wide with no background, so long address text wraps
     * and looks like a label.
     */
    private static JTextArea criarTextArea(String texto) {
        final EvlarixTextArea area = new EvlarixTextArea();
        area.setFont(FontePdv.NEGRITO_14);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setColumns(22);
        area.setText(texto);
        area.setOpaque(false);
        return area;
    }

    /**
     * Sets the print flag on every item returned by the table's data source and then fires a full
     * data change so the checkbox column repaints.
     */
    private void marcarTodosParaImprimir(final EvlarixTable<ContaClienteItem> tabela, boolean imprimir) {
        for (ContaClienteItem item : tabela.getFonteDados()) {
            item.setImprimir(imprimir);
        }
        tabela.fireTableDataChanged();
    }

    /**
     * Rebuilds the table model from the full list and always skips cancelled items. For items A
     * (cancelled), B (confirmed) and C (unconfirmed), passing true shows only C and passing false
     * shows B and C.
     */
    private void mostrarItens(final EvlarixTable<ContaClienteItem> tabela, final List<ContaClienteItem> todosItens, final boolean apenasNaoConfirmados) {
        tabela.getModelo().clear();
        for (ContaClienteItem item : todosItens) {
            if (item.isCancelado()) {
                continue;
            }
            if (apenasNaoConfirmados) {
                if (!item.isConfirmado()) {
                    tabela.getModelo().add(item);
                }
            } else {
                tabela.getModelo().add(item);
            }
        }
        tabela.fireTableDataChanged();
    }

    /**
     * Runs the whole confirmation. Scheduling and payment are written to the account only for
     * delivery orders without integration; the continue flag and the confirmed state are set for
     * every order. A validation failure throws before the dialog hides, so the user can correct
     * the input.
     */
    private void confirmar(ContaCliente conta, List<ContaClienteItem> itens, boolean confirmarContinuar) throws UnicoMensagemUsuarioException {
        // Runs before any validation, so the print point and production choice are saved even when
        // a scheduling check below throws.
        salvarConfiguracoes();
        // This branch reads the scheduling fields, which exist here because the delivery type
        // caused construirPanelDelivery to run in the constructor.
        if (conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY && conta.getTipoIntegracao() == TipoIntegracaoEvlarix.SEM_INTEGRACAO) {
            LocalDate data = txtAgendamentoData.getValor();
            LocalTime hora = txtAgendamentoHora.getValor();
            // A pending schedule must have both date and time, even when both are empty.
            if (conta.getStatusAgendamento() == StatusAgendamentoPedido.AGENDAMENTO_PENDENTE) {
                // Em modo pendente, obrigatoriamente precisamos da data e hora informadas
                assertDataHoraAgendamento(data, hora);
            }
            LocalDateTime inicioAgendamento = null;
            // Any partial input needs both parts. For example, a date with no time throws, and
            // leaving both empty keeps the start null unless the schedule is pending.
            if (data != null || hora != null) {
                assertDataHoraAgendamento(data, hora);
                // Safe to combine here only because the assertion above guarantees both values are
                // non-null.
                inicioAgendamento = data.atTime(hora);
                // The start must be strictly in the future. If it is now 14:00, a start of 14:00
                // is rejected and 14:01 is accepted.
                if (inicioAgendamento.compareTo(DataHoraFactory.getDataHora()) <= 0) {
                    throw new UnicoMensagemUsuarioException(UsuarioPdv.IIiIiiiIIIII(""), PromocaoUtil.IIiIiiiIIIII(""));
                }
            }

            // The scheduling status is set from the checkbox whether or not a date was entered.
            if (chkEnviarParaProducao.isSelected()) {
                conta.setStatusAgendamento(StatusAgendamentoPedido.AGENDADO_COM_PRODUCAO);
            } else {
                conta.setStatusAgendamento(StatusAgendamentoPedido.AGENDADO_SEM_PRODUCAO);
            }

            // Same sum as getSaldoValorCombinado, kept here as the combined amount stored on the
            // account.
            BigDecimal combinado = txtValorDinheiro.getValor()
                    .add(txtValorCartao.getValor())
                    .add(txtValorCheque.getValor())
                    .add(txtValorOutros.getValor())
                    .add(txtValorPix.getValor())
                    .add(txtValorCarteiraDigital.getValor())
                    .add(txtValorCrediario.getValor());

            conta.setValorDinheiro(txtValorDinheiro.getValor());
            conta.setValorCartao(txtValorCartao.getValor());
            conta.setValorCheque(txtValorCheque.getValor());
            conta.setValorOutros(txtValorOutros.getValor());
            conta.setValorPix(txtValorPix.getValor());
            conta.setValorCarteiraDigital(txtValorCarteiraDigital.getValor());
            conta.setValorCrediario(txtValorCrediario.getValor());
            conta.setValorCombinado(combinado);
            // Change equals the combined amount minus the total; 120 paid on a total of 100 stores
            // 20. A negative value would mean a shortfall, which the disabled confirm button
            // normally prevents.
            conta.setValorTroco(combinado.subtract(conta.getValorTotal()));
            conta.setInicioAgendamento(inicioAgendamento);
            // Start and end are set to the same instant, and both are set to null when no schedule
            // was entered.
            conta.setFimAgendamento(inicioAgendamento);
        }

        // Recorded for every order type, so the caller can tell whether confirm-and-continue was
        // used.
        conta.setContinuarAgrupando(confirmarContinuar);

        // The flag is set before hiding, so the caller unblocked from the modal setVisible sees
        // true.
        setConfirmou(true);
        setVisible(false);
    }

    /**
     * Throws the user-facing exception when either part is missing; callers rely on it to make the
     * data.atTime(hora) call in confirmar safe.
     */
    private void assertDataHoraAgendamento(LocalDate data, LocalTime hora) throws UnicoMensagemUsuarioException {
        if (data == null || hora == null) {
            throw new UnicoMensagemUsuarioException(UsuarioPdv.IIiIiiiIIIII(""), PromocaoUtil.IIiIiiiIIIII(""));
        }
    }

    /**
     * Resets the model, adds a leading entry, then adds every print point and selects the one
     * whose code, as a string, equals the saved setting. If no code matches, setSelectedItem is
     * never called.
     */
    private void carregarComboPontoImpressao() {
        String padrao = mapConfig.getValor(GourmetChave.PONTO_IMRESSAO);
        // Replacing the model clears any earlier entries, so calling this again does not duplicate
        // the print points.
        comboPontoImpressao.setModel(new DefaultComboBoxModel<>(new PontoImpressao[]{}));
        comboPontoImpressao.addItem(UsuarioPdv.IIiIiiiIIIII(""));
        for (PontoImpressao pi : PontoImpressaoRN.getInstance().buscarLista()) {
            comboPontoImpressao.addItem(pi);
            // Compares the saved value with the code's string form; an empty saved value matches
            // no point.
            if (String.valueOf(pi.getCodigo()).equals(padrao)) {
                comboPontoImpressao.setSelectedItem(pi);
            }
        }
    }

    /**
     * Saves the selected print point's code, or an empty string for the leading entry, and saves
     * the production choice as 1 or 0 when that checkbox exists. The map is then written using the
     * session.
     */
    private void salvarConfiguracoes() {
        String padrao = "";
        final Object item = comboPontoImpressao.getSelectedItem();
        // The leading entry is not a PontoImpressao, so choosing it leaves the saved default
        // empty.
        if (item instanceof PontoImpressao) {
            final PontoImpressao pontoImpressao = (PontoImpressao) item;
            padrao = String.valueOf(pontoImpressao.getCodigo());
        }
        mapConfig.setValor(GourmetChave.PONTO_IMRESSAO, padrao);
        // Non-delivery dialogs never create the checkbox, so they leave the stored production
        // setting unchanged.
        if (chkEnviarParaProducao != null) {
            mapConfig.setValor(GourmetChave.PRODUZIR_PEDIDOS_AGENDADOS, chkEnviarParaProducao.isSelected() ? 1 : 0);
        }
        mapConfig.gravar(pc.getSessao());
    }
}
