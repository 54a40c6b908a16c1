package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C500", descricao = "")
public class RegistroC500 extends RegistroDocumentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -6454806510076607960L;

	public static final Collection<ModeloNotaFiscal> MODELOS_C500 =
			Collections.unmodifiableCollection(Arrays.asList(ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA,
					ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_GAS,
					ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_AGUA,
					ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA));

	private Map<String, RegistroC590> cfopsC590 = new HashMap<>();
	private Map<String, RegistroC195> registrosC195 = new HashMap<>();

	public Map<String, RegistroC590> getCfopsC590() {
		return cfopsC590;
	}

	public Map<String, RegistroC195> getRegistrosC195() {
		return registrosC195;
	}

	public RegistroC590 getCfopC590(String chave) {
		return cfopsC590.get(chave);
	}

	public void addCfopC590(String chave, RegistroC590 registro) {
		cfopsC590.put(chave, registro);
	}

	@Override
	public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
		return RegistroC195.class;
	}

	@Override
	public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
		registrosC195.put(chave, (RegistroC195) registroObservacaoFiscal);
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
