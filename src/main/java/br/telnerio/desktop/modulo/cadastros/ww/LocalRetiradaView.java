/*
 * Form panel for a LocalRetirada record. It places description, name, document, address, phone and
 * e-mail fields on one UnicoForm, and adds a branch field under some licences. The fields react to
 * one another. The person-type combo swaps the document mask between CPF and CNPJ, and the
 * phone-type combo swaps the phone mask. A state change reloads the city combo, and a CEP lookup
 * fills state, city, street and neighbourhood. Validators on the e-mail and state-registration
 * fields reject bad input with a UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.LocalRetirada;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import unnamed.XorStringDecoderA;

/**
 * Each field getter creates its component on the first call and returns that same one afterwards,
 * so initComponents and the cross-field listeners work on one instance per field.
 */
public class LocalRetiradaView extends UnicoFormPanel<LocalRetirada> {

	private UnicoTextField editDescricao;
	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;
	private UnicoMaskField editCnpjCpf;
	private UnicoTextField editRazaoSocialNome;
	private UnicoTextField editLogradouro;
	private UnicoTextField editNumero;
	private UnicoTextField editComplemento;
	private UnicoTextField editBairro;
	private UnicoAutoCompletionComboBox comboCidade;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoCepComponente editCep;
	private UnicoEnumComboBox<TipoTelefone> comboTipoTelefone;
	private UnicoMaskField editTelefone;
	private UnicoTextField editEmail;
	private UnicoTextField editInscricaoEstadual;
	private UnicoAutoCompletionComboBox comboFilial;

	public LocalRetiradaView() {

		super();

		initComponents();
	}

	protected void initComponents() {

		UnicoForm form = new UnicoForm("");

		// Descricao, Razão Social/Nome
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditRazaoSocialNome(), 50, true);

