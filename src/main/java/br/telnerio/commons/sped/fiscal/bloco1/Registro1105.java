/*
 * Child of Registro1100, held in its notas list, describing one document by modelo, serie,
 * numeroNotaFiscal, chave, emissao and codigoProduto. It in turn holds Registro1110 children in
 * notasIndiretas, a list created empty with the object and filled through its getter. getLayout
 * writes only these own fields, with emissao through appendData and the rest through appendString.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "1105", descricao = "")
public class Registro1105 extends RegistroSped {

	public static final long serialVersionUID = 638600362326238152L;

	/**
	 * Never null and has no setter; callers add entries to the returned list.
	 */
	private List<Registro1110> notasIndiretas = new ArrayList<>();
	private String modelo;
	private String serie;
	private String numeroNotaFiscal;
	private String chave;
	private LocalDate emissao;
	private String codigoProduto;
	private Long idProduto;

	public List<Registro1110> getNotasIndiretas() {
		return notasIndiretas;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public LocalDate getEmissao() {
		return emissao;
	}

	public void setEmissao(LocalDate emissao) {
		this.emissao = emissao;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Column order after the record code is modelo, serie, numeroNotaFiscal, chave, emissao,
		// codigoProduto.
		appendString(sb, getModelo());
		appendString(sb, getSerie());
		appendString(sb, getNumeroNotaFiscal());
		appendString(sb, getChave());
		appendData(sb, getEmissao());
		appendString(sb, getCodigoProduto());
		appendFim(sb);
		return sb.toString();
	}
}
