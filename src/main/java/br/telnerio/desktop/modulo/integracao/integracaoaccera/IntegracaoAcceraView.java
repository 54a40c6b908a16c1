/*
 * Manual export view with no extra panel. Both dates default to yesterday, and the directory is
 * prefilled from property 658, the key IntegracaoAccera writes on each export.
 */
package br.telnerio.desktop.modulo.integracao.integracaoaccera;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoView;

import javax.swing.SwingUtilities;

public class IntegracaoAcceraView extends IntegracaoView {

	public IntegracaoAcceraView() {
		// Defaults are applied later on the Swing event thread, after construction has finished.
		SwingUtilities.invokeLater(() -> {
			this.setDataInicial(DataHoraFactory.getData().minusDays(1));
			this.setDataFinal(DataHoraFactory.getData().minusDays(1));
			this.getTxtDiretorio().setValor(
					PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 658)
			);
		});
	}

	@Override
	public UnicoFormPanel getPanelAdicional() {
		// Supplies no additional panel.
		return null;
	}

}
