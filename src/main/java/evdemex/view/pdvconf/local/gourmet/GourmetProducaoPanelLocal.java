/*
 * Builds a configuration tab with three stacked sections, added in the constructor in this order:
 * filters, timer thresholds and automatic login. The filters section holds three multi-select
 * combos for order type, integration type and print type. The timer section holds four number
 * fields, and the login section holds a checkbox, a user field and a password field. Every control
 * is created lazily by its getter and cached in its field, so the forms and any outside caller
 * reading or writing a value work on the same instance.
 */
package evdemex.view.pdvconf.local.gourmet;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import evlarix.pojo.TipoIntegracaoEvlarix;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class GourmetProducaoPanelLocal extends PdvConfAba {
	
	/**
	 * Automatic login controls; they are laid out only by getFormLogin.
	 */
	private UnicoCheckBox chkHabilitarLoginAutomatico;
    private UnicoTextField txtUsuarioLoginAutomatico;
    private UnicoPasswordField txtSenhaLoginAutomatico;
	
	/**
	 * The order-type and integration-type combos list the constants of their enum classes, while
	 * the print-type combo gets its items from a listener.
	 */
	private UnicoEnumCheckBoxListComboBox<TipoPedidoEvlarix> cmbTipoPedido;
	private UnicoEnumCheckBoxListComboBox<TipoIntegracaoEvlarix> cmbTipoIntegracao;
	private UnicoCheckBoxListComboBox<TipoImpressaoUCF> cmbTipoImpressao;
	
	/**
	 * Alert and delay thresholds for two stages, grouped in pairs by getFormTimer.
	 */
	private UnicoNumberField txtPedidoEfetuadoAlerta;
	private UnicoNumberField txtPedidoEfetuadoAtraso;
	private UnicoNumberField txtEmPreparoAlerta;
	private UnicoNumberField txtEmPreparoAtraso;
	
	/**
	 * Each form builder calls the lazy getters, so the controls are created here, while the tab is
	 * being built.
	 */
	public GourmetProducaoPanelLocal() {
		super(XorStringDecoderA.decode(""));
		this.add(XorStringDecoderA.decode(""), this.getFormFiltros(), true);
		this.add(XorStringDecoderA.decode(""), this.getFormTimer(), true);
		this.add(XorStringDecoderA.decode(""), this.getFormLogin(), true);
	}

	/**
	 * @return the cmbTipoPedido
	 */
	public UnicoEnumCheckBoxListComboBox<TipoPedidoEvlarix> getCmbTipoPedido() {
		// Null means not yet built; the first call creates the combo and later calls return the
		// same one.
		if (cmbTipoPedido == null) {
			cmbTipoPedido = new UnicoEnumCheckBoxListComboBox<TipoPedidoEvlarix>(TipoPedidoEvlarix.class, XorStringDecoderA.decode(""));
		}
		return cmbTipoPedido;
	}

	/**
	 * @return the cmbTipoIntegracao
	 */
	public UnicoEnumCheckBoxListComboBox<TipoIntegracaoEvlarix> getCmbTipoIntegracao() {
		if (cmbTipoIntegracao == null) {
			cmbTipoIntegracao =  new UnicoEnumCheckBoxListComboBox<TipoIntegracaoEvlarix>(TipoIntegracaoEvlarix.class, XorStringDecoderA.decode(""));
		}
		return cmbTipoIntegracao;
	}

	/**
	 * @return the cmbTipoImpressao
	 */
	public UnicoCheckBoxListComboBox getCmbTipoImpressao() {
		if (cmbTipoImpressao == null) {
			cmbTipoImpressao = new UnicoCheckBoxListComboBox<TipoImpressaoUCF>(XorStringDecoderA.decode(""), null, true);
			// The lambda runs the query through TipoImpressaoUCFRN with the session read from
			// Contexto at the moment the listener runs, not when the combo is built.
			cmbTipoImpressao.setCarregarComboboxListener(() -> TipoImpressaoUCFRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
		}
		return cmbTipoImpressao;
	}

	/**
	 * @return the txtPedidoEfetuadoAlerta
	 */
	public UnicoNumberField getTxtPedidoEfetuadoAlerta() {
		if (txtPedidoEfetuadoAlerta == null) {
			txtPedidoEfetuadoAlerta = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPedidoEfetuadoAlerta;
	}

	/**
	 * @return the txtPedidoEfetuadoAtraso
	 */
	public UnicoNumberField getTxtPedidoEfetuadoAtraso() {
		if (txtPedidoEfetuadoAtraso == null) {
			txtPedidoEfetuadoAtraso = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPedidoEfetuadoAtraso;
	}

	/**
	 * @return the txtEmPreparoAlerta
	 */
	public UnicoNumberField getTxtEmPreparoAlerta() {
		if (txtEmPreparoAlerta == null) {
			txtEmPreparoAlerta = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtEmPreparoAlerta;
	}

	/**
	 * @return the txtEmPreparoAtraso
	 */
	public UnicoNumberField getTxtEmPreparoAtraso() {
		if (txtEmPreparoAtraso == null) {
			txtEmPreparoAtraso = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtEmPreparoAtraso;
	}

	/**
	 * Each combo is followed by its own UnicoLabel, so the order of calls fixes the order of the
	 * three selector and label pairs.
	 */
	private UnicoForm getFormFiltros(){
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCmbTipoPedido(), 40, false);
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 180, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCmbTipoIntegracao(), 40, false);
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 180, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCmbTipoImpressao(), 40, false);
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 180, false, true);
		
		return form;
	}
	
	/**
	 * The two pairs of fields go into separate inner forms, which are then nested in an outer form
	 * with a null second argument. In each pair the alert field is added with false and the delay
	 * field with true as the last argument.
	 */
	private UnicoForm getFormTimer() {
		UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPedidoEfetuadoAlerta(), 20, false);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPedidoEfetuadoAtraso(), 20, true);
		
		UnicoForm form2 = new UnicoForm(XorStringDecoderA.decode(""));
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmPreparoAlerta(), 20, false);
		form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmPreparoAtraso(), 20, true);
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), null, form1, 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, form2, 60, true);
		
		return form;
	}

	/**
	 * Adds the enable checkbox, the user field and the password field in that order, each with a
	 * width of 20 and true.
	 */
	private UnicoForm getFormLogin() {
        final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getChkHabilitarLoginAutomatico(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtUsuarioLoginAutomatico(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtSenhaLoginAutomatico(), 20, true);

        return form;
    }
		
	public UnicoCheckBox getChkHabilitarLoginAutomatico() {
		
        if (this.chkHabilitarLoginAutomatico == null) {
            this.chkHabilitarLoginAutomatico = new UnicoCheckBox(XorStringDecoderA.decode(""));
        }
		return this.chkHabilitarLoginAutomatico;
	}
	  
	public UnicoTextField getTxtUsuarioLoginAutomatico() {
		
        if (this.txtUsuarioLoginAutomatico == null) {
            // The user field is built with 10 and the password field with 256 as their first
            // argument.
            this.txtUsuarioLoginAutomatico = new UnicoTextField(10, XorStringDecoderA.decode(""));
        }
		return this.txtUsuarioLoginAutomatico;
	}
	
	public UnicoPasswordField getTxtSenhaLoginAutomatico() {
		
        if (this.txtSenhaLoginAutomatico == null) {
            this.txtSenhaLoginAutomatico = new UnicoPasswordField(256, XorStringDecoderA.decode(""));
        }
		return this.txtSenhaLoginAutomatico;
	}
}
