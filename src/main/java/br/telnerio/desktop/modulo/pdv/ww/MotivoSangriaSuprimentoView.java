/*
 * Form panel for a withdrawal/supply reason, with a code field, a required description, an
 * optional chart-of-accounts picker and a type combo. Each component is created lazily by its
 * getter and then reused, so initComponentes and later calls share the same instances. The picker
 * is laid out only when the chart-of-accounts feature is active and the PDV closing feature is
 * not. populaView sets up the picker for the transaction's mode before the fields are filled.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import unnamed.XorStringDecoderA;

public class MotivoSangriaSuprimentoView extends UnicoFormPanel<MotivoSangriaSuprimento> {

	private UnicoNumberField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoPlanoContasComponente cmbPlanoContas;
	private UnicoEnumComboBox<TipoSangriaSuprimento> cmbTipoSangriaSuprimento;

	public MotivoSangriaSuprimentoView() {
		initComponentes();
	}

	private void initComponentes() {

		setComponenteSequenciador(getTxtCodigo());
		setComponentDefault(getTxtCodigo());

		final UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 10, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 45, true);

		// The feature flags are read once, while the panel is built, so a later change to them
		// does not add or remove the picker from this form.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && 
				!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPlanoContas(), 60, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipoSangriaSuprimento(), 40, true);

		add(XorStringDecoderA.decode(""), form, true);

	}

	private UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoNumberField("");
		}
		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	private UnicoPlanoContasComponente getCmbPlanoContas() {
		if (cmbPlanoContas == null) {
			cmbPlanoContas = new UnicoPlanoContasComponente();
		}
		return cmbPlanoContas;
	}

	/**
	 * Public, unlike the other getters, so code outside the panel can reach the type combo.
	 */
	public UnicoEnumComboBox<TipoSangriaSuprimento> getCmbTipoSangriaSuprimento() {
		if (cmbTipoSangriaSuprimento == null) {
			cmbTipoSangriaSuprimento = new UnicoEnumComboBox<>(TipoSangriaSuprimento.class, XorStringDecoderA.decode(""));
			// Clearing the items the combo was built with leaves exactly SANGRIA and SUPRIMENTO,
			// in that order, whatever other constants the enum may hold.
			cmbTipoSangriaSuprimento.removeAllItems();
			cmbTipoSangriaSuprimento.addItem(TipoSangriaSuprimento.SANGRIA);
			cmbTipoSangriaSuprimento.addItem(TipoSangriaSuprimento.SUPRIMENTO);
		}
		return cmbTipoSangriaSuprimento;
	}

	@Override
	public void populaView(final MotivoSangriaSuprimento objeto) throws UnicoMensagemUsuarioException {
		// The picker's inactive behaviour follows the transaction mode and is set before
		// super.populaView fills it; getCmbPlanoContas creates the picker here even when the
		// feature check kept it off the form.
		getCmbPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
		super.populaView(objeto);
	}
}
