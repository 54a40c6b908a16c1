/*
 * Runs the external-device table export with no user interaction. main checks the license,
 * installs the look and feel, sets the system type from the arguments and configures the database
 * connection. It then fills the shared Contexto with the head-office branch, an empty user and the
 * loaded property values. After that it queues construction on the Swing event thread, where the
 * constructor reads the export directory from property 229 of that branch, exports every table and
 * ends the process.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "DM_EXIT", justification = "Usado apenas no desktop")
public class ExportarTabelasDispositivoExternoMain {
/**
 * Runs from the event queue after main has filled Contexto, because the property lookup depends on
 * the branch stored there.
 */
public ExportarTabelasDispositivoExternoMain() {
		String diretorioExportacao = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 229);
		
		// The window is built only to reach gerarArquivos. exportarTudo true ORs every table flag
		// on, and apresentarMensagens false suppresses the success and error dialogs.
		new ExportarTabelasDispositivoExternoTransacao(null, null).gerarArquivos(diretorioExportacao, true, false);
		
		// Exits with status 0 whatever the export result, since failures are reported inside
		// gerarArquivos.
		System.exit(0);
	}

	public static void main(String[] args) {
		UtilDesktop.verificarLicenca();
		
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		
		UnicoSistema.determinaTipoSistema(args);
		
        ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decryptWithFixedKey("")));

        // verifica se é possivel conectar ao bando
        if (ConnectionSql.getConnectionSql() == null) {
            JOptionPane.showMessageDialog(null, XorStringDecoderA.decryptWithFixedKey(""), null,
                    JOptionPane.WARNING_MESSAGE);
        }

        // Criando uma instancia para o usuario tenha acesso, Filia e Propriedades returna valor do acesos conforme USUARIO.
        // e seta essas informacoes no contexto.
        try {
            // Order matters: the branch and user go in first, then properties are loaded for the
            // session, and the constructor later reads property 229 for that branch.
            Contexto.getInstance().setFilial(FilialRN.getInstance().buscaMatriz());
            Contexto.getInstance().setUsuario(new Usuario());
            PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
            Contexto.getInstance().setProperties(new UnicoProperties());
        } catch (UnicoMensagemUsuarioException e) {
            // Ends the process, so the export is never queued without a branch and properties in
            // the context.
            UnicoTratamentoExcecao.tratarErro(e);
            System.exit(0);
        }
		
		// Deferred to the event thread because the constructor builds Swing components and starts
		// a SwingWorker.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new ExportarTabelasDispositivoExternoMain();
			}
		});
	}
}
