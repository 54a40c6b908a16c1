/*
 * Business rules for key/value configurations stored per filial. Lookups delegate to the DAO;
 * copiarConfiguracoes replaces a destination filial's configurations with copies of the origin's,
 * and buscarDataUltimaExecucaoTarefaDashBoard reads one key and parses its value as a date-time.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguracaoCommonDAO;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Filial;

import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoCommonRN extends AbstractRegraNegocio<Configuracao, ConfiguracaoCommonDAO> {

    public ConfiguracaoCommonRN() {
        super(new ConfiguracaoCommonDAO());
    }

    public Configuracao buscarPorChave(int chave, Long idFilial) {
        return getDao().buscarPorChave(chave, idFilial);
    }

    public List<Configuracao> buscarListaPorIdFilial(Long idFilial) {
        return getDao().buscarListaPorIdFilial(idFilial);
    }

    public List<Configuracao> buscarLista(List<Integer> listaId) {
        return getDao().buscarLista(listaId);
    }

    public List<Configuracao> buscarListaPorIdFilial(List<Integer> listaId, Long idFilial) {
        return getDao().buscarListaPorIdFilial(listaId, idFilial);
    }

    public void copiarConfiguracoes(Sessao sessao, Filial filialOrigem, Filial filialDestino) throws UnicoMensagemUsuarioException {

        // The destination is cleared first, so copies replace its configurations instead of adding
        // to them.
        getDao().excluirPorIdFilial(sessao, filialDestino.getId());
        List<Configuracao> lista = buscarListaPorIdFilial(filialOrigem.getId());

        if(!Util.listNullOrEmpty(lista)) {
            for(Configuracao obj : lista) {
                // Clearing the id makes incluir insert a new row instead of targeting the origin's
                // row; the filial is moved to the destination.
                obj.setId(null);
                obj.setIdFilial(filialDestino.getId());
                incluir(obj, sessao);
            }
        }
    }
    
    public LocalDateTime buscarDataUltimaExecucaoTarefaDashBoard(Sessao sessao) {
        // Reads the configuration under key 2000001 for the session's filial; with no such row the
        // method returns null.
        Configuracao config = ConfiguracaoCommonRN.getInstance().buscarPorChave(2000001, sessao.getIdFilial());
        if(config != null) {
            // The stored text is parsed with a fixed pattern into a LocalDateTime.
            return DataHoraFactory.string2LocalDateTime(config.getValor(), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return null;
    }
    
    public static ConfiguracaoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoCommonRN.class);
    }
}
