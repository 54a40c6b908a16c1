/*
 * Loads the PDV visual theme from a sorted properties file into a TemaPdv, shows it in the
 * appearance tab, and saves the edited theme back to the same file. inicializaPropriedades reads
 * or seeds the file into pdvlaf and temaPdv. inicializaComponentes then copies temaPdv into the
 * widgets and attaches listeners, so it needs temaPdv to be loaded first. Most listeners write
 * straight into temaPdv and redraw the preview panel. gravaPropriedades copies the remaining
 * widget values into temaPdv and writes everything through pdvlaf. On the general tab, the code
 * only enables or disables fields that depend on two checkboxes.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.DadosCliente;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoAparenciaAba;
import Sistema.Util.PdvConf.Aba.AplicativoGeralAba;
import Sistema.View.JanelaConsultaGradePdv;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JColorChooser;

import evdemex.SortedProperties;
import evdemex.TemaPdv;
import evdemex.TemaPdv.TipoTemaPdv;

/**
 * Controller for the application tab, with the appearance and general sub-tabs; the theme being
 * edited lives in temaPdv and is shared by every handler below.
 */
public class ControleAplicativo extends AbstractControle<AplicativoAba> {

    /**
     * Cached once in the constructor so handlers do not go back through getAba() for each event.
     */
    private final AplicativoAparenciaAba aparenciaAba;
    private final AplicativoGeralAba geralAba;
    /**
     * Properties backing the theme file; rebuilt empty on each inicializaPropriedades call, then
     * filled by load and by TemaPdv.salvarProperties.
     */
    private SortedProperties pdvlaf;
    /**
     * Theme being edited: set by loading the file, by the first-run seed, or replaced wholesale by
     * geraCoresDefault when the theme combo changes.
     */
    private TemaPdv temaPdv;

    public ControleAplicativo(AplicativoAba janela) {
        super(janela);
        this.aparenciaAba = getAba().getAbaAparencia();
        this.geralAba = getAba().getAbaGeral();
    }

    @Override
    public void gravaPropriedades() {
        // With no selection in the theme combo, the id of TRADICIONAL is used, so the saved tema
        // value is always a valid theme id.
        int indiceComboTemaPdv = aparenciaAba.getCmbTema().getSelectedItem() != null
                                ? (((TipoTemaPdv) aparenciaAba.getCmbTema().getSelectedItem()).getId())
                                : TipoTemaPdv.TRADICIONAL.getId();
        // Fundo padrão montado a partir do id do tema, com dois dígitos
        String arquivoBackupFundoTradicional = DadosCliente.unscrambleText("")
                + Util.zeroEsquerda(Integer.toString(indiceComboTemaPdv), 2)
                + JanelaConsultaGradePdv.decodeText("");
        // A specific background typed by the user takes precedence; when the field is empty, the
        // default file name built above is kept.
        String arquivoFundoEspecifico = aparenciaAba.getTextFundo().getText();
        if (!arquivoFundoEspecifico.isEmpty()) {
            arquivoBackupFundoTradicional = arquivoFundoEspecifico;
        }
        // Colours and effects were already written into temaPdv by the listeners; only the values
        // without a listener (logo, resize flag, cancelled-item transparency, backgrounds and
        // theme id) are copied here.
        temaPdv.setImagem(aparenciaAba.getTextLogotipo().getText());
        temaPdv.setImagemRedimensionar(aparenciaAba.getChkRedimensionarLogotipo().isSelected() ? "" : "");
        temaPdv.setTransparenciaItemCancelado(aparenciaAba.getSliderTranspItemCancelado().getValue());
        temaPdv.setArquivoFundo(arquivoBackupFundoTradicional);
        // The raw field text is stored separately from the chosen background, so an empty value
        // reloads as an empty text field in inicializaComponentes while arquivoFundo still holds
        // the theme default.
        temaPdv.setArquivoFundoEspecifico(arquivoFundoEspecifico);
        temaPdv.setTema(indiceComboTemaPdv);
        // temaPdv writes its values into pdvlaf first; the stream below then writes the whole
        // property set in sorted order, and try-with-resources closes it even when writing fails.
        temaPdv.salvarProperties(pdvlaf);
        try (OutputStream output = new BufferedOutputStream(Files.newOutputStream(Paths.get("")))) {
            pdvlaf.sortedStore(output);
        } catch (IOException ioException) {
            // gravaPropriedades declares no checked exceptions, so the IOException is wrapped with
            // the original cause kept.
            throw new UnicoException(DadosCliente.unscrambleText(""), ioException);
        }

    }

