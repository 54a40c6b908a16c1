/*
 * Represents the F010 line for one CNPJ and holds that establishment's child registers. F100,
 * F550, F560 and F600 are kept in maps, and the others in lists. The getters hand out the
 * collections themselves so callers fill them in place. The F550 and F560 summaries are found or
 * created by a composite key of CST, PIS and COFINS aliquots, model and CFOP, while getLayout
 * writes only the register and the CNPJ.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "F010", descricao = "")
public class RegistroF010 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = -7882090719518351121L;

	/**
	 * These collections start empty and are never replaced. Each getter returns the same instance,
	 * so additions made through it are kept.
	 */
	private Map<String, RegistroF100> registroF100 = new HashMap<>();
	private List<RegistroF120> listaRegistroF120 = new ArrayList<>();
	private List<RegistroF130> listaRegistroF130 = new ArrayList<>();
	private String cnpj;
	private Map<String, RegistroF600> registroF600 = new HashMap<>();
	private List<RegistroSped> registroF150 = new ArrayList<>();
	private List<RegistroF700> registroF700 = new ArrayList<>();
	private List<RegistroSped> registroF800 = new ArrayList<>();
	private Map<String, RegistroF550> registroF550 = new HashMap<>();
	private Map<String, RegistroF560> registroF560 = new HashMap<>();

	public Map<String, RegistroF100> getRegistroF100() {
		return registroF100;
	}

	public List<RegistroF120> getListaRegistroF120() {
		return listaRegistroF120;
	}

	public List<RegistroF130> getListaRegistroF130() {
		return listaRegistroF130;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public Map<String, RegistroF600> getRegistroF600() {
		return registroF600;
	}

	public List<RegistroSped> getRegistroF150() {
		return registroF150;
	}

	public List<RegistroF700> getRegistroF700() {
		return registroF700;
	}

	public List<RegistroSped> getRegistroF800() {
		return registroF800;
	}

	public Map<String, RegistroF550> getRegistroF550() {
		return registroF550;
	}

	public Map<String, RegistroF560> getRegistroF560() {
		return registroF560;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendFim(sb);
		return sb.toString();
	}

	/** Resumo F550 (aliquota em percentual) do CST, aliquotas, modelo e CFOP; criado na primeira vez. */
	public RegistroF550 getResumoF550(String cst, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, String modeloDocumento, String cfop) {
		// computeIfAbsent creates an empty RegistroF550 on the first request for a key and returns
		// that same instance afterwards, so callers accumulate into it.
		return registroF550.computeIfAbsent(chaveResumo(cst, aliquotaPis, aliquotaCofins, modeloDocumento, cfop), chave -> new RegistroF550());
	}

	/** Resumo F560 (aliquota em reais) do CST, aliquotas, modelo e CFOP; criado na primeira vez. */
	public RegistroF560 getResumoF560(String cst, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, String modeloDocumento, String cfop) {
		// The F560 map is kept apart from the F550 map, so the same key yields independent
		// summaries in each.
		return registroF560.computeIfAbsent(chaveResumo(cst, aliquotaPis, aliquotaCofins, modeloDocumento, cfop), chave -> new RegistroF560());
	}

	/**
	 * Joins the parts with '|'. The aliquots go through stripTrailingZeros, so 1.65 and 1.6500
	 * give the same key, and toPlainString keeps 10.00 as "10" instead of "1E+1". A null aliquot
	 * becomes empty text, while a null cst, model or cfop is appended as "null". For example,
	 * ("01", 1.6500, 7.60, "55", "5102") gives "01|1.65|7.6|55|5102".
	 */
	private static String chaveResumo(String cst, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, String modeloDocumento, String cfop) {
		return new StringBuilder().append(cst).append('|').append(aliquotaPis != null ? aliquotaPis.stripTrailingZeros().toPlainString() : "")
				.append('|').append(aliquotaCofins != null ? aliquotaCofins.stripTrailingZeros().toPlainString() : "").append('|')
				.append(modeloDocumento).append('|').append(cfop).toString();
	}
}
