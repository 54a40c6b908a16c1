/*
 * Builds a Swing on-screen numeric keypad: a digit grid and a column of three coloured function
 * buttons, placed below an optional description label and a read-only display field. Each button
 * stores its key code in keys at the index held in its action command. Each button is also bound
 * to matching keyboard keys, so clicks and key presses reach one shared action listener. That
 * listener sends Escape to tecladoCancelou, Enter to tecladoEnter, Backspace to limpar and any
 * other key to the TecladoNumericoInput, whose formatted text is then shown in the display.
 * getPanel must run before setInput, because the point button is only created while the panel is
 * built.
 */
package Sistema.View.Tecladonumerico;

import Sistema.Componentes.Button;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.Periferico.CapturaPesoConferencia;
import Sistema.Util.FontePdv;
import Sistema.View.TecladoNumericoListener;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import evdemex.AparenciaEvdeMex;

public class TecladoNumerico {
	private RoundedPanel panel;
	/**
	 * Next free slot in keys; each addButton call increments it, so it equals the number of
	 * buttons built so far.
	 */
	private int idxKeys;
	/**
	 * Key code of each button, indexed by its action command; 14 slots hold the 11 keys of the
	 * digit grid plus the 3 function buttons.
	 */
	private int[] keys = new int[14];
	private TecladoNumericoParam param;
	private TecladoNumericoInput input;
	private ActionListener actionListener;
	private TecladoNumericoListener listener;
	private Button btnPonto;
	private TextInput textInput;

	/**
	 * Uses the default sizes; the input is not stored in param here, so param.getInput() stays
	 * null until setInput.
	 */
	public TecladoNumerico(TecladoNumericoInput input, TecladoNumericoListener listener) {
		this.param = TecladoNumericoParam.getDefault();
		this.input = input;
		this.listener = listener;
	}

	/**
	 * Takes the input from param, so param must already hold one; the display and the key handlers
	 * dereference it.
	 */
	public TecladoNumerico(TecladoNumericoParam param, TecladoNumericoListener listener) {
		this.param = param;
		this.input = param.getInput();
		this.listener = listener;
	}

	public RoundedPanel getPanel() {
		// Default keypad area of 500 by 300 pixels.
		return getPanel(500, 300);
	}

	public RoundedPanel getPanel(int larguraTeclado, int alturaTeclado) {
		// The component tree is built once and cached; later calls return the same panel and
		// ignore the size arguments.
		if (this.panel == null) {
			this.panel = new RoundedPanel();
			this.panel.setLayout(new BorderLayout());
			this.panel.add(this.getSubPanel(larguraTeclado, alturaTeclado), CapturaPesoConferencia.decryptString(""));
		}

		return this.panel;
	}

	private JPanel getSubPanel(int larguraTeclado, int alturaTeclado) {
		JPanel subPanel = new JPanel();
		// Axis 1 is BoxLayout.Y_AXIS; the glue above and below centres the display and keypad
		// vertically, with a 10-pixel gap between them.
		subPanel.setLayout(new BoxLayout(subPanel, 1));
		subPanel.setOpaque(false);
		subPanel.add(Box.createVerticalGlue());
		subPanel.add(this.getPanelInput());
		subPanel.add(Box.createVerticalStrut(10));
		subPanel.add(this.getPanelTeclado(larguraTeclado, alturaTeclado));
		subPanel.add(Box.createVerticalGlue());
		return subPanel;
	}

	private JPanel getPanelNumerico() {
		int larguraBotao = this.param.getLarguraBotao();
		// Filled row by row: codes 49 to 57 are the ASCII codes of '1' to '9', three per row, and
		// the last row holds an empty glue cell, 0 (48) and the point (46).
		JPanel panelTeclado = new JPanel(new GridLayout(4, 3, 10, 10));
		panelTeclado.setOpaque(false);
		panelTeclado.add(this.addButton("", 49, larguraBotao));
		panelTeclado.add(this.addButton("", 50, larguraBotao));
		panelTeclado.add(this.addButton(ComprovanteRpsFactory.decodeXorString(""), 51, larguraBotao));
		panelTeclado.add(this.addButton(CapturaPesoConferencia.decryptString(""), 52, larguraBotao));
		panelTeclado.add(this.addButton(ComprovanteRpsFactory.decodeXorString(""), 53, larguraBotao));
		panelTeclado.add(this.addButton(CapturaPesoConferencia.decryptString(""), 54, larguraBotao));
		panelTeclado.add(this.addButton("", 55, larguraBotao));
		panelTeclado.add(this.addButton("", 56, larguraBotao));
		panelTeclado.add(this.addButton(ComprovanteRpsFactory.decodeXorString(""), 57, larguraBotao));
		panelTeclado.add(Box.createHorizontalGlue());
		panelTeclado.add(this.addButton("", 48, larguraBotao));
		// Kept in a field so setInput can hide it.
		this.btnPonto = this.addButton(CapturaPesoConferencia.decryptString(""), 46, larguraBotao);
		panelTeclado.add(this.btnPonto);
		return panelTeclado;
	}

