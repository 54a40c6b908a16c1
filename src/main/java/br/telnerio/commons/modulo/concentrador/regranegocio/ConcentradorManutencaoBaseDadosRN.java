package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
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
        for (ConcentradorPonto ponto : ConcentradorPontoRN.getInstance().buscarLista()) {
            listener.mandaMensagem(XorStringDecoderB.decode("") + ponto.getNumeroPonto());
            Connection conexao = ponto.getNumeroPonto() == 0L ? ConnectionSql.getConnection()
                    : ConcentradorAtualizacaoDadosRN.getInstance().getConexaoComPonto(ponto, true);
            if (conexao == null) {
                listener.mandaMensagem(XorStringDecoderB.decode("") + ponto.getNumeroPonto());
                continue;
            }
            atualizaSequencePonto(conexao, listener, ponto);
        }
    }

    /** Reposiciona cada sequence da base (pela conexao informada) na faixa de chaves do ponto. */
    public void atualizaSequencePonto(Connection conexao, ConcentradorListener listener, ConcentradorPonto ponto) throws UnicoMensagemUsuarioException {
        List<String> sequences = new ArrayList<>();
        try (PreparedStatement consulta = conexao.prepareStatement(XorStringDecoderB.decode(""));
             ResultSet resultado = consulta.executeQuery()) {
            while (resultado.next()) {
                sequences.add(resultado.getString(1));
            }
        } catch (SQLException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }
        for (String sequence : sequences) {
            try (PreparedStatement ajuste = conexao.prepareStatement(XorStringDecoderB.decode(""))) {
                ajuste.setString(1, sequence);
                ajuste.setLong(2, ponto.getNumeroPonto());
                ajuste.execute();
            } catch (SQLException e) {
                listener.mandaMensagem(sequence + XorStringDecoderB.decode("") + e.getMessage());
            }
        }
        listener.mandaMensagem(XorStringDecoderB.decode("") + sequences.size());
    }
}
