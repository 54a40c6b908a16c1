/*
 * Collects the filters for a withdrawal report and turns them into one call to
 * RetiradaRelatorio.getRelatorio. The filters are a period, client, product, product group
 * hierarchy, document text, series text, three enum choices and a checkbox. Each input is created
 * lazily by its getter and cached in a field. Because of that, the panel built by
 * getFormPanelParametros and the values read by executar come from the same component instances.
 * If executar runs before a getter has been called, that getter creates the component then, and
 * executar reads its initial value.
 */
package br.telnerio.desktop.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.modulo.expedicao.relatorio.RetiradaRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class RetiradaRelatorioView extends JanelaRelatorio2 {

	/**
	 * Every component field stays null until its getter first runs, and from then on the getter
	 * returns that same instance.
	 */
	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldEntidade editCliente;
	private UnicoHierarquiaComponente comboHierarquia;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTextField ediDocumento;
	private UnicoTextField ediSerie;
	private UnicoEnumComboBox<TipoRetiradaDocumento> comboTipoCargaDocumento;
	private UnicoEnumComboBox<TipoRetiradaSituacao> comboSituacaoProduto;
	private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;
	private UnicoCheckBox chkReumoProdutos;

    public RetiradaRelatorioView() {
    	super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

	/**
	 * On first creation the period runs from the first to the last day of the current month, as
	 * given by DataHoraFactory, and it is marked as required.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if(editPeriodo==null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			editPeriodo.setObrigatorio(true);
		}
		return editPeriodo;
	}

	/**
	 * The prompt is restricted to entities of type CLIENTE, so getValor yields a client or
	 * whatever the prompt holds when nothing was chosen.
	 */
	private UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editCliente;
	}

	private UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			// With setSelecionaApenasUltimoNivel(false), a group at any level of the product
			// hierarchy can be selected, not only leaf groups.
			comboHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance());
			comboHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return comboHierarquia;
	}

	private UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			// Limits the prompt to registrations of type PRODUTO.
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProduto;
	}

	private UnicoTextField getEdiDocumento() {
		if (ediDocumento == null) {
			ediDocumento = new UnicoTextField(19, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return ediDocumento;
	}

	private UnicoTextField getEdiSerie() {
		if (ediSerie == null) {
			ediSerie = new UnicoTextField(24, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return ediSerie;
	}

	private UnicoEnumComboBox<TipoRetiradaDocumento> getTipoCargaDocumento() {
		if (comboTipoCargaDocumento==null){
			// This combo takes an extra boolean argument that the other two enum combos in this
			// class do not.
			comboTipoCargaDocumento = new UnicoEnumComboBox<>(TipoRetiradaDocumento.class, true, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTipoCargaDocumento;
	}

	private UnicoEnumComboBox<TipoRetiradaSituacao> getTipoSituacaoProduto() {
		if (comboSituacaoProduto==null){
			comboSituacaoProduto = new UnicoEnumComboBox<>(TipoRetiradaSituacao.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboSituacaoProduto;
	}

	private UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
		if (comboTipoRelatorio == null){
			comboTipoRelatorio = new UnicoEnumComboBox<>(TipoRelatorio.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTipoRelatorio;
	}

	private UnicoCheckBox getChkReumoProdutos() {
		if (chkReumoProdutos==null){
			chkReumoProdutos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkReumoProdutos;
	}

    @Override
    public UnicoFormPanel getFormPanelParametros() {
		// A new panel and form are built on every call, but they are filled with the cached
		// components, so any input the user already gave is kept.
		UnicoFormPanel panel = new UnicoFormPanel() ;
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
		// The client prompt and its text display are added as two separate form entries, both
		// backed by the single editCliente instance.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 19, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCliente().getTextDisplay(), 55, true);
        // The product prompt follows the same pattern as the client, with the input field and its
        // display text added as separate entries.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 19, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProduto().getTextDisplay(), 55, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHierarquia(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEdiDocumento(), 19, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEdiSerie(), 10, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTipoCargaDocumento(), 19, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTipoSituacaoProduto(), 19, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRelatorio(), 19, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkReumoProdutos(), 50, true);
		panel.add(form);
        return panel;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
		// Arguments must stay in the order of the getRelatorio parameters. The casts are needed
		// because the combos' getValor results are not typed as the enums. Document and series go
		// through as their string values, and the checkbox goes through as a boolean.
		return new RetiradaRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
				getEditCliente().getValor(), getEditProduto().getValor(), getComboHierarquia().getValor(), getEdiDocumento().getValorString(),
				getEdiSerie().getValorString(), (TipoRetiradaDocumento) getTipoCargaDocumento().getValor(), (TipoRetiradaSituacao) getTipoSituacaoProduto().getValor(),
				(TipoRelatorio) getComboTipoRelatorio().getValor(), getChkReumoProdutos().isSelected());
    }
}
