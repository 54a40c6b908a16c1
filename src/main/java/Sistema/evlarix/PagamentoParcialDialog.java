/*
 * Runs a modal screen for paying part of a customer account. The upper table lists the account's
 * items with a chosen quantity and a people count per item, and the lower table lists the partial
 * payments that are not cancelled. Every change to quantities or people runs atualizarItensPagar,
 * which rebuilds the items to pay and the amount; the amount field's document listener then adds
 * the optional service fee to give the total. Paying checks the amount against the pending total
 * and hands everything to PagamentoParcialHelper. Cancelling a selected payment goes through the
 * same helper, and then both tables are redrawn from the account.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanelSimples;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Componentes.EvlarixCheckBoxEditor;
import Sistema.Componentes.EvlarixCheckBoxRenderer;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixNumericInput;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoKit;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Util.FontePdv;
import Sistema.View.BotaoMenu;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ItemPagar;
import evlarix.pojo.PagamentoParcial;

/**
 * All input fields are created by the construir methods, so the display and update methods below
 * must only run after construction has built them.
 */
public class PagamentoParcialDialog extends Dialog {

  /**
   * Obtained once from PdvControl.getPdvControl() and shared by every instance of the dialog.
   */
  private static final PdvControl PC = PdvControl.getPdvControl();
  private ContaCliente conta;
  /**
   * The account's items as passed in; kept so cancelling can redraw the item table and paying can
   * hand them to the helper.
   */
  private List<ContaClienteItem> itensConta;
  /**
   * Raw percentage; calculations only see it through getPercentualTaxaServico, which gives zero
   * while taxaServico is false.
   */
  private BigDecimal percentualTaxaServico;
  /**
   * Reused list: atualizarItensPagar clears it and refills it with the items whose chosen quantity
   * is non-zero, and pagar passes it to the helper.
   */
  private List<ItemPagar> itensPagar;
  /**
   * Package-visible, unlike the other fields.
   */
  EvlarixTable<ItemPagar> tableItens;
  private EvlarixTable<PagamentoParcial> tablePagamentos;
  private EvlarixNumericInput txtValorPagar;
  private EvlarixNumericInput txtTotalPendente;
  private EvlarixNumericInput txtTotalPagar;
  private EvlarixNumericInput txtTotalJaPago;
  private EvlarixNumericInput txtValorTotalConta;
  private EvlarixNumericInput txtValorRestante;
  private TextInput txtNomeCliente;
  private EvlarixNumericInput txtNumPessoas;
  private EvlarixNumericInput txtTaxaServico;
  private BotaoEvlarix btnTaxaServico;
  /**
   * Starts true unless the account is flagged as without service fee; the fee button flips it.
   */
  private boolean taxaServico;

