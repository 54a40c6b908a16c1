/*
 * Business rule for the pickup of sold goods, covering both invoices and point-of-sale sales.
 * getDocumentoRetirada fills a caller-owned map with one pickup document per invoice or sale,
 * computing each item's balance from the write-offs read through RetiradaItemBaixaRN.
 * estornarRetirada deletes those write-offs and asks the item rules to update the items. Both
 * methods decide the document kind the same way: a document number plus a non-zero id means an
 * invoice, otherwise a sale. The class also supplies a three-column grid.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.RetiradaDocumento;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.Retirada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RetiradaDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RetiradaRN extends AbstractRegraNegocio<Retirada, RetiradaDAO> {

    public RetiradaRN() {
        // The default constructor creates a new DAO; the other takes one from the caller.
        super(new RetiradaDAO());
    }

    public RetiradaRN(RetiradaDAO dao) {
        super(dao);
    }

    public static RetiradaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RetiradaRN.class);
    }

    @Override
    public RetiradaDAO getDao() {
        // Casts the parent's DAO back to the concrete type.
        return (RetiradaDAO) super.getDao();
    }

    public List<Retirada> buscarListaQuantidadePendenteRetiradaPorFilial(List<Long> quantidadePendenteRetiradaPorFilial) {
        // The whole list is the value of a single CONTIDO_EM condition, so pickups whose filtered
        // column matches any id in it are returned.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, quantidadePendenteRetiradaPorFilial));
    }

    /**
     * Estorna a retirada do documento: com numero de documento, a nota fiscal (retiradaId); sem ele, a venda do PDV
     * (numeroVenda). As baixas de retirada de cada item sao excluidas e o item volta a ficar pendente de retirada.
     */
    public void estornarRetirada(Sessao sessao, Long numeroVenda, Integer numDocumento, Long retiradaId) throws UnicoMensagemUsuarioException {
        // Invoice case: each item of invoice retiradaId has its write-offs deleted and is then
        // updated by NotaFiscalItemRN. The return keeps the sale path from also running. A
        // document number with a zero retiradaId falls through to the sale path.
        if (numDocumento != null && !Util.longNullOuZero(retiradaId)) {
            for (NotaFiscalItem item : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(retiradaId)) {
                estornarBaixas(sessao, item.getId(), TipoRetiradaDocumento.NOTA_FISCAL);
                NotaFiscalItemRN.getInstance().atutalizaInformacoesEstornoRetirada(sessao, item.getId());
            }
            return;
        }
        // Sale case: numeroVenda is used when set, otherwise retiradaId. For example, numeroVenda
        // 0 with retiradaId 57 reverses sale 57.
        Long idOperacao = Util.longNullOuZero(numeroVenda) ? retiradaId : numeroVenda;
        // With neither id usable there is no sale to reverse, so the user gets a message
        // exception.
        if (Util.longNullOuZero(idOperacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        for (Item item : ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao)) {
            // Per item, the write-offs are deleted first and ItemRN updates the item after.
            estornarBaixas(sessao, item.getId(), TipoRetiradaDocumento.PDV);
            ItemRN.getInstance().atutalizaInformacoesEstornoRetirada(sessao, item.getId());
        }
    }

    private void estornarBaixas(Sessao sessao, Long idItem, TipoRetiradaDocumento tipo) throws UnicoMensagemUsuarioException {
        // Removes every write-off of the item for the given document kind. An item without any is
        // left alone, so excluirLista never receives an empty list.
        List<RetiradaItemBaixa> baixas = RetiradaItemBaixaRN.getInstance().getBuscarListaBaixaPorIdItem(idItem, tipo);
        if (!Util.listNullOrEmpty(baixas)) {
            RetiradaItemBaixaRN.getInstance().excluirLista(sessao, baixas);
        }
    }

    /**
     * Monta (uma vez por documento) o documento de retirada da linha escolhida: com numero de documento, a nota fiscal
     * {@code id}; sem ele, a venda do PDV {@code numVenda}. Entram os itens pendentes de retirada (com o saldo ainda a
     * retirar, ja proposto como quantidade) ou, para o recibo, os itens ja retirados (com a quantidade baixada).
     */
    public void getDocumentoRetirada(Long numVenda, Long id, Integer numDocumento, TipoRetiradaSituacao situacao,
            Map<Long, RetiradaDocumento> documentos) {
        // This uses the same rule as the reversal. A document number with a non-zero id means
        // invoice id. Otherwise it means sale numVenda, falling back to id when numVenda is null
        // or zero.
        boolean notaFiscal = numDocumento != null && !Util.longNullOuZero(id);
        Long idDocumento = notaFiscal ? id : (Util.longNullOuZero(numVenda) ? id : numVenda);
        // notas e vendas do PDV tem ids de tabelas diferentes: a venda entra no mapa com o id negativo
        Long chave = notaFiscal || idDocumento == null ? idDocumento : Long.valueOf(-idDocumento.longValue());
        // A null or zero document, or one already in the map, is skipped, so several rows of the
        // same document build it only once. For example, sale 57 is keyed -57 and does not collide
        // with invoice 57, keyed 57.
        if (Util.longNullOuZero(idDocumento) || documentos.containsKey(chave)) {
            return;
        }
        RetiradaDocumento documento = new RetiradaDocumento();
        documento.setId(idDocumento);
        List<RetiradaItem> itens = new ArrayList<>();
        if (notaFiscal) {
            NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId(idDocumento);
            // A missing invoice, or one without a company name, leaves the client name empty
            // rather than null.
            documento.setNomeCliente(nota == null || nota.getRazaoSocial() == null ? "" : nota.getRazaoSocial());
            for (NotaFiscalItem item : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idDocumento)) {
                // Items outside the requested situation are left out; see isSituacao.
                if (!isSituacao(item.isRetirado(), situacao)) {
                    continue;
                }
                // The quantity already picked up is the sum of the item's invoice write-offs.
                BigDecimal baixado = somaBaixas(item.getId(), TipoRetiradaDocumento.NOTA_FISCAL);
                RetiradaItem retirada = criaItem(idDocumento, item.getIdProduto(), item.getCodigoProduto(), item.getPrecoUnitario(),
                        item.getQuantidade(), baixado, situacao);
                retirada.setIdNotaFiscalItem(item.getId());
                itens.add(retirada);
            }
        } else {
            Operacao operacao = OperacaoRN.getInstance().buscarPorId(idDocumento);
            documento.setNomeCliente(nomeCliente(operacao));
            for (Item item : ItemRN.getInstance().buscarListaPorIdOperacao(idDocumento)) {
                // Cancelled sale items never enter the document, whatever the situation.
                if (item.isCancelado() || !isSituacao(item.isRetirado(), situacao)) {
                    continue;
                }
                BigDecimal baixado = somaBaixas(item.getId(), TipoRetiradaDocumento.PDV);
                RetiradaItem retirada = criaItem(idDocumento, item.getIdProduto(), item.getProduto(), item.getPrecoUnitario(),
                        item.getQuantidade(), baixado, situacao);
                retirada.setIdItem(item.getId());
                itens.add(retirada);
            }
        }
        documento.setItens(itens);
        // The document is stored even when no item qualified, so its key still counts as done for
        // later calls.
        documentos.put(chave, documento);
    }

    /**
     * PENDENTE keeps only items not yet picked up, and RETIRADO only those picked up. Any other
     * value, null included, keeps every item.
     */
    private static boolean isSituacao(boolean retirado, TipoRetiradaSituacao situacao) {
        if (TipoRetiradaSituacao.PENDENTE.equals(situacao)) {
            return !retirado;
        }
        if (TipoRetiradaSituacao.RETIRADO.equals(situacao)) {
            return retirado;
        }
        return true;
    }

    private static RetiradaItem criaItem(Long idDocumento, Long idProduto, String codigoProduto, BigDecimal precoUnitario,
            BigDecimal quantidadeVendida, BigDecimal baixado, TipoRetiradaSituacao situacao) {
        BigDecimal vendida = quantidadeVendida == null ? BigDecimal.ZERO : quantidadeVendida;
        // The balance is sold minus picked up, never below zero: sold 10 and picked up 12 gives 0.
        BigDecimal saldo = vendida.subtract(baixado).max(BigDecimal.ZERO);
        RetiradaItem retirada = new RetiradaItem();
        retirada.setIdDocumento(idDocumento);
        retirada.setIdProduto(idProduto);
        retirada.setCodigoProduto(codigoProduto);
        retirada.setPrecoUnitario(precoUnitario);
        retirada.setQuantidadeSaldo(saldo);
        // RETIRADO proposes the quantity already picked up, for the receipt; any other situation
        // proposes the balance. For example, sold 10 and picked up 4 proposes 4 or 6, and the
        // total is the price times that quantity, or zero without a price.
        BigDecimal quantidade = TipoRetiradaSituacao.RETIRADO.equals(situacao) ? baixado : saldo;
        retirada.setQuantidade(quantidade);
        retirada.setValorTotal(precoUnitario == null ? BigDecimal.ZERO : precoUnitario.multiply(quantidade));
        // Lines start selected only when there is a positive quantity, so lines with nothing to
        // pick up start unselected.
        retirada.setSelecionado(quantidade.signum() > 0);
        return retirada;
    }

    /**
     * Write-offs with a null quantity are skipped, and a null list gives zero.
     */
    private static BigDecimal somaBaixas(Long idItem, TipoRetiradaDocumento tipo) {
        BigDecimal total = BigDecimal.ZERO;
        List<RetiradaItemBaixa> baixas = RetiradaItemBaixaRN.getInstance().getBuscarListaBaixaPorIdItem(idItem, tipo);
        if (baixas != null) {
            for (RetiradaItemBaixa baixa : baixas) {
                if (baixa.getQuantidade() != null) {
                    total = total.add(baixa.getQuantidade());
                }
            }
        }
        return total;
    }

    /**
     * The name comes from the registered client entity when the sale has a client id and that
     * entity exists. Otherwise it is the name stored on the sale itself, and an empty string
     * replaces any null.
     */
    private static String nomeCliente(Operacao operacao) {
        if (operacao == null) {
            return "";
        }
        if (!Util.longNullOuZero(operacao.getIdCliente())) {
            Entidade cliente = EntidadeRN.getInstance().buscarPorId(operacao.getIdCliente());
            if (cliente != null) {
                return cliente.getNome() == null ? "" : cliente.getNome();
            }
        }
        return operacao.getCliente() == null ? "" : operacao.getCliente();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // This is the same layout as the other grids: an untitled column of width 0, then titled
        // columns of widths 50 and 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
