/*
 * Checks the typed getters of EnchantedMap, which turn stored text into BigDecimal, Integer and
 * LocalDateTime. None of them throws on bad text. An unreadable amount or integer gives zero, a
 * missing key gives the default or null, and a date that does not parse gives null.
 */
package br.telnerio.tef.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * The typed reads that turn TEF reply fields (text) into amounts, counts and dates, through
 * TefNumberUtil and TefDateUtil.
 */
class EnchantedMapTest {

    private final EnchantedMap<String> map = new EnchantedMap<>();

    @Test
    void valoresEmCentavosEComVirgula() {
        map.put("003-000", "15090");
        map.put("virgula", "12,50");
        map.put("milhar", "1.234,50");
        map.put("lido", new BigDecimal("7.5"));

        // With 2 implied decimals, the digits 15090 become 150.90.
        assertEquals(new BigDecimal("150.90"), map.getBigDecimal("003-000", 2));
        assertEquals(new BigDecimal("12.50"), map.getBigDecimal("virgula"));
        // A dot used as a thousands separator is not accepted, so "1.234,50" reads as zero rather
        // than 1234.50.
        assertEquals(BigDecimal.ZERO, map.getBigDecimal("milhar"));
        // put also takes a BigDecimal, and getBigDecimal returns it unchanged.
        assertEquals(new BigDecimal("7.5"), map.getBigDecimal("lido"));
        assertEquals(0, map.getBigDecimal("ausente", 2).signum());
    }

    @Test
    void inteiroUsaPadraoSomenteQuandoOCampoFalta() {
        map.put("018-000", "03");
        map.put("invalido", "3x");

        assertEquals(3, map.getInt("018-000", 1));
        // The default applies only to a missing key; text that is not a number gives 0 instead.
        assertEquals(0, map.getInt("invalido", 1));
        assertEquals(1, map.getInt("ausente", 1));
        assertNull(map.getInt("ausente"));
    }

    @Test
    void dataEHoraSaoLidasJuntas() {
        map.put("022-000", "15032024");
        map.put("023-000", "143005");
        map.put("data", "15/03/2024 14:30:05.120");
        map.put("errada", "2024-03-15");

        // The eight date digits and the six time digits are joined, date first, and parsed as one
        // 14-character value with the single pattern.
        assertEquals(LocalDateTime.of(2024, 3, 15, 14, 30, 5),
                map.getDateTime("022-000", "023-000", "ddMMyyyyHHmmss"));
        assertEquals(LocalDateTime.of(2024, 3, 15, 14, 30, 5, 120_000_000),
                map.getDateTime("data", "dd/MM/yyyy HH:mm:ss.SSS"));
        // If either of the two fields is missing, the whole read gives null.
        assertNull(map.getDateTime("022-000", "ausente", "ddMMyyyyHHmmss"));
        assertNull(map.getDateTime("errada", "dd/MM/yyyy HH:mm:ss.SSS"));
    }
}
