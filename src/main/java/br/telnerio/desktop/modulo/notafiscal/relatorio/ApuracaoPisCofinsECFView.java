/*
 * Collects the filters for a PIS/COFINS report and passes them to ApuracaoPisCofinsECFRelatorio: a
 * date period, a numeric ECF field, free CFOP text, a CST PIS/COFINS selection, four document-type
 * check boxes, a tax choice and a detail level. Each widget is built lazily by its getter, so the
 * layout built in getFormPanelParametros and the values read in executar come from the same
 * instances. The CFOP text is kept per user profile: it is loaded from a saved screen value after
 * the window opens and written back after it closes.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.VisaoTela;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.regranegocio.VisaoTelaCommonRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoPisCofinsECFRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Font;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class ApuracaoPisCofinsECFView extends JanelaRelatorio2 {

    private UnicoPeriodoComponente editPeriodo;
    private UnicoNumberField txtECF;
    private UnicoRadioButton radioDetalhado;
    private UnicoRadioButton radioResumido;
    private UnicoCheckBox checkCupomFiscal;
    private UnicoCheckBox checkNotaFiscalEntrada;
    private UnicoCheckBox checkNotaFiscalSaida;
    private UnicoCheckBox checkCte;
    private UnicoRadioButton radioPis;
    private UnicoRadioButton radioCofins;
    private UnicoRadioButton radioAmbos;
    private UnicoButtonGroup grupoDetalhamento;
    private UnicoButtonGroup grupoTipos;
    private UnicoEnumCheckBoxListComboBox<CstPisCofins> comboCstPisCofins;
    private UnicoTextArea editCfop;
    private UnicoLabel lbCfop;

    public ApuracaoPisCofinsECFView() {
        super(null, XorStringDecoderA.decode(""), true);
        
        // Java evaluates the receiver getLbCfop() before the argument, so lbCfop is already
        // created when the field is read directly inside the same expression. The new font keeps
        // the current family and size and only makes it bold.
        getLbCfop().setFont(new java.awt.Font(lbCfop.getFont().getFontName(), Font.BOLD, lbCfop.getFont().getSize()));
        getLbCfop().setHorizontalAlignment(SwingConstants.LEFT);
    }

    /**
     * Holds the two detail-level options in one group. Detailed is pre-selected in
     * getRadioDetalhado, so executar passes detalhado = true unless the user picks the summarised
     * option, which is only ever read as "detailed is not selected".
     */
    private UnicoButtonGroup getGrupoDetalhamento() {
        if (grupoDetalhamento == null) {
            grupoDetalhamento = new UnicoButtonGroup("");

            grupoDetalhamento.addRadioButton(XorStringDecoderA.decode(""),
                    getRadioDetalhado(), 20, false, false);
            grupoDetalhamento.addRadioButton(XorStringDecoderA.decode(""),
                    getRadioResumido(), 20, false, false);
        }
        return grupoDetalhamento;
    }

    /**
     * Groups the tax choice: PIS, COFINS or both, with both pre-selected. executar derives two
     * flags from it, for example PIS gives imprimirPis = true and imprimirCofins = false, while
     * both gives true for each.
     */
    private UnicoButtonGroup getGrupoTipos() {
        if (grupoTipos == null) {
            grupoTipos = new UnicoButtonGroup(XorStringDecoderA.decode(""));

            grupoTipos.addRadioButton(XorStringDecoderA.decode(""),
                    getRadioPis(), 20, false, true);
            grupoTipos.addRadioButton(XorStringDecoderA.decode(""),
                    getRadioCofins(), 20, false, true);
            grupoTipos.addRadioButton(XorStringDecoderA.decode(""),
                    getRadioAmbos(), 20, false, false);

        }
        return grupoTipos;
    }

    /**
     * The period starts filled with DataHoraFactory's month start and month end dates, so the
     * report runs on a whole month if the user changes nothing.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());

        }
        return editPeriodo;
    }

    /**
     * Numeric ECF filter; executar reads its value as an int.
     */
    private UnicoNumberField getTxtECF() {
        if (txtECF == null) {
            txtECF = new UnicoNumberField("", XorStringDecoderA.decode(""));

        }
        return txtECF;
    }

    private UnicoRadioButton getRadioDetalhado() {
        if (radioDetalhado == null) {
            radioDetalhado = new UnicoRadioButton("", XorStringDecoderA.decode(""));
            radioDetalhado.setSelected(true);
        }
        return radioDetalhado;
    }

    private UnicoRadioButton getRadioResumido() {
        if (radioResumido == null) {
            radioResumido = new UnicoRadioButton("", XorStringDecoderA.decode(""));
        }
        return radioResumido;
    }

    /**
     * All four document-type boxes start selected, so every document kind is included unless the
     * user unchecks it.
     */
    private UnicoCheckBox getCheckCupomFiscal() {
        if (checkCupomFiscal == null) {
            checkCupomFiscal = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            checkCupomFiscal.setSelected(true);
        }
        return checkCupomFiscal;
    }

    private UnicoCheckBox getCheckNotaFiscalEntrada() {
        if (checkNotaFiscalEntrada == null) {
            checkNotaFiscalEntrada = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            checkNotaFiscalEntrada.setSelected(true);
        }
        return checkNotaFiscalEntrada;
    }

    private UnicoCheckBox getCheckNotaFiscalSaida() {
        if (checkNotaFiscalSaida == null) {
            checkNotaFiscalSaida = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            checkNotaFiscalSaida.setSelected(true);
        }
        return checkNotaFiscalSaida;
    }

    /**
     * The caption depends on whether the CTE module is active in ModuloManager. The box is still
     * created and pre-selected either way, so its value reaches the report in both cases.
     */
    private UnicoCheckBox getCheckCte() {
        if (checkCte == null) {
            checkCte = new UnicoCheckBox(ModuloManager.getInstance().isAtivo(Modulo.CTE)
                    ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""),
                    "");
            checkCte.setSelected(true);
        }
        return checkCte;
    }

    /**
     * Public because its text is also restored and saved in the window open and close events, not
     * only read in executar.
     */
    public UnicoTextArea getEditCfop() {
        if (editCfop == null) {
            editCfop = new UnicoTextArea("");
            
        }        
        return editCfop;
    }

    public UnicoLabel getLbCfop() {
        if (lbCfop == null) {
            lbCfop = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return lbCfop;
    }

    /**
     * Offers the CstPisCofins constants for multiple selection; executar passes the selected list
     * as is.
     */
    public UnicoEnumCheckBoxListComboBox<CstPisCofins> getComboCstPisCofins() {
        if (comboCstPisCofins == null) {
            comboCstPisCofins = new UnicoEnumCheckBoxListComboBox<>(CstPisCofins.class, XorStringDecoderA.decode(""));
        }
        return comboCstPisCofins;
    }

    private UnicoRadioButton getRadioPis() {
        if (radioPis == null) {
            radioPis = new UnicoRadioButton("", XorStringDecoderA.decode(""));
        }
        return radioPis;
    }

    private UnicoRadioButton getRadioCofins() {
        if (radioCofins == null) {
            radioCofins = new UnicoRadioButton("", XorStringDecoderA.decode(""));
        }
        return radioCofins;
    }

    private UnicoRadioButton getRadioAmbos() {
        if (radioAmbos == null) {
            radioAmbos = new UnicoRadioButton("", XorStringDecoderA.decode(""));
            radioAmbos.setSelected(true);
        }
        return radioAmbos;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        ApuracaoPisCofinsECFRelatorio relatorio = new ApuracaoPisCofinsECFRelatorio();
        SaidaRelatorio saidaRelatorio = getSaidaRelatorio();
        // The branch always comes from the session context, not from a field on this screen.
        Long idFilial = Contexto.getInstance().getFilial().getId();
        LocalDate dataInicio = getEditPeriodo().getDataInicial();
        LocalDate dataFim = getEditPeriodo().getDataFinal();
        boolean notaEntrada = getCheckNotaFiscalEntrada().isSelected();
        boolean notaSaida = getCheckNotaFiscalSaida().isSelected();
        boolean cupomFiscal = getCheckCupomFiscal().isSelected();
        boolean cte = getCheckCte().isSelected();
        boolean detalhado = getRadioDetalhado().isSelected();
        // The tax flags are not mutually exclusive: both is true for PIS and for COFINS, so at
        // least one flag is true because the group always has a selection.
        boolean imprimirPis = getRadioPis().isSelected() || getRadioAmbos().isSelected();
        boolean imprimirCofins = getRadioCofins().isSelected() || getRadioAmbos().isSelected();
        // The ECF value is unboxed to int here.
        int ecf = getTxtECF().getValor().intValue();
        List<CstPisCofins> listaCstPisCofins = getComboCstPisCofins().getValor();
        String cfops = getEditCfop().getValorSring();

        // The arguments are positional and many are adjacent booleans, so a change in
        // getRelatorio's parameter order would still compile and silently swap filters.
        return relatorio.getRelatorio(saidaRelatorio, idFilial, dataInicio, dataFim, notaEntrada, notaSaida, cupomFiscal, cte, detalhado, imprimirPis, imprimirCofins, ecf, listaCstPisCofins, cfops);
    }

    /**
     * Builds a new panel and form on every call, while the widgets themselves are reused through
     * their lazy getters.
     */
    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        UnicoFormPanel formPanelParametros = new UnicoFormPanel();

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtECF(), 16, false, true);
        // An empty label with zero size placed as a spacer in the form.
        form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getLbCfop(), 300, 0, true);
        
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfop(),50,2, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofins(), 50, true);

        // Sections are added in this order: main filters, tax group, document-type form, then the
        // detail group. The tax group is the only one added with false as the last argument.
        formPanelParametros.add(XorStringDecoderA.decode(""), form, true);
        formPanelParametros.add(XorStringDecoderA.decode(""), getGrupoTipos(), false);

        UnicoForm formFiscal = new UnicoForm(XorStringDecoderA.decode(""));
        formFiscal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckNotaFiscalEntrada(), 20, false, true);
        formFiscal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckNotaFiscalSaida(), 20, false, true);
        formFiscal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckCupomFiscal(), 15, false, true);
        formFiscal.addFormComponente(XorStringDecoderA.decode(""), null, getCheckCte(), 30, false, true);
        formPanelParametros.add(XorStringDecoderA.decode(""), formFiscal, true);

        formPanelParametros.add(XorStringDecoderA.decode(""), getGrupoDetalhamento(), true);

        return formPanelParametros;
    }

    @Override
    protected void eventoDepoisDeAbrirJanela() {
        super.eventoDepoisDeAbrirJanela(); 

        VisaoTela visaoTela;
        // The lookup uses the user's profile id, this program's id and a field key. The text is
        // only set when a saved value exists, otherwise the CFOP area keeps its initial text.
        if ((visaoTela = VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(Contexto.getInstance().getUsuario().getIdPerfil(), getIdPrograma(), XorStringDecoderA.decode(""))) != null) {
            getEditCfop().setText(visaoTela.getValor());
        }
    }

    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        super.eventoDepoisDeFecharJanela(); 

        Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();
        List<VisaoTela> listaVisoes = new ArrayList<>();
        // Stores the current CFOP text under the same profile, program and field key used in
        // eventoDepoisDeAbrirJanela. The two keys must stay equal for the saved value to be found
        // on the next opening.
        listaVisoes.add(VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(idPerfil, getIdPrograma(), XorStringDecoderA.decode(""), getTitulo(), getEditCfop().getValorSring()));
        VisaoTelaCommonRN.getInstance().gravarVisaoTela(Contexto.getInstance().getSessao(), getIdPrograma(), idPerfil, listaVisoes);
    }
}
