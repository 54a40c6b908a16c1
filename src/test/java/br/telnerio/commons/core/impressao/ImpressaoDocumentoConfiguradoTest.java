/*
 * Checks that printing a list of records runs the body setup once per record, each time with that
 * record's map as the print map. An anonymous subclass stubs the body query, the item query and
 * the default report, so imprimir reaches no database, and its inicializaCorpo records each call's
 * value. Two records give two calls, in list order.
 */
package br.telnerio.commons.core.impressao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Layout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Documents printed from records handed in (the PDV's trade bills): first-commit ImpressaoDuplicata.inicializaCorpo
 * reads the record's map (invoice number, values, the amount in words) before the header is placed.
 */
class ImpressaoDocumentoConfiguradoTest {

    @Test
    void registroInformadoIniciaOCorpoComOSeuMapa() throws Exception {
        // Filled by the overridden inicializaCorpo, so its order is the order of the calls.
        List<Object> vistos = new ArrayList<>();
        ImpressaoDocumentoConfigurado impressao = new ImpressaoDocumentoConfigurado(null) {
            @Override
            public USelect getUSelectCorpo(Long... ids) {
                return null;
            }

            @Override
            public USelect getUSelectItem(Long id) {
                return null;
            }

            @Override
            public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int copias, Layout layout) {
                return null;
            }

            @Override
            public void inicializaCorpo(Layout layout, Sql sql) {
                // getMapImpressao must already hold the current record here, which shows the map
                // is set before the body is initialised.
                vistos.add(getMapImpressao().get("valor"));
            }
        };
        Layout layout = new Layout();
        layout.setListVariavelLayout(new ArrayList<>());
        List<Map<String, ?>> registros = new ArrayList<>();
        registros.add(Collections.singletonMap("valor", "10"));
        registros.add(Collections.singletonMap("valor", "20"));

        // The remaining arguments are null or 0; with the queries and the report stubbed, the
        // records list is the only input the check depends on.
        impressao.imprimir(TipoImpressao.MATRICIAL, TipoModelo.DUPLICATA, registros, layout, null, null, 0L);

        // Expects "10" and then "20": one body setup per record, in the order given.
        assertEquals(List.of("10", "20"), vistos);
    }
}
