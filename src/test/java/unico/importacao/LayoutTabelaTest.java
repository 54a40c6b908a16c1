/*
 * Checks import layouts in three ways. First, a list holding a LayoutImportacao with a
 * TabelaSaldoEstoque survives Java serialization and keeps its table type. Second,
 * TabelaSaldoEstoque exposes five fields keyed by position, starting at 1. Third, DavApi exposes
 * as many fields as TabelaDav.
 */
package unico.importacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import br.telnerio.commons.modulo.importacao.processamento.TabelaSaldoEstoque;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Layout tables of the data import: a saved import connection (written with writeObject, as ImportacaoDadoWW does)
 * keeps its layout's table, and the stock-balance layout has the fields the import fills.
 */
class LayoutTabelaTest {

    @Test
    void layoutGravadoComATabelaVoltaAoSerLido() throws Exception {
        LayoutImportacao layout = new LayoutImportacao();
        layout.setTabela(new TabelaSaldoEstoque());
        List<LayoutImportacao> layouts = new ArrayList<>();
        layouts.add(layout);

        // The whole list is serialized, so every object reachable from it, the table included,
        // must be Serializable. Otherwise writeObject throws NotSerializableException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(layouts);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            List<?> lidos = (List<?>) in.readObject();
            // The table must come back as the same concrete class, not merely as some table.
            assertInstanceOf(TabelaSaldoEstoque.class, ((LayoutImportacao) lidos.get(0)).getTabela());
        }
    }

    @Test
    void saldoEstoqueTemOsCamposDoLayout() {
        Map<Integer, LayoutCampo> campos = new TabelaSaldoEstoque().getCampos();

        // The keys run from 1 to 5. Positions 1, 2, 3 and 5 are checked, and position 4 is only
        // counted.
        assertEquals(5, campos.size());
        assertEquals("codigoProduto", campos.get(1).getAtributo());
        assertEquals("codigoFilial", campos.get(2).getAtributo());
        // Field 3 is numeric and is read as BigDecimal.
        assertEquals(BigDecimal.class, campos.get(3).getTipo());
        assertEquals("custoMedio", campos.get(5).getAtributo());
    }

    /** The public API lists DAVs through DavApi (AbstractImportacaoApiController orders by the first field): the DAV table's fields. */
    @Test
    void davDaApiTemOsCamposDaTabelaDav() {
        // Only the counts are compared, not the names or the order of the fields.
        assertEquals(new TabelaDav().getCampos().size(), new DavApi().getCampos().size());
    }
}
