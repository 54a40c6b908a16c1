/*
 * Collects the filters for a product and service sales report in a dialog and hands them, in one
 * call, to CurvaABCProdutosRelatorio, which returns the Remessa. Every widget is created lazily by
 * its getter, so the constructor, the filter-type listener, getFormPanelParametros and executar
 * all work on the same instances. The product/service filter combo drives the rest: its listener
 * swaps the available models and enables or clears the product-only and service-only fields. The
 * chosen filter type is stored under property 655 on each run and read back when the dialog next
 * opens with the SERVICO module active.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdenacaoCurvaABCProdutos;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.commons.modulo.vendas.relatorio.CurvaABCProdutosRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.Modelo;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.TipoFiltroProdutoServico;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CurvaABCProdutosView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 2618150319735272656L;
	
	
	/**
	 * Each widget field stays null until its getter first runs, so other code must always go
	 * through the getter rather than the field.
	 */
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoHierarquiaComponente cbxHierarquiaProduto;
	/**
	 * The only widget field without the private modifier; it is still built lazily by
	 * getCbxVendedor.
	 */
	UnicoCheckBoxListComboBox<Entidade> cbxVendedor;
	private UnicoPromptTextFieldEntidade editFornecedor;
	private UnicoEnumComboBox<Modelo> comboModelo;
	private UnicoEnumComboBox<TipoFiltroProdutoServico> comboTipoFiltroProdutoServico;
	private UnicoCheckBox checkImprimirProdutos;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEnumComboBox<TipoOrdenacaoCurvaABCProdutos> comboOrdenacaoRelatorio;
	
	private UnicoHierarquiaComponente cbxFamilia;

	private UnicoAutoCompletionComboBox comboMarca;
	private UnicoEnumComboBox<IPPT> comboIPPT;
	
	private UnicoEnumComboBox<TipoPedidoEvlarix> comboTipoPedidoEvlarix;
	
	private UnicoHierarquiaComponente cbxHierarquiaGrupoServico;
	
	private UnicoPromptTextFieldListaProdutos ediListaProdutos;

	/**
	 * Restores the last filter type only when services exist; otherwise products are the only
	 * possible filter.
	 */
	public CurvaABCProdutosView() {
		// A second text part is appended to the title only when the SERVICO module is active.
		super(null, XorStringDecoderA.decode("") + (ModuloManager.getInstance().isAtivo(Modulo.SERVICO) ? XorStringDecoderA.decode("") : ""), true);
		
		if(ModuloManager.getInstance().isAtivo(Modulo.SERVICO)){

			// 655: propriedade com o ultimo tipo de filtro usado neste relatorio
			Integer integer = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 655);
			
			// The stored integer is turned back into the enum constant by its id, the same id
			// executar writes with getId().
			TipoFiltroProdutoServico tipoFiltro = EnumUtils.getPorId(TipoFiltroProdutoServico.class, integer);
			
			getComboTipoFiltroProdutoServico().setValor(tipoFiltro);
			
		}else{
			
			// The combo is fixed to PRODUTO and disabled, so the user cannot switch the report to
			// services.
			getComboTipoFiltroProdutoServico().setValor(TipoFiltroProdutoServico.PRODUTO);
			getComboTipoFiltroProdutoServico().setEnabled(false);
			
		}
	}

	public UnicoPromptTextFieldEntidade getEditFornecedor() {
		if (this.editFornecedor == null) {
			// The prompt is limited to FORNECEDOR entities, and its value is passed to the report
			// as a Long id.
			this.editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}

		return this.editFornecedor;
	}

	public UnicoHierarquiaComponente getCbxHierarquiaProduto() {
		if (this.cbxHierarquiaProduto == null) {
			// Hierarchy values come from HierarquiaGrupoProdutoRN, and the last-level-only
			// selection setting is turned off.
			this.cbxHierarquiaProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			this.cbxHierarquiaProduto.setSelecionaApenasUltimoNivel(false);
		}

		return this.cbxHierarquiaProduto;
	}

	public UnicoCheckBoxListComboBox<Entidade> getCbxVendedor() {
		if (this.cbxVendedor == null) {
			this.cbxVendedor = new UnicoCheckBoxListComboBox<Entidade>(XorStringDecoderA.decode(""), null, true);

			// The loader supplies REPRESENTANTE entities as the combo's items; executar later
			// reads their ids from the selected ItemComboBox objects.
			this.cbxVendedor.setCarregarComboboxListener(() -> {
				return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.REPRESENTANTE);
			});
		}
		return this.cbxVendedor;
	}
	
	public UnicoHierarquiaComponente getCbxHierarquiaGrupoServico() {

		if (this.cbxHierarquiaGrupoServico == null) {
			// Built like the product hierarchy but backed by HierarquiaGrupoServicoRN; it is
			// enabled only while the filter is SERVICO.
			this.cbxHierarquiaGrupoServico = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null,
			                                                               HierarquiaGrupoServicoRN.getInstance());
			this.cbxHierarquiaGrupoServico.setSelecionaApenasUltimoNivel(false);
		}

		return this.cbxHierarquiaGrupoServico;
	}

	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (this.cbxFilial == null)
			this.cbxFilial = new UnicoEscolhaEmpresaFilial();

		return this.cbxFilial;
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			// The period defaults to the dates returned by DataHoraFactory's month start and month
			// end helpers.
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}

		return this.editPeriodo;
	}
	
	/**
	 * Shown in the form only when FAMILIA_PRODUTO is active, yet executar always reads it, so its
	 * id is null when nothing was chosen.
	 */
	private UnicoPromptTextFieldListaProdutos getEdiListaProdutos() {
		if(this.ediListaProdutos == null) {
			this.ediListaProdutos = new UnicoPromptTextFieldListaProdutos();
		}
		return ediListaProdutos;
	}

	public UnicoEnumComboBox<Modelo> getComboModelo() {
		if (this.comboModelo == null) {
			this.comboModelo = new UnicoEnumComboBox<>(Modelo.class, XorStringDecoderA.decode(""));
		}

		return this.comboModelo;
	}

	public UnicoEnumComboBox<TipoFiltroProdutoServico> getComboTipoFiltroProdutoServico() {
		if (this.comboTipoFiltroProdutoServico == null) {
			this.comboTipoFiltroProdutoServico = new UnicoEnumComboBox<>(TipoFiltroProdutoServico.class, XorStringDecoderA.decode(""));
			
			// This default is assigned before the listener is attached, so setting it does not run
			// the listener.
			this.comboTipoFiltroProdutoServico.setValor(TipoFiltroProdutoServico.PRODUTO);
			
			this.comboTipoFiltroProdutoServico.addItemListener(event ->{
				// Reacting only to SELECTED skips the matching DESELECTED event, so one change of
				// filter runs this body once.
				if(event.getStateChange() == ItemEvent.SELECTED){
					if(this.comboTipoFiltroProdutoServico.getSelectedItem() != null){
	        			// The models offered follow the chosen filter type, but with GRUPO_SERVICO
	        			// active every Modelo constant is offered instead.
	        			Modelo[] modelos = this.comboTipoFiltroProdutoServico.getSelectedItem().getModelos();
	        			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO)){
			        		modelos = Modelo.values();
	        			}
	        			
	        			getComboModelo().setListaValores(modelos);
	        		}

					TipoFiltroProdutoServico selectedItem = this.comboTipoFiltroProdutoServico.getSelectedItem();
					
					// Product-only fields are enabled only for PRODUTO and the service hierarchy
					// only for SERVICO, so a third filter value, if any, disables both groups.
					this.getCbxHierarquiaProduto().setEnabled(TipoFiltroProdutoServico.PRODUTO.equals(selectedItem));
					this.getEditFornecedor().setEnabled(TipoFiltroProdutoServico.PRODUTO.equals(selectedItem));
					this.getComboIPPT().setEnabled(TipoFiltroProdutoServico.PRODUTO.equals(selectedItem));
					
					this.getCbxHierarquiaGrupoServico().setEnabled(TipoFiltroProdutoServico.SERVICO.equals(selectedItem));
					// The family widget is touched only when FAMILIA_PRODUTO is active, which is
					// the only case in which the form shows it.
					if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO))
						getCbxFamilia().setEnabled(TipoFiltroProdutoServico.PRODUTO.equals(selectedItem));
						
					// Leaving PRODUTO clears the product-only filters so hidden values are not
					// sent to the report.
					if(!TipoFiltroProdutoServico.PRODUTO.equals(selectedItem)){
						// Index 0 selects the combo's first entry rather than a specific IPPT
						// constant.
						this.getComboIPPT().setSelectedIndex(0);
						this.getCbxHierarquiaProduto().setValor(null);
						this.getEditFornecedor().setValor((Long)null);
						
						if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO))
							this.getCbxFamilia().setValor(null);
					}
				}
			});
		}

		return this.comboTipoFiltroProdutoServico;
	}

	public UnicoCheckBox getCheckImprimirProdutos() {
		if (this.checkImprimirProdutos == null) {
			// As with the window title, a second text part is added to the label only when the
			// SERVICO module is active.
			this.checkImprimirProdutos = new UnicoCheckBox(XorStringDecoderA.decode("").concat(ModuloManager.getInstance().isAtivo(Modulo.SERVICO) ? XorStringDecoderA.decode("") : ""), "");
		}

		return this.checkImprimirProdutos;
	}

	public UnicoEnumComboBox<TipoOrdenacaoCurvaABCProdutos> getComboOrdenacao() {
		if (this.comboOrdenacaoRelatorio == null) {
			this.comboOrdenacaoRelatorio = new UnicoEnumComboBox<>(TipoOrdenacaoCurvaABCProdutos.class, XorStringDecoderA.decode(""));
		}

		return this.comboOrdenacaoRelatorio;
	}

	public UnicoEnumComboBox<TipoPedidoEvlarix> getComboTipoPedidoEvlarix() {
		if (this.comboTipoPedidoEvlarix == null) {
			this.comboTipoPedidoEvlarix = new UnicoEnumComboBox<>(TipoPedidoEvlarix.class, true, XorStringDecoderA.decode(""));
		}

		return this.comboTipoPedidoEvlarix;
	}
	
	private UnicoHierarquiaComponente getCbxFamilia() {
		if (this.cbxFamilia == null) {
			this.cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
		}

		return this.cbxFamilia;
	}
	
	public UnicoAutoCompletionComboBox getComboMarca() {
		if (this.comboMarca == null) {
			this.comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// Brands are loaded for the current session's context each time the combo asks for its
			// items.
			this.comboMarca.setCarregarComboboxListener(()->{
				return MarcaRN.getInstance().getCombo(Contexto.getInstance().getSessao());
			});
		}

		return this.comboMarca;
	}
	
	public UnicoEnumComboBox<IPPT> getComboIPPT() {
		if (this.comboIPPT == null) {
			this.comboIPPT = new UnicoEnumComboBox<>(IPPT.class, true, XorStringDecoderA.decode(""));
			// MERCADORIA_DE_TERCEIROS is removed right after creation, so it can never be chosen
			// or sent to the report.
			this.comboIPPT.removeItem(IPPT.MERCADORIA_DE_TERCEIROS);
		}

		return this.comboIPPT;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		
		// The vendor ids are gathered from the multi-select combo, e.g. two representatives with
		// ids 7 and 12 give [7, 12].
		List<Long> idsVedndedor = new ArrayList<>();
		
		Object[] selectedObjects = this.getCbxVendedor().getSelectedObjects();
		// No selection leaves the list empty instead of passing null to the report.
		if(selectedObjects != null){
			for (Object object : selectedObjects) {
				ItemComboBox itemCombo = (ItemComboBox) object;
				idsVedndedor.add((Long) itemCombo.getId());
			}
		}
		// guarda o tipo de filtro escolhido para a proxima abertura
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
												   655, 
												   this.getComboTipoFiltroProdutoServico().getValor().getId());
		// getValor() is read twice; a null value yields a null list id.
		Long listaProdutosId = getEdiListaProdutos().getValor() != null ? getEdiListaProdutos().getValor().getId() : null;
		
		CurvaABCProdutosRelatorio relatorio = new CurvaABCProdutosRelatorio();
		
		// Arguments are positional and must follow getRelatorio's parameter order. Sorting uses
		// the chosen ordering only when UnicoSistema.isGnioOrPlus() is true, otherwise
		// VALOR_VENDA. The family, Evlarix type and list values are read even when their widgets
		// were never added to the form.
		return relatorio.getRelatorio(this.getSaidaRelatorio(), 
									  this.getEditPeriodo().getDataInicial(), 
				                      this.getEditPeriodo().getDataFinal(), 
				                      this.getCbxHierarquiaProduto().getValor(),
									  this.getEditFornecedor().getValor(), 
									  this.getCbxFilial().getFiliais(),
									  this.getCbxFamilia().getValor(),
									  this.getComboModelo().getValor(),
									  this.getCheckImprimirProdutos().isSelected(), 
				                      UnicoSistema.isGnioOrPlus()
						                  ? this.getComboOrdenacao().getValor()
						                  : TipoOrdenacaoCurvaABCProdutos.VALOR_VENDA,
				                      		this.getComboTipoFiltroProdutoServico().getValor(),
				                      		this.getComboTipoPedidoEvlarix().getValor(),
				                      		this.getCbxHierarquiaGrupoServico().getValor(),
				                      		this.getComboMarca().getValorLong(),
				                      		this.getComboIPPT().getValor(),
				                      		idsVedndedor,
				                      		listaProdutosId);
				                      
	}

	/**
	 * Builds a single UnicoForm whose rows depend on active modules and features; each component
	 * comes from the same lazy getter that executar reads.
	 */
	@Override
    public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel formPanel = new UnicoFormPanel<>();

		UnicoForm formPrincipal = new UnicoForm(XorStringDecoderA.decode(""));

		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoFiltroProdutoServico(), 35, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboIPPT(), 50, false, true);
		// The Evlarix order-type combo is shown only with the EVLARIX module, though executar
		// passes its value in every case.
		if(ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)){
			formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoPedidoEvlarix(), 35, false, true);
		}
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxVendedor(), 35, false, true);
		
		// The supplier prompt and its text display are added as two separate components, one right
		// after the other.
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditFornecedor(), 20, false, false);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditFornecedor().getTextDisplay(), 50, false, true);
		
		// The product-list prompt and its display are shown only under FAMILIA_PRODUTO, the same
		// condition that governs the family hierarchy.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEdiListaProdutos(), 20, false, false);
			formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, this.getEdiListaProdutos().getTextDisplay(), 50, false, true);
		}
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxHierarquiaProduto(), 70, false, true);

		// The service hierarchy row exists only when GRUPO_SERVICO is active; the same flag widens
		// the model list in the filter listener.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO))
			formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxHierarquiaGrupoServico(), 70, false, true);
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO))
			formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxFamilia(), 50, false, true);
		
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboMarca(), 50, false, true);
		// The ordering combo is always shown, but executar uses its value only when isGnioOrPlus()
		// is true.
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboOrdenacao(), 35, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboModelo(), 35, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckImprimirProdutos(), 40, false, true);

		formPanel.add(formPrincipal);

		return formPanel;
	}

}
