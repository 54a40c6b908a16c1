/*
 * Builds the city registration form, a form panel bound to Cidade whose input components are
 * created lazily by private getters and placed into a single UnicoForm when the panel is
 * constructed. Code, IBGE code, name and state are always added, all required. The manager,
 * status, population and notes fields are added only when the TELNERIO module is active, and the
 * delivery checkbox only when EVLARIX is. After the inherited population of the view, the manager
 * component's inactive behaviour is set from the current transaction mode.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.enuns.StatusCidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class CidadeView extends UnicoFormPanel<Cidade> {
	
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoNumberField txtCodigo;
	private UnicoTextField txtNome;
	private UnicoNumberField txtCodigoIBGE;
	private UnicoEntidadeComponente txtGerente;
	private UnicoNumberField txtPopulacao;
	private UnicoEnumComboBox<StatusCidade> comboStatus;
	private UnicoTextArea txtObservacao;
	private UnicoCheckBox checkRealizaEntrega;

	CidadeView() {
		super();
		initComponents();
	}

	/**
	 * Runs once from the constructor. Each getter call here creates its component on first use, so
	 * a component whose module is inactive stays null. ModuloManager is asked separately for each
	 * module, so both optional groups can appear together.
	 */
	private void initComponents() {
		
		// All fields go into this one form, which is added to the panel as a single block at the
		// end of the method.
		UnicoForm form = new UnicoForm("");	
		
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoIBGE(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 45, true);
		// Population, manager, status and notes exist on screen only under TELNERIO. populaView
		// repeats this same check before it touches the manager component.
		if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGerente(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatus(), 30, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPopulacao(), 20, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacao(), 50, 4, true);
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckRealizaEntrega(), 30, false);
		}
		// The form is attached only after every conditional field has been added, so the set of
		// fields is fixed once construction ends.
		add(XorStringDecoderA.decode(""), form, true);
	}

	/**
	 * Every lazy getter follows the same pattern: the component is built and configured on the
	 * first call, and later calls return that same instance.
	 */
	private UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoNumberField("");
			// The code field is required but starts with a null default value. It is also
			// registered with the panel as its default component and as its sequencer component.
			txtCodigo.setObrigatorio(true);
			setComponentDefault(txtCodigo);
			txtCodigo.setValorDefault((BigDecimal) null);
			setComponenteSequenciador(txtCodigo);
		}

		return txtCodigo;
	}

	private UnicoTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
			txtNome.setObrigatorio(true);
		}

		return txtNome;
	}

	private UnicoNumberField getTxtCodigoIBGE() {
		if (txtCodigoIBGE == null) {
			txtCodigoIBGE = new UnicoNumberField(XorStringDecoderA.decode(""));
			// Unlike the other required fields, the IBGE code field also sets its current
			// behaviour explicitly at creation.
			txtCodigoIBGE.setObrigatorio(true);
			txtCodigoIBGE.setComportamentoAtual(1);
		}

		return txtCodigoIBGE;
	}

	private UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
			// The state choices are backed by the EstadoRN business-rule singleton instead of a
			// fixed list.
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.setObrigatorio(true);

		}

		return comboEstado;
	}

	private UnicoEntidadeComponente getTxtGerente() {
		if (txtGerente == null) {
			// Bound to entities of type REPRESENTANTE, so the manager is picked from
			// representatives.
			txtGerente = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		}

		return txtGerente;
	}

	private UnicoEnumComboBox<StatusCidade> getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoEnumComboBox<StatusCidade>(StatusCidade.class, XorStringDecoderA.decode(""));
		}

		return comboStatus;
	}

	private UnicoNumberField getTxtPopulacao() {
		if (txtPopulacao == null) {
			txtPopulacao = new UnicoNumberField(XorStringDecoderA.decode(""));
		}

		return txtPopulacao;
	}

	private UnicoTextArea getTxtObservacao() {
		if (txtObservacao == null) {
			txtObservacao = new UnicoTextArea(XorStringDecoderA.decode(""));
		}

		return txtObservacao;
	}

	@Override
	public void populaView(Cidade tipo) throws UnicoMensagemUsuarioException {
		// The inherited population of the fields runs first, and the manager adjustment below is
		// applied on top of it.
		super.populaView(tipo);
		
		if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)){
			// The manager's inactive behaviour depends on the transaction's mode, so it is set
			// again each time the view is populated.
			getTxtGerente().configurarComportamentoInativo(getTransacao().getModo());
		}
	}

	/**
	 * Unlike the other getters this one is public, yet it keeps the same lazy creation.
	 */
	public UnicoCheckBox getCheckRealizaEntrega() {
		if (checkRealizaEntrega == null) {
			checkRealizaEntrega = new UnicoCheckBox(XorStringDecoderA.decode(""));
		}
		return checkRealizaEntrega;
	}

}
