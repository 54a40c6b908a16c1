/*
 * Business rule for accounting years (ExercicioContabil), scoped by company. The lookups pass
 * straight to the DAO, gravar stamps the company of the logged filial before saving, and the combo
 * methods wrap a DAO query for one company. The two getSelectCombo overloads differ only in where
 * the company id comes from.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.dao.ExercicioContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ExercicioContabilCommonRN extends AbstractRegraNegocio<ExercicioContabil, ExercicioContabilCommonDAO> {

	public ExercicioContabilCommonRN() {
		super(new ExercicioContabilCommonDAO());
	}

	public ExercicioContabilCommonRN(ExercicioContabilCommonDAO dao) {
		super(dao);
	}

	public static ExercicioContabilCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ExercicioContabilCommonRN.class);
	}

	public ExercicioContabil buscaExercioContabilParaUsoEmCadastros(Sessao sessao, Long valor2) {
		return getDao().buscaExercioContabilParaUsoEmCadastros(sessao, valor2);
	}

	public ExercicioContabil buscaExercicioContabil(int valor1, Long id) {
		return getDao().buscaExercicioContabil(valor1, id);
	}

	public ExercicioContabil buscaExercioContabilidadeExterna(Sessao sessao, Long idEmpresa) {
		return getDao().buscaExercioContabilidadeExterna(sessao, idEmpresa);
	}

	@Override
	public Long gravar(int operacao, ExercicioContabil exercicio, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Any operation code other than 2 stamps the company, which requires sessao and its filial
		// to be non-null; with code 2 the object's own idEmpresa is kept.
		if (operacao != 2) {
			// The company always comes from the session's filial and overwrites any idEmpresa
			// already set on the object.
			exercicio.setIdEmpresa(sessao.getFilial().getIdEmpresa());
		}
		// Saving is left to AbstractRegraNegocio.gravar, which receives the stamped object.
		return super.gravar(operacao, exercicio, sessao);
	}

	/** Exercícios da empresa da filial logada, do mais recente ao mais antigo; sem incluirEncerrados, só os ainda abertos. */
	public UnicoComboboxControler getSelectCombo(Sessao sessao, boolean incluirEncerrados) {
		// Unlike gravar, this accepts a null session or filial and passes a null company id to the
		// DAO.
		Long idEmpresa = sessao != null && sessao.getFilial() != null ? sessao.getFilial().getIdEmpresa() : null;
		return new UnicoComboboxControler(getDao().getSelectCombo(idEmpresa, incluirEncerrados));
	}

	public UnicoComboboxControler getSelectCombo(boolean incluirEncerrados, Long idEmpresa) {
		// The argument order here (flag, company) is the reverse of the DAO's (company, flag).
		return new UnicoComboboxControler(getDao().getSelectCombo(idEmpresa, incluirEncerrados));
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// A first column of width 0, then widths 50 and 200, as in the other grids of this
		// package.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
