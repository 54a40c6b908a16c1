package br.telnerio.commons.modulo.vendas.relatorio;

import java.time.LocalDate;
import java.util.List;

public class ObjVendaAgrupamentoRelatorio {

    String telefoneCliente;
    String whatsappCliente;
    String cnpjCpfCliente;
    LocalDate dataEmissao;
    boolean codigoCliente;
    String nomeCliente;
    List<Object> mapVendas;
}
