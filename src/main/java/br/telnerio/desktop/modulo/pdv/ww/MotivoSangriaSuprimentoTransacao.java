/*
 * Edit transaction for withdrawal/supply reasons. It pairs a fresh MotivoSangriaSuprimentoView
 * with the shared MotivoSangriaSuprimentoRN. It overrides getObjeto to check the reason type
 * against the movement type of its chart-of-accounts entry before returning the object.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoSangriaSuprimentoTransacao extends JanelaTransacao<MotivoSangriaSuprimentoView> {

	public MotivoSangriaSuprimentoTransacao(final String id, final String modo) {
		super(id, modo);
		setFormPanel(new MotivoSangriaSuprimentoView());
		setRegraNegocio(MotivoSangriaSuprimentoRN.getInstance());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// super.getObjeto builds the object from the form, and the cast holds because the
		// constructor installs a form that edits MotivoSangriaSuprimento.
		MotivoSangriaSuprimento objeto = (MotivoSangriaSuprimento) super.getObjeto();
		// With no account chosen (a null or zero id), the account lookup is skipped and the object
		// is returned unchecked.
		if (!Util.longNullOuZero(objeto.getIdPlanoContas())) {
			HierarquiaPlanoContas planoContas = HierarquiaPlanoContasRN.getInstance()
					.buscarPorId(objeto.getIdPlanoContas());
			// Two pairings throw a user-message exception: SANGRIA with a SAIDA account, and
			// SUPRIMENTO with an ENTRADA account; any other combination falls through to the
			// return.
			if (objeto.getSangria() == TipoSangriaSuprimento.SANGRIA
					&& planoContas.getTipoMovimento() == TipoMovimentoPlanoContas.SAIDA) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			} else if (objeto.getSangria() == TipoSangriaSuprimento.SUPRIMENTO
					&& planoContas.getTipoMovimento() == TipoMovimentoPlanoContas.ENTRADA) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}	
		}
		return objeto;
	}
}
