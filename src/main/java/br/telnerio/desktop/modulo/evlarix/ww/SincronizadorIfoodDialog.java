/*
 * Runs an iFood catalogue synchronization in one of three modes and shows its progress. The
 * constructor builds a synchronizer for the session's branch, with an API client that gets its
 * access token through a function. Each mode button calls sincronizar, which may first ask for
 * confirmation. It then disables the dialog's buttons and starts a background worker. Progress
 * text published by the synchronizer is logged and appended to a list. When the worker ends, it
 * reports success or failure, resets the progress bar and re-enables the buttons.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.util.List;
import java.util.function.Function;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import evlarix.integracao.ifood.IFoodLog;
import evlarix.integracao.ifood.client.AutenticadorIfood;
import evlarix.integracao.ifood.client.IfoodClient;
import evlarix.integracao.ifood.client.IfoodHttpsClient;
import evlarix.integracao.ifood.sincronizacao.SincronizadorIfood;

import unnamed.XorStringDecoderA;

@SuppressWarnings({"serial"})
public class SincronizadorIfoodDialog extends UnicoDialog {
	
	private UnicoButton btnCompleta;
	private UnicoButton btnApenasPreco;
	private UnicoButton btnApenasImagem;
	JList listaProgresso;
	DefaultListModel modelListaProgresso;
	private JScrollPane scrollListaProgresso;
	JProgressBar progBar;
	
	SincronizadorIfood sincronizador;
	
	public SincronizadorIfoodDialog() throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		
		// Hides and disables the OK button. Later, setGuiHabilitada enables it again but does not
		// make it visible.
		getBotaoOk().setEnabled(false);
		getBotaoOk().setVisible(false);
		
		this.configurarSincronizador();	
		
		this.setSize(400, 400); 
		this.setResizable(true);
	}
	
	// Any failure here propagates out of the constructor, so the dialog is not created.
	private void configurarSincronizador() throws UnicoMensagemUsuarioException {
		
		final Sessao sessao=Contexto.getInstance().getSessao();
		final String merchantId=sessao.getFilial().getParametroIntegracaoIfood().getMerchantIdIfood();
		
		// The same HTTPS client is used both for authentication and by the API client.
		IfoodHttpsClient clientAuth=new IfoodHttpsClient(IFoodLog.INT_FIS);
		
		// The function ignores its argument. It fetches a token from AutenticadorIfood whenever
		// the client calls it, rather than once at construction.
		Function<Void, String> getToken=t->{
			return(AutenticadorIfood.getAccessToken(clientAuth, sessao));
		};
		
		IfoodClient client=new IfoodClient(getToken, clientAuth, merchantId);	
		sincronizador=new SincronizadorIfood(client, sessao);
		
	}

	@Override protected JPanel criarContentPanel() {
		JPanel mainPanel=new JPanel();
		mainPanel.setBorder(new TitledBorder(XorStringDecoderA.decryptWithFixedKey(""))); 
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		
		btnCompleta=new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null); //$NON-NLS-1$
		// Full and image-only runs pass a confirmation question. Price-only passes null, so it
		// starts without asking.
		btnCompleta.addActionListener(evento->sincronizar(SincronizadorIfood.TipoSincronizacao.COMPLETA, XorStringDecoderA.decryptWithFixedKey("")));
		btnApenasPreco=new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null);			 //$NON-NLS-1$
		btnApenasPreco.addActionListener(evento->sincronizar(SincronizadorIfood.TipoSincronizacao.APENAS_PRECO, null));
		btnApenasImagem=new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null);	 //$NON-NLS-1$
		btnApenasImagem.addActionListener(evento->sincronizar(SincronizadorIfood.TipoSincronizacao.APENAS_IMAGEM, XorStringDecoderA.decryptWithFixedKey("")));
		
		mainPanel.add(btnCompleta);
		mainPanel.add(btnApenasPreco);
		mainPanel.add(btnApenasImagem);
		
		JPanel panelProgresso=new JPanel(new BorderLayout());
		panelProgresso.setBorder(new TitledBorder(XorStringDecoderA.decryptWithFixedKey(""))); 
		
		modelListaProgresso=new DefaultListModel<String>();
		listaProgresso=new JList(modelListaProgresso);
		listaProgresso.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollListaProgresso=new JScrollPane(listaProgresso);
		progBar=new JProgressBar();
		
		panelProgresso.add(scrollListaProgresso, XorStringDecoderA.decryptWithFixedKey(""));
		panelProgresso.add(progBar, XorStringDecoderA.decryptWithFixedKey(""));
		
		JPanel contentPanel=new JPanel(new BorderLayout());
		contentPanel.add(mainPanel, XorStringDecoderA.decryptWithFixedKey(""));
		contentPanel.add(panelProgresso, XorStringDecoderA.decryptWithFixedKey(""));
		
		return (contentPanel);
	}
	
	// The unchecked suppression covers adding to the raw-typed list model field.
	@SuppressWarnings("unchecked")
	private void sincronizar(SincronizadorIfood.TipoSincronizacao tipo, String perguntaConfirmacao) {
		
		// The confirmation defaults to NO. Any answer other than YES, including closing the
		// prompt, returns before any widget changes.
		if (perguntaConfirmacao!=null) {		
			int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), perguntaConfirmacao, JOptionPane.NO_OPTION);		
			if (resposta!=JOptionPane.YES_OPTION) return;
		}
		
	    final SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
			@Override protected Void doInBackground() throws UnicoMensagemUsuarioException {
				// publish is passed as the progress callback. Texts it receives reach process in
				// batches, on the event thread.
				sincronizador.sincronizar(tipo, this::publish);
				return null;
			}

			@Override protected void process(List<String> textos) {
				for(String texto : textos) {			
					LogSistema.escreve(Log.INFO, texto);
					SwingUtilities.invokeLater(()->{ // drawing from EDT
						modelListaProgresso.addElement(texto);
						// Scrolls to the last entry so the newest message stays visible.
						int index = modelListaProgresso.getSize() - 1;
						if (index >= 0) {
							listaProgresso.ensureIndexIsVisible(index);
						}
					});
				}
			}

			@Override protected void done(){
				try {
					get();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					// The bar shows 100 after success and 0 after a failure.
					progBar.setValue(100);
				} catch (Throwable e) {
					progBar.setValue(0);
					LogSistema.escreveErroFatal(e);
					if(e.getCause()!=null) MensagemSistema.showMensagemAtencao(null, e.getCause().getLocalizedMessage());
					else MensagemSistema.showMensagemAtencao(null, e.getLocalizedMessage());
				} finally {
					// Runs whatever the outcome, so the buttons are always re-enabled after a run.
					progBar.setIndeterminate(false);
					setGuiHabilitada(true);
				}				
			}
		};
		
		
		// The bar, the list and the buttons are reset before execute. This way the first published
		// lines never land in a list that is about to be cleared, and no second run can start
		// while one is active.
		progBar.setIndeterminate(true);			
		modelListaProgresso.removeAllElements();
		setGuiHabilitada(false);
		worker.execute();
	}
	
	// Toggles the three mode buttons together with the dialog's own buttons, so the dialog cannot
	// be closed while a run is in progress.
	final void setGuiHabilitada(boolean habilita) {
		btnCompleta.setEnabled(habilita);
		btnApenasImagem.setEnabled(habilita);
		btnApenasPreco.setEnabled(habilita);
		getBotaoCancelar().setEnabled(habilita);
		getBotaoOk().setEnabled(habilita);
	}

}
