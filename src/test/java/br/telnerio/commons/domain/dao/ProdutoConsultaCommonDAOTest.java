package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.regranegocio.EnumEtiquetasImpressas;

/**
 * The label screen lists the price checks made within the period it hands over (1900 to 3000 when left empty), all of
 * them when "all" labels is chosen.
 */
class ProdutoConsultaCommonDAOTest {

    @Test
    void consultasDoPeriodoComTodasAsEtiquetas() {
        List<Operador> operadores = new ArrayList<>();
        new ProdutoConsultaCommonDAO() {
            @Override
            public List<ProdutoConsulta> buscarLista(Ordem ordem, Condicao... condicoes) {
                Arrays.stream(condicoes).forEach(c -> operadores.add(c.getOperador()));
                return new ArrayList<>();
            }
        }.buscarListaPorPeriodo(null, LocalDateTime.of(1900, 1, 1, 0, 0), LocalDateTime.of(3000, 1, 1, 0, 0), null,
                EnumEtiquetasImpressas.TODOS);
        assertEquals(List.of(Operador.MAIOR_IGUAL_QUE, Operador.MENOR_IGUAL_QUE), operadores);
    }
}
