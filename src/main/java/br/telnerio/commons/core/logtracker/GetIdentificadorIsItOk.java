/*
 * Builds an installation identifier once, on first call, as a name-based UUID. The input is the
 * machine name and MAC address, joined by a separator, plus the database host and name when a
 * connection configuration exists. The result is cached in a static field for the rest of the run.
 */
package br.telnerio.commons.core.logtracker;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Identificador estável da instalação (estação e base de dados) enviado nas consultas de situação da licença.
 */
public final class GetIdentificadorIsItOk {

    private static String identificador;

    private GetIdentificadorIsItOk() {
    }

    /**
     * Synchronized so that concurrent first calls compute and store the value only once.
     */
    public static synchronized String getIdentificador() {
        if (identificador == null) {
            final String separador = XorStringDecoderB.decryptWithFixedKey("");
            final StringBuilder origem = new StringBuilder()
                    .append(Util.getNomeMaquina()).append(separador)
                    .append(Util.getEnderecoMac());
            // Without a configuration at first call, host and database are left out, and the
            // cached value keeps ignoring them afterwards.
            if (ConnectionSql.getConfiguraConexao() != null) {
                origem.append(separador).append(ConnectionSql.getConfiguraConexao().getHost())
                        .append(separador).append(ConnectionSql.getConfiguraConexao().getBaseDados());
            }
            // nameUUIDFromBytes gives an MD5-based type 3 UUID, so the same input text always
            // yields the same identifier.
            identificador = UUID.nameUUIDFromBytes(origem.toString().getBytes(StandardCharsets.UTF_8)).toString();
        }
        return identificador;
    }
}
