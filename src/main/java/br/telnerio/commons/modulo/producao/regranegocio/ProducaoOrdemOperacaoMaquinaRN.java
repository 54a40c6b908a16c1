/*
 * Business rules for the machines of a production order operation. It fetches them by operation id
 * and converts technical sheet machines into order machines. It saves a list by inserting new rows
 * and updating existing ones.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaMaquina;
import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoMaquinaDAO;

public class ProducaoOrdemOperacaoMaquinaRN extends AbstractRegraNegocio<ProducaoOrdemOperacaoMaquina, ProducaoOrdemOperacaoMaquinaDAO> {

    public ProducaoOrdemOperacaoMaquinaRN() {
        super(new ProducaoOrdemOperacaoMaquinaDAO());
    }

    public ProducaoOrdemOperacaoMaquinaRN(ProducaoOrdemOperacaoMaquinaDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemOperacaoMaquinaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoMaquinaRN.class);
    }

    @Override
    public ProducaoOrdemOperacaoMaquinaDAO getDao() {
        return (ProducaoOrdemOperacaoMaquinaDAO) super.getDao();
    }

    public List<ProducaoOrdemOperacaoMaquina> buscarPorIdProducaoOrdemOperacao(Long idProducaoOrdemOperacao) {
        // One equality condition on the operation id. Every matching machine is returned.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdemOperacao));
    }

    /** Maquinas da operacao da ordem a partir das maquinas da operacao da ficha tecnica. */
    public List<ProducaoOrdemOperacaoMaquina> converteFichaTecnicaMaquinaEmOrdemOperacaoMaquina(List<?> maquinasFicha) {
        List<ProducaoOrdemOperacaoMaquina> lista = new ArrayList<>();
        // A null input gives an empty list.
        if (maquinasFicha == null) {
            return lista;
        }
        for (Object item : maquinasFicha) {
            // Items must be FichaTecnicaMaquina, or the cast throws.
            FichaTecnicaMaquina maquinaFicha = (FichaTecnicaMaquina) item;
            // The new machine has no id and no operation id at this point.
            ProducaoOrdemOperacaoMaquina maquina = new ProducaoOrdemOperacaoMaquina();
            maquina.setIdProducaoTipoMaquina(maquinaFicha.getIdProducaoTipoMaquina());
            maquina.setCodigoTipoMaquina(maquinaFicha.getCodigoTipoMaquina());
            maquina.setDescricaoTipoMaquina(maquinaFicha.getDescricaoTipoMaquina());
            maquina.setTempoPadrao(maquinaFicha.getTempoPadrao());
            // The sheet's standard time fills both fields, keeping the original beside the working
            // value.
            maquina.setTempoPadraoOriginal(maquinaFicha.getTempoPadrao());
            lista.add(maquina);
        }
        return lista;
    }

    /** Grava as maquinas: inclui as novas e altera as ja gravadas. */
    public void gravaLista(Sessao sessao, List<ProducaoOrdemOperacaoMaquina> lista) throws UnicoMensagemUsuarioException {
        // A null list saves nothing.
        if (lista == null) {
            return;
        }
        for (ProducaoOrdemOperacaoMaquina maquina : lista) {
            // A null or 0 id means a new row and goes to incluir. Any other id goes to alterar.
            // Machines missing from the list are not deleted here.
            if (maquina.getId() == null || maquina.getId() == 0L) {
                incluir(maquina, sessao);
            } else {
                alterar(maquina, sessao);
            }
        }
    }
}
