/*
 * Builds a tab with one form of three inputs: a combo box over the TipoProvedorMonitoramento
 * constants and two text fields for a server address and port. Only the inputs are cached in
 * fields and created lazily by their public getters; the form itself is built once in the
 * constructor.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.Operacao.GravarOperacao;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import evdemex.pdvconf.TipoProvedorMonitoramento;

public class MonitoramentoAba extends Aba {
	private UnicoEnumComboBox<TipoProvedorMonitoramento> cmbProvedor;
	private UnicoTextField ipServidor, portaServidor;
	
	public MonitoramentoAba() {
		super(GravarOperacao.decryptString(""));
		// The form is a local, not a field, so other code reaches the entered values only through
		// the getters below.
		UnicoForm form = new UnicoForm();
		form.addFormComponente(TerminalFactory.xorDecodeString(""), GravarOperacao.decryptString(""), this.getCmbProvedor(), 25, true);
		form.addFormComponente(TerminalFactory.xorDecodeString(""), GravarOperacao.decryptString(""), this.getTextIPServidor(), 25, true);
		form.addFormComponente(TerminalFactory.xorDecodeString(""), GravarOperacao.decryptString(""), this.getTextPortaServidor(), 12, true);
		this.add(form);
	}

	public UnicoEnumComboBox<TipoProvedorMonitoramento> getCmbProvedor() {
		if (cmbProvedor == null) {
			// Passing the enum's class ties the combo box's element type to
			// TipoProvedorMonitoramento.
			cmbProvedor = new UnicoEnumComboBox<TipoProvedorMonitoramento>(TipoProvedorMonitoramento.class, TerminalFactory.xorDecodeString(""));
		}
		return cmbProvedor;
	}

	public UnicoTextField getTextIPServidor() {
		if (ipServidor == null) {
			ipServidor = new UnicoTextField(40, "");
		}
		return ipServidor;
	}

	public UnicoTextField getTextPortaServidor() {
		if (portaServidor == null) {
			portaServidor = new UnicoTextField(5, GravarOperacao.decryptString(""));
		}
		return portaServidor;
	}

}
