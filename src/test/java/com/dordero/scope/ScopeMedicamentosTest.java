/*
 * Checks how ScopeMedicamentos cuts its buffer into ScopeRegistroMedicamento records. The record
 * length and field order depend on the PBM protocol version and the list version. setQtdeVias sets
 * how many records may be read, so an index at or past that count gives null even when the buffer
 * holds more. The buffer can be given as bytes or as a String.
 */
package com.dordero.scope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The pharmacy benefit (PBM) medication list that the Scope TEF returns: the record layout follows the
 * protocol and list versions, and the count received bounds the records read.
 */
class ScopeMedicamentosTest {

    // EAN 13, quantidade 2, cinco preços de 7, reservado 1, motivo de rejeição 2 = 53
    private static final String REGISTRO_L1 = "7891234567895" + "02" + "0001990" + "0001790" + "0001500" + "0001400"
            + "0000100" + " " + "00";

    @Test
    void listaAntigaEmBytesLeRegistrosDe53EAparaNulsDoFim() {
        // A second 53-character record in the same layout, with rejection reason 12.
        String segundo = "7890000000017" + "01" + "0000500" + "0000450" + "0000300" + "0000250" + "0000010" + " "
                + "12";
        byte[] buffer = (REGISTRO_L1 + segundo).getBytes(StandardCharsets.US_ASCII);
        buffer[52] = 0; // motivo de rejeição do primeiro registro: "0\0"

        ScopeMedicamentos medicamentos = new ScopeMedicamentos();
        medicamentos.setQtdeVias(2);
        medicamentos.setBufferMedicamentos(buffer);

        ScopeRegistroMedicamento primeiro = medicamentos.getRegistroMedicamento(0);
        assertEquals("7891234567895", primeiro.getCodigoEAN());
        assertEquals(2, primeiro.getQtdProdutos());
        // PMC is the first of the five prices, venda the second and repasse the fifth.
        assertEquals("0001990", primeiro.getPrecoPMC());
        assertEquals("0001790", primeiro.getPrecoVenda());
        assertEquals("0000100", primeiro.getPrecoRepasse());
        // The NUL written into the last byte is dropped, leaving the one-character reason "0".
        assertEquals("0", medicamentos.getRegistroMedicamento(0).getMotivoRejeicao());
        assertEquals("7890000000017", medicamentos.getRegistroMedicamento(1).getCodigoEAN());
        assertEquals("12", medicamentos.getRegistroMedicamento(1).getMotivoRejeicao());
        // Index 2 equals the count of 2, so no record is returned.
        assertNull(medicamentos.getRegistroMedicamento(2));
    }

    @Test
    void listaL500TrazOCrmEAQuantidadeRecebidaLimitaALeitura() {
        ScopeMedicamentos medicamentos = new ScopeMedicamentos();
        medicamentos.setVersaoListaPBM(ScopeMedicamentos.L_500);
        medicamentos.setQtdeVias(1);
        // With L_500, each record is 53 characters plus a 9-character CRM, 62 in all.
        medicamentos.setBufferMedicamentos(REGISTRO_L1 + "CRM123456" + REGISTRO_L1 + "CRM999999");

        assertEquals("CRM123456", medicamentos.getRegistroMedicamento(0).getCrm());
        // The buffer holds a second full record, but the count of 1 stops the read before it.
        assertNull(medicamentos.getRegistroMedicamento(1));
    }

    @Test
    void protocoloVersao2UsaOLeiauteL3ComConvenio() {
        // In this layout the fields are EAN 13, quantity 2, rejection reason 2, agreement 8, five
        // prices of 7 and CRM 9, 69 characters in all, with the reason placed ahead of the prices.
        String registro = "7891234567895" + "03" + "07" + "CONV0001" + "0001990" + "0001790" + "0001500" + "0001400"
                + "0000100" + "CRM123456";
        ScopeMedicamentos medicamentos = new ScopeMedicamentos();
        medicamentos.setVersaoPBM((byte) 2);
        medicamentos.setQtdeVias(1);
        medicamentos.setBufferMedicamentos(registro.getBytes(StandardCharsets.US_ASCII));

        ScopeRegistroMedicamento med = medicamentos.getRegistroMedicamento(0);
        assertEquals(3, med.getQtdProdutos());
        assertEquals("07", med.getMotivoRejeicao());
        assertEquals("CONV0001", med.getNumeroConvenio());
        assertEquals("0001990", med.getPrecoPMC());
        assertEquals("0000100", med.getPrecoRepasse());
        assertEquals("CRM123456", med.getCrm());
    }
}
