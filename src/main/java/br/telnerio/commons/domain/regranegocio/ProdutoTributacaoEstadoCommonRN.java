/*
 * Business rules for a product's per-state tax record, built on ProdutoTributacaoEstadoCommonDAO.
 * Most methods pass straight through to the DAO. validarObjeto adjusts and checks a record before
 * it is stored: it zeroes the NfceSat ICMS reduction rate when there is neither a special NfceSat
 * code nor substitution-tax, then checks both benefit ids through BeneficioFiscalRN. The lookup by
 * product and branch falls back to the lookup by product and state.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoTributacaoEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ProdutoTributacaoEstadoCommonRN extends AbstractRegraNegocio<ProdutoTributacaoEstado, ProdutoTributacaoEstadoCommonDAO> {

    /**
     * Eager singleton built with the no-argument constructor, so it always gets a new
     * ProdutoTributacaoEstadoCommonDAO; unlike the other rule classes in this package it is not
     * taken from PoolRegraNegocio.
     */
    private static final ProdutoTributacaoEstadoCommonRN instance = new ProdutoTributacaoEstadoCommonRN();

    public static ProdutoTributacaoEstadoCommonRN getInstance() {
        return instance;
    }

    public ProdutoTributacaoEstadoCommonRN() {
        super(new ProdutoTributacaoEstadoCommonDAO());
    }

    @Override
    public void validarObjeto(int operacao, ProdutoTributacaoEstado objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Operation code 2 skips both the rate reset and the benefit checks; every other code runs
        // them.
        if (operacao != 2) {
            // When no special NfceSat code is set, getTributacao must be non-null, because equals
            // is called on it.
            if (objeto.getTributacaoEspecialNfceSat() == null &&
                    !objeto.getTributacao().equals(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId())) {
                objeto.setAliquotaReducaoIcmsNfceSat(BigDecimal.ZERO);
            }
            // The regular benefit id and the Presu benefit id go through the same check in that
            // order, and the first one to throw stops the second.
            validarBeneficioFiscal(sessao, objeto, objeto.getIdBeneficioFiscal());
            validarBeneficioFiscal(sessao, objeto, objeto.getIdBeneficioFiscalPresu());
        }
    }

    private void validarBeneficioFiscal(Sessao sessao, ProdutoTributacaoEstado produto, Long idBeneficioFiscal) throws UnicoMensagemUsuarioException {
        // A null or zero id means no benefit is set, so nothing is checked.
        if (!Util.longNullOuZero(idBeneficioFiscal)) {
            // A set special NfceSat code takes priority: the benefit is checked against that CST.
            // Only when the code is null is it checked against the product's tributacao.
            if (produto.getTributacaoEspecialNfceSat() != null) {
                BeneficioFiscalRN.getInstance().validarBeneficioPorCST(sessao.getFilial(), idBeneficioFiscal,
                        produto.getTributacaoEspecialNfceSat(), null);
            } else {
                BeneficioFiscalRN.getInstance().validarBeneficioPorTributacaoPaf(sessao.getFilial(), idBeneficioFiscal,
                        produto.getTributacao(), null);
            }
        }
    }

    public ProdutoTributacaoEstadoCommonRN(ProdutoTributacaoEstadoCommonDAO dao) {
        super(dao);
    }

    public void excluirPorProduto(Sessao sessao, Long idProduto) {
        getDao().excluirPorProduto(sessao, idProduto);
    }

    /**
     * Procura a tributação do produto para a filial, se não existir usa a tributação do estado
     */
    public ProdutoTributacaoEstado buscarPorProdutoFilialEstado(Long idProduto, Long idFilial, Long idEstado) {
        ProdutoTributacaoEstado tributacao = getDao().buscarPorProdutoFilial(idProduto, idFilial);
        // A branch-specific record wins. The state record is read only when no branch record
        // exists, and the result is still null if neither exists.
        if (tributacao == null) {
            tributacao = getDao().buscarPorProdutoEstado(idProduto, idEstado);
        }
        return tributacao;
    }

    public ProdutoTributacaoEstado buscarPorProdutoFilial(Long idProduto, Long idFilial) {
        return getDao().buscarPorProdutoFilial(idProduto, idFilial);
    }

    public List<ProdutoTributacaoEstado> buscarListaPorProdutos(List<Long> idsProduto) {
        return getDao().buscarListaPorProdutoFilial(idsProduto);
    }

    public Map<Long, ProdutoTributacaoEstado> buscarMapProdutoEstado(Long idProduto) {
        return getDao().buscarMapProdutoEstado(idProduto);
    }

    public boolean isPossuiTributacaoPorEstado(Long idProduto) {
        return getDao().isPossuiTributacaoPorEstado(idProduto);
    }

}
