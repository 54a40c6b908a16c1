/*
 * Extends the fiscal D100 record with D101 and D105 children, an idTipoCeedito value and a single
 * optional D111 reference. It declares no getLayout of its own, so its line comes from
 * RegistroD100 and these additions are carried only for the children.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;

import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "D100", descricao = "")
public class RegistroD100Contribuicoes extends RegistroD100 implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 4716315597640684246L;

	private List<RegistroD101> registroD101 = new ArrayList<>();
	private List<RegistroD105> registroD105 = new ArrayList<>();
	private Long idTipoCeedito;
	/**
	 * Holds one D111 at most and is null until setRegistroD111 is called.
	 */
	private RegistroD111 registroD111;

	/**
	 * formatarSerie is passed straight to the RegistroD100 constructor, which decides how it is
	 * used.
	 */
	public RegistroD100Contribuicoes(boolean formatarSerie) {
		super(formatarSerie);
	}

	public List<RegistroD101> getRegistroD101() {
		return registroD101;
	}

	public List<RegistroD105> getRegistroD105() {
		return registroD105;
	}

	public Long getIdTipoCeedito() {
		return idTipoCeedito;
	}

	public void setIdTipoCeedito(Long idTipoCeedito) {
		this.idTipoCeedito = idTipoCeedito;
	}

	public RegistroD111 getRegistroD111() {
		return registroD111;
	}

	public void setRegistroD111(RegistroD111 registroD111) {
		this.registroD111 = registroD111;
	}
}
