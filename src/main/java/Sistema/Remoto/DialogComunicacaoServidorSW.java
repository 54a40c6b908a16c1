/*
 * Shows a small "waiting for the server" dialog only if a communication runs past five seconds.
 * The background task sleeps on its own monitor until cancelar is called or five seconds pass. It
 * then shows an undecorated dialog whose label counts the seconds. It keeps waiting until
 * cancelled, and done hides the dialog.
 */
package Sistema.Remoto;

import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.Util.FontePdv;
import Sistema.Util.INIFile;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import evdemex.AparenciaEvdeMex;

public class DialogComunicacaoServidorSW extends SwingWorker {
	
	private JFrame frame;
	private JDialog dialog;
	/**
	 * Read and written only under this object's monitor, through the synchronized methods.
	 */
	private boolean cancelado;
	
	public DialogComunicacaoServidorSW(JFrame janelaPai) {
		this.frame = janelaPai;
	}

	/**
	 * notify wakes the pending wait at once, so the loops see the flag without waiting out the
	 * rest of the second.
	 */
	public synchronized void cancelar() {
		cancelado = true;
		notify();
	}
	
	@Override
	protected synchronized Object doInBackground() {
		long agora = System.currentTimeMillis();
		
		// only shows the dialog if the communication takes longer than 5 seconds
		while (!cancelado && (System.currentTimeMillis() - agora) < 5000)
			esperar(1000);
		
		// Cancelled within five seconds means no dialog is created, so dialog stays null for done.
		if(cancelado)
			return null;
		
		dialog = new JDialog(frame);
		dialog.setModal(false);
		dialog.setUndecorated(true);
		dialog.setSize(350, 80);
		dialog.setLocationRelativeTo(null);
		UIUtil.changeBackground(dialog, AparenciaEvdeMex.getTema().getCorJanelaFundo());
		JLabel texto = new JLabel();
		texto.setFont(FontePdv.NEGRITO_18);
		texto.setHorizontalAlignment(SwingConstants.CENTER);
		texto.setForeground(AparenciaEvdeMex.getTema().getCorCabecalhoFrente());
		texto.setBorder(BorderFactory.createEtchedBorder());
		dialog.getContentPane().add(texto);
		dialog.setVisible(true);
		
		// Starts the counter at the elapsed whole seconds, usually 5, then adds one per pass.
		int segundos = (int) ((System.currentTimeMillis() - agora) / 1000);
		while (!cancelado) {
			texto.setText(LancaPromocaoQuota.decryptString("") + segundos++);
			esperar(1000);
		}
		
		return null;
	}

	@Override
	protected synchronized void done() {
		// Null when the task was cancelled before the dialog was shown.
		if(dialog != null) {
			dialog.setVisible(false);
		}
	}
	
	/**
	 * Calls wait, so the caller must hold this object's monitor, as doInBackground does; otherwise
	 * Java throws IllegalMonitorStateException.
	 */
	public void esperar(long milis) {
		try {
			wait(milis);
		} catch (InterruptedException e) {
			// Rethrows the interruption as a UnicoException with the original as its cause.
			throw new UnicoException(INIFile.decodeIniText(""), e);
		}
	}
	
}
