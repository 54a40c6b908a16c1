package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.vendas.regranegocio.BuscarSupervisor;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

import unnamed.StringDecoder;

public class NotaFiscalViewProduto extends UnicoFormPanel {

    private final NotaFiscalView2 notaFiscalView;


    private NotaFiscalItem itemAtual;
    private int idxProduto;

    private HashMap<Long, BigDecimal> mapProdutoQuantidade;

    private boolean isAlterarCustoPrecoProdutoFamilia() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(
                Contexto.getInstance().getFilial(),
                350
        );
    }

    private boolean isReplicarFormacaoFamilia(Produto produtoAtual, List<Produto> produtosNaFamilia) {
        FamiliaProduto familiaProduto = FamiliaProdutoRN.getInstance().buscarPorId(produtosNaFamilia.get(0).getIdFamilia());
        StringBuilder corpo = new StringBuilder();
        produtosNaFamilia.stream().filter(produto -> !produto.getId().equals(produtoAtual.getId())).forEach(produto ->
                corpo.append(StringDecoder.decode("")).append(produto.getCodigo()).append(StringDecoder.decode("")).append(produto.getNome()).append(StringDecoder.decode(""))
        );
        JanelaMostrarItens janela = new JanelaMostrarItens();
        janela.setTitle(StringDecoder.decode(""));
        janela.setTexto(corpo.toString());
        String msgItens = produtosNaFamilia.size() > 1 ? StringDecoder.decode("") : StringDecoder.decode("");
        janela.getMsgItens1().setText(StringDecoder.decode("") + msgItens + StringDecoder.decode("") + familiaProduto + StringDecoder.decode(""));
        janela.getMsgItens2().setText(StringDecoder.decode(""));
        janela.getBotaoOk().setText(StringDecoder.decode(""));
        janela.getBotaoCancelar().setText(StringDecoder.decode(""));
        janela.setVisible(true);
        return janela.isOk();
    }

    /**
     * Validacao para saber se o produto tem preco de custo diferente do preco da nota.
     */
    public boolean verificaSeComporPrecoNaEntrada(NotaFiscalItem item) {
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
        return produto != null && getCustoProduto(produto).getPrecoCompra().compareTo(item.getPrecoUnitario()) != 0
                && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()
                && (
                PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 49))
                && getBtnComporPrecoProduto().isVisible()
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
                && !isGestaoCustoPreco();
    }

    /**
     * Busca preco do item de acordo com o tipo de valor, o preco promocao e os descontos.
     */
    private void getPrecoItem(NotaFiscalItem item, TipoValorPreco tipoValorPreco) {

        /* Carregar o Id da Pauta */
        Long idPauta = null;

        if(getNotaFiscalView().isHabilitadoPautaPrecoItem()){
            idPauta = getComboPautaPrecoItem().getValor();

        } else {
            idPauta = getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
        }

        /* Carregando o Produto a partir do seu Id */
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());

        if (tipoValorPreco == null || item.getTipo().equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
            if (getNotaFiscalView().isTransferencia() || getNotaFiscalView().isNotaEntrada()) {
                tipoValorPreco = TipoValorPreco.CUSTO;
            } else if (getNotaFiscalView().isNotaSaida()){
                tipoValorPreco = TipoValorPreco.PRECO;
            }

        }

        if (tipoValorPreco.isCusto()) {

            item.setPrecoUnitario(getCustoProduto(produto).getValorPorTipo(tipoValorPreco));

            /* Consultar o preco do produto */
        } else {

            Long idCategoria = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade() != null ? getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade().getIdCategoriaCliente() : null;
            ConsultaPrecoProduto parametros = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), produto.getId(), idPauta, item.getVariacoes());
            parametros.setIdCategoriaCliente(idCategoria);
            ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(parametros);

            BigDecimal novoPreco;
            if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                novoPreco = produtoPreco.getPrecoPromocao();
                item.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
            } else {
                novoPreco = produtoPreco.getPreco();
            }

            if (getNotaFiscalView().possuiIntegracaoComFinanceiro()) {
                CondicaoPagamento condicao = CacheSistema.getInstance().getCondicaoPagamento(getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValorLong());
                if (getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected() && condicao != null && condicao.getFator().compareTo(BigDecimal.ZERO) > 0) {

                    if (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(Contexto.getInstance().getFilial(), condicao) || Util.longNullOuZero(produtoPreco.getIdPromocao())) {
                        if (condicao.getFator().compareTo(BigDecimal.ONE) > 0) {
                            BigDecimal precoFinanciado = novoPreco.multiply(condicao.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()).intValue(), RoundingMode.HALF_EVEN);
                            item.setAcrescimoFinanciamento(precoFinanciado.subtract(novoPreco));
                            novoPreco = precoFinanciado;
                        } else if (condicao.getFator().compareTo(BigDecimal.ONE) < 0) {

                            BigDecimal precoFinanciado = novoPreco.subtract(novoPreco.multiply(condicao.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()).intValue(), RoundingMode.HALF_EVEN));
                            item.setDescontoFinanciamento(novoPreco.subtract(precoFinanciado));
                            novoPreco = precoFinanciado;
                        }

                    }

                }
            }

            item.setPrecoUnitario(novoPreco);
            item.setIdPromocao(produtoPreco.getIdPromocao());
        }
    }

    private boolean verificaEstoqueProduto(NotaFiscalItem item, NaturezaOperacao naturezaOperacao) {

        ValidacaoSaldoEstoque novoItem = new ValidacaoSaldoEstoque(75, getTableProduto().getFonteDados());
        novoItem.setDadosNotaFiscal(null,
                naturezaOperacao,
                Contexto.getInstance().getFilial().getId(),
                NotaFiscalItemCommonRN.getInstance().getIdLocalEstoqueParaMovimentoEstoque(
                        Contexto.getInstance().getSessao(),
                        notaFiscalView.getTipoDocumento(),
                        notaFiscalView.getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong(),
                        notaFiscalView.getPanelInformacoesComplementares().getComboLocalEstoqueTransferencia().getValorLong()
                ),
                idxProduto,
                item.getIdProduto(),
                item.getIdUnidadeMedida(),
                item.getIdEmbalagem(),
                item.getTipoKit(),
                item.getQuantidade(),
                item.getLotes(),
                VariacaoRN.getInstance().mapToString(item.getVariacoes()),
                getMapProdutoQuantidade().getOrDefault(item.getIdProduto(), BigDecimal.ZERO)
        );

        try {
            EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), novoItem, new HashMap<>(), new HashMap<>());
        } catch (UnicoInformacaoUsuarioException e) {
            JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(), e.getCodigoErro(), e.getIdentificadorMensagem());
        } catch (UnicoPerguntaUsuarioException e) {
            int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(e.getMessage(), e.getDetalhe());
            if (resposta == 1) {
                getTransacao().setUltimoComponenteComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                return false;
            }
        } catch (UnicoMensagemUsuarioException e) {
            JanelaMensagemComDetalhe.showMensagemAtencao(e.getMessage(), e.getDetalhe(), false, e.getCodigoErro(), e.getIdentificadorMensagem());
            getTransacao().setUltimoComponenteComFoco(getTxtProduto());
            UtilDesktop.setFocoNoComponente(getTxtProduto());
            return false;
        }

        return true;
    }

    public HashMap<Long, BigDecimal> getMapProdutoQuantidade(){
        if(mapProdutoQuantidade == null){
            mapProdutoQuantidade = new HashMap();
        }
        return mapProdutoQuantidade;
    }

    public void setMapProdutoQuantidade(HashMap<Long, BigDecimal> mapa){
        this.mapProdutoQuantidade = mapa;
    }

    private boolean isExisteProduto(Long idProdutoAtual, int linhaAtual) {
        for (int i = 0; i < getTableProduto().getFonteDados().size(); i++) {
            NotaFiscalItem itemAtual = getTableProduto().getFonteDados().get(i);
            if (itemAtual.getIdProduto() != null && itemAtual.getIdProduto().equals(idProdutoAtual) && linhaAtual != i) {
                return true;
            }
        }
        return false;
    }

    private void verificaPrecoMinimoItem() throws UnicoMensagemUsuarioException {
        if (this.itemAtual != null && itemAtual.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && isNecessarioVerificaPrecoMinimo()) {
            atualizarObjeto();
            /* Carregar o Id da Pauta */
            Long idPauta = null;
            if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
                idPauta = getComboPautaPrecoItem().getValor();

            } else {
                idPauta = getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
            }

            ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(
                    Contexto.getInstance().getFilial(),
                    getTxtProduto().getValor().getId(),
                    idPauta,
                    itemAtual.getVariacoes(),
                    getComboUnidadeMedidaProduto().getValorLong()
            ));
            if (produtoPreco.getPreco().compareTo(itemAtual.getPrecoProdutoOriginal()) == 0
                    && produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) == 0
                    && Util.longNullOuZero(itemAtual.getIdEntidadeDesconto())) {
                validarPrecoMinimoVenda();
            } else {
                itemAtual.setPrecoMinimoVenda(BigDecimal.ZERO);
            }
        }
    }

    private void validarPrecoMinimoVenda() {
        boolean verificarAcesso = false;
        BigDecimal quantidade = Util.bigDecimalNullOrZero(itemAtual.getQuantidade()) ? BigDecimal.ONE : itemAtual.getQuantidade();
        BigDecimal precoMinimo = itemAtual.getPrecoMinimoVenda();
        BigDecimal preco = itemAtual.getTotalBruto().divide(quantidade, RoundingMode.HALF_EVEN);
        if (precoMinimo.compareTo(BigDecimal.ZERO) > 0 && preco.compareTo(precoMinimo) < 0) {
            boolean selecionarDesconto = getTxtDescontoProduto().getValor().compareTo(BigDecimal.ZERO) > 0;
            if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""),
                    StringDecoder.decode(""))
                    != 0) {
                verificarAcesso = true;
            } else {
                if (Contexto.getInstance().getUsuario().isAdministrador() || Contexto.getInstance().getUsuario().getSupervisor() == 1) {
                    itemAtual.setIdSupervisorVenda(Contexto.getInstance().getUsuario().getId());
                } else {
                    Usuario usuario = BuscarSupervisor.usuarioSupervisor();
                    if (usuario != null) {
                        if (usuario.getSupervisor() == 1 || usuario.isAdministrador()) {
                            itemAtual.setIdSupervisorVenda(usuario.getId());
                        } else {
                            verificarAcesso = true;
                            MensagemSistema.showMensagemErro(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                        }
                    } else {
                        verificarAcesso = true;
                    }
                }
            }
            if (verificarAcesso) {
                setarPrecoMinimoParaItem(precoMinimo, selecionarDesconto);
            }
        }

    }

    private void setarPrecoMinimoParaItem(BigDecimal precoMinimo, boolean selecionarDesconto) {
        if (selecionarDesconto) {
            getTxtDescontoProduto().setValor(BigDecimal.ZERO);
        } else {
            itemAtual.setPrecoUnitario(precoMinimo);
            getTxtPrecoUnitProduto().setValor(itemAtual.getPrecoUnitario());
        }
        calculaPrecoProduto(null);
    }

    public boolean habilitaPrecoPorFilial() {
        PrecoProdutoRN preco = PrecoProdutoRN.getInstance();
        return preco.isBuscarPrecoFormacaoPrecoProduto();
    }

    public boolean isNecessarioVerificaPrecoMinimo() throws UnicoMensagemUsuarioException {
        boolean verificarFormacao = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA)
                && getNotaFiscalView().isNotaSaida()) {
            ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
            if (parametrosNotaFiscal != null) {
                verificarFormacao = parametrosNotaFiscal.getTipoValorPreco() == null || (parametrosNotaFiscal.getTipoValorPreco().equals(TipoValorPreco.PRECO) && parametrosNotaFiscal.isConsideravenda());
            } else if (getNotaFiscalView().utilizaOperacaoFiscal()
                    && Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong())) {
                throw new UnicoMensagemUsuarioException(
                       StringDecoder.decode(""),
                       StringDecoder.decode(""));
            } else {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                );
            }
        }
        return verificarFormacao;
    }

}
