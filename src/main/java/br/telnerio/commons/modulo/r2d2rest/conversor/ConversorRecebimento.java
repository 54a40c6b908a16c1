/*
 * Copies one receipt (a bill paid at the point of sale) into the TabelaRecebimento layout row for
 * the REST API. Interest, fine and surcharge are added together into a single interest field. Due
 * date and client code come from the financial title looked up by id.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;

import unico.importacao.TabelaRecebimento;

/**
 * Converte o recebimento (baixa de titulo no PDV) no registro de layout TabelaRecebimento enviado pela API REST; o
 * cliente e o vencimento vem do titulo financeiro recebido.
 */
public class ConversorRecebimento {

    private ConversorRecebimento() {
    }

    public static TabelaRecebimento getTabelaRecebimento(Recebimento rcto) {
        TabelaRecebimento tabela = new TabelaRecebimento();
        if (rcto == null) {
            return tabela;
        }
        tabela.setContador(rcto.getContador());
        tabela.setDocumento(ConversorOperacao.texto(rcto.getDocumento()));
        tabela.setValor(rcto.getValor());
        // Interest, fine and surcharge are summed with nulls skipped. For example, 2, null and 1
        // give 3, and all three null give null.
        BigDecimal juros = soma(rcto.getJuros(), rcto.getMulta());
        tabela.setJuros(soma(juros, rcto.getAcrescimo()));
        tabela.setDesconto(rcto.getDesconto());
        tabela.setValorRecebido(rcto.getValorPago());
        // Without a title id, or when no title is found, the due date and client stay unset.
        if (rcto.getIdFinanceiro() != null) {
            FinanceiroDado titulo = FinanceiroDadoRN.getInstance().buscarPorId(rcto.getIdFinanceiro());
            if (titulo != null) {
                tabela.setDataVencimento(titulo.getVencimento());
                tabela.setCliente(ConversorOperacao.texto(titulo.getCodigoEntidade()));
            }
        }
        return tabela;
    }

    /**
     * Null-tolerant addition: a null side yields the other side, and two nulls yield null.
     */
    private static BigDecimal soma(BigDecimal a, BigDecimal b) {
        if (a == null) {
            return b;
        }
        return b == null ? a : a.add(b);
    }
}
