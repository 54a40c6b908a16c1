package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.IIiIIiiiiiiII;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {

    private UnicoDateField txtPrevisaoConclusao;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    private UnicoTextArea txtProblemaDescrito;
    private UnicoTextArea txtServicoExecutado;
    private UnicoTextArea txtServicoNaoExecutado;
    private UnicoTextArea txtDetalheObjeto;
    private UnicoNumberField txtTotalProdutos;
    private UnicoTextField txtNumeroFabricacao;
    private UnicoTextField txtNotaFiscal;
    private UnicoForm formFaturamento;
    private final boolean aplicaRegraPafEcf;

    private BigDecimal totalProdutos = BigDecimal.ZERO;
    private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;

    private UnicoTextField getTxtNotaFiscal() {
        if (txtNotaFiscal == null) {
            txtNotaFiscal = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            txtNotaFiscal.setEnabled(getChkGarantia().isSelected());
        }
        return txtNotaFiscal;
    }


    private UnicoTextField getTxtNumeroFabricacao() {
        if (txtNumeroFabricacao == null) {
            this.txtNumeroFabricacao = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return this.txtNumeroFabricacao;
    }

    private UnicoDateField getTxtPrevisaoConclusao() {
        if (txtPrevisaoConclusao == null) {
            this.txtPrevisaoConclusao = new UnicoDateField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtPrevisaoConclusao.addValidador((valor, campo) -> {
                LocalDateTime dataHoraEntrada = getTxtDataHoraEntrada().getLocalDateTime();
                LocalDate previsaoConclusao = getTxtPrevisaoConclusao().getLocalDate();

                if (dataHoraEntrada != null && previsaoConclusao != null) {
                    if (dataHoraEntrada.compareTo(DataHoraFactory.of(previsaoConclusao.getYear(), previsaoConclusao.getMonthValue(), previsaoConclusao.getDayOfMonth(), 0, 0)) > 0) {
                        throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                                IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    }
                }
            });
        }
        return txtPrevisaoConclusao;
    }

    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco() {
                @Override
                public void setValor(final Object valor) {
                    super.setValor(valor);
                    if (isHabilitadoPautaPrecoItem() && valor != null) {
                        getOrdemServicoViewItemProduto().getComboPautaPrecoItem().setValor(valor);
                        getOrdemServicoViewItemServico().getComboPautaPrecoItem().setValor(valor);
                    }
                }
            };
            comboPautaPreco.addFocusListener(new FocusAdapter() {
                private Long idAnterior;

                @Override
                public void focusGained(final FocusEvent evento) {
                    idAnterior = comboPautaPreco.getValor();
                }

                @Override
                public void focusLost(final FocusEvent evento) {
                    final Long valor = comboPautaPreco.getValor();

                    if (idAnterior != null && idAnterior.equals(valor)) {
                        return;
                    }

                    try {
                        if (isHabilitadoPautaPrecoItem()) {
                            getOrdemServicoViewItemProduto().getComboPautaPrecoItem().setValor(valor);
                            getOrdemServicoViewItemServico().getComboPautaPrecoItem().setValor(valor);
                        } else {
                            calcularItensPorCondicaoPagamento();
                        }
                    } catch (final UnicoMensagemUsuarioException excecao) {
                        UnicoTratamentoExcecao.tratarErro(excecao);
                    }
                }
            });
        }
        return comboPautaPreco;
    }


    private UnicoTextArea getTxtProblemaDescrito() {
        if (txtProblemaDescrito == null) {
            txtProblemaDescrito = new UnicoTextArea(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            txtProblemaDescrito.setObrigatorio(true);
        }
        return txtProblemaDescrito;
    }

    private UnicoTextArea getTxtServicoExecutado() {
        if (txtServicoExecutado == null) {
            txtServicoExecutado = new UnicoTextArea(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtServicoExecutado;
    }

    private UnicoTextArea getTxtServicoNaoExecutado() {
        if (txtServicoNaoExecutado == null) {
            txtServicoNaoExecutado = new UnicoTextArea(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtServicoNaoExecutado;
    }

    public UnicoNumberField getTxtTotalProdutos() {
        if (txtTotalProdutos == null) {
            this.txtTotalProdutos = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtTotalProdutos.setEnabled(false);
        }

        return this.txtTotalProdutos;
    }


    private void calculaPrecoTotal(OrdemServicoItem ordemServicoItem) {
        final BigDecimal qtde = ordemServicoItem.getQuantidade();
        final BigDecimal preco = ordemServicoItem.getPreco();
        final BigDecimal desconto = ordemServicoItem.getDesconto();
        final BigDecimal precoTotal = (preco.multiply(qtde)).subtract(desconto);

        ordemServicoItem.setTotal(precoTotal.setScale(2, RoundingMode.HALF_EVEN));
    }

    private Boolean permiteVisualizarValor;

    private Boolean isPermiteVisualizarValor() {
        if (this.permiteVisualizarValor == null) {
            this.permiteVisualizarValor = Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteVisualizarPrecoOS();
        }
        return this.permiteVisualizarValor;
    }

    void calcularTotais(boolean adicionarItem) throws UnicoMensagemUsuarioException {
        BigDecimal totalItens = BigDecimal.ZERO;
        BigDecimal descontoTotal = BigDecimal.ZERO;
        totalProdutos = BigDecimal.ZERO;
        baseDescontoSubTotal = BigDecimal.ZERO;

        boolean percProduto = getOrdemServicoViewItemProduto().getTxtPercDescontoSubTotal().getValor().compareTo(BigDecimal.ZERO) > 0;
        boolean percServico = getOrdemServicoViewItemServico().getTxtPercDescontoSubTotal().getValor().compareTo(BigDecimal.ZERO) > 0;

        for (OrdemServicoItem ordemServicoItem : getItens()) {

            if (ordemServicoItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                continue;
            }
            if (ordemServicoItem.getBrinde() == 1) {
                continue;
            }
            totalItens = totalItens.add(ordemServicoItem.getQuantidade());
            totalProdutos = totalProdutos.add(ordemServicoItem.getTotalSemDecontoSubTotal());
            if (DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), ordemServicoItem, null)) {
                descontoTotal = descontoTotal.add(ordemServicoItem.getDesconto());
                if (ordemServicoItem.getDesconto().compareTo(BigDecimal.ZERO) == 0) {
                    baseDescontoSubTotal = baseDescontoSubTotal.add(ordemServicoItem.getTotalBruto());
                }
            }
        }

        getTxtTotalProdutos().setValor(totalProdutos);
        getTxtBaseDescontoSubTotal().setValor(baseDescontoSubTotal);

        if (!percProduto && !percServico) {
            BigDecimal percDesconto = getTxtPercDescontoSubTotal().getValor();

            BigDecimal desconto;
            if (percDesconto.compareTo(BigDecimal.ZERO) > 0 && !isCarregandoOSEmTela()) {
                desconto = Util.valorDesconto(this.baseDescontoSubTotal, percDesconto, 2);
            } else {
                desconto = getTxtDescontoSubTotal().getValor();
            }

            final BigDecimal valorLiquido = totalProdutos.subtract(desconto).setScale(2, RoundingMode.HALF_EVEN);

            getTxtDescontoSubTotal().setValor(desconto);
            getTxtValorLiquido().setValor(valorLiquido);

            boolean habilitarSubTotal = percDesconto.compareTo(BigDecimal.ZERO) == 0 && (!this.aplicaRegraPafEcf || (getObjetoOriginal() == null || getObjetoOriginal().getId() == null));
            getOrdemServicoViewItemProduto().habilitarComponentesSubTotal(habilitarSubTotal);
            getOrdemServicoViewItemServico().habilitarComponentesSubTotal(habilitarSubTotal);

        } else {
            getTxtValorLiquido().setValor(getOrdemServicoViewItemProduto().getTxtValorLiquido().getValor().add(getOrdemServicoViewItemServico().getTxtValorLiquido().getValor()));
        }

        boolean habilitarDesconto = !percProduto && !percServico && baseDescontoSubTotal.compareTo(BigDecimal.ZERO) > 0 && (!this.aplicaRegraPafEcf || (getObjetoOriginal() == null || getObjetoOriginal().getId() == null));

        getTxtPercDescontoSubTotal().setEnabled(habilitarDesconto);
        getTxtDescontoSubTotal().setEnabled(habilitarDesconto);
        getTxtValorLiquido().setEnabled(habilitarDesconto);

        if (adicionarItem && !percProduto && !percServico) {
            rateioDescontoSubTotal();
        }
    }

    public BigDecimal getTotal() {
        return getTxtValorLiquido().getValor();
    }

    /**
     * Preenchendo os itens na lista
     *
     * @param idOrdemServico {@link Long}
     * @param itensOrdemServico {@link List<OrdemServicoItem>}
     * @throws UnicoMensagemUsuarioException Caso ocorra algum erro
     */
    void carregaItensOrdemServico(Long idOrdemServico, List<OrdemServicoItem> itensOrdemServico) throws UnicoMensagemUsuarioException {
        if (idOrdemServico == null) {
            return;
        }

        if (Util.listNullOrEmpty(itensOrdemServico)) {
            itensOrdemServico = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico, true);
        }

        carregaItensOrdemServico(itensOrdemServico);
    }

    /**
     * Preenchendo os itens na lista
     *
     * @param itensOrdemServico {@link List<OrdemServicoItem>}
     * @throws UnicoMensagemUsuarioException Caso ocorra algum erro
     */
    void carregaItensOrdemServico(List<OrdemServicoItem> itensOrdemServico) throws UnicoMensagemUsuarioException {
        itensOrdemServico.sort(Comparator.comparing(OrdemServicoItem::getId));

        for (OrdemServicoItem ordemServicoItem : itensOrdemServico) {
            if (ordemServicoItem.getTipoProduto() != null) {
                if (ordemServicoItem.getTipoProduto().equals(TipoRegistroProduto.PRODUTO)) {
                    getOrdemServicoViewItemProduto().getTable().adicionar(ordemServicoItem);
                } else if (ordemServicoItem.getTipoProduto().equals(TipoRegistroProduto.SERVICO)) {
                    ordemServicoItem.setListaDataHora(OrdemServicoItemRN.getInstance().getListaHorasServico(ordemServicoItem.getDataHoraServico()));
                    getOrdemServicoViewItemServico().getTable().adicionar(ordemServicoItem);
                }
            }

            ordemServicoItem.setTotal(ordemServicoItem.getTotal().setScale(2, RoundingMode.HALF_EVEN));
        }

        getOrdemServicoViewItemProduto().getTxtPercDescontoSubTotal().setValor(getObjetoOriginal().getPercDescSubtotalProduto());
        getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().setValor(getObjetoOriginal().getDescSubtotalProduto());
        getOrdemServicoViewItemProduto().atualizaTotal(false);

        getOrdemServicoViewItemServico().getTxtPercDescontoSubTotal().setValor(getObjetoOriginal().getPercDescSubtotalServico());
        getOrdemServicoViewItemServico().getTxtDescontoSubTotal().setValor(getObjetoOriginal().getDescSubtotalServico());
        getOrdemServicoViewItemServico().atualizaTotal(false);

        calcularTotais(false);
    }

    BigDecimal getTotalBrindes() {
        return getOrdemServicoViewItemProduto().getTotalBrindes().add(getOrdemServicoViewItemServico().getTotalBrindes());
    }

    public BigDecimal getTotalProdutos() {
        return getOrdemServicoViewItemProduto().getTotalItens();
    }

    public BigDecimal getTotalServicos() {
        return getOrdemServicoViewItemServico().getTotalItens();
    }

    void carregaDadosVeiculo(Long idProduto) {
        if (Util.longNullOuZero(idProduto)) {
            return;
        }

        final Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        carregaDadosVeiculo(produto);
    }

    private void carregaDadosVeiculo(final Produto produto) {
        if (produto != null) {
            getTxtDescricaoItem().setValor(produto.getNome());
            getTxtDescricaoItem().setEnabled(false);
            getEditChassi().setValor(produto.getChassi());
            getEditPlaca().setValor(produto.getPlacaVeiculo());
        } else {
            getTxtDescricaoItem().setEnabled(true);
            getEditChassi().setValor("");
            getEditPlaca().setValor("");
        }
    }

    public List<OrdemServicoItem> getItens() {
        List<OrdemServicoItem> itens = new ArrayList<>();
        itens.addAll(getOrdemServicoViewItemProduto().getTable().getFonteDados());
        itens.addAll(getOrdemServicoViewItemServico().getTable().getFonteDados());
        return itens;
    }

    private UnicoTextArea getTxtDetalheObjeto() {
        if (txtDetalheObjeto == null) {
            txtDetalheObjeto = new UnicoTextArea(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            txtDetalheObjeto.setEnabled(false);
            txtDetalheObjeto.setVisible(false);
        }
        return txtDetalheObjeto;
    }

    private UnicoForm getFormFaturamento() {
        if (formFaturamento == null) {
            formFaturamento = new UnicoForm();

            formFaturamento.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboCondPagamentoDadoFaturamento(), 40, true);
            formFaturamento.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
                    IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboTipoDocumentoFinanceiro(), 40, true);

            getComboTipoDocumentoFinanceiro().setEnabled(false);
        }

        return formFaturamento;
    }

    public Long getIdCondicaoPagamento() {
        return getComboCondPagamento().getValorLong();
    }
}
