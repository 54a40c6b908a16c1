package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.TipoApuracao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "C010", descricao = "")
public class RegistroC010 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3601453470419512356L;

	private List<RegistroC100Contribuicoes> registroC100 = new ArrayList<>();
	private String cnpj;
	private TipoApuracao tipoApuracao;
	private List<RegistroC500Contribuicoes> registroC500 = new ArrayList<>();
	private List<DevolucaoVendaCumulativo> devolucoesVendasCumulativo = new ArrayList<>();
	private List<RegistroC100Contribuicoes> registroC100Inutilizadas;

	public List<RegistroC100Contribuicoes> getRegistroC100() {
		return registroC100;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public TipoApuracao getTipoApuracao() {
		return tipoApuracao;
	}

	public void setTipoApuracao(TipoApuracao tipoApuracao) {
		this.tipoApuracao = tipoApuracao;
	}

	public List<RegistroC500Contribuicoes> getRegistroC500() {
		return registroC500;
	}

	public List<DevolucaoVendaCumulativo> getDevolucoesVendasCumulativo() {
		return devolucoesVendasCumulativo;
	}

	public List<RegistroC100Contribuicoes> getRegistroC100Inutilizadas() {
		return registroC100Inutilizadas;
	}

	public void setRegistroC100Inutilizadas(List<RegistroC100Contribuicoes> registroC100Inutilizadas) {
		this.registroC100Inutilizadas = registroC100Inutilizadas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendEnum(sb, getTipoApuracao());
		appendFim(sb);
		return sb.toString();
	}
}
