package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * PromocaoCommonRN.buscaPromocaoProduto hands the price lookup's date, null for most callers, to the supplier, group and
 * family lookups: without a date they find today's promotions (as PromocaoProdutoCommonDAO reads it), not every period's.
 */
class PromocaoPeriodoDAOTest {

    @Test
    void semDataBuscaAsPromocoesDeHoje() {
        List<USelect> selects = List.of(
                new PromocaoFamiliaCommonDAO().getPromocaoPorFamiliaPeriodoPauta(1L, 0L, null, TipoPromocao.VALOR, null),
                new PromocaoHierarquiaCommonDAO().getPromocaoPorHierarquiaPeriodoPauta(1L, 0L, null, TipoPromocao.VALOR, null),
                new PromocaoFornecedorCommonDAO().getPromocaoPorFornecedorPeriodoPauta(1L, 0L, null, TipoPromocao.VALOR, null),
                new PromocaoFornecedorHierarquiaCommonDAO().getPromocaoPorHierarquiaPeriodoPauta(1L, 2L, 0L, null, TipoPromocao.VALOR, null));
        for (USelect select : selects) {
            assertTrue(select.getCondicoes().stream().anyMatch(c -> ((Condicao<?>) c).getOperador() == Operador.MAIOR_IGUAL_QUE
                    && DataHoraFactory.getData().equals(((Condicao<?>) c).getOperando1())));
        }
    }
}
