/*
 * Menu action that corrects devolution balances for the current session inside one database
 * transaction, then confirms success to the user.
 */
package br.telnerio.desktop.modulo.devolucao.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.financeiro.regranegocio.DevolucaoBaixaFinanceiroRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionCorrigirSaldoDevolucao implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Opened before the rule call so all of its writes are committed together.
			ConnectionSql.inicioTransacao();
			
			DevolucaoBaixaFinanceiroRN.getInstance().corrigirSaldoDevolucoes(Contexto.getInstance().getSessao());
			
			ConnectionSql.commit();
			// The success message appears only after the commit.
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} catch (UnicoMensagemUsuarioException ex) {
			// User-facing errors from the correction or the commit go to the shared error handler.
			UnicoTratamentoExcecao.tratarErro(ex);
		} 
	}

}
