/*
 * Builds one settings form of check boxes, a number field and an enum combo box, and adds it to
 * this panel under a single section. Which rows the form gets depends on whether
 * FuncionalidadeManager reports Funcionalidade.FECHAMETNO_PDV as active, and that check runs only
 * once, in getFormGeral, while the constructor runs. Each control is created lazily by its getter
 * and cached in its field, so the form and any outside caller of a public getter share the same
 * instance. Controls that the branch leaves out of the form can still be created through their
 * public getters.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class AplicativoSangriaSuprimentoPanelGlobal extends UnicoFormPanel {

  
    private UnicoCheckBox chkLancamentoSimplificado;

    private UnicoCheckBox chkVisualizaSaldo;


    private UnicoCheckBox chkForcarSuprimento;
	
	private UnicoCheckBox chkImprimirCopia;

    private UnicoCheckBox chkBloquearFechamentoEmOutroPdv;

	private UnicoCheckBox chkExibirBotaoExtratoFechamento;
		
	private UnicoCheckBox chkManterCaixaAberto;


	private UnicoCheckBox chkConferenciaCega;

	private UnicoCheckBox chkAbrirGavetaFechamentoCaixa;

	private UnicoCheckBox chkAbrirGavetaSangria;

	private UnicoCheckBox chkDetalharBandeira;

	private UnicoCheckBox chkDetalharAdms;


	private UnicoNumberField txtQtdAvisoSaldoUltrapassado;


	/**
	 * Reaches the form only when FECHAMETNO_PDV is active, but its public getter can create it at
	 * any time.
	 */
	private UnicoEnumComboBox<TipoResumoItensFechamento> cmbImprimirItensFechamento;

	/**
	 * Goes into the form in both branches, at a different position in each, and is always created
	 * disabled.
	 */
	private UnicoCheckBox chkExibirTotalizadoresPdv;

	private UnicoCheckBox chkImprimirExtratoNoFechamento;

	public AplicativoSangriaSuprimentoPanelGlobal() {
        super();
        // getFormGeral runs here once per panel, so a panel built before the feature state changes
        // keeps its original set of rows.
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {
    	UnicoForm form = new UnicoForm();
    	// Every getter call here creates its control if needed, so each control placed in the form
    	// is non-null once the constructor returns.
    	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkLancamentoSimplificado(), 60, true);
    	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkForcarSuprimento(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirCopia(), 60, true);
		// When the feature is active, the five rows from the extract button through the lock on
		// closing in another PDV are added. Otherwise the keep-open, balance, blind-count,
		// totalizer and print-extract rows are added. The totalizer and print-extract boxes appear
		// in both sets. The blocking box, the extract-button box and the combo box appear only in
		// the first set. The keep-open, balance and blind-count boxes appear only in the second.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkExibirBotaoExtratoFechamento(), 120, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirExtratoNoFechamento(), 120, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkExibirTotalizadoresPdv(), 120, true);
			// Unlike the check-box rows, this row passes a second decoded string instead of null.
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbImprimirItensFechamento(), 40, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkBloquearFechamentoEmOutroPdv(), 120, true);
		} else {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkManterCaixaAberto(), 120, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkVisualizaSaldo(), 120, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkConferenciaCega(), 120, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkExibirTotalizadoresPdv(), 120, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirExtratoNoFechamento(), 120, true);
		}
		// The rows from here on are added whatever the feature state is.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDetalharAdms(), 80, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDetalharBandeira(), 80, true);
		// The only number-field row, and like the combo row it gets a second decoded string.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQtdAvisoSaldoUltrapassado(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAbrirGavetaFechamentoCaixa(), 120, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAbrirGavetaSangria(), 120, true);


		return form;
	}
    
    /**
     * Lazy getter, and the pattern repeats in every getter below: the control is built on the
     * first call and the same instance is returned after that. This getter and the next two are
     * private, so only the form reaches those three boxes.
     */
    private UnicoCheckBox getChkLancamentoSimplificado() {
        if (chkLancamentoSimplificado == null) {
            chkLancamentoSimplificado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkLancamentoSimplificado;
    }


    private UnicoCheckBox getChkVisualizaSaldo() {
        if (chkVisualizaSaldo == null) {
            chkVisualizaSaldo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkVisualizaSaldo;
    }
    
    private UnicoCheckBox getChkForcarSuprimento() {
        if (chkForcarSuprimento == null) {
            chkForcarSuprimento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkForcarSuprimento;
	}

    public UnicoCheckBox getChkImprimirCopia() {
        if(chkImprimirCopia == null){
            chkImprimirCopia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkImprimirCopia;
	}

	public UnicoCheckBox getChkConferenciaCega() {
        if (chkConferenciaCega == null) {
        	chkConferenciaCega = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkConferenciaCega;
	}


	public UnicoNumberField getTxtQtdAvisoSaldoUltrapassado() {
        if (txtQtdAvisoSaldoUltrapassado == null) {
			txtQtdAvisoSaldoUltrapassado = new UnicoNumberField("", "");
		}
        return txtQtdAvisoSaldoUltrapassado;
	}

	public UnicoEnumComboBox<TipoResumoItensFechamento> getCmbImprimirItensFechamento () {
		if(cmbImprimirItensFechamento == null) {
			// The combo is typed by the TipoResumoItensFechamento enum class and given a single
			// decoded string.
			cmbImprimirItensFechamento = new UnicoEnumComboBox<>(TipoResumoItensFechamento.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbImprimirItensFechamento;
	}

    public UnicoCheckBox getChkBloquearFechamentoEmOutroPdv() {
        if (chkBloquearFechamentoEmOutroPdv == null) {
            chkBloquearFechamentoEmOutroPdv = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkBloquearFechamentoEmOutroPdv;
    }

	public UnicoCheckBox getChkExibirBotaoExtratoFechamento() {
        if (chkExibirBotaoExtratoFechamento == null) {
			chkExibirBotaoExtratoFechamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
        return chkExibirBotaoExtratoFechamento;
	}
	
	public UnicoCheckBox getChkManterCaixaAberto() {
        if (chkManterCaixaAberto == null) {
        	chkManterCaixaAberto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkManterCaixaAberto;
	}

	public UnicoCheckBox getChkAbrirGavetaFechamentoCaixa(){
		if(chkAbrirGavetaFechamentoCaixa == null) {
			// This box and the drawer-on-withdrawal box get a decoded string as their second
			// argument, where the other check boxes pass "".
			chkAbrirGavetaFechamentoCaixa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAbrirGavetaFechamentoCaixa;
	}

	public UnicoCheckBox getChkExibirTotalizadoresPdv(){
		if(chkExibirTotalizadoresPdv == null) {
			chkExibirTotalizadoresPdv = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
			// Nothing in this class enables it again, so it stays read-only unless outside code
			// enables it through this public getter.
			chkExibirTotalizadoresPdv.setEnabled(false);
		}
		return chkExibirTotalizadoresPdv;
	}

	public UnicoCheckBox getChkAbrirGavetaSangria(){
		if(chkAbrirGavetaSangria == null) {
			chkAbrirGavetaSangria = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAbrirGavetaSangria;
	}

	public UnicoCheckBox getChkImprimirExtratoNoFechamento() {
		if(chkImprimirExtratoNoFechamento == null) {
			chkImprimirExtratoNoFechamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkImprimirExtratoNoFechamento;
	}

	public UnicoCheckBox getChkDetalharAdms() {
		if(chkDetalharAdms == null) {
			chkDetalharAdms = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkDetalharAdms;
	}

	public UnicoCheckBox getChkDetalharBandeira() {
		if(chkDetalharBandeira == null) {
			chkDetalharBandeira = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkDetalharBandeira;
	}
}
