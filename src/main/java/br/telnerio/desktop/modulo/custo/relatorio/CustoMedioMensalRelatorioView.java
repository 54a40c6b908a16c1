/*
 * Builds the parameter window for a monthly average cost report and turns the user's choices into
 * one call to CustoMedioMensalRelatorio.getRelatorio. Each input is created on first use by its
 * private getter and cached in a field. Because of that, getFormPanelParametros and executar work
 * on the same instances, and executar reads exactly what was entered on the form. executar checks
 * that a year is present and that any chosen product belongs to the selected stock type. It then
 * passes company, supplier, product, group hierarchy, stock type, month and year to the report.
 */
package br.telnerio.desktop.modulo.custo.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.custo.relatorio.CustoMedioMensalRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UtilDesktop;

import unnamed.StringDecoder;

public class CustoMedioMensalRelatorioView extends JanelaRelatorio2 {
	
	private UnicoAutoCompletionComboBox comboEmpresa;
	private UnicoEnumComboBox<MesFiscal> comboMes;
	private UnicoEnumComboBox<TipoEstoque> comboTipoEstoque;
	private UnicoTextField txtAno;
	private UnicoPromptTextFieldEntidade editFornecedor;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoHierarquiaComponente comboHierarquia;

	public CustoMedioMensalRelatorioView() {
		super(null,  StringDecoder.decode(""),  true);
	}
	
	/**
	 * Creates the company combo once, fed by EmpresaRN. It is visible only when EmpresaRN reports
	 * companies enabled in the system, but executar builds and reads it either way.
	 */
	private UnicoAutoCompletionComboBox getComboEmpresa() {
		if (comboEmpresa == null) {
			comboEmpresa = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			comboEmpresa.setRegraNegocio(EmpresaRN.getInstance());
			comboEmpresa.setVisible(EmpresaRN.getInstance().isHabilitarEmpresaNoSistema());
			
			// Preselects, by razão social, the company of the current context branch. When that id
			// is null or zero the lookup by id is not attempted.
			if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getIdEmpresa())) {
				Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();
				comboEmpresa.setValorSelecionadoByTexto(EmpresaRN.getInstance().buscarPorId(idEmpresa).getRazaoSocial());
			}
		}
		return comboEmpresa;
	}

	private UnicoEnumComboBox<MesFiscal> getComboMes() {
		if (comboMes == null) {
			comboMes = new UnicoEnumComboBox<MesFiscal>(MesFiscal.class, StringDecoder.decode(""));
			comboMes.setObrigatorio(StringDecoder.decode(""));
			comboMes.removeItem(MesFiscal.TODOS);
			comboMes.setSelectedItem(EnumUtils.getPorId(MesFiscal.class, DataHoraFactory.getData().getMonthValue()));
		}
		return comboMes;
	}

	private UnicoTextField getTxtAno() {
		if (txtAno == null) {
			txtAno = new UnicoTextField(4, StringDecoder.decode(""));
			txtAno.setObrigatorio(StringDecoder.decode(""));
			
			// Defaults to the current year, so the mandatory field starts filled.
			txtAno.setText(String.valueOf(DataHoraFactory.getData().getYear()));
			
			// Checks run in order: empty input, then any length other than four, then any
			// non-digit character. Three characters fail on length, four characters with a letter
			// fail in the digit loop, and four digits pass. Because only digits are checked, 0000
			// is accepted.
			txtAno.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente,
						String valor) throws UnicoMensagemUsuarioException {
					if (Util.stringNullOrEmpty(valor)) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), 
								StringDecoder.decode(""));
					} else if (valor.length() != 4) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), 
								StringDecoder.decode(""));
					} else {
						for(char caracter : valor.toCharArray()){
							if (!Character.isDigit(caracter)){
								throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), 
								StringDecoder.decode(""));
							}
						}
					}
				}
			});
		}
		return txtAno;
	}

	private UnicoEnumComboBox<TipoEstoque> getComboTipoEstoque() {
		if (comboTipoEstoque == null) {
			// Mandatory and left without a preselection here. executar compares it against the
			// chosen product's stock type.
			comboTipoEstoque = new UnicoEnumComboBox<>(TipoEstoque.class, StringDecoder.decode(""));
			comboTipoEstoque.setObrigatorio(StringDecoder.decode(""));
		}
		return comboTipoEstoque;
	}
	
	private UnicoPromptTextFieldEntidade getEditFornecedor() {
		if (editFornecedor == null) {
			editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return editFornecedor;
	}
	
	private UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null){
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProduto;
	}

	private UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null){
			// Same hierarchy setup as the product-group chooser in the PEPS view: items come from
			// HierarquiaGrupoProdutoRN and setSelecionaApenasUltimoNivel is set to false.
			comboHierarquia = new UnicoHierarquiaComponente(StringDecoder.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
			comboHierarquia.setSelecionaApenasUltimoNivel(false);			
		}
		return comboHierarquia;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Only emptiness is tested here. Focus moves to the year field before the message is
		// raised, so the user lands on the field to correct.
		if (Util.stringNullOrEmpty(getTxtAno().getText())) {
			UtilDesktop.setFocoNoComponente(getTxtAno());
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		
		// With a product chosen, TipoEstoque.getTipoEstoque applied to its product type must equal
		// the selected stock type. Otherwise the message names the selected stock type followed by
		// the product's code and name. With no product the check is skipped.
		if (getEditProduto().getValor() != null){
			Produto produto = getEditProduto().getValor();
			if (TipoEstoque.getTipoEstoque(produto.getTipoProduto()) != getComboTipoEstoque().getSelectedItem()){
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), 
						StringDecoder.decode("") + 
						((TipoEstoque) getComboTipoEstoque().getSelectedItem()).getDescricao() + StringDecoder.decode("") + Util.newLine() + 
						produto.getCodigo() + StringDecoder.decode("") + produto.getNome());
			}
		}
		
		// The company goes to the report as null unless the combo holds a non-null, non-zero id,
		// so a zero id never reaches it.
		Long empresa = null;
		
		if (!Util.longNullOuZero(getComboEmpresa().getValorLong())) {
			empresa = getComboEmpresa().getValorLong();
		}
		
		// The product may still be null here, as the check above allows. Month and stock type are
		// cast from the combos' selections, and the year is passed as its string value.
		return new CustoMedioMensalRelatorio().getRelatorio(getSaidaRelatorio(), empresa,
			getEditFornecedor().getValor(), getEditProduto().getValor(), getComboHierarquia().getValor(), 
			(TipoEstoque) getComboTipoEstoque().getSelectedItem(), (MesFiscal) getComboMes().getSelectedItem(), getTxtAno().getValorString());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// A new panel and form are built on every call, but from the cached components, so
		// repeated calls show the same inputs with their current values.
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(StringDecoder.decode(""));
		
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEmpresa(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoEstoque(), 18, false);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMes(), 15, false);

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAno(), 7, true);
		
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboHierarquia(), 66, true);
		
		// Supplier and product each take two entries: the prompt field first, then its
		// getTextDisplay component.
		form.addFormComponente(StringDecoder.decode(""), "", getEditFornecedor(), 15, false);
		form.addFormComponente(StringDecoder.decode(""), null, getEditFornecedor().getTextDisplay(), 50, true);
		
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProduto(), 15, false);
		form.addFormComponente(StringDecoder.decode(""), null, getEditProduto().getTextDisplay(), 50, true);
		
		panel.add(StringDecoder.decode(""), form, true);

		return panel;
	}

}
