/*
 * Answers existence questions about MovimentoAtivoPisCofins rows and fetches or deletes them. Most
 * checks count rows with getQuantidadeRegistros and test for a count above zero. Checks by filial
 * or period take two steps. First RegistroAtivoImobilizadoCommonDAO turns the filter into the ids
 * of matching registros. Then movements are counted with a CONTIDO_EM condition on those ids. An
 * empty id array short-circuits to false, so no empty list condition is ever built.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.MovimentoAtivoPisCofins;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MovimentoAtivoPisCofinsCommonDAO extends AbstractDAO<MovimentoAtivoPisCofins> {

	public boolean verificaSeAtivoPossuiMovimento(Long idAtivo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAtivo));
		// A count above zero means at least one movement references the asset.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public MovimentoAtivoPisCofins buscarUltimoMovimentoAtivo(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// The limit of 1 means only the row that sorts first under this Ordem comes back. The
		// Ordem is built with true as its second argument.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean verificaSeFilialPossuiMovimento(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// a filial e do registro do periodo; o movimento liga-se a ele
		Long[] idsRegistro = new RegistroAtivoImobilizadoCommonDAO().buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().map(RegistroAtivoImobilizado::getId).toArray(Long[]::new);
		// With no registros for the filial, && stops before the second query and returns false.
		// With registros 7 and 9, it counts movements whose column is in (7, 9).
		return idsRegistro.length > 0 && getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsRegistro)) > 0;
	}

	public void excluirPorRegistroAtivo(Sessao sessao, RegistroAtivoImobilizado registro) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registro.getId()));
		// registro must be non-null. Every movement linked to it is deleted.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * mes must be non-null because mes.getId() is called without a guard. ano and idFilial are
	 * always added as conditions, even when null, unlike the CIAP and depreciation versions.
	 */
	public boolean verificarSePossuiMovimentoParaPeriodo(MesFiscal mes, String ano, Long idFilial) {
		// mes, ano e filial sao do registro do periodo; o movimento liga-se a ele
		Long[] idsRegistro = new RegistroAtivoImobilizadoCommonDAO().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial)).stream().map(RegistroAtivoImobilizado::getId).toArray(Long[]::new);
		// Same short-circuit as verificaSeFilialPossuiMovimento: no matching registro means false
		// without a count.
		return idsRegistro.length > 0 && getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsRegistro)) > 0;
	}
}