  public PagamentoParcialDialog(ContaCliente contaCliente, List<ContaClienteItem> itensDaConta, BigDecimal percentual) {
    super(PC.getPdv(), PromocaoKit.decode(""));

    desabilitaMenuFiscal();


    conta = contaCliente;
    itensConta = itensDaConta;
    percentualTaxaServico = percentual;
    taxaServico = !contaCliente.isSemTaxaServico();
    itensPagar = new ArrayList<ItemPagar>();
    // construirTableItens also creates txtTotalPendente, through construirTableItensForm.
    tableItens = construirTableItens();
    tablePagamentos = construirTablePagamentos();

    final RoundedPanel painelItens = construirItensForm();
    final RoundedPanel painelPagamentos = construirPagamentosForm();

    BotaoMenu btnFechar = new BotaoMenu(TefDiscadoDebug.decode(""));
    btnFechar.setTipo(TipoBotaoPdv.NEUTRO);
    btnFechar.setAtalho(1027);

    final BotaoMenu btnPagar = new BotaoMenu(PromocaoKit.decode(""));
    btnPagar.setTipo(TipoBotaoPdv.POSITIVO);
    btnPagar.setAtalho(1);

    BotaoMenu btnCancelar = new BotaoMenu(TefDiscadoDebug.decode(""));
    btnCancelar.setTipo(TipoBotaoPdv.NEGATIVO);
    btnCancelar.setAtalho(2);

    final ActionListener fecharAcao = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    };
    btnFechar.addActionListener(fecharAcao);
    // The same instance serves the button and the F1 key, so both share one timestamp and one
    // guard against double submission.
    final ActionListener pagarAcao = new ActionListener() {
      private final Long DELTA = 2000L;
      private Long ultimoClique = 0L;

      @Override
      public void actionPerformed(ActionEvent e) {
        Long agora = System.currentTimeMillis();
        // Runs only if more than DELTA milliseconds have passed since the last run. ultimoClique
        // starts at zero, so the first press always runs. Example: presses at t, t+1500 and t+2500
        // run pagar at t and at t+2500 only.
        if (agora - ultimoClique > DELTA) {
          pagar();
          // Set after every run, even when pagar only showed an error, so a retry must also wait
          // out DELTA.
          ultimoClique = agora;
        }
      }
    };
    btnPagar.addActionListener(pagarAcao);
    final ActionListener cancelarAcao = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Errors from cancelar, including those raised by the helper, are shown as a message and
        // the dialog stays open.
        try {
          cancelar();
        } catch (UnicoMensagemUsuarioException ex) {
          PC.exibeMensagem(ex);
        }
      }
    };
    btnCancelar.addActionListener(cancelarAcao);

    JPanel painelBotoes = new JPanel();
    painelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
    painelBotoes.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    painelBotoes.add(btnPagar);
    painelBotoes.add(btnCancelar);
    painelBotoes.add(btnFechar);

    JPanel painelPrincipal = new JPanel();
    painelPrincipal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    painelPrincipal.setOpaque(false);
    painelPrincipal.setLayout(new BoxLayout(painelPrincipal, BoxLayout.Y_AXIS));
    painelPrincipal.add(tableItens.getPanelWithScroll());
    painelPrincipal.add(Box.createVerticalStrut(10));
    painelPrincipal.add(painelItens);
    painelPrincipal.add(Box.createVerticalStrut(10));
    painelPrincipal.add(tablePagamentos.getPanelWithScroll());
    painelPrincipal.add(Box.createVerticalStrut(10));
    painelPrincipal.add(painelPagamentos);
    painelPrincipal.add(Box.createVerticalStrut(10));
    painelPrincipal.add(painelBotoes);

    // These calls write into fields created by the construir methods above, so moving them earlier
    // would hit null fields.
    mostrarItens(itensDaConta);
    mostrarPagamentos(contaCliente.getPagamentosParciais());
    mostrarConta(contaCliente);
    // Computes the first amount and pending total; setting txtValorPagar also fills txtTotalPagar
    // through its document listener.
    atualizarItensPagar();
    // Makes the fee button text and the percentage field match the initial value of taxaServico.
    atualizarTaxaServico();

    setSize(1024, 768);
    setLocationRelativeTo(PC.getPdv());
    getContentPane().add(painelPrincipal);
    setModal(true);
    // Escape, F1 and F2 reuse the button listeners, so keyboard and mouse follow the same paths,
    // including the payment guard.
    getRootPane().registerKeyboardAction(fecharAcao, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(pagarAcao, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(cancelarAcao, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  private JPanel construirTableItensForm() {
    // Read-only field; atualizarItensPagar fills it with the sum of every item's available value,
    // and validarValorSendoPago reads it.
    txtTotalPendente = new EvlarixNumericInput("", 0);
    txtTotalPendente.enviaTeclaAcao(false);
    txtTotalPendente.setPreferredSize(new Dimension(100, 30));
    txtTotalPendente.setEnabled(false);
    txtTotalPendente.setFont(FontePdv.NEGRITO_14);

    final JPanel painel = new JPanel();
    painel.setOpaque(false);
    painel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    painel.add(new EvlarixLabel(PromocaoKit.decode(""), EvlarixLabel.Estilo.NEGRITO, 14.0f));
    painel.add(txtTotalPendente);

    return painel;
  }

  private void mostrarConta(ContaCliente contaCliente) {
    txtValorTotalConta.setValor(contaCliente.getValorTotal());
    // Defaults to one person; pagar reads this field as an integer.
    txtNumPessoas.setValor(BigDecimal.ONE);
  }

  private RoundedPanel construirItensForm() {
    // The only editable money field. atualizarItensPagar overwrites it after every quantity or
    // people change, so a typed value lasts until the next such change.
    txtValorPagar = new EvlarixNumericInput("", 0);
    txtValorPagar.enviaTeclaAcao(false);
    txtValorPagar.setPreferredSize(new Dimension(100, 30));
    txtValorPagar.setFont(FontePdv.NEGRITO_14);
    // Every text change, typed or set in code, recomputes the total with the fee. txtTotalPagar is
    // created just below and must exist before the first change fires this listener.
    txtValorPagar.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        atualizarTotalPagar();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        atualizarTotalPagar();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        atualizarTotalPagar();
      }
    });
    txtTotalPagar = new EvlarixNumericInput("", 0);
    txtTotalPagar.enviaTeclaAcao(false);
    txtTotalPagar.setPreferredSize(new Dimension(100, 30));
    txtTotalPagar.setEnabled(false);
    txtTotalPagar.setFont(FontePdv.NEGRITO_14);
    txtNomeCliente = new TextInput(60);
    txtNomeCliente.enviaTeclaAcao(false);
    txtNomeCliente.setPreferredSize(new Dimension(200, 30));
    txtNomeCliente.setFont(FontePdv.NEGRITO_14);
    txtNumPessoas = new EvlarixNumericInput("", 0);
    txtNumPessoas.enviaTeclaAcao(false);
    txtNumPessoas.setPreferredSize(new Dimension(100, 30));
    txtNumPessoas.setFont(FontePdv.NEGRITO_14);
    // Read-only display of the percentage in effect: the configured percentage, or zero while the
    // fee is off.
    txtTaxaServico = new EvlarixNumericInput("", 0);
    txtTaxaServico.enviaTeclaAcao(false);
    txtTaxaServico.setPreferredSize(new Dimension(100, 30));
    txtTaxaServico.setEnabled(false);
    txtTaxaServico.setFont(FontePdv.NEGRITO_14);
    btnTaxaServico = new BotaoEvlarix(TefDiscadoDebug.decode(""));
    // Flips the fee flag and refreshes both the fee display and the total.
    btnTaxaServico.addActionListener(e -> toggleTaxaServico());
    btnTaxaServico.setPreferredSize(new Dimension(80, 25));


    final RoundedPanel painel = new RoundedPanel();
    painel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    painel.setLayout(new BorderLayout());
    FormPanelSimples formPanel1 = new FormPanelSimples("");
    formPanel1.setComBorda(false);
    formPanel1.addComponent(txtNomeCliente, PromocaoKit.decode(""), false);
    formPanel1.addComponent(txtNumPessoas, TefDiscadoDebug.decode(""), false);
    FormPanelSimples formPanel2 = new FormPanelSimples("");
    formPanel2.setComBorda(false);
    formPanel2.addComponent(txtTaxaServico, btnTaxaServico, PromocaoKit.decode(""));
    formPanel2.addComponent(txtValorPagar, TefDiscadoDebug.decode(""));
    formPanel2.addComponent(txtTotalPagar, PromocaoKit.decode(""));
    painel.add(formPanel1, TefDiscadoDebug.decode(""));
    painel.add(formPanel2, PromocaoKit.decode(""));

    return painel;
  }

  private RoundedPanel construirPagamentosForm() {
    // The three totals below are read-only. mostrarConta fills the account total, and
    // mostrarPagamentos fills the amount already paid and the amount remaining.
    txtTotalJaPago = new EvlarixNumericInput("", 0);
    txtTotalJaPago.enviaTeclaAcao(false);
    txtTotalJaPago.setEnabled(false);
    txtTotalJaPago.setPreferredSize(new Dimension(120, 40));
    txtTotalJaPago.setFont(FontePdv.NEGRITO_14);
    txtValorTotalConta = new EvlarixNumericInput("", 0);
    txtValorTotalConta.enviaTeclaAcao(false);
    txtValorTotalConta.setEnabled(false);
    txtValorTotalConta.setPreferredSize(new Dimension(120, 40));
    txtValorTotalConta.setFont(FontePdv.NEGRITO_14);
    txtValorRestante = new EvlarixNumericInput("", 0);
    txtValorRestante.enviaTeclaAcao(false);
    txtValorRestante.setEnabled(false);
    txtValorRestante.setPreferredSize(new Dimension(120, 40));
    txtValorRestante.setFont(FontePdv.NEGRITO_14);

    EvlarixLabel rotuloTotalJaPago = new EvlarixLabel(
            TefDiscadoDebug.decode(""), EvlarixLabel.Estilo.NEGRITO, 14.0f);
    rotuloTotalJaPago.setHorizontalAlignment(JLabel.RIGHT);
    EvlarixLabel rotuloValorConta = new EvlarixLabel(
            PromocaoKit.decode(""), EvlarixLabel.Estilo.NEGRITO, 14.0f);
    rotuloValorConta.setHorizontalAlignment(JLabel.RIGHT);
    EvlarixLabel rotuloValorRestante = new EvlarixLabel(
            TefDiscadoDebug.decode(""), EvlarixLabel.Estilo.NEGRITO, 14.0f);
    rotuloValorRestante.setHorizontalAlignment(JLabel.RIGHT);
    JPanel painelTotais = new JPanel();
    painelTotais.setOpaque(false);
    // Three rows of label and value pairs; the order of add calls sets the row order.
    painelTotais.setLayout(new GridLayout(3, 2, 4, 4));
    painelTotais.add(rotuloValorConta);
    painelTotais.add(txtValorTotalConta);
    painelTotais.add(rotuloTotalJaPago);
    painelTotais.add(txtTotalJaPago);
    painelTotais.add(rotuloValorRestante);
    painelTotais.add(txtValorRestante);

    final RoundedPanel painel = new RoundedPanel();
    painel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    painel.setLayout(new BorderLayout());
    painel.add(painelTotais, PromocaoKit.decode(""));

    return painel;
  }

  private void cancelar() throws UnicoMensagemUsuarioException {
    // With no selection this is -1, so the method returns without asking for confirmation.
    final int linhaSelecionada = tablePagamentos.getSelectedRow();
    if (linhaSelecionada < 0 || linhaSelecionada >= tablePagamentos.getModelo().getRowCount()) {
      return;
    }
    if (PC.confirma(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), TefDiscadoDebug.decode(""))) {
      // The row index maps into the table's own list, which holds only non-cancelled payments, so
      // it selects the same object the user sees.
      final List<PagamentoParcial> fonte = tablePagamentos.getModelo().getFonteDados();
      final PagamentoParcial selecionado = fonte.get(linhaSelecionada);
      // The helper may throw a user message, which propagates to cancelarAcao. On success, both
      // tables are rebuilt from the account and its items.
      PagamentoParcialHelper.cancelar(selecionado, fonte, conta, itensConta);
      mostrarItens(itensConta);
      mostrarPagamentos(conta.getPagamentosParciais());
    }
  }

  private void pagar() {
    // Name, total with fee and people count are read before validation; validation does not look
    // at them.
    String nomeCliente = txtNomeCliente.getText();
    BigDecimal valor = txtTotalPagar.getValor();
    int numPessoas = txtNumPessoas.getValorInteiro();
    try {
      validarValorSendoPago();
      // valor already includes the fee, and the percentage passed is zero when the fee is off, so
      // the two stay consistent.
      PagamentoParcialHelper.executarPagamentoAcao(valor, conta, itensConta, itensPagar, nomeCliente, numPessoas, getPercentualTaxaServico());
      // Reached only if validation and the helper both succeed; on an exception the dialog stays
      // open with the message shown.
      setVisible(false);
    } catch (UnicoMensagemUsuarioException e) {
      PC.exibeMensagem(e);
    }
  }

  private void validarValorSendoPago() throws UnicoMensagemUsuarioException {
    final BigDecimal pendente = txtTotalPendente.getValor();
    // Compares the amount before fee with the pending total, and an equal amount passes. Example:
    // with 65.00 pending, 70.00 throws and 65.00 passes.
    if (txtValorPagar.getValor().compareTo(pendente) > 0) {
      throw new UnicoMensagemUsuarioException(PromocaoKit.decode(""), TefDiscadoDebug.decode(""));
    }
  }

  private void mostrarItens(List<ContaClienteItem> itens) {
    // Cleared first so repeated calls after a cancel don't duplicate rows. The helper turns the
    // account items into table rows.
    tableItens.getModelo().clear();
    for (ItemPagar itemPagar : PagamentoParcialHelper.getItensPagar(itens)) {
      tableItens.getModelo().add(itemPagar);
    }
    tableItens.fireTableDataChanged();
  }

  private void mostrarPagamentos(List<PagamentoParcial> pagamentos) {
    // Sums only the payments that are not cancelled. Example: account 100.00 with payments 30.00,
    // 20.00 and a cancelled 10.00 gives 50.00 paid and 50.00 remaining.
    BigDecimal totalJaPago = BigDecimal.ZERO;

    tablePagamentos.getModelo().clear();
    for (PagamentoParcial parcial : pagamentos) {
      if (parcial.isCancelado()) {
        continue;
      }
      tablePagamentos.getModelo().add(parcial);
      totalJaPago = totalJaPago.add(parcial.getValorTotal());
    }
    tablePagamentos.fireTableDataChanged();
    txtTotalJaPago.setValor(totalJaPago);

    // Remaining is the account total minus the non-cancelled payments, computed from the account
    // rather than from the item table.
    BigDecimal valorRestante = conta.getValorTotal().subtract(totalJaPago);
    txtValorRestante.setValor(valorRestante);
  }

  private EvlarixTable<ItemPagar> construirTableItens() {
    final EvlarixCheckBoxEditor editor = new EvlarixCheckBoxEditor();
    // These indices refer to positions in the colunas array below; inserting or removing a column
    // shifts them, so they must be updated with it.
    final int indiceColunaPagar = 4;
    final int indiceColunaBotaoMenos = 6;
    final int indiceColunaBotaoMais = 7;
    final int indiceColunaBotaoMenosPessoas = 9;
    final int indiceColunaBotaoMaisPessoas = 10;
    final UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
            new UnicoTableModelTwoColuna(PromocaoKit.decode(""), TefDiscadoDebug.decode(""), 150, new EvlarixWordWrapCellRenderer()),
            new UnicoTableModelTwoColuna(PromocaoKit.decode(""), TefDiscadoDebug.decode(""), 4, new BigDecimalCellRenderer(3, 3)),
            new UnicoTableModelTwoColuna(PromocaoKit.decode(""), TefDiscadoDebug.decode(""), 2),
            new UnicoTableModelTwoColuna(PromocaoKit.decode(""), "", 10, new BigDecimalCellRenderer(2, 2)),
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), 2, new EvlarixCheckBoxRenderer(), editor),
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), 4, new BigDecimalCellRenderer(3, 3)),
            new UnicoTableModelTwoColuna("", "", 1, new ButtonRenderer(IconesFactory.Botoes.MENOS)),
            new UnicoTableModelTwoColuna("", "", 1, new ButtonRenderer(IconesFactory.Botoes.MAIS)),
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), 4, new BigDecimalCellRenderer(0, 0)),
            new UnicoTableModelTwoColuna("", "", 1, new ButtonRenderer(IconesFactory.Botoes.MENOS)),
            new UnicoTableModelTwoColuna("", "", 1, new ButtonRenderer(IconesFactory.Botoes.MAIS)),
    };
    // Only the checkbox column is editable. The plus and minus columns are plain renderers handled
    // by the mouse listener.
    final EvlarixTable<ItemPagar> tabela = new EvlarixTable<ItemPagar>(new UnicoTableModelTwo<ItemPagar>(Arrays.asList(colunas)) {
      @Override
      public boolean isCellEditable(int linha, int coluna) {
        if (coluna == indiceColunaPagar) {
          return true;
        }
        return false;
      }
    });
    tabela.setIntercellSpacing(new Dimension(10, 10));
    tabela.setCellSelectionEnabled(false);
    tabela.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // rowAtPoint and columnAtPoint return -1 for a point outside any cell, and the check below
        // drops such clicks.
        int linha = tabela.rowAtPoint(e.getPoint());
        int coluna = tabela.columnAtPoint(e.getPoint());
        final boolean linhaValida = linha >= 0;
        final boolean colunaValida = coluna >= 0;
        if (!(linhaValida && colunaValida)) {
          return;
        }
        if (coluna == indiceColunaBotaoMenos) {
          incrementarQuantidadeEscolhidaItem(-1, linha);
        } else if (coluna == indiceColunaBotaoMais) {
          incrementarQuantidadeEscolhidaItem(1, linha);
        } else if (coluna == indiceColunaBotaoMenosPessoas) {
          incrementarPessoasItem(-1, linha);
        } else if (coluna == indiceColunaBotaoMaisPessoas) {
          incrementarPessoasItem(1, linha);
        }
      }
    });
    // Edits committed in the checkbox column are reported to this listener, which receives the
    // dialog itself.
    editor.addCellEditorListener(new PagamentoParcialDialogQuantidadeEscolhidaListener(this));
    tabela.getPanelWithScroll().setBorder(BorderFactory.createTitledBorder(null, TefDiscadoDebug.decode(""), TitledBorder.LEFT, TitledBorder.TOP, FontePdv.NEGRITO_12));
    JPanel painelForms = construirTableItensForm();
    // The pending total panel is added inside the table's scroll panel, so it appears under the
    // item list.
    tabela.getPanelWithScroll().add(painelForms, PromocaoKit.decode(""));
    return tabela;
  }

  private void incrementarQuantidadeEscolhidaItem(int delta, int linha) {
    final ItemPagar item = getItem(linha);
    // Only unit items take plus and minus steps; clicks on other items change nothing.
    if (!item.getItem().isUnitario()) {
      return;
    }
    item.incrementarQuantidadeEscolhida(delta);
    atualizarItensPagar();
  }

  private void incrementarPessoasItem(int delta, int linha) {
    // Unlike the quantity, the people count changes for any item.
    getItem(linha).incrementarPessoas(delta);
    atualizarItensPagar();
  }

  /**
   * Package-visible so code outside the dialog can trigger a recalculation. It recomputes
   * everything from the table rows on each call instead of adjusting totals incrementally.
   */
  final void atualizarItensPagar() {
    BigDecimal valorDisponivel = BigDecimal.ZERO;
    BigDecimal valorPagar = BigDecimal.ZERO;
    itensPagar.clear();
    for (ItemPagar itemPagar : tableItens.getModelo().getFonteDados()) {
      // The pay flag is recomputed from the chosen quantity on each call: null or zero clears it,
      // and anything else sets it.
      itemPagar.setPagar(!Util.bigDecimalNullOrZero(itemPagar.getQuantidadeEscolhida()));
      if (itemPagar.isPagar()) {
        // Each chosen item adds its share as rated by the helper. Example: one item rated 12.50
        // and another with zero quantity give an amount of 12.50.
        valorPagar = valorPagar.add(PagamentoParcialHelper.ratearValorPagar(itemPagar.getItem(), itemPagar.getQuantidadeEscolhida()));
        itensPagar.add(itemPagar);
      }
      // Every row counts toward the pending total, chosen or not. Example: available values 40.00
      // and 25.00 give 65.00.
      valorDisponivel = valorDisponivel.add(itemPagar.getValorDisponivel());
    }
    tableItens.fireTableDataChanged();
    // Triggers the amount field's document listener, which refreshes txtTotalPagar with the fee.
    txtValorPagar.setValor(valorPagar);
    txtTotalPendente.setValor(valorDisponivel);
  }

  private EvlarixTable<PagamentoParcial> construirTablePagamentos() {
    final UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), 200),
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), 1, new ADireitaCellRenderer()),
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), 50, new BigDecimalCellRenderer(2, 2)),
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), new BigDecimalCellRenderer(2, 2)),
            new UnicoTableModelTwoColuna(TefDiscadoDebug.decode(""), PromocaoKit.decode(""), 200),};
    // Every cell is read-only; this table only displays payments and provides the row selection
    // for cancelar.
    final EvlarixTable<PagamentoParcial> tabela = new EvlarixTable<PagamentoParcial>(new UnicoTableModelTwo<PagamentoParcial>(Arrays.asList(colunas)) {
      @Override
      public boolean isCellEditable(int linha, int coluna) {
        return false;
      }
    });
    tabela.getPanelWithScroll().setBorder(BorderFactory.createTitledBorder(null, TefDiscadoDebug.decode(""), TitledBorder.LEFT, TitledBorder.TOP, FontePdv.NEGRITO_12));
    return tabela;
  }

  final ItemPagar getItem(int linha) {
    // Returns null for an index outside the model, so callers must pass a row that exists.
    if (linha < 0 || linha >= tableItens.getModelo().getRowCount()) {
      return null;
    } else {
      return tableItens.getModelo().getFonteDados().get(linha);
    }
  }

  private BigDecimal aplicarTaxaServico(BigDecimal valor) {
    // The fee is the value times the percentage, divided by Util.CEM, rounded to two decimals with
    // half-even rounding, then added to the value. With the fee off the percentage is zero, so the
    // result is numerically equal to the input.
    BigDecimal valorTaxaServico = valor.multiply(getPercentualTaxaServico()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
    valor = valor.add(valorTaxaServico);
    return valor;
  }

  private BigDecimal getPercentualTaxaServico() {
    // Both the displayed total and the percentage sent with a payment come from here, so turning
    // the fee off drops it from both.
    if (taxaServico) {
      return percentualTaxaServico;
    }
    return BigDecimal.ZERO;
  }

  private void toggleTaxaServico() {
    taxaServico = !taxaServico;
    // Display is refreshed first, then the total is recomputed with the new percentage.
    atualizarTaxaServico();
    atualizarTotalPagar();
  }

  private void atualizarTaxaServico() {
    if (taxaServico) {
      btnTaxaServico.setText(PromocaoKit.decode(""));
      // The field shows the configured percentage while the fee is on and zero while it is off,
      // matching getPercentualTaxaServico.
      txtTaxaServico.setValor(percentualTaxaServico);
    } else {
      btnTaxaServico.setText(TefDiscadoDebug.decode(""));
      txtTaxaServico.setValor(BigDecimal.ZERO);
    }
  }

  private void atualizarTotalPagar() {
    // Reads the amount currently in the field, so it reflects both typed values and values set by
    // atualizarItensPagar.
    BigDecimal valorTotal = aplicarTaxaServico(txtValorPagar.getValor());
    txtTotalPagar.setValor(valorTotal);
  }
}
