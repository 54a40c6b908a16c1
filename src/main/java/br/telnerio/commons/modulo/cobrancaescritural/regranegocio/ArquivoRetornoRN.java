/*
 * Business rules for return files from collections. It adds three things: a native query for the
 * date of the last processed return of an account, a lookup that optionally replaces a return
 * file's occurrences with those loaded through OcorrenciaCobrancaRN, and a filtered, ordered
 * listing of return files as maps for display.
 */
package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.regranegocio.ArquivoRetornoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import java.util.List;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import unnamed.XorStringDecoderB;

public class ArquivoRetornoRN extends ArquivoRetornoCommonRN {

    public static ArquivoRetornoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoRetornoRN.class);
    }


    /** Data do ultimo arquivo de retorno processado da conta corrente (null se nenhum), ponto de partida da proxima busca. */
    public LocalDate buscaDataUltimoRetorno(Long idContaCorrente) {
        // Runs a single-value native query with the account id as its parameter. The database
        // driver may hand back different date types.
        Object data = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idContaCorrente);
        if (data instanceof LocalDate) {
            return (LocalDate) data;
        }
        // A java.sql.Date converts directly.
        if (data instanceof Date) {
            return ((Date) data).toLocalDate();
        }
        if (data instanceof Timestamp) {
            // A Timestamp loses its time of day. For example, 23:59 on day 5 becomes day 5.
            return ((Timestamp) data).toLocalDateTime().toLocalDate();
        }
        // A null result or any other type gives null, as if no return had been processed.
        return null;
    }

    /** Arquivo de retorno; com {@code carregarOcorrencias} traz tambem as ocorrencias de cobranca lidas no arquivo. */
    public ArquivoRetorno buscarPorId(Long id, boolean carregarOcorrencias) {
        // Delegates to the inherited single-argument lookup. The occurrences are loaded only when
        // requested and when the file exists.
        ArquivoRetorno arquivo = buscarPorId(id);
        if (carregarOcorrencias && arquivo != null) {
            List<OcorrenciaCobranca> ocorrencias = OcorrenciaCobrancaRN.getInstance().buscarListaPorArquivoRetorno(id);
            if (arquivo.getOcorrenciasCobranca() != null) {
                // The existing list is cleared first, so calling this again does not duplicate
                // occurrences.
                arquivo.getOcorrenciasCobranca().clear();
            }
            // A null occurrence list leaves the file with no occurrences, because it was already
            // cleared.
            if (ocorrencias != null) {
                for (OcorrenciaCobranca ocorrencia : ocorrencias) {
                    arquivo.addOcorrenciaCobranca(ocorrencia);
                }
            }
        }
        return arquivo;
    }

    /** Arquivos de retorno lidos no periodo (data de leitura), da conta corrente informada (todas quando null). */
    public List<MapResultSet> buscarArquivosRetorno(LocalDate dataInicio, LocalDate dataFim, Long idContaCorrente) {
        // Selects six columns from the DAO's own table.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        if (dataInicio != null) {
            // Both date bounds are inclusive and optional, so null dates leave the period open.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        }
        if (dataFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
        }
        if (idContaCorrente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
        }
        // Orders by one column with the flag set before returning the rows as maps.
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        return getDao().transformarSqlParaListaMap(select);
    }
}
