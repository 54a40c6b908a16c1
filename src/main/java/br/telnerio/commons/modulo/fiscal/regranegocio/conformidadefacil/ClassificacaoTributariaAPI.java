/*
 * Plain Jackson binding target for one tax-classification record received as JSON. It holds a
 * code, a description, reduction percentages, indicator flags, validity dates, a rate type, an
 * annex and a link. Each field carries an @JsonProperty name, so the JSON key comes from the
 * annotation and not from the Java name. Most keys start with an uppercase letter or differ in
 * case from their field. Jackson creates the object through the no-argument constructor and fills
 * it through fields or setters. The class holds no logic beyond those accessors.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio.conformidadefacil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ClassificacaoTributariaAPI {
	
	/**
	 * Under Jackson defaults the key match is case-sensitive, so this key must arrive with exactly
	 * this casing.
	 */
	@JsonProperty(value = "cClassTrib")
	private String cClassTrib; 

	@JsonProperty(value = "DescricaoClassTrib")
	private String descricaoClassTrib;    

	/**
	 * BigDecimal avoids binary floating-point rounding, so a value such as 0.1 is held exactly.
	 */
	@JsonProperty(value = "pRedIBS")
	private BigDecimal pRedIbs;

	@JsonProperty(value = "pRedCBS")
	private BigDecimal pRedCbs;  

	/**
	 * The flags are Boolean wrappers. A key absent from the JSON leaves null, which is different
	 * from an explicit false.
	 */
	@JsonProperty(value = "IndTribRegular")
	private Boolean indTribRegular;   

	@JsonProperty(value = "IndCredPresOper")
	private Boolean indCredPresOper;  

	@JsonProperty(value = "IndEstornoCred")
	private Boolean indEstornoCred;   

	@JsonProperty(value = "MonofasiaSujeitaRetencao")
	private Boolean monofasiaSujeitaRetencao;    

	/**
	 * MonofasiaSujeitaRetencao through MonofasiaPadrao are four separate flags, and nothing here
	 * limits how many of them may be true.
	 */
	@JsonProperty(value = "MonofasiaRetidaAnt")
	private Boolean monofasiaRetidaAnt;    

	@JsonProperty(value = "MonofasiaDiferimento")
	private Boolean monofasiaDiferimento;    

	@JsonProperty(value = "MonofasiaPadrao")
	private Boolean monofasiaPadrao;    

	/**
	 * Binding these LocalDateTime fields needs java.time support on the ObjectMapper, such as
	 * JavaTimeModule. The type carries no zone or offset.
	 */
	@JsonProperty(value = "Publicacao")
	private LocalDateTime publicacao;    

	@JsonProperty(value = "InicioVigencia")
	private LocalDateTime inicioVigencia;    

	/**
	 * FimVigencia may be absent and stay null. Its order relative to InicioVigencia is not
	 * checked.
	 */
	@JsonProperty(value = "FimVigencia")
	private LocalDateTime fimVigencia;    

	/**
	 * Kept as free text, and its value is not checked.
	 */
	@JsonProperty(value = "TipoAliquota")
	private String tipoAliquota;    

	/**
	 * From here to IndDERE, each document-type flag follows the same null, true or false reading.
	 */
	@JsonProperty(value = "IndNFe")
	private Boolean indNFe;   

	@JsonProperty(value = "IndNFCe")
	private Boolean indNFCe;    

	@JsonProperty(value = "IndCTe")
	private Boolean indCTe;    

	@JsonProperty(value = "IndCTeOS")
	private Boolean indCTeOs;      

	@JsonProperty(value = "IndBPe")
	private Boolean indBPe;    

	@JsonProperty(value = "IndNF3e")
	private Boolean indNF3e;    

	@JsonProperty(value = "IndNFCom")
	private Boolean indNFCom;    

	/**
	 * The JSON key is IndNFSE while the field is indNFSe, and only the annotation links them.
	 */
	@JsonProperty(value = "IndNFSE")
	private Boolean indNFSe; 

	@JsonProperty(value = "IndBPeTM")
	private Boolean indBPeTm;   

	@JsonProperty(value = "IndBPeTA")
	private Boolean indBPeTa;    

	@JsonProperty(value = "IndNFAg")
	private Boolean indNFAg;    

	/**
	 * Here too the key IndNFSVIA and the field indNfsvia differ in case, and only the annotation
	 * reconciles them.
	 */
	@JsonProperty(value = "IndNFSVIA")
	private Boolean indNfsvia;    

	@JsonProperty(value = "IndNFABI")
	private Boolean indNfabi;    

	@JsonProperty(value = "IndNFGas")
	private Boolean indNfGas;    

	@JsonProperty(value = "IndDERE")
	private Boolean indDere;    

	/**
	 * Anexo and Link are bound as raw strings and are not parsed.
	 */
	@JsonProperty(value = "Anexo")
	private String anexo;    

	@JsonProperty(value = "Link")
	private String link;

	/**
	 * Explicit no-argument constructor that Jackson uses to create the object before filling its
	 * fields.
	 */
	public ClassificacaoTributariaAPI() {
		
	}
	
	/**
	 * Accessor names such as getcClassTrib and getpRedIbs keep the lowercase letter right after
	 * get. The JSON key is still taken from the field annotation.
	 */
	public String getcClassTrib() {
		return cClassTrib;
	}

	public void setcClassTrib(String cClassTrib) {
		this.cClassTrib = cClassTrib;
	}

	public String getDescricaoClassTrib() {
		return descricaoClassTrib;
	}

	public void setDescricaoClassTrib(String descricaoClassTrib) {
		this.descricaoClassTrib = descricaoClassTrib;
	}

	public BigDecimal getpRedIbs() {
		return pRedIbs;
	}

	public void setpRedIbs(BigDecimal pRedIbs) {
		this.pRedIbs = pRedIbs;
	}

	public BigDecimal getpRedCbs() {
		return pRedCbs;
	}

	public void setpRedCbs(BigDecimal pRedCbs) {
		this.pRedCbs = pRedCbs;
	}

	public Boolean getIndTribRegular() {
		return indTribRegular;
	}

	public void setIndTribRegular(Boolean indTribRegular) {
		this.indTribRegular = indTribRegular;
	}

	public Boolean getIndCredPresOper() {
		return indCredPresOper;
	}

	public void setIndCredPresOper(Boolean indCredPresOper) {
		this.indCredPresOper = indCredPresOper;
	}

	public Boolean getIndEstornoCred() {
		return indEstornoCred;
	}

	public void setIndEstornoCred(Boolean indEstornoCred) {
		this.indEstornoCred = indEstornoCred;
	}

	public Boolean getMonofasiaSujeitaRetencao() {
		return monofasiaSujeitaRetencao;
	}

	public void setMonofasiaSujeitaRetencao(Boolean monofasiaSujeitaRetencao) {
		this.monofasiaSujeitaRetencao = monofasiaSujeitaRetencao;
	}

	public Boolean getMonofasiaRetidaAnt() {
		return monofasiaRetidaAnt;
	}

	public void setMonofasiaRetidaAnt(Boolean monofasiaRetidaAnt) {
		this.monofasiaRetidaAnt = monofasiaRetidaAnt;
	}

	public Boolean getMonofasiaDiferimento() {
		return monofasiaDiferimento;
	}

	public void setMonofasiaDiferimento(Boolean monofasiaDiferimento) {
		this.monofasiaDiferimento = monofasiaDiferimento;
	}

	public Boolean getMonofasiaPadrao() {
		return monofasiaPadrao;
	}

	public void setMonofasiaPadrao(Boolean monofasiaPadrao) {
		this.monofasiaPadrao = monofasiaPadrao;
	}

	/**
	 * Returns the bound value as is, with no zone conversion.
	 */
	public LocalDateTime getPublicacao() {
		return publicacao;
	}

	public void setPublicacao(LocalDateTime publicacao) {
		this.publicacao = publicacao;
	}

	public LocalDateTime getInicioVigencia() {
		return inicioVigencia;
	}

	public void setInicioVigencia(LocalDateTime inicioVigencia) {
		this.inicioVigencia = inicioVigencia;
	}

	public LocalDateTime getFimVigencia() {
		return fimVigencia;
	}

	public void setFimVigencia(LocalDateTime fimVigencia) {
		this.fimVigencia = fimVigencia;
	}

	public String getTipoAliquota() {
		return tipoAliquota;
	}

	public void setTipoAliquota(String tipoAliquota) {
		this.tipoAliquota = tipoAliquota;
	}

	public Boolean getIndNFe() {
		return indNFe;
	}

	public void setIndNFe(Boolean indNFe) {
		this.indNFe = indNFe;
	}

	public Boolean getIndNFCe() {
		return indNFCe;
	}

	public void setIndNFCe(Boolean indNFCe) {
		this.indNFCe = indNFCe;
	}

	public Boolean getIndCTe() {
		return indCTe;
	}

	public void setIndCTe(Boolean indCTe) {
		this.indCTe = indCTe;
	}

	public Boolean getIndCTeOs() {
		return indCTeOs;
	}

	public void setIndCTeOs(Boolean indCTeOs) {
		this.indCTeOs = indCTeOs;
	}

	public Boolean getIndBPe() {
		return indBPe;
	}

	public void setIndBPe(Boolean indBPe) {
		this.indBPe = indBPe;
	}

	public Boolean getIndNF3e() {
		return indNF3e;
	}

	public void setIndNF3e(Boolean indNF3e) {
		this.indNF3e = indNF3e;
	}

	public Boolean getIndNFCom() {
		return indNFCom;
	}

	public void setIndNFCom(Boolean indNFCom) {
		this.indNFCom = indNFCom;
	}

	public Boolean getIndNFSe() {
		return indNFSe;
	}

	public void setIndNFSe(Boolean indNFSe) {
		this.indNFSe = indNFSe;
	}

	public Boolean getIndBPeTm() {
		return indBPeTm;
	}

	public void setIndBPeTm(Boolean indBPeTm) {
		this.indBPeTm = indBPeTm;
	}

	public Boolean getIndBPeTa() {
		return indBPeTa;
	}

	public void setIndBPeTa(Boolean indBPeTa) {
		this.indBPeTa = indBPeTa;
	}

	public Boolean getIndNFAg() {
		return indNFAg;
	}

	public void setIndNFAg(Boolean indNFAg) {
		this.indNFAg = indNFAg;
	}

	public Boolean getIndNfsvia() {
		return indNfsvia;
	}

	public void setIndNfsvia(Boolean indNfsvia) {
		this.indNfsvia = indNfsvia;
	}

	public Boolean getIndNfabi() {
		return indNfabi;
	}

	public void setIndNfabi(Boolean indNfabi) {
		this.indNfabi = indNfabi;
	}

	public Boolean getIndNfGas() {
		return indNfGas;
	}

	public void setIndNfGas(Boolean indNfGas) {
		this.indNfGas = indNfGas;
	}

	public Boolean getIndDere() {
		return indDere;
	}

	/**
	 * Like the other setters, this stores the value passed in without validation, so null clears
	 * the field.
	 */
	public void setIndDere(Boolean indDere) {
		this.indDere = indDere;
	}

	public String getAnexo() {
		return anexo;
	}

	public void setAnexo(String anexo) {
		this.anexo = anexo;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
}
