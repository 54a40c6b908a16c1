/*
 * Records every condition that EmbalagemDAO passes to its own buscarLista and buscarPor, both
 * stubbed to return empty results. This lets the queries built by two packaging lookups be
 * inspected directly.
 */
package br.telnerio.commons.modulo.produto.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class EmbalagemDAOTest {

    /**
     * JUnit 5 creates a new test instance per method by default, so each test starts with an empty
     * list.
     */
    private final List<Condicao> condicoes = new ArrayList<>();

    private final EmbalagemDAO dao = new EmbalagemDAO() {
        @Override
        public List<Embalagem> buscarLista(Ordem ordem, Condicao... valor) {
            Collections.addAll(condicoes, valor);
            return new ArrayList<>();
        }

        @Override
        public Embalagem buscarPor(Condicao... valor) {
            Collections.addAll(condicoes, valor);
            return null;
        }
    };

    /** As embalagens do produto da família são agrupadas pela unidade das embalagens do preço (replicarDerivadosFamilia). */
    @Test
    void familiaBuscaEmbalagensDasMesmasUnidades() {
        Embalagem embalagem = new Embalagem();
        embalagem.setId(3L);
        embalagem.setIdUnidadeMedida(8L);
        dao.buscarEmbalagemParaPrecificacao(20L, Collections.singletonList(embalagem));
        // The second recorded condition's operand is an array of unit ids taken from the given
        // packagings: the unit 8, not the packaging id 3.
        assertArrayEquals(new Object[] {8L}, (Object[]) condicoes.get(1).getOperando1());
    }

    /** Sem fator (zero, EmbalagemRN de tres argumentos: pedido da cotacao, importacao do XML), a embalagem de compra da unidade e buscada sem condicao de fator. */
    @Test
    void semFatorBuscaEmbalagemDeQualquerFator() {
        dao.buscarPorIdProdutoIdUnidadeTipo(20L, 8L, TipoEmbalagem.COMPRA, BigDecimal.ZERO);
        // Product, unit and type give three conditions; a zero factor adds none.
        assertEquals(3, condicoes.size());
    }
}
