/*
 * Builds a labeled form field whose widget type, mask and label text come either from constructor
 * arguments or from an Extras record found by table name, and lets the user redefine and save that
 * definition. initComponent places the label and a left-aligned panel holding an inner form with
 * the widget chosen by createUnicoFormComponent from tipoCampoExtra and mascara. When
 * permiteAlterarLabel is set, clicking the label opens a configuration dialog, and configuraCampo
 * then rebuilds the panel and writes the label, type and mask back to the Extras record, inserting
 * or updating it. setValor and getValor convert between a string form and each widget's own value
 * type, so they depend on tipoCampoExtra matching the widget in place.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.desktop.util.JanelaConfigurarCampoExtra;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaDetalheCampo;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class UnicoExtraComponente extends UnicoForm {

    public static final long serialVersionUID = -7854930626579587518L;

    /**
     * Widget currently shown; reassigned by every createUnicoFormComponent call, including
     * rebuilds, and read by setValor, getValor, setObrigatorio and the details button.
     */
    protected UnicoFormComponent formComponent;

    private UnicoLabel label;
    private UnicoButton btnDetalhes;
    /**
     * Selects both the widget that is built and the conversion used in setValor and getValor;
     * changed by the dialog, atualizaComponente and atualizarCampo.
     */
    protected TipoCampoExtra tipoCampoExtra;
    /**
     * Meaning depends on the type: maximum length for TEXTO and TEXTO_GRANDE, integer and decimal
     * digits for NUMERO, the value list for COMBO and MULTIPLA_SELECAO, and the input mask for
     * MASCARA.
     */
    protected String mascara;
    /**
     * Property of Extras that holds the label text; its capitalized form is also the base of the
     * type and mask property names.
     */
    private String campo;

    /**
     * Key passed to buscarPorNomeTabela, and the nometabela given to a newly created record.
     */
    private String tabela;

    /**
     * Label text and tooltip of the widget; this is the value saved as the field's label.
     */
    private String textoPadrao;

    private UnicoPanel panelComponente;

    private boolean permiteAlterarLabel;

    /**
     * Set by the constructor or read from the record during initComponent; left empty when no
     * record exists for the table.
     */
    private String textoCampo;

    /**
     * True only for the table-based constructors, which read the definition from the database.
     */
    private boolean buscarConfBanco;

    /**
     * When true, non-empty label text is padded by Util.padr to 40 characters.
     */
    private boolean alinharLabelDireta;

    /**
     * Applied to every newly built widget and to the details button.
     */
    protected boolean permitirEditarValorCampo = true;

    /**
     * Fallback maximum length for text widgets when the mask yields 0.
     */
    protected int tamanhoMaximoComponenteTexto = 512;

    /**
     * A value above zero overrides the computed widget width and the outer slot width; the
     * four-argument and table-based constructors leave it at 0.
     */
    private int tamanhoPersonalizado;

    /**
     * Uses the given definition as is: no database lookup, and the label cannot be clicked.
     * tipoCampoExtra must not be null, since initComponent calls equals on it.
     */
    public UnicoExtraComponente(String campo, String textoCampo, TipoCampoExtra tipoCampoExtra, String mascara, int tamanhoPersonalizado) {
        this.campo = campo;
        this.textoCampo = textoCampo;
        this.textoPadrao = textoCampo;
        this.tipoCampoExtra = tipoCampoExtra;
        this.mascara = mascara;
        permiteAlterarLabel = false;
        buscarConfBanco = false;
        alinharLabelDireta = false;
        this.tamanhoPersonalizado = tamanhoPersonalizado;
        initComponent();
    }
    
    public UnicoExtraComponente(String campo, String textoCampo, TipoCampoExtra tipoCampoExtra, String mascara) {
        this(campo, textoCampo, tipoCampoExtra, mascara, 0);
    }
    
    /**
     * Table-based form: the label is clickable and padded for alignment.
     */
    public UnicoExtraComponente(String campo, String tabela, String textoPadrao) {
        this(campo, tabela, textoPadrao, true, true);
    }

    public UnicoExtraComponente(String campo, String tabela, String textoPadrao, boolean permiteAlterarLabel) {
        this(campo, tabela, textoPadrao, permiteAlterarLabel, true);
    }

    /**
     * Stores only the lookup keys; initComponent fills type, mask and label from the record.
     */
    public UnicoExtraComponente(String campo, String tabela, String textoPadrao, boolean permiteAlterarLabel, boolean alinharLabelDireta) {
        this.campo = campo;
        this.tabela = tabela;
        this.textoPadrao = textoPadrao;
        this.permiteAlterarLabel = permiteAlterarLabel;
        buscarConfBanco = true;
        this.alinharLabelDireta = alinharLabelDireta;
        initComponent();
    }

    /**
     * The database lookup must run first, because sizing and widget creation below call equals on
     * tipoCampoExtra and need it to be non-null.
     */
    private void initComponent() {
        this.setMargem(0,0,0,0);
        if (buscarConfBanco) {
            // The type and mask are read from property names built from a decoded prefix and the
            // capitalized campo.
            Extras prepararCampoExtras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(tabela);
            textoCampo = "";
            if (prepararCampoExtras != null) {
                this.textoCampo = (String) BeanUtil.get(prepararCampoExtras, campo);
                this.tipoCampoExtra = (TipoCampoExtra) BeanUtil.get(prepararCampoExtras, XorStringDecoderA.decode("") + Util.capitalizarString(campo));
                this.mascara = (String) BeanUtil.get(prepararCampoExtras, XorStringDecoderA.decode("")+""+Util.capitalizarString(campo));
                // An empty stored label keeps the textoPadrao given to the constructor.
                if (!Util.stringNullOrEmpty(this.textoCampo)) {
                    this.textoPadrao = this.textoCampo;
                }
                // A record without a stored type, or no record at all, falls back to TEXTO.
                if (tipoCampoExtra == null) {
                    this.tipoCampoExtra = TipoCampoExtra.TEXTO;
                }
            } else {
                this.tipoCampoExtra = TipoCampoExtra.TEXTO;
            }
        }
        // Overriding setText means every later label update, including the one in configuraCampo,
        // is padded as well.
        label = new UnicoLabel() {
            @Override
            public void setText(String text) {
                if (alinharLabelDireta && !Util.stringNullOrEmpty(text)) {
                    text = Util.padr(text, 40);
                }
                super.setText(text);
            }
        };
        if (permiteAlterarLabel) {
            label.setLinkText(true);
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent arg0) {
                    // Clicks are ignored while the label is disabled; dialog and save errors go to
                    // UnicoTratamentoExcecao.
                    if (arg0.getComponent().isEnabled()) {
                        try {
                            chamarConfiguradorCampo();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        label.setText(textoPadrao);
        addFormComponente(XorStringDecoderA.decode("")+""+campo, label, false);

        UnicoForm form = new UnicoForm();
        form.setMargem(0,0,0,0);

        // Width is 29 for DATA and DATA_HORA, 25 for TEXTO_GRANDE, which also gets a 4-wide
        // details button, and 30 otherwise; e.g. TEXTO_GRANDE with tamanhoPersonalizado 0 gives 25
        // plus 4.
        int tamanho = tipoCampoExtra.equals(TipoCampoExtra.DATA) || tipoCampoExtra.equals(TipoCampoExtra.DATA_HORA) ? 29 : 30;
        if(tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE)){
        	tamanho = 25;
        }        
        if(tamanhoPersonalizado > 0){
        	tamanho = tamanhoPersonalizado;
        }
        formComponent = createUnicoFormComponent(tipoCampoExtra, mascara);
        formComponent.setDica(textoPadrao);

        // For TEXTO_GRANDE the details button is added to the same inner form as a second
        // component.
        form.addFormComponente(XorStringDecoderA.decode(""), null, formComponent, tamanho, false, !tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE));
        if(tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE)){
        	form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhes(), 4, false, true);
        }
        form.pack();

        // This shared panel is what configuraCampo and configuraCampoMontaForm empty and refill,
        // so the outer slot never has to be replaced.
        getFormComponente().add(form);

        // The outer slot is 30 wide unless tamanhoPersonalizado overrides it.
        addFormComponente(campo, null, getFormComponente(), tamanhoPersonalizado > 0 ? tamanhoPersonalizado: 30, false, true);
        pack();
    }

    /**
     * Stores the type, the mask (null becomes "") and the new widget on the instance; subclasses
     * may override it. A type matched by no branch leaves formComponent as it was.
     */
    protected UnicoFormComponent createUnicoFormComponent(TipoCampoExtra tipoCampoExtra, String mascara) {
        this.tipoCampoExtra = tipoCampoExtra;
        this.mascara = mascara == null ? "" : mascara;
        if (tipoCampoExtra.equals(TipoCampoExtra.TEXTO) || tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE)) {
            // Parses the raw argument: e.g. "100" gives a 100-character field, while a result of 0
            // uses tamanhoMaximoComponenteTexto, 512 unless changed.
            int tamanho = Util.string2int(mascara);
            if (tamanho == 0) {
                tamanho = tamanhoMaximoComponenteTexto;
            }
            formComponent = new UnicoTextField(tamanho, null);
        } else if (tipoCampoExtra.equals(TipoCampoExtra.DATA)) {
            formComponent = new UnicoDateField(XorStringDecoderA.decode(""));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.DATA_HORA)) {
            formComponent = new UnicoDateTimeField(XorStringDecoderA.decode(""));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.CHECBOX)) {
            formComponent = getUnicoCheckBox();
        } else if (tipoCampoExtra.equals(TipoCampoExtra.INTEIRO)) {
            formComponent = new UnicoNumberField("", XorStringDecoderA.decode(""));
            ((UnicoNumberField) formComponent).setRetornarNullSeBranco(true);
        } else if (tipoCampoExtra.equals(TipoCampoExtra.COMBO)) {
            formComponent = getUnicoComboBox();
        } else if (tipoCampoExtra.equals(TipoCampoExtra.MULTIPLA_SELECAO)) {
            formComponent = getUnicoCheckBoxListComboBox();
        } else if (tipoCampoExtra.equals(TipoCampoExtra.NUMERO)) {
            // An empty mask gives 12 integer and 2 decimal digits. Otherwise the first part sets
            // the integer digits (0 falls back to 12), and the second part, if present, sets the
            // decimals, else 0; e.g. mask "8" gives 8 integers and 0 decimals.
            int inteiros = 12;
            int decimais = 2;
            if (!Util.stringNullOrEmpty(mascara)) {
                String partes[] = mascara.split(XorStringDecoderA.decode(""));
                inteiros = Util.string2int(partes[0]);
                if (inteiros == 0) {
                    inteiros = 12;
                }
                if (partes.length > 1) {
                    decimais = Util.string2int(partes[1]);
                } else {
                    decimais = 0;
                }
            }
            formComponent = new UnicoNumberField(inteiros, decimais, XorStringDecoderA.decode(""));
            ((UnicoNumberField) formComponent).setRetornarNullSeBranco(true);
        } else if (tipoCampoExtra.equals(TipoCampoExtra.MASCARA)) {
            formComponent = new UnicoMaskField(mascara, "");
        }
        ((Component) formComponent).setEnabled(permitirEditarValorCampo);
        return formComponent;
    }

    /**
     * Fields change and are saved only when the dialog ends with OK; cancelling leaves the
     * component untouched.
     */
    private void chamarConfiguradorCampo() throws UnicoMensagemUsuarioException {
        JanelaConfigurarCampoExtra janelaEscolhas = new JanelaConfigurarCampoExtra(label.getTextoOriginal().trim(), tipoCampoExtra, mascara);
        janelaEscolhas.setVisible(true);
        if (janelaEscolhas.isOk()) {
            tipoCampoExtra = janelaEscolhas.getTipoCampoExtra();
            textoPadrao = janelaEscolhas.getDescricaoCampo();
            mascara = janelaEscolhas.getMascaraCampo();
            configuraCampo(Contexto.getInstance().getSessao());
        }
    }

    /**
     * Does nothing for a null record or an empty label for campo; otherwise it takes label, type
     * (default TEXTO), mask and table from the record, rebuilds the widget and saves through
     * configuraCampo.
     */
    public void atualizaComponente(Extras extra, String campo, String descricaoTabela) throws UnicoMensagemUsuarioException {
        if (extra != null) {
            String descricaoCampo = (String) BeanUtil.get(extra, campo);
            if (Util.stringNullOrEmpty(descricaoCampo)) {
                return;
            }
            this.textoPadrao = descricaoCampo;
            this.tipoCampoExtra = (TipoCampoExtra) BeanUtil.get(extra, XorStringDecoderA.decode("") + Util.capitalizarString(campo));
            if (tipoCampoExtra == null) {
                this.tipoCampoExtra = TipoCampoExtra.TEXTO;
            }
            this.mascara = (String) BeanUtil.get(extra, XorStringDecoderA.decode("")+""+Util.capitalizarString(campo));
            this.tabela = descricaoTabela;
            configuraCampo(Contexto.getInstance().getSessao());
        }
    }

    /**
     * Created lazily, with left alignment and no gaps; the same instance is kept for the
     * component's lifetime.
     */
    private UnicoPanel getFormComponente() {
        if (panelComponente == null) {
            panelComponente = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        }
        return panelComponente;
    }

    /**
     * Updates the label, rebuilds the widget panel like configuraCampoMontaForm, and then saves
     * the definition.
     */
    private void configuraCampo(Sessao usuario) throws UnicoMensagemUsuarioException {
        label.setText(textoPadrao);
        getFormComponente().removeAll();
        getFormComponente().repaint();
        UnicoForm form = new UnicoForm();
        form.setMargem(0,0,0,0);
        int tamanho = tipoCampoExtra.equals(TipoCampoExtra.DATA) || tipoCampoExtra.equals(TipoCampoExtra.DATA_HORA) ? 29 : 30;
        if(tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE)){
        	tamanho = 25;
        }
        if(tamanhoPersonalizado > 0){
        	tamanho = tamanhoPersonalizado;
        }
        UnicoFormComponent component = createUnicoFormComponent(tipoCampoExtra, mascara);
        component.setDica(textoPadrao);
        form.addFormComponente(XorStringDecoderA.decode(""), null, component, tamanho, false, !tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE));
        if(tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE)){
        	form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhes(), 4, false, true);
        }
        form.pack();
        getFormComponente().add(form);
        // The record is read again by table; if none exists, a new one is made with nometabela set
        // and saved as an insert.
        Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(tabela);
        // 1 = alterar registro existente, 0 = incluir novo
        int alterar = 1;
        if (extras == null) {
            extras = new Extras();
            extras.setNometabela(tabela);
            alterar = 0;
        }
        // The three properties overwrite whatever the record held for this campo; other fields in
        // the record keep their values.
        BeanUtil.set(extras, campo, textoPadrao);
        BeanUtil.set(extras, XorStringDecoderA.decode("")+Util.capitalizarString(campo), tipoCampoExtra);
        BeanUtil.set(extras, XorStringDecoderA.decode("")+""+Util.capitalizarString(campo), mascara);
        ExtrasCommonRN.getInstance().gravar(alterar, extras, usuario);
    }

    /**
     * Same rebuild as configuraCampo, but it keeps the label text and saves nothing.
     */
    public void configuraCampoMontaForm() {
        getFormComponente().removeAll();
        getFormComponente().repaint();
        UnicoForm form = new UnicoForm();
        form.setMargem(0,0,0,0);
        int tamanho = tipoCampoExtra.equals(TipoCampoExtra.DATA) || tipoCampoExtra.equals(TipoCampoExtra.DATA_HORA) ? 29 : 30;
        if(tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE)){
        	tamanho = 25;
        }
        if(tamanhoPersonalizado > 0){
        	tamanho = tamanhoPersonalizado;
        }
        UnicoFormComponent component = createUnicoFormComponent(tipoCampoExtra, mascara);
        component.setDica(textoPadrao);
        form.addFormComponente(XorStringDecoderA.decode(""), null, component, tamanho, false, !tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE));
        if(tipoCampoExtra.equals(TipoCampoExtra.TEXTO_GRANDE)){
        	form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhes(), 4, false, true);
        }
        form.pack();
        getFormComponente().add(form);
    }

    /**
     * Builds a new button on each call and replaces btnDetalhes, so setPermitirEditarValorCampo
     * reaches only the most recent one.
     */
    private UnicoButton getBtnDetalhes() {
        btnDetalhes = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
        btnDetalhes.setFocusable(false);
        btnDetalhes.addActionListener(e -> {
            // The cast holds because the button is added only for TEXTO_GRANDE, whose widget is a
            // UnicoTextField; the dialog gets the same length limit.
            JanelaDetalheCampo janelaDetalheCampo = new JanelaDetalheCampo(((UnicoTextField) formComponent).getValorString(), tamanhoMaximoComponenteTexto);
            janelaDetalheCampo.setVisible(true);
            if (janelaDetalheCampo.isOk()) {
                formComponent.setValor(janelaDetalheCampo.getTextoDetalhe());
            }
        });
        btnDetalhes.setEnabled(permitirEditarValorCampo);
        return btnDetalhes;
    }

    public UnicoFormComponent getFormComponent() {
        return formComponent;
    }

    /**
     * valor is cast to String, so callers pass a String or null. Dates are parsed, CHECBOX becomes
     * an int, INTEIRO and NUMERO become BigDecimal, and MULTIPLA_SELECAO is split into a list;
     * null or empty text leaves the selection unchanged.
     */
    public void setValor(Object valor) {
    	String valorTexto = (String)valor;
        if (tipoCampoExtra.equals(TipoCampoExtra.DATA)) {
            getFormComponent().setValor(DataHoraFactory.string2LocalDate(valorTexto, ""));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.DATA_HORA)) {
            getFormComponent().setValor(DataHoraFactory.string2LocalDateTime(valorTexto, ""));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.CHECBOX)) {
            getFormComponent().setValor(Util.string2int(valorTexto));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.INTEIRO) || tipoCampoExtra.equals(TipoCampoExtra.NUMERO)) {
            getFormComponent().setValor(Util.string2BigDecimal(valorTexto));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.MULTIPLA_SELECAO)) {
            if (!Util.stringNullOrEmpty(valorTexto)) {
                getFormComponent().setValor(Arrays.asList(valorTexto.split(XorStringDecoderA.decode(""))));
            }
        }else {
            getFormComponent().setValor(valor);
        }

    }

    public String getTextoPadrao() {
        return textoPadrao;
    }

    /**
     * Reverses setValor's conversions and returns "" by default; MULTIPLA_SELECAO joins the
     * selected texts, and an empty selection returns "".
     */
    public String getValor() {
        String string = "";
        if (tipoCampoExtra.equals(TipoCampoExtra.DATA)) {
            string = Util.formataDataHora(((UnicoDateField) getFormComponent()).getLocalDate(), "");
        } else if (tipoCampoExtra.equals(TipoCampoExtra.DATA_HORA)) {
            string = Util.localDateTime2String(((UnicoDateTimeField) getFormComponent()).getLocalDateTime(), "");
        } else if (tipoCampoExtra.equals(TipoCampoExtra.NUMERO)) {
            string = Util.bigDecimal2String(((UnicoNumberField) getFormComponent()).getValor(), XorStringDecoderA.decode(""));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.INTEIRO)) {
            string = Util.bigDecimal2String(((UnicoNumberField) getFormComponent()).getValor(), XorStringDecoderA.decode(""));
        } else if (tipoCampoExtra.equals(TipoCampoExtra.MULTIPLA_SELECAO)) {
            List<String> valorTextoSelecionado = ((UnicoCheckBoxListComboBox) getFormComponent()).getValorTextoSelecionado();
            if (!Util.listNullOrEmpty(valorTextoSelecionado)) {
                string = valorTextoSelecionado.stream().collect(Collectors.joining(XorStringDecoderA.decode("")));
            }
        } else {
            string = Util.all2Atring(getFormComponent().getValor());
        }
        return string;
    }

    public UnicoLabel getLabel() {
        return label;
    }

    /**
     * Takes effect at once on the current widget and button, and the stored flag applies to
     * widgets built later.
     */
    public void setPermitirEditarValorCampo(boolean permitirEditarValorCampo) {
        this.permitirEditarValorCampo = permitirEditarValorCampo;
        if (formComponent != null) {
            ((Component) formComponent).setEnabled(permitirEditarValorCampo);
        }
        if (btnDetalhes != null) {
            btnDetalhes.setEnabled(permitirEditarValorCampo);
        }
    }

    /**
     * Changes the fallback used by later text widgets and by the details dialog, and resizes the
     * current widget only for TEXTO and TEXTO_GRANDE.
     */
    public void setTamanhoMaximoComponenteTexto(int tamanhoMaximoComponenteTexto) {
        this.tamanhoMaximoComponenteTexto = tamanhoMaximoComponenteTexto;
        // A non-zero length in the mask still takes precedence when the widget is rebuilt.
        if (tipoCampoExtra.in(TipoCampoExtra.TEXTO, TipoCampoExtra.TEXTO_GRANDE)) {
            ((UnicoTextField) formComponent).setTamanhoMaximo(tamanhoMaximoComponenteTexto);
        }
    }

    /**
     * Applies only to the current widget; a rebuild creates a new one without this setting.
     */
    public void setObrigatorio(boolean obrigatorio) {
        formComponent.setObrigatorio(obrigatorio);
    }

    protected TipoCampoExtra getTipoCampoExtra() {
        return tipoCampoExtra;
    }

    protected UnicoFormComponent getUnicoCheckBox() {
        return new UnicoCheckBox(XorStringDecoderA.decode(""));
    }

    /**
     * For COMBO the mask holds the option list; with an empty mask the combo has no values loaded.
     */
    protected UnicoComboBox getUnicoComboBox() {
        UnicoComboBox unicoComboBox = new UnicoComboBox(XorStringDecoderA.decode(""));
        if (!Util.stringNullOrEmpty(mascara)) {
            unicoComboBox.setListaValores(mascara, XorStringDecoderA.decode(""));
        }
        return unicoComboBox;
    }

    /**
     * Options come from the mask, and the value is then set to null; with an empty mask no options
     * are loaded.
     */
    protected UnicoCheckBoxListComboBox<?> getUnicoCheckBoxListComboBox() {
        UnicoCheckBoxListComboBox<Object> comboBox = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decode(""), null);
        if (!Util.stringNullOrEmpty(mascara)) {
            comboBox.setListaValores(mascara, XorStringDecoderA.decode(""));
            comboBox.setValor(null);
        }
        return comboBox;
    }

    /**
     * Rebuilds the widget for the new type and mask without saving and without changing the label;
     * a null mask is turned into "" during the rebuild.
     */
    public void atualizarCampo(TipoCampoExtra tipoCampoExtra, String mascaraCampo) throws UnicoMensagemUsuarioException {
        this.tipoCampoExtra = tipoCampoExtra;
        this.mascara = mascaraCampo;
        configuraCampoMontaForm();
    }
}
