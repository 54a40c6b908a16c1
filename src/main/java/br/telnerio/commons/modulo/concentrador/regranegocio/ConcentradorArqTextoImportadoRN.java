/*
 * Tracks the text files imported from concentrator points through native SQL. One method reads the
 * next expected sequence number for a responsible point, and the other records an import.
 * Instances come from PoolRegraNegocio through getInstance, and all state lives in the database.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorAtualizacoesArquivoTexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConcentradorArqTextoImportadoRN extends AbstractRegraNegocioSimplificada {

    public static ConcentradorArqTextoImportadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorArqTextoImportadoRN.class);
    }

    /** Sequencial esperado do próximo arquivo texto do ponto responsável: o seguinte ao último importado (1 quando nenhum). */
    public Long buscaSequencialAtualizacao(Long numeroPontoResponsavel) {
        Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), numeroPontoResponsavel);
        // A missing or non-numeric result counts as 0, so the first file expected for a point is
        // 1. After a last value of 7, the method returns 8.
        return (valor instanceof Number ? ((Number) valor).longValue() : 0L) + 1;
    }

    /** Registra a importação do arquivo texto do ponto: sequencial, ponto e ponto responsável. */
    public void incluirRegistro(Sessao sessao, ConcentradorAtualizacoesArquivoTexto atualizacoes) {
        // Stores the current date-time and the session user with the three identifiers. The
        // sequence number is taken from the object as given, not computed here.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), atualizacoes.getSequencialArquivo(), atualizacoes.getNumeroPonto(),
                atualizacoes.getNumeroPontoResponsavel(), DataHoraFactory.getDataHora(), sessao.getIdUsuario());
    }
}
