/*
 * Drives the product form window: it fills a ProdutoView from a stored Produto, turns the form
 * back into a Produto, checks it before saving, stores it through ProdutoRN and runs follow-up
 * work after the save. Feature flags from FuncionalidadeManager and branch properties from
 * PropriedadeRN decide which panels are loaded and which fields are copied at each step. Three
 * fields carry state between steps: precoOriginalParaGestao is filled in setIdBinding and compared
 * in depoisGravar, while codigoProduto and isPrecoAlterado are set in getObjeto and read in
 * depoisGravar. getObjeto must therefore run before depoisGravar for those checks to reflect the
 * current form. The numeric value of getModo (0, 1, 2 and 7 are tested) selects which branches
 * run.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEmpresa;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoImagemMercadoLivre;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.ProdutoPetrocard;
import br.telnerio.commons.domain.pojo.ProdutoRodizio;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.scanntech.ProdutoCanalVendaScanntechRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRodizioRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.IIiIIiiiiiiII;

/**
 * Transaction window for Produto records; the constructor installs a ProdutoView as form panel and
 * ProdutoRN as the rule object that the inherited save flow uses.
 */
public class ProdutoTransacao extends JanelaTransacao<ProdutoView> {

	/**
	 * Set once in the constructor and passed to the view; in verificaGravar it lets the branch
	 * price check be skipped when PRECIFICAO is also active.
	 */
	private final boolean isImportacaoXML;

	public static final long serialVersionUID = 2069991430645345544L;

	/**
	 * Assigned only in getObjeto, and only when GESTAO_CUSTO_PRECO is off; depoisGravar reads it
	 * to decide whether to show the price-scheduling and kit notices. It keeps its value between
	 * calls because nothing else resets it.
	 */
	private boolean isPrecoAlterado = false;

	/**
	 * Product code captured in getObjeto; depoisGravar compares it with the saved object's code
	 * and shows an information message when they differ.
	 */
	private String codigoProduto = null;

	/**
	 * Base price read in setIdBinding under GESTAO_CUSTO_PRECO when prices are not per branch.
	 * depoisGravar regenerates the price only when the sale price field differs from it, and since
	 * it otherwise stays ZERO, any nonzero typed price counts as a change.
	 */
	private BigDecimal precoOriginalParaGestao = BigDecimal.ZERO;

	/**
	 * Ordinary entry point; delegates with isImportacaoXML set to false.
	 */
	public ProdutoTransacao(String p_IdJanelaPai, String p_IdJanela) {
		this(p_IdJanelaPai, p_IdJanela, false);
	}

