/*
 * Turns query rows into DavUltimaVendaREST headers, keeping only the most recent ones in each
 * group. The list method groups rows by a Long read from each row and sorts every group by a
 * LocalDate, newest first. It then passes at most qtdeNotas rows from each group to the single-row
 * method. That method reads a Boolean flag that decides where the document number and series come
 * from. Groups appear in the grouping map's iteration order, not in input order.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ConversorDavUltimaVenda {
    public static List<DavUltimaVendaREST> getNotaFiscalRest(final List<MapResultSet> mapRS, int qtdeNotas) {
        final var lDav = new ArrayList<DavUltimaVendaREST>();

        // Collectors.groupingBy rejects a null key with NullPointerException, so every row must
        // hold a non-null value under this key.
        final Map<Long, List<MapResultSet>> groupedByIdCliente = mapRS.stream()
                .collect(Collectors.groupingBy(notsFetais -> (Long) notsFetais.get(XorStringDecoderB.decryptWithFixedKey(""))));

        // most recent first
        Comparator<MapResultSet> comparator = (mapA, mapB) -> {
            final LocalDate localDateA = (LocalDate) mapA.get(XorStringDecoderB.decryptWithFixedKey(""));
            final LocalDate localDateB = (LocalDate) mapB.get(XorStringDecoderB.decryptWithFixedKey(""));

            // Negating the comparison reverses it, so a row with a later date sorts before one
            // with an earlier date.
            return Util.compararObjetos(localDateA, localDateB) * -1;
        };

        for (Map.Entry<Long, List<MapResultSet>> entry : groupedByIdCliente.entrySet()) {
            final List<MapResultSet> mrs = entry.getValue();

            // Sorts the group's list in place before the first rows are taken from it.
            mrs.sort(comparator);

            // Takes the first qtdeNotas rows of the group. For example, qtdeNotas 3 with only 2
            // rows yields 2 headers, and a value of zero or less yields none. The size check skips
            // indexes past the end of the list.
            for (int i = 0; i < qtdeNotas; i++) {
                if (mrs.size() > i) {
                    lDav.add(getNotaFiscalRest(mrs.get(i)));
                }
            }
        }

        return lDav;
    }

    public static DavUltimaVendaREST getNotaFiscalRest(MapResultSet mapResultSet) {
        final var davUltimaVenda = new DavUltimaVendaREST();

        // Unboxing into a primitive boolean means a null flag throws NullPointerException.
        final boolean isNotaFiscal = (Boolean) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey(""));

        davUltimaVenda.setIdRepresentada((Long) mapResultSet.get(""));
        davUltimaVenda.setIdCliente((Long) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davUltimaVenda.setIdFilial((Long) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        if (isNotaFiscal) {
            davUltimaVenda.setNumeroNota((String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
            davUltimaVenda.setSerie((String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        } else {
            String numero = (String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey(""));
            String serie = (String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey(""));

            // When Util.stringNullOrEmpty reports the text as absent, an Integer value is turned
            // into text instead, so 123 becomes "123". A null Integer there throws
            // NullPointerException on unboxing.
            if (Util.stringNullOrEmpty(numero)) {
                numero = Integer.toString((Integer) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
            }

            if (Util.stringNullOrEmpty(serie)) {
                serie = Integer.toString((Integer) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
            }

            davUltimaVenda.setNumeroNota(numero);
            davUltimaVenda.setSerie(serie);
        }

        davUltimaVenda.setDataLancamento((LocalDate) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davUltimaVenda.setIdCondicao((Long) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davUltimaVenda.setDsCondicao((String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        davUltimaVenda.setDesconto((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davUltimaVenda.setFrete((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        davUltimaVenda.setTotalVenda((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        // The flag is stored so that a caller can tell which branch supplied the number and
        // series.
        davUltimaVenda.setNotaFiscal(isNotaFiscal);

        return davUltimaVenda;
    }
}
