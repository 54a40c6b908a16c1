/*
 * Builds the ISS section of the national NFS-e as a form of eight lazily created fields, laid out
 * in a fixed order by the constructor. The taxation combo drives which other fields the user may
 * edit. Its item listener enables the immunity combo only for IMUNIDADE. For OPERACAO_TRIBUTAVEL
 * it enables the suspension combo and the process number. The suspension combo's own listener
 * enables the process number only when a suspension type is chosen and the taxation is still
 * OPERACAO_TRIBUTAVEL. The benefit number and the process number each carry a validator that
 * rejects a non-empty value not matching a pattern.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.util.regex.Pattern;

import unnamed.XorStringDecoderA;

public class ISSNFSeNacionalForm extends UnicoForm {

	public ISSNFSeNacionalForm() {
		adicionaComponentes();
	}

	/**
	 * Each getter call here creates its component on first use, so this call order is also the
	 * build order. The taxation combo is built first, which guarantees its field is set before the
	 * suspension combo's listener reads it directly.
	 */
	private void adicionaComponentes() {
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboTributacaoISSNacional(), 27, false);
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getEditAliquotaISSNacional(), 8, true);
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getEditNumeroBeneficioISSNacional(), 27, false);
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getEditPercentualReducaoISSNacional(), 8, true);
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboTipoRetencaoISSNacional(), 27, true);
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboTipoImunidadeISSNacional(), 81, true);
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboTipoSuspensaoISSNacional(), 47, false);
		addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getEditNumeroProcessoISSNacional(), 25, true);
	}

	/**
	 * Built once and then reused. The listener re-evaluates all three dependent fields on every
	 * item event, so a change of taxation can switch them back off.
	 */
	public UnicoEnumComboBox<TributacaoISS> getComboTributacaoISSNacional() {
        if (comboTributacaoISSNacional == null) {
            comboTributacaoISSNacional = new UnicoEnumComboBox<>(TributacaoISS.class, true,
                    XorStringDecoderA.decryptWithFixedKey(""));
			comboTributacaoISSNacional.addItemListener(evento -> {
                // For example, choosing IMUNIDADE enables the immunity combo and disables the
                // suspension combo and the process number. Choosing OPERACAO_TRIBUTAVEL does the
                // reverse.
                getComboTipoImunidadeISSNacional().setEnabled(TributacaoISS.IMUNIDADE.equals(comboTributacaoISSNacional.getValor()));
				getComboTipoSuspensaoISSNacional().setEnabled(TributacaoISS.OPERACAO_TRIBUTAVEL.equals(comboTributacaoISSNacional.getValor()));
				// This enables the process number for a taxable operation even before a suspension
				// type is picked. Whichever of the two listeners fires last decides its enabled
				// state.
				getEditNumeroProcessoISSNacional().setEnabled(TributacaoISS.OPERACAO_TRIBUTAVEL.equals(comboTributacaoISSNacional.getValor()));
            });
        }
		return comboTributacaoISSNacional;
    }

	/**
	 * Input is limited to digits by setApenasNumeros, and the validator then checks the whole
	 * value against a pattern.
	 */
	public UnicoTextField getEditNumeroBeneficioISSNacional() {
		if (editNumeroBeneficioISSNacional == null) {
			editNumeroBeneficioISSNacional = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editNumeroBeneficioISSNacional.setApenasNumeros(true);
			editNumeroBeneficioISSNacional.addValidador((campo, valor) -> {
				// A null or empty value skips the check, so leaving the field blank is accepted.
				// The pattern is compiled again on every validation.
				if (!Util.stringNullOrEmpty(valor) && !Pattern.compile(XorStringDecoderA.decryptWithFixedKey("")).matcher(valor).matches()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return editNumeroBeneficioISSNacional;
	}

	/**
	 * A plain number field with no listener and no validator.
	 */
	public UnicoNumberField getEditPercentualReducaoISSNacional() {
		if (editPercentualReducaoISSNacional == null) {
			editPercentualReducaoISSNacional = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editPercentualReducaoISSNacional;
	}

	public UnicoEnumComboBox<TipoExigibilidadeSuspensa> getComboTipoSuspensaoISSNacional() {
		if (comboTipoSuspensaoISSNacional == null) {
			comboTipoSuspensaoISSNacional = new UnicoEnumComboBox<>(TipoExigibilidadeSuspensa.class, true,
					XorStringDecoderA.decryptWithFixedKey(""));
			// The process number is enabled only when both conditions hold. For example, a chosen
			// suspension with IMUNIDADE as taxation leaves it disabled. The taxation combo is read
			// through its field rather than its getter, so it must already exist when this event
			// fires.
			comboTipoSuspensaoISSNacional.addItemListener(evento -> getEditNumeroProcessoISSNacional()
					.setEnabled(comboTipoSuspensaoISSNacional.getValor() != null && TributacaoISS.OPERACAO_TRIBUTAVEL.equals(comboTributacaoISSNacional.getValor())));
		}
		return comboTipoSuspensaoISSNacional;
	}

	/**
	 * Starts disabled and becomes editable only through the taxation or suspension listeners. Its
	 * validator follows the same blank-passes rule as the benefit number.
	 */
	public UnicoTextField getEditNumeroProcessoISSNacional() {
		if (editNumeroProcessoISSNacional == null) {
			editNumeroProcessoISSNacional = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editNumeroProcessoISSNacional.setEnabled(false);
			editNumeroProcessoISSNacional.addValidador((campo, valor) -> {
				if (!Util.stringNullOrEmpty(valor) && !Pattern.compile(XorStringDecoderA.decryptWithFixedKey("")).matcher(valor).matches()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return editNumeroProcessoISSNacional;
	}

	public UnicoEnumComboBox<TipoImunidade> getComboTipoImunidadeISSNacional() {
		if (comboTipoImunidadeISSNacional == null) {
			comboTipoImunidadeISSNacional = new UnicoEnumComboBox<>(TipoImunidade.class, true, XorStringDecoderA.decryptWithFixedKey(""));
			// Stays disabled until the taxation listener sees IMUNIDADE.
			comboTipoImunidadeISSNacional.setEnabled(false);
		}
		return comboTipoImunidadeISSNacional;
	}

	public UnicoNumberField getEditAliquotaISSNacional() {
		if (editAliquotaISSNacional == null) {
			editAliquotaISSNacional = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaISSNacional;
	}

	public UnicoEnumComboBox<TipoRetencaoISS> getComboTipoRetencaoISSNacional() {
		if (comboTipoRetencaoISSNacional == null) {
			// Unlike the other enum combos here, this one is built with the constructor that takes
			// no boolean argument.
			comboTipoRetencaoISSNacional = new UnicoEnumComboBox<>(TipoRetencaoISS.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTipoRetencaoISSNacional;
	}

	/**
	 * Every component field below stays null until its getter first runs, and each getter then
	 * returns the same instance.
	 */
	private UnicoEnumComboBox<TributacaoISS> comboTributacaoISSNacional;
	private UnicoNumberField editAliquotaISSNacional;
	private UnicoNumberField editPercentualReducaoISSNacional;
	private UnicoEnumComboBox<TipoRetencaoISS> comboTipoRetencaoISSNacional;
	private UnicoTextField editNumeroBeneficioISSNacional;
	private UnicoEnumComboBox<TipoExigibilidadeSuspensa> comboTipoSuspensaoISSNacional;
	private UnicoTextField editNumeroProcessoISSNacional;
	private UnicoEnumComboBox<TipoImunidade> comboTipoImunidadeISSNacional;
}
