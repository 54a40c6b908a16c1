/*
 * Runs a background job, started from an action event, that cancels each operation found with
 * status AUTORIZADA_COM_PENDENCIA while a progress window is shown. The SwingWorker pages through
 * the query 1024 rows at a time. For each row it loads the Operacao, passes it to
 * ProcessaCancelamento and saves it again, committing once per operation. done() then reports
 * success or the error, hides the window and closes the query.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.CriarSessao;
import evdemex.processa.ProcessaCancelamento;

import unnamed.XorStringDecoderA;

public class ExcluirMovimentoNfceAutorizadaComPendencia implements ActionListener {
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		final JanelaProgresso progresso = new JanelaProgresso(true);
		progresso.setTitle(XorStringDecoderA.decode(""));
		new SwingWorker<Object, Void>() {
			
			// Held on the worker so done() can close the query opened in doInBackground, even
			// after a failure.
			Sql sql = null;
			
			@Override
			protected Object doInBackground() throws UnicoMensagemUsuarioException {
				USelect select = new USelect(XorStringDecoderA.decode(""))
				.add(new ColunaSQL(""))
				.add(new Referencia(XorStringDecoderA.decode("")))
				.add(new Referencia(XorStringDecoderA.decode("")))
				.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusNfce.AUTORIZADA_COM_PENDENCIA.getId().intValue()))
				.add(new Ordem(XorStringDecoderA.decode("")));
				sql = new SqlPaginado(select,1024);
				sql.executaQuery();
				while (sql.next()) {
					Operacao op = OperacaoRN.getInstance().buscarPorId(sql.getLong(""));
				    // The cancelling user and date come from the operation's own user and final
				    // time only while processar runs. They are cleared again before the operation
				    // is saved.
				    op.setCanceladoUsuario(op.getUsuario());
				    op.setCanceladoData(op.getHoraFinal());
					progresso.atualizaLabelAcao(XorStringDecoderA.decode("") + op.getData());
					// Each operation gets its own transaction, so operations committed before a
					// failing one stay committed.
					ConnectionSql.inicioTransacao();
					new ProcessaCancelamento().processar(op);
					op.setCanceladoUsuario("");
					op.setCanceladoData(null);
					 OperacaoRN.getInstance().alterar(op,  CriarSessao.get(op));
					 
					ConnectionSql.commit();
				}
				return null;
			}


			
			@Override
			protected void done() {
				try {
					get();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				} catch (InterruptedException | ExecutionException e1) {
					UnicoTratamentoExcecao.tratarErroSwingWorker(e1);
				} finally {
					progresso.setVisible(false);
					if ( sql != null) sql.close();
				}
			}
			
		}.execute();
		// Shown after execute, so the worker has already started; done() hides the window in its
		// finally block.
		progresso.setVisible(true);
			
	}

	
}
