/*
 * A form for one seller's route items, split between a panel for today's service date and a panel
 * for all other dates. The constructor lays out both panels, then loads the seller's items through
 * RoteiroVendaVendedorRN and sends each one to a panel by comparing its service date with
 * DataHoraFactory.getData. Both panels are created lazily by their getters, so the transaction
 * reaches the same instances when it gathers rows to save.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.RoteiroVendaVendedor;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.RoteiroVendaVendedorRN;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import unnamed.XorStringDecoderA;

public class RoteiroVendaVendedorView extends UnicoFormPanel<RoteiroVendaVendedor> {

    private Long idVendedor;
    private RoteiroVendaVendedorPanel panelRoteiroAtual;
    private RoteiroVendaVendedorPanel panelRoteiroAnterior;
    
    public RoteiroVendaVendedorView(Long idVendedor) {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.idVendedor = idVendedor;
        initComponents();
        popularRoteiroVendaVendedor();
    }
        
	public RoteiroVendaVendedorPanel getPanelRoteiroAtual() {
		if (panelRoteiroAtual == null) {
			panelRoteiroAtual = new RoteiroVendaVendedorPanel();
		}
		return panelRoteiroAtual;
	}
	public RoteiroVendaVendedorPanel getPanelRoteiroAnterior() {
		if (panelRoteiroAnterior == null) {
			panelRoteiroAnterior = new RoteiroVendaVendedorPanel();
		}
		return panelRoteiroAnterior;
	}
	
	private void popularRoteiroVendaVendedor() {
		List<RoteiroVendaVendedor> lista = RoteiroVendaVendedorRN.getInstance().buscarPorVendedor(idVendedor);
		// A null list leaves both tables empty and skips the refresh.
		if(lista != null) {
			for(RoteiroVendaVendedor roteiro : lista) {
				// Only an exact match with today goes to the current panel; past and future dates
				// both go to the other panel. A null service date makes compareTo throw.
				if(roteiro.getDataAtendimento().compareTo(DataHoraFactory.getData()) ==0) {
					getPanelRoteiroAtual().getTableItens().getModelo().add(roteiro);
				} else {
					getPanelRoteiroAnterior().getTableItens().getModelo().add(roteiro);
				}
				
			}
			// Rows were added to the models directly, so both tables are refreshed once after the
			// loop.
			getPanelRoteiroAtual().getTableItens().fireTableDataChanged();
			getPanelRoteiroAnterior().getTableItens().fireTableDataChanged();
		}
	}
	
    public void initComponents() {

        // The current panel is added before addNovaTab and the earlier-route panel after it, so
        // this call order decides where each panel appears.
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelRoteiroAtual(), true);
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelRoteiroAnterior(), true);
    }
    
    
        
    public void configuraTeclaAtalho(int keyEvent, ActionListener actionListener) {
        configuraTeclaAtalho(this, keyEvent, 0, actionListener);
    }

    public void configuraTeclaAtalho(int keyEvent, int mask, ActionListener actionListener) {
        configuraTeclaAtalho(this, keyEvent, mask, actionListener);
    }

    /**
     * Registers the key on the given component, firing while its window has focus.
     */
    public static void configuraTeclaAtalho(JComponent component, int keyEvent, int mask, ActionListener actionListener) {
        KeyStroke f8 = KeyStroke.getKeyStroke(keyEvent, mask);
        component.registerKeyboardAction(actionListener, f8, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

}
