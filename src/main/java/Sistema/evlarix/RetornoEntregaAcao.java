/*
 * Lets the operator settle the delivery orders carried by a courier picked from a combo box.
 * executa builds a table of that courier's orders and places it in the PDV display area. It also
 * registers three menu options, and ESC leads back to the action passed to the constructor.
 * trataRequisicaoFuncao applies the chosen option to the one order whose check box is marked, not
 * to the highlighted row. Concluding an order opens a modal dialog of seven payment amounts, which
 * atualizarFaltaOuSobra checks against the order's stored payment values. setaPdvControl must be
 * called before executa, which uses pdvControl right away.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixCheckBoxEditor;
import Sistema.Componentes.EvlarixCheckBoxRenderer;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoKit;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.Util.FontePdv;
import Sistema.evlarix.integracao.EvlarixIntegracaoManager;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaCliente;

public class RetornoEntregaAcao implements Acao {
	/**
	 * These menu option codes are registered with habilitaOpcao at the end of executa and matched
	 * again in trataRequisicaoFuncao, so each pair must stay in step.
	 */
	private static final int PEDIDO_NAO_ENTREGUE = 1;
	private static final int CONCLUIR_ENTREGA = 2;
	private static final int CANCELAR_ENTREGA = 3;
	private PdvControl pdvControl;
	/**
	 * Action that trataRequisicaoControle hands control back to when ESC is pressed.
	 */
	private Acao retorno;
	/**
	 * Created in executa; getPedidoSelecionado and recarregarPedidos read it, so they need executa
	 * to have run first.
	 */
	private EvlarixTable<ContaCliente> tbPedidos;
	private ComboBox comboEntregadores;
	
	public RetornoEntregaAcao(Acao acao) {
		retorno = acao;
	}
	
	@Override
	public void setaPdvControl(PdvControl pdv) {
		pdvControl = pdv;
	}

	@Override
	public void executa() {
		// The cast means this column's values must be Long or null; any other type throws
		// ClassCastException while rendering.
		DefaultTableCellRenderer cellRenderCentro = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Long codigo = (Long)value;
				
				return super.getTableCellRendererComponent(table, codigo, isSelected, hasFocus, row, column);
			}
		};
		
		cellRenderCentro.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		
		List<UnicoTableModelTwoColuna> coluna = new ArrayList<UnicoTableModelTwoColuna>();
		// The first column draws and edits each order's check box, which is the mark that
		// getPedidoSelecionado later looks for.
		coluna.add(new UnicoTableModelTwoColuna(TrataSaldoEmCaixa.decodeString(""), "", 2, 
				new EvlarixCheckBoxRenderer(), new EvlarixCheckBoxEditor()));
		coluna.add(new UnicoTableModelTwoColuna(PromocaoKit.decodeKitText(""), "", cellRenderCentro));
		coluna.add(new UnicoTableModelTwoColuna(TrataSaldoEmCaixa.decodeString(""), PromocaoKit.decodeKitText(""), 180, new DateCellRenderer()));
		// The three price columns are added only when PdvControl.isExibirValoresContas() is true,
		// so the column count depends on that setting.
		if (PdvControl.isExibirValoresContas()){
		    coluna.add(new UnicoTableModelTwoColuna(TrataSaldoEmCaixa.decodeString(""), "", new PrecoCellRenderer()));
		    coluna.add(new UnicoTableModelTwoColuna(PromocaoKit.decodeKitText(""), TrataSaldoEmCaixa.decodeString(""), new PrecoCellRenderer()));
	        coluna.add(new UnicoTableModelTwoColuna(PromocaoKit.decodeKitText(""), TrataSaldoEmCaixa.decodeString(""), new PrecoCellRenderer()));
		    
		}

		UnicoTableModelTwo<ContaCliente> model = new UnicoTableModelTwo<ContaCliente>(coluna);

		// Anonymous subclass with an empty body, so it behaves as a plain EvlarixTable.
		tbPedidos = new EvlarixTable<ContaCliente>(model) {
		};
		
		tbPedidos.setRowHeight(40);
		tbPedidos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbPedidos.setFocusable(false);
		// Single selection is set both through the table and directly on its selection model.
		tbPedidos.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// keeps at most one order marked as selected
		tbPedidos.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent evento) {
				// Skips events fired while the selection is still adjusting, and events with no
				// selected row (index -1).
				if (evento.getValueIsAdjusting() == false && tbPedidos.getSelectedRow() != -1) {
					// The view row index is used directly as an index into the data list, so this
					// relies on table rows staying in model order.
					ContaCliente pedido = tbPedidos.getModelo().getFonteDados().get(tbPedidos.getSelectedRow()); 
					// When the row just selected has its mark set, every other marked order,
					// compared by hash, is unmarked. For example, if A is marked and the user
					// marks B, A is cleared, so getPedidoSelecionado finds B alone.
					if (pedido != null && pedido.isSelecionada()) {
						for (ContaCliente outro : tbPedidos.getModelo().getFonteDados()) {
							if (outro.getHash().equals(pedido.getHash()) == false && outro.isSelecionada()) {
								outro.setSelecionada(false);
							}
						}

						// Repaints the check boxes after marks were cleared in the data list.
						tbPedidos.fireTableDataChanged();
					}
				}
			}
		});
		
		RoundedPanelEvlarix painelPedidos = new RoundedPanelEvlarix();
		painelPedidos.setLayout(new BorderLayout());
		painelPedidos.add(tbPedidos.getPanelWithScroll());
		
		// create the combo box
		comboEntregadores = new ComboBox();
		comboEntregadores.setPreferredSize(new Dimension(400, 40));
		comboEntregadores.setFont(FontePdv.derivar(Font.BOLD, 23.f));
		
		// Starts from an empty model typed for Entidade so that the couriers can be added one by
		// one.
		comboEntregadores.setModel(new DefaultComboBoxModel<Entidade>(new Entidade[] {}));

		for (Entidade entregador : pdvControl.getClientEntidade().buscarEntregadores()) {
			comboEntregadores.addItem(entregador);
		}

		// The listener is attached only after the combo has been filled, so adding the couriers
		// does not trigger reloads.
		comboEntregadores.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evento) {
				recarregarPedidos();
			}
		});
		
		// With standard JComboBox behaviour, setSelectedIndex fires the action listener, so the
		// first courier's orders are loaded here. When there are no couriers, the table stays
		// empty.
		if (comboEntregadores.getItemCount() > 0) {
			comboEntregadores.setSelectedIndex(0);
		}
		
		EvlarixLabel lbEntregador = new EvlarixLabel(PromocaoKit.decodeKitText(""), EvlarixLabel.Estilo.NEGRITO, 23.f);
		
		JPanel painel = new JPanel();
		painel.setOpaque(false);
		painel.setLayout(new FlowLayout());
		painel.add(lbEntregador);
		painel.add(comboEntregadores);
		
		RoundedPanelEvlarix topo = new RoundedPanelEvlarix();
		topo.setTitle(TrataSaldoEmCaixa.decodeString(""), 32);
		topo.setOpaque(false);
		topo.setLayout(new BorderLayout());
		topo.add(painel, PromocaoKit.decodeKitText(""));
		topo.add(painelPedidos, TrataSaldoEmCaixa.decodeString(""));
		
		pdvControl.getLog().escreve("", PromocaoKit.decodeKitText(""));
		
		// These calls reshape the PDV screen for this panel. The input/output panel hidden at the
		// end is shown again by the ESC handling in trataRequisicaoControle.
		pdvControl.getPdv().habilitaMenuDav(false);
		pdvControl.evlarixLayout();
		pdvControl.setaAreaDisplay(topo);
		pdvControl.ampliaPainelAreaDisplay();
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(TrataSaldoEmCaixa.decodeString(""));
		pdvControl.getPainelEntradaSaida().setVisible(false);

		// Registers the three options whose codes trataRequisicaoFuncao dispatches on.
		pdvControl.getPainelMenu().habilitaOpcao(PEDIDO_NAO_ENTREGUE, PromocaoKit.decodeKitText(""));
		pdvControl.getPainelMenu().habilitaOpcao(CONCLUIR_ENTREGA, TrataSaldoEmCaixa.decodeString(""));
		pdvControl.getPainelMenu().habilitaOpcao(CANCELAR_ENTREGA, PromocaoKit.decodeKitText(""));
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
		// The marked order, or null. When it is null, every function request is ignored.
		final ContaCliente pedidoSelecionado = getPedidoSelecionado();
		
		if (pedidoSelecionado != null) {
			if (funcao == PEDIDO_NAO_ENTREGUE) {
				// Marks the order as not delivered by its hash, then reloads the courier's list so
				// the table shows the new state.
				pdvControl.getClientEvlarix().pedidoNaoEntregue(pedidoSelecionado.getHash());
				recarregarPedidos();
			} else if (funcao == CANCELAR_ENTREGA) {
				// The server call and the reload run only when the operator confirms.
				if (pdvControl.confirma(TrataSaldoEmCaixa.decodeString(""), PromocaoKit.decodeKitText(""), TrataSaldoEmCaixa.decodeString(""))) {
					pdvControl.getClientEvlarix().pedidoCancelarEntrega(pedidoSelecionado.getHash());
					recarregarPedidos();
				}
			} else if (funcao == CONCLUIR_ENTREGA) {
				
				// All seven amounts start at zero, so the initial check at the next step shows the
				// full order total as missing.
				final NumericInput txtDinheiro = new NumericInput("", 0);
				final NumericInput txtCartao = new NumericInput("", 0);
				final NumericInput txtCheque = new NumericInput("", 0);
				final NumericInput txtOutros = new NumericInput("", 0);
				final NumericInput txtPix = new NumericInput("", 0);
				final NumericInput txtCarteiraDigital = new NumericInput("", 0);
				final NumericInput txtCrediario = new NumericInput("", 0);
				final UnicoLabel lbFalta;
				
				txtDinheiro.enviaTeclaAcao(false);
				txtCartao.enviaTeclaAcao(false);
				txtCheque.enviaTeclaAcao(false);
				txtOutros.enviaTeclaAcao(false);
				txtPix.enviaTeclaAcao(false);
				txtCarteiraDigital.enviaTeclaAcao(false);
				txtCrediario.enviaTeclaAcao(false);
				
				lbFalta = new UnicoLabel(PromocaoKit.decodeKitText(""));
				lbFalta.setUtilizarSufixoLabel(false);
				
				// The dialog is owned by the PDV window and is centred on it before being shown.
				final Dialog dialog = new Dialog(pdvControl.getPdv(), TrataSaldoEmCaixa.decodeString(""));
				dialog.desabilitaMenuFiscal();
				
				FormPanel form = new FormPanel();
				form.addComponent(txtDinheiro, PromocaoKit.decodeKitText(""));
				form.addComponent(txtCartao, TrataSaldoEmCaixa.decodeString(""));
				form.addComponent(txtCheque, PromocaoKit.decodeKitText(""));
				form.addComponent(txtPix, TrataSaldoEmCaixa.decodeString(""));
				form.addComponent(txtCarteiraDigital, PromocaoKit.decodeKitText(""));
				form.addComponent(txtCrediario, TrataSaldoEmCaixa.decodeString(""));
				form.addComponent(txtOutros, PromocaoKit.decodeKitText(""));

				JPanel panelNorth = new JPanel();
				panelNorth.setLayout(new BorderLayout());
				panelNorth.add(form, TrataSaldoEmCaixa.decodeString(""));
				panelNorth.add(lbFalta, PromocaoKit.decodeKitText(""));

				final BotaoEvlarix btCancelar = new BotaoEvlarix(TrataSaldoEmCaixa.decodeString(""));
				// Cancel only hides the dialog; nothing is sent. The same listener is bound to ESC
				// below.
				final ActionListener cancelarAction = new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						dialog.setVisible(false);
					}
				};
				
				btCancelar.addActionListener(cancelarAction);
				
				final BotaoEvlarix btConfirmar = new BotaoEvlarix(PromocaoKit.decodeKitText(""));
				// Reads all seven amounts when the operator confirms.
				final ActionListener confirmarAction = new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						BigDecimal dinheiro = txtDinheiro.getValor();
						BigDecimal cartao = txtCartao.getValor();
						BigDecimal cheque = txtCheque.getValor();
						BigDecimal outros = txtOutros.getValor();
						BigDecimal pix = txtPix.getValor();
						BigDecimal carteiraDigital = txtCarteiraDigital.getValor();
						BigDecimal crediario = txtCrediario.getValor();
						
						// Sends the selected courier's id, the order and the seven amounts in this
						// fixed order, so the argument positions must match concluirEntrega.
						pdvControl.getClientEvlarix().concluirEntrega(getEntregadorSelecionado().getId(), pedidoSelecionado, dinheiro, 
								cartao, cheque, outros, pix, carteiraDigital, crediario);

						// After concluding, the order's status is set to ENTREGUE through the
						// integration manager, then the table is reloaded and the dialog closed.
						EvlarixIntegracaoManager.atualizarStatusPedido(pedidoSelecionado, SituacaoEvlarix.ENTREGUE);
						recarregarPedidos();
						dialog.setVisible(false);
					}
				};
				
				btConfirmar.addActionListener(confirmarAction);
				
				JPanel panelSouth = new JPanel();
				panelSouth.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
				panelSouth.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
				panelSouth.add(btConfirmar);
				panelSouth.add(btCancelar);
			
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				panel.add(panelNorth);
				panel.add(panelSouth);
				
				dialog.getContentPane().add(panel);
				// Because the dialog is modal, setVisible(true) at the end blocks until cancel or
				// confirm hides it, and only then does trataRequisicaoFuncao return.
				dialog.setModal(true);
				dialog.getRootPane().registerKeyboardAction(cancelarAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
				// F10 runs the same listener as the confirm button, and ESC runs the cancel
				// listener.
				dialog.getRootPane().registerKeyboardAction(confirmarAction, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
				
				// Focus is requested through the event queue, so it runs once the modal dialog is
				// showing rather than before it exists on screen.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						txtDinheiro.requestFocus();
					}
				});

				// Sets the label and the confirm button once before any typing; with all zeros,
				// any order total above zero leaves confirm disabled.
				atualizarFaltaOuSobra(txtDinheiro.getValor(), txtCartao.getValor(), txtCheque.getValor(), txtOutros.getValor(), txtPix.getValor(), txtCarteiraDigital.getValor(), txtCrediario.getValor(), lbFalta, pedidoSelecionado, btConfirmar);

				// Each insert, remove or change in any of the seven fields recomputes the
				// difference from every field's current value.
				DocumentListener atualizaListener = new DocumentListener() {
					@Override public void changedUpdate(DocumentEvent evento) {
						atualizarFaltaOuSobra(txtDinheiro.getValor(), txtCartao.getValor(), txtCheque.getValor(), txtOutros.getValor(), txtPix.getValor(), txtCarteiraDigital.getValor(), txtCrediario.getValor(), lbFalta, pedidoSelecionado, btConfirmar);
					}
					@Override public void removeUpdate(DocumentEvent evento) {
						atualizarFaltaOuSobra(txtDinheiro.getValor(), txtCartao.getValor(), txtCheque.getValor(), txtOutros.getValor(), txtPix.getValor(), txtCarteiraDigital.getValor(), txtCrediario.getValor(), lbFalta, pedidoSelecionado, btConfirmar);
					}
					@Override public void insertUpdate(DocumentEvent evento) {
						atualizarFaltaOuSobra(txtDinheiro.getValor(), txtCartao.getValor(), txtCheque.getValor(), txtOutros.getValor(), txtPix.getValor(), txtCarteiraDigital.getValor(), txtCrediario.getValor(), lbFalta, pedidoSelecionado, btConfirmar);
					}
				};
				
				txtDinheiro.getDocument().addDocumentListener(atualizaListener);
				txtCartao.getDocument().addDocumentListener(atualizaListener);
				txtCheque.getDocument().addDocumentListener(atualizaListener);
				txtOutros.getDocument().addDocumentListener(atualizaListener);
				txtPix.getDocument().addDocumentListener(atualizaListener);
				txtCarteiraDigital.getDocument().addDocumentListener(atualizaListener);
				txtCrediario.getDocument().addDocumentListener(atualizaListener);

				// Packs the dialog after all components are added so that its size fits them.
				dialog.pack();
				dialog.setLocationRelativeTo(pdvControl.getPdv());
				dialog.setVisible(true);
			}
		}
	}

	/**
	 * Subtracts the sum of the seven entered amounts from the sum of the order's seven stored
	 * values. Zero enables confirm; a positive remainder is shown as missing and disables confirm;
	 * a negative one is shown as its absolute value and leaves confirm enabled. For example, with
	 * an order of 30 cash plus 20 card, entering 40 cash gives 10 and confirm is disabled. Adding
	 * 20 card gives -10, so 10.00 is shown and confirm is enabled. No argument may be null.
	 */
	public static void atualizarFaltaOuSobra(BigDecimal dinheiro, BigDecimal cartao, 
			BigDecimal cheque, BigDecimal outros, BigDecimal pix, BigDecimal carteiraDigital, BigDecimal crediario, JLabel lbFalta, 
			ContaCliente pedidoSelecionado, JButton btConfirmar) {

		BigDecimal pagamento = dinheiro.add(cartao).add(cheque).add(outros).add(pix).add(carteiraDigital).add(crediario);
		BigDecimal total = 	pedidoSelecionado.getValorDinheiro().add(pedidoSelecionado.getValorCartao())
				.add(pedidoSelecionado.getValorCheque()).add(pedidoSelecionado.getValorOutros())
				.add(pedidoSelecionado.getValorPix()).add(pedidoSelecionado.getValorCarteiraDigital())
				.add(pedidoSelecionado.getValorCrediario());

		// Faltando/Sobrando
		BigDecimal valor = total.subtract(pagamento);

		// compareTo is used rather than equals, so 0 and 0.00 both count as an exact match.
		if (valor.compareTo(BigDecimal.ZERO) == 0) {
			lbFalta.setText(TrataSaldoEmCaixa.decodeString(""));
			btConfirmar.setEnabled(true);
		} else if (valor.compareTo(BigDecimal.ZERO) > 0) {
			lbFalta.setText(PromocaoKit.decodeKitText("") + Util.formataNumero(valor, TrataSaldoEmCaixa.decodeString(""), 2));
			btConfirmar.setEnabled(false);
		} else if (valor.compareTo(BigDecimal.ZERO) < 0) {
			lbFalta.setText(PromocaoKit.decodeKitText("") + Util.formataNumero(valor.abs(), TrataSaldoEmCaixa.decodeString(""), 2));
			btConfirmar.setEnabled(true);
		}
		
		// Forces a repaint so the new text appears immediately.
		lbFalta.repaint();
	}
	
	@Override
	public void trataEntradaDados(final String dados) throws UnicoMensagemUsuarioException {
	}

	@Override
	public void trataRequisicaoControle(final int codigoAcao) throws UnicoMensagemUsuarioException {
		// Only ESC is handled here: it shows the input/output panel hidden in executa again,
		// restores the display and auxiliary areas, then runs the return action.
		if (codigoAcao == KeyEvent.VK_ESCAPE) {
			pdvControl.getPainelEntradaSaida().setVisible(true);
			pdvControl.restauraPainelAreaDisplay();
			pdvControl.setaAreaAuxiliar1Default();
			pdvControl.executaAcao(retorno);
		}
	}
	
	/**
	 * Returns the first marked order in list order, or null if the list is empty or nothing is
	 * marked. The selection listener keeps at most one mark, but only after a row selection event.
	 */
	private ContaCliente getPedidoSelecionado() {
		for (ContaCliente escolha : tbPedidos.getModelo().getFonteDados()) {
			if (escolha.isSelecionada()) {
				return escolha;
			}
		}

		return null;
	}

	/**
	 * With no courier selected, nothing changes. A null list from the server also leaves the
	 * previous rows in place.
	 */
	private void recarregarPedidos() {
		Entidade entregador = getEntregadorSelecionado();
		
		if (entregador != null) {
			// Reaches the client through the static PdvControl.getPdvControl() rather than the
			// pdvControl field.
			List<ContaCliente> pedidos = PdvControl.getPdvControl().getClientEvlarix().buscarListaDeliveryPorEntregador(entregador.getId());

			if (pedidos != null) {
				tbPedidos.getModelo().setFonteDados(pedidos);
				tbPedidos.getModelo().fireTableDataChanged();
			}	
		}
	}
	
	/**
	 * Returns null when the combo is empty or nothing is selected (index -1).
	 */
	private Entidade getEntregadorSelecionado() {
		Entidade entregador = null;
		
		if (comboEntregadores.getSelectedIndex() >= 0) {
			entregador = (Entidade)comboEntregadores.getSelectedItem();
		}
		
		return entregador;
	}
}
