/*
 * Wraps a ClientEvlarixREST in a dynamic proxy for the ClientEvlarix interface, so each call is
 * first tried directly and, on failure, the operator can retry or leave through a modal dialog.
 * getInstance builds the proxy and the single backing client together. invoke calls invocar, and
 * when that fails outside a replicating register, and for any method except one excluded by name,
 * perguntarAoUsuarioOQueFazer blocks on the dialog while a SwingWorker reruns invocar on each
 * retry click. The result travels through the resultDoInvocar field, which each attempt sets and
 * invoke returns once the dialog closes.
 */
package Sistema.Remoto;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;
import Sistema.Util.PdvConf.AutorizacaoEcf;
import Sistema.Util.UIUtil;
import Sistema.View.Pdv;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Usa a classe ClientEvlarixREST para obter as regras remotas via HTTP.
 * 
 * A classe ClientEvlarixREST é usada através de um proxy genérico, de modo responder por exceções e perguntar ao usuário
 * o que fazer. Caso o caixa responda que irá tentar novamente, tenta novamente até o sucesso.
 */
public class ClientEvlarixRESTProxy implements InvocationHandler {
	
	/**
	 * Proxy handed out by getInstance; created once, together with clientEvlarixRest, under the
	 * class lock.
	 */
	private static ClientEvlarix instance;
	
	/**
	 * Target of every reflected call; static, so the single handler and all its retries share it.
	 */
	private static ClientEvlarixREST clientEvlarixRest;
	
	/**
	 * Read once when the handler is built; for a replicating register a failed call returns null
	 * without asking anyone.
	 */
	private boolean isCaixaReplicador = PdvControl.getPdvControl().isCaixaReplicador();

	/**
	 * Holds the last attempt's outcome: the return value on success, null after any failure, so
	 * invoke can return it after a successful retry has closed the dialog.
	 */
	private Object resultDoInvocar = null;
	
	/**
	 * Invoca o método no proxy de ClientEvlarixREST caso suceda imediatamente,
	 * ou chama perguntarAoUsuarioOQueFazer caso contrário.
	 */
	@Override
	public synchronized Object invoke(final Object objetoProxy, final Method methodProxy, final Object[] valoresParametros)
			throws Throwable {
		boolean sucessoImediato = invocar(methodProxy, valoresParametros);
		if(sucessoImediato) {
			return resultDoInvocar;
		}

		// A null return for an interface method with a primitive return type makes the proxy throw
		// NullPointerException to the caller.
		if(isCaixaReplicador) return null;
		if(methodProxy.getName().equals(AutorizacaoEcf.decodeText(""))) return null;
		perguntarAoUsuarioOQueFazer(methodProxy, valoresParametros);
		
		return resultDoInvocar;
	}
	
	/**
	 * @return Se o método invocado executou sem erros.
	 */
	private boolean invocar(Method methodProxy, Object[] valoresParametros) throws UnicoMensagemUsuarioException {
		try {
			// Method.invoke wraps exceptions thrown by the target in InvocationTargetException,
			// which is why the check below looks at getCause.
			resultDoInvocar = methodProxy.invoke(clientEvlarixRest, valoresParametros);
			return true;
		} catch (Throwable e) {
			resultDoInvocar = null;
			LogSistema.escreve("", e.getMessage());
			// A user-facing message exception is rethrown instead of retried, so it reaches the
			// proxy caller and no dialog opens; any other failure just yields false.
			if (e.getCause() instanceof UnicoMensagemUsuarioException) {
				throw (UnicoMensagemUsuarioException) e.getCause();
			}

			return false;
		}
	}
	
