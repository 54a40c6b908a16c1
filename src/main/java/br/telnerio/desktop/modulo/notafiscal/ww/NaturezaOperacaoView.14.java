package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoCheckBox chkSomarIITotalProduto;
	private UnicoCheckBox chkSomarPisOutrasDesp;
	private UnicoCheckBox chkSomarCofinsOutrasDesp;
	private UnicoCheckBox chkSomarSiscomexOutrasDesp;
	private UnicoCheckBox chkSomarDespAcesOutrasDesp;
	private UnicoCheckBox chkSomarIcmsOutrasDesp;
	private UnicoCheckBox chkNaoSomarFrete;
	private UnicoCheckBox chkSomarAfrmmNoTotal;
	private ItemListener importacaoListener;
	private UnicoEnumComboBox<EnumSimNao> comboContribuinte;
	private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoOrigem;
	private UnicoAutoCompletionComboBox comboTipoClienteOperacaoFiscal;
	private UnicoEntidadeComponente comboEntidadeOperacaoFiscal;
	private UnicoTable<NaturezaOperacaoNcm> tableNcm;
	private int idxNcm = -1;
	private UnicoButton btnOkNcm;
	private UnicoButton btnIncluirNcm;
	private UnicoButton btnAlterarNcm;
	private UnicoButton btnExcluirNcm;
	private UnicoNcmTableComboBox comboNcm;
	private UnicoForm panelNcm;
	private UnicoEnumComboBox<TipoNaturezaOperacaoNcm> comboTipoNaturezaOperacaoNcm;
	private UnicoTextField editNcmParcial;

	public UnicoCheckBox getChkSomarIITotalProduto() {
		if (chkSomarIITotalProduto == null) {
			chkSomarIITotalProduto = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkSomarIITotalProduto;
	}
	
	public UnicoCheckBox getChkSomarPisOutrasDesp() {
		if (chkSomarPisOutrasDesp == null) {
			chkSomarPisOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarPisOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarPisOutrasDesp;
	}

	public UnicoCheckBox getChkSomarCofinsOutrasDesp() {
		if (chkSomarCofinsOutrasDesp == null) {
			chkSomarCofinsOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarCofinsOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarCofinsOutrasDesp;
	}

	public UnicoCheckBox getChkSomarSiscomexOutrasDesp() {
		if (chkSomarSiscomexOutrasDesp == null) {
			chkSomarSiscomexOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarSiscomexOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarSiscomexOutrasDesp;
	}

	public UnicoCheckBox getChkSomarDespAcesOutrasDesp() {
		if (chkSomarDespAcesOutrasDesp == null) {
			chkSomarDespAcesOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarDespAcesOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarDespAcesOutrasDesp;
	}

	public UnicoCheckBox getChkSomarIcmsOutrasDesp() {
		if (chkSomarIcmsOutrasDesp == null) {
			chkSomarIcmsOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarIcmsOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarIcmsOutrasDesp;
	}
	
	public UnicoCheckBox getChkNaoSomarFrete() {
		if (chkNaoSomarFrete == null) {
			chkNaoSomarFrete = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkNaoSomarFrete;
	}
	
	public UnicoCheckBox getChkSomarAfrmmNoTotal() {
		if (chkSomarAfrmmNoTotal == null) {
			chkSomarAfrmmNoTotal = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkSomarAfrmmNoTotal;
	}
	
	/**
	 * @return O componente referente ao Contribuinte.
	 */
	public UnicoEnumComboBox<EnumSimNao> getComboContribuinte() {
		if (comboContribuinte == null) {
			comboContribuinte = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class,
					XorStringDecoderA.decode(""));
			comboContribuinte.insertItemAt(null, 0);
		}
		return comboContribuinte;
	}
	
	/**
	 * @return o Listener para ajustar as informações de importação.
	 */
	public ItemListener getImportacaoListener() {
		if (importacaoListener == null) {
			importacaoListener = event -> ajustarCamposImportacao();
		}
		return importacaoListener;
	}
	
	/**
	 * Ajusta os campos de importação.
	 */
	public void ajustarCamposImportacao() {
		ajustarCamposImportacao(getChkSomarIcmsOutrasDesp(), getChkSomarIcmsTotal());
		ajustarCamposImportacao(getChkSomarPisOutrasDesp(), getChkSomarPisTotal());
		ajustarCamposImportacao(getChkSomarCofinsOutrasDesp(), getChkSomarCofinsTotal());
		ajustarCamposImportacao(getChkSomarSiscomexOutrasDesp(), getChkSomarSiscomexTotal());
		ajustarCamposImportacao(getChkSomarDespAcesOutrasDesp(), getChkSomarDespesasAduaneirasTotal());
	}
	
	/**
	 * Ajusta os campos passado de acordo com o de outras despesas.
	 * 
	 * @param outrasDesp A checkbox de outras despesas.
	 * @param total A checkbox de total.
	 */
	private void ajustarCamposImportacao(UnicoCheckBox outrasDesp, UnicoCheckBox total) {
		boolean selected = outrasDesp.isSelected();
		total.setEnabled(!selected);
		boolean val = total.isSelected() && !selected;
		outrasDesp.setEnabled(!val);
		if(selected && total.isSelected()) {
			total.setSelected(false);
		}
	}
	/**
	 * @return o botão para alterar o Ncm.
	 */
	public UnicoButton getBtnAlterarNcm() {
		if (btnAlterarNcm == null) {
			btnAlterarNcm = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterarNcm.addActionListener(event -> alterarNcm());
		}
		return btnAlterarNcm;
	}
	
	/**
	 * Altera o Ncm.
	 */
	private void alterarNcm() {
		NaturezaOperacaoNcm objetoSelecionado;
		if(((objetoSelecionado = (NaturezaOperacaoNcm) getTableNcm()
				.getObjetoSelecionado()) != null)) {
			idxNcm = getTableNcm().getSelectedRow();
			getComboNcm().setValor(objetoSelecionado.getIdNcm());
			getComboTipoNaturezaOperacaoNcm().setValor(objetoSelecionado.getTipoNcm());
			getEditNcmParcial().setValor(objetoSelecionado.getNcmParcial());
		}
	}
	
	/**
	 * @return o botão Excluir Ncm.
	 */
	public UnicoButton getBtnExcluirNcm() {
		if (btnExcluirNcm == null) {
			btnExcluirNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluirNcm.addActionListener(event -> excluirNcm());
		}
		return btnExcluirNcm;
	}
	
	/**
	 * Exclui um objeto selecionado de Ncm.
	 */
	private void excluirNcm() {
		getTableNcm().excluirItemSelecionado();
	}

	
	/**
	 * @return o botão Incluir Ncm.
	 */
	public UnicoButton getBtnIncluirNcm() {
		if (btnIncluirNcm == null) {
			btnIncluirNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			btnIncluirNcm.addActionListener(event -> limparCamposNcm());
		}
		return btnIncluirNcm;
	}
	
	/**
	 * @return o botão Gravar Ncm.
	 */
	public UnicoButton getBtnOkNcm() {
		if (btnOkNcm == null) {
			btnOkNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOkNcm.addActionListener(event -> adicionarNcm());
		}
		return btnOkNcm;
	}
	
	/**
	 * Adiciona um Ncm.
	 */
	private void adicionarNcm() {
		boolean isTipoNcm = getComboTipoNaturezaOperacaoNcm().getValor().equals(TipoNaturezaOperacaoNcm.NCM);
		Long idNmc = null;
		String ncmParcial = "";
		if(isTipoNcm) {
			idNmc = getComboNcm().getValorLong();
		} else {
			ncmParcial = (!Util.stringNullOrEmpty(getEditNcmParcial().getValorString())) ? 
					getEditNcmParcial().getValorString().trim() : "";
		}
		
		NaturezaOperacaoNcm objeto;
		
		if (idxNcm == -1)
			objeto = new NaturezaOperacaoNcm();
		else
			objeto = getTableNcm().getObjeto(idxNcm);

		if (isTipoNcm) {
			if (Util.longNullOuZero(idNmc)) {
				getComboNcm().requestFocus();
				return;
			}
		} else {
			if (Util.stringNullOrEmpty(ncmParcial)) {
				getEditNcmParcial().requestFocus();
				return;
			}
		}
		
		for (NaturezaOperacaoNcm nopNcm : getTableNcm().getFonteDados()) {
			if(!nopNcm.equals(objeto)) {
				if((nopNcm.getIdNcm() != null && nopNcm.getIdNcm().equals(idNmc)) || (!Util.stringNullOrEmpty(nopNcm.getNcmParcial()) && 
						nopNcm.getNcmParcial().equals(ncmParcial))) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					getComboNcm().requestFocus();
					return;
				}
			}
		}
		
		if(isTipoNcm) {
			Ncm ncm = CacheSistema.getInstance().getNcm(idNmc);
			if (ncm != null) {
				objeto.setIdNcm(ncm.getId());
				objeto.setTipoRegistroNcm(ncm.getTipo());
				objeto.setCodigoNcm(ncm.getCodigo());
				objeto.setDescricaoNcm(ncm.getDescricao());
			}
		} else {
			objeto.setTipoNcm(((TipoNaturezaOperacaoNcm) getComboTipoNaturezaOperacaoNcm().getValor()));
			objeto.setNcmParcial(ncmParcial);
			objeto.setTipoRegistroNcm(TipoRegistroNcm.PRODUTO);
			objeto.setCodigoNcm(ncmParcial);
		}
		if (idxNcm == -1) {
			getTableNcm().adicionar(objeto);
		} else {
			getTableNcm().atualizar(idxNcm, objeto);
		}
		limparCamposNcm();
	}
	
	/**
	 * Limpa os campos do Ncm.
	 */
	private void limparCamposNcm() {
		idxNcm = -1;
		getComboNcm().setValor(null);
		getComboTipoNaturezaOperacaoNcm().setValor(TipoNaturezaOperacaoNcm.NCM);
		getEditNcmParcial().setValor("");
		getComboNcm().requestFocus();
	}
	
	/**
	 * @return a tabela de Ncm.
	 */
	public UnicoTable<NaturezaOperacaoNcm> getTableNcm() {
		if (tableNcm == null) {
			tableNcm = new UnicoTable<NaturezaOperacaoNcm>(getColunasTableNcm());
		}
		return tableNcm;
	}
	
	/**
	 * @return a lista com coluna para a tabela de Ncm.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableNcm() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		return colunas;
	}
	
	/**
	 * @return o componente de Ncm.
	 */
	public UnicoNcmTableComboBox getComboNcm() {
		if (comboNcm == null) {
			comboNcm = new UnicoNcmTableComboBox(null);
		}
		return comboNcm;
	}
	
	/**
	 * @return o componente Tipo Natureza Operação Ncm.
	 */
	public UnicoEnumComboBox<TipoNaturezaOperacaoNcm> getComboTipoNaturezaOperacaoNcm() {
		if (comboTipoNaturezaOperacaoNcm == null) {
			comboTipoNaturezaOperacaoNcm = new UnicoEnumComboBox<TipoNaturezaOperacaoNcm>(TipoNaturezaOperacaoNcm.class,
					XorStringDecoderA.decode(""));
			comboTipoNaturezaOperacaoNcm.setValorDefault(TipoNaturezaOperacaoNcm.NCM);
			comboTipoNaturezaOperacaoNcm.addItemListener(event -> {
				if(TipoNaturezaOperacaoNcm.NCM.equals(comboTipoNaturezaOperacaoNcm.getValor())) {
					getComboNcm().setVisible(true);
					getEditNcmParcial().setVisible(false);
					UtilDesktop.setFocoNoComponente(getComboNcm());
				} else {
					getEditNcmParcial().setVisible(true);
					getComboNcm().setVisible(false);
					UtilDesktop.setFocoNoComponente(getEditNcmParcial());
				}
				panelNcm.repack();
			});	
		}
		return comboTipoNaturezaOperacaoNcm;
	}
	
	/**
	 * @return o componente Ncm Parcial.
	 */
	public UnicoTextField getEditNcmParcial() {
		if (editNcmParcial == null) {
			editNcmParcial = new UnicoTextField(7, XorStringDecoderA.decode(""));
			editNcmParcial.setVisible(false);
		}
		return editNcmParcial;
	}
	
	/**
	 * @return o componente Combo Tipo Cliente Operação Fiscal.
	 */
	public UnicoAutoCompletionComboBox getComboTipoClienteOperacaoFiscal() {
		if (comboTipoClienteOperacaoFiscal == null) {
			comboTipoClienteOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					1438);
			comboTipoClienteOperacaoFiscal.setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
		}
		return comboTipoClienteOperacaoFiscal;
	}
	
	/**
	 * @return o componente Combo Entidade Operação Fiscal.
	 */
	public UnicoEntidadeComponente getComboEntidadeOperacaoFiscal() {
		if (comboEntidadeOperacaoFiscal == null) {
			comboEntidadeOperacaoFiscal = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}
		return comboEntidadeOperacaoFiscal;
	}

	/**
	 * @return the comboTipoEnquadramentoOrigem
	 */
	public UnicoEnumComboBox<TipoEnquadramentoFilial> getComboTipoEnquadramentoOrigem() {
		if (comboTipoEnquadramentoOrigem == null) {
			comboTipoEnquadramentoOrigem = new UnicoEnumComboBox<TipoEnquadramentoFilial>(
					TipoEnquadramentoFilial.class, XorStringDecoderA.decode(""));
			comboTipoEnquadramentoOrigem.insertItemAt(null, 0);
		}
		return comboTipoEnquadramentoOrigem;
	}
}
