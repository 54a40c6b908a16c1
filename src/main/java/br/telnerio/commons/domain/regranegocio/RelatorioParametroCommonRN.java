/*
 * Deletes the RelatorioParametro records of one report. It fetches them by report id through the
 * DAO and removes each with the inherited excluir. RelatorioCommonRN calls it before deleting the
 * report.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RelatorioParametroCommonDAO;
import br.telnerio.commons.domain.pojo.relatorio.RelatorioParametro;

import java.util.List;

public class RelatorioParametroCommonRN extends AbstractRegraNegocio<RelatorioParametro, RelatorioParametroCommonDAO>
{
	public RelatorioParametroCommonRN()
	{
		super(new RelatorioParametroCommonDAO());
	}

	public RelatorioParametroCommonRN(RelatorioParametroCommonDAO dao)
	{
		super(dao);
	}

	public void excluirPorIdRelatorio(Sessao sessao, Long idRelatorio) throws UnicoMensagemUsuarioException
	{
		// A null list is a no-op, and an empty list loops zero times. If one excluir throws, the
		// loop stops and the remaining parameters stay stored.
		List<RelatorioParametro> lista = getDao().buscarListaPorIdRelatorio(idRelatorio);

		if (lista != null)
		{
			for (RelatorioParametro relatorioParametro : lista)
				this.excluir(relatorioParametro, sessao);
		}
	}

	public static RelatorioParametroCommonRN getInstance()
	{
		return (RelatorioParametroCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(RelatorioParametroCommonRN.class);
	}

}
