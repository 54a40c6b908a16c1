/*
 * Checks that a serial number is refused only when the DAV holding it is still open. The test puts
 * overriding DavItemCommonRN and DavCommonRN instances into the shared PoolRegraNegocio map by
 * reflection, so the rule under test picks them up, and removes them afterwards. The lookup runs
 * from serial row to DAV item to DAV, and the DAV's status comes from the status field set before
 * each call.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.DavItemSerieCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** ProdutoNumeroSerieCommonRN.verificarSeNumeroSerieUtilizadoEmVendaEmAberto recusa so o numero de serie de um DAV ainda em aberto. */
class DavItemSerieCommonRNTest {

    /**
     * Read by the overriding DavCommonRN at call time, so changing it between calls changes the
     * DAV status the rule sees.
     */
    private StatusDAV status;

    @Test
    @SuppressWarnings("unchecked")
    void numeroSerieSoDeDavEmAberto() throws Exception {
        // The private regras map is opened so that overriding instances can replace the pool's
        // entries for the two rule classes.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        regras.put(DavItemCommonRN.class, new DavItemCommonRN() {
            @Override
            public DavItem buscarPorId(Long id) {
                DavItem item = new DavItem();
                item.setIdproduto(5L);
                item.setIddav(9L);
                return item;
            }
        });
        regras.put(DavCommonRN.class, new DavCommonRN() {
            @Override
            public Dav buscarPorId(Long id) {
                Dav dav = new Dav();
                dav.setStatus(status);
                return dav;
            }
        });
        // The finally block removes both overrides, so later tests that use the same pool
        // singleton do not see them.
        try {
            DavItemSerieCommonRN rn = new DavItemSerieCommonRN(new DavItemSerieCommonDAO() {
                @Override
                public List<DavItemSerie> buscarLista(Condicao... condicoes) {
                    DavItemSerie serie = new DavItemSerie();
                    serie.setIdDavItem(3L);
                    return Collections.singletonList(serie);
                }
            });
            status = StatusDAV.CANCELADO;
            assertDoesNotThrow(() -> rn.verificarSeExisteDAVComNumeroSerieEmAberto(5L, "A1"));
            status = StatusDAV.ABERTO;
            assertThrows(UnicoMensagemUsuarioException.class, () -> rn.verificarSeExisteDAVComNumeroSerieEmAberto(5L, "A1"));
        } finally {
            regras.remove(DavItemCommonRN.class);
            regras.remove(DavCommonRN.class);
        }
    }
}
