package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PosIntegradoDAO;
import evdemex.pojo.ParametrosServidorPdv;
import unnamed.XorStringDecoderB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PosIntegradoRN extends AbstractRegraNegocio<PosIntegrado, PosIntegradoDAO> {

    public PosIntegradoRN() {
        super(new PosIntegradoDAO());
    }

    public List<PosIntegrado> buscarListaPorFilial(Long id) {
        return getDao().buscarListaPorFilial(id);
    }

    public List<PosIntegrado> buscarListaPendenteReplicacao() {
        return getDao().buscarListaPendenteReplicacao();
    }

    public List<PosIntegrado> buscarOnline(List<PosIntegrado> valor) {
        return getDao().buscarOnline(valor);
    }

    /** Terminais POS integrados da filial que têm licença. */
    public List<PosIntegrado> buscarListaLicenciados(Long idFilial) {
        List<PosIntegrado> licenciados = new ArrayList<>();
        for (PosIntegrado pos : buscarListaPorFilial(idFilial)) {
            if (pos.isLicenciado()) {
                licenciados.add(pos);
            }
        }
        return licenciados;
    }

    /**
     * Terminais da lista disponíveis para a transação: licenciados e em linha, já com os parâmetros de conexão do
     * servidor do PDV.
     */
    public List<PosIntegrado> buscarDisponiveis(List<PosIntegrado> posIntegrados, ParametrosServidorPdv parametros) {
        List<PosIntegrado> disponiveis = new ArrayList<>();
        if (posIntegrados == null || posIntegrados.isEmpty()) {
            return disponiveis;
        }
        Set<Long> online = new HashSet<>();
        for (PosIntegrado pos : buscarOnline(posIntegrados)) {
            online.add(pos.getId());
        }
        for (PosIntegrado pos : posIntegrados) {
            if (pos.isLicenciado() && online.contains(pos.getId())) {
                pos.setParametros(parametros);
                disponiveis.add(pos);
            }
        }
        return disponiveis;
    }

    /** Terminais POS integrados da filial, pelo código da filial. */
    public List<PosIntegrado> buscarListaPorCodigoFilial(String codigoFilial) {
        Long idFilial = FilialCommonRN.getInstance().buscarIdFilialPorCodigo(codigoFilial);
        return idFilial == null ? new ArrayList<>() : buscarListaPorFilial(idFilial);
    }

    /** Coluna virtual da grade com a situação de licenciamento do identificador do terminal. */
    public List<Coluna> getColunaGridCustomizavelWW() {
        List<Coluna> colunas = new ArrayList<>();
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 3, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    public static PosIntegradoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PosIntegradoRN.class);
    }
}
