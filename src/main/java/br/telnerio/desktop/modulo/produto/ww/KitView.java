/*
 * Form panel for one kit item: a product prompt, its display text and a required quantity field.
 * Each field is created lazily by its getter, so initComponents and outside callers get the same
 * instances. Choosing a product looks up its unit of measure by code and copies that unit's
 * decimal places into the quantity field, so quantity precision follows the chosen product.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import unnamed.XorStringDecoderA;

/**
 * @see
 * br.telnerio.desktop.UnicoFormPanel
 */
public class KitView extends UnicoFormPanel<Kit> {

	public static final long serialVersionUID = -8835188776126175597L;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoNumberField txtQuantidade;

	/**
	 * Construtor da classe
	 */
	KitView() {
		super();
		initComponents();
	}

	/**
	 * Builds one form with three rows: the product prompt (width 25), its display text (width 60)
	 * and the quantity (width 25). It then adds that form to the panel.
	 */
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 25, false);
		// The display text belongs to the same prompt instance the getter returned in the row
		// above.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 60, false, true);
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidade(), 25, true);
		
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	/**
	 * @return the txtProduto
	 */
	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// A null product, a blank unit code or an unknown unit all leave the current decimal
			// places unchanged. For example, a unit with 3 decimal places makes the quantity field
			// use 3.
			txtProduto.addPromptListener((produto) -> {
				if (produto != null) {
					String codigoUnidadeMedida = produto.getUnidadeMedida();
					if (!Util.stringNullOrEmpty(codigoUnidadeMedida)) {
						Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(codigoUnidadeMedida);
						if (unidadeMedida != null)
							getTxtQuantidade().setCasasDecimais(unidadeMedida.getCasasdecimais());
					}
				}
			});
		}
		return txtProduto;
	}

	/**
	 * @return the txtQuantidade
	 */
	public UnicoNumberField getTxtQuantidade() {
		// Marked as required the first time it is created. Later calls return this same field.
		if (txtQuantidade == null) {
			txtQuantidade = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtQuantidade.setComportamentoAtual(1);
			txtQuantidade.setObrigatorio(true);
		}
		return txtQuantidade;
	}
}
