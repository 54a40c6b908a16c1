/*
 * Single-record transaction for the service-order configuration of the session's branch. The
 * constructor loads that branch's record through the session, sets mode 1, shows the window and
 * then binds the record id. getObjeto stamps the session branch id on the object before returning
 * it, so the saved configuration always belongs to the logged-in branch.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Configuração da ordem de serviço da filial: abre sempre o registro da filial atual (o padrão é incluído quando a filial não tem).
 */
public class ConfiguracaoOrdemServicoTransacao extends JanelaTransacao<ConfiguracaoOrdemServicoView> {

	private static final long serialVersionUID = 5177520713389022914L;

	public ConfiguracaoOrdemServicoTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		setTransacaoImprimivel(true);
		setFormPanel(new ConfiguracaoOrdemServicoView());
		setRegraNegocio(ConfiguracaoOrdemServicoRN.getInstance());

		ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());
		// Mode 1 is the mode OrdemServicoViewItem treats as altering an existing record. It is set
		// before the window is shown and the id is bound.
		setModo(1);
		eventoExibirTransacao();
		setIdBinding(configuracao.getId());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		ConfiguracaoOrdemServico configuracao = (ConfiguracaoOrdemServico) super.getObjeto();
		configuracao.setIdFilial(Contexto.getInstance().getSessao().getIdFilial());
		return configuracao;
	}
}