    @Override
    protected void inicializaPropriedades() {
        // Starts from an empty property set, so keys left over from an earlier load do not survive
        // a reload.
        pdvlaf = new SortedProperties();
        try {
            File pdvlafFile = new File("");
            // First run: the file is created and seeded with the traditional theme through
            // gravaPropriedades. The theme id and background fields come from whatever the widgets
            // hold at that moment, and an empty combo falls back to TRADICIONAL. If createNewFile
            // returns false, no seeding happens and the load below still runs.
            if (!pdvlafFile.exists()) {
                if (pdvlafFile.createNewFile()) {
                    temaPdv = TemaPdv.tradicional();
                    gravaPropriedades();
                }
            }
            // The file is always read back, including right after seeding, so temaPdv ends up as
            // the version parsed from disk rather than the in-memory default.
            final Path path = pdvlafFile.toPath();
            final InputStream input = new BufferedInputStream(Files.newInputStream(path));
            pdvlaf.load(input);
            // The loaded values replace any temaPdv set during seeding.
            temaPdv = TemaPdv.carregarPropertiesPdv(pdvlaf);

        } catch (IOException ioException) {
            // Failures while creating, seeding or reading the file all surface as this unchecked
            // exception, with the IOException as the cause.
            throw new UnicoException(JanelaConsultaGradePdv.decodeText(""), ioException);
        }
    }

    /**
     * Throws away the current temaPdv, including any colours picked so far, and replaces it with
     * the preset for the selected theme. No selection maps to TRADICIONAL.
     */
    private void geraCoresDefault() {
        TipoTemaPdv tipoTemaPdvSelecionado = (TipoTemaPdv) aparenciaAba.getCmbTema().getSelectedItem();
        if (tipoTemaPdvSelecionado == null) {
            tipoTemaPdvSelecionado = TipoTemaPdv.TRADICIONAL;
        }
        temaPdv = TemaPdv.getTemaTipo(tipoTemaPdvSelecionado);
    }

