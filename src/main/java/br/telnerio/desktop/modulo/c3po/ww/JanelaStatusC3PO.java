/*
 * Builds a fixed-size status window that stacks panels top to bottom: a backup status panel first,
 * then SMS, cockpit and automatic price release panels depending on licence and configuration. The
 * constructor creates every panel once through initComponents. Callers then refresh each panel
 * with atualizaEspaco, atualizaSms, atualizarStatusCockpit and
 * atualizaStatusLiberacaoAutomaticaPreco, which write to the panel fields set during construction.
 * Closing the window ends the whole process only after setFinalizarSistema(true) has been called.
 */
package br.telnerio.desktop.modulo.c3po.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.ProgramacaoPrecoAgendado;
import br.telnerio.commons.domain.pojo.SMSAgendado;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilaSMSCommonRN;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.SMSAgendadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.BackupAgendadoRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.modulo.c3po.liberacaopreco.PainelLiberacaoPreco;
import br.telnerio.desktop.modulo.c3po.sms.ww.PanelStatusCockpit;
import br.telnerio.desktop.modulo.c3po.sms.ww.PanelStatusSMS;
import br.telnerio.desktop.util.PanelStatusAgendamento;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

import unnamed.XorStringDecoderA;

public class JanelaStatusC3PO extends JFrame {

	/**
	 * Backup schedule used only to build the first backup panel; atualizaEspaco takes its schedule
	 * as a parameter instead of reading this field.
	 */
	private final BackupAgendado backupAgendado;

	/**
	 * Assigned by getPanelStatusBackup, which initComponents calls unconditionally, so
	 * atualizaEspaco can dereference it without a null check.
	 */
	private PanelStatusAgendamento panelStatusBackup;
	private PanelStatusSMS panelStatusSms;
	private PanelStatusCockpit panelStatusCockpit;
	/**
	 * Assigned only when automatic price release is enabled; otherwise it stays null and
	 * atualizaStatusLiberacaoAutomaticaPreco ends inside its catch block.
	 */
	private PainelLiberacaoPreco panelLiberacaoPreco;

	/**
	 * Read by the closing listener when the event arrives, so changing it at any point before the
	 * window closes takes effect; false by default, which leaves the JVM running on close.
	 */
	private boolean isFinalizarSistema = false;

