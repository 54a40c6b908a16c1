/*
 * Lists the movements of one sales contract, loaded through ContratoVendaMovimentoRN by contract
 * id and session. All five standard buttons, including view and audit, are hidden, and
 * criaTransacaoFilha returns null, so this class offers no action on a row.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaMovimentoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ContratoVendaMovimentoWW extends JanelaTrabalharCom<ContratoVendaMovimentoRN> {
	
	public ContratoVendaMovimentoWW(Long id, String descricao) {
		super(null, XorStringDecoderA.decode("") + descricao);

		getTablePanel()
				.setGridControler(ContratoVendaMovimentoRN.getInstance()
						.getGridPorIdContrato(Contexto.getInstance().getSessao(), id));

		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnAuditoriaVisible(false);
		setBtnVisualizarVisible(false);

		montaJanela();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}
}
