package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class OperacaoRelatorio {

    Integer pdv;
    String documento;
    LocalDate data;
    String hora;
    String motivo;
    BigDecimal valorLiquido;
    boolean cancelada;
    String usuario;
    String supervisor;
    List<Object> itens;
}
