/*
 * Business rules for RelacionaBandeira records, each tied to an administrator id and a bandeira
 * id. Lookups and the grid filter by administrator id. Save, insert and delete are wrapped so that
 * a record's taxa entries are handled before or after the inherited operation, through the pooled
 * BandeiraAdmCartaoTaxaCommonRN. Insert refuses a second record with the same administrator id and
 * bandeira id. Callers get the shared instance from getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.domain.dao.RelacionaBandeiraCommonDAO;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RelacionaBandeiraCommonRN extends AbstractRegraNegocio<RelacionaBandeira, RelacionaBandeiraCommonDAO>
{
	public RelacionaBandeiraCommonRN()
	{
		super(new RelacionaBandeiraCommonDAO());
	}

	public RelacionaBandeiraCommonRN(RelacionaBandeiraCommonDAO dao)
	{
		super(dao);
	}
	
	public List<RelacionaBandeira> buscarListaPorAdministradora(Long idAdministradora)
	{
		return getDao().buscarListaPorAdministradora(idAdministradora);
	}
	
	/**
	 * The columns go to GridControler in list order. The equality condition on idAdministradora is
	 * always added, so every grid built here is limited to one administrator.
	 */
	public GridControler getGrid(Sessao sessao, Long idAdministradora, boolean semFiltroPadrao)
	{
		List<ColunaSQL> listaOrdenador = new ArrayList<ColunaSQL>();
		listaOrdenador.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true, new String[]{XorStringDecoderB.decode("")}));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
		listaOrdenador.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
		GridControler gridControler = new GridControler(sessao, this, listaOrdenador, XorStringDecoderB.decode(""));
		
		gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAdministradora));
		
		// Filtro padrão: campo igual a 0 ou nulo
		if (!semFiltroPadrao)
		{
			// The E connector joins the group to the administrator condition. The parentheses keep
			// the OU inside the group, giving roughly id = X AND (field = 0 OR field IS NULL).
			// Without them, the OU would apply to the whole condition.
			gridControler.addCondicao(new Condicao(OperadorLogico.E));
			gridControler.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
			gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			gridControler.addCondicao(new Condicao(OperadorLogico.OU));
			gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			gridControler.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		return gridControler;
	}
	
	/**
	 * Trace by action: 2 deletes the taxas and then runs the base save. 0 runs the base save and
	 * then writes getListTaxas. 1 does both, deleting first and rewriting afterwards. If
	 * getListTaxas is null under action 1, the old taxas are deleted and none are written back.
	 */
	@Override
	public Long gravar(int action, RelacionaBandeira relacionaBandeira, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		//Exclusão das BandeiraAdmCartaoTaxa nas ações 2 e 1
		if (action == 2 || action == 1)
		{
			// Deletion runs before super.gravar, using the id already on the entity.
			BandeiraAdmCartaoTaxaCommonRN.getInstance().excluirTaxas(sessao, relacionaBandeira.getId());
		}
		super.gravar(action, relacionaBandeira, sessao);
		
		//Inclusão das BandeiraAdmCartaoTaxa nas ações 0 e 1
		if ((action == 0 || action == 1) &&
			relacionaBandeira.getListTaxas() != null)
		{
			// The action is passed on, so the taxa rule can tell a first insert (0) from a rewrite
			// (1).
			BandeiraAdmCartaoTaxaCommonRN.getInstance().gravarLista(sessao, relacionaBandeira.getListTaxas(), relacionaBandeira.getId(), action);
		}
		
		// The value returned by super.gravar is discarded. The id is read back from the entity
		// after the save.
		return relacionaBandeira.getId();
	}
	
	/**
	 * Returns true when the DAO finds any record for this administrator, and false when it returns
	 * null.
	 */
	public boolean existeBandeiraReferenciada(Long idAdministradora)
	{
		if (this.getDao().getRelacionaBandeiraPorIdAdm(idAdministradora) != null)
			return true;
		else
		 	return false;
	}
	
	@Override
	public Long incluir(RelacionaBandeira bandeira, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// A non-null result means this pair already exists, so the insert stops before
		// super.incluir.
		if (this.getDao().getRelacionaBandeiraPorIdAdmIdBandeira(bandeira.getIdAdministradora(), bandeira.getIdBandeira()) != null)
		{
			BandeiraCartao bandeiraCartao = BandeiraCartaoCommonRN.getInstance().buscarPorId(bandeira.getIdBandeira());
			// The BandeiraCartao is loaded only for the message text. String concatenation prints
			// its toString, or "null" if the lookup finds nothing.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + bandeiraCartao + XorStringDecoderB.decode(""));
		}
		return super.incluir(bandeira, sessao);
	}
	
	@Override
	public void excluir(RelacionaBandeira bandeira, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// The record's taxas are removed before the record itself, inside the same call.
		BandeiraAdmCartaoTaxaCommonRN.getInstance().excluirTaxas(sessao, bandeira.getId());
		super.excluir(bandeira, sessao);
	}
	
	public static RelacionaBandeiraCommonRN getInstance()
	{
		// The pool hands back an instance keyed by class, and it is cast to this type.
		return (RelacionaBandeiraCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(RelacionaBandeiraCommonRN.class);
	}	
}
