/*
 * Describes each supported source database by a fixed id, a default port and a default login, plus
 * the driver class and the URL format used to connect.
 */
package br.telnerio.commons.modulo.importacao.sistema;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoBancoDados implements AbstractEnum<Integer> {

    /**
     * Ids 0 to 2 identify the type; the numbers after them are the ports used whenever no port is
     * given.
     */
    POSTGRESQL(0, 5432, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
    SQL_SERVER(1, 1433, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
    FIREBIRD(2, 3050, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

    private final Integer id;
    private final String descricao;
    private final Integer portaDefault;
    private final String usuarioDefault;
    private final String senhaDefault;
    private final String driver;
    private final String formatoUrl;

    private TipoBancoDados(Integer id, Integer portaDefault, String usuarioDefault, String senhaDefault) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
        this.portaDefault = portaDefault;
        this.usuarioDefault = usuarioDefault;
        this.senhaDefault = senhaDefault;
        this.driver = XorStringDecoderA.decode("");
        this.formatoUrl = XorStringDecoderA.decode("");
    }

    /** Classe do driver JDBC do banco. */
    public String getDriver() {
        return driver;
    }

    /** URL JDBC de conexão ao banco: o formato do banco com o endereço, a porta e a base. */
    public String getUrl(String endereco, Integer porta, String base) {
        // Fills the format with address, port and base, in that order. A null port takes the
        // type's default, so getUrl(host, null, base) uses 5432 on POSTGRESQL and 3050 on
        // FIREBIRD.
        return String.format(formatoUrl, endereco, porta == null ? portaDefault : porta, base);
    }

    public Integer getPortaDefault() {
        return portaDefault;
    }

    public String getUsuarioDefault() {
        return usuarioDefault;
    }

    public String getSenhaDefault() {
        return senhaDefault;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
