package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD101;

import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "D100", descricao = "")
public class RegistroD100Contribuicoes extends RegistroD100 implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 4716315597640684246L;

	private List<RegistroD101> registroD101 = new ArrayList<>();
	private List<RegistroD105> registroD105 = new ArrayList<>();
	private Long idTipoCeedito;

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

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIdTipoCeedito());
		appendFim(sb);
		return sb.toString();
	}
}
