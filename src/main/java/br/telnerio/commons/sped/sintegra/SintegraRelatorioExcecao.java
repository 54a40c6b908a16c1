/*
 * Builds one report, as a byte array, that lists validation exceptions, 88STES records and
 * 88STITNF invoice records for a period. imprimirExcecoesArquivo formats the period label and then
 * passes a single UViewer through three section builders in a fixed order. The first section that
 * has data creates the viewer and starts the report. Each later section opens a new level on that
 * viewer with its own column widths. A builder whose list is null or empty returns the viewer it
 * received unchanged, so the next builder carries on from there.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;

import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SintegraRelatorioExcecao {
    
    /**
     * Lazily created shared instance; the class keeps no other fields, so all callers share one
     * stateless object.
     */
    private static SintegraRelatorioExcecao singleton = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SintegraRelatorioExcecao getInstance() {
        if (singleton == null)
            singleton = new SintegraRelatorioExcecao();

        return singleton;
    }
    
    /**
     * The order of the three builder calls below sets the order of the sections in the output:
     * exceptions, then 88STES, then 88STITNF.
     */
    public byte[] imprimirExcecoesArquivo(HashSet<SintegraException> excecoes, LocalDate dataInicio, LocalDate dataFim,
            List<Sintegra88STITNF> notasSTITNF, List<Sintegra88STES> listaSTES) throws UnicoMensagemUsuarioException {
        
        // Each bound is appended only when it is not null, so with only dataFim set the label
        // begins with the separator text.
        String periodo = "";
        if (dataInicio != null) {
            periodo += Util.formataDataHora(dataInicio, "");
        }
        if (dataFim != null) {
            periodo += XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, "");
        }
        
        // Returns null when excecoes is null or empty, which tells the next builder to create the
        // viewer itself.
        UViewer uViewer = gerarRelatorioExcecoes(excecoes, periodo);        
        uViewer = gerarRelatorio88STES(uViewer, listaSTES, periodo);        
        uViewer = gerarRelatorio88STITNF(uViewer, notasSTITNF, periodo);
        
        // Must run after every section has been written, so that the stream holds the complete
        // report.
        uViewer.fimRelatorio();
        return uViewer.getStream();
    }

    /**
     * Writes a title row and then one three-column row per exception: record type, record
     * description and message. Rows follow HashSet iteration order, so their order is not fixed.
     */
    private UViewer gerarRelatorioExcecoes(HashSet<SintegraException> excecoes, String periodo) throws UnicoMensagemUsuarioException {
        
        UViewer uViewer = null;
        boolean existeExcecoes = excecoes != null && excecoes.size() > 0;
        
        if(existeExcecoes) {
            // Widths of the three columns, in the same order as the titles and the cells of each
            // row.
            int[] tamCols = { 10, 40, 90 };
            
            SaidaRelatorio saida = new SaidaRelatorio(1, null);  
            uViewer = new UViewer(saida, XorStringDecoderB.decode("") + periodo, tamCols);

            uViewer.inicioRelatorio();
            
            uViewer.inicioTitulo();
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.fimTitulo();
            
            uViewer.saltaLinha();
            
            // The counter starts at 1 and is pre-incremented after each row. After row 299 it
            // reaches 300, so the note text is written and the loop stops, listing at most 299
            // exceptions.
            int i = 1;
            for (SintegraException ex : excecoes) {               
                uViewer.inicioLinha();
                uViewer.escreveColuna(ex.getTipoRegistro());
                uViewer.escreveColuna(ex.getDescricaoRegistro());
                uViewer.escreveColuna(ex.getMessage());
                uViewer.fimLinha();

                // limita a listagem de excecoes
                if ((++i) == 300) {
                    uViewer.escreveTexto(XorStringDecoderB.decode(""));
                    break;
                }
            }

            uViewer.saltaLinha();
        }
        return uViewer;
    }

    /**
     * A null uViewer makes existeExcecoes true. The section then starts a new report and writes
     * its header in a real title block. Otherwise it opens a new level on the existing viewer and
     * writes its header as an ordinary line.
     */
    private UViewer gerarRelatorio88STES(UViewer uViewer, List<Sintegra88STES> listaSTES, String periodo) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(listaSTES)) {
            boolean existeExcecoes = uViewer == null;
            int[] tamCols = {};

            if (existeExcecoes) {
                SaidaRelatorio saida = new SaidaRelatorio(1, null);
                uViewer = new UViewer(saida, XorStringDecoderB.decode("") + periodo, tamCols);
                uViewer.inicioRelatorio();
                
            } else {
                uViewer.inicioNivel(tamCols);     
            }
            uViewer.escreveTexto(XorStringDecoderB.decode(""));
            
            if (existeExcecoes) {
                uViewer.inicioTitulo();
                
            } else {
                uViewer.inicioLinha();
            }
            // Six headers for the six cells of each row; the second argument is true only for the
            // last three (quantity and the two ICMS values).
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo("", false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            
            if (existeExcecoes) {
                uViewer.fimTitulo();
                
            } else {
                uViewer.fimLinha();
            }
            uViewer.saltaLinha();

            // Sorts the caller's list in place by date and then by product code, so the caller
            // also sees the new order.
            Collections.sort(listaSTES, (o1, o2) -> Util.compararObjetos(new Comparable[] { o1.getData(), o1.getCodigoProduto() }, new Comparable[] { o2.getData(), o2.getCodigoProduto() }));

            for (Sintegra88STES ex : listaSTES) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(ex.getData());
                uViewer.escreveColuna(ex.getCodigoProduto());
                uViewer.escreveColuna(ex.getNomeProduto());
                // Quantity is shown with three decimals, rounded half-even: 1.2345 becomes 1.234
                // and 1.2355 becomes 1.236.
                uViewer.escreveColuna(ex.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));
                uViewer.escreveColuna(ex.getValorIcmsST());
                uViewer.escreveColuna(ex.getValorIcmsProprio());
                uViewer.fimLinha();
            }

            uViewer.saltaLinha();
        }
        return uViewer;
    }

    /**
     * Makes the same new-report-or-new-level choice as the 88STES section, here with twelve
     * columns.
     */
    private UViewer gerarRelatorio88STITNF(UViewer uViewer, List<Sintegra88STITNF> notasSTITNF, String periodo) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(notasSTITNF)) {
            // Twelve widths for the twelve cells of each row; the wider first column holds number
            // and series.
            int[] tamCols = { 15, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 };
            boolean existeExcecoes = uViewer == null;

            if (existeExcecoes) {
                SaidaRelatorio saida = new SaidaRelatorio(1, null);
                uViewer = new UViewer(saida, XorStringDecoderB.decode("") + periodo, tamCols);
                uViewer.inicioRelatorio();
                
            } else {
                uViewer.inicioNivel(tamCols);
            }
            
          
            uViewer.escreveTexto(XorStringDecoderB.decode(""));

            if (existeExcecoes) {
                uViewer.inicioTitulo();
            } else {
                uViewer.inicioLinha();
            }
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo("", false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo("", true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            
            
            if (existeExcecoes) {
                uViewer.fimTitulo();
                
            } else {
                uViewer.fimLinha();
            }
            
            // Sorts in place by product code and then by entry date, so that each product's notes
            // sit next to each other, as the grouping loop below requires.
            Collections.sort(notasSTITNF, (o1, o2) -> Util.compararObjetos(new Comparable[] { o1.getCodigoProduto(), o1.getDataEntrada() }, new Comparable[] { o2.getCodigoProduto(), o2.getDataEntrada() }));

            // agrupa as notas por produto
            String codigoAux = "";
            // codigoAux holds the previous row's product code. When the code changes, a product
            // heading is written. A blank line comes before every heading except the first, which
            // is detected by codigoAux still being empty. For codes A, A, B the output is heading
            // A, two rows, a blank line, heading B and one row.
            for (Sintegra88STITNF ex : notasSTITNF) {

                if (!codigoAux.equals(ex.getCodigoProduto())) {
                    if (!codigoAux.equals("")) {
                        uViewer.saltaLinha();
                    }
                    uViewer.escreveTexto(XorStringDecoderB.decode("") + ex.getCodigoProduto() + XorStringDecoderB.decode("") + ex.getNomeProduto());
                }

                uViewer.inicioLinha();
                // Number and series are joined with no separator, so number 123 with series 1
                // gives "1231".
                uViewer.escreveColuna(ex.getNumero() + "" + ex.getSerie());
                uViewer.escreveColuna(ex.getDataEntrada());
                uViewer.escreveColuna(ex.getCfop());
                uViewer.escreveColuna(ex.getCst());
                uViewer.escreveColuna(ex.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));
                uViewer.escreveColuna(ex.getValorProduto());
                uViewer.escreveColuna(ex.getValorDesconto());
                uViewer.escreveColuna(ex.getValorBaseIcms());
                uViewer.escreveColuna(ex.getAliquotaIcmsOperacaoPropria());
                uViewer.escreveColuna(ex.getValorBaseIcmsST());
                uViewer.escreveColuna(ex.getAliquotaIcmsST());
                uViewer.escreveColuna(ex.getValorIpi());
                uViewer.fimLinha();

                codigoAux = ex.getCodigoProduto();
            }

            // Blank line after the last product group.
            uViewer.saltaLinha();
        }
        return uViewer;
    }

}
