package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoIPIPorEstado;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ProdutoIPIPorEstadoCommonRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The switches have no break by design: each runs from the given type through to the last.
 */
@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    @AnotacaoItemTributavel(nomeAtributo = "modoCalculoIPI")
    private ModoCalculoIPI modoCalculoIpi;

    /**
     * Define o CST e o enquadramento de IPI: usa os da Natureza de Operação quando cadastrados
     * para o tipo da nota; senão os do cadastro Produtos x UF x IPI do estado de destino;
     * senão os do produto.
     */
    private void calcularCstIPI(NaturezaOperacao natureza, TipoNotaFiscal tipoNotaFiscal, String ufDestino, Produto produto, Long idLocalizacao, TipoEmissaoNotaFiscal tipoEmissao, Filial filial) {
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        boolean temCstEntradaNaNatureza = TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && natureza.getCstIPIEntrada() != null;
        boolean temCstSaidaNaNatureza = TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && (natureza.getCstIPISaida() != null);
        CstIPI cstIpi;
        Long idEnquadramentoIPI;
        // Entrada is checked first, but both flags depend on the note type, so at most one can be
        // true.
        if (temCstEntradaNaNatureza) {
            cstIpi = natureza.getCstIPIEntrada();
            idEnquadramentoIPI = natureza.getIdEnquadramentoIPIEntrada();
        } else if (temCstSaidaNaNatureza) {
            cstIpi = natureza.getCstIPISaida();
            idEnquadramentoIPI = natureza.getIdEnquadramentoIPISaida();
        } else {
            ProdutoIPIPorEstado produtoIPIEstado = null;
            Estado estado;
            
            // The state lookup runs only on Gnio or Plus systems, and only when the destination UF
            // is found in the cache.
            if (UnicoSistema.isGnioOrPlus() && (estado = this.getCache().getEstado(ufDestino)) != null ) {    
                produtoIPIEstado = ProdutoIPIPorEstadoCommonRN.getInstance().buscarPorOrigemDestino(filial, produto.getId(), estado.getId(), idLocalizacao, tipoNotaFiscal);
            }
            if (produtoIPIEstado != null ) {
                cstIpi = produtoIPIEstado.getCstIpi();
                idEnquadramentoIPI = produtoIPIEstado.getIdEnquadramentoIPI();
            } else {
                // Any note type other than ENTRADA uses the product's saída CST and enquadramento.
                cstIpi = tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? produto.getSituacaoTributariaIPIEntrada() : produto.getSituacaoTributariaIPI();
                idEnquadramentoIPI = tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? produto.getIdEnquadramentoIPIEntrada(): produto.getIdEnquadramentoIPISaida();
            }
        }
        this.calcularCstIPI(consideraIPI, cstIpi, idEnquadramentoIPI);
    }

    private void calcularCstIPI(boolean consideraIPI, CstIPI cstIpi, Long idEnquadramentoIPI) {
        
        // Cleared first so that, when IPI is not considered, no CST or enquadramento is left from
        // an earlier calculation.
        this.setCstIpi(null);
        this.setIdEnquadramentoIPI(null);
        if (consideraIPI) {
            this.setCstIpi(cstIpi);
            this.setIdEnquadramentoIPI(idEnquadramentoIPI);

        }
    }

    private void calcularModoCalculoIPI(NaturezaOperacao natureza, TipoNotaFiscal tipoNotaFiscal, Produto produto, String ufDestino, Long idLocalizacao, TipoEmissaoNotaFiscal tipoEmissao, Filial filial){
        ModoCalculoIPI modoCalculoIPIEstado = null;
        Estado estado;
        // Unlike the CST lookup, the state record here is searched on every system, not only Gnio
        // or Plus.
        if ((estado = this.getCache().getEstado(ufDestino)) != null) {
            ProdutoIPIPorEstado produtoIPIEstado = ProdutoIPIPorEstadoCommonRN.getInstance().buscarPorOrigemDestino(filial, produto.getId(), estado.getId(), idLocalizacao, tipoNotaFiscal);
            if (produtoIPIEstado != null ) {
                modoCalculoIPIEstado = produtoIPIEstado.getModoCalculo();
            }
        }
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        this.calcularModoCalculoIPI(consideraIPI, 
        					        modoCalculoIPIEstado,
        					        tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? produto.getModoCalculoIPIEntrada() : produto.getModoCalculoIPI(),
        					        tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? natureza.getModoCalculoIPIEntrada() : natureza.getModoCalculoIPISaida(),
        					        tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? natureza.getCstIPIEntrada() != null : natureza.getCstIPISaida() != null);
    }
    
    /**
     * Priority: the nature's mode if it has a CST for this note type, then the state record, then
     * the product, then ALIQUOTA. The field stays null when IPI is not considered.
     */
    private void calcularModoCalculoIPI(boolean consideraIPI, ModoCalculoIPI modoCalculoIPIEstado, ModoCalculoIPI modoCalculoIPIProduto, ModoCalculoIPI modoCalculoIPINatureza, boolean temCst) {
        this.setModoCalculoIpi(null);
        if (consideraIPI) {
            ModoCalculoIPI modoCalculoIPI;
            if (temCst && modoCalculoIPINatureza != null) {
                modoCalculoIPI = modoCalculoIPINatureza;
            } else if (modoCalculoIPIEstado != null) {
            	modoCalculoIPI = modoCalculoIPIEstado;
            } else if (modoCalculoIPIProduto != null) {
            	modoCalculoIPI = modoCalculoIPIProduto;
            } else {
            	modoCalculoIPI = ModoCalculoIPI.ALIQUOTA;
            }
            this.setModoCalculoIpi(modoCalculoIPI);
        }
    }
    
    // -- Base de Cálculo IPI -- //

    /**
     * Converte o valor do produto pelo fator da embalagem antes de calcular a base.
     */
    private void calcularBaseIpi(NaturezaOperacao natureza, BigDecimal valorProduto, BigDecimal totalItensProdutoServico,
            BigDecimal outrasDespesas, BigDecimal valorFrete, Embalagem embalagem, TipoEmissaoNotaFiscal tipoEmissao, BigDecimal valorDesconto){

        boolean consideraOutDespBaseIPI = natureza.isConsideraOutDespBaseIPI();
        boolean consideraFreteBaseIPI = natureza.isConsideraFreteBaseIPI();
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());


        // The packaging factor converts the product value to the packaging unit before it can be
        // used as a non-ALIQUOTA base.
        if (embalagem != null) {
            valorProduto = valorProduto.multiply(embalagem.getFatorConversao());
        }
        this.calcularBaseIpi(consideraIPI, consideraOutDespBaseIPI, consideraFreteBaseIPI, outrasDespesas, valorFrete, totalItensProdutoServico, valorProduto, valorDesconto);
    }

    private void calcularBaseIpi(boolean consideraIPI, boolean consideraOutDespBaseIPI, boolean consideraFreteBaseIPI,
            BigDecimal outrasDespesas, BigDecimal valorFrete, BigDecimal totalItensProdutoServico,
            BigDecimal valorProduto, BigDecimal valorDesconto) {
        this.setBaseCalculoIpi(BigDecimal.ZERO);
        // Entrada CSTs always get a base; saída CSTs only when taxed or alíquota zero, so exempt
        // or suspended saídas keep a zero base.
        boolean temCstIPI = getCstIpi() != null && (!getCstIpi().isSaida() || getCstIpi().isTributado() || getCstIpi().isAliquotaZero());
        if (consideraIPI && temCstIPI) {
            // In ALIQUOTA mode the base is the item total less discount, optionally plus other
            // expenses and freight; in any other mode the base is the product value, already
            // scaled by the packaging factor.
            if (ModoCalculoIPI.ALIQUOTA.equals(modoCalculoIpi)) {
                this.setBaseCalculoIpi(totalItensProdutoServico.subtract(valorDesconto));
                if (consideraOutDespBaseIPI) {
                    this.somaBaseCalculoIpi(outrasDespesas);
                }
                if (consideraFreteBaseIPI) {
                    this.somaBaseCalculoIpi(valorFrete);
                }
            } else {
                this.setBaseCalculoIpi(valorProduto);
            }
        }
    }

    private void calcularAliquotaIpi(NaturezaOperacao natureza, String ufDestino, Produto produto, Long idLocalizacao, TipoNotaFiscal tipoNotaFiscal, TipoEmissaoNotaFiscal tipoEmissao, Filial filial) {
        BigDecimal ipiEstado = BigDecimal.ZERO;
        ProdutoIPIPorEstado produtoIPIEstado = null;
        Estado estado;
        
        if ((estado = this.getCache().getEstado(ufDestino)) != null) {
            produtoIPIEstado = ProdutoIPIPorEstadoCommonRN.getInstance().buscarPorOrigemDestino(filial, produto.getId(), estado.getId(), idLocalizacao, tipoNotaFiscal);
            if (produtoIPIEstado != null ) {
                ipiEstado = produtoIPIEstado.getPercentualIpi();
            }
        }
        
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        // SAIDA is tested here while other places test ENTRADA, so any other note type takes the
        // product's entrada rate but the nature's saída rate.
        BigDecimal ipiProduto = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)? produto.getIpi() : produto.getIpiEntrada();
        BigDecimal ipiNatureza = tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)? natureza.getAliquotaIPIEntrada() : natureza.getAliquotaIPISaida();
        this.calcularAliquotaIpi(consideraIPI, (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)? natureza.getCstIPIEntrada() != null : natureza.getCstIPISaida() != null),
        							ipiNatureza, 
        							produtoIPIEstado != null,
        							ipiEstado,
        							ipiProduto);
    }

    private void calcularAliquotaIpi(boolean consideraIPI, boolean temCstIpiNatureza, BigDecimal ipiNatureza, boolean temIpiEstado, BigDecimal ipiEstado, BigDecimal ipiProduto) {
        this.setAliquotaIpi(BigDecimal.ZERO);
        // Unlike the base, an alíquota-zero saída CST is left out here, so its alíquota stays
        // zero.
        boolean temCstIPI = getCstIpi() != null && (!getCstIpi().isSaida() || getCstIpi().isTributado());
        if (consideraIPI && temCstIPI) {
        	BigDecimal aliquota;
        	// The nature's rate wins only when the nature has a CST for this note type and a
        	// non-zero rate; a state record wins next, even when its percentage is zero.
        	if (temCstIpiNatureza && !Util.bigDecimalNullOrZero(ipiNatureza)) {
        		aliquota = ipiNatureza;
        	} else if(temIpiEstado) {
        		aliquota = ipiEstado;
        	} else {
        		aliquota = ipiProduto;
        	}
            this.setAliquotaIpi(aliquota);
        }
    }

    /**
     * Converte o valor do produto pelo fator da embalagem antes de calcular o valor do IPI.
     */
    private void calcularValorIpi(NaturezaOperacao natureza, TipoEmissaoNotaFiscal tipoEmissao, int isDevolucao,
        BigDecimal valorProduto, BigDecimal totalItensProduto, BigDecimal outrasDespesas, BigDecimal valorFrete, Embalagem embalagem, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorDesconto, Produto produto, String ufDestino, Long idLocalizacao, Filial filial) {

        boolean isConsideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        boolean consideraOutDespBaseIPI = natureza.isConsideraOutDespBaseIPI();
        boolean consideraFreteBaseIPI = natureza.isConsideraFreteBaseIPI();

        // Same conversion as in the base calculation, so a rebuilt base matches one built there.
        if (embalagem != null) {
            valorProduto = valorProduto.multiply(embalagem.getFatorConversao());
        }
        this.calcularValorIpi(isConsideraIPI, isDevolucao, consideraOutDespBaseIPI, consideraFreteBaseIPI, outrasDespesas, valorFrete, totalItensProduto, valorProduto, tipoNotaFiscal, valorDesconto, natureza, produto, ufDestino, idLocalizacao, tipoEmissao, filial);

    }

    /**
     * Calcula o valor do IPI a partir da alíquota e da base ou, fora de um recálculo completo
     * com valor informado, deriva a alíquota do valor e da base.
     */
    private void calcularValorIpi(boolean consideraIPI, int isDevolucao, boolean consideraOutDespBaseIPI, boolean consideraFreteBaseIPI, BigDecimal outrasDespesas, BigDecimal valorFrete, BigDecimal totalItensProduto, BigDecimal valorProduto, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorDesconto, NaturezaOperacao naturezaOperacao, Produto produto, String ufDestino, Long idLocal, TipoEmissaoNotaFiscal tipoEmissao, Filial filial) {
        boolean indicadorCstIPI;

        // On saída only OUTRAS_SAIDAS allows the base rebuild and zero-base reset below; on
        // entrada every CST except the one with credit recovery does.
        if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            indicadorCstIPI = CstIPI.OUTRAS_SAIDAS.equals(this.getCstIpi());
        } else {
            indicadorCstIPI = !CstIPI.ENTRADA_COM_RECUPERACAO_DE_CREDITO.equals(this.getCstIpi());
        }

        // With no devolução the existing alíquota is the trigger; in a devolução the existing IPI
        // value is, so a value typed by the user can rebuild a zero base.
        BigDecimal aux = isDevolucao == 0 ? this.getAliquotaIpi() : this.getValorIpi();

        // Rebuilds mode and base only when the base is still zero but an alíquota or value exists,
        // the CST qualifies and the run is a full recálculo or was started by the IPI value;
        // otherwise the stored base is kept.
        if ((this.isRecalculoCompleto() || TipoCalculoImposto.VALOR_IPI.equals(this.getTipoCalculoImpostoAcionado())) && consideraIPI && this.getBaseCalculoIpi().compareTo(BigDecimal.ZERO) == 0 && aux.compareTo(BigDecimal.ZERO) > 0 && indicadorCstIPI) {
        	this.calcularModoCalculoIPI(naturezaOperacao, tipoNotaFiscal, produto, ufDestino, idLocal, tipoEmissao, filial);
            this.calcularBaseIpi(consideraIPI, consideraOutDespBaseIPI, consideraFreteBaseIPI, outrasDespesas, valorFrete, totalItensProduto, valorProduto, valorDesconto);
        }

        // Outside a devolução, or in a full recálculo, the value always comes from alíquota times
        // base; in a devolução the informed value is kept and the alíquota is derived from it.
        if (isDevolucao == 0 || this.isRecalculoCompleto()) {
            this.setValorIpi(BigDecimal.ZERO);
            if (consideraIPI) {
                if (ModoCalculoIPI.ALIQUOTA.equals(this.getModoCalculoIpi())) {
                    this.setValorIpi(Util.valorDesconto(this.getAliquotaIpi(), this.getBaseCalculoIpi(), 2));
                } else {
                    // In non-ALIQUOTA mode the alíquota is an amount per unit, so value is base
                    // times alíquota at two decimals, e.g. base 10 units times 1.5000 gives 15.00.
                    this.setValorIpi(this.getBaseCalculoIpi().multiply(this.getAliquotaIpi()).setScale(2, RoundingMode.HALF_EVEN));
                }
            }
        } else {
            // Derivation needs a non-zero value and base; otherwise both value and alíquota are
            // zeroed, which also avoids dividing by a zero base.
            if (consideraIPI && !Util.bigDecimalNullOrZero(this.getValorIpi()) && !Util.bigDecimalNullOrZero(this.getBaseCalculoIpi())) {
                if (ModoCalculoIPI.ALIQUOTA.equals(this.getModoCalculoIpi())) {
                    this.setAliquotaIpi( Util.percentual(this.getValorIpi(), this.getBaseCalculoIpi()));
                } else {
                    // Inverse of the per-unit product above, kept at four decimals: 15.00 over
                    // base 10 gives 1.5000.
                    this.setAliquotaIpi( this.getValorIpi().divide(this.getBaseCalculoIpi(), 4, RoundingMode.HALF_EVEN));
                }
            } else {
                this.setValorIpi(BigDecimal.ZERO);
                this.setAliquotaIpi(BigDecimal.ZERO);
            }
        }
    	// The variable is reused here: from this point it means the CST is alíquota zero, not that
    	// the nature considers IPI.
    	consideraIPI = getCstIpi() != null && getCstIpi().isAliquotaZero();
        // A zero alíquota clears the base, except under an alíquota-zero CST, where the base is
        // kept even though no IPI is charged.
        if ((this.isRecalculoCompleto() || TipoCalculoImposto.VALOR_IPI.equals(this.getTipoCalculoImpostoAcionado())|| TipoCalculoImposto.MODO_CALCULO_IPI.equals(this.getTipoCalculoImpostoAcionado())) && indicadorCstIPI && getAliquotaIpi().compareTo(BigDecimal.ZERO) == 0 && !consideraIPI ) {
            this.setBaseCalculoIpi(BigDecimal.ZERO);
        }
    }

    private void calcularIpiNaoDestacado(NaturezaOperacao natureza, TipoEmissaoNotaFiscal tipoEmissao) {
        calcularIpiNaoDestacado(isIpiNaoDestacado(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento()));
    }

}
