/*
 * Shows the referential chart of accounts as a filterable tree table. Its controller comes from
 * ContaContabilReferencialRN for the current session and is set before montaJanela assembles the
 * window.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilReferencialRN;
import br.telnerio.desktop.sistema.JanelaTreeTrabalharCom;
import br.telnerio.desktop.util.UtilDesktop;

import javax.swing.SwingUtilities;

public class ContaContabilReferencialWW extends JanelaTreeTrabalharCom
{
	public static final long serialVersionUID = -1687457355368256525L;
	
	public ContaContabilReferencialWW(String id, String titulo)
	{
		super(id, titulo);

		this.getTreeTablePanel().setTreeControler(ContaContabilReferencialRN.getInstance().getTreeControler(Contexto.getInstance().getSessao()));
		this.montaJanela();

		// Focus is requested later on the Swing event thread, after the window built here exists,
		// so the filter text field has focus when the window opens.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				UtilDesktop.setFocoNoComponente(ContaContabilReferencialWW.this.getTreeTablePanel().getFilterField().getTextField());
			}
		});
	}
}
