/*
 * Builds a one-row form tab holding a single number field. The field is created lazily by a public
 * getter, so code outside the tab reads and writes the same instance that the constructor placed
 * on the form.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;

public class AplicativoPrePagoAba extends UnicoForm {
	private UnicoNumberField textTeclaAtalhoPrePago;
	
	public AplicativoPrePagoAba() {
		addFormComponente(EnvioCouponMercafacil.unscramble(""), CancelaOperacaoAcao.decodeString(""), getTextTeclaAtalhoPrePago(), 15, true);
	}

	public UnicoNumberField getTextTeclaAtalhoPrePago() {
		if(textTeclaAtalhoPrePago == null){
			textTeclaAtalhoPrePago = new UnicoNumberField(EnvioCouponMercafacil.unscramble(""), "");
			textTeclaAtalhoPrePago.setText("");
		}
		
		return textTeclaAtalhoPrePago;
	}
}
