package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ObjDevolucaoRelatorioGiroEstoque {

    String codigo;
    LocalDate data;
    BigDecimal valor;
    BigDecimal quantidade;
    Long idProduto;
}
