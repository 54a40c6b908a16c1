/*
 * Builds a panel for editing ParametroSedifSn values as one form of eighteen enum combo boxes.
 * Each combo is kept in its own field and created lazily by its getter, which also calls
 * setObrigatorio(true) on it before returning it. The constructor runs initComponents, which calls
 * every getter once, so all eighteen combos exist and sit on the form before construction
 * finishes. Later getter calls return those same instances. initComponents adds the combos as rows
 * of a single UnicoForm, attaches that form to the panel with add, and then calls packAllForms.
 */
package br.telnerio.desktop.sped.sedifsn;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.ParametroSedifSn;
import br.telnerio.commons.sped.sedifsn.ConteudoArquivo;
import br.telnerio.commons.sped.sedifsn.IndicadorApresentacaoEscrituracaoContabil;
import br.telnerio.commons.sped.sedifsn.IndicadorDocumentoContido;
import br.telnerio.commons.sped.sedifsn.IndicadorEntradaDados;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeICMS;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeISS;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

/**
 * Typed on ParametroSedifSn through UnicoFormPanel, but nothing in this class reads or writes a
 * ParametroSedifSn directly; its own state is only the eighteen combo fields.
 */
public class ParametroSedifSnView extends UnicoFormPanel<ParametroSedifSn> {

    /**
     * Each combo field stays null until its getter first runs, so code in this class should go
     * through the getter. Reading a field directly before initComponents has run would give null
     * instead of the combo on the form.
     */
    private UnicoEnumComboBox<ConteudoArquivo> comboConteudoArquivo;
    private UnicoEnumComboBox<IndicadorEntradaDados> comboEntradaDadosSedifSn;
    private UnicoEnumComboBox<IndicadorDocumentoContido> comboDocumentoContidoSedifSn;
    private UnicoEnumComboBox<IndicadorExigibilidadeISS> comboExigibilidadeISSSedifSn;
    private UnicoEnumComboBox<IndicadorExigibilidadeICMS> comboExigibilidadeICMSSedifSn;
    /**
     * Twelve of the combos share the EnumSimNao type, so the compiler cannot catch a wrong getter
     * being passed to one of their rows in initComponents; only the field and getter names tell
     * them apart.
     */
    private UnicoEnumComboBox<EnumSimNao> comboExigibilidadeImpDocSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboExigibilidadeUtiDocSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboExigibilidadeLivroCombSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboExigibilidadeRegVeicSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboExigibilidadeRegInventSedifSn;
    private UnicoEnumComboBox<IndicadorApresentacaoEscrituracaoContabil> comboEscrituracaoContabilSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboOperacoesISSSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboRetencaoISSSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboOperacoesICMSSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboOperacoesICMSSTSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboOperacoesAntecipacaoICMSSedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboOperacoesIPISedifSn;
    private UnicoEnumComboBox<EnumSimNao> comboApresentacaoRegInventSedifSn;

    /**
     * Because initComponents runs here, a subclass that overrides a getter would have that
     * override called from this constructor, before the subclass's own fields are initialized.
     */
    public ParametroSedifSnView() {
        initComponents();
    }

