/*
 * Scheduling screen for this integration's task, built on the generic scheduling transaction with
 * a view that adds an output directory. Saving requires a non-empty directory, runs the base save,
 * then stores the directory in property 677. When the loaded schedule has status DESATUALIZADO, an
 * extra button (also bound to F9) runs the job at once. That run validates and stores the
 * directory first, because the job reads it back from property 677 rather than from the field.
 */
package br.telnerio.desktop.modulo.integracao.integracaoaccera;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class AgendamentoAcceraTransacao extends AgendamentoTransacao {

	private UnicoButton btnExecutarAgora;

	public AgendamentoAcceraTransacao() {
		super(new AgendamentoAcceraView(), TarefaAgendamento.ACCERA);

		// A null schedule skips both the extra button and the F9 binding, so an immediate run is
		// only offered for an existing, outdated schedule.
		if (this.getFormPanel().getAgendamento() != null
				&& this.getFormPanel().getAgendamento().getStatus() == StatusAgendamento.DESATUALIZADO) {
			this.addButtonAcao(this.getBtnExecutarAgora(), 1);
			configuraTeclaAtalho(KeyEvent.VK_F9, getBtnExecutarAgora().getActionPerformed());
		}
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {

		// Checked before the base validation, so an empty directory is reported ahead of any other
		// form error.
		this.verificarDiretorio();

		super.verificaGravar();
	}

	private void verificarDiretorio() throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(
				((AgendamentoAcceraView) this.getFormPanel()).getTxtDiretorio().getTxtDiretorio().getValorString())) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

	}

	private void gravarPreferencia() throws UnicoMensagemUsuarioException {
		String valor = ((AgendamentoAcceraView) this.getFormPanel()).getTxtDiretorio().getTxtDiretorio()
				.getValorString();

		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(),
				677, valor, true);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		super.grava(sessao);

		// Runs only after the base save returns normally; if it throws, property 677 keeps its
		// previous value.
		gravarPreferencia();
	}

	public UnicoButton getBtnExecutarAgora() {
		// Lazy creation builds the button and attaches its listener only once, so later getter
		// calls do not stack duplicate listeners.
		if (this.btnExecutarAgora == null) {
			this.btnExecutarAgora = new UnicoButton(
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXPORTAR);
			this.btnExecutarAgora.addActionListener(evento -> {
                try {
                    executar();
                } catch (UnicoMensagemUsuarioException e) {
                    // Resets the cursor because executar may already have set the wait cursor when
                    // the job threw.
                    setCursor(Cursor.getDefaultCursor());
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
		}
		return btnExecutarAgora;
	}

	private void executar() throws UnicoMensagemUsuarioException {

		verificarDiretorio();

		// Must come before the job starts, since the job takes its directory from property 677,
		// not from this screen's field.
		gravarPreferencia();

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Runs inside the action listener on the Swing event thread, so the screen stays blocked
		// until the job returns.
		new JobIntegracaoAccera().executar();

		this.setCursor(Cursor.getDefaultCursor());

		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));

		// Reached only when every earlier step finished without an exception; on failure the
		// screen stays open.
		this.sairDepoisGravar();

	}

}