	private JPanel getPanelFuncoes() {
		int larguraBotaoFuncao = this.param.getLarguraBotaoFuncao();
		// Escape (27), Backspace (8) and Enter (10) in red, yellow and green, with a glue cell
		// filling the fourth row.
		JPanel panelFuncoes = new JPanel(new GridLayout(4, 1, 10, 10));
		panelFuncoes.setOpaque(false);
		panelFuncoes.add(this.addButtonCor(this.getTextCancelar(), 27, larguraBotaoFuncao, new Color(233, 88, 91)));
		panelFuncoes.add(this.addButtonCor(ComprovanteRpsFactory.decodeXorString(""), 8, larguraBotaoFuncao, new Color(251, 209, 62)));
		panelFuncoes.add(this.addButtonCor(CapturaPesoConferencia.decryptString(""), 10, larguraBotaoFuncao, new Color(145, 197, 152)));
		panelFuncoes.add(Box.createHorizontalGlue());
		return panelFuncoes;
	}

	/**
	 * Protected so a subclass can change the cancel button's text.
	 */
	protected String getTextCancelar() {
		return ComprovanteRpsFactory.decodeXorString("");
	}

	/**
	 * Square-cornered variant (rounded false) that uses the given colour for both frame and fill,
	 * with dark text and a fixed bold font.
	 */
	private Button addButtonCor(String text, int keyCode, int width, Color cor) {
		Button btn = this.addButton(text, keyCode, false, width);
		btn.setCorMoldura(cor);
		btn.setBackground(cor);
		btn.setForeground(new Color(38, 41, 55));
		btn.setFont(FontePdv.NEGRITO_22);
		return btn;
	}

	private Button addButton(String text, int keyCode, int width) {
		return this.addButton(text, keyCode, true, width);
	}

	/**
	 * Alignment 0 is SwingConstants.CENTER. Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so
	 * the physical key fires the button whenever its window has focus, even though the button
	 * itself is not focusable.
	 */
	private Button addButton(String text, int keyCode, boolean rounded, int width) {
		Button btn = new Button(rounded);
		btn.setText(text);
		btn.setFocusable(false);
		btn.setOpaque(false);
		btn.setContentAreaFilled(false);
		btn.setBorderPainted(false);
		btn.setFont(FontePdv.derivar(1, this.param.getFonteBotao()));
		btn.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
		btn.setHorizontalAlignment(0);
		btn.setVerticalAlignment(0);
		btn.setPreferredSize(new Dimension(width, this.param.getAlturaBotao()));
		// The action command carries the index into keys, which the shared listener reads back.
		btn.setActionCommand(Integer.toString(this.idxKeys));
		btn.addActionListener(this.getActionListener());
		btn.registerKeyboardAction(this.getActionListener(), KeyStroke.getKeyStroke(keyCode, 0), 2);
		if (keyCode == 46) {
			// 110 is KeyEvent.VK_DECIMAL, so the numeric-pad decimal key also types the point.
			btn.registerKeyboardAction(this.getActionListener(), KeyStroke.getKeyStroke(110, 0), 2);
		} else if (keyCode >= 48 && keyCode <= 57) {
			// Adding 48 maps VK_0 to VK_9 (48 to 57) onto VK_NUMPAD0 to VK_NUMPAD9 (96 to 105);
			// for example 53 becomes 101.
			btn.registerKeyboardAction(this.getActionListener(), KeyStroke.getKeyStroke(keyCode + 48, 0), 2);
		}

		// This must come after setActionCommand so that the index and the key code share the same
		// idxKeys value.
		this.keys[this.idxKeys++] = keyCode;
		return btn;
	}

	private Label getLabel() {
		Label label = new Label(this.formataDescricaoHtml());
		label.setFont(FontePdv.derivar(1, this.param.getFonteDescricaoInput()));
		label.setHorizontalTextPosition(0);
		label.setAlignmentX(0.5F);
		label.setHorizontalAlignment(0);
		return label;
	}

	private TextInput getTextInput() {
		// Created lazily and shared by the display panel and every later update; it is neither
		// focusable nor editable, so it only mirrors the input. Its capacity comes from
		// getTamanhoMaximo of the input present at that time.
		if (this.textInput == null) {
			Dimension dimension = new Dimension(this.param.getLarguraInput(), this.param.getAlturaInput());
			this.textInput = new TextInput(this.input.getTamanhoMaximo());
			this.textInput.setFocusable(false);
			this.textInput.setEditable(false);
			this.textInput.setMaximumSize(dimension);
			this.textInput.setPreferredSize(dimension);
			this.textInput.setFont(FontePdv.derivar(1, this.param.getFonteInput()));
			this.textInput.setHorizontalAlignment(0);
		}

		return this.textInput;
	}

