package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN>
        extends UnicoPanel {

    protected int idItem = -1;
    E item;
    protected List<E> itensExcluidos = new ArrayList<>();
    protected int idItemAlteradoParaExclusao = -1;
    private UnicoTable<E> tableItens;
    private InformarDimensoesView viewInformarDimensoes;

    public void limpaCamposItem(boolean posicionaCursor) {
        idItem = -1;
        idItemAlteradoParaExclusao = -1;
        item = null;

        getComboTipoValorDescontoProduto().setSelectedIndex(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496));

        getComboPautaPrecoItem().setValor(getFaturamentoView().getComboPautaPreco().getValor());
        setFilialRetirada(Contexto.getInstance().getFilial().getId());
        if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
            getComboFilialRetirada().setEnabled(true);
        }
        getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());

        getTxtProduto().setValor((Produto) null);
        getTxtProduto().setEnabled(true);
        getTxtDescProduto().setText(null);
        getTxtInformacaoAdicionalProduto().setValor( null);

        getComboUnidadeMedida().setValor(null);
        getComboUnidadeMedidaProdutoTributavel().setValor(null);
        getTxtQtdeProdutoTributavel().setValor(BigDecimal.ZERO);
        getComboUnidadeMedida().setEnabled(false);
        getTxtQtde().setEnabled(true);
        getTxtDesconto().setEnabled(true);

        getTxtQtde().aplicaValorDefault();
        getTxtPrecoUnit().setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
        getTxtPrecoUnit().setValor(BigDecimal.ZERO);
        getTxtPrecoUltimaVenda().setValor(BigDecimal.ZERO);
        getTxtDesconto().setValor( BigDecimal.ZERO);
        getTxtTotal().setValor(BigDecimal.ZERO);
        getTxtSaldo().setValor(BigDecimal.ZERO);
        getTxtSaldoPrevisto().setValor(BigDecimal.ZERO);

        viewInformarDimensoes = null;
        if (getChkBrinde().isVisible()) {
            getChkBrinde().setSelected(false);
        }

        getFormItensSemImposto().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        if (posicionaCursor) {
            UtilDesktop.setFocoNoComponente(getTxtProduto());
        }

        getChkBrinde().setEnabled(podeDarBrinde());

        getEditNumeroPedidoCliente().setValor(null);

        if (visualizarDadosPedidoCompraItem()) {
            getTxtNumeroPedidoCompraProduto().setValor(null);
            getTxtNumeroItemPedidoCompraProduto().setValor(null);
        }
        if (((V) getFaturamentoView()).isCalcularImpostos()) {
            getComboOrigemProduto().setValor(null);
            getComboNaturezaOperacaoProduto().setValor(null);

            getTxtBaseIPIItem().setValor(null);
            getComboCstIpi().setValor(null);
            getComboEnquadramentoIPI().setValor(null);
            getComboTipoValorIpiProduto().setSelectedIndex(0);
            getTxtPercentualIPI().setValor(null);

            getComboSituacaoTributariaProduto().setValor(null);

            getTxtBaseICMSItem().setValor(null);
            getTxtValorBaseFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
            getTxtValorFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
            getTxtBaseSTUFDestino().setValor(BigDecimal.ZERO);
            getTxtValorSTUFDestino().setValor(BigDecimal.ZERO);
            getTxtAliquotaFcpInterno().setValor(0);
            getTxtValorFcpInterno().setValor(0);
            getTxtAliquotaFcpST().setValor(0);
            getTxtValorFcpST().setValor(0);
            getComboTipoValorICMSProduto().setSelectedIndex(0);
            getTxtPercentualICMS().setValor(null);

            getTxtValorBaseIcmsSTItem().setValor(null);
            getTxtPercentualICMSDiferido().setValor(null);
            getTxtValorIcmsSTItem().setValor(null);
            getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(null);
            getTxtValorIcmsSTItemRetidoAnteriormente().setValor(null);
            getTxtPercentualReducaoIcmsItem().setValor(null);

            getTxtBasePisProduto().setValor(null);
            getTxtBaseCofinsProduto().setValor(null);
            getComboCstPisCofinsProduto().setValor(null);
            getEditAliquotaPisProduto().setValor(null);
            getEditAliquotaCofinsProduto().setValor(null);
            getEditTipoCreditoProduto().setValor((Long) null);
            getEditContribuicaoSocialProduto().setValor((Long) null);
            getEditContribuicaoSocialProdutoCofins().setValor((Long) null);
            getEditReceitaSemContribuicaoProduto().setValor((Long) null);
            getComboModalidadeIcmsST().setValor(BigDecimal.ZERO);
            getTxtValorMVAPauta().setValor(BigDecimal.ZERO);
            getTxtAliquotaIcmsST().setValor(BigDecimal.ZERO);
            getEditValorIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
            getEditBaseIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
            getEditAliquotaIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
            atualizarStatusComponentesItens();

        }
        if (this instanceof PedidoViewItens) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
                getTxtChaveNfeRecebidaExportacao().setValor("");
            }
        }
    }

    public void atualizaTodosProdutosAtacarejo(boolean zerarPrecosAtacarejo) throws UnicoMensagemUsuarioException {
        for (AbstractFaturamentoItem f : getItens()) {
            Produto p = CacheSistema.getInstance().getProduto(f.getIdproduto());
            if (isProdutoTemPautaQuantidadeMinima(p)) {
                if (zerarPrecosAtacarejo) {
                    zeraPrecosMap(f.getMapPrecoUnitarioInformadoPorPauta());
                }
                atualizaFaturamentoItemAtacarejo((E) f, getFaturamentoView().isHabilitaAtacarejo() ? buscaPautaAtacarejo(p) : null);
            }
        }
    }

    private void atualizaFaturamentoItemAtacarejo(E item, Long idPauta) throws UnicoMensagemUsuarioException {
        ProdutoPreco pp = null;
        Produto p = CacheSistema.getInstance().getProduto(item.getIdproduto());
        Long idCategoriaCliente = getFaturamentoView().getTxtCliente().getEntidade() != null ? getFaturamentoView().getTxtCliente().getEntidade().getIdCategoriaCliente() : null;
        BigDecimal precoPauta = (BigDecimal) item.getMapPrecoUnitarioInformadoPorPauta().getOrDefault(idPauta, BigDecimal.ZERO);
        if (idPauta != null && isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
            pp = getPrecoAtacarejo(idPauta, p, item.getIdEmbalagem());
        } else if (Util.bigDecimalNullOrZero(precoPauta)) {
            ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), item.getIdproduto(), idPauta, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
            consultaPreco.setIdCategoriaCliente(idCategoriaCliente);
            pp = ProdutoRN.getInstance().getPreco(consultaPreco);
        }

        BigDecimal preco, precoComAcrescimo;
        BigDecimal descPromocao = BigDecimal.ZERO;
        if (pp != null) {
            if (pp.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0 && pp.getPrecoPromocao().compareTo(pp.getPreco()) < 0) {
                preco = calcularPrecoPorCondicaoPagamento(pp.getPrecoPromocao(), p.getCasasDecimais(), item.getIdPromocao());
                precoComAcrescimo = preco;
                descPromocao = pp.getPreco().subtract(pp.getPrecoPromocao());
            } else {
                preco = calcularPrecoPorCondicaoPagamento(pp.getPreco(), p.getCasasDecimais(), item.getIdPromocao());
                precoComAcrescimo = preco;
            }
        } else {
            preco = precoPauta;
            precoComAcrescimo = preco;
        }

        if (preco.compareTo(item.getPreco()) != 0) {
            item.setPreco(precoComAcrescimo);
            item.setDescontoPromocao(descPromocao);
            if (pp != null) {
                item.setIdPromocao(pp.getIdPromocao());
                item.setPrecoOriginal(pp.getPreco());
            }
            item.setPrecoComAcrecimo(item.getPreco());

            if (!Util.longNullOuZero(idPauta) &&
                    !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)) {
                item.setPercentualDesconto(BigDecimal.ZERO);
                item.setDesconto(BigDecimal.ZERO);
                item.setDescontoSubTotal(BigDecimal.ZERO);

            } else {
                if (Util.longNullOuZero(item.getIdEntidadeDesconto())) {
                    item.setDescontoSubTotal(BigDecimal.ZERO);
                    item.setDesconto(Util.valorDesconto((item.getPreco().multiply(item.getQuantidade())), item.getPercentualdesconto(), 2));
                } else {
                    EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                    // Caso Percentual de desconto for maior que zero,
                    // utiliza o tipo percentual.
                    if (entidadeDesconto != null) {
                        if (entidadeDesconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                            item.setTipoValorDesconto(TipoDescontoItem.PERCENTUAL.getId());
                            item.setPercentualDesconto(entidadeDesconto.getPercentualDesconto());
                            item.setDesconto(Util.valorDesconto((item.getPreco().multiply(item.getQuantidade())), item.getPercentualdesconto(), 2));
                            // Caso contrário utiliza o tipo Valor.
                        } else if (entidadeDesconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0) {
                            item.setTipoValorDesconto(TipoDescontoItem.VALOR.getId());
                            item.setDesconto(entidadeDesconto.getValorDesconto());
                            item.setPercentualDesconto(Util.percentual(item.getDesconto(), item.getQuantidade().multiply(item.getPreco())));
                        }
                    }
                }
            }

            calculaTotalItem(item);
            calcularImpostos(item);

            if (!item.getMapPrecoUnitarioInformadoPorPauta().containsKey(idPauta)) {
                item.getMapPrecoUnitarioInformadoPorPauta().put(idPauta, item.getPrecoComAcrecimo());
            }
            item.setPautaPreco(idPauta);
        }

    }

    public void calculaTotalDosItens() {
        for (AbstractFaturamentoItem i : getTableItens().getFonteDados()) {
            calculaTotalItem((E) i);
        }
    }

    public void calculaTotalItem(E item) {
        getRegraNegocioItem().calculaTotalItem(item);
    }

    private boolean removeItem() throws UnicoMensagemUsuarioException {
        boolean ok = false;
        if (tableItens.getSelectedRow() > -1) {
            AbstractFaturamentoItem item = (AbstractFaturamentoItem) tableItens.getFonteDados().get(tableItens.getSelectedRow());
            if (!getFaturamentoView().zerarDescontosSubtotal(true)) {
                return ok;
            }
            ok = removeRow(tableItens.getSelectedRow());
            limpaCamposItem(true);
            ((V) getFaturamentoView()).getFormTransportadora().atualizarPesoVolumeNotaFiscal();
            if (isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
                Produto p = CacheSistema.getInstance().getProduto(item.getIdproduto());
                atualizaProdutosAtacarejo(p);
                atualizaProdutosAtacarejoFamilia(p);
            }
        }

        return ok;
    }

    public boolean removeRow(int selectedRow) throws UnicoMensagemUsuarioException {
        boolean ok = false;
        AbstractFaturamentoItem item = (AbstractFaturamentoItem) getTableItens().getFonteDados().get(selectedRow);
        if (item != null) {
            if (item.isPodeAlterarExcluir()) {
                if (item.getTipoKit() == TipoKit.SEM_KIT.getId()) {
                    getTableItens().getFonteDados().remove(selectedRow);
                    itensExcluidos.add((E) item);
                } else if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    List lista = getTableItens().getFonteDados();

                    for (int i = 0; i < lista.size(); i++) {
                        if (lista.isEmpty()) {
                            break;

                        }
                        //remove o itens da grade
                        if (i >= selectedRow) {
                            AbstractFaturamentoItem itemPedido = (AbstractFaturamentoItem) lista.get(i);

                            if ((itemPedido.getIdProdutoKit() != null && itemPedido.getIdProdutoKit().equals(item.getIdproduto())) ||
                                    itemPedido.getIdproduto().equals(item.getIdproduto())) {
                                lista.remove(itemPedido);
                                i--;
                                itensExcluidos.add((E) itemPedido);
                            } else {
                                break;
                            }
                        }
                    }
                }
                getTableItens().fireTableDataChanged();
                ok = true;
                if (((V) getFaturamentoView()).isCalcularImpostos()) {
                    if (((V) getFaturamentoView()).utilizaOperacaoFiscal() && !((V) getFaturamentoView()).getComboOperacaoFiscal().isValido()) {
                        ((V) getFaturamentoView()).atualizarTributacoesOperacaoFiscal();
                    }
                }
            } else {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        return ok;
    }

    private void chamaJanelaDesconto() throws UnicoMensagemUsuarioException {
        if (tableItens.getSelectedRow() < 0) {
            return;
        }
        AbstractFaturamentoItem item = (AbstractFaturamentoItem) getTableItens().getFonteDados().get(tableItens.getSelectedRow());
        if (item == null) {
            return;
        }
        if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
            return;
        }
        JanelaDesconto janelaDesc = new JanelaDesconto(getFaturamentoView().getTxtCliente().getEntidade());
        janelaDesc.setItem(item);
        idItem = tableItens.getSelectedRow();
        janelaDesc.setVisible(true);
        if (janelaDesc.isOk()) {
            AbstractFaturamentoItem itemDesconto = (AbstractFaturamentoItem) janelaDesc.getItem();
            calcularImpostos((E) itemDesconto);
            updateItem((E) itemDesconto, idItem);
            getFaturamentoView().calcularTotalFaturamento();
        }
        limpaCamposItem(true);

    }

    public void updateItem(E item, int selectedRow) throws UnicoMensagemUsuarioException {
        if (selectedRow > -1) {
            boolean alterouParaExclusao = false;
            if (idItemAlteradoParaExclusao > -1 && ((AbstractFaturamentoItem) getTableItens().getFonteDados().get(idItemAlteradoParaExclusao)).getTipoKit() == TipoKit.KIT_PAI.getId()) {
                idItem = -1;
                removeRow(selectedRow);
                alterouParaExclusao = true;
            }
            if (alterouParaExclusao) {
                addItem((E) item);

            } else {
                if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    idItem = -1;
                    removeRow(selectedRow);
                    addItem((E) item);
                } else {
                    getTableItens().getFonteDados().set(selectedRow, item);
                    getTableItens().fireTableDataChanged();
                }
            }
        }
    }

    public void addItem(E item) throws UnicoMensagemUsuarioException {
        boolean kit = item.getTipoKit() == TipoKit.KIT_PAI.getId();
        getTableItens().getFonteDados().add(item);
        if (kit) {
            int row = getTableItens().getFonteDados().size() - 1;
            item.setId(null);
            List<Kit> listaKit = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), item.getIdproduto());
            for (Kit k : listaKit) {
                addItemKit(item, k);
            }

            calculaRateioTotalKit(row);
        }
        getTableItens().fireTableDataChanged();
    }

}
