/*
 * Writes a C180 register whose every field after the register code is blank. The values inherited
 * from RegistroICMSEfetivo stay available to other code but never enter this line.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

@RegistroSpedFiscalAnotacao(registro = "C180", descricao = "")
public class RegistroICMSEfetivoEntrada extends RegistroICMSEfetivo implements RegistroBlocoC {

	public static final long serialVersionUID = -299333009210542473L;

	/**
	 * Leiaute do C180 (informacoes complementares das entradas sujeitas a ST). O registro guarda so o ICMS efetivo total
	 * do item e o codigo do produto, que alimentam a sub-apuracao 1900 a 1921; os valores unitarios convertidos, o
	 * responsavel pela retencao e o documento de arrecadacao nao sao apurados pelo gerador e seguem vazios.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Ten blank fields follow the register code, giving eleven fields however the instance was
		// filled.
		appendString(sb, getRegistro());
		appendString(sb, ""); // COD_RESP_RET
		appendString(sb, ""); // QUANT_CONV
		appendString(sb, ""); // UNID
		appendString(sb, ""); // VL_UNIT_CONV
		appendString(sb, ""); // VL_UNIT_ICMS_OP_CONV
		appendString(sb, ""); // VL_UNIT_BC_ICMS_ST_CONV
		appendString(sb, ""); // VL_UNIT_ICMS_ST_CONV
		appendString(sb, ""); // VL_UNIT_FCP_ST_CONV
		appendString(sb, ""); // COD_DA
		appendString(sb, ""); // NUM_DA
		appendFim(sb);
		return sb.toString();
	}
}
