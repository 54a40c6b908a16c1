/*
 * A dialog that collects the settings for printing the inventory report of a stock closing, then
 * builds and shows that report. The constructor keeps the closing data: branch id, product list,
 * date, default cost type and product types. criarContentPanel lays out the lazily created fields:
 * book, starting page, cost type (only when the cost/price management feature is active) and print
 * model. When OK is pressed, gravarObjeto turns the product list into valued inventory items
 * through FechamentoEstoqueProdutoRN. It builds the output from the output panel and passes the
 * items and form values to InventarioEstoqueRelatorio, whose result JanelaRelatorio2 displays.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueProdutoRN;
import br.telnerio.commons.modulo.inventarioestoque.relatorio.InventarioEstoqueRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public class JanelaImpressaoInventarioFechamento extends UnicoDialog {

    /**
     * Output choices on this panel start disabled and are enabled only while the SIMPLIFICADOS
     * model is selected in comboModelo.
     */
    private SaidaImpressaoPanel saidaImpressao;

    private UnicoNumberField editNumeroPaginaInicial;

    private UnicoTextField editLivro;

    private UnicoEnumComboBox<ModeloImpressaoInventario> comboModelo;

    /**
     * Closing data fixed at construction; gravarObjeto passes it unchanged to both the conversion
     * and the report.
     */
    private final List<FechamentoEstoqueProduto> listaProdutos;

    /**
     * Cost type used only when the GESTAO_CUSTO_PRECO feature is inactive; otherwise the value of
     * comboTipoCalculoCusto replaces it.
     */
    private final TipoCalculoCusto tipoCalculoCusto;

    private final List<TipoProduto> tiposProduto;

    private final LocalDate dataFechamento;

    private final Long idFilial;

    private UnicoEnumComboBox<TipoCalculoCusto> comboTipoCalculoCusto;

    public JanelaImpressaoInventarioFechamento(Long idFilial, List<FechamentoEstoqueProduto> listaProdutos, LocalDate dataFechamento, TipoCalculoCusto tipoCalculoCusto, List<TipoProduto> tiposProduto) {
        super(StringDecoder.decode(""));
        getBotaoOk().setText(StringDecoder.decode(""));

        this.idFilial = idFilial;
        this.listaProdutos = listaProdutos;
        this.dataFechamento = dataFechamento;
        this.tipoCalculoCusto = tipoCalculoCusto;
        this.tiposProduto = tiposProduto;
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel painel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm();
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditLivro(), 8, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditNumeroPaginaInicial(), 8, true);

        // The cost-type combo is added only under the same feature check that gravarObjeto
        // repeats, so its value is read only when it is on the form.
        if (isGestaoCustoPreco())
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoCalculoCusto(), 30, false, true);

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboModelo(), 30, false, true);
        painel.add(StringDecoder.decode(""), getSaidaImpressao(), true);
        painel.add(StringDecoder.decode(""), form, true);

        return painel;
    }

    public UnicoEnumComboBox<TipoCalculoCusto> getComboTipoCalculoCusto() {

        if (comboTipoCalculoCusto == null) {
            comboTipoCalculoCusto = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, StringDecoder.decode(""));
            // Preselects CUSTO_ULTIMA_COMPRA_DATA as the cost type shown when the form opens.
            comboTipoCalculoCusto.setValorDefault(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA);
        }

        return comboTipoCalculoCusto;

    }

    public SaidaImpressaoPanel getSaidaImpressao() {
        if (saidaImpressao == null) {
            saidaImpressao = new SaidaImpressaoPanel(0);
            saidaImpressao.setPreferredSize(new Dimension(670, 50));
            // All five outputs are disabled at creation to match the default POR_PRODUTO model;
            // only the comboModelo listener turns them on.
            saidaImpressao.habilitaSaidas(false, false, false, false, false);
        }

        return saidaImpressao;
    }

    private UnicoNumberField getEditNumeroPaginaInicial() {
        if (editNumeroPaginaInicial == null) {
            editNumeroPaginaInicial = new UnicoNumberField("", StringDecoder.decode(""));
            // Page numbering starts at 1 unless changed, and the field is required, so
            // gravarObjeto can unbox its value into an int.
            editNumeroPaginaInicial.setValor(1);
            editNumeroPaginaInicial.setObrigatorio(true);
        }

        return editNumeroPaginaInicial;
    }

    public UnicoEnumComboBox<ModeloImpressaoInventario> getComboModelo() {
        if (comboModelo == null) {
            comboModelo = new UnicoEnumComboBox<ModeloImpressaoInventario>(ModeloImpressaoInventario.class, StringDecoder.decode(""));
            // The default is selected before the listener is attached, so this initial selection
            // does not run it and the outputs stay disabled.
            comboModelo.setSelectedItem(ModeloImpressaoInventario.POR_PRODUTO);
            comboModelo.addItemListener(evento -> {
                // All five outputs are toggled together: choosing SIMPLIFICADOS enables them, and
                // switching to any other model disables them again.
                boolean simplificado = ModeloImpressaoInventario.SIMPLIFICADOS.equals(comboModelo.getValor());
                getSaidaImpressao().habilitaSaidas(simplificado, simplificado, simplificado, simplificado, simplificado);
            });
        }

        return comboModelo;
    }

    private UnicoTextField getEditLivro() {
        if (editLivro == null)
            editLivro = new UnicoTextField(10, "");

        return editLivro;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {

        // The model is sent as the combo's selected position, not as the enum constant, so both
        // the conversion and the report depend on the order of the combo items.
        int modelo = getComboModelo().getSelectedIndex();
        // The session is built for the closing's branch, and its branch is the only one passed to
        // the report.
        Sessao sessao = Sessao.createSessao(idFilial);
        List itens;

        // The cost type is chosen here the same way as in the report call below: the combo value
        // when the feature is active, otherwise the constructor value. Both calls must stay in
        // agreement.
        itens = FechamentoEstoqueProdutoRN.getInstance().converteFechamentoParaInventarioValorizado(idFilial, listaProdutos, tiposProduto, isGestaoCustoPreco() ? getComboTipoCalculoCusto().getValor() : tipoCalculoCusto, modelo, false, dataFechamento);
        // Output type, delimiter and landscape flag are copied from the panel at the moment OK is
        // pressed.
        SaidaRelatorio saida = new SaidaRelatorio(getSaidaImpressao().getSaida(), getSaidaImpressao().getDelimitador(), getSaidaImpressao().isImprimirPaisagem());

        InventarioEstoqueRelatorio relatorio;
        relatorio = new InventarioEstoqueRelatorio();

        boolean validaSaldo = true;

        // The report receives the converted items together with the cost type id, book number,
        // starting page and product types; balance validation is always requested.
        JanelaRelatorio2.visualizar(
                relatorio.getRelatorio(sessao, saida, Collections.singletonList(sessao.getFilial()), dataFechamento, modelo, isGestaoCustoPreco() ? getComboTipoCalculoCusto().getValor().getIdInt() : tipoCalculoCusto.getIdInt(), Util.string2int(getEditLivro().getValorString()), getEditNumeroPaginaInicial().getValor().intValue(), null, validaSaldo, false,
                        tiposProduto, itens, null
                )
        );
    }

    /**
     * The feature flag is queried on every call rather than cached, both for the form layout and
     * for each gravarObjeto.
     */
    private boolean isGestaoCustoPreco() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
    }

}
