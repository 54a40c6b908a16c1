/*
 * Drives a keyboard settings tab and writes key mappings back to the local configuration model.
 * The keyboard type combo enables the port combo only for two of its indexes. The display checkbox
 * enables the column and row fields. executarListener runs both handlers directly so the fields
 * match the current selections. The mapping button opens a key-map dialog; for the KT44 USB type
 * it first starts a KT44Runner on the selected port and stops it after the dialog code.
 */
package evdemex.view.pdvconf.local.controle;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.teclado.kt44.KT44Runner;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.PdvConfMapaTecla;
import evdemex.view.pdvconf.local.TecladoAbaLocal;

public class TecladoControleLocal extends PanelControle<TecladoAbaLocal> {

	// Constantes
	private static int TECLADO_SMAK = 3;

	private static int TECLADO_KEYTEC_KT44_USB = 5;
	
	private final PdvConfLocalModel model;

	public TecladoControleLocal(PdvConfLocalModel model) {
		super(new TecladoAbaLocal());
		this.model = model;
	}

	@Override
	protected void registrarListeners() {
		panel.getCmbTipoTeclado().addActionListener(e -> tipoTecladoListener());
		panel.getChkTecladoDisplay().addItemListener(e -> tecladoDisplayListener());
		panel.getBtnMapaTeclas().addActionListener(e -> mapearTeclas());
	}

	@Override
	protected void executarListener() {
		tipoTecladoListener();
		tecladoDisplayListener();
	}

	// |--------------|
	// | PRIVATE |
	// |--------------|
	private void tipoTecladoListener() {
		int tipoTeclado = panel.getCmbTipoTeclado().getSelectedIndex();

		// Only these two indexes enable the port combo; any other index, including -1 for no
		// selection, disables it.
		panel.getCmbPortaTeclado().setEnabled(tipoTeclado == TECLADO_SMAK || tipoTeclado == TECLADO_KEYTEC_KT44_USB);
	}

	private void tecladoDisplayListener() {
		panel.getTxtColunas().setEnabled(panel.getChkTecladoDisplay().isSelected());
		panel.getTxtLinhas().setEnabled(panel.getChkTecladoDisplay().isSelected());
	}

	private void mapearTeclas() {
		KT44Runner keyTecKt44 = null;

		// If starting the runner throws, the error is shown and the dialog still opens without it.
		if (panel.getCmbTipoTeclado().getSelectedIndex() == TECLADO_KEYTEC_KT44_USB) {
			try {
				int porta = panel.getCmbPortaTeclado().getSelectedIndex();
				
				keyTecKt44 = new KT44Runner(porta);
				keyTecKt44.iniciar();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}

		PdvConfMapaTecla janelaMapaTeclas = new PdvConfMapaTecla(model.getMapaTeclas());
		janelaMapaTeclas.setVisible(true);

		// Mappings are saved only when the dialog reports isOk; otherwise the model keeps its
		// previous map.
		if (janelaMapaTeclas.isOk()) {
			model.setMapaTeclas(janelaMapaTeclas.getTeclasProgramadas());
		}

		// If the constructor succeeded but iniciar threw, keyTecKt44 is still set, so parar runs
		// here as well.
		if (keyTecKt44 != null) {
			keyTecKt44.parar();
		}
	}
}
