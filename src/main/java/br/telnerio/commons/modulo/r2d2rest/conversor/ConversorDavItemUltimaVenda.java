/*
 * Turns query result rows into DavItemUltimaVendaREST line items, one item per row. The list
 * overload walks the rows in their given order and hands each one to the single-row overload. That
 * overload reads typed values from the row by key and copies the number and series from the parent
 * DavUltimaVendaREST, so every item carries its header's document identity. A row value of an
 * unexpected type fails the cast with ClassCastException.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConversorDavItemUltimaVenda {
    /**
     * Returns a new ArrayList in the same order as mapRS. An empty list gives an empty collection,
     * and a null list throws NullPointerException at the loop.
     */
    public static Collection<DavItemUltimaVendaREST> getNfItemRest(DavUltimaVendaREST nfRest, List<MapResultSet> mapRS) {
        final Collection<DavItemUltimaVendaREST> coll = new ArrayList<>();

        for (final MapResultSet mapResultSet : mapRS) {
            coll.add(getNfItemRest(nfRest, mapResultSet));
        }

        return coll;
    }

    public static DavItemUltimaVendaREST getNfItemRest(DavUltimaVendaREST nfRest, MapResultSet mapResultSet) {
        final var davItem = new DavItemUltimaVendaREST();

        davItem.setIdRepresentada((Long) mapResultSet.get(""));
        davItem.setIdNota((Long) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        // Number and series come from the header rather than the row. That way each item built for
        // one nfRest matches it, including the fallback number and series that
        // ConversorDavUltimaVenda builds for records that are not invoices.
        davItem.setNumeroNota(nfRest.getNumeroNota());
        davItem.setSerie(nfRest.getSerie());

        davItem.setDesconto((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setDescontoSubTotal((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setAcrescimo((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setAcrescimoSubTotal((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        davItem.setPrecoTotal((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setPrecoUnitario((BigDecimal) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        // Casts do not convert between boxed types, so an Integer key holding a Long (or the
        // reverse) throws ClassCastException. A null value passes through the cast unchanged and
        // is stored as null.
        davItem.setOrdem((Integer) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        davItem.setIdProduto((Long) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setCodigoProduto((String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setNomeProduto((String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setQuantidade((BigDecimal) mapResultSet.get(""));

        davItem.setIdUnidadeMedida((Long) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
        davItem.setUnidadeMedida((String) mapResultSet.get(XorStringDecoderB.decryptWithFixedKey("")));

        return davItem;
    }
}
