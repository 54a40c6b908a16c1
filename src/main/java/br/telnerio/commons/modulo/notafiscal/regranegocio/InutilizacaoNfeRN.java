/*
 * Tells whether a fiscal document number falls inside a registered voided range by counting
 * matching rows through the inherited DAO. isNotaFiscalPertenceUmaInutilizacao cleans the note's
 * number and passes its fields to isNumeroInutilizado, which does the counting.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfeRN extends InutilizacaoNfeCommonRN {

    /**
     * Indica se o número está dentro de uma faixa inutilizada do modelo e da série, na filial.
     */
    public boolean isNumeroInutilizado(Long idFilial, String modelo, String serie, BigDecimal numero) {
        // Five conditions are combined: equality on branch, series and model, plus a less-or-equal
        // and a greater-or-equal test of the number against two columns, which limits the match to
        // a range. Any count above zero means the number is voided. Null arguments go into the
        // conditions as given.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, numero), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, numero)) > 0;
    }

    /**
     * Indica se o número da nota está dentro de uma faixa inutilizada da sua série e modelo
     * (na nota, o modelo vem em getSerie e a série em getModelo).
     */
    public boolean isNotaFiscalPertenceUmaInutilizacao(NotaFiscal nota) {
        if ((nota == null) || Util.stringNullOrEmpty(nota.getNumeroNotaFiscal())) {
            return false;
        }
        // Only digits are kept, so "000.123" becomes "000123" and is compared as the number 123.
        final String numero = Util.apenasNumeros(nota.getNumeroNotaFiscal());
        if (Util.stringNullOrEmpty(numero)) {
            return false;
        }
        // getSerie is passed in the model position, and getModelo, with leading zeros removed, is
        // passed in the series position.
        return isNumeroInutilizado(nota.getIdFilial(), nota.getSerie(), Util.tiraZerosDaFrente(nota.getModelo()), new BigDecimal(numero));
    }

    public static InutilizacaoNfeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoNfeRN.class);
    }
}
