package br.telnerio.commons.modulo.ferramentas.relatorio;

import java.math.BigDecimal;

public class ParseDoComandoSQL {

    String tabela;
    String comando;
    String where;
    BigDecimal valores;
}
