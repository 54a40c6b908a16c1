package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoPdvCommonDAO extends AbstractDAO<FechamentoPdv> {

	public FechamentoPdv buscarFechamentoPorIdUsuarioStatus(Sessao sessao, Long idUsuario, StatusFechamentoPdv valor3, StatusFechamentoPdv valor4) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idUsuario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3.getId()));
		}
		if (valor4 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor4.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public FechamentoPdv buscarFechamentoAbertoPorData(Sessao sessao, Long idUsuario, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public FechamentoPdv buscarFechamentoAbertoRetroativoPorUsuario(Long idUsuario, LocalDate data, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idUsuario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}
		if (data != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public FechamentoPdv buscarFechamentoAbertoOuPendente(Long idFilial, Long idUsuario, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idUsuario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}
		if (data != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
