package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.EventoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class EventoFinanceiroDAO extends EventoFinanceiroCommonDAO {

    public EventoFinanceiro buscarEventoFinanceiro(LocalDateTime lancamento, String tipo, Long idFilial, Integer tipoEvento, Long idEntidade, BigDecimal valor, String documento, String historico, Integer origem) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, lancamento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEvento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, historico), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
    }

    public void excluiPorEvento(Sessao sessao, FinanceiroDado documento) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento));
    }
}
