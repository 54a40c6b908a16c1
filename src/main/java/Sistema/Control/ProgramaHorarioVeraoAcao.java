/*
 * Switches the fiscal printer's daylight-saving mode on or off after asking the operator to
 * confirm. executa sets up the menu and runs the switch at once. The current mode read from the
 * printer chooses the prompt and the new value. Bematech printers get their own prompts, and
 * leaving daylight saving also opens a JanelaSaidaHorarioVerao window. ESC always leads to
 * EcfAcao.
 */
package Sistema.Control;

import Sistema.ImpressorasFiscais.ImpressoraFiscalBematech;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.Util.ValidarOperacao;
import Sistema.View.JanelaSaidaHorarioVerao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.awt.event.KeyEvent;

public class ProgramaHorarioVeraoAcao implements Acao{
	private PdvControl pdvControl;
	
	@Override
	public void setaPdvControl(PdvControl control) {
		pdvControl = control;

	}

	@Override
	public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
		return TipoLiberacaoSupervisorPdv.PROGAMA_HORARIO_VERAO;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		pdvControl.getLog().escreve("", ValidarOperacao.decodeText(""));

		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(AuttarUtil.decodeXorString(""));

		programaHorarioVerao();
	}

	@Override
	public void trataRequisicaoFuncao(int id) throws UnicoMensagemUsuarioException {
		//nothing to do
	}

	@Override
	public void trataEntradaDados(String valor) throws UnicoMensagemUsuarioException {
		//nothing to do
	}

	@Override
	public void trataRequisicaoControle(int id) throws UnicoMensagemUsuarioException {
		if (id == KeyEvent.VK_ESCAPE){
			pdvControl.executaAcao(new EcfAcao());
		}

	}
	
	private void programaHorarioVerao(){
		//controle do horario de verao
		boolean existeHorarioVerao = pdvControl.getImpressoraFiscal().isHorarioVerao();
		if (pdvControl.getImpressoraFiscal().isClasseDe(ImpressoraFiscalBematech.class)) {
			boolean confirmado;
			if (existeHorarioVerao) {
				confirmado = pdvControl.confirma(ValidarOperacao.decodeText(""),
					AuttarUtil.decodeXorString(""),
					ValidarOperacao.decodeText(""));
			} else {
				confirmado = pdvControl.confirma(AuttarUtil.decodeXorString(""),
					ValidarOperacao.decodeText(""),
					AuttarUtil.decodeXorString(""),false);
			}

			if (confirmado) {
				if (existeHorarioVerao) {
					// The window is created before the mode is switched off, only on the leaving
					// path.
					new JanelaSaidaHorarioVerao();
					pdvControl.getImpressoraFiscalUtil().alteraHorarioVeraoExibeMensage(false);
				} else {
					pdvControl.getImpressoraFiscalUtil().alteraHorarioVeraoExibeMensage(true);
				}
			}
		} else if (pdvControl.confirma(ValidarOperacao.decodeText(""),AuttarUtil.decodeXorString("")
			, new StringBuilder().insert(0, ValidarOperacao.decodeText("")).append(
			existeHorarioVerao?ValidarOperacao.decodeText("")
			:AuttarUtil.decodeXorString("")).append(AuttarUtil.decodeXorString("")).toString(), false)){

			pdvControl.getImpressoraFiscalUtil().alteraHorarioVeraoExibeMensage(!existeHorarioVerao);
		}
	}

}
