/*
 * A window that either runs an XML export for the accountant right away or saves a schedule for
 * it, depending on the flag given to the constructor. In export mode, grava validates the form and
 * builds the filter in getObjeto. It then runs ExportacaoXMLNovaRN inside its own transaction and
 * writes the results to a directory or sends them by email. In scheduling mode, setIdBinding loads
 * the saved schedule from property 719 into the view, grava writes the view back to that property
 * as JSON, and an extra button clears it. The field encontrouArquivos carries the export result
 * from grava to depoisGravar, so grava must run first.
 */
package br.telnerio.desktop.modulo.exportacao.contador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoExportacaoXML;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ExportacaoXMLFiltro;
import br.telnerio.commons.modulo.exportacaoxml.regranegocio.ExportacaoXMLDesktop;
import br.telnerio.commons.modulo.exportacaoxml.regranegocio.ExportacaoXMLNovaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.Collections;

import org.json.JSONObject;

import unnamed.XorStringDecoderA;

public class ExportacaoXMLNovaTransacao extends JanelaTransacao<ExportacaoXMLNovaView> {

    /**
     * Created lazily by getBtnExcluirAgendamento, and only when the window is in scheduling mode.
     */
    private UnicoButton btnExcluirAgendamento;
    private final boolean agendamento;
    /**
     * Written by exportar and read by depoisGravar. It keeps its previous value if the export
     * throws before the result check.
     */
    private boolean encontrouArquivos;