	private String formataDescricaoHtml() {
		String descricao = this.input.getDescricao();
		// When this test passes, the description is wrapped between a prefix and a suffix joined
		// with no separator; otherwise it is returned unchanged.
		if (descricao.contains("")) {
			return String.join("", CapturaPesoConferencia.decryptString(""), descricao,
					ComprovanteRpsFactory.decodeXorString(""));
		}

		return descricao;
	}

	private ActionListener getActionListener() {
		if (this.actionListener == null) {
			// One lambda serves every button and key binding; casting the source to Button assumes
			// the events come only from buttons made by addButton.
			this.actionListener = (evt) -> {
				Button btn = (Button)evt.getSource();
				int idx = Util.string2int(btn.getActionCommand());
				int keyCode = this.keys[idx];
				if (keyCode == 27) {
					this.listener.tecladoCancelou();
				} else if (keyCode == 10) {
					this.tratarEnter();
				} else if (keyCode == 8) {
					// Backspace clears the whole entry instead of removing one character.
					this.limpar();
				} else {
					this.inputCaracter(keyCode);
				}

			};
		}

		return this.actionListener;
	}

	private void inputCaracter(int keyCode) {
		// A key is dropped once the input reports it is full, and the point (46) is also dropped
		// when decimals are not accepted; accepted codes are appended as chars, so 48 becomes '0'.
		if (!this.input.isTamanhoMaximo()) {
			if (keyCode != 46 || this.input.isAceitaCasasDecimais()) {
				this.input.add(keyCode);
				this.getTextInput().setText(this.input.getStringFormatada());
			}
		}
	}

	private void tratarEnter() {
		// Enter does nothing on an empty entry unless the input accepts empty; otherwise the
		// listener receives getString(), which for numeric inputs is the formatted value.
		if (!this.input.isVazio() || this.input.isAceitaVazio()) {
			this.listener.tecladoEnter(this.input.getString());
		}

	}

	public void limpar() {
		// Public so callers can reset the entry; the display is refreshed from getStringFormatada,
		// which for numeric inputs shows a formatted zero rather than a blank.
		this.input.limpar();
		this.getTextInput().setText(this.input.getStringFormatada());
	}

	private JPanel getPanelTeclado(int larguraTeclado, int alturaTeclado) {
		// 15-pixel gap between the grid and the function column; the maximum and minimum sizes pin
		// the keypad to the requested size inside the vertical BoxLayout.
		JPanel panelTeclado = new JPanel(new BorderLayout(15, 0));
		panelTeclado.setBorder(new EmptyBorder(0, 7, 0, 7));
		panelTeclado.setOpaque(false);
		panelTeclado.add(this.getPanelNumerico(), CapturaPesoConferencia.decryptString(""));
		panelTeclado.add(this.getPanelFuncoes(), ComprovanteRpsFactory.decodeXorString(""));
		Dimension dimension = new Dimension(larguraTeclado, alturaTeclado);
		panelTeclado.setMaximumSize(dimension);
		panelTeclado.setMinimumSize(dimension);
		return panelTeclado;
	}

	private JPanel getPanelInput() {
		JPanel subPanel = new JPanel();
		subPanel.setOpaque(false);
		subPanel.setLayout(new BoxLayout(subPanel, 1));
		// The label and its spacer are added only for a non-empty description; a null description
		// throws here.
		if (!this.input.getDescricao().isEmpty()) {
			subPanel.add(this.getLabel());
			subPanel.add(Box.createVerticalStrut(10));
		}

		subPanel.add(this.getTextInput());
		return subPanel;
	}

	public void setListener(TecladoNumericoListener listener) {
		this.listener = listener;
	}

	public void setInput(TecladoNumericoInput input) {
		// Later keys go to the new input, but the display keeps its old text until the next key or
		// limpar. The TextInput keeps the capacity of the first input. btnPonto is null until
		// getPanel has run, and the point button is hidden for TecladoNumericoInputNumero.
		this.input = input;
		this.param.setInput(input);
		this.btnPonto.setVisible(!(input instanceof TecladoNumericoInputNumero));
	}

	// Decodes a string by XOR-ing its characters from the end, alternating two keys
	public static String decodeXorString(String encoded) {
		int unusedKey = 2 << 3 ^ 1;
		int length = encoded.length();
		char[] chars = new char[length];
		int evenKey = 4 << 3 ^ 1;
		int index = length - 1;
		int oddKey = 2 << 3 ^ 2;
		// Walks from the last character back to the first: oddKey for the last, evenKey for the
		// one before, and so on. The break stops strings of odd length after index 0. An empty
		// string yields an empty result.
		while (index >= 0) {
			chars[index] = (char)(encoded.charAt(index) ^ oddKey);
			index--;
			if (index < 0) {
				break;
			}
			chars[index] = (char)(encoded.charAt(index) ^ evenKey);
			index--;
		}

		return new String(chars);
	}

	public static String decodeString(String s) {
		// Returns its argument unchanged; decodeText and decodificar do the same.
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}

	public static String decodificar(String s) {
		return s;
	}
}
