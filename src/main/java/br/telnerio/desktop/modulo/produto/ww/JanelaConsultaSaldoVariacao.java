/*
 * Shows a read-only table of stock balances for each variation of one product, with a current
 * quantity and a forecast quantity per variation. The constructor stores the ids and the optional
 * preset map, loads every row once through carregaDados into listaSaldoOriginal, then shows the
 * dialog. The checkbox's listener and carregaDados both call filtrarEstoque. filtrarEstoque
 * rebuilds the table's data source from that cached list, either whole or keeping only rows with a
 * positive quantity. Balances come from the preset map when it has entries, otherwise from
 * local-stock or branch-stock queries.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaConsultaSaldoVariacao extends UnicoDialog {

    private UnicoCheckBox checkApenasComSaldoMaiorQueZero;
    private Long idProduto;
    private UnicoTable<HashMap<String, Object>> tableSaldo;
    private Long idFilial;
    private Long idLocalEstoque;
    /**
     * Holds every row built by carregaDados, already sorted; filtering never changes it and only
     * hands the table a new list drawn from it.
     */
    private List<HashMap<String, Object>> listaSaldoOriginal = new ArrayList<HashMap<String, Object>>();
    /**
     * Quantity per variation order; when not empty it replaces both stock queries as the source of
     * the current balance column.
     */
    private Map<Integer, Integer> mapSaldoEstoqueVariacao;

    public JanelaConsultaSaldoVariacao(Long idProduto, Long idFilial,
            Long idLocalEstoque, boolean apenasComSaldoMaiorQueZero) {
        // Passing a null map sends carregaDados to the stock queries.
        this(idProduto,idFilial,idLocalEstoque,apenasComSaldoMaiorQueZero, null);
    }

    public JanelaConsultaSaldoVariacao(Long idProduto, Long idFilial,
            Long idLocalEstoque, boolean apenasComSaldoMaiorQueZero, Map<Integer, Integer> mapSaldoEstoque) {
        super(XorStringDecoderA.decode("")); //$NON-NLS-1$
        
        this.idProduto = idProduto;
        this.idFilial = idFilial;
        this.idLocalEstoque = idLocalEstoque;
        this.mapSaldoEstoqueVariacao = mapSaldoEstoque;
        // Set before carregaDados so the filter applied at the end of loading already matches the
        // caller's choice; a change of state here also queues filtrarEstoque through the item
        // listener.
        this.getCheckApenasComSaldoMaiorQueZero().setSelected(apenasComSaldoMaiorQueZero);

        // A failed load is reported to the user, and the dialog is still shown with whatever rows
        // were added before the failure.
        try {
            this.carregaDados();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }

        // Without the OK button the cancel button, relabelled next, is the single button left for
        // closing.
        this.getPanelBotoes().remove(this.getBotaoOk());

        this.getBotaoCancelar().setText(XorStringDecoderA.decode("")); //$NON-NLS-1$

        // The dialog is made visible from inside the constructor, so callers only need to create
        // it.
        setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panelPrincipal = new UnicoFormPanel();

        UnicoForm formApenasComSaldoMaiorQueZero = new UnicoForm(""); //$NON-NLS-1$

        formApenasComSaldoMaiorQueZero.addFormComponente(XorStringDecoderA.decode(""), null, this.getCheckApenasComSaldoMaiorQueZero(), 50, true);

        panelPrincipal.add(XorStringDecoderA.decode(""), formApenasComSaldoMaiorQueZero, true);

        UnicoTableBotoesPanel panelSaldo = new UnicoTableBotoesPanel();

        panelSaldo.setPreferredSize(new Dimension(680, 215));

        panelSaldo.setTable(this.getTableSaldo());

        panelPrincipal.add(XorStringDecoderA.decode(""), panelSaldo, true);

        return panelPrincipal;
    }

    private UnicoCheckBox getCheckApenasComSaldoMaiorQueZero() {
        if (this.checkApenasComSaldoMaiorQueZero == null) {
            this.checkApenasComSaldoMaiorQueZero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); //$NON-NLS-1$
            // Starts selected; the constructor then overwrites this with its own argument.
            this.checkApenasComSaldoMaiorQueZero.setSelected(true);
            this.checkApenasComSaldoMaiorQueZero
                    .addItemListener(e -> SwingUtilities.invokeLater(() -> filtrarEstoque()));
        }

        return this.checkApenasComSaldoMaiorQueZero;
    }

    private UnicoTable<HashMap<String, Object>> getTableSaldo() {
        if (this.tableSaldo == null) {
            // Three columns: a wide text column of width 170 and two numeric columns of width 30
            // each, drawn with BigDecimalCellRenderer.
            List<UnicoTableModelTwoColuna> models = Arrays.asList(
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 170), //$NON-NLS-1$ //$NON-NLS-2$
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer()), //$NON-NLS-1$ //$NON-NLS-2$
                    new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer())); //$NON-NLS-1$ //$NON-NLS-2$

            this.tableSaldo = new UnicoTable<>(models);
        }

        return this.tableSaldo;
    }

    @SuppressWarnings("unchecked")
    private void carregaDados() throws UnicoMensagemUsuarioException {
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
        List<Variacao> variacoes = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(this.idProduto, TipoVariacao.TIPO_VARIACAO);
        Map<Integer, BigDecimal> saldos;
        // Source priority is the preset map, then the local stock when idLocalEstoque is set, then
        // the branch balance for the product.
        if (!Util.mapNullOrEmpty(this.mapSaldoEstoqueVariacao)) {
            saldos = this.converteValorMapIntegerToBigDecimal(mapSaldoEstoqueVariacao);
        } else if (idLocalEstoque != null) {
            saldos = SaldoLocalEstoqueRN.getInstance().buscarListaSaldoLocalEstoque(idFilial, idLocalEstoque, idProduto).stream()
                    .collect(Collectors.groupingBy(SaldoLocalEstoque::getVariacao,
                            Collectors.mapping(SaldoLocalEstoque::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        } else {
            saldos = SaldoEstoqueRN.getInstance().getSaldoPorProduto(idFilial, idProduto).stream()
                    .collect(Collectors.groupingBy(SaldoEstoque::getVariacao,
                            Collectors.mapping(SaldoEstoque::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        }

        for (Variacao variacao : variacoes) {
            HashMap<String, Object> linha = new HashMap<>();
            linha.put(XorStringDecoderA.decode(""), variacao.getDescricao());
            
            // Balances are keyed by the variation's order number. A variation with no balance
            // shows BigDecimal.ZERO, which is not rescaled.
            BigDecimal quantidade = saldos.get(variacao.getOrdem());
            // Half-even rounding to the unit's decimal places: with 2 places, 2.345 becomes 2.34
            // and 2.355 becomes 2.36.
            linha.put(XorStringDecoderA.decode(""), quantidade != null ? quantidade.setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN) : BigDecimal.ZERO);
            // The forecast is queried once per variation and may receive a null idLocalEstoque; it
            // is always rescaled, so a null result would fail here.
            BigDecimal saldoPrevistoEstoque = ProdutoRN.getInstance().getSaldoPrevistoEstoque(idFilial, idLocalEstoque,
                    idProduto, variacao.getOrdem().intValue(), (List) null, null);
            linha.put(XorStringDecoderA.decode(""), saldoPrevistoEstoque.setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN));

            this.listaSaldoOriginal.add(linha);
        }

        // Sorting compares the toString of one key's value, so the order is textual: "10" sorts
        // before "9".
        this.listaSaldoOriginal.sort(Comparator.comparing(linha -> linha.get(XorStringDecoderA.decode("")).toString()));

        // A separate copy goes to the table so later changes to its data source leave
        // listaSaldoOriginal intact.
        ArrayList<HashMap<String,Object>> fonteDados = new ArrayList<>(this.listaSaldoOriginal);

        this.getTableSaldo().setFonteDados(fonteDados);
        this.getTableSaldo().fireTableDataChanged();

        // Applies the checkbox right away, since the full list was just loaded into the table.
        this.filtrarEstoque();
    }

    private void filtrarEstoque() {
        if (this.getCheckApenasComSaldoMaiorQueZero().isSelected()) {
            // A row is kept only when its entry under the one key checked below exists and holds a
            // value above zero. The value is parsed back from its text, so a BigDecimal
            // round-trips unchanged.
            List<HashMap<String, Object>> listaSaldoFiltradoEncontrado = this.listaSaldoOriginal.stream().filter(
            linha -> linha.entrySet().stream().anyMatch(celula -> {
                if (celula.getKey().equals(XorStringDecoderA.decode(""))
                        && new BigDecimal(celula.getValue().toString()).compareTo(BigDecimal.ZERO) > 0) {
                    return true;
                }

                return false;
            })).collect(Collectors.toList());

            this.getTableSaldo().setFonteDados(listaSaldoFiltradoEncontrado);
        } else {
            // Unchecked shows a fresh copy of all cached rows, restoring any hidden by an earlier
            // filter.
            this.getTableSaldo().setFonteDados(new ArrayList<>(this.listaSaldoOriginal));
        }

        this.getTableSaldo().fireTableDataChanged();
    }

    private Map<Integer, BigDecimal> converteValorMapIntegerToBigDecimal(Map<Integer, Integer> mapa) {
        Map<Integer, BigDecimal> mapaNovo = new HashMap<>();
        for (Map.Entry<Integer, Integer> ent : mapa.entrySet()) {
            // Integer values become BigDecimals with scale 0; carregaDados rescales them to the
            // unit's decimal places.
            mapaNovo.put(ent.getKey(), new BigDecimal(ent.getValue()));
        }
        return mapaNovo;
    }
}
