/*
 * Business rules for printer configurations, built on the generic rule base over
 * ConfiguracaoImpressoraDAO. validarObjeto keeps the default flag on a single configuration.
 * gravar wraps the base save with the model-type links held by ConfImpressoraTipoModeloRN. For
 * actions 1 and 2 it removes the links before saving, and for every action except 2 it writes them
 * again afterwards. The lookups by model type first ask that linking rule for configuration ids,
 * then let the DAO filter the configurations by those ids.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.ConfiguracaoImpressoraDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoImpressoraRN extends AbstractRegraNegocio<ConfiguracaoImpressora, ConfiguracaoImpressoraDAO> {

    public ConfiguracaoImpressoraRN() {
        super(new ConfiguracaoImpressoraDAO());
    }

    @Override
    public GridControler getGrid(Sessao sessaoAplicacao) {
        // The first column is built with width 0 and the false flag, the other four with width 100
        // and true. GridControler receives them in this list order.
        List<ColunaSQL> colunaSQLList = new ArrayList<ColunaSQL>();

        colunaSQLList.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunaSQLList.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunaSQLList.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunaSQLList.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunaSQLList.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        return new GridControler(sessaoAplicacao, this, colunaSQLList);
    }

    /**
     * Fetches the instance from PoolRegraNegocio keyed by this class, so callers share it instead
     * of constructing their own.
     */
    public static ConfiguracaoImpressoraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoImpressoraRN.class);
    }

    @Override
    public void validarObjeto(int acao, ConfiguracaoImpressora value, Sessao sessaoAplicacao) throws UnicoMensagemUsuarioException {
        // When the incoming configuration is marked default, every other stored configuration
        // still flagged is cleared and saved through alterar. Example: A is stored as default and
        // B is saved as default, so A is altered to false. Ids are compared with equals, so an
        // incoming null id matches no stored record and clears all of them.
        if (value.isImpressoraDefault()) {
            List<ConfiguracaoImpressora> configuracaoImpressoraList = buscarLista();
            for (ConfiguracaoImpressora configuracaoImpressora : configuracaoImpressoraList) {
                if (!configuracaoImpressora.getId().equals(value.getId()) && configuracaoImpressora.isImpressoraDefault()) {
                    configuracaoImpressora.setImpressoraDefault(false);
                    alterar(configuracaoImpressora, sessaoAplicacao);
                }
            }
        }
    }

    @Override
    public Long gravar(int Acao, ConfiguracaoImpressora value, Sessao sessaoAplicacao) throws UnicoMensagemUsuarioException {
        // Removing the existing links first makes the later gravarLista replace the model list
        // rather than add to it.
        if(Acao == 1  || Acao == 2){
            ConfImpressoraTipoModeloRN.getInstance().excluirPorIdConfImpressora(sessaoAplicacao, value.getId());
        }

        Long id = super.gravar(Acao, value, sessaoAplicacao);

        // Action 2 only removes links; every other action rewrites them from getModelos under
        // value.getId().
        if(Acao != 2){
            ConfImpressoraTipoModeloRN.getInstance().gravarLista(sessaoAplicacao, value.getModelos(), value.getId());
        }
        return id;
    }

    public UnicoComboboxControler getComboControler() {
        return new UnicoComboboxControler(getDao().getConfiguracaoImpressora());
    }

	/**
	 * The model type selects the linked configuration ids; the DAO then restricts those ids by
	 * print type.
	 */
	public List<ConfiguracaoImpressora> buscarListaPorTipoModeloTipoImpressao(TipoModelo tipoModelo, TipoImpressao tipoImpressao) {
		List<Long> ids = ConfImpressoraTipoModeloRN.getInstance().buscarListaIdConfImpressoraPorTipoModelo(tipoModelo);
		return getDao().buscarListaPorTipoImpressao(tipoImpressao, ids);
	}

    /**
     * Same id lookup as the two-argument version, but the DAO gets only the ids, with no
     * print-type filter.
     */
    public List<ConfiguracaoImpressora> buscarListaPorTipoModeloTipoImpressao(TipoModelo tipoModelo) {
        List<Long> ids = ConfImpressoraTipoModeloRN.getInstance().buscarListaIdConfImpressoraPorTipoModelo(tipoModelo);
        return getDao().buscarListaPorTipoImpressao(ids);
    }
}
