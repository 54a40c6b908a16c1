/*
 * Groups one report row's values as package-private fields with no accessors, so only classes in
 * this package can read or fill them; every value defaults to null or false.
 */
package br.telnerio.commons.modulo.exportacao.contador;

import java.math.BigDecimal;
import java.time.LocalDate;

/** Linha do relatório da exportação ao contador: um documento (ou uma faixa inutilizada) com a sua tributação. */
public class DadosRelatorio {

    boolean temSequenciaid;
    EnumTipoInformacao tipoInformacao;
    LocalDate data;
    String documento;
    String serie;
    String cfop;
    String cst;
    BigDecimal aliquotaIcms;
    BigDecimal baseCalculoIcms;
    BigDecimal total;
    BigDecimal valorIcms;
    String seguenciaInicial;
    String seguenciaFinal;
    BigDecimal aliquotaRedIcms;
}
