package Sistema.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The daily closing that the point of sale reads from the fiscal printer.
 */
class ReducaoZPdvTest {

    @Test
    void vendaBrutaSomaAsBasesTributadasDosAcumuladores() {
        ReducaoZPdv reducao = new ReducaoZPdv();
        reducao.setValorICMSIsento(new BigDecimal("5.00"));
        reducao.setValorICMSSubTributaria(BigDecimal.ZERO);
        reducao.setValorICMSNaoTributado(BigDecimal.ZERO);
        reducao.setValorICMSCancelado(new BigDecimal("1.00"));
        reducao.setValorICMSDesconto(BigDecimal.ZERO);
        reducao.setValorISSQNIsento(BigDecimal.ZERO);
        reducao.setValorISSQNSubTributaria(BigDecimal.ZERO);
        reducao.setValorISSQNNaoTributado(BigDecimal.ZERO);
        reducao.setValorISSQNCancelado(BigDecimal.ZERO);
        reducao.setValorISSQNDesconto(BigDecimal.ZERO);
        reducao.addListAcumuladores(0, new BigDecimal("18.00"), new BigDecimal("100.00"), "01");
        reducao.addListAcumuladores(1, new BigDecimal("5.00"), new BigDecimal("20.00"), "02");

        reducao.calculaVendaBruta();

        assertEquals(new BigDecimal("126.00"), reducao.getVendaBruta());
    }
}
