/*
 * Drives the desktop form for creating and editing a service order, made of a general tab,
 * optional sections, a lazily built items tab, photos, attached files, notes and a technical
 * report. Product and service items live in two OrdemServicoViewItem sub-views; each of them calls
 * back into calcularTotais whenever its own total changes, so this view keeps the header totals
 * and the subtotal discount in step with both tables. Item prices are rebuilt from the product or
 * its price formation, from wholesale tiers, from the chosen price list and from the payment
 * condition factor, and persisted items are pre-saved through the order transaction. Changing the
 * client or the payment condition starts a chain of checks: overdue documents, supervisor release,
 * existing discounts, CFOP grid and object filtering. Most components are created on first access
 * by their getters, and their listeners share the baseline ids and totals held in fields.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.enuns.EnumSituacaoOrcamento;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.desktop.PanelCampoExtra;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldObjeto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Dimension;
import java.math.BigDecimal;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.LocalAtendimento;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoGarantia;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCampoExtraCommonRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ValorCampoExtraCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.TipoProblemaRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.vendas.regranegocio.CondicaoPagamentoComparacao;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import unnamed.IIiIIiiiiiiII;
import unnamed.StringDecoder;

/**
 * Extends the generic form panel typed to OrdemServico. Almost every component field stays null
 * until its getter first runs, so code must always reach components through the getters and never
 * through the fields. The final configuration and price-list flags are read once in the
 * constructor, and layout decisions depend on them for the life of the view.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "serial", "unused" })
public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {
	public static final long serialVersionUID = 1L;
	// Set back to false each time a discount or the payment condition changes here. Only the
	// public getter and setter read it, so whatever limit-credit dialog logic uses it lives with
	// the callers.
	private boolean jaMostrouMensagemLimiteCredito;
	private UnicoCheckBox chkGarantia;
	private UnicoAutoCompletionComboBox comboArea;
	private UnicoEntidadeComponente txtAtendente;
	private UnicoEntidadeComponente txtCliente;
	private UnicoComboBox comboLocalAtendimento;
	private UnicoAutoCompletionComboBox comboPrioridade;
	private UnicoEntidadeTableComboBox comboTecnico;
	private UnicoComboBox comboTipoGarantia;
	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoAutoCompletionComboBox comboTipoProblema;
	private UnicoEntidadeComponente txtVendedor2;
	private UnicoPromptTextFieldUsuario editUsuarioAprovacaoReprovavao;
	private UnicoDateTimeField txtAbertura;
	private UnicoDateTimeField txtAgendamento;
	private UnicoTextField txtCaracteristicaItem;
	private UnicoDateField txtDataCompra;
	private UnicoDateField txtDataValidadeGarantia;
	private UnicoTextArea txtObservaoGarantia;
	private UnicoDateTimeField txtDataHoraEntrada;
	private UnicoDateTimeField txtDataHoraSaida;
	private UnicoPromptTextFieldObjeto txtObjeto;
	private UnicoTextArea txtDetalheObjeto;
	private UnicoTextField txtDescricaoItem;
	private UnicoTextField txtDeslocamento;
	private UnicoNumberField txtDocumento;
	private UnicoTextField txtNotaFiscal;
	private UnicoTextField txtNumeroFabricacao;
	private UnicoDateField txtPrevisaoConclusao;
	private UnicoTextArea txtProblemaDescrito;
	private UnicoTextArea txtServicoExecutado;
	private UnicoTextArea txtServicoNaoExecutado;
	private UnicoNumberField txtTotalProdutos;
	private UnicoTextArea txtObservacoes;
	private UnicoTextArea txtLaudoTecnico;
	// Null means not yet read. Once filled it is never refreshed, so a preference change made
	// while the view is open has no effect until a new view is built.
	private Boolean permiteVisualizarValor;

    // Reads the current user's preference the first time and caches it. Later calls return the
    // cached Boolean, and initComponents uses it to decide whether the totals form is added to the
    // items tab.
    private Boolean isPermiteVisualizarValor() {
        if (this.permiteVisualizarValor == null) {
            this.permiteVisualizarValor = Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteVisualizarPrecoOS();
        }
        return this.permiteVisualizarValor;
    }

    // Rebuilds the header totals from both item tables. totalProdutos is the sum of every counted
    // item's total before subtotal discount. baseDescontoSubTotal sums the gross totals of items
    // that DescontoRN lets take a discount and that carry no item discount of their own. When
    // neither section has its own subtotal percentage, the header discount is applied to that
    // base. Otherwise the net value is the sum of the two sections' net values. With adicionarItem
    // true and header mode active, it finishes by spreading the header discount over the items.
    void calcularTotais(boolean adicionarItem) throws UnicoMensagemUsuarioException {
        BigDecimal totalItens = BigDecimal.ZERO;
        BigDecimal descontoTotal = BigDecimal.ZERO;
        // Both fields are reset before the loop because the focus listeners of the discount fields
        // and rateioDescontoSubTotal read them later as the current figures.
        totalProdutos = BigDecimal.ZERO;
        baseDescontoSubTotal = BigDecimal.ZERO;

        // A positive subtotal percentage in either section switches the header into section mode.
        // In that mode the header discount fields are disabled and the net value is just the sum
        // of the sections.
        boolean percProduto = getOrdemServicoViewItemProduto().getTxtPercDescontoSubTotal().getValor().compareTo(BigDecimal.ZERO) > 0;
        boolean percServico = getOrdemServicoViewItemServico().getTxtPercDescontoSubTotal().getValor().compareTo(BigDecimal.ZERO) > 0;

        for (OrdemServicoItem ordemServicoItem : getItens()) {

            // Kit-parent rows and gift rows add nothing to the total, to the base or to the
            // discount sum.
            if (ordemServicoItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                continue;
            }
            if (ordemServicoItem.getBrinde() == 1) {
                continue;
            }
            totalItens = totalItens.add(ordemServicoItem.getQuantidade());
            totalProdutos = totalProdutos.add(ordemServicoItem.getTotalSemDecontoSubTotal());
            // Only items the discount rule accepts for the current branch add to the discount sum.
            // Among those, only items whose own discount is exactly zero form the base, which
            // matches rateioDescontoSubTotal skipping items that have an item discount.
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
            // While an order is being loaded into the screen the stored discount value is kept as
            // it is, and the percentage is not re-applied to a possibly different base. This keeps
            // the loaded totals equal to what was saved.
            if (percDesconto.compareTo(BigDecimal.ZERO) > 0 && !isCarregandoOSEmTela()) {
                desconto = Util.valorDesconto(this.baseDescontoSubTotal, percDesconto, 2);
            } else {
                desconto = getTxtDescontoSubTotal().getValor();
            }

            // For example, a totalProdutos of 150.00 and a discount field holding 15.00 give a net
            // value of 135.00, rounded to two places HALF_EVEN.
            final BigDecimal valorLiquido = totalProdutos.subtract(desconto).setScale(2, RoundingMode.HALF_EVEN);

            getTxtDescontoSubTotal().setValor(desconto);
            getTxtValorLiquido().setValor(valorLiquido);

            // The section subtotal controls are enabled only when the header percentage is zero,
            // and only when the PAF-ECF rule does not apply or the order has not been saved yet
            // (no original object or no id). This is the same persisted-order test used for
            // habilitarDesconto below.
            boolean habilitarSubTotal = percDesconto.compareTo(BigDecimal.ZERO) == 0 && (!this.aplicaRegraPafEcf || (getObjetoOriginal() == null || getObjetoOriginal().getId() == null));
            getOrdemServicoViewItemProduto().habilitarComponentesSubTotal(habilitarSubTotal);
            getOrdemServicoViewItemServico().habilitarComponentesSubTotal(habilitarSubTotal);

        } else {
            getTxtValorLiquido().setValor(getOrdemServicoViewItemProduto().getTxtValorLiquido().getValor().add(getOrdemServicoViewItemServico().getTxtValorLiquido().getValor()));
        }

        // The three header discount fields are enabled together. A zero base disables them even in
        // header mode, so a discount cannot be typed when no item can receive a share of it.
        boolean habilitarDesconto = !percProduto && !percServico && baseDescontoSubTotal.compareTo(BigDecimal.ZERO) > 0 && (!this.aplicaRegraPafEcf || (getObjetoOriginal() == null || getObjetoOriginal().getId() == null));

        getTxtPercDescontoSubTotal().setEnabled(habilitarDesconto);
        getTxtDescontoSubTotal().setEnabled(habilitarDesconto);
        getTxtValorLiquido().setEnabled(habilitarDesconto);

        // The discount is spread only in header mode and only when the caller asks for a
        // recalculation. Loading an order passes false, so the stored per-item shares are not
        // rewritten.
        if (adicionarItem && !percProduto && !percServico) {
            rateioDescontoSubTotal();
        }
    }

    // Returns whatever the net value field currently shows. It is only as current as the last
    // calcularTotais or showTotais call.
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
        // A null id returns at once, so neither table nor any total is touched for an order that
        // has not been saved.
        if (idOrdemServico == null) {
            return;
        }

        // When the caller supplies no items they are fetched from the database by order id. A
        // caller that passes a non-empty list skips the query.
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
        // Sorts the given list in place by id, so every item needs a non-null id and the caller's
        // list order changes too.
        itensOrdemServico.sort(Comparator.comparing(OrdemServicoItem::getId));

        for (OrdemServicoItem ordemServicoItem : itensOrdemServico) {
            // Items with a null type, or a type other than product or service, go to neither
            // table, but their total is still rescaled below.
            if (ordemServicoItem.getTipoProduto() != null) {
                if (ordemServicoItem.getTipoProduto().equals(TipoRegistroProduto.PRODUTO)) {
                    getOrdemServicoViewItemProduto().getTable().adicionar(ordemServicoItem);
                } else if (ordemServicoItem.getTipoProduto().equals(TipoRegistroProduto.SERVICO)) {
                    // Service items get their list of date-times rebuilt from the stored service
                    // date-time before they enter the service table.
                    ordemServicoItem.setListaDataHora(OrdemServicoItemRN.getInstance().getListaHorasServico(ordemServicoItem.getDataHoraServico()));
                    getOrdemServicoViewItemServico().getTable().adicionar(ordemServicoItem);
                }
            }

            // Rescales the stored total to two places HALF_EVEN, for example 10.125 becomes 10.12.
            ordemServicoItem.setTotal(ordemServicoItem.getTotal().setScale(2, RoundingMode.HALF_EVEN));
        }

        // Copies the saved per-section subtotal percentage and value from the original order, so
        // getObjetoOriginal must not be null here. Each section's atualizaTotal is overridden to
        // call calcularTotais(false), so the header totals are refreshed after each section as
        // well as in the final call.
        getOrdemServicoViewItemProduto().getTxtPercDescontoSubTotal().setValor(getObjetoOriginal().getPercDescSubtotalProduto());
        getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().setValor(getObjetoOriginal().getDescSubtotalProduto());
        getOrdemServicoViewItemProduto().atualizaTotal(false);

        getOrdemServicoViewItemServico().getTxtPercDescontoSubTotal().setValor(getObjetoOriginal().getPercDescSubtotalServico());
        getOrdemServicoViewItemServico().getTxtDescontoSubTotal().setValor(getObjetoOriginal().getDescSubtotalServico());
        getOrdemServicoViewItemServico().atualizaTotal(false);

        calcularTotais(false);
    }

    // Gift totals of the product and the service sections added together.
    BigDecimal getTotalBrindes() {
        return getOrdemServicoViewItemProduto().getTotalBrindes().add(getOrdemServicoViewItemServico().getTotalBrindes());
    }

    // Returns the product section's item total only. It differs from the totalProdutos field,
    // which holds the combined total of both sections.
    public BigDecimal getTotalProdutos() {
        return getOrdemServicoViewItemProduto().getTotalItens();
    }

    public BigDecimal getTotalServicos() {
        return getOrdemServicoViewItemServico().getTotalItens();
    }

    // A null or zero product id returns without touching the vehicle fields. Otherwise the product
    // is loaded and the private overload fills or clears the fields.
    void carregaDadosVeiculo(Long idProduto) {
        if (Util.longNullOuZero(idProduto)) {
            return;
        }

        final Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        carregaDadosVeiculo(produto);
    }

    // With a product, copies its name, chassis and plate and locks the description field. With
    // null, unlocks the description and blanks chassis and plate but keeps the description text.
    // It runs from the product prompt's focus-loss handler.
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

    // Builds a new list on each call, product items first and then service items. Adding to or
    // removing from the returned list does not change either table.
    public List<OrdemServicoItem> getItens() {
        List<OrdemServicoItem> itens = new ArrayList<>();
        itens.addAll(getOrdemServicoViewItemProduto().getTable().getFonteDados());
        itens.addAll(getOrdemServicoViewItemServico().getTable().getFonteDados());
        return itens;
    }

    // Created disabled and hidden. Only getFormObjeto makes it visible, and only for
    // configurations that show object details.
    private UnicoTextArea getTxtDetalheObjeto() {
        if (txtDetalheObjeto == null) {
            txtDetalheObjeto = new UnicoTextArea(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            txtDetalheObjeto.setEnabled(false);
            txtDetalheObjeto.setVisible(false);
        }
        return txtDetalheObjeto;
    }

    // Built once. The document-type combo is disabled here, and the payment-condition combo it
    // holds is created disabled. populaView adds this form as a tab only for orders with status
    // FATURADA when per-document payment conditions are off.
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

    // Reads the header payment-condition combo. calcularPrecoPorCondicaoPagamento uses it to find
    // the price factor.
    public Long getIdCondicaoPagamento() {
        return getComboCondPagamento().getValorLong();
    }
	// Built once by getFormGeral and kept for later calls.
	private UnicoFormPanel<?> panelGeral;

	private UnicoForm formGarantia;
	private UnicoForm formDescricaoServicos;
	private UnicoForm formAtendimento;
	private UnicoForm formObservacao;
	private UnicoForm formLaudoTecnico;
	private UnicoFormPanel<?> panelAbas;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTextField editChassi;
	private UnicoTextField editPlaca;
	private UnicoPanel panelFotos;
	private UnicoTable<OrdemServicoImagem> tableImagens;
	private UnicoButton btnIncluirImagem;
	private UnicoButton btnAlterarImagem;
	private UnicoButton btnExcluirImagem;
	private UnicoTextField txtDescricaoImagem;
	private UnicoButton btnAdicionarImagem;
	// Null means the next addImagem creates a new entry. alterarImagem points it at the selected
	// entry so addImagem updates that row in place instead.
	private OrdemServicoImagem ordemServicoImagemAtual;
	private UnicoImagePanel unicoImagePanel;
	// Created only by getPanelArquivos, so it stays null when the files tab is not configured.
	// getObjeto checks it for null before reading the files.
	private UnicoCadastroLista<OrdemServicoImagem> cadastroArquivos;
	private UnicoTextField txtDescricaoArquivo;
	private UnicoTextField txtCaminhoArquivo;
	private UnicoButton btnBuscarArquivo;
	private UnicoButton btnAbrirArquivo;
	private UnicoForm formFaturamento;
	private UnicoAutoCompletionComboBox comboCondPagamento;
	private UnicoAutoCompletionComboBox comboCondPagamentoDadoFaturamento;
	private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
	// The two item sub-views, created by their getters as anonymous subclasses that fix the item
	// type and chain total updates back to this view.
	private OrdemServicoViewItem ordemServicoViewItemProduto;
	private OrdemServicoViewItem ordemServicoViewItemServico;

  // Reprices every item after the payment condition or price list changes. For each item it
  // refreshes the base price, works out whether the price already departs from the catalogue price
  // (varia), applies the condition factor and enforces the minimum sale price. It then recomputes
  // the item discount and total. Finally it refreshes both tables and all totals, pre-saves the
  // persisted items, and resets the below-minimum answer and the supervisor release for the next
  // call.
  public void calcularItensPorCondicaoPagamento() throws UnicoMensagemUsuarioException {
    List<OrdemServicoItem> itens = getItens();
    // Sentinels for the yes/no answer: SIM and NAO carry the values JOptionPane uses for yes (0)
    // and no (1), and -1 means not asked yet.
    final int PERGUNTAR = -1;
    final int SIM = 0;
    final int NAO = 1;

    for (OrdemServicoItem item : itens) {
      // The item's product must exist, since its price and its decimal places are read below.
      Produto produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdproduto());

      boolean varia = false;
      // Runs first so that item.getPreco already holds the current tier, price-list or promotion
      // price before it is compared and multiplied by the factor.
      atualizarPreco(item, produto);

      if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
        FormacaoPrecoProduto formacaoPreco = FormacaoPrecoProdutoRN.getInstance()
            .buscarFormacaoPrecoPorProdutoFilial(item.getIdproduto(),
                Contexto.getInstance().getFilial().getId());

        if (formacaoPreco != null) {
          // A formation price different from the item's current price marks the item as already
          // departing from the catalogue. Such an item skips the minimum-price question below.
          if (formacaoPreco.getPreco().compareTo(item.getPreco()) != 0) {
            varia = true;
          }

          if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0) {
            item.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
          }
        } else {
          if (produto.getPreco().compareTo(item.getPreco()) != 0) {
            varia = true;
          }

          if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0) {
            item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
          }
        }
      } else {
        // Without price formation the product's own price is the reference for the varia test.
        if (produto.getPreco().compareTo(item.getPreco()) != 0) {
          varia = true;
        }
        // Here the minimum price is refilled only when no supervisor has released the item yet.
        if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0
            && Util.longNullOuZero(item.getIdSupervisorVenda())) {
          item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
        }
      }

      // An item carrying a discount bound to an entity is always treated as varying, so the
      // minimum-price question is not raised for it.
      if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
        varia = true;
      }

      // Applies the condition factor to the already refreshed price, using the product's decimal
      // places.
      BigDecimal preco = calcularPrecoPorCondicaoPagamento(item.getPreco(),
          produto.getCasasDecimais(),
          item.getIdPromocao());
      // The question is raised only when a positive minimum exists, the new price falls below it,
      // there is no promotion and the price does not vary. For example, a minimum of 10.00 with a
      // factored price of 9.50 reaches the question; the same price on a promotional item does
      // not.
      if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0
          && preco.compareTo(item.getPrecoMinimoVenda()) < 0
          && item.getIdPromocao() == null
          && varia == false) {
        if (opcaoAplicaValorMenorPrecoMinimo == PERGUNTAR) {
          opcaoAplicaValorMenorPrecoMinimo = MensagemSistema
              .showMensagemPerguntaYESNO(
                  StringDecoder.decode(""),
                  StringDecoder.decode("") + produto.getNome() + StringDecoder.decode("")
              );
        }

        if (opcaoAplicaValorMenorPrecoMinimo == SIM) {
          // Sem liberação do supervisor o item não é recalculado
          if (!getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(
              TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
            continue;
          }
          // Records on the item which supervisor released the below-minimum price, then accepts
          // the factored price.
          item.setIdSupervisorVenda(getControleLiberacaoPorUsuarioSupervisor()
              .getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
          item.setPreco(preco);
        } else if (opcaoAplicaValorMenorPrecoMinimo == NAO) {
          // Declining leaves the item at its refreshed price and skips the discount and total
          // recalculation for it.
          continue;
        }
      } else {
        // A price at or above the minimum is accepted, and the minimum price and supervisor are
        // cleared. The next run therefore refills the minimum from its source through the zero
        // checks above.
        item.setPreco(preco);
        item.setPrecoMinimoVenda(BigDecimal.ZERO);
        item.setIdSupervisorVenda(null);
      }

      // Items with a percentage discount are re-derived from the new price. For example, price
      // 20.00 × quantity 3 gives a line value of 60.00. The PERCENTUAL type recomputes the
      // discount value from the stored percentage, and the VALOR type keeps the value and
      // recomputes its percentage.
      if (!Util.bigDecimalNullOrZero(item.getPercentualDesconto())) {
        BigDecimal valorItem = item.getPreco().multiply(item.getQuantidade())
            .setScale(2, RoundingMode.HALF_EVEN);
        if (TipoDescontoItem.PERCENTUAL.equals(item.getTipoValorDesconto())) {
          item.setDesconto(Util.valorDesconto(valorItem, item.getPercentualDesconto(), 2));
        } else if (TipoDescontoItem.VALOR.equals(item.getTipoValorDesconto())) {
          item.setPercentualDesconto(
              Util.percentual(item.getDesconto(), valorItem));
        }
      }

      // Total becomes price × quantity − discount, rounded to two places.
      calculaPrecoTotal(item);
    }

    // Both tables are told to repaint first. Each section then recalculates with rateio enabled,
    // and the header recalculation runs last so it reads the updated section figures.
    ordemServicoViewItemProduto.getTable().fireTableDataChanged();
    ordemServicoViewItemServico.getTable().fireTableDataChanged();
    ordemServicoViewItemProduto.calcularTotais(true);
    ordemServicoViewItemServico.calcularTotais(true);
    calcularTotais(true);
    boolean firstItem = true;

    // Only items that already have an id are pre-saved. firstItem is true for the first of them
    // only.
    for (OrdemServicoItem item : itens) {
      if (Util.longNullOuZero(item.getId())) {
        continue;
      }
      ((OrdemServicoTransacao) getTransacao())
          .preGravar(Contexto.getInstance().getSessao(), item, 1, firstItem, true, false, null);
      firstItem = false;
    }

    // Reset so that the next repricing asks the minimum-price question again.
    opcaoAplicaValorMenorPrecoMinimo = PERGUNTAR;

    // Drops the stored below-minimum release, so a later repricing needs a new supervisor release.
    getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
  }

  // Returns the price adjusted by the current payment condition's factor. The factor is applied
  // only when the condition exists, has a positive factor, and either allows a discount for the
  // branch or the item has no promotion. A factor above 1 multiplies: 1.05 × 100.00 gives 105.00.
  // A factor below 1 is a discount fraction: 100.00 − 0.10 × 100.00 gives 90.00. A factor of
  // exactly 1, a missing condition or no condition selected leaves the price unchanged. Rounding
  // is HALF_DOWN to casasDecimais places.
  public BigDecimal calcularPrecoPorCondicaoPagamento(BigDecimal preco, int casasDecimais,
      Long idPromocao) {
    BigDecimal precoRetorno = preco;
    Long idCondicaoPagamento = getIdCondicaoPagamento();

    if (idCondicaoPagamento != null) {
      CondicaoPagamento condicaoPagamento = CondicaoPagamentoCommonRN.getInstance().buscarPorId(
          idCondicaoPagamento);

      if (condicaoPagamento != null
          && (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(
          Contexto.getInstance().getFilial(), condicaoPagamento)
          || Util.longNullOuZero(idPromocao))
          && condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
        if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
          precoRetorno = condicaoPagamento.getFator().multiply(precoRetorno)
              .setScale(casasDecimais, RoundingMode.HALF_DOWN);
        } else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0) {
          precoRetorno = precoRetorno.subtract(
              condicaoPagamento.getFator().multiply(precoRetorno)
                  .setScale(casasDecimais, RoundingMode.HALF_DOWN));
        }
      }
    }

    return precoRetorno;
  }

  // Refreshes the item's minimum, original and current price. Minimum and original first come from
  // the price formation (when enabled and found) or from the product. A ProdutoPreco is then
  // obtained from a wholesale tier when that feature is active and a tier is reached, or otherwise
  // from a catalogue price query. A ProdutoPreco, when present, overrides the current price, the
  // original price and the promotion id; without one the item falls back to its manually informed
  // price, if any.
  void atualizarPreco(OrdemServicoItem item, Produto produto) {
    if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
      FormacaoPrecoProduto formacaoPreco = FormacaoPrecoProdutoRN.getInstance()
          .buscarFormacaoPrecoPorProdutoFilial(produto.getId(),
              Contexto.getInstance().getFilial().getId());

      if (formacaoPreco != null) {
        item.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
        item.setPrecoOriginal(formacaoPreco.getPreco());
      }
    } else {
      item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
      item.setPrecoOriginal(produto.getPreco());
    }

    ProdutoPreco pp = null;

    // With the wholesale feature the product's own quantity tiers are tried first, and the family
    // tiers only when the product reaches none.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
      Long pautaAtacarejo = buscaPautaAtacarejo(produto);
      if (pautaAtacarejo == null) {
        pautaAtacarejo = buscaPautaAtacarejoFamilia(produto,
            FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()));
      }

      if (pautaAtacarejo != null) {
        pp = getPrecoAtacarejo(pautaAtacarejo, produto, null);
      } else {
        // Price list choice: the item's own list when per-item lists are on, else the header
        // combo, else 0. For example, with per-item lists off and header list 2 selected, the
        // query uses 2.
        Long pauta =
            isHabilitadoPautaPrecoItem() ? item.getPautaPreco().longValue()
                : getComboPautaPreco().getValor() != null
                    ? getComboPautaPreco().getValor().longValue()
                    : 0L;

        ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(
            Contexto.getInstance().getFilial(),
            produto.getId(), pauta,
            VariacaoRN.getInstance().stringToMap(item.getVariacoes()),
            item.getIdEmbalagem()
        );
        // The client category narrows the price query. It is null while no client is chosen.
        consultaPrecoProduto.setIdCategoriaCliente(getIdCategoriaCliente());

        pp = ProdutoRN
            .getInstance()
            .getPreco(consultaPrecoProduto);
      }

    } else {
      Long pauta =
          isHabilitadoPautaPrecoItem() ? item.getPautaPreco().longValue()
              : getComboPautaPreco().getValor() != null
                  ? getComboPautaPreco().getValor().longValue()
                  : 0L;

      ConsultaPrecoProduto consultaPrecoProduto =
          new ConsultaPrecoProduto(Contexto.getInstance().getFilial(),
              produto.getId(), pauta,
              VariacaoRN.getInstance().stringToMap(item.getVariacoes()),
              item.getIdEmbalagem()
          );
      consultaPrecoProduto.setIdCategoriaCliente(getIdCategoriaCliente());

      pp = ProdutoRN
          .getInstance()
          .getPreco(consultaPrecoProduto);
    }

    if (pp != null) {
      // A positive promotion price wins and is rounded to the product's decimal places. The gap to
      // the regular price is stored as the promotion discount, so a regular 50.00 with promotion
      // 45.00 gives a price of 45.00 and a promotion discount of 5.00.
      if (pp.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
        item.setPreco(pp.getPrecoPromocao().setScale(
            ProdutoCommonRN.getInstance().getCasasDecimais(produto),
            RoundingMode.HALF_EVEN));

        item.setDescontoPromocao(pp.getPreco().
            subtract(pp.getPrecoPromocao()));
      } else {
        item.setPreco(pp.getPreco());
      }

      item.setPrecoOriginal(pp.getPreco());
      item.setIdPromocao(pp.getIdPromocao());
    } else if (!Util.bigDecimalNullOrZero(item.getPrecoInformado())) {
      // Used only when no ProdutoPreco was found and the item has a non-zero manually informed
      // price. Otherwise the current price stays as it was.
      item.setPreco(item.getPrecoInformado());
    }
  }

  // Builds the wholesale tier price. A package with a non-zero price wins outright. Otherwise the
  // base is the product price, or the positive formation price when formation pricing is on. A
  // tier number in 1..4, or any tier when price lists come from the catalogue table, then replaces
  // the base with the tier price.
  private ProdutoPreco getPrecoAtacarejo(Long pauta, Produto produto, Long idEmbalagem) {
    ProdutoPreco produtoPreco = new ProdutoPreco();

    // Verifica se existe preço pela embalagem ...
    Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);

    if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getPreco())) {
      produtoPreco.setPreco(embalagem.getPreco());
      return produtoPreco;
    }

    if (produto != null) {
      Integer casaDecimais = produto.getCasasDecimais();

      // Zero decimal places are treated as 2, so a 12.5 price is held as 12.50.
      if (casaDecimais == 0) {
        casaDecimais = 2;
      }

      BigDecimal precoProduto = produto.getPreco().setScale(casaDecimais, RoundingMode.HALF_EVEN);

      BigDecimal precoFormacaoProduto = BigDecimal.ZERO;
      // A missing formation price counts as zero, and the test below then falls back to the
      // product price.
      BigDecimal retornoFor = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(
          Contexto.getInstance().getFilial().getId(), produto.getId());
      if (retornoFor != null) {
        precoFormacaoProduto = retornoFor;
      }
      precoFormacaoProduto = precoFormacaoProduto.setScale(casaDecimais, RoundingMode.HALF_EVEN);

      if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
        // Formation prices that are zero or negative fall back to the product price.
        if (precoFormacaoProduto == null || precoFormacaoProduto.compareTo(BigDecimal.ZERO) < 1) {
          produtoPreco.setPreco(precoProduto);
        } else {
          produtoPreco.setPreco(precoFormacaoProduto);
        }

      } else {
        produtoPreco.setPreco(precoProduto);
      }

      // && binds tighter than ||, so this reads: pauta not null and (pauta between 1 and 4, or
      // catalogue price lists active).
      if (pauta != null && (pauta >= 1 && pauta <= 4
          || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))) {

        BigDecimal preco = BigDecimal.ZERO;

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
          ProdutoPautaPreco ppp = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(
              produto.getId(),
              Contexto.getInstance().getFilial().getId(), pauta);

          if (ppp != null) {
            preco = ppp.getPreco().setScale(casaDecimais, RoundingMode.HALF_EVEN);
          }
        } else {
          // Without catalogue lists, the price is read by name from a product property built from
          // a fixed text followed by the list number.
          preco = ((BigDecimal) BeanUtil.get(produto, StringDecoder.decode("") + pauta))
              .setScale(casaDecimais, RoundingMode.HALF_EVEN);
        }

        produtoPreco.setPreco(preco);
      }
    }

    return produtoPreco;
  }
	// Loaded by the constructor for the current branch. Layout, object handling and tab choices
	// all branch on it.
	private final ConfiguracaoOrdemServico configuracaoOrdemServico;
	private UnicoForm formTotais;
	private UnicoTextField txtRenavam;
	private UnicoMaskField txtPlaca;
	private UnicoNumberField txtAnoFabricacao;
	private UnicoTextField txtModelo;
	private UnicoTextField txtMarca;

	private UnicoForm formOrcamento;
	private UnicoCheckBox chkOrcamento;
	private UnicoDateField txtValidadeOrcamento;

	// Fixed at construction. It decides whether discount controls lock once the order is
	// persisted.
	private final boolean aplicaRegraPafEcf;
	// True when either PAF-ECF or the combined PAF-ECF/PAF-NFC-e rule applies. Read by
	// isRegistraD4 and exposed through a getter.
	private final boolean aplicaRegraPafEcfOuPafNfce;
	// Shared across the items of one repricing run. It holds -1 (ask), 0 (yes) or 1 (no) and is
	// reset at the end of calcularItensPorCondicaoPagamento.
	private int opcaoAplicaValorMenorPrecoMinimo = -1;
	// Created on first use and kept for the view's life. It holds the below-minimum-price and
	// overdue-client releases until limpaMap clears them.
	private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;

	private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;

	private VerificaMensagemClienteNaVenda verificaMensagemCliente;
	private UnicoNumberField txtValorLiquido;
	private UnicoNumberField txtDescontoSubTotal;
	private UnicoNumberField txtPercDescontoSubTotal;

	private UnicoNumberField txtBaseDescontoSubTotal;
	// Combined total of both sections before subtotal discount. It is written only by
	// calcularTotais and read by the three discount field listeners to derive the net value.
	private BigDecimal totalProdutos = BigDecimal.ZERO;

	// Base that the header discount is spread over. rateioDescontoSubTotal divides by it, so
	// calcularTotais must have set it to a non-zero value first.
	private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;

    // Starts enabled only if the warranty box is already ticked. The warranty box's change
    // listener keeps it in step afterwards.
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

    // Rejects a forecast date whose midnight comes before the entry date-time. An entry at 14:00
    // on the same day as the forecast fails, because that day's midnight precedes it. An entry on
    // the previous day passes. A missing entry or forecast skips the check.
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

    // Header price-list combo. Its setValor override copies any non-null value to both sections'
    // per-item combos when per-item lists are on, so setting a client's list reaches the item
    // editors too. setValor itself does not reprice the items.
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
            // Repricing is tied to focus changes and not to every programmatic setValor. The value
            // on focus gain is the baseline.
            comboPautaPreco.addFocusListener(new FocusAdapter() {
                private Long idAnterior;

                @Override
                public void focusGained(final FocusEvent evento) {
                    idAnterior = comboPautaPreco.getValor();
                }

                @Override
                public void focusLost(final FocusEvent evento) {
                    final Long valor = comboPautaPreco.getValor();

                    // An unchanged list does nothing. A baseline of null always counts as a
                    // change, even when the new value is also null.
                    if (idAnterior != null && idAnterior.equals(valor)) {
                        return;
                    }

                    try {
                        // With per-item lists only the item editors are updated. Otherwise every
                        // item is repriced, and errors are shown to the user instead of being
                        // thrown.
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

    // Marked mandatory, so saving is blocked while it is empty.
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

    // Read-only display of the combined total. Only calcularTotais writes it.
    public UnicoNumberField getTxtTotalProdutos() {
        if (txtTotalProdutos == null) {
            this.txtTotalProdutos = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            this.txtTotalProdutos.setEnabled(false);
        }

        return this.txtTotalProdutos;
    }

    // Total = price × quantity − item discount, rounded to two places HALF_EVEN. For example, 3 ×
    // 12.345 − 1.00 = 36.035, which becomes 36.04.
    private void calculaPrecoTotal(OrdemServicoItem ordemServicoItem) {
        final BigDecimal qtde = ordemServicoItem.getQuantidade();
        final BigDecimal preco = ordemServicoItem.getPreco();
        final BigDecimal desconto = ordemServicoItem.getDesconto();
        final BigDecimal precoTotal = (preco.multiply(qtde)).subtract(desconto);

        ordemServicoItem.setTotal(precoTotal.setScale(2, RoundingMode.HALF_EVEN));
    }

    // Spreads the header discount over eligible items in proportion to their share of the base.
    // Rounding leftovers go to the item with the largest gross total. Then every touched persisted
    // item is pre-saved inside one transaction. A zero or negative discount instead clears all
    // existing shares through zerarDescontoSubTotal.
    private void rateioDescontoSubTotal() throws UnicoMensagemUsuarioException {
        BigDecimal VDescontoSubtotal = this.getTxtDescontoSubTotal().getValor();
        if (VDescontoSubtotal.compareTo(BigDecimal.ZERO) <= 0) {
            this.zerarDescontoSubTotal();
            return;
        }

        BigDecimal VTotalDescontoDistribuido = BigDecimal.ZERO;
        OrdemServicoItem VItemMaiorValor = null;
        // Collects every item whose share changed, both the zeroed and the newly rated ones, so
        // that they are all pre-saved together at the end.
        List<OrdemServicoItem> VItensErroLancamento = new ArrayList<>();
        for (OrdemServicoItem ordemServicoItem : getItens()) {
            // Cancelled items, items that already have their own discount, gifts and kit parents
            // lose any earlier share and are re-totalled, but never receive a new one.
            if (ordemServicoItem.isCancelado()
                    || ordemServicoItem.getDesconto().compareTo(BigDecimal.ZERO) >= 1
                    || ordemServicoItem.getBrinde() == 1
                    || ordemServicoItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                ordemServicoItem.setDescontoSubTotal(BigDecimal.ZERO);
                this.calculaPrecoTotal(ordemServicoItem);
                VItensErroLancamento.add(ordemServicoItem);
                continue;
            }

            // Items the discount rule rejects are left untouched and are not pre-saved.
            if (!DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), ordemServicoItem, null))
                continue;

            // Share factor kept to 10 decimals. For example, three items of 10.00 on a base of
            // 30.00 each get 0.3333333333.
            BigDecimal VFatorRateio = ordemServicoItem.getTotalSemDecontoSubTotal().divide(this.baseDescontoSubTotal, 10, RoundingMode.HALF_EVEN);
            // A 10.00 discount with that factor gives 3.33 per item, so 9.99 is distributed and
            // 0.01 is left for the final adjustment.
            BigDecimal VDescontoRateado = VDescontoSubtotal.multiply(VFatorRateio).setScale(2, RoundingMode.HALF_EVEN);

            ordemServicoItem.setDescontoSubTotal(VDescontoRateado);

            this.calculaPrecoTotal(ordemServicoItem);

            VTotalDescontoDistribuido = VTotalDescontoDistribuido.add(VDescontoRateado);

            // The strict comparison keeps the first of several items with equal gross totals, so
            // in the example the first 10.00 item ends at 3.34.
            if (VItemMaiorValor == null || ordemServicoItem.getTotalBruto().compareTo(VItemMaiorValor.getTotalBruto()) > 0) {
                VItemMaiorValor = ordemServicoItem;
            }

            VItensErroLancamento.add(ordemServicoItem);
        }

        // Acerto final no item de maior valor
        if (VDescontoSubtotal.compareTo(VTotalDescontoDistribuido) != 0) {
            // The leftover can be negative when rounding up handed out more than the discount.
            // Adding it to the largest item keeps the sum of shares equal to the header discount.
            BigDecimal VTotalDiferenca = VDescontoSubtotal.subtract(VTotalDescontoDistribuido);
            if (VItemMaiorValor != null) {
                VItemMaiorValor.setDescontoSubTotal(VItemMaiorValor.getDescontoSubTotal().add(VTotalDiferenca));
                this.calculaPrecoTotal(VItemMaiorValor);
                VItensErroLancamento.set(VItensErroLancamento.indexOf(VItemMaiorValor), VItemMaiorValor);
                // If the adjustment drives the largest item's share below zero, the user is warned
                // and the net value field is marked invalid. The shares are still pre-saved.
                if (VItemMaiorValor.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0) {
                    String VErro = XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), VErro);
                    getTxtValorLiquido().marcarInvalido(VErro);
                }
            }
        }

        // Items without an id are skipped, and the pre-saves of the rest share one transaction
        // started here and committed after the loop. An exception from preGravar leaves the method
        // before the commit.
        if (!Util.listNullOrEmpty(VItensErroLancamento)) {
            boolean VPrimeiroItem = true;
            ConnectionSql.inicioTransacao();
            for (OrdemServicoItem VItem : VItensErroLancamento) {
                if (Util.longNullOuZero(VItem.getId())) {
                    continue;
                }
                //RealizarPreGravacao
                ((OrdemServicoTransacao) this.getTransacao()).preGravar(Contexto.getInstance().getSessao(), VItem, 1, VPrimeiroItem, false, false, null);
                VPrimeiroItem = false;
            }
            ConnectionSql.commit();
        }
    }

    // Single large text area for the order's free notes, built once.
    private UnicoForm getFormObservacao() {
        if (formObservacao == null) {
            formObservacao = new UnicoForm();
            formObservacao.addFormComponente(XorStringDecoderA.decode(""), null, getTxtObservacoes(), 120, 20, true);
        }
        return formObservacao;
    }

    private UnicoTextArea getTxtObservacoes() {
        if (txtObservacoes == null) {
            txtObservacoes = new UnicoTextArea(XorStringDecoderA.decode(""));
        }
        return txtObservacoes;
    }

    // Single large text area for the technical report, built once and added as its own tab.
    private UnicoForm getFormLaudoTecnico() {
        if (formLaudoTecnico == null) {
            formLaudoTecnico = new UnicoForm();
            formLaudoTecnico.addFormComponente(XorStringDecoderA.decode(""), null, getTxtLaudoTecnico(), 120, 20,
                    true);
        }
        return formLaudoTecnico;
    }

    private UnicoTextArea getTxtLaudoTecnico() {
        if (txtLaudoTecnico == null) {
            txtLaudoTecnico = new UnicoTextArea(XorStringDecoderA.decode(""));
        }
        return txtLaudoTecnico;
    }

    // Photo tab. A description field and an add button sit above the image preview, and the image
    // table with its include, edit and delete buttons runs alongside. The texts passed as the
    // second argument of add are BorderLayout position names.
    private UnicoPanel getPanelFotos() {
        if (panelFotos == null) {
            panelFotos = new UnicoPanel(new BorderLayout(5, 5));
            UnicoForm form = new UnicoForm("");
            form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricaoImagem(), 50, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAdicionarImagem(), 8, false, false);

            UnicoPanel panel = new UnicoPanel(new BorderLayout(5, 5));
            panel.setBorder(new EmptyBorder(5, 5, 5, 5));
            panel.add(form, XorStringDecoderA.decode(""));
            panel.add(getUnicoImagePanel(), XorStringDecoderA.decode(""));

            UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
            botoesPanel.setBorder(new EmptyBorder(5, 0, 5, 5));
            botoesPanel.setTable(getTableImagens());
            botoesPanel.addBotao(getBtnIncluirImagem());
            botoesPanel.addBotao(getBtnAlterarImagem());
            botoesPanel.addBotao(getBtnExcluirImagem());
            panelFotos.add(botoesPanel, XorStringDecoderA.decode(""));

            panelFotos.add(panel, XorStringDecoderA.decode(""));
        }
        return panelFotos;
    }

    UnicoImagePanel getUnicoImagePanel() {
        if (unicoImagePanel == null) {
            unicoImagePanel = new UnicoImagePanel();
            unicoImagePanel.getImagePanel().setBorder(BorderFactory.createTitledBorder(""));
            // Preferred preview size of 400 × 200 pixels.
            unicoImagePanel.setPreferredSize(new Dimension(400, 200));
        }
        return unicoImagePanel;
    }

    private UnicoTextField getTxtDescricaoImagem() {
        if (txtDescricaoImagem == null) {
            txtDescricaoImagem = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtDescricaoImagem;
    }

    // Commits the description and image currently in the preview to the table through addImagem.
    private UnicoButton getBtnAdicionarImagem() {
        if (btnAdicionarImagem == null) {
            btnAdicionarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAdicionarImagem.addActionListener(evento -> addImagem());
        }
        return btnAdicionarImagem;
    }

    // Adds a new image row or updates the one being edited. An empty preview is rejected with a
    // warning. When branch property 426 selects SERVIDOR storage, branch property 427 must hold a
    // non-empty string, or the image is not added. Otherwise description, path, bytes and the
    // IMAGEM type are stored, and the editing fields are cleared.
    private void addImagem() {
        if (getUnicoImagePanel().getImage() == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        // -1 marks a new image. For an edit, the row is found by indexOf on the table's data, so
        // the entry must still be in the table.
        int VPosicao = -1;
        if (ordemServicoImagemAtual == null) {
            ordemServicoImagemAtual = new OrdemServicoImagem();
        } else {
            VPosicao = getTableImagens().getFonteDados().indexOf(ordemServicoImagemAtual);
        }
        TipoArmazenamentoArquivo VTipoArmazenamentoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance()
                .getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
        if (TipoArmazenamentoArquivo.SERVIDOR.equals(VTipoArmazenamentoArquivo)) {
            String VCaminhoImagem = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427);
            if (Util.stringNullOrEmpty(VCaminhoImagem)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
        }
        ordemServicoImagemAtual.setDescricao(getTxtDescricaoImagem().getValorString());
        // The preview path is stored as both the current and the original path, so the two match
        // right after adding.
        ordemServicoImagemAtual.setCaminho(getUnicoImagePanel().getCaminhoImagem());
        ordemServicoImagemAtual.setArquivo(getUnicoImagePanel().getImageByteArray());
        ordemServicoImagemAtual.setCaminhoOriginal(getUnicoImagePanel().getCaminhoImagem());
        ordemServicoImagemAtual.setTipoArquivo(TipoArquivoOS.IMAGEM);

        // An edit replaces the row at its old position and keeps the table order. A new image is
        // appended.
        if (VPosicao > -1) {
            getTableImagens().atualizar(VPosicao, ordemServicoImagemAtual);
        } else {
            getTableImagens().adicionar(ordemServicoImagemAtual);
        }

        limparCamposImagem();
    }

    // Returns the photo fields to an empty, editable state and forgets the entry being edited. It
    // also undoes the read-only state that visualizarImagem sets.
    private void limparCamposImagem() {
        getTxtDescricaoImagem().setEnabled(true);
        getTxtDescricaoImagem().aplicaValorDefault();
        getUnicoImagePanel().limparImagem();
        getUnicoImagePanel().setEnableBotoes(true);
        ordemServicoImagemAtual = null;
        getBtnAdicionarImagem().setEnabled(true);
        getTxtDescricaoImagem().requestFocus();
    }

    // Does nothing without a selected row. It clears first because limparCamposImagem nulls
    // ordemServicoImagemAtual, and only then points the current entry at the selected row so the
    // next addImagem updates it. Only the description and path are put back into the editors.
    private void alterarImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            limparCamposImagem();
            ordemServicoImagemAtual = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setEnabled(true);
            getTxtDescricaoImagem().setValor(ordemServicoImagemAtual.getDescricao());
            getUnicoImagePanel().setCaminhoImagem(ordemServicoImagemAtual.getCaminho());
            getTxtDescricaoImagem().requestFocus();
        }
    }

    // Removes the selected row and then clears the fields. This also re-enables editing if the
    // selection change after removal put the panel into read-only preview.
    private void excluirImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            getTableImagens().remover(getTableImagens().getSelectedRow());
            limparCamposImagem();
        }
    }

    // Runs on every selection change and shows the selected row read-only. A stored path is
    // preferred over the stored bytes for the preview. Forgetting the current entry and disabling
    // the add button means a click on include or edit is needed before anything can be saved.
    private void visualizarImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            OrdemServicoImagem VImagem = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setValor(VImagem.getDescricao());
            if (!Util.stringNullOrEmpty(VImagem.getCaminho())) {
                getUnicoImagePanel().setCaminhoImagem(VImagem.getCaminho());
            } else {
                getUnicoImagePanel().setImage(VImagem.getArquivo());
            }
            ordemServicoImagemAtual = null;
            getTxtDescricaoImagem().setEnabled(false);
            getUnicoImagePanel().setEnableBotoes(false);
            getBtnAdicionarImagem().setEnabled(false);
        }
    }

    // One description column, plus a second column only when branch property 426 selects SERVIDOR
    // storage. The columns are fixed when the table is first built. Single selection keeps
    // getObjetoSelecionado unambiguous.
    UnicoTable<OrdemServicoImagem> getTableImagens() {
        if (tableImagens == null) {
            List<UnicoTableModelTwoColuna> VColunas = new ArrayList<>();
            VColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
            TipoArmazenamentoArquivo VTipoArmazenamentoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance()
                    .getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
            if (TipoArmazenamentoArquivo.SERVIDOR.equals(VTipoArmazenamentoArquivo)) {
                VColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            }
            tableImagens = new UnicoTable<>(VColunas);
            tableImagens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableImagens.getSelectionModel().addListSelectionListener(evento -> visualizarImagem());
        }
        return tableImagens;
    }

    // Include only clears the fields. The row is created later when the add button runs addImagem.
    private UnicoButton getBtnIncluirImagem() {
        if (btnIncluirImagem == null) {
            btnIncluirImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirImagem.addActionListener(evento -> limparCamposImagem());
        }
        return btnIncluirImagem;
    }

    private UnicoButton getBtnAlterarImagem() {
        if (btnAlterarImagem == null) {
            btnAlterarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarImagem.addActionListener(evento -> alterarImagem());
        }
        return btnAlterarImagem;
    }

    private UnicoButton getBtnExcluirImagem() {
        if (btnExcluirImagem == null) {
            btnExcluirImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirImagem.addActionListener(evento -> excluirImagem());
        }
        return btnExcluirImagem;
    }

    // Builds a tabbed panel from the enabled sections: warranty, service descriptions and service
    // location. The first enabled section creates the panel and each later one adds a tab to it.
    // Returns null when none is enabled, which initComponents checks. It is built once and sized
    // 800 × 190.
    private UnicoFormPanel<?> getPanelAbas() {
        if (panelAbas == null) {
            boolean VGravouTab = false;
            if (configuracaoOrdemServico.isUsarGarantia()) {
                panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                VGravouTab = true;
                panelAbas.add(XorStringDecoderA.decode(""), getFormGarantia(), false);
            }
            if (configuracaoOrdemServico.isUsarDescricaoServicos()) {
                if (VGravouTab) {
                    panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } else {
                    panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    VGravouTab = true;
                }
                panelAbas.add(XorStringDecoderA.decode(""), getFormDescricaoServicos(), false);
            }
            if (configuracaoOrdemServico.isUsarAtendimento()) {
                if (VGravouTab) {
                    panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } else {
                    panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                panelAbas.add(XorStringDecoderA.decode(""), getFormAtendimento(), false);
            }
            if (panelAbas != null) {
                panelAbas.setPreferredSize(new Dimension(800, 190));
                panelAbas.getTabbedPane().setPreferredSize(new Dimension(800, 190));
            }
        }
        return panelAbas;
    }

    // Builds a new object form on each call; it is not cached. PRODUCT configurations show the
    // product prompt and its display text. OBJECT configurations show the object prompt labelled
    // with the configured description. NENHUM shows neither. The manufacturing number is always
    // added.
    private UnicoForm getFormObjeto() {
        UnicoForm pForm = new UnicoForm();
        pForm.setMargem(0, 0, 0, 0);
        UnicoForm f;
        if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.PRODUTO)) {
            f = pForm;
            pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 20, false);
            pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto().getTextDisplay(), 67, false, true);
        } else {
            if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
                pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), configuracaoOrdemServico.getDescricao(), getTxtObjeto(), 25, false);
                pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtObjeto().getTextDisplay(), 70, false, true);
            }
            f = pForm;
        }
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroFabricacao(), 32, true);
        // && binds tighter than ||. The detail area appears for NENHUM, where it is editable, or
        // for OBJECT when the named extras table exists, where it is read-only.
        if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.NENHUM) || ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decryptWithFixedKey("")) != null
                && configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
            pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDetalheObjeto(), 96, 3, true);
            getTxtDetalheObjeto().setEnabled(configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.NENHUM));
            getTxtDetalheObjeto().setVisible(true);
        }
        return pForm;
    }

    // New client form on each call. getFormGeral places it before or after the object form
    // depending on the configuration.
    private UnicoForm getFormCliente() {
        UnicoForm formCliente = new UnicoForm();
        formCliente.setMargem(0, 0, 0, 0);
        formCliente.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 80, true);
        return formCliente;
    }

    // Built once. initComponents adds it to the items tab only when the user may see values.
    private UnicoForm getFormTotais() {
        if (formTotais == null) {
            formTotais = new UnicoForm();
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotalProdutos(), 15, false, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseDescontoSubTotal(), 15, false, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercDescontoSubTotal(), 10, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoSubTotal(), 10, false);
            formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorLiquido(), 15, false);
        }
        return formTotais;
    }

    // Read-only display of the base the header discount is spread over.
    UnicoNumberField getTxtBaseDescontoSubTotal() {
        if (txtBaseDescontoSubTotal == null) {
            txtBaseDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtBaseDescontoSubTotal.setEnabled(false);
        }
        return txtBaseDescontoSubTotal;
    }

    // Header discount value field. Typing a value derives the percentage and the net value, checks
    // the client's allowed discount, shows the three figures and spreads the discount. A rejected
    // value is put back.
    UnicoNumberField getTxtDescontoSubTotal() {
        if (txtDescontoSubTotal == null) {
            txtDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDescontoSubTotal.addFocusListener(new FocusAdapter() {

                private BigDecimal descontoSubTotalAtual = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent event) {
                    // The value on focus gain is the baseline that decides whether anything
                    // changed.
                    descontoSubTotalAtual = txtDescontoSubTotal.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    BigDecimal descontoDigitado = txtDescontoSubTotal.getValor();
                    // Despite its name this is the resulting net value: totalProdutos 200.00 minus
                    // a typed 15.00 gives 185.00 (HALF_DOWN).
                    BigDecimal descontoIntermediario = totalProdutos.subtract(descontoDigitado).setScale(2, RoundingMode.HALF_DOWN);
                    // The percentage is taken over the discount base, not over the total, so it
                    // matches what rateioDescontoSubTotal spreads.
                    BigDecimal descontoPercentual = Util.percentual(descontoDigitado, baseDescontoSubTotal);
                    try {
                        // Leaving the field without changing it does nothing more.
                        if (descontoSubTotalAtual.compareTo(txtDescontoSubTotal.getValor()) == 0) {
                            return;
                        }
                        // Throws when the percentage exceeds what the session and client allow,
                        // which sends control to the revert branch below.
                        Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), descontoPercentual, getTxtCliente().getValor());
                        // An accepted value clears the save-time validation flag on the percentage
                        // field. The revert branch sets it again.
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
                        showTotais(descontoPercentual, descontoDigitado, descontoIntermediario);
                        setJaMostrouMensagemLimiteCredito(false);
                        // Resetting the credit-message flag before spreading lets the credit-limit
                        // message be shown again after the new total.
                        rateioDescontoSubTotal();
                    } catch (UnicoMensagemUsuarioException e) {
                        // Puts back the value from focus gain, returns focus to the field and
                        // shows the error.
                        txtDescontoSubTotal.setValor(descontoSubTotalAtual);
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
                        txtDescontoSubTotal.grabFocus();
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDescontoSubTotal;
    }

    // Header discount percentage field. Its save-time validation flag starts true, is set true
    // again on each change and drops to false only when the new percentage is accepted.
    UnicoNumberField getTxtPercDescontoSubTotal() {
        if (txtPercDescontoSubTotal == null) {
            txtPercDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPercDescontoSubTotal.setValidaComponenteAoGravar(true);
            txtPercDescontoSubTotal.addFocusListener(new FocusAdapter() {

                BigDecimal percDescontoSubTotalAnterior = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    percDescontoSubTotalAnterior = txtPercDescontoSubTotal.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    // Acts only when the percentage differs from its value on focus gain.
                    BigDecimal percDesconto = txtPercDescontoSubTotal.getValor();
                    if (percDesconto.compareTo(percDescontoSubTotalAnterior) != 0) {
                        txtPercDescontoSubTotal.setValidaComponenteAoGravar(true);
                        // The value comes from the percentage over the discount base, and the net
                        // value is totalProdutos minus it (HALF_DOWN). If Util.valorDesconto
                        // returns 15.00 on a total of 200.00, the net value is 185.00.
                        BigDecimal descontoSubTotal = Util.valorDesconto(baseDescontoSubTotal, percDesconto, 2);
                        BigDecimal valorLiquido = totalProdutos.subtract(descontoSubTotal).setScale(2, RoundingMode.HALF_DOWN);
                        try {
                            Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), percDesconto, getTxtCliente().getValor());
                            txtPercDescontoSubTotal.setValidaComponenteAoGravar(false);
                            showTotais(percDesconto, descontoSubTotal, valorLiquido);
                            setJaMostrouMensagemLimiteCredito(false);
                            rateioDescontoSubTotal();
                        } catch (UnicoMensagemUsuarioException e1) {
                            // A rejected percentage is restored and revalidated, and the
                            // validation flag stays true so saving still checks it.
                            txtPercDescontoSubTotal.setValor(percDescontoSubTotalAnterior);
                            txtPercDescontoSubTotal.validar();
                            txtPercDescontoSubTotal.setValidaComponenteAoGravar(true);
                            txtPercDescontoSubTotal.grabFocus();
                            UnicoTratamentoExcecao.tratarErro(e1);
                        }
                    }
                }
            });
        }
        return txtPercDescontoSubTotal;
    }

    // Net value field. A typed net value is turned back into a discount (totalProdutos − typed
    // value) and a percentage of the base, and then goes through the same allowance check and
    // spreading as the other two fields.
    public UnicoNumberField getTxtValorLiquido() {
        if (txtValorLiquido == null) {
            txtValorLiquido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorLiquido.addFocusListener(new FocusAdapter() {

                private BigDecimal valorLiquidoAtual = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent event) {
                    valorLiquidoAtual = getTxtValorLiquido().getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    BigDecimal valorLiquidoDigitado = getTxtValorLiquido().getValor();
                    // For example, a total of 200.00 with a typed net value of 180.00 gives a
                    // discount of 20.00.
                    BigDecimal descontoSubTotal = totalProdutos.subtract(valorLiquidoDigitado);
                    BigDecimal percDesconto = Util.percentual(descontoSubTotal, baseDescontoSubTotal);
                    try {
                        // Runs before the unchanged test, so even an untouched value above the
                        // item total is rejected.
                        verificaValorLiquido();
                        if (valorLiquidoAtual.compareTo(getTxtValorLiquido().getValor()) == 0) {
                            return;
                        }
                        Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), percDesconto, getTxtCliente().getValor());
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
                        showTotais(percDesconto, descontoSubTotal, valorLiquidoDigitado);
                        setJaMostrouMensagemLimiteCredito(false);
                        rateioDescontoSubTotal();
                    } catch (UnicoMensagemUsuarioException ignore) {
                        // On any rejection the old value returns and focus goes back. No error
                        // dialog is shown from this handler.
                        getTxtValorLiquido().setValor(valorLiquidoAtual);
                        getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
                        getTxtValorLiquido().grabFocus();
                    }
                }
            });
        }
        return txtValorLiquido;
    }

    // Writes the three header figures. The section subtotal controls are enabled only while the
    // header percentage is zero or less, so a header discount and section discounts are not used
    // at the same time.
    private void showTotais(BigDecimal percDesconto, BigDecimal descontoSubTotal, BigDecimal valorLiquidoDigitado) {
        getTxtPercDescontoSubTotal().setValor(percDesconto);
        getTxtDescontoSubTotal().setValor(descontoSubTotal);
        getTxtValorLiquido().setValor(valorLiquidoDigitado);
        getOrdemServicoViewItemProduto().habilitarComponentesSubTotal(percDesconto.compareTo(BigDecimal.ZERO) <= 0);
        getOrdemServicoViewItemServico().habilitarComponentesSubTotal(percDesconto.compareTo(BigDecimal.ZERO) <= 0);
    }

    // Removes every item's share of the subtotal discount. Each share is subtracted from the
    // header field and from its own section's field, and each persisted item is pre-saved in one
    // transaction. For example, a header of 10.00 with shares of 6.00 and 4.00 goes to 4.00 and
    // then to 0.00.
    void zerarDescontoSubTotal() throws UnicoMensagemUsuarioException {
        // Only items with a non-zero share are handled. With none, no transaction is opened.
        List<OrdemServicoItem> itensComDesconto = getItens().stream().filter(item -> !Util.bigDecimalNullOrZero(item.getDescontoSubTotal())).collect(Collectors.toList());
        // only the first persisted item is flagged as the first write of the transaction
        boolean gravarPrimeiro = true;
        if (!Util.listNullOrEmpty(itensComDesconto)) {
            ConnectionSql.inicioTransacao();
            for (OrdemServicoItem item : itensComDesconto) {
                if (Util.bigDecimalNullOrZero(item.getDescontoSubTotal())) {
                    continue;
                }
                // Each field is reduced only while it is non-zero, and a share is subtracted only
                // from the section matching the item's type.
                if (!Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor())) {
                    getTxtDescontoSubTotal().setValor(getTxtDescontoSubTotal().getValor().subtract(item.getDescontoSubTotal()));
                }
                if (!Util.bigDecimalNullOrZero(getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().getValor()) && TipoRegistroProduto.PRODUTO.equals(item.getTipoProduto())) {
                    getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().setValor(getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().getValor().subtract(item.getDescontoSubTotal()));
                }
                if (!Util.bigDecimalNullOrZero(getOrdemServicoViewItemServico().getTxtDescontoSubTotal().getValor()) && TipoRegistroProduto.SERVICO.equals(item.getTipoProduto())) {
                    getOrdemServicoViewItemServico().getTxtDescontoSubTotal().setValor(getOrdemServicoViewItemServico().getTxtDescontoSubTotal().getValor().subtract(item.getDescontoSubTotal()));
                }
                // The share is cleared before re-totalling, so the item's total is recalculated
                // without it.
                item.setDescontoSubTotal(BigDecimal.ZERO);
                calculaPrecoTotal(item);
                // Unsaved items change only in memory. Persisted ones are pre-saved at once.
                if (!Util.longNullOuZero(item.getId())) {
                    ((OrdemServicoTransacao) this.getTransacao()).preGravar(Contexto.getInstance().getSessao(), item, 1, gravarPrimeiro, false, false, null);
                    gravarPrimeiro = false;
                }
            }
            ConnectionSql.commit();
        }
    }
	// Created with program number 602 by getPanelCampoExtra. populaView fills it, and getObjeto
	// reads its values.
	private PanelCampoExtra panelCampoExtra;

	// Client id before the current edit. It is set on focus gain, on prompt selection and by
	// populaView. isTrocouCliente compares against it, and rejected changes restore it.
	private Long idEntidadeAnterior;

	// Object id before the current edit. It is set on focus gain and by populaView, and updated
	// after a prompt pick, so a repeated focus loss does not reload the same object.
	private Long idObjetoAnterior;

	// Rebuilds the CFOP choice grid of both sections for an outgoing movement to the client's
	// state. Then it clears the section editors and lets them pick a CFOP again. The entity must
	// have an address; an unknown state gives an empty state code.
	public void atualizarNaturezaDeOperacao(final Entidade entidade) throws UnicoMensagemUsuarioException {

		final Estado estado = EstadoRN.getInstance().buscarPorId(
				entidade.getEndereco().getIdEstado());
		String codigoEstado = "";
		if (estado != null) {
			codigoEstado = estado.getCodigo();
		}

		getOrdemServicoViewItemProduto().getComboNaturezaOperacao().setGridControler(
				NaturezaOperacaoRN.getInstance().getGridCFOP(
						Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null,
						codigoEstado, 0));

		getOrdemServicoViewItemServico().getComboNaturezaOperacao().setGridControler(
				NaturezaOperacaoRN.getInstance().getGridCFOP(
						Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null,
						codigoEstado, 0));

		// Clearing the editors discards any item being typed in either section when the client
		// changes.
		getOrdemServicoViewItemProduto().limparCampos();
		getOrdemServicoViewItemServico().limparCampos();
		getOrdemServicoViewItemProduto().atualizarCfop();
		getOrdemServicoViewItemServico().atualizarCfop();
	}

	// True when the client field's id differs from the stored baseline.
	private boolean isTrocouCliente() {
		return this.verificaTrocouValor(getTxtCliente().getValor(), idEntidadeAnterior);
	}

	// A cleared object prompt is compared as a null id.
	private boolean isTrocouObjeto() {
		return this.verificaTrocouValor(
				getTxtObjeto().getValor() == null ? null : getTxtObjeto().getValor().getId(),
				idObjetoAnterior);
	}

	// Returns false only when both ids are null or both are equal. For example, (5, null), (null,
	// 5) and (5, 7) return true, while (5, 5) and (null, null) return false.
	private boolean verificaTrocouValor(final Long idAtual, final Long idAnterior) {
		// caso o anterior esteja null e ele trocar o valor entao sera marcado como true o
		// trocou
		if (idAtual != null && idAnterior == null) {
			return true;
		}
		// caso encontre um valor null, o anterior nao, ai deve marcar como verdadeiro
		else if (idAnterior != null && idAtual == null) {
			return true;
		}
		// caso ele encontre o valor que trocou entao trocou == true
		else if (idAtual != null && !idAtual.equals(idAnterior)) {
			return true;
		} else {
			return false;
		}
	}

	// Defaults to the first option and starts on BALCAO.
	private UnicoComboBox getComboLocalAtendimento() {
		if (comboLocalAtendimento == null) {
			comboLocalAtendimento = new UnicoEnumComboBox<>(LocalAtendimento.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			comboLocalAtendimento.setValorDefault(0);
			comboLocalAtendimento.setValor(LocalAtendimento.BALCAO);
		}
		return comboLocalAtendimento;
	}

	private UnicoAutoCompletionComboBox getComboPrioridade() {
		if (comboPrioridade == null) {
			comboPrioridade = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 39);
		}
		return comboPrioridade;
	}

	// Inactive technicians cannot be chosen. On each tab change initComponents' listener copies
	// the attendant into it if it is empty.
	private UnicoEntidadeTableComboBox getComboTecnico() {
		if (comboTecnico == null) {
			comboTecnico = new UnicoEntidadeTableComboBox(TipoEntidade.TECNICO);
			comboTecnico.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return comboTecnico;
	}

	private UnicoComboBox getComboTipoGarantia() {
		if (comboTipoGarantia == null) {
			comboTipoGarantia = new UnicoEnumComboBox<>(TipoGarantia.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoGarantia.setValorDefault(0);
			comboTipoGarantia.setEnabled(getChkGarantia().isSelected());
		}
		return comboTipoGarantia;
	}

	private UnicoAutoCompletionComboBox getComboTipoProblema() {
		if (comboTipoProblema == null) {
			comboTipoProblema = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 40);
		}
		return comboTipoProblema;
	}

	// Mandatory and defaulting to the current date-time, reset to that default when the form is
	// cleared. Its validator rejects a scheduled date-time earlier than the opening.
	// getTxtAgendamento applies the mirror check, so whichever field is validated reports the
	// conflict.
	UnicoDateTimeField getTxtAbertura() {
		if (txtAbertura == null) {
			txtAbertura = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAbertura.setObrigatorio(true);
			txtAbertura.setValorDefault(DataHoraFactory.getDataHora());
			txtAbertura.setLimpaValorDefault(true);
			txtAbertura.addValidador((campo, valor) -> {
				if (valor != null && !valor.isEmpty()) {
					LocalDateTime localDateTime = OrdemServicoView.this.getTxtAgendamento()
							.getLocalDateTime();
					// agendamento anterior a data/hora de abertura
					if (localDateTime != null
							&& localDateTime.compareTo(txtAbertura.getLocalDateTime()) < 0) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return txtAbertura;
	}

	// Scheduling must not come before the opening. Either value missing skips the check.
	private UnicoDateTimeField getTxtAgendamento() {
		if (txtAgendamento == null) {
			txtAgendamento = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAgendamento.addValidador((campo, valor) -> {
				if (valor != null && !valor.isEmpty()) {
					LocalDateTime dataHoraAbertura = OrdemServicoView.this.getTxtAbertura()
							.getLocalDateTime();
					LocalDateTime dataHoraAgendamento = txtAgendamento
							.getLocalDateTime();
					if (dataHoraAbertura != null && dataHoraAgendamento != null
							&& dataHoraAbertura.compareTo(dataHoraAgendamento) > 0) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return txtAgendamento;
	}

	private UnicoTextField getTxtCaracteristicaItem() {
		if (txtCaracteristicaItem == null) {
			txtCaracteristicaItem = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCaracteristicaItem;
	}

	private UnicoDateField getTxtDataCompra() {
		if (txtDataCompra == null) {
			txtDataCompra = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataCompra.setEnabled(getChkGarantia().isSelected());
		}
		return txtDataCompra;
	}

	// Entry must not be after exit. getTxtDataHoraSaida checks the same pair from the exit side,
	// and either value missing skips the check.
	UnicoDateTimeField getTxtDataHoraEntrada() {
		if (txtDataHoraEntrada == null) {
			txtDataHoraEntrada = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataHoraEntrada.setValorDefault(DataHoraFactory.getData());
			txtDataHoraEntrada.addValidador((campo, valor) -> {
				LocalDateTime entrada = OrdemServicoView.this.getTxtDataHoraEntrada().getLocalDateTime();
				LocalDateTime saida = getTxtDataHoraSaida().getLocalDateTime();
				if (entrada != null && saida != null && entrada.compareTo(saida) > 0) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDataHoraEntrada;
	}

	private UnicoDateTimeField getTxtDataHoraSaida() {
		if (txtDataHoraSaida == null) {
			txtDataHoraSaida = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataHoraSaida.addValidador((campo, valor) -> {
				LocalDateTime entrada = getTxtDataHoraEntrada().getLocalDateTime();
				LocalDateTime saida = getTxtDataHoraSaida().getLocalDateTime();
				if (entrada != null && saida != null && saida.compareTo(entrada) < 0) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDataHoraSaida;
	}

	private UnicoTextField getTxtDescricaoItem() {
		if (txtDescricaoItem == null) {
			txtDescricaoItem = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDescricaoItem;
	}

	// Object prompt. Focus gain records the current object id as the baseline. Focus loss reloads
	// the details when the object changed and clears the details when it was removed.
	private UnicoPromptTextFieldObjeto getTxtObjeto() {
		if (txtObjeto == null) {
			txtObjeto = new UnicoPromptTextFieldObjeto();
			txtObjeto.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(final FocusEvent evento) {
					// A value just returned from the prompt dialog keeps the baseline recorded
					// before the dialog opened, so the change is still detected on focus loss.
					if (OrdemServicoView.this.getTxtObjeto().isValorRetornadoDePrompt()) {
						return;
					} else if (OrdemServicoView.this.getTxtObjeto().getValor() != null) {
						idObjetoAnterior = OrdemServicoView.this.getTxtObjeto().getValor().getId();
					} else {
						idObjetoAnterior = null;
					}
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					final Objeto objeto = OrdemServicoView.this.getTxtObjeto().getValor();
					// A new object refills the detail text and may set the client. After a prompt
					// pick the baseline moves to the new id, so later focus losses do not reload
					// it.
					if (objeto != null && isTrocouObjeto()) {
						carregarDadosObjeto(objeto);
						if (OrdemServicoView.this.getTxtObjeto().isValorRetornadoDePrompt()) {
							idObjetoAnterior = OrdemServicoView.this.getTxtObjeto().getValor().getId();
						}
					} else if (objeto == null && isTrocouObjeto()) {
						// Removing the object empties the detail text.
						getTxtDetalheObjeto().setValor("");
					}
				}
			});
		}
		return txtObjeto;
	}

	// Builds the read-only detail text for an object. Description, then vehicle fields (brand,
	// model, year above zero, plate, registration) or the manufacturing number for other types,
	// then up to ten extra fields whose title is set and does not contain a fixed marker. When
	// nothing is collected the previous text stays.
	private void carregarDadosObjeto(final Objeto objeto) {
		if (objeto != null) {
			final StringBuilder detalhes = new StringBuilder();
			if (!Util.stringNullOrEmpty(objeto.getDescricao())) {
				if (TipoConfiguracaoOrdemServico.VEICULO.equals(configuracaoOrdemServico.getTipo())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getDescricao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				} else {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getDescricao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			if (TipoConfiguracaoOrdemServico.VEICULO.equals(configuracaoOrdemServico.getTipo())) {
				if (!Util.stringNullOrEmpty(objeto.getMarca())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getMarca()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(objeto.getModelo())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getModelo()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (objeto.getAnoFabricacao() > 0) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getAnoFabricacao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(objeto.getPlaca())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getPlaca()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(objeto.getRenavam())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getRenavam()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
			} else {
				if (!Util.stringNullOrEmpty(objeto.getNumeroFabricacao())) {
					detalhes.append(XorStringDecoderA.decryptWithFixedKey("")).append(objeto.getNumeroFabricacao()).append(XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			final Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(
					XorStringDecoderA.decryptWithFixedKey(""));
			if (extras != null) {
				// Extra fields are numbered 1 to 10 inclusive, and both the title and the value
				// are read by property name built from a fixed text and the number.
				for (int i = 1; i <= 10; i++) {
					final String camposExtraTitulo = (String) BeanUtil.get(extras,
							XorStringDecoderA.decryptWithFixedKey("") + i);
					if (!Util.stringNullOrEmpty(camposExtraTitulo)
							&& !camposExtraTitulo.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
						final String camposExtraValor = (String) BeanUtil.get(objeto, new StringBuilder(XorStringDecoderA.decryptWithFixedKey("")).append(i).toString());
						if (!Util.stringNullOrEmpty(camposExtraValor)) {
							detalhes.append(camposExtraTitulo).append(XorStringDecoderA.decryptWithFixedKey("")).append(camposExtraValor).append(XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
			}
			// An empty result does not overwrite the current detail text.
			if (detalhes.length() > 0) {
				this.getTxtDetalheObjeto().setValor(detalhes.toString());
			}

			// When the configuration asks for the object first, the object's entity becomes the
			// client. The combo data is reloaded before setValor so that the entity can be found.
			if (configuracaoOrdemServico.isPedirPrimeiroObjeto() && objeto.getIdEntidade() != null) {
				getTxtCliente().atualizaDadosCombo();
				getTxtCliente().setValor(objeto.getIdEntidade());
			}
		}
	}

	private UnicoTextField getTxtDeslocamento() {
		if (txtDeslocamento == null) {
			txtDeslocamento = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDeslocamento;
	}

	// Read-only document number with a null default. The constructor later moves focus to the
	// component after it.
	public UnicoNumberField getTxtDocumento() {
		if (txtDocumento == null) {
			txtDocumento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtDocumento.setValorDefault((BigDecimal) null);
			txtDocumento.setEnabled(false);
		}
		return txtDocumento;
	}

    // Product section. The anonymous subclass fixes the item type to PRODUTO and, after the
    // section's own total update, refreshes the header totals with the same recalcular flag.
    OrdemServicoViewItem getOrdemServicoViewItemProduto() {
        if (ordemServicoViewItemProduto == null) {
            ordemServicoViewItemProduto = new OrdemServicoViewItem(this) {
                @Override
                public TipoRegistroProduto getTipoItem() {
                    return TipoRegistroProduto.PRODUTO;
                }

                // Through this override any product total change can run calcularTotais(true) and
                // spread the header discount again.
                @Override
                public void atualizaTotal(boolean recalcular) throws UnicoMensagemUsuarioException {
                    super.atualizaTotal(recalcular);
                    OrdemServicoView.this.calcularTotais(recalcular);
                }
            };
        }
        return ordemServicoViewItemProduto;
    }

    // Service section, mirroring the product one with type SERVICO and the same chained header
    // recalculation.
    OrdemServicoViewItem getOrdemServicoViewItemServico() {
        if (ordemServicoViewItemServico == null) {
            ordemServicoViewItemServico = new OrdemServicoViewItem(this) {
                @Override
                public TipoRegistroProduto getTipoItem() {
                    return TipoRegistroProduto.SERVICO;
                }

                @Override
                public void atualizaTotal(boolean recalcular) throws UnicoMensagemUsuarioException {
                    super.atualizaTotal(recalcular);
                    OrdemServicoView.this.calcularTotais(recalcular);
                }
            };
        }
        return ordemServicoViewItemServico;
    }

    // Completes the bound object from the inherited getObjeto with fields the binding does not
    // cover: product or object description, images, files and extra field values.
    @Override
    public OrdemServico getObjeto() throws UnicoMensagemUsuarioException {
        OrdemServico objeto = super.getObjeto();
        // For PRODUCT configurations the product id and displayed name are copied only when a
        // product is chosen. Otherwise the bound values stay.
        if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.PRODUTO)) {
            if (getEditProduto().getValor() != null) {
                objeto.setIdProduto(getEditProduto().getValor().getId());
                objeto.setDescricaoItem(getEditProduto().getTextDisplay().getValorString());
            }
        } else if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
            // For OBJECT configurations the description comes from the detail text when the named
            // extras table exists, else from the prompt's display text. No object clears it.
            if (getTxtObjeto().getValor() != null) {
                if (ExtrasRN.getInstance().buscarPorNomeTabela(StringDecoder.decode("")) != null) {
                    objeto.setDescricaoItem(getTxtDetalheObjeto().getValorSring());
                } else {
                    objeto.setDescricaoItem(getTxtObjeto().getTextDisplay().getValorString());
                }
            } else {
                objeto.setDescricaoItem(null);
            }
        }

        objeto.setImagens(getTableImagens().getFonteDados());
        objeto.setImagens(getTableImagens().getFonteDados());
        // Files are copied only when the files tab was built.
        if (cadastroArquivos != null) {
            objeto.setArquivos(cadastroArquivos.getTable().getFonteDados());
        }
        objeto.setValoresExtras(getPanelCampoExtra().getValores());
        return objeto;
    }

    // Prepares the screen for an order (null for a new one) and then binds it. Before binding it
    // adds the billing tab, sets up the quote form, baselines and combo loaders, and loads missing
    // image bytes from disk. After binding it adds the extra-fields tab and fills defaults for a
    // new order, or restores discount and image state for an existing one.
    @Override
    public void populaView(OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
        if (ordemServico != null) {
            // The billing tab is added only for invoiced orders and only while per-document
            // payment conditions are off.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                if (StatusOrdemServico.FATURADA.getId().equals(ordemServico.getStatus())) {
                    addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
                    getFormFaturamento().pack();
                    add(StringDecoder.decode(""), this.getFormFaturamento(), false);
                }
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OS_ORCAMENTO)) {
                StatusOrdemServico statusAtual = EnumUtils.getPorId(StatusOrdemServico.class, ordemServico.getStatus());
                // The quote form stays editable while the order is a quote or open, or when the
                // transaction mode is 7.
                boolean habilitarOrcamento = statusAtual.in(StatusOrdemServico.ORCAMENTO, StatusOrdemServico.ABERTA)
                        || this.getTransacao().getModo() == 7;
                getFormOrcamento().setEnabled(habilitarOrcamento);
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                getComboTipoDocumentoFinanceiro().setValor(ordemServico.getIdTipoDocumentoFinanceiro());
            }

            // Seeds the client and object baselines from the loaded order, so the first focus loss
            // does not look like a change.
            if (configuracaoOrdemServico != null && configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
                idEntidadeAnterior = ordemServico.getIdCliente();
                idObjetoAnterior = ordemServico.getIdObjeto();
            }

        }


        if (configuracaoOrdemServico != null && configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
            getTxtObjeto().configurarComportamentoInativo(this.getTransacao().getModo());
            getTxtObjeto().setConfiguracaoOrdemServico(configuracaoOrdemServico);
        }

        getEditUsuarioAprovacaoReprovavao().setEnabled(false);

        // Transaction modes 4 and 2 list inactive areas, priorities and problem types as well. The
        // loaders capture this value when the combos load.
        boolean incluirInativos = this.getTransacao().getModo() == 4 ||
                this.getTransacao().getModo() == 2;

        getComboArea().setCarregarComboboxListener(() -> AreaRN.getInstance().getCombo(incluirInativos));
        getComboPrioridade().setCarregarComboboxListener(() -> PrioridadeRN.getInstance().getCombo(incluirInativos));
        getComboTipoProblema().setCarregarComboboxListener(() -> TipoProblemaRN.getInstance().getCombo(incluirInativos));

        getTxtAtendente().configurarComportamentoInativo(this.getTransacao().getModo());
        getTxtCliente().configurarComportamentoInativo(this.getTransacao().getModo());

        // Imagens e arquivos sem conteúdo são carregados a partir do caminho local
        if (Objects.nonNull(ordemServico)) {
            // Fills missing file bytes from a local path. A read failure is reported, and the
            // other entries are still processed.
            Consumer<OrdemServicoImagem> tratarImagem = (OrdemServicoImagem imagem) -> {
                if (Objects.isNull(imagem.getArquivo()) && (!Util.stringNullOrEmpty(imagem.getCaminho()))) {
                    try {
                        imagem.setArquivo(Util.file2ByteArray(new File(imagem.getCaminho())));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            };

            if (!Util.listNullOrEmpty(ordemServico.getImagens())) {
                ordemServico.getImagens().forEach(tratarImagem);
            }

            if (!Util.listNullOrEmpty(ordemServico.getArquivos())) {
                ordemServico.getArquivos().forEach(tratarImagem);
            }
        }


        // Called after the image and file bytes are filled, so the object handed to the binding
        // already carries them.
        super.populaView(ordemServico);

        List camposExtra;
        // The extra-fields tab is added only when the feature is active and program 602 has
        // configured fields.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFIGURADOR_CAMPOS_ADICIONAIS)
                && !Util.listNullOrEmpty(camposExtra = ConfiguracaoCampoExtraCommonRN.getInstance().buscarPorPrograma(602))) {
            UnicoFormPanel painelExtras = new UnicoFormPanel();
            painelExtras.add(StringDecoder.decode(""), getPanelCampoExtra());

            getPanelCampoExtra().setListaCampoExtra(camposExtra);
            addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
            add(StringDecoder.decode(""), painelExtras, true);

            // Stored extra values exist only for a saved order.
            if (ordemServico != null && ordemServico.getId() != null) {
                List valoresExtra = ValorCampoExtraCommonRN.getInstance().buscarPorProgramaIdRegistro(602, ordemServico.getId());
                getPanelCampoExtra().setValores(valoresExtra);
            }

            // The extra fields follow the transaction's editability.
            painelExtras.setEnabled(getTransacao().isTranscaoEditavel());
        }

        // The quote status and validity follow the quote box, but only when the quote form itself
        // is enabled.
        if (getFormOrcamento().isEnabled()) {
            getComboSituacaoOrcamento().setEnabled(getChkOrcamento().isSelected());
            getTxtValidadeOrcamento().setEnabled(getChkOrcamento().isSelected());
        }

        if (ordemServico == null) {
            Long idEntidade = Contexto.getInstance().getUsuario().getIdEntidade();
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
            // For a new order, the logged-in user's entity becomes the attendant when it is
            // flagged as a technician (value 1).
            if (entidade != null && entidade.getTecnico() != null && entidade.getTecnico().equals(1)) {
                getTxtAtendente().setValor(idEntidade);
            }

        } else {
            getTableImagens().setFonteDados(ordemServico.getImagens());
            // Discount fields are restored from the saved order, matching what calcularTotais
            // keeps while the order is being loaded.
            getTxtPercDescontoSubTotal().setValor(ordemServico.getPercentualDescontoSubtotal());
            getTxtDescontoSubTotal().setValor(ordemServico.getDescontoSubTotal());
            getTxtValorLiquido().setValor(ordemServico.getValor());
            // Opening date-time stays editable only for orders in ABERTA status.
            getTxtAbertura().setEnabled(StatusOrdemServico.ABERTA.getId().equals(ordemServico.getStatus()));

            // When the client comes before the object, the object prompt is limited to the loaded
            // client's objects.
            if (configuracaoOrdemServico != null && !configuracaoOrdemServico.isPedirPrimeiroObjeto()) {
                if (!Util.longNullOuZero(getTxtCliente().getValor())) {
                    Entidade entidade = EntidadeRN.getInstance().buscarPorId(getTxtCliente().getValor());
                    if (entidade != null) {
                        getTxtObjeto().filtrarPorIdCliente(entidade.getId());
                    }
                }
            }
        }
    }

    // Builds the general tab once: the optional quote form, document and dates, the optional area
    // and priority, the attendant, the optional second salesperson, client and object in the
    // configured order, then characteristics, problem type and description, entry and exit, and
    // extra fields grouped into sub-forms.
    public UnicoFormPanel<?> getFormGeral() {
        if (panelGeral == null) {
            panelGeral = new UnicoFormPanel();
            UnicoForm form = new UnicoForm();

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OS_ORCAMENTO)) {
                form.addFormComponente(StringDecoder.decode(""), "", this.getFormOrcamento(), true);
            }

            form.addFormComponente(StringDecoder.decode(""), "", getTxtDocumento(), 10, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAbertura(), 18, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAgendamento(), 18, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtPrevisaoConclusao(), 12, true);

            if (configuracaoOrdemServico.isUsarArea()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboArea(), 100, true);
            }

            if (configuracaoOrdemServico.isUsarPrioridade()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboPrioridade(), 100, true);
            }

            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAtendente(), 80, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtVendedor2(), 80, true);
            }

            // The object form goes before the client form when the configuration asks for the
            // object first, which matches carregarDadosObjeto setting the client from the object.
            if (configuracaoOrdemServico.isPedirPrimeiroObjeto()) {
                form.addFormComponente(StringDecoder.decode(""), getFormObjeto(), true);
                form.addFormComponente(StringDecoder.decode(""), getFormCliente(), true);
            } else {
                form.addFormComponente(StringDecoder.decode(""), getFormCliente(), true);
                form.addFormComponente(StringDecoder.decode(""), getFormObjeto(), true);
            }

            if (configuracaoOrdemServico.isUsarCaracteristicas()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCaracteristicaItem(), 96, true);
            }

            if (configuracaoOrdemServico.isUsarTipoProblema()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoProblema(), 60, true);
            }

            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtProblemaDescrito(), 96, 5, true);

            if (configuracaoOrdemServico.isUsarDataHoraEntradaSaida()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataHoraEntrada(), 19, false);
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataHoraSaida(), 19, true);
            }

            // The extras table name comes from the branch's service order configuration. Without a
            // matching extras record no extra fields are added.
            String tabelaCampoExtra = ConfiguracaoOrdemServicoRN.getInstance().getTabelaCampoExtra(Contexto.getInstance().getFilial().getId());
            Extras extras;
            if ((extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(tabelaCampoExtra)) != null) {
                // LinkedHashMap keeps the groups in the order they were first created, so the
                // sub-forms appear in field order.
                Map<String, UnicoForm> formsPorGrupo = new LinkedHashMap<>(2);
                int tamanhoAba = 1;
                // Fields run from 1 to the quantity configured for service orders. Those with an
                // empty name, or a name containing a fixed marker, are skipped.
                for (int p = 1; p <= QuantidadeCampoExtra.ORDEM_SERVICO.getQuantidade(); p++) {
                    String campo = StringDecoder.decode("") + p;
                    String nome = (String) BeanUtil.get(extras, campo);
                    if (!Util.stringNullOrEmpty(nome)) {
                        if (!nome.contains(StringDecoder.decode(""))) {
                            // The group key is a fixed text with a suffix chosen by whether fewer
                            // than nine fields have been placed. The counter starts at 1 and grows
                            // only for placed fields, so the first eight share one key and later
                            // ones share the other.
                            String nomeAba = StringDecoder.decode("") + (tamanhoAba <= 8 ? "" : "");

                            // Reaproveita o formulário do grupo ou cria um novo
                            UnicoForm formTipoEntidade;
                            if ((formTipoEntidade = formsPorGrupo.get(nomeAba)) == null) {
                                formTipoEntidade = new UnicoForm();
                                formTipoEntidade.setMargem(0, 0, 0, 0);
                                formsPorGrupo.put(nomeAba, formTipoEntidade);
                            }

                            UnicoExtraComponente extraComponente = new UnicoExtraComponente(StringDecoder.decode("") + p, tabelaCampoExtra, StringDecoder.decode(""), false, false);
                            // Text extra fields accept up to 50000 characters.
                            extraComponente.setTamanhoMaximoComponenteTexto(50000);
                            formTipoEntidade.addFormComponente(StringDecoder.decode("") + p, extraComponente, true);
                            tamanhoAba++;
                        }
                    }
                }
                for (Map.Entry<String, UnicoForm> elem : formsPorGrupo.entrySet()) {
                    form.addFormComponente(elem.getKey(), elem.getValue(), false);
                }
            }

            panelGeral.add(StringDecoder.decode(""), form, true);
        }

        return panelGeral;
    }

	// Price lists 1 to 4 are active or not per branch properties 6, 9, 12 and 15, read in the
	// constructor. The tier lookups consult them only when price lists do not come from the
	// catalogue table.
	private final boolean pauta1Ativa;

	private final boolean pauta2Ativa;

	private final boolean pauta3Ativa;

	private final boolean pauta4Ativa;

  // Finds the highest quantity tier the product reaches on this order. It sums the product's
  // quantities over all items, collects tier thresholds in ascending order and keeps the last
  // threshold that the sum meets. For example, tiers of 10 for list 1 and 50 for list 2 with 60
  // units give list 2; 5 units give null.
  private Long buscaPautaAtacarejo(Produto produto) {
    List<OrdemServicoItem> itens = getItens();
    BigDecimal qtd = BigDecimal.ZERO;

    // Every item of the same product counts, including the one being priced once it is in a table.
    for (OrdemServicoItem it : itens) {
      if (it.getIdproduto().equals(produto.getId())) {
        qtd = qtd.add(it.getQuantidade());
      }
    }

    TreeMap<BigDecimal, Long> pautas = new TreeMap<>();

    // Catalogue tiers map minimum quantity to list id. Equal quantities overwrite each other, so
    // the last one wins.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
      List<ProdutoPautaPreco> ppps = ProdutoPautaPrecoRN.getInstance()
          .buscarListaPorIdProdutoFilial(
              produto.getId(),
              Contexto.getInstance().getSessao().getIdFilial());

      ppps.forEach((it) -> {
        pautas.put(it.getQuantidade(), it.getIdPauta());
      });
    } else {
      // Legacy tiers need the list active and a non-zero tier price on the product. A later list
      // with the same quantity replaces an earlier one.
      if (this.pauta1Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta1())) {
        pautas.put(produto.getQuantidadePauta1(), 1L);
      }
      if (this.pauta2Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta2())) {
        pautas.put(produto.getQuantidadePauta2(), 2L);
      }
      if (this.pauta3Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta3())) {
        pautas.put(produto.getQuantidadePauta3(), 3L);
      }
      if (this.pauta4Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta4())) {
        pautas.put(produto.getQuantidadePauta4(), 4L);
      }
    }

    Long pautaLocalizada = null;

    for (Map.Entry<BigDecimal, Long> entry : pautas.entrySet()) {

      // Zero thresholds are ignored. Iterating in ascending order leaves the highest met
      // threshold.
      if (entry.getKey().compareTo(BigDecimal.ZERO) > 0 && qtd.compareTo(entry.getKey()) >= 0) {
        pautaLocalizada = entry.getValue();
      }
    }

    return pautaLocalizada;
  }

	// Set from outside while an order is being loaded. calcularTotais then keeps the stored
	// discount instead of re-deriving it from the percentage.
	private boolean carregandoOSEmTela;

	// Starts true and is set by validaEscolhaLiberacaoAtraso from the overdue-client choice. The
	// payment-condition validator reads it.
	private boolean validarDocumentosEmAtraso=true;
	// Last choice made in the overdue-client dialog, starting as PERMITIR. The payment-condition
	// validator skips the sale check for cash conditions when it is LIBERAR_A_VISTA.
	AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso = AcaoEscolhidaClienteComAtraso.PERMITIR;

	// Header payment condition. It loads sale conditions, filtered by document type when that
	// feature is on, and validates that the client may buy on that condition. A change made
	// through the prompt or by typing and leaving the field triggers
	// acaoAlteracaoCondicaoPagamento.
	UnicoAutoCompletionComboBox getComboCondPagamento() {
		if (comboCondPagamento == null) {
			comboCondPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
			comboCondPagamento.setCarregarComboboxListener(() -> {		
				Long idTipoDocumentoFinanceiro = null;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
					idTipoDocumentoFinanceiro = getComboTipoDocumentoFinanceiro().getValorLong();
				}
				return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, idTipoDocumentoFinanceiro);
			});
			comboCondPagamento.addValidador((valorAtual, valorNovo) -> {
				Entidade entidade = getTxtCliente().getEntidade();
				// The sale check runs for any non-cash condition, or for a cash one while overdue
				// documents are validated and the action is not LIBERAR_A_VISTA. For example,
				// after LIBERAR_A_VISTA a cash condition passes without the check, while a credit
				// condition is still checked.
				if(!(CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(comboCondPagamento.getValorLong()))
						|| (isValidarDocumentosEmAtraso() && !AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA.equals(acaoEscolhidaClienteComAtraso))){								
					EntidadeRN.getInstance().permiteVender(Contexto.getInstance().getSessao(), entidade, true, isValidarDocumentosEmAtraso());
				}
			});
			// A prompt selection reprices only when it picks a different, non-null condition.
			comboCondPagamento.setAcaoSelecaoPromptListener((valorAntigo, valorNovo) -> {
				if (valorNovo !=null && !valorNovo.equals(valorAntigo)) {
					acaoAlteracaoCondicaoPagamento((Long)valorAntigo, (Long)valorNovo);
				}
			});
			
			// The listener sits on the editor component, so typed changes are caught when the text
			// field loses focus. A null baseline counts any non-null value as a change.
			comboCondPagamento.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Long ultimoID = null;
				@Override
				public void focusGained(FocusEvent evento) {
					ultimoID = comboCondPagamento.getValorLong();
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					Long valorLong = comboCondPagamento.getValorLong();
					if((valorLong != null) && (ultimoID == null ||!valorLong.equals(ultimoID)))
						acaoAlteracaoCondicaoPagamento(ultimoID, valorLong);
				}
			});
		}
		return comboCondPagamento;
	}

	// Compares the old and new conditions only when the order has items. The comparison object is
	// not kept. Its recalcularItens callback reprices all items when told to, and naoRecalcular
	// puts the previous condition back.
	private void acaoAlteracaoCondicaoPagamento(Long idAnterior, Long idNovo) {
		if(getItens().size() > 0) {
			try {
				
				new CondicaoPagamentoComparacao(idNovo, idAnterior, true, 0) {
					@Override
					public void recalcularItens(boolean flagRecalcular, Usuario usuarioLiberacao) {
						try {
							if(!flagRecalcular) return;
							
							setJaMostrouMensagemLimiteCredito(false);
							calcularItensPorCondicaoPagamento();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}

					@Override
					public void naoRecalcular() {
						comboCondPagamento.setValor(idAnterior);	
					}
				};
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}

	// Read-only copy of the payment condition for the billing tab. It uses the same loader as the
	// header combo.
	UnicoAutoCompletionComboBox getComboCondPagamentoDadoFaturamento() {
		if (comboCondPagamentoDadoFaturamento == null) {
			comboCondPagamentoDadoFaturamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
			comboCondPagamentoDadoFaturamento.setEnabled(false);
			comboCondPagamentoDadoFaturamento.setCarregarComboboxListener(() -> {		
				Long idTipoDocumentoFinanceiro = null;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
					idTipoDocumentoFinanceiro = getComboTipoDocumentoFinanceiro().getValorLong();
				}
				return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, idTipoDocumentoFinanceiro);
			});
		}
		return comboCondPagamentoDadoFaturamento;
	}

	// Document type for receivables. It is editable only with per-document payment conditions, and
	// each item change reloads the payment-condition options that depend on it.
	public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
		if (comboTipoDocumentoFinanceiro == null) {
			comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 24);
			comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() ->
					TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao())
			);
			comboTipoDocumentoFinanceiro.setEnabled(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO));
			comboTipoDocumentoFinanceiro.addItemListener(evento -> 
					getComboCondPagamento().atualizaDados()
			);
		}
		return comboTipoDocumentoFinanceiro;
	}

	// Mandatory vehicle registration field, created on first access.
	public UnicoTextField getTxtRenavam() {
		if (txtRenavam == null) {
			txtRenavam = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtRenavam.setObrigatorio(true);
		}
		return txtRenavam;
	}

	// Mandatory plate field using the vehicle plate mask.
	public UnicoMaskField getTxtPlaca() {
		if (txtPlaca == null) {
			txtPlaca = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), 
					XorStringDecoderA.decryptWithFixedKey(""));
			txtPlaca.setObrigatorio(true);
		}
		return txtPlaca;
	}

	// Mandatory manufacturing-year field.
	public UnicoNumberField getTxtAnoFabricacao() {
		if (txtAnoFabricacao == null) {
			txtAnoFabricacao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAnoFabricacao.setObrigatorio(true);
			txtAnoFabricacao.setComportamentoAtual(1);
		}
		return txtAnoFabricacao;
	}

	public UnicoTextField getTxtModelo() {
		if (txtModelo == null) {
			txtModelo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtModelo.setObrigatorio(true);
		}
		return txtModelo;
	}

	public UnicoTextField getTxtMarca() {
		if (txtMarca == null) {
			txtMarca = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtMarca.setObrigatorio(true);
		}
		return txtMarca;
	}

	// Quote section: the quote box, its status, validity date and the approving or rejecting user
	// with that user's display text.
	private UnicoForm getFormOrcamento() {
		if (formOrcamento == null) {
			formOrcamento = new UnicoForm("");
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkOrcamento(), 42, false);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoOrcamento(), 30, false);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValidadeOrcamento(), 15, true);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""), getEditUsuarioAprovacaoReprovavao(), 11, false, false, true, false);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditUsuarioAprovacaoReprovavao().getTextDisplay(), 63, false, true);
		}
		return formOrcamento;
	}

	// Quote box. Unticking it while product items exist runs the stock check. If the check asks a
	// question, the box is re-ticked and the user is asked; a yes unticks it again and a no shows
	// a message and leaves it ticked. An informational result only shows a message. Any other
	// failure re-ticks it with the error detail.
	public UnicoCheckBox getChkOrcamento() {
		if (chkOrcamento == null) {
			chkOrcamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkOrcamento.addActionListener(evento -> {
				if (chkOrcamento.isEnabled()) {
					getComboSituacaoOrcamento().setEnabled(chkOrcamento.isSelected());
					getTxtValidadeOrcamento().setEnabled(chkOrcamento.isSelected());
				}
				// Stock is checked only when leaving quote mode with at least one product item,
				// since services hold no stock.
				if (!chkOrcamento.isSelected() && !Util.listNullOrEmpty(getOrdemServicoViewItemProduto().getTable().getFonteDados())) {
					try {
						verificaSaldoEstoque();
					} catch (UnicoPerguntaUsuarioException e) {
						getChkOrcamento().setSelected(true);
						int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						if (retorno != JOptionPane.YES_OPTION) {
							UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
									XorStringDecoderA.decryptWithFixedKey("")));
						} else {
							getChkOrcamento().setSelected(false);
						}
					} catch (UnicoInformacaoUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(new UnicoInformacaoUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey("")));
					} catch (UnicoMensagemUsuarioException e) {
						getChkOrcamento().setSelected(true);
						UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey(""), e.getDetalhe()));
					}
				}
				// Re-synchronises the quote fields after the handlers above may have changed the
				// box.
				if (getFormOrcamento().isEnabled()) {
					getComboSituacaoOrcamento().setEnabled(getChkOrcamento().isSelected());
					getTxtValidadeOrcamento().setEnabled(getChkOrcamento().isSelected());
				}
			});
		}
		return chkOrcamento;
	}

	// Checks stock for every product item and throws on the first item the stock rule rejects. Lot
	// balance maps are shared across the loop, so quantities taken by earlier items lower what
	// later items can use. When the stock location feature is on, the origin is the user's working
	// location.
	private void verificaSaldoEstoque() throws UnicoMensagemUsuarioException {
		ValidacaoSaldoEstoque validacao = new ValidacaoSaldoEstoque(1006, getOrdemServicoViewItemProduto().getTable().getFonteDados());
		Long idLocalEstoqueOrigem = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoqueOrigem = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		
		// Starts at -1 so the first item is sequence 0.
		int seqItem = -1;
		HashMap mapSaldoLote = new HashMap<>();
		HashMap mapSaldoLocalLote =  new HashMap<>();	
		for (OrdemServicoItem item: getOrdemServicoViewItemProduto().getTable().getFonteDados()) {
			seqItem++;
			
			// getObjeto rebuilds the whole order on each pass only to read its id, which is null
			// for an order not yet saved.
			validacao.setDadosOS(getObjeto().getId(), CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop()), 
					Contexto.getInstance().getFilial().getId(), idLocalEstoqueOrigem, seqItem, 
					item.getIdProduto(), item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getTipoKit(), 
					item.getQuantidade(), item.getLotes(), item.getVariacoes());
			
			EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacao, mapSaldoLote, mapSaldoLocalLote);
		}
	}

	// Quote status, starting at SELECIONE. Choosing APROVADO with the quote box ticked and product
	// items present runs the stock check. A question lets the user confirm, otherwise it falls
	// back to REPROVADO, and any other failure sets REPROVADO with the error detail.
	public UnicoEnumComboBox<EnumSituacaoOrcamento> getComboSituacaoOrcamento() {
		if (situacaoOrcamento == null) {
			situacaoOrcamento = new UnicoEnumComboBox<EnumSituacaoOrcamento>(EnumSituacaoOrcamento.class, XorStringDecoderA.decryptWithFixedKey(""));
			situacaoOrcamento.setValorDefault(EnumSituacaoOrcamento.SELECIONE);
			situacaoOrcamento.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED && getChkOrcamento().isSelected() 
						&& EnumSituacaoOrcamento.APROVADO.equals(situacaoOrcamento.getValor())
						&& !Util.listNullOrEmpty(getOrdemServicoViewItemProduto().getTable().getFonteDados())) {
					try {
						verificaSaldoEstoque();
					} catch (UnicoPerguntaUsuarioException e) {
						situacaoOrcamento.setValor(EnumSituacaoOrcamento.APROVADO);
						int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						if (retorno != JOptionPane.YES_OPTION) {
							UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
									XorStringDecoderA.decryptWithFixedKey("")));
							situacaoOrcamento.setValor(EnumSituacaoOrcamento.REPROVADO);
						} else {
							situacaoOrcamento.setValor(EnumSituacaoOrcamento.APROVADO);
						}
					} catch (UnicoInformacaoUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(new UnicoInformacaoUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey("")));
					} catch (UnicoMensagemUsuarioException e) {
						situacaoOrcamento.setValor(EnumSituacaoOrcamento.REPROVADO);
						UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey(""), e.getDetalhe()));
					}
				}
			});
		}
		return situacaoOrcamento;
	}

	// Shows the approving or rejecting user. populaView disables it, so it is display only.
	public UnicoPromptTextFieldUsuario getEditUsuarioAprovacaoReprovavao() {
		if (editUsuarioAprovacaoReprovavao == null) {
			editUsuarioAprovacaoReprovavao = new UnicoPromptTextFieldUsuario();
			editUsuarioAprovacaoReprovavao.setDica(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editUsuarioAprovacaoReprovavao;
	}

    // Warranty tab: the warranty box, type, purchase date, invoice, validity and notes. All but
    // the box start disabled unless it is ticked.
    private UnicoForm getFormGarantia() {
        if (formGarantia == null) {
            formGarantia = new UnicoForm();
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""), "",
                getChkGarantia(), 50, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboTipoGarantia(), 25, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtDataCompra(), 15, false);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtNotaFiscal(), 20, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtDataValidadeGarantia(), 20, true);
            formGarantia.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtObservaoGarantia(), 70, 3, true);
        }
        return formGarantia;
    }

    // Service description tab with the executed and the not executed service texts.
    private UnicoForm getFormDescricaoServicos() {
        if (formDescricaoServicos == null) {
            formDescricaoServicos = new UnicoForm();
            formDescricaoServicos.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtServicoExecutado(), 95, 3, true);
            formDescricaoServicos.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtServicoNaoExecutado(), 95, 3, true);
        }
        return formDescricaoServicos;
    }

    // Service location tab with the location choice and the travel text.
    private UnicoForm getFormAtendimento() {
        if (formAtendimento == null) {
            formAtendimento = new UnicoForm();
            formAtendimento.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboLocalAtendimento(), 30, true);
            formAtendimento.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtDeslocamento(), 50, true);
        }
        return formAtendimento;
    }

    // Warranty box. Its change listener enables the five warranty fields to match the box.
    private UnicoCheckBox getChkGarantia() {
        if (chkGarantia == null) {
            chkGarantia = new UnicoCheckBox(
                XorStringDecoderA.decryptWithFixedKey(""));
            chkGarantia.setText(
                XorStringDecoderA.decryptWithFixedKey(""));
            // ChangeListener fires for rollover and press changes as well as selection. Deferring
            // to invokeLater and setting enablement from isSelected each time gives the same
            // result however often it fires.
            chkGarantia.addChangeListener(evento -> SwingUtilities.invokeLater(() -> {
                getComboTipoGarantia().setEnabled(chkGarantia.isSelected());
                getTxtDataCompra().setEnabled(chkGarantia.isSelected());
                getTxtNotaFiscal().setEnabled(chkGarantia.isSelected());
                getTxtDataValidadeGarantia().setEnabled(chkGarantia.isSelected());
                getTxtObservaoGarantia().setEnabled(chkGarantia.isSelected());
            }));
        }
        return chkGarantia;
    }

    private UnicoDateField getTxtDataValidadeGarantia() {
        if (txtDataValidadeGarantia == null) {
            txtDataValidadeGarantia = new UnicoDateField(
                XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtDataValidadeGarantia;
    }

    private UnicoTextArea getTxtObservaoGarantia() {
        if (txtObservaoGarantia == null) {
            txtObservaoGarantia = new UnicoTextArea(
                XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtObservaoGarantia;
    }

    // Product prompt for PRODUCT configurations. A permanent focus loss loads the product's
    // vehicle data on a later event turn.
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(
                TipoRegistroProduto.PRODUTO);
            editProduto.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    // Temporary focus losses, such as switching windows, are ignored.
                    if (!evento.isTemporary()) {
                        SwingUtilities.invokeLater(() -> {
                            carregaDadosVeiculo((Produto) editProduto.getValor());
                        });
                    }
                }
            });
        }
        return editProduto;
    }

    // Read-only chassis field, 17 characters wide, filled only by carregaDadosVeiculo.
    private UnicoTextField getEditChassi() {
        if (editChassi == null) {
            editChassi = new UnicoTextField(17,
                XorStringDecoderA.decryptWithFixedKey(""));
            editChassi.setEnabled(false);
        }
        return editChassi;
    }

    // Read-only plate field, 20 characters wide, filled only by carregaDadosVeiculo.
    private UnicoTextField getEditPlaca() {
        if (editPlaca == null) {
            editPlaca = new UnicoTextField(20,
                XorStringDecoderA.decryptWithFixedKey(""));
            editPlaca.setEnabled(false);
        }
        return editPlaca;
    }

    // Area combo. populaView sets its loader so the inactive-record choice follows the transaction
    // mode.
    private UnicoAutoCompletionComboBox getComboArea() {
        if (comboArea == null) {
            comboArea = new UnicoAutoCompletionComboBox(
                XorStringDecoderA.decryptWithFixedKey(""), 38);
            comboArea.setRegraNegocio(AreaRN.getInstance());
        }
        return comboArea;
    }

    // Mandatory attendant, checked again on save. The validator defers to the entity rule on
    // whether an inactive entity may be chosen.
    private UnicoEntidadeComponente getTxtAtendente() {
        if (txtAtendente == null) {
            txtAtendente = new UnicoEntidadeComponente(TipoEntidade.TECNICO);
            txtAtendente.setObrigatorio(true);
            txtAtendente.setValidaComponenteAoGravar(true);
            txtAtendente.addValidador((componente, valor) -> EntidadeRN.getInstance()
                .permiteSelecionarEntidadeInativa(Contexto.getInstance().getSessao(), txtAtendente.getValor()));
        }
        return txtAtendente;
    }

    // Client field. Both a prompt pick and a focus loss run executarAlteracaoCliente. The
    // blocked-client check is turned off here, and overdue handling goes through
    // validaEscolhaLiberacaoAtraso instead.
    public UnicoEntidadeComponente getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE, true);
            txtCliente.setObrigatorio(true);
            txtCliente.setVerificarClienteBloqueado(false);
            txtCliente.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener(
                (valorAnterior, novoValor) ->
                {
                    // Before a prompt pick is processed, the baseline becomes the previous
                    // entity's id, so isTrocouCliente compares against what was there before the
                    // dialog.
                    idEntidadeAnterior = valorAnterior != null ? ((Entidade) valorAnterior).getId() : null;

                    if (novoValor != null && !novoValor.equals(valorAnterior)) {
                        executarAlteracaoCliente();
                    }
                });
            txtCliente.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evento) {
                    idEntidadeAnterior = getTxtCliente().getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    // Focus loss always calls executarAlteracaoCliente, which returns early when
                    // the id matches the baseline.
                    executarAlteracaoCliente();
                }
            });
        }
        return txtCliente;
    }

    // Handles a real client change. It shows any advance balance, client messages and overdue
    // checks. It offers to drop existing discounts or reverts the client. It then refreshes the
    // CFOP grid, price list, payment condition and the object choice. After a prompt pick the
    // baseline moves to the new client.
    private void executarAlteracaoCliente() {
        if (isTrocouCliente()) {
            Entidade entidade = txtCliente.getEntidade();
            if (entidade != null) {
                // With advances enabled, the client's open payable documents are summed and their
                // balance shown. For example, balances of 30.00 and 20.00 show 50.00 with two
                // decimals.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
                    List<FinanceiroDado> listaDado = FinanceiroDadoRN.getInstance().buscaListaDocumento(
                        Contexto.getInstance().getSessao().getIdFilial()
                        , txtCliente.getValor()
                        , null
                        , TipoFinanceiro.PAGAR
                        , true
                        , null
                        , null);
                    if (!Util.listNullOrEmpty(listaDado)) {
                        BigDecimal saldo = listaDado.stream().map(FinanceiroDado::getSaldo).reduce(BigDecimal.ZERO, BigDecimal::add);
                        MensagemSistema.showMensagemInformacao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("")
                            + Util.formataNumero(saldo, Util.getMascaraPreco(2)));
                    }

                }
                getVerificaMensagemCliente().setCliente(entidade);
                // May revert the client to the previous one when the overdue dialog is cancelled
                // or the supervisor release fails. The steps below still run afterwards.
                validaEscolhaLiberacaoAtraso(entidade);
            }

            boolean possuiDescontoPorEntidadeEmProduto  = getOrdemServicoViewItemProduto().isPossuiDescontoPorEntidade();
            boolean possuiDescontoPorEntidadeEmServico  = getOrdemServicoViewItemServico().isPossuiDescontoPorEntidade();
            boolean possuiDescontoEmProduto             = getOrdemServicoViewItemProduto().isPossuiDesconto();
            boolean possuiDescontoEmServico             = getOrdemServicoViewItemServico().isPossuiDesconto();

            // The flags are merged so the question covers products and services together.
            possuiDescontoEmProduto = possuiDescontoEmProduto || possuiDescontoEmServico;

            possuiDescontoPorEntidadeEmProduto = possuiDescontoPorEntidadeEmProduto || possuiDescontoPorEntidadeEmServico;

            String frase;

            // One text applies when only entity-bound discounts exist, the other in all remaining
            // cases.
            if (possuiDescontoPorEntidadeEmProduto && !possuiDescontoEmProduto) {
                frase = XorStringDecoderA.decryptWithFixedKey("");
            } else {
                frase = XorStringDecoderA.decryptWithFixedKey("");
            }

            // Trocar o cliente exige zerar os descontos já aplicados nos itens
            if (possuiDescontoPorEntidadeEmProduto || possuiDescontoEmProduto) {
                // Any answer other than yes restores the previous client and stops. A yes clears
                // the item discounts in both sections and recalculates the header without
                // spreading.
                if (MensagemSistema.showMensagemPerguntaYESNO(
                    XorStringDecoderA.decryptWithFixedKey(""), frase) != 0) {
                    getTxtCliente().setValor(idEntidadeAnterior);
                    return;
                } else {
                    try {
                        getOrdemServicoViewItemProduto().zerarDescontoItens();
                        getOrdemServicoViewItemServico().zerarDescontoItens();

                        calcularTotais(false);
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            }

            Entidade entidadeSelecionada = txtCliente.getEntidade();
            if (entidadeSelecionada != null) {
                try {
                    atualizarNaturezaDeOperacao(entidadeSelecionada);
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
                // The client's price list goes through the combo's setValor override, which only
                // copies it to the item editors and does not reprice existing items.
                if (entidadeSelecionada.getPautaPreco() != null) {
                    getComboPautaPreco().setValor(entidadeSelecionada.getPautaPreco());
                }
                if (!Util.longNullOuZero(entidadeSelecionada.getIdCondicaoPagamento())) {
                    getComboCondPagamento().setValor(entidadeSelecionada.getIdCondicaoPagamento());
                }
                // Objects are filtered and auto-selected only when the client comes first and
                // objects are in use.
                if (!configuracaoOrdemServico.isPedirPrimeiroObjeto()
                    && TipoObjetoConfOrdemServico.OBJETO.equals(configuracaoOrdemServico.getTipoObjeto())) {
                    getTxtObjeto().filtrarPorIdCliente(entidadeSelecionada.getId());
                    List<Objeto> listaObjeto = ObjetoRN.getInstance().buscarListaPorIdCliente(entidadeSelecionada.getId());
                    if (!Util.listNullOrEmpty(listaObjeto)) {
                        Objeto objeto = getTxtObjeto().getValor();
                        if (objeto != null) {
                            // A current object that does not belong to the new client is replaced
                            // by the client's first object.
                            if (listaObjeto.stream().noneMatch(objetoPesquisa -> objetoPesquisa.getId().equals(objeto.getId()))) {
                                getTxtObjeto().setValor(listaObjeto.get(0));
                            }
                        } else {
                            // With no current object, the first object is taken. A warning is
                            // shown first when its key field is empty.
                            if (Util.stringNullOrEmpty(listaObjeto.get(0).getCampoChave())) {
                                MensagemSistema.showMensagemAtencao(
                                    XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("")
                                    + configuracaoOrdemServico.getDescricaoCampoChave()
                                    + XorStringDecoderA.decryptWithFixedKey(""));
                            }
                            getTxtObjeto().setValor(listaObjeto.get(0));
                        }
                        if (getTxtObjeto().getValor() != null) {
                            carregarDadosObjeto(getTxtObjeto().getValor());
                        }
                    } else {
                        // A client without objects clears the object and its detail text.
                        getTxtObjeto().setValor((Long) null);
                        getTxtDetalheObjeto().setValor("");
                    }
                }
            }
        }

        // After a prompt pick the baseline moves to the new client, so the following focus loss is
        // not treated as a second change.
        if (getTxtCliente().isValorRetornadoDePrompt()) {
            idEntidadeAnterior = getTxtCliente().getValor();
        }
    }

    // Clears any earlier overdue release and runs the overdue check for the client. CANCELAR
    // restores the previous client. LIBERAR_COM_SUPERVISOR needs a supervisor; without a release
    // id, or on error, the client is restored. Any other choice validates overdue documents unless
    // it is PERMITIR. For example, PERMITIR sets the flag false and LIBERAR_A_VISTA sets it true.
    private void validaEscolhaLiberacaoAtraso(Entidade entidade) {
        try {
            getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
            getVerificacaoClienteComAtraso().setIdCliente(entidade.getId());
            acaoEscolhidaClienteComAtraso = getVerificacaoClienteComAtraso().getAcaoEscolhida();
            if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acaoEscolhidaClienteComAtraso)) {
                getTxtCliente().setValor(idEntidadeAnterior);
                getTxtCliente().grabFocus();
                validarDocumentosEmAtraso = true;
            } else if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acaoEscolhidaClienteComAtraso)) {
                try {
                    // A granted release turns off overdue validation for the payment-condition
                    // check.
                    validarDocumentosEmAtraso = !getControleLiberacaoPorUsuarioSupervisor()
                        .verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
                    if (getControleLiberacaoPorUsuarioSupervisor()
                        .getIdUsuarioLiberacao(
                            TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
                        getTxtCliente().setValor(idEntidadeAnterior);
                        getTxtCliente().grabFocus();
                        validarDocumentosEmAtraso = true;
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    getTxtCliente().setValor(idEntidadeAnterior);
                    getTxtCliente().grabFocus();
                    validarDocumentosEmAtraso = true;
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            } else {
                validarDocumentosEmAtraso = !AcaoEscolhidaClienteComAtraso.PERMITIR.equals(
                    acaoEscolhidaClienteComAtraso);
            }
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

	// Kept only for callers through its getter and setter. Nothing in this class reads it.
	private boolean limiteCreditoJaVerificado;

    // Quote validity date. The quote box enables it.
    private UnicoDateField getTxtValidadeOrcamento() {
        if (txtValidadeOrcamento == null) {
            txtValidadeOrcamento = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtValidadeOrcamento;
    }

    // True when either PAF rule applies and the two tables hold at least one row between them.
    boolean isRegistraD4() {
        if (aplicaRegraPafEcfOuPafNfce && (getOrdemServicoViewItemProduto().getTable().getRowCount()
                + getOrdemServicoViewItemServico().getTable().getRowCount()) > 0) {
            return true;
        }
        return false;
    }

    // Files tab, built from initComponents when files are configured. A description, path and
    // browse button feed a list editor whose include listener refuses paths that do not exist. It
    // loads the file's bytes and marks the entry as ARQUIVO. The list's table is bound to a form
    // property through addTableBinding.
    private UnicoFormPanel getPanelArquivos() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(
                "", XorStringDecoderA.decode(""), getTxtDescricaoArquivo(), 70, false,
                true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCaminhoArquivo(), 70, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBtnBuscarArquivo(), 5, false);

        cadastroArquivos = new UnicoCadastroLista<OrdemServicoImagem>(
                OrdemServicoImagem.class, getColunasArquivos());
        cadastroArquivos.setFormCampos(form);
        cadastroArquivos.setIncluirObjetoListener((objeto, objetoAnterior) -> {
            if (objeto != null) {
                // Throwing here stops the entry from being added and shows the message with the
                // missing path.
                if (!Files.exists(Paths.get(objeto.getCaminho()))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + objeto.getCaminho()
                            + XorStringDecoderA.decode(""));
                }

                // The chosen path is kept as the original path and the file is read into memory
                // when it is added, not when it is saved.
                objeto.setCaminhoOriginal(objeto.getCaminho());
                objeto.setArquivo(Util.file2ByteArray(new File(objeto.getCaminho())));
                objeto.setTipoArquivo(TipoArquivoOS.ARQUIVO);
            }
            return objeto;
        });

        // Adds the open-file button to the list's button bar.
        cadastroArquivos.getTableBotoesPanel().addBotao(getBtnAbrirArquivo());
        addTableBinding(XorStringDecoderA.decode(""), cadastroArquivos.getTable());

        cadastroArquivos.setPreferredSize(new Dimension(850, 300));

        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.add(XorStringDecoderA.decode(""), cadastroArquivos, true);
        return panel;
    }

    // Null until getPanelArquivos has run.
    UnicoCadastroLista<OrdemServicoImagem> getCadastroArquivos() {
        return cadastroArquivos;
    }

    // Two columns, description and path, each 100 wide.
    private List<UnicoTableModelTwoColuna> getColunasArquivos() {
        List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
        cols.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100));
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        return cols;
    }

    private UnicoTextField getTxtDescricaoArquivo() {
        if (txtDescricaoArquivo == null) {
            txtDescricaoArquivo = new UnicoTextField(100, XorStringDecoderA.decode(""));
            txtDescricaoArquivo.setObrigatorio(true);
        }
        return txtDescricaoArquivo;
    }

    private UnicoTextField getTxtCaminhoArquivo() {
        if (txtCaminhoArquivo == null) {
            txtCaminhoArquivo = new UnicoTextField(2048, XorStringDecoderA.decode(""));
            txtCaminhoArquivo.setObrigatorio(true);
        }
        return txtCaminhoArquivo;
    }

    private UnicoButton getBtnBuscarArquivo() {
        if (btnBuscarArquivo == null) {
            btnBuscarArquivo = new UnicoButton(null, XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            btnBuscarArquivo.setFocusable(false);
            btnBuscarArquivo.addActionListener((evento) -> {
                buscarArquivo();
            });
        }
        return btnBuscarArquivo;
    }

    // Lets the user pick a single file. Only an approved choice writes its path into the path
    // field, and a cancel leaves the field unchanged.
    private void buscarArquivo() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int result = chooser.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            getTxtCaminhoArquivo().setText(chooser.getSelectedFile().getPath());
        }
    }

    // Opens the selected file with the system's default program. Nothing happens without a
    // selection or when the file no longer exists at its path.
    UnicoButton getBtnAbrirArquivo() {
        if (btnAbrirArquivo == null) {
            btnAbrirArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            btnAbrirArquivo.addActionListener((evento) -> {
                OrdemServicoImagem objetoSelecionado;
                if ((objetoSelecionado = cadastroArquivos.getTable().getObjetoSelecionado()) != null) {
                    if (Files.exists(Paths.get(objetoSelecionado.getCaminho()))) {
                        UtilDesktop.abrirArquivoProgramaPadrao(objetoSelecionado.getCaminho());
                    }
                }
            });
        }
        return btnAbrirArquivo;
    }

    /**
     * This method initializes txtVendedor2
     *
     * @return {@link br.telnerio.desktop.UnicoEntidadeComponente}
     */
    public UnicoEntidadeComponente getTxtVendedor2() {
        if (txtVendedor2 == null) {
            txtVendedor2 = new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
        }
        return txtVendedor2;
    }

    /**
     * Verifica se a pauta de preço por item esta ativa.
     *
     * @return true caso esteja ativa
     */
    boolean isHabilitadoPautaPrecoItem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
    }

    // Extra-fields panel for program 602, the same program number populaView uses to load fields
    // and values.
    private PanelCampoExtra getPanelCampoExtra() {
        if (panelCampoExtra == null) {
            panelCampoExtra = new PanelCampoExtra(602);
        }
        return panelCampoExtra;
    }

    // Finds the family tier the order reaches, but only when the family has quantity tiers and the
    // reference product has none. Quantities are summed over non-cancelled items of the family
    // whose products have no tiers of their own. As in buscaPautaAtacarejo, the highest threshold
    // met wins. A null family returns null.
    private Long buscaPautaAtacarejoFamilia(Produto produtoReferencia, FamiliaProduto familia) {
        // se tiver pauta no item retorna nulo
        if (isFamiliaTemPautaQuantidadeMinima(familia) && !isProdutoTemPautaQuantidadeMinima(produtoReferencia)) {
            BigDecimal quantidadeTotalVendida = BigDecimal.ZERO;
            for (OrdemServicoItem item : getItens()) {
                if (item.isCancelado()) {
                    continue;
                }
                // Items with no family never count toward a family tier.
                if (item.getIdFamilia() != null && item.getIdFamilia().equals(familia.getId())) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
                    if (produto != null && !isProdutoTemPautaQuantidadeMinima(produto)) {
                        quantidadeTotalVendida = quantidadeTotalVendida.add(item.getQuantidade());
                    }
                }
            }

            // TreeMap keeps thresholds ascending, so the last match in the loop is the highest one
            // met.
            Map<BigDecimal, Long> pautas = new TreeMap<BigDecimal, Long>();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List<FamiliaProdutoPautaPreco> pautasFamilia = FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamiliaFilial(familia.getId());
                if (!Util.listNullOrEmpty(pautasFamilia)) {
                    pautasFamilia.forEach(i -> pautas.put(i.getQuantidade(), i.getIdPauta()));
                }
            } else {
                // Legacy family tiers need only the list to be active. Unlike product tiers, no
                // tier price is checked.
                if (pauta1Ativa) {
                    pautas.put(familia.getQuantidadePauta1(), 1l);
                }
                if (pauta2Ativa) {
                    pautas.put(familia.getQuantidadePauta2(), 2l);
                }
                if (pauta3Ativa) {
                    pautas.put(familia.getQuantidadePauta3(), 3l);
                }
                if (pauta4Ativa) {
                    pautas.put(familia.getQuantidadePauta4(), 4l);
                }
            }
            Long idPauta = null;
            for (Map.Entry<BigDecimal, Long> pauta : pautas.entrySet()) {
                if (pauta.getKey().compareTo(BigDecimal.ZERO) > 0) {
                    if (quantidadeTotalVendida.compareTo(pauta.getKey()) >= 0) {
                        idPauta = pauta.getValue();
                    }
                }
            }
            return idPauta;
        }
        return null;
    }

    // With wholesale on and the product having its own tiers, reprices every item of that product,
    // since adding units can move all of them to another tier. Totals are left to the caller.
    public void atualizaProdutosAtacarejo(OrdemServicoItem ordemServicoItem) throws UnicoMensagemUsuarioException {
        // FUNC - ATACAREJO
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            return; // não é ativa, não faz nada.
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(ordemServicoItem.getIdproduto());
        if (!isProdutoTemPautaQuantidadeMinima(produto)) {
            return;
        }

        for (OrdemServicoItem item : getItens()) {
            if (item.getIdproduto().equals(produto.getId())) {
                atualizarPreco(item, produto);
            }
        }

    }

    // With wholesale on, a product without tiers of its own and a family with tiers, reprices
    // every non-cancelled family item whose product has no tiers, and then recalculates the header
    // with spreading.
    public void atualizaProdutosAtacarejoFamilia(OrdemServicoItem ordemServicoItem) throws UnicoMensagemUsuarioException {
        // FUNC - ATACAREJO
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            return; // não é ativa, não faz nada.
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(ordemServicoItem.getIdproduto());
        if (isProdutoTemPautaQuantidadeMinima(produto)) {
            return; // se tiver pauta por produto, n deve aplicar.
        }

        // se não tiver pauta no produto, deve aplicar na família.
        FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia());
        if (familia == null || !isFamiliaTemPautaQuantidadeMinima(familia)) {
            return; // se não tiver pauta na família, não faz nada.
        }

        for (OrdemServicoItem item : getItens()) {
            if (item.isCancelado()) {
                continue;
            }

            if (item.getIdFamilia() != null && item.getIdFamilia().equals(familia.getId())) {
                Produto produtoAtu = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());

                if (produtoAtu != null && !isProdutoTemPautaQuantidadeMinima(produtoAtu)) {
                    atualizarPreco(item, produtoAtu);
                }
            }
        }
        calcularTotais(true);
    }

    // With catalogue lists the product-list rule decides. Otherwise the quantities of the active
    // lists are added. For example, list 1 active at 0 and list 2 active at 12 sum to 12, so the
    // product has tiers.
    private boolean isProdutoTemPautaQuantidadeMinima(Produto produto) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            return ProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(
                    produto.getId(), Contexto.getInstance().getFilial().getId());
        } else {
            BigDecimal quantidadePauta = BigDecimal.ZERO;
            if (pauta1Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta1());
            }
            if (pauta2Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta2());
            }
            if (pauta3Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta3());
            }
            if (pauta4Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta4());
            }
            return quantidadePauta.compareTo(BigDecimal.ZERO) > 0;
        }
    }

    // Same test for a family. A null family never has tiers.
    private boolean isFamiliaTemPautaQuantidadeMinima(FamiliaProduto familia) {
        if (familia != null) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                return FamiliaProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(familia.getId());
            } else {
                BigDecimal quantidadePauta = BigDecimal.ZERO;
                if (pauta1Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta1());
                }
                if (pauta2Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta2());
                }
                if (pauta3Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta3());
                }
                if (pauta4Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta4());
                }
                return quantidadePauta.compareTo(BigDecimal.ZERO) > 0;
            }
        }
        return false;
    }

    public boolean isJaMostrouMensagemLimiteCredito() {
        return jaMostrouMensagemLimiteCredito;
    }

    public void setJaMostrouMensagemLimiteCredito(boolean jaMostrouMensagemLimiteCredito) {
        this.jaMostrouMensagemLimiteCredito = jaMostrouMensagemLimiteCredito;
    }

    // Read by calcularTotais to keep the stored discount while an order is loading.
    public boolean isCarregandoOSEmTela() {
        return carregandoOSEmTela;
    }

    public void setCarregandoOSEmTela(boolean carregandoOSEmTela) {
        this.carregandoOSEmTela = carregandoOSEmTela;
    }

    public boolean isAplicaRegraPafEcfOuPafNfce() {
        return aplicaRegraPafEcfOuPafNfce;
    }

    public boolean isValidarDocumentosEmAtraso() {
        return validarDocumentosEmAtraso;
    }

    // Only stored here for callers.
    public void setLimiteCreditoJaVerificado(boolean limiteCreditoJaVerificado) {
        this.limiteCreditoJaVerificado = limiteCreditoJaVerificado;
    }

    public boolean isLimiteCreditoJaVerificado() {
        return limiteCreditoJaVerificado;
    }

    // Null when no client entity is chosen. atualizarPreco passes it to the price query.
    public Long getIdCategoriaCliente() {
        if (getTxtCliente().getEntidade() != null) {
            return getTxtCliente().getEntidade().getIdCategoriaCliente();
        }
        return null;
    }

    // Created on first use and kept, so releases persist until limpaMap clears them for a release
    // type.
    public ControleLiberacaoPorUsuarioSupervisor getControleLiberacaoPorUsuarioSupervisor() {
        if (controleLiberacaoPorUsuarioSupervisor == null) {
            controleLiberacaoPorUsuarioSupervisor = new ControleLiberacaoPorUsuarioSupervisor();
        }
        return controleLiberacaoPorUsuarioSupervisor;
    }

    // Created on first use and reused for every client change.
    public VerificaDocumentosAtrasadosNaVenda getVerificacaoClienteComAtraso() {
        if (verificacaoClienteComAtraso == null) {
            verificacaoClienteComAtraso = new VerificaDocumentosAtrasadosNaVenda();
        }
        return verificacaoClienteComAtraso;
    }

    // Created on first use and given each newly chosen client.
    public VerificaMensagemClienteNaVenda getVerificaMensagemCliente() {
        if (verificaMensagemCliente == null) {
            verificaMensagemCliente = new VerificaMensagemClienteNaVenda();
        }
        return verificaMensagemCliente;
    }

    // Reports no pending changes for this form, whatever has been edited.
    @Override
    public boolean isValoresAlterados() {
        return false;
    }

    // Rejects a net value above the sum of all item totals. The sum includes every row in both
    // tables. For example, item totals of 100.00 and 50.00 reject 160.00 and accept 150.00. A null
    // or zero net value passes.
    private void verificaValorLiquido() throws UnicoMensagemUsuarioException {
        BigDecimal totalBrutoItens = getItens().stream().map(i -> i.getTotal()).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (!Util.bigDecimalNullOrZero(getTxtValorLiquido().getValor())
                && getTxtValorLiquido().getValor().compareTo(totalBrutoItens) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }
	// Created on first access by getComboSituacaoOrcamento.
	private UnicoEnumComboBox<EnumSituacaoOrcamento> situacaoOrcamento;

	// Reads branch flags and the service order configuration, refuses to open when the credit
	// limit per payment method feature is active, builds the tabs, and schedules the client checks
	// and the first focus move for after construction.
	OrdemServicoView() throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		pauta1Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
		pauta2Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
		pauta3Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
		pauta4Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);

		// Assigned first because the combined flag below reads it.
		aplicaRegraPafEcf = FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());
		boolean aplicaRegrasDoPafEcfOuPafNfce = FilialRN.getInstance()
		        .aplicaRegrasDoPafEcfOuPafNfce(Contexto.getInstance().getSessao());
		aplicaRegraPafEcfOuPafNfce = aplicaRegraPafEcf || aplicaRegrasDoPafEcfOuPafNfce;
		
		// A configuration lookup failure becomes a UnicoException, so the view is never built
		// without a configuration.
		try {
			configuracaoOrdemServico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		// Throwing here stops construction before any component exists.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		// Runs only after the configuration is loaded, since the general form, the section tabs
		// and the optional tabs all read it.
		initComponents();
		// Deferred to a later event-dispatch turn, so the transaction mode and the client field
		// are read after the constructor has returned. Only mode 1 with a client runs the message
		// and overdue checks.
		SwingUtilities.invokeLater(() -> {
			if (getTransacao().getModo() == 1) {
				Entidade entidade = getTxtCliente().getEntidade();
				if (entidade != null) {
					getVerificaMensagemCliente().setCliente(entidade);
					validaEscolhaLiberacaoAtraso(entidade);
				}
			}
		});

		// Also deferred, so focus moves once the components are showing.
		SwingUtilities.invokeLater(() -> UtilDesktop.setFocoNoProximoComponente(getTxtDocumento()));
	}

	// Lays out the tabs in order: general (plus the optional sections panel), items, photos and
	// files when configured, notes, and technical report. The items tab starts with empty panels.
	// Its forms are built the first time that tab is selected.
	private void initComponents() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		
		if (getPanelAbas() != null) {
			add(XorStringDecoderA.decode(""), getPanelAbas(), false);
		}
		
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// This empty panel and panelServicos fill the items tab. Only panelServicos receives
		// content later.
		UnicoFormPanel panel = new UnicoFormPanel();
		add(XorStringDecoderA.decode(""), panel, true);

		UnicoFormPanel panelServicos = new UnicoFormPanel();
		add(XorStringDecoderA.decode(""), panelServicos, true);

		if (configuracaoOrdemServico.isUsarFotos()) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelFotos(), true);
		}

		if (configuracaoOrdemServico.isUsarArquivos()) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			add(XorStringDecoderA.decode(""), getPanelArquivos(), true);
		}

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormObservacao(), true);

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormLaudoTecnico(), true);

		// Runs on every tab change. It fills the technician from the attendant when empty and, on
		// the first visit to tab index 1, builds the header combos, the two item sections and the
		// totals.
		getTabbedPane().addChangeListener(new ChangeListener() {
			// Makes sure the items forms are built only once per view.
			private boolean montouFormsItens;

			@Override
			public void stateChanged(ChangeEvent event) {
				if (getComboTecnico().getValor() == null) {
					getComboTecnico().setValor(getTxtAtendente().getValor());
				}

				// Os formulários de itens só são montados na primeira seleção da segunda aba
				if (getTabbedPane().getSelectedIndex() == 1 && !montouFormsItens) {
					// Header of the items tab: price list, optional document type, and payment
					// condition.
					UnicoForm form = new UnicoForm("");

					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboPautaPreco(), 30, true);

					if (FuncionalidadeManager.getInstance()
							.isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
							|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
						form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getComboTipoDocumentoFinanceiro(), 40, false);
					}
					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboCondPagamento(), 40, true);

					form.setVisaoCadastro(getTransacao().getVisaoCadastro());
					form.pack();
					panelServicos.add(XorStringDecoderA.decode(""), form, true);

					// Existing orders get their saved payment condition in both the header and the
					// billing combos.
					if (getObjetoOriginal() != null) {
						getComboCondPagamento().setValor(getObjetoOriginal().getIdCondicaoPagamento());
						getComboCondPagamentoDadoFaturamento().setValor(getObjetoOriginal().getIdCondicaoPagamento());
					}

					// The product section is packed and then widened by 100 pixels over its
					// preferred width.
					getOrdemServicoViewItemProduto().getFormCampos().pack();
					Dimension preferredSize = getOrdemServicoViewItemProduto().getPreferredSize();
					getOrdemServicoViewItemProduto()
							.setPreferredSize(new Dimension(preferredSize.width + 100, preferredSize.height));
					// Product and service sections share a nested tabbed panel.
					UnicoFormPanel panel = new UnicoFormPanel(XorStringDecoderA.decode(""), "");

					panel.add(XorStringDecoderA.decode(""), getOrdemServicoViewItemProduto(), true);

					panel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

					getOrdemServicoViewItemServico().getFormCampos().pack();
					panel.add(XorStringDecoderA.decode(""), getOrdemServicoViewItemServico(), true);
					panelServicos.add(XorStringDecoderA.decode(""), panel, true);

					// Totals are shown only to users allowed to see values.
					if (isPermiteVisualizarValor()) {
						getFormTotais().setVisaoCadastro(getTransacao().getVisaoCadastro());
						getFormTotais().pack();
						panelServicos.add(XorStringDecoderA.decode(""), getFormTotais(), true);

					}

					// Set before the mode checks, because mode 4 returns early and the forms must
					// not be built a second time.
					montouFormsItens = true;

					// Nos modos 2 e 4 o painel de serviços fica desabilitado; no modo 4
					// as tabelas de produtos/serviços continuam habilitadas
					if (getTransacao().getModo() == 2
							|| getTransacao().getModo() == 4) {
						panelServicos.setEnabled(false);
						// Mode 4 re-enables the inner tabs and both item tables after the panel
						// was disabled, so the items can still be browsed.
						if (getTransacao().getModo() == 4) {
							panel.getTabbedPane().setEnabled(true);
							getOrdemServicoViewItemProduto().getTableBotoesPanel().setTableEnabled(true);
							getOrdemServicoViewItemServico().getTableBotoesPanel().setTableEnabled(true);
							return;
						}
					} else if (getTransacao().getModo() == 1
							&& StatusOrdemServico.FINALIZADA.getId().equals(getObjetoOriginal().getStatus())) {
						// A finalized order opened in mode 1 becomes read-only, which needs an
						// original order to read the status from. The inner tabs and tables are
						// re-enabled on a later turn, after configuraCampos has disabled them.
						panelServicos.setEnabled(false);

						getTransacao().configuraCampos(panel, false, false);

						SwingUtilities.invokeLater(() -> {
							panel.getTabbedPane().setEnabled(true);

							getOrdemServicoViewItemProduto().getTableBotoesPanel().setTableEnabled(true);
							getOrdemServicoViewItemServico().getTableBotoesPanel().setTableEnabled(true);
						});
					} else {
						// Every other case applies the transaction's action permissions to the
						// newly built components.
						getTransacao().verificarPermissoesAcoes();
					}
				}

			}
		});

	}

}
