/*
 * Checks the financial document layout built by TabelaDocumentoFinanceiro.getCampos. It has 69
 * fields keyed by position, and samples are checked for attribute name, Java type and source
 * column, plus the size of one numeric field. assertCampo compares those three values for one
 * field.
 */
package unico.importacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The import/export layout of financial documents: each field's position in the line (the order the
 * layout declares, from 1), its type, the column it comes from and the size of numeric values.
 */
class TabelaDocumentoFinanceiroTest {

    @Test
    void camposNumeradosNaOrdemDoLayoutComTipoEColuna() {
        Map<Integer, LayoutCampo> campos = new TabelaDocumentoFinanceiro().getCampos();

        assertEquals(69, campos.size());
        assertCampo(campos.get(1), "id", Long.class, "id");
        assertCampo(campos.get(3), "codigoFilial", String.class, "codigo");
        assertCampo(campos.get(17), "registro", LocalDateTime.class, "registro");
        assertCampo(campos.get(20), "vencimento", LocalDate.class, "vencimento");
        assertCampo(campos.get(23), "valor", BigDecimal.class, "valor");
        // Attribute and column names can differ: idPlanoConta is read from the column
        // idCodigoContabil.
        assertCampo(campos.get(39), "idPlanoConta", Long.class, "idCodigoContabil");
        // Position 69 is the last, matching the count of 69 fields.
        assertCampo(campos.get(69), "totalParcelas", Integer.class, "totalparcelas");
        // a field without the annotation is no part of the layout
        assertTrue(campos.values().stream().noneMatch(c -> c.getAtributo().equals("boleto")));
        // Each map key must equal the field's own numero, so the map's position and the field's
        // position cannot disagree.
        for (Map.Entry<Integer, LayoutCampo> campo : campos.entrySet()) {
            assertEquals(campo.getKey().intValue(), campo.getValue().getNumero());
        }
        // values are read with up to 18 digits, 6 of them decimals
        assertEquals(18, campos.get(42).getTamanho());
        assertEquals(6, campos.get(42).getDecimais());
    }

    /**
     * Compares one field's attribute, type and column. Column names must match exactly, including
     * case, as in the lower-case totalparcelas.
     */
    private static void assertCampo(LayoutCampo campo, String atributo, Class<?> tipo, String coluna) {
        assertEquals(atributo, campo.getAtributo());
        assertEquals(tipo, campo.getTipo());
        assertEquals(coluna, campo.getNomeColuna());
    }
}
