/*
 * Opens the list window for Objeto records, backed by ObjetoRN. Its id and title come from the
 * description of the branch's service-order configuration, with a suffix added, and the same
 * stored description is passed on as the title of each child ObjetoTransacao.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class ObjetoWW extends JanelaTrabalharCom<ObjetoRN> {

	private String titulo;
	
	public ObjetoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ObjetoRN.getInstance());
		montaJanela();
		setColunaDescricao("descricao");
		try {
			// If the configuration lookup fails, the error is reported and titulo stays null, so
			// the window keeps its default id and criaTransacaoFilha passes null as the child's
			// title.
			titulo = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao()).getDescricao();
			setId(titulo + XorStringDecoderA.decode(""));
			setTitulo(titulo + XorStringDecoderA.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction shares this window's id and receives the configuration description
		// without the suffix.
		return new ObjetoTransacao(getId(), titulo);
	}

}
