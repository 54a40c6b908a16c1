/*
 * Shows a dialog with a product's stock balance. Depending on configuration it covers the
 * session's filial or every filial, and it can add stock-location detail. The constructor reads
 * the EnumFormaBloqueioEstoque mode and the all-filiais flag once and sets the title from the
 * flag. carregar builds a SaldoEstoqueRequest from the product's variations, filial ids and
 * location ids. configurarTable fetches the rows from the remote client and installs a new model,
 * whose columns depend on whether variations exist, on efbe, and on whether location stock
 * applies. The table is created once, but its model is replaced on every load.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.PdvControl;
import Sistema.Remoto.Model.Conveniado;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import evdemex.dto.pdv.SaldoEstoqueRequest;

@SuppressWarnings({"serial", "FieldCanBeLocal"})
public class SaldoEstoqueFilialView extends Dialog {

    // carregar treats a null efbe like POR_SALDO_ATUAL, and addColunaSaldo gives it a single
    // balance column.
    private final EnumFormaBloqueioEstoque efbe;
    // True only when the configured integer is exactly 1. It widens the filial list and, when the
    // user has a location, the location list to every entry.
    private final boolean exibeSaldoEstoqueTodosFiliais;
    private Tabela table;

    public SaldoEstoqueFilialView() {
        super(PdvControl.decodeLiteral(""));

        this.efbe = EnumUtils.getPorId(EnumFormaBloqueioEstoque.class, getPC().getConfiguracao().
                getInt(Conveniado.unscramble("")));

        this.exibeSaldoEstoqueTodosFiliais = getPC().getConfiguracao()
                .getInt(PdvControl.decodeLiteral("")) == 1;

        setTitle(exibeSaldoEstoqueTodosFiliais ? Conveniado.unscramble("") :
                PdvControl.decodeLiteral(""));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new Scroll(getTable()), Conveniado.unscramble(""));

        setSize(900, 400);
        setLocationRelativeTo(null);
    }

    // The table starts with an empty DefaultTableModel, and configurarTable later replaces it. The
    // font, row height and BigDecimal renderer set here belong to the table, so they stay in place
    // across model swaps.
    private Tabela getTable() {
        if (table == null) {
            table = new Tabela(new DefaultTableModel());
            table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());

            table.setFont(FontePdv.NEGRITO_14);
            table.setRowHeight(30);
            table.setRowMargin(5);
        }

        return table;
    }

    // Worked example: location mode with variations and POR_SALDO_PREVISTO gives 1 + 1 + 2 + 1 = 5
    // columns. Filial mode with no variations and any other efbe gives 1 + 1 = 2 columns.
    private Object[][] getColunas(boolean comVariacao) {
        if (isLocalEstoque()) {
            return getColunasLocalEstoque(comVariacao);
        }

        return getColunasFilial(comVariacao);
    }

    // Location mode needs both the LOCAL_ESTOQUE feature to be active and the user to have a
    // location id that is neither null nor zero. It is checked again at each call.
    private boolean isLocalEstoque() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) &&
                !Util.longNullOuZero(getPC().getUsuario().getIdLocalEstoque())) {
            return true;
        }

        return false;
    }

    private Object[][] getColunasLocalEstoque(boolean comVariacao) {
        List<Object[]> colunas = new ArrayList<>();
        if (comVariacao) {
            colunas.add(new Object[]{PdvControl.decodeLiteral(""),
                    Conveniado.unscramble(""), String.class, 200});
        }

        colunas.add(new Object[]{PdvControl.decodeLiteral(""),
                Conveniado.unscramble(""), String.class, 400});

        addColunaSaldo(colunas);

        // This column is always the last one in location mode. configurarTable right-aligns it
        // through getColumnCount() - 1, so adding a column after it would move that renderer.
        colunas.add(new Object[]{
                PdvControl.decodeLiteral(""),
                Conveniado.unscramble(""), String.class, 40
        });


        return colunas.toArray(new Object[0][0]);
    }

    private Object[][] getColunasFilial(boolean comVariacao) {
        List<Object[]> colunas = new ArrayList<>();
        if (comVariacao) {
            colunas.add(new Object[]{PdvControl.decodeLiteral(""),
                    Conveniado.unscramble(""), String.class, 500});
        }

        colunas.add(new Object[]{PdvControl.decodeLiteral(""),
                Conveniado.unscramble(""), String.class, 450});

        addColunaSaldo(colunas);

        return colunas.toArray(new Object[0][0]);
    }

    // POR_SALDO_PREVISTO adds two BigDecimal columns. Any other efbe, including null, adds one.
    private void addColunaSaldo(List<Object[]> colunas) {
        if (efbe == EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO) {
            colunas.add(new Object[]{PdvControl.decodeLiteral(""),
                    Conveniado.unscramble(""), BigDecimal.class, 100});
            colunas.add(new Object[]{PdvControl.decodeLiteral(""),
                    Conveniado.unscramble(""), BigDecimal.class, 100});
        } else {
            colunas.add(new Object[]{PdvControl.decodeLiteral
                    (""), Conveniado.unscramble(""), BigDecimal.class, 100});
        }
    }

    public void carregar(Long idProduto) throws UnicoMensagemUsuarioException {
        List variacoes = VariacaoCommonRN.getInstance().
                buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO);

        SaldoEstoqueRequest filtro = new SaldoEstoqueRequest();
        filtro.setIdProduto(idProduto);
        // The two flags can never both be true. Null or POR_SALDO_ATUAL requests the current
        // balance. POR_SALDO_PREVISTO requests the forecast balance. Any other constant leaves
        // both false.
        filtro.setConsultaSaldo(efbe == null || efbe == EnumFormaBloqueioEstoque.POR_SALDO_ATUAL);
        filtro.setConsultaSaldoPrevisto(efbe == EnumFormaBloqueioEstoque.POR_SALDO_PREVISTO);
        filtro.setVariacoes(variacoes);
        filtro.setIdsFiliais(getFiliais());
        // The location list depends only on the user's location id and the all-filiais flag. The
        // single idLocalEstoque below also needs the feature to be active.
        filtro.setIdsLocaisEstoque(getLocaisEstoque());

        if (isLocalEstoque()) {
            filtro.setIdLocalEstoque(getPC().getUsuario().getIdLocalEstoque());
        }

        configurarTable(filtro);
    }

    // Returns either every filial id from FilialRN or only the session's filial, wrapped in an
    // immutable one-element list.
    private List<Long> getFiliais() {
        if (exibeSaldoEstoqueTodosFiliais) {
            return FilialRN.getInstance().buscarListaIdFiliais();
        } else {
            return Collections.singletonList(getPC().getSessao().getIdFilial());
        }
    }

    // If the user has no location, the list is empty whatever the flag says. Otherwise the flag
    // chooses between every location's id and only the user's.
    private List<Long> getLocaisEstoque() {
        if (Util.longNullOuZero(getPC().getUsuario().getIdLocalEstoque())) {
            return Collections.emptyList();
        }
        if (exibeSaldoEstoqueTodosFiliais) {
            return LocalEstoqueRN.getInstance().buscarLista().stream()
                    .map(LocalEstoque::getId).collect(Collectors.toList());
        } else {
            return Collections.singletonList(getPC().getUsuario().getIdLocalEstoque());
        }
    }

    private void configurarTable(SaldoEstoqueRequest filtro)
            throws UnicoMensagemUsuarioException {
        // The remote call comes before the model swap. If it throws UnicoMensagemUsuarioException,
        // the table keeps its previous model and rows.
        List lista = getPC().getRemotoClient().getListaSaldoEstoque(filtro);

        // Columns are rebuilt on every load because their count depends on whether this product
        // has any variations.
        PdvTableModel tm =
                new PdvTableModel<>(getColunas(!filtro.getVariacoes().isEmpty()));
        getTable().setModel(tm);
        // Column sizing has to follow setModel, because the new model brings a new set of columns.
        getTable().ajustarTamanhoColunas();

        if (isLocalEstoque()) {
            DefaultTableCellRenderer r = new DefaultTableCellRenderer();
            r.setHorizontalTextPosition(SwingConstants.RIGHT);
            r.setHorizontalAlignment(SwingConstants.RIGHT);
            // Only the last column gets this right-aligned renderer, replacing whatever renderer
            // it would otherwise get from its column class.
            getTable().getColumnModel().getColumn(getTable().getColumnCount() - 1)
                    .setCellRenderer(r);
        }


        // The untyped list from the remote client goes straight into the model.
        // fireTableDataChanged then makes the table re-read every row.
        tm.setLista(lista);
        tm.fireTableDataChanged();
    }

}
