/*
 * Maps the current row to a new object: the supplier creates it, then BeanUtil copies each column
 * whose label matches a property of the object, and other columns are skipped.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.BeanUtil;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

/**
 * Cria o objeto e preenche cada propriedade de mesmo nome de uma coluna da linha corrente.
 */
public class SqlObjectExtractor<T> {

    public T extrair(Sql sql, Supplier<T> supplier) {
        T objeto = supplier.get();
        try {
            ResultSetMetaData metaData = sql.getResultSet().getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // The label is used rather than the name, so a SQL alias such as 'AS total'
                // targets the property total.
                String coluna = metaData.getColumnLabel(i);
                if (BeanUtil.possuiPropriedade(objeto, coluna)) {
                    BeanUtil.set(objeto, coluna, sql.getObject(i));
                }
            }
        } catch (SQLException e) {
            // A metadata failure becomes an unchecked UnicoException, with the SQLException kept
            // as its cause.
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        return objeto;
    }
}
