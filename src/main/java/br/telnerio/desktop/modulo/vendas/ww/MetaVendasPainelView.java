/*
 * Builds a tabbed form with five sales-goal sections (general, group, subgroup, family, product),
 * each backed by a MetaVendasPainelItemView, and pushes branch or seller lists into each section's
 * distribution grid. montaPainelMetasDetalhes has to run first, because it creates the five item
 * views that the grid refresh methods, atualizaObjetos and the getters rely on; until then those
 * fields stay null unless set through the setters. The selector components for the group,
 * subgroup, family and product sections are created lazily and cached, so each is built once per
 * instance. getListaFilial and getListaVendedor turn goal records into full records through the
 * FilialRN and EntidadeRN singletons.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class MetaVendasPainelView {

	public static final long serialVersionUID = 1606538587280234488L;

	/**
	 * The five item views below are created by montaPainelMetasDetalhes; each call to it replaces
	 * all five.
	 */
	private MetaVendasPainelItemView metasGeral;
	private MetaVendasPainelItemView metasFamilia;
	/**
	 * The selector fields are filled lazily by their private getters and then reused for the life
	 * of this instance.
	 */
	private UnicoHierarquiaComponente cbxFamilia;
	
	private MetaVendasPainelItemView metasGrupo;
	private UnicoHierarquiaComponente cbxHierarquiaGrupo;
	
	private MetaVendasPainelItemView metasSubGrupo;
	private UnicoHierarquiaComponente cbxHierarquia;
	
	private MetaVendasPainelItemView metasProduto;
	private UnicoPromptTextFieldProduto txtProduto;

	/**
	 * The incoming panel argument is overwritten, so a new UnicoFormPanel is always built and
	 * callers must use the returned one. Tabs are added in the order general, group, subgroup,
	 * family, product. The general section gets null for its selector and fourth argument, while
	 * each later section gets its own selector component. The same tipo is passed to all five
	 * sections.
	 */
	public UnicoFormPanel montaPainelMetasDetalhes(UnicoFormPanel panel, EnumSimNao tipo) throws UnicoMensagemUsuarioException {
		
		metasGeral = new MetaVendasPainelItemView();
		panel = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), metasGeral.getPanelMeta(XorStringDecoderA.decryptWithFixedKey(""), null, XorStringDecoderA.decryptWithFixedKey(""), null, tipo), true);

		metasGrupo = new MetaVendasPainelItemView();
		panel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), metasGrupo.getPanelMeta(XorStringDecoderA.decryptWithFixedKey(""),getCbxHierarquiaGrupo(), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), tipo), true);
		
		metasSubGrupo = new MetaVendasPainelItemView();
		panel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), metasSubGrupo.getPanelMeta(XorStringDecoderA.decryptWithFixedKey(""), getCbxHierarquia(), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), tipo), true);
		
		metasFamilia = new MetaVendasPainelItemView();
		panel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), metasFamilia.getPanelMeta(XorStringDecoderA.decryptWithFixedKey(""), getCbxFamilia(), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), tipo), true);
		
		metasProduto = new MetaVendasPainelItemView();
		panel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), metasProduto.getPanelMeta(XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), tipo), true);
		
		return panel;
	}

	/**
	 * The branch list is resolved once and the same list goes to all five grids. For each grid
	 * setListFiliais must run before carregaConfiguracaoFilial so the reload sees the new rows.
	 * All five item views must already exist.
	 */
	public void atualizaGradeColunaZeroFilial(List<MetaVendasFilial> listaMeta) throws UnicoMensagemUsuarioException {

		List<Filial> listaFilial = getListaFilial(listaMeta);
		
		metasGeral.getGradeDistribuicaoView().setListFiliais(listaFilial);
		metasGeral.getGradeDistribuicaoView().carregaConfiguracaoFilial();

		metasFamilia.getGradeDistribuicaoView().setListFiliais(listaFilial);
		metasFamilia.getGradeDistribuicaoView().carregaConfiguracaoFilial();

		metasGrupo.getGradeDistribuicaoView().setListFiliais(listaFilial);
		metasGrupo.getGradeDistribuicaoView().carregaConfiguracaoFilial();

		metasSubGrupo.getGradeDistribuicaoView().setListFiliais(listaFilial);
		metasSubGrupo.getGradeDistribuicaoView().carregaConfiguracaoFilial();

		metasProduto.getGradeDistribuicaoView().setListFiliais(listaFilial);
		metasProduto.getGradeDistribuicaoView().carregaConfiguracaoFilial();
	}

	/**
	 * Mirrors the branch refresh for sellers: one resolved list is shared by all five grids, and
	 * each grid's list is set before its seller configuration is reloaded.
	 */
	public void atualizaGradeColunaZeroVendedor(List<MetaVendasVendedor> listaMeta) throws UnicoMensagemUsuarioException {

		List<Entidade> listaVendedor = getListaVendedor(listaMeta);
		
		metasGeral.getGradeDistribuicaoView().setListVendedor(listaVendedor);
		metasGeral.getGradeDistribuicaoView().carregaConfiguracaoVendedor();

		metasFamilia.getGradeDistribuicaoView().setListVendedor(listaVendedor);
		metasFamilia.getGradeDistribuicaoView().carregaConfiguracaoVendedor();

		metasGrupo.getGradeDistribuicaoView().setListVendedor(listaVendedor);
		metasGrupo.getGradeDistribuicaoView().carregaConfiguracaoVendedor();

		metasSubGrupo.getGradeDistribuicaoView().setListVendedor(listaVendedor);
		metasSubGrupo.getGradeDistribuicaoView().carregaConfiguracaoVendedor();

		
		metasProduto.getGradeDistribuicaoView().setListVendedor(listaVendedor);
		metasProduto.getGradeDistribuicaoView().carregaConfiguracaoVendedor();
		
	}

	/**
	 * The family selector reads from FamiliaProdutoRN and allows picking a node at any level, not
	 * only a leaf.
	 */
	private UnicoHierarquiaComponente getCbxFamilia() {
		 if (cbxFamilia == null) {
			 cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, FamiliaProdutoRN.getInstance());
			 cbxFamilia.setSelecionaApenasUltimoNivel(false);
		 }
		 return cbxFamilia;
	}
	
	/**
	 * The group selector shares its hierarchy source with the subgroup selector but allows any
	 * level to be selected.
	 */
	private UnicoHierarquiaComponente getCbxHierarquiaGrupo() {
		 if (cbxHierarquiaGrupo == null) {
			 cbxHierarquiaGrupo = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance());
			 cbxHierarquiaGrupo.setSelecionaApenasUltimoNivel(false);
		 }
		 return cbxHierarquiaGrupo;
	}
	
	/**
	 * The subgroup selector differs from the group selector only in its label and in accepting
	 * leaf nodes alone (setSelecionaApenasUltimoNivel(true)).
	 */
	private UnicoHierarquiaComponente getCbxHierarquia() {
		 if (cbxHierarquia == null) {
			 cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance());
			 cbxHierarquia.setSelecionaApenasUltimoNivel(true);
		 }
		 return cbxHierarquia;
	}
	
	/**
	 * The product prompt is limited to records of type TipoRegistroProduto.PRODUTO.
	 */
	private UnicoPromptTextFieldProduto getTxtProduto() {
		 if (txtProduto == null) {
			 txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		 }
		 return txtProduto;
	}

	/**
	 * Does one lookup per goal, keeping input order and duplicates. For example, goals with branch
	 * ids 3, 3 and 7 give three entries, two of them for branch 3. A null or empty input gives an
	 * empty list, never null.
	 */
	public List<Filial> getListaFilial(List<MetaVendasFilial> listaMetas) {
		List<Filial> lstFiliais = new ArrayList<Filial>();
		if (!Util.listNullOrEmpty(listaMetas)) {
			listaMetas.forEach(meta -> lstFiliais.add(FilialRN.getInstance().buscarPorId(meta.getIdFilial())));
		}
		return lstFiliais;
	}
	
	/**
	 * Does one EntidadeRN lookup per goal using the seller id, keeping order and duplicates. A
	 * null or empty input yields an empty list.
	 */
	public List<Entidade> getListaVendedor(List<MetaVendasVendedor> listaMetas) {
		List<Entidade> listaVendedor = new ArrayList<Entidade>();
		if (!Util.listNullOrEmpty(listaMetas)) {
			listaMetas.forEach(meta -> listaVendedor.add(EntidadeRN.getInstance().buscarPorId(meta.getIdEntidadeVendedor())));
		}
		return listaVendedor;
	}

	/**
	 * Only the group, subgroup, family and product sections are refreshed here. The general
	 * section's data is gathered separately by MetaVendasTransacao.montaMetaGeral from the general
	 * grid.
	 */
	public void atualizaObjetos() {
		getMetasFamilia().atualizaObjeto();
		getMetasGrupo().atualizaObjeto();
		getMetasSubGrupo().atualizaObjeto();
		getMetasProduto().atualizaObjeto();
	}

	public MetaVendasPainelItemView getMetasGeral() {
		return metasGeral;
	}
	
	public MetaVendasPainelItemView getMetasFamilia() {
		return metasFamilia;
	}
	
	public MetaVendasPainelItemView getMetasGrupo() {
		return metasGrupo;
	}
	
	public MetaVendasPainelItemView getMetasSubGrupo() {
		return metasSubGrupo;
	}
	
	public MetaVendasPainelItemView getMetasProduto() {
		return metasProduto;
	}

	public void setMetasGeral(MetaVendasPainelItemView painelMetas) {
		this.metasGeral = painelMetas;
	}

	public void setMetasFamilia(MetaVendasPainelItemView painelMetas) {
		this.metasFamilia = painelMetas;
	}

	public void setMetasGrupo(MetaVendasPainelItemView painelMetas) {
		this.metasGrupo = painelMetas;
	}

	public void setMetasSubGrupo(MetaVendasPainelItemView painelMetas) {
		this.metasSubGrupo = painelMetas;
	}

	public void setMetasProduto(MetaVendasPainelItemView painelMetas) {
		this.metasProduto = painelMetas;
	}
	
}
