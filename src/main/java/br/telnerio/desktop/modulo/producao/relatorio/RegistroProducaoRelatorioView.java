/*
 * Collects the filters for a production-record report and passes them to RegistroProducaoRelatorio
 * when the report runs. Each input component is created on first use by its getter and kept in a
 * field, so getFormPanelParametros lays out the same instances that executar later reads. The
 * product field only accepts products whose IPPT is MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.
 * When the GESTAO_CUSTO_PRECO functionality is active, the cost checkbox is left off the form and
 * executar sends false for it.
 */
package br.telnerio.desktop.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.producao.relatorio.RegistroProducaoRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import unnamed.XorStringDecoderA;

public class RegistroProducaoRelatorioView extends JanelaRelatorio2 {
	public static final long serialVersionUID = -2239617952527887696L;
    
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoPromptTextFieldProduto editInsumo;
	private UnicoCheckBox checkBoxImprimirInsumos;
	private UnicoCheckBox checkBoxCusto;
		
	private UnicoHierarquiaComponente cbxHierarquia;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoPeriodoComponente editPeriodoProducao;
	

	public RegistroProducaoRelatorioView() {
		// The parent argument is null and the superclass receives the title and the flag.
		super(null,XorStringDecoderA.decode(""),true);	
		// Calling getEditProduto here creates the product field and attaches its validator before
		// the form is laid out.
		setComponenteDefault(getEditProduto());
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();			
		}
		return cbxFilial;
	}
	
	private UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {			
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);			
			editProduto.addValidador(new UnicoValidadorListener() {			
				@Override
				public void validaCampo(UnicoFormComponent componente, String cls) throws UnicoMensagemUsuarioException {
					Produto pProduto;
					if (((pProduto = (Produto) componente.getValor()) != null) && (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(pProduto.getIppt()))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
					}
				}
			});
		}
		
		return editProduto;
	}
	
	private UnicoPromptTextFieldProduto getEditInsumo() {
		if (editInsumo == null) {
			// The input field has no validator, so any product passes.
			editInsumo = new  UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);;
		}
		return editInsumo;
	}


	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null){
			editPeriodo = new UnicoPeriodoComponente(true);
		}
		return editPeriodo;
	}
	
	private UnicoPeriodoComponente getEditPeriodoProducao() {
		if (editPeriodoProducao == null){
			editPeriodoProducao = new UnicoPeriodoComponente(true);			
		}
		return editPeriodoProducao;
	}
	
	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null){
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""),null, HierarquiaGrupoProdutoRN.getInstance());
			// Turned off so the group choice is not limited to the last hierarchy level.
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);			
		}
		return cbxHierarquia;
	}

	private UnicoCheckBox getCheckBoxImprimirInsumos() {
		if (checkBoxImprimirInsumos == null){
			checkBoxImprimirInsumos = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
			// Printing inputs starts checked, while the cost option below starts unchecked.
			checkBoxImprimirInsumos.setSelected(true);
		}
		return checkBoxImprimirInsumos;
	}
	
	private UnicoCheckBox getCheckBoxImprimirCusto() {
		if (checkBoxCusto == null){
			checkBoxCusto = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
			checkBoxCusto.setSelected(false);			
		}
		return checkBoxCusto;
	}
	

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// A new report object is built on every run, so nothing carries over between runs.
		RegistroProducaoRelatorio lRn = new RegistroProducaoRelatorio();
		// The argument order is fixed: branches, product, print-inputs flag, cost flag, record
		// period start and end, production period start and end, group, input. For example, with
		// GESTAO_CUSTO_PRECO active the cost flag is false whatever the checkbox holds.
		return lRn.getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(), getEditProduto().getValor(),  getCheckBoxImprimirInsumos().isSelected(), 
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) ? false : getCheckBoxImprimirCusto().isSelected(),  getEditPeriodo().getDataHoraInicial(), 
				getEditPeriodo().getDataHoraFinal(), getEditPeriodoProducao().getDataHoraInicial(), getEditPeriodoProducao().getDataHoraFinal(), getCbxHierarquia().getValor(), getEditInsumo().getValor());	
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel lFormPanel = new UnicoFormPanel();
		UnicoForm lForm = new UnicoForm(XorStringDecoderA.decode(""));
		
		// Each coded field is followed by the text display owned by that same field, so the pair
		// always refers to the cached instance.
		lForm.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, true);
		lForm.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getEditProduto(), 27, false, false);
		lForm.addFormComponente(XorStringDecoderA.decode(""),"", getEditProduto().getTextDisplay(), 50, false, true);
		lForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditInsumo(), 27, false, false);
		lForm.addFormComponente(XorStringDecoderA.decode(""), "", getEditInsumo().getTextDisplay(), 50, false, true);
		lForm.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		lForm.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getEditPeriodoProducao(), 50, false, true);
		lForm.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getCbxHierarquia(), 44, false, true);
		lForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBoxImprimirInsumos(), 30, false, true);
		// This is the same functionality check that executar uses, so a hidden checkbox never
		// affects the report.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
			lForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBoxImprimirCusto(), 30, false, true);
			
		}
		
		lFormPanel.add(XorStringDecoderA.decode(""), lForm, true);
		return lFormPanel;
	}

}
