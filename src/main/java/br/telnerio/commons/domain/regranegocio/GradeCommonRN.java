/*
 * Business rules for Grade records: they supply the grid columns and combobox for the screens, and
 * on save they keep the grade's GradeValor children in step with the grade. gravar branches on the
 * operation code. For 0 the grade is saved first so the id it returns can be stamped on each
 * value. For 1 the grade is saved, then its values are reconciled. Any other code removes the
 * values by grade id before the grade goes through the base save.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.GradeCommonDAO;
import br.telnerio.commons.domain.pojo.Grade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GradeCommonRN extends AbstractRegraNegocio<Grade, GradeCommonDAO>
{

	public GradeCommonRN()
	{
		super(new GradeCommonDAO());
	}

	public GradeCommonRN(GradeCommonDAO dao)
	{
		super(dao);
	}

	@Override
	public GridControler getGrid(Sessao sessao)
	{
		List<ColunaSQL> colunas = new ArrayList<>();

		colunas.add(new ColunaSQL("", "", Grade.NUM_ZERO, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), Grade.NUM_CINQUENTA, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), Grade.NUM_CEM, true));

		return new GridControler<>(sessao, this, colunas);
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao)
	{
		return new UnicoComboboxControler(this.getDao().getCombo());
	}

	@Override
	public Long gravar(int operacao, Grade grade, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// The base save returns the grade id here, and incluirValores needs it before any value
		// can be written.
		if (operacao == 0)
		{
			Long id = super.gravar(operacao, grade, sessao);

			GradeValorCommonRN.getInstance().incluirValores(sessao, id, grade.getValores());

			return id;
		}
		else if (operacao == 1)
		{
			super.gravar(operacao, grade, sessao);

			// Passing true means variations of values dropped from the list go to gravarLista with
			// operation 2 instead of being moved to a new value.
			GradeValorCommonRN.getInstance().alteraValores(sessao, grade.getId(), grade.getValores(), true);

			return grade.getId();
		}
		else
		{
			// Values are removed before the base save runs, so the grade is never handed on while
			// its values still exist.
			GradeValorCommonRN.getInstance().excluiByIdGrade(sessao, grade.getId());
			return super.gravar(operacao, grade, sessao);
		}
	}

	public List<Grade> getComboWeb(String descricao, int idEmpresa)
	{
		return getDao().getComboWeb(descricao, idEmpresa);
	}

	/**
	 * Instances are obtained from the shared PoolRegraNegocio.
	 */
	public static GradeCommonRN getInstance()
	{
		return PoolRegraNegocio.getInstance().getRegraNegocio(GradeCommonRN.class);
	}

	public List<Grade> buscarListaEcommerce(Long idVarejo)
	{
		return getDao().buscarGradeEcommerce(idVarejo);
	}

}
