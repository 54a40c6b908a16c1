/*
 * Looks up a taxpayer (Contribuinte) by CNPJ inside a process window and logs each step. processar
 * first queries NfeManagerView.consultaCadastro with the state code when an idEstado is given. If
 * nothing was found and the person is not TipoPessoa.FISICA, it falls back to
 * ConsultarContribuinteReceitaWS. It succeeds only when a contribuinte was obtained, and callers
 * read the result through getContribuinte.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.receitaws.ConsultarContribuinteReceitaWS;
import br.telnerio.commons.core.receitaws.pojo.ReceitaConsultaContribuinte;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.util.JanelaProcesso;

import unnamed.XorStringDecoderA;

public class JanelaProcessoConsultaContribuinte extends JanelaProcesso {

	private Long idEstado;
	private String cnpj;
	private TipoPessoa tipoPessoa;
	private Contribuinte contribuinte;

	JanelaProcessoConsultaContribuinte(Long idEstado, String cnpj, TipoPessoa tipoPessoa) {
		super(XorStringDecoderA.decode(""));
		this.idEstado = idEstado;
		this.cnpj = cnpj;
		this.tipoPessoa = tipoPessoa;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.desktop.util.JanelaProcesso#processar()
	 */
	@Override
	protected boolean processar() {

		// A null idEstado skips the state lookup and goes straight to the fallback.
		if (idEstado != null) {

			try {
				Estado estado;

				// An unknown state id ends the process with false, without trying the fallback.
				if ((estado = EstadoRN.getInstance().buscarPorId(idEstado)) == null) {
					logar(XorStringDecoderA.decode(""));
					return false;
				}
				logar(XorStringDecoderA.decode(""));
				contribuinte = NfeManagerView.getInstance().consultaCadastro(cnpj, estado.getCodigo());
				logar(XorStringDecoderA.decode(""));

			} catch (UnicoMensagemUsuarioException e) {
				logar(e.getMensagemSemCodigoDeErro());
			}

		}

		// A null tipoPessoa also takes the fallback, because FISICA.equals(null) is false.
		if (this.contribuinte == null && !TipoPessoa.FISICA.equals(tipoPessoa)) {
			logar(XorStringDecoderA.decode(""));
			ConsultarContribuinteReceitaWS consultor = new ConsultarContribuinteReceitaWS();
			ReceitaConsultaContribuinte consulta;
			if ((consulta = consultor.consultar(cnpj)) != null) {
				logar(XorStringDecoderA.decode(""));
				this.contribuinte = consulta.getContribuinte();
			}

		}

		if (this.contribuinte == null) {
			logar(XorStringDecoderA.decode(""));
			return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see br.telnerio.desktop.util.JanelaProcesso#terminarProcesso()
	 */
	@Override
	protected void terminarProcesso() {
		super.terminarProcesso();
		// Only a successful run waits and then disposes the window; after a failure it stays open.
		if (isSucesso()) {
			Util.espera(4000);
			dispose();
		}
	}

	/**
	 * Obtem contribuinte
	 *
	 * @return contribuinte
	 */
	public Contribuinte getContribuinte() {
		return contribuinte;
	}


}
