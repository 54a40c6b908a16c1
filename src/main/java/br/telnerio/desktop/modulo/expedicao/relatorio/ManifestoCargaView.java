/*
 * Builds the parameter screen for the cargo manifest report of one load, identified by idCarga.
 * getFormPanelParametros lays out a model combo, six checkboxes and grouping and ordering radio
 * groups, and executar reads each of them into ManifestoCargaRelatorio. Two listeners keep the
 * options consistent: a model other than ENTREGA disables grouping, ordering and three checkboxes,
 * and any grouping other than SEM_AGRUPAMENTO forces ordering to CLIENTE and disables it. View
 * saving is always on, under screen id 1417.
 */
package br.telnerio.desktop.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.enuns.expedicao.AgrupamentoManifestoCarga;
import br.telnerio.commons.domain.pojo.enuns.expedicao.ModeloManifestoCarga;
import br.telnerio.commons.domain.pojo.enuns.expedicao.OrdenacaoManifestoCarga;
import br.telnerio.commons.modulo.expedicao.relatorio.ManifestoCargaRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ManifestoCargaView extends JanelaRelatorio2 {

	private final Long idCarga;
	private UnicoEnumComboBox<ModeloManifestoCarga> comboTipo;
	private UnicoCheckBox checkBoxImprimirAssinatura;
	private UnicoCheckBox checkBoxObservacaoPedidos;
	private UnicoCheckBox checkBoxFormasPagamento;
	private UnicoCheckBox checkBoxVendedores;
	private UnicoCheckBox checkBoxPesoBrutoVolume;
	private UnicoCheckBox checkBoxImprimeNomeFantasia;
	private UnicoEnumButtonGroup<AgrupamentoManifestoCarga> radioAgrupamento;
	private UnicoEnumButtonGroup<OrdenacaoManifestoCarga> radioOrdenacao;

	public ManifestoCargaView(Long idCarga, String descricao) {
		// The title is a fixed prefix, with a separator and the description appended only when the
		// description is neither null nor empty.
		super(null, XorStringDecoderA.decode("") + (!Util.stringNullOrEmpty(descricao) ?
			XorStringDecoderA.decode("") + descricao : ""), true);
		this.idCarga = idCarga;
		// This call is dispatched to the override below, which applies the same fixed values
		// regardless.
		this.setPermiteGravarVisaoTela(true, 1417);
	}

	@Override
	public boolean permiteGravarVisaoTela() {
		// Returns true whatever was passed to setPermiteGravarVisaoTela.
		return true;
	}

	// Ignora os argumentos: a visão desta tela é sempre gravada com o id 1417
	@Override
	protected void setPermiteGravarVisaoTela(boolean permiteGravarVisaoTela, int idTela) {
		super.setPermiteGravarVisaoTela(true, 1417);
	}

	public UnicoEnumComboBox<ModeloManifestoCarga> getComboTipo() {
		if (comboTipo == null) {
			comboTipo = new UnicoEnumComboBox(ModeloManifestoCarga.class, "");
			comboTipo.setObrigatorio(true);
            comboTipo.addItemListener(evento -> {
				// Any item event, selection or deselection, re-reads the current value. Example:
				// picking a model other than ENTREGA disables both radio groups and the
				// vendedores, formas de pagamento and observação checkboxes, while assinatura,
				// peso bruto and nome fantasia stay usable.
				boolean isEntrega = ModeloManifestoCarga.ENTREGA.equals(this.comboTipo.getValor());
				this.getRadioAgrupamento().setEnabled(isEntrega);
				this.getRadioOrdenacao().setEnabled(isEntrega);
				this.getCheckBoxVendedores().setEnabled(isEntrega);
				this.getCheckBoxFormasPagamento().setEnabled(isEntrega);
				this.getCheckBoxObservacaoPedidos().setEnabled(isEntrega);

				// The disabled checkboxes are also cleared so executar cannot send options the
				// user can no longer see being changed.
				if (!isEntrega) {
					this.getCheckBoxVendedores().setSelected(false);
					this.getCheckBoxFormasPagamento().setSelected(false);
					this.getCheckBoxObservacaoPedidos().setSelected(false);
				}
            });
		}
		return comboTipo;
	}

	public UnicoEnumButtonGroup<AgrupamentoManifestoCarga> getRadioAgrupamento() {
		if (radioAgrupamento == null) {
			radioAgrupamento = new UnicoEnumButtonGroup<>(AgrupamentoManifestoCarga.class);
			// The default is set before the listener is attached, so setting it does not run
			// comportamentoRadio.
			radioAgrupamento.setValor(AgrupamentoManifestoCarga.SEM_AGRUPAMENTO);
			radioAgrupamento.addChangeListener(evento -> comportamentoRadio());
		}

		return radioAgrupamento;
	}

	public UnicoEnumButtonGroup<OrdenacaoManifestoCarga> getRadioOrdenacao() {
		if (radioOrdenacao == null) {
			radioOrdenacao = new UnicoEnumButtonGroup<>(OrdenacaoManifestoCarga.class);
			// Starts at INCLUSAO; comportamentoRadio may later replace it with CLIENTE.
			radioOrdenacao.setValor(OrdenacaoManifestoCarga.INCLUSAO);
		}

		return radioOrdenacao;
	}

	public UnicoCheckBox getCheckBoxImprimirAssinatura() {
		if (checkBoxImprimirAssinatura == null) {
			checkBoxImprimirAssinatura = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkBoxImprimirAssinatura;
	}

	public UnicoCheckBox getCheckBoxFormasPagamento() {
		if (checkBoxFormasPagamento == null) {
			checkBoxFormasPagamento = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkBoxFormasPagamento;
	}

	public UnicoCheckBox getCheckBoxObservacaoPedidos() {
		if (checkBoxObservacaoPedidos == null) {
			checkBoxObservacaoPedidos = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkBoxObservacaoPedidos;
	}

	public UnicoCheckBox getCheckBoxVendedores() {
		if (checkBoxVendedores == null) {
			checkBoxVendedores = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkBoxVendedores;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		ManifestoCargaRelatorio rel = new ManifestoCargaRelatorio();
		Sessao sessao = Contexto.getInstance().getSessao();
		SaidaRelatorio saidaRelatorio =
			getSaidaRelatorio();
		ModeloManifestoCarga tipo;
		// If nothing is selected the report still runs, using ENTREGA.
		if (this.getComboTipo().getSelectedItem() == null) {
			tipo = ModeloManifestoCarga.ENTREGA;
		} else {
			tipo = (ModeloManifestoCarga) this.getComboTipo().getSelectedItem();
		}
		// The argument order must match getRelatorio's signature, which differs from the form
		// order: assinatura, formas de pagamento, vendedores, peso bruto, observação, nome
		// fantasia.
		return rel.getRelatorio(sessao, saidaRelatorio,
			tipo,
			this.getRadioAgrupamento().getValor(),
			this.getRadioOrdenacao().getValor(),
			idCarga,
			this.getCheckBoxImprimirAssinatura().isSelected(),
			this.getCheckBoxFormasPagamento().isSelected(),
			this.getCheckBoxVendedores().isSelected(),
			this.getCheckBoxPesoBrutoVolume().isSelected(),
			this.getCheckBoxObservacaoPedidos().isSelected(),
			this.getCheckBoxImprimeNomeFantasia().isSelected());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
		// A new panel is built on each call, but the controls come from the cached getters, so
		// their values survive a rebuild.
		UnicoFormPanel formPanel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipo(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxImprimirAssinatura(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxFormasPagamento(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxVendedores(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxObservacaoPedidos(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxPesoBrutoVolume(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxImprimeNomeFantasia(), 40, true);
		formPanel.add(XorStringDecoderA.decode(""), form, true);

		// Grouping and ordering each sit in a form of their own after the main one.
		UnicoForm form_agrupamento = new UnicoForm(XorStringDecoderA.decode(""));
		form_agrupamento.addFormComponente(XorStringDecoderA.decode(""), null, this.getRadioAgrupamento(), 50, true);
		formPanel.add(XorStringDecoderA.decode(""), form_agrupamento, true);

		UnicoForm form_ordenacao = new UnicoForm(XorStringDecoderA.decode(""));
		form_ordenacao.addFormComponente(XorStringDecoderA.decode(""), null, this.getRadioOrdenacao(), 50, true);
		formPanel.add(XorStringDecoderA.decode(""), form_ordenacao, true);

		return formPanel;
	}

    public UnicoCheckBox getCheckBoxPesoBrutoVolume() {
        if (checkBoxPesoBrutoVolume == null) {
            checkBoxPesoBrutoVolume = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return checkBoxPesoBrutoVolume;
    }

	private void comportamentoRadio() {
		// The flag is true when grouping is SEM_AGRUPAMENTO, and only then is ordering left
		// enabled.
		boolean isAgrupadoPorCliente = AgrupamentoManifestoCarga.SEM_AGRUPAMENTO.equals(this.getRadioAgrupamento().getValor());
		this.getRadioOrdenacao().setEnabled(isAgrupadoPorCliente);
		if (!isAgrupadoPorCliente) {
			// Example: choosing any other grouping sets ordering to CLIENTE and locks it;
			// switching back to SEM_AGRUPAMENTO re-enables ordering but leaves it on CLIENTE.
			this.getRadioOrdenacao().setValor(OrdenacaoManifestoCarga.CLIENTE);
		}
	}

	public UnicoCheckBox getCheckBoxImprimeNomeFantasia() {
		if (checkBoxImprimeNomeFantasia == null) {
			checkBoxImprimeNomeFantasia = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkBoxImprimeNomeFantasia;
	}
}
