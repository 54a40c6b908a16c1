package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.IndicadorFormaEscrituracao;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.util.ArrayList;
import java.util.List;

@RegistroSpedContabilAnotacao(registro = "I010", descricao = "")
public class RegistroI010 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = -6471488182881681873L;

	private String codigoVersao;
	private IndicadorFormaEscrituracao formaEscrituracao;
	private RegistroI030 registroI030;
	/**
	 * The lists are created with the object and have no setters. Callers add children through the
	 * getters and all share the same list instances.
	 */
	private List<RegistroI050> registrosI050 = new ArrayList<>();
	private List<RegistroI150> registrosI150 = new ArrayList<>();
	private List<RegistroI200> registrosI200 = new ArrayList<>();
	private RegistroI350 registroI350;

	public String getCodigoVersao() {
		return codigoVersao;
	}

	public void setCodigoVersao(String codigoVersao) {
		this.codigoVersao = codigoVersao;
	}

	public IndicadorFormaEscrituracao getFormaEscrituracao() {
		return formaEscrituracao;
	}

	public void setFormaEscrituracao(IndicadorFormaEscrituracao formaEscrituracao) {
		this.formaEscrituracao = formaEscrituracao;
	}

	public RegistroI030 getRegistroI030() {
		return registroI030;
	}

	public void setRegistroI030(RegistroI030 registroI030) {
		this.registroI030 = registroI030;
	}

	public List<RegistroI050> getRegistrosI050() {
		return registrosI050;
	}

	public List<RegistroI150> getRegistrosI150() {
		return registrosI150;
	}

	public List<RegistroI200> getRegistrosI200() {
		return registrosI200;
	}

	public RegistroI350 getRegistroI350() {
		return registroI350;
	}

	public void setRegistroI350(RegistroI350 registroI350) {
		this.registroI350 = registroI350;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// appendEnum writes the indicator's code, so LIVRO_DIARIO_ESCRITURACAO_RESUMIDA writes R.
		// A null form still writes a field, keeping the version in its position.
		appendEnum(sb, getFormaEscrituracao());
		appendString(sb, getCodigoVersao());
		appendFim(sb);
		return sb.toString();
	}
}
