package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.PagamentoCommonDAO;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PagamentoDAO extends PagamentoCommonDAO {

    public List<Pagamento> buscarListaPorOperacao(Long idOperacao) {
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    public List<Pagamento> buscarPorGrupo(Long idOperacao, Integer grupoFinalizador) {
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, grupoFinalizador));
    }

    public Pagamento buscarPorNsu(String nsu) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nsu));
    }

    /**
     * Pagamentos de outras operações da filial que baixaram o documento com o finalizador informado.
     */
    public List<Pagamento> buscarBaixasDocumento(String filial, String documento, int codigoFinalizador, Long idOperacaoDesconsiderar) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFinalizador),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idOperacaoDesconsiderar));
    }
}
