/*
 * Business rules for the cost-center configuration of a company, where the company is taken from
 * the session's filial. getGrid builds a two-column listing filtered to that company.
 * validarObjeto rejects, when operacao is 0, a second configuration or one without a company, and,
 * when operacao is 1, any change to a level's setting once cost centers exist at that level.
 * gravar stamps the company, clears its stored configuration and then delegates.
 * getConfiguracaoValida returns the company's configuration only if the requested level is set.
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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguracaoCentroCustoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.dao.ConfiguracaoCentroCustoDAO;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.ConfiguracaoCentroCustoRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoCentroCustoCommonRN extends AbstractRegraNegocio<ConfiguracaoCentroCusto, ConfiguracaoCentroCustoCommonDAO> {

    public ConfiguracaoCentroCustoCommonRN() {
        super(new ConfiguracaoCentroCustoCommonDAO());
    }

    public ConfiguracaoCentroCustoCommonRN(ConfiguracaoCentroCustoDAO dao) {
        super(dao);
    }

    public ConfiguracaoCentroCusto buscaConfiguracao(final Long idEmpresa) {
        return getDao().buscaConfiguracao(idEmpresa);
    }

    /*
     * (non-Javadoc)
     * @see br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio#getGrid(br.telnerio.commons.core.sistema.Sessao)
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> listaColunas = new ArrayList<>();
        listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));

        GridControler grid = new GridControler(sessao, this, listaColunas);

        // The default condition restricts rows to the company of the session's filial.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getIdEmpresa()));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        return grid;
    }

    @Override
    public void validarObjeto(int operacao, ConfiguracaoCentroCusto objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        
        if(operacao == 0){
            // An existing configuration for the session's company is checked before the object's
            // own company id, so the first message wins when both apply.
            ConfiguracaoCentroCusto old = getDao().buscaConfiguracao(sessao.getFilial().getIdEmpresa());
            if(old != null){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }else if(objeto.getIdEmpresa() == null){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        if(operacao == 1){
            ConfiguracaoCentroCusto old = buscarPorId(objeto.getId());
            if(old != null){

                // não permite mudar a configuração de um nível que já tem centros de custo
                for(int nivel = 1; nivel <= 9; nivel++){

                    List<?> lista = CentroCustoRN.getInstance().buscaCentroCustoPorNivel(nivel, objeto.getIdEmpresa());

                    if(!Util.listNullOrEmpty(lista) && !BeanUtil.get(objeto, XorStringDecoderB.decryptWithFixedKey("") + nivel).equals(BeanUtil.get(old, XorStringDecoderB.decryptWithFixedKey("") + nivel))){
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            }
        }
    }

    @Override
    public Long gravar(int operacao, ConfiguracaoCentroCusto objeto, Sessao sessao) throws UnicoMensagemUsuarioException {

        // For any operacao other than 2 the company id is overwritten from the session, ignoring
        // what the caller set.
        if(operacao != 2){
            objeto.setIdEmpresa(sessao.getFilial().getIdEmpresa());
        }

        // The company's stored rows are deleted for every operacao before super.gravar runs.
        getDao().excluirPorIdEmpresa(sessao, sessao.getFilial().getIdEmpresa());
        
        return super.gravar(operacao, objeto, sessao);
    }

    public ConfiguracaoCentroCusto getConfiguracaoValida(final Filial filial, final int nivel) throws UnicoMensagemUsuarioException {

        // The configuration is read through ConfiguracaoCentroCustoRN rather than this class's
        // DAO.
        ConfiguracaoCentroCusto config = ConfiguracaoCentroCustoRN.getInstance().buscaConfiguracao(filial.getIdEmpresa());

        if(config == null){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The level property is read reflectively and cast to Integer; null or zero means the
        // level is not configured, and the message includes the level number.
        if(Util.intNullOuZero((Integer) BeanUtil.get(config, XorStringDecoderB.decryptWithFixedKey("") + nivel))){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nivel + XorStringDecoderB.decryptWithFixedKey(""));
        }

        return config;
    }

    /**
     * Instances come from the shared pool.
     */
    public static ConfiguracaoCentroCustoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoCentroCustoCommonRN.class);
    }
}
