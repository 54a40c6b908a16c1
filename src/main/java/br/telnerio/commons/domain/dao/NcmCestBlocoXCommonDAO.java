/*
 * Reads and seeds the table of NCM-to-CEST pairs held as NcmCestBlocoX records, all through the
 * buscarLista inherited from AbstractDAO. Lookups return the raw pairs for one code, or group them
 * into sorted maps from one kind of code to the list of the other. buscaMapaCompleto is the full
 * read: if the table is empty it first runs populaDadosIniciais, which inserts a fixed cross
 * product of codes through one native SQL statement, and then it rebuilds the map through
 * buscaMapaPorNcms.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.NcmCestBlocoX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

public class NcmCestBlocoXCommonDAO extends AbstractDAO<NcmCestBlocoX> {

    /**
     * The argument is reduced to its digits before the equality match, so punctuation in the
     * caller's code does not take part in the comparison.
     */
    public List<NcmCestBlocoX> buscaListaPorNCM(String ncm) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.apenasNumeros(ncm)));
    }

    public List<NcmCestBlocoX> buscaListaPorCest(String cest) {
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.apenasNumeros(cest)));
    }

    /**
     * Unlike the single-code lookups, the codes are passed to CONTIDO_EM as given, without
     * stripping. The TreeMap keeps keys in natural string order, and each list follows the order
     * of the returned rows, duplicates included: rows (A,x), (A,y), (B,x) give {A=[x, y], B=[x]}.
     */
    public Map<String, List<String>> buscaMapaPorNcms(String... ncms) {
        List<NcmCestBlocoX> relacao = buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ncms));
        Map<String, List<String>> rs = new TreeMap<String, List<String>>();

        relacao.stream().forEach(x -> {
            // A list is created the first time a key is seen, so each key appears once.
            if (rs.get(x.getNcm()) == null) {
                rs.put(x.getNcm(), new ArrayList<>());
            }

            rs.get(x.getNcm()).add(x.getCest());
        });

        return rs;
    }

    /**
     * Mirror of buscaMapaPorNcms with the roles swapped: each CEST maps to the NCMs paired with
     * it.
     */
    public Map<String, List<String>> buscaMapaPorCests(String... cests) {
        List<NcmCestBlocoX> relacao = buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, cests));
        Map<String, List<String>> rs = new TreeMap<String, List<String>>();

        relacao.stream().forEach(x -> {
            if (rs.get(x.getCest()) == null) {
                rs.put(x.getCest(), new ArrayList<>());
            }

            rs.get(x.getCest()).add(x.getNcm());
        });

        return rs;
    }

    public Map<String, List<String>> buscaMapaCompleto() {
        List<NcmCestBlocoX> lista = null;
        List<String> ncms = new ArrayList<>();

        // Null and empty both count as empty. Seeding happens only in that case, and the list is
        // read again so the new rows are seen.
        if (Util.collectionNullOrEmpty(lista = buscarLista())) {
            populaDadosIniciais();
            lista = buscarLista();
        }

        ((java.util.List<NcmCestBlocoX>) lista).forEach((NcmCestBlocoX x) -> {
            // Keeps each NCM once, in first-seen order.
            if (!ncms.contains(x.getNcm())) {
                ncms.add(x.getNcm());
            }
        });

        // This is a second query, so the resulting map is built only from pairs whose NCM was
        // found by the full read above.
        return buscaMapaPorNcms(ncms.toArray(new String[0]));
    }

    public void populaDadosIniciais() {

        String[] codigosNCM = new String[]{
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
        };

        String[] codigosCEST = {
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")
        };

        StringBuilder valores = new StringBuilder();
        String cab = XorStringDecoderB.decryptWithFixedKey("");

        for (String ncm : codigosNCM) {
            for (String cest : codigosCEST) {
                // The separator goes before every pair except the first, so none leads or trails
                // between the pairs.
                if (valores.length() > 0) {
                    valores.append(XorStringDecoderB.decryptWithFixedKey(""));
                }

                // All 4 NCMs are combined with all 9 CESTs, giving 36 pairs in one statement.
                valores.append(ncm).append(XorStringDecoderB.decryptWithFixedKey("")).append(cest);
            }
        }

        valores.append(XorStringDecoderB.decryptWithFixedKey(""));

        // The header and the pairs are joined into a single statement, run once with
        // executaUpdate(false), and the statement is closed after it.
        SqlNativo sql = new SqlNativo(new StringBuilder(cab).append(valores).toString());
        sql.executaUpdate(false);
        sql.close();

    }
}
