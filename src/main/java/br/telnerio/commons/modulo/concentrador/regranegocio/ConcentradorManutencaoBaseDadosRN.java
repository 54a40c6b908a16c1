/*
 * Runs maintenance on the local database and on each point's database. It repositions sequences
 * into each point's key range and checks that a point's database clock agrees with the local one.
 * It also drops foreign keys and creates the change-tracking table and triggers that the
 * concentrator reads. atualizaSequencesPontos visits every registered point, obtains a connection
 * and hands it to atualizaSequencePonto, reporting progress through a ConcentradorListener.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import java.time.LocalDateTime;
import java.time.Duration;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracao;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Manutencao das bases do concentrador: cada ponto gera as chaves na sua propria faixa, entao as sequences de cada base
 * sao reposicionadas na faixa do numero do ponto.
 */
public class ConcentradorManutencaoBaseDadosRN extends AbstractRegraNegocioSimplificada {

    public static ConcentradorManutencaoBaseDadosRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorManutencaoBaseDadosRN.class);
    }

    /** Reposiciona as sequences da base local e das bases de todos os pontos cadastrados. */
    public void atualizaSequencesPontos(ConcentradorListener listener) throws UnicoMensagemUsuarioException {
        // The listener is called directly here, so this method needs a non-null listener;
        // atualizaSequencePonto accepts null.
        for (ConcentradorPonto ponto : ConcentradorPontoRN.getInstance().buscarLista()) {
            listener.mandaMensagem(XorStringDecoderB.decode("") + ponto.getNumeroPonto());
            // Point number 0 is the local database and uses the application's own connection. Any
            // other point is reached through ConcentradorAtualizacaoDadosRN.
            Connection conexao = ponto.getNumeroPonto() == 0L ? ConnectionSql.getConnection()
                    : ConcentradorAtualizacaoDadosRN.getInstance().getConexaoComPonto(ponto, true);
            // A point that cannot be reached is reported and skipped, and the loop continues with
            // the next one.
            if (conexao == null) {
                listener.mandaMensagem(XorStringDecoderB.decode("") + ponto.getNumeroPonto());
                continue;
            }
            atualizaSequencePonto(conexao, listener, ponto);
        }
    }

    /**
     * Reposiciona cada sequence da base (pela conexao informada) na faixa de chaves do ponto. Sem ponto, a base é a local,
     * na faixa do número de ponto deste banco (0 sem concentrador); sem listener, as mensagens não são mostradas.
     */
    public void atualizaSequencePonto(Connection conexao, ConcentradorListener listener, ConcentradorPonto ponto) throws UnicoMensagemUsuarioException {
        // Without a point, the number comes from ControleRN. A null from either source becomes 0
        // on the next line.
        Long numeroPonto = ponto != null ? ponto.getNumeroPonto() : ControleRN.getInstance().buscaNumeroPontoConcentrador();
        numeroPonto = numeroPonto != null ? numeroPonto : 0L;
        List<String> sequences = new ArrayList<>();
        // All sequence names are read first, and the result set is closed before any adjustment
        // runs on the same connection.
        try (PreparedStatement consulta = conexao.prepareStatement(XorStringDecoderB.decode(""));
             ResultSet resultado = consulta.executeQuery()) {
            while (resultado.next()) {
                sequences.add(resultado.getString(1));
            }
        } catch (SQLException e) {
            // A failure to list the sequences aborts with a user-facing exception before any
            // sequence has been changed.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }
        for (String sequence : sequences) {
            // Each sequence gets its own statement, with the sequence name as the first parameter
            // and the point number as the second. The range itself is computed in SQL, not in
            // Java.
            try (PreparedStatement ajuste = conexao.prepareStatement(XorStringDecoderB.decode(""))) {
                ajuste.setString(1, sequence);
                ajuste.setLong(2, numeroPonto);
                ajuste.execute();
            } catch (SQLException e) {
                // A failure on one sequence is only reported, and the loop continues with the
                // next.
                mandaMensagem(listener, sequence + XorStringDecoderB.decode("") + e.getMessage());
            }
        }
        // The count covers every sequence found, including any whose adjustment failed.
        mandaMensagem(listener, XorStringDecoderB.decode("") + sequences.size());
    }

    /**
     * Used wherever the listener may be absent; a null listener simply gets no messages.
     */
    private static void mandaMensagem(ConcentradorListener listener, String mensagem) {
        if (listener != null) {
            listener.mandaMensagem(mensagem);
        }
    }

    /** Diferença máxima, em minutos, aceita entre o relógio do banco local e o do banco do ponto. */
    private static final long DIFERENCA_MAXIMA_MINUTOS = 5L;

    /**
     * Confere se o relógio do banco do ponto (pela conexão) está próximo do relógio do banco local: a troca de dados
     * entre os pontos depende das datas de alteração dos registros.
     */
    public boolean validaHorarioBancoServidorPonto(ConcentradorPonto ponto, Connection conexao) throws UnicoMensagemUsuarioException {
        LocalDateTime horarioPonto;
        try (PreparedStatement consulta = conexao.prepareStatement(XorStringDecoderB.decode(""));
             ResultSet resultado = consulta.executeQuery()) {
            // No row, or a null timestamp, makes the check return false instead of throwing.
            if (!resultado.next() || resultado.getTimestamp(1) == null) {
                return false;
            }
            horarioPonto = resultado.getTimestamp(1).toLocalDateTime();
        } catch (SQLException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }
        Object local = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""));
        // If the local query does not yield a Timestamp, the application clock from
        // DataHoraFactory is used as the local time.
        LocalDateTime horarioLocal = local instanceof java.sql.Timestamp ? ((java.sql.Timestamp) local).toLocalDateTime() : DataHoraFactory.getDataHora();
        // toMinutes truncates, so the comparison is in whole minutes: 5 min 59 s counts as 5 and
        // passes, while 6 min fails. Math.abs makes the direction of the difference irrelevant.
        return Math.abs(Duration.between(horarioLocal, horarioPonto).toMinutes()) <= DIFERENCA_MAXIMA_MINUTOS;
    }

    /** Remove as chaves estrangeiras da base local, para a carga das tabelas recebidas por arquivo texto em qualquer ordem. */
    public void removerChavesEstrangeiras() {
        // Both values of each key are collected and the query is closed before any drop statement
        // runs.
        List<String[]> chaves = new ArrayList<>();
        try (SqlNativo consulta = new SqlNativo(XorStringDecoderB.decode(""))) {
            consulta.executaQuery();
            while (consulta.next()) {
                chaves.add(new String[] {consulta.getString(1), consulta.getString(2)});
            }
        }
        for (String[] chave : chaves) {
            // Each statement is built by joining fixed text with the two values read for that key,
            // one statement per key, executed in the order the query returned them.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode("") + chave[0] + XorStringDecoderB.decode("") + chave[1]);
        }
    }

    /**
     * Confere, na base local, o controle dos ids atualizados que o concentrador lê a cada ciclo: a tabela que registra
     * as inclusões, alterações e exclusões (com o id sequencial que cada ponto guarda como último recebido) e, em cada
     * tabela configurada no concentrador, o gatilho que grava nela as alterações. O que faltar é criado.
     */
    public void verificaMetodoControleIdsAtualizadosConcentrador(Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null result means the control table is missing. It is then created and the creation is
        // logged.
        if (SqlNativo.executaQueryValor(XorStringDecoderB.decode("")) == null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
            ConcentradorAtualizacaoDadosRN.getInstance().geraLogConcentrador(XorStringDecoderB.decode(""));
        }
        List<ConcentradorConfiguracao> configuracoes = ConcentradorConfiguracaoRN.getInstance().buscarLista();
        // With no stored configurations, only the control table is checked.
        if (configuracoes == null) {
            return;
        }
        for (ConcentradorConfiguracao configuracao : configuracoes) {
            String nomeTabela = configuracao.getNomeTabela();
            // Blank or null table names are skipped, so no trigger is built for them.
            if (nomeTabela == null || nomeTabela.isBlank()) {
                continue;
            }
            // The existence check uses the lower-cased name while the creation statement uses the
            // name as stored. For a table stored as PRODUTO, the check looks for produto.
            if (SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), nomeTabela.toLowerCase()) == null) {
                SqlNativo.executaComandoSql(XorStringDecoderB.decode("") + nomeTabela + XorStringDecoderB.decode("") + nomeTabela
                        + XorStringDecoderB.decode(""));
                ConcentradorAtualizacaoDadosRN.getInstance().geraLogConcentrador(XorStringDecoderB.decode("") + nomeTabela);
            }
        }
    }
}
