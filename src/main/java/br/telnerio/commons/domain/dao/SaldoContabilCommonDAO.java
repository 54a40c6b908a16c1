package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SaldoContabilCommonDAO extends AbstractDAO<SaldoContabil> {

	public SaldoContabil buscaSaldoContabil(Long valor1, Long id, Long valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<SaldoContabil> buscaSaldoContabilPorEmpresa(Long valor1, Long id, Long valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
