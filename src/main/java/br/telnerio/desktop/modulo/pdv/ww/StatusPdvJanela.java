/*
 * Window that hosts StatusPdvView as its work panel. For users whose supervisor value is above
 * zero, it adds a button that disconnects the user on the selected PDV row. That button confirms
 * first, then runs the disconnect in a transaction and reloads the view.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdvEx;
import br.telnerio.commons.modulo.pdv.regranegocio.StatusPdvRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class StatusPdvJanela extends Janela {

	private UnicoButton botaoLogOut;
	private StatusPdvView view = new StatusPdvView();
	
	
	public StatusPdvJanela() {
		super(null, XorStringDecoderA.decode(""));
		addPainelTrabalho(this.view);
		if (Contexto.getInstance().getUsuario().getSupervisor() > 0) {
			addButtonAcao(getBotaoLogOut());
		}
	}
	
	public JButton getBotaoLogOut() {
		if (this.botaoLogOut == null) {
			this.botaoLogOut = new UnicoButton(XorStringDecoderA.decode(""), "", null);
			this.botaoLogOut.addActionListener(e -> tarefa(() -> {
				int ind = view.getTable().getSelectedRow();
				if (ind == -1) {
					return;
				}
				StatusPdvEx pojo = view.getTable().getFonteDados().get(ind);
				// The question defaults to NO, so only an explicit YES goes on.
				int ret = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + pojo.getUsuario() + XorStringDecoderA.decode("")
								+ pojo.getPdv() + XorStringDecoderA.decode(""),
						JOptionPane.NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
				// The commit is reached only if desconectarUsuario returns normally, and the view
				// reloads afterwards so the row shows the change.
				ConnectionSql.inicioTransacao();
				StatusPdvRN.getInstance().desconectarUsuario(pojo.getId(), Contexto.getInstance().getSessao());
				ConnectionSql.commit();
				view.refresh();
			}));
		}
		return this.botaoLogOut;
	}

	
	
}
