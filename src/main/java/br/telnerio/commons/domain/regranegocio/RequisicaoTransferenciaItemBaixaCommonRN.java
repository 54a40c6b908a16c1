/*
 * Business rules for movement records of transfer requisition items. Each record ties an item to a
 * TipoMovimento, a fiscal-note item, a purchase-requisition item, a quantity and variation text.
 * New records go through incluir, and queries and some deletions go straight to the DAO. Deletion
 * by purchase-requisition item instead loads each matching record and removes it through excluir
 * one by one. Quantity lookups accept either a single item id or a list, the single form wrapping
 * the id in a one-element list.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RequisicaoTransferenciaItemBaixaCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItemBaixa;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class RequisicaoTransferenciaItemBaixaCommonRN extends AbstractRegraNegocio<RequisicaoTransferenciaItemBaixa, RequisicaoTransferenciaItemBaixaCommonDAO> {
	
    public RequisicaoTransferenciaItemBaixaCommonRN() {
        super(new RequisicaoTransferenciaItemBaixaCommonDAO());
    }

    public RequisicaoTransferenciaItemBaixaCommonRN(RequisicaoTransferenciaItemBaixaCommonDAO dao) {
        super(dao);
    }
    
    public List<RequisicaoTransferenciaItemBaixa> buscaMovimentacoesPorItemRequisicao(TipoMovimento tipo, Long idItemRequisicao, boolean buscaSomenteAtivos) {
        return getDao().buscaMovimentacoesPorItemRequisicao(tipo, idItemRequisicao, buscaSomenteAtivos);
    }
    
    /**
     * Builds the record from the arguments as given, with no checks in this method, and persists
     * it with incluir in the given session.
     */
    public void incluirLancamentoEntradaSaida(Sessao sessao, Long idRequisicaoTransferenciaItem, TipoMovimento tipoMovimento, 
    		Long idNotaFiscalItem, Long IdRequisicaoCompraItem, BigDecimal qtide, String variacoes) throws UnicoMensagemUsuarioException {
        RequisicaoTransferenciaItemBaixa baixa = new RequisicaoTransferenciaItemBaixa();        
        baixa.setIdRequisicaoTransferenciaItem(idRequisicaoTransferenciaItem);
        baixa.setTipoMovimento(tipoMovimento);
        baixa.setIdNotaFiscalItem(idNotaFiscalItem);
        baixa.setIdRequisicaoCompraItem(IdRequisicaoCompraItem);
        baixa.setQuantidade(qtide);       
        baixa.setVariacoes(variacoes);
        incluir(baixa, sessao);
    }
    
    /**
     * A null list is ignored. For each id, the DAO query by purchase-requisition item supplies the
     * records, and each one is deleted individually through excluir, whereas the excluiBaixaPor
     * methods below hand the whole deletion to the DAO.
     */
    public void excluirBaixasPorIdsItensRequisicaoCompra(Sessao sessao, List<Long> listaIdItensRequisicao) throws UnicoMensagemUsuarioException {
        if (listaIdItensRequisicao != null) {
            for (Long idItemRequisicao : listaIdItensRequisicao) {
            	List<RequisicaoTransferenciaItemBaixa> baixas = getDao().buscaListaPorIdRequisicaoCompraItem(idItemRequisicao);
                if (!Util.listNullOrEmpty(baixas)) {
                    for (RequisicaoTransferenciaItemBaixa baixa : baixas) {
                        excluir(baixa, sessao);
                    }
                }
            }
        }        
    }

    /**
     * buscaSomenteAtivos must not be null, since it is unboxed; the id is wrapped in a fixed-size
     * single-element list and passed to the list overload.
     */
    public BigDecimal buscaQuantidadePorItemRequisicao(TipoMovimento tipoMovimento, Long idItemRequisicao, Boolean buscaSomenteAtivos) {
        return buscaQuantidadePorItemRequisicao(tipoMovimento, Arrays.asList(idItemRequisicao), buscaSomenteAtivos.booleanValue());
    }
    
    public BigDecimal buscaQuantidadePorItemRequisicao(TipoMovimento tipoMovimento, List<Long> idsItemRequisicao, boolean buscaSomenteAtivos) {
        return getDao().buscaQuantidadePorItemRequisicao(tipoMovimento, idsItemRequisicao, buscaSomenteAtivos);
    }
    
    /**
     * Passes the deletion straight to the DAO with the session, without going through excluir of
     * this class.
     */
    public void excluiBaixaPorIdNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem) {
        getDao().excluiBaixaPorIdNotaFiscalItem(sessao,  idNotaFiscalItem);
    }
    
    public void excluiBaixaPorIdRequisicaoTransferenciaItem(Sessao sessao, Long idRequisicaoTransferenciaItem) {
        getDao().excluiBaixaPorIdRequisicaoTransferenciaItem(sessao,  idRequisicaoTransferenciaItem);
    }
    
    public static RequisicaoTransferenciaItemBaixaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaItemBaixaCommonRN.class);
    } 
 }
