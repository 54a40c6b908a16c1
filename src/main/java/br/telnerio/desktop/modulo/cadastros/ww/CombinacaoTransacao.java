/*
 * Edits a Combinacao together with its subgroups and image. When an id is bound, the combination
 * is loaded and its subgroups are copied into the form's table and its image into the form. On
 * save, the table's rows and the form's image are written back into the object before the business
 * rule persists it. Saving in modes 0 and 1 is stopped with an error message while the form
 * reports no subgroups.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;
import br.telnerio.commons.modulo.cadastros.regranegocio.CombinacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CombinacaoTransacao extends JanelaTransacao<CombinacaoView> {

	public CombinacaoTransacao(String id, String titulo) {
		super(id, titulo);		
		// Printing is turned off, and the form panel and CombinacaoRN rule are set before any
		// binding or saving can happen.
		setTransacaoImprimivel(false);
		
		setFormPanel(new CombinacaoView());
		setRegraNegocio(CombinacaoRN.getInstance());
	}

	@Override
	public void setIdBinding(Object objetoBuscar) throws UnicoMensagemUsuarioException {
		super.setIdBinding(objetoBuscar);

		// The bound object is cast to Long, so any other type fails here. A null result leaves the
		// form as the inherited binding set it.
		Combinacao combinacao = CombinacaoRN.getInstance().buscarPorIdLazy((Long) objetoBuscar);

		if (combinacao != null) {
			for (Iterator i = combinacao.getSubgrupos().iterator(); i.hasNext();) {
				CombinacaoSubgrupo combinacaoSubgrupo = (CombinacaoSubgrupo) i.next();
				// Rows are added to the model one at a time, and the table is notified once after
				// the loop rather than once per row.
				getFormPanel().getTabelaSubgrupos().getModelo().add(combinacaoSubgrupo);
			}
			
			getFormPanel().getTabelaSubgrupos().fireTableDataChanged();
		

			getFormPanel().setImagem(combinacao.getImagem());
		}
	}

	@Override
	protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {

		// The table model's data source becomes the combination's subgroup list, so whatever the
		// table holds at save time is what gets stored.
		List<CombinacaoSubgrupo> subgrupos = getFormPanel().getTabelaSubgrupos().getModelo().getFonteDados();

		((Combinacao) objeto).setSubgrupos(subgrupos);
		((Combinacao) objeto).setImagem(getFormPanel().getImagem());

		// Delegates to the business rule with the flag set to true once the subgroups and image
		// have been copied in.
		super.getRegraNegocio().gravar(modo, objeto, true, sessao);
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// In modes 0 and 1 at least one subgroup is required before saving
		if ( (getModo() == 0 || getModo() == 1 ) && getFormPanel().getSubgrupos().isEmpty() ) {
			// Showing the error in place of calling super ends the save check here. Any other
			// mode, or a non-empty list, goes on to the inherited check.
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} else {
			super.verificaGravar();
		}
	}
}
