/*
 * Business rules for a product's per-state MVA entries. Besides delegating to
 * ProdutoMVAEstadoCommonDAO, it turns a branch, a partner state acronym and a note type into the
 * origin/destination pair the DAO query expects.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ProdutoMVAEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.util.List;

public class ProdutoMVAEstadoCommonRN extends AbstractRegraNegocio<ProdutoMVAEstado, ProdutoMVAEstadoCommonDAO> {

    public ProdutoMVAEstadoCommonRN() {
        super(new ProdutoMVAEstadoCommonDAO());
    }

    public ProdutoMVAEstadoCommonRN(ProdutoMVAEstadoCommonDAO dao) {
        super(dao);
    }

    public void excluirPorProduto(Sessao sessao, Long idProduto){
        getDao().excluirPorProduto(sessao, idProduto);
    }
    
    public static ProdutoMVAEstadoCommonRN getInstance() {
        return (ProdutoMVAEstadoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoMVAEstadoCommonRN.class);
    }

    public List<ProdutoMVAEstado> buscarPorProduto(Long idproduto) {
        return getDao().buscarListaPorProduto(idproduto);
    }

    /**
     * siglaEstado is resolved to an Estado through EstadoCommonRN; if none matches, the partner
     * state id is null and is passed on as null. For an outgoing note (SAIDA) the branch's
     * incentive and state are the origin and the partner's are the destination; any other type
     * swaps them. Example: for SAIDA from a branch in state id 1 to a partner whose sigla resolves
     * to id 2, the query uses from=1, to=2, while any other note type uses from=2, to=1.
     * idestadoorigem goes to the DAO unchanged.
     */
    public ProdutoMVAEstado buscarPorOrigemDestino(Filial filial, Long idproduto, Long idIncentivoFiscal, String siglaEstado, TipoNotaFiscal tiponf, Long idestadoorigem) {
        Long idestadodestino = null;
        Estado estadoDestino = EstadoCommonRN.getInstance().buscarPorCodigo(siglaEstado);
        if (estadoDestino != null) {
            idestadodestino = estadoDestino.getId();
        }
        
        Long idIncentivoFiscalFrom = null;
        Long idEstadoFrom = null;
        Long idIncentivoFiscalTo = null;
        Long idEstadoTo = null;
        if (tiponf.equals(TipoNotaFiscal.SAIDA)){
            idIncentivoFiscalFrom = filial.getIdIncentivofiscal();
            idEstadoFrom = filial.getIdEstado();
            idIncentivoFiscalTo = idIncentivoFiscal;
            idEstadoTo = idestadodestino;
        } else {
            idIncentivoFiscalTo = filial.getIdIncentivofiscal();
            idEstadoTo = filial.getIdEstado();
            idIncentivoFiscalFrom = idIncentivoFiscal;
            idEstadoFrom = idestadodestino;
        }
        return getDao().buscarPorOrigemDestino(idproduto, idIncentivoFiscalFrom, idEstadoFrom, idIncentivoFiscalTo, idEstadoTo, idestadoorigem);
    }
}
