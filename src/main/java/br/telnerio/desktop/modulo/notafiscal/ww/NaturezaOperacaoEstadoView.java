/*
 * Builds the editing panel for a NaturezaOperacaoEstado record: one required description field and
 * three nested sub-forms of CFOP selectors. Construction runs the whole layout at once, so every
 * selector queries NaturezaOperacaoRN for its CFOP grid while the panel is being created. Each
 * sub-form has two header labels followed by ten rows, and each row pairs an ENTRADA selector with
 * a SAIDA selector. Only the description field is kept in a field of the panel; the selectors are
 * reachable only through the forms that hold them.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoder;

/**
 * Typed by NaturezaOperacaoEstado, so the inherited UnicoFormPanel machinery works on that record
 * type while this class only supplies the layout.
 */
public class NaturezaOperacaoEstadoView
        extends UnicoFormPanel<NaturezaOperacaoEstado> {
    /**
     * Fixed serialization id; changing it stops earlier serialized instances of this panel from
     * being read back.
     */
    private static final long serialVersionUID = 5817198967750687233L;
    /**
     * Created lazily by getTxtDescricao and stays null until that getter first runs, which the
     * constructor already triggers through initComponentes.
     */
    private UnicoTextField txtDescricao;

    /**
     * All components are built here, so the session returned by Contexto must already exist when
     * the panel is constructed, because each selector reads it to load its grid.
     */
    public NaturezaOperacaoEstadoView() {
        initComponentes();
    }

    /**
     * Builds the outer form and its three sub-forms in a fixed order; the order of the
     * addFormComponente calls is the order in which the components are added to each form.
     */
    private void initComponentes() {
        // Outer container that receives the description field first and then the three sub-forms,
        // and is finally added to the panel itself.
        UnicoForm mdi = new UnicoForm("");
        // Goes through the getter rather than the field so the lazily built, required text field
        // is the same instance later callers of getTxtDescricao receive; 70 is its width argument,
        // distinct from the 15 used for selectors.
        mdi.addFormComponente("", XorStringDecoder.decryptWithFixedKey(""), getTxtDescricao(), 70, true);

        // First of three sub-forms built the same way: margins, two header labels, then ten
        // ENTRADA/SAIDA pairs.
        UnicoForm tabela = new UnicoForm();
        // The same four margin values are used for all three sub-forms, so changing one without
        // the others makes them differ.
        tabela.setMargem(5, 0, 0, 5);

        // Header row: the first label takes width 85 and false as its last flag, the second takes
        // width 0 and true, matching the false-then-true pattern the selector rows use.
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoder.decryptWithFixedKey("")), 85, false, false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoder.decryptWithFixedKey("")), 0, false, true);

        // Each row pairs two selectors built from one filter string, one with
        // TipoMovimento.ENTRADA and one with SAIDA; the ENTRADA call carries a label and ends with
        // false, the SAIDA call passes a null label and ends with true, and editing one call
        // without its partner breaks that pattern.
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        // Last of the ten rows in this sub-form, so each sub-form holds twenty selectors, which
        // means twenty CFOP grid queries for this block alone.
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        tabela.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);
        // The sub-form is nested into the outer form as one component through the three-argument
        // overload, after all its rows have been added.
        mdi.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), tabela, false);

        // Second sub-form, laid out exactly like the first: same margins, same two header labels,
        // same ten row pairs.
        UnicoForm mgFc = new UnicoForm();
        mgFc.setMargem(5, 0, 0, 5);

        // Header labels use the same widths 85 and 0 and the same false/true flags as the first
        // sub-form's header.
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoder.decryptWithFixedKey("")), 85, false, false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoder.decryptWithFixedKey("")), 0, false, true);

        // Selector rows repeat the ENTRADA-with-label, SAIDA-with-null-label pairing; every
        // selector gets a fresh UnicoTableComboBox and its own grid query, none is shared between
        // rows or sub-forms.
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        mgFc.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        // Added to the outer form after the first sub-form, so it follows it in the layout order.
        mdi.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), mgFc, false);

        // Third sub-form, again with the same margins, headers and ten ENTRADA/SAIDA rows.
        UnicoForm nacional = new UnicoForm();
        nacional.setMargem(5, 0, 0, 5);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoder.decryptWithFixedKey("")), 85, false, false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoder.decryptWithFixedKey("")), 0, false, true);

        // As in the other blocks, each call here runs criaTableComboBox, so the three sub-forms
        // together make sixty getGridCFOP calls during construction.
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.ENTRADA), getTamanhoCombo(), false);
        nacional.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, criaTableComboBox(XorStringDecoder.decryptWithFixedKey(""), TipoMovimento.SAIDA), getTamanhoCombo(), true);

        // Nested last, completing the outer form before it is handed to the panel.
        mdi.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), nacional, false);

        // Adds the finished outer form to this panel; this is the only component the panel adds
        // directly, with everything else reached through it.
        add(XorStringDecoder.decryptWithFixedKey(""), mdi, false);
    }

    /**
     * Single source for the width argument of every selector row, so all sixty selectors change
     * width together when this value changes; it differs from the 18 passed inside
     * criaTableComboBox.
     */
    private int getTamanhoCombo() {
        return 15;
    }

    /**
     * Public and lazy: the first call creates and configures the field, and later calls return
     * that same instance, so any setting made on it persists across calls.
     */
    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            // Built only on the first call, guarded by the null check, so the configuration below
            // also runs only once.
            txtDescricao = new UnicoTextField(XorStringDecoder.decryptWithFixedKey(""));
            // Marks the description as required; the flag is set at creation time so it holds on
            // every path that reaches the field.
            txtDescricao.setObrigatorio(true);

        }
        return txtDescricao;
    }

    /**
     * Creates one selector whose component name and CFOP grid both come from the same filter, with
     * the movement type deciding which grid NaturezaOperacaoRN returns; a null filter fails on the
     * first line with a NullPointerException.
     */
    private UnicoTableComboBox criaTableComboBox(String filtro, TipoMovimento tipoMovimento) {
        // Upper-casing first means the name suffix and the grid query always see the same text, so
        // for example a filter of "abc" becomes "ABC" in both places.
        filtro = filtro.toUpperCase();
        // The name is the decoded prefix joined with the upper-cased filter, so the ENTRADA and
        // SAIDA selectors built from one filter share a name; the 18 is a separate constructor
        // argument from the 15 used as the layout width.
        UnicoTableComboBox tsf = new UnicoTableComboBox(XorStringDecoder.decryptWithFixedKey("") + filtro, 18);
        // The grid controller is loaded immediately with the current session, movement type and
        // filter, so every selector costs one business-layer call at construction rather than when
        // it is opened.
        tsf.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), tipoMovimento, filtro));
        // Column 1 of the loaded grid is set as the search column; it must be a valid index in the
        // grid getGridCFOP returns.
        tsf.setColunaPesquisa(1);
        // Searching covers grid columns 1 and 2, which include the column set just above, so both
        // must exist in the CFOP grid for lookups to work.
        tsf.setSearchColumnIndices(1, 2);
        return tsf;
    }
}
