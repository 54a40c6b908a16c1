/*
 * Expands a kit product into its component items and spreads the gap between the kit price and the
 * components' summed gross prices across them. getListComponentesKit runs the query built by
 * getSqlUnico and resolves and checks each component row. Unless the kit ends up criticized or
 * fails the price check, it then calls ratearValorKitNosComponentes, which writes each share into
 * the component's promotional discount or surcharge. The PdvControl singleton held in a field is
 * used for the fiscal-printer check on ECF points of sale.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.ComponenteKit;
import Sistema.Model.ProdutoPdv;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ComponenteKitUtil {
    
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Returns the valid components even when the kit was criticized. It returns null only when the
     * kit price exceeds the component sum and permiteVenderKitComPrecoMaior is false, so callers
     * must handle both the null case and the criticized-list case.
     */
    public List<ComponenteKit> getListComponentesKit(ProdutoPdv produto) {
        
        List<ComponenteKit> listaComponentesKit = new ArrayList<>();
        BigDecimal valorTotalKit = BigDecimal.ZERO;
        
        Sql sql = getSqlUnico(produto.getId());
        sql.executaQuery();
        
        // Rows are not skipped after a failure, so several components can record critiques on the
        // same kit. Failing components are left out of both the list and valorTotalKit.
        while(sql.next()) {
            
            String codigoProdutoComponente = sql.getString(LeitorSenhaFactory.decodeString(""));
            BigDecimal quantidade = sql.getBigDecimal(TecladoNumericoInput.decodeXorString(""), 3);
            
            ProdutoPdv componente = ProdutoPdv.getProdutoPeloCodigo(codigoProdutoComponente);
            if (componente == null) {
                produto.setCriticado(true);
                produto.critica(LeitorSenhaFactory.decodeString("")+codigoProdutoComponente+TecladoNumericoInput.decodeXorString(""));
            } else if (componente.isCriticado()) {
                produto.setCriticado(true);
                produto.critica(LeitorSenhaFactory.decodeString("")+codigoProdutoComponente+TecladoNumericoInput.decodeXorString("")+componente.getCritica());
            } else if (pdvControl.isPdvEcf() && pdvControl.getImpressoraFiscal().getCodigoTotalizadorImposto(componente) == null) {
                produto.setCriticado(true);
                produto.setCritica(LeitorSenhaFactory.decodeString("")+componente.getTributacao().getTributacaoIcms()+TecladoNumericoInput.decodeXorString("")+componente.getCodigo()+LeitorSenhaFactory.decodeString(""));
            } else {
                // Each valid component records the kit code as its parent before it is wrapped
                // with the row's quantity, which is read at scale 3. Its gross price adds to the
                // total used for the proportional split.
                componente.setKitPai(produto.getCodigo());
                ComponenteKit componenteKit = new ComponenteKit(componente, quantidade);
                listaComponentesKit.add(componenteKit);
                valorTotalKit = valorTotalKit.add(componenteKit.getPrecoBruto());
            }
        }
        sql.close();
        
        // isCriticado is read from the kit itself, so a kit already flagged before this call also
        // returns here without any split.
        if (produto.isCriticado()) {
            return listaComponentesKit;
        }
        
        // A kit priced above the components' sum would need a surcharge, which is allowed only
        // when property 205 is true.
        if (produto.getPrecoComDesconto().compareTo(valorTotalKit) > 0 && !permiteVenderKitComPrecoMaior()) {
            produto.critica(TecladoNumericoInput.decodeXorString(""));
            return null;
        }
        
        ratearValorKitNosComponentes(listaComponentesKit, produto.getPrecoComDesconto(), valorTotalKit);
        
        return listaComponentesKit;
    }

    private Sql getSqlUnico(Long codigoKit) {
        USelect uSelect = new USelect(LeitorSenhaFactory.decodeString(""));
        uSelect.add(new ColunaSQL(TecladoNumericoInput.decodeXorString("")));
        uSelect.add(new ColunaSQL(LeitorSenhaFactory.decodeString("")));
        uSelect.add(new Referencia(TecladoNumericoInput.decodeXorString("")));
        uSelect.add(new ColunaSQL(LeitorSenhaFactory.decodeString(""), TecladoNumericoInput.decodeXorString(""), LeitorSenhaFactory.decodeString("")));
        uSelect.add(new Condicao(TecladoNumericoInput.decodeXorString(""), Operador.IGUAL, codigoKit));
        
        return new Sql(uSelect);
    }
    
    // Distribui a diferença entre a soma dos componentes e o preço do kit proporcionalmente ao preço de cada
    // componente; o resíduo do arredondamento fica no componente de maior preço.
    public void ratearValorKitNosComponentes(List<ComponenteKit> listComponentesKit, BigDecimal precoMaximoVenda, BigDecimal valorTotalKit) {
        
        // A positive difference means the kit is cheaper and becomes a discount, and a negative
        // one becomes a surcharge. Zero leaves every component untouched. Example: components at
        // 10.00, 10.00 and 10.00 (total 30.00) with a kit price of 20.00 leave 10.00 to spread.
        BigDecimal valorFinalRateio = valorTotalKit.subtract(precoMaximoVenda);
        
        if (valorFinalRateio.compareTo(BigDecimal.ZERO) != 0) {
        
            BigDecimal valorDescontoJaRatiado = BigDecimal.ZERO;
            ComponenteKit componenteMaiorValor = null;

            for (ComponenteKit componente : listComponentesKit) {

                // The share is the price ratio at 10 decimals times the difference, rounded to
                // cents: 10.00/30.00 = 0.3333333333, and times 10.00 that gives 3.33 per
                // component, 9.99 in all. A zero valorTotalKit makes divide throw
                // ArithmeticException.
                BigDecimal valorPercentualRateio = componente.getPrecoBruto().divide(valorTotalKit, 10, RoundingMode.HALF_EVEN);
                BigDecimal valorAteratearItem = valorPercentualRateio.multiply(valorFinalRateio).setScale(2, RoundingMode.HALF_EVEN);
                // The component's existing descontoPromocao times its quantity, rounded to cents,
                // is added to the share before it is stored.
                BigDecimal valorDescontoParcelaRateio = componente.getDescontoPromocao().multiply(componente.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN).add(valorAteratearItem);

                if (valorFinalRateio.compareTo(BigDecimal.ZERO) > 0) {
                    componente.setDescontoPromocao(valorDescontoParcelaRateio);
                } else {
                    componente.setAcrescimoPromocao(valorDescontoParcelaRateio.abs());
                }

                valorDescontoJaRatiado = valorDescontoJaRatiado.add(valorAteratearItem);
                // Because the comparison is strictly greater-than, the first of equal prices is
                // kept, so in the example the first 10.00 component receives the residue.
                if (componenteMaiorValor == null || componente.getPrecoBruto().compareTo(componenteMaiorValor.getPrecoBruto()) > 0) {
                    componenteMaiorValor = componente;
                }
            }

            // The residue 10.00 - 9.99 = 0.01 is added to that component. With an empty list no
            // component is found and nothing is assigned.
            if (valorFinalRateio.compareTo(valorDescontoJaRatiado) != 0 && componenteMaiorValor != null) {
                if (valorFinalRateio.compareTo(BigDecimal.ZERO) > 0) {
                    componenteMaiorValor.setDescontoPromocao(componenteMaiorValor.getDescontoPromocao().add(valorFinalRateio.subtract(valorDescontoJaRatiado)));
                } else {
                    componenteMaiorValor.setAcrescimoPromocao(componenteMaiorValor.getAcrescimoPromocao().add((valorFinalRateio.abs().subtract(valorDescontoJaRatiado.abs()))));
                }
            }
        }
    }
    
    /**
     * Reads boolean property 205 for the current filial from Contexto on every call.
     */
    private boolean permiteVenderKitComPrecoMaior() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205);
    }
    
}
