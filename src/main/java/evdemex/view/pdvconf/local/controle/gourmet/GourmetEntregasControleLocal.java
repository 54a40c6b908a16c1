/*
 * Enforces that each delivery-status alert time stays below its matching delay time. One validator
 * is attached to the in-delivery alert field and one to the ready alert field, and each compares
 * that alert with its own delay field.
 */
package evdemex.view.pdvconf.local.controle.gourmet;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoValidadorListener;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.gourmet.GourmetEntregasPanelLocal;

import unnamed.XorStringDecoderA;

public class GourmetEntregasControleLocal extends PanelControle<GourmetEntregasPanelLocal> {

	public GourmetEntregasControleLocal(GourmetEntregasPanelLocal panelEntregas) {
		super(panelEntregas);
	}

	@Override
	protected void adicionarValidacoes() {
		addValidacao(panel.getTxtEmEntregaAlerta(), getValidadorTimer(panel.getTxtEmEntregaAlerta(), panel.getTxtEmEntregaAtraso()));
		addValidacao(panel.getTxtProntoAlerta(), getValidadorTimer(panel.getTxtProntoAlerta(), panel.getTxtProntoAtraso()));
	}

	// O tempo de alerta deve ser menor que o tempo de atraso
	private UnicoValidadorListener getValidadorTimer(final UnicoNumberField alerta, final UnicoNumberField atraso) {
		return (componente, valor) -> {
			// The lambda ignores its component and value arguments and rereads both fields on each
			// call, so it compares their current contents. Equal values fail: alert 10 with delay
			// 10 throws, while alert 9 passes.
			if(alerta.getValor().intValue() >= atraso.getValor().intValue()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		};
	}

}
