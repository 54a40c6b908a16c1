/*
 * Imports paint-dispenser data from the manufacturer chosen in the form. On save it picks the
 * importer for the selected FabricanteTintas (SuvinilTintas for SUVINIL), shows a progress window
 * and runs the import on a SwingWorker thread. The worker imports groups, products, bases,
 * packagings, colors and colorants, in that order, inside one transaction that is committed only
 * after the last step. When the worker finishes, done reports success or failure and restores the
 * cursor.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.Dispenser;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.SuvinilTintas;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import unnamed.Textos;

public class ImportarDadosDispenserTransacao extends JanelaTransacao<ImportarDadosDispenserView> {

	public static final long serialVersionUID = 1395715468341211449L;

	public ImportarDadosDispenserTransacao() {
		super(null, Textos.texto(""));
		setFormPanel(new ImportarDadosDispenserView());
		getBtnGravar().setText(Textos.texto(""));
		// The worker starts and commits its own transaction through ConnectionSql, so the save is
		// not wrapped in another one.
		setUsarTransacaoAoGravar(false);
	}

	@Override
	protected void grava(Sessao sessao) {
		// The importer is resolved on the calling thread before the worker starts, and the
		// anonymous worker reads it as a final local.
		final Dispenser fabricante = ((FabricanteTintas) getFormPanel().getComboFabricante().getValor()).equals(FabricanteTintas.SUVINIL) ? new SuvinilTintas() : null;

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final JanelaProgresso janelaProgresso = new JanelaProgresso();
		janelaProgresso.setTitle(Textos.texto(""));
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			public Boolean doInBackground() {
				try {
					Connection conexao = fabricante.getConnection(sessao);
					ConnectionSql.inicioTransacao();
					janelaProgresso.setTitle(Textos.texto(""));
					fabricante.importarGrupos(Contexto.getInstance().getSessao(), conexao);
					janelaProgresso.setTitle(Textos.texto(""));
					fabricante.importarProdutos(Contexto.getInstance().getSessao(), conexao);
					janelaProgresso.setTitle(Textos.texto(""));
					fabricante.importarBases(Contexto.getInstance().getSessao(), conexao);
					janelaProgresso.setTitle(Textos.texto(""));
					fabricante.importarEmbalagens(Contexto.getInstance().getSessao(), conexao);
					janelaProgresso.setTitle(Textos.texto(""));
					fabricante.importarCores(Contexto.getInstance().getSessao(), conexao);
					janelaProgresso.setTitle(Textos.texto(""));
					fabricante.importarColorantes(Contexto.getInstance().getSessao(), conexao);
					ConnectionSql.commit();
					conexao.close();
				} catch (SQLException | UnicoMensagemUsuarioException erro) {
					return false;
				}
				return true;
			}

			@Override
			public void done() {
				try {
					// get() returns the value from doInBackground. SwingWorker runs done on the
					// event dispatch thread, so the messages and the cursor reset happen there.
					if (get()) {
						MensagemSistema.showMensagemInformacao(Textos.texto(""), Textos.texto(""));
						setCursor(Cursor.getDefaultCursor());
					} else {
						MensagemSistema.showMensagemErro(Textos.texto(""), Textos.texto(""));
						setCursor(Cursor.getDefaultCursor());
					}
				} catch (InterruptedException | ExecutionException erro) {
					// An interrupted or failed worker is rethrown as UnicoException.
					throw new UnicoException(Textos.texto(""), erro);
				}
				janelaProgresso.setVisible(false);
			}
		};
		worker.execute();
		janelaProgresso.setVisible(true);

	}

}
