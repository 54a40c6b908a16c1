package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfImpressoraTipoModeloDAO;
import br.telnerio.commons.domain.pojo.ConfImpressoraTipoModelo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Regras de negocio para ConfImpressoraTipoModelo
 * 
 * @see ConfImpressoraTipoModelo
 * @see br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio
 */
public class ConfImpressoraTipoModeloRN extends AbstractRegraNegocio<ConfImpressoraTipoModelo, ConfImpressoraTipoModeloDAO> {

    /**
     * Metodo Construtor
     * 
     */
    public ConfImpressoraTipoModeloRN() {
        super(new ConfImpressoraTipoModeloDAO());
    }

    /**
     * Busca TipoModelo pelo id da ConfImpressora
     * 
     * @param idConfImpressora Id da ConfImpressora
     * @return List
     */
    public List<TipoModelo> buscarPorIdConfImpressora(Long idConfImpressora) {
        List<ConfImpressoraTipoModelo> lista = getDao().buscarPorIdConfImpressora(idConfImpressora);
        if (!Util.listNullOrEmpty(lista)) {
            return lista.stream().map(conf -> conf.getTipoModelo()).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Remove os registros de TipoModelo x ConfImpressora e cria os da lista
     * 
     * @param sessao Sessao atual do usuario
     * @param lista  Lista de TipoModelo
     * @param idConf Id da ConfImpressora para onde deverao ser vinculados os TipoModelo desta lista
     * @throws UnicoMensagemUsuarioException Exception
     */
    public void gravarLista(Sessao sessao, List<TipoModelo> lista, Long idConf) throws UnicoMensagemUsuarioException {
        excluirPorIdConfImpressora(sessao, idConf);
        for (TipoModelo tm : lista) {
            ConfImpressoraTipoModelo temp = new ConfImpressoraTipoModelo(idConf, tm);
            incluir(temp, sessao);
        }
    }

    /**
     * Deleta todos os ConfImpressoraTipoModelo pelo ID da impressora
     * 
     * @param sessao_atual Sessao atual do Usuario
     * @param id_conf_impressora ID Impressora
     */
    public void excluirPorIdConfImpressora(Sessao sessao_atual, Long id_conf_impressora) {
        getDao().excluirPorIdConfImpressora(sessao_atual, id_conf_impressora);
    }

    /**
     * Busca uma lista de IDs de ConfImpressora pelo TipoModelo informado
     * 
     * @param tipo TipoModelo
     * @return List de IDs de ConfImpressora
     */
    public List<Long> buscarListaIdConfImpressoraPorTipoModelo(TipoModelo tipo) {
        return getDao().buscarListIdConfImpressoraPorTipoModelo(tipo);
    }

    /**
     * Retorna uma unica instancia da classe desta regra de negocio
     */
    public static ConfImpressoraTipoModeloRN getInstance() {
        return (ConfImpressoraTipoModeloRN) PoolRegraNegocio.getInstance().getRegraNegocio(ConfImpressoraTipoModeloRN.class);
    }

}
