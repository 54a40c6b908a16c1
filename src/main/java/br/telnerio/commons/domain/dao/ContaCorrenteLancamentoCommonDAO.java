package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.IdentificadorConciliacaoRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ContaCorrenteLancamentoCommonDAO extends AbstractDAO<ContaCorrenteLancamento> {

	@Override
	protected ContaCorrenteLancamento getObjeto(Sql query) {
		ContaCorrenteLancamento lancamento = super.getObjeto(query);
		// gravar(1) exclui e grava de novo os identificadores: carregados aqui, a conciliação acrescenta aos que já existem
		if (lancamento.getId() != null) {
			lancamento.setIdentificadoresConciliacao(IdentificadorConciliacaoRN.getInstance().buscarListaPorIdContaCorrenteLancamento(lancamento.getId()));
		}
		return lancamento;
	}

	public List<ContaCorrenteLancamento> buscarLancamentosHitoricoConciliacao(ConciliacaoBancariaMovimento conciliacaoMovimento, Long idContaCorrenteTransferencia) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conciliacaoMovimento.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrenteTransferencia));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
