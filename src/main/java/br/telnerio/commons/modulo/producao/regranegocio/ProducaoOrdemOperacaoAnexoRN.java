/*
 * Business rules for the attachments of a production order operation. It fetches them by the
 * operation's id. It also copies the attachments of a technical sheet operation into new, unsaved
 * order attachments.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacaoAnexos;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoAnexo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoAnexoDAO;

import unnamed.XorStringDecoderB;

public class ProducaoOrdemOperacaoAnexoRN extends AbstractRegraNegocio<ProducaoOrdemOperacaoAnexo, ProducaoOrdemOperacaoAnexoDAO> {

    public ProducaoOrdemOperacaoAnexoRN() {
        super(new ProducaoOrdemOperacaoAnexoDAO());
    }

    public ProducaoOrdemOperacaoAnexoRN(ProducaoOrdemOperacaoAnexoDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemOperacaoAnexoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoAnexoRN.class);
    }

    @Override
    public ProducaoOrdemOperacaoAnexoDAO getDao() {
        return (ProducaoOrdemOperacaoAnexoDAO) super.getDao();
    }

    public List<ProducaoOrdemOperacaoAnexo> buscarPorIdProducaoOrdemOperacao(Long idProducaoOrdemOperacao) {
        // One equality condition on the operation id. The DAO returns every attachment that
        // matches.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdemOperacao));
    }

    /** Anexos da operacao da ordem a partir dos anexos da operacao da ficha tecnica. */
    public List<ProducaoOrdemOperacaoAnexo> converteFichaTecnicaAnexoEmOrdemOperacaoAnexo(List<?> anexosFicha) {
        List<ProducaoOrdemOperacaoAnexo> lista = new ArrayList<>();
        // A null input gives an empty, modifiable list, never null.
        if (anexosFicha == null) {
            return lista;
        }
        for (Object item : anexosFicha) {
            // Each element must be a FichaTecnicaOperacaoAnexos. Any other type fails the cast
            // with ClassCastException.
            FichaTecnicaOperacaoAnexos anexoFicha = (FichaTecnicaOperacaoAnexos) item;
            // Only the description, name and file are copied. The id and the owning operation are
            // not set here.
            ProducaoOrdemOperacaoAnexo anexo = new ProducaoOrdemOperacaoAnexo();
            anexo.setDescricao(anexoFicha.getDescricao());
            anexo.setNome(anexoFicha.getNome());
            anexo.setArquivo(anexoFicha.getArquivo());
            lista.add(anexo);
        }
        return lista;
    }
}
