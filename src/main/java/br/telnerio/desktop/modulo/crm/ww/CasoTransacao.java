/*
 * Form window for registering a case of one IdentificadorTipoCaso, backed by CasoRN. In mode 0,
 * setIdBinding fills the opening date and user. In mode 1 it loads the category and locks some
 * fields. In every non-zero mode it loads the files and occurrences for the case. getObjeto copies
 * both tables back into the Caso before saving. After a mode 0 save of an ATENDIMENTO case,
 * depoisGravar shows the new id and may open a dialog that adds a closing occurrence or another
 * occurrence. gerarCaso builds a pre-filled mode 0 window that refreshes its parent list after
 * each save.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.Caso;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.modulo.crm.regranegocio.CasoArquivoRN;
import br.telnerio.commons.modulo.crm.regranegocio.CasoRN;
import br.telnerio.commons.modulo.crm.regranegocio.OcorrenciaRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoOcorrenciaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.document.DocumentComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.Linguagem;

/**
 * Formulário para cadastro de caso
 * 
 */
public class CasoTransacao extends JanelaTransacao<CasoView> {

    public static final long serialVersionUID = -8232727563474395875L;

    /**
     * Set once in the constructor and copied into the Caso only in mode 0, so an existing case
     * keeps its stored type.
     */
    private IdentificadorTipoCaso tipoCaso;

