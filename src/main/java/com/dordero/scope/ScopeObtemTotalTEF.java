/*
 * Holds a TEF totals result: a raw buffer whose first bytes give a header and a record count, plus
 * a list of per-bandeira totals. setHeader creates the list that addRegistro appends to, so
 * setHeader must run before any addRegistro call; setBufferDados sets the header field directly
 * and leaves the list untouched.
 */
package com.dordero.scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScopeObtemTotalTEF {
   public final int NIVEL_PDV      = 0;
   public final int NIVEL_OPERADOR = 1;

   public enum Funcao { CREDITO, DEBITO, CDC, CHEQUE, SAQUE, OUTROS };

   private byte   nivel = NIVEL_PDV;
   char   separadorLinhasCupom;
   private String cupom = "";
   private byte[]             dados;
   private String             header;
   private int                qtdRegistros; 
   private List<Registro>     registros;
   
   public byte getNivel() {
      return nivel;
   }
   public void setNivel(byte nivel) {
      this.nivel = nivel;
   }
   
   public String getCupom() {
      return cupom;
   }
   public void setCupom(String cupom) {
      this.cupom = cupom;
   }

   public char getSeparadorLinhasCupom() {
      return separadorLinhasCupom;
   }
   public void setSeparadorLinhasCupom(char separadorLinhasCupom) {
      this.separadorLinhasCupom = separadorLinhasCupom;
   }
   
   /**
    * Layout: bytes 0-2 are the header text and bytes 3-5 the record count as decimal digits, so
    * "007" gives 7. Integer.parseInt throws NumberFormatException on non-digits, and a buffer
    * under 6 bytes fails either in copyOfRange or in parsing the zero-padded slice.
    */
   public void setBufferDados(byte[] dados) {
      this.dados = dados;
      header     = new String( Arrays.copyOfRange(this.dados, 0, 3) );
      qtdRegistros = Integer.parseInt(new String( Arrays.copyOfRange(this.dados, 3, 6) ));
      for( int i=0; i<qtdRegistros; i++ ) {
         
      }
   }
   
   public byte[] getBufferDados() {
      return dados;
   }

   public String getHeader() {
      return header;
   }

   public List<Registro> getRegistros() {
      return registros;
   }

   public void setHeader(String header) {
      this.header  = header;
      registros = new ArrayList<Registro>();
   }
   
   public void addRegistro(char f, int codigoBandeira, String nomeBandeira, double valorEfetivado, double valorCancelado) {
      registros.add(new Registro(f,codigoBandeira,nomeBandeira,valorEfetivado,valorCancelado));
   }
   
   /**
    * Registro is an inner class, so each instance is tied to an enclosing ScopeObtemTotalTEF.
    */
   public class Registro {
      private final Funcao funcao;
      private final int    codBandeira;
      private final String nomeBandeira;
      private final double efetivado;
      private final double cancelado;
      
      public Funcao getFuncao() {
         return funcao;
      }
      public int getCodBandeira() {
         return codBandeira;
      }
      public String getNomeBandeira() {
         return nomeBandeira;
      }
      public double getEfetivado() {
         return efetivado;
      }
      public double getCancelado() {
         return cancelado;
      }
      
      /**
       * The function code maps 'A' to CDC, 'C' to CREDITO, 'D' to DEBITO, 'H' to CHEQUE and 'S' to
       * SAQUE; any other char, lowercase included, becomes OUTROS.
       */
      public Registro(char f, int codigoBandeira, String nomeBandeira, double valorEfetivado, double valorCancelado) {
         switch( f ) {
            case 'A': funcao = Funcao.CDC        ; break;
            case 'C': funcao = Funcao.CREDITO    ; break;
            case 'D': funcao = Funcao.DEBITO     ; break;
            case 'H': funcao = Funcao.CHEQUE     ; break;
            case 'S': funcao = Funcao.SAQUE      ; break;
                 default: funcao = Funcao.OUTROS ; break;
         }
         codBandeira   = codigoBandeira;
         this.nomeBandeira = nomeBandeira;
         efetivado     = valorEfetivado;
         cancelado     = valorCancelado;
      }
   }

}
