/*
 * Base for ECF movement checks that place the Z reduction's tax totals beside the sums of the
 * sales of the same day and device. Subclasses call the two map builders with the same ReducaoZ
 * and compare the maps key by key or through sum. Both builders return sorted maps that are never
 * null and are empty when the reduction is null.
 */
package br.telnerio.commons.modulo.pdv.blocox;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.TotalizadorReducaoZ;
import br.telnerio.commons.domain.regranegocio.ReducaoZCommonRN;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Base das análises do movimento do ECF: compara os totalizadores parciais gravados na redução Z com o que as
 * operações (cupons) do mesmo dia e equipamento somam em cada tributação.
 */
public abstract class AbstractAnaliseMovimentoEcf {

    /**
     * Totalizadores tributários da redução Z (código do totalizador → valor acumulado). Ficam de fora os totais
     * sem índice de tributação (não fiscal, descontos, acréscimos e cancelamentos), que os itens não têm.
     */
    protected Map<String, BigDecimal> getTotalizadoresReducaoZ(ReducaoZ reducaoZ) {
        // A TreeMap keeps the codes sorted, so iterating the two maps side by side visits the
        // codes in the same order.
        Map<String, BigDecimal> totalizadores = new TreeMap<>();
        if (reducaoZ == null) {
            return totalizadores;
        }
        for (TotalizadorReducaoZ totalizador : ReducaoZCommonRN.getInstance().getTotalizadoresList(reducaoZ)) {
            if (Util.stringNullOrEmpty(totalizador.getIndice()) || totalizador.getValorAcumulado() == null) {
                continue;
            }
            // Repeated codes are added together rather than overwritten: two entries of one code
            // with 100.00 and 25.50 end as 125.50.
            totalizadores.merge(totalizador.getCodigoTotalizador(), totalizador.getValorAcumulado(), BigDecimal::add);
        }
        return totalizadores;
    }

    /**
     * Soma, por tributação, os itens não cancelados das vendas do ECF no dia da redução Z.
     */
    protected Map<String, BigDecimal> getTotalizadoresOperacao(ReducaoZ reducaoZ) {
        Map<String, BigDecimal> totalizadores = new TreeMap<>();
        if (reducaoZ == null) {
            return totalizadores;
        }
        // Parameter 1 is the reduction date and parameter 2 the ECF serial number; each row
        // returns a tax code in column 1 and a value in column 2.
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        try {
            sql.setDate(1, reducaoZ.getData());
            sql.setString(2, reducaoZ.getNumeroSerie());
            sql.executaQuery();
            while (sql.next()) {
                String tributacao = sql.getString(1);
                BigDecimal valor = sql.getBigDecimal(2);
                // Rows with an empty code or a null value are dropped, and equal codes are summed
                // as in the Z reduction map.
                if (!Util.stringNullOrEmpty(tributacao) && valor != null) {
                    totalizadores.merge(tributacao, valor, BigDecimal::add);
                }
            }
        } finally {
            // Closed in finally, so the statement is released even when setting a parameter or
            // running the query throws.
            sql.close();
        }
        return totalizadores;
    }

    /**
     * Soma dos valores de um mapa de totalizadores.
     */
    protected BigDecimal sum(Map<String, BigDecimal> totalizadores) {
        // Starts at zero, so a null map, an empty map or one holding only null values sums to
        // BigDecimal.ZERO.
        BigDecimal total = BigDecimal.ZERO;
        if (totalizadores != null) {
            for (BigDecimal valor : totalizadores.values()) {
                if (valor != null) {
                    total = total.add(valor);
                }
            }
        }
        return total;
    }
}
