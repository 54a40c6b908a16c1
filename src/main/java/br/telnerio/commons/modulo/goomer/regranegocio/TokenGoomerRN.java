/*
 * Reads and writes the stored Goomer token with SqlNativo statements instead of a DAO.
 * persistirToken validates the token, runs a parameterless command, and then runs a second one
 * binding the access token, type, expiry and the current DataHoraFactory time. buscarToken maps
 * the first row of a query back into a Token.
 */
package br.telnerio.commons.modulo.goomer.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.integracao.goomer.json.Token;

import unnamed.XorStringDecoderB;

/**
 * Guarda o token de acesso da loja na integracao (um registro so: o token atual e quando foi obtido).
 */
public class TokenGoomerRN extends AbstractRegraNegocioSimplificada {

    public static TokenGoomerRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TokenGoomerRN.class);
    }

    /** Troca o token guardado pelo token informado, com a data e hora atuais. */
    public void persistirToken(Token token, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The rejection happens before any SQL runs, so the stored row is left untouched.
        if (token == null || token.accessToken == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), token.accessToken, token.tokenType, token.expiresIn,
                java.sql.Timestamp.valueOf(DataHoraFactory.getDataHora()));
    }

    /** Token guardado, ou null quando nao ha. */
    public Token buscarToken() {
        // The finally block closes the query on every path, including the early null return.
        SqlNativo consulta = new SqlNativo(XorStringDecoderB.decode(""), 1);
        try {
            consulta.executaQuery();
            if (!consulta.next()) {
                return null;
            }
            Token token = new Token();
            token.accessToken = consulta.getString(1);
            token.tokenType = consulta.getString(2);
            // The stored time is not read back, so the returned Token carries only these three
            // fields.
            token.expiresIn = consulta.getLong(3);
            return token;
        } finally {
            consulta.close();
        }
    }
}
