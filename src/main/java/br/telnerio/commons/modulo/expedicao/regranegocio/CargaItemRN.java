/*
 * Business rule for load items that adds one native-SQL sum: the quantity of a sale item already
 * placed in loads. The SQL is built as text with positional placeholders, and the parameter list
 * is filled in the same order so that each value binds to its own placeholder.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.CargaItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCargaDocumento;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CargaItemRN extends CargaItemCommonRN {

    public static CargaItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaItemRN.class);
    }

    /** Quantidade do item de venda já posta em outras cargas (fora as cargas ignoradas). */
    public BigDecimal buscaQuantidadeJaCarregadaPorItemVenda(Long idDocumento, Long idItem, TipoCargaDocumento tipo, List<Long> idsIgnorados) {
        // The base query takes three parameters in this order: document id, item id and the
        // load-document type id. A null tipo throws before any query runs.
        StringBuilder sql = new StringBuilder(XorStringDecoderB.decode(""));
        List<Object> parametros = new ArrayList<>();
        parametros.add(idDocumento);
        parametros.add(idItem);
        parametros.add(tipo.getId());
        // Each load to ignore gets one placeholder, so three ids give "?,?,?" closed by ')'. The
        // ids are bound after the three base parameters, and a null or empty list adds no clause.
        if (!Util.listNullOrEmpty(idsIgnorados)) {
            sql.append(XorStringDecoderB.decode(""));
            sql.append(String.join(",", java.util.Collections.nCopies(idsIgnorados.size(), "?")));
            sql.append(')');
            parametros.addAll(idsIgnorados);
        }
        Object total = SqlNativo.executaQueryValor(sql.toString(), parametros.toArray());
        // When nothing matches, the query gives null, reported as zero. Otherwise the value is
        // read into a BigDecimal through its string form.
        return total == null ? BigDecimal.ZERO : new BigDecimal(total.toString());
    }
}
