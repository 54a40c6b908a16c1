/*
 * Collects the filters for the sales ranking by profitability report and turns them into one call
 * to RankingVendasLucratividadeGestaoRelatorio.getRelatorio. Each input is a field created on
 * first use by its getter, so getFormPanelParametros, the listeners and executar share the same
 * component instances whichever of them runs first. getFormPanelParametros places the components
 * on screen, adding some only when a feature, a Plus license or the brand setting allows.
 * Listeners on the report type, promotion type, state, manufacturer and two check boxes keep the
 * dependent fields and the output options in step. executar checks that both period dates are set,
 * then reads every component, including ones the form may have left out, and returns the resulting
 * Remessa.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoVendasRanking;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.RankingVendasLucratividadeGestaoRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaEntidades;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoPromptTextFieldPromocao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.view.UnicoModeloNotaFiscalCheckBoxListComboBox;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import unnamed.XorStringDecoderA;

/*
 * Responsável pela comunicação entre a visão e o Relatório
 * 
 */
public class RankingVendasLucratividadeGestaoView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	/**
	 * The period is the only input that executar checks before building the report.
	 */
	private UnicoPeriodoComponente editPeriodo;

	private UnicoHierarquiaComponente cbxHierarquia;

	private UnicoEnumComboBox<TipoRelatorioRankingVendas> comboTipoRelatorio;

	/**
	 * Only its selected index reaches the report, so the order of its items matters.
	 */
	private UnicoComboBox comboNivelTotalizador;

	private UnicoPromptTextFieldEntidade txtFornecedor;

	private UnicoPromptTextFieldEntidade editCliente;

	private UnicoPromptTextFieldEntidade editVendedor;

	private UnicoPromptTextFieldEntidade editRepositor;

	private UnicoPromptTextFieldProduto txtProduto;
	
	private UnicoPromptTextFieldListaProdutos txtListaProdutos;

	private UnicoHierarquiaComponente cbxFamilia;
	
	private UnicoCheckBox chkAbaterDevolucao;

	private UnicoCheckBox chkMostrarValoresAtuais;

	private UnicoAutoCompletionComboBox comboEstado;

	private UnicoAutoCompletionComboBox comboCidade;

	private UnicoAutoCompletionComboBox comboRegiao;
	
	private UnicoAutoCompletionComboBox comboFabricante;
	
	private UnicoAutoCompletionComboBox comboMarca;

	private UnicoNumberField txtNumeroPdv;

	private UnicoAutoCompletionComboBox comboUsuario;

	private UnicoCheckBox checkUsuarioInativo;
	
	private UnicoPromptTextFieldPromocao txtPromocao;
	
	private UnicoEnumComboBox<TipoVendasRanking> comboPromocao;

	private UnicoEnumComboBox<IPPT> comboIPPT;
	
	/**
	 * Its item list is edited at run time by the report type listener, which removes and re-adds
	 * QUANTIDADE.
	 */
	private UnicoEnumComboBox<RankingVendasLucratividadeOrdem> cbxOrdenacao;
	
	private UnicoAutoCompletionComboBox cbxLocalEstoque;

	private UnicoEnumComboBox<TipoRegistroProduto> comboTipoRegistroProduto;
	
	private UnicoModeloNotaFiscalCheckBoxListComboBox cbxModelosNotaFiscal;
	
	private UnicoPromptTextFieldListaEntidades txtListaEntidades;
	
	private UnicoComboBoxPautaPreco comboPautaPreco;

	private UnicoFilialComboBox comboMultiFilial;
	 
	/**
	 * Shown only for some report types, and checking it changes which output formats can be
	 * chosen.
	 */
	private UnicoCheckBox chkImprimirNivelGrupoProduto;
	
	/**
	 * Construtor
	 */
	public RankingVendasLucratividadeGestaoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	/**
	 * Retorna Componente Periodo
	 * 
	 * @return UnicoPeriodoComponente
	 */
	public UnicoPeriodoComponente getEditPeriodo() {

		// Created once as a required field whose range starts as the current month, from
		// DataHoraFactory's first and last day of the month.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	/**
	 * Retorna componente de hierarquia de grupo de produto
	 * 
	 * @return UnicoHierarquiaComponente
	 */
	public UnicoHierarquiaComponente getCbxHierarquia() {

		if (cbxHierarquia == null) {
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance());
			// With setSelecionaApenasUltimoNivel(false) the selection is not restricted to the
			// last level of the group hierarchy; the family combo in getCbxFamilia is set up the
			// same way.
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxHierarquia;
	}

	/**
	 * Retorna campo de produto
	 * 
	 * @return UnicoPromptTextFieldProduto
	 */
	public UnicoPromptTextFieldProduto getTxtProduto() {

		// The single product prompt searches only TipoRegistroProduto.PRODUTO records; executar
		// passes its value separately from the product list id.
		if (txtProduto == null)
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);

		return txtProduto;
	}

	/**
	 * Retorna UnicoPromptListaProdutos
	 * 
	 * @return UnicoPromptTextFieldListaProdutos
	 */
	public UnicoPromptTextFieldListaProdutos getTxtListaProdutos() {

		// Placed on the form only when FAMILIA_PRODUTO is active, yet executar always reads it, so
		// the null check there covers a list that was never shown.
		if (txtListaProdutos == null)
			txtListaProdutos = new UnicoPromptTextFieldListaProdutos();

		return txtListaProdutos;
	}
	
	/**
	 * Retorna UnicoCampoEntidade
	 * 
	 * @return UnicoPromptTextFieldEntidade
	 */
	public UnicoPromptTextFieldEntidade getTxtFornecedor() {

		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	/**
	 * Retorna UnicoCampoEntidade editCliente
	 * 
	 * @return Cliente
	 */
	public UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editCliente;
	}

	/**
	 * Retorna Vendedor
	 * 
	 * @return Vendedor
	 */
	public UnicoPromptTextFieldEntidade getEditVendedor() {

		// The seller prompt searches entities of type REPRESENTANTE, and its value is passed to
		// the report as the seller.
		if (editVendedor == null) {

			editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);

		}
		return editVendedor;
	}

	/**
	 * Retorna UnicoCampoEntidade
	 * 
	 * @return UnicoPromptTextFieldEntidade editRepositor
	 */
	public UnicoPromptTextFieldEntidade getEditRepositor() {
		// Added to the form only when the REPOSITOR feature is active; executar reads it in every
		// case.
		if (editRepositor == null) {
			editRepositor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPOSITOR);
		}
		return editRepositor;
	}

	/**
	 * Obtem o combo de seleção da ordenação do relatório
	 * 
	 * @return {@link UnicoEnumComboBox} objeto criado a partir do enum {@link RankingVendasLucratividadeOrdem}
	 */
	public UnicoEnumComboBox<RankingVendasLucratividadeOrdem> getCbxOrdenacao() {
		if (cbxOrdenacao == null) {
			// executar casts the selected value to RankingVendasLucratividadeOrdem; the combo may
			// be hidden, but its value is still sent.
			cbxOrdenacao = new UnicoEnumComboBox<RankingVendasLucratividadeOrdem>(RankingVendasLucratividadeOrdem.class, XorStringDecoderA.decryptWithFixedKey("")); 
		}
		return cbxOrdenacao;
	}

	/**
	 * Retorna Combo de seleção do tipo do relatório.
	 * 
	 * @return objeto criado a partir do enum {@link TipoRelatorioRankingVendas}
	 */
	public UnicoEnumComboBox<TipoRelatorioRankingVendas> getComboTipoRelatorio() {
		if (comboTipoRelatorio == null) {
			comboTipoRelatorio = new UnicoEnumComboBox<>(TipoRelatorioRankingVendas.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Runs on every item event of the report type combo, both deselect and select, so one
			// change can run it twice; every step sets state from the current value, so a repeated
			// run gives the same result.
			comboTipoRelatorio.addItemListener(evento -> {
				// Ordering is hidden for SINTETICO and SINTETICO_DIARIO and shown for every other
				// type.
				getCbxOrdenacao().setVisible(!comboTipoRelatorio.getValor().equals(TipoRelatorioRankingVendas.SINTETICO) && !comboTipoRelatorio.getValor().equals(TipoRelatorioRankingVendas.SINTETICO_DIARIO));

				// For SINTETICO_GRUPO the QUANTIDADE ordering is taken out. For every other type
				// it is removed first and then added back, so it appears only once, at the end of
				// the list; switching from SINTETICO_GRUPO to ANALITICO restores it without a
				// duplicate, and repeated events leave it unchanged.
				if (TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(getComboTipoRelatorio().getValor())) {
					getCbxOrdenacao().removeItem(RankingVendasLucratividadeOrdem.QUANTIDADE);
				} else {
					getCbxOrdenacao().removeItem(RankingVendasLucratividadeOrdem.QUANTIDADE);
					getCbxOrdenacao().addItem(RankingVendasLucratividadeOrdem.QUANTIDADE);
				}
				// The totalizer level can be edited only for SINTETICO_GRUPO, and "show current
				// values" only for ANALITICO. Disabling does not clear either one, so executar
				// still reads whatever they held.
				getComboNivelTotalizador().setEnabled(TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(comboTipoRelatorio.getValor()));
				getChkMostrarValoresAtuais().setEnabled(TipoRelatorioRankingVendas.ANALITICO.equals(comboTipoRelatorio.getValor()));

				// The print-group-level option applies to ANALITICO_GRUPO, ANALITICO and
				// SINTETICO_GRUPO only.
				Boolean exibirNivelGrupo = TipoRelatorioRankingVendas.ANALITICO_GRUPO.equals(comboTipoRelatorio.getValor()) 
						|| TipoRelatorioRankingVendas.ANALITICO.equals(comboTipoRelatorio.getValor()) 
						|| TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(comboTipoRelatorio.getValor());
					
				// Unchecking before hiding keeps a hidden box from sending true to the report. If
				// it was checked, the uncheck also fires that box's own listener, which selects
				// PDF and enables HTML, PDF and text output again.
				if (!exibirNivelGrupo) {
					getChkImprimirNivelGrupoProduto().setSelected(false);
				}
				getChkImprimirNivelGrupoProduto().setVisible(exibirNivelGrupo);
				
				
				// The visibility changes above alter the layout, so all forms are repacked.
				getUnicoFormPanel().repackAllForms();
			});
		}
		return comboTipoRelatorio;
	}

	/**
	 * Admite os níveis em que os dados serão totalizados no relatório. 
	 * 
	 * @return UnicoComboBox
	 */
	public UnicoComboBox getComboNivelTotalizador() {
		if (comboNivelTotalizador == null) {
			// executar sends getSelectedIndex(), so the six items stand for levels 0 to 5 by
			// position, and inserting or reordering items shifts every level. The combo starts
			// disabled until the report type listener sees SINTETICO_GRUPO.
			comboNivelTotalizador = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			comboNivelTotalizador.addItem(""); // 0
			comboNivelTotalizador.addItem(""); // 1
			comboNivelTotalizador.addItem(""); // 2
			comboNivelTotalizador.addItem(XorStringDecoderA.decryptWithFixedKey("")); //3
			comboNivelTotalizador.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboNivelTotalizador.addItem(XorStringDecoderA.decryptWithFixedKey("")); //5
			comboNivelTotalizador.setEnabled(false);
		}
		return comboNivelTotalizador;
	}
	
	/**
	 * Family hierarchy, placed on the form only when FAMILIA_PRODUTO is active; executar passes
	 * its value even when it is not shown.
	 */
	private UnicoHierarquiaComponente getCbxFamilia() {

		if (cbxFamilia == null) {
			cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, FamiliaProdutoRN.getInstance());
			cbxFamilia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxFamilia;
	}
	
	/**
	 * Retorna UnicoCampoEntidade {@link UnicoPromptTextFieldPromocao}
	 *  
	 * @return objeto de promoção
	 */
	public UnicoPromptTextFieldPromocao getTxtPromocao() {
		if (txtPromocao == null) {
			txtPromocao = new UnicoPromptTextFieldPromocao();
		}
		return txtPromocao;
	}
	
	/**
	 * Retorna Combo de seleção da promoção com base no enum {@link TipoVendasRanking}
	 * 
	 * @return Obtem o Combo do enum {@link TipoVendasRanking} de seleção de promoção
	 */
	public UnicoEnumComboBox<TipoVendasRanking> getComboPromocao() {
		if (comboPromocao == null) {
			comboPromocao = new UnicoEnumComboBox<TipoVendasRanking>(TipoVendasRanking.class, XorStringDecoderA.decryptWithFixedKey(""));
			// On every action the promotion prompt is disabled when index 2 of the
			// TipoVendasRanking list is selected and enabled otherwise. Its value is always
			// cleared, so a promotion picked under one ranking type never carries over to another.
			comboPromocao.addActionListener(evento -> {
				
				getTxtPromocao().setEnabled(!(getComboPromocao().getSelectedIndex() == 2));
				getTxtPromocao().setValor((Long) null);
			});
		}
		return comboPromocao;
	}
	
	/**
	 * Retorna Combo de seleção com base no enum {@link IPPT}
	 * 
	 * @return Obtem Combo do enum {@link IPPT}
	 */
	public UnicoEnumComboBox<IPPT> getComboIPPT() {
		if (comboIPPT == null) {
			// The choices come from IPPT.getListaEnumRelatorio() rather than from all IPPT
			// constants.
			comboIPPT = new UnicoEnumComboBox<IPPT>(IPPT.class, IPPT.getListaEnumRelatorio(), true, XorStringDecoderA.decryptWithFixedKey("")); 
		}
		return comboIPPT;
	}

	/**
	 * Executa o relatório de ranking de vendas por lucratividade
	 * 
	 * @return Remessa do relatório gerado
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// verifica se as datas foram informadas
		if (getEditPeriodo().getDataInicial() == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

		// A missing start or end date each raises UnicoMensagemUsuarioException, start date first,
		// so the report never runs with an open period. After that, each list prompt is reduced to
		// its id, or null when nothing is chosen, and the report receives the fixed cost type
		// CUSTO_ULTIMA_COMPRA_DATA, the totalizer's selected index and the values of every other
		// component in the order getRelatorio expects.
		if (getEditPeriodo().getDataFinal() == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		
		//obtem em id da lista os produtos
		Long idListaProdutos = getTxtListaProdutos().getValor() != null ? getTxtListaProdutos().getValor().getId() : null;	
		
		//obtem em id da lista de entidades
		Long idListaEntidades = getTxtListaEntidades().getValor() != null ? getTxtListaEntidades().getValor().getId() : null;	
		
		// gera o relatório com os parâmetros informados
		return new RankingVendasLucratividadeGestaoRelatorio().getRelatorio(
				Contexto.getInstance().getSessao(), 
				getEditPeriodo().getDataInicial(), 
				getEditPeriodo().getDataFinal(), 
			    getTxtFornecedor().getValor(), 
			    getEditCliente().getValor(), 
			    getCbxHierarquia().getValor(),
			    getTxtProduto().getValor(),
			    getComboMultiFilial().getFiliais(), 
			    getSaidaRelatorio(), 
			    getEditVendedor().getValor(),
			    getCbxFamilia().getValor(), 
			    (TipoRelatorioRankingVendas) getComboTipoRelatorio().getSelectedItem(),
			    TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA,
			    getChkAbaterDevolucao().isSelected(),
			    (TipoVendasRanking) getComboPromocao().getValor(),
			    getTxtPromocao().getValor(),
			    (RankingVendasLucratividadeOrdem) getCbxOrdenacao().getValor(),
			    (IPPT) getComboIPPT().getValor(),
			    getComboCidade().getValorLong(),
			    getComboRegiao().getValorLong(),
			    getComboEstado().getValorLong(),
			    getComboNivelTotalizador().getSelectedIndex(),
			    (TipoRegistroProduto) getComboTipoRegistroProduto().getValor(),
			    getChkMostrarValoresAtuais().isSelected(),  
			    getEditRepositor().getValor(),
			    getCbxModelosNotaFiscalFiscal().getValor(),                            
			    getComboFabricante().getValorLong(),
			    getComboMarca().getValorLong(),
			    getTxtNumeroPdv().getValor().intValue(),
			    getComboUsuario().getValorLong(),
			    idListaProdutos,
			    idListaEntidades, 
			    getComboPautaPreco().getValor(),
			    getChkImprimirNivelGrupoProduto().isSelected());
	}

	/**
	 * Obtem o painel de parâmetros do relatório.
	 * 
	 * @return {@link UnicoFormPanel}
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// A new panel and form are built on each call, but the components come from the lazy
		// getters, so they are the same instances the listeners and executar use.
		UnicoFormPanel formPanel = new UnicoFormPanel<>();

		UnicoForm pnlTela = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		
		// The order of these calls is the order on screen; each call passes the component, a width
		// and two flags.
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMultiFilial(), 50, false, true);
		
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);

		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPautaPreco(), 50, false, true);
		
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRegistroProduto(), 30, false, true);

		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxHierarquia(), 50, false, true);

		// The family selector is added only when FAMILIA_PRODUTO is active.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxFamilia(), 50, false, true);
		}
		
		// fornecedor
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtFornecedor(), 25, false, false);
		// Prompt fields go in as pairs: first the code field at width 25, then its
		// getTextDisplay() companion at width 50 with a null second text. The same pattern repeats
		// for product, product list, client, entity list, seller, repositor and promotion.
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtFornecedor().getTextDisplay(), 50, false, true);
		
		// produto
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 25, false, false);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
		
		// seleciona lista produto
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			// The product list prompt is gated on FAMILIA_PRODUTO, the same feature that controls
			// the family selector.
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtListaProdutos(), 25, false, false);
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtListaProdutos().getTextDisplay(), 50, false, true);
		}
		
		// cliente
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 25, false, false);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditCliente().getTextDisplay(), 50, false, true);
		
		if (LicencaManager.getInstance().isPlus()) {
			// The entity list prompt appears only when LicencaManager reports a Plus license;
			// otherwise its id in executar stays null.
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtListaEntidades(), 25, false, false);
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtListaEntidades().getTextDisplay(), 50, false, true);
		}
		
		// vendedor
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVendedor(), 25, false, false);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditVendedor().getTextDisplay(), 50, false, true);
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
			//repositor
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditRepositor(), 25, false, false);
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditRepositor().getTextDisplay(), 50, false, true);
		}
		
		//promoção
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPromocao(), 25, false, false);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPromocao().getTextDisplay(), 50, false, true);		
		
		//marca e fabricante
		if(MarcaRN.getInstance().isExibirMarcaFabricante()){
			// Manufacturer and brand are shown only when MarcaRN.isExibirMarcaFabricante() is
			// true; executar reads both either way.
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFabricante(), 50, false, true);
			pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMarca(), 50, false, true);
		}
		
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxModelosNotaFiscalFiscal(), 76, false, true);
		
		// Its getter also hides this combo unless LOCAL_ESTOQUE is active, so it is always added
		// here but may not be visible.
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxLocalEstoque(), 50, false, true);

		// State comes before city because the city list is loaded from the chosen state.
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 10, false, false);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidade(), 50, false, true);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboRegiao(), 50, false, true);

		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIPPT(), 50, false, true);
		
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroPdv(), 10, false, true);
		// The inactive-user check sits next to the user combo; its state is the argument to
		// UsuarioRN.getComboUsuarios when the user list is loaded.
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUsuario(), 45, false, false);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckUsuarioInativo(), 30, false, true);		
		
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPromocao(), 30, false, true);
		
		// Report type, totalizer level and ordering are grouped together because the type's
		// listener enables or hides the other two.
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRelatorio(), 30, false, false);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNivelTotalizador(), 10, false, true);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxOrdenacao(), 30, false, true);	

		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAbaterDevolucao(), 35, false, true);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkMostrarValoresAtuais(), 70, false, true);
		pnlTela.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkImprimirNivelGrupoProduto(), 70, false, true);

		// The single form holding every parameter becomes the panel's only form.
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), pnlTela, true);

		return formPanel;
	}

	/**
	 * Coloca o CheckBox para abater devolução
	 * 
	 * @return UnicoCheckBox com valor abater devolução
	 */
	public UnicoCheckBox getChkAbaterDevolucao() {
		if (chkAbaterDevolucao == null) {
			// Its isSelected() goes straight to getRelatorio; no listener depends on it.
			chkAbaterDevolucao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAbaterDevolucao;
	}

	/**
	 * Coloca CheckBox Mostar Valor Atual 
	 * 
	 * @return UnicoCheckBox chkMostrarValoresAtuais
	 */
	public UnicoCheckBox getChkMostrarValoresAtuais() {
		if (chkMostrarValoresAtuais == null) {
			chkMostrarValoresAtuais = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Checking it switches the output panel to landscape; unchecking leaves the
			// orientation as it is. The report type listener enables it only for ANALITICO.
			chkMostrarValoresAtuais.addItemListener(evento -> {
				if(chkMostrarValoresAtuais.isSelected()){
					getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
				}
			});
		}
		return chkMostrarValoresAtuais;
	}
	
	/**
	 * Cria componente de local de estoque
	 * 
	 * @return UnicoAutoCompletionComboBox cbxLocalEstoque
	 */
	public UnicoAutoCompletionComboBox getCbxLocalEstoque() {
		if (cbxLocalEstoque == null) {
			cbxLocalEstoque = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			cbxLocalEstoque.setRegraNegocio(LocalEstoqueRN.getInstance());
			// Visibility is decided once, when the combo is created, from the LOCAL_ESTOQUE
			// feature; turning the feature on or off later has no effect on an existing view.
			boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
			cbxLocalEstoque.setVisible(ativa);
		}
		return cbxLocalEstoque;
	}

	/**
	 * Obtem o combo de estado
	 * 
	 * @return comboEstado
	 */
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			// The setValor override reloads the city list after any value is set through code,
			// whatever the new value, including null.
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16) {

				public static final long serialVersionUID = 8759777311112818345L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					RankingVendasLucratividadeGestaoView.this.carregaComboCidade();
				}
			};

			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.setObrigatorio(false);
			// The listener sits on the editor component so that typed edits also count. The old
			// value is saved when focus is gained; when focus is lost, cities reload only if the
			// new value is not null and differs from the old one. Null to a state, or one state to
			// another, reloads; clearing the state does not.
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent evento) {
					valorAntigo = comboEstado.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					Object valor = getComboEstado().getValor();
					if ((valor != null && valorAntigo != null && !valor.equals(valorAntigo)) || (valor != null && valorAntigo == null)) {
						carregaComboCidade();
					}
				}
			});
		}
		return comboEstado;
	}

	/**
	 * Shared by the setValor override and the focus listener of the state combo; it only asks the
	 * city combo to run its loader again.
	 */
	public void carregaComboCidade() {
		getComboCidade().atualizaDados();
	}

	/**
	 * Obtem combo de cidades
	 * 
	 * @return comboCidade
	 */
	public UnicoAutoCompletionComboBox getComboCidade() {
		if (comboCidade == null) {
			comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
			// The loader returns null when Util.longNullOuZero reports the state id as null or
			// zero; otherwise it lists the cities of that state from CidadeRN. State 0 and no
			// state therefore behave the same.
			comboCidade.setCarregarComboboxListener(() -> {
				Long valorLong;
				return (Util.longNullOuZero(valorLong = getComboEstado().getValorLong())) ? null : CidadeRN.getInstance().getComboPorEstado(valorLong);
			});
			comboCidade.setObrigatorio(false);
		}
		return comboCidade;
	}

	/**
	 * Obtem combo de região
	 * 
	 * @return comboRegiao
	 */
	public UnicoAutoCompletionComboBox getComboRegiao() {
		if (comboRegiao == null) {
			comboRegiao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboRegiao.setRegraNegocio(RegiaoEntidadeRN.getInstance());
		}
		return comboRegiao;
	}

	/**
	 * Obtem combo para tipo de registro do produto
	 * 
	 * @return UnicoEnumComboBox de {@link TipoRegistroProduto}
	 */
	public UnicoEnumComboBox<TipoRegistroProduto> getComboTipoRegistroProduto() {
		if (comboTipoRegistroProduto == null) {
			// executar casts its value to TipoRegistroProduto before passing it on.
			comboTipoRegistroProduto = new UnicoEnumComboBox<TipoRegistroProduto>(TipoRegistroProduto.class, true, XorStringDecoderA.decryptWithFixedKey(""));
		}		
		return comboTipoRegistroProduto;
	}
	
	public UnicoModeloNotaFiscalCheckBoxListComboBox getCbxModelosNotaFiscalFiscal() {
		if (cbxModelosNotaFiscal == null) {
			cbxModelosNotaFiscal = new UnicoModeloNotaFiscalCheckBoxListComboBox();
		}
		return cbxModelosNotaFiscal;
	}
	
	public UnicoAutoCompletionComboBox getComboFabricante() {
		if (comboFabricante == null) {
			// Unlike the state combo, this override reloads brands through carregaComboMarca,
			// which skips the reload when the manufacturer is null.
			comboFabricante = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null) {
				
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					RankingVendasLucratividadeGestaoView.this.carregaComboMarca();
				}
			};
			
			comboFabricante.setCarregarComboboxListener(() ->
				
				EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE)
			);
			
			// This listener is on the combo itself, not on its editor as with the state combo.
			// focusLost returns early only when the value is not null and unchanged. Every other
			// case reloads brands, including clearing a manufacturer and a null that stays null.
			comboFabricante.addFocusListener(new FocusAdapter() {
				
				private Object valorAntigo = null;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valorAntigo = comboFabricante.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					
					Object valor = getComboFabricante().getValor();
					if (valor != null && valor.equals(valorAntigo))
						return;
					
					getComboMarca().atualizaDados();
				}
			});
		}
		return comboFabricante;
	}
	
	public UnicoAutoCompletionComboBox getComboMarca() {
		if (comboMarca == null) {
			comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);

			// Brands are loaded for the current manufacturer id, read each time the loader runs,
			// so a refresh after a manufacturer change picks up the new id.
			comboMarca.setCarregarComboboxListener(() -> {
				return MarcaRN.getInstance().getSelectCombo(getComboFabricante().getValorLong());
			});
		}
		return comboMarca;
	}
	
	/**
	 * Used only by the manufacturer's setValor override; with no manufacturer the brand list keeps
	 * what it had.
	 */
	private void carregaComboMarca() {
		if (getComboFabricante().getValor() != null) {
			getComboMarca().atualizaDados();
		}
	}
	
	private UnicoNumberField getTxtNumeroPdv() {
		if (txtNumeroPdv == null) {
			// executar calls intValue() on this field's value to pass the POS number as an int.
			txtNumeroPdv = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtNumeroPdv;
	}
	
	private UnicoAutoCompletionComboBox getComboUsuario() {
		if (comboUsuario == null) {
			comboUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboUsuario.setRegraNegocio(UsuarioRN.getInstance());

			// The loader reads the inactive-user check each time it runs, so toggling the check
			// affects the next load of the user list.
			comboUsuario.setCarregarComboboxListener(() -> UsuarioRN.getInstance().getComboUsuarios(getCheckUsuarioInativo().isSelected()));
		}

		return comboUsuario;
	}
	
	private UnicoCheckBox getCheckUsuarioInativo() {
		if (checkUsuarioInativo == null) {
			checkUsuarioInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return checkUsuarioInativo;
	}
	
	private UnicoPromptTextFieldListaEntidades getTxtListaEntidades() {
		if (txtListaEntidades == null) {
			// Added to the form only with a Plus license; executar passes only the id of the
			// chosen list.
			txtListaEntidades = new UnicoPromptTextFieldListaEntidades();
		}
		return txtListaEntidades;
	}
	
	public UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (comboPautaPreco == null) {
			// Built with true and setRetornarZeroSeNenhumSelecionado(false); executar passes its
			// getValor() to the report unchanged.
			comboPautaPreco = new UnicoComboBoxPautaPreco(true);
			comboPautaPreco.setRetornarZeroSeNenhumSelecionado(false);
		}
		return comboPautaPreco;
	}
	
	public UnicoFilialComboBox getComboMultiFilial() {
		if (comboMultiFilial == null) {
			// executar passes getFiliais() from this combo as the branch filter.
			comboMultiFilial = new UnicoFilialComboBox(null, "", null, false);
		}
		return comboMultiFilial;
	}
	
	public UnicoCheckBox getChkImprimirNivelGrupoProduto() {
		if (chkImprimirNivelGrupoProduto == null) {
			chkImprimirNivelGrupoProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")); 
			// Checking it selects Excel, deselects PDF and disables HTML, PDF and text output, so
			// Excel becomes the selected output. Unchecking selects PDF and enables all three
			// again. The report type listener unchecks it when it is hidden, which runs this
			// reset.
			chkImprimirNivelGrupoProduto.addItemListener(evento -> {
				boolean selected = chkImprimirNivelGrupoProduto.isSelected();
				
				getSaidaImpressaoPanel().getRadExcel().setSelected(selected);
				getSaidaImpressaoPanel().getRadPdf().setSelected(!selected);
				
				getSaidaImpressaoPanel().getRadHtml().setEnabled(!selected);
				getSaidaImpressaoPanel().getRadPdf().setEnabled(!selected);
				getSaidaImpressaoPanel().getRadArquivoTexto().setEnabled(!selected);
			});
		}
		return chkImprimirNivelGrupoProduto;
	}
	
}
