/*
 * Swing view for the iFood order monitor. It opens the critique window for an order, builds the
 * interruption dialog, colours order rows by status and opens the cancellation-reason dialog.
 * Button and dialog actions go to the inherited controller, which calls the monitor. The view
 * itself only checks input and shows results.
 */
package Sistema.evlarix.integracao.ifood;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.DateHourInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.evlarix.CriticasIntegracaoEvlarixDialog;
import Sistema.evlarix.integracao.MotivoCancelamento;
import Sistema.evlarix.integracao.MotivoCancelamentoDialog;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorView;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PedidoIfood;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

import evlarix.pojo.StatusPedidoIfood;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.CriticaIntegracaoEvlarixRN;

public class MonitorIfoodView extends EvlarixIntegracaoMonitorView<PedidoIfood> {

	public MonitorIfoodView() {
		super(TipoIntegracaoEvlarix.IFOOD);
	}

	@Override
	public boolean mostrarJanelaResolucaoCriticas(PedidoIfood pedido) {
		// Loads the stored critiques for this order id under the IFOOD integration type; the raw
		// List is passed to the dialog as is.
		List criticas = CriticaIntegracaoEvlarixRN.buscar(pedido.getOrderId(), TipoIntegracaoEvlarix.IFOOD);
		final CriticasIntegracaoEvlarixDialog criticasEvlarixDialog = new CriticasIntegracaoEvlarixDialog(criticas);
		criticasEvlarixDialog.setVisible(true);
		// Checked after setVisible returns; true means no critique remains, which lets the
		// controller go on with confirmation.
		if (!criticasEvlarixDialog.existeCriticaParaSolucionar()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void mostrarJanelaInterrupcoes() {
		Dialog dialogInterrupcoes = new Dialog(PC.getFrame(), RegistroExtratoFechamentoPdv.decodificar(""), true, false);
		TextInput descricaoInterrupcao = new TextInput(255);
		DateHourInput inicioInterrupcao = new DateHourInput();
		DateHourInput fimInterrupcao = new DateHourInput();
		descricaoInterrupcao.enviaTeclaAcao(false);
		inicioInterrupcao.enviaTeclaAcao(false);
		fimInterrupcao.enviaTeclaAcao(false);
		// Defaults the interruption to a one-hour window starting now, e.g. 14:00 to 15:00.
		inicioInterrupcao.setValor(DataHoraFactory.getDataHora());
		fimInterrupcao.setValor(DataHoraFactory.getDataHora().plusHours(1));
		FormPanel painelInterrupcoes = new FormPanel(Densidade.ALTA);
		painelInterrupcoes.addComponent(descricaoInterrupcao, ImpressoraChequeFactory.decodificar(""), true);
		painelInterrupcoes.addComponent(inicioInterrupcao, RegistroExtratoFechamentoPdv.decodificar(""), true);
		painelInterrupcoes.addComponent(fimInterrupcao, ImpressoraChequeFactory.decodificar(""), true);
		BotaoEvlarix btnInserirInterrupcao = new BotaoEvlarix(RegistroExtratoFechamentoPdv.decodificar(""));
		BotaoEvlarix btnRemoverInterrupcoes = new BotaoEvlarix(ImpressoraChequeFactory.decodificar(""));
		btnInserirInterrupcao.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the description is checked: null or empty text shows a message. The start
				// and end values go to the controller as entered.
				if (Util.stringNullOrEmpty(descricaoInterrupcao.getText())) {
					PC.exibeMensagem(ImpressoraChequeFactory.decodificar(""), SubTotalizaVenda.decodificar(""));
				} else {
					controller.cadastrarInterrupcao(descricaoInterrupcao.getText(), inicioInterrupcao.getValor(), fimInterrupcao.getValor());
				}
			}
		});
		btnRemoverInterrupcoes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Removes every interruption the monitor lists, not only those added through this
				// dialog.
				controller.removerTodasInterrupcoes();
			}
		});
		// Both buttons get the same 110x36 preferred size and sit side by side in the centred
		// FlowLayout.
		btnInserirInterrupcao.setPreferredSize(new Dimension(110, 36));
		btnRemoverInterrupcoes.setPreferredSize(new Dimension(110, 36));
		btnInserirInterrupcao.setFocusable(true);
		btnRemoverInterrupcoes.setFocusable(true);
		JPanel panelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panelBotoes.setOpaque(false);
		panelBotoes.add(btnInserirInterrupcao);
		panelBotoes.add(btnRemoverInterrupcoes);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(painelInterrupcoes, RegistroExtratoFechamentoPdv.decodificar(""));
		panel.add(panelBotoes, ImpressoraChequeFactory.decodificar(""));
		dialogInterrupcoes.add(panel);
		dialogInterrupcoes.setLocationRelativeTo(null);
		dialogInterrupcoes.setSize(new Dimension(350, 200));
		// Positioned relative to the main frame after sizing, so the 350x200 size is what gets
		// centred.
		dialogInterrupcoes.setLocationRelativeTo(PC.getFrame());
		dialogInterrupcoes.desabilitaMenuFiscal();
		// HIDE_ON_CLOSE only hides this dialog; each call to this method builds a fresh one.
		dialogInterrupcoes.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		dialogInterrupcoes.setVisible(true);
	}

	@Override
	protected void ocultarCamposIntegracao() {
	}

	@Override
	protected Color getCorFundoLinhaPedido(PedidoIfood pedido) {
		// Checks run in order, so the iFood status wins over the internal situation. Awaiting user
		// confirmation or cancelled gives red, EM_PREPARO or PRONTO gives yellow, EM_ENTREGA gives
		// green, and anything else stays white. E.g. a CANCELADO order that is EM_ENTREGA is still
		// red.
		Color cor = Color.white;
		if (pedido.getStatus() == StatusPedidoIfood.AGUARDANDO_CONFIRMACAO_USUARIO) {
			cor = UnicoPaletaCor.RED.getCor();
		} else if (pedido.getStatus() == StatusPedidoIfood.CANCELADO) {
			cor = UnicoPaletaCor.RED.getCor();
		} else if (pedido.getSituacaoPedidoInterno() == SituacaoEvlarix.EM_PREPARO) {
			cor = UnicoPaletaCor.YELLOW.getCor();
		} else if (pedido.getSituacaoPedidoInterno() == SituacaoEvlarix.PRONTO) {
			cor = UnicoPaletaCor.YELLOW.getCor();
		} else if (pedido.getSituacaoPedidoInterno() == SituacaoEvlarix.EM_ENTREGA) {
			cor = UnicoPaletaCor.GREEN.getCor();
		}
		return cor;
	}

	@Override
	protected void cancelarPedido(PedidoIfood pedido) {
		// An order already cancelled or awaiting cancellation by iFood gets a message instead of
		// the reason dialog.
		if (pedido.getStatus() == StatusPedidoIfood.CANCELADO || pedido.getStatus() == StatusPedidoIfood.AGUARDANDO_CANCELAMENTO_IFOOD) {
			PC.exibeMensagem(RegistroExtratoFechamentoPdv.decodificar(""), ImpressoraChequeFactory.decodificar(""));
			return;
		}
		List<MotivoCancelamento> motivosCancelamento = controller.getMotivosCancelamentoPedido(pedido);
		MotivoCancelamentoDialog motivoCancelamentoDialog = new MotivoCancelamentoDialog(pedido.getOrderNumber(), motivosCancelamento);
		MotivoCancelamentoDialog dialog = motivoCancelamentoDialog;
		dialog.setVisible(true);
		// Cancels only when OK was clicked, passing the reason chosen in the dialog to the
		// controller.
		if (motivoCancelamentoDialog.clicouOK) {
			controller.cancelarPedido(pedido, dialog.motivoSelecionado);
		}
	}
}
