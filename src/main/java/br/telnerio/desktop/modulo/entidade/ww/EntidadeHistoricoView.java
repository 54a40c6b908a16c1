/*
 * Builds a display-only customer history screen with five titled sections: general, credit limit,
 * credits, orders and purchases. Each section and field is built on the first call to its getter,
 * then cached and reused. carregaDadosHistorico is the only path that fills the fields. When the
 * customer id is non-null and non-zero, it queries the business-rule singletons and writes each
 * result into the matching field. Two feature flags shape both layout and loading: one replaces
 * the flat limit fields with a per-payment-method table, the other hides the return-balance field.
 * The id comes from the parent EntidadeView, or from setIdCliente when the no-argument constructor
 * is used.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetornoDataValorCompraCliente;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class EntidadeHistoricoView extends UnicoFormPanel {

	//Geral
	private UnicoFormPanel panelHistoricoGeral;
	private UnicoDateField editDataCadastro;
	private UnicoNumberField editTotalPagamentos;
	//Limite
	private UnicoFormPanel panelHistoricoLimite;
	private UnicoNumberField editLimiteCredito;
	private UnicoNumberField editLimiteDisponivel;
	private UnicoNumberField editDividaAtual;
	private UnicoNumberField editDividaDependentes;
	/**
	 * Rows are LimiteCreditoFormaPgmto items. carregaDadosHistorico fills them only when the
	 * per-payment-method limit flag is active, and that is also the only case in which the table
	 * is placed on screen.
	 */
	private UnicoTable<LimiteCreditoFormaPgmto> tabelaHistoricoLimiteCreditoFormaPgmto;
	private UnicoTableBotoesPanel tablePanelLimiteFormPgmto;
	//Créditos
	private UnicoFormPanel panelHistoricoCreditos;
	private UnicoNumberField editCreditoAtual;
	private UnicoNumberField editSaldoDevolucao;
	//Pedidos
	private UnicoFormPanel panelHistoricoPedidos;
	private UnicoDateField editDataUltimoPedido;
	private UnicoNumberField editValorUltimoPedido;
	private UnicoDateField editDataMaiorPedido;
	private UnicoDateField editDataMenorPedido;
	private UnicoNumberField editValorMaiorPedido;
	private UnicoNumberField editValorMenorPedido;
	private UnicoNumberField editQuantidadeTotalPedido;
	private UnicoNumberField editValorMedioPedido;
	// Compras
	private UnicoFormPanel panelHistoricoCompra;
	private UnicoDateField txtDataPrimeiraCompra;
	private UnicoNumberField txtValorPrimeiraCompra;
	private UnicoDateField txtDataUltimaCompra;
	private UnicoNumberField txtValorUltimaCompra;
	private UnicoNumberField editTotalCompras;


	/**
	 * Optional parent screen. When it is set, the limit rows are taken from its table instead of
	 * being fetched by customer id.
	 */
	private EntidadeView entidadeView;
	/**
	 * A null or zero value makes carregaDadosHistorico return without touching any field.
	 */
	private Long idCliente;

	/**
	 * The id is read from the parent once, here. A later change of id in the parent is not seen
	 * unless setIdCliente is called again.
	 */
	public EntidadeHistoricoView(EntidadeView entidadeView) {
		this.setEntidadeView(entidadeView);
		this.setIdCliente(entidadeView.getIdCliente());

		initComponents();
	}
	
	/**
	 * The id stays null until setIdCliente is called, so loading does nothing until then. Limit
	 * rows are then read from the database, because there is no parent table.
	 */
	public EntidadeHistoricoView() {
		initComponents();
	}

	/**
	 * The order of these calls is the order of the sections on screen. Each getter builds its
	 * section the first time it is called.
	 */
	private void initComponents() {
		add(XorStringDecoderA.decode(""), getPanelHistoricoGeral(), true);
		add(XorStringDecoderA.decode(""), getPanelHistoricoLimite(), true);
		add(XorStringDecoderA.decode(""), getPanelHistoricoCreditos(), true);
		add(XorStringDecoderA.decode(""), getPanelHistoricoPedidos(), true);
		add(XorStringDecoderA.decode(""), getPanelHistoricoCompra(), true);
	}
	
	public UnicoFormPanel getPanelHistoricoGeral() {
		if(panelHistoricoGeral == null) {
			panelHistoricoGeral = new UnicoFormPanel();
			panelHistoricoGeral.setTitulo(XorStringDecoderA.decode(""));

			UnicoForm editFormHistoricoGeral = new UnicoForm();
			editFormHistoricoGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataCadastro(), 15, false, true);
			panelHistoricoGeral.add(XorStringDecoderA.decode(""), editFormHistoricoGeral, false);

			UnicoForm editFormHistoricoGeral2 = new UnicoForm();
			editFormHistoricoGeral2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalPagamentos(), 20, false, true);
			panelHistoricoGeral.add(XorStringDecoderA.decode(""), editFormHistoricoGeral2, false);

		}
		return panelHistoricoGeral;
	}

	/**
	 * The flag is read once, when the panel is first built. The layout keeps that choice even if
	 * the flag changes later. With the flag off, four flat fields are shown. With it on, only the
	 * table panel is added and this panel gets no title of its own. In that case
	 * carregaDadosHistorico still fills the four flat fields, which then exist but are never
	 * placed on screen.
	 */
	public UnicoFormPanel getPanelHistoricoLimite() {
		if(panelHistoricoLimite == null) {
			panelHistoricoLimite = new UnicoFormPanel();
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
				panelHistoricoLimite.setTitulo(XorStringDecoderA.decode(""));
				UnicoForm editFormHistoricoLimite = new UnicoForm();
				editFormHistoricoLimite.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLimiteCredito(), 20, false, true);
				editFormHistoricoLimite.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDividaAtual(), 20, false, true);
				editFormHistoricoLimite.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLimiteDisponivel(), 20, false, true);
				editFormHistoricoLimite.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDividaDependentes(), 20, false, true);
				panelHistoricoLimite.add(XorStringDecoderA.decode(""), editFormHistoricoLimite, true);
			} else {
				panelHistoricoLimite.add(XorStringDecoderA.decode(""), getTablePanelLimiteFormPgmto(), true);
			}
		}

		return this.panelHistoricoLimite;
	}

	public UnicoFormPanel getPanelHistoricoCreditos() {
		if(panelHistoricoCreditos == null) {
			panelHistoricoCreditos = new UnicoFormPanel();
			panelHistoricoCreditos.setTitulo(XorStringDecoderA.decode(""));

			UnicoForm editFormHistoricoCredito = new UnicoForm();
			editFormHistoricoCredito.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCreditoAtual(), 20, false, true);
			panelHistoricoCreditos.add(XorStringDecoderA.decode(""), editFormHistoricoCredito, false);
		
			// The same check is repeated in carregaDadosHistorico, so the return balance is only
			// fetched when this field was added to the layout.
			if (!isFinanceiroControlaSaldoDevolucao()) {
				UnicoForm editFormHistoricoDevolucao = new UnicoForm();
				editFormHistoricoDevolucao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSaldoDevolucao(), 20, false, true);
				panelHistoricoCreditos.add(XorStringDecoderA.decode(""), editFormHistoricoDevolucao, false);
			}
		}
		
		return panelHistoricoCreditos;
	}
	
	/**
	 * Every field getter follows this pattern: create the field on the first call, disable it so
	 * the user cannot edit it, and return the same instance afterwards. Callers may use a getter
	 * at any time without creating duplicates.
	 */
	public UnicoDateField getEditDataCadastro() {
		if(editDataCadastro == null) {
			editDataCadastro = new UnicoDateField("");
			editDataCadastro.setEnabled(false);
		}
		return editDataCadastro;
	}
	
	
	public UnicoNumberField getEditLimiteCredito() {
		if(editLimiteCredito == null) {
			editLimiteCredito = new UnicoNumberField("", "");
			editLimiteCredito.setEnabled(false);
		}
		return editLimiteCredito;
	}

	public UnicoNumberField getEditLimiteDisponivel() {
		if(editLimiteDisponivel == null) {
			editLimiteDisponivel = new UnicoNumberField("", "");
			editLimiteDisponivel.setEnabled(false);
		}
		return editLimiteDisponivel;
	}
	
	public UnicoNumberField getEditTotalCompras() {
		if(editTotalCompras == null) {
			editTotalCompras = new UnicoNumberField("", "");
			editTotalCompras.setEnabled(false);
		}
		return editTotalCompras;
	}
	
	public UnicoNumberField getEditTotalPagamentos() {
		if(editTotalPagamentos == null) {
			editTotalPagamentos = new UnicoNumberField("", "");
			editTotalPagamentos.setEnabled(false);
		}
		return editTotalPagamentos;
	}

	public UnicoNumberField getEditDividaAtual() {
		if(editDividaAtual == null) {
			editDividaAtual = new UnicoNumberField("", "");
			editDividaAtual.setEnabled(false);
		}
		return editDividaAtual;
	}

	
	public UnicoNumberField getEditDividaDependentes() {
		if(editDividaDependentes == null) {
			editDividaDependentes = new UnicoNumberField("", "");
			editDividaDependentes.setEnabled(false);
		}
		return editDividaDependentes;
	}

	public UnicoNumberField getEditSaldoDevolucao() {
		if(editSaldoDevolucao == null) {
			editSaldoDevolucao = new UnicoNumberField("", "");
			editSaldoDevolucao.setDica(XorStringDecoderA.decode(""));
			editSaldoDevolucao.setEnabled(false);
		}
		return editSaldoDevolucao;
	}

	public UnicoNumberField getEditCreditoAtual() {
		if(editCreditoAtual == null) {
			editCreditoAtual = new UnicoNumberField("", "");
			editCreditoAtual.setDica(XorStringDecoderA.decode(""));
			editCreditoAtual.setEnabled(false);
		}
		return editCreditoAtual;
	}

	/**
	 * 550 by 150 is the starting size. carregaDadosHistorico widens it to 600 when it switches the
	 * table to the column set that includes dependents.
	 */
	public UnicoTableBotoesPanel getTablePanelLimiteFormPgmto() {
		if (tablePanelLimiteFormPgmto == null) {
			tablePanelLimiteFormPgmto = new UnicoTableBotoesPanel();
			tablePanelLimiteFormPgmto.setPreferredSize(new Dimension(550, 150));
			tablePanelLimiteFormPgmto.setTitulo(XorStringDecoderA.decode(""));
			tablePanelLimiteFormPgmto.setTable(getTabelaHistoricoLimiteCreditoFormaPgmto());
		}
		return tablePanelLimiteFormPgmto;
	}
	
	/**
	 * The table starts with the column set that leaves out dependents. Header reordering is turned
	 * off so the on-screen column order always matches the list passed in here.
	 */
	private UnicoTable<LimiteCreditoFormaPgmto> getTabelaHistoricoLimiteCreditoFormaPgmto() {
		if (tabelaHistoricoLimiteCreditoFormaPgmto == null) {
			tabelaHistoricoLimiteCreditoFormaPgmto = new UnicoTable<>(getColunasHistoricoLimiteFormaPgmto(false));
			tabelaHistoricoLimiteCreditoFormaPgmto.getTableHeader().setReorderingAllowed(false);
		}
		return tabelaHistoricoLimiteCreditoFormaPgmto;
	}

	/**
	 * Builds the column list in display order. Without dependents there are five columns with
	 * widths 100, 80, 60, 100 and 80. With dependents there are six columns with widths 100, 100,
	 * 80, 60, 60 and 80. The 100-wide column shown only without dependents is dropped in the
	 * dependent set. Every column after the first uses the same renderer instance.
	 */
	private List<UnicoTableModelTwoColuna> getColunasHistoricoLimiteFormaPgmto(boolean exibeDependentes) {
		BigDecimalCellRenderer cellRenderer =
				new BigDecimalCellRenderer(2);

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));

		if (exibeDependentes) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, cellRenderer));
		}

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, cellRenderer));

		if (exibeDependentes) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, cellRenderer));
		}

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, cellRenderer));

		if (!exibeDependentes) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, cellRenderer));
		}

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, cellRenderer));

        return colunas;
	}

		/**
		 * Dates and the order count go in one form and the order values in a second form, so each
		 * date or count pairs with its value across the two columns.
		 */
		public UnicoFormPanel getPanelHistoricoPedidos() {
		if(panelHistoricoPedidos == null) {
			panelHistoricoPedidos = new UnicoFormPanel();
			panelHistoricoPedidos.setTitulo(XorStringDecoderA.decode(""));
			
			UnicoForm formHistoricoPedidoData = new UnicoForm();
			formHistoricoPedidoData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataUltimoPedido(), 15, false, true);
			formHistoricoPedidoData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataMaiorPedido(), 15, false, true);
			formHistoricoPedidoData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataMenorPedido(), 15, false, true);
			formHistoricoPedidoData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQuantidadeTotalPedido(), 16, false, true);
			panelHistoricoPedidos.add(XorStringDecoderA.decode(""), formHistoricoPedidoData, false);
			
			UnicoForm formHistoricoPedidoValor = new UnicoForm();
			formHistoricoPedidoValor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorUltimoPedido(), 20, false, true);
			formHistoricoPedidoValor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorMaiorPedido(), 20, false, true);
			formHistoricoPedidoValor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorMenorPedido(), 20, false, true);
			formHistoricoPedidoValor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorMedioPedido(), 20, false, true);
			panelHistoricoPedidos.add(XorStringDecoderA.decode(""), formHistoricoPedidoValor, false);
		}
		return panelHistoricoPedidos;
	}
	
	public UnicoDateField getEditDataUltimoPedido() {
		if(editDataUltimoPedido==null) {
			editDataUltimoPedido = new UnicoDateField("");
			editDataUltimoPedido.setEnabled(false);
		}
		return editDataUltimoPedido;
	}

	public UnicoNumberField getEditValorUltimoPedido() {
		if(editValorUltimoPedido == null) {
			editValorUltimoPedido = new UnicoNumberField("", "");
			editValorUltimoPedido.setEnabled(false);
		}
		return editValorUltimoPedido;
	}
	
	public UnicoDateField getEditDataMaiorPedido() {
		if(editDataMaiorPedido==null) {
			editDataMaiorPedido = new UnicoDateField("");
			editDataMaiorPedido.setEnabled(false);
		}
		return editDataMaiorPedido;
	}

	public UnicoNumberField getEditValorMaiorPedido() {
		if(editValorMaiorPedido == null) {
			editValorMaiorPedido = new UnicoNumberField("", "");
			editValorMaiorPedido.setEnabled(false);
		}
		return editValorMaiorPedido;
	}
	
	public UnicoDateField getEditDataMenorPedido() {
		if(editDataMenorPedido==null) {
			editDataMenorPedido = new UnicoDateField("");
			editDataMenorPedido.setEnabled(false);
		}
		return editDataMenorPedido;
	}

	public UnicoNumberField getEditValorMenorPedido() {
		if(editValorMenorPedido == null) {
			editValorMenorPedido = new UnicoNumberField("", "");
			editValorMenorPedido.setEnabled(false);
		}
		return editValorMenorPedido;
	}
	
	public UnicoNumberField getEditQuantidadeTotalPedido() {
		if(editQuantidadeTotalPedido == null) {
			editQuantidadeTotalPedido = new UnicoNumberField("", "");
			editQuantidadeTotalPedido.setEnabled(false);
		}
		return editQuantidadeTotalPedido;
	}
	
	public UnicoNumberField getEditValorMedioPedido() {
		if(editValorMedioPedido == null) {
			editValorMedioPedido = new UnicoNumberField("", "");
			editValorMedioPedido.setEnabled(false);
		}
		return editValorMedioPedido;
	}

	/**
	 * Dates and the total go in the first form. The first and last purchase values go in the
	 * second form.
	 */
	private UnicoFormPanel getPanelHistoricoCompra() {
		if(panelHistoricoCompra == null) {
			panelHistoricoCompra = new UnicoFormPanel();
			panelHistoricoCompra.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm formHistoricoComprasData = new UnicoForm();
			formHistoricoComprasData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataPrimeiraCompra(), 15, false, true);
			formHistoricoComprasData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataUltimaCompra(), 15, false, true);
			formHistoricoComprasData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalCompras(), 20, false, true);
			panelHistoricoCompra.add(XorStringDecoderA.decode(""), formHistoricoComprasData, false);
			UnicoForm formHistoricoCompra2 = new UnicoForm();
			formHistoricoCompra2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorPrimeiraCompra(), 20, false, true);
			formHistoricoCompra2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorUltimaCompra(), 20, false, true);
			panelHistoricoCompra.add(XorStringDecoderA.decode(""), formHistoricoCompra2, false);
		}
		return panelHistoricoCompra;
	}
	
	private UnicoDateField getTxtDataPrimeiraCompra() {
		if (txtDataPrimeiraCompra == null) {
			txtDataPrimeiraCompra = new UnicoDateField(XorStringDecoderA.decode(""));
			txtDataPrimeiraCompra.setEnabled(false);
		}
		return txtDataPrimeiraCompra;
	}

	private UnicoNumberField getTxtValorPrimeiraCompra() {
		if (txtValorPrimeiraCompra == null) {
			txtValorPrimeiraCompra = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorPrimeiraCompra.setEnabled(false);
		}
		return txtValorPrimeiraCompra;
	}
	
	private UnicoDateField getTxtDataUltimaCompra() {
		if (txtDataUltimaCompra == null) {
			txtDataUltimaCompra = new UnicoDateField(XorStringDecoderA.decode(""));
			txtDataUltimaCompra.setEnabled(false);
		}
		return txtDataUltimaCompra;
	}

	private UnicoNumberField getTxtValorUltimaCompra() {
		if (txtValorUltimaCompra == null) {
			txtValorUltimaCompra = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorUltimaCompra.setEnabled(false);
		}
		return txtValorUltimaCompra;
	}	

	public EntidadeView getEntidadeView() {
		return entidadeView;
	}

	public void setEntidadeView(EntidadeView entidadeView) {
		this.entidadeView = entidadeView;
	}
	
	/**
	 * Each lookup runs against the live services every time this is called. A field whose lookup
	 * returns null keeps whatever value it held before, so reloading for another customer can
	 * leave stale dates or values in the order fields.
	 */
	public void carregaDadosHistorico() {
		if (!Util.longNullOuZero(getIdCliente())) {
			Entidade entidade = EntidadeRN.getInstance().buscarPorId(getIdCliente());
			if (entidade != null) {
				getEditDataCadastro().setValor(entidade.getDataCadastro());
			}

			// One variable holds the last, largest and smallest order in turn. Each null result
			// leaves its date and value pair unchanged.
			Dav dav = DavRN.getInstance().buscarUltimoPedido(getIdCliente());
			if (dav != null) {
				getEditDataUltimoPedido().setValor(dav.getData());
				getEditValorUltimoPedido().setValor(dav.getValor());
			}

			dav = DavRN.getInstance().buscarMaiorPedido(getIdCliente());
			if (dav != null) {
				getEditDataMaiorPedido().setValor(dav.getData());
				getEditValorMaiorPedido().setValor(dav.getValor());
			}
			
			dav = DavRN.getInstance().buscarMenorPedido(getIdCliente());
			if (dav != null) {
				getEditDataMenorPedido().setValor(dav.getData());
				getEditValorMenorPedido().setValor(dav.getValor());
			}

			// The order count and average value are written as returned, with no null check.
			getEditQuantidadeTotalPedido().setValor(DavRN.getInstance().buscarQuantidadePedidos(getIdCliente()));

			getEditValorMedioPedido().setValor(DavRN.getInstance().buscarValorMedioPedidos(getIdCliente()));
			
			getEditTotalCompras().setValor(EntidadeRN.getInstance().buscaValorFaturadoPorEntidadeNotaCupom(
					Contexto.getInstance().getSessao(), getIdCliente()));

			getEditTotalPagamentos().setValor(FinanceiroLancamentoRN.getInstance().
					buscarValorPorEntidade(getIdCliente(), TipoFinanceiro.RECEBER));

			// This accumulates the used limit (limit minus available credit) over the
			// per-payment-method rows. It stays zero when the flag is off or there are no rows.
			// That zero later decides how the available limit is computed.
			BigDecimal dividaDependentes = BigDecimal.ZERO;

			//Limite
			ConfiguracaoLimiteCredito configuracaoLimiteCredito = new ConfiguracaoLimiteCredito(
					Contexto.getInstance().getSessao().getFilial());

			// Mirrors the condition used when the credits panel was built. The getter would create
			// the field either way, but it is only on screen in this case.
			if (!isFinanceiroControlaSaldoDevolucao()) {
				getEditSaldoDevolucao().setValor(getValorDevolucao());
			}

			getEditCreditoAtual().setValor(getCalculaValorCreditoAtual());

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
				// A fresh list is always used, so the setFonteDados call below never shares the
				// parent table's list.
				List<LimiteCreditoFormaPgmto> listaLimiteCredito = new ArrayList<>();

				if (getEntidadeView() != null) {
					// For each row in the parent's table, the object returned by clonar() is
					// added. The values set in the loop below land on those returned objects.
					getEntidadeView().getTabelaLimiteCreditoFormaPgmto()
							.getFonteDados()
							.forEach(l -> listaLimiteCredito.add((LimiteCreditoFormaPgmto) l.clonar()));
				} else {
					List<LimiteCreditoFormaPgmto> listaLimitePai =
							LimiteCreditoFormaPgmtoRN.getInstance().buscaPorCliente(getIdCliente());

					listaLimiteCredito.addAll(listaLimitePai);
				}

				// The lookup id starts as the customer's own id. It only changes to the parent's
				// id when the customer is a dependent with no rows of its own.
				Long idClientePai = getIdCliente();
				Entidade clientePai = EntidadeDependenteRN.getInstance().getPaiDoDependente(idClientePai);
				// The customer is a dependent. If it has no rows of its own, the parent's rows are
				// used and looked up under the parent's id. For example, a dependent with no rows
				// and parent id 7 shows parent 7's rows with parent 7's limits. If it does have
				// rows, the table switches to the six-column set. Nothing switches it back, so it
				// keeps six columns on later loads.
				if (clientePai != null) {
					if (Util.listNullOrEmpty(listaLimiteCredito)) {
						idClientePai = clientePai.getId();
						listaLimiteCredito.addAll(
								LimiteCreditoFormaPgmtoRN.getInstance().buscaPorCliente(idClientePai));
					} else {
						//exibe também as colunas de limite e dívida de dependentes
						getTablePanelLimiteFormPgmto().setPreferredSize(new Dimension(600, 150));
						getTabelaHistoricoLimiteCreditoFormaPgmto()
								.reconfigurarTable(getColunasHistoricoLimiteFormaPgmto(true));
					}
				}

				// Each row gets its limit, debt, dependents' debt and available credit from a
				// lookup by lookup id and the row's payment method. The lookup result and the
				// limit and available values it yields must be non-null for this loop to complete.
				for (LimiteCreditoFormaPgmto limite : listaLimiteCredito) {
					LimiteCreditoEntidade limiteCredito = EntidadeRN.getInstance().buscaLimiteCredito(idClientePai,
							limite.getIdFormaPgmto(), configuracaoLimiteCredito);

					limite.setValorLimiteCredito(limiteCredito.getLimiteCredito());
					limite.setDivida(limiteCredito.getDivida());
					limite.setDividaDependentes(limiteCredito.getDividaDependentes());
					limite.setCreditoDisponivel(limiteCredito.getLimiteCreditoDisponivel());

					// When the lookup has a parent limit, the row's parent debt is the parent's
					// total debt minus this row's own debt. For example, 500 minus 120 gives 380.
					if (limiteCredito.getLimiteCreditoPai() != null) {
						limite.setDividaPai(limiteCredito.getLimiteCreditoPai().getDividaTotal()
								.subtract(limiteCredito.getDivida()));
						limite.setValorLimiteCreditoPai(limiteCredito.getLimiteCreditoPai().getLimiteCredito());
					}

					// For example, one row with limit 1000 and 700 available adds 300. A second
					// row with limit 500 and 500 available adds 0. The total is 300.
					dividaDependentes = dividaDependentes.add(limite.getValorLimiteCredito()
							.subtract(limite.getCreditoDisponivel()));
				}

				// The data is replaced first and then the table is told to refresh, so the new
				// rows are drawn.
				this.getTabelaHistoricoLimiteCreditoFormaPgmto().setFonteDados(listaLimiteCredito);
				this.getTabelaHistoricoLimiteCreditoFormaPgmto().fireTableDataChanged();
			}

			// The overall limit is always looked up by the customer's own id, even when the rows
			// above used the parent's id. This runs whether or not the flag is active.
			LimiteCreditoEntidade limiteCreditoEntidade = EntidadeRN
					.getInstance()
					.buscaLimiteCredito(getIdCliente(), configuracaoLimiteCredito);

			getEditDividaAtual().setValor(limiteCreditoEntidade.getDivida());
			getEditDividaDependentes().setValor(limiteCreditoEntidade.getDividaDependentes());

			// With no per-row used limit, the available figure comes straight from the lookup.
			// Otherwise it is the limit minus (total debt minus the per-row used limit). For
			// example, with a limit of 2000, total debt of 900 and a per-row sum of 300, the
			// result is 2000 minus 600, which is 1400.
			getEditLimiteDisponivel().setValor(
					(Util.bigDecimalNullOrZero(dividaDependentes) ?
							limiteCreditoEntidade.getLimiteCreditoDisponivel() :
							limiteCreditoEntidade.getLimiteCredito()
									.subtract(limiteCreditoEntidade.getDividaTotal()
											.subtract(dividaDependentes))));

			getEditLimiteCredito().setValor(limiteCreditoEntidade.getLimiteCredito());

			// Both dates are written as returned, so a null result is passed straight to the
			// field. Only the two values below are replaced with zero when null.
			getTxtDataPrimeiraCompra().setValor(
					EntidadeRN.getInstance().buscarDataValorCompraCliente(getIdCliente(),
							TipoRetornoDataValorCompraCliente.DATA_PRIMEIRA_COMPRA));
			
			getTxtDataUltimaCompra().setValor(
					EntidadeRN.getInstance().buscarDataValorCompraCliente(getIdCliente(),
							TipoRetornoDataValorCompraCliente.DATA_ULTIMA_COMPRA));
			
			// The same lookup returns either a date or a value depending on the requested kind.
			// For the value kinds, the result is cast to BigDecimal here.
			BigDecimal valor = (BigDecimal) EntidadeRN.getInstance().buscarDataValorCompraCliente(getIdCliente(),
							TipoRetornoDataValorCompraCliente.VALOR_PRIMEIRA_COMPRA);
			
			getTxtValorPrimeiraCompra().setValor(valor == null ? BigDecimal.ZERO : valor);
			
			valor = (BigDecimal) EntidadeRN.getInstance().buscarDataValorCompraCliente(getIdCliente(),
					TipoRetornoDataValorCompraCliente.VALOR_ULTIMA_COMPRA);
			
			getTxtValorUltimaCompra().setValor(valor == null ? BigDecimal.ZERO : valor);
		}
	}
	
	/**
	 * Called only when the return-balance field is shown. The current id is passed through, and a
	 * null id is not checked here.
	 */
	public BigDecimal getValorDevolucao() {
		return DevolucaoRN.getInstance().getSaldoDevolucao(getIdCliente());
	}

	/**
	 * The saldo lookup is given the current id and false, and its result is returned unchanged.
	 */
	public BigDecimal getCalculaValorCreditoAtual() {
		return FinanceiroDadoRN.getInstance().buscaSaldoPorEntidade(getIdCliente(), false);
	}

	/**
	 * The flag is read on every call. The panel layout uses the value from construction time,
	 * while carregaDadosHistorico uses the value at load time, so the two can differ if the flag
	 * changes in between.
	 */
	public boolean isFinanceiroControlaSaldoDevolucao() {
		return FuncionalidadeManager.getInstance()
				.isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO);
	}

	public Long getIdCliente() {
		return idCliente;
	}

	/**
	 * This does not trigger a reload. carregaDadosHistorico must be called afterwards for the
	 * fields to reflect the new id.
	 */
	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}
}
