/*
 * Edits a Serie through SerieView and SerieRN. After binding, a form component is enabled only in
 * mode 0. Before saving, the code checks for another series with the same code and series number
 * in the session's branch, and only then runs the base checks.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import static unnamed.StringDecoder.decrypt;

public class SerieTransacao extends JanelaTransacao<SerieView> {


	public static final long	serialVersionUID	= 395135763998200644L;

	/**
	 * Construtor.
	 */
	public SerieTransacao(final String id, final String titulo) {
		super(id, titulo);
		this.setFormPanel(new SerieView());
		this.setRegraNegocio(SerieRN.getInstance());
	}

	/**
	 * Habilita o componente somente quando o modo for 0.
	 *
	 * @param id Object.
	 * @throws UnicoMensagemUsuarioException e.
	 */
	@Override
	public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// The component is looked up by key and is enabled only when the mode is 0; in any other
		// mode it is disabled.
		this.getFormPanel().getComponente(decrypt("")).setEnabled(this.getModo() == 0);
		if (this.getModo() == 0) {
			return;
		}
	}

	/* (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaTransacao#verificaGravar()
	 */
	@SuppressWarnings("nls")
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		String codigo = this.getFormPanel().getTxtCodigo().getText();
		String serie = this.getFormPanel().getTxtSerie().getText();
		SerieRN rn = SerieRN.getInstance();
		// Searches by the typed code, the series and the branch id of the current session.
		Serie ss = rn.buscarPorCodigoIdFilial(codigo, serie, 
				Contexto.getInstance().getSessao().getIdFilial());
		if (ss != null)
		{
			// The error is raised only when the record being edited has an id that differs from
			// the one found. For example, editing id 7 while the search finds id 9 throws, and
			// finding id 7 passes. A null id skips the comparison.
			if (this.getFormPanel().getObjeto().getId() != null)
			{
				if (this.getFormPanel().getObjeto().getId().compareTo(ss.getId()) != 0) {
					throw new UnicoMensagemUsuarioException(decrypt(""),
							decrypt("") + codigo + decrypt("") + serie + decrypt(""));
				}
			}
		}
		// The base checks run only after the duplicate test passes.
		super.verificaGravar();
	}
}
