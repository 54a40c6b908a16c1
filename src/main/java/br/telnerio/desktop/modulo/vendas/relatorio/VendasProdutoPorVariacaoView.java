/*
 * A report window that gathers filter values, namely company branches, a date range, a product, a
 * REPRESENTANTE entity and the grid's selected rows and columns, and passes them to
 * VendasProdutoPorVariacao to build a Remessa. Each input component is created lazily by its
 * getter and then reused. The parameter form and executar therefore work on the same instances, so
 * executar reads whatever the user entered in the form.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.vendas.relatorio.VendasProdutoPorVariacao;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoFiltroGradeRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UtilDesktop;

import unnamed.XorStringDecoderA;

public class VendasProdutoPorVariacaoView extends JanelaRelatorio2 {

	private UnicoEscolhaEmpresaFilial cbxFilial;

	private UnicoPeriodoComponente editPeriodo;

	private UnicoPromptTextFieldEntidade editVendedor;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoFiltroGradeRelatorio componenteFiltroGrade;

	public VendasProdutoPorVariacaoView() {
		super(null, XorStringDecoderA.decode(""), true);

		// Initial focus depends on the licence: enterprise installs start on the branch chooser,
		// others on the period. Calling the getter here creates the component early, and the form
		// later adds that same instance.
		if (LicencaManager.getInstance().isEnterprise()) {
			UtilDesktop.setFocoNoComponente(getCbxFilial());
		} else {
			UtilDesktop.setFocoNoComponente(getEditPeriodo());
		}
	}

	public UnicoPeriodoComponente getEditPeriodo() {

		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The period defaults to the start and end of the month supplied by DataHoraFactory,
			// so a report can run without editing the dates.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoEscolhaEmpresaFilial getCbxFilial() {

		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();

		}
		return cbxFilial;
	}

	public UnicoPromptTextFieldEntidade getEditVendedor() {

		if (editVendedor == null) {
			// The entity prompt is built for TipoEntidade.REPRESENTANTE, and executar passes its
			// value as the seller filter.
			editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return editVendedor;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {

		if (editProduto == null) {
			// The product prompt is built for TipoRegistroProduto.PRODUTO records only.
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProduto;
	}

	private UnicoFiltroGradeRelatorio getPainelFiltroGrade() {

		if (componenteFiltroGrade == null) {
			componenteFiltroGrade = new UnicoFiltroGradeRelatorio();
		}
		return componenteFiltroGrade;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// A new VendasProdutoPorVariacao is created on every run. All filter values are read at
		// this moment, including the grid panel's selected rows and columns.
		return new VendasProdutoPorVariacao().getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(),
				getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getEditVendedor().getValor(),
				getEditProduto().getValor(), getPainelFiltroGrade().getLinhasSelecionadas(),
				getPainelFiltroGrade().getColunasSelecionadas());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {

		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50,
				true);

		// The product and seller prompts are each followed by their own getTextDisplay component,
		// and the last flag differs between the two calls.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 25, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 50, false, true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVendedor(), 25, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditVendedor().getTextDisplay(), 50, false, true);

		// The parameter form and the grid filter panel are added as two separate sections of one
		// panel.
		panel.add(XorStringDecoderA.decode(""), form, true);
		
		panel.add(XorStringDecoderA.decode(""), getPainelFiltroGrade(), true);
		

		return panel;
	}

}
