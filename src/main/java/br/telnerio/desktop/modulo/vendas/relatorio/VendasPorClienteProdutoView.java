/*
 * Builds the parameter window for a sales report by client and product, covering branches, period,
 * client, seller, an optional second commissioned party, product, an optional route, grouping and
 * two display checkboxes. Each component is created lazily by its getter and cached, so
 * getFormPanelParametros lays out the same instances that executar later reads. License, feature
 * and module checks made while building the form decide which fields appear. However, executar
 * reads every component, creating any that were never shown, and passes all values to
 * VendasPorClienteProdutoRelatorio. The default period is the current month.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorClienteProdutoRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoVendasClienteProduto;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendasPorClienteProdutoView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 7605285409829090431L;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPromptTextFieldEntidade txtCliente;
	private UnicoPromptTextFieldEntidade txtVendedor;
	private UnicoPromptTextFieldEntidade txtSegundoComissionado;
	private UnicoPromptTextFieldProduto txtProdutoServico;
	private UnicoEnumComboBox<AgrupamentoVendasClienteProduto> comboAgrupamento;
	private UnicoCheckBox chkExibirVariacoes;
	private UnicoCheckBox chkExibirIcmsIpi;
	private UnicoAutoCompletionComboBox comboRota;

    public VendasPorClienteProdutoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	private UnicoPromptTextFieldEntidade getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}

		return txtCliente;
	}

	private UnicoPromptTextFieldEntidade getTxtVendedor() {
		if (txtVendedor == null) {
			// When the second-commissioned feature is active, the seller prompt also accepts
			// commissioned entities; otherwise only representatives and technicians can be chosen.
			// The choice is fixed when the field is first created.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
				txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.COMISSIONADO, TipoEntidade.REPRESENTANTE, TipoEntidade.TECNICO);
			} else {
				txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE, TipoEntidade.TECNICO);
			}

		}
		return txtVendedor;
	}

	/**
	 * This is created on demand even when the feature that shows it is off, because executar
	 * always reads its value.
	 */
	private UnicoPromptTextFieldEntidade getTxtSegundoComissionado() {
		if (txtSegundoComissionado == null) {
			txtSegundoComissionado = new UnicoPromptTextFieldEntidade(TipoEntidade.COMISSIONADO);
		}
		return txtSegundoComissionado;
	}

	private UnicoPromptTextFieldProduto getTxtProdutoServico() {
		if (txtProdutoServico == null) {
		    txtProdutoServico = new UnicoPromptTextFieldProduto(null);
		}
		return txtProdutoServico;
	}

	private UnicoEnumComboBox<AgrupamentoVendasClienteProduto> getComboAgrupamento() {
		if (comboAgrupamento == null) {
			comboAgrupamento = new UnicoEnumComboBox<>(AgrupamentoVendasClienteProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboAgrupamento;
	}

	/**
	 * Public, unlike the other getters. The checkbox is shown on the form only when the system
	 * controls variations, but executar always reads its selection.
	 */
	public UnicoCheckBox getChkExibirVariacoes() {
		if (this.chkExibirVariacoes == null) {
			this.chkExibirVariacoes = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkExibirVariacoes;
	}

	public UnicoCheckBox getChkExibirIcmsIpi() {
		if (this.chkExibirIcmsIpi == null) {
			this.chkExibirIcmsIpi = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkExibirIcmsIpi;
	}

	/**
	 * Backed by the route business rule singleton. It is added to the form only when the EXPEDICAO
	 * module is active, yet its long value is always passed to the report.
	 */
	public UnicoAutoCompletionComboBox getComboRota() {
		if (this.comboRota == null) {
			this.comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1341);
			this.comboRota.setRegraNegocio(RotaCommonRN.getInstance());
		}
		return comboRota;
	}

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // The product filter goes to the report as an id rather than the entity, and stays null
        // when the prompt holds no product. The getter is called twice but returns the same cached
        // field.
        Long produtoId = null;
        if (getTxtProdutoServico().getValor() != null) {
            produtoId = getTxtProdutoServico().getValor().getId();
        }
        // The argument order must match the report method. Client, seller and second commissioned
        // go as entity values, the route goes as a Long from the combo, and the grouping value is
        // cast from the enum combo.
        return new VendasPorClienteProdutoRelatorio().getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getTxtCliente().getValor(),
                (AgrupamentoVendasClienteProduto) getComboAgrupamento().getValor(), getChkExibirVariacoes().isSelected(), getChkExibirIcmsIpi().isSelected(),
                getComboRota().getValorLong(), getTxtVendedor().getValor(), getTxtSegundoComissionado().getValor(), produtoId);
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        UnicoFormPanel painelPrincipal = new UnicoFormPanel<>();

		// Enterprise licenses put focus on the branch chooser first, and other licenses start on
		// the period. The branch chooser is added to the form in both cases.
		if (LicencaManager.getInstance().isEnterprise()) {
			setComponenteDefault(getCbxFilial());
        } else {
			setComponenteDefault(getEditPeriodo());
		}

        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);

		// Each entity prompt is added as a pair: the entry field, then its getTextDisplay
		// component. The same pattern repeats for seller, second commissioned and product.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCliente().getTextDisplay(), 50, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtVendedor().getTextDisplay(), 50, true);

        // The same feature check decides whether the seller prompt accepts commissioned entities,
        // so the two stay consistent as long as the feature state does not change between calls.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSegundoComissionado(), 20, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtSegundoComissionado().getTextDisplay(), 50, true);
		}

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProdutoServico(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProdutoServico().getTextDisplay(), 50, true);

        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboRota(), 50, true);
		}

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboAgrupamento(), 20, true);

		// The variation checkbox appears only when the system tracks variations; the ICMS/IPI
		// checkbox below is always shown.
		if (VariacaoRN.getInstance().isSistemaControlaVariacao()) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkExibirVariacoes(), 35, true);
		}

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkExibirIcmsIpi(), 35, true);

        painelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return painelPrincipal;
    }
}
