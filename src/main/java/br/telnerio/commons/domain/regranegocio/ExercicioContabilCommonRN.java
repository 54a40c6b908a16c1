package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ExercicioContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;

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
}
