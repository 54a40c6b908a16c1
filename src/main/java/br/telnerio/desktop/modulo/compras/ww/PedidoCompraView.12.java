package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoCompra;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

    private HashMap<TipoComponenteItemTributavel, JComponent> componentes;
    private final boolean calcularImpostos;
    private UnicoButton botaoConsultaSaldoGrade;
    private UnicoButton botaoConsultaBaixas;
    private UnicoTableBotoesPanel panelBotoes;

    public HashMap<TipoComponenteItemTributavel, JComponent> getComponentes() {
        if (componentes == null) {
            componentes = new HashMap<TipoComponenteItemTributavel, JComponent>();
            componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA, getComboUnidadeMedida());
            componentes.put(TipoComponenteItemTributavel.NATUREZA_OPERACAO_PRODUTO, getComboNaturezaOperacaoProduto());
            componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO, getTxtQtde());
            componentes.put(TipoComponenteItemTributavel.DESCONTO_PRODUTO, getTxtDesconto());
            componentes.put(TipoComponenteItemTributavel.TOTAL_PRODUTO, getTxtTotal());
            componentes.put(TipoComponenteItemTributavel.BASE_IPI, getTxtBaseIPIItem());
            componentes.put(TipoComponenteItemTributavel.CST_IPI, getComboCstIpi());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_IPI, getComboTipoValorIpiProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_IPI, getTxtPercentualIPI());
            componentes.put(TipoComponenteItemTributavel.BASE_II, getTxtBaseImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_II, getTxtValorImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.DESPESAS_ADUANEIRAS, getTxtDespesasAduaneirasProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_IOF, getTxtValorIOFProduto());
            componentes.put(TipoComponenteItemTributavel.ORIGEM_PRODUTO, getComboOrigemProduto());
            componentes.put(TipoComponenteItemTributavel.CST_ICMS, getComboSituacaoTributariaProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS, getTxtBaseICMSItem());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_ICMS, getComboTipoValorICMSProduto());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_DIFERIMENTO_ICMS, getTxtPercentualICMSDiferido());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_ICMS, getTxtPercentualICMS());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST, getTxtValorBaseIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST, getTxtValorIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST_ANTERIOR, getTxtValorBaseIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST_ANTERIOR, getTxtValorIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_REDUCAO_ICMS, getTxtPercentualReducaoIcmsItem());
            componentes.put(TipoComponenteItemTributavel.BASE_PIS_PRODUTO, getTxtBasePisProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_COFINS_PRODUTO, getTxtBaseCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.CST_PIS_COFINS_PRODUTO, getComboCstPisCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_PIS_PRODUTO, getEditAliquotaPisProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_COFINS_PRODUTO, getEditAliquotaCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.TIPO_CREDITO_PRODUTO, getEditTipoCreditoProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_PIS_PRODUTO, getEditContribuicaoSocialProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_COFINS_PRODUTO, getEditContribuicaoSocialProdutoCofins());
            componentes.put(TipoComponenteItemTributavel.RECEITA_SEM_CONTRIBUICAO_PRODUTO, getEditReceitaSemContribuicaoProduto());
            componentes.put(TipoComponenteItemTributavel.PRODUTO, getTxtProduto());
            componentes.put(TipoComponenteItemTributavel.PRECO_PRODUTO, getTxtPrecoUnit());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_INTERNO, getTxtAliquotaFcpInterno());
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_INTERNO, getTxtValorFcpInterno());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_ST, getTxtAliquotaFcpST());
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_ST, getTxtValorFcpST());
        }
        return componentes;
    }

    public boolean isSPEDPisCofins() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                166);
    }

    private boolean isHabilitaContribuicaoSocialDiferente() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253);
    }

    final boolean isImportacao() {
        Entidade e = getComboFornecedor().getEntidade();
        if (e != null) {
            Estado estado = EstadoRN.getInstance()
                    .buscarPorId(e.getEndereco().getIdEstado());
            if (estado != null) {
                return estado.isExterior();
            }
        }
        return false;
    }

    @Override
    public void populaView(PedidoCompra bean)
            throws UnicoMensagemUsuarioException {
        getComboComprador().configurarComportamentoInativo(
                getTransacao().getModo());
        getComboFornecedor().configurarComportamentoInativo(
                getTransacao().getModo());
        getTxtTransportadora().configurarComportamentoInativo(
                getTransacao().getModo());
        super.populaView(bean);
        if (calcularImpostos) {
            remontaPainelProduto();
        }
        if (getTransacao().getModo() == 4) {
            SwingUtilities.invokeLater(() -> {
                getTableItens().setEnabled(true);
                panelBotoes.setQuantidadeBotoesVisiveis(6);
                panelBotoes.addBotao(getBotaoConsultaSaldoGrade());
                panelBotoes.addBotao(getBotaoConsultaBaixas());
            });
        }
    }

    public UnicoButton getBotaoConsultaSaldoGrade() {
        if (botaoConsultaSaldoGrade == null) {
            botaoConsultaSaldoGrade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRADEPRODUTO);
            botaoConsultaSaldoGrade.addActionListener((ActionEvent evento) -> {
                int selectedRow = getTableItens().getSelectedRow();
                if (selectedRow > -1) {
                    selectedRow = getTableItens().getSortedRowAt(selectedRow);
                    PedidoCompraItem item = (PedidoCompraItem) getTableItens().getModelo()
                            .getFonteDados()
                            .get(selectedRow);
                    if (item != null) {
                        if (VariacaoRN.getInstance().isVariacao(item.getIdProduto())
                                && VariacaoRN.getInstance().isVariacaoAtiva(item.getIdProduto())) {
                            GradeManager gradeManager = new GradeManager(item.getIdProduto(), item.getSaldo().intValue(),
                                    false, true);
                            gradeManager.setVerificarEstoque(false);
                            gradeManager.setEmbalagens(null, item.getIdEmbalagem(), true);
                            gradeManager.setVariacoes(PedidoCompraItemRN.getInstance().buscaSaldoVariacaoItemPedido(item));
                            gradeManager.setApenasVisualizar(true);
                            gradeManager.setVisible(true);
                        } else {
                            MensagemSistema
                                    .showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
        }
        return botaoConsultaSaldoGrade;
    }

    public UnicoButton getBotaoConsultaBaixas() {
        if (botaoConsultaBaixas == null) {
            botaoConsultaBaixas = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
            botaoConsultaBaixas.addActionListener((ActionEvent evento) -> consultaBaixas());
        }
        return botaoConsultaBaixas;
    }

    private void consultaBaixas() {
        PedidoCompraItem obj = getTableItens().getObjetoSelecionado();
        if (obj != null) {
            JanelaConsultaPedidoCompraBaixa dialog
                    = new JanelaConsultaPedidoCompraBaixa(obj);
            dialog.setVisible(true);
        }
    }

    /**
     * Busca o preço de custo do produto conforme o tipo de custo de compra
     * configurado na filial.
     *
     * Sem tipo definido, usa o Custo Aquisição quando os impostos não são
     * calculados e ele estiver preenchido; senão o Preço Compra, se maior que
     * zero, e por fim o Custo Padrão.
     *
     * Com Custo Aquisição ou Preço Compra configurado, retorna esse valor; nos
     * demais casos, o Custo Padrão.
     */
    public BigDecimal getPrecoCusto(Long idProduto) {
        TipoCustoCompra propriedadeEnum = (TipoCustoCompra) PropriedadeRN.getInstance()
                .getPropriedadeEnum(Contexto.getInstance().getFilial(), 927);
        CustoInterface custo = CustoFactory.getCusto(idProduto, Contexto.getInstance().getFilial());
        if (TipoCustoCompra.NENHUM.equals(propriedadeEnum)) {
            if (calcularImpostos || Util.bigDecimalNullOrZero(custo.getCustoAquisicao())) {
                if (custo.getPrecoCompra().compareTo(BigDecimal.ZERO) > 0) {
                    return custo.getPrecoCompra();
                }
                return custo.getCusto();
            } else {
                return custo.getCustoAquisicao();
            }
        } else {
            if (TipoCustoCompra.CUSTO_AQUISICAO.equals(propriedadeEnum)) {
                return custo.getCustoAquisicao();
            } else {
                if (TipoCustoCompra.PRECO_COMPRA.equals(propriedadeEnum)) {
                    return custo.getPrecoCompra();
                } else {
                    return custo.getCusto();
                }
            }
        }
    }

    private HashMap<Long, BigDecimal> mapFamiliaPreco;
    private HashMap<String, Boolean> mapPerguntouParaFamilia;

    public HashMap<Long, BigDecimal> getMapFamiliaPreco() {
        if (mapFamiliaPreco == null) {
            mapFamiliaPreco = new HashMap<>();
        }
        return mapFamiliaPreco;
    }

    public HashMap<String, Boolean> getMapPerguntouParaFamilia() {
        if (mapPerguntouParaFamilia == null) {
            mapPerguntouParaFamilia = new HashMap<>();
        }
        return mapPerguntouParaFamilia;
    }

    private BigDecimal buscaPrecoProdutoComCondPagto(BigDecimal preco) {
        return calculaPrecoComFator(preco);
    }

    private ActionListener listenerImportacao;

    public ActionListener getListenerImportacao() {
        if (listenerImportacao == null) {
            listenerImportacao = (ActionEvent e) -> {
                try {
                    validarPedidoAoImportarEDI();

                    final JanelaImportaDadosColetor jipc
                            = new JanelaImportaDadosColetor(PedidoCompra.class);
                    jipc.setVisible(true);
                    if (!jipc.isOk()) {
                        return;
                    }

                    final List<PedidoCompraItem> itens = jipc
                            .getListaPedidoCompraItens();
                    if (Util.listNullOrEmpty(itens)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                    // se não informou um preço, o padrão será o preço de
                    // custo
                    for (final PedidoCompraItem item : itens) {
                        if (item.getPreco().equals(BigDecimal.ZERO)) {
                            item.setPreco(getPrecoCusto(item.getIdProduto()).setScale(item.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
                        }
                        if (item.getPrecoInformado().equals(BigDecimal.ZERO)) {
                            item.setPrecoInformado(item.getPreco());
                        }
                        if (item.getPrecoComAcrecimo().equals(BigDecimal.ZERO)) {
                            item.setPrecoComAcrecimo(item.getPreco());
                        }
                        item.setFatorConversao(item.getFatorConversao()
                                .setScale(2, RoundingMode.HALF_EVEN));
                        item.setTotal(item.getTotalBruto());
                        item.setImpostoCalculado(calcularImpostos);
                        atualizarCfopItemEDI(item);
                        getTableItens().adicionar(item);
                    }
                    recalcularPrecoItensPedido(true);
                } catch (UnicoMensagemUsuarioException ue) {
                    UnicoTratamentoExcecao.tratarErro(ue);
                }
            };
        }
        return listenerImportacao;
    }

    private void validarPedidoAoImportarEDI() throws UnicoMensagemUsuarioException {
        if (calcularImpostos) {
            if (getComboFornecedor().getValor() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
            }
            if (utilizaOperacaoFiscal()) {
                if (Util.longNullOuZero(getComboOperacaoFiscal().getValorLong())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            } else {
                if (getComboNaturezaOperacao().getValor() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            }
        }
    }

    private void atualizarCfopItemEDI(PedidoCompraItem item) throws UnicoMensagemUsuarioException {
        if (calcularImpostos) {
            NaturezaOperacao natOperacao;
            if (utilizaOperacaoFiscal()) {
                natOperacao = buscarCfopsPorOperacaoFiscal(item);
            } else {
                natOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
            }
            item.setCodigoCfop(natOperacao.getCodigo());
            item.setIdCfop(natOperacao.getId());
        }
    }
    private LabelQuantidadePorUnidadeMedida pedidoQuantidadeItens;

    public LabelQuantidadePorUnidadeMedida getPedidoQuantidadeItens() {
        if (pedidoQuantidadeItens == null) {
            pedidoQuantidadeItens = new LabelQuantidadePorUnidadeMedida();
            pedidoQuantidadeItens.setMensagem(false);
        }
        return pedidoQuantidadeItens;
    }

    private boolean isPerfilUsuarioPermiteDescontoItem() {
        Usuario u = Contexto.getInstance().getUsuario();
        boolean possuiPermissao = true;
        if (u != null) {
            possuiPermissao = PermissaoAcaoRN.getInstance().possuiPermissao(u, 702, XorStringDecoderA.decode(""));
        }
        return possuiPermissao;
    }
}
