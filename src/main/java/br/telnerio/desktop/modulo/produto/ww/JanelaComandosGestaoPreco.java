/*
 * Dialog where the user picks a price-management command for the product price, the packaging
 * price and, when enabled, the pauta price, each with an optional value and a price formatting.
 * Each command combo has an item listener that enables or disables the matching value field and
 * formatting combo and sets the field's decimal places from the chosen TipoComandoGestaoPreco.
 * Every control is created lazily by its getter, so the layout code, the listeners and getComandos
 * share the same instances whichever runs first. getComandos then copies the nine current
 * selections into one ComandoGestaoPreco.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.enuns.FormatacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoComandoGestaoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaComandosGestaoPreco extends UnicoDialog {

    /**
     * The three command combos list only the commands that
     * TipoComandoGestaoPreco.buscarListaPorModoCalculo returns for the branch's price calculation
     * mode. Each combo drives the value field and formatting combo with the same suffix.
     */
    private UnicoEnumComboBox<TipoComandoGestaoPreco> comboComandoProduto;

    private UnicoEnumComboBox<TipoComandoGestaoPreco> comboComandoPauta;

    private UnicoEnumComboBox<TipoComandoGestaoPreco> comboComandoEmbalagem;

    /**
     * Value fields start disabled at zero and are enabled only while their row's command reports
     * isPossuiValor.
     */
    private UnicoNumberField editValorProduto;

    private UnicoNumberField editValorPauta;

    private UnicoNumberField editValorEmbalagem;

    /**
     * Formatting combos start disabled and are enabled only while their row's command reports
     * isFormatar.
     */
    private UnicoEnumComboBox<FormatacaoPreco> comboFormatacaoProduto;

    private UnicoEnumComboBox<FormatacaoPreco> comboFormatacaoPauta;

    private UnicoEnumComboBox<FormatacaoPreco> comboFormatacaoEmbalagem;

    JanelaComandosGestaoPreco() {

        super(XorStringDecoderA.decode(""));

        // The components are built before the cancel button's caption is replaced.
        this.montaComponentesNaTela(null);
        
        this.getBotaoCancelar().setText(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panelDados = new UnicoFormPanel();
        panelDados.setTitulo("");

        // The first form holds four fixed-width labels (widths 45, 130, 150 and 112) that head the
        // columns added below.
        UnicoForm checkForm = new UnicoForm();
        checkForm.setMargem(10, 20, 20, 20);

        UnicoLabel lblNomeVariacao = new UnicoLabel(XorStringDecoderA.decode(""));
        checkForm.addFormComponente(XorStringDecoderA.decode(""), null, lblNomeVariacao, 45, false, false);
        UnicoLabel lblValor = new UnicoLabel(XorStringDecoderA.decode(""));
        checkForm.addFormComponente(XorStringDecoderA.decode(""), null, lblValor, 130, false, false);
        UnicoLabel lblFormatacao = new UnicoLabel(XorStringDecoderA.decode(""));
        checkForm.addFormComponente(XorStringDecoderA.decode(""), null, lblFormatacao, 150, false, false);
        UnicoLabel lblQuantidade = new UnicoLabel(XorStringDecoderA.decode(""));
        checkForm.addFormComponente(XorStringDecoderA.decode(""), null, lblQuantidade, 112, false, false);
        panelDados.add(XorStringDecoderA.decode(""), checkForm, true);

        // Each of the three column forms adds its controls in the same order: product, then
        // packaging, then pauta. Because of that order, one row across the forms refers to one
        // price. The pauta entry is added to all three forms or to none, since each form checks
        // isPautaAtivaSistema, so the columns always get the same number of entries.
        UnicoForm variacoesForm = new UnicoForm();
        variacoesForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboComandoProduto(), 35, true);
        variacoesForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboComandoEmbalagem(), 35, true);
        if (this.isPautaAtivaSistema()) {
            variacoesForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboComandoPauta(), 35, true);
        }
        
        UnicoForm valorForm = new UnicoForm();
        valorForm.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditValorProduto(),10, false, true);
        valorForm.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditValorEmbalagem(),10, false, true);
        if (this.isPautaAtivaSistema()) {
            valorForm.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditValorPauta(),10, false, true);
        }

        UnicoForm formatacaoForm = new UnicoForm();
        formatacaoForm.addFormComponente(XorStringDecoderA.decode(""), "", this.getComboFormatacaoProduto(), 15,
                false, true);
        formatacaoForm.addFormComponente(XorStringDecoderA.decode(""), "", this.getComboFormatacaoEmbalagem(), 15,
                false, true);
        if (this.isPautaAtivaSistema()) {
            formatacaoForm.addFormComponente(XorStringDecoderA.decode(""), "", this.getComboFormatacaoPauta(), 15,
                    false, true);
        }
        

        // The column forms are added after the header form in this order: command, value,
        // formatting.
        panelDados.add(XorStringDecoderA.decode(""), variacoesForm, false);

        panelDados.add(XorStringDecoderA.decode(""), valorForm, false);
        
        panelDados.add(XorStringDecoderA.decode(""), formatacaoForm, false);

        return panelDados;
    }

    /**
     * Lazily builds the product command combo. The listener reads getValor on every item event. A
     * command with isPossuiValor true and isFormatar false enables the value field and leaves
     * formatting disabled. Clearing the selection (getValor null) disables both and resets the
     * field to 2 decimal places. The listener reaches the other controls through their getters, so
     * it creates them if they don't exist yet.
     */
    public UnicoEnumComboBox<TipoComandoGestaoPreco> getComboComandoProduto() {
        if (comboComandoProduto == null) {
            comboComandoProduto = new UnicoEnumComboBox<TipoComandoGestaoPreco>(TipoComandoGestaoPreco.class,
                    TipoComandoGestaoPreco.buscarListaPorModoCalculo(this.getModoCalculo()),
                    true, "");
            comboComandoProduto.addItemListener(e -> {
                this.getEditValorProduto()
                        .setEnabled(comboComandoProduto.getValor() != null
                                ? comboComandoProduto.getValor().isPossuiValor() : false);

                this.getComboFormatacaoProduto()
                        .setEnabled(comboComandoProduto.getValor() != null
                                ? comboComandoProduto.getValor().isFormatar() : false);
                
                this.getEditValorProduto()
                    .setCasasDecimais(comboComandoProduto.getValor() != null
                        ? comboComandoProduto.getValor().getCasasDecimais() : 2);
            });
        }
        return comboComandoProduto;
    }

    /**
     * Same wiring as the product combo, applied to the pauta value field and formatting combo. It
     * is also built when the pauta row isn't shown, because getComandos reads it.
     */
    public UnicoEnumComboBox<TipoComandoGestaoPreco> getComboComandoPauta() {
        if (comboComandoPauta == null) {
            comboComandoPauta = new UnicoEnumComboBox<TipoComandoGestaoPreco>(TipoComandoGestaoPreco.class,
                    TipoComandoGestaoPreco.buscarListaPorModoCalculo(this.getModoCalculo()),
                    true, "");
            comboComandoPauta.addItemListener(e -> {
                this.getEditValorPauta()
                        .setEnabled(comboComandoPauta.getValor() != null ? comboComandoPauta.getValor().isPossuiValor()
                                : false);

                this.getComboFormatacaoPauta()
                        .setEnabled(comboComandoPauta.getValor() != null ? comboComandoPauta.getValor().isFormatar()
                                : false);
                
                this.getEditValorPauta()
                    .setCasasDecimais(comboComandoPauta.getValor() != null
                        ? comboComandoPauta.getValor().getCasasDecimais() : 2);
            });
        }
        return comboComandoPauta;
    }

    /**
     * Same wiring as the product combo, applied to the packaging value field and formatting combo.
     */
    public UnicoEnumComboBox<TipoComandoGestaoPreco> getComboComandoEmbalagem() {
        if (comboComandoEmbalagem == null) {
            comboComandoEmbalagem = new UnicoEnumComboBox<TipoComandoGestaoPreco>(TipoComandoGestaoPreco.class,
                    TipoComandoGestaoPreco.buscarListaPorModoCalculo(this.getModoCalculo()),
                    true, "");
            comboComandoEmbalagem.addItemListener(e -> {
                this.getEditValorEmbalagem().setEnabled(
                        comboComandoEmbalagem.getValor() != null ? comboComandoEmbalagem.getValor().isPossuiValor()
                                : false);

                this.getComboFormatacaoEmbalagem().setEnabled(
                        comboComandoEmbalagem.getValor() != null ? comboComandoEmbalagem.getValor().isFormatar() : false);

                this.getEditValorEmbalagem()
                    .setCasasDecimais(comboComandoEmbalagem.getValor() != null
                        ? comboComandoEmbalagem.getValor().getCasasDecimais() : 2);
            });
        }
        return comboComandoEmbalagem;
    }

    /**
     * Looks up the price calculation mode of the current branch (Contexto's filial). If
     * PrecoProdutoRN throws UnicoMensagemUsuarioException, the message goes to
     * UnicoTratamentoExcecao and null is returned. That null is then passed to
     * buscarListaPorModoCalculo. Each command combo getter calls this separately, so the lookup
     * runs once for each combo built.
     */
    private ModoCalculoPreco getModoCalculo() {
        ModoCalculoPreco modoCalculoParametro = null;
        try {
            modoCalculoParametro = PrecoProdutoRN.getInstance().getModoCalculoPreco(Contexto.getInstance().getFilial());
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
        return modoCalculoParametro;
    }

    /**
     * Created disabled with value zero. The product command listener later enables it and changes
     * its decimal places.
     */
    public UnicoNumberField getEditValorProduto() {
        if (editValorProduto == null) {
            editValorProduto = new UnicoNumberField("", "");
            editValorProduto.setEnabled(false);
            editValorProduto.setValor(BigDecimal.ZERO);
        }
        return editValorProduto;
    }

    public UnicoNumberField getEditValorPauta() {
        if (editValorPauta == null) {
            editValorPauta = new UnicoNumberField("", "");
            editValorPauta.setEnabled(false);
            editValorPauta.setValor(BigDecimal.ZERO);
        }
        return editValorPauta;
    }

    /**
     * Same initial state as the product value field: disabled and zero until the packaging command
     * allows a value.
     */
    public UnicoNumberField getEditValorEmbalagem() {
        if (editValorEmbalagem == null) {
            editValorEmbalagem = new UnicoNumberField("", "");
            editValorEmbalagem.setEnabled(false);
            editValorEmbalagem.setValor(BigDecimal.ZERO);
        }
        return editValorEmbalagem;

    }

    /**
     * Lists every FormatacaoPreco constant and stays disabled until the packaging command reports
     * isFormatar.
     */
    public UnicoEnumComboBox<FormatacaoPreco> getComboFormatacaoEmbalagem() {
        if (comboFormatacaoEmbalagem == null) {
            comboFormatacaoEmbalagem = new UnicoEnumComboBox<>(FormatacaoPreco.class, "");
            comboFormatacaoEmbalagem.setEnabled(false);
        }
        return comboFormatacaoEmbalagem;
    }

    public UnicoEnumComboBox<FormatacaoPreco> getComboFormatacaoPauta() {
        if (comboFormatacaoPauta == null) {
            comboFormatacaoPauta = new UnicoEnumComboBox<>(FormatacaoPreco.class, "");
            comboFormatacaoPauta.setEnabled(false);
        }
        return comboFormatacaoPauta;
    }

    public UnicoEnumComboBox<FormatacaoPreco> getComboFormatacaoProduto() {
        if (comboFormatacaoProduto == null) {
            comboFormatacaoProduto = new UnicoEnumComboBox<>(FormatacaoPreco.class, "");
            comboFormatacaoProduto.setEnabled(false);
        }
        return comboFormatacaoProduto;
    }

    /**
     * Returns true only when PAUTA_PRECO or PAUTA_PRECO_CADASTRO is active and the branch's pauta
     * is not automatic. For example, PAUTA_PRECO active with automatic pauta gives false, and the
     * pauta row is not laid out. The managers are queried again on every call, and
     * criarContentPanel makes three calls.
     */
    private boolean isPautaAtivaSistema() {
        if ((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)
                || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
                && !PrecoProdutoRN.getInstance().isPautaAutomatica(Contexto.getInstance().getFilial())) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new ComandoGestaoPreco from the current state of all nine controls. Values are
     * copied even from disabled fields. If the user typed 5 and then switched to a command without
     * a value, that 5 is still copied. When the pauta row was not shown, the pauta entries come
     * from those controls' initial state, such as a value of zero.
     */
    public ComandoGestaoPreco getComandos() {

        ComandoGestaoPreco comando = new ComandoGestaoPreco();
        comando.setComandoProduto(this.getComboComandoProduto().getValor());
        comando.setComandoPauta(this.getComboComandoPauta().getValor());
        comando.setComandoEmbalagem(this.getComboComandoEmbalagem().getValor());
        comando.setValorProduto(this.getEditValorProduto().getValor());
        comando.setValorPauta(this.getEditValorPauta().getValor());
        comando.setValorEmbalagem(this.getEditValorEmbalagem().getValor());
        comando.setFormatacaoPauta(this.getComboFormatacaoPauta().getValor());
        comando.setFormatacaoProduto(this.getComboFormatacaoProduto().getValor());
        comando.setFormatacaoEmbalagem(this.getComboFormatacaoEmbalagem().getValor());
        
        return comando;
    }

}
