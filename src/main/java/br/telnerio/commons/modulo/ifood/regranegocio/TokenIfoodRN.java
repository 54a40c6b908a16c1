/*
 * Reads and writes the stored iFood token through SqlNativo. persistirToken checks the token, runs
 * a parameterless command, and then runs one binding the access token, refresh token, type, expiry
 * and the caller's date and hour. buscarToken and buscarDataHoraToken each run their own query and
 * read only the first row, so the token and its time come from two separate reads.
 */
package br.telnerio.commons.modulo.ifood.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.integracao.ifood.jsonv2.Token;

import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

/**
 * Guarda o token de acesso da integracao (um registro so: o token atual e quando foi obtido).
 */
public class TokenIfoodRN extends AbstractRegraNegocioSimplificada {

    public static TokenIfoodRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TokenIfoodRN.class);
    }

    /** Troca o token guardado pelo token informado, obtido na data e hora informadas. */
    public void persistirToken(Token token, LocalDateTime dataHora, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The check comes before any SQL, so a rejected token leaves the stored data untouched.
        if (token == null || token.accessToken == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
        // Timestamp.valueOf throws on null, so a null dataHora is bound as SQL null instead.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), token.accessToken, token.refreshToken, token.type,
                token.expiresIn, dataHora == null ? null : java.sql.Timestamp.valueOf(dataHora));
    }

    /** Token guardado, ou null quando nao ha. */
    public Token buscarToken() {
        // Columns are read by position, 1 to 4. The finally block closes the query on every path,
        // including the null return.
        SqlNativo consulta = new SqlNativo(XorStringDecoderB.decode(""), 1);
        try {
            consulta.executaQuery();
            if (!consulta.next()) {
                return null;
            }
            Token token = new Token();
            token.accessToken = consulta.getString(1);
            token.refreshToken = consulta.getString(2);
            token.type = consulta.getString(3);
            token.expiresIn = consulta.getLong(4);
            return token;
        } finally {
            consulta.close();
        }
    }

    /** Data e hora em que o token guardado foi obtido, ou null quando nao ha. */
    public LocalDateTime buscarDataHoraToken() {
        SqlNativo consulta = new SqlNativo(XorStringDecoderB.decode(""), 1);
        try {
            consulta.executaQuery();
            // When there is no row, the method returns null rather than raising an error.
            return consulta.next() ? consulta.getDateTime(1) : null;
        } finally {
            consulta.close();
        }
    }
}