	/**
	 * Builds the view with the import flag, marks the transaction printable and registers
	 * ProdutoRN. The tax lookup button joins the action bar only when INTEGRACAO_FISCAL is active
	 * at construction time.
	 */
	public ProdutoTransacao(String p_IdJanelaPai, String p_IdJanela, boolean isImportacaoXML) {
		super(p_IdJanelaPai, p_IdJanela);
		this.isImportacaoXML = isImportacaoXML;
		this.setTransacaoImprimivel(true);

		this.setFormPanel(new ProdutoView(isImportacaoXML));
		this.setRegraNegocio(ProdutoRN.getInstance());
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_FISCAL)) {
			this.getPanelBotoes().addBotaoAcao(this.getFormPanel().getBtnConsultarTributacao());
		}
	}

	/**
	 * Binds the record for p_Id through the superclass, then fills what that binding leaves out.
	 * Mode 0 only prunes the PIS/COFINS combos and attaches an empty FormacaoPreco. Any other mode
	 * fetches the product lazily and loads images, combos, optional and rotation tables, prices,
	 * costs, commissions, pautas, companies, stock rows, sales channels and tax classifications,
	 * each behind its own feature flag. Mode 7 skips the component locking, image, serial and
	 * packaging loads and clears the code field instead.
	 */
	@Override
	public void setIdBinding(Object p_Id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(p_Id);

		this.getFormPanel().configuraCasasDecimaisQuantidade();

		this.getFormPanel().configuraCasasDecimaisCusto();
		
		this.getFormPanel().configuraCasasDecimaisPreco();
		
		// With PAUTA_PRECO_CADASTRO off, the older pauta panel adjusts its controls to the current
		// mode; with it on, the per-branch pauta panel is filled later from ProdutoPautaPrecoRN.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			this.getFormPanel().getPainelPautasPreco().verificaPermissoesPautaPreco(this.getModo());
		}

		// The length limit comes from a branch property; verificaNomeProdutoBalanca reads the same
		// property on save, so the field and the save check enforce one limit.
		this.getFormPanel().getTxtNomeProdutoBalanca().setTamanhoMaximo(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 1087));

		// With no stored product, every CstPisCofins whose saida or entrada flag is explicitly
		// false is removed from that direction's combo, while a null flag keeps the option.
		// Example: a code with getSaida() false and getEntrada() null is removed from the saida
		// combo only and stays in the entrada combo.
		if (getModo() == 0) {
			for (CstPisCofins cst : CstPisCofins.values()) {
				if(cst.getSaida() != null && cst.getSaida() == false){
					((ProdutoView) getFormPanel()).getComboCstPisCofinsSaida().removeItem(cst);
				}
				if(cst.getEntrada() != null && cst.getEntrada() == false){
					((ProdutoView) getFormPanel()).getComboCstPisCofinsEntrada().removeItem(cst);
				}
			}
			// Without cost and price management, a new empty FormacaoPreco is handed to the form
			// for the pricing fields.
			if (!isGestaoCustoPreco()) {
				final FormacaoPreco formacaoPreco = new FormacaoPreco();
				this.getFormPanel().setFormacaoPreco(formacaoPreco);
			}
			
		} else {

			// Every later block that reads produtoSelecionado checks it for null, while blocks
			// that use only p_Id or getObjetoOriginal still run when the lookup returns nothing.
			Produto produtoSelecionado = ProdutoRN.getInstance().buscarPorIdLazy((Long) p_Id);

			if (produtoSelecionado != null) {
				
				// The EAN variation combo is filled later on the Swing event thread, and the
				// MULTIPLOS_CODIGOS_BARRAS flag is tested at that time rather than now.
				SwingUtilities.invokeLater(() -> {
					if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {									
						((ProdutoView) getFormPanel()).getComboVariacaoEan().populaComboVariacaoProduto(produtoSelecionado.getId());
					}
				});

				// Seta o painel das imagens do produto
				this.getFormPanel().getPanelProdutoImagem().carregarDados(produtoSelecionado);

				((ProdutoView) getFormPanel()).getComboCstPisCofinsEntrada().setValor(produtoSelecionado.getCstPisEntrada());
				((ProdutoView) getFormPanel()).getComboCstPisCofinsSaida().setValor(produtoSelecionado.getCstPis());

				// Under this module flag, each table model is cleared before the rows are added,
				// so reopening a record does not duplicate rows; fireTableDataChanged then
				// repaints the table. A null list leaves that table as it was.
				if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
					List<ProdutoOpcional> listaOpcionais = ProdutoOpcionalRN.getInstance().buscarPorIdProduto(produtoSelecionado.getId());
					if (listaOpcionais != null) {
						((ProdutoView) getFormPanel()).getTableOpcionais().getModelo().clear();
						for (ProdutoOpcional opcional : listaOpcionais) {
							((ProdutoView) getFormPanel()).getTableOpcionais().getModelo().add(opcional);
						}
						((ProdutoView) getFormPanel()).getTableOpcionais().fireTableDataChanged();
					}

					List<ProdutoRodizio> listaNoRodizio = ProdutoRodizioRN.getInstance().buscarPorIdRodizio(produtoSelecionado.getId());
					if (listaNoRodizio != null) {
						((ProdutoView) getFormPanel()).getTableItensRodizio().getModelo().clear();
						for (ProdutoRodizio produtoNoRodizio : listaNoRodizio) {
							((ProdutoView) getFormPanel()).getTableItensRodizio().getModelo().add(produtoNoRodizio);
						}
						((ProdutoView) getFormPanel()).getTableItensRodizio().fireTableDataChanged();
					}
				}

				// Same pruning as in mode 0, except that a disallowed code stays if it is the
				// product's current value, which was set into the combo just above. Example:
				// getSaida() false and getCstPis() equal to that code keeps it in the saida combo
				// so the stored value still displays.
				for (CstPisCofins cst : CstPisCofins.values()) {
					if(cst.getSaida() != null && cst.getSaida() == false 
							&&  (produtoSelecionado.getCstPis() == null || !cst.equals(produtoSelecionado.getCstPis()))){
						((ProdutoView) getFormPanel()).getComboCstPisCofinsSaida().removeItem(cst);
					}
					if(cst.getEntrada() != null && cst.getEntrada() == false
							&& (produtoSelecionado.getCstPisEntrada() == null || !cst.equals(produtoSelecionado.getCstPisEntrada()) ) ){
						((ProdutoView) getFormPanel()).getComboCstPisCofinsEntrada().removeItem(cst);
					}
				}

				
				// Chooses the FormacaoPreco source: with PRECO_POR_FILIAL, a nonzero context
				// branch id uses the lookup by session branch plus that id, otherwise the
				// session-only lookup; without PRECO_POR_FILIAL, the product-wide lookup is used.
				if (!isGestaoCustoPreco()) {
					FormacaoPreco formacaoPreco = null;
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
						if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getId())) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao().getFilial(), Contexto.getInstance().getFilial().getId(), produtoSelecionado.getId());
						} else {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao(), produtoSelecionado.getId());							
						}
					}else {
						formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), produtoSelecionado.getId());
					}
					this.getFormPanel().setFormacaoPreco(formacaoPreco);
				}
			}

			// A stored code is selected by building a new ProdutoPetrocard from it; a null or
			// empty code clears the selection.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PETROCARD)) {
				String codigoPetroCard = this.getFormPanel().getObjetoOriginal().getCodigoPetrocard();
				if (!Util.stringNullOrEmpty(codigoPetroCard)) {
					this.getFormPanel().getComboProdutoPetrocard().setSelectedItem(new ProdutoPetrocard(codigoPetroCard, IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
				} else {
					this.getFormPanel().getComboProdutoPetrocard().setSelectedItem(null);
				}
			}

			// Outside mode 7, two components are disabled (the second only if the form has it) and
			// the stored image, icon, serial numbers and packaging are loaded. In mode 7 only the
			// code field is emptied.
			if (this.getModo() != 7) {
				// Desabilita componentes que não podem ser editados
				UtilDesktop.setEnableComponente(this.getFormPanel().getComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI("")), false);

				final Component comp = this.getFormPanel().getComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
				if (comp != null) {
					UtilDesktop.setEnableComponente(comp, false);
				}

				// Carregar imagem do produto
				this.getFormPanel().setImagem(this.getFormPanel().getObjetoOriginal().getImagem());

				// Carregar icone do produto
				this.getFormPanel().setIcone(this.getFormPanel().getObjetoOriginal().getIcone());

				// The user's working stock location filters the serial numbers only when
				// LOCAL_ESTOQUE is active; otherwise null is passed for the location.
				Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho() : null;
				((ProdutoView) getFormPanel()).setNumeroSeries(ProdutoNumeroSerieRN.getInstance().buscarListaPorProdutoFilialLocalEstoque(this.getFormPanel().getObjetoOriginal().getId(), Contexto.getInstance().getFilial().getId(), idLocalEstoque, null, null));
				((ProdutoView) getFormPanel()).setEmbalagens(EmbalagemRN.getInstance().buscarPorIdProduto(this.getFormPanel().getObjetoOriginal().getId(), false));
			} else {
				getFormPanel().getTxtCodigo().setValor("");
			}
			this.getFormPanel().mostrarCheckVendePrecoTotal();

			// Sale price loading for a stored product outside mode 7. Under GESTAO_CUSTO_PRECO,
			// per-branch tables are used when PrecoProdutoRN reports branch pricing; otherwise the
			// base price is read and kept in precoOriginalParaGestao for depoisGravar. Without it,
			// PRECO_POR_FILIAL shows one base price when prices are replicated to all branches, or
			// the per-branch table otherwise.
			if (produtoSelecionado != null && this.getModo() != 7) {
				if (isGestaoCustoPreco()) {
					if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
						carregarPrecoPorFilial(produtoSelecionado);
					} else {
						precoOriginalParaGestao = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produtoSelecionado);
						getFormPanel().getTxtPrecoVenda().setValor(precoOriginalParaGestao);
					}
				} else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					if (PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(Contexto.getInstance().getFilial())) {
						getFormPanel().getTxtPrecoVenda().setValor(ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produtoSelecionado));
					} else {
						carregarPrecoPorFilial(produtoSelecionado);
					}
				}
			}

			// Remaining panels need a stored product in a mode other than 0. Additional costs load
			// outside mode 7. The four commission fields are copied when commission is active in
			// the system and are reconfigured only in modes 1 and 7.
			if (this.getModo() != 0 && produtoSelecionado != null) {
				if (this.getModo() != 7) {
					this.getFormPanel().getPanelCustoAdicional().carregaDados((Long) p_Id);
				}

				if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
					getFormPanel().getEditComissao().getEditComissaoQuitacao().setValor(produtoSelecionado.getComissaoQuitacao());
					getFormPanel().getEditComissao().getEditComissaoAPrazo().setValor(produtoSelecionado.getComissaoAPrazo());
					getFormPanel().getEditComissao().getEditComissaoAVista().setValor(produtoSelecionado.getComissaoAVista());
					getFormPanel().getEditComissao().getEditComissao().setValor(produtoSelecionado.getComissao());
					if (this.getModo() == 1 || this.getModo() == 7) {
						getFormPanel().getEditComissao().configuraCampos();
					}
				}

				// With PAUTA_PRECO_CADASTRO, the per-branch pauta map is loaded and the table is
				// refreshed for the session's branch; otherwise the older panel reads its values
				// directly from the product.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					this.getFormPanel().getPanelPautasPreco().setMapListaPorFilial(ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produtoSelecionado.getId()));
					this.getFormPanel().getPanelPautasPreco().atualizaTablePorFilial(Contexto.getInstance().getSessao().getIdFilial());
				} else {
					this.getFormPanel().getPainelPautasPreco().setValoresParaComponentes(getModo(), produtoSelecionado);
				}
			}

			// The linked ProdutoEmpresa records are reduced to their company ids, because the
			// multi-select combo takes a list of Long values.
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
				List<ProdutoEmpresa> idEmpresas = ProdutoEmpresaRN.getInstance().buscaIdsEmpresa((Long) p_Id);

				List<Long> idEmpresasParaCombo = new ArrayList<Long>();
				for (ProdutoEmpresa produtoEmpresa : idEmpresas) {
					idEmpresasParaCombo.add(produtoEmpresa.getIdEmpresa());
				}

				getFormPanel().getComboEmpresa().setValor(idEmpresasParaCombo);
			}

			// Cost fields: under GESTAO_CUSTO_PRECO they come from the current CustoProduto for
			// the context branch and stay unchanged when none exists. Under PRECO_POR_FILIAL they
			// come from the session branch's FormacaoPreco, which also supplies the computed
			// profit percentage.
			if (isGestaoCustoPreco()) {
				CustoProduto custoAtual = CustoProdutoRN.getInstance().buscarCustoAtualProduto((Long) p_Id, (Contexto.getInstance().getFilial().getId()));
				if (custoAtual != null) {
					getFormPanel().getTxtPrecoCusto().setValor(custoAtual.getCusto());
					getFormPanel().getTxtDataPrecoCusto().setLocalDate(custoAtual.getDataHora().toLocalDate());
					getFormPanel().getTxtCustoMedio().setValor(custoAtual.getCustoMedio());
					getFormPanel().getTxtPrecoUltimaCompra().setValor(custoAtual.getPrecoCompra());
				}
			} else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
				FormacaoPreco fp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao(), (Long) p_Id);
				getFormPanel().getTxtPrecoCusto().setValor(fp.getCustoCompra());
				getFormPanel().getTxtDataPrecoCusto().setLocalDate(fp.getDataUltimaCompra());
				getFormPanel().getTxtCustoMedio().setValor(fp.getCustoMedio());
				getFormPanel().getTxtPrecoUltimaCompra().setValor(fp.getPrecoUltimaCompra());
				getFormPanel().getTxtPercentualLucro().setValor(fp.getPercentualLucroCalculado());
			}

			// Per-branch stock configuration rows are loaded only for a stored product.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL) && produtoSelecionado != null) {
				( (ProdutoView) getFormPanel()).getPanelCadastroListaEstoque().getTable().setFonteDados(ComplementoProdutoFilialRN.getInstance().buscarListaConfiguracaoEstoqueProduto(produtoSelecionado.getId()));
			}
			
			// Sales channel rows are loaded only for a stored product in a mode other than 0 and
			// 7.
			if (produtoSelecionado != null && this.getModo() != 7 && this.getModo() != 0) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
					List produtos = ProdutoCanalVendaScanntechRN.getInstance().buscarPorIdProduto(produtoSelecionado.getId());
					((ProdutoView) getFormPanel()).getTableScanntechCanaisVenda().setFonteDados(produtos);
				}
			}
			
			// Tax classifications are loaded for any stored product outside mode 0, including mode
			// 7.
			if (produtoSelecionado != null && this.getModo() != 0) {
				List lista = ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdProduto(produtoSelecionado.getId());
				( (ProdutoView) getFormPanel()).getPanelIbsCbs().setListaClassificacaoTributaria(lista);
			}
		}
	}

	/**
	 * Builds the per-branch price list that both the table and the product use. Prices of inactive
	 * branches are dropped, a row for the current branch is added with the original product's
	 * price when it is missing, each row is relabelled and the list is sorted by label. Example:
	 * stored rows for branches 3 and 5 with the context in branch 7 end as three rows, branch 7
	 * priced at getObjetoOriginal().getPreco().
	 */
	private void carregarPrecoPorFilial(Produto produtoSelecionado) {
		List<FormacaoPrecoProduto> precos = FormacaoPrecoProdutoRN.getInstance().buscarPrecosProduto(produtoSelecionado.getId());
		// Rows whose branch InativoFilial reports as inactive are removed in place from the list
		// returned by FormacaoPrecoProdutoRN.
		precos.removeIf(formacao -> InativoFilial.isFilialInativa(FilialRN.getInstance().buscarQualquerFilialPorId(formacao.getIdFilial())));
		
		Filial filialAtual = Contexto.getInstance().getFilial();
		// The current branch is added only when no row has its id, so it appears exactly once.
		if (!precos.stream().filter(formacao -> filialAtual.getId().equals(formacao.getIdFilial())).findFirst().isPresent()) {
			FormacaoPrecoProduto formacao = new FormacaoPrecoProduto();
			formacao.setIdFilial(filialAtual.getId());
			formacao.setNomeFilial(filialAtual.getNome());
			formacao.setPreco(getFormPanel().getObjetoOriginal().getPreco());
			precos.add(formacao);
		}
		
		// Each label is the branch name followed by its CNPJ and code; because the name comes
		// first, the sort below orders branches by name.
		precos.forEach(formacao -> {
			Filial filial = FilialRN.getInstance().buscarPorId(formacao.getIdFilial());
			formacao.setNomeFilial(filial.getNome() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + filial.getCnpj() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + filial.getCodigo());
		});
		
		precos.sort(Comparator.comparing(FormacaoPrecoProduto::getNomeFilial));
		
		produtoSelecionado.setFormacaoPrecosPorFilial(precos);
		
		((ProdutoView) getFormPanel()).getTablePrecoPorFilial().setFonteDados(precos);
		((ProdutoView) getFormPanel()).getTablePrecoPorFilial().fireTableDataChanged();
	}

	/**
	 * Builds the Produto to save from the form. super.getObjeto binds the plain fields, and this
	 * method adds what the binding lacks: tax code, images, PIS/COFINS, unit code, financing
	 * table, branch prices, sales channels, extra costs, companies, pautas, commissions and tax
	 * classifications. It also decides isPrecoAlterado and can move a typed price into
	 * precoProgramado. verificaGravar calls it, so it may run more than once per save.
	 */
	@Override
	protected Produto getObjeto() throws UnicoMensagemUsuarioException {
		Produto produto = (Produto) super.getObjeto();
		produto.setTransacaoProduto(true);
		// Remembered for depoisGravar, which reports when the saved code differs from this one.
		codigoProduto = produto.getCodigo();

		// The combo may hold a TributacaoProduto or a raw String id; any other value, including
		// null, leaves the id as an empty string.
		Object tributacao = ((ProdutoView) this.getFormPanel()).getComboTributacao().getValor();
		String idTributacaoProduto = "";
		if (tributacao instanceof TributacaoProduto) {
			idTributacaoProduto = ((TributacaoProduto) tributacao).getId();
		} else if (tributacao instanceof String) {// deve enviar o ID do combo
			idTributacaoProduto = (String) tributacao;
		}
		
		// With the feature on, an empty selection writes a null code, clearing any code stored
		// before.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PETROCARD)) {
			ProdutoPetrocard produtoPetrocard = (ProdutoPetrocard) getFormPanel().getComboProdutoPetrocard().getSelectedItem();
			
			String codigoPetrocard = null;
			if(produtoPetrocard != null) {
				codigoPetrocard = produtoPetrocard.getCodigo();
			}
			
			produto.setCodigoPetrocard(codigoPetrocard);
		}
		
		produto.setTributacao(idTributacaoProduto);
		
		
		
		List<ProdutoImagem> imagensProduto = this.getFormPanel().getPanelProdutoImagem().getImagensProduto();
		
		// Runs before the image loop: caminhoImagem is cleared when there are no images, no PADRAO
		// image, or a PADRAO image without a path.
		verificaLimpaCaminhoImagem(produto, imagensProduto);
		
		// When images exist, the last PADRAO entry sets the product image and the last ICONE entry
		// sets the icon, with null bytes clearing the field. An empty list leaves both fields as
		// bound.
		if(!Util.listNullOrEmpty(imagensProduto)) {
			produto.setImagensProduto(imagensProduto);
			for (ProdutoImagem pi : imagensProduto) {
				if(pi.getTipoImagem() == TipoProdutoImagem.PADRAO) {
					if(pi.getImagem() != null) {
						produto.setImagem(pi.getImagem());
					} else {
						produto.setImagem(null);				
					}
				} else if(pi.getTipoImagem() == TipoProdutoImagem.ICONE) {
					if(pi.getImagem() != null) {
						produto.setIcone(pi.getImagem());
					} else {
						produto.setIcone(null);				
					}
				}
			}
		}

		produto.setTipo(TipoRegistroProduto.PRODUTO);

		// PIS and COFINS share one combo per direction, so each pair always receives the same
		// code.
		produto.setCstPis((CstPisCofins) ((ProdutoView) this.getFormPanel()).getComboCstPisCofinsSaida().getValor());
		produto.setCstCofins((CstPisCofins) ((ProdutoView) this.getFormPanel()).getComboCstPisCofinsSaida().getValor());

		produto.setCstPisEntrada((CstPisCofins) ((ProdutoView) this.getFormPanel()).getComboCstPisCofinsEntrada().getValor());
		produto.setCstCofinsEntrada((CstPisCofins) ((ProdutoView) this.getFormPanel()).getComboCstPisCofinsEntrada().getValor());

		// The unit code is looked up from the bound unit id; an id with no match stores null.
		Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
		if (unidademedida != null) {
			produto.setUnidadeMedida(unidademedida.getCodigo());
		} else {
			produto.setUnidadeMedida(null);
		}

		// The EAN list is flagged for update only when the form reports it was edited.
		produto.setNaoAtualizarListaEan(!this.getFormPanel().isListaEanFoiAlterada());
		
		// A nonzero financing table id is turned into that table's code; if the lookup finds
		// nothing, the bound code is kept.
		if (!Util.longNullOuZero(produto.getIdTabelaFinanciamento())) {
			TabelaFinanciamento tabFinanciamento = TabelaFinanciamentoRN.getInstance().buscarPorId(produto.getIdTabelaFinanciamento());
			if (tabFinanciamento != null) {
				produto.setTabelaFinanciamento(tabFinanciamento.getCodigo());
			}
		}

		// Branch prices are attached outside mode 2 when branch pricing applies without cost and
		// price management. With replication, the typed sale price becomes one row for the current
		// branch; otherwise the table's rows are used and sorted in place by branch id.
		if (!isGestaoCustoPreco()
			&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
			&& this.getModo() != 2) {
			
			Filial filial = Contexto.getInstance().getFilial();
			List<FormacaoPrecoProduto> formacoes = null;
			
			if (PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(filial)) {
				BigDecimal preco = this.getFormPanel().getTxtPrecoVenda().getValor();
				// singletonList yields a one-element list that cannot be changed later.
				formacoes = Collections.singletonList(new FormacaoPrecoProduto(filial.getId(), preco));
			} else {
				formacoes = ( (ProdutoView) getFormPanel()).getTablePrecoPorFilial().getFonteDados();
				formacoes.sort(Comparator.comparing(FormacaoPrecoProduto::getIdFilial));
			}
			
			produto.setFormacaoPrecosPorFilial(formacoes);
		}
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
			produto.setCanaisVendaScanntech(((ProdutoView) getFormPanel()).getTableScanntechCanaisVenda().getFonteDados());
		}
		
		// Extra costs and their changed flag are sent only when CustoProdutoRN reports that the
		// branch uses both the old and new cost schemes.
		if (CustoProdutoRN.getInstance().isCustoAdicionalAntigoENovo(Contexto.getInstance().getFilial().getId())) {
			produto.setCustoAdicionalAlterado(this.getFormPanel().isCustoAdicionalAlterado());
			produto.setCustosAdicionais(((ProdutoView) getFormPanel()).getPanelCustoAdicional().getTableCustosAdicionais().getFonteDados());
		}
		
		// An empty company selection is replaced by every id from EmpresaRN, so the product is
		// linked to all companies rather than none.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			List<Long> idempresa = (List<Long>) getFormPanel().getComboEmpresa().getValor();
			if (Util.listNullOrEmpty(idempresa)) {
				idempresa = EmpresaRN.getInstance().getIdsEmpresas();
			}

			produto.setIdsEmpresa(idempresa);
		}

		// With PAUTA_PRECO_CADASTRO, pauta prices for all branches are built from the panel's map;
		// otherwise the older panel writes its values into the product.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			produto.setPautasPreco(ProdutoRN.getInstance().getPrecosPautaFiliais(Contexto.getInstance().getSessao(), getFormPanel().getPanelPautasPreco().getMapListaPorFilial()));
		} else {
			this.getFormPanel().getPainelPautasPreco().setValoresParaProduto(produto);			
		}

		// Price change detection without cost and price management. In modes 0 and 7 a price
		// counts as changed, or with branch pricing only when branch rows exist; without branch
		// pricing a price that must be scheduled moves to precoProgramado and preco becomes zero.
		// In mode 1 the typed price is compared with the original, and a pauta change also counts.
		if (!isGestaoCustoPreco()) {
			if (this.getModo() == 0 || this.getModo() == 7) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					this.isPrecoAlterado = !Util.listNullOrEmpty(produto.getFormacaoPrecosPorFilial());
				} else {
					this.isPrecoAlterado = true;
					if (ProdutoRN.getInstance().isProgramarPreco(produto, Contexto.getInstance().getSessao())) {
						produto.setPrecoProgramado(produto.getPreco());
						produto.setPreco(BigDecimal.ZERO);
					}
				}
			} else if (this.getModo() == 1) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					this.isPrecoAlterado = ProgramacaoAlteracaoPrecoRN.getInstance().isAlterouPrecoFilial(produto.getFormacaoPrecosPorFilial(), produto.getId(), produto.getPreco(), produto.getPautasPreco());
				} else {
					Produto produtoOriginal = this.getFormPanel().getObjetoOriginal();
					// Example: original 10.00, typed 12.00 and scheduling required gives
					// precoProgramado 12.00 with preco back to 10.00. compareTo ignores scale, so
					// 10.0 against 10.00 is not a change.
					if (produtoOriginal != null && produtoOriginal.getPreco().compareTo(produto.getPreco()) != 0) {
						if (ProdutoRN.getInstance().isProgramarPreco(produto, Contexto.getInstance().getSessao())) {
							produto.setPrecoProgramado(produto.getPreco());
							produto.setPreco(produtoOriginal.getPreco());
						}
						this.isPrecoAlterado = true;
					}
				}
				
				this.isPrecoAlterado = this.isPrecoAlterado || ProdutoRN.getInstance().isAlterouPrecoPauta(Contexto.getInstance().getSessao(), produto, this.getFormPanel().getObjetoOriginal());
			}
			
			// Under branch pricing, the cost fields are copied from the original product, or
			// zeroed with a null date when there is no original.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
				Produto produtoOriginal = this.getFormPanel().getObjetoOriginal();

				if (produtoOriginal != null) {
					produto.setPrecoCusto(produtoOriginal.getPrecoCusto());
					produto.setDataPrecoCusto(produtoOriginal.getDataPrecoCusto());
					produto.setCustoMedio(produtoOriginal.getCustoMedio());
					produto.setPrecoUltimaCompra(produtoOriginal.getPrecoUltimaCompra());
				} else {
					produto.setPrecoCusto(BigDecimal.ZERO);
					produto.setDataPrecoCusto(null);
					produto.setCustoMedio(BigDecimal.ZERO);
					produto.setPrecoUltimaCompra(BigDecimal.ZERO);
				}
			}
			
			produto.setPrecoAlterado(this.isPrecoAlterado);
		}

		if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
			produto.setComissao(getFormPanel().getEditComissao().getEditComissao().getValor());
			produto.setComissaoAVista(getFormPanel().getEditComissao().getEditComissaoAVista().getValor());
			produto.setComissaoAPrazo(getFormPanel().getEditComissao().getEditComissaoAPrazo().getValor());
			produto.setComissaoQuitacao(getFormPanel().getEditComissao().getEditComissaoQuitacao().getValor());
		}
		
		// EAN inactivation from the general tab is requested only in mode 1.
		produto.setInativarEanAlteradoAbaGeral(this.getModo() == 1);
		
		// A product that is itself a VASILHAME gets no linked idVasilhame.
		if(produto.getProdutoEspecifico() == TipoProdutoEspecifico.VASILHAME) {
			produto.setIdVasilhame(null);
		}
		
		produto.setListaClassificacaoTributariaIbsCbs(this.getFormPanel().getPanelIbsCbs().getListaClassificacaoTributaria());

		return produto;
	}

	/**
	 * Validates modes 0 and 1 before saving; other modes go straight to super.verificaGravar. A
	 * broken rule throws UnicoMensagemUsuarioException, while a conflicting price schedule or a
	 * declined question returns without calling super, which stops the save without an exception.
	 */
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		if (this.getModo() == 1 || this.getModo() == 0) {
			Produto produtoOriginal = this.getFormPanel().getObjetoOriginal();
			// getObjeto also runs here, so its effects on codigoProduto, isPrecoAlterado and the
			// price fields happen during validation.
			Produto produtoAlterado = getObjeto();
			if (isTranscaoEditavel()) {
				// Branch price consistency is checked when a branch property is set and cost and
				// price management is off, except for XML imports with PRECIFICAO active.
				if (!isGestaoCustoPreco() && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 1025)) {
					if (!isImportacaoXML || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) {
						BigDecimal preco = this.getFormPanel().getTxtPrecoVenda().getValor();
						ProdutoCommonRN.getInstance().verificaPrecoFiliais(Contexto.getInstance().getSessao(), preco, ((ProdutoView) getFormPanel()).getTablePrecoPorFilial().getFonteDados(), produtoAlterado);
					}
				}
				
				// The default pricing property picks the range to check: markup when it equals the
				// MARKUP id, gross profit otherwise. A maximum of zero turns the check off;
				// minimum 30 with maximum 20 throws, and minimum 30 with maximum 0 passes.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO) && !isGestaoCustoPreco()) {
					Integer tipoPrecificaoPadrao = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203);
					if (ModoCalculoPreco.MARKUP.getId().equals(tipoPrecificaoPadrao)) {
						if ((produtoAlterado.getPercentualMarkupMaximo().compareTo(BigDecimal.ZERO) > 0) && 
								produtoAlterado.getPercentualMarkupMinimo().compareTo(produtoAlterado.getPercentualMarkupMaximo()) > 0){
							throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
						}
					} else {
						if ((produtoAlterado.getLucroBrutoMaximo().compareTo(BigDecimal.ZERO) > 0) &&
								produtoAlterado.getLucroBrutoMinimo().compareTo(produtoAlterado.getLucroBrutoMaximo()) > 0){
							throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));							
						}
					}
				}
			}

			// Checks that apply only in mode 1: the lot control change, the IPPT change and the
			// balance name length.
			if (this.getModo() == 1) {
				verificaControleLote(produtoOriginal, produtoAlterado);

				List lista;
				// Leaving MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE is blocked while a technical
				// sheet with structure exists for the product in the session branch; the list is
				// fetched only after the first two tests pass.
				if (IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produtoOriginal.getIppt())
					&& !produtoAlterado.getIppt().equals(produtoOriginal.getIppt())
					&& !Util.listNullOrEmpty(lista = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProdutoComEstrutura(produtoAlterado.getId(), 0, Contexto.getInstance().getSessao().getIdFilial(), false))) {
					throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + produtoOriginal.getNome() + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
				}
				
				verificaNomeProdutoBalanca(produtoAlterado);
			}
			
			if (!isGestaoCustoPreco()) {
				// In mode 1 with scheduling required, searches for an existing schedule on the
				// product's scheduling date. With branch pricing it checks every branch whose
				// table price differs from the stored one; otherwise it checks the context branch
				// when the single price changed.
				if (ProdutoRN.getInstance().isProgramarPreco(produtoAlterado, Contexto.getInstance().getSessao()) && this.getModo() == 1) {
					Long idProgramacao = null;
					
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
						List<FormacaoPrecoProduto> precosOriginais = FormacaoPrecoProdutoRN.getInstance().buscarPrecosProduto(produtoAlterado.getId());
												
						for (FormacaoPrecoProduto precoFilialOriginal : ((ProdutoView) this.getFormPanel()).getTablePrecoPorFilial().getFonteDados()) {
							Long idFilial = precoFilialOriginal.getIdFilial();
							
							FormacaoPrecoProduto precoOriginalFilialAlterada = precosOriginais.stream().filter(formacao -> formacao.getIdFilial().equals(idFilial)).findFirst().orElse(null);
							// Branches missing from the stored prices are skipped, and the loop
							// stops at the first nonzero schedule id it finds.
							if (precoOriginalFilialAlterada != null && precoOriginalFilialAlterada.getPreco().compareTo(precoFilialOriginal.getPreco()) != 0) {
								idProgramacao = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscaIdProgramacaoporProdutoFilialData(produtoAlterado.getDataProgramacaoAlteracaoPreco(), produtoOriginal.getId(), idFilial);
								if (!Util.longNullOuZero(idProgramacao)) {
									break;
								}
							}
						}
					} else if (produtoOriginal.getPreco().compareTo(produtoAlterado.getPreco()) != 0) {
						idProgramacao = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscaIdProgramacaoporProdutoFilialData(produtoAlterado.getDataProgramacaoAlteracaoPreco(), produtoOriginal.getId(), Contexto.getInstance().getFilial().getId());
					}
					
					// Já existe uma programação de preço no período para o produto
					if (!Util.longNullOuZero(idProgramacao)) {
						MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + produtoOriginal.getCodigo() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + idProgramacao + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
						return;
					}
				}
			}
	
			// For a new weighable product with an all-digit code, a value above 999999 (seven or
			// more digits, e.g. 1000000) asks a yes/no question, and an answer of 1 returns
			// without saving.
			if (getModo() == 0 && getFormPanel().getChkPesavel().isSelected()) {
				String codigoProduto = getFormPanel().getTxtCodigo().getValor().toString();
				if (Util.isApenasNumeros(codigoProduto)) {
					if (Long.parseLong(codigoProduto) > 999999) {
						if (MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 0) == 1) {
							return;
						}
					}
				}
			}
		}

		// Reached only when no check above returned or threw.
		super.verificaGravar();
	}

	/**
	 * Images are written to disk and the nutrition fields adjusted before ProdutoRN.gravar,
	 * because both change the Produto that gets stored; produtoNovo is set to false for this save.
	 */
	@Override
	protected void gravarObjeto(int p_Modo, AbstractPojo p_Objeto, Sessao p_Sessao) throws UnicoMensagemUsuarioException {
		verificarImagensServidor((Produto) p_Objeto);
		verificarValoresNutricionais((Produto) p_Objeto);
		((Produto) p_Objeto).setProdutoNovo(false);
		ProdutoRN.getInstance().gravar(p_Modo, (Produto) p_Objeto, true, p_Sessao);
	}
	
	/**
	 * Método quando tiver alguma imagem nova, ela deverá ser salva no servidor localmente de acordo com a propriedade  
	 * @param produto
	 * @throws UnicoMensagemUsuarioException 
	 */
	private void verificarImagensServidor(Produto produto) throws UnicoMensagemUsuarioException {
		// Nothing is written when the product has no images or the storage property is not
		// SERVIDOR.
		if(Util.listNullOrEmpty(produto.getImagensProduto())) 
			return;
		
		TipoArmazenamentoArquivo tipoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
		
		if(!TipoArmazenamentoArquivo.SERVIDOR.equals(tipoArquivo))
			return;				
		 
		String caminhoServidor = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427);

		// Server storage with no configured path fails the save with a user message.
		if(Util.stringNullOrEmpty(caminhoServidor)) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		
		// The product's folder is built from the path property and the product code.
		String caminhoImagem = caminhoServidor + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + produto.getCodigo() + IIiIIiiiiiiII.iiiiIiiiIIiiI("");
		File diretorio = new File(caminhoImagem);
		
		// The folder is deleted before writing, so only the images sent in this save remain. In
		// mode 2 it is only deleted and nothing is written.
		Util.excluirDiretorio(caminhoImagem);
		
		// If mkdirs returns false, no file is written and the images stay on the Produto as bytes.
		if(getModo() != 2 && diretorio.mkdirs()) {
			
			for(ProdutoImagem pi : produto.getImagensProduto()) {
				if(pi.getImagem() != null) {
					// Each file name joins the image type id with the current date and time
					// formatted by Util.
					String caminhoArquivo = caminhoImagem + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + pi.getTipoImagem().getId() + Util.formataDataHora(DataHoraFactory.getDataHora(), IIiIIiiiiiiII.iiiiIiiiIIiiI("")) + IIiIIiiiiiiII.iiiiIiiiIIiiI("");
					
					// After a successful write, the bytes are dropped and only the path is kept;
					// try-with-resources closes the stream, and an IOException is rethrown as a
					// user message carrying the cause.
					try(OutputStream go = new BufferedOutputStream(new FileOutputStream(caminhoArquivo))) {
						go.write(pi.getImagem());
						pi.setCaminhoImagem(caminhoArquivo);
						pi.setImagem(null);
					}catch (IOException e) {
						throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), e);
					}
					
					// The product's own image or icon field also switches from bytes to the file
					// path.
					if(TipoProdutoImagem.PADRAO.equals(pi.getTipoImagem())){						
						produto.setCaminhoImagem(caminhoArquivo);
						produto.setImagem(null);
					} else if(TipoProdutoImagem.ICONE.equals(pi.getTipoImagem())){
						produto.setCaminhoIcone(caminhoArquivo);
						produto.setIcone(null);
					}					
				}
			}
			
			// The second image list gets the same treatment, but its file names carry only the
			// date and time, with no type id.
			if(produto.getImagensMercadoLivre() != null) {
				for(ProdutoImagemMercadoLivre pi : produto.getImagensMercadoLivre()) {
					if(pi.getImagem() != null) {
						String caminhoArquivo = caminhoImagem + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.formataDataHora(DataHoraFactory.getDataHora(), IIiIIiiiiiiII.iiiiIiiiIIiiI("")) + IIiIIiiiiiiII.iiiiIiiiIIiiI("");
						
						try(OutputStream go = new BufferedOutputStream(new FileOutputStream(caminhoArquivo))) {
							go.write(pi.getImagem());
							pi.setCaminhoImagem(caminhoArquivo);
							pi.setImagem(null);
						}catch (IOException e) {
							throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), e);
						}
					}
				}
			}			
		}
	}
	
	/**
	 * When a nutrition record is linked and the feature is active, the eight inline nutrition
	 * fields are set to zero before saving.
	 */
	private void verificarValoresNutricionais (Produto produto) {
		if(!Util.longNullOuZero(produto.getIdValorNutricional()) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
			produto.setValorEnergetico(0);
			produto.setCarboidratos(0);
			produto.setProteinas(0);
			produto.setGordurasSaturadas(0);
			produto.setGordurastotais(0);
			produto.setGordurasTrans(0);
			produto.setFibraalimentar(0);
			produto.setSodio(0);
		}
	}

	/**
	 * Narrows the saved object to Produto for the callers below.
	 */
	@Override
	protected Produto getObjetoGravado() {
		return (Produto) super.getObjetoGravado();
	}

	/**
	 * Post-save steps in order: regenerate the managed price, report a code change, sync the
	 * optional and rotation lists, then show the price-schedule or kit notices. Each step reads
	 * getObjetoGravado, which is why super.depoisGravar runs first.
	 */
	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();

		// Runs only when the typed sale price differs from precoOriginalParaGestao. Errors are
		// shown rather than rethrown, so the save itself stands: user exceptions add their message
		// and error code, and anything else is logged with its stack trace.
		if (isGestaoCustoPreco() && precoOriginalParaGestao.compareTo(getFormPanel().getTxtPrecoVenda().getValor()) != 0) {
			try {
				PrecoProdutoRN.getInstance().gerarPrecoCadastroProduto(Contexto.getInstance().getSessao(), getObjetoGravado().getId(), getFormPanel().getTxtPrecoVenda().getValor());
			} catch (Throwable t) {
				String msg = IIiIIiiiiiiII.iiiiIiiiIIiiI("");
				if (t instanceof UnicoMensagemUsuarioException) {
					msg += ((UnicoMensagemUsuarioException) t).getMensagemSemCodigo() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + ((UnicoMensagemUsuarioException) t).getCodigoErro() + IIiIIiiiiiiII.iiiiIiiiIIiiI("");
				} else {
					LogSistema.escreve(Log.ERRO, Util.getStackTrace(t));
				}
				
				MensagemSistema.showMensagemErro(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), msg);
			}
		}
		
		String codigoAtual = getObjetoGravado().getCodigo();
		// codigoProduto stays null only if getObjeto never ran; otherwise a different saved code
		// triggers the notice with both codes.
		if (codigoProduto != null && !codigoProduto.equals(codigoAtual)) {
			MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + codigoProduto + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + codigoAtual + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}

		// Under this module flag, in modes 0, 1 and 7, every table row first receives the saved
		// product id. compararGravarLista then reconciles the rows with the database rows, so rows
		// added on a new product point to its id.
		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && getObjetoGravado() != null 
			&& getObjetoGravado().getId() != null 
			&& (getModo() == 0 || getModo() == 1 || getModo() == 7)) {

			for (ProdutoOpcional opcional : ((ProdutoView) getFormPanel()).getTableOpcionais().getFonteDados()) {
				opcional.setIdProduto(getObjetoGravado().getId());
			}

			List<ProdutoOpcional> listaProdutoOpcionalBanco = ProdutoOpcionalRN.getInstance().buscarPorIdProduto(getObjetoGravado().getId());
			List<ProdutoOpcional> listaProdutoOpcional = ((ProdutoView) getFormPanel()).getTableOpcionais().getFonteDados();

			ProdutoOpcionalRN.getInstance().compararGravarLista(listaProdutoOpcionalBanco, listaProdutoOpcional, Contexto.getInstance().getSessao());

			for (ProdutoRodizio produtoRodizio : ((ProdutoView) getFormPanel()).getTableItensRodizio().getFonteDados()) {
				produtoRodizio.setIdRodizio(getObjetoGravado().getId());
			}

			List<ProdutoRodizio> listaProdutoRodizioBanco = ProdutoRodizioRN.getInstance().buscarPorIdRodizio(getObjetoGravado().getId());
			List<ProdutoRodizio> listaProdutoRodizio = ((ProdutoView) getFormPanel()).getTableItensRodizio().getFonteDados();

			ProdutoRodizioRN.getInstance().compararGravarLista(listaProdutoRodizioBanco, listaProdutoRodizio, Contexto.getInstance().getSessao());

		}
		
		// Without cost and price management, a detected change that must be scheduled shows a
		// message naming the product and then returns. When kits contain the product and either of
		// two branch properties is set, the message also lists those kits.
		if (isGestaoCustoPreco() == false) {
			if (isPrecoAlterado) {
				Produto p = getObjetoGravado();
				if(ProdutoRN.getInstance().isProgramarPreco(p, Contexto.getInstance().getSessao())) {
					String infoProdNome = p.getCodigo() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + p.getNome();
					String msg = IIiIIiiiiiiII.iiiiIiiiIIiiI("") + infoProdNome;
					
					String kitsPorIdComponente = KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId());
					boolean temKit = !Util.stringNullOrEmpty(kitsPorIdComponente);
					
					if(temKit && (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243) 
						|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 244))) {
						msg = IIiIIiiiiiiII.iiiiIiiiIIiiI("") + p.getNome() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.newLine() + kitsPorIdComponente + Util.newLine() + IIiIIiiiiiiII.iiiiIiiiIIiiI("");
					}
					
					MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), msg);
					return;
				}
			
				// A change that is not scheduled, in mode 1, lists the kits that use the product
				// only when the first of the two properties is set.
				if (getModo() == 1) {
					String kitsPorIdComponente = KitRN.getInstance().getDescricaoKitsPorIdComponente(getObjetoGravado().getId());
					boolean temKit = !Util.stringNullOrEmpty(kitsPorIdComponente);
					
					if(temKit && (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243))) {
						MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + getObjeto().getNome() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.newLine() + kitsPorIdComponente + Util.newLine() + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
					}			
				}
			}
		}
	}

	/**
	 * Refreshes the parent list window if it is a JanelaTrabalharCom. Columns whose alias matches
	 * a fixed name are recomputed by the rule object before the table reloads; any other parent
	 * type is left alone.
	 */
	@Override
	protected void atualizarTrabalharComPai() {
		Janela trabalharCom = TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
		if (trabalharCom != null && trabalharCom instanceof JanelaTrabalharCom) {
			JanelaTrabalharCom jtc = (JanelaTrabalharCom) trabalharCom;
			List<ColunaSQL> colunas = jtc.getTablePanel().getColunasSQL();
			for (ColunaSQL coluna : colunas) {
				if (coluna.getAlias().equalsIgnoreCase(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
					getRegraNegocio().atualizaColunaSQLGrid(Contexto.getInstance().getSessao(), coluna);
				}
			}
			jtc.atualizaTabela();
		}
	}

	/**
	 * Acts only when lot control is switched on or off. The change is blocked when the product has
	 * a stock balance, a forecast that differs from the balance, an active size/color variation or
	 * any stock movement, and the message lists each reason found.
	 */
	private void verificaControleLote(Produto produtoOriginal, Produto produtoAlterado) throws UnicoMensagemUsuarioException {
		if ((!produtoOriginal.isPossuiLote() && produtoAlterado.isPossuiLote()) 
			|| (produtoOriginal.isPossuiLote() && !produtoAlterado.isPossuiLote())) {
			// The extra text is added only when the original product had lot control.
			String gerencia = produtoOriginal.isPossuiLote() ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : "";
			BigDecimal saldoEstoque = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdFilial(), produtoOriginal.getId());
			BigDecimal saldoPrevisto = ProdutoRN.getInstance().getSaldoPrevistoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), produtoOriginal.getId());
			
			boolean possuiSaldoEstoque = saldoEstoque.compareTo(BigDecimal.ZERO) != 0;
			// The forecast is compared with the balance, not with zero: balance 4 and forecast 4
			// count as nothing pending, and balance 0 with forecast 5 sets only this flag and
			// throws.
			boolean possuiSaldoPrevisto = saldoPrevisto.compareTo(saldoEstoque) != 0;
			boolean possuiTamanhoCor = VariacaoRN.getInstance().isVariacaoAtiva(produtoOriginal.getId());
			boolean possuiMovimentoEstoque = MovimentoEstoqueRN.getInstance().isExisteMovimento(produtoOriginal.getId());

			String msgExtra = "";
			if (possuiSaldoEstoque) {
				msgExtra += IIiIIiiiiiiII.iiiiIiiiIIiiI("");
			}
			if (possuiSaldoPrevisto) {
				msgExtra += IIiIIiiiiiiII.iiiiIiiiIIiiI("");
			}
			if (possuiTamanhoCor) {
				msgExtra += IIiIIiiiiiiII.iiiiIiiiIIiiI("");
			}
			if (possuiMovimentoEstoque) {
				msgExtra += IIiIIiiiiiiII.iiiiIiiiIIiiI("");
			}
			if (possuiSaldoEstoque || possuiSaldoPrevisto || possuiTamanhoCor || possuiMovimentoEstoque) {
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
						IIiIIiiiiiiII.iiiiIiiiIIiiI("") + produtoOriginal.getNome() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + gerencia + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + msgExtra + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			}
		}
	}
	
	/**
	 * Read on every call, so each check sees the feature's current state.
	 */
	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}
	
	/**
	 * Limpa o caminho da imagem do produto quando não há imagens, quando nenhuma delas é a imagem padrão
	 * ou quando a imagem padrão não possui caminho
	 * @param produto
	 * @param imagensProduto
	 */
	private void verificaLimpaCaminhoImagem(Produto produto, List<ProdutoImagem> imagensProduto) {
		if(Util.listNullOrEmpty(imagensProduto)){
			produto.setCaminhoImagem(null);
			return;
		}
		
		// Both scans are needed: a missing PADRAO entry clears the path, and so does any PADRAO
		// entry with a null path, even when another has one.
		boolean existeImagemPadrao = imagensProduto.stream().anyMatch(pi -> {
			if(TipoProdutoImagem.PADRAO == pi.getTipoImagem()) return true;
			return false;
		});
		boolean existeImagemPadraoSemCaminho = imagensProduto.stream().anyMatch(pi -> {
			if (pi.getCaminhoImagem() == null && TipoProdutoImagem.PADRAO.equals(pi.getTipoImagem())) {
				return true;
			}
			return false;
		});

		if(!existeImagemPadrao || existeImagemPadraoSemCaminho) {
			produto.setCaminhoImagem(null);				
		}
	}
	
	/**
	 * Verifica se o nome do produto para balança respeita o tamanho máximo definido na propriedade da filial
	 * @param produto
	 * @throws UnicoMensagemUsuarioException
	 */
	private void verificaNomeProdutoBalanca(Produto produto) throws UnicoMensagemUsuarioException {
		String nomeProdutoBalanca = produto.getNomeProdutoBalanca();
		int tamanhoMaximoNomeProduto = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 1087);

		// A null or empty name passes. Example: a limit of 20 and a 25-character name selects the
		// tab that holds the field, focuses it and throws with the limit in the message.
		if (!Util.stringNullOrEmpty(nomeProdutoBalanca) && nomeProdutoBalanca.length() > tamanhoMaximoNomeProduto) {
			this.getFormPanel().getTabbedPane().setSelectedIndex(this.getFormPanel().getTabIndexVisivel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
			this.getFormPanel().getTxtNomeProdutoBalanca().requestFocusInWindow();
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 
					IIiIIiiiiiiII.iiiiIiiiIIiiI("") + tamanhoMaximoNomeProduto + IIiIIiiiiiiII.iiiiIiiiIIiiI("") );
		}
	}
}
