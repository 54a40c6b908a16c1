/*
 * Main modal dialog that drives interactive TEF flows through the UniTefView port: operator
 * messages, menus, typed-input prompts, QR codes, confirmations and cancellation. On the left, a
 * CardLayout area switches between the message label and the QR panel, above a read-only input
 * field and a Cancel button. On the right is a menu of option buttons. Answers come back through
 * one synchronized slot, valor: Enter stores the current TefInput value, and a menu button stores
 * its return code. getValor hands that value out once and then clears it. Most UI updates are
 * queued with invokeLater, so the TEF side can call in from another thread.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.GbcB;
import br.telnerio.tef.desktop.swing.TefFuncaoView;
import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.desktop.tefinputs.TefInput;
import br.telnerio.tef.desktop.tefinputs.TefInputData;
import br.telnerio.tef.desktop.tefinputs.TefInputNumeric;
import br.telnerio.tef.desktop.tefinputs.TefInputPwd;
import br.telnerio.tef.desktop.tefinputs.TefInputText;
import br.telnerio.tef.desktop.tefinputs.TefinputCodigoBarra;
import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefPOS;
import br.telnerio.tef.domain.port.Tef;
import br.telnerio.tef.domain.port.UniTefView;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Objects;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TefFluxoView extends JDialog implements UniTefView, TefFuncaoView, KeyListener {

	private static final Logger log = LoggerFactory.getLogger(TefFluxoView.class);
	/**
	 * The token msg is the placeholder replaced by exibirMensagemOperador; the fixed width makes
	 * long messages wrap.
	 */
	private final String msgFormatada = "<html><div style='text-align:center;width:300px;'>msg</div></html>";
	/**
	 * Names of the two cards in panelCard; the message card is added first, so CardLayout shows it
	 * initially.
	 */
	private static final String CARD_MSG = "msg";
	private static final String CARD_QR_CODE = "qrcode";

	private JPanel panelPrincipal;
	private JPanel panelEsquerdo;
	private JPanel panelDireito;
	private JPanel panelMenu;
	private JPanel panelCard;
	private TefPanelQrCode panelQrCode;
	private JPanel panelMensagem;
	private JPanel panelRodape;
	private JPanel panelInput;
	private JPanel panelBotoes;
	private JLabel lblMensagem;
	private JTextField txtInput;
	private JButton btnCancelar;

	/**
	 * Reader for the current prompt, chosen by leitura; it stays null until the first prompt, so
	 * keyPressed ignores keys before that.
	 */
	private TefInput input;
	/**
	 * One-shot answer slot written on the event thread and read by getValor, both guarded by this
	 * object's monitor.
	 */
	private String valor;
	/**
	 * Set by the Cancel button and cleared on every habilitarCancelar call.
	 */
	private boolean cancelar;
	private final Tef tef;

	public TefFluxoView(Window owner, Tef tef) {
		super(owner);
		this.tef = tef;

		setTitle("Fluxo do TEF");
		setModal(true);
		setSize(800, 500);
		setLocationRelativeTo(null);
		// Keys are captured by the dialog itself; the text field and all buttons are made
		// non-focusable so they never take keyboard focus from it.
		addKeyListener(this);
		add(getPanelPrincipal());
	}

	private JPanel getPanelPrincipal() {
		if (panelPrincipal == null) {
			panelPrincipal = new JPanel(new GridBagLayout());
			panelPrincipal.setBorder(BorderFactory.createEtchedBorder(1));
			// The left panel gets weight 0.6 and the right panel 0.4 of the space.
			panelPrincipal
					.add(getPanelEsquerdo(), new GbcB().insets(2).grid(0, 0).fillBoth().weight(0.6, 1).build());
			panelPrincipal
					.add(getPanelDireito(), new GbcB().insets(2, 0, 2, 2).grid(0, 1).fillBoth().weight(0.4, 1).build());
		}
		return panelPrincipal;
	}

	private JPanel getPanelEsquerdo() {
		if (panelEsquerdo == null) {
			panelEsquerdo = new JPanel(new GridBagLayout());
			panelEsquerdo.setBorder(BorderFactory.createEtchedBorder(1));
			panelEsquerdo
					.add(getPanelCard(), new GbcB().insets(2).grid(0, 0).fillBoth().weight(1, 0.8).build());
			panelEsquerdo
					.add(getPanelRodape(), new GbcB().insets(0, 2, 2, 2).grid(1, 0).fillBoth().weight(1, 0.2).build());
		}
		return panelEsquerdo;
	}

	private JPanel getPanelDireito() {
		if (panelDireito == null) {
			panelDireito = new JPanel(new GridBagLayout());
			panelDireito.setBorder(BorderFactory.createEtchedBorder(1));
			panelDireito.add(getPanelMenu(),
					new GbcB().insets(2).grid(0, 0).gridWidth(2).weight(1, 1).fillBoth().build());
		}
		return panelDireito;
	}

	private JPanel getPanelMenu() {
		if (panelMenu == null) {
			panelMenu = new JPanel(new GridBagLayout());
			panelMenu.setBorder(BorderFactory.createTitledBorder("Menu"));
		}
		return panelMenu;
	}

	private JPanel getPanelMensagem() {
		if (panelMensagem == null) {
			panelMensagem = new JPanel(new GridBagLayout());
			panelMensagem.setBorder(BorderFactory.createTitledBorder("Mensagens"));
			panelMensagem.add(getLblMensagem(), new GridBagConstraints());
		}
		return panelMensagem;
	}

	private TefPanelQrCode getPanelQrCode() {
		if (panelQrCode == null) {
			panelQrCode = new TefPanelQrCode();
		}
		return panelQrCode;
	}

	/**
	 * Switching between message and QR code is done by showing one of these named cards, never by
	 * adding or removing panels.
	 */
	private JPanel getPanelCard() {
		if (panelCard == null) {
			panelCard = new JPanel(new CardLayout());
			panelCard.add(getPanelMensagem(), CARD_MSG);
			panelCard.add(getPanelQrCode(), CARD_QR_CODE);
		}
		return panelCard;
	}

	private JPanel getPanelRodape() {
		if (panelRodape == null) {
			panelRodape = new JPanel(new GridBagLayout());
			panelRodape.add(getPanelInput(), new GbcB().insets(2, 0, 2, 2).grid(0, 0).fillBoth().weight(0.9, 1).build());
			panelRodape
					.add(getPanelBotoes(), new GbcB().insets(2, 0, 2, 0).grid(0, 1).fillBoth().weight(0.1, 1).build());
		}
		return panelRodape;
	}

	private JPanel getPanelInput() {
		if (panelInput == null) {
			panelInput = new JPanel(new GridBagLayout());
			panelInput.setBorder(BorderFactory.createEtchedBorder(1));
			panelInput
					.add(getTxtInput(), new GbcB().insets(0, 2, 0, 2).grid(0, 0).fillHorizontal().weight(1, 1).build());
		}
		return panelInput;
	}

	private JPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new JPanel(new GridBagLayout());
			panelBotoes.setBorder(BorderFactory.createEtchedBorder(1));
			panelBotoes.add(getBtnCancelar(), new GbcB().grid(0, 1).weight(0.5, 1).build());
		}
		return panelBotoes;
	}

	private JLabel getLblMensagem() {
		if (lblMensagem == null) {
			lblMensagem = new JLabel();
			lblMensagem.setHorizontalAlignment(SwingConstants.CENTER);
			lblMensagem.setVerticalAlignment(SwingConstants.CENTER);
			lblMensagem.setFont(lblMensagem.getFont().deriveFont(Font.BOLD, 24f));
		}
		return lblMensagem;
	}

	private JTextField getTxtInput() {
		if (txtInput == null) {
			txtInput = new JTextField();
			txtInput.setHorizontalAlignment(SwingConstants.CENTER);
			txtInput.setBorder(null);
			txtInput.setOpaque(true);
			// getPanelInput assigns panelInput before calling back here, and txtInput is assigned
			// above, so these mutual lazy getters stop after one round.
			txtInput.setBackground(getPanelInput().getBackground());
			txtInput.setPreferredSize(new Dimension(0, 50));
			txtInput.setFont(txtInput.getFont().deriveFont(Font.BOLD, 22f));
			// Never edited directly; its text changes only via setText from keyPressed and
			// leitura, using input.formatar().
			txtInput.setEditable(false);
			txtInput.setFocusable(false);
		}
		return txtInput;
	}

	private JButton getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new JButton("Cancelar");
			btnCancelar.setPreferredSize(new Dimension(85, 60));
			btnCancelar.setFocusable(false);
			// Starts disabled; only habilitarCancelar turns it on.
			btnCancelar.setEnabled(false);
			btnCancelar.addActionListener(e -> cancelar());
		}
		return btnCancelar;
	}

	private void cancelar() {
		// Disabling first blocks a second click; the flag stays set even if abortar fails and only
		// the error message is shown.
		btnCancelar.setEnabled(false);
		cancelar = true;
		try {
			tef.abortar();
		} catch (UniTefException e) {
			TefOptionPane.erro(e.getMessage());
		}
	}

	@Override
	public void exibirMensagem(String msg, boolean operador, boolean cliente, boolean comEnter) {
		// comEnter wins, giving a blocking info dialog whatever operador says; messages meant only
		// for the customer are not shown here.
		if (comEnter) {
			TefOptionPane.info(msg);
		} else if (operador) {
			exibirMensagemOperador(msg);
		}
	}

	private void exibirMensagemOperador(String msg) {
		// Checked on the caller's thread, so a null fails at once instead of inside the queued
		// task.
		Objects.requireNonNull(msg);
		SwingUtilities
				.invokeLater(() -> getLblMensagem().setText(msgFormatada.replace("msg", msg.replaceAll("\n", "<br>")))
		);
	}

	@Override
	public boolean confirmar(String msg) {
		return TefOptionPane.confirmar(msg);
	}

	@Override
	public void exibirMenu(String msg, String[] opcoes, String[] retornos) {
		exibirMensagemOperador(msg);
		SwingUtilities.invokeLater(() -> {
			ActionListener listener = getListenerBotaoMenu();
			getPanelMenu().removeAll();
			int count = 0;
			for (String opcao : opcoes) {
				// count is read before retornos[count++] increments it, so button i gets position
				// i and return code retornos[i]; retornos must be at least as long as opcoes.
				addBotaoMenu(listener, count, opcao, retornos[count++]);
			}
			// The glue sits after the last button with all the extra weight, so it takes the spare
			// space instead of the buttons stretching.
			getPanelMenu().add(Box.createVerticalGlue(), new GbcB().grid(opcoes.length, 0).weight(0, 1).build());
			getPanelMenu().revalidate();
			getPanelMenu().repaint();
		});

	}

	private void addBotaoMenu(ActionListener listener, int count, String text, String retorno) {
		JButton btn = new JButton(text);
		btn.setPreferredSize(new Dimension(btn.getPreferredSize().width, 40));
		btn.setFocusable(false);
		btn.setActionCommand(retorno);
		btn.setHorizontalAlignment(SwingConstants.LEFT);
		btn.addActionListener(listener);
		getPanelMenu().add(btn, new GbcB().insets(2, 2, 0, 2).grid(count, 0).fillHorizontal().weight(1, 0).build());
	}

	private ActionListener getListenerBotaoMenu() {
		enableComponents(getPanelMenu(), false);
		// A click clears the message, empties the menu and stores the button's action command (its
		// return code) as the answer for getValor.
		return e -> SwingUtilities.invokeLater(() -> {
			JButton b = (JButton) e.getSource();
			exibirMensagemOperador("");
			getPanelMenu().removeAll();
			getPanelMenu().revalidate();
			getPanelMenu().repaint();
			setValor(b.getActionCommand());
		});
	}

	@Override
	public void leitura(TefLeitura leitura) {
		// The read type picks the input class; any type not listed falls back to plain text input.
		if (leitura.getTipo() == TipoLeituraTef.DATA) {
			input = new TefInputData(leitura);
		} else if (leitura.getTipo() == TipoLeituraTef.NUMERICO) {
			input = new TefInputNumeric(leitura);
		} else if (leitura.getTipo() == TipoLeituraTef.SENHA) {
			input = new TefInputPwd(leitura);
		} else if (leitura.getTipo() == TipoLeituraTef.CODIGO_BARRAS) {
			input = new TefinputCodigoBarra(this, leitura);
		} else {
			input = new TefInputText(leitura);
		}
		// An input built in an invalid state is only reported; the prompt is still displayed.
		lancarExceptionInputInvalido();
		getTxtInput().setText(input.formatar());
		exibirMensagemOperador(leitura.getMensagem());
	}

	@Override
	public void exibirQrCode(String qrCode) {
		SwingUtilities.invokeLater(() -> {
			// If rendering fails, the error is shown but the QR card is still switched to.
			try {
				getPanelQrCode().setQrCode(qrCode);
			} catch (UniTefException e) {
				log.error("", e);
				TefOptionPane.erro("Erro ao exibir QR code");
			}
			CardLayout cd = (CardLayout) getPanelCard().getLayout();
			cd.show(getPanelCard(), CARD_QR_CODE);
		});

	}

	@Override
	public void removerQrCode() {
		SwingUtilities.invokeLater(() -> {
			CardLayout cd = (CardLayout) getPanelCard().getLayout();
			cd.show(getPanelCard(), CARD_MSG);
		});
	}

	@Override
	public void habilitarCancelar(boolean flag) {
		// Clearing here keeps a cancel from an earlier step from carrying into the next one; the
		// flag changes at once while the button update is queued.
		cancelar = false;
		SwingUtilities.invokeLater(() -> getBtnCancelar().setEnabled(flag));
	}

	@Override
	public boolean isCancelar() {
		return cancelar;
	}

	@Override
	public synchronized String getValor() {
		String vlr = valor;
		valor = null;
		return vlr;
	}

	private synchronized void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	public TefPOS getPOS() {
		TefPOS pos = new TefPOS();
		pos.setIp("192.168.1.16");
		pos.setUuid(UUID.fromString("c79e17f0-421c-42e9-b3bb-2bf337ea34b9"));
		pos.setPorta(1099);
		return pos;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (input == null) {
			return;
		}
		char chr = e.getKeyChar();
		int keyCode = e.getKeyCode();
		// Enter stores the value and blanks the display but keeps the same reader, so later keys
		// append to it until leitura sets a new one.
		if (keyCode == KeyEvent.VK_ENTER) {
			setValor(input.getValor());
			getTxtInput().setText("");
		} else if (keyCode == KeyEvent.VK_BACK_SPACE) {
			input.backSpace();
			getTxtInput().setText(input.formatar());
			lancarExceptionInputInvalido();
		} else {
			// Every other key, including ones that type no character, is passed to input.add as
			// its key char.
			input.add(chr);
			getTxtInput().setText(input.formatar());
			lancarExceptionInputInvalido();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	private void enableComponents(JComponent c, boolean b) {
		for (Component component : c.getComponents()) {
			component.setEnabled(b);
		}
	}

	private void lancarExceptionInputInvalido() {
		// Only logs and shows an error; the exception stays on the input and the reader is not
		// replaced.
		if (input.getException() != null) {
			log.error("", input.getException());
			TefOptionPane.erro("Input inválido");
		}
	}
}
