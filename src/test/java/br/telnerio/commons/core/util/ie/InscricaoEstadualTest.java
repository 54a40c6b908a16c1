/*
 * Tests the state registration validators that InscricaoEstadualFactory.getInstance returns for
 * each state code. Every listed number passes, and the same number with its last digit raised by
 * one fails. In the states with two check digits a changed first digit also fails, as do a wrong
 * length, a wrong prefix, empty text and null. getInstance trims the code, ignores case and
 * returns null for an unknown or null state.
 */
package br.telnerio.commons.core.util.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The state registration check that the customer and supplier registers run before an invoice is issued
 * (Util.validaIE takes the validator of the state and asks it): each state's check digits, length and prefix.
 */
class InscricaoEstadualTest {

    /** One registration per state, with the mask the users type; the check digits follow each state's rule. */
    private static final String[][] VALIDAS = {
        {"AC", "01.004.823/001-12"}, {"AL", "240000048"}, {"AP", "030123459"}, {"AM", "999999990"},
        {"BA", "123456-63"}, {"BA", "612345-57"}, {"BA", "1000003-06"}, {"CE", "06000001-5"},
        {"DF", "07.300.001.001-09"}, {"ES", "99999999-0"}, {"GO", "10.987.654-7"}, {"MA", "12000038-5"},
        {"MT", "0013000001-9"}, {"MS", "28.312.348-6"}, {"MG", "062.307.904/0081"}, {"PA", "15-999999-5"},
        {"PB", "06000001-5"}, {"PR", "123.45678-50"}, {"PE", "0321418-40"}, {"PE", "18.1.001.0000004-9"},
        {"PI", "19.301.656-7"}, {"RJ", "99.999.99-3"}, {"RN", "20.040.040-1"}, {"RN", "20.0.040.040-0"},
        {"RS", "224/3658792"}, {"RO", "0000000062521-3"}, {"RR", "24006628-1"}, {"SC", "251.040.852"},
        {"SP", "110.042.490.114"}, {"SE", "27123456-3"}, {"TO", "29.01.022783-6"}, {"TO", "290227836"},
    };

    private static boolean valida(String uf, String inscricao) {
        // getInstance returns null for a state it does not know, so this would throw
        // NullPointerException; every state listed here resolves.
        return InscricaoEstadualFactory.getInstance(uf).validar(inscricao);
    }

    @Test
    void inscricaoDeCadaEstadoValeComOsDigitosCertosENaoComOUltimoTrocado() {
        for (String[] caso : VALIDAS) {
            String uf = caso[0];
            String inscricao = caso[1];
            // The state and the number go into the failure message, so a failing entry is named.
            assertTrue(valida(uf, inscricao), uf + " " + inscricao);

            char ultimo = inscricao.charAt(inscricao.length() - 1);
            String trocada = inscricao.substring(0, inscricao.length() - 1) + (char) ('0' + (ultimo - '0' + 1) % 10);
            assertFalse(valida(uf, trocada), uf + " " + trocada);
        }
    }

    @Test
    void primeiroDigitoTrocadoInvalidaNosEstadosDeDoisDigitos() {
        // the second check digit is computed over the first: the first changed alone breaks the registration
        assertFalse(valida("SP", "110.042.491.114"));
        assertFalse(valida("MG", "062.307.904/0091"));
        assertFalse(valida("PR", "123.45678-60"));
        assertFalse(valida("BA", "123456-73"));
        assertFalse(valida("DF", "07.300.001.001-19"));
    }

    @Test
    void tamanhoEPrefixoDoEstadoSaoExigidos() {
        // a valid registration of another state, or one with a digit less, does not pass
        assertFalse(valida("SP", "062.307.904/0081"));
        // RJ needs eight digits, and this number has seven.
        assertFalse(valida("RJ", "9999999"));
        // The AL and PA numbers differ from the valid ones only in their second digit.
        assertFalse(valida("AL", "250000048"));
        assertFalse(valida("PA", "16-999999-5"));
        assertFalse(valida("SC", ""));
        assertFalse(valida("SC", null));

        // the state comes as the address holds it, in any case and with blanks around
        assertEquals(InscricaoEstadual.Uf.SP, InscricaoEstadualFactory.getInstance(" sp ").getUf());
        // An unknown state code and null both give null rather than throwing.
        assertNull(InscricaoEstadualFactory.getInstance("EX"));
        assertNull(InscricaoEstadualFactory.getInstance(null));
    }
}