	/**
	 * Pergunta ao usuário se ele deve tentar novamente ou se irá fechar o PDV.
	 */
	private void perguntarAoUsuarioOQueFazer(final Method method, final Object[] params){
		
		Pdv rootPdv = PdvControl.getPdvControl().getFrame();
		final JDialog dialog = new JDialog(rootPdv);
		
		LancamentoProdutoEvlarix.decodeXorString("");
		TextAreaDisplay mensagem = new TextAreaDisplay();
		mensagem.setColumns(20);
		mensagem.setFont(FontePdv.NORMAL_18);
		mensagem.setLineWrap(true);
		mensagem.setWrapStyleWord(true);
		mensagem.setAutoscrolls(false);
		mensagem.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mensagem.setFocusable(false);
		mensagem.setOpaque(false);
		mensagem.setText(AutorizacaoEcf.decodeText(""));
		
		final BotaoEvlarix botaoAlterar = new BotaoEvlarix(
				LancamentoProdutoEvlarix.decodeXorString(""));
		botaoAlterar.setMnemonic('T');
		botaoAlterar.setPreferredSize(new Dimension(140,40));
		
		final BotaoEvlarix botaoSair = new BotaoEvlarix(
				AutorizacaoEcf.decodeText(""));
		botaoSair.setMnemonic('S');
		botaoSair.setPreferredSize(new Dimension(140,40));
		
		botaoSair.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				LogoutAcao.saidaSistema(1);
			}
		});
		
		botaoAlterar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disabling the button keeps a second worker from starting while an attempt is
				// still running.
				botaoAlterar.setEnabled(false);
				dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				SwingWorker<Boolean, Void> invocador = new SwingWorker<Boolean, Void>() {

					@Override
					public Boolean doInBackground() throws UnicoMensagemUsuarioException {
						// Runs off the event thread so the dialog stays responsive; it writes
						// resultDoInvocar, which invoke returns later.
						return invocar(method, params);
					}
					
					@Override
					public void done() {
						try {
							// get rethrows a UnicoMensagemUsuarioException from doInBackground
							// wrapped in ExecutionException, so here it is only logged and the
							// dialog stays open for another try.
							boolean sucesso = get();
							if(sucesso) {
								dialog.setVisible(false);
							}
						} catch (InterruptedException | ExecutionException e) {
							LogSistema.escreve("", e.getMessage());
						}finally{
							// Runs after success and failure alike, restoring the button and
							// cursor.
							botaoAlterar.setEnabled(true);
							dialog.setCursor(new Cursor(Cursor.HAND_CURSOR));
						}
					}
				};
				
				invocador.execute();
			}
		});
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER,4,8));
		buttonPane.setOpaque(false);
		buttonPane.add(botaoAlterar);
		buttonPane.add(botaoSair);
		
		EvlarixScroll scrollPane = new EvlarixScroll(mensagem);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scrollPane,LancamentoProdutoEvlarix.decodeXorString(""));
		mainPanel.add(buttonPane,AutorizacaoEcf.decodeText(""));
		dialog.setSize(400, 215);
		dialog.setTitle(LancamentoProdutoEvlarix.decodeXorString(""));
		dialog.getContentPane().add(mainPanel);
		dialog.setLocationRelativeTo(rootPdv);
		dialog.setResizable(false);
		dialog.setModal(true);
		UIUtil.setCorRotulos(dialog);
		// Because the dialog is modal, this call blocks invoke until a successful retry hides it;
		// invoke then returns the value stored by that retry.
		dialog.setVisible(true);
	}
	
	/**
	 * Obtém a UMA instancia de ClientEvlarixREST através de Proxy seguindo a interface ClientEvlarix.
	 */
	public static synchronized ClientEvlarix getInstance() {
		// Lazy creation under the class lock means concurrent first calls still build only one
		// proxy and one client.
		if(instance == null){
			instance = (ClientEvlarix) Proxy.newProxyInstance(
					ClientEvlarixREST.class.getClassLoader(), 
					new Class[] {ClientEvlarix.class},
					new ClientEvlarixRESTProxy());
			clientEvlarixRest = new ClientEvlarixREST(PdvControl.getPdvControl());
		}
		return instance;
	}
	
	private ClientEvlarixRESTProxy(){}
}
