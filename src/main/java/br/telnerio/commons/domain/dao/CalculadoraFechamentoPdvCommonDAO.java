package br.telnerio.commons.domain.dao;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;

public class CalculadoraFechamentoPdvCommonDAO extends AbstractDAO<CalculadoraFechamentoPdv> {

	public CalculadoraFechamentoPdv buscarPorIdOperacao(Long valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
