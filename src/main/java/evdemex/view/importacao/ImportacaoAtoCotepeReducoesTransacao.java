/*
 * Reductions import window: it pairs the reductions form with the shared import base and supplies
 * the base's encoding, model and validation hooks.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;

import evdemex.importacao.ImportacaoAtoCotepeModel;

import unnamed.StringDecoder;

/**
 * Classe que representa a janela para controle dos campos de importação de
 * reduções.
 */
public class ImportacaoAtoCotepeReducoesTransacao extends ImportacaoAtoCotepeTransacao<ImportacaoAtoCotepeReducoesView> {

	public ImportacaoAtoCotepeReducoesTransacao() {
		super(StringDecoder.decryptWithFixedKey(""), new ImportacaoAtoCotepeReducoesView()); //$NON-NLS-1$
	}

	@Override
	protected String getEncoding() {
		// The encoding passed to the import is the text of the selected combo item.
		return this.getFormPanel().getComboEncode().getTextoSelecionado();
	}

	@Override
	protected ImportacaoAtoCotepeModel getModel() {
		// Reads the PDV field as an int. The model gets this value and the current session,
		// nothing else.
		final int pdv = this.getFormPanel().getTextPdv().getValor().intValue();
		ImportacaoAtoCotepeModel _model = new ImportacaoAtoCotepeModel();
		_model.setPdv(pdv);
		_model.setSessao(Contexto.getInstance().getSessao());

		return _model;
	}

	/**
	 * Left empty, so for reductions the base goes straight from building the model to the import.
	 */
	@Override
	protected void validarAntesGravar(ImportacaoAtoCotepeModel model, Remessa remessa)
			throws UnicoMensagemUsuarioException {}
}
