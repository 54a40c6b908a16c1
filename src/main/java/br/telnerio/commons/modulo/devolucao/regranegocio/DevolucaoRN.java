/*
 * Builds return (Devolucao) records from a fiscal note or from a PDV operation, changes their
 * balance and status as payments consume or release them, and assembles traceability lists around
 * a return. The builder methods read the source lines, create one DevolucaoItem per line (or one
 * per serial number), and fill a per-product map of imported quantity and total that a second pass
 * then writes onto every item. The methods that change a stored return clone it first, persist it
 * through alterar, and write an audit record only when registry auditing is enabled. The
 * itemKitPai field is written during generation so the kit-component lookups inside lambdas can
 * hand back the parent line. The generation methods return the built Devolucao without persisting
 * it.
 */
package br.telnerio.commons.modulo.devolucao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.DevolucaoItemLote;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.DevolucaoTipoVenda;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.TotalDevolucao;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.devolucao.dao.DevolucaoDAO;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.DevolucaoAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Textos;

public class DevolucaoRN extends DevolucaoCommonRN {
    /**
     * Parent kit line found for the component item being processed. It is a field rather than a
     * local because the forEach lambdas below cannot assign a local variable. Each component item
     * resets or replaces it, so it only holds meaning during the processing of one item.
     */
    private NotaFiscalItem itemKitPai = null;

    /**
     * The DAO handed to the superclass is the one getDao casts back to DevolucaoDAO, so the two
     * must stay in step.
     */
    public DevolucaoRN() {
        super(new DevolucaoDAO());
    }

