/*
 * Exposes ClientEvlarixSpring through a dynamic proxy for the ClientEvlarix interface with the
 * same retry scheme: each call goes straight to the shared client. A failure either returns null
 * or opens a modal dialog where the operator can repeat the call in a SwingWorker or leave.
 * Failures go to the PdvControl log with their stack trace, and the resultDoInvocar field carries
 * the value of whichever attempt succeeds back to invoke. The class also holds a static XOR-based
 * string decoder and two methods that return their argument unchanged.
 */
package Sistema.Remoto;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;
import Sistema.View.Pdv;
import Sistema.evlarix.BalcaoCommonAcao;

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
 * Invocation handler for the proxy returned by getInstance; only one is ever created, and its
 * synchronized invoke serializes every call through the proxy, including the time spent waiting on
 * the dialog.
 */
public class ClientEvlarixSpringProxy implements InvocationHandler {
	
	private static ClientEvlarix instance;
	
	private static ClientEvlarixSpring clientEvlarixSpring;
	
	/**
	 * Captured at construction; when true, failed calls return null silently.
	 */
	private boolean isCaixaReplicador = PdvControl.getPdvControl().isCaixaReplicador();

	private Object resultDoInvocar = null;
	
	@Override
	public synchronized Object invoke(final Object objetoProxy, final Method methodProxy, final Object[] valoresParametros)
			throws Throwable {
		boolean sucessoImediato = invocar(methodProxy, valoresParametros);
		
		if (sucessoImediato)
			return resultDoInvocar;

		if (isCaixaReplicador) {
			return null;
		}
		
		// A failed call to the method whose name equals this decoded string skips the dialog and
		// returns null.
		if (methodProxy.getName().equals(DescontoAcrescimoFinalizador.decodeString(""))) {
			return null;
		}

		perguntarAoUsuarioOQueFazer(methodProxy, valoresParametros);

		return resultDoInvocar;
	}
	
	/**
	 * @return Se o método invocado executou sem erros.
	 */
	private boolean invocar(Method methodProxy, Object[] valoresParametros) throws UnicoMensagemUsuarioException {
		try {
			// Target exceptions arrive wrapped in InvocationTargetException, hence getCause below.
			resultDoInvocar = methodProxy.invoke(clientEvlarixSpring, valoresParametros);
			
			return true;
		} catch (Throwable e) {
			resultDoInvocar = null;
			// The whole throwable is logged here, not just its message as in the REST variant.
			PdvControl.getPdvControl().getLog().escreveErro("", e);

			// User-facing message exceptions bypass the retry dialog and propagate to the proxy
			// caller; everything else becomes false.
			if (e.getCause() instanceof UnicoMensagemUsuarioException) {
				throw (UnicoMensagemUsuarioException) e.getCause();
			}

			return false;
		}
	}
	
	private void perguntarAoUsuarioOQueFazer(final Method method, final Object[] params){
		Pdv rootPdv = PdvControl.getPdvControl().getFrame();
		final JDialog dialog = new JDialog(rootPdv);
		
		BalcaoCommonAcao.decodeString("");
		TextAreaDisplay mensagem = new TextAreaDisplay();
		mensagem.setColumns(20);
		mensagem.setFont(FontePdv.NORMAL_18);
		mensagem.setLineWrap(true);
		mensagem.setWrapStyleWord(true);
		mensagem.setAutoscrolls(false);
		mensagem.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mensagem.setFocusable(false);
		mensagem.setOpaque(false);
		mensagem.setText(DescontoAcrescimoFinalizador.decodeString(""));
		
		final BotaoEvlarix botaoAlterar = new BotaoEvlarix(BalcaoCommonAcao.decodeString(""));
		botaoAlterar.setMnemonic('T');
		botaoAlterar.setPreferredSize(new Dimension(140,40));
		
		final BotaoEvlarix botaoSair = new BotaoEvlarix(DescontoAcrescimoFinalizador.decodeString(""));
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
				// Prevents overlapping workers while one retry is in flight.
				botaoAlterar.setEnabled(false);
				dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				SwingWorker<Boolean, Void> invocar = new SwingWorker<Boolean, Void>() {
					
					@Override
					public Boolean doInBackground() throws UnicoMensagemUsuarioException {
						// Retries on a worker thread; a rethrown UnicoMensagemUsuarioException
						// surfaces in done as ExecutionException and is only logged.
						return invocar(method, params);
					}
					
					@Override
					public void done() {
						try {
							boolean sucesso = get();
							// Only a successful retry hides the dialog, which releases the blocked
							// setVisible call at the end of perguntarAoUsuarioOQueFazer.
							if(sucesso) {
								dialog.setVisible(false);
							}
						} catch (InterruptedException | ExecutionException e) {
							LogSistema.escreve("",  e.getMessage());
						} finally {
							// Runs whatever the outcome, so the operator can always try again.
							botaoAlterar.setEnabled(true);
							dialog.setCursor(new Cursor(Cursor.HAND_CURSOR));
						}
					}
				};
				
				invocar.execute();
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
		mainPanel.add(scrollPane,BalcaoCommonAcao.decodeString(""));
		mainPanel.add(buttonPane,DescontoAcrescimoFinalizador.decodeString(""));
		dialog.setSize(400, 215);
		dialog.setTitle(BalcaoCommonAcao.decodeString(""));
		dialog.getContentPane().add(mainPanel);
		dialog.setLocationRelativeTo(rootPdv);
		dialog.setResizable(false);
		dialog.setModal(true);
		UIUtil.setCorRotulos(dialog);
		// Modal, so this blocks until a successful retry hides the dialog; resultDoInvocar then
		// holds that retry's value.
		dialog.setVisible(true);
	}
	
	public static synchronized ClientEvlarix getInstance() {
		// Synchronized lazy creation guarantees one proxy and one client even with concurrent
		// first calls.
		if(instance == null){
			instance = (ClientEvlarix) Proxy.newProxyInstance(
					ClientEvlarixSpring.class.getClassLoader(), 
					new Class[] {ClientEvlarix.class},
					new ClientEvlarixSpringProxy());
			// Set inside the same lock and before instance is returned, so no call can reach
			// invocar with this field still null.
			clientEvlarixSpring = new ClientEvlarixSpring();
		}
		return instance;
	}
	
	private ClientEvlarixSpringProxy(){}

	/**
	 * Decodifica um texto aplicando XOR a cada caractere, do fim para o início.
	 */
	public static String decodeString(String encoded) {
		int seed = (2 ^ 5) << 4 ^ 3;
		int length = encoded.length();
		char[] chars = new char[length];
		// firstKey and secondKey come from the same expression, so in practice every character is
		// XORed with one key.
		int secondKey = 4 << 3 ^ 5;
		int pos;
		// Walks from the last index down, two characters per pass: the one at pos is XORed with
		// firstKey, the one before it with secondKey.
		int next = pos = length - 1;
		int firstKey = 4 << 3 ^ 5;
		for (; next >= 0; next = pos) {
			int current = pos;
			char charAt = encoded.charAt(current);
			pos--;
			chars[current] = (char) (charAt ^ firstKey);
			// Stops an odd-length input once index 0 is done; for three characters, pass one
			// decodes indexes 2 and 1, and pass two decodes index 0 and breaks here.
			if (pos < 0) {
				break;
			}
			int previous = pos;
			pos--;
			chars[previous] = (char) (encoded.charAt(previous) ^ secondKey);
		}
		return new String(chars);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	/**
	 * Also an identity: the argument comes back as is.
	 */
	public static String decodeText(String s) {
		return s;
	}
}
