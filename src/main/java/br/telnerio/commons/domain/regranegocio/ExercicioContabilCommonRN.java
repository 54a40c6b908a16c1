package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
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

	/** Exercícios da empresa da filial logada, do mais recente ao mais antigo; com apenasNaoEncerrados, só os ainda abertos. */
	public UnicoComboboxControler getSelectCombo(Sessao sessao, boolean apenasNaoEncerrados) {
		Long idEmpresa = sessao != null && sessao.getFilial() != null ? sessao.getFilial().getIdEmpresa() : null;
		return new UnicoComboboxControler(getDao().getSelectCombo(idEmpresa, apenasNaoEncerrados));
	}

	public UnicoComboboxControler getSelectCombo(boolean apenasNaoEncerrados, Long idEmpresa) {
		return new UnicoComboboxControler(getDao().getSelectCombo(idEmpresa, apenasNaoEncerrados));
	}
}
