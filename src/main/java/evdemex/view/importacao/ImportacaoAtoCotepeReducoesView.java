/*
 * Form for importing reductions: only the file path, the chooser button, the encoding combo and
 * the PDV field, with none of the option checkboxes or grouping choices of the operations form.
 */
package evdemex.view.importacao;

import br.telnerio.desktop.UnicoForm;

import unnamed.StringDecoder;

/**
 * Classe que representa a janela para preenchimento das informações de
 * importação de reduções.
 */
public class ImportacaoAtoCotepeReducoesView extends ImportacaoAtoCotepeView {

	@Override
	protected void initComponentes() {
		UnicoForm panelImportacao = new UnicoForm(""); //$NON-NLS-1$
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getTextArquivoTDM(), 50, false); //$NON-NLS-1$
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getBotaoEscolheTDM(), 15, true);
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), //$NON-NLS-1$
				this.getComboEncode(), 18, true);
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getTextPdv(), 10, true); //$NON-NLS-1$

		this.add(StringDecoder.decryptWithFixedKey(""), panelImportacao, true); //$NON-NLS-1$
		// Called after the single add, so packing covers the one form built above.
		this.packAllForms();
	}
}
