package br.telnerio.commons.domain.dao;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.FilialCidadeCPOM;

public class FilialCidadeCPOMCommonDAO extends AbstractDAO<FilialCidadeCPOM> {

	public void excluirListaPorIdFilial(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<FilialCidadeCPOM> buscarListaCidadesPorFilial(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
