/*
 * Package-visible holder, with no accessors, for one production operation line: quantity,
 * composition and loss percentages, sequence, phase id and its input lots.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumoLote;

import java.math.BigDecimal;
import java.util.List;

public class RegistroProducaoOperacaoAtributoRelatorio {

    BigDecimal quantidade;
    BigDecimal percentualComposicao;
    BigDecimal percentualPerda;
    Integer sequencia;
    Long idFaseOperacaoOrdemProducao;
    List<RegistroProducaoInsumoLote> lotes;
}
