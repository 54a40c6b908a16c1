package br.telnerio.commons.modulo.exportacao.contador;

import java.math.BigDecimal;

public class DadosRelatorioGrid {

    boolean cfop;
    boolean cst;
    boolean aliquotaIcms;
    boolean aliquotaRedIcms;
    BigDecimal baseCalculoIcms;
    BigDecimal total;
    BigDecimal valorIcms;
}
