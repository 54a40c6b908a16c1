/*
 * Dialog that shows a product description read from an imported XML and asks which product of the
 * cadastro it matches. The description field is read-only. The product prompt is mandatory, built
 * for tipoRegistro and preset to idAssociado when one is given.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Pede o produto (ou serviço) do cadastro a associar ao item descrito no XML importado.
 */
public class JanelaEscolhaProdutoParaAssociar extends UnicoDialog {

	private final String descricaoXml;
	private final TipoRegistroProduto tipoRegistro;
	private final Long idAssociado;
	private UnicoTextField txtDescricaoXml;
	private UnicoPromptTextFieldProduto editProduto;

	public JanelaEscolhaProdutoParaAssociar(String descricaoXml, TipoRegistroProduto tipoRegistro, Long idAssociado) {
		super(XorStringDecoderA.decode(""));
		this.descricaoXml = descricaoXml;
		this.tipoRegistro = tipoRegistro;
		this.idAssociado = idAssociado;
		// Resetting both fields makes the next call to each lazy getter build it with
		// descricaoXml, tipoRegistro and idAssociado already set.
		txtDescricaoXml = null;
		editProduto = null;
		montaComponentesNaTela(getFramePai());
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoXml(), 60, true, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 60, true, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		setPanelGeral(panel);
		return panel;
	}

	private UnicoTextField getTxtDescricaoXml() {
		if (txtDescricaoXml == null) {
			txtDescricaoXml = new UnicoTextField(255, XorStringDecoderA.decode(""));
			txtDescricaoXml.setValor(descricaoXml);
			// Shown but not editable; it only tells the user which XML item is being associated.
			txtDescricaoXml.setEditable(false);
		}
		return txtDescricaoXml;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(tipoRegistro);
			editProduto.setObrigatorio(true);
			// With no previous association, the prompt starts empty.
			if (idAssociado != null) {
				editProduto.setValor(idAssociado);
			}
		}
		return editProduto;
	}
}
