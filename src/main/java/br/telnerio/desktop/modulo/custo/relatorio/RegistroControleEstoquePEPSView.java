/*
 * Builds the parameter window for the PEPS stock control register report. It packs the user's
 * choices into an RParametrosRegistroControleEstoquePEPSRelatorio for
 * RegistroControleEstoquePEPSRelatorio. Inputs are created on first use and cached by private
 * getters, shared between getFormPanelParametros and executar. executar first rebuilds and
 * validates the form panel, which also ensures every component exists. It then fills the parameter
 * object and requests the report.
 */
package br.telnerio.desktop.modulo.custo.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.custo.relatorio.RParametrosRegistroControleEstoquePEPSRelatorio;
import br.telnerio.commons.modulo.custo.relatorio.RegistroControleEstoquePEPSRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.StringDecoder;

public class RegistroControleEstoquePEPSView extends JanelaRelatorio2 {
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldEntidade txtFornecedor;
	private UnicoHierarquiaComponente compHierarquia;

	public RegistroControleEstoquePEPSView() {
		super(null, StringDecoder.decode(""), true);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(StringDecoder.decode(""));

		// The company/branch chooser is placed on the form only when
		// RegistroControleEstoquePEPSRelatorio.isPrecoPorFilial() is true. executar still builds
		// the chooser and reads its branches in either case.
		if (RegistroControleEstoquePEPSRelatorio.isPrecoPorFilial()) {
			form.addFormComponente(StringDecoder.decode(""), null, getComboEmpresa(), 50, true);
		}

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProduto(), 20, false);
		form.addFormComponente(StringDecoder.decode(""), null, getEditProduto().getTextDisplay(), 49, true);

		form.addFormComponente(StringDecoder.decode(""), "", getTxtFornecedor(), 20, false);
		form.addFormComponente(StringDecoder.decode(""), null, getTxtFornecedor().getTextDisplay(), 49, true);

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCompHierarquia(), 70, true);

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodo(), 70, true);

		panel.add(form);

		return panel;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Must come first. Besides validating, it runs getEditPeriodo, so the editPeriodo field
		// read directly below is non-null even if the window never displayed the form.
		getFormPanelParametros().validaForm();

		RParametrosRegistroControleEstoquePEPSRelatorio parametros = new RParametrosRegistroControleEstoquePEPSRelatorio();
		Produto produto = getEditProduto().getValor();
		Entidade entidade = getTxtFornecedor().getValor();

		// Decimal places follow the chosen product, or 2 when none is chosen; for example, a
		// product with 3 decimal places yields 3.
		parametros.setCasasDecimais(produto != null ? produto.getCasasDecimais().intValue() : 2);
		// The branch list is taken from the chooser even when it is not on the form. In that case
		// it holds only what getComboEmpresa preselected.
		parametros.setListaFiliais(getComboEmpresa().getFiliais());		
		parametros.setDataInicio(editPeriodo.getDataInicial());
		parametros.setDataFim(editPeriodo.getDataFinal());
		// Product, supplier and group are copied as they stand, so each may be null when left
		// empty in its field.
		parametros.setIdGrupoProduto(getCompHierarquia().getValor());
		parametros.setProdutoPesquisa(produto);
		parametros.setFornecedor(entidade);

		return new RegistroControleEstoquePEPSRelatorio().getRelatorio(getSaidaRelatorio(), parametros);
	}

	private UnicoEscolhaEmpresaFilial getComboEmpresa() {
		if (cbxFilial == null) {
			// Preselects, by razão social, the company of the current context branch, but only
			// when that id is non-null and non-zero.
			cbxFilial = new UnicoEscolhaEmpresaFilial(true, true, false);

			if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getIdEmpresa())) {
				Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();
				cbxFilial.getComboEmpresa().setValorSelecionadoByTexto(
						EmpresaRN.getInstance().buscarPorId(idEmpresa).getRazaoSocial());
			}
		}
		return cbxFilial;
	}

	private UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProduto;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The period defaults to the current month, from the start-of-month date to the
			// end-of-month date given by DataHoraFactory.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	private UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	private UnicoHierarquiaComponente getCompHierarquia() {
		if (compHierarquia == null) {
			// Items come from HierarquiaGrupoProdutoRN, with setSelecionaApenasUltimoNivel set to
			// false as in the average cost view.
			compHierarquia = new UnicoHierarquiaComponente(StringDecoder.decode(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			compHierarquia.setSelecionaApenasUltimoNivel(false);
		}

		return compHierarquia;
	}
}