		// Tipo Pessoa, CPF/CNPJ
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPessoa(), 15, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCnpjCpf(), 25, true);

		// Inscrição Estadual e CEP
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditInscricaoEstadual(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCep(), 20, true);

		// Estado, cidade
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 13, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidade(), 60, true);

		// Logradouro, numero e complemento
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditLogradouro(), 60, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumero(), 12, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComplemento(), 80, true);

		// Bairro
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditBairro(), 80, true);

		// Tipo e telefone
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoTelefone(), 17, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditTelefone(), 25, true);

		// Email
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditEmail(), 50, true);
		
		// The branch combo is added only under a demonstration or enterprise licence. Otherwise
		// initComponents never creates it, and comboFilial stays null until getComboFilial is
		// called.
		if(LicencaManager.getInstance().isDemonstracao() || LicencaManager.getInstance().isEnterprise()) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 50, true);
		}

		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

	/**
	 * On each selection, FISICA picks the CPF mask and any other value picks CNPJ. The mask is
	 * reapplied only when its id differs, ignoring case, from the document field's current format,
	 * so choosing the same type again makes no setMascara call.
	 */
	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
		if (comboTipoPessoa == null) {
			comboTipoPessoa = new UnicoEnumComboBox<>(TipoPessoa.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoPessoa.setObrigatorio(true);
			comboTipoPessoa.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					TipoMascara tipoMascara = TipoPessoa.FISICA.equals(comboTipoPessoa.getValor())
							? TipoMascara.CPF
							: TipoMascara.CNPJ;
					if (!tipoMascara.getId().equalsIgnoreCase(getEditCnpjCpf().getFormato())) {
						getEditCnpjCpf().setMascara(tipoMascara.getId(), true);
					}
				}
			});
		}
		return comboTipoPessoa;
	}

	/**
	 * The document field starts with the CNPJ mask. Its setValor override adjusts the mask before
	 * the value is stored, but only when the value's length differs from the current format's
	 * length. A value exactly as long as the CPF mask id then gets CPF, and any other length gets
	 * CNPJ. For example, loading a CPF-length document while the field is still on CNPJ switches
	 * to CPF first. A null value keeps the current mask.
	 */
	public UnicoMaskField getEditCnpjCpf() {
		if (editCnpjCpf == null) {
			editCnpjCpf = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setValor(Object value) {
					// Ajusta a máscara (CPF ou CNPJ) conforme o tamanho do valor recebido
					if (value != null && editCnpjCpf.getFormato().length() != value.toString().length()) {
						setMascara(value.toString().length() == TipoMascara.CPF.getId().length() ? TipoMascara.CPF.getId()
								: TipoMascara.CNPJ.getId());
					}
					super.setValor(value);
				}
			};
			editCnpjCpf.setObrigatorio(true);
		}
		return editCnpjCpf;
	}

	public UnicoTextField getEditRazaoSocialNome() {
		if (editRazaoSocialNome == null) {
			editRazaoSocialNome = new UnicoTextField("");
		}
		return editRazaoSocialNome;
	}

	public UnicoTextField getEditLogradouro() {
		if (editLogradouro == null) {
			editLogradouro = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editLogradouro.setObrigatorio(true);
		}
		return editLogradouro;
	}

	public UnicoTextField getEditNumero() {
		if (editNumero == null) {
			editNumero = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editNumero.setObrigatorio(true);
		}
		return editNumero;
	}

	public UnicoTextField getEditComplemento() {
		if (editComplemento == null) {
			editComplemento = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editComplemento;
	}

	public UnicoTextField getEditBairro() {
		if (editBairro == null) {
			editBairro = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editBairro.setObrigatorio(true);
		}
		return editBairro;
	}

	/**
	 * The city list depends on the selected state. The loader reads the state combo's id and
	 * returns null when it is null or zero; otherwise it returns that state's cities from
	 * CidadeRN.
	 */
	public UnicoAutoCompletionComboBox getComboCidade() {
		if (comboCidade == null) {
			comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
			comboCidade.setObrigatorio(true);
			comboCidade.setCarregarComboboxListener(() -> {
				Long idPais = getComboEstado().getValorLong();
				return Util.longNullOuZero(idPais) ? null : CidadeRN.getInstance().getComboPorEstado(idPais);
			});
			comboCidade.setLoadDataOnFocus(true);
		}
		return comboCidade;
	}

	/**
	 * City reloading is hooked to two paths. The setValor override covers values set from code,
	 * such as the CEP listener, and the editor's focus-lost listener covers a state entered in the
	 * combo. The combo starts with no selection, so the city loader sees no state until one is
	 * chosen.
	 */
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidade();
				}
			};
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.setObrigatorio(true);
			comboEstado.setSelectedIndex(-1);
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {
					carregaComboCidade();
				}

			});
		}
		return comboEstado;
	}

	/**
	 * Refreshes the city combo only when the state combo has both a selected item and a value. If
	 * either is null, the current city list is left as it is.
	 */
	private void carregaComboCidade() {
		if (getComboEstado().getSelectedItem() != null && getComboEstado().getValor() != null) {
			getComboCidade().atualizaDados();
		}
	}

	/**
	 * The CEP component reports a looked-up address together with proximoIndice. Each target field
	 * is overwritten only when it is empty or proximoIndice is true, so a plain lookup fills gaps
	 * without replacing filled fields. The state is set first and the city list reloaded, so the
	 * city id is then applied against that state's list.
	 */
	public UnicoCepComponente getEditCep() {
		if (editCep == null) {
			editCep = new UnicoCepComponente();
			editCep.setAcaoSelecaoCEPListener((cep, proximoIndice) -> {
				if (getComboEstado().getValor() == null || proximoIndice) {
					getComboEstado().setValor(cep.getIdEstado());
					carregaComboCidade();
				}
				if (getComboCidade().getValor() == null || proximoIndice) {
					getComboCidade().setValor(cep.getIdCidade());
				}
				if (Util.stringNullOrEmpty(getEditLogradouro().getValorString()) || proximoIndice) {
					// Addresses longer than 60 characters, the same 60 passed for this field in
					// initComponents, are cut to their first 60. For example, a 75-character
					// address keeps characters 0 to 59. Null or empty addresses pass through the
					// else branch unchanged.
					if (!Util.stringNullOrEmpty(cep.getEndereco()) && cep.getEndereco().length() > 60) {
						getEditLogradouro().setValor(cep.getEndereco().substring(0, 60));
					} else {
						getEditLogradouro().setValor(cep.getEndereco());
					}
				}
				if (Util.stringNullOrEmpty(getEditBairro().getValorString()) || proximoIndice) {
					getEditBairro().setValor(cep.getBairro());
				}
			});
		}
		return editCep;
	}

	/**
	 * Defaults to TELEFONE. On each selection, TELEFONE picks the TipoMascara.TELEFONE mask and
	 * any other type picks the nine-digit mask. The mask is reapplied only when its id differs
	 * from the phone field's current format.
	 */
	public UnicoEnumComboBox<TipoTelefone> getComboTipoTelefone() {
		if (comboTipoTelefone == null) {
			comboTipoTelefone = new UnicoEnumComboBox<>(TipoTelefone.class, "");
			comboTipoTelefone.setValorDefault(TipoTelefone.TELEFONE);
			comboTipoTelefone.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					TipoMascara tipoMascara = TipoTelefone.TELEFONE.getId().equals(comboTipoTelefone.getValor().getId())
							? TipoMascara.TELEFONE
							: TipoMascara.TELEFONE_9_DIGITOS;
					if (!tipoMascara.getId().equalsIgnoreCase(getEditTelefone().getFormato())) {
						getEditTelefone().setMascara(tipoMascara.getId());
					}
				}
			});
		}
		return comboTipoTelefone;
	}

	/**
	 * Starts with the TELEFONE mask. As with the document field, setValor compares the value's
	 * length with the current format's length. On a mismatch, a value as long as
	 * TipoTelefone.TELEFONE's mask gets that mask, any other length gets the CELULAR mask, and the
	 * value is stored afterwards.
	 */
	public UnicoMaskField getEditTelefone() {
		if (editTelefone == null) {
			editTelefone = new UnicoMaskField(TipoMascara.TELEFONE.getId(), "") {
				@Override
				public void setValor(Object value) {
					// Ajusta a máscara (telefone ou celular) conforme o tamanho do valor recebido
					if (value != null && editTelefone.getFormato().length() != value.toString().length()) {
						setMascara(value.toString().length() == TipoTelefone.TELEFONE.getMascara().length()
								? TipoTelefone.TELEFONE.getMascara()
								: TipoTelefone.CELULAR.getMascara());
					}
					super.setValor(value);
				}
			};
		}
		return editTelefone;
	}

	/**
	 * An empty e-mail passes. A non-empty one that Util.isEmailValido rejects raises a
	 * UnicoMensagemUsuarioException.
	 */
	public UnicoTextField getEditEmail() {
		if (editEmail == null) {
			editEmail = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editEmail.addValidador((component, value) -> {
				if (!Util.stringNullOrEmpty(value) && !Util.isEmailValido(value)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return editEmail;
	}

	/**
	 * State registration is optional, but when filled it is checked against the state chosen in
	 * comboEstado. The state is fetched by the combo's value, which the cast requires to be a
	 * Long, and the check is skipped when no state is found or its code is blank. Otherwise
	 * Util.validaIE decides, and a rejected number raises a UnicoMensagemUsuarioException.
	 */
	public UnicoTextField getEditInscricaoEstadual() {
		if (editInscricaoEstadual == null) {
			editInscricaoEstadual = new UnicoTextField(20, "");
			editInscricaoEstadual.addValidador((component, value) -> {
				if (!Util.stringNullOrEmpty(value)) {
					Estado estado = EstadoRN.getInstance().buscarPorId((Long) comboEstado.getValor());
					if (estado != null && !estado.getCodigo().trim().isEmpty() && !Util.validaIE(value, estado.getCodigo(), false)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return editInscricaoEstadual;
	}

	/**
	 * Branch combo backed by FilialRN. It is not marked required, and it is placed on the form
	 * only under the licences checked in initComponents.
	 */
	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox("", 13);
			comboFilial.setRegraNegocio(FilialRN.getInstance());
		}
		return comboFilial;
	}

}
