package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ConfiguracaoDashBoardCommonDAO;
import br.telnerio.commons.domain.pojo.dashboard.ConfiguracaoDashBoard;

import java.util.List;

/**
 * Classe de regras de negócio do Configuracao de dashboard
 */
public class ConfiguracaoDashBoardCommonRN extends AbstractRegraNegocio<ConfiguracaoDashBoard, ConfiguracaoDashBoardCommonDAO> {

    /**
     * Construtor
     */
    public ConfiguracaoDashBoardCommonRN() {
        super(new ConfiguracaoDashBoardCommonDAO());
    }

    public static ConfiguracaoDashBoardCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoDashBoardCommonRN.class);
    }

    /**
     * Método responsável por recuperar uma configuração por id do usuário e o código do gráfico.
     *
     * @param idUsuario Id do usuário.
     * @param codigo    Código do gráfico.
     * @return Retorna uma configuração.
     */
    public ConfiguracaoDashBoard buscarPorCodigoUsuario(final Long idUsuario, final String codigo) {
        return this.getDao().buscarPorCodigoUsuario(idUsuario, codigo);
    }

    /**
     * Método responsável por recuperar a lista de configurações de um usuário
     *
     * @param idUsuario Id do usuário.
     * @return Lista de configurações.
     */
    public List<ConfiguracaoDashBoard> buscarConfiguracoesPorUsuario(final Long idUsuario) {
        return this.getDao().buscarConfiguracoesPorUsuario(idUsuario);
    }

    /**
     * Método responsável por verificar se o usuário já possui gráficos configurados no Dashboard.
     *
     * @param idUsuario Id do usuário.
     * @return Verdadeiro ou Falso.
     */
    public boolean isGraficosConfigurados(final Long idUsuario) {
        return this.getDao().isGraficosConfigurados(idUsuario);
    }
}
