/*
 * Keeps the automatic-login user and password fields enabled only while the automatic-login
 * checkbox is ticked. It also checks that each production alert time is below its delay time, for
 * the order-placed and in-preparation timers.
 */
package evdemex.view.pdvconf.local.controle.gourmet;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoValidadorListener;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.gourmet.GourmetProducaoPanelLocal;

import unnamed.XorStringDecoderA;

/**
 * Classe controller do painel de producao
 *
 */
public class GourmetProducaoControleLocal extends PanelControle<GourmetProducaoPanelLocal> {

	public GourmetProducaoControleLocal(GourmetProducaoPanelLocal panelProducao) {
		super(panelProducao);
	}
	
	@Override
	protected void registrarListeners() {
		// Reapplies the enabled state on every item change, both when the box is checked and when
		// it is unchecked.
		panel.getChkHabilitarLoginAutomatico().addItemListener(evento -> habilitarLoginListener());
	}

	@Override
	protected void executarListener() {
		// Applies the same toggle without an event, so the two fields can be brought in line with
		// the checkbox's current state before it is ever clicked.
		habilitarLoginListener();
	}

	private void habilitarLoginListener() {
		boolean isSelecionado = panel.getChkHabilitarLoginAutomatico().isSelected();

		panel.getTxtUsuarioLoginAutomatico().setEnabled(isSelecionado);
		panel.getTxtSenhaLoginAutomatico().setEnabled(isSelecionado);
	}

	@Override
	protected void adicionarValidacoes() {
		addValidacao(panel.getTxtPedidoEfetuadoAlerta(), getValidadorTimer(panel.getTxtPedidoEfetuadoAlerta(), panel.getTxtPedidoEfetuadoAtraso()));
		addValidacao(panel.getTxtEmPreparoAlerta(), getValidadorTimer(panel.getTxtEmPreparoAlerta(), panel.getTxtEmPreparoAtraso()));
	}

	// O tempo de alerta deve ser menor que o tempo de atraso
	private UnicoValidadorListener getValidadorTimer(final UnicoNumberField alerta, final UnicoNumberField atraso) {
		return (componente, valor) -> {
			// Both fields are read at validation time. Equal values fail: alert 15 with delay 15
			// throws, while 14 passes.
			if(alerta.getValor().intValue() >= atraso.getValor().intValue()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		};
	}

}
