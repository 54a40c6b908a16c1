/*
 * Holds one sale in the sales by customer and product report: its items keyed by a Long, customer
 * data, document type, number and date, payment terms, sellers, commission receivers and
 * finalizers. descricaoVenda turns these into the sale's title line, using juntar to write the
 * seller and commission maps as code and name pairs.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoVendasClienteProduto;

import unnamed.XorStringDecoderB;

public class ObjVendaCabecalhoRelatorio {

    Map<Long, ObjVendaItemRelatorio> mapaItens = new LinkedHashMap<>();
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
    /**
     * Keys are codes and values are names. LinkedHashMap keeps insertion order, which is the order
     * juntar prints them in, and a repeated code keeps its first place but takes the latest name.
     */
    Map<String, String> mapaVendedores = new LinkedHashMap<>();
    Map<String, String> mapaComissionados = new LinkedHashMap<>();
    List<ObjVendaFinalizadorRelatorio> finalizadores = new ArrayList<>();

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

    /**
     * Linha de titulo da venda: tipo e numero do documento, data, condicao de pagamento, vendedores, comissionados e
     * complemento; no agrupamento por data de emissao leva tambem o cliente.
     */
    public String descricaoVenda(AgrupamentoVendasClienteProduto agrupamento) {
        StringBuilder descricao = new StringBuilder();
        // Type and number are always written, a null shown as empty, with the separator between
        // them even when both are null. Every later piece is added only when present, each
        // preceded by its own separator.
        descricao.append(tipo == null ? "" : tipo).append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroDocumento == null ? "" : numeroDocumento);
        if (data != null) {
            // The date is formatted by Util.formataDataHora with a pattern from XorStringDecoderB;
            // a null date skips the whole piece.
            descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")));
        }
        // equals is called on the enum constant, so a null agrupamento simply leaves the customer
        // out; a customer with a blank code is left out even in this grouping.
        if (AgrupamentoVendasClienteProduto.DATA_EMISSAO.equals(agrupamento) && !Util.stringNullOrEmpty(codigoCliente)) {
            descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(codigoCliente).append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(nomeCliente == null ? "" : nomeCliente);
        }
        if (!Util.stringNullOrEmpty(condicaoPagamento)) {
            descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(condicaoPagamento);
        }
        // An empty map adds nothing, not even a separator.
        if (!mapaVendedores.isEmpty()) {
            descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(juntar(mapaVendedores));
        }
        if (!mapaComissionados.isEmpty()) {
            descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(juntar(mapaComissionados));
        }
        if (!Util.stringNullOrEmpty(complemento)) {
            descricao.append(XorStringDecoderB.decryptWithFixedKey("")).append(complemento);
        }
        return descricao.toString();
    }

    /**
     * Writes each entry as code, separator, name, with the list separator only between entries; a
     * null name prints as empty. Example: entries 01 to Ana and 02 to null give 01, separator,
     * Ana, list separator, 02, separator.
     */
    private static String juntar(Map<String, String> codigosNomes) {
        StringBuilder texto = new StringBuilder();
        for (Map.Entry<String, String> entry : codigosNomes.entrySet()) {
            if (texto.length() > 0) {
                texto.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            texto.append(entry.getKey()).append(XorStringDecoderB.decryptWithFixedKey("")).append(entry.getValue() == null ? "" : entry.getValue());
        }
        return texto.toString();
    }
}
