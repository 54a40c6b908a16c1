/*
 * Lays out one section for a ConfiguracaoConciliadoraRecebimento: a Conciliadora enum combo,
 * client code, token, start date, financial document type combo and, only under an enterprise
 * license, a multi-select filial combo. Each getter creates its component once and returns the
 * same instance afterwards, which lets ConfiguracaoConciliadoraRecebimentoTransacao read and set
 * the token and filial fields directly. The two lookup combos fill their items through load
 * listeners that call FilialRN and TipoDocumentoFinanceiroRN.
 */
package br.telnerio.desktop.modulo.integracao.ww.conciliacaorecebimento;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.Conciliadora;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ConfiguracaoConciliadoraRecebimentoView
		extends UnicoFormPanel<ConfiguracaoConciliadoraRecebimento> {

	private static final long serialVersionUID = 1L;
	private UnicoTextField txtToken;
	private UnicoTextField txtCodigoCliente;
	private UnicoDateField fieldDataInicio;
	private UnicoCheckBoxListComboBox<?> comboFilial;
	private UnicoEnumComboBox<Conciliadora> comboConciliadora;
	private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiroReceber;

	/**
	 * Package-private, so only classes in this package, such as the transaction window, can create
	 * the panel.
	 */
	ConfiguracaoConciliadoraRecebimentoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConciliadora(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoCliente(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtToken(), 70, true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataInicio(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumentoFinanceiroReceber(), 30, true);

		// Without an enterprise license the filial combo is never added to the form, though the
		// transaction window still creates it through getComboFilial when it binds or saves.
		if (LicencaManager.getInstance().isEnterprise()) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 65, false, true);
		}
		this.add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getTxtToken() {
		if (txtToken == null) {
			txtToken = new UnicoTextField(255, XorStringDecoderA.decode(""));
			txtToken.setObrigatorio(true);
		}
		return txtToken;
	}

	public UnicoTextField getTxtCodigoCliente() {
		if (txtCodigoCliente == null) {
			// Unlike the token, the client code is not marked required.
			txtCodigoCliente = new UnicoTextField(20, XorStringDecoderA.decode(""));
		}
		return txtCodigoCliente;
	}

	public UnicoCheckBoxListComboBox<?> getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decode(""), 1130);
			// Required, but it only reaches the form in the enterprise case above.
			comboFilial.setObrigatorio(true);
			// Items come from the filiais licensed for ProdutoLicenca.CONCIFLEX, fetched through
			// the listener rather than at construction.
			comboFilial.setCarregarComboboxListener(
					() -> FilialRN.getInstance().getComboPorLicenca(ProdutoLicenca.CONCIFLEX));
		}
		return comboFilial;
	}

	public UnicoEnumComboBox<Conciliadora> getComboConciliadora() {
		if (comboConciliadora == null) {
			// Items are the constants of the Conciliadora enum.
			comboConciliadora = new UnicoEnumComboBox<>(Conciliadora.class, "");
		}
		return comboConciliadora;
	}

	public UnicoDateField getTxtDataInicio() {
		if (fieldDataInicio == null) {
			fieldDataInicio = new UnicoDateField(XorStringDecoderA.decode(""));
			// A newly created field starts with the date from DataHoraFactory.getData().
			fieldDataInicio.setValor(DataHoraFactory.getData());
			fieldDataInicio.setObrigatorio(true);;
		}
		return fieldDataInicio;
	}

	public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiroReceber() {
		if (comboTipoDocumentoFinanceiroReceber == null) {
			comboTipoDocumentoFinanceiroReceber = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					24);
			// The listener reads the session from Contexto each time it runs, so the items follow
			// the session current at load time.
			comboTipoDocumentoFinanceiroReceber.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN
					.getInstance().getComboTipoDocumentoConciliacaoRecebimento(Contexto.getInstance().getSessao()));
			comboTipoDocumentoFinanceiroReceber.setObrigatorio(true);
		}
		return comboTipoDocumentoFinanceiroReceber;
	}
}
