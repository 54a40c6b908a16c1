package br.telnerio.commons.domain.dao;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;

public class CartaCorrecaoConhecimentoTransporteCommonDAO extends AbstractDAO<CartaCorrecaoConhecimentoTransporte> {

	public CartaCorrecaoConhecimentoTransporte getUltimaCartaTransmitida(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