    /**
     * setIdBinding(null) runs after setFormPanel because the override reads getFormPanel(). The
     * delete button is added as action 1 only for scheduling.
     */
    public ExportacaoXMLNovaTransacao(boolean agendamento) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode("") + (agendamento ? XorStringDecoderA.decode("") : ""));
        this.agendamento = agendamento;
        setFormPanel(new ExportacaoXMLNovaView(agendamento));
        getBtnGravar().setText(agendamento ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        // exportar opens, commits and ends its own transaction around the business-rule call.
        setUsarTransacaoAoGravar(false);
        setIdBinding(null);
        if (agendamento) {
            addButtonAcao(getBtnExcluirAgendamento(), 1);
        }
    }

    /**
     * In export mode the save permission is forced to true whatever value is passed in.
     */
    @Override
    protected void setPermiteGravarVisaoTela(boolean b, int i) {
        if (agendamento) {
            super.setPermiteGravarVisaoTela(b, i);
        } else {
            super.setPermiteGravarVisaoTela(true, i);
        }
    }

    /**
     * Fills the superclass filter with either the schedule day and hour or the period, branch ids
     * and codes, and client code. A missing client leaves the code null. The print type is set in
     * both modes.
     */
    @Override
    protected ExportacaoXMLFiltro getObjeto() throws UnicoMensagemUsuarioException {
        ExportacaoXMLFiltro filtro = (ExportacaoXMLFiltro) super.getObjeto();

        if (agendamento) {
            filtro.setDiaAgendamento(getFormPanel().getTxtDiaMesAgendamento().getValor().intValue());
            filtro.setHoraAgendamento((String) getFormPanel().getComboHorarioAgendamento().getValor());
        } else {
            filtro.setDataInicial(getFormPanel().getEditPeriodo().getDataInicial());
            filtro.setDataFinal(getFormPanel().getEditPeriodo().getDataFinal());
            filtro.setIdFiliais(getFormPanel().getCbxFilial().getIdsFiliais());
            filtro.setCodigoFiliais(getFormPanel().getCbxFilial().getCodigoFiliais());
            Entidade cliente = getFormPanel().getTxtCliente().getValor();
            filtro.setCodigoEntidade(cliente != null ? cliente.getCodigo() : null);
        }
        filtro.setComboTipoImpressaoExportacaoXML((TipoImpressaoExportacaoXML)getFormPanel().getComboTipoImpressaoExportacaoXML().getValor());

        return filtro;
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);
        if (agendamento) {
            String agendamentoStr = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 719);
            if (!Util.stringNullOrEmpty(agendamentoStr)) {
                ExportacaoXMLFiltro agendamentoPropriedade = JSONUtil.getObject(agendamentoStr, ExportacaoXMLFiltro.class);
                // When neither email option was saved, the informed-email option is switched on.
                // The populated view then always has at least one email target.
                if (!agendamentoPropriedade.isEnviarEmailContador() && !agendamentoPropriedade.isEnviarEmailInformado()) {
                    agendamentoPropriedade.setEnviarEmailInformado(true);
                }
                getFormPanel().populaView(agendamentoPropriedade);
                // The PIS/COFINS report type combo is enabled only if that report was selected in
                // the saved schedule.
                getFormPanel().getComboTipoRelatorioPisCofins().setEnabled(agendamentoPropriedade.isRelatorioApuracaoPisCofins());
            }
        } else {
            // In export mode the user must pick at least one branch, so the multi-branch combo is
            // made required.
            getFormPanel().getCbxFilial().getComboMultiFilial().setObrigatorio(true);
        }
    }

    @Override
    protected void eventoDepoisDeAbrirJanela() {
        super.eventoDepoisDeAbrirJanela();
        // Pre-selects the current branch. The company combo is set only when companies are enabled
        // in the system.
        if (!agendamento) {
            if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()) {
                getFormPanel().getCbxFilial().getComboEmpresa().setValor(Contexto.getInstance().getFilial().getId());
            }
            getFormPanel().getCbxFilial().getComboMultiFilial().setValor(Collections.singletonList(Contexto.getInstance().getFilial().getId()));
        }
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Validation runs first, so an invalid form throws before any export or schedule write.
        validaForm();
        if (agendamento) {
            agendar();
        } else {
            exportar();
            eventoAntesDeFecharJanela();
        }
    }

    private void exportar() throws UnicoMensagemUsuarioException {
        ExportacaoXMLFiltro filtro = getObjeto();

        boolean iniciouTransacao = false;
        ExportacaoXMLNovaRN rn;
        try {
            // iniciarFetchSize returns whether this call started the fetch-size mode. The finally
            // block ends that mode only in that case, so it leaves a mode started by a caller in
            // place.
            iniciouTransacao = ConnectionSql.iniciarFetchSize();
            ConnectionSql.inicioTransacao();
            rn = new ExportacaoXMLNovaRN(Contexto.getInstance().getSessao(), filtro);
            ConnectionSql.commit();
        } catch (Throwable e) {
            LogSistema.escreveStackTrace(Log.ERROFATAL, e);
            if (e instanceof UnicoMensagemUsuarioException) {
                throw (UnicoMensagemUsuarioException) e;
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
            }
        } finally {
            if (iniciouTransacao) {
                ConnectionSql.finalizarFetchSize();
            }
        }

        // Counts reports as well as XML files. For example, 0 files and 2 reports still gives
        // true.
        encontrouArquivos = !rn.getArquivos().isEmpty() || !rn.getRelatorios().isEmpty();

        if (!encontrouArquivos) {
            return;
        }

        if (filtro.isGravarEmDiretorio()) {
            new ExportacaoXMLDesktop().gravarArquivos(rn, filtro, true);
        } else {
            new ExportacaoXMLDesktop().enviaEmail(Contexto.getInstance().getSessao(), rn, filtro);
        }
    }

    private void agendar() throws UnicoMensagemUsuarioException {

        // Serializes the form panel's own object, not the filter built by this class's getObjeto.
        JSONObject agendamento = JSONUtil.getJSONObject(getFormPanel().getObjeto());

        // The JSON replaces whatever was previously stored in property 719 for the current
        // branch's context.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 719, agendamento.toString(), true);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        // A schedule save always shows the information message. An export shows a warning when
        // nothing was found, otherwise an information message.
        if (agendamento) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        } else {
            if (!encontrouArquivos) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    /**
     * The F4 shortcut is registered only once, when the button is created. On click it overwrites
     * property 719 with an empty value, shows a message and removes this window's document by id.
     * Errors go to the shared error handler instead of propagating.
     */
    private UnicoButton getBtnExcluirAgendamento() {
        if (btnExcluirAgendamento == null) {
            btnExcluirAgendamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirAgendamento.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluirAgendamento.addActionListener(evt -> {
                try {
                    PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 719, "", true);
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    TrabalharComFrame.removeDocument(getId());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            configuraTeclaAtalho(KeyEvent.VK_F4, btnExcluirAgendamento.getActionPerformed());
        }
        return btnExcluirAgendamento;
    }
}
