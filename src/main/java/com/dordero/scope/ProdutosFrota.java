/*
 * Parses a fixed-width byte record into ProdutoFrota entries and writes the count back as a
 * two-digit prefix in toString. setProdutos appends to the existing list, so calling it twice
 * accumulates entries.
 */
package com.dordero.scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProdutosFrota {
    
    public static final byte TICKETLOG_QTD_MAX_PRODUTOS_DISPONIVEIS = 99;
    
    private List<ProdutoFrota> listaProdutos = new ArrayList<ProdutoFrota>();

    public void setProdutos(byte[] dados){
        
        // The first two bytes are read as decimal text, e.g. "03" gives 3; non-digit bytes make
        // parseInt throw NumberFormatException.
        int quantidade = Integer.parseInt(new String(Arrays.copyOfRange(dados, 0x0000, 0x0002)));
        System.out.println("Quantidade de produtos" + quantidade);
        
        
        int z = 0x0000;
        int y = 0x0002;
        
        String codigoProduto;
        String descricaoProduto;
        
        
        // Cada produto: 1 byte separador, codigo de 4 bytes, 1 byte separador, descricao de 40 bytes
        for(int i = 0x0000; i < quantidade; i++){            
            // y marks the end of the last field read; for the first product y is 2, so the code is
            // bytes 3 to 6, the description bytes 8 to 47, and the next separator sits at 48, each
            // product taking 46 bytes.
            z = y + 1;
            codigoProduto = new String(Arrays.copyOfRange(dados, z, z + 0x0004));
            
            y = z + 0x0004;
            z = y + 1;
            
            descricaoProduto = new String(Arrays.copyOfRange(dados, z, z+0x0028));
            y = z + 0x0028;
            
            listaProdutos.add(new ProdutoFrota(codigoProduto, descricaoProduto));
        }
    }
    
    public int getQtdProdutos(){
        return listaProdutos.size();
    }
    
    /**
    * Adiciona um produto a lista de produtos.
    * @param produtoFrota produto.
    */
    public void add(ProdutoFrota produtoFrota) {
        this.listaProdutos.add(produtoFrota);
    }
    
    public List<ProdutoFrota> getListaProdutosFrota(){
        return listaProdutos;
    }

    @Override
    public String toString() {
    	
    	StringBuffer sb = new StringBuffer();
    	
        // Pads the count to at least two digits, matching the prefix setProdutos reads, before
        // each product's own text.
        sb.append(String.format("%02d", getQtdProdutos()));
        for(ProdutoFrota produtoFrota : listaProdutos)
            sb.append(produtoFrota.toString());
        return sb.toString();
    }
}
