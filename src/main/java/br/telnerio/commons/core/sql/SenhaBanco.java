/*
 * Reads the database user's password from the configuration properties on every call, passing an
 * empty default for a missing entry.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sistema.UnicoProperties;

import unnamed.XorStringDecoderB;

/**
 * Senha do usuário do banco de dados: a do arquivo de configuração, quando informada.
 */
public class SenhaBanco {

    public String getPwd() {
        return new UnicoProperties().getProperty(XorStringDecoderB.decode(""), "");
    }
}
