package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.LeitorRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.notafiscal.ww.ControleAcaoComponenteItemTributavelForm;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    private final TipoRegistroProduto tipo;
    E item;
    private UnicoNumberField txtTotal;
    private ActionListener listenerImportacao;
    private KeyListener listenerCalcularDesconto;


    private void agruparEIncluirItemViaLeitor(E item) throws UnicoMensagemUsuarioException {
        E itemBuscado = (E) LeitorRN.getInstance().agruparItens(item, getTableItens().getFonteDados());
        if (itemBuscado != null) {
            calculaTotalItem(itemBuscado);
            calcularImpostos(itemBuscado);
            getTableItens().fireTableDataChanged();
        } else {
            addItem(item);
        }
    }

    protected boolean isVerificarEstoque(Produto produto, E item) {
        boolean retorno = true;
        if (getFaturamentoView().isCalcularImpostos()) {
            NaturezaOperacao noAux = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
            if (noAux != null) {
                retorno = !noAux.isNaoBaixarEstoque();
            }
        }
        return produto != null && TipoRegistroProduto.PRODUTO.equals(produto.getTipo()) && retorno;
    }

    public boolean verificarEstoqueAoIncluirItem(E item, Produto produto, int casasDecimaisQtde) throws UnicoMensagemUsuarioException {
        if (isVerificarEstoque(produto, item)) {
            final Long idDavAtual = (getFaturamentoView().getObjetoOriginal() == null) ? null : getFaturamentoView().getObjetoOriginal().getId();
            Long idFilial = Contexto.getInstance().getFilial().getId();
            Long idLocalEstoque = getFaturamentoView().getComboLocalEstoque().getValorLong();
            NaturezaOperacao noAux = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());

            if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise() && Util.longNullOuZero(item.getIdFilialRetirada()) == false) {
                // Expedição ativa
                idFilial = item.getIdFilialRetirada();
                idLocalEstoque = item.getIdLocalEstoqueRetirada();
            }

            //atualiza o local de estoque do dav para nulo
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                idLocalEstoque = null;
            }

            ValidacaoSaldoEstoque validacao;

            if (item instanceof VendaNfceItem) {
                validacao = new ValidacaoSaldoEstoque(75, getTableItens().getFonteDados());
            } else {
                validacao = new ValidacaoSaldoEstoque(1006, getTableItens().getFonteDados());
            }
            validacao.setDadosDav(idDavAtual, noAux, idFilial, idLocalEstoque, casasDecimaisQtde, item.getIdProduto(), item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getTipoKit(),
                                  item.getQuantidade(), item.getLotes(), item.getVariacoes());

            try {
                HashMap idRegraFilialEstadoAtualCache = new HashMap<>();
                HashMap cacheRegras = new HashMap<>();
                EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacao, idRegraFilialEstadoAtualCache, cacheRegras);
            } catch (UnicoInformacaoUsuarioException e) {
                JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(), e.getCodigoErro(), e.getIdentificadorMensagem());
            } catch (UnicoPerguntaUsuarioException ex) {
                int result = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(ex.getMessage(), ex.getDetalhe());
                if (result == JOptionPane.OK_OPTION) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }


    private boolean verificarPrecoKitAoGravarItem(E item, Produto produto, int casasDecimaisValor) {
        Long idCategoriaCliente = (getFaturamentoView().getTxtCliente().getEntidade() != null ? getFaturamentoView().getTxtCliente().getEntidade().getIdCategoriaCliente() : null);

        if (TipoRegistroProduto.PRODUTO.equals(produto.getTipo()) && item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
            List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), item.getIdproduto());

            BigDecimal valorTotal = BigDecimal.ZERO;

            BigDecimal quantidadeTotal;
            for (Kit kit : kits) {
                quantidadeTotal = kit.getQuantidade().multiply(item.getQuantidade());
                quantidadeTotal = quantidadeTotal.add(this.getQuantidadePorIdProduto(kit.getIdproduto(), 0, -1));
                ConsultaPrecoProduto precoProdutoParams = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), kit.getIdproduto(), isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getFaturamentoView().getComboPautaPreco().getValor());
                precoProdutoParams.setIdCategoriaCliente(idCategoriaCliente);
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(precoProdutoParams);
                if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    valorTotal = valorTotal.add(produtoPreco.getPrecoPromocao().multiply(quantidadeTotal).setScale(casasDecimaisValor, RoundingMode.HALF_EVEN));
                } else {
                    valorTotal = valorTotal.add(produtoPreco.getPreco().multiply(quantidadeTotal).setScale(casasDecimaisValor, RoundingMode.HALF_EVEN));
                }
            }

            if (valorTotal.compareTo(this.txtTotal.getValor()) < 0 && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return false;
            }
        }

        return true;
    }



    protected boolean existeProduto(Long id, int row) {
        List<E> itens = getTableItens().getFonteDados();
        for (int i = 0; i < itens.size(); i++) {
            E item = itens.get(i);
            if (item.getIdproduto() != null && item.getIdproduto().equals(id) && row != i){
                return true;
            }
        }
        return false;
    }

    public KeyListener getListenerCalcularDesconto() {
        if (listenerCalcularDesconto == null) {
            listenerCalcularDesconto = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    if (e.getComponent() == getTxtQtde() && e.getKeyCode() != KeyEvent.VK_ENTER) {
                        atualizaDesconto();
                    }
                }
            };
        }
        return listenerCalcularDesconto;
    }

    private void atualizaDesconto() {
        getTxtDesconto().setValor(Desconto.getInstance().atualizaDesconto(this.item, this.getTxtQtde().getValor(), this.getTxtDesconto().getValor(), this.getComboTipoValorDescontoProduto()));
    }

    private BigDecimal getPercentualDesconto() {
        // índice 0: desconto já informado em percentual
        if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
            return getTxtDesconto().getValor();
        } else {
            BigDecimal valor = getTxtPrecoUnit().getValor().multiply(getTxtQtde().getValor()).setScale(2, RoundingMode.HALF_DOWN);
            return Util.percentual(getTxtDesconto().getValor(), valor);
        }
    }

    private void validaDesconto() throws UnicoMensagemUsuarioException {
        if (item == null) {
            return;
        }

        if (!Util.bigDecimalNullOrZero(getTxtDesconto().getValor())) {
            Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), getPercentualDesconto(), this.getTxtProduto().getValor(), item.getIdEntidadeDesconto(), this.getFaturamentoView().getTxtCliente().getEntidade(), isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getFaturamentoView().getComboPautaPreco().getValor());
            this.item.setIdUsuarioDesconto(usuarioDesconto.getId());
        } else if (Util.bigDecimalNullOrZero(item.getDescontoSubTotal())) {
            this.item.setIdUsuarioDesconto(null);
        }
    }

    private void atualizaProdutosAtacarejo(Produto produto) throws UnicoMensagemUsuarioException {
        if (!isProdutoTemPautaQuantidadeMinima(produto)) {
            return;
        }
        Long idPauta = buscaPautaAtacarejo(produto);
        for (AbstractFaturamentoItem item : getItens()) {
            if (item.getIdproduto().equals(produto.getId())) {
                atualizaFaturamentoItemAtacarejo((E) item, idPauta);
            }
        }
    }

    public ActionListener getListenerImportacao() {

        if (listenerImportacao == null) {
            listenerImportacao = e -> {
                try {
                    verificarLancamentoItem();

                    if (!getFaturamentoView().zerarDescontosSubtotal(true)) {
                        return;
                    }

                    ParametrosNotaFiscalInterface parametrosDocumento = null;
                    NaturezaOperacao noFiscal = null;

                    if (getFaturamentoView().isCalcularImpostos()) {
                        parametrosDocumento = getFaturamentoView().getParametrosNotaFiscal();
                        if (parametrosDocumento == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getFaturamentoView().utilizaOperacaoFiscal() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        if (Util.longNullOuZero(getFaturamentoView().getTxtCliente().getValor())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }

                        noFiscal = parametrosDocumento instanceof NaturezaOperacao ? (NaturezaOperacao) parametrosDocumento : null;

                    }

                    JanelaImportaDadosColetor janela = getJanelaColetor(getFaturamentoView().getComboCondPagto().getValorLong(), getFaturamentoView().getComboPautaPreco().getValor(),
                            parametrosDocumento != null ? parametrosDocumento.getTipoValorPreco() : null);
                    janela.setVisible(true);

                    if (janela.isOk()) {
                        List<E> itens = getListaColetor(janela);
                        for (E item : itens) {
                            getRegraNegocioItem().calculaTotalItem(item);
                            if (getFaturamentoView().isCalcularImpostos()) {
                                if (getFaturamentoView().utilizaOperacaoFiscal()) {
                                    noFiscal = buscarNaturezaOperacaoDaOperacaoFiscal(item.getIdProduto(), true);
                                } else {
                                    NaturezaOperacao noFiscalProduto = buscaNaturezaOperacaoPreferencialItem(item.getIdProduto());
                                    if (noFiscalProduto != null) {
                                        noFiscal = noFiscalProduto;
                                    }
                                }
                                if (noFiscal != null) {
                                    item.setCodigoCfop(noFiscal.getCodigo());
                                    item.setIdCfop(noFiscal.getId());

                                }
                                calcularImpostos(item);
                            }
                        }
                        for (E item : itens) {
                            addItem(item);
                        }
                        getFaturamentoView().calcularTotalFaturamento();
                    }
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            };
        }

        return listenerImportacao;
    }

    public void calcularImpostosItens() throws UnicoMensagemUsuarioException {
        for (E item : getTableItens().getFonteDados()) {
            calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(tipo), item);
        }
    }

    final void calcularImpostos() throws UnicoMensagemUsuarioException {
        TipoCalculoImposto tipoCalculo = TipoCalculoImposto.getTipoCalculoInicialImposto(tipo);
        calcularImpostos(tipoCalculo);
    }

    public void calcularImpostos(E item) throws UnicoMensagemUsuarioException {
        TipoCalculoImposto tipoCalculo = TipoCalculoImposto.getTipoCalculoInicialImposto(tipo);
        calcularImpostos(tipoCalculo, item);
    }

    private void calcularImpostos(TipoCalculoImposto tipoCalculo) throws UnicoMensagemUsuarioException {
        if (item == null) {
            return;
        }
        atualizarObjeto();
        calcularImpostos(tipoCalculo, item);
        setObjeto();
    }

    private void calcularImpostos(TipoCalculoImposto tipoCalculo, E item) throws UnicoMensagemUsuarioException {
        calcularImpostos(tipoCalculo, item, false);
    }

    private void calcularImpostos(TipoCalculoImposto tipoCalculo, E item, boolean calcularTotal) throws UnicoMensagemUsuarioException {
        if (!getFaturamentoView().isCalcularImpostos()) {
            return;
        }
        final Entidade entidade = getFaturamentoView().getTxtCliente().getEntidade();
        final TipoNotaFiscal tipoNota = TipoNotaFiscal.SAIDA;
        final LocalDate data = DataHoraFactory.getData();
        final TipoEmissaoNotaFiscal tipoEmissao = TipoEmissaoNotaFiscal.PROPRIA;
        final ParametrosNotaFiscalInterface parametrosDocumento = getFaturamentoView().getParametrosNotaFiscal();
        String codigoUFEmitente = "";
        if (entidade != null) {
            Estado uf = CacheSistema.getInstance().getEstado(entidade.getEndereco().getIdEstado());
            if (uf != null) {
                codigoUFEmitente = uf.getCodigo();
            }
        }
        CalculoImposto calculoImposto = new CalculoImposto();
        calculoImposto.calcularImpostos(item, entidade, tipoCalculo, tipoNota, data, codigoUFEmitente, tipoEmissao, parametrosDocumento, Contexto.getInstance().getFilial(), calcularTotal, getOrigemDocumento());
    }

    /**
     * <b>descricao:</b> ajusta status dos tributos dos itens deste DAV
     */
    public void atualizarStatusComponentesItens() {
        if (!getFaturamentoView().isCalcularImpostos()) {
            return;
        }
        Long idProduto = (getTxtProduto().getValor() != null) ? getTxtProduto().getValor().getId() : null;
        String cstPis = (this.item != null) ? item.getCstPis() : null;
        Entidade entidade = getFaturamentoView().getTxtCliente().getEntidade();
        boolean existeItem = getTableItens().getFonteDados().size() > 0;
        int tipoKit = (this.item != null) ? item.getTipoKit() : 0;
        Long idPromocao = (this.item != null) ? item.getIdPromocao() : null;
        Long idEntidadeDesconto = (this.item != null) ? this.item.getIdEntidadeDesconto() : null;
        String cstIpi = getComboCstIpi().getTextoSelecionado();

        String cst = (this.item != null) ? this.item.getSituacaotributaria() : "";
        String csosn = (this.item != null) ? this.item.getSituacaotributariaSN() : "";

        String cstcsosn = !Util.stringNullOrEmpty(cst) ? cst : csosn;

        int modeloTransacao = (getFaturamentoView().getTransacao() != null) ? getFaturamentoView().getTransacao().getModo() : 0;

        final ParametrosNotaFiscalInterface parametrosNotaFiscal = getFaturamentoView().getParametrosNotaFiscal();
        boolean aux = ControleAcaoComponenteItemTributavelForm.getInstance().atualizarComponentesProduto(getComponentes(), parametrosNotaFiscal, idProduto, getComboNaturezaOperacaoProduto().getValorLong(), getFaturamentoView().utilizaOperacaoFiscal(), getComboUnidadeMedida().getIdUnidadeMedida(), modeloTransacao, 0, TipoNotaFiscal.SAIDA, cstcsosn, entidade, existeItem, null, tipoKit, TipoEmissaoNotaFiscal.PROPRIA, false, idPromocao, idEntidadeDesconto, cstPis, cstIpi, this.item);

        getPanelItemImpostos().atualizarQuebraDeLinhasDosImpostos();
        if (aux) {
            SwingUtilities.invokeLater(() -> {
                getPanelItemImpostos().repack();
            });
        }

    }

}