    /**
     * For each record in the list, loads the persisted row with the same id and audits the
     * in-memory object against it. The comparison is meaningful only while the stored row still
     * holds the old values. Unlike the other mutators here, this method does not check
     * isHabilitarAuditoriaRegistro before writing.
     */
    public void gravarAuditoria(Sessao sessao, List<Devolucao> lista) throws UnicoMensagemUsuarioException{
        for (Devolucao atual : lista) {
            final Devolucao anterior = getDao().buscarPorId(atual.getId());
            GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 1,
                    atual, anterior);
        }
    }

    /**
     * Recomputes saldo and status of every return used as payment in the given operation. Payments
     * are matched to returns through their finalizador, and each matched return is saved and
     * audited on its own, so a failure part way leaves the earlier returns already changed.
     */
    public void estornarDevolucao(Sessao sessao, Operacao operacao) throws UnicoMensagemUsuarioException{
        // A null or empty payment list means there is nothing to recompute.
        if(Util.collectionNullOrEmpty(operacao.getPagamentos())){
            return;
        }
        for (Pagamento p : operacao.getPagamentos()) {
            // Payments whose finalizador code is not found, or whose finalizador is not of
            // document type DEVOLUCAO, are skipped.
            Finalizador  fin = FinalizadorRN.getInstance().buscarPorCodigo(p.getFinalizador());
            if(fin == null){
                continue;
            }
            if(fin.getTipoDocumento() != TipoDocumentoFinalizador.DEVOLUCAO){
                continue;
            }
            Devolucao devolucao = null;
            // With balance controlled by the financial module, the payment document is resolved as
            // a financial record of the session filial, and the return is the one whose note id
            // equals that record's idOrigem. Otherwise the document text is converted to a long
            // and used as the return code within the session filial.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)){
                FinanceiroDado devolucaoFin = FinanceiroDadoRN.getInstance().getDevolucao(sessao.getIdFilial(),p.getDocumento());
                if(devolucaoFin == null){
                    continue;
                }
                devolucao = getInstance().buscarPorIdNotaFiscal(devolucaoFin.getIdOrigem());
            }
            else{
                devolucao = buscarPorCodigo(Long.valueOf(Util.string2long(p.getDocumento())),sessao.getIdFilial());
            }
            // Payments that point to no return are skipped instead of failing the whole reversal.
            if(devolucao == null){
                continue;
            }
            // Clone before any setter runs so the audit at the end receives the untouched state.
            Devolucao anterior = (Devolucao) devolucao.clonar();
            // Write-off total for this return code and finalizador, reported by PagamentoRN for
            // the operation's filial, with the operation id passed along.
            BigDecimal totalOutrasBaixas =PagamentoRN.getInstance().getTotalBaixaDevolucao(operacao.getFilial(), devolucao.getCodigo(), fin.getCodigo(), operacao.getId());
            // Example: valor 100 with 30 written off gives saldo 70 and status FECHADO; with 120
            // written off, -20 is clamped to 0 and status becomes PDV. A negative write-off total
            // would push saldo above valor, so it is capped at valor.
            BigDecimal novoSaldo = devolucao.getValor().subtract(totalOutrasBaixas);
            StatusDevolucao st;
            if(novoSaldo.compareTo(BigDecimal.ZERO) <= 0){
                novoSaldo = BigDecimal.ZERO;
                st = StatusDevolucao.PDV;
            }
            else{
                st = StatusDevolucao.FECHADO;
                if(novoSaldo.compareTo(devolucao.getValor()) > 0){
                    novoSaldo = devolucao.getValor();
                }
            }
            devolucao.setSaldo(novoSaldo);
            devolucao.setStatus(st);
            // Persist first, then audit, so the audit pairs the clone with the saved state.
            alterar(devolucao, sessao);
            if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 1,
                        anterior, devolucao);
            }
        }
    }
    /**
     * Lowers the saldo of the return with the given code in the session filial by saldoBaixa. A
     * code that matches no return makes the call a silent no-op.
     */
    public void baixarDevolucao(Sessao sessao, Long idOrigem,
                                Long codigo, BigDecimal saldoBaixa,LocalDateTime dataHoraVenda ) throws UnicoMensagemUsuarioException {
        Devolucao atual = buscarPorCodigo(codigo,sessao.getIdFilial());

        if(atual == null){
            return;
        }

        // Clone taken before mutation so the audit can record the before state.
        Devolucao anterior = (Devolucao) atual.clonar();
        BigDecimal novoSaldo;

        final StatusDevolucao statusAtual = atual.getStatus();
        StatusDevolucao novoStatus = statusAtual;

        // Example: saldo 50 minus 20 leaves 30 and the status unchanged; 50 minus 60 gives -10,
        // which is clamped to 0 below.
        novoSaldo = atual.getSaldo().subtract(saldoBaixa);

        // Only a balance that reaches zero can change the status, and only FECHADO moves to PDV;
        // any other current status is kept as it was.
        if (novoSaldo.compareTo(BigDecimal.ZERO) <= 0) {
            novoSaldo = BigDecimal.ZERO;
            if (statusAtual.equals(StatusDevolucao.FECHADO)) {
                novoStatus = StatusDevolucao.PDV;
            }
        }
        atual.setSaldo(novoSaldo);
        atual.setStatus(novoStatus);
        alterar(atual,sessao);
        if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
            GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 1,
                    anterior, atual);
        }

    }
    /**
     * Sets a new status on the return with this id, persists it and audits it. An unknown id
     * returns without error.
     */
    public void alterarStatusDevolucao(Sessao sessao, Long id, StatusDevolucao status) throws UnicoMensagemUsuarioException{
        Devolucao devolucao = buscarPorId(id);

        if(devolucao == null){
            return;
        }

        Devolucao anterior = (Devolucao) devolucao.clonar();
        devolucao.setStatus(status);

        alterar(devolucao, sessao);
        if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
            GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 1,
                    anterior, devolucao);
        }
    }

    /**
     * All returns linked to the given fiscal note id; estornarDevolucaoPorIDNotaFiscal relies on
     * it.
     */
    public List<Devolucao> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarListaPorIdNotaFiscal(idNotaFiscal);
    }

    /**
     * Unlinks every return from the fiscal note with this id. It clears the note id, the
     * generated-note flag and the invoicing user, then puts the status back to FECHADO, saving and
     * auditing each return separately.
     */
    public void estornarDevolucaoPorIDNotaFiscal(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException{
        for (Devolucao devolucao : buscarListaPorIdNotaFiscal(idNotaFiscal)) {
            Devolucao auxDevolucao;
            // Null entries in the list are skipped by this assignment-and-test.
            if ((auxDevolucao = devolucao) != null) {
                Devolucao anterior = (Devolucao) auxDevolucao.clonar();
                auxDevolucao.setIdNotaFiscal(null);
                auxDevolucao.setNotaFiscalGerada(false);
                auxDevolucao.setIdUsuarioFaturamento(null);
                auxDevolucao.setStatus(StatusDevolucao.FECHADO);
                alterar(auxDevolucao, sessao);
                if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                    GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 1,
                            anterior, auxDevolucao);
                }
            }
        }
    }

    /**
     * Instance obtained from the shared business-rule pool, keyed by this class.
     */
    public static DevolucaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoRN.class);
    }

    /**
     * Builds a return from a fiscal note. The header copies client, representatives, discounts,
     * commission percentages and value, and each note item becomes one return item, or one per
     * serial number when the item carries serial numbers. The result is not persisted here.
     */
    public Devolucao geraDevolucao(Sessao sessao, NotaFiscal notaFiscal) {
        Devolucao atual = new Devolucao();

        atual.setData(DataHoraFactory.getData());
        // Header discount is the note's product discount plus its service discount.
        atual.setDesconto(notaFiscal.getDescontoProduto().add(
                notaFiscal.getDescontoServicos()));
        atual.setDescontoSubTotal(notaFiscal.getDescontoSubtotal());
        atual.setIdcliente(notaFiscal.getIdEntidade());
        atual.setIdfilial(sessao.getIdFilial());
        atual.setIdrepresentante(notaFiscal.getIdRepresentante());
        atual.setIdrepresentante2(notaFiscal.getIdRepresentante2());
        atual.setIdusuario(sessao.getIdUsuario());
        atual.setIdOrigem(notaFiscal.getId());
        // Origin code 2 marks note-based returns. buscarListaRastreabilidade tests this same value
        // to fetch note origins, and the lot fallback in this method queries stock movements with
        // document type 2.
        atual.setOrigem(2);
        // The stock location is copied only when the LOCAL_ESTOQUE feature is active; otherwise it
        // stays unset.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            atual.setIdLocalEstoque(notaFiscal.getIdLocalEstoque());
        }

        // A note whose serie equals the electronic note model id gets that model plus the
        // referenced access key. Every other note gets the MEI model when the serie matches it,
        // otherwise model 01, together with number, serie and sale date.
        if (notaFiscal.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())) {
            atual.setModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
            atual.setChaveNfeReferenciada(notaFiscal.getChaveNfe());
        } else {
            atual.setModelo(notaFiscal.getSerie().equals(
                    ModeloNotaFiscal.MEI.getId()) ? ModeloNotaFiscal.MEI
                    : ModeloNotaFiscal.NOTA_FISCAL_MODELO_01);
            atual.setNumeroNotaFiscal(notaFiscal.getNumeroNotaFiscal());
            atual.setSerieNotaFiscal(notaFiscal.getModelo());
            atual.setDataVenda(notaFiscal.getEmissao());
        }
        // Saldo and valor both start at the note's total value, so a fresh return has its full
        // value available and status FECHADO.
        atual.setSaldo(notaFiscal.getValorTotalNota());
        atual.setStatus(StatusDevolucao.FECHADO);
        atual.setObservacao(Textos.texto("") + notaFiscal.getNumeroNotaFiscal());
        atual.setPercentualComissaoFaturamento(notaFiscal.getPercentualComissaoFaturamento());
        atual.setPercentualComissaoQuitacao(notaFiscal.getPercentualComissaoQuitacao());

        // Any amount paid up front above zero makes the return AVISTA; zero or less makes it
        // APRAZO.
        if(notaFiscal.getAVista().compareTo(BigDecimal.ZERO) > 0){
            atual.setTipoVenda(DevolucaoTipoVenda.AVISTA);

        }
        else{
            atual.setTipoVenda(DevolucaoTipoVenda.APRAZO);

        }
        atual.setPercentualDescontoSubTotal(notaFiscal.getPercentualDescontoSubtotal());
        atual.setValor(notaFiscal.getValorTotalNota());

        List<DevolucaoItem> itens;
        // The list is attached before it is filled, so every item added below is already part of
        // the header.
        atual.setItens(itens = new ArrayList<DevolucaoItem>());

        List<NotaFiscalItem> listaItemNotaFiscal;
        // Quantidade e total importados acumulados por produto
        final Map<String, BigDecimal> mapaImportado = new HashMap<>();

        // The note items are kept in listaItemNotaFiscal so kit components can search the same
        // list for their parent line.
        for (NotaFiscalItem item : listaItemNotaFiscal = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId())) {
            NotaFiscalItem atualNotaFiscalItem;

            // Lines without serial numbers take this branch and are copied one to one; lines with
            // at least one serial number go to the else branch and are split per serial.
            if (!((atualNotaFiscalItem = item) != null && atualNotaFiscalItem.getListaNumeroSeries() != null
                    && atualNotaFiscalItem.getListaNumeroSeries().size() > 0)) {
                DevolucaoItem atualItemDevolucao = new DevolucaoItem();
                itens.add(atualItemDevolucao);
                atualItemDevolucao.setContador(item.getContador());
                atualItemDevolucao.setDesconto(item.getDesconto());
                // Each "Importado" field keeps the original note value next to the field that can
                // later be edited on the return.
                atualItemDevolucao.setDescontoImportado(item.getDesconto());
                atualItemDevolucao.setDescontoSubTotal(item.getDescontoSubtotal());
                atualItemDevolucao.setDescontoSubTotalImportado(item.getDescontoSubtotal());
                atualItemDevolucao.setOutrasDespesas(item.getOutrasDespesas());
                atualItemDevolucao.setOutrasDespesasImportada(item.getOutrasDespesas());
                atualItemDevolucao.setFrete(item.getFrete());
                atualItemDevolucao.setFreteImportado(item.getFrete());
                atualItemDevolucao.setIdproduto(item.getIdProduto());
                atualItemDevolucao.setIdProdutoKit(item.getIdProdutoKit());
                atualItemDevolucao.setIdUnidadeMedida(item.getIdUnidadeMedida());
                atualItemDevolucao.setFatorConversao(item.getEmbalagem());
                atualItemDevolucao.setIdEmbalagem(item.getIdEmbalagem());
                atualItemDevolucao.setObservacao(item.getObservacao());
                atualItemDevolucao.setPercentualdesconto(item.getPercentualDesconto());
                atualItemDevolucao.setPreco(item.getPrecoUnitario());
                atualItemDevolucao.setProduto(item.getProduto());
                atualItemDevolucao.setDescricaoProduto(item.getDescricao());
                atualItemDevolucao.setQuantidade(item.getQuantidade());
                // Adds this line's quantity and total to the product's running figures; the loop
                // after the item loop copies the accumulated figures onto every return item.
                final String idProdutoItemQuantidade = Textos.texto("") + item.getIdProduto();
                final String idProdutoItemTotal = Textos.texto("") + item.getIdProduto();
                final BigDecimal quantidadeImportada = mapaImportado.getOrDefault(idProdutoItemQuantidade, BigDecimal.ZERO);
                final BigDecimal totalImportado = mapaImportado.getOrDefault(idProdutoItemTotal, BigDecimal.ZERO);
                mapaImportado.put(idProdutoItemQuantidade, quantidadeImportada.add(item.getQuantidade()));
                mapaImportado.put(idProdutoItemTotal, totalImportado.add(item.getTotal()));
                atualItemDevolucao.setTipoKit(item.getTipoKit());
                // For a kit component, the parent is the note line whose product equals the
                // component's idProdutoKit, and the last match in the list wins. The composition
                // quantity is component quantity over parent quantity at scale 6. Example: 6
                // components for 2 kits gives 3.000000.
                if (TipoKit.KIT_COMPONENTE.getId().intValue() == item.getTipoKit()) {
                    itemKitPai = null;
                    listaItemNotaFiscal.forEach(itensNotaDaDevolucao -> {
                        if (itensNotaDaDevolucao.getIdProduto().equals(item.getIdProdutoKit())) {
                            itemKitPai = itensNotaDaDevolucao;
                        }
                    });
                    final BigDecimal quantidadeProporcional = item.getQuantidade().divide(itemKitPai.getQuantidade(), 6,
                            BigDecimal.ROUND_HALF_EVEN);
                    atualItemDevolucao.setQuantidadeComposicaoKit(quantidadeProporcional);
                }
                // Item total is the note item total plus its subtotal discount minus freight and
                // other expenses. Example: 90 + 10 - 5 - 2 = 93.
                atualItemDevolucao.setTotal(item.getTotal().add(atualItemDevolucao.getDescontoSubTotal())
                        .subtract(atualItemDevolucao.getFrete()).subtract(atualItemDevolucao.getOutrasDespesas()));
                atualItemDevolucao.setVariacaoJaConfigurada(item.isVariacaoJaConfigurada());
                // Variations are turned into text, and their description is looked up, only when
                // the note item has a non-empty variation map.
                if(item.getVariacoes() != null && item.getVariacoes().values().size() > 0){
                    atualItemDevolucao.setVariacoes(VariacaoRN.getInstance().mapToString(item.getVariacoes()));
                    atualItemDevolucao.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(atualItemDevolucao.getIdproduto(), atualItemDevolucao.getVariacoes()));
                }
                // When the note has neither a billing nor a settlement commission percentage (each
                // null or zero), the item's own commissions are copied. Otherwise the note
                // percentages replace them, and the cash and term commissions are set to zero.
                if (Util.bigDecimalNullOrZero(notaFiscal.getPercentualComissaoFaturamento()) && Util.bigDecimalNullOrZero(notaFiscal.getPercentualComissaoQuitacao())) {
                    atualItemDevolucao.setComissao(item.getComissao());
                    atualItemDevolucao.setComissaoAVista(item.getComissaoAVista());
                    atualItemDevolucao.setComissaoAPrazo(item.getComissaoAPrazo());
                    atualItemDevolucao.setComissaoQuitacao(item.getComissaoQuitacao());
                } else {
                    atualItemDevolucao.setComissao(notaFiscal.getPercentualComissaoFaturamento());
                    atualItemDevolucao.setComissaoAVista(BigDecimal.ZERO);
                    atualItemDevolucao.setComissaoAPrazo(BigDecimal.ZERO);
                    atualItemDevolucao.setComissaoQuitacao(notaFiscal.getPercentualComissaoQuitacao());
                }

                // Keeps the link back to the originating note item.
                atualItemDevolucao.setIdNotaFiscalItem(item.getId());
                // Lots come from the note item when it has any; otherwise they are rebuilt from
                // the stock movements of this note and item.
                if (!Util.listNullOrEmpty(item.getLotes())) {
                    for (NotaFiscalItemLote itemNotaLote : item.getLotes()) {
                        DevolucaoItemLote itemDevolucaoLote = new DevolucaoItemLote();
                        itemDevolucaoLote.setIdLote(itemNotaLote.getIdLote());
                        itemDevolucaoLote.setQuantidade(itemNotaLote.getQuantidade());
                        itemDevolucaoLote.setCodigoLote(itemNotaLote.getCodigoLote());
                        atualItemDevolucao.getLotes().add(itemDevolucaoLote);
                    }
                }else{
                    carregaLotesMovimentoEstoque(atualItemDevolucao, 2, notaFiscal.getId(), item.getId());
                }

            }else{
                // Running sums of the per-serial shares, compared afterwards with the note item's
                // values to absorb rounding.
                BigDecimal totalCalculado = BigDecimal.ZERO;
                BigDecimal totalDesconto = BigDecimal.ZERO;
                BigDecimal totalDescontoSubtotal = BigDecimal.ZERO;
                // The number of serial numbers is the divisor for every share in the loop below.
                int tamanhoQuantidadeAreas = atualNotaFiscalItem.getListaNumeroSeries().size();
                // Um item de devolução por número de série, com valores rateados
                for (String area : atualNotaFiscalItem.getListaNumeroSeries()) {
                    DevolucaoItem atualItemDevolucao = new DevolucaoItem();

                    itens.add(atualItemDevolucao);
                    // Contador here is the position in the return list, not the note item's own
                    // contador.
                    atualItemDevolucao.setContador(itens.size());
                    // Each money field is divided at scale 6 and then rounded to 2 decimals, half
                    // even. Example: a discount of 10 over 3 serials gives 3.333333, then 3.33 per
                    // line.
                    atualItemDevolucao.setDesconto(atualNotaFiscalItem.getDesconto().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setDescontoImportado(atualNotaFiscalItem.getDesconto().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setDescontoSubTotal(atualNotaFiscalItem.getDescontoSubtotal().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setDescontoSubTotalImportado(atualNotaFiscalItem.getDescontoSubtotal().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setOutrasDespesas(atualNotaFiscalItem.getOutrasDespesas().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setOutrasDespesasImportada(atualNotaFiscalItem.getOutrasDespesas().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setFrete(atualNotaFiscalItem.getFrete().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setFreteImportado(atualNotaFiscalItem.getFrete().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    atualItemDevolucao.setIdproduto(atualNotaFiscalItem.getIdProduto());
                    atualItemDevolucao.setIdProdutoKit(atualNotaFiscalItem.getIdProdutoKit());
                    atualItemDevolucao.setIdUnidadeMedida(atualNotaFiscalItem.getIdUnidadeMedida());
                    atualItemDevolucao.setFatorConversao(atualNotaFiscalItem.getEmbalagem());
                    atualItemDevolucao.setIdEmbalagem(atualNotaFiscalItem.getIdEmbalagem());
                    atualItemDevolucao.setNumeroSerie(area);
                    atualItemDevolucao.setObservacao(atualNotaFiscalItem.getObservacao());
                    atualItemDevolucao.setPercentualdesconto(atualNotaFiscalItem.getPercentualDesconto());
                    atualItemDevolucao.setPreco(atualNotaFiscalItem.getPrecoUnitario());
                    atualItemDevolucao.setProduto(atualNotaFiscalItem.getProduto());
                    atualItemDevolucao.setDescricaoProduto(atualNotaFiscalItem.getDescricao());
                    // Each serial-number line represents exactly one unit.
                    atualItemDevolucao.setQuantidade(BigDecimal.ONE);

                    atualItemDevolucao.setQuantidadeImportada(BigDecimal.ONE);
                    // Per-serial total is the rounded share of the note total plus this line's
                    // subtotal-discount share minus its freight share. Example: total 100, 3
                    // serials, no discount or freight gives 33.33 per line.
                    atualItemDevolucao.setTotal(atualNotaFiscalItem.getTotal().divide(BigDecimal.valueOf(tamanhoQuantidadeAreas), 6, BigDecimal.ROUND_HALF_EVEN)
                            .setScale(2, BigDecimal.ROUND_HALF_EVEN).add(atualItemDevolucao.getDescontoSubTotal())
                            .subtract(atualItemDevolucao.getFrete()));
                    // totalImportado set here is replaced by the per-product figure in the pass
                    // after the item loop.
                    atualItemDevolucao.setTotalImportado(atualItemDevolucao.getTotal());
                    final String idProdutoItemQuantidade = Textos.texto("") + item.getIdProduto();
                    final String idProdutoItemTotal = Textos.texto("") + item.getIdProduto();
                    final BigDecimal quantidadeImportada = mapaImportado.getOrDefault(idProdutoItemQuantidade, BigDecimal.ZERO);
                    final BigDecimal totalImportado = mapaImportado.getOrDefault(idProdutoItemTotal, BigDecimal.ZERO);
                    mapaImportado.put(idProdutoItemQuantidade, quantidadeImportada.add(item.getQuantidade()));
                    mapaImportado.put(idProdutoItemTotal, totalImportado.add(item.getTotal()));
                    atualItemDevolucao.setTipoKit(item.getTipoKit());
                    // Same parent-kit lookup and ratio as the branch without serial numbers.
                    if (TipoKit.KIT_COMPONENTE.getId().intValue() == item.getTipoKit()) {
                        itemKitPai = null;
                        listaItemNotaFiscal.forEach(itensNotaDaDevolucao -> {
                            if (itensNotaDaDevolucao.getIdProduto().equals(item.getIdProdutoKit())) {
                                itemKitPai = itensNotaDaDevolucao;
                            }
                        });
                        final BigDecimal quantidadeProporcional = item.getQuantidade().divide(itemKitPai.getQuantidade(), 6,
                                BigDecimal.ROUND_HALF_EVEN);
                        atualItemDevolucao.setQuantidadeComposicaoKit(quantidadeProporcional);
                    }
                    atualItemDevolucao.setVariacaoJaConfigurada(item.isVariacaoJaConfigurada());
                    if(item.getVariacoes() != null && item.getVariacoes().values().size() > 0){
                        atualItemDevolucao.setVariacoes(VariacaoRN.getInstance().mapToString(item.getVariacoes()));
                        atualItemDevolucao.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(atualItemDevolucao.getIdproduto(), atualItemDevolucao.getVariacoes()));
                    }
                    if (Util.bigDecimalNullOrZero(notaFiscal.getPercentualComissaoFaturamento()) && Util.bigDecimalNullOrZero(notaFiscal.getPercentualComissaoQuitacao())) {
                        atualItemDevolucao.setComissao(item.getComissao());
                        atualItemDevolucao.setComissaoAVista(item.getComissaoAVista());
                        atualItemDevolucao.setComissaoAPrazo(item.getComissaoAPrazo());
                        atualItemDevolucao.setComissaoQuitacao(item.getComissaoQuitacao());
                    } else {
                        atualItemDevolucao.setComissao(notaFiscal.getPercentualComissaoFaturamento());
                        atualItemDevolucao.setComissaoAVista(BigDecimal.ZERO);
                        atualItemDevolucao.setComissaoAPrazo(BigDecimal.ZERO);
                        atualItemDevolucao.setComissaoQuitacao(notaFiscal.getPercentualComissaoQuitacao());
                    }

                    atualItemDevolucao.setIdNotaFiscalItem(item.getId());
                    if (!Util.listNullOrEmpty(item.getLotes())) {
                        for (NotaFiscalItemLote itemNotaLote : item.getLotes()) {
                            DevolucaoItemLote itemDevolucaoLote = new DevolucaoItemLote();
                            itemDevolucaoLote.setIdLote(itemNotaLote.getIdLote());
                            itemDevolucaoLote.setQuantidade(itemNotaLote.getQuantidade());
                            itemDevolucaoLote.setCodigoLote(itemNotaLote.getCodigoLote());
                            atualItemDevolucao.getLotes().add(itemDevolucaoLote);
                        }
                    }else{
                        carregaLotesMovimentoEstoque(atualItemDevolucao, 2, notaFiscal.getId(), item.getId());
                    }

                    // Adds this line's shares to the sums checked once all serials of the note
                    // item are done.
                    totalCalculado = totalCalculado.add(atualItemDevolucao.getTotal());
                    totalDesconto = totalDesconto.add(atualItemDevolucao.getDesconto());
                    totalDescontoSubtotal = totalDescontoSubtotal.add(atualItemDevolucao.getDescontoSubTotal());
                }

                // Diferença de arredondamento do rateio vai para o último item
                if (item.getTotal().compareTo(totalCalculado) != 0) {
                    // The last entry in itens is the last serial line just appended for this note
                    // item, so it absorbs the difference. Example: 3 × 33.33 = 99.99 against 100
                    // adds 0.01 to its total. The discount and subtotal-discount differences are
                    // only applied when the totals differ.
                    DevolucaoItem ultimoItemDevolucao = itens.get(itens.size() - 1);
                    ultimoItemDevolucao.setTotal(ultimoItemDevolucao
                            .getTotal().add(item.getTotal().subtract(totalCalculado)));
                    ultimoItemDevolucao.setTotalImportado(ultimoItemDevolucao.getTotal());
                    ultimoItemDevolucao.setDesconto(ultimoItemDevolucao.getDesconto().add(item.getDesconto().subtract(totalDesconto)));
                    ultimoItemDevolucao.setDescontoSubTotal(ultimoItemDevolucao.getDescontoSubTotal().add(item.getDescontoSubtotal().subtract(totalDescontoSubtotal)));
                }
            }
        }

        // Second pass: every return item gets the accumulated quantity and total of its product,
        // so several lines of one product show the same imported figures. A missing key yields
        // zero.
        for (final DevolucaoItem item : atual.getItens()) {
            final String idProdutoItemQuantidade = Textos.texto("") + item.getIdproduto();
            final String idProdutoItemTotal = Textos.texto("") + item.getIdproduto();
            final BigDecimal quantidadeImportada = mapaImportado.getOrDefault(idProdutoItemQuantidade, BigDecimal.ZERO);
            final BigDecimal totalImportado = mapaImportado.getOrDefault(idProdutoItemTotal, BigDecimal.ZERO);

            item.setQuantidadeImportada(quantidadeImportada);
            item.setTotalImportado(totalImportado);
        }

        return atual;
    }

    /**
     * Chooses the origin code from the operation's model id: 35 for the consumer electronic note
     * model, 42 for the SAT coupon model, and 1 for anything else.
     */
    public Devolucao geraDevolucao(Sessao sessao, Operacao operacao) {
        int tipo = 1;

        if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            tipo = 35;
        } else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            tipo = 42;
        }

        return geraDevolucao(sessao, operacao, tipo);
    }

    /**
     * Builds a return from a PDV operation with the given origin code. Cancelled items are left
     * out. Discounts, rounding and kit adjustments are folded into each item's discount and other
     * expenses, and the header discount and other expenses are the sums over the items. The result
     * is not persisted here.
     */
    public Devolucao geraDevolucao(Sessao sessao, Operacao operacao, int tipo) {
        // Tolerance compared with the truncation difference of IAT.TRUNCAMENTO items further down.
        final BigDecimal IAT_TOLERANCIA = new BigDecimal(Textos.texto(""));
        Devolucao devolucao = new Devolucao();
        devolucao.setData(DataHoraFactory.getData());
        devolucao.setDescontoSubTotal(operacao.getDescontoSubtotal());

        Entidade cliente;

        // The client is looked up by the operation's client code; when none is found, idcliente
        // stays unset.
        if ((cliente = EntidadeRN.getInstance().buscarPorCodigo(
                operacao.getCliente())) != null) {
            devolucao.setIdcliente(cliente.getId());
        }

        devolucao.setIdfilial(sessao.getIdFilial());
        devolucao.setIdusuario(sessao.getIdUsuario());
        devolucao.setIdOrigem(operacao.getId());
        devolucao.setOrigem(tipo);
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            // With LOCAL_ESTOQUE active, the location comes from the session user's working
            // location, not from the operation.
            devolucao.setIdLocalEstoque(sessao.getUsuario().getIdLocalEstoqueTrabalho());
        }

        // Origin 1 takes the coupon path with COO, PDV, ECF serie and sale date, and 42 takes the
        // SAT model with the access key. Any other value, 35 included, takes the consumer
        // electronic note model with the access key.
        if (tipo == 1) {
            devolucao.setModelo(operacao.getModeloNfce().equals(
                    ModeloNotaFiscal.MEI_PDV.getId()) ? ModeloNotaFiscal.MEI_PDV
                    : ModeloNotaFiscal.CUPOM_FISCAL);
            devolucao.setCooImportado(operacao.getCoo());
            devolucao.setPdvImportado(operacao.getPdv());
            devolucao.setEcfSerieImportado(operacao.getEcfSerie());

            devolucao.setDataVenda(operacao.getData());
            devolucao.setObservacao(Textos.texto("") + operacao.getCoo() + ""
                    + operacao.getPdv());
        } else if (tipo == 42) {
            devolucao.setModelo(ModeloNotaFiscal.CUPOM_FISCAL_SAT);
            devolucao.setChaveNfeReferenciada(operacao.getChaveAcessoNfce());
            devolucao.setObservacao((Textos.texto("")) + operacao.getSatSerie()
                    + "" + operacao.getNumeroNfce());
        } else {
            devolucao.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
            devolucao.setChaveNfeReferenciada(operacao.getChaveAcessoNfce());
            devolucao.setObservacao((Textos.texto("")) + operacao.getSerieNfce()
                    + "" + operacao.getNumeroNfce());
        }
        // Saldo and valor both start at the operation's net value.
        devolucao.setSaldo(operacao.getValorLiquido());
        devolucao.setStatus(StatusDevolucao.FECHADO);

        // Whether the sale was up front is decided by OperacaoRN from the operation id, not from
        // the payment amounts.
        if (OperacaoRN.getInstance().isOperacaoVendaAVista(operacao.getId())) {
            devolucao.setTipoVenda(DevolucaoTipoVenda.AVISTA);
        } else {
            devolucao.setTipoVenda(DevolucaoTipoVenda.APRAZO);
        }

        devolucao.setValor(operacao.getValorLiquido());

        List<DevolucaoItem> itens = new ArrayList<DevolucaoItem>();
        devolucao.setItens(itens);

        List<Item> itensOperacao;
        // When the operation carries no items, they are loaded from ItemRN by operation id, kit
        // parents included.
        if(Util.collectionNullOrEmpty(itensOperacao = operacao.getItens())){
            itensOperacao = ItemRN.getInstance().buscarListaPorIdOperacaoComKitPai(operacao.getId());
        }

        //percorre lista de objetos para retirar itens cancelados

        BigDecimal desconto = BigDecimal.ZERO, outrasDespesas = BigDecimal.ZERO;
        // Counts the non-cancelled items processed so far; the kit-parent scan below starts one
        // position after it in itensOperacao.
        int contador = 0;
        // Quantidade e total importados acumulados por produto
        final Map<String, BigDecimal> mapaImportado = new HashMap<>();

        for (Item item : itensOperacao) {
            // Verifica se o item está cancelado
            if (item.isCancelado()) {
                continue;
            }

            // Cria um item da devolução
            DevolucaoItem devolucaoItem = new DevolucaoItem();
            itens.add(devolucaoItem);

            devolucaoItem.setContador(item.getContador());

            Produto produto;
            boolean controlaLotePorProduto = false;

            // Lot handling applies only when the system controls lots and the product has lots. An
            // unknown product code leaves idproduto and the product name unset.
            if ((produto = ProdutoRN.getInstance().buscarPorCodigo(
                    item.getProduto())) != null) {
                devolucaoItem.setIdproduto(produto.getId());
                controlaLotePorProduto = LoteCommonRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote();
            }

            // Busca o produto kit pai do item
            Produto produtoKit;
            // The kit parent's product is resolved from the item's kit-parent code and stored as
            // idProdutoKit; the component branch below also uses it.
            if ((produtoKit = ProdutoRN.getInstance().buscarPorCodigo(
                    item.getKitPai())) != null) {
                devolucaoItem.setIdProdutoKit(produtoKit.getId());
            }

            Unidademedida unidadeMedida;
            // Unit, conversion factor and packaging are set only when the unit code resolves.
            if ((unidadeMedida = UnidademedidaRN.getInstance()
                    .buscarPorCodigo(item.getUnidadeMedida())) != null) {
                devolucaoItem.setIdUnidadeMedida(unidadeMedida.getId());
                devolucaoItem.setFatorConversao(item.getFatorConversao());
                devolucaoItem.setIdEmbalagem(item.getIdEmbalagem());
            }

            devolucaoItem.setNumeroSerie(item.getNumeroSerie());
            BigDecimal preco = item.getPrecoUnitario();
            // Gross price is the base for the discount percentage computed below.
            BigDecimal totalItem = item.getPrecoBruto();

            BigDecimal acrescimoItem = item.getAcrescimoItem();
            BigDecimal descontoSubtotal = item.getDescontoSubtotal();

            // Kit pai soma o arredondamento e o desconto de subtotal dos componentes que o seguem
            if(TipoKit.KIT_PAI.equals(item.getKit())){
                // Walks the consecutive KIT_COMPONENTE items right after the parent, summing their
                // rounding and subtotal discount. It also rewrites the parent item's net price in
                // the source list. Example: gross 50, roundings 0.02 and 0.01, discounts 1 and 2
                // give net 47.03, extra expenses +0.03 and subtotal discount +3.
                BigDecimal rateioArredondamentoKit = BigDecimal.ZERO, rateioDescontoKit = BigDecimal.ZERO;
                Item itemKit;
                int posicaoKit = contador;
                posicaoKit++;

                while(posicaoKit < itensOperacao.size() && TipoKit.KIT_COMPONENTE.equals((itemKit = itensOperacao.get(posicaoKit)).getKit())){
                    rateioArredondamentoKit = rateioArredondamentoKit.add(itemKit.getArredondamento());
                    rateioDescontoKit = rateioDescontoKit.add(itemKit.getDescontoSubtotal());
                    posicaoKit++;
                }
                item.setPrecoLiquido(item.getPrecoBruto().add(rateioArredondamentoKit).subtract(rateioDescontoKit));
                acrescimoItem = acrescimoItem.add(rateioArredondamentoKit);
                descontoSubtotal = descontoSubtotal.add(rateioDescontoKit);
            }

            // A positive rounding is charged as an extra expense; a negative one is turned into
            // discount just below.
            if (item.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {
                acrescimoItem = acrescimoItem.add(item.getArredondamento());
            }

            // Item discount is the sum of the item discount, the subtotal discount (kit-adjusted),
            // the promotion discount and the promotion subtotal discount.
            BigDecimal desconto1 = item.getDescontoItem().add(descontoSubtotal).add(item.getDescontoPromocao()).add(item.getDescontoPromocaoSubtotal());

            // Arredondamento negativo do item entra como desconto
            if (item.getArredondamento().compareTo(BigDecimal.ZERO) < 0) {
                desconto1 = desconto1.add(item.getArredondamento().multiply(new BigDecimal(-1)));
            }

            desconto1 = desconto1.setScale(2, BigDecimal.ROUND_HALF_EVEN);

            Long idMotivoDesconto = null;
            MotivoDesconto motivoDesconto;
            // The discount reason id stays null when the item's reason code does not resolve.
            if ((motivoDesconto = MotivoDescontoRN.getInstance().buscarPorCodigo(item.getMotivoDescontoItem())) != null) {
                idMotivoDesconto = motivoDesconto.getId();
            }

            // Com truncamento ativo, preço unitário * quantidade pode diferir do preço bruto
            if (IAT.TRUNCAMENTO.equals(item.getIat())) {
                // Recomputes unit price times quantity at 2 decimals and compares it with the
                // stored gross price. Example: 10.00 against 9.99 differs by 0.01, and the
                // discount grows by IAT_TOLERANCIA only when the difference equals it exactly.
                BigDecimal itemBruto = item.getPrecoUnitario().multiply(item.getQuantidade()).setScale(2,
                        BigDecimal.ROUND_HALF_EVEN);
                BigDecimal diferença = itemBruto.subtract(item.getPrecoBruto());

                if (diferença.compareTo(IAT_TOLERANCIA) == 0) {
                    desconto1 = desconto1.add(IAT_TOLERANCIA);
                }
            }

            // Acumula por produto, pois o mesmo produto pode aparecer mais de uma vez na venda
            final String idProdutoItemQuantidade = Textos.texto("") + devolucaoItem.getIdproduto();
            final String idProdutoItemTotal = Textos.texto("") + devolucaoItem.getIdproduto();
            final BigDecimal quantidadeImportada = mapaImportado.get(idProdutoItemQuantidade) == null
                    ? BigDecimal.ZERO
                    : mapaImportado.get(idProdutoItemQuantidade);
            final BigDecimal totalImportado = mapaImportado.get(idProdutoItemTotal) == null
                    ? BigDecimal.ZERO
                    : mapaImportado.get(idProdutoItemTotal);

            // The product's running total uses the same formula as the item total set further
            // down: price × quantity − discount at 2 decimals. Example: 5 × 4 − 2 = 18.00.
            mapaImportado.put(idProdutoItemQuantidade, quantidadeImportada.add(item.getQuantidade()));
            mapaImportado.put(idProdutoItemTotal, totalImportado.add(preco.multiply(item.getQuantidade()).subtract(desconto1).setScale(2, BigDecimal.ROUND_HALF_EVEN)));

            // Discount percentage is computed against the gross price of the line.
            devolucaoItem.setPercentualdesconto(Util.percentual(desconto1,
                    totalItem));
            devolucaoItem.setDesconto(desconto1);
            devolucaoItem.setDescontoImportado(desconto1);
            devolucaoItem.setOutrasDespesas(acrescimoItem);
            devolucaoItem.setOutrasDespesasImportada(acrescimoItem);
            devolucaoItem.setIdMotivoDesconto(idMotivoDesconto);
            devolucaoItem.setPreco(preco);
            devolucaoItem.setProduto(item.getProduto());
            devolucaoItem
                    .setDescricaoProduto(produto != null ? produto.getNome()
                            : null);
            devolucaoItem.setQuantidade(item.getQuantidade());
            // Stores the id of the operation item's kit type.
            devolucaoItem.setTipoKit(item.getKit().getId());

            // A new NotaFiscalItem serves only as a holder for the parent quantity. The lambda
            // copies the quantity of any operation item whose product code equals the kit
            // product's code, and the last match wins. The ratio is computed only when that
            // quantity is above zero; otherwise zero is stored. Example: 6 over 2 gives 3.
            if (TipoKit.KIT_COMPONENTE.equals(item.getKit())) {
                itemKitPai = new NotaFiscalItem();
                itensOperacao.forEach(itensVenda -> {
                    if (produtoKit != null && itensVenda.getProduto().equals(produtoKit.getCodigo())) {
                        itemKitPai.setQuantidade(itensVenda.getQuantidade());
                    }
                });
                if (itemKitPai.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
                    final BigDecimal quantidadeProporcional = item.getQuantidade().divide(itemKitPai.getQuantidade(), 6,
                            BigDecimal.ROUND_HALF_EVEN);
                    devolucaoItem.setQuantidadeComposicaoKit(quantidadeProporcional);
                } else{
                    devolucaoItem.setQuantidadeComposicaoKit(BigDecimal.ZERO);
                }
            }
            // Example: price 5, quantity 4, discount 2 gives a total of 18.00.
            devolucaoItem.setTotal(preco.multiply(item.getQuantidade()).subtract(desconto1).setScale(2, BigDecimal.ROUND_HALF_EVEN));
            devolucaoItem.setVariacoes(item.getVariacoes());

            // The variation description is looked up only when the variation text is non-empty.
            if (!Util.stringNullOrEmpty(devolucaoItem.getVariacoes())) {
                devolucaoItem
                        .setDescricaoVariacoes(VariacaoRN
                                .getInstance()
                                .getDescricaoPorVariacoesQuantidade(
                                        devolucaoItem.getIdproduto(),
                                        devolucaoItem.getVariacoes()));
            }
            // Commissions are copied from the operation item as they are; unlike the note path, no
            // header percentage overrides them.
            devolucaoItem.setComissao(item.getComissao());
            devolucaoItem.setComissaoAVista(item.getComissaoAVista());
            devolucaoItem.setComissaoAPrazo(item.getComissaoAPrazo());
            devolucaoItem.setComissaoQuitacao(item.getComissaoQuitacao());

            // Id do item da operação de origem
            devolucaoItem.setIdOperacaoItem(item.getId());

            //Verifica se o item devolvido já está relacionado diretamente a um lote.
            if(controlaLotePorProduto){
                // Products without lot control get no lot lines here. With a nonzero lot id on the
                // item, one lot line carries the whole item quantity, and its code is null if the
                // lot is not found.
                if(!Util.longNullOuZero(item.getIdLote())){
                    Lote lote = LoteRN.getInstance().buscarPorId(item.getIdLote());
                    DevolucaoItemLote itemLoteDevolucao = new DevolucaoItemLote();
                    itemLoteDevolucao.setIdLote(item.getIdLote());
                    itemLoteDevolucao.setCodigoLote(lote != null ? lote.getCodigo() : null);
                    itemLoteDevolucao.setQuantidade(item.getQuantidade());
                    devolucaoItem.getLotes().add(itemLoteDevolucao);
                }else{
                    // Sem lote no item, carrega os lotes pelos movimentos de estoque do item da venda
                    carregaLotesMovimentoEstoque(devolucaoItem, 1, operacao.getId(), item.getId());
                }
            }

            // Header totals are the sums of each item's final discount and extra expenses.
            desconto = desconto.add(desconto1);
            contador++;
            outrasDespesas = outrasDespesas.add(acrescimoItem);
        }

        // Cada item recebe a quantidade e o total importados de todo o produto
        for (final DevolucaoItem item : devolucao.getItens()) {
            // Every item's key was inserted in the first loop, so plain get finds a value without
            // a default.
            final String idProdutoItemQuantidade = Textos.texto("") + item.getIdproduto();
            final String idProdutoItemTotal = Textos.texto("") + item.getIdproduto();
            final BigDecimal quantidadeImportada = mapaImportado.get(idProdutoItemQuantidade);
            final BigDecimal totalImportado = mapaImportado.get(idProdutoItemTotal);

            item.setQuantidadeImportada(quantidadeImportada);
            item.setTotalImportado(totalImportado);
        }

        devolucao.setDesconto(desconto);
        devolucao.setOutrasDespesas(outrasDespesas);

        return devolucao;
    }

    /**
     * Rebuilds lot lines from stock movements matching the document type, origin id and origin
     * item id. Movements without a lot id are skipped, and each remaining one adds a lot line with
     * its outgoing quantity and the lot code, or null when the lot is missing. A null or empty
     * result adds nothing.
     */
    private void carregaLotesMovimentoEstoque(DevolucaoItem itemDevolucao, int tipoDocumento, Long idOrigem, Long idItemOrigem){
        List<MovimentoEstoque> lotesItemEstoque =
                  MovimentoEstoqueRN.getInstance()
                        .buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(tipoDocumento,
                                idOrigem,
                                idItemOrigem);

        if(!Util.listNullOrEmpty(lotesItemEstoque)){
            DevolucaoItemLote itemDevolucaoLote;
            Lote loteDevol;
            for (MovimentoEstoque mov : lotesItemEstoque) {
                if(Util.longNullOuZero(mov.getIdLote())){
                    continue;
                }
                loteDevol = LoteRN.getInstance().buscarPorId(mov.getIdLote());
                itemDevolucaoLote = new DevolucaoItemLote();

                itemDevolucaoLote.setIdLote(mov.getIdLote());
                itemDevolucaoLote.setCodigoLote(loteDevol != null ? loteDevol.getCodigo() : null);
                itemDevolucaoLote.setQuantidade(mov.getQuantidadeSaida());

                itemDevolucao.getLotes().add(itemDevolucaoLote);
            }
        }

    }

    /**
     * Code lookup scoped to one filial; baixarDevolucao and estornarDevolucao pass the session
     * filial.
     */
    public Devolucao buscarPorCodigo(Long codigo, Long idFilial) {
        return getDao().buscarPorCodigo(codigo, idFilial);
    }

    /**
     * Lookup by return code with no filial filter.
     */
    public Devolucao buscarPorCodigoDevolucao(Long codigoDevolucao) {
        return getDao().buscarPorCodigoDevolucao(codigoDevolucao);
    }

    public String buscarCodigosPorListaId(List<Long> ids) {
        return getDao().buscarCodigosPorListaId(ids);
    }

    public Map<String, Object> buscarDadosDevolucaoMovimentoEstoque(Long id){
        return getDao().buscarDadosDevolucaoMovimentoEstoque(id);
    }

    public StatusDevolucao getStatusDevolucao(Long id) {
        return getDao().getStatusDevolucao(id);
    }

    /**
     * Single return linked to a fiscal note id; estornarDevolucao uses it in the
     * financial-controlled path.
     */
    public Devolucao buscarPorIdNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarPorIdNotaFiscal(idNotaFiscal);
    }

    public List<DevolucaoAuxMercaFacil> buscaDevolucoesMercaFacil(List<Filial> listaFiliais, LocalDate dataInicial,
                                                                  LocalDate dataFinal) {
        return getDao().buscaDevolucoesMercaFacil(listaFiliais, dataInicial, dataFinal);
    }

    public BigDecimal getSaldoDevolucao(Long id){
    	return getDao().getSaldoDevolucao(id);
    }
    
    
    public TotalDevolucao totaisDevolucaoDashboardWeb(List<Long> idsFiliais, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().totaisDevolucaoDashboardWeb(idsFiliais, dataInicial, dataFinal);
    }

    /**
     * Covariant override so callers reach the DevolucaoDAO-specific queries without a cast.
     */
    @Override
    public DevolucaoDAO getDao() {
        return (DevolucaoDAO) super.getDao();
    }

    /**
     * Traceability for a return. It starts with the payments that used the return code as
     * document, then adds origins that depend on origem: note origins for 2, operation documents
     * for 35, nothing more for other codes. E-commerce orders get an observation, and the
     * destination note is appended last. A null or zero id, or an id with no return, yields an
     * empty list or only what was collected.
     */
    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long id) {
        List<RastreabilidadeDocumento> listaRastreabilidade = new ArrayList<>();
        if (!Util.longNullOuZero(id)) {
            List<RastreabilidadeDocumento> listaOrigem = new ArrayList<>();
            RastreabilidadeDocumento rastreabilidadeNota = null;
            Devolucao devolucao = getInstance().buscarPorId(id);
            if (devolucao != null) {
                String documentoPesquisa = String.valueOf(devolucao.getCodigo());
                listaOrigem.addAll(PagamentoRN.getInstance().buscarListaRastrealidadeDevolucaoPorDocumento(String.valueOf(documentoPesquisa)));
                if (devolucao.getOrigem() == 2) {
                    listaOrigem.addAll(NotaFiscalOrigemRN.getInstance().buscarListaRastreabilidadeOrigem(devolucao.getIdOrigem()));
                } else if (devolucao.getOrigem() == 35) {
                    listaOrigem.addAll(buscarRestrabilidadeOperacao(devolucao));
                }
                rastreabilidadeNota = buscarRastreabilidadeDestinoNotaFiscal(devolucao);
            }
            if (!Util.listNullOrEmpty(listaOrigem)) {
                listaRastreabilidade.addAll(listaOrigem);
                for (RastreabilidadeDocumento rastreabilidade : listaOrigem) {
                    // For billing-order entries whose order has an e-commerce configuration, the
                    // observation is set to the configuration name followed by the order's origin
                    // code, or its e-commerce code when the origin code is empty.
                    if (rastreabilidade.getTipo().equals(TipoRastreabilidadeDocumento.PEDIDO_FATURAMENTO)) {
                        Pedido pedido = (Pedido) rastreabilidade.getPojo();
                        if (pedido != null && !Util.longNullOuZero(pedido.getIdConfiguracaoEcommerce())) {
                            ConfiguracaoEcommerce conf = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(pedido.getIdConfiguracaoEcommerce());
                            if (conf != null) {
                                String codigoECommerce = (!Util.stringNullOrEmpty(pedido.getCodigoOrigemEcommerce())) ? pedido.getCodigoOrigemEcommerce()
                                        : pedido.getCodigoECommerce();
                                rastreabilidade.setObservacao(conf.getNome() + Textos.texto("") + codigoECommerce);
                            }
                        }
                    }
                }
            }
            // The destination note is added after all origin entries, so it ends the list when
            // present.
            if (rastreabilidadeNota != null) {
                listaRastreabilidade.add(rastreabilidadeNota);
            }
        }
        return listaRastreabilidade;
    }

    /**
     * The note the return was invoiced into, found through idNotaFiscal with a lazy lookup, with
     * number, date, total and observation copied into the entry. Returns null for a null return or
     * when no note is found.
     */
    private RastreabilidadeDocumento buscarRastreabilidadeDestinoNotaFiscal(Devolucao devolucao) {
        RastreabilidadeDocumento rastreabilidadeNota = null;
        NotaFiscal notaFiscal;
        if (devolucao == null) {
            return rastreabilidadeNota;
        }
        if ((notaFiscal = NotaFiscalRN.getInstance().buscarPorIdLazy(devolucao.getIdNotaFiscal())) != null) {
            rastreabilidadeNota = new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL);
            rastreabilidadeNota.setCodigoDocumento(notaFiscal.getNumeroNotaFiscal());
            rastreabilidadeNota.setDataDocumento(notaFiscal.getData());
            rastreabilidadeNota.setValorDocumento(notaFiscal.getValorTotalNota());
            rastreabilidadeNota.setObservacao(notaFiscal.getObservacao());
        }
        return rastreabilidadeNota;
    }

    /**
     * Gathers the operation item ids of the return's items, skipping null and zero, and runs a
     * grouped query restricted to those ids. Each row's long value is passed to
     * buscarListaRastreabilidadeDevolucoesOperacoes. Dav entries with an e-commerce configuration
     * then get the same configuration-name observation as orders do.
     */
    private List<RastreabilidadeDocumento> buscarRestrabilidadeOperacao(Devolucao devolucao) {
        List<RastreabilidadeDocumento> listaRastreabilidade = new ArrayList<>();
        if (devolucao == null) {
            return listaRastreabilidade;
        }
        List<DevolucaoItem> itensDevolucao = DevolucaoItemRN.getInstance().buscarListaPorIdDevolucao(devolucao.getId());
        List<Long> listaIdsOperacao = new ArrayList<>();
        if (!Util.listNullOrEmpty(itensDevolucao)) {
            for (DevolucaoItem iten : itensDevolucao) {
                if (!Util.longNullOuZero(iten.getIdOperacaoItem())) {
                    listaIdsOperacao.add(iten.getIdOperacaoItem());
                }
            }
        }
        // With no linked operation item, no query is run and the list stays empty.
        if (!Util.listNullOrEmpty(listaIdsOperacao)) {
            USelect select = new USelect(Textos.texto(""));
            select.add(new ColunaSQL("", Textos.texto(""), Textos.texto("")));
            select.add(new Referencia(""));
            select.add(new Condicao("", Operador.CONTIDO_EM, listaIdsOperacao.toArray(new Long[]{})));
            select.add(new Agrupamento(Textos.texto("")));
            Sql sql;
            (sql = new Sql(select)).executaQuery();
            // Each row contributes every entry found for its id, so rows are added in query order.
            while (sql.next()) {
                listaRastreabilidade.addAll(buscarListaRastreabilidadeDevolucoesOperacoes(sql.getLong(Textos.texto(""))));
            }
            // Closed once all rows have been read.
            sql.close();
        }
        if (!Util.listNullOrEmpty(listaRastreabilidade)) {
            for (RastreabilidadeDocumento rastreabilidade : listaRastreabilidade) {
                // The instanceof test also excludes null pojos.
                if (rastreabilidade.getPojo() instanceof Dav) {
                    Dav dav = (Dav) rastreabilidade.getPojo();
                    if (dav != null && !Util.longNullOuZero(dav.getIdConfiguracaoEcommerce())) {
                        ConfiguracaoEcommerce conf = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorIdLazy(dav.getIdConfiguracaoEcommerce());
                        if (conf != null) {
                            String codigoECommerce = (!Util.stringNullOrEmpty(dav.getCodigoOrigemEcommerce())) ? dav.getCodigoOrigemEcommerce()
                                    : dav.getCodigoECommerce();
                            rastreabilidade.setObservacao(conf.getNome() + Textos.texto("") + codigoECommerce);
                        }
                    }
                }
            }
        }
        return listaRastreabilidade;
    }

    /**
     * Concatenates two OperacaoRN traceability lists for one operation id: NFC-e/PDV return
     * entries first, then the operation's general entries.
     */
    public List<RastreabilidadeDocumento> buscarListaRastreabilidadeDevolucoesOperacoes(Long id) {
        List<RastreabilidadeDocumento> listaRastreabilidadeDevolucoesOperacoes = new ArrayList<>();

        listaRastreabilidadeDevolucoesOperacoes.addAll(OperacaoRN.getInstance().buscarListaRastreabilidadeDevolucaoNfcePDV(id));
        listaRastreabilidadeDevolucoesOperacoes.addAll(OperacaoRN.getInstance().buscarListaRastreabilidade(id));

        return listaRastreabilidadeDevolucoesOperacoes;
    }

    /**
     * One DEVOLUCAO traceability entry per return the DAO links to the given operation; none found
     * gives an empty list.
     */
    public List<RastreabilidadeDocumento> buscarListaRastreabilidadeNFCe(Long idOperacao) {
        List<RastreabilidadeDocumento> listaRastreabilidade = new ArrayList<>();
        List<Devolucao> devolucoes;
        if (!Util.listNullOrEmpty(devolucoes = getDao().buscarListaPorIdNFCe(idOperacao))) {
            for (Devolucao devolucao : devolucoes) {
                listaRastreabilidade.add(new RastreabilidadeDocumento(devolucao, TipoRastreabilidadeDocumento.DEVOLUCAO));
            }
        }
        return listaRastreabilidade;
    }

    public List<Long> buscarDevolucoesComNotaPorSegundoComissionadoNoPeriodo(List<Long> idsRepresentantes, Long idTpComiss, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscarDevolucoesComNotaPorSegundoComissionadoNoPeriodo(idsRepresentantes, idTpComiss, dataInicial, dataFinal);
    }


}
