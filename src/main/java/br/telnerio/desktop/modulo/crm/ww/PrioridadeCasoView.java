/*
 * Builds the edit form for a PrioridadeCaso: a description text field, the txtPeso number field, a
 * colour swatch panel and a button that changes the swatch. initComponents registers each
 * component with one UnicoForm and adds that form to the panel. Every component comes from a lazy
 * getter, so the form and any later caller share one instance. The swatch's background holds the
 * colour: the button's listener opens a UnicoColorChooser seeded with it and writes the chosen
 * colour back only when the chooser reports isOk.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.crm.PrioridadeCaso;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.UnicoColorChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.LineBorder;

import unnamed.XorStringDecoderA;

public class PrioridadeCasoView extends UnicoFormPanel<PrioridadeCaso> {

	public static final long serialVersionUID = -4639671199141332378L;

	private UnicoTextField txtDescricao;

	private UnicoNumberField txtPeso;

	private UnicoPanel panelCor;

	private UnicoButton btnCor;

	public PrioridadeCasoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPeso(), 12, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getPanelCor(), 5, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnCor(), 7, false, true);
		
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	private UnicoNumberField getTxtPeso() {
		if (txtPeso == null) {
			txtPeso = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// txtPeso is the only input in this form left with setObrigatorio(false); the
			// description field is set to true.
			txtPeso.setObrigatorio(false);
		}
		return txtPeso;
	}
	
	/**
	 * This getter is public, unlike the others, so code outside the view can read or set the
	 * swatch colour. The swatch starts white with a black line border, and setOpaque(true) makes
	 * Swing paint its background fill.
	 */
	public UnicoPanel getPanelCor() {
		if (panelCor == null) {
			panelCor = new UnicoPanel();
			panelCor.setOpaque(true);
			panelCor.setBackground(Color.WHITE);
			panelCor.setBorder(new LineBorder(Color.BLACK));
		}
		return panelCor;
	}
	
	private UnicoButton getBtnCor() {
		if (btnCor == null) {
			btnCor = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.SELECAO_COR);
			btnCor.setFocusable(false);
			btnCor.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// A new chooser is built on every click, so the only state carried between
					// clicks is the swatch colour copied in as the starting colour.
					UnicoColorChooser colorChooser = new UnicoColorChooser();
					colorChooser.setCorInicial(getPanelCor().getBackground());
					colorChooser.setVisible(true);
					// The result is read only after setVisible(true) returns. When isOk is false,
					// the swatch keeps its previous colour.
					if(colorChooser.isOk()){
						getPanelCor().setBackground(colorChooser.getCor());
					}
				}
			});
		}
		return btnCor;
	}

}
