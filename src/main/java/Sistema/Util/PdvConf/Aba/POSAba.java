/*
 * Unlike MonitorAba and MonitoramentoAba, this class extends UnicoForm itself instead of Aba, and
 * its constructor places one lazily created checkbox directly on that form; other code reads the
 * setting through the public getter.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.ValidaLimiteCredito;
import Sistema.Tef.Destaxa.DestaxaColeta;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

public class POSAba extends UnicoForm {
	private UnicoCheckBox chkPermiteLetrasAutorizacaoPOS;

	public POSAba() {
		this.addFormComponente(DestaxaColeta.decodeString(""), null, this.getChkPermiteLetrasAutorizacaoPOS(), 60, true);
	}
	
	public UnicoCheckBox getChkPermiteLetrasAutorizacaoPOS() {
		if (chkPermiteLetrasAutorizacaoPOS == null) {
			chkPermiteLetrasAutorizacaoPOS = new UnicoCheckBox(ValidaLimiteCredito.decodeString(""));
			chkPermiteLetrasAutorizacaoPOS.setText(DestaxaColeta.decodeString(""));
		}
		return chkPermiteLetrasAutorizacaoPOS;
	}
	
}
