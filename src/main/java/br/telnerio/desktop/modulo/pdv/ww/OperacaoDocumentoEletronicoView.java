/*
 * Builds the shared parts of an abstract point-of-sale operation view for electronic fiscal
 * documents: five form controls and the column list for the items table. Each control getter
 * creates its control on first call, stores it in a private field and returns that same instance
 * afterwards, so subclasses and callers share one component per view. getColunasItens always
 * returns 31 column definitions and adds 16 more only when IBS/CBS is enabled for the current
 * filial from Contexto. Column labels come from calls to XorStringDecoderA.decode.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EntidadeCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Because the class is abstract, only subclasses are created; they inherit the lazily built
 * controls and the item column list defined here.
 */
public abstract class OperacaoDocumentoEletronicoView extends AbstractOperacaoView {

    /**
     * Each of these five controls stays null until its getter first runs, so code in this class
     * should reach them through the getters rather than read the fields directly.
     */
    private UnicoTextField textNumeroDocumento;
    private UnicoTextField textChaveAcesso;
    private UnicoNumberField textTempoAutorizacao;
    private UnicoEnumComboBox<StatusNfce> comboStatusNfce;
    private UnicoEnumComboBox<TipoAmbienteNfe> comboTipoAmbiente;

    public UnicoTextField getTextNumeroDocumento() {
        // The null check makes creation lazy: the first call builds the field and every later call
        // returns the same object, so settings made on it persist.
        if (textNumeroDocumento == null) {
            // Built with the integer 20, while the access key field below uses 50; the other
            // constructor argument comes from XorStringDecoderA.decode.
            textNumeroDocumento = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return textNumeroDocumento;
    }

    public UnicoTextField getTextChaveAcesso() {
        if (textChaveAcesso == null) {
            // Same lazy pattern as the document number field, with 50 as the integer argument.
            textChaveAcesso = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textChaveAcesso;
    }

    public UnicoEnumComboBox<TipoAmbienteNfe> getComboTipoAmbiente() {
        if (comboTipoAmbiente == null) {
            // Passing TipoAmbienteNfe.class types the combo to that enum, so its selected value is
            // read as a TipoAmbienteNfe.
            comboTipoAmbiente = new UnicoEnumComboBox<>(TipoAmbienteNfe.class, XorStringDecoderA.decode(""));
        }
        return comboTipoAmbiente;
    }

    public UnicoEnumComboBox<StatusNfce> getComboStatusNfce() {
        if (comboStatusNfce == null) {
            // Same lazy pattern, typed to StatusNfce through its Class object.
            comboStatusNfce = new UnicoEnumComboBox<>(StatusNfce.class, XorStringDecoderA.decode(""));
        }
        return comboStatusNfce;
    }

    public UnicoNumberField getTextTempoAutorizacao() {
        if (textTempoAutorizacao == null) {
            // Unlike the two text fields, UnicoNumberField is built here from the decoded text
            // alone, with no integer argument.
            textTempoAutorizacao = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return textTempoAutorizacao;
    }

    /**
     * Builds the item table's column definitions in a fixed order, so a column's position in the
     * list is its index. Columns 0 to 30 are always present. Column 1 uses a boolean checkbox
     * renderer. Column 4 uses BigDecimalCellRenderer(3, 3) and column 8 uses
     * BigDecimalCellRenderer(4, 4). Columns 9 to 14 and 18 to 30 use BigDecimalCellRenderer(2, 2).
     * Column 15 renders TipoDocumentoDAV values, column 17 uses EntidadeCellRenderer, and columns
     * 0, 2, 3, 5, 6, 7 and 16 use no renderer.
     */
    @Override
    protected List<UnicoTableModelTwoColuna> getColunasItens() {
        // The capacity of 20 only sizes the first backing array. The list holds at least 31
        // entries and grows as needed. The inline index comments record each entry's position, so
        // inserting or removing an entry shifts every later index.
        List list = new ArrayList(20);
        //0
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
        //1
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),  XorStringDecoderA.decode(""), 50, new UnicoBooleanCheckBoxCellRenderer()));
        //2
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        //3
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),  XorStringDecoderA.decode(""), 300));
        //4
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),  XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(3, 3)));
        //5
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
        //6
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 75));
        //7
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        //8
        list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(4, 4)));
        //9
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //10
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //11
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //12
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //13
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //14
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //15
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new EnumCellRenderer(TipoDocumentoDAV.class)));
        //16
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
        //17
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200, new EntidadeCellRenderer()));
        //18
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //19
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //20
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //21
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //22
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //23
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2, 2)));
        //24
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2, 2)));
        //25
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2, 2)));
        //26
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(2, 2)));
        //27
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2, 2)));
        //28
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130, new BigDecimalCellRenderer(2, 2)));
        //29
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(2, 2)));
        //30
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130, new BigDecimalCellRenderer(2, 2)));

        // The check runs on every call against the filial that Contexto holds at that moment, so
        // two calls can return different lengths if the filial changes between them. When it is
        // false, the list ends at index 30 with 31 entries. When it is true, indexes 31 to 46 are
        // appended, giving 31 + 16 = 47 entries. Of these, 31 and 32 have no renderer, and 33 to
        // 46 use the no-argument BigDecimalCellRenderer. Index 46 is built with 60 instead of 80.
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {

            //31
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
            //32
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
            //33
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //34
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //35
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //36
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //37
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //38
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //39
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //40
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //41
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //42
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //43
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //44
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //45
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
            //46
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new BigDecimalCellRenderer()));
        }
        // A new list is created on each call, so a caller can change the returned list without
        // affecting the result of later calls.
        return list;
    }
}
