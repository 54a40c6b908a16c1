/*
 * Lets the user pick one chart-of-accounts entry for a given financial type and returns it through
 * the field component. The constructor passes the type to the title builder inside the super call,
 * and that builder also stores the type in a static field. The lazily built field component later
 * reads that static field to filter movements: SAIDA for PAGAR, ENTRADA otherwise. Because the
 * field is static, every instance reads the type from whichever window was constructed last.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaPlanoContas extends UnicoDialog {

	public static final long serialVersionUID = -4654478112016683730L;
	
	private UnicoPlanoContasComponente editPlanoContas;
	
	private static TipoFinanceiro tipoFinanceiro;
	
	public JanelaEscolhaPlanoContas(HierarquiaPlanoContas planoContas, TipoFinanceiro tipoFinanceiro) {
		// The title builder runs before the body of this constructor and sets the static type. A
		// null type throws NullPointerException here.
		super(getTituloJanela(tipoFinanceiro));
		// Swing ignores the window's close button, so the dialog closes only through its own
		// actions.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);												
		
		// With a null entry the field stays empty. Otherwise it is preset to that entry's id.
		if (planoContas != null) {
			getEditPlanoContas().setValor(planoContas.getId());
		}
	}

	private static String getTituloJanela(TipoFinanceiro tipoFinanceiro) {
		// This assignment is what later makes getEditPlanoContas pick SAIDA or ENTRADA, so it must
		// happen before the field is first built.
		JanelaEscolhaPlanoContas.tipoFinanceiro = tipoFinanceiro;
		return
				new StringBuilder()
					.insert(0, XorStringDecoderA.decryptWithFixedKey(""))
					.append(tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ? XorStringDecoderA.decryptWithFixedKey(""): XorStringDecoderA.decryptWithFixedKey(""))
					.toString();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm unicoForm = new UnicoForm(""); 
		
        unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPlanoContas(), 50, false, true);
        
        UnicoFormPanel tipoPanel = new UnicoFormPanel();
        tipoPanel.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);
        
        return tipoPanel;
	}
	
	public UnicoPlanoContasComponente getEditPlanoContas() {
        // The field is built on first call and reused afterward, so its filter reflects the static
        // type at that moment. Inactive records are not allowed.
        if (editPlanoContas == null) {
        	editPlanoContas = new UnicoPlanoContasComponente();
        	editPlanoContas.setIdTrabalharCom(null);
        	editPlanoContas.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        	editPlanoContas.setTipoMovimentoPlanoContas(tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ? TipoMovimentoPlanoContas.SAIDA : TipoMovimentoPlanoContas.ENTRADA);
        }
	    
        return editPlanoContas;
    }


}
