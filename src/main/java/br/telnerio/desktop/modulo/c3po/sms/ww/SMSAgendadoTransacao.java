/*
 * This window lets the logged-in user choose which SMS messages they receive and then schedule or
 * remove their sending. Scheduling (button or F8) requires that the user's phone contains digits.
 * It replaces the user's stored selections with the rows checked in the table, schedules with the
 * days and hours chosen in the scheduling panel, and refreshes the form. Removal (button or F7)
 * deletes the user's selections and scheduled record, then reloads the form. The save button is
 * relabeled and given the close icon.
 */
package br.telnerio.desktop.modulo.c3po.sms.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.RegistroTabela;
import br.telnerio.commons.domain.pojo.SMSAgendado;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.UsuarioSMS;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.SMSAgendadoRN;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.UsuarioSMSRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.agendador.AgendamentoUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class SMSAgendadoTransacao extends JanelaTransacao<SMSAgendadoView> {

	private UnicoButton btnAgendar;
	private UnicoButton btnExcluirAgendamento;

	public SMSAgendadoTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		Util.configuraProxy();
		getBtnGravar().setText(XorStringDecoderA.decode(""));
		getBtnGravar().setIcone(IconesFactory.Botoes.FECHAR);
		setFormPanel(new SMSAgendadoView());
		// The getters create each button on first call and register its shortcut key.
		addButtonAcao(getBtnAgendar(), 0);
		addButtonAcao(getBtnExcluirAgendamento(), 1);
	}

	public UnicoButton getBtnAgendar() {
		if (btnAgendar == null) {
			btnAgendar = new UnicoButton(XorStringDecoderA.decode("")
					, XorStringDecoderA.decode(""), IconesFactory.Botoes.AGENDAR_TAREFA);
			btnAgendar.setText(XorStringDecoderA.decode(""));
			btnAgendar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Usuario usuario = Contexto.getInstance().getUsuario();
						// The phone is checked after removing non-digits, so a value made only of
						// punctuation counts as empty. The exception is raised before anything is
						// saved.
						if (Util.stringNullOrEmpty(Util.apenasNumeros(usuario.getCelular()))) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode("")
									, XorStringDecoderA.decode(""));
						}
						// Selections are stored before scheduling. agendarSMS already refreshes
						// the form, so the next line refreshes it a second time.
						gravaMensagensSelecionadas();
						agendarSMS();
						atualizaCampos();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F8, btnAgendar.getActionPerformed());
		}
		return btnAgendar;
	}
	
	public UnicoButton getBtnExcluirAgendamento() {
		if (btnExcluirAgendamento == null) {
			btnExcluirAgendamento = new UnicoButton(XorStringDecoderA.decode("")
					, XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR_TAREFA);
			btnExcluirAgendamento.setText(XorStringDecoderA.decode(""));
			btnExcluirAgendamento.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						SMSAgendadoRN rn = SMSAgendadoRN.getInstance();
						// If the user has nothing scheduled, the handler returns silently and
						// shows no message.
						SMSAgendado smsAgendado = rn.buscaSMSAgendado(Contexto.getInstance().getUsuario().getId());
						if (smsAgendado == null) {
							return;
						}
						Sessao sessao = Contexto.getInstance().getSessao();
						// Selections are deleted before the scheduled record. If removing the
						// record fails, the handler receives the error after the selections are
						// already gone.
						UsuarioSMSRN.getInstance().excluirPorUsuario(sessao, smsAgendado.getIdUsuario());
						rn.excluir(smsAgendado, sessao);
						atualizaCampos();
						// After the refresh, the scheduling panel fields are reloaded so they
						// reflect the removed schedule.
						getFormPanel().getPanelAgendamento().carregaCampos();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode("")
								, XorStringDecoderA.decode(""));
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F7, btnExcluirAgendamento.getActionPerformed());
		}
		return btnExcluirAgendamento;
	}
	
	private void agendarSMS() throws UnicoMensagemUsuarioException {
		// The scheduler name comes from the user id, so each user has a separate schedule. Days
		// come from the form items and hours from the hour checkboxes.
		SMSAgendadoRN.getInstance().agendar(Contexto.getInstance().getSessao()
											, SMSAgendadoRN.getInstance().getSchedName(Contexto.getInstance().getUsuario().getId())
											, AgendamentoUtil.getDiasAgendamento(getFormPanel().getPanelAgendamento().getListaFormItens())
											, AgendamentoUtil.getHoraAgendamento(getFormPanel().getPanelAgendamento().getListCheckBoxHoras()));
		atualizaCampos();
		// This message appears only when agendar returns without throwing.
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode("")
				, XorStringDecoderA.decode(""));
	}
	
	private void atualizaCampos() {
		getFormPanel().buscaSMSAgendado();
		getFormPanel().atualizaMensagemUsuario();
		getFormPanel().configuraBordaPanel();
	}
	
	/**
	 * Grava os campos marcados pelo usuario
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void gravaMensagensSelecionadas() throws UnicoMensagemUsuarioException {
		Long idUsuario = Contexto.getInstance().getUsuario().getId();
		// Existing selections are replaced, not merged: all of them are deleted, then one record
		// is inserted per checked row. With five rows and two checked, two records remain; with
		// none checked, none remain.
		UsuarioSMSRN.getInstance().excluirPorUsuario(Contexto.getInstance().getSessao(), idUsuario);
		for (RegistroTabela registroTabela : getFormPanel().getTableSms().getFonteDados()) {
			if (registroTabela.isMarcado()) {
				UsuarioSMS usuarioSMS = new UsuarioSMS();
				usuarioSMS.setIdUsuario(idUsuario);
				// The row key is stored as the SMS id.
				usuarioSMS.setIdSMS(registroTabela.getChave());
				UsuarioSMSRN.getInstance().incluir(usuarioSMS, Contexto.getInstance().getSessao());
			}
			
		}
	}

	/**
	 * Atualiza a view
	 */
	@Override
	protected void carregarValoresTela() {
		super.carregarValoresTela();
	}

}
