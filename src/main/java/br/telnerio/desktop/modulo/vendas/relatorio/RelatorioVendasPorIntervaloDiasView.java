/*
 * Collects the filters for a sales report grouped by day intervals and passes them to
 * RelatorioVendasPorIntervaloDiasRelatorio. Each input component is created lazily by its getter,
 * so getFormPanelParametros and executar work on the same instances whichever runs first. executar
 * validates the interval text and then the base date before it builds the report. It stores the
 * interval under property key 609, and the next time the panel is built the field is pre-filled
 * from that key. The interval field filters keystrokes as they are typed and validates the whole
 * value through CondicaoPagamentoRN.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.relatorio.RelatorioVendasPorIntervaloDiasRelatorio;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class RelatorioVendasPorIntervaloDiasView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -6885443609081784301L;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoTextField txtIntervalo;
    private UnicoHierarquiaComponente cbxHierarquia;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoDateField editDataBase;

    public RelatorioVendasPorIntervaloDiasView() {
        super(null, XorStringDecoderA.decode(""), true);

        // Calling the getter here creates the filial combo before the parameter panel exists, so
        // the window can hold it as its default component from construction on.
        setComponenteDefault(getComboFilial());
    }

    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    /**
     * @return the cbxHierarquia
     */
    public UnicoHierarquiaComponente getCbxHierarquia() {
        if (cbxHierarquia == null) {
            cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null,
                    HierarquiaGrupoProdutoRN.getInstance());
            // With this false, the hierarchy component is not limited to last-level groups, so a
            // group at a higher level can also be chosen as a filter.
            cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return cbxHierarquia;
    }

    public UnicoTextField getTxtIntervalo() {
        if (txtIntervalo == null) {
            txtIntervalo = new UnicoTextField(70, XorStringDecoderA.decode(""));
            txtIntervalo.setObrigatorio(true);
            txtIntervalo.setEnabled(true);
            // Each of the three checks below can consume the key event, which stops the typed
            // character from reaching the field. The checks are independent, so any one of them is
            // enough to reject a keystroke. The first rejects any character outside the allowed
            // set. The second rejects a particular character while the field has no value yet. The
            // third rejects it when the text already ends with a given suffix.
            txtIntervalo.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // Concatenating with a string turns the typed char into a String, so contains
                    // and equalsIgnoreCase can be used on it.
                    String textoDigitado = "" + e.getKeyChar();
                    if (!XorStringDecoderA.decode("").contains(textoDigitado)) {
                        e.consume();
                    }
                    if (getTxtIntervalo().getValor() == null
                            && textoDigitado.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                        e.consume();
                    }
                    if (getTxtIntervalo().getText().endsWith(XorStringDecoderA.decode(""))
                            && textoDigitado.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                        e.consume();
                    }
                }
            });
            // Keystroke filtering alone does not guarantee a well-formed value, so the whole text
            // is checked here. A null or empty value fails first. Anything else is delegated to
            // CondicaoPagamentoRN.isPrazoValido, and a new CondicaoPagamentoRN is created on each
            // validation.
            txtIntervalo.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent componente, String value)
                        throws UnicoMensagemUsuarioException {
                    if (Util.stringNullOrEmpty(value)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    } else if (!new CondicaoPagamentoRN().isPrazoValido(value)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return txtIntervalo;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    /**
     * @return the editDataBase
     */
    public UnicoDateField getEditDataBaseReajuste() {
        if (editDataBase == null) {
            editDataBase = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataBase.setMascara("");
            // Defaults the base date to the current date from DataHoraFactory, so the required
            // check passes unless the user clears the field.
            editDataBase.setValor(DataHoraFactory.getData());
            editDataBase.setObrigatorio(true);
        }
        return editDataBase;
    }

    /*
     * (non-Javadoc)
     *
     * @see br.telnerio.desktop.sistema.JanelaRelatorio2#executar()
     */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // The interval is validated before the date, so only the first failing field gets focus.
        // Returning null in either case produces no report.
        if (!getTxtIntervalo().validar()) {
            getTxtIntervalo().requestFocus();
            return null;
        } else if (!getEditDataBaseReajuste().validar()) {
            getEditDataBaseReajuste().requestFocus();
            return null;
        } else {
            // This runs only after both validations pass and before the report is built, so the
            // interval is saved even if report generation then throws.
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(),
                    609, getTxtIntervalo().getValorString());

            List filiais = getComboFilial().getFiliais();

            // Arguments are positional: session, output target, filiais, interval text, hierarchy
            // value, product value and base date, in that order.
            return new RelatorioVendasPorIntervaloDiasRelatorio().getRelatorio(Contexto.getInstance().getSessao(),
                    getSaidaRelatorio(), filiais, getTxtIntervalo().getValorString(), getCbxHierarquia().getValor(),
                    getEditProduto().getValor(), getEditDataBaseReajuste().getLocalDate());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see br.telnerio.desktop.sistema.JanelaRelatorio2#getFormPanelParametros()
     */
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel pnlFormPrincipal = new UnicoFormPanel<>();
        UnicoForm formPrincipal = new UnicoForm(XorStringDecoderA.decode(""));

        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 0, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtIntervalo(), 50, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getCbxHierarquia(), 50, false, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditProduto(), 20, false, false);
        // The product prompt's display text gets its own slot right after the code field, so the
        // selected product's description appears beside its code.
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(),
                50, false, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditDataBaseReajuste(), 15, false, false);

        pnlFormPrincipal.add(XorStringDecoderA.decode(""), formPrincipal, true);

        // invokeLater runs the pre-fill after the current event-thread work, so the field is
        // filled after this method has returned the panel.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String str;
                // The assignment inside the condition reads the saved value once. Only a non-empty
                // saved value overwrites the field, so with nothing saved the field keeps whatever
                // it already holds.
                if (!Util.stringNullOrEmpty(str = PropriedadeRN.getInstance().getPropriedadeString(
                        Contexto.getInstance().getFilial(), 609))) {
                    getTxtIntervalo().setValor(str);
                }
            }
        });
        return pnlFormPrincipal;
    }
}
