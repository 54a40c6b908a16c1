package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaConversaoCstCommonDAO extends AbstractDAO<TabelaConversaoCst> {

	public TabelaConversaoCst buscarTabelaConversaoCstPorCstPara(String situacaoTributariaConversao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, situacaoTributariaConversao));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
