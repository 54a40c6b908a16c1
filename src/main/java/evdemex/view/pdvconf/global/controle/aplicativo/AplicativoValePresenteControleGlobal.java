/*
 * Wires the gift-voucher app settings panel to its behaviour. The PDF logo button opens a file
 * dialog and fills the logo path field. Each colour button opens a colour picker and writes a hex
 * code into its text field. Leaving either colour field, or registering listeners, repaints the
 * preview label from both fields. The logo e-mail field gets a validator that accepts empty text
 * or text starting with either of two accepted prefixes.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.io.File;
import java.util.function.BiConsumer;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoValePresentePanelGlobal;

import unnamed.XorStringDecoderA;

public class AplicativoValePresenteControleGlobal extends PanelControle<AplicativoValePresentePanelGlobal> {

	public AplicativoValePresenteControleGlobal(AplicativoValePresentePanelGlobal panel) {
		super(panel);
	}

	@Override
	protected void registrarListeners() {
		panel.getBtnLogoPdf().addActionListener(evento -> selecionarLogoPdf());
		panel.getBtnCorFundo().addActionListener(
			evento -> selecionaCor(panel.getTxtCorFundo()));
		panel.getTxtCorFundo().addFocusListener((FocusLostListener) 
			evento -> atribuirCorFundo());
		panel.getBtnCorTexto().addActionListener(
			evento -> selecionaCor(panel.getTxtCorTexto()));
		panel.getTxtCorTexto().addFocusListener((FocusLostListener) 
				evento -> atribuirCorTexto());
		// Runs once at registration so the preview label shows the colours already in the fields
		// before the user touches anything.
		atualizaPreViewCor();
	}

	@Override
	protected void adicionarValidacoes() {
		addValidacao(panel.getTxtLogoEmail(), getValidacaoLogoEmail());
	}

	private void selecionarLogoPdf() {
		File file;
		// The dialog returns null when the user cancels, and the path field is then left
		// unchanged.
		if ((file = UtilDesktop.chamarDialogoAbrirArquivo(Util.getDiretorioAplicacao(),
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))) != null) {
			panel.getTxtLogoPdf().setText(file.getPath());
		}
	}

	private void selecionaCor(UnicoTextField campo) {
		Color color;
		// Starts the picker on the field's current colour, or none when the text does not parse. A
		// cancelled picker returns null and changes nothing. Example: opaque red gives getRGB
		// 0xFFFF0000, whose hex "ffff0000" becomes "FF0000" after the prefix.
		if ((color = JColorChooser.showDialog(null, XorStringDecoderA.decode(""), toColor(campo.getText()))) != null) {
			// drops the alpha component, keeping only RRGGBB
			campo.setText(XorStringDecoderA.decode("") + Integer.toHexString(color.getRGB()).substring(2).toUpperCase());
			atualizaPreViewCor();
		}
	}

	private UnicoValidadorListener getValidacaoLogoEmail() {
		return (componente, valor) -> {
			String text;
			// Empty or null text is valid because the logo e-mail is optional.
			if(Util.stringNullOrEmpty(text = panel.getTxtLogoEmail().getText())) {
				return;
			}
			if(text.startsWith(XorStringDecoderA.decode("")) || text.startsWith(XorStringDecoderA.decode(""))) {
				return;
			}
			// Any other non-empty text is rejected with a user-facing message.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		};
	}

	private void atualizaPreViewCor() {
		atribuirCorFundo();
		atribuirCorTexto();
	}

	private void atribuirCorFundo() {
		atribuirCor(JComponent::setBackground, panel.getTxtCorFundo(), XorStringDecoderA.decode(""));
	}

	private void atribuirCorTexto() {
		atribuirCor(JComponent::setForeground, panel.getTxtCorTexto(), XorStringDecoderA.decode(""));
	}

	/**
	 * Applies the parsed colour to the preview label through the given setter (background or
	 * foreground). When the text does not parse, it shows the fallback text instead and keeps the
	 * label's previous colour.
	 */
	private void atribuirCor(BiConsumer<JLabel, Color> setter, UnicoTextField campo, String textoPadrao) {
		Color color;
		if ((color = toColor(campo.getText())) != null) {
			setter.accept(panel.getLblPreview(), color);
			panel.getLblPreview().setText(XorStringDecoderA.decode(""));
			return;
		}
		panel.getLblPreview().setText(textoPadrao);
	}
	
	// returns null when the text is not a valid color
	private Color toColor(String texto) {
		try {
			// Color.decode goes through Integer.decode, so "#FF0000" and "0xFF0000" both give red,
			// and text such as "red" throws.
			return Color.decode(texto);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
