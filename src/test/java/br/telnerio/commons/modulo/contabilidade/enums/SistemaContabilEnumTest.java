/*
 * Pins which SistemaContabilEnum layouts report isInformaNumeroEmpresaContabilidade: JB, DOMINIO
 * and MASTER_CONTABIL do, QUESTOR does not.
 */
package br.telnerio.commons.modulo.contabilidade.enums;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SistemaContabilEnumTest {

    /** Pede o numero da empresa os layouts que o leem (JB nas linhas, Dominio nas linhas, Master Contabil no nome do arquivo). */
    @Test
    void numeroDaEmpresaPedidoParaOsLayoutsQueOLeem() {
        assertTrue(SistemaContabilEnum.JB.isInformaNumeroEmpresaContabilidade());
        assertTrue(SistemaContabilEnum.DOMINIO.isInformaNumeroEmpresaContabilidade());
        assertTrue(SistemaContabilEnum.MASTER_CONTABIL.isInformaNumeroEmpresaContabilidade());
        // QUESTOR is the negative control; the other constants are not checked here.
        assertFalse(SistemaContabilEnum.QUESTOR.isInformaNumeroEmpresaContabilidade());
    }
}
