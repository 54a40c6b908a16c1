/*
 * Opens the accounting configuration as a printable transaction window backed by
 * ConfiguracaoContabilidadeRN. Branch property 497 switches between two behaviours. When it is
 * off, setIdBinding binds the id it is given and, in mode 1, locks the fiscal-year combo. When it
 * is on, the constructor shows the window at once, and setIdBinding ignores its argument and binds
 * the id found by buscaConfiguracaoContabilidadeExterna for the session's company.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoContabilidadeCommonRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ConfiguracaoContabilidadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ConfiguracaoContabilidadeTransacao extends JanelaTransacao<ConfiguracaoContabilidadeView>
{
	public ConfiguracaoContabilidadeTransacao(String id, String titulo) throws UnicoMensagemUsuarioException
	{
		super(id, titulo);

		setModo(1);
		setTransacaoImprimivel(true);
		setFormPanel(new ConfiguracaoContabilidadeView());
		setRegraNegocio(ConfiguracaoContabilidadeRN.getInstance());

		// Checks the same property as setIdBinding, so both take the same branch. The null passed
		// below is discarded by the override in this branch.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 497))
		{
			setModo(1);
			this.eventoExibirTransacao();

			// Com a configuração externa, o binding carrega o registro já gravado
			setIdBinding(null);
		}
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException
	{
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 497))
		{
			super.setIdBinding(idBinding);

			// Desabilita a troca do exercício contábil
			if (getModo() == 1)
			{
				// Depends on setFormPanel having already run in the constructor, so that
				// getFormPanel returns the view with this combo.
				getFormPanel().getComboExercicioContabil().setEnabled(false);
			}
		} else
		{
			// Sempre traz o registro gravado da configuração externa
			ConfiguracaoContabilidade configuracaoContabilidade = ConfiguracaoContabilidadeCommonRN.getInstance()
					.buscaConfiguracaoContabilidadeExterna(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getFilial().getIdEmpresa());

			// Whatever the caller passed, the id bound here is the one from the lookup for the
			// company of the session's filial.
			super.setIdBinding(configuracaoContabilidade.getId());
		}
	}
}
