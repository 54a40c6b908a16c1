package Sistema.Control.Selfcheckout.Gourmet;

import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evlarix.pojo.ContaClienteItem;

public class CombinacaoAplicada {
    private BigDecimal desconto;
    private List<CombinacaoSubgrupo> regras;
    private List<ContaClienteItem> itens;

    public CombinacaoAplicada(Combinacao combinacao, List<ContaClienteItem> itensConta) {
        this.desconto = combinacao.getDesconto();
        this.regras = combinacao.getSubgrupos();
        this.itens = itensConta;
    }

    public int calcularAplicacoes() {
        // Mapeia a soma das quantidades por grupo dos itens
        Map<Long, BigDecimal> gruposDisponiveis = new HashMap<>();
        
        for (ContaClienteItem item : itens) {
            gruposDisponiveis.merge(
                item.getIdGrupo(),
                item.getQuantidade(),
                BigDecimal::add
            );
        }
        
        int minimoAplicacoes = Integer.MAX_VALUE;
        
        // Para cada regra da combinação
        for (CombinacaoSubgrupo regra : regras) {
            BigDecimal quantidadeNecessaria = BigDecimal.valueOf(regra.getQuantidade().longValue());
            BigDecimal quantidadeDisponivel = gruposDisponiveis.getOrDefault(regra.getIdGrupo(), BigDecimal.ZERO);
            int possiveisAplicacoes = quantidadeDisponivel.divide(quantidadeNecessaria, 1).intValue();
            minimoAplicacoes = Math.min(minimoAplicacoes, possiveisAplicacoes);            
            
        }
        
        return minimoAplicacoes;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }
    
    public void aplicarDesconto(int multiplicadorAplicacoes) {
        // Primeiro zera todos os descontos
        BigDecimal totalItensElegiveis= BigDecimal.ZERO;
        
        for (ContaClienteItem item : itens) {
            totalItensElegiveis = totalItensElegiveis.add(item.getValorTotal());
            item.setDescontoPromocao(BigDecimal.ZERO);
        }

        // Calcula o total do desconto disponível multiplicado pela quantidade de aplicações
        BigDecimal descontoTotal = desconto.multiply(BigDecimal.valueOf(multiplicadorAplicacoes));
        
        // Distribui o descontoTotal entre os itens proporcionalmente
        distribuirDescontoNosItens(descontoTotal, totalItensElegiveis);
        
    }

    private void distribuirDescontoNosItens(BigDecimal descontoTotal, BigDecimal totalItensElegiveis) {
        
        // Calcula o percentual que o desconto representa em relação ao total
        BigDecimal percentualDesconto = descontoTotal.divide(totalItensElegiveis, 10, RoundingMode.HALF_EVEN);
        
        // Mantém controle do total de desconto distribuído
        BigDecimal descontoDistribuido = BigDecimal.ZERO;
        BigDecimal maiorValorItem = BigDecimal.ZERO;
        ContaClienteItem itemMaiorValor = null;
        

        
        // Primeiro passa - aplica o desconto em todos os itens
        for (int i=0;i<itens.size();i++) {
            ContaClienteItem item = itens.get(i);
            BigDecimal valorItem = item.getValorTotal();
            
            if (descontoDistribuido.compareTo(descontoTotal) >= 0) {
                break;  // Interrompe o loop se a condição for verdadeira
            }
            
            // Calcula o desconto proporcional para este item
            BigDecimal descontoItem = valorItem.multiply(percentualDesconto)
                .setScale(2, RoundingMode.HALF_EVEN);
            
            // Acumula o desconto distribuído
            descontoDistribuido = descontoDistribuido.add(descontoItem);
            
            // Aplica o desconto ao item
            item.setDescontoPromocao(descontoItem);
            item.setDescontoManual(true);
            
            // Identifica o item de maior valor para ajuste posterior
            if (valorItem.compareTo(maiorValorItem) > 0) {
                maiorValorItem = valorItem;
                itemMaiorValor = item;
            }
        }
        
        // Ajusta o desconto no item de maior valor para compensar a diferença
        // causada por arredondamentos
        BigDecimal diferenca = descontoTotal.subtract(descontoDistribuido);
        if (itemMaiorValor != null && diferenca.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal novoDescontoMaker = itemMaiorValor.getDescontoPromocao().add(diferenca);
            itemMaiorValor.setDescontoPromocao(novoDescontoMaker);
        }
    }

    public List<ContaClienteItem> getItens() {
        return itens;
    }
}
