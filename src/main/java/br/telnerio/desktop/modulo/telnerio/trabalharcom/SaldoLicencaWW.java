/*
 * Shows a browse-only list of license balances for one customer. The constructor loads the grid by
 * customer id, hides the include, change, delete, view and audit buttons, and then builds the
 * window, whose title is a fixed label followed by the customer name.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.SaldoLicencaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class SaldoLicencaWW extends JanelaTrabalharCom<SaldoLicencaRN>
{
	public SaldoLicencaWW(Long idCliente,String nomeCliente)
	{
		super(null, XorStringDecoderA.decode("") + nomeCliente);
		getTablePanel().setGridControler(SaldoLicencaRN.getInstance().getGridPorIdCliente(Contexto.getInstance().getSessao(),idCliente));
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		// Returns null, matching the edit buttons hidden in the constructor.
		return null;
	}
}
