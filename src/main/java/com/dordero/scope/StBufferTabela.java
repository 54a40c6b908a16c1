/*
 * Holds a typed table buffer and the records decoded from it. The type byte set at construction
 * decides, in setBufferRegistros, the fixed block size used to cut the raw bytes and which record
 * class's build method turns each block into an object. The results go into an untyped list that
 * getRegistro reads by index, so callers must cast. The inner class supplies the four type codes
 * used as switch labels.
 */
package com.dordero.scope;

import java.util.ArrayList;
import java.util.Arrays;

public class StBufferTabela {
    
    public byte tipoBuffer;
    public int qtdRegistros;
    /**
     * Stays 2048 unless the two-argument constructor sets it.
     */
    public int tamBuffer = 2048;
    public ArrayList registros;
    public String buffer;
    
    public StBufferTabela(byte pTipoBuffer){
        buffer = new String();
        tipoBuffer = pTipoBuffer;
        registros = new ArrayList();
    }

    public  StBufferTabela(byte pTipoBuffer, int pTamBuffer){
        buffer = new String();
        tipoBuffer = pTipoBuffer;
        tamBuffer = pTamBuffer;
        registros = new ArrayList();
    }
    
    /**
     * Returns null when the index is at or beyond the list size. A negative index passes the check
     * and List.get throws IndexOutOfBoundsException.
     */
    public Object getRegistro(int pIndice){
        Object registro  = null;
        if ((registros != null) && (registros.size() > pIndice))
            registro = registros.get(pIndice);
        return registro;
    }
    
    public void addRegistros(Object pRegistro){
        registros.add(pRegistro);
    }
    
    /**
     * Clears earlier records, then slices blocks until pQtdRegistros are built or the offset
     * reaches the buffer end. qtdRegistros keeps the requested count even if fewer blocks fit.
     * copyOfRange pads past the end with zeros: a 100-byte type 0x04 buffer with 5 requested gives
     * blocks at 0, 33, 66 and 99, the last holding 1 real byte and 32 zeros.
     */
    public void setBufferRegistros(int pQtdRegistros, byte[] pBuffer){
        
        int tamBloco, offsetInicio = 0;
        
        qtdRegistros = pQtdRegistros;
        
        registros.clear();
        
        switch (tipoBuffer) {
            //Fornecedores SGF
            case LayoutBufferTabela.BUF_TAB_FORNECEDORES_SGF:
                tamBloco = 33;
                for(int i=0;(offsetInicio < pBuffer.length) && ( i < qtdRegistros);i++,offsetInicio+=tamBloco)
                    addRegistros(
                            ScopeRegistroFornecedorSGF.build(Arrays.copyOfRange(
                                pBuffer, offsetInicio, offsetInicio + tamBloco)
                                    ));
                    // The for has no braces, so this break ends the switch case, not the loop.
                    break;
            //Menu SGF
            case LayoutBufferTabela.BUF_TAB_ITENS_MENU_SGF:
                // Menu, product-list and points-range tables all use 44-byte blocks.
                tamBloco = 44;
                for(int i=0;(offsetInicio < pBuffer.length) && ( i < qtdRegistros);i++,offsetInicio+=tamBloco)
                    addRegistros(
                            ScopeRegistroMenuSGF.build(Arrays.copyOfRange(
                                pBuffer, offsetInicio, offsetInicio + tamBloco)
                                    ));
                    break;
            case LayoutBufferTabela.BUF_TAB_LISTA_PROD_SGF:
                tamBloco = 44;
                for(int i=0;(offsetInicio < pBuffer.length) && ( i < qtdRegistros);i++,offsetInicio+=tamBloco)
                    addRegistros(
                            ScopeRegistroProdutoSGF.build(Arrays.copyOfRange(
                                pBuffer, offsetInicio, offsetInicio + tamBloco)
                                    ));
                    break;
            case LayoutBufferTabela.BUF_TAB_FAIXA_PONTOS_SGF:
                tamBloco = 44;
                for(int i=0;(offsetInicio < pBuffer.length) && ( i < qtdRegistros);i++,offsetInicio+=tamBloco)
                    addRegistros(
                            ScopeRegistroFaixaSGF.build(Arrays.copyOfRange(
                                pBuffer, offsetInicio, offsetInicio + tamBloco)
                                    ));
                    break;
            // Unknown types leave the list empty and report zero records.
            default:
                qtdRegistros = 0;
        }
    }
    
    /**
     * Type codes 4 to 7 accepted as tipoBuffer.
     */
    public class LayoutBufferTabela {
        
        public static final byte BUF_TAB_FORNECEDORES_SGF = 0x04;
        public static final byte BUF_TAB_ITENS_MENU_SGF   = 0x05;
                public static final byte BUF_TAB_LISTA_PROD_SGF   = 0x06;
        public static final byte BUF_TAB_FAIXA_PONTOS_SGF   = 0x07;
        
    }
    
}
