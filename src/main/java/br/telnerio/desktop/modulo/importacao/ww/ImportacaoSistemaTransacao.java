/*
 * Imports data from an external database described on a form, running the work through the shared
 * progress manager. grava saves properties 450 and 315, sets both to 999999999, registers importar
 * as the manager's work and then writes the saved values back. importar opens a JDBC connection
 * from the form fields and passes it, with the session, to the import system chosen in the combo.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.importacao.sistema.TipoBancoDados;
import br.telnerio.desktop.modulo.importacao.sistema.ImportacaoSistema;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import unnamed.XorStringDecoderA;

public class ImportacaoSistemaTransacao extends JanelaTransacao<ImportacaoSistemaView> {
	/**
	 * This comes from the shared singleton when the window is built, so listeners set here replace
	 * any that another user of the same manager registered.
	 */
	private ProcessoManager<String> janelaProgresso = ImportacaoProgresso.getInstance();
	
	public ImportacaoSistemaTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setFormPanel(new ImportacaoSistemaView());
		setIdBinding(null);
		// With these settings, grava runs without the framework's save transaction and the window
		// stays open after saving.
		setUsarTransacaoAoGravar(false);
		setFecharAoGravar(false);
		getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// These values are read before the change so they can be written back once iniciar
		// returns.
		Integer valorAnterior450 = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 450);
		Integer valorAnterior315 = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 315);
		
		// Altera temporariamente as propriedades 450 e 315 durante a importação
		PropriedadeRN.getInstance().setPropriedade(sessao, 450, 999999999, false);
        PropriedadeRN.getInstance().setPropriedade(sessao, 315, 999999999, false);
        
        // The listeners are set before iniciar, so the started process runs this session's import
        // and not one left over on the shared manager.
        janelaProgresso.setProcessarListener(() -> { importar(sessao); return null; });
        
        janelaProgresso.setProcessadoListener((result) -> MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        
        janelaProgresso.iniciar();
		
		// Restaura os valores anteriores das propriedades
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 450, valorAnterior450, false);
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 315, valorAnterior315, false);
	}
	
	private void importar(Sessao sessao) throws UnicoMensagemUsuarioException {
		TipoBancoDados tipoBancoDados = (TipoBancoDados) ((ImportacaoSistemaView) getFormPanel()).getComboTipoBancoDados().getValor();
		String endereco = getFormPanel().getTxtEndereco().getValorString();
		Integer porta = getFormPanel().getTxtPorta().getValor().intValue();
		String base = getFormPanel().getTxtBase().getValorString();
		String usuario = getFormPanel().getTxtUsuario().getValorString();
		String senha = getFormPanel().getTxtSenha().getValorString();
		
		try {
			// Loads and instantiates the driver class named by the database type so DriverManager
			// can find it; if this fails, the outer catch handles it.
			Class.forName(tipoBancoDados.getDriver()).newInstance();
			
			// The try-with-resources closes the connection after the import returns or throws.
			try (Connection conexao = DriverManager.getConnection(tipoBancoDados.getUrl(endereco, porta, base), usuario, senha)) {
				ImportacaoSistema sistemaImportacao = (ImportacaoSistema) getFormPanel().getComboSistema().getValor();
				sistemaImportacao.importar(sessao, conexao);
			} catch (Throwable e) {
				if (e instanceof UnicoMensagemUsuarioException) {
					throw (UnicoMensagemUsuarioException) e;
				} else if (e instanceof SQLException) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
				}
			}
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}
}
