/*
 * Builds a form for the logged-in user's scheduled SMS. On construction it loads that user's
 * SMSAgendado, then adds a scheduling panel that wraps a status panel, plus a table of SMS types.
 * Getters create each component on first call and cache it in a field, so later calls return the
 * same instance. The table lists every SMS from EnumSMS.getLista, and its check box is set for
 * those UsuarioSMSRN already links to the user. buscaSMSAgendado has to run before the panel
 * getters, because they pass smsAgendado into the panels they build.
 */
package br.telnerio.desktop.modulo.c3po.sms.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.RegistroTabela;
import br.telnerio.commons.domain.pojo.SMSAgendado;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.modulo.c3po.sms.ISMS;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumSMS;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.SMSAgendadoRN;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.UsuarioSMSRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.PanelAgendamento;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Contém o PanelAgendamento e o PanelStatus. Faz uso da classe
 * {@code PanelStatusSMS} para representar de forma visual os dados do SMS Agendado.
 *
 */
public class SMSAgendadoView extends UnicoFormPanel {
	private SMSAgendado smsAgendado;

	private PanelAgendamento panelAgendamento;
	private PanelStatusSMS panelStatusSms;
	private UnicoTable<RegistroTabela> tableSms;

	public SMSAgendadoView() {
		this.initComponents();
	}

	private void initComponents() {
		// Loaded first because both panel getters hand smsAgendado to their constructors.
		// Reassigning the field later does not change the reference those panels already hold.
		buscaSMSAgendado();

		this.add(XorStringDecoderA.decode(""), getPanelAgendamento(), true);
		this.add(XorStringDecoderA.decode(""), getTableMensagens(), true);
	}

	public PanelAgendamento getPanelAgendamento() {
		if (panelAgendamento == null) {
			// The status panel is built or reused first, then nested inside the scheduling panel.
			panelAgendamento = new PanelAgendamento(getPanelStatus(), smsAgendado);
		}
		return panelAgendamento;
	}

	private PanelStatusSMS getPanelStatus() {
		if (panelStatusSms == null) {
			// The status message is computed once here. atualizaMensagemUsuario recomputes it
			// later on the same panel.
			panelStatusSms = new PanelStatusSMS(smsAgendado, SMSAgendadoRN.getInstance().getMensagemUsuario(smsAgendado));
		}
		return panelStatusSms;
	}

	public UnicoTableBotoesPanel getTableMensagens() {
		// A new wrapper is made on every call, but it always wraps the one cached table.
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setTitulo(XorStringDecoderA.decode(""));
		panel.setTable(getTableSms());
		return panel;
	}

	public UnicoTable<RegistroTabela> getTableSms() {
		if (tableSms == null) {
			tableSms = new UnicoTable<RegistroTabela>(getColunas());
			// preencherTabela calls getTableSms again. Because the field is already assigned at
			// this point, that call returns this table instead of recursing.
			preencherTabela();
			// Column 1 is the check box column and is pinned to 60 pixels.
			tableSms.getColumnModel().getColumn(1).setPreferredWidth(60);
			tableSms.getColumnModel().getColumn(1).setMaxWidth(60);
			tableSms.setPreferredScrollableViewportSize(new Dimension(100, 160));
		}
		return tableSms;
	}

	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		// The JIDE check box renderer and editor make this boolean column show and edit as check
		// boxes.
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		return list;
	}

	private void preencherTabela() {
		Long id = Contexto.getInstance().getUsuario().getId();
		List<ISMS> lista = EnumSMS.getLista();
		List<RegistroTabela> listaMsg = new ArrayList<RegistroTabela>();
		List<ISMS> lstSMSPorUsuario = UsuarioSMSRN.getInstance().buscarSMSPorUsuario(id);
		for (ISMS sms : lista) {
			// Each row holds the EnumSMS key, the SMS name, and a flag that is true when the
			// user's list contains that SMS, as judged by ISMS equality.
			RegistroTabela registro = new RegistroTabela(EnumSMS.getChavePorSms(sms), sms.getNome(),
					lstSMSPorUsuario.contains(sms));
			listaMsg.add(registro);
		}
		getTableSms().setFonteDados(listaMsg);
		// Fires a full data-changed event so the view redraws every row.
		getTableSms().getModelo().fireTableDataChanged();
	}

	public void atualizaMensagemUsuario() {
		getPanelStatus().setMensagemStatus(SMSAgendadoRN.getInstance().getMensagemUsuario(smsAgendado));
	}

	public void buscaSMSAgendado() {
		smsAgendado = SMSAgendadoRN.getInstance().buscaSMSAgendado(Contexto.getInstance().getUsuario().getId());
	}

	public void configuraBordaPanel() {
		// Without a scheduled SMS, the border takes the INATIVO colour.
		StatusAgendamento status = StatusAgendamento.INATIVO;
		if (smsAgendado != null) {
			status = smsAgendado.getStatus();
		}
		// This uses the field directly, so it depends on getPanelStatus having already run, which
		// initComponents does.
		panelStatusSms.configuraBorda(status.getPaleta().getCor());
	}

}
