/*
 * Holds a qtdParcelas string and a single Parcela reference, both null until their setters run.
 */
package com.dordero.scope;

public class PlanoParcelamento{
    
    String qtdParcelas;
    Parcela parcela; 
    
    public void setQtdParcelas(String qtdParcelas){
        this.qtdParcelas = qtdParcelas;
    }
    
    public void setParcela(Parcela parcela){
        this.parcela = parcela;
    }
    
    public Parcela getParcela(){
        return parcela;
    }

}
