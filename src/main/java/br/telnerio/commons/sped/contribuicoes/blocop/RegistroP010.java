/*
 * Represents one establishment in block P. It keeps a CNPJ, a string-keyed map of RegistroP100
 * children and a running revenue total, but getLayout writes only the record code and the CNPJ.
 * The children and the total are carried for other code to read; they are not printed on this
 * line.
 */
package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "P010", descricao = "")
public class RegistroP010 extends RegistroSped implements RegistroBlocoPPisCofins {

	public static final long serialVersionUID = -2143709540454211715L;

	private String cnpj;
	private Map<String, RegistroP100> registrosP100 = new HashMap<>();
	private BigDecimal receitaEstabelecimento;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public Map<String, RegistroP100> getRegistrosP100() {
		return registrosP100;
	}

	public BigDecimal getReceitaEstabelecimento() {
		return receitaEstabelecimento;
	}

	public void setReceitaEstabelecimento(BigDecimal receitaEstabelecimento) {
		this.receitaEstabelecimento = receitaEstabelecimento;
	}

	/**
	 * Null is ignored and the first value becomes the total, so 200 then 300 gives 500. Calling
	 * setReceitaEstabelecimento(null) starts the sum over.
	 */
	public void somaReceitaEstabelecimento(BigDecimal valor) {
		if (valor != null) {
			this.receitaEstabelecimento = this.receitaEstabelecimento == null ? valor : this.receitaEstabelecimento.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendFim(sb);
		return sb.toString();
	}
}
