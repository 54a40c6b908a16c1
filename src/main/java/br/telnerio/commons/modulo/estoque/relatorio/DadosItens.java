package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DadosItens {

    String agrupamento;
    String agrupamentoStr;
    boolean idProduto;
    String decimaisUnidadeMedida;
    String ano;
    LocalDate data;
    String embalagem;
    BigDecimal quantidade;
    BigDecimal valor;
}
