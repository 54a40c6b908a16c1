/*
 * Reads ExercicioContabil records through equality or IS NULL conditions handed to the inherited
 * buscarPor. It also builds an unexecuted USelect for a combo of two columns, which can be
 * narrowed to one company and to exercises flagged with EnumSimNao.NAO, in one fixed order.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ExercicioContabilCommonDAO extends AbstractDAO<ExercicioContabil> {

	/**
	 * Always sends one equality condition on valor2, even when valor2 is null.
	 */
	public ExercicioContabil buscaExercioContabilParaUsoEmCadastros(Sessao sessao, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ExercicioContabil buscaExercicioContabil(int valor1, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		// valor1 is compared as text, so 7 reaches the condition as the string "7".
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, String.valueOf(valor1)));
		// A null id becomes an IS NULL condition rather than being dropped, so every call sends
		// exactly two conditions.
		condicoes.add(id == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ExercicioContabil buscaExercioContabilidadeExterna(Sessao sessao, Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns the select without running it; the caller executes it.
	 */
	public USelect getSelectCombo(Long idEmpresa, boolean incluirEncerrados) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// A null idEmpresa lists exercises of every company.
		if (idEmpresa != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		}
		// When closed exercises are excluded, the column is compared with the int form of
		// EnumSimNao.NAO's id; passing true removes this condition entirely.
		if (!incluirEncerrados) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		return select;
	}
}
