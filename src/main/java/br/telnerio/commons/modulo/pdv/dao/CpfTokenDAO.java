/*
 * Reads and updates CPF tokenization data in batches. buscarCpfsNaoTokenizados pages through
 * entity CPFs whose status is empty or NAO_TOKENIZADO, at most TAMANHO_LOTE_TOKENIZACAO per call.
 * atualizaStatusTokenizacaoEntidade then writes the new status and batch id for each CPF. A row
 * whose status is changed drops out of the filter, which shifts what a given offset points at on
 * the next call.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.domain.pojo.StatusTokenizacaoCpfEntidade;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CpfTokenDAO extends AbstractDAO<CpfToken> {

    /** Quantidade de CPFs de cada lote enviado para tokenização. */
    public static final int TAMANHO_LOTE_TOKENIZACAO = 500;

    /**
     * Fetches a single record by equality of one column with the given code, through the inherited
     * buscarPor.
     */
    public CpfToken buscarPorCpf(String codigo) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    /**
     * Same shape as buscarPorCpf: one equality condition passed to buscarPor.
     */
    public CpfToken buscarPorToken(String codigo) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    /**
     * CPFs das entidades ainda não tokenizadas (sem situação ou com a situação "não tokenizado"), um lote por vez.
     *
     * @param quantidadePular - quantos CPFs pular (início do lote)
     * @return CPF → CpfToken ainda sem token, na ordem do cadastro
     */
    public Map<String, CpfToken> buscarCpfsNaoTokenizados(int quantidadePular) {
        Map<String, CpfToken> cpfs = new LinkedHashMap<>();
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Together with the following conditions this reads as: column IS NOT NULL AND (column IS
        // NULL OR column = NAO_TOKENIZADO id); the explicit parentheses keep the OR from absorbing
        // the first test.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusTokenizacaoCpfEntidade.NAO_TOKENIZADO.getId()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // A fixed ordering keeps offset paging repeatable between calls; without it the same row
        // could land in two batches or in none.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // DISTINCT plus offset and limit give at most 500 distinct values per call starting after
        // quantidadePular, e.g. offset 1000 returns the third batch of 500.
        select.setDistinct(true);
        select.setOffset(quantidadePular);
        select.setLimit(TAMANHO_LOTE_TOKENIZACAO);
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                String cpf = sql.getString(1);
                // Null or blank values are skipped and only the first occurrence is kept, so the
                // map can hold fewer than 500 entries; the LinkedHashMap keeps the query's order.
                if (cpf != null && !cpf.trim().isEmpty() && !cpfs.containsKey(cpf)) {
                    CpfToken cpfToken = new CpfToken();
                    cpfToken.setCpf(cpf);
                    cpfs.put(cpf, cpfToken);
                }
            }
        } finally {
            // Closing in finally releases the Sql even when the query or a read throws.
            sql.close();
        }
        return cpfs;
    }

    /**
     * Grava nas entidades dos CPFs informados a situação da tokenização e o lote em que foram enviados.
     */
    public void atualizaStatusTokenizacaoEntidade(StatusTokenizacaoCpfEntidade status, String idLote, List<String> cpfs) {
        // One native command per CPF, with status id, batch id and CPF as parameters in that
        // order; 500 CPFs mean 500 commands, and an empty list runs none.
        for (String cpf : cpfs) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), status.getId(), idLote, cpf);
        }
    }
}
