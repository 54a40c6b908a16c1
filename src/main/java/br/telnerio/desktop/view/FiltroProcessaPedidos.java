/*
 * Builds the filter panel for the order-processing screen and hands each filter field to the
 * calling screen through its public getters. The constructor calls every lazy getter in layout
 * order, so all fields exist once the constructor returns. The state and city combos depend on
 * each other: choosing or leaving the state reloads the cities, and the city loader reads the
 * selected state. The Filter button only forwards its click to the listener the screen registers
 * with setAcaoExecutaFiltro.
 */
package br.telnerio.desktop.view;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

/**
 * Filtro da tela de processamento de pedidos para faturamento: período, cliente, estado/cidade, rota e situação da
 * conferência; o botão de filtrar dispara a ação informada pela tela.
 */
public class FiltroProcessaPedidos extends UnicoFormPanel {

	private UnicoDateField txtDataDe;
	private UnicoDateField txtDataAte;
	private UnicoEntidadeComponente comboCliente;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoAutoCompletionComboBox comboCidade;
	private UnicoAutoCompletionComboBox comboRota;
	private UnicoEnumComboBox<StatusConferencia> comboConferencia;
	private UnicoButton btnFiltrar;
	/**
	 * Not serialized with the panel, so after deserialization it is null and the Filter button
	 * does nothing until it is set again.
	 */
	private transient ActionListener acaoExecutaFiltro;

	public FiltroProcessaPedidos() {
		super();
		// The components go in the order the fields appear on screen, and the numbers passed with
		// them are their widths in the form; changing the call order moves the fields.
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataDe(), 12, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataAte(), 12, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCliente(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 15, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidade(), 30, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRota(), 25, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConferencia(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), getBtnFiltrar(), 8, true);
		add(XorStringDecoderA.decode(""), form, true);
		// Runs after every component has been added, so the layout is computed with the final
		// contents.
		packAllForms();
	}

	/**
	 * Can be called before or after construction, because the button reads this field only when it
	 * is clicked.
	 */
	public void setAcaoExecutaFiltro(ActionListener acaoExecutaFiltro) {
		this.acaoExecutaFiltro = acaoExecutaFiltro;
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
			// The listener reads the field on every click, so replacing the action takes effect at
			// once and a null action makes the click do nothing.
			btnFiltrar.addActionListener(evento -> {
				if (acaoExecutaFiltro != null) {
					acaoExecutaFiltro.actionPerformed(evento);
				}
			});
		}
		return btnFiltrar;
	}

	public UnicoDateField getTxtDataDe() {
		if (txtDataDe == null) {
			txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return txtDataDe;
	}

	public UnicoDateField getTxtDataAte() {
		if (txtDataAte == null) {
			txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return txtDataAte;
	}

	public UnicoEntidadeComponente getComboCliente() {
		if (comboCliente == null) {
			comboCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
		}
		return comboCliente;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			// The anonymous subclass refreshes the cities whenever the state value is set in code,
			// not only when the user picks a state.
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(Object object) {
					super.setValor(object);
					// Calls the city getter instead of the field, so the city combo is created on
					// demand even if it does not exist yet.
					getComboCidade().atualizaDados();
				}
			};
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			// Starts with no state selected, so the city loader returns no list until a state is
			// chosen.
			comboEstado.setSelectedIndex(-1);
			// Leaving the state editor after typing also reloads the cities, covering text entered
			// without a selection event.
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent event) {
					getComboCidade().atualizaDados();
				}
			});
		}
		return comboEstado;
	}

	public UnicoAutoCompletionComboBox getComboCidade() {
		if (comboCidade == null) {
			comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			// The loader is asked for data each time the cities reload; it uses the current state
			// id, so the list always follows the state shown.
			comboCidade.setCarregarComboboxListener(() -> {
				Long idEstado = getComboEstado().getValorLong();
				// A null or zero state id means no state is selected, and the loader returns null
				// instead of querying cities.
				if (!Util.longNullOuZero(idEstado)) {
					return CidadeRN.getInstance().getComboPorEstado(idEstado);
				}
				return null;
			});
			// Loading again on focus picks up a state that changed while the city combo was not
			// being reloaded by the state combo.
			comboCidade.setLoadDataOnFocus(true);
		}
		return comboCidade;
	}

	public UnicoAutoCompletionComboBox getComboRota() {
		if (comboRota == null) {
			comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
			comboRota.setRegraNegocio(RotaCommonRN.getInstance());
		}
		return comboRota;
	}

	public UnicoEnumComboBox<StatusConferencia> getComboConferencia() {
		if (comboConferencia == null) {
			comboConferencia = new UnicoEnumComboBox<>(StatusConferencia.class, true, "");
		}
		return comboConferencia;
	}
}
