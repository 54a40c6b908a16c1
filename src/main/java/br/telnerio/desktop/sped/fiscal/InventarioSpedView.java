/*
 * Builds the Swing form panel that edits an inventory header and its item grid. The header holds
 * period, inventory date, reason, cost method and H010/H020 options, and a second tab holds a
 * block E adjustment type and code. Item entry starts from exactly one of three selectors:
 * hierarchy group, NCM or single product. atualizarComponentes then disables the other two and
 * fills the aliquot and CST or CSOSN. The OK button runs gravaLancamento, which turns the
 * selection into a product list, skips products already in the grid, and either appends items or
 * overwrites the row loaded by alterarLancamento. The shared field idItem carries that
 * insert-or-edit state, and limparCampos resets it to -1.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteBlocoE;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoBaseInventarioSpedItem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSpedItem;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.sped.fiscal.MotivoInventario;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoTributacaoInventario;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

public class InventarioSpedView extends UnicoFormPanel<InventarioSped> {
	
	private UnicoDateField editAnoMes;
	private UnicoCheckBox checkGeraRegistroH020;
	private UnicoCheckBox checkEnviarInativos;
	private UnicoCheckBox checkCalcularImpostoPresumido;
	private UnicoDateField editDataInventario;
	private UnicoTextField editDescricaoComplementarH010Cabecalho;
	private UnicoEnumComboBox<MotivoInventario> comboMotivoInventario;
	private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
	private UnicoTextField editDescricaoComplementarH010Item;
	private UnicoCheckBox checkEscriturarH010ComValorH020;
	
	private UnicoEnumComboBox<TipoTributacaoInventario> comboTipoTributacaoInventarioH020;
	private UnicoEnumComboBox<TipoCalculoBaseInventarioSpedItem> comboTipoBaseCabecalho;

	private UnicoFormPanel<?> panelItem;
	private UnicoTableBotoesPanel panelTable;
	private UnicoTable<InventarioSpedItem> tableItens;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoOkGrupo;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoIncluirProdutosST;
	
	/**
	 * Edit state shared by alterarLancamento, gravaLancamento, produtoJaIncluso and limparCampos.
	 * The value -1 means the next save inserts new rows. Any other value is the table row index
	 * loaded for editing, which gravaLancamento overwrites and produtoJaIncluso ignores when
	 * looking for duplicates.
	 */
	private int idItem = -1;
	private UnicoHierarquiaComponente comboHierarquia;
	private UnicoNumberField txtPercentualMVA;
	private UnicoEnumComboBox<CstICMS> comboCSTProduto;
	private UnicoEnumComboBox<CstSNICMS> comboCSOSNProduto;
	private UnicoNcmTableComboBox	   comboNcm;
	private UnicoPromptTextFieldProduto txtProduto;
	/**
	 * Unlike the other component fields this one has package access, so any class in this package
	 * can reach it without the getter; the getter still creates it on first use.
	 */
	UnicoEnumComboBox<TipoCalculoBaseInventarioSpedItem> comboTipoBase;
	private UnicoNumberField txtAliquota;
	private UnicoCheckBox checkBuscarPrecoUltimaCompraSemST;
	private UnicoNumberField txtValorUnitario; 
	private UnicoFormPanel<?> panelOutros;
	private UnicoEnumComboBox<TipoAjusteBlocoE> comboTipoAjusteBlocoE;
	private UnicoTextField txtCodigoAjusteE111;
	
	public InventarioSpedView() {
		
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		
		// F2, F3 and F4 are bound to the include, alter and delete actions. Calling the getters
		// here creates the buttons before initComponents lays them out; because every getter is
		// lazy, the later layout calls receive these same instances.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, this.getBotaoIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, this.getBotaoAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, this.getBotaoExcluir().getActionPerformed());
		
		initComponents();
	}

	public void initComponents() {
		setTitulo("");

		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAnoMes(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCalculoCusto(), 25, true, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInventario(), 15, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoInventario(), 60, true, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckGeraRegistroH020(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckEscriturarH010ComValorH020(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckEnviarInativos(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoTributacaoInventarioH020(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoBaseCabecalho(), 50, true);
		// The presumed-tax checkbox is only placed on the form when the branch SPED parameter
		// isCalcularDifICMSSTVarejista is on. getPanelTable checks the same parameter before
		// adding the ST products button, so both controls appear or are absent together.
		if (Contexto.getInstance().getFilial().getParametroSpedFiscal().isCalcularDifICMSSTVarejista()){
			form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCalcularImpostoPresumido(), 40, true);	
		}		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricaoComplementarH010Cabecalho(), 80, true);
		
		add(XorStringDecoderA.decode(""), form, true);
		
		// The item panel is added before addNovaTab and the adjustments panel after it, so this
		// call order decides which panel lands in which tab.
		add(XorStringDecoderA.decode(""), getPanelItem(), true);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelOutros(),  true);
		
	}

	/**
	 * Lazily builds the item entry form (selectors, tax fields, description and OK button) and
	 * stacks the item table panel beneath it. The same instance is returned on every later call.
	 */
	public UnicoFormPanel<?> getPanelItem() {
		if (panelItem == null) {
			panelItem = new UnicoFormPanel<>();
		
			UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboHierarquia(), 50, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcm(), 20, false, true);
						
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 30, false, false);
			// The product prompt exposes a separate display component, placed next to the code
			// field so the selected product's text shows beside it.
			form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 45, false, true); 					
			
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoBase(), 45, false, false);
			
			form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBuscarPrecoUltimaCompraSemST(), 50, false, true);
			
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorUnitario(), 10, false, false);
			
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualMVA(), 10, false, true);
			
			// Only the tax code combo matching the branch regime is placed on the form: CSOSN for
			// Simples Nacional, CST otherwise. The other combo is still created and written to by
			// alterarLancamento and limparCampos, but it never becomes visible.
			if (Contexto.getInstance().getFilial().isSimplesNacional()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCSOSNProduto(), 30, false, false);
			} else {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCSTProduto(), 30, false, false);	
			}
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquota(), 10, false, false);
		
			
			form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricaoComplementarH010Item(), 40, false, false);
			form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkGrupo(), 10, true);
					
			panelItem.add(XorStringDecoderA.decode(""), form, true);
			panelItem.add(XorStringDecoderA.decode(""), getPanelTable(), true);
		}
		return panelItem;
	}

    public UnicoFormPanel<?> getPanelOutros() {
        if (panelOutros == null) {
        	panelOutros = new UnicoFormPanel<>();
        	
            UnicoForm formOutros = new UnicoForm("");
            formOutros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAjusteBlocoE(), 70, true);
            formOutros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoAjusteE111(), 10, true);
            
        	panelOutros.add(XorStringDecoderA.decode(""), formOutros, true);
            
          
        }
        return panelOutros;
    }
    
	public UnicoTableBotoesPanel getPanelTable() {
		if (panelTable == null) {
			panelTable = new UnicoTableBotoesPanel();
			// Fixed table size of 760 by 220, with every button of the side bar sized 90 by 50.
			panelTable.setPreferredSize(new Dimension(760, 220));
			panelTable.setLarguraPadraoBotao(90);
			panelTable.setAlturaPadraoBotao(50);
			panelTable.setTable(getTableItens());
			panelTable.addBotao(getBotaoIncluir());
			panelTable.addBotao(getBotaoAlterar());
			panelTable.addBotao(getBotaoExcluir());
			if (Contexto.getInstance().getFilial().getParametroSpedFiscal().isCalcularDifICMSSTVarejista()){
				panelTable.addBotao(getBotaoIncluirProdutosST());
			}	
		}
		return panelTable;
	}

	/**
	 * The hierarchy selector triggers atualizarComponentes from two paths. One is a prompt
	 * selection, handled by the lambda. The other is a typed change detected on focus loss. Both
	 * paths refresh only when the value really changed.
	 */
	private UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			comboHierarquia = new UnicoHierarquiaComponente("",
					9, HierarquiaGrupoProdutoCommonRN.getInstance());

			comboHierarquia.setAcaoSelecaoPromptListener((Long valorAntigo, Long valorNovo) -> {
					// Refreshes when exactly one side is null or zero, or when the old value is
					// non-null and differs. Example: old 5, new null gives false versus true, so
					// it refreshes. Old 5, new 5 does nothing. Old null, new 0 is treated as no
					// change, because both count as empty and the old value is null.
					if (Util.longNullOuZero(valorAntigo) != Util.longNullOuZero(valorNovo) 
							|| (valorAntigo != null && !valorAntigo.equals(valorNovo))) {
						atualizarComponentes();
					}
				});
			
			comboHierarquia.addFocusListener(new FocusAdapter() {
				// Holds the value seen when the field gained focus, so focusLost can tell whether
				// the user changed it while focused.
				Long valorAnterior = null;
				
				@Override
				public void focusGained(FocusEvent evento) {
					this.valorAnterior = comboHierarquia.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					Long valor = comboHierarquia.getValor();
					// Same rule as the prompt listener, applied to the snapshot from focusGained.
					// Example: focus gained with 3, lost with 7, so the second clause fires and
					// the dependent fields refresh.
					if (Util.longNullOuZero(valor) != Util.longNullOuZero(this.valorAnterior) || !(this.valorAnterior == null || this.valorAnterior.equals(valor))) {
						atualizarComponentes();
					}
				}
			});
		}
		return comboHierarquia;
	}
	
	public UnicoNcmTableComboBox getComboNcm() {
		if (comboNcm == null) {
			comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
			// Same change test as for the hierarchy: any transition between empty (null or zero)
			// and set, or a change from one non-null id to another, refreshes the dependent
			// components.
			comboNcm.setAcaoSelecaoPromptListener((Long valorAntigo, Long valorNovo) -> {
					if (Util.longNullOuZero(valorAntigo) != Util.longNullOuZero(valorNovo)
							|| (valorAntigo != null && !valorAntigo.equals(valorNovo))) {
						atualizarComponentes();
					}
				});
			
			// The focus listener goes on the combo's editor component instead of the combo itself,
			// because that is where typing happens and where focus events arrive.
			comboNcm.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				Long valorAnterior = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valorAnterior = comboNcm.getValorLong();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					Long valor = comboNcm.getValorLong();
					if (Util.longNullOuZero(valor) != Util.longNullOuZero(this.valorAnterior) || !(this.valorAnterior == null || this.valorAnterior.equals(valor))) {
						atualizarComponentes();
					}
				}
			});
		}

		return comboNcm;
	}	
	
	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			txtProduto.setValidaComponenteAoGravar(false);;
			txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
			// Products are compared with equals. A switch between null and non-null, or a change
			// to a different product, triggers atualizarComponentes; reselecting an equal product
			// does not.
			txtProduto.setAcaoSelecaoPromptListener((Produto valorAntigo, Produto valorNovo) -> {
					if (((valorAntigo != null) != (valorNovo != null))
					|| (valorAntigo != null && !valorAntigo.equals(valorNovo))) {						
							atualizarComponentes();
					}
				});
				
			txtProduto.addFocusListener(new FocusAdapter() {
				// Snapshot of the product at focus gain. focusLost compares against it so edits
				// typed directly into the field also refresh the aliquot and tax code.
				Produto produtoAnterior = null;
				
				@Override
				public void focusGained(FocusEvent evento) {
					this.produtoAnterior = txtProduto.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					Produto valor = txtProduto.getValor();
					if (((this.produtoAnterior != null) != (valor != null)) 
							|| !(this.produtoAnterior == null || this.produtoAnterior.equals(valor))) {
						atualizarComponentes();
					}
				}
			});			
		}
		return txtProduto;
	}
	
	public UnicoEnumComboBox<TipoCalculoBaseInventarioSpedItem> getComboTipoBase() {
		if (comboTipoBase == null) {
			comboTipoBase = new UnicoEnumComboBox<>(TipoCalculoBaseInventarioSpedItem.class, XorStringDecoderA.decode(""));
			// Defaults to H010, which limparCampos also restores. The attached focus listener
			// receives this view so it can call back into it.
			comboTipoBase.setValorDefault(TipoCalculoBaseInventarioSpedItem.H010);
			comboTipoBase.addFocusListener(new InventarioSpedViewTipoBaseListener(this));	
		}
		return comboTipoBase;
	}

	public UnicoEnumComboBox<TipoCalculoBaseInventarioSpedItem> getComboTipoBaseCabecalho() {
		if (comboTipoBaseCabecalho == null) {
			// The header combo offers only the two H010 calculation bases, not the full enum used
			// by the item combo.
			comboTipoBaseCabecalho = new UnicoEnumComboBox<>(TipoCalculoBaseInventarioSpedItem.class,
					Arrays.asList(TipoCalculoBaseInventarioSpedItem.H010, TipoCalculoBaseInventarioSpedItem.H010_UNITARIO), true,
					XorStringDecoderA.decode(""));
		}
		return comboTipoBaseCabecalho;
	}

	/**
	 * Enables the last-purchase checkbox only for UNITARIO_SEM_ST_MVA_ADICIONAR. The unit value
	 * field is editable only for that type and only while the checkbox is unchecked. The MVA field
	 * is switched on for that type but never switched off here, so an earlier enable stays until
	 * limparCampos. Example: base MVA disables both checkbox and unit value and leaves the MVA
	 * field as it was.
	 */
	final void atualizarComponentePrecoUnitario(TipoCalculoBaseInventarioSpedItem tipoBase) {
		boolean habilitar = TipoCalculoBaseInventarioSpedItem.UNITARIO_SEM_ST_MVA_ADICIONAR.equals(tipoBase);
		this.getCheckBuscarPrecoUltimaCompraSemST().setEnabled(habilitar);
		this.getTxtValorUnitario().setEnabled(habilitar && !this.getCheckBuscarPrecoUltimaCompraSemST().isSelected());
		if (habilitar) {
			this.getTxtPercentualMVA().setEnabled(true);
		}
	}
	
	public UnicoEnumComboBox<TipoAjusteBlocoE> getComboTipoAjusteBlocoE() {
        if(comboTipoAjusteBlocoE == null) {
        	comboTipoAjusteBlocoE = new UnicoEnumComboBox<>(TipoAjusteBlocoE.class, XorStringDecoderA.decode(""));
        	comboTipoAjusteBlocoE.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					// Runs on every item state event, both selection and deselection, so the E111
					// code field is enabled exactly while CALCULO_1 is the current value.
					boolean calculo1 = TipoAjusteBlocoE.CALCULO_1.equals(comboTipoAjusteBlocoE.getValor());
					getTxtCodigoAjusteE111().setEnabled(calculo1);					
				}	
			});
        }
		return comboTipoAjusteBlocoE;
	}
	
	public UnicoTextField getTxtCodigoAjusteE111() {
        if(txtCodigoAjusteE111 == null) {
        	txtCodigoAjusteE111 = new UnicoTextField(XorStringDecoderA.decode(""));
        }
		return txtCodigoAjusteE111;
	}
	
	/**
	 * Picks the MVA percentage in order. First comes the selected product's ICMS ST value, when
	 * its ST modality is MARGEM_VALOR_AGREGADO. Otherwise it uses the ICMS ST value of the
	 * selected hierarchy group, looked up by id. If neither applies it writes zero. A product with
	 * another modality falls through to the group branch, and a group id not found in the lookup
	 * leaves zero.
	 */
	final void atualizarMVA() {
		BigDecimal valor = BigDecimal.ZERO;
		if ((getTxtProduto().getValor() != null) && ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(getTxtProduto().getValor().getModalidadeIcmsST())) {
			valor = getTxtProduto().getValor().getValorIcmsST();
		} else {
			if (!Util.longNullOuZero(getComboHierarquia().getValor())) {
				HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoCommonRN.getInstance().buscarPorId(getComboHierarquia().getValor());
				if (hierarquia != null) {
					valor = hierarquia.getValorIcmsST();
				}
			}
		}
		getTxtPercentualMVA().setValor(valor);
	}

	public UnicoNumberField getTxtPercentualMVA() {
		if (txtPercentualMVA == null) {
			txtPercentualMVA = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Starts disabled. alterarLancamento, atualizarComponentePrecoUnitario and code
			// outside this class can enable it, and limparCampos disables it again.
			txtPercentualMVA.setEnabled(false);
		}
		return txtPercentualMVA;
	}

	public UnicoTextField getEditDescricaoComplementarH010Item() {
		if (editDescricaoComplementarH010Item == null) {
			editDescricaoComplementarH010Item = new UnicoTextField(256, XorStringDecoderA.decode(""));
		}
		return editDescricaoComplementarH010Item;
	}

	public UnicoCheckBox getCheckEscriturarH010ComValorH020() {
		if (checkEscriturarH010ComValorH020 == null) {
			checkEscriturarH010ComValorH020 = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Starts disabled; the item listener on the H020 checkbox enables it only while that
			// checkbox is selected.
			checkEscriturarH010ComValorH020.setEnabled(false);
		}
		return checkEscriturarH010ComValorH020;
	}
	
	public UnicoEnumComboBox<TipoTributacaoInventario> getComboTipoTributacaoInventarioH020() {
		if (comboTipoTributacaoInventarioH020 == null) {
			comboTipoTributacaoInventarioH020 = new UnicoEnumComboBox<>(TipoTributacaoInventario.class, true, XorStringDecoderA.decode(""));
		}
		return comboTipoTributacaoInventarioH020;
	}

	public UnicoTable<InventarioSpedItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<InventarioSpedItem>(
					this.getColunasTableModel());
		}
		return tableItens;
	}

	/**
	 * Builds six column definitions in order. Only the fourth column depends on the regime, and
	 * both branches give it width 130. The third, fifth and sixth columns share one
	 * BigDecimalCellRenderer constructed with 2.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> colunasTabela = new ArrayList<UnicoTableModelTwoColuna>();
		
		colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, renderer));
		if (Contexto.getInstance().getFilial().isSimplesNacional()) {
			colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));
		} else {
			colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));
		}
		colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, renderer));
		colunasTabela.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, renderer));
		
		return colunasTabela;
	}

	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluir.addActionListener(evento ->  {
				// Switching to insert mode: limparCampos resets every item field and sets idItem
				// back to -1 before focus goes to the hierarchy selector.
				limparCampos(true);
				getComboHierarquia().grabFocus();
			});
		}
		return botaoIncluir;
	}
	
	
	public UnicoButton getBotaoIncluirProdutosST() {
		if (botaoIncluirProdutosST == null) {
			botaoIncluirProdutosST = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.INCLUIR);
			// Appends one item for every product returned by buscarProdutosComST. These rows get
			// only code, description, id and the ST tax code matching the regime. There is no
			// duplicate check and idItem is not touched, and the table is refreshed once after the
			// loop.
			botaoIncluirProdutosST.addActionListener(evento ->  {
				List<MapResultSet> produtos = ProdutoCommonRN.getInstance()
					.buscarProdutosComST();
				for (MapResultSet p : produtos) {
					InventarioSpedItem item = new InventarioSpedItem();
					
					// Simples Nacional branches get the CSOSN for ICMS charged earlier by
					// substitution; other branches get CST SUBSTITUICAO_TRIBUTARIA.
					if (Contexto.getInstance().getFilial().isSimplesNacional()) {
						item.setCsosn(CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA);
					} else {
						item.setCst(CstICMS.SUBSTITUICAO_TRIBUTARIA);
					}
					
					item.setCodigoProduto((String) p.get(XorStringDecoderA.decode("")));
					item.setProdutoDescricao((String) p.get(XorStringDecoderA.decode("")));
					item.setIdItem((Long) p.get(""));
					
					getTableItens().getModelo().add(item);
				}
				getTableItens().fireTableDataChanged();		
				
			});
		}
		return botaoIncluirProdutosST;
	}

	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAlterar.addActionListener(evento -> alterarLancamento());
		}
		return botaoAlterar;
	}

	/**
	 * Loads the selected row into the item fields and enters edit mode by storing its index in
	 * idItem. The tax combo for the current regime is enabled and filled, while the other is
	 * disabled and cleared. The hierarchy selector is disabled and the product is set by id,
	 * because an edit always targets a single product. Nothing happens when no row is selected.
	 */
	public void alterarLancamento() {
		if (getTableItens().getSelectedRow() >= 0) {
			// Must be set before gravaLancamento runs, so the save overwrites this row and
			// produtoJaIncluso does not report the row's own product as a duplicate.
			this.idItem = getTableItens().getSelectedRow();
			InventarioSpedItem item = getTableItens().getModelo().get(getTableItens().getSelectedRow());
			if (item != null) {
				if (Contexto.getInstance().getFilial().isSimplesNacional()) {
					getComboCSOSNProduto().setEnabled(true);
					getComboCSOSNProduto().setValor(item.getCsosn());
					getComboCSOSNProduto().grabFocus();
					getComboCSTProduto().setEnabled(false);			
					getComboCSTProduto().setValor(null);
				} else {
					getComboCSTProduto().setEnabled(true);
					getComboCSTProduto().setValor(item.getCst());
					getComboCSTProduto().grabFocus();
					getComboCSOSNProduto().setEnabled(false);			
					getComboCSOSNProduto().setValor(null);
				}
				getComboHierarquia().setEnabled(false);
				getTxtProduto().setEnabled(true);
				getTxtProduto().setValor(item.getIdItem());
				
				getTxtAliquota().setValor(item.getAliquota());
				getTxtPercentualMVA().setValor(item.getPercentualMva());
				getComboTipoBase().setValor(item.getTipoCalculoBase());
							
				
				// MVA is editable only for the MVA, MVA_ADICIONAR and UNITARIO_MVA_ADICIONAR
				// bases. atualizarComponentePrecoUnitario below can additionally enable it for
				// UNITARIO_SEM_ST_MVA_ADICIONAR.
				getTxtPercentualMVA().setEnabled(
						TipoCalculoBaseInventarioSpedItem.MVA.equals(item
								.getTipoCalculoBase())
								|| TipoCalculoBaseInventarioSpedItem.MVA_ADICIONAR
										.equals(item.getTipoCalculoBase())
								|| TipoCalculoBaseInventarioSpedItem.UNITARIO_MVA_ADICIONAR
										.equals(item.getTipoCalculoBase()));
				getEditDescricaoComplementarH010Item().setValor(item.getDescricaoComplementar());

				
				getCheckBuscarPrecoUltimaCompraSemST().setValor(item.isBuscarPrecoUltimaCompraSemST());
				// When the row fetches its price from the last purchase, the stored unit value is
				// not loaded into the field. The field keeps whatever it held, and the checkbox
				// state disables it anyway.
				if (!item.isBuscarPrecoUltimaCompraSemST()) {
					getTxtValorUnitario().setValor(item.getValorUnitario());
				}
				this.atualizarComponentePrecoUnitario(item.getTipoCalculoBase());
			}
			
			// Focus ends on the product field, after the earlier grabFocus on the tax combo.
			UtilDesktop.setFocoNoComponente(getTxtProduto());
		}
	}

	public UnicoDateField getEditAnoMes() {
		if (editAnoMes == null) {
			editAnoMes = new UnicoDateField(XorStringDecoderA.decode(""));
			editAnoMes.setMascara(XorStringDecoderA.decode(""));
			// Required but excluded from the component validation on save; it is also registered
			// as the panel's default component.
			editAnoMes.setObrigatorio(true);
			editAnoMes.setValidaComponenteAoGravar(false);
			setComponentDefault(editAnoMes);
		}
		return editAnoMes;
	}

	public UnicoNumberField getTxtAliquota() {
		if (txtAliquota == null) {
			txtAliquota = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtAliquota;
	}

	public UnicoDateField getEditDataInventario() {
		if (editDataInventario == null) {
			this.editDataInventario = new UnicoDateField("");
			this.editDataInventario.setObrigatorio(true);
		}
		return this.editDataInventario;
	}
	
	public UnicoTextField getEditDescricaoComplementarH010Cabecalho() {
		if (editDescricaoComplementarH010Cabecalho == null) {
			this.editDescricaoComplementarH010Cabecalho = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return this.editDescricaoComplementarH010Cabecalho;
	}
	
	public UnicoEnumComboBox<MotivoInventario> getComboMotivoInventario() {
		if (comboMotivoInventario == null) {
			comboMotivoInventario = new UnicoEnumComboBox<>(MotivoInventario.class, XorStringDecoderA.decode(""));
			comboMotivoInventario.setValorDefault(MotivoInventario.PERIODO);
		}
		return comboMotivoInventario;
	}

	public UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
		if (comboCalculoCusto == null) {
			comboCalculoCusto = new UnicoEnumComboBox<>(TipoCalculoCusto.class, "");
			// New inventories default to the CUSTO_MEDIO_DATA cost method, as the motive combo
			// above defaults to PERIODO.
			comboCalculoCusto.setValorDefault(TipoCalculoCusto.CUSTO_MEDIO_DATA);
		}
		return comboCalculoCusto;
	}
	
	public UnicoEnumComboBox<CstICMS> getComboCSTProduto() {
		if (comboCSTProduto == null) {
			comboCSTProduto = new UnicoEnumComboBox<>(CstICMS.class, XorStringDecoderA.decode(""));
		}
		return comboCSTProduto;
	}
	
	public UnicoEnumComboBox<CstSNICMS> getComboCSOSNProduto() {
		if (comboCSOSNProduto == null) {
			comboCSOSNProduto = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decode(""));
		}
		return comboCSOSNProduto;
	}

	public UnicoCheckBox getCheckGeraRegistroH020() {
		if (checkGeraRegistroH020 == null) {
			checkGeraRegistroH020 = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
			// Keeps the H010-with-H020-value checkbox usable only while H020 generation is
			// selected.
			checkGeraRegistroH020.addItemListener(evento ->  {
				getCheckEscriturarH010ComValorH020().setEnabled(checkGeraRegistroH020.isSelected());
			});
		}
		return checkGeraRegistroH020;
	}
	
	public UnicoCheckBox getCheckEnviarInativos() {
		if (checkEnviarInativos == null) {
			checkEnviarInativos = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
			checkEnviarInativos.setEnabled(true);
		}
		return checkEnviarInativos;
	}

	public UnicoCheckBox getCheckCalcularImpostoPresumido() {
		if (checkCalcularImpostoPresumido == null) {
			checkCalcularImpostoPresumido = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
			checkCalcularImpostoPresumido.setEnabled(true);
		}
		return checkCalcularImpostoPresumido;
	}
	
	public UnicoCheckBox getCheckBuscarPrecoUltimaCompraSemST() {
		if (checkBuscarPrecoUltimaCompraSemST == null) {
			checkBuscarPrecoUltimaCompraSemST = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkBuscarPrecoUltimaCompraSemST.setEnabled(false);
			// A checked box means the unit value is fetched at save time, so the manual unit value
			// field is disabled; unchecking re-enables it.
			checkBuscarPrecoUltimaCompraSemST.addItemListener(evento -> {
				getTxtValorUnitario().setEnabled(!checkBuscarPrecoUltimaCompraSemST.isSelected());
			});
		}
		return checkBuscarPrecoUltimaCompraSemST;
	}
	
	public UnicoNumberField getTxtValorUnitario() {
		if (txtValorUnitario == null) {
			txtValorUnitario = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorUnitario.setEnabled(false);
		
		}
		return txtValorUnitario;
	}

	/**
	 * Enforces that only one selector is used at a time. Each of group, NCM and product stays
	 * enabled only while the other two are empty. Example: a group set disables product and NCM,
	 * but the group itself stays enabled so it can be cleared. A group then takes precedence over
	 * a product for filling aliquot and tax code. An NCM alone fills nothing, so those fields keep
	 * their prior values.
	 */
	private void atualizarComponentes() {

		boolean buscaPorGrupoInformada = !Util
				.longNullOuZero(getComboHierarquia().getValor());
		boolean buscaPorNcmInformada = !Util.longNullOuZero(getComboNcm()
				.getValorLong());
		boolean buscaPorProdutoInformada = (getTxtProduto().getValor() != null);

		getComboHierarquia().setEnabled(
				!buscaPorProdutoInformada && !buscaPorNcmInformada);
		getTxtProduto().setEnabled(
				!buscaPorGrupoInformada && !buscaPorNcmInformada);
		getComboNcm()
				.setEnabled(!buscaPorProdutoInformada && !buscaPorGrupoInformada);

		// Quando tiver ID_HIERARQUIA, pegar Al√≠quota e CST atrav√©s dele
		if (buscaPorGrupoInformada) {
			HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoCommonRN
					.getInstance().buscarPorId(getComboHierarquia().getValor());

			// A group id that the lookup cannot find leaves aliquot and tax code unchanged.
			if (hierarquia != null) {
				getTxtAliquota().setValor(hierarquia.getAliquotaIcmsInterna());
				if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
					getComboCSTProduto().setValor(
							this.calculaCST(hierarquia.getTributacao()));
				} else {
					getComboCSOSNProduto().setValor(
							this.calculaCSOSN(hierarquia.getTributacao()));
				}

			}

		} else if (buscaPorProdutoInformada) {
			Produto produto = getTxtProduto().getValor();

			getTxtAliquota().setValor(produto.getAliquotaIcmsInterna());
			if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
				getComboCSTProduto().setValor(this.calculaCST(produto .getTributacao()));
			} else {
				getComboCSOSNProduto().setValor(this.calculaCSOSN(produto.getTributacao()));
			}
		}

	}

	public UnicoButton getBotaoOkGrupo() {
		if (botaoOkGrupo == null) {
			botaoOkGrupo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.GRAVAR);
			botaoOkGrupo.addActionListener(evento -> {
				
				// With neither group nor NCM set, the save covers at most one product and runs
				// directly. A group or NCM can expand to many products, each with its own purchase
				// queries, so that case runs through UtilJanelaProgresso.
				if (Util.longNullOuZero(getComboHierarquia().getValor()) && Util.longNullOuZero(getComboNcm().getValorLong())) {
					gravaLancamento();
				} else {
					
					UtilJanelaProgresso<Object> janela = new UtilJanelaProgresso<>(
							() -> {
								gravaLancamento();
								return null;
							}, XorStringDecoderA.decode(""), null, false);
					janela.iniciar();
				}
				

			});
		}
		return botaoOkGrupo;
	}
	
	
	
	/**
	 * Turns the current selection into grid rows. It needs at least one of group, NCM or product,
	 * or it warns and returns. The source order is group, then NCM, then the single product. Each
	 * product gets the shared field values and a unit value chosen by calculation base. The method
	 * ends by refreshing the table and returning the fields to insert mode.
	 */
	public void gravaLancamento() {		
		if (Util.longNullOuZero(getComboHierarquia().getValor()) && (getTxtProduto().getValor() == null) && Util.longNullOuZero(getComboNcm().getValorLong())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));										
			return;
		}
		List<Produto> produtos;
		
		if (!Util.longNullOuZero(getComboHierarquia().getValor())) {
			produtos = ProdutoCommonRN.getInstance().buscarListaPorGrupo(getComboHierarquia().getValor());
		} else if (!Util.longNullOuZero(getComboNcm().getValorLong())) {
			produtos = ProdutoCommonRN.getInstance().buscarListaPorNcm(getComboNcm().getValorLong());
		} else {
			produtos = Collections.singletonList(getTxtProduto().getValor());
		}
			
		for (Produto produto : produtos) {

			// A duplicate in a multi-product list is warned about and skipped. Example: a group of
			// 10 products with 2 already in the grid gives two warnings and 8 new rows. A single
			// duplicate product returns at once with focus on the product field. That early return
			// skips the refresh and limparCampos, so the user's entries stay in place.
			if (produtoJaIncluso(produto.getId(), this.idItem)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produto.getCodigo() + XorStringDecoderA.decode(""));
				
				// Se for apenas um, j√° volta o foco para o campo para que o usu√°rio possa selecionar outro.
				if (produtos.size() == 1) {
					UtilDesktop.setFocoNoComponente(getTxtProduto());
					return;
				}
				continue;
			}
			
			
			
			
			// In edit mode every product of the list is written into the row object at idItem
			// rather than into a new item; insert mode creates a fresh item for each product.
			InventarioSpedItem itemSped = this.idItem == -1 ? new InventarioSpedItem() : 
				getTableItens().getFonteDados().get(this.idItem);
			
			if (Contexto.getInstance().getFilial().isSimplesNacional()) {
				itemSped.setCsosn((CstSNICMS) getComboCSOSNProduto().getValor());
			} else {
				itemSped.setCst((CstICMS) getComboCSTProduto().getValor());
			}
			
			itemSped.setAliquota(getTxtAliquota().getValor());
			itemSped.setCodigoProduto(produto.getCodigo());
			// The group id is stored as-is, so items from an NCM or single-product selection get a
			// null or zero hierarchy.
			itemSped.setIdHierarquia(getComboHierarquia().getValor());
			itemSped.setProdutoDescricao(produto.getDescricao());
			itemSped.setIdItem(produto.getId());
			itemSped.setTipoCalculoBase(getComboTipoBase().getValor());
			itemSped.setDescricaoComplementar(getEditDescricaoComplementarH010Item().getValorString());
			
			// The H010 base always stores zero MVA, whatever the MVA field shows; every other base
			// stores the field's value.
			if (TipoCalculoBaseInventarioSpedItem.H010.equals(getComboTipoBase().getValor())) {
				itemSped.setPercentualMva(BigDecimal.ZERO);
			} else {
				itemSped.setPercentualMva(getTxtPercentualMVA().getValor());
			}
			
			// The unit value comes from one of three sources. BASE_ICMS_ST_ANTERIOR takes the ST
			// base of the product's last purchase, queried with two BigDecimal.ONE arguments and
			// the transfer-entry CFOP id list. Otherwise a checked last-purchase box stores the
			// flag and the last purchase value from buscarValorUltimaCompraComST. Otherwise the
			// typed unit value is used.
			boolean buscaUltimoValorUnitarioComST = this.getCheckBuscarPrecoUltimaCompraSemST().isSelected();
			if (TipoCalculoBaseInventarioSpedItem.BASE_ICMS_ST_ANTERIOR.equals(getComboTipoBase().getValor())) {
				IcmsSTAnterior icmsST = NotaFiscalItemCommonRN.getInstance().buscarIcmsSTUltimaCompra(produto.getId(),
						Contexto.getInstance().getFilial(), BigDecimal.ONE, BigDecimal.ONE,
						NaturezaOperacaoRN.getInstance().getListaIdCFOPTransferenciaEntrada());
				itemSped.setValorUnitario(icmsST.getBaseIcmsSt());
			} else if (buscaUltimoValorUnitarioComST) {
				itemSped.setBuscarPrecoUltimaCompraSemST(true);
				itemSped.setValorUnitario(NotaFiscalItemCommonRN.getInstance().buscarValorUltimaCompraComST(produto.getId(),
						Contexto.getInstance().getFilial()));
			} else {
				itemSped.setValorUnitario(getTxtValorUnitario().getValor());
			}
			
			// Only insert mode adds to the model; an edited row was changed in place, so the table
			// refresh below is enough to show it.
			if (this.idItem == -1) {
				getTableItens().getModelo().add(itemSped);
			}
				
		}
		
		getTableItens().fireTableDataChanged();		
		limparCampos(true);
	}

	/**
	 * Scans the grid for a row with this product id. A match counts as a duplicate when inserting
	 * (index -1). When editing, it counts only if it sits at a row other than the one being
	 * edited. Example: editing row 2 holding product 42, a match at row 2 is ignored but one at
	 * row 5 returns true. Index values below -1 never report a match.
	 */
	private boolean produtoJaIncluso(final Long idProduto, final int indiceSelecionado) {
		for (int indice = 0; indice < this.getTableItens().getFonteDados().size(); indice++) {
			if (this.getTableItens().getFonteDados().get(indice).getIdItem().equals(idProduto)) {
				
				if (indiceSelecionado == -1 ||
					indiceSelecionado >= 0 && indiceSelecionado != indice) {
					return true;
				}
			}
		}
		
		return false;
	}

	public UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluir.addActionListener(evento -> excluirLancamento());
		}
		return botaoExcluir;
	}

	/**
	 * Removes the selected row, refreshes the table and clears the fields, which also leaves any
	 * edit mode. With no selection it does nothing.
	 */
	public void excluirLancamento() {
		if (getTableItens().getSelectedRow() >= 0) {
			getTableItens().getModelo().remove(getTableItens().getSelectedRow());		
			getTableItens().fireTableDataChanged();
			limparCampos(true);
		}
	}

	/**
	 * Returns the item form to insert mode. All three selectors and both tax combos are cleared,
	 * and the selectors are re-enabled. MVA becomes zero and disabled, the base returns to H010
	 * and the description is emptied. The last-purchase checkbox is disabled with its checked
	 * state left as is, and the unit value becomes zero and disabled. idItem goes back to -1, and
	 * focus moves to the hierarchy selector only when focar is true.
	 */
	public void limparCampos(boolean focar) {
		getComboHierarquia().setValor(null);
		getTxtProduto().setValor((Produto)null);
		getComboCSOSNProduto().setValor(null);
		getComboNcm().setValor(null);
		getComboCSTProduto().setValor(null);
		getComboNcm().setEnabled(true);
		getComboHierarquia().setEnabled(true);
		getTxtProduto().setEnabled(true);
		
		getTxtAliquota().setValor(null);
		getTxtPercentualMVA().setEnabled(false);
		getTxtPercentualMVA().setValor(BigDecimal.ZERO);
		getComboTipoBase().setValor(TipoCalculoBaseInventarioSpedItem.H010);
		getEditDescricaoComplementarH010Item().setValor("");
		
		getCheckBuscarPrecoUltimaCompraSemST().setEnabled(false);
		getTxtValorUnitario().setEnabled(false);
		getTxtValorUnitario().setValor(BigDecimal.ZERO);
		this.idItem = -1;
		
		if (focar) {
			UtilDesktop.setFocoNoComponente(getComboHierarquia());
		}
	}

	/**
	 * Resolves the tributacao id to a TributacaoProduto through EnumUtils.getPorId and maps it to
	 * a fixed CST. TRIBUTADO gives TRIBUTADO_INTEGRALMENTE, ISENTO gives ISENTA, NAO_TRIBUTADO
	 * gives NAO_TRIBUTADO and SUBSTITUICAO_TRIBUTARIA gives SUBSTITUICAO_TRIBUTARIA. Any other
	 * resolved value gives OUTROS, and a null lookup result returns null.
	 */
	public CstICMS calculaCST(String tributacao) {	
		CstICMS cst = null;
		TributacaoProduto t = (TributacaoProduto) EnumUtils
				.getPorId(TributacaoProduto.class, tributacao);
		if (t != null) {
			if (t.equals(TributacaoProduto.TRIBUTADO)) {
				cst = CstICMS.TRIBUTADO_INTEGRALMENTE;
			} else if (t.equals(TributacaoProduto.ISENTO)) {
				cst = CstICMS.ISENTA;
			} else if (t.equals(TributacaoProduto.NAO_TRIBUTADO)) {
				cst = CstICMS.NAO_TRIBUTADO;
			} else if (t.equals(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA)) {
				cst = CstICMS.SUBSTITUICAO_TRIBUTARIA;
			} else {
				cst = CstICMS.OUTROS;
			}
		}
		return cst;
	}

	/**
	 * Uses the same tributacao lookup as calculaCST. The CSOSN for each case comes from the
	 * current branch's SPED parameters rather than a fixed constant, so each branch configures its
	 * own codes. Unmatched values use getCsosnOutros, and a null lookup result returns null.
	 */
	public CstSNICMS calculaCSOSN(String tributacao) {
		CstSNICMS cso = null;
		TributacaoProduto t = (TributacaoProduto) EnumUtils
				.getPorId(TributacaoProduto.class, tributacao);
		if (t != null) {
			if (t.equals(TributacaoProduto.TRIBUTADO)) {
				cso = Contexto.getInstance().getFilial()
						.getParametroSpedFiscal().getCsosnTributado();
			} else if (t.equals(TributacaoProduto.ISENTO)) {
				cso = Contexto.getInstance().getFilial()
						.getParametroSpedFiscal().getCsosnIsento();
			} else if (t.equals(TributacaoProduto.NAO_TRIBUTADO)) {
				cso = Contexto.getInstance().getFilial()
						.getParametroSpedFiscal().getCsosnNaoTributado();
			} else if (t.equals(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA)) {
				cso = Contexto.getInstance().getFilial()
						.getParametroSpedFiscal().getCsosnSubstituicao();
			} else {
				cso = Contexto.getInstance().getFilial()
						.getParametroSpedFiscal().getCsosnOutros();
			}
		}
		return cso;
	}

}
