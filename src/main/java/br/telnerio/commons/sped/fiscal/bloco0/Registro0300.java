/*
 * Carries the data of one 0300 record, set by callers through plain setters before serialization.
 * getLayout builds the line by appending the record code and then each field, in a fixed column
 * order, to one StringBuilder through the inherited append helpers. A Registro0305 can be attached
 * as a child record, but this class's getLayout does not write it.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0300", descricao = "")
public class Registro0300 extends RegistroSped {

	public static final long serialVersionUID = 4080825683826546029L;

	private Registro0305 registro0305;
	private String codigo;
	private String codigoConta;
	private String codigoPrincipal;
	private String descricao;
	private int numeroParcelas;
	private TipoAtivoImobilizado tipoAtivo;

	public Registro0305 getRegistro0305() {
		return registro0305;
	}

	public void setRegistro0305(Registro0305 registro0305) {
		this.registro0305 = registro0305;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public String getCodigoPrincipal() {
		return codigoPrincipal;
	}

	public void setCodigoPrincipal(String codigoPrincipal) {
		this.codigoPrincipal = codigoPrincipal;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getNumeroParcelas() {
		return numeroParcelas;
	}

	public void setNumeroParcelas(int numeroParcelas) {
		this.numeroParcelas = numeroParcelas;
	}

	public TipoAtivoImobilizado getTipoAtivo() {
		return tipoAtivo;
	}

	public void setTipoAtivo(TipoAtivoImobilizado tipoAtivo) {
		this.tipoAtivo = tipoAtivo;
	}

	@Override
	public String getLayout() {
		// Column order is codigo, tipoAtivo, descricao, codigoPrincipal, codigoConta,
		// numeroParcelas, which is not the declaration order. A null tipoAtivo is passed on as
		// null, and any value other than BEM becomes "2".
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		// IDENT_MERC: 1 for a good, 2 for a component (the enum ids are the stored values)
		appendString(sb, getTipoAtivo() == null ? null
				: TipoAtivoImobilizado.BEM.equals(getTipoAtivo()) ? "1" : "2");
		appendString(sb, getDescricao());
		appendString(sb, getCodigoPrincipal());
		appendString(sb, getCodigoConta());
		// numeroParcelas is an int, so an unset count reaches appendString as 0, not null.
		appendString(sb, getNumeroParcelas());
		appendFim(sb);
		return sb.toString();
	}
}