	public JanelaStatusC3PO(BackupAgendado backup) {
		backupAgendado = backup;
		initComponents();
		// super.windowClosing runs first, and System.exit(0) follows only when the flag is set,
		// terminating every other window and thread too.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evento) {
				super.windowClosing(evento);
				if (isFinalizarSistema) {
					System.exit(0);
				}
			}
		});
	}

	/**
	 * The backup panel is always added first and the optional panels follow in a fixed order; the
	 * licence and configuration checks are evaluated once here. pack() comes last so the frame is
	 * sized to whichever panels were actually added.
	 */
	private void initComponents() {
		setLocationRelativeTo(null);
		setResizable(false);
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		setIconImage(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.BACKUP).getImage());
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(getPanelStatusBackup());
		if (LicencaManager.getInstance().isSms()) {
			getContentPane().add(getPanelStatusSms());
		}
		if (LicencaManager.getInstance().temLicencaCockpit()) {
			getContentPane().add(getPanelStatusCockpit());
		}
		if (ProgramacaoAlteracaoPrecoRN.getInstance().isLiberacaoAutomaticaPrecoHabilitada()) {
			getContentPane().add(getPainelLiberacaoPreco());
		}
		pack();
	}

	/**
	 * Builds a new titled wrapper on each call and replaces panelStatusBackup; the initial message
	 * comes from BackupAgendadoCommonRN, while atualizaEspaco later uses BackupAgendadoRN.
	 */
	private UnicoPanel getPanelStatusBackup() {
		UnicoPanel panel = new UnicoPanel();
		panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panelStatusBackup = new PanelStatusAgendamento(backupAgendado,
				BackupAgendadoCommonRN.getInstance().getMensagemUsuario(backupAgendado));
		panel.add(panelStatusBackup);
		return panel;
	}

	private UnicoPanel getPanelStatusSms() {
		UnicoPanel panel = new UnicoPanel();
		panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		// May be null when no SMS schedule exists; the null is passed on to both the panel and the
		// message lookup.
		SMSAgendado smsAgendado = getSMSAgendado();
		panelStatusSms = new PanelStatusSMS(smsAgendado, SMSAgendadoRN.getInstance().getMensagemUsuario(smsAgendado));
		panel.add(panelStatusSms);
		return panel;
	}

	/**
	 * Unlike the other panel getters, this one creates its panel lazily and caches it, so
	 * atualizarStatusCockpit refreshes the same instance that initComponents added to the window.
	 */
	private PanelStatusCockpit getPanelStatusCockpit() {
		if (panelStatusCockpit == null) {
			panelStatusCockpit = new PanelStatusCockpit();
		}
		return panelStatusCockpit;
	}

	/**
	 * Retorna o primeiro agendamento com falha ou, se não houver, o último da lista.
	 */
	private SMSAgendado getSMSAgendado() {
		// Example: statuses [ATIVO, FALHOU, INATIVO] return the second entry; [ATIVO, INATIVO]
		// return the last one (INATIVO); an empty list returns null.
		final List<SMSAgendado> list = SMSAgendadoRN.getInstance().buscarLista();
		for (final SMSAgendado agendado : list) {
			if (agendado.getStatus().equals(StatusAgendamento.FALHOU)) {
				return agendado;
			}
		}
		SMSAgendado smsAgendado = null;
		if (!list.isEmpty()) {
			smsAgendado = list.get(list.size() - 1);
		}
		return smsAgendado;
	}

	/**
	 * Only decides whether closing the window calls System.exit(0); it does not close the window
	 * itself.
	 */
	public void setFinalizarSistema(boolean finalizar) {
		this.isFinalizarSistema = finalizar;
	}

	/**
	 * Ajusta a janela com base no status do backup
	 * 
	 * @param backupAgendado2
	 */
	public void atualizaEspaco(BackupAgendado backupAgendado2) {
		// The message is updated from the given schedule even when that schedule is null, before
		// the colour is worked out.
		panelStatusBackup.setMensagemStatus(BackupAgendadoRN.getInstance().getMensagemUsuario(backupAgendado2));
		StatusAgendamento status = StatusAgendamento.INATIVO;
		if (backupAgendado2 != null) {
			status = backupAgendado2.getStatus();
		}
		// Any configured backup directory that does not exist forces the INATIVO colour regardless
		// of the schedule's own status. Example: directories C:/bk and D:/bk where D:/bk is
		// missing give INATIVO. An empty directory list makes anyMatch false, so the schedule
		// status stands.
		boolean algumDiretorioInvalido = BackupAgendadoCommonRN.getInstance().getListaDiretoriosBackup().stream().anyMatch(caminho -> {
			File diretorio = new File(caminho);
			if (!diretorio.exists()) {
				return true;
			}
			return false;
		});
		if (algumDiretorioInvalido) {
			status = StatusAgendamento.INATIVO;
		}
		// Only the border colour reflects the status; it is taken from the status palette.
		panelStatusBackup.configuraBorda(status.getPaleta().getCor());
	}

	public void atualizaSms() {
		// Picks the schedule by the same rule as the first build: the first one that failed,
		// otherwise the last one, otherwise null.
		final SMSAgendado smsAgendado = getSMSAgendado();
		getPanelStatusSms().add(panelStatusSms);
		panelStatusSms.getLabelStatus().setText(SMSAgendadoRN.getInstance().getMensagemUsuario(smsAgendado));
		// The second label shows the queue message from FilaSMSCommonRN, which does not depend on
		// the chosen schedule.
		panelStatusSms.getLblStatusFilaSMS().setText(FilaSMSCommonRN.getInstance().getMensagemSMSAgendado());
		// With no schedule the border falls back to the INATIVO colour.
		StatusAgendamento status = StatusAgendamento.INATIVO;
		if (smsAgendado != null) {
			status = smsAgendado.getStatus();
		}
		panelStatusSms.configuraBorda(status.getPaleta().getCor());
	}

	public void atualizarStatusCockpit() {
		getPanelStatusCockpit().atualizar();
	}

	private UnicoPanel getPainelLiberacaoPreco() {
		UnicoPanel panel = new UnicoPanel();
		panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panelLiberacaoPreco = new PainelLiberacaoPreco(getLiberacaoAutomaticaPrecoAgendado(), getMsgUsuarioLiberacaoAutomaticaPreco());
		panel.add(panelLiberacaoPreco);
		// Must run after panelLiberacaoPreco is assigned, because that method writes the message
		// into this field.
		atualizaStatusLiberacaoAutomaticaPreco();
		return panel;
	}

	private String getMsgUsuarioLiberacaoAutomaticaPreco() {
		// Reads property 865 for the current branch; any null, empty or non-five-character value
		// is replaced by a fallback text before being appended to the fixed prefix.
		String horaAplicacao = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
				865);
		if (Util.stringNullOrEmpty(horaAplicacao) || horaAplicacao.length() != 5 || !horaAplicacao.contains("")) {
			horaAplicacao = XorStringDecoderA.decryptWithFixedKey("");
		}
		return XorStringDecoderA.decryptWithFixedKey("") + horaAplicacao;
	}

	/**
	 * Builds an in-memory placeholder schedule, always ATIVO and never loaded from storage, so the
	 * price release panel starts in the active state.
	 */
	private ProgramacaoPrecoAgendado getLiberacaoAutomaticaPrecoAgendado() {
		ProgramacaoPrecoAgendado programacaoPrecoAgendado = new ProgramacaoPrecoAgendado();
		programacaoPrecoAgendado.setStatus(StatusAgendamento.ATIVO);
		return programacaoPrecoAgendado;
	}

	public void atualizaStatusLiberacaoAutomaticaPreco() {
		try {
			// Only an existing event with a non-null, non-zero timestamp replaces the message,
			// which then combines the base message, the event description and the formatted time;
			// otherwise the panel keeps its previous text. Any Throwable thrown here is discarded.
			EventoSistema evento = EventoSistemaRN.getInstance()
					.buscaUltimoEventoCategoria(CategoriaEventoSistema.LIBERACAO_AUTOMATICA_PRECOS);
			if (evento != null && !Util.longNullOuZero(evento.getMillis())) {
				SimpleDateFormat sdf = new SimpleDateFormat("");
				String mensagem = getMsgUsuarioLiberacaoAutomaticaPreco() + XorStringDecoderA.decryptWithFixedKey("") + evento.getDescricao()
						+ XorStringDecoderA.decryptWithFixedKey("") + sdf.format(evento.getMillis())
						+ XorStringDecoderA.decryptWithFixedKey("");
				panelLiberacaoPreco.setMensagemStatus(mensagem);
			}
		} catch (Throwable e) {
		}
	}
}
