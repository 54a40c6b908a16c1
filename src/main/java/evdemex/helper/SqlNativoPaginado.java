/*
 * Builds a paged native query: when a column is given, it is appended to the SQL, and the page
 * size is passed on to SqlNativo.
 */
package evdemex.helper;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderB;

/**
 * Consulta nativa grande lida aos blocos: o driver traz do banco o tamanho de página informado de cada vez, na
 * ordem da coluna informada, para que a leitura seja estável entre os blocos.
 */
public class SqlNativoPaginado extends SqlNativo {

    public SqlNativoPaginado(String sql, int tamanhoPagina, String colunaOrdem) {
        // With a null or empty column the SQL is passed unchanged; otherwise a fixed fragment and
        // then the column are appended.
        super(Util.stringNullOrEmpty(colunaOrdem) ? sql : sql + XorStringDecoderB.decode("") + colunaOrdem, tamanhoPagina);
    }
}
