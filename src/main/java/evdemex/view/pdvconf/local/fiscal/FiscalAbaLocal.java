/*
 * Assembles a PdvConfAba page from a one-row general form and a tabbed pane of three fiscal
 * sub-panels. Callers read and fill the sub-panels' fields through the getters. The sub-panels are
 * created eagerly with the object. The combo box and the tab pane are built lazily, cached, and
 * first created by the constructor. The third sub-panel appears as a tab only if the
 * EMISSAO_NFE_PDV feature is active when the tab pane is first built.
 */
package evdemex.view.pdvconf.local.fiscal;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTabbedPane;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class FiscalAbaLocal extends PdvConfAba {

	private UnicoComboBox cmbEmissao;

	private UnicoTabbedPane tab;

	/**
	 * These panels are final and built at field initialisation, so they exist before the
	 * constructor body calls getTab. panelNfe is built even when its tab is never shown.
	 */
	private final FiscalNfcePanelLocal panelNfce = new FiscalNfcePanelLocal();
	
	private final FiscalCfePanelLocal panelCfe = new FiscalCfePanelLocal();
	
	private final FiscalNfePanelLocal panelNfe = new FiscalNfePanelLocal();

	public FiscalAbaLocal() {
		super(XorStringDecoderA.decode(""));		
		
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		add(XorStringDecoderA.decode(""), getTab(), true);
	}

	public FiscalNfcePanelLocal getPanelNfce() {
		return panelNfce;
	}

	public FiscalCfePanelLocal getPanelCfe() {
		return panelCfe;
	}

	public FiscalNfePanelLocal getPanelNfe() {
		return panelNfe;
	}

	public UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbEmissao(), 30, false, true);
		
		return form;
	}

	/**
	 * The first item is added as a plain literal and the other three through the decoder.
	 * Positions 0 to 3 follow this insertion order, which matters to any code that works with the
	 * selected index.
	 */
	public UnicoComboBox getCmbEmissao() {
		if (cmbEmissao == null) {
			cmbEmissao = new UnicoComboBox("");
			cmbEmissao.addItem("");
			cmbEmissao.addItem(XorStringDecoderA.decode(""));
			cmbEmissao.addItem(XorStringDecoderA.decode(""));
			cmbEmissao.addItem(XorStringDecoderA.decode(""));
		}
		return cmbEmissao;
	}

	public UnicoTabbedPane getTab() {
		if (tab == null) {
			tab = new UnicoTabbedPane();
			tab.addTab(XorStringDecoderA.decode(""), panelNfce);
			tab.addTab(XorStringDecoderA.decode(""), panelCfe);
			
			// The license check runs only once, when the pane is first built. Because the pane is
			// then cached, a later change in the feature state neither adds nor removes this tab.
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMISSAO_NFE_PDV)) {
				tab.addTab(XorStringDecoderA.decode(""), panelNfe);
			}
		}
		return tab;
	}
}
