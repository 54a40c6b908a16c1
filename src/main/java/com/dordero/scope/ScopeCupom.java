/*
 * Holds four byte arrays and a line count, all exposed read-only; the constructor sets
 * nroLnReduzido to 0 and the arrays start null.
 */
package com.dordero.scope;

public class ScopeCupom {

    private byte[] cabec;
    private byte[] cpCliente;
    private byte[] cpLoja;
    private byte[] cpReduzido;
    private byte nroLnReduzido;

    public ScopeCupom() {
        this.nroLnReduzido = 0;
    }
    
    public byte[] getCabec() {
        return cabec;
    }

    public byte[] getCpCliente() {
        return cpCliente;
    }

    public byte[] getCpLoja() {
        return cpLoja;
    }

    public byte[] getCpReduzido() {
        return cpReduzido;
    }

    public byte getNroLnReduzido() {
        return nroLnReduzido;
    }
}
