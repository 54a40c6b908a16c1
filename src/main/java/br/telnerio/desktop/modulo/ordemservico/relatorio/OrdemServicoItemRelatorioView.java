/*
 * A parameter dialog for the service-order item report. Each input widget is created by its getter
 * on first use and then cached in its field. As a result, the panel built by
 * getFormPanelParametros and the values read by executar come from the same instances. executar
 * turns placeholder selections into null filters and passes every value to
 * OrdemServicoItemRelatorio.getRelatorio. It returns the resulting Remessa. Because executar calls
 * the getters itself, it works even for a widget the form did not display.
 */
package br.telnerio.desktop.modulo.ordemservico.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;
import br.telnerio.commons.modulo.ordemservico.relatorio.OrdemServicoItemRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.XorStringDecoderA;

public class OrdemServicoItemRelatorioView extends JanelaRelatorio2 {

		
	public static final long serialVersionUID = 1L;
	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoPeriodoComponente editPeriodoEmissao;
	private UnicoPeriodoComponente editPeriodoConclusao;
	/**
	 * This period is built with a true flag, unlike the other two periods. It is also the only one
	 * that executar reads as date-time values rather than plain dates.
	 */
	private UnicoPeriodoComponente editPeriodoInclusaoITem;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoEnumComboBox<StatusOrdemServico> comboStatusOS;
	private UnicoAutoCompletionComboBox comboArea;
	private UnicoAutoCompletionComboBox comboPrioridade;
	private UnicoEntidadeComponente txtTecnico;
	private UnicoEntidadeComponente txtCliente;
	private UnicoCheckBox checkMostraItensSemTecnico;
	private UnicoCheckBox checkMostraItensGeraComissao;
	private UnicoComboBox comboTipoRelatorio;
	private UnicoEnumComboBox<TipoRegistroProduto> comboTipoItem;
	private UnicoPromptTextFieldListaProdutos txtListaProdutos;


	public OrdemServicoItemRelatorioView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	/**
	 * The entry inserted at index 0 sits before the enum constants and acts as the "any status"
	 * choice. executar casts the value to StatusOrdemServico only when the selected index is above
	 * 0.
	 */
	private UnicoEnumComboBox<StatusOrdemServico> getComboStatusOS() {
		if (comboStatusOS == null) {
			comboStatusOS = new UnicoEnumComboBox<StatusOrdemServico>(StatusOrdemServico.class, XorStringDecoderA.decode(""));
			comboStatusOS.insertItemAt(XorStringDecoderA.decode(""), 0);
			comboStatusOS.setValor(0);
		}
		return comboStatusOS;
	}

	private UnicoEscolhaEmpresaFilial getComboFilial() {
		if (comboFilial == null)
			comboFilial = new UnicoEscolhaEmpresaFilial();
		return comboFilial;
	}

	private UnicoPeriodoComponente getEditPeriodoEmissao() {
		if (editPeriodoEmissao == null)
			editPeriodoEmissao = new UnicoPeriodoComponente();
		return editPeriodoEmissao;
	}

	private UnicoPeriodoComponente getEditPeriodoConclusao() {
		if (editPeriodoConclusao == null)
			editPeriodoConclusao = new UnicoPeriodoComponente();
		return editPeriodoConclusao;
	}

	public UnicoPeriodoComponente getEditPeriodoInclusaoITem() {
		if (editPeriodoInclusaoITem == null)
			editPeriodoInclusaoITem = new UnicoPeriodoComponente(true);
		return editPeriodoInclusaoITem;
	}

