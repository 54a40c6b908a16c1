/*
 * Business rules for the accounting configuration of a fiscal year, with one configuration allowed
 * per year. It builds the listing grid scoped to the session's company and validates a
 * configuration before the inherited save runs. Validation blocks level changes once accounts
 * exist at that level, and requires the profit, loss and result accounts to belong to the same
 * year. gravar stamps the session company on every operation except 2 before delegating.
 * buscaConfiguracaoContabilidadeExterna looks up the external fiscal year's configuration and
 * creates and stores an empty one when none exists yet.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.dao.ConfiguracaoContabilidadeCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoContabilidadeCommonRN extends AbstractRegraNegocio<ConfiguracaoContabilidade, ConfiguracaoContabilidadeCommonDAO> {

    public ConfiguracaoContabilidadeCommonRN() {
        super(new ConfiguracaoContabilidadeCommonDAO());
    }

    /**
     * Lets a caller supply its own DAO instead of the default one built by the no-argument
     * constructor.
     */
    public ConfiguracaoContabilidadeCommonRN(final ConfiguracaoContabilidadeCommonDAO dao) {
        super(dao);
    }

    /**
     * Método que busca a configuração do exercício contábil
     * @param idExercicioContabil id do exercício contábil
     */
    public ConfiguracaoContabilidade buscaConfiguracao(final Long idExercicioContabil) {
        // Looks up by fiscal year rather than by id, and returns whatever the DAO returns when
        // that year has no configuration.
        return this.getDao().buscaConfiguracaoPorExercicioContabil(idExercicioContabil);
    }

    @Override
    public GridControler getGrid(final Sessao sessao) {
        List<ColunaSQL> list = new ArrayList<>();
        // The first column has an empty name, width 0 and false as its last flag, unlike the
        // visible columns that follow with width 100 and true.
        list.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true,
                new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        list.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        GridControler grid = new GridControler(sessao, this, list);
        // A default condition ties the grid to the company of the session's branch, so listings
        // only show rows with that company's id.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getIdEmpresa()));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        return grid;
    }

    @Override
    public void validarObjeto(final int operacao, final ConfiguracaoContabilidade configuracao, final Sessao sessao) throws UnicoMensagemUsuarioException {
        if (operacao == 0 || operacao == 1) {
            ConfiguracaoContabilidade contabilidade = this.getDao().buscaConfiguracaoPorExercicioContabil(configuracao.getIdExercicioContabil());
            if (contabilidade != null) {
                // A configuration already stored for the same year passes only if it is the record
                // being saved itself. Otherwise a second configuration for that year is rejected.
                if (!contabilidade.getId().equals(configuracao.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
            // Runs before gravar stamps the company. For example, a configuration arriving with a
            // null company id fails here for operation 0 or 1.
            if(configuracao.getIdEmpresa() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        // Na alteração, os níveis que já possuem contas não podem ter sua configuração modificada
        if (operacao == 1) {
            // Reloads the stored copy, so the submitted values can be compared with what is
            // persisted.
            ConfiguracaoContabilidade contabilidade = this.buscarPorId(configuracao.getId());
            if (contabilidade != null) {
                // Checks levels 1 through 9, querying the accounts of the configuration's fiscal
                // year at each level.
                for (int posicao = 1; posicao <= 9; posicao++) {
                    List<ContaContabil> listaContas = ContaContabilCommonRN.getInstance().buscaContaPorExercicioContabilENivel(sessao, configuracao.getIdExercicioContabil(),
                            posicao);
                    if (listaContas != null && listaContas.size() > 0) {
                        // Builds a property name from a fixed prefix plus the level number, such
                        // as prefix + 3 for level 3, and reads it by reflection from both the
                        // submitted and the stored object.
                        Object conta = BeanUtil.get(configuracao, XorStringDecoderB.decryptWithFixedKey("") + posicao);
                        Object contaContabilidade = BeanUtil.get(contabilidade,
                                new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(posicao).toString());
                        // Any difference at a level that already has accounts aborts the update,
                        // so the level's setting cannot be changed once accounts use it.
                        if (!conta.equals(contaContabilidade)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        }
                    }
                }
            }
        }

        // These checks run for every operation, not only 0 and 1. Each account is checked only
        // when its lookup finds one.
        ContaContabil contaContabil = ContaContabilCommonRN.getInstance().buscarPorId(configuracao.getIdContaLucro());
        if (contaContabil != null) {
            // An account found for the profit id must belong to the same fiscal year as the
            // configuration.
            if (!contaContabil.getIdExercicioContabil().equals(configuracao.getIdExercicioContabil())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        contaContabil = ContaContabilCommonRN.getInstance().buscarPorId(configuracao.getIdContaPrejuizo());
        if (contaContabil != null) {
            if (!contaContabil.getIdExercicioContabil().equals(configuracao.getIdExercicioContabil())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        contaContabil = ContaContabilCommonRN.getInstance().buscarPorId(configuracao.getIdContaResultado());
        if (contaContabil != null) {
            if (!contaContabil.getIdExercicioContabil().equals(configuracao.getIdExercicioContabil())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    @Override
    public Long gravar(final int operacao, final ConfiguracaoContabilidade configuracao, final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Operation 2 keeps the object's own company id; every other operation overwrites it with
        // the session's company before the inherited save.
        if (operacao != 2) {
            configuracao.setIdEmpresa(sessao.getFilial().getIdEmpresa());
        }
        return super.gravar(operacao, configuracao, sessao);
    }
    
    public static ConfiguracaoContabilidadeCommonRN getInstance() {
        // Gets the shared instance from the pool instead of building a new one, so callers reuse
        // the same DAO.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoContabilidadeCommonRN.class);
    }
    
    public ConfiguracaoContabilidade buscaConfiguracaoContabilidadeExterna(final Sessao sessao, final Long idEmpresa) throws UnicoMensagemUsuarioException {
        ConfiguracaoContabilidade configSistema;
        // The external fiscal year for the given company decides which configuration is looked up.
        ExercicioContabil exercicioContabilExterno = ExercicioContabilCommonRN.getInstance().buscaExercioContabilidadeExterna(sessao, idEmpresa);
        configSistema = this.buscaConfiguracao(exercicioContabilExterno.getId());
        if (configSistema == null) {
            configSistema = new ConfiguracaoContabilidade();
            configSistema.setIdEmpresa(idEmpresa);
            configSistema.setIdExercicioContabil(exercicioContabilExterno.getId());
            // Inserts an otherwise empty configuration holding only the company and year, then
            // copies the returned id onto the object, so the caller gets a persisted record.
            Long idConfig = this.incluir(configSistema, sessao);
            configSistema.setId(idConfig);
        }
        return configSistema;
    }
    
}
