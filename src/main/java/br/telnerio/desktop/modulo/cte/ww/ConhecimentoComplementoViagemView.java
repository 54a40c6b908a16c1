/*
 * Form panel for one trip complement, with a service picker limited to SERVICO products, a number
 * field for the value and a multi-line note. Each field is created lazily by its getter, so
 * initComponents and outside callers such as the transaction share the same instances.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import unnamed.XorStringDecoderA;

public class ConhecimentoComplementoViagemView extends
		UnicoFormPanel<ConhecimentoComplementoViagem> {

	public static final long serialVersionUID = -4778577349914529996L;

	private UnicoPromptTextFieldProduto editServico;
	private UnicoNumberField editValor;
	private UnicoTextArea editObservacao;

	public ConhecimentoComplementoViagemView() {
		super();
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditServico(), 22, false);
		// The picker's display text goes into the form as its own component, so the chosen
		// service's description appears beside the code field.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditServico().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValor(), 22, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObservacao(), 70, 5,
				true);

		// All four fields are added to the panel as one grouped form.
		add(XorStringDecoderA.decode(""), form, true);
	}
	
	public UnicoPromptTextFieldProduto getEditServico() {
		if (editServico == null) {
			// The picker only offers products of type SERVICO.
			editServico = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
		}
		return editServico;
	}

	public UnicoNumberField getEditValor() {
		if (editValor == null) {
			editValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editValor;
	}
	
	public UnicoTextArea getEditObservacao() {
		if (editObservacao == null) {
			editObservacao = new UnicoTextArea(XorStringDecoderA.decode(""), 20, 200);
		}
		
		return editObservacao;
	}

}
