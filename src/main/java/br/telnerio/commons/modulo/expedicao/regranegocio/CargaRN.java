/*
 * Builds delivery loads and moves them through their states. Three searches turn query rows for
 * fiscal notes, point-of-sale operations and orders into load documents that hold only the
 * quantity not yet loaded. Each search groups rows by document id in a map, subtracts what
 * CargaItemRN reports as already loaded, drops items with no balance and documents left without
 * items, then sorts the result. The state methods reload the stored load, refuse to act unless its
 * status matches, and persist through the inherited alterar or gravar; closing and reopening also
 * pass before and after copies to gravaAuditoria. Other methods sum a load's value, collect
 * financial destination ids and build an electronic manifest from the notes' authorized XML.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCondutorVeiculo;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumentoHistoricoEntrega;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.CargaCommonRN;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.dao.CargaDAO;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rules for loads, layered on CargaCommonRN and bound to a CargaDAO. Callers are expected
 * to get the pooled instance through getInstance rather than construct their own.
 */
public class CargaRN
        extends CargaCommonRN {

    public CargaRN() {
        // Hands a CargaDAO to the parent, which is what makes the cast in getDao succeed.
        super(new CargaDAO());
    }

    public static CargaRN getInstance() {
        // Returns the instance kept by PoolRegraNegocio for this class. The other methods in this
        // class also go through it when they call sibling operations.
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaRN.class);
    }

    @Override
    public CargaDAO getDao() {
        // Narrows the inherited DAO to CargaDAO. This is safe here only because the constructor
        // always supplies one.
        return (CargaDAO) super.getDao();
    }

    /**
     * Lists the fiscal notes whose items still have a quantity left to load. The filial may be
     * null, in which case a null id is forwarded to the query. idIgnorados is only used when
     * counting what is already loaded, while idIgnorados2 and forcarAvanco go only to the item
     * query.
     */
    public List<CargaDocumento> buscarDadosParaCargaDeNotaFiscal(Long idEstabelecimento, Filial filialEntregaOuRenegociacao, TipoRetiradaEntregaItem tipoRetiradaEntregaItem, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, Long idGrupo, Long[] cidades, Long idRota, String cliente, Long idVendedor, String campoOrdenacao, String direcaoOrdenacao, List<Long> idIgnorados, List<Long> idIgnorados2, boolean forcarAvanco) {
        NotaFiscalItemRN notaFiscalItemRN = NotaFiscalItemRN.getInstance();
        Long idFilial = null;
        if (filialEntregaOuRenegociacao != null) {
            idFilial = filialEntregaOuRenegociacao.getId();
        }

        // Each row is one note item, so a note with three items arrives as three rows sharing the
        // same note id.
        List<MapResultSet> resultados = notaFiscalItemRN.buscarDadosEntregaRetirada(idEstabelecimento, idFilial, tipoRetiradaEntregaItem, dataEmissaoInicial, dataEmissaoFinal, idGrupo, cidades, idRota, cliente, idVendedor, campoOrdenacao, direcaoOrdenacao, idIgnorados2, forcarAvanco);

        // Keyed by note id so that later rows of the same note add items to the document created
        // by its first row.
        HashMap<Long, CargaDocumento> documentos = new HashMap<>();

        for (MapResultSet mapRes : resultados) {
            Long idNotaFiscal = (Long) mapRes.get(XorStringDecoderB.decode(""));
            Long idItemNotaFiscal = (Long) mapRes.get("");

            CargaDocumento cargaDocumento = documentos.get(idNotaFiscal);
            // Header fields are copied only from the first row seen for each note; later rows of
            // that note only contribute items.
            if (cargaDocumento == null) {
                cargaDocumento = new CargaDocumento();

                cargaDocumento.setNomeCliente((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdNotaFiscal(idNotaFiscal);
                cargaDocumento.setTipoCargaDocumento(TipoCargaDocumento.NOTA_FISCAL);
                cargaDocumento.setNumeroNotaFiscal((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setSerieNotaFiscal((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setValorDocumento((BigDecimal) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setDataDocumento((LocalDate) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNomeRotaEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setBairroEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setUfEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNomeCidadeEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                // A route id that Util.longNullOuZero flags is stored as null rather than kept as
                // is.
                cargaDocumento.setIdRotaEntrega(Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode(""))) ? null : (Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdCidadeEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdEstadoEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setCepEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setEnderecoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNumeroEnderecoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setComplementoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdCliente((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setTelefoneEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setCelularEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                // Initial stock location; it is replaced at the end when the document has
                // collected any locations from its items.
                cargaDocumento.setLocalEstoque((String) mapRes.get(XorStringDecoderB.decode("")));

                documentos.put(idNotaFiscal, cargaDocumento);
            }

            // saldo do item descontando o que ja foi carregado
            BigDecimal quantidade = ((BigDecimal) mapRes.get("")).setScale(((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue(), RoundingMode.HALF_EVEN);
            // The already-loaded quantity is summed across other loads of this note item, leaving
            // out the ids in idIgnorados. Example: 5.000 sold, 2 already loaded, scale 3, giving
            // 3.000 still to load.
            BigDecimal quantidadeGravada = CargaItemRN.getInstance().buscaQuantidadeJaCarregadaPorItemVenda(idNotaFiscal, idItemNotaFiscal, TipoCargaDocumento.NOTA_FISCAL, idIgnorados);
            // Rescaling after the subtraction keeps the balance at the item's own number of
            // decimal places, rounding half-even.
            quantidade = quantidade.subtract(quantidadeGravada).setScale(((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue(), RoundingMode.HALF_EVEN);

            // An item with a zero or negative balance is not added at all. Its document header
            // still exists, though, and is dropped later if it ends up empty.
            if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
                CargaItem cargaItem = new CargaItem();
                cargaItem.setIdNotaFiscalItem(idItemNotaFiscal);
                // Pending and quantity start out equal. baixarCarga later compares the two to
                // detect partial deliveries.
                cargaItem.setPendente(quantidade);
                cargaItem.setQuantidade(quantidade);
                cargaItem.setNomeProduto((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setCodigoProduto((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setReferenciaProduto((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setIdProduto((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setCodigoUnidadeMedida((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setIdUnidadeMedida((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setCasasDecimaisQuantidade((Integer) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setEmbalagem(mapRes.getBigDecimal(XorStringDecoderB.decode("")));
                cargaItem.setTipoKit((Integer) mapRes.get(XorStringDecoderB.decode("")));
                // The lot flag is true only when the column holds exactly 1.
                cargaItem.setPossuiLote(((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue() == 1);

                // The delivery branch is taken from one pair of columns when its id is not flagged
                // by Util.longNullOuZero, and from another pair otherwise.
                if (!Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode("")))) {
                    cargaItem.setIdFilialEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                    cargaItem.setNomeFilialEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                } else {
                    cargaItem.setIdFilialEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                    cargaItem.setNomeFilialEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                }

                // Each item with a non-empty location adds it to the document's list, so repeated
                // locations appear repeatedly.
                if (!Util.stringNullOrEmpty((String) mapRes.get(XorStringDecoderB.decode("")))) {
                    cargaDocumento.getLocaisEstoque().add((String) mapRes.get(XorStringDecoderB.decode("")));
                }

                cargaDocumento.getItens().add(cargaItem);
            }
        }

        List<CargaDocumento> listaDocumentos = Util.criarLista(documentos.values());

        // Removes notes whose items were all fully loaded already, so they are not offered again.
        listaDocumentos.removeIf(doc -> Util.listNullOrEmpty(doc.getItens()));
        // Orders the documents by passing the note id pair and then the note number pair to
        // Util.compararObjetos.
        listaDocumentos.sort((doc1, doc2) -> Util.compararObjetos(doc1.getIdNotaFiscal(), doc2.getIdNotaFiscal(), doc1.getNumeroNotaFiscal(), doc2.getNumeroNotaFiscal()));

        // Only documents that gathered at least one location get their single location field
        // rebuilt as the joined list.
        listaDocumentos.stream().filter((doc) -> {
            if (doc.getLocaisEstoque().size() > 0) {
                return true;
            }
            return false;
        }).forEach(doc -> {
            doc.setLocalEstoque(String.join(XorStringDecoderB.decode(""), doc.getLocaisEstoque()));
        });

        return listaDocumentos;
    }

    /**
     * Settles a closed load using the per-document statuses and histories the caller filled in on
     * pojo. It throws before writing anything if the stored load is missing or not FECHADA. A
     * partial-delivery error stops the loop, so documents already altered earlier in the loop stay
     * written.
     */
    public void baixarCarga(Carga pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        Carga banco = buscarPorId(pojo.getId());
        if (banco == null || !banco.getStatus().equals(StatusCarga.FECHADA)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Loads the stored items once and then filters them per document, instead of querying for
        // each document.
        List<CargaItem> listaItens = CargaItemRN.getInstance().buscarListaPorIdCarga(pojo.getId());
        for (CargaDocumento documento : pojo.getDocumentos()) {
            if (StatusCargaDocumento.ENTREGUE.equals(documento.getStatus())) {
                // Reads the document's status as currently stored. This must happen before the
                // alterar call below, because that call overwrites the stored status with the new
                // one.
                StatusCargaDocumento statusAnterior = EnumUtils.getPorId(StatusCargaDocumento.class, CargaDocumentoRN.getInstance().buscarValorPorID(documento.getId(), XorStringDecoderB.decode("")));

                // The check only runs when a document goes from NAO_ENTREGUE to ENTREGUE. Other
                // transitions are saved without looking at the items.
                if (StatusCargaDocumento.NAO_ENTREGUE.equals(statusAnterior)) {
                    List<CargaItem> listaItensCarga = listaItens.stream().filter(item -> item.getIdCargaDocumento().equals(documento.getId())).collect(Collectors.toList());

                    for (CargaItem item : listaItensCarga) {
                        // Rejects the change when any item still has pending below its loaded
                        // quantity. Example: quantidade 10 with pendente 7 fails, and the message
                        // shows both values.
                        if (item.getPendente().compareTo(item.getQuantidade()) < 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(XorStringDecoderB.decode("")).append(item.getCodigoProduto());
                            builder.append(XorStringDecoderB.decode("")).append(documento.getNumeroDocumento()).append(XorStringDecoderB.decode(""));
                            builder.append(Util.lineSeparator);
                            builder.append(XorStringDecoderB.decode("")).append(item.getQuantidade().toString());
                            builder.append(XorStringDecoderB.decode("")).append(item.getPendente()).append(XorStringDecoderB.decode(""));

                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), builder.toString());
                        }
                    }
                }
            }

            // Persists the document, including its new status, whether or not it went through the
            // check above.
            CargaDocumentoRN.getInstance().alterar(documento, sessao);
            if (documento.getHistorico() != null) {
                // Keeps at most one history per document by deleting the stored one before
                // inserting the new record.
                CargaDocumentoHistoricoEntrega historicoAntigo = CargaDocumentoHistoricoEntregaRN.getInstance().buscaCargaDocumentoHistorico(documento.getId());
                if (historicoAntigo != null) {
                    CargaDocumentoHistoricoEntregaRN.getInstance().excluir(historicoAntigo, sessao);
                }
                // The history date and the document link are set here, so the caller's values for
                // these two fields are not kept.
                documento.getHistorico().setData(DataHoraFactory.getData());
                documento.getHistorico().setIdCargaDocumento(documento.getId());

                CargaDocumentoHistoricoEntregaRN.getInstance().incluir(documento.getHistorico(), sessao);
            }
        }

        // Status BAIXADA is set only after every document has been saved without error.
        pojo.setStatus(StatusCarga.BAIXADA);
        alterar(pojo, sessao);

    }

    /**
     * Closes an open load. A load holding any order document is refused before the load is even
     * read; after that, only a load stored as ABERTA may be closed.
     */
    public void fecharCarga(Sessao sessao, Long idCarga) throws UnicoMensagemUsuarioException {
        if (CargaDocumentoRN.getInstance().possuiPedido(idCarga)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Carga pojo = buscarPorId(idCarga);
        if (pojo == null || !pojo.getStatus().equals(StatusCarga.ABERTA)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Takes a copy before changing the status so the audit receives the state both before and
        // after the change.
        Carga pojoAnterior = (Carga) pojo.clonar();
        pojo.setStatus(StatusCarga.FECHADA);
        alterar(pojo, sessao);

        gravaAuditoria(sessao, XorStringDecoderB.decode(""), 1, pojoAnterior, pojo);
    }

    /**
     * Rebuilds a load's documents after a fiscal note is recorded. Documents whose order id is
     * listed under key 18 of mapaAcoes are removed, and the documents found for the new note are
     * appended, then the whole load is saved through gravar.
     */
    public void atualizarCargaAposGravarNotaFiscal(Sessao sessao, Long idCarga, Long idNotaFiscal, Map<Integer, List<Long>> mapaAcoes) throws UnicoMensagemUsuarioException {
        List<Long> mapaAcaoPedido = mapaAcoes.get(18);

        List<CargaDocumento> listaDocumentos = CargaDocumentoCommonRN.getInstance().buscarListaPorIdCargaComItens(idCarga);

        // Only documents with an order id that Util.longNullOuZero does not flag can be removed;
        // note and operation documents always stay.
        listaDocumentos.removeIf((doc) -> !Util.longNullOuZero(doc.getIdPedido()) && mapaAcaoPedido.contains(doc.getIdPedido()));
        // All filters are null except the delivery type, and the new note's id goes in the
        // idIgnorados2 position. idIgnorados is null, so none of this load's own items are left
        // out of the already-loaded count.
        List<CargaDocumento> listaDocumentosNotas = getInstance().buscarDadosParaCargaDeNotaFiscal(null, null, TipoRetiradaEntregaItem.ENTREGA, null, null, null, null, null, null, null, null, null, null, Collections.singletonList(idNotaFiscal), false);
        listaDocumentos.addAll(listaDocumentosNotas);

        // The load is read fresh so that only its document list is replaced before saving.
        Carga cargaAtualizada = getInstance().buscarPorId(idCarga);
        cargaAtualizada.setDocumentos(listaDocumentos);

        getInstance().gravar(1, cargaAtualizada, sessao);
    }

    /**
     * Reopens a load stored as FECHADA or BAIXADA; a load that is already open, or any other
     * status, is refused. The stored copy serves as the audit's previous state, so no clone is
     * needed here.
     */
    public void abrirCarga(Carga pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        Carga banco = buscarPorId(pojo.getId());
        if (banco == null || !(banco.getStatus().equals(StatusCarga.FECHADA) || banco.getStatus().equals(StatusCarga.BAIXADA))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        pojo.setStatus(StatusCarga.ABERTA);
        alterar(pojo, sessao);
        gravaAuditoria(sessao, XorStringDecoderB.decode(""), 1, banco, pojo);
    }

    /**
     * Works like the fiscal note search but for point-of-sale operations, grouped by operation id.
     * filialEntregaOuRenegociacao must be non-null here because its id is read right away, and it
     * also serves as the fallback delivery branch.
     */
    public List<CargaDocumento> buscarDadosParaCargaDeOperacao(Long idEstabelecimento, Filial filialEntregaOuRenegociacao, TipoRetiradaEntregaItem tipoRetiradaEntregaItem, LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, Long idGrupo, Long[] cidades, Long idRota, String cliente, Long idVendedor, String campoOrdenacao, String direcaoOrdenacao, List<Long> idIgnorados) {
        ItemCommonRN itemRN = ItemCommonRN.getInstance();

        List<MapResultSet> resultados = itemRN.buscarDadosEntregaRetirada(idEstabelecimento, filialEntregaOuRenegociacao.getId(), tipoRetiradaEntregaItem, dataEmissaoInicial, dataEmissaoFinal, idGrupo, cidades, idRota, cliente, idVendedor, campoOrdenacao, direcaoOrdenacao);

        HashMap<Long, CargaDocumento> documentos = new HashMap<>();

        for (MapResultSet mapRes : resultados) {
            Long idOperacao = (Long) mapRes.get(XorStringDecoderB.decode(""));

            CargaDocumento cargaDocumento = documentos.get(idOperacao);
            if (cargaDocumento == null) {
                cargaDocumento = new CargaDocumento();

                // The client name comes from the first name column when it has text; otherwise it
                // falls back to a second column.
                if (!Util.stringNullOrEmpty((String) mapRes.get(XorStringDecoderB.decode("")))) {
                    cargaDocumento.setNomeCliente((String) mapRes.get(XorStringDecoderB.decode("")));
                } else {
                    cargaDocumento.setNomeCliente((String) mapRes.get(XorStringDecoderB.decode("")));
                }

                cargaDocumento.setIdOperacao(idOperacao);
                cargaDocumento.setTipoCargaDocumento(TipoCargaDocumento.PDV);
                cargaDocumento.setValorDocumento((BigDecimal) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setDataDocumento((LocalDate) mapRes.get(""));
                cargaDocumento.setNomeRotaEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setBairroEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setUfEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNomeCidadeEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdRotaEntrega(Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode(""))) ? null : (Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdCidadeEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdEstadoEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setCepEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setEnderecoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNumeroEnderecoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setComplementoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setTelefoneEntrega((String) mapRes.get(XorStringDecoderB.decode("")));

                // The client id is set only when Util.longNullOuZero does not flag it, so
                // otherwise it stays at whatever CargaDocumento starts with.
                if (!Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode("")))) {
                    cargaDocumento.setIdCliente((Long) mapRes.get(XorStringDecoderB.decode("")));
                }

                // When this flag column equals 1, the number and complement come from text
                // columns, and the complement column depends on whether the trimmed model matches
                // CUPOM_FISCAL_SAT. Any other flag value makes both come from integer columns
                // turned into text.
                if (((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue() == 1) {
                    cargaDocumento.setNumeroOperacao((String) mapRes.get(XorStringDecoderB.decode("")));
                    if (((String) mapRes.get(XorStringDecoderB.decode(""))).trim().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
                        cargaDocumento.setComplementoOperacao((String) mapRes.get(XorStringDecoderB.decode("")));
                    } else {
                        cargaDocumento.setComplementoOperacao((String) mapRes.get(XorStringDecoderB.decode("")));
                    }
                } else {
                    cargaDocumento.setNumeroOperacao(((Integer) mapRes.get(XorStringDecoderB.decode(""))).toString());
                    cargaDocumento.setComplementoOperacao(((Integer) mapRes.get(XorStringDecoderB.decode(""))).toString());
                }

                documentos.put(idOperacao, cargaDocumento);
            }

            Long idItemVenda = (Long) mapRes.get(XorStringDecoderB.decode(""));

            BigDecimal quantidade = ((BigDecimal) mapRes.get("")).setScale(((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue(), RoundingMode.HALF_EVEN);
            // Same balance rule as for notes, but counted against PDV-type documents using the
            // operation and item ids.
            BigDecimal quantidadeGravada = CargaItemRN.getInstance().buscaQuantidadeJaCarregadaPorItemVenda(idOperacao, idItemVenda, TipoCargaDocumento.PDV, idIgnorados);
            quantidade = quantidade.subtract(quantidadeGravada).setScale(((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue(), RoundingMode.HALF_EVEN);

            // Unlike the note search, rows with no balance are skipped before any item is built.
            if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            CargaItem cargaItem = new CargaItem();
            cargaItem.setIdItem(idItemVenda);
            cargaItem.setPendente(quantidade);
            cargaItem.setQuantidade(quantidade);
            cargaItem.setNomeProduto((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setCodigoProduto((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setReferenciaProduto((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setIdProduto((Long) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setCodigoUnidadeMedida((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setIdUnidadeMedida((Long) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setCasasDecimaisQuantidade((Integer) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setEmbalagem(mapRes.getBigDecimal(XorStringDecoderB.decode("")));
            cargaItem.setTipoKit((Integer) mapRes.get(XorStringDecoderB.decode("")));

            // Uses the row's branch when its id is not flagged; otherwise the passed filial's id
            // and full corporate name are used.
            if (!Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode("")))) {
                cargaItem.setIdFilialEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setNomeFilialEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
            } else {
                cargaItem.setIdFilialEntrega(filialEntregaOuRenegociacao.getId());
                cargaItem.setNomeFilialEntrega(filialEntregaOuRenegociacao.getRazaoSocialCompleta());
            }

            cargaDocumento.getItens().add(cargaItem);
        }

        List<CargaDocumento> listaDocumentos = Util.criarLista(documentos.values());
        listaDocumentos.removeIf(doc -> Util.listNullOrEmpty(doc.getItens()));
        // Sorts by date first and then by number, passing the pairs as doc1 then doc2.
        listaDocumentos.sort((doc1, doc2) -> Util.compararObjetos(doc1.getDataDocumento(), doc2.getDataDocumento(), doc1.getNumeroDocumento(), doc2.getNumeroDocumento()));
        return listaDocumentos;
    }

    /**
     * Lists orders with items still to load. The available balance comes from DavItemBaixaCommonRN
     * rather than straight from the row. filialEntregaOuRenegociacao must be non-null, because its
     * id feeds the query and it is the last fallback branch.
     */
    public List<CargaDocumento> buscarDadosParaCargaDePedidos(Long idEstabelecimento, Filial filialEntregaOuRenegociacao, TipoRetiradaEntregaItem tipoRetiradaEntregaItem, LocalDateTime dataEspecificacao1, LocalDateTime dataEspecificacao2, Long idGrupo, Long[] cidades, Long idRota, String cliente, Long idVendedor, String campoOrdenacao, Long idTipoCobranca, List<Long> idIgnorados, LocalDate prazoInicial, LocalDate prazoFinal) {
        PedidoItemCommonRN pedidoItemRN = PedidoItemCommonRN.getInstance();

        List<MapResultSet> resultados = pedidoItemRN.buscarDadosEntregaRetiradaPedidos(idEstabelecimento, filialEntregaOuRenegociacao.getId(), tipoRetiradaEntregaItem, dataEspecificacao1, dataEspecificacao2, idGrupo, cidades, idRota, cliente, idVendedor, campoOrdenacao, idTipoCobranca, prazoInicial, prazoFinal);

        HashMap<Long, CargaDocumento> documentos = new HashMap<>();

        for (MapResultSet mapRes : resultados) {
            Long idPedido = (Long) mapRes.get(XorStringDecoderB.decode(""));

            CargaDocumento cargaDocumento = documentos.get(idPedido);
            if (cargaDocumento == null) {
                // The order id is set on the document right away, and the remaining header fields
                // are copied from this first row only.
                cargaDocumento = new CargaDocumento();
                cargaDocumento.setIdPedido(idPedido);

                cargaDocumento.setNumeroPedido((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNomeCliente((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setTipoCargaDocumento(TipoCargaDocumento.PEDIDO_FATURAMENTO);
                cargaDocumento.setDataDocumento((LocalDate) mapRes.get(""));
                cargaDocumento.setIdRotaEntrega(Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode(""))) ? null : (Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNomeRotaEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setBairroEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setUfEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNomeCidadeEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdCidadeEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdEstadoEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setCepEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setEnderecoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setNumeroEnderecoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setComplementoEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setIdCliente((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setTelefoneEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setCelularEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
                cargaDocumento.setValorDocumento((BigDecimal) mapRes.get(""));
                cargaDocumento.setLocalEstoque((String) mapRes.get(XorStringDecoderB.decode("")));

                documentos.put(idPedido, cargaDocumento);
            }

            Long idPedidoItem = (Long) mapRes.get(XorStringDecoderB.decode(""));

            BigDecimal qtdeAtendidaBanco = (BigDecimal) mapRes.get("");
            // The balance is computed from the order item id and the attended quantity stored on
            // the row. It is scaled to the item's decimals before and after the already-loaded
            // quantity is subtracted.
            BigDecimal quantidade = DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(idPedidoItem, qtdeAtendidaBanco).setScale(((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue(), RoundingMode.HALF_EVEN);
            BigDecimal quantidadeGravada = CargaItemRN.getInstance().buscaQuantidadeJaCarregadaPorItemVenda(idPedido, idPedidoItem, TipoCargaDocumento.PEDIDO_FATURAMENTO, idIgnorados);
            quantidade = quantidade.subtract(quantidadeGravada).setScale(((Integer) mapRes.get(XorStringDecoderB.decode(""))).intValue(), RoundingMode.HALF_EVEN);

            if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            // A minimal PedidoItem carrying only the id and variation text is enough to ask
            // PedidoItemRN for the remaining variation balance.
            PedidoItem pedidoItem = new PedidoItem();
            pedidoItem.setId(idPedidoItem);
            pedidoItem.setVariacoes((String) mapRes.get(XorStringDecoderB.decode("")));

            String variacoes = PedidoItemRN.getInstance().buscaSaldoVariacaoItemPedido(pedidoItem);

            CargaItem cargaItem = new CargaItem();
            cargaItem.setIdPedidoItem(idPedidoItem);
            cargaItem.setPendente(quantidade);
            cargaItem.setQuantidade(quantidade);
            cargaItem.setNomeProduto((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setCodigoProduto((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setReferenciaProduto((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setIdProduto((Long) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setCodigoUnidadeMedida((String) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setIdUnidadeMedida((Long) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setEmbalagem(mapRes.getBigDecimal(XorStringDecoderB.decode("")));
            cargaItem.setCasasDecimaisQuantidade((Integer) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setTipoKit((Integer) mapRes.get(XorStringDecoderB.decode("")));
            cargaItem.setVariacoesItemPedido(variacoes);
            // The same variation balance fills both fields, mirroring how pendente and quantidade
            // start out equal.
            cargaItem.setVariacoesItemPedidoSaldo(variacoes);

            // The delivery branch is chosen from the first row branch that is not flagged, then a
            // second one, and finally the passed filial.
            if (!Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode("")))) {
                cargaItem.setIdFilialEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setNomeFilialEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
            } else if (!Util.longNullOuZero((Long) mapRes.get(XorStringDecoderB.decode("")))) {
                cargaItem.setIdFilialEntrega((Long) mapRes.get(XorStringDecoderB.decode("")));
                cargaItem.setNomeFilialEntrega((String) mapRes.get(XorStringDecoderB.decode("")));
            } else {
                cargaItem.setIdFilialEntrega(filialEntregaOuRenegociacao.getId());
                cargaItem.setNomeFilialEntrega(filialEntregaOuRenegociacao.getRazaoSocialCompleta());
            }

            if (!Util.stringNullOrEmpty((String) mapRes.get(XorStringDecoderB.decode("")))) {
                cargaDocumento.getLocaisEstoque().add((String) mapRes.get(XorStringDecoderB.decode("")));
            }

            cargaDocumento.getItens().add(cargaItem);
        }

        List<CargaDocumento> listaDocumentos = Util.criarLista(documentos.values());

        listaDocumentos.removeIf(doc -> Util.listNullOrEmpty(doc.getItens()));
        // The arguments are swapped here (doc2 before doc1) compared with the other two searches,
        // which reverses the order the comparison produces.
        listaDocumentos.sort((doc1, doc2) -> Util.compararObjetos(doc2.getDataDocumento(), doc1.getDataDocumento(), doc2.getNumeroDocumento(), doc1.getNumeroDocumento()));

        listaDocumentos.stream().filter((doc) -> {
            if (doc.getLocaisEstoque().size() > 0) {
                return true;
            }
            return false;
        }).forEach(doc -> {
            doc.setLocalEstoque(String.join(XorStringDecoderB.decode(""), doc.getLocaisEstoque()));
        });

        return listaDocumentos;
    }

    /**
     * Gathers the ids of the financial destinations tied to a load's documents. A flagged load id
     * returns an empty list without any query.
     */
    public List<Long> getIdsDocumentosFinanceiroCarga(Long idCarga) {
        List<Long> ids = new ArrayList<>();
        EventoFinanceiro financeiro = null;
        if (!Util.longNullOuZero(idCarga)) {
            List<CargaDocumento> listaDocumentos = CargaDocumentoRN.getInstance().buscarListaPorIdCarga(idCarga);
            for (CargaDocumento documento : listaDocumentos) {
                // Note documents are looked up by note id with origin code 2, and PDV documents by
                // operation id with origin code 1. Documents of other types trigger no lookup.
                if (TipoCargaDocumento.NOTA_FISCAL.equals(documento.getTipoCargaDocumento())) {
                    financeiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(
                            documento.getIdNotaFiscal(), 2);
                } else if (TipoCargaDocumento.PDV.equals(documento.getTipoCargaDocumento())) {
                    financeiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(
                            documento.getIdOperacao(), 1);
                }

                // Only contributes when an event exists and has a destination list; every
                // destination's id is appended, duplicates included.
                if (financeiro != null && financeiro.getListaDestinos() != null) {
                    ids.addAll(financeiro.getListaDestinos().stream()
                            .map(FinanceiroDado::getId)
                            .collect(Collectors.toList()));
                }
            }
        }
        return ids;
    }

    /**
     * Returns the load's value as the sum of three totals: its notes, its orders and its
     * operations. A load with no documents returns zero without running any query.
     */
    public BigDecimal buscaValorCarga(Carga carga) {
        List<Long> idsNotaFiscal = new ArrayList<>();
        List<Long> idsPedido = new ArrayList<>();
        List<Long> idsDavDevolucao = new ArrayList<>();
        List<CargaDocumento> documentos = CargaDocumentoRN.getInstance().buscarListaPorIdCarga(carga.getId());

        // A document can fill more than one list when it carries more than one of these ids.
        for (CargaDocumento documento : documentos) {
            if (!Util.longNullOuZero(documento.getIdNotaFiscal())) {
                idsNotaFiscal.add(documento.getIdNotaFiscal());
            }
            if (!Util.longNullOuZero(documento.getIdPedido())) {
                idsPedido.add(documento.getIdPedido());
            }
            if (!Util.longNullOuZero(documento.getIdOperacao())) {
                idsDavDevolucao.add(documento.getIdOperacao());
            }
        }

        BigDecimal totalGeral = BigDecimal.ZERO;

        // calcula pela soma das notas
        if (!idsNotaFiscal.isEmpty()) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia("", ""));
            select.add(new Condicao("", Operador.CONTIDO_EM, idsNotaFiscal.toArray(new Long[0])));

            Sql sql;
            // The loop runs the query once and then adds each result row's sum. The cursor is
            // closed after the loop.
            for (sql = new Sql(select), sql.executaQuery(); sql.next(); ) {
                totalGeral = totalGeral.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
            sql.close();
        }

        // calcula pela soma dos pedidos
        if (!idsPedido.isEmpty()) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(Funcao.SUM, "", ""));
            select.add(new Referencia("", ""));
            select.add(new Condicao("", Operador.CONTIDO_EM, idsPedido.toArray(new Long[0])));

            Sql sqlSaida;
            for (sqlSaida = new Sql(select), sqlSaida.executaQuery(); sqlSaida.next(); ) {
                totalGeral = totalGeral.add(sqlSaida.getBigDecimal(""));
            }
            sqlSaida.close();
        }

        // calcula pela soma das operacoes
        if (!idsDavDevolucao.isEmpty()) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia("", ""));
            select.add(new Condicao("", Operador.CONTIDO_EM, idsDavDevolucao.toArray(new Long[0])));

            Sql sqlSaida;
            for (sqlSaida = new Sql(select), sqlSaida.executaQuery(); sqlSaida.next(); ) {
                totalGeral = totalGeral.add(sqlSaida.getBigDecimal(XorStringDecoderB.decode("")));
            }
            sqlSaida.close();
        }

        return totalGeral;
    }

    /**
     * Builds an electronic manifest from the authorized XML of each given document's fiscal note,
     * then fills in the driver and the main vehicle taken from the load. Every document must have
     * a note id whose note can be found, since each is loaded without a null check.
     */
    public ManifestoDocumento gerarMDFe(Long idCarga, List<CargaDocumento> listaDocumentos) throws UnicoMensagemUsuarioException {
        List<String> listaXML = new ArrayList<>();

        for (CargaDocumento cargaDocumento : listaDocumentos) {
            String xml = Util.byteArrayToString(NotaFiscalRN.getInstance().buscarPorId(cargaDocumento.getIdNotaFiscal()).getArquivoXmlAutorizada());
            listaXML.add(xml);
        }

        // The list can only be empty when no documents were passed in, and that case is refused
        // before any manifest is generated.
        if (Util.listNullOrEmpty(listaXML)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        ManifestoDocumento mdfe = ManifestoDocumentoCommonRN.getInstance().gerarManifestoComXML(listaXML, false);

        // Reads stored values of the load in a single lookup; the driver and vehicle ids below are
        // taken from this map.
        Map<?, ?> resultados = getInstance().buscarValoresPorID(
                idCarga, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        ManifestoCondutorVeiculo condutorVeiculo = new ManifestoCondutorVeiculo();
        condutorVeiculo.setIdMotorista((Long) resultados.get(XorStringDecoderB.decode("")));
        // The driver's name is looked up through EntidadeRN using an id read from the same map.
        condutorVeiculo.setNomeMotorista((String) EntidadeRN.getInstance().buscarValorPorID((Long) resultados.get(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        mdfe.setIdVeiculoPrincipal((Long) resultados.get(XorStringDecoderB.decode("")));
        // The manifest always ends up with exactly one driver.
        mdfe.setCondutores(Collections.singletonList(condutorVeiculo));

        return mdfe;
    }

    /**
     * Throws only when the load has documents, is not BAIXADA, and none of its documents has a
     * history. A load with no documents, a settled load, or any single history lets it pass.
     */
    public void validaExibicaoHistorico(Long idCarga) throws UnicoMensagemUsuarioException {
        List<CargaDocumento> listaDocumentos = CargaDocumentoCommonRN.getInstance().buscarListaPorIdCarga(idCarga);
        if (!Util.listNullOrEmpty(listaDocumentos)
                && !StatusCarga.BAIXADA.getId().equals(getInstance().buscarValorPorID(idCarga, XorStringDecoderB.decode("")))
                && listaDocumentos.stream().noneMatch((doc) -> (doc.getHistorico() != null))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Writes the audit only when AuditoriaRegistroCommonRN reports auditing enabled; otherwise the
     * call does nothing.
     */
    public void gravaAuditoria(Sessao usuarioLogado, String pChaveTitulo, int pOperacao, Carga pojoAnterior, Carga pojoAtual) throws UnicoMensagemUsuarioException {
        if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
            GravarAuditoriaUsuario.getInstance().gravar(usuarioLogado, pChaveTitulo, pOperacao, pojoAnterior, pojoAtual);
        }
    }

}
