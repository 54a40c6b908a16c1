/*
 * Label whose text is kept in an Extras record found by table name, with the field read and
 * written by name through BeanUtil. The constructor loads that value, creating or filling the
 * record with the default text when needed. A click opens an input dialog and stores the new text
 * in both the label and the record. The label listens to its own mouse events.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class UnicoLabelExtra extends UnicoLabel implements MouseListener {

	public static final long serialVersionUID = 1913904533997275435L;

	private String campo;

	private String tabela;

	private String textoPadrao;

	/**
	 * Hides UnicoLabel's field of the same name; this class's getTextoOriginal returns this one,
	 * set before wrapping.
	 */
	private String textoOriginal;

	/**
	 * The fields must be assigned before showLabel, which reads all three.
	 */
	public UnicoLabelExtra(String tabela, String campo, String textoPadrao) {
		this.campo = campo;
		this.tabela = tabela;
		this.textoPadrao = textoPadrao;

		showLabel();
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(this);
	}

	/**
	 * An existing record with an empty field gets the default written back through alterar. A
	 * missing record is created with the default through incluir, and the returned id is kept on
	 * the new object.
	 */
	@Deprecated
	public void showLabel() {
		try {

			String valorCampo;

			Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(
					tabela);

			if (extras != null) {

				valorCampo = (String) BeanUtil.get(extras, campo);

				if (valorCampo == null || valorCampo.isEmpty()) {
					valorCampo = textoPadrao;
					BeanUtil.set(extras, campo, valorCampo);
					ExtrasCommonRN.getInstance().alterar(extras,
							Contexto.getInstance().getSessao());
				}

				setText(valorCampo);

			} else {
				setText(textoPadrao);

				extras = new Extras();

				extras.setNometabela(tabela);

				BeanUtil.set(extras, campo, textoPadrao);

				Long id = ExtrasCommonRN.getInstance().incluir(extras,
						Contexto.getInstance().getSessao());

				extras.setId(id);

			}

		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		JLabel label;
		String valorCampo;

		try {

			label = (JLabel) e.getSource();

			if (!label.isEnabled()) {
				return;
			}

			// Reads the current value out of the displayed text using fixed offsets, so it depends
			// on the exact wrapper that setText puts around the text.
			valorCampo = label.getText().substring(17,
					label.getText().indexOf(XorStringDecoderA.decode(""), 4));

			valorCampo = JOptionPane.showInputDialog(XorStringDecoderA.decode(""), valorCampo);

			// Cancelling the dialog returns null, leaving the label and the record unchanged.
			if (valorCampo == null) {
				return;
			}

			// Input longer than 20 characters is cut to its first 19, so 25 characters become 19;
			// 20 or fewer are kept.
			if (valorCampo.length() > 20) {
				valorCampo = valorCampo.substring(0, 19);
			}
			// Blank input falls back to textoPadrao rather than storing an empty value.
			if (valorCampo == null || valorCampo.trim().isEmpty()) {
				valorCampo = textoPadrao;
			}

			label.setText(valorCampo);

			// The record is fetched again by table name and the new value is saved with the
			// current session.
			Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(
					tabela);
			BeanUtil.set(extras, campo, valorCampo);
			ExtrasCommonRN.getInstance().alterar(extras,
					Contexto.getInstance().getSessao());

		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * The unwrapped text is recorded before wrapping. The wrapped result then goes through
	 * UnicoLabel.setText, which applies its own suffix and link handling.
	 */
	@Override
	public void setText(String text) {
		textoOriginal = text;

		if (text != null && !text.endsWith("")) {
			text = new StringBuilder().insert(0, text).append("").toString();
		}

		super.setText(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
				.append(text).append(XorStringDecoderA.decode("")).toString());
	}

	@Override
	public String getTextoOriginal() {
		return textoOriginal;
	}

	public String getTextoPadrao() {
		return textoPadrao;
	}

}
