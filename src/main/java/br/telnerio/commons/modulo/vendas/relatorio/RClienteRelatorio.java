/*
 * Groups a client's sale documents by key in insertion order and can return them sorted.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cliente do relatorio de vendas por cliente, com os seus documentos de venda pela chave do documento.
 */
public class RClienteRelatorio {

    Map<String, RDocumentoRelatorio> documentos = new LinkedHashMap<>();
    String codigo;
    String nome;

    public String getNome() {
        return nome;
    }

    /**
     * Reusing a key replaces the earlier document.
     */
    public void addDocumento(String chave, RDocumentoRelatorio documento) {
        documentos.put(chave, documento);
    }

    public RDocumentoRelatorio getDocumento(String chave) {
        return documentos.get(chave);
    }

    /** Documentos em ordem de emissao e numero. */
    public List<RDocumentoRelatorio> getDocumentosOrdenado() {
        List<RDocumentoRelatorio> lista = new ArrayList<>(documentos.values());
        // Sorts a new copy by issue date and then by document number, with nulls first in both.
        // Numbers compare as text, so 10 sorts before 9.
        lista.sort(Comparator.comparing((RDocumentoRelatorio d) -> d.emissao, Comparator.nullsFirst(Comparator.<LocalDate>naturalOrder()))
                .thenComparing(d -> d.numeroDocumento, Comparator.nullsFirst(Comparator.<String>naturalOrder())));
        return lista;
    }
}