    @Override
    protected void inicializaComponentes() {
        // Needs temaPdv to be non-null, so inicializaPropriedades must run before this method. The
        // stored numeric id is mapped back to its enum constant so that the combo can select it.
        final TipoTemaPdv tipoTema = EnumUtils.getPorId(TipoTemaPdv.class, temaPdv.getTema());
        // All widgets are filled before any listener is attached, so these setters do not fire the
        // handlers below or overwrite temaPdv while it is being shown.
        aparenciaAba.getCmbTema().setSelectedItem(tipoTema);
        aparenciaAba.getTextFundo().setText(temaPdv.getArquivoFundoEspecifico());
        aparenciaAba.getTextLogotipo().setText(temaPdv.getImagem());
        aparenciaAba.getChkRedimensionarLogotipo().setSelected(temaPdv.getImagemRedimensionar().equals(""));
        aparenciaAba.getSliderTransparencia().setValue(temaPdv.getOpacidade());
        // Effect combos are driven by index: the stored integer must fall within the combo's item
        // range.
        aparenciaAba.getCmbBotoesEfeito().setSelectedIndex(temaPdv.getEfeitoBotao());
        aparenciaAba.getCmbValoresEfeito().setSelectedIndex(temaPdv.getEfeitoValor());
        aparenciaAba.getCmbCamposEfeito().setSelectedIndex(temaPdv.getEfeitoCampo());
        aparenciaAba.getCmbTabelasEfeito().setSelectedIndex(temaPdv.getEfeitoTabela());
        // escolheEfeitoMoldura stores only 0 or 1, so only the first two entries of this combo
        // round-trip through the file.
        aparenciaAba.getCmbMoldurasEfeito().setSelectedIndex(temaPdv.getMolduraComFundo());
        aparenciaAba.getSliderTranspItemCancelado().setValue(temaPdv.getTransparenciaItemCancelado());


        // Changing the theme reloads its preset colours, redraws, then pushes the preset's opacity
        // into the transparency slider so the slider matches the new temaPdv.
        aparenciaAba.getCmbTema().addActionListener(evento -> {
            geraCoresDefault();
            atualizaPreVisualizacao();
            aparenciaAba.getSliderTransparencia().setValor(temaPdv.getOpacidade());
        });
        // The opacity slider writes through to temaPdv immediately, so dragging it updates the
        // preview live.
        aparenciaAba.getSliderTransparencia().addChangeListener(evento -> {
            temaPdv.setOpacidade(aparenciaAba.getSliderTransparencia().getValor());
            atualizaPreVisualizacao();
        });
        aparenciaAba.getBtnCabecalhoFrente().addActionListener(evento -> escolheCorCabecalhoFrente());
        aparenciaAba.getBtnMoldurasFrente().addActionListener(evento -> escolheCorMolduraFrente());
        aparenciaAba.getBtnBotoesFrente().addActionListener(evento -> escolheCorBotaoFrente());
        aparenciaAba.getBtnBotoesFundo().addActionListener(evento -> escolheCorBotaoFundo());
        aparenciaAba.getBtnValoresFrente().addActionListener(evento -> escolheCorValorFrente());
        aparenciaAba.getBtnValoresFundo().addActionListener(evento -> escolheCorValorFundo());
        aparenciaAba.getBtnRotulosFrente().addActionListener(evento -> escolheCorRotuloFrente());
        aparenciaAba.getBtnTitulosFrente().addActionListener(evento -> escolheCorTituloFrente());
        aparenciaAba.getBtnCabecalhoFundo().addActionListener(evento -> escolheCorCabecalhoFundo());
        aparenciaAba.getBtnJanelasFundo().addActionListener(evento -> escolheCorJanelaFundo());
        aparenciaAba.getCmbBotoesEfeito().addActionListener(evento -> escolheEfeitoBotao());
        aparenciaAba.getCmbValoresEfeito().addActionListener(evento -> escolheEfeitoValor());
        aparenciaAba.getCmbCamposEfeito().addActionListener(evento -> escolheEfeitoCampo());
        aparenciaAba.getBtnCamposFrente().addActionListener(evento -> escolheCorCampoFrente());
        aparenciaAba.getBtnCamposFundo().addActionListener(evento -> escolheCorCampoFundo());
        aparenciaAba.getBtnTabelasFrente().addActionListener(evento -> escolheCorTabelaFrente());
        aparenciaAba.getBtnTabelasFundo().addActionListener(evento -> escolheCorTabelaFundo());
        aparenciaAba.getBtnMoldurasFundo().addActionListener(evento -> escolheCorMolduraFundo());
        aparenciaAba.getCmbTabelasEfeito().addActionListener(evento -> escolheEfeitoTabela());
        aparenciaAba.getCmbMoldurasEfeito().addActionListener(evento -> escolheEfeitoMoldura());
        aparenciaAba.getBtnGradienteFundo().addActionListener(evento -> escolheCorGradienteFundo());
        aparenciaAba.getBtnMoldurasFrente1().addActionListener(evento -> escolheCorTemaFundo());
        aparenciaAba.getBtnBotaoNeutroFundo().addActionListener(evento -> escolheCorBotaoNeutroFundo());
        aparenciaAba.getBtnBotaoNegativoFundo().addActionListener(evento -> escolheCorBotaoNegativoFundo());
        aparenciaAba.getBtnBotaoPositivoFundo().addActionListener(evento -> escolheCorBotaoPositivoFundo());
        aparenciaAba.getBtnBotaoAutoatendimento().addActionListener(evento -> escolheCorBotaoAutoatendimentoFundo());
        aparenciaAba.getBtnCabecalhoTabelasFrente().addActionListener(evento -> escolheCorCabecalhoTabelaFrente());
        aparenciaAba.getBtnCabecalhoTabelasFundo().addActionListener(evento -> escolheCorCabecalhoTabelaFundo());
        aparenciaAba.getBtnCabecalhoTabelasBorda().addActionListener(evento -> escolheCorCabecalhoTabelaBorda());
        aparenciaAba.getBtnBarraRolagemBotao().addActionListener(evento -> escolheCorBarraRolagemBotao());
        aparenciaAba.getBtnBarraRolagemTrilha().addActionListener(evento -> escolheCorBarraRolagemTrilha());
        aparenciaAba.getBtnLinhaZebraFrente().addActionListener(evento -> escolheCorLinhaZebraFrente());
        aparenciaAba.getBtnLinhaZebraFundo().addActionListener(evento -> escolheCorLinhaZebraFundo());
        // Keeps the percentage text box in step with the cancelled-item slider, whose raw value is
        // what gravaPropriedades saves.
        aparenciaAba.getSliderTranspItemCancelado().addChangeListener(evento -> atualizarPercentualTranspItemCancelado());
        aparenciaAba.getBtnMosaicoFrente().addActionListener(evento -> escolheCorMosaicoFrente());
        aparenciaAba.getBtnMosaicoFundo().addActionListener(evento -> escolheCorMosaicoFundo());
        aparenciaAba.getBtnMosaicoFundoImagem().addActionListener(evento -> escolheCorMosaicoFundoImagem());
        aparenciaAba.getBtnDestaqueFormaPagamento().addActionListener(evento -> escolheCorDestaqueFormaPagamento());
        aparenciaAba.getBtnInformacoesCliente().addActionListener(evento -> escolheCorInformacoesCliente());
        // Listeners were not attached during the initial fill, so the preview and the percentage
        // box are computed once here explicitly.
        atualizaPreVisualizacao();
        atualizarPercentualTranspItemCancelado();

        // Dependent fields follow their checkbox only when it changes; their enabled state is not
        // synchronised here for the checkbox's initial value.
        geralAba.getChkIdentificaCliente().addItemListener(evento -> {
            final boolean selecionado = geralAba.getChkIdentificaCliente().isSelected();
            geralAba.getTxtValorMinimoIdentificaCliente().setEnabled(selecionado);
            geralAba.getChkIdentificaClientePorCodigoOuCPFCNPJ().setEnabled(selecionado);
        });
        // The minimum-value field for consumer CPF identification is enabled only while its
        // checkbox is ticked.
        geralAba.getChkIdentificaCPFConsumidor().addItemListener(evento -> {
            final boolean selecionado = geralAba.getChkIdentificaCPFConsumidor().isSelected();
            geralAba.getTxtValorMinimoIdentificaCpf().setEnabled(selecionado);
        });
    }

