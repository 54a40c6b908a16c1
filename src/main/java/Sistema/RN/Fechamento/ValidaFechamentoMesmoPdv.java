/*
 * Accepts a fechamento whose PDV number differs from this PDV only after handling the mismatch. It
 * is rejected when a configuration value equals 1, or when LoginUtil.supervisorOuPergunta returns
 * null. Otherwise an event is recorded and the fechamento is reassigned to this PDV.
 */
package Sistema.RN.Fechamento;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.LoginAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.ProcessaCfe;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

public class ValidaFechamentoMesmoPdv {

	private final PdvControl pc = PdvControl.getPdvControl();

	public boolean validar(FechamentoPdv fechamento) {
		if (!pc.fechamentoPdvAtivo()) {
			return true;
		}

		if (fechamento.getPdv() == pc.getNumeroPdvInt()) {
			return true;
		}

		String mensagem = new StringBuilder()
				.append(InformacoesCliente.decryptString("")).append(fechamento.getPdv()).toString();

		if (pc.getConfiguracao().getInt(ProcessaCfe.decodeXorText("")) == 1) {
			pc.exibeMensagem(InformacoesCliente.decryptString(""), mensagem);
			pc.executaAcao(new LoginAcao());
			return false;
		}

		if (LoginUtil.supervisorOuPergunta(1, mensagem) == null) {
			pc.executaAcao(new LoginAcao());
			return false;
		}
		new GravaEventoSistemaPdv().gravar(mensagem);

		// The PDV number changes on the object before the remote update, so it stays changed even
		// if alterar throws. That failure is only logged, and true is still returned.
		try {
			fechamento.setPdv(pc.getNumeroPdvInt());
			pc.getClientFechamento().alterar(fechamento);
		} catch (UnicoMensagemUsuarioException e) {
			pc.getLog().escreve("", ProcessaCfe.decodeXorText(""), fechamento.getId());
		}
		return true;
	}
	
}
