/*
 * Builds a sales analysis report dialog with these parameters: a date period, branches, a
 * representative, a product group hierarchy, a calculation type, a positive or negative display
 * filter and an item detail flag. Each component is built lazily by its getter, so the form and
 * executar share the same instances. executar rejects a missing start date and passes every value
 * to AnaliseVendasRelatorio. Two of the combos are turned into enums through their selected index
 * rather than the selected item.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoAnaliseVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPositivoNegativo;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.AnaliseVendasRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class AnaliseVendasView extends JanelaRelatorio2 {

	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoEnumComboBox<TipoCalculoAnaliseVendas> comboTipoCalculo;
	private UnicoHierarquiaComponente comboHierarquia;
	private UnicoComboBox comboTipoExibicao;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldEntidade editVendedor;
	private UnicoCheckBox chkExibirItens;

	public AnaliseVendasView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel panelParametros = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getComboFilial(), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditVendedor(), 25, false, false);
		// The representative prompt and its text display are placed as separate components, so the
		// chosen representative's display text sits beside the code field.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getEditVendedor().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboHierarquia(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoCalculo(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoExibicao(), 30, false, true);
	
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkExibirItens(), 35, false, true);

		panelParametros.add(XorStringDecoderA.decryptWithFixedKey(""), form,true);	
		
		return panelParametros;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		
		// Only the start date is checked here. Without one the user gets a message and no report
		// runs. A missing end date is passed through as is.
		if(this.getEditPeriodo().getDataInicial() == null){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		AnaliseVendasRelatorio rel = new AnaliseVendasRelatorio();
		// For both combos, the selected index becomes a string id for EnumUtils.getPorId. Picking
		// the second entry gives index 1 and looks up id "1". This holds only while each combo's
		// list order matches the enum ids.
		return rel.getRelatorio(this.getEditPeriodo().getDataInicial(), this.getEditPeriodo().getDataFinal(), 
				this.getComboHierarquia().getValor(), this.getComboFilial().getFiliais(), this.getSaidaRelatorio(), 
				this.getEditVendedor().getValor(), this.getChkExibirItens().getValorBoolean(),
				EnumUtils.getPorId(TipoPositivoNegativo.class,String.valueOf(this.getComboTipoExibicao().getSelectedIndex())),
				EnumUtils.getPorId(TipoCalculoAnaliseVendas.class,String.valueOf(this.getComboTipoCalculo().getSelectedIndex())));
		
	}

	public UnicoEscolhaEmpresaFilial getComboFilial() {
		if (this.comboFilial == null) {
			this.comboFilial = new UnicoEscolhaEmpresaFilial();
			
			if(EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()) {
				// Locks the company to the current branch's company when companies are enabled. It
				// then reloads the multi-branch list after setting the value.
				this.comboFilial.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
				this.comboFilial.getComboEmpresa().setEnabled(false);
				this.comboFilial.getComboMultiFilial().atualizaDados();
			}
		}

		return comboFilial;
	}

	public UnicoEnumComboBox<TipoCalculoAnaliseVendas> getComboTipoCalculo() {
		if (this.comboTipoCalculo == null) {
			// Its selected index, not its value, is what executar maps to
			// TipoCalculoAnaliseVendas. The order of the listed constants therefore has to follow
			// their ids.
			this.comboTipoCalculo  = new UnicoEnumComboBox<>(TipoCalculoAnaliseVendas.class, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return comboTipoCalculo;
	}
	
	public UnicoHierarquiaComponente getComboHierarquia() {
		if (this.comboHierarquia == null) {
			this.comboHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance());
			// Lets the user pick a group at any level of the product hierarchy, not only the last
			// level.
			this.comboHierarquia.setSelecionaApenasUltimoNivel(false);
		}

		return this.comboHierarquia;
	}

	public UnicoComboBox getComboTipoExibicao() {
		if (this.comboTipoExibicao == null) {
			this.comboTipoExibicao  = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			
			this.comboTipoExibicao.addItem(TipoPositivoNegativo.TODOS.getDescricao());
			this.comboTipoExibicao.addItem(TipoPositivoNegativo.POSITIVO.getDescricao());
			this.comboTipoExibicao.addItem(TipoPositivoNegativo.NEGATIVO.getDescricao());
		}
		
		return this.comboTipoExibicao;
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			// The period defaults to the first through the last day of the current month.
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoPromptTextFieldEntidade getEditVendedor() {
		if (this.editVendedor == null) {
			// The prompt is restricted to REPRESENTANTE entities. Its value is sent to the report
			// as the seller filter.
			this.editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		
		}

		return this.editVendedor;
	}

	public UnicoCheckBox getChkExibirItens() {
		if (this.chkExibirItens == null) {
			this.chkExibirItens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Checked by default, so item detail is requested unless the user clears it.
			this.chkExibirItens.setValor(true);
		}

		return this.chkExibirItens;
	}
}
