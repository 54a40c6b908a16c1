package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class InventarioValorizadoTest {

    @Test
    void linhaNovaSomaQuantidadeECustoTotalEQuantidadeVezesCusto() {
        InventarioValorizado i = new InventarioValorizado();
        i.setQuantidade(i.getQuantidade().add(new BigDecimal("2")));
        i.setCustoUnitario(new BigDecimal("1.50"));
        assertEquals(0, new BigDecimal("3").compareTo(i.getCustoTotal()));
    }
}
