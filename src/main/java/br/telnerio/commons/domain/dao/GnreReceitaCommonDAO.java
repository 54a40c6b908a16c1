package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GnreReceitaCommonDAO extends AbstractDAO<GnreReceita> {

	public GnreReceita buscarPorIdEstadoReceita(Long idEstado, Integer codigoReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoReceita));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
