package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C500", descricao = "")
public class RegistroC500Contribuicoes extends RegistroC500 implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3012925756088378208L;

	private Long idNotaFiscal;
	private String descricaoInformacaoComplementar;
	private List<NotaFiscalItem> itens;
	private Map<Long, RegistroC509> registroC509 = new HashMap<>();
	private List<RegistroC501> registroC501 = new ArrayList<>();
	private List<RegistroC505> registroC505 = new ArrayList<>();

	public Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	public String getDescricaoInformacaoComplementar() {
		return descricaoInformacaoComplementar;
	}

	public void setDescricaoInformacaoComplementar(String descricaoInformacaoComplementar) {
		this.descricaoInformacaoComplementar = descricaoInformacaoComplementar;
	}

	public List<NotaFiscalItem> getItens() {
		return itens;
	}

	public void setItens(List<NotaFiscalItem> itens) {
		this.itens = itens;
	}

	public Map<Long, RegistroC509> getRegistroC509() {
		return registroC509;
	}

	public List<RegistroC501> getRegistroC501() {
		return registroC501;
	}

	public List<RegistroC505> getRegistroC505() {
		return registroC505;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIdNotaFiscal());
		appendString(sb, getDescricaoInformacaoComplementar());
		appendFim(sb);
		return sb.toString();
	}
}
