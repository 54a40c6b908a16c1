/*
 * Shows a form with a required search combo fed by ProdutoRN's vasilhame grid and a quantity
 * field. Both components are public and built lazily on first access, so the caller can read the
 * chosen item and quantity after the dialog closes.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class JanelaEntradaVasilhame extends UnicoDialog {

	private UnicoTableComboBox cmbVasilhame;

	private UnicoNumberField txtQuantidade;

	public JanelaEntradaVasilhame() {
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCmbVasilhame(), 80, false, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), this.getTxtQuantidade(), 15, false, true);

		UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

	public UnicoTableComboBox getCmbVasilhame() {
		if (this.cmbVasilhame == null) {
			this.cmbVasilhame = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
			this.cmbVasilhame.setGridControler(ProdutoRN.getInstance().getGridComboVasilhame(Contexto.getInstance().getSessao()));
			// Search runs on column 2, with columns 1 and 2 both searchable; these indices refer
			// to the grid returned by getGridComboVasilhame for the current session.
			this.cmbVasilhame.setColunaPesquisa(2);
			this.cmbVasilhame.setSearchColumnIndices(1, 2);
			this.cmbVasilhame.setObrigatorio(true);
		}
		return this.cmbVasilhame;
	}

	public UnicoNumberField getTxtQuantidade() {
		if (this.txtQuantidade == null) {
			this.txtQuantidade = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.txtQuantidade.setComportamentoAtual(1);
		}
		return this.txtQuantidade;
	}

}
