/*
 * Form for the MDF-e parameters: two enum combos, two checkboxes and a file chooser, all in one
 * form. Each component is created lazily by its getter and kept in its field, so every caller gets
 * the same instance. initComponents is the first caller and places the components in the order
 * shown.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.manifesto.ParametroMDFE;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

/**
 * Parâmetros do MDF-e: ambiente, envio do responsável técnico, atualização
 * pela chave anterior, contingência automática e a imagem impressa no DAMDFE.
 */
public class ParametrosMdfeView extends UnicoFormPanel<ParametroMDFE> {

	public static final long serialVersionUID = 1L;

	private UnicoEnumComboBox<TipoAmbiente> comboTipoAmbiente;
	private UnicoEnumComboBox<EnviarResponsavelTecnico> comboEnviarResponsavelTecnico;
	private UnicoCheckBox chkAtualizarPorChaveAnterior;
	private UnicoCheckBox chkContingenciaSeNecessario;
	private UnicoDiretorioComponente arquivoImagemDamdfe;

	public ParametrosMdfeView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		// Only the ambiente combo is marked mandatory; the other fields may be left empty or
		// unchecked.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAmbiente(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEnviarResponsavelTecnico(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkAtualizarPorChaveAnterior(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkContingenciaSeNecessario(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getArquivoImagemDamdfe(), 60, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	/**
	 * Each getter builds its component on the first call and returns the stored one afterwards. So
	 * the components on screen are the same ones read and written through these public getters.
	 */
	public UnicoEnumComboBox<TipoAmbiente> getComboTipoAmbiente() {
		if (comboTipoAmbiente == null) {
			comboTipoAmbiente = new UnicoEnumComboBox<TipoAmbiente>(TipoAmbiente.class, XorStringDecoderA.decode(""));
			// Mandatory, unlike the responsável técnico combo below.
			comboTipoAmbiente.setObrigatorio(true);
		}
		return comboTipoAmbiente;
	}

	public UnicoEnumComboBox<EnviarResponsavelTecnico> getComboEnviarResponsavelTecnico() {
		if (comboEnviarResponsavelTecnico == null) {
			comboEnviarResponsavelTecnico = new UnicoEnumComboBox<EnviarResponsavelTecnico>(EnviarResponsavelTecnico.class, XorStringDecoderA.decode(""));
		}
		return comboEnviarResponsavelTecnico;
	}

	public UnicoCheckBox getChkAtualizarPorChaveAnterior() {
		if (chkAtualizarPorChaveAnterior == null) {
			chkAtualizarPorChaveAnterior = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkAtualizarPorChaveAnterior;
	}

	public UnicoCheckBox getChkContingenciaSeNecessario() {
		if (chkContingenciaSeNecessario == null) {
			chkContingenciaSeNecessario = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkContingenciaSeNecessario;
	}

	public UnicoDiretorioComponente getArquivoImagemDamdfe() {
		if (arquivoImagemDamdfe == null) {
			// Tipo.ARQUIVO makes the component pick a single file for the image printed on the
			// DAMDFE.
			arquivoImagemDamdfe = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.ARQUIVO, XorStringDecoderA.decode(""), true);
		}
		return arquivoImagemDamdfe;
	}
}
