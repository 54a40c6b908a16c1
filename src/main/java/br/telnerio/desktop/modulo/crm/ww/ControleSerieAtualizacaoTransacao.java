/*
 * Form window for an update series control record, backed by a newly built
 * ControleSerieAtualizacaoRN. Once the base class has bound the id, mode 1 disables the code and
 * version fields so they cannot be edited. Every other mode leaves those fields as the base class
 * set them.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.crm.regranegocio.ControleSerieAtualizacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Formulário para cadastro de controle de série de atualização
 * 
 */
public class ControleSerieAtualizacaoTransacao extends JanelaTransacao<ControleSerieAtualizacaoView> {

    public static final long serialVersionUID = -992393773015155813L;

    public ControleSerieAtualizacaoTransacao(String idJanela, String titulo) {
	super(idJanela, titulo);

	setFormPanel(new ControleSerieAtualizacaoView());
	setRegraNegocio(new ControleSerieAtualizacaoRN());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
	super.setIdBinding(id);

	if (getModo() == 1) {
	    getFormPanel().getEditCodigo().setEnabled(false);
	    getFormPanel().getEditVersao().setEnabled(false);
	}
    }
}
