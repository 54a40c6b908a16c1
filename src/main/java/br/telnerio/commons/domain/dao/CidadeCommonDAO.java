package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Cidade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CidadeCommonDAO extends AbstractDAO<Cidade> {

	public Cidade buscarPorNome(String nomeCidade, Long idEstado) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeCidade));
		condicoes.add(idEstado == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Cidade buscarPorNomeIgual(String cidade, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cidade));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Cidade buscarPorNomeSemAcento(String municipio, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, municipio));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
