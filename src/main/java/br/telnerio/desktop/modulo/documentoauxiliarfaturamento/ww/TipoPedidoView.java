/*
 * Form panel for an order type holding a required description field and a price-value-type combo.
 * The getters create each component on first call, and initComponents places both in one form.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoPedidoView extends UnicoFormPanel<TipoPedido>{
	private UnicoTextField txtDescricao;
	private UnicoEnumComboBox<TipoValorPreco> comboTipoValorPreco;

	public TipoPedidoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""),getTxtDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoValorPreco(), 50, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			// Marks the description as mandatory for the form.
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoEnumComboBox<TipoValorPreco> getComboTipoValorPreco() {
		if (comboTipoValorPreco == null) {
			comboTipoValorPreco = new UnicoEnumComboBox<>(TipoValorPreco.class, XorStringDecoderA.decryptWithFixedKey(""));
			// The CUSTO_MEDIO option is offered only while the licensed feature
			// TIPO_PRECO_CUSTO_MEDIO_CFOP is active.
			if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_PRECO_CUSTO_MEDIO_CFOP)){
				comboTipoValorPreco.removeItem(TipoValorPreco.CUSTO_MEDIO);
			}
			// A null entry goes in at index 0 after the removal, then becomes both the default and
			// the initial selection, so the combo starts with no price type chosen.
			comboTipoValorPreco.insertItemAt(null, 0);
			comboTipoValorPreco.setValorDefault(0);
			comboTipoValorPreco.setSelectedIndex(0);
		}
		return comboTipoValorPreco;
	}
}
