package br.telnerio.commons.modulo.exportacao.contador;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DadosRelatorio {

    boolean temSequenciaid;
    boolean tipoInformacao;
    LocalDate data;
    boolean documento;
    String serie;
    boolean cfop;
    boolean cst;
    boolean aliquotaIcms;
    BigDecimal baseCalculoIcms;
    BigDecimal total;
    BigDecimal valorIcms;
    String seguenciaInicial;
    boolean seguenciaFinal;
    boolean aliquotaRedIcms;
}
