/*
 * Collects parameters for a daily position report and hands them to
 * RelatorioPosicaoDiariaRelatorio, returning the Remessa that report produces. The fields are: a
 * branch chooser, a start and a final date, a product record type, a cost calculation type and
 * three check boxes. Each input is created lazily by its getter. The same instances are therefore
 * shared by the constructor, the parameter form built in getFormPanelParametros and the values
 * read in executar. Dates are checked both while the user edits and again right before the report
 * runs.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.financeiro.relatorio.RelatorioPosicaoDiariaRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class RelatorioPosicaoDiariaView extends JanelaRelatorio2 {

	/**
	 * Every input field stays null until its getter first runs, so other code should read the
	 * inputs through the getters and not through these fields.
	 */
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoDateField txtDataIncio, txtDataFinal;
	private UnicoEnumComboBox<TipoRegistroProduto> cbxTipoRegistroProduto;
	private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
	private UnicoCheckBox produtosInativos, apenasProdutosSaldoPositivo, contasInativas;


	public RelatorioPosicaoDiariaView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// The getter call creates the branch chooser here, so the default component already exists
		// before the form panel is built.
		setComponenteDefault(getComboFilial());
	}

	public UnicoEscolhaEmpresaFilial getComboFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	/**
	 * The start date defaults to the current date from DataHoraFactory, and a validator calls
	 * validaDatas on each change.
	 */
	public UnicoDateField getTxtDataInicio() {
		if (txtDataIncio == null) {
			txtDataIncio = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataIncio.setLocalDate(DataHoraFactory.getData());
			// With a final date of the 5th, choosing the 10th as the start makes compareTo
			// positive, so validaDatas throws and the change is rejected.
			txtDataIncio.addValidador((oldValue, newValue) -> validaDatas());
		}
		return txtDataIncio;
	}

	/**
	 * The final date is created disabled and preset to the same current date, so its value comes
	 * from this setup and not from user typing in the field.
	 */
	public UnicoDateField getTxtDataFinal() {
		if (txtDataFinal == null) {
			txtDataFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataFinal.setEnabled(false);
			txtDataFinal.setLocalDate(DataHoraFactory.getData());
		}
		return txtDataFinal;
	}

	public void validaDatas() throws UnicoMensagemUsuarioException {
		LocalDate dataInicio = getTxtDataInicio().getLocalDate();
		LocalDate dataFinal = getTxtDataFinal().getLocalDate();
		// If either date is empty, no ordering check is made and no exception is thrown.
		if (dataInicio != null && dataFinal != null) {
			// Only a start strictly later than the final date fails, so equal dates are accepted.
			if (dataInicio.compareTo(dataFinal) > 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	public UnicoEnumComboBox<TipoRegistroProduto> getCbxTipoRegistroProduto() {
		if (cbxTipoRegistroProduto == null) {
			cbxTipoRegistroProduto = new UnicoEnumComboBox<>(TipoRegistroProduto.class, true, XorStringDecoderA.decryptWithFixedKey(""));
			// The product record type starts on PRODUTO.
			cbxTipoRegistroProduto.setValor(TipoRegistroProduto.PRODUTO);
		}
		return cbxTipoRegistroProduto;
	}

	/**
	 * Three date-based cost types are removed from the choices, leaving only the remaining
	 * TipoCalculoCusto constants for the user.
	 */
	private UnicoEnumComboBox<TipoCalculoCusto> getCbxCalculoCusto() {
		if (comboCalculoCusto == null) {
			comboCalculoCusto = new UnicoEnumComboBox<>(TipoCalculoCusto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboCalculoCusto.removeItem(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA);
			comboCalculoCusto.removeItem(TipoCalculoCusto.CUSTO_MEDIO_DATA);
			comboCalculoCusto.removeItem(TipoCalculoCusto.CUSTO_AQUISICAO_DATA);
		}
		return comboCalculoCusto;
	}

	public UnicoCheckBox getProdutosInativos() {
		if (produtosInativos == null) {
			produtosInativos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Inactive products start unchecked, while the positive-balance filter and inactive
			// accounts start checked.
			produtosInativos.setSelected(false);
		}
		return produtosInativos;
	}

	public UnicoCheckBox getApenasProdutosSaldoPositivo() {
		if (apenasProdutosSaldoPositivo == null) {
			apenasProdutosSaldoPositivo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			apenasProdutosSaldoPositivo.setSelected(true);
		}
		return apenasProdutosSaldoPositivo;
	}

	public UnicoCheckBox getContasInativas() {
		if (contasInativas == null) {
			contasInativas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			contasInativas.setSelected(true);
		}
		return contasInativas;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The branch list is read before the dates are validated, and validaDatas runs again so a
		// bad range stops the report even if the edit validator was bypassed.
		List listaFiliais = getComboFilial().getFiliais();
		validaDatas();
		// The product type and cost type come back untyped from their combos and are cast here,
		// and the three check box states are passed in the same order they are declared.
		return new RelatorioPosicaoDiariaRelatorio().getRelatorio(getSaidaRelatorio(), listaFiliais, getTxtDataInicio().getLocalDate(), getTxtDataFinal().getLocalDate(), (TipoRegistroProduto) getCbxTipoRegistroProduto().getValor(), (TipoCalculoCusto) getCbxCalculoCusto().getSelectedItem(), getProdutosInativos().isSelected(), getApenasProdutosSaldoPositivo().isSelected(), getContasInativas().isSelected());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// The form is built from the getters, so it displays the same component instances that
		// executar later reads.
		UnicoFormPanel formPanel = new UnicoFormPanel<>();

		UnicoForm formulario = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilial(), 0, true);
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataInicio(), 15, false, false);
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataFinal(), 15, false, true);
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTipoRegistroProduto(), 36, false,true);
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),getCbxCalculoCusto(), 36, true);
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getProdutosInativos(), 50, true);
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getApenasProdutosSaldoPositivo(), 50, true);
		formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getContasInativas(), 50, true);

		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formulario, true);
		return formPanel;
	}

}
