/*
 * Window transaction for the extra-field settings of one program, identified by the id given to
 * the constructor. The id goes both to the ConfiguradorCamposExtraView that shows the fields and
 * to the save. grava hands the view's field list to ConfiguracaoCampoExtraCommonRN.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCampoExtraCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ConfiguradorCamposExtraTransacao extends JanelaTransacao<ConfiguradorCamposExtraView>{

	/**
	 * Kept so grava saves under the same program whose fields the view was built for.
	 */
	private int idPrograma;

	public ConfiguradorCamposExtraTransacao(int idPrograma){
		super(null,  XorStringDecoderA.decryptWithFixedKey("")); 
		this.idPrograma = idPrograma;
		setFormPanel(new ConfiguradorCamposExtraView(idPrograma));
	}

	@Override
	protected void grava(Sessao pSessao) throws UnicoMensagemUsuarioException {
		List campos = getFormPanel().getCampos();
		// Saves with the session taken from Contexto; the pSessao argument is not used here.
		ConfiguracaoCampoExtraCommonRN.getInstance().gravarLista( Contexto.getInstance().getSessao(), this.idPrograma, campos);
	}
}
