/*
 * Business rules for transfer requisitions and their items. It builds listing grids filtered by
 * the session's branch, and it saves or deletes a requisition header together with its items
 * through RequisicaoTransferenciaItemCommonRN, in a fixed order for each operation. It also
 * derives each requisition's status from the quantities on its items. The status recalculation
 * starts from a list of item ids, reaches every requisition those items belong to, and writes the
 * new status back with alterar. Shared instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RequisicaoTransferenciaCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaItemRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class RequisicaoTransferenciaCommonRN  extends AbstractRegraNegocio<RequisicaoTransferencia, RequisicaoTransferenciaCommonDAO> {
	
    /**
     * The default constructor creates its own DAO, while the second constructor lets a caller
     * supply one.
     */
    public RequisicaoTransferenciaCommonRN() {
        super(new RequisicaoTransferenciaCommonDAO());
    }

    public RequisicaoTransferenciaCommonRN(RequisicaoTransferenciaCommonDAO dao) {
        super(dao);
    }    

    /**
     * Main listing grid with six columns, the first with width 0 and the flag false and the rest
     * with the flag true. The default condition keeps only rows matching the id of the session's
     * branch, so sessao.getFilial() must not be null.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0	, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        GridControler grid = new GridControler(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        return grid;
    } 
    
    /**
     * Same base as getGrid without its last column, with checkbox selection enabled. It adds an
     * extra reference and a condition that excludes rows whose status equals FATURADO, compared by
     * its integer id, and the default branch condition still applies.
     */
    public GridControler getGridAtendimento(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0	, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        GridControler grid = new GridControler(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.setUsarCheckbox(true);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        grid.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusRequisicaoTransferencia.FATURADO.getId().intValue()));
        return grid;
    }
    
    @Override
    public void excluir(RequisicaoTransferencia transferencia, Sessao sessao) throws UnicoMensagemUsuarioException {
    	// The transaction check comes before both deletions: the header is removed first, then
    	// every item that references its id.
    	verificaInicioTransacao();
        super.excluir(transferencia, sessao);
        RequisicaoTransferenciaItemCommonRN.getInstance().excluirPorIdRequisicaoTransferencia(sessao, transferencia.getId());        
    } 
    
    /**
     * Returns the new id only for inclusion (0). Alteration (1) and deletion (2) return null, and
     * any other operacao value changes nothing and also returns null.
     */
    @Override
    public Long gravar(int operacao, RequisicaoTransferencia requisicao, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long id;
        // 0 = inclusão, 1 = alteração, 2 = exclusão
        if (operacao == 0) {
            // A new requisition always starts ABERTO, whatever status the caller set. A missing or
            // zero code is taken from getCodigoUnicoLong, and a missing or zero branch is taken
            // from the session.
            requisicao.setStatus(StatusRequisicaoTransferencia.ABERTO);
            if (Util.longNullOuZero(requisicao.getCodigo())) {
                requisicao.setCodigo(getCodigoRequisicaoTransferencia(sessao));
            }
            if (Util.longNullOuZero(requisicao.getIdFilial())) {
                requisicao.setIdFilial(sessao.getFilial().getId());
            }
            // The header is saved first, and the items are then written with the id returned here.
            id = super.gravar(operacao, requisicao, sessao);
            RequisicaoTransferenciaItemCommonRN.getInstance().gravarItens(sessao, requisicao.getItens(), id);

            return id;
        } else if (operacao == 1) {
            // Alteration replaces the items wholesale: old items are deleted before the header is
            // saved and the current getItens() list is written again, so items absent from that
            // list are gone afterwards.
            RequisicaoTransferenciaItemCommonRN.getInstance().excluirPorIdRequisicaoTransferencia(sessao, requisicao.getId());
            super.gravar(operacao, requisicao, sessao);
            RequisicaoTransferenciaItemCommonRN.getInstance().gravarItens(sessao, requisicao.getItens(), requisicao.getId());
        } else if (operacao == 2) {
            // Items are deleted here, and excluir deletes by the same id again after removing the
            // header.
            RequisicaoTransferenciaItemCommonRN.getInstance().excluirPorIdRequisicaoTransferencia(sessao, requisicao.getId());
            excluir(requisicao, sessao);
        }
        return null;
    }
    
    /**
     * Asks the DAO for the next code within the given branch; gravar uses the session-based
     * overload below instead.
     */
    public Long getCodigoRequisicaoTransferencia(Long idFilial) {
        return getDao().getProximoCodigoRequisicaoTransferenciaPorFilial(idFilial);
    }

    public Long getCodigoRequisicaoTransferencia(Sessao sessao) {
        return getCodigoUnicoLong(sessao);
    }
    
    /**
     * Starts from item ids, not requisition ids. Each id is loaded, the distinct parent
     * requisition ids are collected, and all items of each of those requisitions are loaded again,
     * so the status reflects the whole requisition rather than only the items passed in. An empty
     * or unmatched id list leaves the map empty, and nothing is updated.
     */
    public void atualizarStatusRequisicaoTransferencia(Sessao sessao, List<Long> itensRequisicao) throws UnicoMensagemUsuarioException {
    	List<RequisicaoTransferenciaItem> itensRequisicaoTodos = new ArrayList<>();
        List<Long> requisicoesIds = null;
        List<RequisicaoTransferenciaItem> itensListRequisicao = (List<RequisicaoTransferenciaItem>) RequisicaoTransferenciaItemRN.getInstance().buscarListaPorIds(itensRequisicao);

        if (!Util.listNullOrEmpty(itensListRequisicao)) {
        	requisicoesIds = itensListRequisicao.stream().map(RequisicaoTransferenciaItem::getIdRequisicaoTransferencia).distinct().collect(Collectors.toList());
        }
        if (!Util.listNullOrEmpty(requisicoesIds)) {
            for (Long idRequisicao : requisicoesIds) {
            	itensRequisicaoTodos.addAll(RequisicaoTransferenciaItemRN.getInstance().buscarListaPorIdRequisicaoTransferencia(sessao, idRequisicao, true));
            }
        }
        Map<Long, List<RequisicaoTransferenciaItem>> itensAgrupadosPorRequisicao =
        		itensRequisicaoTodos.stream().collect(Collectors.groupingBy(RequisicaoTransferenciaItem::getIdRequisicaoTransferencia));

        for (Map.Entry<Long, List<RequisicaoTransferenciaItem>> entry : itensAgrupadosPorRequisicao.entrySet()) {
            Long idRequisicao = entry.getKey();
            List<RequisicaoTransferenciaItem> itensPorRequisicao = entry.getValue();

            // The flags below compare each item's quantidade with its quantidadeAtendida and
            // quantidadeRequisitadaItem, across all items of one requisition.
            boolean todosQuantidadeAtendidoERequisitadoItemZero = itensPorRequisicao
                    .stream()
                    .allMatch(item -> item.getQuantidadeAtendida().compareTo(BigDecimal.ZERO) == 0 &&
                            item.getQuantidadeRequisitadaItem().compareTo(BigDecimal.ZERO) == 0);

            boolean todosItensCompletamenteAtendidos = itensPorRequisicao
                    .stream()
                    .allMatch(item -> item.getQuantidadeAtendida().compareTo(item.getQuantidade()) >= 0 &&
                            Util.bigDecimalNullOrZero(item.getQuantidadeRequisitadaItem()));

            boolean todosItensCompletamenteRequisitados = itensPorRequisicao
                    .stream()
                    .allMatch(item -> item.getQuantidadeRequisitadaItem().compareTo(item.getQuantidade()) >= 0
                            && Util.bigDecimalNullOrZero(item.getQuantidadeAtendida()));
            
            boolean algumItemComQuantidadeAtendidaMaiorQueZero = itensPorRequisicao
                    .stream()
                    .anyMatch(item -> item.getQuantidadeAtendida().compareTo(BigDecimal.ZERO) > 0);

            boolean algumItemComQuantidadeRequisitadaItemMaiorQueZero = itensPorRequisicao
                    .stream()
                    .anyMatch(item -> item.getQuantidadeRequisitadaItem().compareTo(BigDecimal.ZERO) > 0);
            
            // True when, for each item, atendida plus requisitada reaches the quantity; for
            // example, quantidade 10, atendida 4 and requisitada 6 gives 10 <= 10.
            boolean todosItensTotalmenteProcessados = itensPorRequisicao.stream()
            	    .allMatch(item -> item.getQuantidade().compareTo(
            	    	item.getQuantidadeAtendida().add(item.getQuantidadeRequisitadaItem())) <= 0);

            StatusRequisicaoTransferencia statusRequisicaoTransferencia = null;
            
            if( todosQuantidadeAtendidoERequisitadoItemZero ) {
            	statusRequisicaoTransferencia = StatusRequisicaoTransferencia.ABERTO;
            }else if (todosItensCompletamenteAtendidos) {
            	statusRequisicaoTransferencia = StatusRequisicaoTransferencia.FATURADO;
            } else if (todosItensCompletamenteRequisitados) {
            	statusRequisicaoTransferencia = StatusRequisicaoTransferencia.REQUISICAO_GERADA;
            } else if (todosItensTotalmenteProcessados) {
            	statusRequisicaoTransferencia = StatusRequisicaoTransferencia.FATURADO_PARCIAL_REQUISICAO_GERADA;
            } else if (algumItemComQuantidadeAtendidaMaiorQueZero && algumItemComQuantidadeRequisitadaItemMaiorQueZero) {
            	statusRequisicaoTransferencia = StatusRequisicaoTransferencia.FATURADO_PARCIAL_REQUISICAO_GERADA_PARCIAL;
            } else if (algumItemComQuantidadeAtendidaMaiorQueZero) {
            	statusRequisicaoTransferencia = StatusRequisicaoTransferencia.FATURADO_PARCIAL;
            }  else if (algumItemComQuantidadeRequisitadaItemMaiorQueZero) {
            	statusRequisicaoTransferencia = StatusRequisicaoTransferencia.REQUISICAO_GERADA_PARCIAL;
            }
            
            // The header is reloaded by id and saved only when it still exists.
            RequisicaoTransferencia requisicao = buscarPorId(idRequisicao);
            if (requisicao != null) {
            	requisicao.setStatus(statusRequisicaoTransferencia);
                alterar(requisicao, sessao);
            }
        }
    }
    
    /**
     * Obtains the instance from PoolRegraNegocio rather than constructing one.
     */
    public static RequisicaoTransferenciaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaCommonRN.class);
    }   
    
    /**
     * Forces FATURADO regardless of item quantities; a null or zero id, or an id with no record,
     * does nothing.
     */
    public void marcarComoFaturado(Sessao sessao, Long idRequisicao) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(idRequisicao)) {
        	RequisicaoTransferencia requisicao = getDao().buscarPorId(idRequisicao);
            if (requisicao != null) {
            	requisicao.setStatus(StatusRequisicaoTransferencia.FATURADO);
            	// Existing observation text is kept, and a line break separates it from the
            	// appended fixed text and session user. With no prior observation, only the new
            	// text is stored.
            	String obs = "";
            	if (!Util.stringNullOrEmpty(requisicao.getObservacao())) {
                    obs = requisicao.getObservacao() + Util.newLine();
                }
            	requisicao.setObservacao(obs + XorStringDecoderB.decode("") + sessao.getUsuario());

                alterar(requisicao, sessao);
            }
        }
    }
 }
