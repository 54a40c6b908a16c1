package br.telnerio.commons.modulo.producao.relatorio;

import java.math.BigDecimal;

public class RegistrosSintetico {

    String codigo;
    String descricao;
    Integer casasDecimais;
    BigDecimal valorProgramado;
    BigDecimal valorProduzido;
}
