package br.telnerio.desktop.modulo.compras.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraItemPedido;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.ProdutoSugestao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCompraCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

    private BigDecimal impostoImportacaoAnterior;
    private PedidoCompraItem itemPedido;
    private Long ultimoIdProdutoSelecionado = 0L;
    private int idItem = -1;
    private final boolean calcularImpostos;

    private boolean validaProduto(Long pidProduto) {
        String retorno;
        if (Util.stringNullOrEmpty(
                retorno = PedidoCompraCommonRN.getInstance().getMensagemProdutoEmPedidosAbertos(Contexto.getInstance().getSessao(), pidProduto))) {
            return true;
        } else if (JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(XorStringDecoderA.decode("") + Util.lineSeparator + XorStringDecoderA.decode(""), retorno) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    private void rateiaQtdAnaliseFilial() {
        if(!Util.stringNullOrEmpty(itemPedido.getVariacoes())) {
            itemPedido.setItensAnaliseCompra(null);
            return;
        }
        final BigDecimal vQuantidadeItem = itemPedido.getQuantidade();

        final BigDecimal vTotalAnalise = itemPedido.getItensAnaliseCompra().stream()
                .map(AnaliseCompraItemPedido::getQuantidade)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        if (vQuantidadeItem.compareTo(vTotalAnalise) == 0) {
            return;
        } else {

            int casasDecimaisMedida = UnidademedidaRN.getInstance()
                    .getCasasDecimais(itemPedido.getIdUnidadeMedida());
            itemPedido.getItensAnaliseCompra().forEach(analise -> analise
                    .setQuantidade(analise.getQuantidade().divide(vTotalAnalise, 6, RoundingMode.HALF_EVEN)
                            .multiply(vQuantidadeItem).setScale(casasDecimaisMedida, RoundingMode.HALF_EVEN)));

            final BigDecimal diferenca = vQuantidadeItem.subtract(itemPedido.getItensAnaliseCompra().stream()
                    .map(AnaliseCompraItemPedido::getQuantidade)
                    .reduce(BigDecimal.ZERO, BigDecimal::add));

            if (diferenca.compareTo(BigDecimal.ZERO) != 0) {

                Optional<AnaliseCompraItemPedido> maior = itemPedido.getItensAnaliseCompra().stream().max(Comparator.comparing(AnaliseCompraItemPedido::getQuantidade));
                if (maior.isPresent()) {
                    maior.get().setQuantidade(maior.get().getQuantidade().add(diferenca));
                } else {
                    AnaliseCompraItemPedido primeiro = itemPedido.getItensAnaliseCompra().get(0);
                    if (primeiro != null) {
                        primeiro.setQuantidade(primeiro.getQuantidade().add(diferenca));
                    }
                }
            }
        }
    }

    public boolean existeProduto(Long idProduto, int indice) {
        for (int i = 0; i < this.getTableItens().getFonteDados().size(); i++) {
            PedidoCompraItem pedidoCompraItem = this.getTableItens().getFonteDados().get(i);
            if ((pedidoCompraItem.getIdProduto() != null) && pedidoCompraItem.getIdProduto().equals(idProduto)) {
                if (indice != i) {
                    return true;
                }
            }
        }
        return false;
    }

    private void limpaCamposItem() {
        limpaCamposItem(true);
    }

    private void limpaCamposItem(boolean focarProduto) {
        this.ultimoIdProdutoSelecionado = 0L;
        this.idItem = -1;
        this.itemPedido = null;
        this.impostoImportacaoAnterior = BigDecimal.ZERO;

        this.getComboUnidadeMedida().setValor(null);
        this.getTxtQtde().setEnabled(true);
        this.getTxtDesconto().setEnabled(true);
        this.getTxtQtde().aplicaValorDefault();
        this.getTxtPrecoUnit().setValor(BigDecimal.ZERO);
        this.getTxtDesconto().setValor(BigDecimal.ZERO);
        this.getTxtTotal().setValor(BigDecimal.ZERO);
        this.getTxtProduto().setValor((Produto) null);
        this.getChkBrinde().setSelected(false);
        this.getEditFatorConversao().setValor(BigDecimal.ONE.setScale(2, RoundingMode.HALF_EVEN));

        this.getComboNaturezaOperacaoProduto().setValor(null);

        this.getTxtBaseIPIItem().setValor(null);
        this.getComboCstIpi().setValor(null);
        this.getComboTipoValorIpiProduto().setSelectedIndex(0);
        this.getTxtPercentualIPI().setValor(null);
        this.getTxtBaseImpostoImportacaoProduto().setValor(null);
        this.getTxtValorImpostoImportacaoProduto().setValor(null);
        this.getTxtDespesasAduaneirasProduto().setValor(null);
        this.getTxtValorIOFProduto().setValor(null);

        this.getComboSituacaoTributariaProduto().setValor(null);
        this.getComboOrigemProduto().setValor(null);
        this.getTxtBaseICMSItem().setValor(null);
        this.getComboTipoValorICMSProduto().setSelectedIndex(0);
        this.getTxtPercentualICMS().setValor(null);
        this.getTxtValorBaseIcmsSTItem().setValor(null);
        this.getTxtPercentualICMSDiferido().setValor(null);
        this.getTxtValorIcmsSTItem().setValor(null);

        this.getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(null);
        this.getTxtValorIcmsSTItemRetidoAnteriormente().setValor(null);

        this.getTxtPercentualReducaoIcmsItem().setValor(null);

        this.getTxtBasePisProduto().setValor(null);
        this.getTxtBaseCofinsProduto().setValor(null);
        this.getComboCstPisCofinsProduto().setValor(null);
        this.getEditAliquotaPisProduto().setValor(null);
        this.getEditAliquotaCofinsProduto().setValor(null);
        this.getEditTipoCreditoProduto().setValor((Long) null);
        this.getEditContribuicaoSocialProduto().setValor((Long) null);
        this.getEditContribuicaoSocialProdutoCofins().setValor((Long) null);
        this.getEditReceitaSemContribuicaoProduto().setValor((Long) null);
        
        this.getTxtAliquotaFcpInterno().setValor(0);
        this.getTxtValorFcpInterno().setValor(0);
        this.getTxtAliquotaFcpST().setValor(0);
        this.getTxtValorFcpST().setValor(0);
        this.getTxtInformacaoAdicionalProduto().setValor(null);

        if (focarProduto) {
            UtilDesktop.setFocoNoComponente(this.getTxtProduto());
        }
        atualizarTotais();
        atualizarStatusComponentesItens();
    }

    private void carregaItemCompraParaAlterar() throws UnicoMensagemUsuarioException {
        if (getTableItens().getSelectedRow() > -1) {
            PedidoCompraItem obj = (PedidoCompraItem) getTableItens().getObjetoSelecionado();

            if (!Util.listNullOrEmpty(obj.getItensAnaliseCompra())) {
                // Caso o item possua análises de compra vinculadas.
                if (!Util.stringNullOrEmpty(obj.getVariacoes())) {
                    if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), 1, new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) != 0) {
                        return;
                    }
                } else {//Caso não exista variação
                    if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            1,
                            new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) != 0) {
                        return;
                    }
                }
            }

            this.idItem = getTableItens().getSelectedRow();
            this.itemPedido = PedidoCompraItemRN.getInstance().clonar(obj);

            this.getComboUnidadeMedida().setIdProduto(this.itemPedido.getIdProduto(), this.itemPedido.getIdEmbalagem());
            setObjeto();
            atualizarStatusComponentesItens();
            UtilDesktop.setFocoNoComponente(this.getTxtProduto());
        }
    }

    private void removeItemPedidoCompra() {
        List<PedidoCompraItem> remView = new ArrayList<>();
        if (getTableItens().getSelectedRows().length >= 1) {
            int[] selectedRows = getTableItens().getSelectedRows();
            for (int row : selectedRows) {
                PedidoCompraItem pedidoCompraItem = (PedidoCompraItem) getTableItens().getFonteDados().get(row);
                if (pedidoCompraItem != null) {
                    remView.add(pedidoCompraItem);
                }
            }

            Iterator it = remView.iterator();
            while (it.hasNext()) {
                PedidoCompraItem pedidoCompraItem = (PedidoCompraItem) it.next();
                getTableItens().remover(pedidoCompraItem);
            }
            atualizarTotais();
            limpaCamposItem();
        }
    }

    private void getJanelaSelecaoProdutosPorFornecedor() throws UnicoMensagemUsuarioException {
        Long idFornecedor = getComboFornecedor().getValor();
        final JanelaSelecaoProdutosPorFornecedor janela = new JanelaSelecaoProdutosPorFornecedor(idFornecedor);
        janela.setVisible(true);
        if (janela.isOk()) {
            carregarTableProdutos(janela.buscarProdutosSelecionados());
        }
    }

    private void getJanelaSelecaoProdutosPorGrupo() throws UnicoMensagemUsuarioException {
        final JanelaSelecaoProdutosPorGrupo janela = new JanelaSelecaoProdutosPorGrupo();
        janela.setVisible(true);
        if (janela.isOk()) {
            carregarTableProdutos(janela.buscarProdutosSelecionados());
        }
    }

    private void carregarTableProdutos(List<ProdutoSugestao> listSugestao) throws UnicoMensagemUsuarioException {
        if (listSugestao != null) {
            BigDecimal quantidade;
            BigDecimal quantidadePedido;
            NaturezaOperacao naturezaOperacao = null;

            if (calcularImpostos) {
                if (!Util.longNullOuZero(getComboNaturezaOperacao().getValorLong())) {
                    naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
                }

                if (naturezaOperacao == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                if (Util.longNullOuZero(getComboFornecedor().getValor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }

            for (final ProdutoSugestao sugestao : listSugestao) {
                String idProduto = String.valueOf(sugestao.getObjProduto().getId());
                Produto produto = sugestao.getObjProduto();
                PedidoCompraItem pedidoCompraItem = new PedidoCompraItem();
                pedidoCompraItem.setProduto(idProduto);
                if (produto == null) {
                    continue;
                }
                quantidade = BigDecimal.ZERO;
                if (!Util.bigDecimalNullOrZero(sugestao.getEditarsugestao()) && sugestao.getEditarsugestao().compareTo(quantidade) > 0) {
                    quantidade = sugestao.getEditarsugestao();
                } else if (!Util.bigDecimalNullOrZero(sugestao.getSugestaosistema())) {
                    quantidade = sugestao.getSugestaosistema();
                }
                quantidadePedido = quantidade;
                if (Util.bigDecimalNullOrZero(quantidadePedido)) {
                    continue;
                }
                Long idUnidadeMedida = produto.getIdUnidadeMedida();
                
                pedidoCompraItem.setPreco(getPrecoCusto(produto.getId()));
                pedidoCompraItem.setDescricao(produto.getNome());
                pedidoCompraItem.setIdProduto(produto.getId());
                pedidoCompraItem.setIdUnidadeMedida(idUnidadeMedida);
                pedidoCompraItem.setQuantidade(quantidade);
                pedidoCompraItem.setProduto(produto.getCodigo());
                pedidoCompraItem.setImpostoCalculado(calcularImpostos);
                pedidoCompraItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
                Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                pedidoCompraItem.setCodigoUnidadeMedida(unidadeMedida != null ? unidadeMedida.getCodigo() : null);
                pedidoCompraItem.setFatorConversao(BigDecimal.ONE);
                
                if (calcularImpostos) {
                    pedidoCompraItem.setIdCfop(getComboNaturezaOperacao().getValorLong());
                    pedidoCompraItem.setCodigoCfop(naturezaOperacao.getCodigo());
                    try {
                        calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(TipoRegistroProduto.PRODUTO), pedidoCompraItem);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }

                getTableItens().adicionar(pedidoCompraItem);
            }

            //recalcular preço dos itens do pedido de compra
            recalcularPrecoItensPedido(true);
        }
    }

    public BigDecimal calculaPrecoComFator(BigDecimal preco) {
        CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId((Long) getComboCondPagto().getValor());
        if (condicaoPagamento != null && condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
            if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
                preco = condicaoPagamento.getFator().multiply(preco).setScale(3, RoundingMode.HALF_EVEN);
            } else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0) {
                BigDecimal fator = condicaoPagamento.getFator().multiply(preco).setScale(3, RoundingMode.HALF_EVEN);
                preco = preco.subtract(fator);
            }
        }
        return preco;
    }

    private void calcularImpostosItens() throws UnicoMensagemUsuarioException {
        for (PedidoCompraItem item : this.getTableItens().getFonteDados()) {
            calcularImpostos(TipoCalculoImposto.CST_IPI, item);
        }
        atualizarTotais();
    }

    private void calcularImpostos() throws UnicoMensagemUsuarioException {
        calcularImpostos(TipoCalculoImposto.CST_IPI);
    }

    final void calcularImpostos(TipoCalculoImposto tipo) throws UnicoMensagemUsuarioException {
        if (itemPedido == null) {
            return;
        }
        atualizarObjeto();
        calcularImpostos(tipo, itemPedido);
        setObjeto();
    }

    private void calcularImpostos(TipoCalculoImposto tipo, PedidoCompraItem itemPedido) throws UnicoMensagemUsuarioException {
        calcularImpostos(tipo, itemPedido, false);
    }

    private void calcularImpostos(TipoCalculoImposto tipo, PedidoCompraItem itemPedido, boolean calculoFrete) throws UnicoMensagemUsuarioException {
        if (!calcularImpostos) {
            return;
        }

        Entidade entidade = getComboFornecedor().getEntidade();
        TipoNotaFiscal tipoNotaFiscal = TipoNotaFiscal.ENTRADA;
        LocalDate dataEmissao = DataHoraFactory.getData();
        TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = TipoEmissaoNotaFiscal.TERCEIROS;
        NaturezaOperacao naturezaOperacao = null;
        if (getComboNaturezaOperacao().getValorLong() != null) {
            naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
        }
        String siglaEstadoEmpresa = "";
        Estado estadoEmpresa;
        if (entidade != null && (estadoEmpresa = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado())) != null) {
            siglaEstadoEmpresa = estadoEmpresa.getCodigo();
        }

        final CalculoImposto calculoImposto = new CalculoImposto();
        calculoImposto.calcularImpostos(itemPedido, entidade, tipo, tipoNotaFiscal, dataEmissao, siglaEstadoEmpresa,
                tipoEmissaoNotaFiscal, naturezaOperacao, Contexto.getInstance().getFilial(), calculoFrete, 10);
    }
}
