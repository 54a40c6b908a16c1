/*
 * Controls the delivery timer settings. The stopwatch checkbox enables the alert and delay minute
 * fields. A validator on the delay field, active only while the stopwatch is on, requires the
 * alert time to be strictly less than the delay time.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoValidadorListener;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetDeliveryPanelGlobal;

import unnamed.XorStringDecoderA;

public class GourmetDeliveryControleGlobal extends PanelControle<GourmetDeliveryPanelGlobal> {
	
	public GourmetDeliveryControleGlobal(GourmetDeliveryPanelGlobal panel) {
		super(panel);
	}
	
	@Override
	protected void registrarListeners() {
		panel.getChkCronometroDelivery().addItemListener(evento -> cronometroListener());
	}
	
	@Override
	protected void executarListener() {
		// Applies the enable state without waiting for a checkbox event, so the minute fields
		// match the stored checkbox.
		cronometroListener();
	}
	
	private void cronometroListener() {
		boolean selected = panel.getChkCronometroDelivery().isSelected();
		panel.getTxtMinutosAlerta().setEnabled(selected);
		panel.getTxtMinutosAtraso().setEnabled(selected);
	}
	
	@Override
	protected void adicionarValidacoes() {
		// Attached to the delay field, but it compares both minute fields.
		addValidacao(panel.getTxtMinutosAtraso(), getValidadorMinutosAtraos());
	}
	
	private UnicoValidadorListener getValidadorMinutosAtraos() {
		return (componente, valor) -> {
			// With the stopwatch off, both fields are disabled and any values pass.
			if(!panel.getChkCronometroDelivery().isSelected()) {
				return;
			}
			// Example: alert 10 and delay 10 throws, as does 15 and 10, while 5 and 10 passes.
			if(panel.getTxtMinutosAlerta().getValor().intValue() >= panel.getTxtMinutosAtraso().getValor().intValue()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		};
	}
}
