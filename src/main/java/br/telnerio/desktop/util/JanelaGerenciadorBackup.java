/*
 * Frame that shows the state of one scheduled backup in a single PanelStatusAgendamento. The
 * constructor builds the panel from the given backup and its user message, then adds a close
 * listener. atualizaEspaco later rewrites the label and the border colour from a new backup.
 * setFinalizarSistema decides whether closing this frame also ends the whole process.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;
import br.telnerio.desktop.UnicoPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import unnamed.XorStringDecoderA;

/**
 * Esta classe é responsável por exibir a tela principal do gerenciador de backup
 */
public class JanelaGerenciadorBackup extends JFrame {

	private final BackupAgendado backupAgendado;
	private PanelStatusAgendamento panelStatusBackup;
	/**
	 * When true, closing the window calls System.exit(0) after the normal close handling.
	 */
	private boolean isFinalizarSistema = false;

	public JanelaGerenciadorBackup(BackupAgendado backup) {
		backupAgendado = backup;
		initComponents();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				if (isFinalizarSistema) {
					System.exit(0);
				}
			}
		});
	}

	private void initComponents() {
		setLocationRelativeTo(null);
		setResizable(false);
		setTitle(XorStringDecoderA.decode(""));
		setIconImage((IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.BACKUP).getImage()));

		getContentPane().add(getPanelStatus());
		pack();
	}

	private UnicoPanel getPanelStatus() {
		UnicoPanel panel = new UnicoPanel();
		panel.setTitulo(XorStringDecoderA.decode(""));
		// Kept in a field because atualizaEspaco updates this same panel; it exists only once the
		// constructor has run initComponents.
		panelStatusBackup = new PanelStatusAgendamento(backupAgendado, BackupAgendadoCommonRN.getInstance().getMensagemUsuario(backupAgendado));
		panel.add(panelStatusBackup);
		return panel;
	}

	public void setFinalizarSistema(boolean finalizarSistema) {
		this.isFinalizarSistema = finalizarSistema;
	}

	public void atualizaEspaco(BackupAgendado backup) {
		panelStatusBackup.getLabelStatus().setText(BackupAgendadoCommonRN.getInstance().getMensagemUsuario(backup));
		// A null backup falls back to INATIVO, so the border still gets a colour from that
		// status's palette.
		StatusAgendamento status = StatusAgendamento.INATIVO;
		if (backup != null) {
			status = backup.getStatus();
		}
		panelStatusBackup.configuraBorda(status.getPaleta().getCor());
	}

}
