/*
 * Builds a read-only Swing panel that shows one integration order: its item lines, a form of order
 * and customer details, payment, voucher and extra-fee tables, and labelled money totals. The
 * constructor builds every component once and uses the integration type to decide which optional
 * sections are added. setDados is then called for each order to fill them. It takes the order, its
 * customer account, the account items and the customer entity, keeps only the rows whose
 * integration order id matches the order, and writes labels, form lines and table sources.
 * LabelForm hands out integer line ids at build time, and setDados uses those ids to fill or hide
 * each detail line.
 */
package Sistema.evlarix.integracao;

import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixLabel.Estilo;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Componentes.EvlarixTable;
import Sistema.Componentes.EvlarixTextArea;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.Tef.Destaxa.DestaxaColeta;
import Sistema.Util.FontePdv;
import Sistema.evlarix.LancamentoProdutoEvlarix;
import Sistema.evlarix.EvlarixWordWrapCellRenderer;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IEvlarixIntegracaoPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import evlarix.helper.PedidoUtil;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.PagamentoPedidoEvlarix;
import evlarix.pojo.TaxaAdicionalEvlarix;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.VoucherPedidoEvlarix;

import evdemex.AparenciaEvdeMex;
import evdemex.helper.EvlarixHelper;

/**
 * P only needs to supply the order id, the internal-order description, the exception message and
 * the notes, which are the four calls setDados makes on the order.
 */
@SuppressWarnings("Duplicates")
public class DetalhesPedidoPainel<P extends IEvlarixIntegracaoPedido> extends JPanel {

    /**
     * Column positions of the items table. They must follow the order of the six columns built in
     * construirTableItens, because TableItensCellRenderer picks a renderer by these indexes.
     */
    private static final int INDICE_COLUNA_CODIGO = 0;
    private static final int INDICE_COLUNA_DESCRICAO_RESUMIDA = 1;
    private static final int INDICE_QUANTIDADE = 2;
    private static final int INDICE_PRECO_UNITARIO = 3;
    private static final int INDICE_DESCONTO = 4;
    private static final int INDICE_VALOR_TOTAL = 5;
    /**
     * Read once, when the class is initialised, from the theme's table foreground colour. A later
     * theme change does not reach labels or text areas built from it.
     */
    private static final Color COR_VALORES = AparenciaEvdeMex.getTema().getCorTabelaFrente();

    /**
     * These tables are not placed inside scroll panes, so their headers are added to the titled
     * panels by hand in the constructor.
     */
    private EvlarixLabel lbPedidoNaoConfirmado;
    private EvlarixTable<ContaClienteItem> tableItens;
    private EvlarixTable<PagamentoPedidoEvlarix> tablePagamentos;
    private EvlarixTable<VoucherPedidoEvlarix> tableVouchers;
    private EvlarixTable<TaxaAdicionalEvlarix> tableTaxasAdicionais;

    /**
     * Key-value form for order and customer details. Each id field below holds the key returned by
     * addLinha and is used later by setDados to fill that line.
     */
    private LabelForm formDetalhes;
    /**
     * Ids run from 0 upward in the order the lines are added, not in field order. idCritica is 0,
     * idInfoPedido is 1, and so on up to idTelefoneCliente at 20. Screen order follows the same
     * sequence.
     */
    private int idInfoPedido;
    private int idCritica;
    private int idNumeroPedidoInterno;
    private int idObs;
    private int idAgendamento;
    private int idInicioPreparo;
    private int idRetirada;
    private int idLocalRetirada;
    private int idRetiradaPrevista;
    private int idNaMesa;
    private int idLocalEntrega;
    private int idPrevisaoEntrega;
    private int idNomeCliente;
    private int idCpfCliente;
    private int idCepCliente;
    private int idCidadeCliente;
    private int idEnderecoCliente;
    private int idComplementoCliente;
    private int idReferenciaCliente;
    private int idBairroCliente;
    private int idTelefoneCliente;

    /**
     * Declared as EvlarixLabel but created as ValorLabel in the constructor, so they share the
     * theme value colour.
     */
    private EvlarixLabel lbSubtotal;
    private EvlarixLabel lbValorTaxaServico;
    private EvlarixLabel lbValorEntrega;
    private EvlarixLabel lbValorAcrescimo;
    private EvlarixLabel lbValorDesconto;
    private EvlarixLabel lbValorTotal;
    /**
     * Totals for the payments section. They are shown beneath the payments table.
     */
    private ValorLabel lbValorPrepago;
    private ValorLabel lbValorPendente;
    private ValorLabel lbValorTroco;

    /**
     * Sections whose visibility changes per order in setDados. panelPedidoNaoConfirmado starts
     * hidden.
     */
    private JPanel panelVouchers;
    private JPanel panelTaxasAdicionais;
    private JPanel panelPedidoNaoConfirmado;

