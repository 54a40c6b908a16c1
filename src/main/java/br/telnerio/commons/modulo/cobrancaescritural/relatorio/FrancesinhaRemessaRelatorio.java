/*
 * Builds a report of bank remittance files. For each file with charge documents it prints a header
 * line, one row per document sorted by document, and a footer with the sum of document values.
 * getRelatorio drives a single UViewer from start to end and returns its Remessa. The public
 * imprimir wraps one file in a list and reaches it through the private list overload.
 */
package br.telnerio.commons.modulo.cobrancaescritural.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.StringDecoder;

/**
 * Holds no report state; the lazily created shared instance only gives access to the methods.
 */
public class FrancesinhaRemessaRelatorio {

    private static FrancesinhaRemessaRelatorio francesinhaRemessaRelatorio = null;

    public static FrancesinhaRemessaRelatorio getInstance() {
        if (francesinhaRemessaRelatorio == null) {
            francesinhaRemessaRelatorio = new FrancesinhaRemessaRelatorio();
        }
        return francesinhaRemessaRelatorio;
    }

    public Remessa imprimir(ArquivoRemessa arquivoRemessa)
            throws UnicoMensagemUsuarioException {
        List<ArquivoRemessa> list = Collections.singletonList(arquivoRemessa);
        return imprimir(list);
    }

    private Remessa imprimir(List<ArquivoRemessa> arquivosRemessa)
            throws UnicoMensagemUsuarioException {
        return getRelatorio(arquivosRemessa);
    }

    /**
     * The title block is written once before the loop and declares six columns, matching the six
     * values in each row. Files whose document list is null or empty are skipped without output,
     * so an empty input still yields a report with only the title.
     */
    public Remessa getRelatorio(List<ArquivoRemessa> arquivosRemessa)
            throws UnicoMensagemUsuarioException {
        UViewer view = new UViewer(true, StringDecoder.decode(""), 1, null, new int[]{});
        view.inicioRelatorio();
        view.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));

        view.inicioTitulo();
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), false);
        view.escreveTitulo(StringDecoder.decode(""), true);
        view.fimTitulo();

        for (ArquivoRemessa arquivoRemessa : arquivosRemessa) {
            if (Util.collectionNullOrEmpty(arquivoRemessa.getDocumentosCobranca())) {
                continue;
            }

            view.saltaLinha();

            view.inicioLinha();
            view.escreveTexto(StringDecoder.decode("") + Util.formataDataHora(arquivoRemessa.getDataGravacao(), "")
            + StringDecoder.decode("") + arquivoRemessa.getDescricaoContaCorrente());
            view.fimLinha();

            BigDecimal somatorioValoresDocs = BigDecimal.ZERO;
            List<DocumentoCobranca> documentosCobranca = arquivoRemessa.getDocumentosCobranca();
            // Sorts the file's document list in place by document, which fixes the row order. A
            // null document value in any element makes the comparator throw.
            documentosCobranca.sort(Comparator.comparing(DocumentoCobranca::getDocumento));
            
            for (DocumentoCobranca documentoCobranca : documentosCobranca) {
                view.inicioLinha();
                view.escreveColuna(documentoCobranca.getDocumento());
                view.escreveColuna(documentoCobranca.getNossoNumero());
                view.escreveColuna(documentoCobranca.getNomeSacado());
                view.escreveColuna(documentoCobranca.getEmissao());
                view.escreveColuna(documentoCobranca.getVencimento());
                view.escreveColuna(documentoCobranca.getValorDocumento(), 2);
                view.fimLinha();

                // The total is per file and is reset at the start of each iteration. Adding a null
                // document value throws.
                somatorioValoresDocs = somatorioValoresDocs.add(documentoCobranca.getValorDocumento());
            }

            view.saltaLinha();

            // Written per file after its rows, so each remittance file gets its own footer with
            // its own total.
            view.inicioRodape();
            view.escreveRodape(1, StringDecoder.decode(""));
            view.escreveRodape(6, somatorioValoresDocs);
            view.fimRodape();

        }

        view.fimRelatorio();

        return view.getRemessa();
    }

}
