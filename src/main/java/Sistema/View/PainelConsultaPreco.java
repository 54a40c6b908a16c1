/*
 * Shows the details of one product in a point-of-sale price lookup: code, names, unit, tax, price,
 * optional stock balances, weighed value, variation, address, a combo-promotion slogan and a table
 * of price lists. The constructor reads feature and configuration flags once, builds the form and
 * registers the panel as the scale listener. escreveProduto then fills the fields for the chosen
 * product and stores it in the produto field, which the stock lookup and setPeso read later.
 * Price-list rows live in listaProdutoPautaPreco, which the inner table model reads directly, so
 * the list is filled first and fireTableDataChanged is called afterwards.
 */
package Sistema.View;

import Sistema.Componentes.FormPanelSimples;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Componentes.TextDisplay;
import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.PromocaoKit;
import Sistema.Periferico.Balanca.BalancaWrapper;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.EstoqueUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Promocoes.Combinacao.CarregaPromocaoKit;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.SloganPromocaoKit;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import evdemex.AparenciaEvdeMex;
import evdemex.dto.pdv.SaldoEstoqueRequest;

public class PainelConsultaPreco
        extends RoundedPanel
        implements UnicoBalancaListener {

    /**
     * Shared controller used for session, configuration, operation context, log and messages.
     */
    private final static PdvControl PC = PdvControl.getPdvControl();

    /**
     * These flags are set once in the constructor and never changed afterwards; they decide which
     * fields and table rows escreveProduto fills.
     */
    private boolean exibeSaldoEstoque;
    private boolean todoProdutoBalancaPesavel;
    private boolean identificaPautaPreco;
    private boolean atacarejo;
    private boolean pautaPrecoCadastro;

    /**
     * Product last passed to escreveProduto; it is null until then, and setPeso ignores scale
     * readings while it is null.
     */
    private transient ProdutoPdv produto;
    /**
     * Rows of the price-list table; ProdutoPautaPrecoModelo reads this list directly, so changes
     * show only after fireTableDataChanged.
     */
    private List<ProdutoPautaPreco> listaProdutoPautaPreco = new ArrayList<>();

    private JTextField textCodigo;
    private JTextField textNome;
    private JTextField textNomePdv;
    private JTextField textEndereco;
    private JTextField textEstoque;
    private JTextField textPeso;
    private JTextField textPreco;
    private JTextField textPrecoPeso;
    private JTextField textSaldoPrevisto;
    private JTextField textTributacao;
    private JTextField textUnidade;
    private JTextField textVariacao;
    private JTextArea textPromocaoCombo;
    private JScrollPane scrollProdutoPautaPreco;
    private Tabela tabelaProdutoPautapreco;
    private FormPanelSimples formPanel;

    public PainelConsultaPreco(BalancaWrapper balancaWrapper) {
        // Atacarejo needs both the ATACAREJO feature and a branch that does not disable it.
        atacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
                && !PC.getSessao().getFilial().isDesabilitarAtacarejo();
        pautaPrecoCadastro = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO);
        exibeSaldoEstoque = PC.getConfiguracao().getInt(CarteiraDigitalManager.decodeString("")) == 1;
        todoProdutoBalancaPesavel = PC.getConfiguracao()
                .getInt(ElginTefResult.decodeResultText("")) == 1;

        identificaPautaPreco = PC.getConfiguracao()
                .getInt(CarteiraDigitalManager.decodeString("")) == 1;

        // initComponents must run before the setVisibleComponent calls below, because they use the
        // fields it creates.
        initComponents();
        // The fixed price field is hidden when price lists are identified, since the table then
        // carries the price; weight, variation, address, promotion and the table start hidden
        // until escreveProduto decides.
        formPanel.setVisibleComponent(textPreco, !identificaPautaPreco);
        formPanel.setVisibleComponent(textEstoque, exibeSaldoEstoque);
        formPanel.setVisibleComponent(textSaldoPrevisto, exibeSaldoEstoque);
        formPanel.setVisibleComponent(textPrecoPeso, false);
        formPanel.setVisibleComponent(textPeso, false);
        formPanel.setVisibleComponent(textVariacao, false);
        formPanel.setVisibleComponent(textEndereco, false);
        formPanel.setVisibleComponent(textPromocaoCombo, false);

        scrollProdutoPautaPreco.setVisible(false);

        // Registering this panel makes it the target of the UnicoBalancaListener callbacks at the
        // end of the class.
        balancaWrapper.setListener(this);
    }

    /**
     * Looks up a kit promotion by product code and family; the slogan area is hidden first and
     * shown again only if a promotion exists and its slogan is not empty, so a product without a
     * promotion never leaves the previous slogan visible.
     */
    private void escrevePromocaoCombo(ProdutoPdv produtoPdv) {

        PromocaoKit promocao;
        PromocaoKit promo = promocao = new CarregaPromocaoKit()
                .getPromocao(produtoPdv.getCodigo(), "", produtoPdv.getFamilia());
        formPanel.setVisibleComponent(textPromocaoCombo, false);

        if (promo != null) {
            // The slogan is built for the session branch from the promotion id, the unit and the
            // original price.
            String promocaoCombo = new SloganPromocaoKit(PC.getSessao().getIdFilial())
                    .getSlogan(promocao.getId(), produtoPdv.getUnidade(), produtoPdv.getPrecoOriginal());
            if (!promocaoCombo.isEmpty()) {
                textPromocaoCombo.setText(promocaoCombo);
                formPanel.setVisibleComponent(textPromocaoCombo, true);
            }
        }
    }

    /**
     * Needs a non-null product; it is stored before anything else because exibeSaldoEstoqueProduto
     * and setPeso read the field rather than a parameter.
     */
    public void escreveProduto(ProdutoPdv produtoPdv) {

        produto = produtoPdv;
        textCodigo.setText(produtoPdv.getCodigo());
        textNome.setText(produtoPdv.getNome());
        textNomePdv.setText(produtoPdv.getNomePdv());
        textUnidade.setText(produtoPdv.getUnidade());
        textTributacao.setText(produtoPdv.getTributacao().getTributacaoIcms());
        // The price is formatted with the product's own number of price decimals through
        // formataValor.
        textPreco.setText(
                formataValor(produtoPdv.getPrecoPautaSemComDesconto(), produtoPdv.getCasasDecimaisPreco()));

        textEndereco.setText(produtoPdv.getEndereco());

        // The address row is shown only when the address is neither null nor empty.
        boolean mostrarEndereco = !Util.stringNullOrEmpty(produtoPdv.getEndereco());
        formPanel.setVisibleComponent(textEndereco, mostrarEndereco);

        boolean balancaVisivel = false;
        if (produtoPdv.isPesavel() || todoProdutoBalancaPesavel) {
            balancaVisivel = true;
            textPeso.setText(formataValor(BigDecimal.ZERO, 3));
            textPrecoPeso.setText(formataValor(BigDecimal.ZERO, 2));
        }
        formPanel.setVisibleComponent(textPeso, balancaVisivel);
        formPanel.setVisibleComponent(textPrecoPeso, balancaVisivel);

        //Mostrar variacao somente + um produto possue
        if (produtoPdv.getVariacao() != 0) {
            // A variation code of 0 means no variation; a non-zero code is shown only if
            // VariacaoRN finds it for this product, otherwise the row stays hidden.
            Variacao comp = VariacaoRN.getInstance()
                    .buscaVariacaoPorCodigoProdutoCodigo(produtoPdv.getCodigo(), produtoPdv.getVariacao());

            if (comp != null) {
                formPanel.setVisibleComponent(textVariacao, true);
                textVariacao.setText(comp.getDescricao());
            } else {
                formPanel.setVisibleComponent(textVariacao, false);
            }
        } else {
            formPanel.setVisibleComponent(textVariacao, false);
        }

        // Stock balances are queried only when the stock fields were made visible in the
        // constructor.
        if (exibeSaldoEstoque) {
            exibeSaldoEstoqueProduto();
        }

        escrevePromocaoCombo(produtoPdv);

        // The table is rebuilt from scratch: an empty list, a first row with the product's own
        // price and no pauta id, then the extra price lists; adicionarPautasPreco also rewrites
        // this first row's price.
        if (identificaPautaPreco || atacarejo) {
            getListaProdutoPautaPreco().clear();
            ProdutoPautaPreco pautaPrecoNormal = new ProdutoPautaPreco();
            pautaPrecoNormal.setNomePauta(ElginTefResult.decodeResultText(""));
            pautaPrecoNormal.setPreco(produtoPdv.getPrecoPautaSemComDesconto());

            getListaProdutoPautaPreco().add(pautaPrecoNormal);
            adicionarPautasPreco(produtoPdv);
            ((ProdutoPautaPrecoModelo) tabelaProdutoPautapreco.getModel()).fireTableDataChanged();
            scrollProdutoPautaPreco.setVisible(true);
        }
    }

    /**
     * With PAUTA_PRECO_CADASTRO the rows come from the registered product and family price lists;
     * otherwise the product's four fixed price lists are used, but only when the conversion factor
     * equals one (compareTo, so 1.000 also counts); any other factor leaves only the first row.
     * Each row's price and quantity are then recomputed.
     */
    private void adicionarPautasPreco(ProdutoPdv produtoPdv) {
        if (pautaPrecoCadastro) {
            adicionarPautasCadastradas(produtoPdv);
        } else if (produtoPdv.getFatorConversao().compareTo(BigDecimal.ONE) == 0) {
            adicionarPautasProduto(produtoPdv);
        }

        // The operation context's current price list is saved here and restored after the loop,
        // because the loop switches it for each row.
        Long pauta = PC.getOperacaoContexto().getPautaPrecos();
        for (ProdutoPautaPreco item : getListaProdutoPautaPreco()) {
            // Rows without a pauta id, such as the first row added by escreveProduto, use the
            // PAUTA_PRECOS_NAO_IDENTIFICADA context.
            if (item.getIdPauta() == null) {
                PC.getOperacaoContexto().setPautaPrecos(OperacaoContexto.PAUTA_PRECOS_NAO_IDENTIFICADA);
            } else {
                PC.getOperacaoContexto().setPautaPrecos(item.getIdPauta());
            }

            // The product is looked up again after the context change, and its discounted price
            // replaces the row's price, overwriting the price the row was built with.
            ProdutoPdv prod = ProdutoPdv.getProduto(produtoPdv.getCodigo(),
                    produtoPdv.getProdUnico(), produtoPdv.getEmbalagem());
            BigDecimal preco = prod.getPrecoComDesconto();
            BigDecimal qtde = item.getQuantidade();
            // A null price or quantity becomes zero before scaling.
            preco = preco == null ? BigDecimal.ZERO : preco;
            qtde = qtde == null ? BigDecimal.ZERO : qtde;

            // Both values are truncated, not rounded: with 2 price decimals 4.999 becomes 4.99,
            // and with 3 unit decimals a quantity of 2.5 becomes 2.500.
            preco = preco.setScale(produtoPdv.getCasasDecimaisPreco(), BigDecimal.ROUND_DOWN);
            qtde = qtde.setScale(produtoPdv.getCasasDecimaisUnidade(), BigDecimal.ROUND_DOWN);

            item.setPreco(preco);
            item.setQuantidade(qtde);
        }
        //Retorna o últime codigo da pauta.
        PC.getOperacaoContexto().setPautaPrecos(pauta);
    }

    /**
     * A product row keeps its own quantity unless it is zero; then the quantity of the family row
     * with the same pauta id is copied in. Example: a product row for pauta 2 with quantity 0 and
     * a family row for pauta 2 with quantity 6 ends with 6, while a product quantity of 3 stays 3.
     * All product rows are appended, matched or not.
     */
    private void adicionarPautasCadastradas(ProdutoPdv produtoPdv) {
        final List<FamiliaProdutoPautaPreco> pautasFamilia = FamiliaProdutoPautaPrecoRN
                .getInstance()
                .buscarListaPorIdFamilia(produtoPdv.getIdFamilial());

        final List<ProdutoPautaPreco> pautasProduto = ProdutoPautaPrecoRN
                .getInstance()
                .buscarListaPorIdProdutoFilialParaPDV(produtoPdv.getId(),
                        PC.getSessao().getFilial().getId());

        for (ProdutoPautaPreco pautaProduto : pautasProduto) {
            // With no family rows nothing can be matched, so every product row keeps its own
            // quantity.
            if (pautasFamilia.isEmpty()){
                continue;
            }
            
            if (pautaProduto.getQuantidade().compareTo(BigDecimal.ZERO) != 0) {
                continue;
            }

            FamiliaProdutoPautaPreco pautaFamilia = pautasFamilia.stream()
                    .filter(p -> p.getIdPauta().equals(pautaProduto.getIdPauta()))
                    .findFirst()
                    .orElse(null);

            if (pautaFamilia != null) {
                pautaProduto.setQuantidade(pautaFamilia.getQuantidade());
            }
        }

        getListaProdutoPautaPreco().addAll(pautasProduto);
    }

    /**
     * Builds one row per price list active for this PDV session, taking price and quantity from
     * the product fields numbered 1 to 4 by the pauta id; pautas with any other id get no row. The
     * family is looked up once and may be null.
     */
    private void adicionarPautasProduto(ProdutoPdv produtoPdv) {
        FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produtoPdv.getIdFamilial());

        List<PautaPreco> pautas = PautaPreco.getInstance().getPautasAtivadasParaOPDV(PC.getSessao());
        for (PautaPreco p : pautas) {
            BigDecimal preco;
            BigDecimal quantidade;
            if (p.getId().longValue() == 1) {
                preco = produtoPdv.getPrecoPauta1();
                quantidade = getQuantidadePauta(produtoPdv.getQuantidadePauta1(),
                        familia, FamiliaProduto::getQuantidadePauta1);
            } else if (p.getId().longValue() == 2) {
                preco = produtoPdv.getPrecoPauta2();
                quantidade = getQuantidadePauta(produtoPdv.getQuantidadePauta2(),
                        familia, FamiliaProduto::getQuantidadePauta2);
            } else if (p.getId().longValue() == 3) {
                preco = produtoPdv.getPrecoPauta3();
                quantidade = getQuantidadePauta(produtoPdv.getQuantidadePauta3(),
                        familia, FamiliaProduto::getQuantidadePauta3);
            } else if (p.getId().longValue() == 4) {
                preco = produtoPdv.getPrecoPauta4();
                quantidade = getQuantidadePauta(produtoPdv.getQuantidadePauta4(),
                        familia, FamiliaProduto::getQuantidadePauta4);
            } else {
                continue;
            }

            ProdutoPautaPreco produtoPautaPreco = new ProdutoPautaPreco();
            produtoPautaPreco.setNomePauta(p.getNome());
            produtoPautaPreco.setPreco(preco);
            produtoPautaPreco.setQuantidade(quantidade);
            produtoPautaPreco.setIdPauta(p.getId());
            getListaProdutoPautaPreco().add(produtoPautaPreco);
        }
    }

    /**
     * The product quantity wins when it is above zero; otherwise the family value from f is used,
     * or zero when there is no family. Example: product 0 and family 12 give 12, product 5 gives
     * 5. The family value may itself be null, which adicionarPautasPreco later turns into zero.
     */
    private BigDecimal getQuantidadePauta(BigDecimal quantidadePauta, FamiliaProduto familia,
            Function<FamiliaProduto, BigDecimal> f) {
        if (quantidadePauta.compareTo(BigDecimal.ZERO) > 0) {
            return quantidadePauta;
        }
        if (familia != null) {
            return f.apply(familia);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Reads the balances for the stored produto field, so it depends on escreveProduto having set
     * it first.
     */
    private void exibeSaldoEstoqueProduto() {
        SaldoEstoqueRequest saldoRequest = new SaldoEstoqueRequest();
        saldoRequest.setCodigoProduto(produto.getCodigo());
        saldoRequest.setVariacao(produto.getVariacao());
        // When this configuration value is 0 the request is narrowed to the session branch and the
        // user's stock location; otherwise those filters stay unset.
        if (PC.getConfiguracao().getInt(CarteiraDigitalManager.decodeString("")) == 0) {
            saldoRequest.setIdFilial(PC.getSessao().getIdFilial());
            saldoRequest.setIdLocalEstoque(PC.getUsuario().getIdLocalEstoque());
        }

        // Two lookups on the same request: the current balance and the projected balance.
        BigDecimal saldoAtual = EstoqueUtil.getInstance().getSaldo(EnumFormaBloqueioEstoque.POR_SALDO_ATUAL, saldoRequest);
        BigDecimal saldoPrevisto = EstoqueUtil.getInstance().getSaldo(EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO, saldoRequest);
        // If either balance is missing, both fields get fixed texts and the variation popup is not
        // opened.
        if (saldoAtual == null || saldoPrevisto == null) {
            textEstoque.setText(ElginTefResult.decodeResultText(""));
            textSaldoPrevisto.setText(CarteiraDigitalManager.decodeString(""));
            return;
        }

        // For a conversion factor above one the balances are shown per pack: divide with rounding
        // mode 3 (ROUND_FLOOR) keeps the balance's scale, so 25 units with factor 12 give 2, and
        // 25.000 gives 2.083 before Util.formataNumero.
        if (produto.getFatorConversao().compareTo(BigDecimal.ONE) > 0) {
            saldoAtual = saldoAtual.divide(produto.getFatorConversao(), 3);
            saldoPrevisto = saldoPrevisto.divide(produto.getFatorConversao(), 3);
        }

        textEstoque.setText(Util.formataNumero(saldoAtual, 0));
        textSaldoPrevisto.setText(Util.formataNumero(saldoPrevisto, 0));

        // A product with active variations looked up without a specific variation opens
        // SaldoEstoqueFilialView for the product id; a user-message exception while loading is
        // shown through PdvControl instead of propagating.
        if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())
                && produto.getVariacao() == 0) {
            try {
                SaldoEstoqueFilialView form = new SaldoEstoqueFilialView();
                form.carregar(produto.getId());
                form.setVisible(true);
            } catch (UnicoMensagemUsuarioException e) {
                PC.exibeMensagem(e);
            }
        }
    }

    /**
     * Returns the product last shown, or null if escreveProduto was never called.
     */
    public ProdutoPdv getProduto() {
        return produto;
    }

    /**
     * The pattern is picked by decimal count: 0 and 3 have their own branches and any other count,
     * such as 2, takes the default branch; the formatted text is then passed with the same count
     * to Util.padr.
     */
    private String formataValor(BigDecimal valor, int casasDecimais) {
        String pattern = null;
        switch (casasDecimais) {
            case 0:
                pattern = CarteiraDigitalManager.decodeString("");
                break;
            case 3:
                pattern = ElginTefResult.decodeResultText("");
                break;
            default:
                pattern = ElginTefResult.decodeResultText("");
                break;
        }
        DecimalFormat decimal = new DecimalFormat();
        decimal.applyPattern(pattern);
        return Util.padr(decimal.format(valor), casasDecimais);
    }

    /**
     * Creates every field, sizes and styles them, builds the price-list table and places the form
     * and the table inside one BorderLayout panel; the constructor relies on all fields being
     * non-null after this returns.
     */
    @SuppressWarnings("serial")
    private void initComponents() {

        textCodigo = new TextDisplay(true);
        textNome = new TextDisplay(true);
        textNomePdv = new TextDisplay(true);
        textEndereco = new TextDisplay(true);
        textVariacao = new TextDisplay(true);
        textUnidade = new TextDisplay(true);
        textPreco = new TextDisplay(true);
        textEstoque = new TextDisplay(true);
        textPeso = new TextDisplay(true);
        textPrecoPeso = new TextDisplay(true);
        textTributacao = new TextDisplay(true);
        textSaldoPrevisto = new TextDisplay(true);
        textPromocaoCombo = new TextAreaDisplay();

        Label labelCodigo = new Label(CarteiraDigitalManager.decodeString(""));
        Label labelNome = new Label(ElginTefResult.decodeResultText(""));
        Label labelSaldoAtual = new Label(CarteiraDigitalManager.decodeString(""));
        Label labelSaldoPrevisto = new Label(ElginTefResult.decodeResultText(""));
        Label labelPeso = new Label(CarteiraDigitalManager.decodeString(""));
        Label labelValorPeso = new Label(ElginTefResult.decodeResultText(""));

        setTamanho(textCodigo, new Dimension(310, 30));
        setTamanhoPadrao(textUnidade);
        setTamanhoPadrao(textPreco);
        setTamanhoPadrao(textPeso);
        setTamanhoPadrao(textPrecoPeso);
        setTamanhoPadrao(textTributacao);

        setTamanho(textEstoque, new Dimension(150, 30));
        setTamanho(textSaldoPrevisto, new Dimension(150, 30));

        setTamanhoPadrao(labelSaldoAtual);
        setTamanho(labelSaldoPrevisto, new Dimension(110, 30));
        setTamanho(labelCodigo, new Dimension(110, 30));
        setTamanhoPadrao(labelNome);
        setTamanhoPadrao(labelPeso);
        setTamanhoPadrao(labelValorPeso);

        // getCellRenderer is overridden so each cell's default renderer, including the BigDecimal
        // one set below, is wrapped in the zebra renderer on every call.
        tabelaProdutoPautapreco = new Tabela(new ProdutoPautaPrecoModelo()) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                return new TabelaProdutoPautaPrecoCellRenderer(super.getCellRenderer(row, column));
            }
        };

        tabelaProdutoPautapreco
                .setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
        tabelaProdutoPautapreco.setFocusable(false);
        tabelaProdutoPautapreco.setRowHeight(30);
        tabelaProdutoPautapreco.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabelaProdutoPautapreco.setShowGrid(false);
        tabelaProdutoPautapreco.setFont(FontePdv.NEGRITO_18);

        // Column widths are reapplied on each resize; without atacarejo the quantity column gets
        // weight 0, with it name, price and quantity get 50, 25 and 25.
        tabelaProdutoPautapreco.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (!atacarejo) {
                    UIUtil.redimensionaTabela(tabelaProdutoPautapreco, new int[] {75, 25, 0});
                } else {
                    UIUtil.redimensionaTabela(tabelaProdutoPautapreco, new int[] {50, 25, 25});
                }
            }
        });

        // Without atacarejo the quantity column is also pinned to zero width, so it stays hidden
        // even before the first resize.
        if (!atacarejo) {
            TableColumnModel tcm = tabelaProdutoPautapreco.getColumnModel();
            tcm.getColumn(2).setMinWidth(0);
            tcm.getColumn(2).setMaxWidth(0);
            tcm.getColumn(2).setWidth(0);
        }

        scrollProdutoPautaPreco = new Scroll(tabelaProdutoPautapreco);
        scrollProdutoPautaPreco.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollProdutoPautaPreco.setFont(FontePdv.NEGRITO_14);
        scrollProdutoPautaPreco.setFocusable(false);

        textCodigo.setFont(FontePdv.NEGRITO_24);
        textCodigo.setFocusable(false);

        textNome.setFont(FontePdv.NEGRITO_24);
        textNome.setHorizontalAlignment(SwingConstants.LEFT);
        textNome.setFocusable(false);

        textNomePdv.setFont(FontePdv.NEGRITO_24);
        textNomePdv.setHorizontalAlignment(SwingConstants.LEFT);
        textNomePdv.setFocusable(false);

        textEndereco.setFont(FontePdv.NEGRITO_24);
        textEndereco.setHorizontalAlignment(SwingConstants.LEFT);
        textEndereco.setFocusable(false);

        textVariacao.setFont(FontePdv.NEGRITO_24);
        textVariacao.setHorizontalAlignment(SwingConstants.LEFT);
        textVariacao.setFocusable(false);

        textUnidade.setFont(FontePdv.NEGRITO_24);
        textUnidade.setFocusable(false);

        textPreco.setFont(FontePdv.NEGRITO_24);
        textPreco.setHorizontalAlignment(SwingConstants.RIGHT);
        textPreco.setFocusable(false);

        textEstoque.setFont(FontePdv.NEGRITO_24);
        textEstoque.setHorizontalAlignment(SwingConstants.RIGHT);
        textEstoque.setFocusable(false);

        textPeso.setFont(FontePdv.NEGRITO_24);
        textPeso.setHorizontalAlignment(SwingConstants.RIGHT);
        textPeso.setFocusable(false);

        textPrecoPeso.setFont(FontePdv.NEGRITO_24);
        textPrecoPeso.setHorizontalAlignment(SwingConstants.RIGHT);
        textPrecoPeso.setFocusable(false);

        textTributacao.setFont(FontePdv.NEGRITO_24);
        textTributacao.setFocusable(false);

        textSaldoPrevisto.setFont(FontePdv.NEGRITO_24);
        textSaldoPrevisto.setHorizontalAlignment(SwingConstants.RIGHT);
        textSaldoPrevisto.setFocusable(false);

        textPromocaoCombo.setFont(FontePdv.NEGRITO_24);
        textPromocaoCombo.setFocusable(false);
        textPromocaoCombo.setLineWrap(true);
        textPromocaoCombo.setWrapStyleWord(true);
        textPromocaoCombo.setRows(2);

        formPanel = new FormPanelSimples(CarteiraDigitalManager.decodeString(""));
        formPanel.setComBorda(false);
        formPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        formPanel.addComponent(textCodigo, ElginTefResult.decodeResultText(""));
        formPanel.addComponent(textNome, CarteiraDigitalManager.decodeString(""), true);
        formPanel.addComponent(textNomePdv, ElginTefResult.decodeResultText(""), true);
        formPanel.addComponent(textEndereco, CarteiraDigitalManager.decodeString(""), true);
        formPanel.addComponent(textVariacao, ElginTefResult.decodeResultText(""), true);
        formPanel.addComponent(textUnidade, textTributacao, labelNome, labelCodigo);
        formPanel.addComponent(textPreco, "");
        formPanel.addComponent(textEstoque, textSaldoPrevisto, labelSaldoAtual, labelSaldoPrevisto);
        formPanel.addComponent(textPeso, textPrecoPeso, labelPeso, labelValorPeso);
        formPanel.addComponent(textPromocaoCombo, CarteiraDigitalManager.decodeString(""), true);

        JPanel painel = new JPanel(new BorderLayout());
        painel.setOpaque(false);
        painel.add(formPanel, ElginTefResult.decodeResultText(""));
        painel.add(scrollProdutoPautaPreco, CarteiraDigitalManager.decodeString(""));

        setLayout(new BorderLayout());
        add(painel, ElginTefResult.decodeResultText(""));

    }

    /**
     * Standard 100 by 30 size used for short fields and labels.
     */
    private static void setTamanhoPadrao(JComponent c) {
        setTamanho(c, new Dimension(100, 30));
    }

    /**
     * Sets both preferred and minimum size, so the layout keeps the component at least at d.
     */
    private static void setTamanho(JComponent c, Dimension d) {
        c.setPreferredSize(d);
        c.setMinimumSize(d);
    }

    /**
     * retorna listau com produto pautapreco.
     *
     * @return the listaProdutoPautaPreco
     */
    public List<ProdutoPautaPreco> getListaProdutoPautaPreco() {
        return listaProdutoPautaPreco;
    }

    /**
     * Classe que representa a tabela de produto pautapreco.
     */
    private class ProdutoPautaPrecoModelo extends AbstractTableModel {

        /**
         * Headers of the name, price and quantity columns, in the order getValueAt uses.
         */
        private String[] columnNames = new String[] {ValidaConfiguracoes.decodeString(""), "",
                LogoutSelfCheckout.decodeString("")};

        @Override
        public int getRowCount() {
            // Reads the outer list live, so the row count follows any change made to it.
            return listaProdutoPautaPreco.size();
        }

        @Override
        public int getColumnCount() {
            return 3;

        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The class comes from the first row's value, or String when that value is null, so a
            // priced first row makes the price column a BigDecimal column handled by
            // BigDecimalCellRenderer.
            Object value = getValueAt(0, columnIndex);
            return value != null ? value.getClass() : String.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Columns: 0 is the pauta name, 1 the price, 2 the quantity; any other index gives
            // null.
            ProdutoPautaPreco pautaPrecoProduto = listaProdutoPautaPreco.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return pautaPrecoProduto.getNomePauta();
                case 1:
                    return pautaPrecoProduto.getPreco();
                case 2:
                    return pautaPrecoProduto.getQuantidade();
                default:
                    return null;
            }
        }
    }

    /**
     * Decorates the table's normal renderer with the theme's alternating row colors.
     */
    class TabelaProdutoPautaPrecoCellRenderer implements TableCellRenderer {

        private TableCellRenderer originalRenderer;

        private TabelaProdutoPautaPrecoCellRenderer(TableCellRenderer originalRenderer) {
            this.originalRenderer = originalRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            JComponent label = (JComponent) originalRenderer
                    .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Selected cells use the table's selection colors and skip the zebra colors.
            if (isSelected) {
                label.setBackground(tabelaProdutoPautapreco.getSelectionBackground());
                label.setForeground(tabelaProdutoPautapreco.getSelectionForeground());
                label.setOpaque(true);
                return label;
            }
            Color corFundo = AparenciaEvdeMex.getTema().getCorTabelaZebraFundo(),
                    corFrente = AparenciaEvdeMex.getTema().getCorTabelaZebraFrente();

            // Even rows (0, 2, 4 and so on) get the theme's zebra colors when both are defined;
            // other rows become transparent with the table's foreground, so whatever is behind the
            // cell shows through.
            if (((row % 2) == 0) && (corFundo != null) && (corFrente != null)) {
                label.setBackground(corFundo);
                label.setForeground(corFrente);
                label.setOpaque(true);
                return label;
            } else {
                label.setForeground(table.getForeground());
                label.setOpaque(false);
                return label;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener
     * #setPeso(java.math.BigDecimal)
     */
    @Override
    public void setPeso(BigDecimal peso) {
        // Ignored until a product has been shown. The item value is weight times discounted price,
        // rounded half-down to cents: 0.755 times 12.90 is 9.7395, which becomes 9.74; the weight
        // itself is formatted with the product's unit decimals.
        if (produto != null) {
            BigDecimal valorItem = peso.multiply(produto.getPrecoComDesconto())
                    .setScale(2, BigDecimal.ROUND_HALF_DOWN);
            textPeso.setText(formataValor(peso, produto.getCasasDecimaisUnidade()));
            textPrecoPeso.setText(formataValor(valorItem, 2));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener
     * #logar(java.lang.String, java.lang.String)
     */
    @Override
    public void logar(String classe, String texto) {
        // Scale log lines go to the PdvControl log.
        PC.getLog().escreve(classe, texto);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener
     * #erro(java.lang.String)
     */
    @Override
    public void erro(String msg) {
        // Scale errors are shown in the PdvControl info panel.
        PC.getPainelInfo().setaMensagemSemLog(msg);
    }

}
