/*
 * Copies one payment of an operation into the TabelaPagamento layout row for the REST API.
 * Finalizer name and client are passed through ConversorOperacao.texto, so null becomes an empty
 * string. Amounts, instalment numbers and due date are copied as they are.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.domain.pojo.Pagamento;

import unico.importacao.TabelaPagamento;

/** Converte o pagamento da operacao no registro de layout TabelaPagamento enviado pela API REST. */
public class ConversorPagamento {

    private ConversorPagamento() {
    }

    public static TabelaPagamento getTabelaPagamento(Pagamento pgto) {
        TabelaPagamento tabela = new TabelaPagamento();
        // A null payment gives an empty row instead of null.
        if (pgto == null) {
            return tabela;
        }
        tabela.setIdOperacao(pgto.getIdOperacao());
        tabela.setContador(pgto.getContador());
        tabela.setFinalizador(pgto.getFinalizador());
        tabela.setNomeFinalizador(ConversorOperacao.texto(pgto.getNomeFinalizador()));
        tabela.setNumeroParcela(pgto.getNumeroParcela());
        tabela.setTotalParcelas(pgto.getTotalParcelas());
        tabela.setValorTotal(pgto.getValorTotal());
        tabela.setValorParcela(pgto.getValorParcela());
        tabela.setTroco(pgto.getTroco());
        tabela.setDataVencimento(pgto.getDataVencimento());
        tabela.setCliente(ConversorOperacao.texto(pgto.getCliente()));
        return tabela;
    }
}
