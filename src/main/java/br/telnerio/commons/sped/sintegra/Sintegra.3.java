package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class Sintegra extends AbstractRegraNegocioSimplificada {
	
	private Filial filial;
	
	private boolean informarValorFreteEmOutras;
	private boolean reducao20IsentoReg50;
	private boolean reducao70IsentoReg50;
	private boolean somarValorIPIOutras;
	
	private BigDecimal buscarValorOutrasRegistro50(BigDecimal vlSubTotal, BigDecimal baseRed, BigDecimal outros, Sql rsCst, BigDecimal valorReducao, BigDecimal vlIpi, String cst, String vr_tributacao){
		BigDecimal result = BigDecimal.ZERO;
		
		boolean reducao20pct = cst.equals(decryptWithFixedKey("")) && !this.reducao20IsentoReg50;
		boolean reducao70pct = cst.equals(decryptWithFixedKey("")) && !this.reducao70IsentoReg50;		
		if(!reducao20pct && !reducao70pct){			
			if(Util.bigDecimalNullOrZero(outros) && Util.bigDecimalNullOrZero(baseRed)){
				result = vlSubTotal;
				if(!somarValorIPIOutras){
					if(result.compareTo(BigDecimal.ZERO) > 0){
						result = result.subtract(vlIpi);
					}
				}
			}else{
				if(this.informarValorFreteEmOutras){				
					BigDecimal vl_frete = rsCst.getBigDecimal(decryptWithFixedKey(""));					
					BigDecimal v = vlSubTotal.subtract(valorReducao);					
					if(v.compareTo(vl_frete) == 0){						
						result = vl_frete;											
					}				
				}
				if(this.somarValorIPIOutras){				
					result = vlIpi;
				}
			}		
			
		}else{						
			BigDecimal vl_contabil = vlSubTotal.subtract(vlIpi).subtract(rsCst.getBigDecimal(decryptWithFixedKey("")));
			if (valorReducao.compareTo(BigDecimal.ZERO) == 0) {
				result = vlSubTotal;
			}else if (valorReducao.compareTo(vl_contabil) < 0) {
				BigDecimal vl_contabil_reduzido = vl_contabil.subtract(valorReducao).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal vl_bc_reducao = buscaValorReducaoBC(rsCst.getLong(""), rsCst.getBigDecimal(decryptWithFixedKey("")) , vr_tributacao);									
				if(vl_bc_reducao.compareTo(vl_contabil_reduzido) >= 0){
					result = result.add(vl_contabil_reduzido);
				}else{					
					result = result.add(vl_bc_reducao);
				}
				
			}
				
		}
		return result;
	}
	
	private BigDecimal buscarValorIsentoNaoTributadoRegistro50(String cst, BigDecimal vl_contabil, Sql rsCst, BigDecimal vl_ipi, BigDecimal vl_base_reducao, String vr_tributacao){
		BigDecimal result = BigDecimal.ZERO;
		boolean ajuste67KB = this.filial.isSimplesNacional() 
				&& (cst.equals(decryptWithFixedKey("")) 
						|| cst.equals(decryptWithFixedKey("")));
		if(cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| cst.equals(decryptWithFixedKey("")) || cst.equals(decryptWithFixedKey("")) 
				|| ajuste67KB){
			result = vl_contabil;
		}
		if(result.compareTo(BigDecimal.ZERO) > 0){
			result = result.subtract(vl_ipi);
		}
		
		boolean reducao20pct = cst.equals(decryptWithFixedKey("")) && this.reducao20IsentoReg50;
		boolean reducao70pct = cst.equals(decryptWithFixedKey("")) && this.reducao70IsentoReg50;		
		if(reducao20pct || reducao70pct){
			BigDecimal vl_contabil_frete_ipi = vl_contabil.subtract(vl_ipi).subtract(rsCst.getBigDecimal(decryptWithFixedKey("")));
			if (vl_base_reducao.compareTo(BigDecimal.ZERO) == 0) {
				result = vl_contabil_frete_ipi;
			}else if (vl_base_reducao.compareTo(vl_contabil_frete_ipi) < 0) {
				BigDecimal vl_contabil_reduzido = vl_contabil_frete_ipi.subtract(vl_base_reducao).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal vl_bc_reducao = buscaValorReducaoBC(rsCst.getLong(""), rsCst.getBigDecimal(decryptWithFixedKey("")) , vr_tributacao);									
				if(vl_bc_reducao.compareTo(vl_contabil_reduzido) >= 0){
					result = result.add(vl_contabil_reduzido);
				}else{					
					result = result.add(vl_bc_reducao);
				}				
			}		
		}
		
		return result;
	}
	
	private BigDecimal buscaValorReducaoBC(Long cd_item_nota_es, BigDecimal tot_icms, String cd_tributacao){
		USelect usql = new USelect(decryptWithFixedKey(""));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new ColunaSQL("","",decryptWithFixedKey("")));
		usql.add(new ColunaSQL(decryptWithFixedKey("")));
		usql.add(new Referencia(decryptWithFixedKey("")));
		usql.add(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, cd_item_nota_es));
		
		Sql sql = new Sql(usql);
		sql.executaQuery();
		BigDecimal vlSomatorio = BigDecimal.ZERO;
		while (sql.next()) {						
			BigDecimal vl_contabil = sql.getBigDecimal(decryptWithFixedKey(""));						
			BigDecimal vl_reducao = sql.getBigDecimal(decryptWithFixedKey(""));
			if(vl_reducao.compareTo(BigDecimal.ZERO) > 0 && tot_icms.compareTo(sql.getBigDecimal(decryptWithFixedKey(""))) == 0){				
				if (sql.getString("").startsWith(cd_tributacao)) {					
					BigDecimal des = vl_contabil.subtract(sql.getBigDecimal(decryptWithFixedKey("")));
					BigDecimal valorSomar = Util.valorDesconto(des, vl_reducao, 2);
					vlSomatorio = vlSomatorio.add(valorSomar);					
				}				
			}
		}
		sql.close();
		return vlSomatorio;
	}
}
