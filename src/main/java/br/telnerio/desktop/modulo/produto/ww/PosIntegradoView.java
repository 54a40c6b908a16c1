/*
 * Builds the form panel that shows a PosIntegrado record. The constructor places ten components in
 * one UnicoForm: a license checkbox, a company/branch chooser, six text fields, a date-time field
 * and a status combo. Each component is created by its getter on first call, so initComponents and
 * any outside caller get the same instance. populaView runs the superclass population first and
 * then gives the branch chooser the record's own branch id.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.StatusPosIntegrado;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import java.util.Collections;

import unnamed.XorStringDecoderA;

public class PosIntegradoView extends UnicoFormPanel<PosIntegrado> {

	private UnicoEscolhaEmpresaFilial cbxEmpFilial;
	private UnicoTextField txtNome;
	private UnicoTextField txtAdquirente;
	private UnicoTextField txtFabricante;
	private UnicoTextField txtModelo;
	private UnicoTextField txtNumeroSerie;
	private UnicoTextField txtIp;
	private UnicoCheckBox chkLicenciado;
	private UnicoEnumComboBox<StatusPosIntegrado> cbxStatus;
	private UnicoDateTimeField dtUltimaAtualizacao;


	/**
	 * No field initializers create the widgets, so each getter builds its widget on first use.
	 */
	public PosIntegradoView() {
		super();
		initComponents();
	}

	@Override
	public void populaView(PosIntegrado panelModel) throws UnicoMensagemUsuarioException {
		super.populaView(panelModel);
		// Passes a one-element immutable list holding the record's branch id;
		// Collections.singletonList also accepts a null id without failing here.
		getCbxEmpFilial().setFiliais(Collections.singletonList(panelModel.getIdFilial()));
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		// Components are added in display order, top to bottom; the numeric argument is 60 for the
		// first two entries and 50 for the rest.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkLicenciado(), 60, true);
		// Unlike every other entry, the second argument here is null.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxEmpFilial(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAdquirente(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFabricante(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtModelo(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroSerie(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIp(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getDtUltimaAtualizacao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxStatus(), 50, true);
		add(form);
	}
	
	public UnicoCheckBox getChkLicenciado() {
		if (this.chkLicenciado == null) {
			// Built only once; later calls return the same checkbox, including the one already
			// placed in the form.
			this.chkLicenciado = new UnicoCheckBox(XorStringDecoderA.decode(""));
		}
		return this.chkLicenciado;
	}
	public UnicoEnumComboBox<StatusPosIntegrado> getCbxStatus() {
		if (this.cbxStatus == null) {
			// The combo's options come from the StatusPosIntegrado enum class passed here.
			this.cbxStatus = new UnicoEnumComboBox<>(StatusPosIntegrado.class, XorStringDecoderA.decode(""));
		}
		return this.cbxStatus;
	}


	public UnicoDateTimeField getDtUltimaAtualizacao() {
		if (this.dtUltimaAtualizacao == null) {
			this.dtUltimaAtualizacao = new UnicoDateTimeField(XorStringDecoderA.decode(""));
		}
		return this.dtUltimaAtualizacao;
	}
	
	public UnicoEscolhaEmpresaFilial getCbxEmpFilial() {
		if (this.cbxEmpFilial == null) {
			this.cbxEmpFilial = new UnicoEscolhaEmpresaFilial(true, false, false);
		}
		return this.cbxEmpFilial;
	}

	public UnicoTextField getTxtNome() {
		if (this.txtNome == null) {
			// All six text fields are built the same way, with 512 as the first constructor
			// argument.
			this.txtNome = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return this.txtNome;
	}


	public UnicoTextField getTxtAdquirente() {
		if (this.txtAdquirente == null) {
			this.txtAdquirente = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return this.txtAdquirente;
	}
	
	public UnicoTextField getTxtFabricante() {
		if (this.txtFabricante == null) {
			this.txtFabricante = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return this.txtFabricante;
	}
	
	public UnicoTextField getTxtModelo() {
		if (this.txtModelo == null) {
			this.txtModelo = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return this.txtModelo;
	}
	
	public UnicoTextField getTxtNumeroSerie() {
		if (this.txtNumeroSerie == null) {
			this.txtNumeroSerie = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return this.txtNumeroSerie;
	}
	
	public UnicoTextField getTxtIp() {
		if (this.txtIp == null) {
			this.txtIp = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return this.txtIp;
	}
}
