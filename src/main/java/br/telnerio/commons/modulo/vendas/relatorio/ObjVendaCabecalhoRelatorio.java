package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class ObjVendaCabecalhoRelatorio {

    List<Object> mapaItens;
    String codigoCliente;
    String nomeCliente;
    String cnpjCpfCliente;
    String telefoneCliente;
    String whatsappCliente;
    String tipo;
    private LocalDate data;
    private String numeroDocumento;
    String condicaoPagamento;
    BigDecimal totalItens;
    String complemento;
    String mapaVendedores;
    String mapaComissionados;
    List<Object> finalizadores;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }
}
