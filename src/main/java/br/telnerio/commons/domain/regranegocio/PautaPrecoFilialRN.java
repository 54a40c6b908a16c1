/*
 * Manages the links between a pauta id and branches, leaving storage to PautaPrecoFilialDAO
 * through the base class's getDao and gravar. Before saving, each link is stamped with the pauta
 * id. When links are read, each one gets its branch code and name from FilialCommonRN. getInstance
 * returns the pooled instance from PoolRegraNegocio instead of creating a new one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PautaPrecoFilialDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PautaPrecoFilial;

import java.util.List;

public class PautaPrecoFilialRN extends AbstractRegraNegocio<PautaPrecoFilial, PautaPrecoFilialDAO> {
    
    public PautaPrecoFilialRN() {
        super(new PautaPrecoFilialDAO());
    }

    public PautaPrecoFilialRN(PautaPrecoFilialDAO dao) {
        super(dao);
    }


    public void incluirFiliais(Sessao sessao, Long idPauta, List<PautaPrecoFilial> listPautaPrecoFilial) throws UnicoMensagemUsuarioException {
        // A null or empty list saves nothing. Otherwise each link's pauta id is overwritten with
        // idPauta, and the links are saved one at a time through gravar with 0 as its first
        // argument.
        if (!Util.listNullOrEmpty(listPautaPrecoFilial)) {
            for (PautaPrecoFilial pautaPrecoFilial : listPautaPrecoFilial) {
                pautaPrecoFilial.setIdPauta(idPauta);
                gravar(0, pautaPrecoFilial, sessao);
            }
        }
    }


    public void excluirPorIdPauta(Sessao se, Long idPauta) {
        getDao().excluirPorIdPauta(se, idPauta);
    }

    public List<PautaPrecoFilial> buscarListaPorIdPauta(Long idPauta) {
        List<PautaPrecoFilial> listPautaPrecoFilial = getDao().buscarListaPorIdPauta(idPauta);

        // A link whose branch id finds no Filial keeps its code and name unset. The list is
        // returned as the DAO gave it, including null.
        if (!Util.listNullOrEmpty(listPautaPrecoFilial)) {
            listPautaPrecoFilial.forEach(pautaPrecoFilial -> {
                Filial filial;
                if ((filial = FilialCommonRN.getInstance().buscarPorId(pautaPrecoFilial.getIdFilial())) != null) {
                    pautaPrecoFilial.setCodigoFilial(filial.getCodigo());
                    pautaPrecoFilial.setNomeFilial(filial.getNome());
                }
            });
        }
        return listPautaPrecoFilial;
    }

    public PautaPrecoFilial buscarPautaPrecoFilial(Long idFilial, Long idPautaPreco) {
        return getDao().buscarPautaPrecoFilial(idFilial, idPautaPreco);
    }

    public static PautaPrecoFilialRN getInstance(){
        return PoolRegraNegocio.getInstance().getRegraNegocio(PautaPrecoFilialRN.class);
    }
}
