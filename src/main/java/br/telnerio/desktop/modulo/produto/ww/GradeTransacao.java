/*
 * Swing transaction window for editing a Grade record together with its GradeValor list, using
 * GradeRN as the business rule. Binding an id loads that grade's values through GradeValorRN,
 * sorts them and fills the view's table. On save, the table's rows are copied into the Grade, and
 * saving is refused with a warning when the table is empty, except in mode 2. Printing asks for
 * output settings, then opens a grade report for the current object's id.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.relatorio.GradeRelatorio;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class GradeTransacao extends JanelaTransacao<GradeView> {
    public GradeTransacao(String nomeTransacao, String descricaoTransacao) {
        super(nomeTransacao, descricaoTransacao);
        setTransacaoImprimivel(true);
        setFormPanel(new GradeView());
        setRegraNegocio(GradeRN.getInstance());
    }

    @Override
    public void setIdBinding(Object v) throws UnicoMensagemUsuarioException {
        super.setIdBinding(v);
        // The print button is enabled in every mode except 0.
        getBtnImprimir().setEnabled(getModo() != 0);
        // A null or zero id skips loading, as does an empty result, so the table is left as it
        // was.
        if (!Util.longNullOuZero((Long) v)) {
            List<GradeValor> lista = GradeValorRN.getInstance().buscaPorIdGrade((Long) v);
            if (!Util.listNullOrEmpty(lista)) {
                // Ascending order by value, compared through Util.compararObjetos.
                lista.sort((o1, o2) -> Util.compararObjetos(o1.getValor(), o2.getValor()));
                ((GradeView) getFormPanel()).getTableValores().setFonteDados(lista);
                ((GradeView) getFormPanel()).getTableValores().fireTableDataChanged();
            }
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        Grade abstractPojo = (Grade) super.getObjeto();
        // The table's data source becomes the Grade's values, so table edits are part of the
        // object that is saved.
        abstractPojo.setValores(((GradeView) getFormPanel()).getTableValores().getFonteDados());
        return abstractPojo;
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // With no rows, only the warning is shown and super.verificaGravar is not reached.
        if (Util.listNullOrEmpty(((GradeView) getFormPanel()).getTableValores().getFonteDados()) && getModo() != 2) {
            MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            super.verificaGravar();
        }
    }

    @Override
    protected void imprimir() throws UnicoMensagemUsuarioException {
        SaidaImpressaoPanel conf = new SaidaImpressaoPanel(1);
        // Option type 2 is OK_CANCEL_OPTION and -1 is PLAIN_MESSAGE; only a return of 0 (OK)
        // produces the report.
        if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), conf, StringDecoder.decode(""), 2, -1) == 0) {
            // The id comes from getObjeto(), which rebuilds the Grade from the form.
            JanelaRelatorio2.visualizar(new GradeRelatorio().relatorioGrade(new SaidaRelatorio(conf.getSaida(), conf.getDelimitador(), conf.isImprimirPaisagem(), conf.getExtensao()), getObjeto().getId()));
        }
    }
}
