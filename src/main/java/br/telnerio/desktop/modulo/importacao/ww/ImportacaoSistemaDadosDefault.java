package br.telnerio.desktop.modulo.importacao.ww;

import java.math.BigDecimal;

public class ImportacaoSistemaDadosDefault {
	private String grupoDefault;
	private String ncmDefault;
	private String cstIcmsSaidaDefault;
	private String cstIcmsEntradaDefault;
	private String tributacaoPafIcmsDefault;
	private BigDecimal aliquotaIcmsDefault;
	private String cepDefault;
	private String cstPisCofinsSaidaDefault;
	private BigDecimal aliquotaPisSaidaDefault;
	private BigDecimal aliquotaCofinsSaidaDefault;
	private String cstPisCofinsEntradaDefault;
	private BigDecimal aliquotaPisEntradaDefault;
	private BigDecimal aliquotaCofinsEntradaDefault;
	
	/**
	 * @return the grupoDefault
	 */
	public String getGrupoDefault() {
		return grupoDefault;
	}
	/**
	 * @param grupoDefault the grupoDefault to set
	 */
	public void setGrupoDefault(String grupoDefault) {
		this.grupoDefault = grupoDefault;
	}
	/**
	 * @return the ncmDefault
	 */
	public String getNcmDefault() {
		return ncmDefault;
	}
	/**
	 * @param ncmDefault the ncmDefault to set
	 */
	public void setNcmDefault(String ncmDefault) {
		this.ncmDefault = ncmDefault;
	}
	/**
	 * @return the cstIcmsSaidaDefault
	 */
	public String getCstIcmsSaidaDefault() {
		return cstIcmsSaidaDefault;
	}
	/**
	 * @param cstIcmsSaidaDefault the cstIcmsSaidaDefault to set
	 */
	public void setCstIcmsSaidaDefault(String cstIcmsSaidaDefault) {
		this.cstIcmsSaidaDefault = cstIcmsSaidaDefault;
	}
	/**
	 * @return the cstIcmsEntradaDefault
	 */
	public String getCstIcmsEntradaDefault() {
		return cstIcmsEntradaDefault;
	}
	/**
	 * @param cstIcmsEntradaDefault the cstIcmsEntradaDefault to set
	 */
	public void setCstIcmsEntradaDefault(String cstIcmsEntradaDefault) {
		this.cstIcmsEntradaDefault = cstIcmsEntradaDefault;
	}
	/**
	 * @return the tributacaoPafIcmsDefault
	 */
	public String getTributacaoPafIcmsDefault() {
		return tributacaoPafIcmsDefault;
	}
	/**
	 * @param tributacaoPafIcmsDefault the tributacaoPafIcmsDefault to set
	 */
	public void setTributacaoPafIcmsDefault(String tributacaoPafIcmsDefault) {
		this.tributacaoPafIcmsDefault = tributacaoPafIcmsDefault;
	}
	/**
	 * @return the aliquotaIcmsDefault
	 */
	public BigDecimal getAliquotaIcmsDefault() {
		return aliquotaIcmsDefault;
	}
	/**
	 * @param aliquotaIcmsDefault the aliquotaIcmsDefault to set
	 */
	public void setAliquotaIcmsDefault(BigDecimal aliquotaIcmsDefault) {
		this.aliquotaIcmsDefault = aliquotaIcmsDefault;
	}
	/**
	 * @return the cepDefault
	 */
	public String getCepDefault() {
		return cepDefault;
	}
	/**
	 * @param cepDefault the cepDefault to set
	 */
	public void setCepDefault(String cepDefault) {
		this.cepDefault = cepDefault;
	}
	/**
	 * @return the cstPisCofinsSaidaDefault
	 */
	public String getCstPisCofinsSaidaDefault() {
		return cstPisCofinsSaidaDefault;
	}
	/**
	 * @param cstPisCofinsSaidaDefault the cstPisCofinsSaidaDefault to set
	 */
	public void setCstPisCofinsSaidaDefault(String cstPisCofinsSaidaDefault) {
		this.cstPisCofinsSaidaDefault = cstPisCofinsSaidaDefault;
	}
	/**
	 * @return the aliquotaPisSaidaDefault
	 */
	public BigDecimal getAliquotaPisSaidaDefault() {
		return aliquotaPisSaidaDefault;
	}
	/**
	 * @param aliquotaPisSaidaDefault the aliquotaPisSaidaDefault to set
	 */
	public void setAliquotaPisSaidaDefault(BigDecimal aliquotaPisSaidaDefault) {
		this.aliquotaPisSaidaDefault = aliquotaPisSaidaDefault;
	}
	/**
	 * @return the aliquotaCofinsSaidaDefault
	 */
	public BigDecimal getAliquotaCofinsSaidaDefault() {
		return aliquotaCofinsSaidaDefault;
	}
	/**
	 * @param aliquotaCofinsSaidaDefault the aliquotaCofinsSaidaDefault to set
	 */
	public void setAliquotaCofinsSaidaDefault(BigDecimal aliquotaCofinsSaidaDefault) {
		this.aliquotaCofinsSaidaDefault = aliquotaCofinsSaidaDefault;
	}
	/**
	 * @return the cstPisCofinsEntradaDefault
	 */
	public String getCstPisCofinsEntradaDefault() {
		return cstPisCofinsEntradaDefault;
	}
	/**
	 * @param cstPisCofinsEntradaDefault the cstPisCofinsEntradaDefault to set
	 */
	public void setCstPisCofinsEntradaDefault(String cstPisCofinsEntradaDefault) {
		this.cstPisCofinsEntradaDefault = cstPisCofinsEntradaDefault;
	}
	/**
	 * @return the aliquotaPisEntradaDefault
	 */
	public BigDecimal getAliquotaPisEntradaDefault() {
		return aliquotaPisEntradaDefault;
	}
	/**
	 * @param aliquotaPisEntradaDefault the aliquotaPisEntradaDefault to set
	 */
	public void setAliquotaPisEntradaDefault(BigDecimal aliquotaPisEntradaDefault) {
		this.aliquotaPisEntradaDefault = aliquotaPisEntradaDefault;
	}
	/**
	 * @return the aliquotaCofinsEntradaDefault
	 */
	public BigDecimal getAliquotaCofinsEntradaDefault() {
		return aliquotaCofinsEntradaDefault;
	}
	/**
	 * @param aliquotaCofinsEntradaDefault the aliquotaCofinsEntradaDefault to set
	 */
	public void setAliquotaCofinsEntradaDefault(BigDecimal aliquotaCofinsEntradaDefault) {
		this.aliquotaCofinsEntradaDefault = aliquotaCofinsEntradaDefault;
	}
}