    /**
     * First call: the null check fails, so the combo is built from the enum's Class object and a
     * decoded string, marked with setObrigatorio(true), and stored. Every later call skips the
     * block and returns the stored instance. This is what keeps the combo placed on the form and
     * the one handed to callers the same object. The other seventeen getters follow this pattern.
     */
    public UnicoEnumComboBox<ConteudoArquivo> getComboConteudoArquivo() {
        if(comboConteudoArquivo == null){
            comboConteudoArquivo = new UnicoEnumComboBox<ConteudoArquivo>(ConteudoArquivo.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboConteudoArquivo.setObrigatorio(true);
        }
        return comboConteudoArquivo;
    }

    /**
     * Declared second but added last in initComponents, so the order of getters in the class says
     * nothing about the order of rows on the form.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboApresentacaoRegInventSedifSn() {
        if(comboApresentacaoRegInventSedifSn == null){
            comboApresentacaoRegInventSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboApresentacaoRegInventSedifSn.setObrigatorio(true);
        }
        return comboApresentacaoRegInventSedifSn;
    }

    /**
     * Same lazy pattern with the IndicadorDocumentoContido enum; its row in initComponents uses
     * size 40, like every combo whose type is not EnumSimNao.
     */
    public UnicoEnumComboBox<IndicadorDocumentoContido> getComboDocumentoContidoSedifSn() {
        if(comboDocumentoContidoSedifSn == null){
            comboDocumentoContidoSedifSn = new UnicoEnumComboBox<IndicadorDocumentoContido>(IndicadorDocumentoContido.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
            comboDocumentoContidoSedifSn.setObrigatorio(true);
        }
        return comboDocumentoContidoSedifSn;
    }

    /**
     * Builds the IndicadorEntradaDados combo; initComponents adds it as the second row, right
     * after the ConteudoArquivo combo.
     */
    public UnicoEnumComboBox<IndicadorEntradaDados> getComboEntradaDadosSedifSn() {
        if(comboEntradaDadosSedifSn == null){
            comboEntradaDadosSedifSn = new UnicoEnumComboBox<IndicadorEntradaDados>(IndicadorEntradaDados.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboEntradaDadosSedifSn.setObrigatorio(true);
        }
        return comboEntradaDadosSedifSn;
    }

    /**
     * IndicadorApresentacaoEscrituracaoContabil is the one non-EnumSimNao type among the later
     * rows, which is why its row in initComponents goes back to size 40.
     */
    public UnicoEnumComboBox<IndicadorApresentacaoEscrituracaoContabil> getComboEscrituracaoContabilSedifSn() {
        if(comboEscrituracaoContabilSedifSn == null){
            comboEscrituracaoContabilSedifSn = new UnicoEnumComboBox<IndicadorApresentacaoEscrituracaoContabil>(
                    IndicadorApresentacaoEscrituracaoContabil.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboEscrituracaoContabilSedifSn.setObrigatorio(true);
        }
        return comboEscrituracaoContabilSedifSn;
    }

    /**
     * Uses IndicadorExigibilidadeICMS from the sef package instead of sedifsn; the ISS getter
     * below does the same with IndicadorExigibilidadeISS.
     */
    public UnicoEnumComboBox<IndicadorExigibilidadeICMS> getComboExigibilidadeICMSSedifSn() {
        if(comboExigibilidadeICMSSedifSn == null){
            comboExigibilidadeICMSSedifSn = new UnicoEnumComboBox<IndicadorExigibilidadeICMS>(IndicadorExigibilidadeICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboExigibilidadeICMSSedifSn.setObrigatorio(true);
        }
        return comboExigibilidadeICMSSedifSn;
    }

    /**
     * First of the EnumSimNao getters. Like every combo of that type, its row in initComponents
     * passes 10 where the indicator enums pass 40.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboExigibilidadeImpDocSedifSn() {
        if(comboExigibilidadeImpDocSedifSn == null){
            comboExigibilidadeImpDocSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class,
                    XorStringDecoderA.decryptWithFixedKey(""));
            comboExigibilidadeImpDocSedifSn.setObrigatorio(true);
        }
        return comboExigibilidadeImpDocSedifSn;
    }

    public UnicoEnumComboBox<IndicadorExigibilidadeISS> getComboExigibilidadeISSSedifSn() {
        if(comboExigibilidadeISSSedifSn == null){
            comboExigibilidadeISSSedifSn = new UnicoEnumComboBox<IndicadorExigibilidadeISS>(IndicadorExigibilidadeISS.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboExigibilidadeISSSedifSn.setObrigatorio(true);
        }
        return comboExigibilidadeISSSedifSn;
    }

    /**
     * Same pattern as the other EnumSimNao getters: building, setObrigatorio(true) and caching are
     * identical, and only the field differs.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboExigibilidadeLivroCombSedifSn() {
        if(comboExigibilidadeLivroCombSedifSn == null){
            comboExigibilidadeLivroCombSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboExigibilidadeLivroCombSedifSn.setObrigatorio(true);
        }
        return comboExigibilidadeLivroCombSedifSn;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboExigibilidadeRegInventSedifSn() {
        if(comboExigibilidadeRegInventSedifSn == null){
            comboExigibilidadeRegInventSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboExigibilidadeRegInventSedifSn.setObrigatorio(true);
        }
        return comboExigibilidadeRegInventSedifSn;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboExigibilidadeUtiDocSedifSn() {
        if(comboExigibilidadeUtiDocSedifSn == null){
            comboExigibilidadeUtiDocSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboExigibilidadeUtiDocSedifSn.setObrigatorio(true);
        }
        return comboExigibilidadeUtiDocSedifSn;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboExigibilidadeRegVeicSedifSn() {
        if(comboExigibilidadeRegVeicSedifSn == null){
            comboExigibilidadeRegVeicSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboExigibilidadeRegVeicSedifSn.setObrigatorio(true);
        }
        return comboExigibilidadeRegVeicSedifSn;
    }

    /**
     * Together with the five getters that follow, this builds the block of EnumSimNao combos that
     * initComponents adds after the escrituração row.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboOperacoesISSSedifSn() {
        if(comboOperacoesISSSedifSn == null){
            comboOperacoesISSSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacoesISSSedifSn.setObrigatorio(true);
        }
        return comboOperacoesISSSedifSn;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboRetencaoISSSedifSn() {
        if(comboRetencaoISSSedifSn == null){
            comboRetencaoISSSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboRetencaoISSSedifSn.setObrigatorio(true);
        }
        return comboRetencaoISSSedifSn;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboOperacoesICMSSedifSn() {
        if(comboOperacoesICMSSedifSn == null){
            comboOperacoesICMSSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacoesICMSSedifSn.setObrigatorio(true);
        }
        return comboOperacoesICMSSedifSn;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboOperacoesICMSSTSedifSn() {
        if(comboOperacoesICMSSTSedifSn == null){
            comboOperacoesICMSSTSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacoesICMSSTSedifSn.setObrigatorio(true);
        }
        return comboOperacoesICMSSTSedifSn;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboOperacoesAntecipacaoICMSSedifSn() {
        if(comboOperacoesAntecipacaoICMSSedifSn == null){
            comboOperacoesAntecipacaoICMSSedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacoesAntecipacaoICMSSedifSn.setObrigatorio(true);
        }
        return comboOperacoesAntecipacaoICMSSedifSn;
    }

    /**
     * Added second to last in initComponents, just before the ApresentacaoRegInvent combo.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboOperacoesIPISedifSn() {
        if(comboOperacoesIPISedifSn == null){
            comboOperacoesIPISedifSn = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacoesIPISedifSn.setObrigatorio(true);
        }
        return comboOperacoesIPISedifSn;
    }

    /**
     * Fills one UnicoForm with eighteen rows, one per getter. Each addFormComponente call passes
     * two decoded strings, the combo, a size and true. Rows are added in the order of these calls,
     * so moving a call moves that combo among the rows. Every EnumSimNao combo gets size 10 and
     * the other six get 40; for example, the ConteudoArquivo row passes 40 and the ImpDoc row
     * passes 10.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        // Calling the getter here is what first creates the combo, so after this call
        // comboConteudoArquivo is no longer null.
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboConteudoArquivo(),
                40,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboEntradaDadosSedifSn(),
                40,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboDocumentoContidoSedifSn(),
                40,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboExigibilidadeISSSedifSn(),
                40,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboExigibilidadeICMSSedifSn(),
                40,
                true);
        // From this row on, the size argument is 10 because these combos are EnumSimNao; it
        // returns to 40 only for the escrituração row.
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboExigibilidadeImpDocSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboExigibilidadeUtiDocSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboExigibilidadeLivroCombSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboExigibilidadeRegVeicSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboExigibilidadeRegInventSedifSn(),
                10,
                true);
        // Back to 40, because this combo's type is IndicadorApresentacaoEscrituracaoContabil and
        // not EnumSimNao.
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboEscrituracaoContabilSedifSn(),
                40,
                true);
        // The seven rows from here to the end are all EnumSimNao combos, and each passes 10 and
        // true.
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboOperacoesISSSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboRetencaoISSSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboOperacoesICMSSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboOperacoesICMSSTSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboOperacoesAntecipacaoICMSSedifSn(),
                10,
                true);
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboOperacoesIPISedifSn(),
                10,
                true);
        // Last row. Its combo's field and getter sit near the top of the class, but it is added
        // after all the other rows.
        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getComboApresentacaoRegInventSedifSn(),
                10,
                true);
        // Attaches the filled form to this panel through the inherited add, passing a decoded
        // string and true. It runs only after all eighteen rows have been added.
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        // packAllForms is called once, after the form holds every row and has been added to the
        // panel, and it is the last step of construction.
        packAllForms();
    }
}
