/*
 * Reads, from a per-state nature-of-operation record, the id stored in the column for one UF and
 * one movement type, using the inherited DAO to read a single column by record id.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.Locale;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoEstadoRN extends NaturezaOperacaoEstadoCommonRN {

    public static NaturezaOperacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoEstadoRN.class);
    }

    /**
     * Natureza de operação do cadastro por estado para a UF: cada UF tem uma coluna de entrada e uma de saída.
     *
     * @return o id da natureza de operação, ou null quando não há uma para a UF e o movimento.
     */
    public Long getIdNaturezaOperacaoPorEstado(Long idNaturezaOperacaoEstado, TipoMovimento tipoMovimento, String uf) {
        // A null or zero record id, or a blank UF, returns null without a database read.
        if (Util.longNullOuZero(idNaturezaOperacaoEstado) || Util.stringNullOrEmpty(uf)) {
            return null;
        }
        // The column name is a prefix chosen by the movement, plus the trimmed, lower-case UF, so
        // " SP " and "sp" read the same column. Any movement other than SAIDA, null included, uses
        // the other prefix.
        String campo = (TipoMovimento.SAIDA.equals(tipoMovimento) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
                + uf.trim().toLowerCase(Locale.ROOT);
        Object valor = getDao().buscarValorPorID(idNaturezaOperacaoEstado, campo);
        // Only a positive number counts. Zero, null or a value that is not a number gives null.
        return (valor instanceof Number) && (((Number) valor).longValue() > 0) ? Long.valueOf(((Number) valor).longValue()) : null;
    }
}
