/*
 * Builds a form panel for editing a scheduled backup with two destinations, loading each field's
 * starting value from properties of the current context's filial. Construction first fetches the
 * BackupAgendado, then adds the scheduling panel (which wraps a status panel built from that same
 * object) and two destination forms, and last fills the fields. Each widget is created lazily by
 * its getter and reused afterwards, so forms, listeners and value loading all work on one instance
 * per field. Four boolean fields keep the loaded audit and size settings so
 * getIgnoraUltimoTamanhoBackup1/2 can compare them with the user's current selections.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.BackupAgendadoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.PanelAgendamento;
import br.telnerio.desktop.util.PanelStatusAgendamento;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

public class BackupAgendadoView extends UnicoFormPanel {

	/**
	 * Set by buscaBackupAgendado and may be null; configuraBordaPanel falls back to INATIVO in
	 * that case.
	 */
	private BackupAgendado backupAgendado;
	private PanelAgendamento panelAgendamento;
	private PanelStatusAgendamento panelStatusBackup;


	private UnicoDiretorioComponente txtDiretorio1;
	private UnicoDiretorioComponente txtDiretorio2;
	private UnicoCheckBox chkIncluirDataHoraBkp1;
	private UnicoCheckBox chkIncluirDataHoraBkp2;
	private UnicoCheckBox chkIncluirRazaoSocialBkp1;
	private UnicoCheckBox chkIncluirRazaoSocialBkp2;
	private UnicoCheckBox chkExcluirAuditoriaBkp1;
	private UnicoCheckBox chkExcluirAuditoriaBkp2;
	private UnicoNumberField txtDiasManterBackup1;
	private UnicoNumberField txtDiasManterBackup2;
	private UnicoCheckBox chkConsiderarTamanhoMenorErroBkp1;
	private UnicoCheckBox chkConsiderarTamanhoMenorErroBkp2;
	private UnicoCheckBox chkBackupParaTelnerio;
	
	/**
	 * Hold the values read from properties 675, 687, 692 and 693, kept apart from the checkboxes
	 * so later checks can tell the loaded state from what the user has ticked since.
	 */
	private boolean chkExcluirAuditoriaBkp1Aux;
	private boolean chkExcluirAuditoriaBkp2Aux;
	private boolean chkConsiderarTamanhoMenorErroBkp1Aux;
	private boolean chkConsiderarTamanhoMenorErroBkp2Aux;

	BackupAgendadoView() {
		super();
		initComponents();
	}

	private void initComponents() {
		// Must run before the add calls: getPanelAgendamento and getPanelStatus pass
		// backupAgendado to their constructors only on first use, so calling them earlier would
		// hand them null.
		buscaBackupAgendado();
		add(XorStringDecoderA.decode(""), getPanelAgendamento(), true);
		add(XorStringDecoderA.decode(""), getFormDestino1(), true);
		add(XorStringDecoderA.decode(""), getFormDestino2(), true);
		
		// Values are written only after every widget has been created and placed by the form
		// builders above.
		buscarValoresPropriedades();
	}
	
	/**
	 * Reads each value for the context's filial and writes it into the matching widget:
	 * destination 1 uses properties 18, 670, 672, 675, 692 and 674, destination 2 uses 669, 671,
	 * 673, 687, 693 and 686. Calling it again discards unsaved edits in both forms and refreshes
	 * the four cached booleans.
	 */
	public void buscarValoresPropriedades() {
		chkExcluirAuditoriaBkp1Aux = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 675);
		chkExcluirAuditoriaBkp2Aux = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 687);
		chkConsiderarTamanhoMenorErroBkp1Aux = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 692);
		chkConsiderarTamanhoMenorErroBkp2Aux = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 693);
		
		// The cast requires the stored property to be a String or null; any other type throws
		// ClassCastException here.
		getTxtDiretorio1().setValor((String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 18));
		getChkIncluirDataHoraBkp1().setValor(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 670));
		getChkIncluirRazaoSocialBkp1().setValor(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 672));
		// Uses the cached field instead of a second lookup, so the checkbox and its cached value
		// start out equal.
		getChkExcluirAuditoriaBkp1().setValor(chkExcluirAuditoriaBkp1Aux);
		getChkConsiderarTamanhoMenorErroBkp1().setValor(chkConsiderarTamanhoMenorErroBkp1Aux);
		getTxtDiasManterBackup1().setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 674));
		
		getTxtDiretorio2().setValor((String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 669));
		getChkIncluirDataHoraBkp2().setValor(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 671));
		getChkIncluirRazaoSocialBkp2().setValor(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 673));
		getChkExcluirAuditoriaBkp2().setValor(chkExcluirAuditoriaBkp2Aux);
		getChkConsiderarTamanhoMenorErroBkp2().setValor(chkConsiderarTamanhoMenorErroBkp2Aux);
		getTxtDiasManterBackup2().setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 686));
	}
	

	/**
	 * Created once with the shared status panel, so the scheduling panel and
	 * atualizaMensagemUsuario work on the same status component.
	 */
	public PanelAgendamento getPanelAgendamento() {
		if (panelAgendamento == null) {
			panelAgendamento = new PanelAgendamento(getPanelStatus(), backupAgendado);
		}
		return panelAgendamento;
	}

	private PanelStatusAgendamento getPanelStatus() {
		if (panelStatusBackup == null) {
			// The status text shown at creation comes from getMensagemUsuario; later changes go
			// through atualizaMensagemUsuario.
			panelStatusBackup = new PanelStatusAgendamento(backupAgendado,
					BackupAgendadoCommonRN.getInstance().getMensagemUsuario(backupAgendado), new Dimension(600, 50));
		}
		return panelStatusBackup;
	}

	/**
	 * Each call builds a new UnicoForm around the same cached widgets; initComponents calls it
	 * once.
	 */
	private UnicoForm getFormDestino1() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiretorio1(), 70, true);

		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkIncluirDataHoraBkp1(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkIncluirRazaoSocialBkp1(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExcluirAuditoriaBkp1(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsiderarTamanhoMenorErroBkp1(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiasManterBackup1(), 10, false);

		form.addFormComponente(XorStringDecoderA.decode(""),
				new UnicoLabel(XorStringDecoderA.decode("")), true);
		
		// Only form 1 holds this checkbox, and its listener decides whether form 2's fields can be
		// edited.
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkBackupParaTelnerio(), 70, true);

		return form;
	}
	
	/**
	 * Same layout as form 1 minus the final checkbox.
	 */
	private UnicoForm getFormDestino2() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiretorio2(), 70, true);

		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkIncluirDataHoraBkp2(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkIncluirRazaoSocialBkp2(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExcluirAuditoriaBkp2(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsiderarTamanhoMenorErroBkp2(), 70, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiasManterBackup2(), 10, false);

		form.addFormComponente(XorStringDecoderA.decode(""),
				new UnicoLabel(XorStringDecoderA.decode("")), true);

		return form;
	}

	public UnicoDiretorioComponente getTxtDiretorio1() {
		if (txtDiretorio1 == null) {
			txtDiretorio1 = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.DIRETORIO, XorStringDecoderA.decode(""), false);
			// Only destination 1's directory is marked required; destination 2's may stay empty.
			txtDiretorio1.setObrigatorio(true);
		}
		return txtDiretorio1;
	}
	
	public UnicoDiretorioComponente getTxtDiretorio2() {
		if (txtDiretorio2 == null) {
			txtDiretorio2 = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.DIRETORIO, XorStringDecoderA.decode(""), false);
		}
		return txtDiretorio2;
	}
	
	
	/**
	 * Reads the message from the current backupAgendado field; the status panel itself still holds
	 * the object it was constructed with, even after buscaBackupAgendado replaces the field.
	 */
	public void atualizaMensagemUsuario() {
		String mensagemUsuario = BackupAgendadoCommonRN.getInstance().getMensagemUsuario(backupAgendado);
		getPanelStatus().setMensagemStatus(mensagemUsuario);
	}

	public void buscaBackupAgendado() {
		backupAgendado = BackupAgendadoRN.getInstance().buscaBackupAgendado();
	}

	/**
	 * With no stored record the INATIVO palette colour is used, so a null backup still gets a
	 * border colour.
	 */
	public void configuraBordaPanel() {
		StatusAgendamento agendamento = StatusAgendamento.INATIVO;
		if (backupAgendado != null)
			agendamento = backupAgendado.getStatus();
		getPanelStatus().configuraBorda(agendamento.getPaleta().getCor());
	}

	public UnicoCheckBox getChkIncluirDataHoraBkp1() {
		if (chkIncluirDataHoraBkp1 == null) {
			chkIncluirDataHoraBkp1 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// The day count can be edited only while this box is ticked; unticking also resets the
			// count to 0, so ticking it again starts from 0 rather than the earlier number.
			chkIncluirDataHoraBkp1.addActionListener(evento -> {
				getTxtDiasManterBackup1().setEnabled(chkIncluirDataHoraBkp1.isSelected());
				if (!chkIncluirDataHoraBkp1.isSelected()) {
					getTxtDiasManterBackup1().setValor(0);
				}
			});
		}
		return chkIncluirDataHoraBkp1;
	}
	
	public UnicoCheckBox getChkIncluirDataHoraBkp2() {
		if (chkIncluirDataHoraBkp2 == null) {
			chkIncluirDataHoraBkp2 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// Same rule for destination 2; habilitarDestino2 also reads this box's selection when
			// it sets the day field's enabled state.
			chkIncluirDataHoraBkp2.addActionListener(evento -> {
				getTxtDiasManterBackup2().setEnabled(chkIncluirDataHoraBkp2.isSelected());
				if (!chkIncluirDataHoraBkp2.isSelected()) {
					getTxtDiasManterBackup2().setValor(0);
				}
			});
		}
		return chkIncluirDataHoraBkp2;
	}

	public UnicoCheckBox getChkIncluirRazaoSocialBkp1() {
		if (chkIncluirRazaoSocialBkp1 == null) {
			chkIncluirRazaoSocialBkp1 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkIncluirRazaoSocialBkp1;
	}
	
	public UnicoCheckBox getChkIncluirRazaoSocialBkp2() {
		if (chkIncluirRazaoSocialBkp2 == null) {
			chkIncluirRazaoSocialBkp2 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkIncluirRazaoSocialBkp2;
	}

	public UnicoCheckBox getChkExcluirAuditoriaBkp1() {
		if (chkExcluirAuditoriaBkp1 == null) {
			chkExcluirAuditoriaBkp1 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkExcluirAuditoriaBkp1;
	}
	
	public UnicoCheckBox getChkExcluirAuditoriaBkp2() {
		if (chkExcluirAuditoriaBkp2 == null) {
			chkExcluirAuditoriaBkp2 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkExcluirAuditoriaBkp2;
	}

	public UnicoNumberField getTxtDiasManterBackup1() {
		if (txtDiasManterBackup1 == null) {
			txtDiasManterBackup1 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDiasManterBackup1.setComportamentoAtual(2);
		}
		return txtDiasManterBackup1;
	}

	public UnicoNumberField getTxtDiasManterBackup2() {
		if (txtDiasManterBackup2 == null) {
			txtDiasManterBackup2 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDiasManterBackup2.setComportamentoAtual(2);
		}
		return txtDiasManterBackup2;
	}

	public UnicoCheckBox getChkConsiderarTamanhoMenorErroBkp1() {
		if (chkConsiderarTamanhoMenorErroBkp1 == null) {
			chkConsiderarTamanhoMenorErroBkp1 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkConsiderarTamanhoMenorErroBkp1;
	}

	public UnicoCheckBox getChkConsiderarTamanhoMenorErroBkp2() {
		if (chkConsiderarTamanhoMenorErroBkp2 == null) {
			chkConsiderarTamanhoMenorErroBkp2 = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkConsiderarTamanhoMenorErroBkp2;
	}
	
	/**
	 * Returns true only when both checkboxes are ticked now and the loaded properties did not
	 * already have both set. Example: loaded 692 false and 675 true, user ticks both, result true;
	 * loaded both true, result false whatever is ticked; either box unticked now, result false.
	 */
	public boolean getIgnoraUltimoTamanhoBackup1() {
		if (chkConsiderarTamanhoMenorErroBkp1Aux && chkExcluirAuditoriaBkp1Aux) {
			return false;
		}
		else if(getChkConsiderarTamanhoMenorErroBkp1().getValorBoolean() && getChkExcluirAuditoriaBkp1().getValorBoolean()){
			return true;
		}
		return false;
	}

	/**
	 * Same rule for destination 2, using the values loaded from properties 693 and 687.
	 */
	public boolean getIgnoraUltimoTamanhoBackup2() {
		if (chkConsiderarTamanhoMenorErroBkp2Aux && chkExcluirAuditoriaBkp2Aux) {
			return false;
		}
		else if(getChkConsiderarTamanhoMenorErroBkp2().getValorBoolean() && getChkExcluirAuditoriaBkp2().getValorBoolean()){
			return true;
		}
		return false;
	}

	public UnicoCheckBox getChkBackupParaTelnerio() {
		if (chkBackupParaTelnerio == null) {
			chkBackupParaTelnerio = new UnicoCheckBox(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// Unticking reloads every property into both forms before re-enabling destination 2,
			// so form 2 and also form 1 return to the stored values; ticking only disables form 2
			// and leaves its values as they are.
			chkBackupParaTelnerio.addActionListener(evento->{
				if(!chkBackupParaTelnerio.isSelected()) {
					buscarValoresPropriedades();
				}
				habilitarDestino2(!chkBackupParaTelnerio.isSelected());
			});
		}
		return chkBackupParaTelnerio;
	}
	
	/**
	 * The day count follows the date/time checkbox rather than habilitado: with habilitado true
	 * and that box unticked it stays disabled, and with habilitado false and the box ticked it
	 * stays enabled.
	 */
	private void habilitarDestino2(boolean habilitado) {
		getTxtDiretorio2().setEnabled(habilitado);
		getChkIncluirDataHoraBkp2().setEnabled(habilitado);
		getChkIncluirRazaoSocialBkp2().setEnabled(habilitado);
		getChkExcluirAuditoriaBkp2().setEnabled(habilitado);
		getChkConsiderarTamanhoMenorErroBkp2().setEnabled(habilitado);
		getTxtDiasManterBackup2().setEnabled(getChkIncluirDataHoraBkp2().isSelected());
	}
}
