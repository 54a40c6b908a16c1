/*
 * Builds two cost centres that differ in description and in the inactive flag. It checks that the
 * change-log field enum names both properties, and that BeanUtil reads a different value for each
 * through those names.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;

import java.util.Arrays;
import java.util.Objects;

import org.junit.jupiter.api.Test;

/**
 * CentroCustoAlteracaoCommonRN.gravarAlteracoes logs a changed cost centre by comparing each field that
 * CampoCentroCustoAlteracao names (BeanUtil.get); the SPED 0600 takes the centre's last change date from that log.
 */
class CampoCentroCustoAlteracaoTest {

    @Test
    void centroDeCustoRenomeadoOuInativadoFicaNoHistorico() {
        CentroCusto antigo = new CentroCusto();
        antigo.setDescricao("Vendas");
        CentroCusto novo = new CentroCusto();
        novo.setDescricao("Vendas loja");
        novo.setInativa(true);
        // Passes only if some constant names "descricao" and the two values read by that name
        // differ: "Vendas" against "Vendas loja".
        assertTrue(Arrays.stream(CampoCentroCustoAlteracao.values())
                .anyMatch(c -> "descricao".equals(c.getCampo()) && !Objects.equals(BeanUtil.get(antigo, c.getCampo()), BeanUtil.get(novo, c.getCampo()))));
        // The old centre is never set inactive, so it reads whatever default the bean holds. The
        // new one reads true, and Objects.equals, which accepts nulls, must see the two differ.
        assertTrue(Arrays.stream(CampoCentroCustoAlteracao.values())
                .anyMatch(c -> "inativa".equals(c.getCampo()) && !Objects.equals(BeanUtil.get(antigo, c.getCampo()), BeanUtil.get(novo, c.getCampo()))));
    }
}
