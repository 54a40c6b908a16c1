/*
 * Right-aligned label that can append the form-wide suffix from UnicoForm to its text, and in link
 * mode wraps the text in extra markers and shows a hand cursor. textoOriginal keeps the text after
 * the suffix step but before link wrapping.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import com.jidesoft.swing.JideLabel;

import java.awt.Cursor;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class UnicoLabel extends JideLabel implements UnicoComponent {

	public static final long serialVersionUID = -5948073979740930916L;

	/**
	 * The suffix is added only when this flag and utilizarSufixoLabel are both true; both default
	 * to true.
	 */
	private boolean complementaTextoComSufixoForm = true;

	private boolean linkText;

	private String textoOriginal;

	private boolean utilizarSufixoLabel = true;

	public UnicoLabel() {
		super();

		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public UnicoLabel(String text) {
		super(text);
		textoOriginal = text;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * Passing false keeps later setText calls from appending the form suffix.
	 */
	public UnicoLabel(String text, boolean possuiDoisPontos) {
		this(text);
		utilizarSufixoLabel = possuiDoisPontos;
	}

	@Override
	public void setText(String text) {

		// Text that already ends with the suffix is left as it is, so repeated setText calls never
		// double it. For example, "Nome" becomes "Nome" plus the suffix, and setting that result
		// again changes nothing.
		if (complementaTextoComSufixoForm && !Util.stringNullOrEmpty(text)) {
			if (!text.endsWith(UnicoForm.getSufixoLabel()) && isUtilizarSufixoLabel()) {
				text = new StringBuilder().insert(0, text)
						.append(UnicoForm.getSufixoLabel()).toString();
			}
		}

		textoOriginal = text;

		if (linkText) {
			text = new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(text)
					.append(XorStringDecoderA.decode("")).toString();
		}

		super.setText(text);
	}

	/**
	 * Only the flag and cursor change; text already shown is wrapped or unwrapped on the next
	 * setText.
	 */
	public void setLinkText(boolean isEnabled) {
		linkText = isEnabled;

		if (isEnabled) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}

	}

	public boolean isLinkText() {
		return linkText;
	}

	public boolean isComplementaTextoComSufixoForm() {
		return complementaTextoComSufixoForm;
	}

	public void setComplementaTextoComSufixoForm(
			boolean complementaTextoComSufixoForm) {
		this.complementaTextoComSufixoForm = complementaTextoComSufixoForm;
	}

	public String getTextoOriginal() {
		return textoOriginal;
	}

	public boolean isUtilizarSufixoLabel() {
		return utilizarSufixoLabel;
	}

	public void setUtilizarSufixoLabel(boolean utilizarSufixoLabel) {
		this.utilizarSufixoLabel = utilizarSufixoLabel;
	}

}