    /**
     * Colour picker pattern used by the methods below: the dialog has no parent and opens on the
     * current theme colour. showDialog returns null on cancel, and then temaPdv is left unchanged.
     * The preview is redrawn in both cases.
     */
    private void escolheCorValorFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorValorFundo())) != null) {
            temaPdv.setCorValorFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorRotuloFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorRotuloFrente())) != null) {
            temaPdv.setCorRotuloFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorTituloFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorTituloFrente())) != null) {
            temaPdv.setCorTituloFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * The dialog opens on the header foreground colour, while the result is stored as the header
     * background colour.
     */
    private void escolheCorCabecalhoFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorCabecalhoFrente())) != null) {
            temaPdv.setCorCabecalhoFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorJanelaFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorJanelaFundo())) != null) {
            temaPdv.setCorJanelaFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * Effect handlers store the combo's selected index directly, which inicializaComponentes later
     * reuses as a selection index.
     */
    private void escolheEfeitoBotao() {
        temaPdv.setEfeitoBotao(aparenciaAba.getCmbBotoesEfeito().getSelectedIndex());
        atualizaPreVisualizacao();
    }

    private void escolheEfeitoValor() {
        temaPdv.setEfeitoValor(aparenciaAba.getCmbValoresEfeito().getSelectedIndex());
        atualizaPreVisualizacao();
    }

    private void escolheEfeitoCampo() {
        temaPdv.setEfeitoCampo(aparenciaAba.getCmbCamposEfeito().getSelectedIndex());
        atualizaPreVisualizacao();
    }

    private void escolheCorCampoFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorCampoFrente())) != null) {
            temaPdv.setCorCampoFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorCampoFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorCampoFundo())) != null) {
            temaPdv.setCorCampoFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorTabelaFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorTabelaFrente())) != null) {
            temaPdv.setCorTabelaFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorTabelaFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorTabelaFundo())) != null) {
            temaPdv.setCorTabelaFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorMolduraFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorMolduraFundo())) != null) {
            temaPdv.setCorMolduraFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheEfeitoTabela() {
        temaPdv.setEfeitoTabela(aparenciaAba.getCmbTabelasEfeito().getSelectedIndex());
        atualizaPreVisualizacao();
    }

    /**
     * Any entry after the first counts as "with background". For example, index 0 stores 0, index
     * 1 or 2 stores 1, and no selection (-1) stores 0.
     */
    private void escolheEfeitoMoldura() {
        final int selecionado = aparenciaAba.getCmbMoldurasEfeito().getSelectedIndex();
        temaPdv.setMolduraComFundo(selecionado > 0 ? 1 : 0);
        atualizaPreVisualizacao();
    }

    /**
     * Picks the gradient background colour; cancelling keeps the old value.
     */
    private void escolheCorGradienteFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorGradienteFundo())) != null) {
            temaPdv.setCorGradienteFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * Wired to the button returned by getBtnMoldurasFrente1, yet it edits the theme background
     * colour.
     */
    private void escolheCorTemaFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorTemaFundo())) != null) {
            temaPdv.setCorTemaFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorValorFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorValorFrente())) != null) {
            temaPdv.setCorValorFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorBotaoFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorBotaoFundo())) != null) {
            temaPdv.setCorBotaoFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorBotaoFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorBotaoFrente())) != null) {
            temaPdv.setCorBotaoFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorMolduraFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorMolduraFrente())) != null) {
            temaPdv.setCorMolduraFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorCabecalhoFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorCabecalhoFrente())) != null) {
            temaPdv.setCorCabecalhoFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * The button-background pickers below follow the same pattern, one temaPdv colour each.
     */
    private void escolheCorBotaoNeutroFundo(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorBotaoNeutroFundo())) != null) {
            temaPdv.setCorBotaoNeutroFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorBotaoNegativoFundo(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorBotaoNegativoFundo())) != null) {
            temaPdv.setCorBotaoNegativoFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorBotaoPositivoFundo(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorBotaoPositivoFundo())) != null) {
            temaPdv.setCorBotaoPositivoFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorBotaoAutoatendimentoFundo(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorBotaoAutoatendimentoFundo())) != null) {
            temaPdv.setCorBotaoAutoatendimentoFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * The table header pickers, for foreground, background and border, each update one theme
     * colour and redraw.
     */
    private void escolheCorCabecalhoTabelaFrente(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorCabecalhoTabelaFrente())) != null) {
            temaPdv.setCorCabecalhoTabelaFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorCabecalhoTabelaFundo(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorCabecalhoTabelaFundo())) != null) {
            temaPdv.setCorCabecalhoTabelaFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorCabecalhoTabelaBorda(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorCabecalhoTabelaBorda())) != null) {
            temaPdv.setCorCabecalhoTabelaBorda(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * The scroll bar pickers set the thumb and track colours separately.
     */
    private void escolheCorBarraRolagemBotao(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorBarraRolagemBotao())) != null) {
            temaPdv.setCorBarraRolagemBotao(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorBarraRolagemTrilha(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorBarraRolagemTrilha())) != null) {
            temaPdv.setCorBarraRolagemTrilha(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * The zebra-row pickers map to the table zebra foreground and background colours in temaPdv.
     */
    private void escolheCorLinhaZebraFrente(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorTabelaZebraFrente())) != null) {
            temaPdv.setCorTabelaZebraFrente(escolha);
        }
        atualizaPreVisualizacao();
    }

    private void escolheCorLinhaZebraFundo(){
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorTabelaZebraFundo())) != null) {
            temaPdv.setCorTabelaZebraFundo(escolha);
        }
        atualizaPreVisualizacao();
    }

    /**
     * The preview reads the background path from the text field, not from temaPdv, so a path typed
     * but not yet saved is already shown.
     */
    private void atualizaPreVisualizacao() {
        final String fundoTela = aparenciaAba.getTextFundo().getText();
        aparenciaAba.getPainelVisualizacao().atualizar(temaPdv, fundoTela);
    }

    private void atualizarPercentualTranspItemCancelado() {
        // Converts the slider value to a percentage of the slider maximum, with integer
        // truncation. For example, value 128 with maximum 255 gives 12800 / 255 = 50. A maximum of
        // 0 would throw ArithmeticException.
        final int base = aparenciaAba.getSliderTranspItemCancelado().getMaximum();
        final int desejado = (aparenciaAba.getSliderTranspItemCancelado().getValue() * 100) / base;
        aparenciaAba.getTxtTranspItemCancelado().setValor(BigDecimal.valueOf(desejado));
    }

    /**
     * Unlike the pickers above, this one and the ones that follow only store the chosen colour. It
     * appears in the preview at the next redraw and in the file on save.
     */
    private void escolheCorMosaicoFrente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorMosaicoFrente())) != null) {
            temaPdv.setCorMosaicoFrente(escolha);
        }
    }

    private void escolheCorMosaicoFundo() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorMosaicoFundo())) != null) {
            temaPdv.setCorMosaicoFundo(escolha);
        }
    }

    /**
     * Sets the mosaic colour used for the image background; cancelling the dialog leaves the
     * previous colour in place.
     */
    private void escolheCorMosaicoFundoImagem() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorMosaicoFundoImagem())) != null) {
            temaPdv.setCorMosaicoFundoImagem(escolha);
        }
    }

    /**
     * Sets the highlight colour for payment methods; the value reaches the properties file only
     * when gravaPropriedades runs.
     */
    private void escolheCorDestaqueFormaPagamento() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, JanelaConsultaGradePdv.decodeText(""), temaPdv.getCorDestaqueFormaPagamento())) != null) {
            temaPdv.setCorDestaqueFormaPagamento(escolha);
        }
    }

    /**
     * Sets the colour for the customer information area; like the other mosaic-style pickers, no
     * redraw is triggered here.
     */
    private void escolheCorInformacoesCliente() {
        Color escolha;
        if ((escolha = JColorChooser.showDialog(null, DadosCliente.unscrambleText(""), temaPdv.getCorInformacoesCliente())) != null) {
            temaPdv.setCorInformacoesCliente(escolha);
        }
    }
}
