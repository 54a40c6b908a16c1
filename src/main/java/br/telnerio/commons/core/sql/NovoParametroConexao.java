/*
 * Builds PostgreSQL connection settings for the application. criar fills host, port, database and
 * user from UnicoProperties and the password from SenhaBanco, and each public getter then adjusts
 * the result for its use. Task and price-table connections turn off the active-connection test,
 * while user connections keep the default of true set in ParametroConexao.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sistema.UnicoProperties;

import unnamed.XorStringDecoderB;

/**
 * Monta os parâmetros de conexão a partir do arquivo de configuração do sistema.
 */
public class NovoParametroConexao {

    /**
     * One properties reader per instance, read again on every criar call.
     */
    private final UnicoProperties properties = new UnicoProperties();

    private ParametroConexao criar(String nomeAplicacao) {
        ParametroConexao parametro = new ParametroConexao();
        parametro.setSgdb(SGBD.POSTGRES);
        parametro.setHost(properties.getProperty(XorStringDecoderB.decode("")));
        parametro.setPorta(properties.getProperty(XorStringDecoderB.decode("")));
        parametro.setBaseDados(properties.getProperty(XorStringDecoderB.decode("")));
        parametro.setUsuario(properties.getProperty(XorStringDecoderB.decode("")));
        parametro.setSenha(new SenhaBanco().getPwd());
        parametro.setNomeAplicacao(nomeAplicacao);
        return parametro;
    }

    /** Conexão dos serviços e tarefas do sistema. */
    public ParametroConexao getUniplusTask(String nomeAplicacao) {
        ParametroConexao parametro = criar(nomeAplicacao);
        parametro.setTestarConexaoAtiva(false);
        return parametro;
    }

    /** Conexão das estações de usuário. */
    public ParametroConexao getUniplusUser(String nomeAplicacao) {
        return criar(nomeAplicacao);
    }

    /** Conexão do painel de tabela de preços. */
    public ParametroConexao getTabelaPreco() {
        // Price-table connections carry a fixed application name instead of one supplied by the
        // caller.
        ParametroConexao parametro = criar(XorStringDecoderB.decode(""));
        parametro.setTestarConexaoAtiva(false);
        return parametro;
    }
}
