/*
 * Builds the parameter screen for a sales report and, on run, hands every chosen filter and option
 * to VendasGourmetRelatorio.getRelatorio, returning the Remessa it produces. Each input component
 * is created by its getter on first call and stored in its field, so both getFormPanelParametros
 * and executar reach the components only through those getters. Two listeners keep the checkboxes
 * consistent: unticking chkMostrarItens clears and disables the item-detail options, and
 * atualizarChkFiltrarItensDoGarcom, called from that listener and from the waiter validator,
 * enables the waiter-item filter only when items are shown and a waiter is chosen.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.evlarix.relatorio.VendasGourmetRelatorio;
import br.telnerio.commons.modulo.evlarix.relatorio.VendasGourmetRelatorio.AgrupamentoRelatorioVendasGourmet;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;

import unnamed.XorStringDecoderA;

public class VendasGourmetView extends JanelaRelatorio2 {
									 		
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPeriodoComponente perPeriodo;	
	private UnicoEntidadeComponente cbxGarcom;
	private UnicoButtonGroup btgAgrupamento;	
	private UnicoRadioButton radSemAgrupamento;
	private UnicoRadioButton radGarcom;
	UnicoCheckBox chkMostrarItens;
	private UnicoCheckBox chkFiltrarItensDoGarcom;
	private UnicoCheckBox chkDescricaoCompletaItens;
	private UnicoEnumComboBox<TipoIntegracaoEvlarix> cbxIntegracao;
	private UnicoEnumComboBox<TipoPedidoEvlarix> cbxTipoPedido ;
	private UnicoEnumComboBox<StatusContaCliente> cbxStatusPedido;
	private UnicoCheckBox chkMostrarOpcionais;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoNumberField editNumeroPdv;


	public VendasGourmetView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Going through the getter here creates the branch chooser before the form is built, so
		// the same instance is the default component and the one placed on the form.
		setComponenteDefault(getCbxFilial());
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Arguments are positional and must stay in getRelatorio's parameter order. The selected
		// radio index is passed as the grouping enum id, so index 0 maps to id 0, index 1 to id 1,
		// and so on; this holds only while the buttons added in getBtgAgrupamento follow the enum
		// ids one to one. With no product chosen the product id sent is 0L instead of a null id.
		return new VendasGourmetRelatorio().getRelatorio(
				getSaidaRelatorio(),
				getCbxFilial().getFiliais(), 
				getPerPeriodo().getDataHoraInicial(),
				getPerPeriodo().getDataHoraFinal(),
				(TipoPedidoEvlarix) getCbxTipoPedido().getSelectedItem(),
				(StatusContaCliente) getCbxStatusPedido().getSelectedItem(),
				getCbxGarcom().getValor(),
				EnumUtils.getPorId(AgrupamentoRelatorioVendasGourmet.class, Integer.valueOf(getBtgAgrupamento().getIndexSelecionado())),
				getChkMostrarItens().isSelected(),
				getChkDescricaoCompletaItens().isSelected(),
				(TipoIntegracaoEvlarix) getCbxIntegracao().getSelectedItem(),
				getChkFiltrarItensDoGarcom().isSelected(),
				getChkMostrarOpcionais().isSelected(),
				getEditProduto().getValor()!=null?getEditProduto().getValor().getId().longValue():0L,
				getEditNumeroPdv().getValor().intValue()
			);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));				
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getPerPeriodo(), 49, false, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTipoPedido(), 44, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxStatusPedido(), 44, false, true);
		// The product prompt and its description display are placed as two consecutive entries, so
		// the chosen product's text shows next to the field where it is typed.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 14, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditProduto().getTextDisplay(), 29, false,true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxGarcom(), 48, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxIntegracao(), 44, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroPdv(), 13, false,true);
		// The grouping and checkbox rows pass an empty second argument, while the filter rows
		// above pass a text.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",  getBtgAgrupamento(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",  getChkMostrarItens(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",  getChkFiltrarItensDoGarcom(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",  getChkDescricaoCompletaItens(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",  getChkMostrarOpcionais(), 50, false, true);
		
		panel.add(form);
		return panel;
	}
	
	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();			
		}
		return cbxFilial;
	}
	
	public UnicoEnumComboBox<TipoIntegracaoEvlarix> getCbxIntegracao() {
        if (cbxIntegracao == null) {
        	// The combo starts with an empty item list and is filled only with integrations that
        	// at least one branch has enabled. Collecting them in a set first means an integration
        	// enabled at several branches is added once; for example, two branches that both
        	// enable the same integration yield a single item. HashSet gives no fixed order, so
        	// item order in the combo is not guaranteed.
        	cbxIntegracao = new UnicoEnumComboBox<TipoIntegracaoEvlarix>(TipoIntegracaoEvlarix.class, new ArrayList<TipoIntegracaoEvlarix>(), true, XorStringDecoderA.decryptWithFixedKey(""));
            Set<TipoIntegracaoEvlarix> set = new HashSet<TipoIntegracaoEvlarix>();
            
            for(Filial filial : FilialRN.getInstance().buscarLista()) {
                if(filial.getParametroIntegracaoIfood().isHabilitadoIfood()) {
                    set.add(TipoIntegracaoEvlarix.IFOOD);
                }
                if(filial.getParametrosIntegracaoAbrahao().isHabilitadoAbrahao()) {
                    set.add(TipoIntegracaoEvlarix.ABRAHAO);
                }
                if(filial.getParametrosIntegracaoGoomer().isHabilitadoGoomer()) {
                    set.add(TipoIntegracaoEvlarix.GOOMER);
                }
                if(filial.getParametrosIntegracaoAnotaAI().isHabilitadoAnotaAI()) {
                    set.add(TipoIntegracaoEvlarix.ANOTA_AI);
                }
            }
            if(set.size()>0){
                for (Iterator<TipoIntegracaoEvlarix> localIterator = set.iterator(); localIterator.hasNext();) {
                	TipoIntegracaoEvlarix integracao = localIterator.next();
                	cbxIntegracao.addItem(integracao);
                }
            } else {
            	// With no integration enabled at any branch, the combo gets no items and is hidden
            	// rather than shown empty.
            	cbxIntegracao.setVisible(false);
            }
        }
        return cbxIntegracao;
    }	
	
	public UnicoPeriodoComponente getPerPeriodo() {
		if (perPeriodo == null) {
			perPeriodo = new UnicoPeriodoComponente(true);
			// The period defaults to the current month, from its first to its last moment.
			perPeriodo.setDataHoraInicial(DataHoraFactory.getLocalDateTimeInicioMes());
			perPeriodo.setDataHoraFinal(DataHoraFactory.getLocalDateTimeFimMes());
			perPeriodo.setRetornarValorMinimoMaximoSeNulo(true);
		}
		return perPeriodo;
	}
	
	public UnicoPromptTextFieldProduto getEditProduto() {
		if	 (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);			
		}
		return editProduto;
	}
	
	private UnicoNumberField getEditNumeroPdv() {
		if (editNumeroPdv == null) {
			editNumeroPdv = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editNumeroPdv;
	}
	
	public UnicoEntidadeComponente getCbxGarcom() {
		if (cbxGarcom == null) {
			cbxGarcom = new UnicoEntidadeComponente(TipoEntidade.GARCOM);
			// The validator works here as a change hook: each time the waiter field is validated,
			// the filter checkbox is re-evaluated. It never throws, so it never blocks the field.
			cbxGarcom.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent componente, String mensagemTemp) throws UnicoMensagemUsuarioException {
					atualizarChkFiltrarItensDoGarcom();
				}
			});			
		}
		return cbxGarcom;
	}
	
	public UnicoButtonGroup getBtgAgrupamento() {
		if(btgAgrupamento == null) {
			btgAgrupamento = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));			
			// Only groupings whose isHabilitado returns true become buttons, keyed by their alias.
			for(AgrupamentoRelatorioVendasGourmet agrupamento : AgrupamentoRelatorioVendasGourmet.values()) {
				if(agrupamento.isHabilitado()) {
					UnicoRadioButton rb = new UnicoRadioButton(agrupamento.getDescricao());
					rb.setSelected(true);
					rb.setText(agrupamento.getDescricao());
					// Button width grows with the label: a description of 10 characters gets 15.
					btgAgrupamento.addRadioButton(agrupamento.getAlias(), rb, agrupamento.getDescricao().length()+5, false);
				}
			}
		}
		return btgAgrupamento;
	}

	public UnicoRadioButton getRadSemAgrupamento() {
		if(radSemAgrupamento == null) {
			radSemAgrupamento = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			// Starts selected; radGarcom below is created without a selection.
			radSemAgrupamento.setSelected(true);
			radSemAgrupamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radSemAgrupamento;
	}
	
	public UnicoRadioButton getRadGarcom() {
		if(radGarcom == null) {
			radGarcom = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			radGarcom.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radGarcom;
	}

	public UnicoCheckBox getChkMostrarItens() {
		if(chkMostrarItens == null) {
			chkMostrarItens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkMostrarItens.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Keeps the item-detail options tied to this box: they are usable only while items are
			// shown.
			chkMostrarItens.addChangeListener(new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent evento) {
					if (chkMostrarItens.isSelected()) {
						getChkDescricaoCompletaItens().setEnabled(true);
						getChkMostrarOpcionais().setEnabled(true);
					} else {
						// Each dependent box is unticked before it is disabled, so no option
						// remains selected while it cannot be seen or changed.
						getChkDescricaoCompletaItens().setSelected(false);
						getChkDescricaoCompletaItens().setEnabled(false);
						getChkMostrarOpcionais().setSelected(false);
						getChkMostrarOpcionais().setEnabled(false);
					}
					// The waiter-item filter also depends on this box, so it is re-evaluated on
					// every state change.
					atualizarChkFiltrarItensDoGarcom();
				}
			});
		}
		
		return chkMostrarItens;
	}
	
	public UnicoCheckBox getChkDescricaoCompletaItens() {
		if(chkDescricaoCompletaItens == null) {
			chkDescricaoCompletaItens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkDescricaoCompletaItens.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Starts disabled to match chkMostrarItens starting unticked; the chkMostrarItens
			// listener enables it.
			chkDescricaoCompletaItens.setEnabled(false);
		}
		return chkDescricaoCompletaItens;
	}
	
	public UnicoCheckBox getChkMostrarOpcionais() {
		if(chkMostrarOpcionais == null) {
			chkMostrarOpcionais = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkMostrarOpcionais.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Starts disabled for the same reason as chkDescricaoCompletaItens and is enabled by
			// the chkMostrarItens listener.
			chkMostrarOpcionais.setEnabled(false);
		}
		return chkMostrarOpcionais;
	}
	
	public UnicoEnumComboBox<TipoPedidoEvlarix> getCbxTipoPedido() {
		if(cbxTipoPedido == null) {
			cbxTipoPedido =  new UnicoEnumComboBox<TipoPedidoEvlarix>(TipoPedidoEvlarix.class, true, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxTipoPedido;
	}
	
	public UnicoEnumComboBox<StatusContaCliente> getCbxStatusPedido() {
		if(cbxStatusPedido == null) {
			cbxStatusPedido =  new UnicoEnumComboBox<StatusContaCliente>(StatusContaCliente.class, true, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxStatusPedido;
	}
	
	public UnicoCheckBox getChkFiltrarItensDoGarcom() {
		if(chkFiltrarItensDoGarcom == null) {
			chkFiltrarItensDoGarcom = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkFiltrarItensDoGarcom.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Starts disabled because neither a waiter nor the item listing is chosen yet; only
			// atualizarChkFiltrarItensDoGarcom enables it.
			chkFiltrarItensDoGarcom.setEnabled(false);
		}
		return chkFiltrarItensDoGarcom;
	}
	
	/**
	 * Enables the filter only when both conditions hold: items shown and a waiter id that is
	 * neither null nor zero. Items shown with waiter null or 0 leaves it disabled and unticked;
	 * items shown with waiter 7 enables it and keeps its current tick; items hidden disables and
	 * unticks it whatever the waiter is.
	 */
	public void atualizarChkFiltrarItensDoGarcom() {
		if (getChkMostrarItens().isSelected()) {
			if (Util.longNullOuZero(getCbxGarcom().getValor())) {
				getChkFiltrarItensDoGarcom().setEnabled(false);
				getChkFiltrarItensDoGarcom().setSelected(false);
			} else {
				// Enabling leaves the current tick alone, so a choice made before the waiter
				// changed stays in place.
				getChkFiltrarItensDoGarcom().setEnabled(true);
			}
		} else {
			getChkFiltrarItensDoGarcom().setEnabled(false);
			getChkFiltrarItensDoGarcom().setSelected(false);
		}
	}
}
