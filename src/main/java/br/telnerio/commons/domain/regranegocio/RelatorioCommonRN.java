/*
 * Business rules for Relatorio records. They cover a fixed four-column grid, assigning a code when
 * a record is created, and deleting a report together with its parameters. Lookups by code and by
 * localizacao go straight to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.RelatorioCommonDAO;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RelatorioCommonRN extends AbstractRegraNegocio<Relatorio, RelatorioCommonDAO>
{
	public RelatorioCommonRN()
	{
		super(new RelatorioCommonDAO());
	}

	public RelatorioCommonRN(RelatorioCommonDAO dao)
	{
		super(dao);
	}

	@Override
	public GridControler getGrid(Sessao sessao)
	{
		List<ColunaSQL> listaOrdenador = new ArrayList<ColunaSQL>();
		// The first column is built with width 0 and false, and the remaining three with positive
		// widths and true.
		listaOrdenador.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		listaOrdenador.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));

		return new GridControler(sessao, this, listaOrdenador);
	}

	@Override
	public Long gravar(int action, Relatorio relatorio, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// Only action 0 gets a new code from getCodigoUnicoLong. Other actions keep whatever code
		// the entity already holds.
		if (action == 0)
			relatorio.setCodigo(getCodigoRelatorio(sessao));

		return super.gravar(action, relatorio, sessao);
	}
	
	public Relatorio buscarPorCodigoLong(Long codigo)
	{
		return this.getDao().buscarPorCodigoLong(codigo);
	}

	public Long getCodigoRelatorio(Sessao sessao)
	{
		return getCodigoUnicoLong(sessao);
	}
	
	@Override
	public void excluir(Relatorio relatorio, Sessao sessao)	throws UnicoMensagemUsuarioException
	{
		// The transaction check runs before either deletion, so both the parameter deletes and the
		// report delete come after it.
		this.verificaInicioTransacao();
		
		// Parameters are deleted one by one through RelatorioParametroCommonRN before the report
		// itself is removed.
		RelatorioParametroCommonRN.getInstance().excluirPorIdRelatorio(sessao, relatorio.getId());
		
		super.excluir(relatorio, sessao);
	}
	
	public List<Relatorio> buscaPorLocalizacao(int localizacao)
	{
		return getDao().buscaPorLocalizacao(localizacao);
	}
	
	public static RelatorioCommonRN getInstance()
	{
		return (RelatorioCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(RelatorioCommonRN.class);
	}

}
