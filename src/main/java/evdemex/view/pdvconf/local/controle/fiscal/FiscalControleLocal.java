/*
 * Drives the fiscal tab through one emission combo whose indexes 0 to 3 mean disabled, NFC-e, SAT
 * and MFE. That index decides which sub-tab is active and which CF-e controls are editable. The
 * constructor builds the tab and registers NFC-e and CF-e sub-controllers, and gives the CF-e one
 * the same model. On load, three model flags are checked in order and the first equal to 1 picks
 * the combo index; on save, all three properties are written from the selection.
 */
package evdemex.view.pdvconf.local.controle.fiscal;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.fiscal.FiscalAbaLocal;

import unnamed.XorStringDecoderA;

public class FiscalControleLocal extends PanelControle<FiscalAbaLocal> {

	/**
	 * These constants are compared against getSelectedIndex, so they are tied to the item order of
	 * the emission combo.
	 */
	private final static int DESABILITADO = 0;
	private final static int NFCE = 1;
	private final static int SAT = 2;
	private final static int MFE = 3;
	
	private final PdvConfLocalModel model;
	
	public FiscalControleLocal(final PdvConfLocalModel model) {
		super(new FiscalAbaLocal());
		this.model = model;
		addSub(new NfceControleLocal(panel.getPanelNfce()));
		addSub(new CfeControleLocal(model, panel.getPanelCfe()));
	}

	@Override
	protected void inicializarPropriedades() {
		// The first flag equal to 1 wins; if none is 1, the combo falls back to index 0
		// (disabled).
		if(model.getInt(XorStringDecoderA.decode("")) == 1) {
			panel.getCmbEmissao().setSelectedIndex(1);
		} else if(model.getInt(XorStringDecoderA.decode("")) == 1) {
			panel.getCmbEmissao().setSelectedIndex(2);
		} else if (model.getInt(XorStringDecoderA.decode("")) == 1) {
			panel.getCmbEmissao().setSelectedIndex(3);
		} else {
			panel.getCmbEmissao().setSelectedIndex(0);
		}
	}

	@Override
	protected void registrarListeners() {
		panel.getCmbEmissao().addItemListener(e -> emissaoListener());
	}

	@Override
	public void gravarPropriedades() {
		String emitirNfce = XorStringDecoderA.decode("");
		String emitirSat = XorStringDecoderA.decode("");
		String emitirMfe = XorStringDecoderA.decode("");
		
		// Only the selected type's variable is replaced; the other two keep their initial values,
		// and all three are written on every save.
		if (panel.getCmbEmissao().getSelectedIndex() == NFCE) {
			emitirNfce = "";
		} else if(panel.getCmbEmissao().getSelectedIndex() == SAT) {
			emitirSat = "";
		} else if (panel.getCmbEmissao().getSelectedIndex() == MFE) {
			emitirMfe = "";
		}
		
		this.model.setProp(XorStringDecoderA.decode(""), emitirNfce);
		this.model.setProp(XorStringDecoderA.decode(""), emitirSat);
		this.model.setProp(XorStringDecoderA.decode(""), emitirMfe);
	}

	@Override
	protected void executarListener() {
		emissaoListener();
	}
	
	private void emissaoListener() {
		final boolean emissaoDesabilitada = panel.getCmbEmissao().getSelectedIndex() == DESABILITADO;
		final boolean emissaoNfce = panel.getCmbEmissao().getSelectedIndex() == NFCE;
		final boolean emissaoSat = panel.getCmbEmissao().getSelectedIndex() == SAT;
		final boolean emissaoMfe = panel.getCmbEmissao().getSelectedIndex() == MFE;
		// SAT and MFE share the CF-e tab at index 1, and NFC-e uses tab 0.
		final boolean mostrarCFE = emissaoSat || emissaoMfe;
		
		panel.getTab().setEnabledAt(0, emissaoNfce);
		panel.getTab().setEnabledAt(1, mostrarCFE);
		panel.getTab().setTitleAt(1, emissaoSat ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
		// When emission is disabled, both tabs are disabled but tab 0 is still selected.
		panel.getTab().setSelectedIndex(emissaoNfce || emissaoDesabilitada ? 0 : 1);
		
		panel.getPanelNfce().setEnabled(emissaoNfce);
		panel.getPanelCfe().getCmbMarcaSat().setEnabled(emissaoSat);
		// CfeControleLocal.enableComponentesDll reads this enabled flag to choose DLL mode, so it
		// has to be set before the sub-controllers' listeners run below.
		panel.getPanelCfe().getCmbModeloMFE().setEnabled(emissaoMfe);
		panel.getPanelCfe().getBotaoDetectarDLLMfe().setEnabled(emissaoMfe);
		
		// With emission disabled the sub-controllers are not re-run, so their fields keep the
		// enabled state they had last.
		if(!emissaoDesabilitada) {
			executarListenersSubControles();
		}
	}
}
