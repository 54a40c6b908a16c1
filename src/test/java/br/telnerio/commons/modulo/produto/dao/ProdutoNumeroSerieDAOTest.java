/*
 * Checks how ProdutoNumeroSerieDAO.buscarListaPorProdutoFilialLocalEstoque filters serial numbers
 * by stock location. Stubs for the serial-movement rule and the stock-movement rule go into
 * PoolRegraNegocio's private map by reflection. The DAO's own list returns serials A and B for
 * product 3. Each serial's last movement leads to a stock movement, and that movement's location
 * decides whether the serial is kept.
 */
package br.telnerio.commons.modulo.produto.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.MovimentoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProdutoNumeroSerieDAOTest {

    /** Com local de estoque, o número de série fica no local do movimento de estoque que gerou o seu último movimento. */
    @Test
    @SuppressWarnings("unchecked")
    void localEstoqueVemDoMovimentoDeEstoque() throws Exception {
        // Opens the singleton pool's private regras map so the two stubs can be registered under
        // their rule classes.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // Serial A's last movement has origin type 2 and origin id 70; every other serial gets
        // type 4 and id 80.
        regras.put(MovimentoNumeroSerieCommonRN.class, new MovimentoNumeroSerieCommonRN() {
            @Override
            public MovimentoNumeroSerie buscaUltimoMovimentoDiferenteOrigem(Long idProduto, String numeroSerie, Long idFilial, Integer[] origemIgnorada) {
                MovimentoNumeroSerie movimento = new MovimentoNumeroSerie();
                movimento.setTipoOrigem(numeroSerie.equals("A") ? 2 : 4);
                movimento.setIdOrigem(numeroSerie.equals("A") ? 70L : 80L);
                return movimento;
            }
        });
        // There are two lookup paths. By id, 80 yields location 5. By original item plus document
        // type, 70 with type 2 yields location 9. Any other input yields a movement with no
        // location.
        regras.put(MovimentoEstoqueCommonRN.class, new MovimentoEstoqueCommonRN() {
            @Override
            public MovimentoEstoque buscarPorId(Long id) {
                return movimento(id.equals(80L) ? 5L : null);
            }

            @Override
            public MovimentoEstoque buscarMovimentoEstoquePorIdItemOriginalTipoDocumento(Long itemOriginalId, int tipoDocumento) {
                return movimento(itemOriginalId.equals(70L) && tipoDocumento == 2 ? 9L : null);
            }
        });
        ProdutoNumeroSerieDAO dao = new ProdutoNumeroSerieDAO() {
            @Override
            public List<ProdutoNumeroSerie> buscarLista(Ordem ordem, Condicao... condicoes) {
                return Arrays.asList(numero("A"), numero("B"));
            }
        };
        try {
            // A can reach location 9 only through the item-and-document-type lookup, so the DAO
            // must take that path for origin type 2. B's movement gives location 5 or none, so B
            // is dropped either way.
            List<ProdutoNumeroSerie> numeros = dao.buscarListaPorProdutoFilialLocalEstoque(3L, 1L, 9L, null, null);
            assertEquals(Collections.singletonList("A"), numeros.stream().map(ProdutoNumeroSerie::getNumeroserie).toList());
        } finally {
            // Cleanup runs in finally, so the stubs never stay in the shared pool after the test.
            regras.remove(MovimentoNumeroSerieCommonRN.class);
            regras.remove(MovimentoEstoqueCommonRN.class);
        }
    }

    /**
     * Only the location is set; null stands for a movement without one.
     */
    private static MovimentoEstoque movimento(Long idLocalEstoque) {
        MovimentoEstoque movimento = new MovimentoEstoque();
        movimento.setIdLocalEstoque(idLocalEstoque);
        return movimento;
    }

    /**
     * Every serial belongs to product 3, the product being queried.
     */
    private static ProdutoNumeroSerie numero(String numeroSerie) {
        ProdutoNumeroSerie numero = new ProdutoNumeroSerie();
        numero.setIdproduto(3L);
        numero.setNumeroserie(numeroSerie);
        return numero;
    }
}
