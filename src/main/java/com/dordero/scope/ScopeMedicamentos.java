/*
 * Splits a buffer of fixed-width medication records and appends each one to a list. Callers set
 * the protocol version, the list version and the record count qtdeVias first, because
 * setBufferMedicamentos reads all three to pick the record size and how many records to take.
 * Records accumulate: each call appends to whatever the list already holds.
 */
package com.dordero.scope;

import java.util.ArrayList;
import java.util.Arrays;

public class ScopeMedicamentos
{
	public final static byte REGISTRO_MEDICAMENTO = 1;
	public final static byte REGISTRO_MEDICAMENTO_CRM = 2;
	public final static byte REGISTRO_MEDICAMENTO_L3 = 3;
	
	/**
	 * The parsing loops below repeat these three sizes as literals (53, 62, 69).
	 */
	public final static byte TAM_REGISTRO_MEDICAMENTO = 53;
	public final static byte TAM_REGISTRO_MEDICAMENTO_CRM = 62;
	public final static byte TAM_REGISTRO_MEDICAMENTO_L3 = 69;

	public final static byte L_ANTIGOS = 1;
	public final static byte L_500	   = 2;

	private byte versaoPBM;				// Versao do Protocolo
	private byte versaoListaPBM;		// Tamanho da Estrutura do Registro (L = 1 e CRM = 2) 
	private byte codRedePBM;
	private int  qtdeVias;				// Quantidade de Medicamentos Recebidos
	private ArrayList medicamentos;
	
	
	/**
	 * Defaults give protocol 1, the old list layout and a count of zero, so a buffer passed before
	 * setQtdeVias adds no records.
	 */
	public ScopeMedicamentos()
	{
		setQtdeVias(0);
		setVersaoListaPBM(L_ANTIGOS);
		setVersaoPBM((byte)1);
		setMedicamentos( new ArrayList());
	}
	
	public int getQtdeVias() {
		return qtdeVias;
	}

	public void setQtdeVias(int qtdeVias) {
		this.qtdeVias = qtdeVias;
	}

	public byte getVersaoPBM() {
		return versaoPBM;
	}
	
	public void setVersaoPBM(byte versaoPBM) {
		this.versaoPBM = versaoPBM;
	}
	
	public byte getVersaoListaPBM() {
		return versaoListaPBM;
	}

	public void setVersaoListaPBM(byte versaoListaPBM) {
		this.versaoListaPBM = versaoListaPBM;
	}
	
	public byte getCodRedePBM() {
		return codRedePBM;
	}

	public void setCodRedePBM(byte codRedePBM) {
		this.codRedePBM = codRedePBM;
	}

	public ArrayList getMedicamentos() {
		return medicamentos;
	}

	public void setMedicamentos(ArrayList medicamentos) {
		this.medicamentos = medicamentos;
	}

	/**
	 * Returns null when the list is null or the index is at or past its size.
	 */
	public ScopeRegistroMedicamento getRegistroMedicamento(int indice) {
		if( medicamentos != null && medicamentos.size() > indice ) {
			return (ScopeRegistroMedicamento)medicamentos.get(indice);
		} else {
			return null;
		}
	}
	
	public void addMedicamentos(ScopeRegistroMedicamento aRegistro) 
	{
		medicamentos.add(aRegistro);
	}

	/**
	 * Record size: protocol 1 with L_ANTIGOS takes 53 bytes, protocol 1 with L_500 takes 62,
	 * protocol 1 with any other list version takes 69, and any other protocol takes 69. The loop
	 * stops at the buffer end or after qtdeVias records. Example: qtdeVias 3, L_500 and 124 bytes
	 * give records at 0 and 62, then stop at offset 124. Arrays.copyOfRange pads a short last
	 * slice with zero bytes, so a 100-byte buffer yields a second slice of 38 data bytes and 24
	 * zeros.
	 */
	public void setBufferMedicamentos( byte[] buffer )
	{
		ScopeRegistroMedicamento med;
		
		if( getVersaoPBM() == 1 ) {
			if( getVersaoListaPBM() == L_ANTIGOS ) {
				for( int i=0, j=0; j<buffer.length && i<getQtdeVias(); j+= 53, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO,	Arrays.copyOfRange(buffer, j, j+53));
					addMedicamentos(med);
				}
			} else if( getVersaoListaPBM() == L_500 ) {
				for( int i=0, j=0; j<buffer.length && i<getQtdeVias(); j+= 62, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO_CRM,	Arrays.copyOfRange(buffer, j, j+62));
					addMedicamentos(med);
				}		
			} else {
				for( int i=0, j=0; j<buffer.length && i<getQtdeVias(); j+= 69, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO_L3, Arrays.copyOfRange(buffer, j, j+69));
					addMedicamentos(med);
				}		
			}						
		} 
		// Versao 2 do Protocolo para PBM
		else {
				for( int i=0, j=0; j<buffer.length && i<getQtdeVias(); j+= 69, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO_L3, Arrays.copyOfRange(buffer, j, j+69));
					addMedicamentos(med);
				}		
		}
	}

	/**
	 * Same size choice and stopping rule as the byte[] version, but substring throws
	 * StringIndexOutOfBoundsException unless every record read lies wholly inside the string.
	 */
	public void setBufferMedicamentos( String buffer )
	{
		ScopeRegistroMedicamento med;
		
		if( getVersaoPBM() == 1 ) {
			if( getVersaoListaPBM() == L_ANTIGOS ) {
				for( int i=0, j=0; j<buffer.length() && i<getQtdeVias(); j+= 53, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO,	buffer.substring(j, j+53));
					addMedicamentos(med);
				}
			} else if( getVersaoListaPBM() == L_500 ) {
				for( int i=0, j=0; j<buffer.length() && i<getQtdeVias(); j+= 62, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO_CRM,	buffer.substring(j, j+62));
					addMedicamentos(med);
				}		
			} else {
				for( int i=0, j=0; j<buffer.length() && i<getQtdeVias(); j+= 69, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO_L3, buffer.substring(j, j+69));
					addMedicamentos(med);
				}		
			}						
		} 
		// Versao 2 do Protocolo para PBM
		else {
				for( int i=0, j=0; j<buffer.length() && i<getQtdeVias(); j+= 69, i++ ) {
					med = ScopeRegistroMedicamento.build(REGISTRO_MEDICAMENTO_L3, buffer.substring(j, j+69));
					addMedicamentos(med);
				}		
		}
	}
}
