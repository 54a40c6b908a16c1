/*
 * Lists accounting configurations in a work-with window driven by ConfiguracaoContabilidadeRN and
 * opens a ConfiguracaoContabilidadeTransacao as its child window. The rule object and the
 * description column are set before montaJanela builds the window.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ConfiguracaoContabilidadeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class ConfiguracaoContabilidadeWW extends JanelaTrabalharCom<ConfiguracaoContabilidadeRN>
{
	public static final long serialVersionUID = -5540798327332021666L;

	public ConfiguracaoContabilidadeWW()
	{
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(ConfiguracaoContabilidadeRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		try
		{
			return new ConfiguracaoContabilidadeTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
		} catch (UnicoMensagemUsuarioException erro)
		{
			UnicoTratamentoExcecao.tratarErro(erro);
		}

		// When the child's constructor throws, the error is shown through UnicoTratamentoExcecao
		// and null is returned, so no child window is produced.
		return null;
	}
}
