package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

@RegistroSpedFiscalAnotacao(registro = "C500", descricao = "")
public class RegistroC500 extends RegistroDocumentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -6454806510076607960L;

	public static final Collection<ModeloNotaFiscal> MODELOS_C500 =
			Collections.unmodifiableCollection(Arrays.asList(ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA,
					ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_GAS,
					ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_AGUA,
					ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA));

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