    public CasoTransacao(String idJanela, IdentificadorTipoCaso tipoCaso) {
	super(idJanela, tipoCaso.getDescricao());

	setFormPanel(new CasoView(tipoCaso));
	setRegraNegocio(CasoRN.getInstance());

	this.tipoCaso = tipoCaso;
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
	// If the base class returns null, no tables are copied and null is returned.
	Caso obj = (Caso) super.getObjeto();

	if (obj != null) {
	    obj.setArquivos(getFormPanel().getTableArquivo().getFonteDados());
	    obj.setOcorrencias(getFormPanel().getTableOcorrencia().getFonteDados());

	    if (getModo() == 0)
		obj.setTipoCaso(tipoCaso);
	}

	return obj;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
	super.setIdBinding(id);
	// Both stay null in mode 0, so a new case's tables are refreshed with null.
	List arquivos = null;
	List<Ocorrencia> ocorrencias = null;
	if (getModo() == 0) {
	    getFormPanel().getEditDataHoraAbertura().setValor(DataHoraFactory.getDataHora());
	    getFormPanel().getEditUsuarioCadastro().setValor(Contexto.getInstance().getUsuario());

	} else if (getModo() == 1) {
	    // The case is fetched only for its category id; if none is found the category is left
	    // unset, but the fields are still disabled.
	    Caso caso = CasoRN.getInstance().buscarPorId((Long) id);
	    if (caso != null) {
		getFormPanel().setIdCategoria(caso.getIdCategoria());
	    }

	    desabilitaCamposAlteracao();
	}

	// Every non-zero mode comes here, and id is cast to Long, so it must be a Long in those modes.
	if (getModo() != 0) {
	    arquivos = CasoArquivoRN.getInstance().buscarPorIdCaso((Long) id);
	    ocorrencias = OcorrenciaRN.getInstance().buscarPorIdCaso((Long) id);
	}

	if (getModo() == 4) {
	    // Queued on the Swing event thread, so the two tables and two buttons are enabled only
	    // after the current event, including the rest of setIdBinding, has finished.
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    getFormPanel().getTableOcorrencia().setEnabled(true);
		    getFormPanel().getTableArquivo().setEnabled(true);
		    getFormPanel().getBotaoSalvarArquivo().setEnabled(true);
		    getFormPanel().getBotaoVisualizarOcorrencia().setEnabled(true);
		}
	    });
	}

	getFormPanel().atualizaTableArquivos(arquivos);
	getFormPanel().atualizaTableOcorrencias(ocorrencias);
    }

    /**
     * Called from setIdBinding in mode 1; nothing in this class enables these fields again.
     */
    public void desabilitaCamposAlteracao() {
	getFormPanel().getEditNumeroCaso().setEnabled(false);
	getFormPanel().getEditDataPrevisaoEntrega().setEnabled(false);
	getFormPanel().getComboEntidade().setEnabled(false);
	getFormPanel().getComboContato().setEnabled(false);
	getFormPanel().getComboTipoRegistro().setEnabled(false);
	getFormPanel().getEditUsuarioAtual().setEnabled(false);
	getFormPanel().getEditSetorAtual().setEnabled(false);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
	if (getModo() == 0) {
	    Caso caso = (Caso) getObjetoGravado();

	    // Only ATENDIMENTO cases get the message and follow-up dialogs. The saved case must have a
	    // type, which getObjeto sets in mode 0.
	    if (caso.getTipoCaso().equals(IdentificadorTipoCaso.ATENDIMENTO)) {
		MensagemSistema.showMensagemInformacao(Linguagem.getTexto(""), Linguagem
			.getTexto("")
			+ caso.getId());

		if (getFormPanel().getRadioEncerrar().isSelected()) {
		    JanelaEncerramentoCaso janela = new JanelaEncerramentoCaso(AcaoTipoOcorrencia.ENCERRAMENTO,
			    IdentificadorTipoCaso.ATENDIMENTO);

		    janela.setVisible(true);

		    // If the dialog is not confirmed, or the chosen occurrence type is not found, nothing
		    // is added and the saved case is left as it is.
		    if (janela.isOk()) {
			TipoOcorrencia tipoOcorrencia = TipoOcorrenciaRN.getInstance().buscarPorId(
				janela.getComboTipoOcorrencia().getValorLong());

			if (tipoOcorrencia != null) {
			    CasoRN.getInstance().incluirOcorrenciaEncerramento(Contexto.getInstance().getSessao(), caso, tipoOcorrencia,
				    (String) janela.getEditDescricao().getValor(),
				    janela.getComboCausaRaiz().getValorLong(), janela.getComboStatusEncerramento().getValorLong());
			}
		    }
		} else if (getFormPanel().getRadioOcorrencia().isSelected()) {
		    JanelaOutrasOcorrenciasCaso janela = new JanelaOutrasOcorrenciasCaso(caso.getTipoCaso());
		    janela.setVisible(true);

		    if (janela.isOk()) {
			Ocorrencia ocorrencia = janela.getOcorrencia();
			if (ocorrencia != null) {
			    // incluirOcorrencias takes a list, so the single occurrence is wrapped in a
			    // one-element list and the final flag is passed as false.
			    ArrayList<Ocorrencia> lista = new ArrayList<>();
			    lista.add(ocorrencia);
			    CasoRN.getInstance().incluirOcorrencias(Contexto.getInstance().getSessao(), caso.getId(), lista, false);
			}
		    }
		}

	    }
	}
    }

    /**
     * Opens a new ATENDIMENTO case window pre-filled from caso and adds it as a document; the
     * anonymous subclass calls atualizarTrabalharComPai after every save. Mode 0 is set before
     * setIdBinding(null) so the defaults for a new case are filled. criaCaso runs last, so the
     * defaults do not replace any field it sets.
     */
    public static DocumentComponent gerarCaso(String idJanela, Caso caso) throws UnicoMensagemUsuarioException {
	CasoTransacao transacao = new CasoTransacao(idJanela, IdentificadorTipoCaso.ATENDIMENTO) {
	    public static final long serialVersionUID = -1730864590105806565L;

	    @Override
	    protected void grava(Sessao sess) throws UnicoMensagemUsuarioException {
		super.grava(sess);
		atualizarTrabalharComPai();
	    }
	};
	transacao.setModo(0);
	transacao.getFormPanel().eventoMostraFormPanel(transacao);
	transacao.setIdBinding(null);
	transacao.criaCaso(caso);

	return TrabalharComFrame.addDocument(transacao);

    }

    private void criaCaso(Caso caso) {
	getFormPanel().criaCaso(caso);
    }
}
