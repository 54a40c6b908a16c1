/*
 * Maps primary keys between concentrator points. When a record gets a new id while moving from one
 * point to another, the pair is stored in both directions so either side can translate the other's
 * id. buscaIdAlteradoTabela performs that translation and falls back to the id it was given.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConcentradorChavePrimariaAlteradaRN extends AbstractRegraNegocioSimplificada {

    public static ConcentradorChavePrimariaAlteradaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorChavePrimariaAlteradaRN.class);
    }

    /**
     * Id que o registro da tabela recebeu no ponto: quando a chave primária foi alterada na troca entre os pontos, o id
     * gerado; sem alteração registrada, o próprio id.
     */
    public Long buscaIdAlteradoTabela(String tabela, Long idAlteracao, Long idPontoOrigem, Long idPontoDestino) {
        Long idAlterado = null;
        // Any null argument skips the query, and idAlteracao is returned unchanged, even if it is
        // null itself.
        if (idAlteracao != null && idPontoOrigem != null && idPontoDestino != null) {
            Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), tabela, idAlteracao, idPontoOrigem, idPontoDestino);
            idAlterado = valor instanceof Number ? ((Number) valor).longValue() : null;
        }
        // A stored 0 is treated like no mapping. Looking up id 40 and finding 0 or nothing returns
        // 40; finding 95 returns 95.
        return idAlterado == null || idAlterado == 0L ? idAlteracao : idAlterado;
    }

    /** Registra a troca de chave primária nos dois sentidos (origem para destino e o inverso). */
    public void incluirRegistroAlteracaoChavePrimaria(Sessao sessao, String tabela, Long idAlteracao, Long idGerado, Long idPontoOrigem, Long idPontoDestino) {
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), tabela, idAlteracao, idGerado, idPontoOrigem, idPontoDestino);
        // The reverse row swaps both the ids and the points. A later lookup from destination to
        // origin with idGerado therefore returns idAlteracao.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), tabela, idGerado, idAlteracao, idPontoDestino, idPontoOrigem);
    }
}
