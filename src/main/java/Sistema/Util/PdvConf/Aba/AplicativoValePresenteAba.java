/*
 * Builds a settings panel with two sections: a form of input fields and buttons, and a titled
 * preview box holding one large centered label. The constructor adds the form first and the
 * preview second. Each section is assembled by calling lazy getters, which create a component on
 * the first call and return that same instance afterward. Because the public getters hand out the
 * very components placed on screen, outside code can read and fill the form and restyle the
 * preview through them. No listeners are attached to any button or field in this class.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Model.DetalhePagamento;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class AplicativoValePresenteAba extends UnicoFormPanel {
	private UnicoNumberField txtTeclaValePresente;
	private UnicoTextField txtUrl;
	private UnicoCheckBox chkGeraPdf;
	private UnicoTextArea txtInstTitulo;
	private UnicoTextArea txtInstDescricao;
	private UnicoTextField txtLogoEmail;
	private UnicoTextField txtLogoPdf;
	private UnicoButton btnLogoPdf;
	private UnicoTextField txtCorFundo;
	private UnicoTextField txtCorTexto;
	private JLabel lblPreview;
	private UnicoButton btnCorFundo;
	private UnicoButton btnCorTexto;

	public AplicativoValePresenteAba() {
		// Building both sections here calls every lazy getter once, so all thirteen components
		// exist by the time construction ends.
		add(DetalhePagamento.decodificar(""), getFormGeral(), true);
		add(PromocaoUtil.decodificar(""), getPanelPreview(), true);
	}

	private JPanel getPanelPreview() {
		// The 5 pixel gaps and the titled black line border set the preview apart from the form
		// beside it.
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(new TitledBorder(new LineBorder(Color.BLACK), DetalhePagamento.decodificar("")));
		// The label placed here is the cached instance from getLblPreview, so changes made later
		// through that getter show directly in this box.
		panel.add(getLblPreview(), PromocaoUtil.decodificar(""));
		return panel;
	}

	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(DetalhePagamento.decodificar(""), PromocaoUtil.decodificar(""), getTxtTeclaValePresente(), 15, true);
		form.addFormComponente(DetalhePagamento.decodificar(""), "", getChkGeraPdf(), 30, true);
		// Both text areas pass an extra argument (2 for the title area, 6 for the description
		// area) that the single-line fields do not take.
		form.addFormComponente(PromocaoUtil.decodificar(""), DetalhePagamento.decodificar(""), getTxtInstTitulo(), 80, 2, true);
		form.addFormComponente(PromocaoUtil.decodificar(""), DetalhePagamento.decodificar(""), getTxtInstDescricao(), 80, 6, true);
		form.addFormComponente(PromocaoUtil.decodificar(""), DetalhePagamento.decodificar(""), getTxtUrl(), 80, true);
		form.addFormComponente(PromocaoUtil.decodificar(""), DetalhePagamento.decodificar(""), getTxtLogoEmail(), 80, true);
		// Each of the three text fields added with a final false is followed directly by its
		// button added with true; keep every field next to its button when reordering these calls.
		form.addFormComponente(PromocaoUtil.decodificar(""), DetalhePagamento.decodificar(""), getTxtLogoPdf(), 80, false);
		form.addFormComponente(PromocaoUtil.decodificar(""), "", getBtnLogoPdf(), 15, true);
		form.addFormComponente(DetalhePagamento.decodificar(""), PromocaoUtil.decodificar(""), getTxtCorFundo(), 15, false);
		form.addFormComponente(DetalhePagamento.decodificar(""), "", getBtnCorFundo(), 15, true);
		form.addFormComponente(PromocaoUtil.decodificar(""), DetalhePagamento.decodificar(""), getTxtCorTexto(), 15, false);
		form.addFormComponente(PromocaoUtil.decodificar(""), "", getBtnCorTexto(), 15, true);
		return form;
	}

	public UnicoNumberField getTxtTeclaValePresente() {
		// The first call builds the field and later calls return the same object, which is also
		// the one placed in the form; the other getters follow the same pattern.
		if (txtTeclaValePresente == null) {
			txtTeclaValePresente = new UnicoNumberField(DetalhePagamento.decodificar(""), "");
		}
		return txtTeclaValePresente;
	}

	public UnicoTextField getTxtCorFundo() {
		if (txtCorFundo == null) {
			txtCorFundo = new UnicoTextField(7, PromocaoUtil.decodificar(""));
		}
		return txtCorFundo;
	}

	public UnicoTextField getTxtCorTexto() {
		if (txtCorTexto == null) {
			txtCorTexto = new UnicoTextField(7, DetalhePagamento.decodificar(""));
		}
		return txtCorTexto;
	}

	public UnicoTextField getTxtUrl() {
		if (txtUrl == null) {
			txtUrl = new UnicoTextField(256, PromocaoUtil.decodificar(""));
		}
		return txtUrl;
	}

	public UnicoTextArea getTxtInstTitulo() {
		if (txtInstTitulo == null) {
			txtInstTitulo = new UnicoTextArea("", 4, 200);
		}
		return txtInstTitulo;
	}

	public UnicoTextArea getTxtInstDescricao() {
		if (txtInstDescricao == null) {
			txtInstDescricao = new UnicoTextArea("", 4, 200);
		}
		return txtInstDescricao;
	}

	public JLabel getLblPreview() {
		if (lblPreview == null) {
			lblPreview = new JLabel(DetalhePagamento.decodificar(""));
			lblPreview.setFont(FontePdv.NEGRITO_18);
			// A JLabel is transparent by default, so without this any background color set on the
			// preview label would not be painted.
			lblPreview.setOpaque(true);
			// A fixed preferred size gives the preview a 150 by 80 pixel area whatever text the
			// label holds.
			lblPreview.setPreferredSize(new Dimension(150, 80));
			lblPreview.setHorizontalTextPosition(SwingConstants.CENTER);
			// Both the text's position relative to an icon and the label's contents are centered
			// horizontally, keeping the sample text in the middle of the box.
			lblPreview.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return lblPreview;
	}

	public UnicoButton getBtnCorFundo() {
		if (btnCorFundo == null) {
			// Created with a null icon and no action; callers reach it only through this getter.
			btnCorFundo = new UnicoButton(PromocaoUtil.decodificar(""), "", null);
		}
		return btnCorFundo;
	}

	public UnicoButton getBtnCorTexto() {
		if (btnCorTexto == null) {
			btnCorTexto = new UnicoButton(DetalhePagamento.decodificar(""), "", null);
		}
		return btnCorTexto;
	}

	public UnicoCheckBox getChkGeraPdf() {
		if (chkGeraPdf == null) {
			chkGeraPdf = new UnicoCheckBox(PromocaoUtil.decodificar(""), "");
		}
		return chkGeraPdf;
	}

	public UnicoTextField getTxtLogoEmail() {
		if (txtLogoEmail == null) {
			txtLogoEmail = new UnicoTextField(1024, "");
		}
		return txtLogoEmail;
	}

	public UnicoTextField getTxtLogoPdf() {
		if (txtLogoPdf == null) {
			txtLogoPdf = new UnicoTextField(1024, "");
		}
		return txtLogoPdf;
	}

	public UnicoButton getBtnLogoPdf() {
		if (btnLogoPdf == null) {
			// Of the three buttons, only this one carries an icon, the open-folder icon from
			// IconesFactory.
			btnLogoPdf = new UnicoButton(DetalhePagamento.decodificar(""), "", IconesFactory.Botoes.ABRIRPASTA);
		}
		return btnLogoPdf;
	}
}
