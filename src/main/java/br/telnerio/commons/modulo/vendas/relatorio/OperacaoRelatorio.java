/*
 * Holds one point-of-sale operation for a report, with its header data, cancellation flag, users
 * and item list, in package-private fields that are read and written directly.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class OperacaoRelatorio {

    Integer pdv;
    String documento;
    LocalDate data;
    LocalDateTime hora;
    String motivo;
    BigDecimal valorLiquido;
    boolean cancelada;
    String usuario;
    String supervisor;
    List<ItemRelatorio> itens = new ArrayList<>();
}