	/**
	 * The form adds both this field and its getTextDisplay component, side by side. executar reads
	 * only getValor.
	 */
	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null)
			txtProduto = new UnicoPromptTextFieldProduto(null);
		return txtProduto;
	}	
	
	/**
	 * This box starts checked and the commission box starts unchecked. Those defaults are what
	 * executar sends when the user changes nothing.
	 */
	private UnicoCheckBox getCheckMostraItensSemTecnico() {
		if (checkMostraItensSemTecnico == null) {
			checkMostraItensSemTecnico = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkMostraItensSemTecnico.setSelected(true);
		}
		return checkMostraItensSemTecnico;
	}	
	
	private UnicoCheckBox getCheckMostraItensGeraComissao() {
		if (checkMostraItensGeraComissao == null) {
			checkMostraItensGeraComissao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkMostraItensGeraComissao.setSelected(false);
		}
		return checkMostraItensGeraComissao;
	}	
	
	/**
	 * The combo draws its entries from AreaRN. executar reads its selection through getValorLong,
	 * and the priority combo below is read the same way.
	 */
	private UnicoAutoCompletionComboBox getComboArea() {
		if (comboArea == null) {
			comboArea = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 38);
			comboArea.setRegraNegocio(AreaRN.getInstance());
		}
		
		return comboArea;
	}
	
	private UnicoAutoCompletionComboBox getComboPrioridade() {
		if (comboPrioridade == null) {
			comboPrioridade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 39);
			comboPrioridade.setRegraNegocio(PrioridadeRN.getIsntance());
		}
		return comboPrioridade;
	}
	
	private UnicoEntidadeComponente getTxtTecnico() {
		if (txtTecnico == null)
			txtTecnico = new UnicoEntidadeComponente(TipoEntidade.TECNICO);
		return txtTecnico;
	}	
	
	private UnicoEntidadeComponente getTxtCliente() {
		if (txtCliente == null)
			txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
		return txtCliente;
	}	
	
	public UnicoEnumComboBox<TipoRegistroProduto> getComboTipoItem() {
		if (comboTipoItem == null) {
			// index 0 holds a non-enum entry meaning "no filter"
			ArrayList tiposNota = new ArrayList<>(
					Arrays.asList(TipoRegistroProduto.values()));
			// Inserting at position 0 shifts every enum constant up by one index. For that reason
			// executar tests getSelectedIndex() > 0 before it casts the value.
			tiposNota.add(0, XorStringDecoderA.decode(""));
			comboTipoItem = new UnicoEnumComboBox<TipoRegistroProduto>(TipoRegistroProduto.class, tiposNota,
					XorStringDecoderA.decode(""));
		}

		return comboTipoItem;

	}
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException { 
		// statusOS stays null while the placeholder at index 0 is selected. For example, index 0
		// sends no status filter, and index 2 sends the selected constant.
		StatusOrdemServico statusOS = null;
		if(getComboStatusOS().getSelectedIndex()>0)
			statusOS = (StatusOrdemServico) getComboStatusOS().getValor();
		
		TipoRegistroProduto idTipoItem = getComboTipoItem().getSelectedIndex() > 0 ? (TipoRegistroProduto) getComboTipoItem()
				.getValor() : null;
		// When no product list is chosen, a null id is passed. The getter creates the field even
		// if FAMILIA_PRODUTO is off and the form never showed it.
		Long idListaProdutos = getTxtListaProdutos().getValor() != null?getTxtListaProdutos().getValor().getId(): null;		
		
		// The arguments follow getRelatorio's parameter order, so they must not be reordered. The
		// report type goes through as the raw selected index of getComboTipoRelatorio, and the two
		// check boxes go through as their selected state.
		return new OrdemServicoItemRelatorio().getRelatorio(getSaidaRelatorio(), getComboFilial().getFiliais(), getTxtProduto().getValor(), 
				 getEditPeriodoEmissao().getDataInicial(), getEditPeriodoEmissao().getDataFinal(), getEditPeriodoConclusao().getDataInicial(),
				 getEditPeriodoConclusao().getDataFinal(), getEditPeriodoInclusaoITem().getDataHoraInicial(), 
				 getEditPeriodoInclusaoITem().getDataHoraFinal(), statusOS, getComboArea().getValorLong(), getComboPrioridade()
				 .getValorLong(), getTxtTecnico().getValor(), getTxtCliente().getValor(), idTipoItem, getCheckMostraItensSemTecnico().isSelected(),
				 getComboTipoRelatorio().getSelectedIndex(), getCheckMostraItensGeraComissao().isSelected(), idListaProdutos);
	}
	
	/**
	 * The three entries are told apart only by position. The selected index, 0 to 2, is sent
	 * straight to the report, so reordering the addItem calls changes which report variant is
	 * produced.
	 */
	private UnicoComboBox getComboTipoRelatorio() {
		if (comboTipoRelatorio == null) {
			comboTipoRelatorio = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboTipoRelatorio.addItem(XorStringDecoderA.decode(""));
			comboTipoRelatorio.addItem(XorStringDecoderA.decode(""));
			comboTipoRelatorio.addItem(XorStringDecoderA.decode(""));
		}
		
		return comboTipoRelatorio;
	}
	
	private UnicoPromptTextFieldListaProdutos getTxtListaProdutos() {
		if (txtListaProdutos == null) {
			txtListaProdutos = new UnicoPromptTextFieldListaProdutos();
		}
		
		return txtListaProdutos;
	}		
	
	/**
	 * Every call builds a new panel and form, but the widgets are the cached instances, so values
	 * typed earlier are kept. The number after each component is its layout width.
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
	  	UnicoFormPanel form = new UnicoFormPanel<>();
		UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboArea(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPrioridade(), 50, false, true);	
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTecnico(), 50, false, true);			
		form1.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 50, false, true);			
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoEmissao(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoConclusao(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoInclusaoITem(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 20, false, false);
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
		
		// The product-list field and its display are added only while the FAMILIA_PRODUTO feature
		// is active. executar passes its id either way.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtListaProdutos(), 20, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), null, getTxtListaProdutos().getTextDisplay(), 50, false, true);
		}			
		

		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusOS(), 25, false, true);
		
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoItem(), 25, false, true);	
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRelatorio(), 30, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), "", getCheckMostraItensGeraComissao(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), "", getCheckMostraItensSemTecnico(), 25, false, true);	
		
		
		// All parameters sit in the single form added here, and the panel holds only that form.
		form.add(XorStringDecoderA.decode(""), form1, true);
		return form;
	}	
	
}
