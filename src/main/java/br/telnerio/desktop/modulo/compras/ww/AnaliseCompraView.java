package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoReposicaoProdutoEmpresaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.Cursor;
import java.util.List;

import unnamed.XorStringDecoderA;

public class AnaliseCompraView extends UnicoFormPanel  {

	private static final String TAB_RESUMO = "";

	private UnicoFormPanel formGeral;

	private UnicoForm formFiltro;

	private UnicoEscolhaEmpresaFilial componenteEmpresaFilial;

	private UnicoHierarquiaComponente componenteHierarquia;

	private UnicoPeriodoComponente componentePeriodo;

	private UnicoCheckBox chkConsiderarSaldoFiliais;

	private UnicoPromptTextFieldEntidade txtFornecedor;

	private UnicoPromptTextFieldProduto txtProduto;

	private UnicoFormPanel formResumo;

	private AnaliseCompraResumoView analiseCompraResumoView = new AnaliseCompraResumoView();

	private AnaliseCompraProdutoView analiseCompraProdutoView = new AnaliseCompraProdutoView(analiseCompraResumoView, () -> getTabbedPane().setIconAt(getTabIndex(TAB_RESUMO), IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.NOTIFICACAO)));

	private UnicoButton btnFiltrar;

	private UnicoHierarquiaComponente componenteFamilia;

	public AnaliseCompraView(final ListenerBotoesController listener) {
		super(XorStringDecoderA.decryptWithFixedKey("i]\"C\u001c\n\u001f\u001bHL\u0014BW\n~Z\u0016\u0003\tS3Y\u0004\u0014zoE8]C\u0017^\u000bZ4O}X\u0012\u000e"), XorStringDecoderA.decryptWithFixedKey("i\\\"D\u0002\u0017\u0018LJHy@p"));

		initComponents();

		analiseCompraResumoView.getTabelaResumoEmpresa().carregaObjetosSerializados();
		if (!Util.listNullOrEmpty(analiseCompraResumoView.getTabelaResumoEmpresa().getFonteDados())) {
			getTabbedPane().setIconAt(getTabIndex(TAB_RESUMO), IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.NOTIFICACAO));
		}
		getTabbedPane().addChangeListener(c -> {
			if (getTabbedPane().getSelectedComponent().getName().equals(TAB_RESUMO)) {
				getTabbedPane().setIconAt(getTabIndex(TAB_RESUMO), null);
				listener.enableDisable(true, false);
				return;
			}
			listener.enableDisable(false, true);
		});

	}

	private void initComponents() {
		formGeral = new UnicoFormPanel();
		formGeral.setTitulo("");
		UnicoFormPanel formFiltro = new UnicoFormPanel();
		formFiltro.add(XorStringDecoderA.decryptWithFixedKey(":AoJ\u0007=s`].\u001f&@XQ\u000b\u000b"), getFormFiltro(), true);
		formGeral.add(XorStringDecoderA.decryptWithFixedKey(":AoJ\u0007=s`].\u001f&@XQ\u000b\u000b"), formFiltro, true);
		formGeral.add(XorStringDecoderA.decryptWithFixedKey(":AoJ\u0007=s`].\u001f&@XQ\u000b\u000b"), analiseCompraProdutoView, true);
		add(XorStringDecoderA.decryptWithFixedKey(":AoJ\u0007=s`].\u001f&@XQ\u000b\u000b"), formGeral, true);

		addNovaTab(TAB_RESUMO, XorStringDecoderA.decryptWithFixedKey("K}\u0011H\u0002\nX3CI*Vc\u0011"));

		formResumo = new UnicoFormPanel();
		formResumo.setTitulo("");
		add(XorStringDecoderA.decryptWithFixedKey(":AoJ\u0007=s`].\u001f&@XQ\u000b\u000b"), analiseCompraResumoView, true);

		packAllForms();
	}

	private UnicoForm getFormFiltro() {
		if (formFiltro == null) {
			formFiltro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"));
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), null, getComponenteEmpresaFilial(), 0, true);
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), "", getTxtFornecedor(), 15, false);
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), null, getTxtFornecedor().getTextDisplay(), 50, false);
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), XorStringDecoderA.decryptWithFixedKey("iJ\"[\u0003\u0012"), getTxtProduto(), 15, false);
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), null, getTxtProduto().getTextDisplay(), 50, true);
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), XorStringDecoderA.decryptWithFixedKey("G~\"S\u001b\n \u0000p"), getComponenteHierarquia(), 25, false);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
				formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), XorStringDecoderA.decryptWithFixedKey("L\u007f^\u00068\"n|"), getComponenteFamilia(), 25, false);
			}
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), XorStringDecoderA.decryptWithFixedKey("N=|~K\u0004\\\u001dl"), getComponentePeriodo(), 50, false);
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), null, getChkConsiderarSaldoFiliais(), 35, false);
			formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey("/\u000b$k\u000fSud)"), getBtnFiltrar(), 10, true);
		}
		return formFiltro;
	}

	public UnicoEscolhaEmpresaFilial getComponenteEmpresaFilial() {
		if (componenteEmpresaFilial == null) {
			componenteEmpresaFilial = new UnicoEscolhaEmpresaFilial(Boolean.FALSE, Boolean.FALSE);
			componenteEmpresaFilial.getComboEmpresa().setEnabled(false);
			componenteEmpresaFilial.getComboMultiFilial().setSelectedIndex(-1);
			componenteEmpresaFilial.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
		}
		return componenteEmpresaFilial;
	}

	private UnicoHierarquiaComponente getComponenteHierarquia() {
		if (componenteHierarquia == null) {
			componenteHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey("nM7AK]\u001bq9]@XQ\u000b"), null, HierarquiaGrupoProdutoRN.getInstance());
		}
		return componenteHierarquia;
	}

	private UnicoHierarquiaComponente getComponenteFamilia() {
		if (componenteFamilia == null) {
			componenteFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey("nM7AK]\u001bq9]@XQ\u000b"), null, FamiliaProdutoRN.getInstance());
		}
		return componenteFamilia;
	}

	private UnicoPeriodoComponente getComponentePeriodo() {
		if (componentePeriodo == null) {
			componentePeriodo = new UnicoPeriodoComponente();
		}
		return componentePeriodo;
	}

	private UnicoCheckBox getChkConsiderarSaldoFiliais() {
		if (chkConsiderarSaldoFiliais == null) {
			chkConsiderarSaldoFiliais = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey("nJ>KK\u0003\u000b^\u001aSm\u0002_]ZS\\$ao__\u001bS9"), XorStringDecoderA.decryptWithFixedKey("nJ>KK\u0003\u000b^\u001aSm\u0002_]ZS\\$ao__\u001bS9"));
			chkConsiderarSaldoFiliais.addItemListener(l -> analiseCompraProdutoView.setConsideraSaldoFilial(chkConsiderarSaldoFiliais.isSelected()));
			chkConsiderarSaldoFiliais.setSelected(true);
		}
		return chkConsiderarSaldoFiliais;
	}

	private UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
			txtFornecedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return txtFornecedor;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return txtProduto;
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("iF=J\u0002"), XorStringDecoderA.decryptWithFixedKey("iF=J\u0002"), IconesFactory.Botoes.FILTRO);
			btnFiltrar.addActionListener(a -> carregaDadosFiltro());
		}
		return btnFiltrar;
	}

	private void carregaDadosFiltro() {
		analiseCompraProdutoView.reconfiguraTabela();
		analiseCompraProdutoView.setResumoEmpresaSelecionado(null);

		Long idFornecedor = null;
		if (getTxtFornecedor().getValor() != null) {
			idFornecedor = getTxtFornecedor().getValor().getId();
		}

		Long idProduto = null;
		if (getTxtProduto().getValor() != null) {
			idProduto = getTxtProduto().getValor().getId();
		}

		analiseCompraProdutoView.setIdsFiliais(getComponenteEmpresaFilial().getComboMultiFilial().getIdsFiliais(false));

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		List<ResumoReposicaoProdutoEmpresa> dados = ResumoReposicaoProdutoEmpresaRN.getInstance().buscaDados (Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa(), 
				getComponentePeriodo().getDataInicial(), getComponentePeriodo().getDataFinal(), idFornecedor, idProduto, getComponenteHierarquia().getValor(), getComponenteFamilia().getValor()
				);
		analiseCompraProdutoView.getTabelaFiltroEmpresa().setFonteDados(dados);
		analiseCompraProdutoView.getTabelaFiltroEmpresa().fireTableDataChanged();

		setCursor(Cursor.getDefaultCursor());
	}

	public void doPassoAnterior() {
		selecionaTab(getTabbedPane().getSelectedIndex(), -1);
	}

	public void doProximoPasso() {
		selecionaTab(getTabbedPane().getSelectedIndex(), 1);
	}

	// Moves past disabled tabs in the given direction; if it runs out of tabs, stays on the current one.
	private void selecionaTab (int tab, int passo) {
		try {

			int novaTab = tab + passo;
			while (!getTabbedPane().isEnabledAt(novaTab)) {
				novaTab += passo > 0 ? 1 : -1; 
			}
			getTabbedPane().setSelectedIndex(novaTab);

		} catch (IndexOutOfBoundsException e) {
			getTabbedPane().setSelectedIndex(tab);
		}
	}

	public List<ResumoReposicaoProdutoEmpresa> getResumos() {
		return analiseCompraResumoView.getTabelaResumoEmpresa().getFonteDados();
	}

	@FunctionalInterface
	public interface ListenerIcon {
		void setIcon();
	}
}