    /**
     * Everything is built here once. Which optional parts are added depends on tipoIntegracao and
     * cannot change later, so a panel for another integration type needs a new instance.
     */
    public DetalhesPedidoPainel(TipoIntegracaoEvlarix tipoIntegracao) {

        // Each flag is false when tipoIntegracao is null, because equals is called on the
        // constant.
        boolean isIfood = TipoIntegracaoEvlarix.IFOOD.equals(tipoIntegracao);
        boolean isAnotaAi = TipoIntegracaoEvlarix.ANOTA_AI.equals(tipoIntegracao);
        boolean isGoomer = TipoIntegracaoEvlarix.GOOMER.equals(tipoIntegracao);
        boolean isAbrahao = TipoIntegracaoEvlarix.ABRAHAO.equals(tipoIntegracao);

        // The tables must exist before the section panels below add them and their headers.
        construirTableItens();
        construirTablePagamentos();
        construirTableVouchers();
        construirTableTaxasAdicionais();

        /*construcoes*/
        GridBagConstraints twoColEastConstraints = new GridBagConstraints();
        twoColEastConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        twoColEastConstraints.gridheight = 1;
        twoColEastConstraints.anchor = GridBagConstraints.NORTHWEST;
        twoColEastConstraints.weightx = 1;
        twoColEastConstraints.fill = GridBagConstraints.NONE;

        GridBagConstraints twoColWestConstraints = new GridBagConstraints();
        twoColWestConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        twoColWestConstraints.gridheight = 1;
        twoColWestConstraints.anchor = GridBagConstraints.NORTHEAST;
        twoColWestConstraints.weightx = 1;

        // A label with gridwidth 1 followed by a value with REMAINDER makes one two-column row per
        // pair. The 10-pixel right inset separates caption from value.
        GridBagConstraints valorLabelConstraints = new GridBagConstraints();
        valorLabelConstraints.gridwidth = 1;
        valorLabelConstraints.gridheight = 1;
        valorLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        valorLabelConstraints.insets = new Insets(0, 0, 5, 10);

        // Initial texts are placeholders. setDados overwrites every one of these labels.
        lbSubtotal = new ValorLabel(LancamentoProdutoEvlarix.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);
        lbValorTaxaServico = new ValorLabel(DestaxaColeta.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);
        lbValorEntrega = new ValorLabel(LancamentoProdutoEvlarix.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);
        lbValorAcrescimo = new ValorLabel(DestaxaColeta.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);
        lbValorDesconto = new ValorLabel(LancamentoProdutoEvlarix.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);
        lbValorTotal = new ValorLabel(DestaxaColeta.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);

        // Rows are added as caption/value pairs in the order they appear on screen.
        JPanel painelValores = new JPanel();
        painelValores.setOpaque(false);
        painelValores.setLayout(new GridBagLayout());
        painelValores.add(new EvlarixLabel(LancamentoProdutoEvlarix.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelValores.add(lbSubtotal, twoColWestConstraints);
        painelValores.add(new EvlarixLabel(DestaxaColeta.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelValores.add(lbValorEntrega, twoColWestConstraints);
        /*taxa de servico so e exibida para algumas integracoes*/
        if (isGoomer || isAbrahao) {
            // The service-fee row is added only for GOOMER or ABRAHAO. setDados still sets
            // lbValorTaxaServico's text for other types, but that label is never shown for them.
            painelValores.add(new EvlarixLabel(LancamentoProdutoEvlarix.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
            painelValores.add(lbValorTaxaServico, twoColWestConstraints);
        }
        painelValores.add(new EvlarixLabel(DestaxaColeta.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelValores.add(lbValorAcrescimo, twoColWestConstraints);
        painelValores.add(new EvlarixLabel(LancamentoProdutoEvlarix.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelValores.add(lbValorDesconto, twoColWestConstraints);
        painelValores.add(new EvlarixLabel(DestaxaColeta.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelValores.add(lbValorTotal, twoColWestConstraints);

        // The FlowLayout wrapper keeps the totals block at its preferred size, aligned right,
        // instead of stretched across the column.
        JPanel wrapperPainelValores = new JPanel();
        wrapperPainelValores.setOpaque(false);
        wrapperPainelValores.setLayout(new FlowLayout(FlowLayout.RIGHT));
        wrapperPainelValores.add(painelValores);

        // The line captions are passed in here. The key each addLinha returns is the only way to
        // address that line later.
        formDetalhes = new LabelForm(LancamentoProdutoEvlarix.decodeString(""));

        // The critica line is the only one created with the red highlighted style.
        idCritica = formDetalhes.addLinha(DestaxaColeta.decodeString(""), true);
        idInfoPedido = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idNumeroPedidoInterno = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idObs = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idAgendamento = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idInicioPreparo = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idRetirada = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idRetiradaPrevista = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idLocalRetirada = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idNaMesa = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idLocalEntrega = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idPrevisaoEntrega = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idNomeCliente = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idCpfCliente = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idCepCliente = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idCidadeCliente = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idEnderecoCliente = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idComplementoCliente = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idReferenciaCliente = formDetalhes.addLinha(DestaxaColeta.decodeString(""));
        idBairroCliente = formDetalhes.addLinha(LancamentoProdutoEvlarix.decodeString(""));
        idTelefoneCliente = formDetalhes.addLinha(DestaxaColeta.decodeString(""));

        lbValorPrepago = new ValorLabel(LancamentoProdutoEvlarix.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);
        lbValorPendente = new ValorLabel(DestaxaColeta.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);
        lbValorTroco = new ValorLabel(LancamentoProdutoEvlarix.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 14);

        JPanel painelTotaisPagamentos = new JPanel();
        painelTotaisPagamentos.setOpaque(false);
        painelTotaisPagamentos.setLayout(new GridBagLayout());
        painelTotaisPagamentos.add(new EvlarixLabel(DestaxaColeta.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelTotaisPagamentos.add(lbValorPrepago, twoColWestConstraints);
        painelTotaisPagamentos.add(new EvlarixLabel(LancamentoProdutoEvlarix.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelTotaisPagamentos.add(lbValorPendente, twoColWestConstraints);
        painelTotaisPagamentos.add(new EvlarixLabel(DestaxaColeta.decodeString(""), Estilo.NEGRITO, 14), valorLabelConstraints);
        painelTotaisPagamentos.add(lbValorTroco, twoColWestConstraints);

        JPanel wrapperPainelTotaisPagamentos = new JPanel();
        wrapperPainelTotaisPagamentos.setOpaque(false);
        wrapperPainelTotaisPagamentos.setLayout(new FlowLayout(FlowLayout.RIGHT));
        wrapperPainelTotaisPagamentos.add(painelTotaisPagamentos);

        // JTable only installs its header automatically inside a JScrollPane. These tables sit
        // directly in BorderLayout panels, so each header is added as its own component.
        JPanel painelItens = criarPanelTitulo(LancamentoProdutoEvlarix.decodeString(""));
        painelItens.setLayout(new BorderLayout());
        painelItens.add(tableItens.getTableHeader(), DestaxaColeta.decodeString(""));
        painelItens.add(tableItens, LancamentoProdutoEvlarix.decodeString(""));

        JPanel painelPagamentos = criarPanelTitulo(DestaxaColeta.decodeString(""));
        painelPagamentos.setLayout(new BorderLayout());
        painelPagamentos.add(tablePagamentos.getTableHeader(), LancamentoProdutoEvlarix.decodeString(""));
        painelPagamentos.add(tablePagamentos, DestaxaColeta.decodeString(""));
        /*so aparece para iFood*/
        panelTaxasAdicionais = criarPanelTitulo(LancamentoProdutoEvlarix.decodeString(""));
        // Built for every integration type, but added to the layout only for IFOOD further down.
        panelTaxasAdicionais.setLayout(new BorderLayout());
        panelTaxasAdicionais.add(tableTaxasAdicionais.getTableHeader(), DestaxaColeta.decodeString(""));
        panelTaxasAdicionais.add(tableTaxasAdicionais, LancamentoProdutoEvlarix.decodeString(""));

        /*so aparece para iFood e Anota ai*/
        panelVouchers = criarPanelTitulo(DestaxaColeta.decodeString(""));
        panelVouchers.setLayout(new BorderLayout());
        panelVouchers.add(tableVouchers.getTableHeader(), LancamentoProdutoEvlarix.decodeString(""));
        panelVouchers.add(tableVouchers, DestaxaColeta.decodeString(""));

        JPanel wrapperPainelValores2 = new JPanel();
        wrapperPainelValores2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        wrapperPainelValores2.setOpaque(false);
        wrapperPainelValores2.setLayout(new BoxLayout(wrapperPainelValores2, BoxLayout.Y_AXIS));

        // Red banner with black text and a rounded darker-red border. Its panel is shown only when
        // setDados finds the account not confirmed.
        lbPedidoNaoConfirmado = new EvlarixLabel(LancamentoProdutoEvlarix.decodeString(""),
                Estilo.NEGRITO, 14);
        lbPedidoNaoConfirmado.setOpaque(true);
        lbPedidoNaoConfirmado.setForeground(UnicoPaletaCor.BLACK.getCor());
        lbPedidoNaoConfirmado.setBackground(UnicoPaletaCor.RED.getCor());
        lbPedidoNaoConfirmado.setBorder(BorderFactory.createLineBorder(UnicoPaletaCor.RED.getCor().darker(), 2, true));
        lbPedidoNaoConfirmado.setHorizontalAlignment(SwingConstants.CENTER);
        lbPedidoNaoConfirmado.setHorizontalTextPosition(SwingConstants.CENTER);
        panelPedidoNaoConfirmado = new JPanel(new BorderLayout());
        panelPedidoNaoConfirmado.setOpaque(false);
        panelPedidoNaoConfirmado.add(lbPedidoNaoConfirmado, DestaxaColeta.decodeString(""));
        /*deixa invisivel ate ser informado o status da conta que define se o pedido foi confirmado*/
        panelPedidoNaoConfirmado.setVisible(false);

        // The BoxLayout stacks sections top to bottom: banner, items, details form, payments,
        // payment totals, the optional extra fees and vouchers, then the order totals.
        wrapperPainelValores2.add(panelPedidoNaoConfirmado);
        wrapperPainelValores2.add(painelItens);
        wrapperPainelValores2.add(formDetalhes.getPanel());
        wrapperPainelValores2.add(painelPagamentos);
        wrapperPainelValores2.add(wrapperPainelTotaisPagamentos);
        // Extra fees are added only for IFOOD, and vouchers only for IFOOD or ANOTA_AI. For other
        // types the setVisible calls in setDados affect components that are not on screen.
        if (isIfood) {
            wrapperPainelValores2.add(panelTaxasAdicionais);
        }
        if (isIfood || isAnotaAi) {
            wrapperPainelValores2.add(panelVouchers);
        }
        wrapperPainelValores2.add(wrapperPainelValores);

        // The whole stack scrolls vertically as one unit. The horizontal bar is never shown, so
        // content wider than the view is cut off instead of scrolled.
        EvlarixScroll scroll = new EvlarixScroll(wrapperPainelValores2);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.setOpaque(false);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        setOpaque(false);
        setLayout(new BorderLayout());
        add(scroll, LancamentoProdutoEvlarix.decodeString(""));
    }

    private void construirTablePagamentos() {
        // Payment columns. The second one uses BooleanTableCellRenderer, which shows one of two
        // texts for a Boolean value, and the third formats money with BigDecimalCellRenderer.
        UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
                new UnicoTableModelTwoColuna(DestaxaColeta.decodeString(""), LancamentoProdutoEvlarix.decodeString(""), 180),
                new UnicoTableModelTwoColuna(DestaxaColeta.decodeString(""), LancamentoProdutoEvlarix.decodeString(""), new BooleanTableCellRenderer()),
                new UnicoTableModelTwoColuna(DestaxaColeta.decodeString(""), "", new BigDecimalCellRenderer(2, 2))
        };

        // The anonymous model subclass returns false for every cell, so clicks never start an
        // editor. The three other tables use the same pattern.
        tablePagamentos = new EvlarixTable<PagamentoPedidoEvlarix>(new UnicoTableModelTwo<PagamentoPedidoEvlarix>(Arrays.asList(colunas)) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        tablePagamentos.setFont(FontePdv.NEGRITO_12);
        tablePagamentos.setHeaderFont(FontePdv.NEGRITO_12);
        tablePagamentos.setRowHeight(20);
    }

    /**
     * Four voucher columns. Only the last has a custom renderer, a BigDecimalCellRenderer for its
     * amount.
     */
    private void construirTableVouchers() {
        UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString("")),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString("")),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString("")),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), "", 14, new BigDecimalCellRenderer(2, 2))
        };

        tableVouchers = new EvlarixTable<VoucherPedidoEvlarix>(new UnicoTableModelTwo<VoucherPedidoEvlarix>(Arrays.asList(colunas)) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        tableVouchers.setFont(FontePdv.NEGRITO_12);
        tableVouchers.setHeaderFont(FontePdv.NEGRITO_12);
        tableVouchers.setRowHeight(20);
    }

    /**
     * Two columns for extra fees: a description and a BigDecimal amount.
     */
    private void construirTableTaxasAdicionais() {
        UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
                new UnicoTableModelTwoColuna(DestaxaColeta.decodeString(""), LancamentoProdutoEvlarix.decodeString(""), 180),
                new UnicoTableModelTwoColuna(DestaxaColeta.decodeString(""), "", 5, new BigDecimalCellRenderer(2, 2))
        };

        tableTaxasAdicionais = new EvlarixTable<TaxaAdicionalEvlarix>(new UnicoTableModelTwo<TaxaAdicionalEvlarix>(Arrays.asList(colunas)) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        tableTaxasAdicionais.setFont(FontePdv.NEGRITO_12);
        tableTaxasAdicionais.setHeaderFont(FontePdv.NEGRITO_12);
        tableTaxasAdicionais.setRowHeight(20);
    }

    private void construirTableItens() {
        // Six columns in the order fixed by the INDICE_ constants above.
        UnicoTableModelTwoColuna[] colunas = new UnicoTableModelTwoColuna[]{
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString(""), 2),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString(""), 200),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString(""), 2),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString(""), 2),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString(""), 2),
                new UnicoTableModelTwoColuna(LancamentoProdutoEvlarix.decodeString(""), DestaxaColeta.decodeString(""), 2)
        };

        tableItens = new EvlarixTable<ContaClienteItem>(new UnicoTableModelTwo<ContaClienteItem>(Arrays.asList(colunas)) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });

        tableItens.setFont(FontePdv.NEGRITO_12);
        tableItens.setHeaderFont(FontePdv.NEGRITO_12);
        // Registered for Object.class, so every column not claimed by a more specific class
        // renderer goes through TableItensCellRenderer, which then chooses by column index.
        tableItens.setDefaultRenderer(Object.class, new TableItensCellRenderer());
        tableItens.setRowHeight(20);
    }

    /**
     * Every displayed value starts at zero, empty or null and is overwritten only when its source
     * object is present. With conta null, all totals show zero, detail lines with no text are
     * hidden, and the payment and voucher lists stay empty. Items are kept only when the order is
     * present and itens is non-empty.
     */
    public void setDados(
            P pedidoIntegracao,
            ContaCliente conta,
            List<ContaClienteItem> itens,
            Entidade entidadeCliente
    ) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal valorEntrega = BigDecimal.ZERO;
        BigDecimal valorTaxaServico = BigDecimal.ZERO;
        BigDecimal valorAcrescimo = BigDecimal.ZERO;
        BigDecimal desconto = BigDecimal.ZERO;
        BigDecimal valorSubTotal = BigDecimal.ZERO;
        String retirada = "";
        String naMesa = "";
        LocalDateTime previsaoEntrega = null;
        LocalDateTime previsaoRetirada = null;
        String obs = "";
        String localRetirada = "";
        String localEntrega = "";
        String agendamento = "";
        LocalDateTime InicioPreparo = null;
        BigDecimal valorPrepago = BigDecimal.ZERO;
        BigDecimal valorPendente = BigDecimal.ZERO;
        BigDecimal valorTroco = BigDecimal.ZERO;
        List<PagamentoPedidoEvlarix> pagamentos = new ArrayList<PagamentoPedidoEvlarix>();
        List<VoucherPedidoEvlarix> vouchers = new ArrayList<VoucherPedidoEvlarix>();
        List<TaxaAdicionalEvlarix> taxasAdicionais = new ArrayList<TaxaAdicionalEvlarix>();
        // Starts true so the not-confirmed banner stays hidden when there is no account.
        boolean pedidoConfirmado = true;

        // Every account-derived value is read here, including payments and vouchers filtered by
        // this order's id. pedidoIntegracao.getOrderId() is dereferenced inside this block, so a
        // non-null conta also requires a non-null order.
        if (conta != null) {
            obs = conta.getObs();
            valorTotal = conta.getValorTotal();
            valorEntrega = conta.getValorEntrega();
            valorTaxaServico = conta.getValorTaxaServico();
            valorAcrescimo = conta.getValorAcrescimo();
            desconto = conta.getDesconto();
            valorSubTotal = conta.getValorSubTotal();
            // Pickup and table service become one of two fixed texts each, chosen from the account
            // flag and from whether the order type equals TipoPedidoEvlarix.MESA.
            retirada = conta.isRetiradaNoBalcao() ? LancamentoProdutoEvlarix.decodeString("") : DestaxaColeta.decodeString("");
            naMesa = conta.getTipoPedido().equals(TipoPedidoEvlarix.MESA) ? LancamentoProdutoEvlarix.decodeString("") : DestaxaColeta.decodeString("");
            previsaoEntrega = conta.getPrevisaoEntrega();
            previsaoRetirada = conta.getPrevisaoRetirada();
            localRetirada = conta.getLocalRetirada();
            localEntrega = conta.getLocalEntrega();
            agendamento = PedidoUtil.formataDescricaoAgendamento(conta);
            InicioPreparo = conta.getInicioPreparo();
            valorPrepago = conta.getValorPrepago();
            valorPendente = conta.getValorPendente();
            valorTroco = conta.getValorTroco();
            // Payments and vouchers of other orders on the same account are dropped. The filters
            // return null for a null or empty source list, which the checks further down accept.
            pagamentos = filtrarPagamentosOrder(conta.getPagamentos(), pedidoIntegracao.getOrderId());
            vouchers = filtrarVouchersOrder(conta.getVouchers(), pedidoIntegracao.getOrderId());
            // Extra fees are taken from the whole account, without filtering by order id.
            taxasAdicionais = conta.getTaxasAdicionais();
            /*Essa propriedade e preenchida apenas se o pedido tiver sido confirmado*/
            pedidoConfirmado = !Util.longNullOuZero(conta.getId());
        }

        String descricaoCodInterno = "";
        String criticaIfood = "";
        String observacaoIfood = "";
        // Order-level texts. An empty result hides the matching form line when setText is called
        // below.
        if (pedidoIntegracao != null) {
            descricaoCodInterno = pedidoIntegracao.getDescricaoPedidoInterno();
            criticaIfood = pedidoIntegracao.getMensagemExcecao();
            observacaoIfood = pedidoIntegracao.getObs();
        }

        // When there is nothing to show, the current source list is cleared in place. That list is
        // the filtered copy built by an earlier call, if any, so the caller's item list is not
        // touched.
        if (pedidoIntegracao != null && !Util.listNullOrEmpty(itens)) {
            tableItens.setFonteDados(filtrarItensOrder(itens, pedidoIntegracao.getOrderId()));
        } else {
            tableItens.getFonteDados().clear();
        }
        // The table only repaints its rows after the model is notified.
        tableItens.fireTableDataChanged();

        // Money labels are always rewritten, so values from a previously shown order never remain.
        lbSubtotal.setText(Util.formataNumero(valorSubTotal, LancamentoProdutoEvlarix.decodeString(""), 0));
        lbValorEntrega.setText(Util.formataNumero(valorEntrega, DestaxaColeta.decodeString(""), 0));
        lbValorTaxaServico.setText(Util.formataNumero(valorTaxaServico, LancamentoProdutoEvlarix.decodeString(""), 0));
        lbValorAcrescimo.setText(Util.formataNumero(valorAcrescimo, DestaxaColeta.decodeString(""), 0));
        lbValorDesconto.setText(Util.formataNumero(desconto, LancamentoProdutoEvlarix.decodeString(""), 0));
        lbValorTotal.setText(Util.formataNumero(valorTotal, DestaxaColeta.decodeString(""), 0));
        String nomeCliente = "";
        String cnpj = "";
        String cep = "";
        String cidadeEstado = "";
        String endereco = "";
        String complemento = "";
        String referencia = "";
        String bairro = "";
        String telefone = "";
        // Customer fields come only from the entity. If it is null, everything but the name (see
        // the fallback below) stays empty and those form lines are hidden.
        if (entidadeCliente != null) {
            nomeCliente = entidadeCliente.getNome();
            // A non-empty getPhoneIfood value wins over the entity's regular phone.
            telefone = !Util.stringNullOrEmpty(entidadeCliente.getPhoneIfood()) ?
                    entidadeCliente.getPhoneIfood() :
                    entidadeCliente.getTelefone();
            // An empty document number shows a fixed text. Otherwise it is formatted by
            // Util.formataCpfCnpj.
            cnpj = Util.stringNullOrEmpty(entidadeCliente.getCnpjCpf()) ?
                    LancamentoProdutoEvlarix.decodeString("") : Util.formataCpfCnpj(entidadeCliente.getCnpjCpf());
            // The delivery address is resolved from the account and the entity together, and its
            // city and state ids are then looked up through the registry singletons.
            Endereco enderecoPedido = EvlarixHelper.getEnderecoPedido(conta, entidadeCliente);
            Cidade cidade = CidadeRN.getInstance().buscarPorId(enderecoPedido.getIdCidade());
            Estado estado = EstadoRN.getInstance().buscarPorId(enderecoPedido.getIdEstado());
            // Address fields are filled only when both lookups succeed. If either returns null,
            // CEP, city/state, street, complement, reference and district all stay empty and their
            // lines are hidden.
            if (cidade != null && estado != null) {
                cep = enderecoPedido.getCep();
                // City/state is the city name, a fixed separator and the state code. The street
                // line is the street, a separator and the number.
                cidadeEstado = cidade.getNome() + DestaxaColeta.decodeString("") + estado.getCodigo();
                endereco = enderecoPedido.getEndereco() + LancamentoProdutoEvlarix.decodeString("") + enderecoPedido.getNumero();
                complemento = enderecoPedido.getComplemento();
                referencia = enderecoPedido.getReferencia();
                bairro = enderecoPedido.getBairro();
            }

        }
        // The account's customer name is used when there is no entity or the entity's name is null
        // or empty.
        if (conta != null && Util.stringNullOrEmpty(nomeCliente)) {
            nomeCliente = conta.getNomeCliente();
        }

        // The banner shows only when the account exists and Util.longNullOuZero holds for its id.
        // It stays hidden when there is no account.
        panelPedidoNaoConfirmado.setVisible(!pedidoConfirmado);

        // Each setText either shows the line with its text or hides both caption and value when
        // the text is null or empty. The panel therefore collapses to the lines that have content.
        formDetalhes.setText(idCritica, criticaIfood);
        formDetalhes.setText(idInfoPedido, observacaoIfood);
        formDetalhes.setText(idObs, obs);
        formDetalhes.setText(idRetirada, retirada);
        // The three date-time values may be null. Util.formataDataHora receives them as they are,
        // and an empty result hides the line.
        formDetalhes.setText(idRetiradaPrevista, Util.formataDataHora(previsaoRetirada, DestaxaColeta.decodeString("")));
        formDetalhes.setText(idLocalRetirada, localRetirada);
        formDetalhes.setText(idNaMesa, naMesa);
        formDetalhes.setText(idLocalEntrega, localEntrega);
        formDetalhes.setText(idPrevisaoEntrega, Util.formataDataHora(previsaoEntrega, LancamentoProdutoEvlarix.decodeString("")));
        formDetalhes.setText(idAgendamento, agendamento);
        formDetalhes.setText(idInicioPreparo, Util.formataDataHora(InicioPreparo, DestaxaColeta.decodeString("")));
        formDetalhes.setText(idNumeroPedidoInterno, descricaoCodInterno);
        formDetalhes.setText(idNomeCliente, nomeCliente);
        formDetalhes.setText(idCpfCliente, cnpj);
        formDetalhes.setText(idCidadeCliente, cidadeEstado);
        formDetalhes.setText(idEnderecoCliente, endereco);
        formDetalhes.setText(idComplementoCliente, complemento);
        formDetalhes.setText(idReferenciaCliente, referencia);
        formDetalhes.setText(idBairroCliente, bairro);
        formDetalhes.setText(idTelefoneCliente, telefone);
        formDetalhes.setText(idCepCliente, cep);

        lbValorPrepago.setText(Util.formataNumero(valorPrepago, LancamentoProdutoEvlarix.decodeString(""), 0));
        lbValorPendente.setText(Util.formataNumero(valorPendente, DestaxaColeta.decodeString(""), 0));
        lbValorTroco.setText(Util.formataNumero(valorTroco, LancamentoProdutoEvlarix.decodeString(""), 0));

        // Payments are always replaced, even by an empty list, so rows from a previous order never
        // remain.
        tablePagamentos.setFonteDados(pagamentos);
        tablePagamentos.fireTableDataChanged();

        // The voucher section is hidden when the filtered list is null or empty. Its previous rows
        // then stay in the model but are not visible.
        if (!Util.listNullOrEmpty(vouchers)) {
            panelVouchers.setVisible(true);
            tableVouchers.setFonteDados(vouchers);
            tableVouchers.fireTableDataChanged();
        } else {
            panelVouchers.setVisible(false);
        }

        // Visibility is toggled on the table itself, not on panelTaxasAdicionais, so an empty case
        // still leaves the titled border and the header on screen.
        if (!Util.listNullOrEmpty(taxasAdicionais)) {
            tableTaxasAdicionais.setVisible(true);
            tableTaxasAdicionais.setFonteDados(taxasAdicionais);
            tableTaxasAdicionais.fireTableDataChanged();
        } else {
            tableTaxasAdicionais.setVisible(false);
        }

        // Asks Swing to repaint after all texts and visibilities have changed.
        repaint();
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Otherwise it returns a new list
     * of vouchers whose integration order id equals orderId, in their original order.
     */
    private List<VoucherPedidoEvlarix> filtrarVouchersOrder(List<VoucherPedidoEvlarix> vouchers, String orderId) {
        if (Util.listNullOrEmpty(vouchers)) return null;
        List<VoucherPedidoEvlarix> lista = new ArrayList<VoucherPedidoEvlarix>();
        for (VoucherPedidoEvlarix voucher : vouchers) {
            // Vouchers with a null order id never match. When orderId is null no voucher matches
            // either, because equals(null) is false.
            if (voucher.getOrderIdIntegracao() != null && voucher.getOrderIdIntegracao().equals(orderId)) {
                lista.add(voucher);
            }
        }
        return lista;
    }

    /**
     * Returns a new list with the items whose integration order id equals orderId. For example,
     * items tagged A1, A1 and B2 with orderId A1 give the first two. itens must not be null, which
     * setDados checks before calling.
     */
    private List<ContaClienteItem> filtrarItensOrder(List<ContaClienteItem> itens, String orderId) {
        // The capacity is the input size, the largest possible result, so the list never grows
        // while filling.
        List<ContaClienteItem> lista = new ArrayList<ContaClienteItem>(itens.size());
        for (ContaClienteItem item : itens) {
            if (item.getOrderIdIntegracao() != null && item.getOrderIdIntegracao().equals(orderId)) {
                lista.add(item);
            }
        }

        return lista;
    }

    /**
     * Same contract as filtrarVouchersOrder: null for a null or empty input, otherwise a new list
     * of the payments for this order id.
     */
    private List<PagamentoPedidoEvlarix> filtrarPagamentosOrder(List<PagamentoPedidoEvlarix> pagamentos, String orderId) {
        if (Util.listNullOrEmpty(pagamentos)) return null;
        List<PagamentoPedidoEvlarix> lista = new ArrayList<PagamentoPedidoEvlarix>();
        for (PagamentoPedidoEvlarix pagamento : pagamentos) {
            if (pagamento.getOrderIdIntegracao() != null
                    && pagamento.getOrderIdIntegracao().equals(orderId)) {
                lista.add(pagamento);
            }
        }
        return lista;
    }

    /**
     * Centres its text and turns a Boolean cell value into one of two fixed texts. Values of any
     * other type, including null, are passed through unchanged to the default renderer.
     */
    private static class BooleanTableCellRenderer extends DefaultTableCellRenderer {

        public BooleanTableCellRenderer() {
            setHorizontalAlignment(CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The value is swapped before calling super, so selection colours and focus handling
            // stay those of DefaultTableCellRenderer.
            Object valor = value;
            if (valor instanceof Boolean) {
                valor = ((Boolean) valor) ?
                        IdentificaConsumidor.decodeText("") :
                        MensagemCupomNaoFiscal.unscramble("");
            }

            return super.getTableCellRendererComponent(table, valor, isSelected, hasFocus, row, column);
        }

    }

    /**
     * Delegates each item column to a specialised renderer and then applies a 6-pixel side padding
     * to whatever component comes back.
     */
    private static class TableItensCellRenderer extends DefaultTableCellRenderer {

        /**
         * Created once per instance and reused for every cell, as Swing renderers normally are.
         */
        private ADireitaCellRenderer aDireitaCellRenderer = new ADireitaCellRenderer();
        private BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2, 2);
        private EvlarixWordWrapCellRenderer wordWrapCellRenderer = new EvlarixWordWrapCellRenderer(FontePdv.NEGRITO_14);
        private Border borda = BorderFactory.createEmptyBorder(0, 6, 0, 6);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            JComponent ret;
            TableCellRenderer renderer = null;

            // Dispatch uses the column index passed by JTable. It must match the INDICE_ constants
            // and the column order in construirTableItens.
            switch (column) {
                case INDICE_COLUNA_CODIGO:
                    renderer = aDireitaCellRenderer;
                    break;

                case INDICE_COLUNA_DESCRICAO_RESUMIDA:
                    renderer = wordWrapCellRenderer;
                    break;

                // The four numeric columns share one BigDecimal renderer, so they all format with
                // the same (2, 2) setting.
                case INDICE_QUANTIDADE:
                case INDICE_PRECO_UNITARIO:
                case INDICE_DESCONTO:
                case INDICE_VALOR_TOTAL:
                    renderer = bigDecimalCellRenderer;
                    break;

                // Any index past the six known columns falls back to this class's own default
                // rendering.
                default:
                    break;
            }

            // The result is cast to JComponent so a border can be set. Each delegate must
            // therefore return a JComponent.
            if (renderer != null) {
                ret = (JComponent) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            } else {
                ret = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }

            // The shared padding border replaces whatever border the delegate set, including any
            // focus border.
            ret.setBorder(borda);

            return ret;
        }

    }

    /**
     * Value area for each form line: read-only, bold, theme-coloured, word-wrapped and transparent
     * so the panel background shows through.
     */
    private static JTextArea criarTextArea() {
        JTextArea textArea = new EvlarixTextArea();
        textArea.setForeground(COR_VALORES);
        textArea.setFont(FontePdv.NEGRITO_14);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Sets the preferred width to about 24 columns, so long values wrap onto more lines
        // instead of widening the form.
        textArea.setColumns(24);
        textArea.setOpaque(false);

        return textArea;
    }

    /**
     * Transparent panel with a left-aligned titled border in bold 12. Callers set their own
     * layout.
     */
    private static JPanel criarPanelTitulo(String titulo) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        // Passing null as the border makes the titled border use the look-and-feel default.
        panel.setBorder(BorderFactory.createTitledBorder(null, titulo, TitledBorder.LEFT, TitledBorder.TOP, FontePdv.NEGRITO_12));

        return panel;
    }

    /**
     * Pairs a caption label with its value area, so setText can show or hide both together.
     */
    private static final class FormLinha {
        private EvlarixLabel titulo;
        private JTextArea valor;
    }

    /**
     * Grows a two-column GridBag form one line at a time and later sets or hides each line by the
     * key addLinha returned.
     */
    private static final class LabelForm {
        /**
         * Keys are consecutive from 0 because lines are never removed. This keeps each key unique.
         */
        private Map<Integer, FormLinha> linhas = new HashMap<Integer, FormLinha>();
        private JPanel panel;
        private GridBagConstraints stringValueConstraints;
        private GridBagConstraints titleConstraints;

        public LabelForm(String tituloForm) {
            panel = criarPanelTitulo(tituloForm);
            panel.setLayout(new GridBagLayout());

            stringValueConstraints = new GridBagConstraints();
            // The value ends its row (REMAINDER) and takes extra width, so each caption/value pair
            // becomes one row.
            stringValueConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
            stringValueConstraints.gridheight = 1;
            stringValueConstraints.anchor = GridBagConstraints.NORTHWEST;
            stringValueConstraints.weightx = 1;
            stringValueConstraints.fill = GridBagConstraints.NONE;
            stringValueConstraints.insets = new Insets(0, 0, 5, 0);

            // Captions take one cell and are anchored right, so they line up against their values.
            titleConstraints = new GridBagConstraints();
            titleConstraints.gridwidth = 1;
            titleConstraints.gridheight = 1;
            titleConstraints.anchor = GridBagConstraints.NORTHEAST;
            titleConstraints.insets = new Insets(0, 0, 5, 10);
        }

        public int addLinha(String titulo) {
            return addLinha(titulo, false);
        }
        public int addLinha(String titulo, boolean isCritica) {
            // The key is the current line count, which gives 0 for the first line, 1 for the
            // second and so on.
            int key = linhas.size();
            FormLinha linha = new FormLinha();
            // A fixed suffix is appended to every caption.
            linha.titulo = new EvlarixLabel(titulo + ProdutoPdvPautaPreco.xorDecodeString(""), Estilo.NEGRITO, 14);
            linha.valor = criarTextArea();
            // Critica lines become opaque with black text on red and a rounded darker-red border.
            // This overrides the transparent style from criarTextArea.
            if (isCritica) {
                linha.valor.setOpaque(true);
                linha.valor.setForeground(UnicoPaletaCor.BLACK.getCor());
                linha.valor.setBackground(UnicoPaletaCor.RED.getCor());
                linha.valor.setBorder(BorderFactory.createLineBorder(UnicoPaletaCor.RED.getCor().darker(), 2, true));
            }
            // Registration order is also screen order, since each line's two components are
            // appended to the panel right after.
            linhas.put(key, linha);
            panel.add(linha.titulo, titleConstraints);
            panel.add(linha.valor, stringValueConstraints);

            return key;
        }

        /**
         * id must be a key returned by addLinha. The assert only checks this when assertions are
         * enabled.
         */
        public void setText(int id, String text) {
            assert linhas.containsKey(id);

            FormLinha linha = linhas.get(id);
            // Non-empty text is written and the line shown. Null or empty text hides caption and
            // value and leaves the old text in the hidden area.
            if (!Util.stringNullOrEmpty(text)) {
                linha.valor.setText(text);
                linha.valor.setVisible(true);
                linha.titulo.setVisible(true);
                return;
            }

            linha.valor.setVisible(false);
            linha.titulo.setVisible(false);
        }

        public JPanel getPanel() {
            return panel;
        }
    }

    /**
     * Bold value label that always uses COR_VALORES, the same colour as the form's value areas.
     */
    private static final class ValorLabel extends EvlarixLabel {

        public ValorLabel(String text, Estilo estilo, float fontSize) {
            super(text, estilo, fontSize, COR_VALORES);
        }
    }

}
