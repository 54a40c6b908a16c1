/*
 * Collects the parameters for a report produced by BalanceteGerencialRelatorio and passes them to
 * it. The window's components are created lazily by their getters, laid out by
 * getFormPanelParametros and read by executar. The current-account and plan-of-accounts selections
 * persist per program id and user profile as VisaoTela records. After the window opens, the stored
 * id lists are parsed and re-marked, or everything is selected when nothing usable is stored. When
 * it closes, the current selections are written back as id lists and saved.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.VisaoTela;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.VisaoTelaCommonRN;
import br.telnerio.commons.modulo.financeiro.relatorio.BalanceteGerencialRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaContaCorrente;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoEscolhaHierarquiaPlanoContas;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

/**
 * Each getter creates its component on first call and then reuses it, so the layout, the restore
 * of saved selections and report execution all work on the same instances.
 */
public class BalanceteGerencialView extends JanelaRelatorio2 {
    /**
     * Sets the period to the first and last day of the current month and makes the period
     * component the default one.
     */
    public BalanceteGerencialView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
        this.getEditPeriodo().setDataInicial(DataHoraFactory.getLocalDateInicioMes());
        this.getEditPeriodo().setDataFinal(DataHoraFactory.getLocalDateFimMes());
        this.setComponenteDefault(this.getEditPeriodo());
        this.repaint();
    }

    @Override
    protected void setPermiteGravarVisaoTela(boolean b, int idTela) {
        super.setPermiteGravarVisaoTela(true, this.getIdPrograma());
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
        }

        return this.editPeriodo;
    }

    private UnicoCheckBox getChkNaoMostrarLancamentoSemPlanoContas() {
        if (this.chkNaoMostrarLancamentoSemPlanoContas == null) {
            this.chkNaoMostrarLancamentoSemPlanoContas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.chkNaoMostrarLancamentoSemPlanoContas;
    }

    /**
     * Created already selected, so the initial-balance option is on unless the user clears it.
     */
    public UnicoCheckBox getChkConsideraSaldoInicial() {
        if (this.chkConsideraSaldoInicial == null) {
            this.chkConsideraSaldoInicial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.chkConsideraSaldoInicial.setSelected(true);
        }

        return this.chkConsideraSaldoInicial;
    }

    public UnicoEscolhaEmpresaFilial getComboFiliais() {
        if (this.comboFiliais == null) {
            this.comboFiliais = new UnicoEscolhaEmpresaFilial();
        }

        return this.comboFiliais;
    }

    private UnicoEscolhaContaCorrente getFormContaCorrente() {
        if (this.cbxContaCorrente == null) {
            this.cbxContaCorrente = new UnicoEscolhaContaCorrente(XorStringDecoderA.decryptWithFixedKey(""), false);
        }

        return this.cbxContaCorrente;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // Stays null unless the license is enterprise, because the branch chooser is only offered
        // then.
        Long[] filiais = null;
        //Filiais
        if (LicencaManager.getInstance().isEnterprise()) {
            filiais = this.getComboFiliais().getComboMultiFilial().getIdsFiliais(false);
        }

        return (new BalanceteGerencialRelatorio()).getRelatorio(this.getSaidaRelatorio(), this.getEditPeriodo().getDataInicial(), this.getEditPeriodo().getDataFinal(), this.getChkNaoMostrarLancamentoSemPlanoContas().isSelected(), this.getChkConsideraSaldoInicial().isSelected(), filiais, this.getCbxbPlanoContas().getDadosSelecionados(), this.getFormContaCorrente().getDadosSelecionados());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm formPeriodo = new UnicoForm();
        formPeriodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, false, true);
        if (LicencaManager.getInstance().isEnterprise()) {
            formPeriodo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), (String)null, this.getComboFiliais(), 0, true);
        }

        UnicoFormPanel contaCorrent = new UnicoFormPanel();
        contaCorrent.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormContaCorrente());
        UnicoFormPanel panelHierarquia = new UnicoFormPanel();
        panelHierarquia.add(XorStringDecoderA.decryptWithFixedKey(""), this.getCbxbPlanoContas());
        UnicoForm formCheckBoxes = new UnicoForm();
        formCheckBoxes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkNaoMostrarLancamentoSemPlanoContas(), 50, false, true);
        formCheckBoxes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkConsideraSaldoInicial(), 50, false, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), formPeriodo, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), contaCorrent, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), panelHierarquia, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), formCheckBoxes, true);
        return panel;
    }

    private UnicoEscolhaHierarquiaPlanoContas getCbxbPlanoContas() {
        if (this.cbxbPlanoContas == null) {
            this.cbxbPlanoContas = new UnicoEscolhaHierarquiaPlanoContas(XorStringDecoderA.decryptWithFixedKey(""), false);
        }

        return this.cbxbPlanoContas;
    }

    @Override
    protected void eventoDepoisDeAbrirJanela() {
        super.eventoDepoisDeAbrirJanela();
        List<VisaoTela> visaoTelas = this.getListaVisaoTela();
        // Passing false means a missing record yields null here instead of being created and added
        // to the list.
        VisaoTela visaoContaCorrente = this.getVisaoTela(visaoTelas, XorStringDecoderA.decryptWithFixedKey(""), false);
        if (visaoContaCorrente == null || visaoContaCorrente.getValor().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
            this.getFormContaCorrente().getCombo().selecionaTodos();
        }

        if (visaoContaCorrente != null && !visaoContaCorrente.getValor().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
            List<Long> ids = this.getListIdsMarcar(visaoContaCorrente);
            this.getFormContaCorrente().getCombo().setMarcarPorListaId(ids);
        }

        VisaoTela visaoHierarquia = this.getVisaoTela(visaoTelas, XorStringDecoderA.decryptWithFixedKey(""), false);
        if (visaoHierarquia == null || visaoHierarquia.getValor().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
            this.getCbxbPlanoContas().getCombo().selecionaTodos();
        }

        if (visaoHierarquia != null && !visaoHierarquia.getValor().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
            List<Long> ids = this.getListIdsMarcar(visaoHierarquia);
            this.getCbxbPlanoContas().getCombo().setMarcarPorListaId(ids);
        }

    }

    /**
     * Parses the List.toString text saved on close. It removes two fixed substrings, splits the
     * rest on a separator and parses each trimmed piece as a Long. A piece that is not a number
     * makes parseLong throw NumberFormatException.
     */
    private List<Long> getListIdsMarcar(VisaoTela visaoHierarquia) {
        List<Long> ids = new ArrayList();
        String valor = visaoHierarquia.getValor().replace(XorStringDecoderA.decryptWithFixedKey(""), "").replace(XorStringDecoderA.decryptWithFixedKey(""), "");
        String[] vetor = valor.split(XorStringDecoderA.decryptWithFixedKey(""));
        if (vetor.length > 0) {
            ids = Arrays.stream(vetor).map((v) -> Long.parseLong(v.trim())).collect(Collectors.toList());
        }

        return ids;
    }

    @Override
    protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
        Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();
        List<VisaoTela> listaVisaoAlterar = this.getListaVisaoTela();
        if (!Util.listNullOrEmpty(listaVisaoAlterar)) {
            VisaoTela visaoTelaContaCorrente = this.getVisaoTela(listaVisaoAlterar, XorStringDecoderA.decryptWithFixedKey(""), true);
            VisaoTela visaoTelaPlanoContas = this.getVisaoTela(listaVisaoAlterar, XorStringDecoderA.decryptWithFixedKey(""), true);
            // For example, if the accounts with ids 3 and 7 are selected, this stores "[3, 7]",
            // which getListIdsMarcar reads back on the next open.
            visaoTelaContaCorrente.setValor(this.getFormContaCorrente().getDadosSelecionados().stream().map(ContaCorrente::getId).collect(Collectors.toList()).toString());
            // Stored in the same id-list text form as the accounts, so the same parser restores
            // it.
            visaoTelaPlanoContas.setValor(((List)this.getCbxbPlanoContas().getDadosSelecionados().stream().map(Hierarquia::getId).collect(Collectors.toList())).toString());
            VisaoTelaCommonRN.getInstance().gravarVisaoTela(Contexto.getInstance().getSessao(), this.getIdPrograma(), idPerfil, listaVisaoAlterar, false);
        }

    }

    /**
     * Queries the records fresh for this program id and the logged-in user's profile. It is called
     * once on open and again on close, so the close handler works on a new list rather than the
     * one read at open.
     */
    private List<VisaoTela> getListaVisaoTela() {
        Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();
        return VisaoTelaCommonRN.getInstance().getVisaoTelaPorIdTela(this.getIdPrograma(), idPerfil, null);
    }

    /**
     * Returns the first record whose field matches campo, ignoring case. If none matches and
     * isInserirCasoNaoExista is true, a new record is created for this screen, field and profile
     * and appended to the caller's list, which therefore changes. Otherwise it returns null,
     * including when the list or campo is empty.
     */
    private VisaoTela getVisaoTela(List<VisaoTela> visaoTelas, String campo, boolean isInserirCasoNaoExista) {
        VisaoTela v = null;
        if (!Util.listNullOrEmpty(visaoTelas) && !Util.stringNullOrEmpty(campo)) {
            Iterator iterator = visaoTelas.iterator();

            while(iterator.hasNext()) {
                VisaoTela visaoTela = (VisaoTela)iterator.next();
                if (visaoTela.getCampo().equalsIgnoreCase(campo)) {
                    v = visaoTela;
                    break;
                }
            }
        }

        // The new record starts with no value; the caller is expected to set it before the list is
        // saved.
        if (v == null && isInserirCasoNaoExista) {
            Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();
            v = new VisaoTela();
            v.setNomeTela(this.getTitulo());
            v.setIdTela(this.getIdPrograma());
            v.setCampo(campo);
            v.setIdPerfilUsuario(idPerfil);
            visaoTelas.add(v);
        }

        return v;
    }

    public static final long serialVersionUID = -1642665317457638522L;
    /**
     * Backing fields for the lazy getters; each stays null until its getter is first called.
     */
    private UnicoPeriodoComponente editPeriodo;
    private UnicoCheckBox chkNaoMostrarLancamentoSemPlanoContas;
    private UnicoCheckBox chkConsideraSaldoInicial;
    private UnicoEscolhaEmpresaFilial comboFiliais;
    private UnicoEscolhaHierarquiaPlanoContas cbxbPlanoContas;
    private UnicoEscolhaContaCorrente cbxContaCorrente;
}
