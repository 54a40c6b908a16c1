/*
 * A form that lays out the components inherited from ImportacaoAtoCotepeOperacoesView. It shows
 * the file field, its chooser button, and the encoding, AT indicator and ISS-discount combos, all
 * in one options form.
 */
package evdemex.view.importacao;

import br.telnerio.desktop.UnicoForm;

import unnamed.XorStringDecoderA;

public class ImportacaoAtoCotepeAnaliseView extends ImportacaoAtoCotepeOperacoesView {

	@Override
	protected void initComponentes(){
		final UnicoForm opcoes = new UnicoForm("");
		// The file field is 50 wide, the button 15, and each combo 18.
		opcoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextArquivoTDM(), 50, false);
		opcoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoEscolheTDM(), 15, true);
		opcoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEncode(), 18, false);
		opcoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIndicadorAT(), 18, false);
		opcoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboDescontoSubTotalIncideIss(), 18, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), opcoes, true);
		// Packs the forms only after the options form has been added.
		packAllForms();
	}

}
