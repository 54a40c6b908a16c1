/*
 * Finds ContaContabil records by company and exercise through the inherited buscarPor, buscarLista
 * and buscarPorId, and each call builds its own condition array. The extended-code search works
 * differently: it runs a one-row USelect on the table and then trims the parent's prefix from the
 * result.
 */
package br.telnerio.commons.modulo.contabilidade.dao;

import br.telnerio.commons.domain.dao.ContaContabilCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ContaContabilDAO extends ContaContabilCommonDAO {


	/** ContaContabilView entrega o exercício antes da empresa (ContaContabilRN repassa nessa ordem). */
	public ContaContabil buscaContaContabilPorCodigoReduzidoExercicio(String codigoReduzido, Long idExercicio, Long idEmpresa) {
		// Conditions follow the order code, company, exercise, which is not the parameter order.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoReduzido));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicio));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ContaContabil> buscaContaPorExercicioContabilENivel(Long idExercicioContabil, Integer nivel, Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicioContabil));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nivel));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Maior sequência do nível (parte do código extenso abaixo da conta pai), para gerar a próxima; nível 0: a do exercício todo. */
	public String buscaCodigoExtensoPorNivel(int nivel, Long idExercicioContabil, Long idContaPai, Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// A level of 0 or less adds no level condition, so the search spans every level of the
		// exercise.
		if (nivel > 0) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nivel));
		}
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idExercicioContabil));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		if (idContaPai != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaPai));
		}
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		// Only the first row under the ordering above is read, and executaValorQuery returns its
		// column 1 as a string.
		select.setLimit(1);
		String codigo = new Sql(select).executaValorQuery(rs -> rs.getString(1));
		// No row or a null code gives the string 0, so the method never returns null.
		if (codigo == null) {
			return "0";
		}
		// The parent is loaded by id only to strip its code. With parent code 12 and found code
		// 1203 the result is 03, while a found code that does not start with the parent's comes
		// back whole.
		ContaContabil pai = idContaPai != null ? buscarPorId(idContaPai) : null;
		if (pai != null && pai.getCodigoExtenso() != null && codigo.startsWith(pai.getCodigoExtenso())) {
			codigo = codigo.substring(pai.getCodigoExtenso().length());
		}
		return codigo;
	}
}
