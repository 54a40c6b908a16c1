/*
 * Data holder for a payment condition used at the PDV: id, code, term string, factor,
 * installments, grace months, scope and flags. Accessors are plain except getEscopo, which
 * supplies a default scope, and toString, which joins code and description.
 */
package Sistema.Model;

import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;

import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;

import java.math.BigDecimal;

public class CondicaoPagamentoPdv {
	
	private Long id;
	private String codigo;
	private String prazos;
	private boolean inativo;
	private BigDecimal fator;
	private String descricao;
	private int parcelas;
	private EscopoCondicaoPagamento escopo;
	/**
	 * Package-private, unlike the other fields, so classes in Sistema.Model can write it directly
	 * without the setter.
	 */
	int mesesCarencia;
	private boolean naoUtilizarNoPdv;
	
	public String getCodigo() {
		return codigo;
	}
	
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	
	public String getPrazos() {
		return prazos;
	}
	
	public void setPrazos(String prazos) {
		this.prazos = prazos;
	}
	
	public boolean isInativo() {
		return inativo;
	}
	
	public void setInativo(boolean inativo) {
		this.inativo = inativo;
	}
	
	public BigDecimal getFator() {
		return fator;
	}
	
	public void setFator(BigDecimal fator) {
		this.fator = fator;
	}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getParcelas() {
		return parcelas;
	}

	public void setParcelas(int parcelas) {
		this.parcelas = parcelas;
	}

	public EscopoCondicaoPagamento getEscopo() {
		// The default is stored in the field, so a missing scope becomes COMPRA_VENDA on first
		// read. If setEscopo(null) is called later, the next read applies it again.
		if (this.escopo == null) {
			this.escopo = EscopoCondicaoPagamento.COMPRA_VENDA;
		}		
		return escopo;
	}

	public void setEscopo(EscopoCondicaoPagamento escopo) {
		this.escopo = escopo;
	}

	public int getMesesCarencia() {
		return mesesCarencia;
	}

	public void setMesesCarencia(int mesesCarencia) {
		this.mesesCarencia = mesesCarencia;
	}

	public boolean isNaoUtilizarNoPdv() {
		return naoUtilizarNoPdv;
	}

	public void setNaoUtilizarNoPdv(boolean naoUtilizarNoPdv) {
		this.naoUtilizarNoPdv = naoUtilizarNoPdv;
	}
	
	@Override
	public String toString() {
		// Joins code, a separator from ClientCargaBaseFactory.unscramble and the description; a
		// null code or description shows as "null".
		return getCodigo() + ClientCargaBaseFactory.unscramble("") + getDescricao();
	}

}
